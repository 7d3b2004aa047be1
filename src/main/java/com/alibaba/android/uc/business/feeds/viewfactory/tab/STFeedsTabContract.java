package com.alibaba.android.uc.business.feeds.viewfactory.tab;

import android.os.Bundle;
import android.view.View;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;

/**
 * A feeds list tab and the presenter that loads its articles. The tab asks the presenter to load
 * (first page, more, refresh); the presenter answers with {@link ISTFeedsTabView#notifyResponse}.
 */
public interface STFeedsTabContract {

    interface ISTFeedsTabView {
        void init(ChannelItem channelItem);

        void setPresenter(ISTFeedsTabPresenter presenter);

        void setChannelId(long channelId);

        void setInitData(Bundle channelData);

        void loadArticles(Bundle extInfo);

        void setPullToRefreshEnabled(boolean enabled);

        void setAutoPageView(boolean autoPageView);

        View getView();

        /** The articles of a load arrived; isCurTab tells whether this tab is the one shown. */
        void notifyResponse(boolean isCurTab, InfoFlowResponse response);

        /** Shows a view floating over the list (e.g. a followed author's bar). */
        void showFeedsFloatingView(View view);

        void hideFeedsFloating();
    }

    interface ISTFeedsTabPresenter {
        void setView(ISTFeedsTabView view);

        void initModel(ChannelItem channelItem);

        void setChannelId(long channelId);

        void onInitData(Bundle bundle);

        void onLoadArticles(Bundle bundle);
    }
}
