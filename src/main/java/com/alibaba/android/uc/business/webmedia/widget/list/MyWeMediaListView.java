/*
 * Shows a pull-to-refresh list of subscribed media authors. It passes user actions to a presenter
 * and shows the load states the presenter sends back. The presenter calls showWeMediaFeeds with
 * rows, switchHeaderState for whole-list loading, empty and error states, and switchFooterState
 * for paging status. The view in turn calls startLoadingData, loadMoreData, changeSubscription and
 * openWeMediaAuthorWindow. The footerState field is shared by the end-of-list, footer-tap and
 * state-switch paths, so a page request starts only from IDLE or NETWORK_ERROR. loadMoreIfNeeded
 * uses the presenter without a null check, so setPresenter must run before the list can be
 * scrolled to its end.
 */
package com.alibaba.android.uc.business.webmedia.widget.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshAdapterView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.FooterContainerUtils;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.webmedia.widget.WeMediaItemView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ThrottleListItemClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWeMediaListView extends MyWeMediaContract.BaseSubscriptionListView {
    /**
     * Each method first asks AndroidInstantRuntime.support whether its key is handled. If so, it
     * passes the call and its arguments to ipc$dispatch and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    private MyWeMediaContract.ISubscriptionListPresenter presenter;
    private MyWeMediaListAdapter adapter;

    /**
     * The last state set through switchHeaderState; it starts as NONE.
     */
    private MyWeMediaContract.BaseSubscriptionListView.HeaderState headerState = MyWeMediaContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_NONE;
    /**
     * The current paging footer state. Starting at IDLE lets the first end-of-list event send a
     * load request.
     */
    private IFooterLoadingLayout.IFooterState.DefaultFooterState footerState = IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE;

    /**
     * Built lazily through ensureEmptyView, so it exists only once switchHeaderState has been
     * called.
     */
    private STCommonEmptyView emptyView;

    /**
     * True while this view is registered with the page-view tracker, so onAttachedToWindow does
     * not register a second time after the constructor has.
     */
    private boolean pageViewRegistered;

    public MyWeMediaListView(Context context, int mode) {
        super(context, mode);

        // This registration happens here and again on each re-attach; onDetachedFromWindow undoes it.
        Seer.getTracker().registerPageView(this);
        pageViewRegistered = true;
        // Page priority is set with every registration, both here and in onAttachedToWindow.
        TrackerHelper.putPagePriority(this, FeedsPagePriority.CHANNEL.priority);
        initListView();
    }

    private void ensureEmptyView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92116")) {
            change.ipc$dispatch("92116", new Object[]{this});
            return;
        }
        // The null check makes creation happen once. Every switchHeaderState branch calls this
        // before it uses emptyView.
        if (emptyView == null) {
            createEmptyView();
        }
    }

    private void createEmptyView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92117")) {
            change.ipc$dispatch("92117", new Object[]{this});
            return;
        }
        emptyView = new STCommonEmptyView(getContext());
        emptyView.setOnErrorViewClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "92111")) {
                    change.ipc$dispatch("92111", new Object[]{this, v});
                    return;
                }
                // Tapping the error view restarts the first load. The null check covers a tap that
                // comes before setPresenter has run.
                if (presenter != null) {
                    presenter.startLoadingData();
                }
            }
        });
        // Hands the view to the base list. The later showNoContent, showLoading and showError
        // calls change what it displays.
        setEmptyView(emptyView);
    }

    private void initListView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92118")) {
            change.ipc$dispatch("92118", new Object[]{this});
            return;
        }
        getRefreshableView().setHeaderDividersEnabled(true);
        getRefreshableView().setFooterDividersEnabled(false);
        getRefreshableView().setDivider(new ColorDrawable(ResHelper.getColor(R.color.common_default_gray10_color)));
        // 0.5 dp is converted to whole pixels; at a density of 2 this is 1 pixel.
        getRefreshableView().setDividerHeight(ResHelper.dpToPxI(0.5f));
        ViewUtils.setScrollbarVerticalThumbDrawable(MyWeMediaListView.this, ResHelper.getDrawable(R.drawable.scrollbar_thumb));
        getRefreshableView().setSelector(DrawableUtils.getPressStateListDrawable(0, ResHelper.getColor(R.color.common_default_gray25_color)));

        // The subscribe-button listener goes to the adapter because the button sits inside each
        // row. Taps on a whole row go through setOnItemClickListener instead.
        adapter = new MyWeMediaListAdapter(getContext());
        setAdapter(adapter);
        adapter.setSubscribeBtnClickListener(subscribeClickListener);
        setOnItemClickListener(itemClickListener);
        getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onMovedToScrapHeap(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "92109")) {
                    change.ipc$dispatch("92109", new Object[]{this, view});
                    return;
                }
                // Rows moved to the scrap heap are unbound before they are reused. Views of any
                // other type are left as they are.
                if (view instanceof WeMediaItemView) {
                    ((WeMediaItemView) view).unbind();
                }
            }
        });

        setOnLastItemVisibleListener(new AbsPullToRefreshAdapterView.OnLastItemVisibleListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onLastItemVisible() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "92110")) {
                    change.ipc$dispatch("92110", new Object[]{this});
                    return;
                }
                // Reaching the last item only asks for a page. loadMoreIfNeeded decides from
                // footerState whether a request actually goes out.
                loadMoreIfNeeded();
            }
        });
        // Footer taps are handled apart from scrolling and act only on NETWORK_ERROR, which gives
        // a manual retry.
        setOnFooterClickListener(footerClickListener);
    }

    private void loadMoreIfNeeded() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92120")) {
            change.ipc$dispatch("92120", new Object[]{this});
            return;
        }
        // Only IDLE and NETWORK_ERROR start a request. LOADING and NO_MORE_DATA fall to default
        // and send nothing. The state is set to LOADING before loadMoreData is called, so a second
        // last-item event that arrives before the presenter answers is ignored. For example, IDLE
        // becomes LOADING and one loadMoreData goes out; a repeat event then sees LOADING and
        // returns.
        switch (footerState) {
            case IDLE:
            case NETWORK_ERROR:
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                presenter.loadMoreData();
                break;
            default:
                break;
        }
    }

    @Override
    protected LinearLayout createFooterContainer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92115")) {
            return (LinearLayout) change.ipc$dispatch("92115", new Object[]{this});
        }
        // Builds the footer container around the list with a minimum height taken from the
        // dimension resource.
        return FooterContainerUtils.createNormalFooterContainer(getContext(), mRefreshableView, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_footer_view_min_height));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, so the first attach finds the flag true and
        // skips. After a detach clears the flag, the next attach registers again and resets the
        // priority.
        if (!pageViewRegistered) {
            Seer.getTracker().registerPageView(this);
            TrackerHelper.putPagePriority(this, FeedsPagePriority.CHANNEL.priority);
            pageViewRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92119")) {
            change.ipc$dispatch("92119", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        // Unregisters on every detach. Clearing the flag is what lets onAttachedToWindow register
        // again.
        Seer.getTracker().unregisterPageView(this);
        pageViewRegistered = false;
    }

    @Override
    public void showWeMediaFeeds(List<WeMediaAuthor> authorList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92122")) {
            change.ipc$dispatch("92122", new Object[]{this, authorList});
            return;
        }

        // Hands the whole list to the adapter; this view keeps no copy of its own.
        adapter.setDataList(authorList);
    }

    @Override
    public void switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92123")) {
            change.ipc$dispatch("92123", new Object[]{this, state});
            return;
        }

        // The state is stored before the text is chosen, so loadMoreIfNeeded and the footer click
        // listener see it at once. IDLE gets an empty string, which leaves the footer with no
        // text. Any state outside the four cases keeps footerData's default text.
        footerState = state;
        IFooterLoadingLayout.IFooterData.DefaultFootData footerData = new IFooterLoadingLayout.IFooterData.DefaultFootData();
        switch (state) {
            case NETWORK_ERROR:
                footerData.setText(ResHelper.getString(R.string.st_feeds_wemedia_loading_error_tips_retry));
                break;
            case LOADING:
                footerData.setText(ResHelper.getString(R.string.st_feeds_list_load_loading));
                break;
            case NO_MORE_DATA:
                footerData.setText(ResHelper.getString(R.string.st_feeds_list_load_no_more));
                break;
            case IDLE:
                footerData.setText("");
                break;
            default:
                break;
        }
        switchFooterLoadingState(state, footerData);
    }

    @Override
    public void switchHeaderState(MyWeMediaContract.BaseSubscriptionListView.HeaderState state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92124")) {
            change.ipc$dispatch("92124", new Object[]{this, state});
            return;
        }

        // Each header state updates the empty view. LOADING and EMPTY_ERROR also reset the footer
        // to IDLE, so the next end-of-list event can start paging again. NONE leaves the footer as
        // it was. Any other value changes nothing, not even headerState.
        switch (state) {
            case HEADER_STATE_NONE:
                headerState = state;
                ensureEmptyView();
                emptyView.showNoContent();
                break;
            case HEADER_STATE_LOADING:
                headerState = state;
                ensureEmptyView();
                emptyView.showLoading();
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
                break;
            case HEADER_STATE_EMPTY_ERROR:
                headerState = state;
                ensureEmptyView();
                emptyView.showError();
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(MyWeMediaContract.ISubscriptionListPresenter presenter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92121")) {
            change.ipc$dispatch("92121", new Object[]{this, presenter});
            return;
        }

        this.presenter = presenter;
    }

    private ThrottleClickListener footerClickListener = new ThrottleClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onSafeClick(View view) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "92112")) {
                change.ipc$dispatch("92112", new Object[]{this, view});
                return;
            }

            // Only a footer that shows the network error reacts to a tap. Taps in IDLE, LOADING or
            // NO_MORE_DATA do nothing.
            if (footerState == IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR) {
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                if (presenter != null) {
                    presenter.loadMoreData();
                }
            }
        }
    };

    private MyWeMediaListAdapter.OnSubscribeButtonClickListener subscribeClickListener = new MyWeMediaListAdapter.OnSubscribeButtonClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onSubscribeButtonClicked(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "92113")) {
                change.ipc$dispatch("92113", new Object[]{this, position});
                return;
            }
            // The author is looked up by the row position the adapter reports. If the item is null
            // or there is no presenter, both the request and the tracking are skipped.
            if (presenter != null && adapter.getItem(position) != null) {
                WeMediaAuthor targetItem = (WeMediaAuthor) adapter.getItem(position);

                // do request
                presenter.changeSubscription(targetItem);

                if (targetItem != null) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("media_id", targetItem.wmId);
                    properties.put("media_name", targetItem.name);
                    properties.put("media_type", String.valueOf(targetItem.wmType));

                    // The button name comes from isFollowed as read after changeSubscription
                    // returns: true logs "subscribe_confirm_btn" and false logs
                    // "subscribe_cancel_btn".
                    FeedsTracker.trackClick("list_card_mdl",
                            targetItem.isFollowed ? "subscribe_confirm_btn" : "subscribe_cancel_btn", properties);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new ThrottleListItemClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onItemSafeClick(AdapterView<?> parent, View view, int position, long id) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "92114")) {
                change.ipc$dispatch("92114", new Object[]{this, parent, view, position, id});
                return;
            }

            parent.getAdapter().getItem(position);
            //check head footer
            WeMediaAuthor targetItem = null;
            // A position whose item is null does not open the author window, but the click is
            // still tracked below.
            if (parent.getAdapter().getItem(position) != null) {
                targetItem = (WeMediaAuthor) parent.getAdapter().getItem(position);
            }

            if (presenter != null && targetItem != null) {
                presenter.openWeMediaAuthorWindow(MyWeMediaListView.this.getContext(), targetItem);
            }

            // The position is tracked as a string, so position 3 becomes "3". When no author was
            // found, the parameter map stays empty and the click is still logged.
            final String pos_uuid = String.valueOf(position);
            //tracker map
            Map<String, String> pageParams = new HashMap<>();
            if (targetItem != null) {
                pageParams.put("media_id", targetItem.wmId);
                pageParams.put("media_name", targetItem.name);
                pageParams.put("media_type", String.valueOf(targetItem.wmType));
            }
            FeedsTracker.trackItemClick("card_default_mdl", pos_uuid, "whole", "0", pageParams);
        }
    };
}
