/*
 * Pairs the single-channel presenter with its view. The presenter is a BasePresenter bound to the
 * view that also observes events; it receives the parameter tuple, channel-info fetch requests,
 * the pre-push window state and teardown. The view sets the title, switches to immersive mode,
 * hosts and returns the content tab, and passes on visibility hints.
 */
package com.alibaba.android.uc.business.singlechannel;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.calteno.open.foundation.utils.event.IObserver;

public interface ISTSingleChannelContract {
    abstract class ISTSingleChannelPresenter extends BasePresenter<ISTSingleChannelView> implements IObserver {
        public ISTSingleChannelPresenter(ISTSingleChannelView view) {
            super(view);
        }

        protected abstract void setParamTuple(STSingleParamTuple paramTuple);

        protected abstract void fetchChannelInfo();

        protected abstract void onWindowBeforePushIn(byte oldWindowState);

        protected abstract void destroy();
    }

    interface ISTSingleChannelView extends IBaseView<ISTSingleChannelPresenter> {
        void setTitle(String title);

        void setImmersiveModel();

        void inflateContentView(AbstractContentTab contentTab);

        AbstractContentTab getContentView();

        void onVisibleHint(boolean show);
    }
}
