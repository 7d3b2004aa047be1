/*
 * Loads the user's subscribed authors page by page from the data service and pushes them to the
 * list view, keeping header and footer states in step. startLoadingData clears the list and asks
 * for the first page, and loadMoreData asks for the page after the last shown author, using that
 * author's timestamp as the cursor. Each reply is merged by unique key into one shared list, which
 * is what the view always receives. While attached, service-wide subscription changes are folded
 * into that list, and changeSubscription only sends a request, so its visible effect arrives
 * through that listener.
 */
package com.alibaba.android.uc.business.webmedia.widget.list;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class MyWeMediaListPresenter implements MyWeMediaContract.ISubscriptionListPresenter {

    private MyWeMediaContract.BaseSubscriptionListView view;
    private Bundle arguments;
    /**
     * Turned off by a short server page and turned back on only by resetAndReload.
     */
    private boolean hasMoreData = true;
    /**
     * Never reassigned; the view and its adapter are handed this same instance each time.
     */
    private List<WeMediaAuthor> authors = new ArrayList<>();

    /**
     * Only receives updates between onAttach and onDetach.
     */
    private STSubscriptionChangedListener subscriptionListener = new STSubscriptionChangedListener() {
        @Override
        public void onChanged(List<STSubscriptionInfo> list) {
            updateFollowStatus(list);
        }
    };

    public MyWeMediaListPresenter(MyWeMediaContract.BaseSubscriptionListView view) {
        this.view = view;
        // Starts with the loading header and an idle footer before any data is asked for.
        this.view.switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_LOADING);
        this.view.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
    }

    /**
     * Returns the paging cursor: 0 when the list is empty, which the reply handler reads as a
     * first-page request.
     */
    private long getLastItemTimeStamp() {

        if (authors.isEmpty()) {
            return 0;
        }

        return authors.get(authors.size() - 1).lastItemTimeStamp;
    }

    /**
     * Copies follow flags onto authors already in the list; entries for authors not shown are
     * ignored, and the view is redrawn only if at least one author matched.
     */
    private void updateFollowStatus(List<STSubscriptionInfo> stSubscriptionInfos) {
        boolean isRefresh = false;
        if (stSubscriptionInfos != null && !stSubscriptionInfos.isEmpty()) {
            int size = stSubscriptionInfos.size();
            for (int i = 0; i < size; i++) {
                STSubscriptionInfo item = stSubscriptionInfos.get(i);
                if (item == null) {
                    continue;
                }

                String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(item.wmId, item.wmType);
                WeMediaAuthor old = STWeMediaDataUtils.findWeMediaAuthorByUniqueKey(authors, uniqueKey);
                if (old != null) {
                    isRefresh = true;
                    old.isFollowed = item.isFollowed;
                }
            }
        }

        if (isRefresh) {
            view.showWeMediaFeeds(authors);
        }
    }

    private void handleFeedsResponse(STWeMediaFeedsResponseWrapper wrapper, STWeMediaListQueryInfo queryInfo) {
        if (wrapper != null) {
            STWeMediaFeedsResponse feedsResponse = wrapper.getResponse();
            // Cached (local) replies never count as errors; only a remote reply that failed does.
            boolean isError = !(wrapper.isLocal() || wrapper.isSuccess());
            if (feedsResponse != null && feedsResponse.weMediaAuthors != null) {
                // A remote page shorter than the page size ends paging; for example, with a page
                // size of 20, a reply of 12 authors sets hasMoreData to false. Cached replies
                // never end paging.
                if (!wrapper.isLocal() && feedsResponse.weMediaAuthors.size() < WeMediaActionHelper.getPageSize()) {
                    hasMoreData = false;
                }

                // Only a successful remote first-page reply (cursor 0) clears the list, so it
                // replaces any cached entries already shown, while later pages are appended.
                if (!wrapper.isLocal() && !isError && queryInfo.lastItemTimeStamp == 0) {
                    authors.clear();
                }

                addAuthors(feedsResponse.weMediaAuthors);
            }


            // With nothing to show, a failure shows the error header, and only a successful remote
            // reply drops the loading header; a cached empty reply leaves the spinner up.
            if (authors == null || authors.isEmpty()) {
                if (isError) {
                    view.switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_EMPTY_ERROR);
                } else {
                    if (!wrapper.isLocal() && wrapper.isSuccess()) {
                        view.switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_NONE);
                        view.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
                    }
                }
            } else {
                // With content, a failure is reported in the footer so the list stays visible,
                // otherwise the footer shows idle or no-more-data.
                view.switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_NONE);
                if (isError) {
                    view.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
                } else {
                    view.switchFooterState(hasMoreData ? IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE : IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
                }
            }
        }
    }

    /**
     * Merges by unique key: an author already listed keeps its position and only takes the new
     * follow flag, and new authors go to the end. The view is redrawn even when the list passed in
     * is empty.
     */
    private void addAuthors(List<WeMediaAuthor> list) {
        if (list != null && !list.isEmpty()) {
            for (WeMediaAuthor item : list) {
                String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(item);
                WeMediaAuthor old = STWeMediaDataUtils.findWeMediaAuthorByUniqueKey(authors, uniqueKey);

                if (old != null) {
                    old.isFollowed = item.isFollowed;
                } else {
                    authors.add(item);
                }
            }
        }
        view.showWeMediaFeeds(authors);
    }

    private void queryFeeds() {
        // The cursor is read when the request is built and the same query is handed to the reply
        // handler, so a first-page request is still recognised as one when its reply arrives.
        final STWeMediaListQueryInfo query = STWeMediaListQueryInfo.build()
                .setLastItemTimeStamp(getLastItemTimeStamp())
                .setWmType(0);

        // Passes the scene and media-type launch arguments through to the service when they are
        // present.
        if (arguments != null) {
            if (arguments.containsKey("scene_type")) {
                query.addExtParam("scene_type", arguments.getString("scene_type"));
            }
            if (arguments.containsKey("media_types")) {
                query.addExtParam("media_types", arguments.getString("media_types"));
            }
        }

        Services.get(ISTWeMediaDataService.class).queryMyWeMedias(query, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper data) {
                handleFeedsResponse(data, query);
            }
        }, STWeMediaQueryType.UP_TO_DATA);
    }

    /**
     * Clears the list and restores paging, so the next query starts from cursor 0 under the
     * loading header.
     */
    private void resetAndReload() {
        hasMoreData = true;
        authors.clear();
        view.switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_LOADING);
        view.showWeMediaFeeds(authors);
    }

    @Override
    public void onAttach() {
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);
    }

    @Override
    public void onDetach() {
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
    }

    @Override
    public void setData(Bundle intentArguments) {
        this.arguments = intentArguments;
    }

    @Override
    public void startLoadingData() {
        // Must reset first; otherwise the query would use the old last author's timestamp and
        // fetch a later page instead of the first.
        resetAndReload();
        queryFeeds();
    }

    @Override
    public void changeSubscription(WeMediaAuthor dataItem) {
        if (dataItem == null) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(
                    ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_LONG);
            return;
        }

        STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(dataItem);
        subscriptionInfo.isFollowed = !dataItem.isFollowed;

        List<STSubscriptionInfo> list = new ArrayList<>();
        list.add(subscriptionInfo);

        Services.get(ISTWeMediaDataService.class).changeSubscription(list, null);
    }

    @Override
    public void loadMoreData() {
        // Calls are not gated on hasMoreData here.
        queryFeeds();
    }

    @Override
    public void openWeMediaAuthorWindow(Context context, WeMediaAuthor dataItem) {
        WeMediaActionHelper.openWeMediaAuthorWindow(context, dataItem);
    }

}
