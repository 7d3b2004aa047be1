/*
 * Pairs a favorites window with its presenter. AbstractFavoriteWindow keeps the presenter it is
 * given through setPresenter. It also has hooks for clearing, deleting by id, refreshing views,
 * setting list data, footer state and content type, and each hook does nothing in its own body. It
 * inherits the EditActionInterface callbacks without implementing them, so any concrete window
 * must supply them. IFavoritePresenter is what the window calls to request data, delete items,
 * read the source list and open web pages.
 */
package com.alibaba.android.uc.business.favorite.base;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public interface IFavoriteContract {

    public static abstract class AbstractFavoriteWindow extends AbsWindow implements ISTView<IFavoritePresenter>, EditActionInterface {
        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * Null until setPresenter runs or a subclass assigns it.
         */
        protected IFavoritePresenter mPresenter;

        public AbstractFavoriteWindow(Context context) {
            super(context);
            // Read as an ARGB color int, -1 is opaque white.
            setStatusBarColor(-1);
            setStatusBarFontColor(true);
        }

        @Override // com.alibaba.android.uc.framework.core.mvp.ISTView
        public void setPresenter(IFavoritePresenter iFavoritePresenter) {
            if (AndroidInstantRuntime.support($ipChange, "80632")) {
                $ipChange.ipc$dispatch("80632", new Object[]{this, iFavoritePresenter});
                return;
            }
            this.mPresenter = iFavoritePresenter;
        }

        /**
         * Like every hook below it, the body does nothing unless a patch takes the call or a
         * subclass overrides the method.
         */
        public void clearWindow() {
            if (AndroidInstantRuntime.support($ipChange, "80621")) {
                $ipChange.ipc$dispatch("80621", new Object[]{this});
            }
        }

        public void deleteItemById(String str) {
            if (AndroidInstantRuntime.support($ipChange, "80623")) {
                $ipChange.ipc$dispatch("80623", new Object[]{this, str});
            }
        }

        public void refreshBottomView() {
            if (AndroidInstantRuntime.support($ipChange, "80625")) {
                $ipChange.ipc$dispatch("80625", new Object[]{this});
            }
        }

        public void refreshEditView() {
            if (AndroidInstantRuntime.support($ipChange, "80626")) {
                $ipChange.ipc$dispatch("80626", new Object[]{this});
            }
        }

        public void setData(int i, List<FavoriteContentBean> list) {
            if (AndroidInstantRuntime.support($ipChange, "80628")) {
                $ipChange.ipc$dispatch("80628", new Object[]{this, Integer.valueOf(i), list});
            }
        }

        /**
         * Every hook passes its primitive arguments boxed when it forwards them to the patch.
         */
        public void setFooterState(int i, LoadingFooter.State state, View.OnClickListener onClickListener) {
            if (AndroidInstantRuntime.support($ipChange, "80630")) {
                $ipChange.ipc$dispatch("80630", new Object[]{this, Integer.valueOf(i), state, onClickListener});
            }
        }

        public void switchContentType(int i, int i2) {
            if (AndroidInstantRuntime.support($ipChange, "80633")) {
                $ipChange.ipc$dispatch("80633", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            }
        }
    }

    public interface IFavoritePresenter extends ISTPresenter {
        /**
         * Deletes a batch of ids and reports the result to the listener as a Boolean.
         */
        void deleteDataById(List<String> list, ApiEventListener<Boolean> apiEventListener);

        List<FavoriteContentBean> getSourceData();

        /**
         * Returns the window as the navigation view type, not as AbstractFavoriteWindow.
         */
        INaviView getWindow();

        void onDeleteComplateRefresh();

        void onDestory();

        void openInfoFlowWebWindow(STWebHandler.WebConfig webConfig);

        void registerArticleFavStatusObserver(int i);

        void requestData(int i);

        void resetRefreshFlag();
    }
}
