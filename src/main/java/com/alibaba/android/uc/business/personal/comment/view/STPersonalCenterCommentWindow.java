/*
 * Shows the user's comments. A 48dp top bar sits above a content FrameLayout that stacks the
 * RecyclerView, a ProgressBar and a tip TextView, and showOnly keeps exactly one of them visible.
 * The constructor builds the views, then creates and binds the presenter, and leaves the page in
 * its loading state. The presenter reports back through the show*, more* and delete* methods.
 * These edit the window's own comments list and then hand it to the adapter. Next-page requests
 * start from a scroll listener, guarded by the loadingMore and noMore flags, which the reply
 * methods set and clear.
 */
package com.alibaba.android.uc.business.personal.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.personal.comment.adapter.STPersonalCenterCommentAdapter;
import com.alibaba.android.uc.business.personal.comment.presenter.STPersonalCenterCommentPresenter;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;

/**
 * "My comments" page ("window/personal_center_window"): the user's comments, paged, each with
 * like, delete, open-comment and open-source actions (events 2001, 2000, 2002, 2003 from the
 * item holders). Loading, empty and error states are shown in place of the list.
 */
public class STPersonalCenterCommentWindow extends AbsWindow implements IObserver {
    private final STPersonalCenterCommentPresenter presenter;
    private final STPersonalCenterCommentAdapter adapter;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView tipView;
    /**
     * The window's own copy of the comments on screen. Every change is made here first and then
     * passed to the adapter with setCommentData.
     */
    private final ArrayList<STCommentInfo> comments = new ArrayList<>();
    /**
     * Set when the scroll listener sends a next-page request. It is cleared by each reply (more
     * data, no more, error) and by a first-page load, so only one page request is in flight at a
     * time.
     */
    private boolean loadingMore;
    /**
     * Set only by showNoMoreDatas and cleared only by showContentDatas, so after the last page,
     * paging stops until the list is loaded again from the start.
     */
    private boolean noMore;

    public STPersonalCenterCommentWindow(final Context context) {
        super(context, new WindowCallbackAdapter());
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(createTopBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(48)));

