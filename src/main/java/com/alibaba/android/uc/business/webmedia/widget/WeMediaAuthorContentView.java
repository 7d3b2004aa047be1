/*
 * Hosts a feeds list tab that shows one WeMedia author's articles, filling this FrameLayout. The
 * constructor builds the tab from a WE_MEDIA list scene carrying the author's wmId, links it both
 * ways with an STSingleChannelPresenter, and turns off auto paging and pull-to-refresh.
 * setWeMediaAuthor then loads articles for an author, and detaching from the window sends the tab
 * a command when it is an AbstractContentTab.
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STContentTabFactory;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.viewfactory.tab.STFeedsTabContract;
import com.alibaba.android.uc.business.feeds.viewfactory.tab.STSingleChannelPresenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

public class WeMediaAuthorContentView extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Created once in the constructor and used by every later method.
     */
    private STFeedsTabContract.ISTFeedsTabView contentTab;

    public WeMediaAuthorContentView(@NonNull Context context, WeMediaAuthor author) {
        super(context);

        // The same fixed channel id is set as current id, item id, and later on the tab.
        ChannelItem channelItem = new ChannelItem();
        channelItem.setCurrentChannelId(777L);
        channelItem.id = 777L;
        // Cache clearing is turned on before the presenter is tied to the tab.
        STSingleChannelPresenter channelPresenter = new STSingleChannelPresenter(context);
        channelPresenter.setClearCache(true);
        // author must not be null here; its wmId goes into the list scene that picks the content
        // type.
        contentTab = (STFeedsTabContract.ISTFeedsTabView) STContentTabFactory.create(STContentTabFactory.getListContentType(STContentTabFactory.buildListScene(STFeedsChannelType.WE_MEDIA)
                .setId(author.wmId)), context, channelPresenter);
        // Presenter and view refer to each other, set before init.
        contentTab.setPresenter(channelPresenter);
        channelPresenter.setView(contentTab);

        contentTab.setAutoPageView(false);
        contentTab.init(channelItem);
        contentTab.setChannelId(777L);
        contentTab.setPullToRefreshEnabled(false);

        // The tab's view fills this container in both directions.
        addView(contentTab.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91977")) {
            change.ipc$dispatch("91977", new Object[] { this });
            return;
        }
        super.onDetachedFromWindow();
        // The command is sent only when contentTab is an AbstractContentTab; other implementations
        // get nothing on detach.
        if (contentTab instanceof AbstractContentTab) {
            ((AbstractContentTab) contentTab).processCommand(4, null, null);
        }
    }

    /**
     * author must not be null; each call builds a new request bundle for that author.
     */
    public void setWeMediaAuthor(WeMediaAuthor author) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91978")) {
            change.ipc$dispatch("91978", new Object[] { this, author });
            return;
        }
        // Keys "newest", "wemedia_id" and "wemedia_type" describe the author and the load.
        Bundle initData = new Bundle();
        initData.putBoolean("newest", true);
        initData.putString("wemedia_id", author.wmId);
        initData.putInt("wemedia_type", author.wmType);
        // The same bundle is stored as init data and used for this load.
        contentTab.setInitData(initData);
        contentTab.loadArticles(initData);
    }

}
