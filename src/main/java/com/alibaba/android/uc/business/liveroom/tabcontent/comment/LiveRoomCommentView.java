/*
 * Hosts the live-room comment tab. The presenter made by bindPresenter passes in a CommentWall
 * through initCommentWall, which this view styles, wires to a list adapter and places above a
 * bottom margin kept free for the input bar. Later presenter callbacks either fill the adapter
 * (updateListView) or show a full-size alert proxy for the empty or disabled state, and the two
 * exclude each other: loading data tears the alert views down, and showing an alert re-adds them
 * over the wall. Comments pushed through the config's delegate are routed back to the presenter.
 * listView and adapter exist only after initCommentWall, so list callbacks depend on it running
 * first.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter.STCommentWallViewAdapter;
import com.alibaba.android.uc.business.liveroom.tabcontent.util.LiveRoomMenuUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomCommentThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomAlertViewProxy;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.module.factory.CommentWallViewFactory;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.module.widget.listview.TorchCommentListView;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import unnamed.LiveRoomCommentRequestHelper;
import unnamed.CommentViewBottomMarginHelper;

public class LiveRoomCommentView
    extends BaseFrameView<ILiveRoomCommentView, LiveRoomCommentPresenter>
    implements ILiveRoomCommentView, ILiveRoomView, ICommentConfig.AddCommentDelegate {

    private Article article;
    private TorchCommentListView listView;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private LiveRoomAlertViewProxy alertViewProxy;

    /**
     * Field initializers run after super(context), so getContext() is already usable here. The
     * scrolling alert layout is used only when both the menu switch and the real foldable-screen
     * check pass.
     */
    private boolean alertProxyScrollEnabled = LiveRoomMenuUtils.enableLiveRoomCommentAlertProxyViewScroll()
        && FoldScreenUtil.isFoldingScreenDeviceReal(getContext());

    private CommentWall commentWall;
    private CommentWallViewFactory wallViewFactory;

    private String roomId;

    private ICommentConfig commentConfig;

    private String readId;

    private STCommentWallViewAdapter adapter;

    private LiveRoomCommentThemeConfig themeConfig;

    public LiveRoomCommentView(Context context, Article article, String roomId,
                               ICommentConfig commentConfig,
                               LiveRoomCommentThemeConfig themeConfig) {
        super(context);
        this.article = article;
        this.roomId = roomId;
        this.commentConfig = commentConfig;
        this.readId = ClientEventStat.getInstance().generateReadId(roomId);

        // A null themeConfig is replaced by a default one, so themeConfig is non-null from here on
        // and the later null checks on it never take their else branch.
        if (themeConfig != null) {
            this.themeConfig = themeConfig;
        } else {
            this.themeConfig = new LiveRoomCommentThemeConfig();
        }

        // Registering as the delegate sends comments added through commentConfig to addComment,
        // and from there to the presenter; commentConfig must therefore be non-null.
        this.commentConfig.setAddCommentDelegate(this);

        setBackgroundColor(null != this.themeConfig ? this.themeConfig.commentWallBackgroundColor : LiveRoomThemeUtil.darkModeColor);
    }

    @Override
    public void initViews() {
    }

    @Override
    public LiveRoomCommentPresenter bindPresenter() {
        return new LiveRoomCommentPresenter(this);
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public boolean getNeedScatter() {
        // Scatter stays off when there is no config.
        return commentConfig != null && commentConfig.enableCommentScatter();
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void initCommentWall(CommentWall commentWall) {
        // Clears the previous wall and any alert views. The alert fields still hold their views,
        // so ensureAlertViewAdded re-attaches those instead of building new ones.
        removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // do not block the bottom input layout
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
        addView(commentWall, params);
        this.commentWall = commentWall;
        this.commentWall.setBackgroundColor(this.themeConfig.commentWallBackgroundColor);
        // A new factory is created for each wall, and its alert view is themed at the end of this
        // method.
        wallViewFactory = new STCommentWallViewFactory(getContext());
        this.commentWall.setCommentWallViewFactory(wallViewFactory);

        // The cast assumes the wall's list is a TorchCommentListView; any other type throws
        // ClassCastException here.
        listView = (TorchCommentListView) this.commentWall.getListView();
        listView.setRefreshModel(1);

        listView.setBackgroundColor(themeConfig != null ? themeConfig.backgroundColor : ResHelper.getColor(R.color.color_D8D8D8));
        listView.setDividerHeight(0);
        adapter = new STCommentWallViewAdapter(context(), listView, commentConfig, themeConfig);
        listView.setAdapter(adapter);

        // 每次添加都更新新评论提示气泡的颜色
        updateNewCommentAlertTheme();
    }

    /**
     * Detaches the alert stack and drops the references, so the next empty or disabled state
     * builds a fresh one. scrollView and linearLayout exist only on the scroll path, so they are
     * cleared only there.
     */
    private void removeAlertViews() {
        //noinspection ConstantConditions
        ViewUtils.removeViewFromParent(alertViewProxy);
        alertViewProxy = null;
        if (alertProxyScrollEnabled) {
            //noinspection ConstantConditions
            ViewUtils.removeViewFromParent(linearLayout);
            linearLayout = null;

            //noinspection ConstantConditions
            ViewUtils.removeViewFromParent(scrollView);
            scrollView = null;
        }
    }

    /**
     * Applies the current theme to the factory's alert view only when that view is a
     * NewCommentAlertView; other implementations keep their own styling.
     */
    private void updateNewCommentAlertTheme() {
        //noinspection ConstantConditions
        if (wallViewFactory.getNewCommentAlertView() != null
            && wallViewFactory.getNewCommentAlertView().getView() != null
            && wallViewFactory.getNewCommentAlertView().getView() instanceof NewCommentAlertView) {
            if (this.themeConfig == null) {
                return;
            }

            NewCommentAlertView view = (NewCommentAlertView) wallViewFactory.getNewCommentAlertView().getView();
            view.setThemeConfig(this.themeConfig);
        }
    }

    private void showCommentWall() {
        if (commentWall != null) {
            commentWall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the alert proxy once, styled from the theme, and attaches it on every call. On the
     * scroll path the nesting is proxy, then a vertical LinearLayout, then a ScrollView, then this
     * view, so tall alert content can scroll; otherwise the proxy is added directly.
     */
    private void ensureAlertViewAdded() {
        if (alertViewProxy == null) {
            alertViewProxy = new LiveRoomAlertViewProxy(context());
            // The icons are read from themeConfig outside the colour branch, which relies on the
            // constructor having made themeConfig non-null.
            alertViewProxy.setErrorIcon(themeConfig.netErrorDrawable);

            if (themeConfig != null) {
                alertViewProxy.setBackgroundColor(this.themeConfig.commentWallBackgroundColor);
                alertViewProxy.setNoContentTextColor(this.themeConfig.commentEmptyFontColor);
                alertViewProxy.setErrorTextColor(this.themeConfig.netErrorFontColor);
            } else {
                alertViewProxy.setBackgroundColor(LiveRoomThemeUtil.darkModeColor);
                alertViewProxy.setNoContentTextColor(ResHelper.getColor(R.color.common_default_white80_color));
                alertViewProxy.setErrorTextColor(ResHelper.getColor(R.color.common_default_white80_color));
            }

            alertViewProxy.setNoContentIcon(themeConfig.noContentDrawable);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // fill the bottom input layout height
            params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);

            alertViewProxy.setLayoutParams(params);

            if (alertProxyScrollEnabled) {
                scrollView = new ScrollView(context());

                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                );
                // fillViewport stretches the LinearLayout to the ScrollView's height, so a short
                // alert still fills the area instead of collapsing to the top.
                scrollView.setMinimumHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
                scrollView.setFillViewport(true);
                scrollView.setLayoutParams(lps);

                linearLayout = new LinearLayout(context());
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                FrameLayout.LayoutParams llps = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                );
                linearLayout.setLayoutParams(llps);
            }
        }

        // Runs even when the views already exist, so an alert detached by removeAllViews in
        // initCommentWall is attached again.
        if (alertProxyScrollEnabled) {
            ViewUtils.addViewSafe(linearLayout, alertViewProxy);
            ViewUtils.addViewSafe(scrollView, linearLayout);

            ViewUtils.addViewSafe(this, scrollView);
        } else {
            ViewUtils.addViewSafe(this, alertViewProxy);
        }
    }

    @Override
    public void showEmptyCommentView() {
        ensureAlertViewAdded();
        alertViewProxy.showNoContent();
    }

    @Override
    public void showCommentDisable() {
        ensureAlertViewAdded();
        // Uses the same alert stack as the empty state, but the proxy shows its no-content state
        // without text.
        alertViewProxy.showNoContentWithoutText();
    }

    @Override
    public void updateListView(CommentRespModel commentRespModel) {
        // The alert stack is removed before the wall is made visible and the adapter is refreshed.
        removeAlertViews();
        showCommentWall();
        adapter.setDataAndNotify(commentRespModel);
    }

    @Override
    public void onPullDownComplete(boolean succFlag) {
        Logger.i("onPullDownComplete:" + succFlag);
        // listView is set only in initCommentWall, so this call needs the wall to have been
        // initialised.
        listView.completeRefreshing(succFlag);
    }

    public void scrollToEnd() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // The null checks cover a post that runs before the wall has been initialised.
                if (adapter != null && listView != null) {
                    if (adapter.getCount() > 0) {
                        adapter.notifyDataSetChanged();
                        // The target is the item count when the head can still load more, and
                        // count minus one otherwise: with 10 items that gives 10 or 9.
                        listView.smoothScrollToPosition(adapter.getCount() - (listView.canHeadLoadMore() ? 0 : 1));
                    }
                }
            }
        });
    }

    @Override
    public void addComment(CommentRespModel commentRespModel) {
        // A pushed comment is dropped if no presenter is bound.
        if (presenter != null) {
            presenter.addCommentFromPush(commentRespModel);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        presenter.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void updateBottomMargin(final int marginBottom) {
        // Margin handling is delegated to the helper, which receives this whole view.
        CommentViewBottomMarginHelper.updateBottomMargin(this, marginBottom);
    }

    @Override
    public void registerHiPushMsg() {
        LiveRoomCommentRequestHelper.registerHiPushMsg(this);
    }

    @Override
    public boolean interceptListLiveCommentRequest() {
        return LiveRoomCommentRequestHelper.interceptListLiveCommentRequest(this);
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // This view never intercepts touches.
        return false;
    }
}