        FrameLayout content = new FrameLayout(context);
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The adapter is given this window, whose handleEvent receives the item actions.
        adapter = new STPersonalCenterCommentAdapter(context, this);
        recyclerView = new RecyclerView(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener reads presenter, which is assigned near the end of the constructor. That is
        // fine because scroll callbacks come only after the constructor has finished.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // A request needs a downward scroll, none pending, more pages left, and the last
                // visible position within the last two items. With 20 items, for example, it fires
                // once position 18 or 19 is on screen. The flag is set before the request so
                // further scroll ticks do not send it again.
                if (dy > 0 && !loadingMore && !noMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadingMore = true;
                    // false is used for next-page requests; the error tip's retry uses true.
                    presenter.requestData(false);
                }
            }
        });
        content.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        // All three children overlap in the same FrameLayout and fill the same area; showOnly
        // decides which one is seen.
        content.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        content.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The presenter gets the activity context that STAppContext resolves from this window's
        // context.
        presenter = new STPersonalCenterCommentPresenter(STAppContext.instance().getActivityContextSafe(context));
        presenter.bindView(this);
        // The page shows the spinner until the presenter reports content, empty or error.
        showLoadingView();
    }

    private View createTopBar(Context context) {
        FrameLayout bar = new FrameLayout(context);
        ImageView back = new ImageView(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        back.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Back pops this window with animation.
                STAppContext.getWindowManager(getContext()).popWindow(true);
            }
        });
        bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(context);
        title.setText(ResHelper.getString(R.string.st_feeds_comment_i));
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return bar;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        switch (eventId) {
            case 2000: {
                STCommentInfo item = (STCommentInfo) params.get(EventParamsKey.PersonalCenterCommentItem);
                // Nothing is deleted without an item, but the event still counts as handled.
                if (item != null) {
                    presenter.deleteCommentItem(item);
                }
                return true;
            }
            case 2001:
                // Like, open-comment and open-source events pass their whole params to the
                // presenter, which reads what it needs.
                presenter.praiseCommentItem(params);
                return true;
            case 2002:
                presenter.commentViewClick(params);
                return true;
            case 2003:
                presenter.commentSourceClick(params);
                return true;
            default:
                // Unknown ids return false so they are treated as unhandled.
                return false;
        }
    }

    /**
     * The two views not chosen become GONE, so they are hidden and take no space in the layout.
     */
    private void showOnly(View visible) {
        recyclerView.setVisibility(visible == recyclerView ? VISIBLE : GONE);
        loadingView.setVisibility(visible == loadingView ? VISIBLE : GONE);
        tipView.setVisibility(visible == tipView ? VISIBLE : GONE);
    }

    public void showLoadingView() {
        showOnly(loadingView);
    }

    public void showEmptyView() {
        // The kept list and the adapter are emptied, so no old rows remain behind the hint.
        comments.clear();
        adapter.setCommentData(comments);
        tipView.setText(ResHelper.getString(R.string.st_feeds_comment_empty_hint));
        // The empty hint is not clickable, unlike the error tip, which retries.
        tipView.setOnClickListener(null);
        showOnly(tipView);
    }

    public void showErrorView(int code, String msg) {
        // An empty or null message falls back to the generic network error text.
        tipView.setText(TextUtils.isEmpty(msg) ? ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network) : msg);
        tipView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Tapping the error tip asks the presenter again, with true.
                presenter.requestData(true);
            }
        });
        showOnly(tipView);
    }

    /**
     * A first-page result replaces the whole list and resets both paging flags, so paging can
     * start again. Null data gives an empty list shown as a list, not as the empty view.
     */
    public void showContentDatas(ArrayList<STCommentInfo> data) {
        comments.clear();
        if (data != null) {
            comments.addAll(data);
        }
        noMore = false;
        loadingMore = false;
        adapter.setCommentData(comments);
        adapter.setLoadMoreState(STPersonalCenterCommentState.FooterState.FOOTER_STATE_LOAD_MORE_COMPLETED);
        showOnly(recyclerView);
    }

    public void showMoreLoading() {
        // Only the footer changes; loadingMore was already set by the scroll listener.
        adapter.setLoadMoreState(STPersonalCenterCommentState.FooterState.FOOTER_STATE_LOADING);
    }

    public void showNoMoreDatas() {
        // With noMore set, the scroll listener sends no further requests.
        noMore = true;
        loadingMore = false;
        adapter.setLoadMoreState(STPersonalCenterCommentState.FooterState.FOOTER_STATE_NO_MORE);
    }

    public void showMoreError(int code, String msg) {
        // Clearing the flag lets the next downward scroll near the end try the same page again.
        loadingMore = false;
        adapter.setLoadMoreState(STPersonalCenterCommentState.FooterState.FOOTER_STATE_NETWORK_ERROR);
    }

    public void showMoreContentDatas(ArrayList<STCommentInfo> data) {
        loadingMore = false;
        if (data != null) {
            for (STCommentInfo info : data) {
                // Comments already in the list, by equals, are skipped. For example, a list
                // holding A, B that receives B, C ends as A, B, C. Each check scans the whole
                // list.
                if (!comments.contains(info)) {
                    comments.add(info);
                }
            }
        }
        adapter.setCommentData(comments);
        adapter.setLoadMoreState(STPersonalCenterCommentState.FooterState.FOOTER_STATE_LOAD_MORE_COMPLETED);
    }

    public void deleteCommentItemSuccess(STCommentInfo data) {
        // The first comment equal to data is removed; if none matches, the list stays the same.
        comments.remove(data);
        adapter.setCommentData(comments);
        adapter.notifyDataSetChanged();
        Toast.makeText(getContext(), ResHelper.getString(R.string.st_feeds_comment_delete_success), Toast.LENGTH_SHORT).show();
        // When the last comment is deleted, the page switches to the empty hint.
        if (comments.isEmpty()) {
            showEmptyView();
        }
    }

    public void deleteCommentItemFailure(int code, String msg) {
        // A failed delete only shows a toast; the list is left as it was.
        Toast.makeText(getContext(), TextUtils.isEmpty(msg)
                ? ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network) : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Navigation to this uri builds a new window on each create call.
     */
    @Navi(uri = "window/personal_center_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new STPersonalCenterCommentWindow(context);
        }
    }
}
