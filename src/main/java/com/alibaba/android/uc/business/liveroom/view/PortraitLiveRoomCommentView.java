/*
 * Hosts the live-room comment panel, a frame view tied to a LiveRoomCommentPresenter that drives
 * it through the ILiveRoomCommentView callbacks. initCommentWall installs the CommentWall,
 * configures its PortraitLiveCommentListView and attaches the adapter. updateListView later
 * filters each response and hands it to that adapter, positioning the list on room entry. A helper
 * handles the disabled and empty states and reports whether the introduction anchor is on top.
 * That flag blocks scrollToEnd and picks the setSelection target. initCommentWall must run before
 * updateListView and onPullDownComplete, which use the list and adapter without null checks.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ILiveRoomCommentView;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.LiveRoomCommentPresenter;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.STPortraitLiveCommentWallViewFactory;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter.STPortraitCommentWallViewAdapter;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.EffectResourceItem;
import com.calteno.open.comment.protocal.LocationInfo;
import com.calteno.open.comment.protocal.StyleInfo;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentViewBottomMarginHelper;

public class PortraitLiveRoomCommentView extends BaseFrameView<ILiveRoomCommentView, LiveRoomCommentPresenter>
        implements ILiveRoomCommentView, ILiveRoomView, PortraitLiveRoomCommentViewHelper.OnIntroductionAnchorTopListener {
    private static transient IpChange $ipChange;

    /**
     * Built in the constructor with this view registered as its introduction-anchor listener; its
     * callbacks from then on are guarded by null checks.
     */
    private final PortraitLiveRoomCommentViewHelper helper;
    private Article article;
    private String roomId;
    /**
     * 特殊视图配置
     */
    private ICommentConfig commentConfig;
    /**
     * listView, commentWall and adapter stay null until initCommentWall runs.
     */
    private PortraitLiveCommentListView listView;
    private String readId;
    private CommentWall commentWall;
    /**
     * Written only by the helper's callback and read by the scrollToEnd runnable and by
     * updateListView.
     */
    private boolean introductionAnchorTop;
    private LiveCoreInfo coreInfo;
    private STPortraitCommentWallViewAdapter adapter;

    public PortraitLiveRoomCommentView(Context context, Article article, String roomId, ICommentConfig commentConfig, LiveCoreInfo coreInfo) {
        super(context);
        this.article = article;
        this.roomId = roomId;
        this.commentConfig = commentConfig;
        this.readId = ClientEventStat.getInstance().generateReadId(this.roomId);
        this.coreInfo = coreInfo;
        helper = PortraitLiveRoomCommentViewHelper.inject(context, article, roomId, coreInfo, this, presenter);
        helper.setOnIntroductionAnchorTopListener(this);
    }

    /**
     * 过滤评论内容
     */
    private List<CommentEntity> filterComments(CommentRespModel model) {
        if (AndroidInstantRuntime.support($ipChange, "89359")) {
            return (List<CommentEntity>) $ipChange.ipc$dispatch("89359", new Object[]{this, model});
        }
        // Returns a new empty list for a null model or no comments. With the filter switch off, it
        // returns the model's own list unchanged. Otherwise it builds a new list without null
        // entries and without typed comments whose required payload is missing.
        List<CommentEntity> list = new ArrayList<>();
        if (model == null || CollectionUtil.isEmpty(model.mListComment)) {
            return list;
        }

        if (!AguaUtils.enableLiveRoomCommentFilter()) {
            return model.mListComment;
        }

        for (CommentEntity comment : model.mListComment) {
            if (comment == null) {
                continue;
            }
            // Types 2 and 3 need a non-empty location, type 4 needs non-empty pkgId, emotionId and
            // emotionUrl, type 5 needs non-empty front-content text, and type 6 needs a non-empty
            // contentInfo. Other types pass unchecked. For example, a type-4 comment with an empty
            // emotionUrl is dropped.
            switch (comment.type) {
                case 2:
                case 3:
                    LocationInfo locationInfo = comment.locationInfo;
                    if (locationInfo == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(locationInfo.location)) {
                        continue;
                    }
                    break;

                case 4:
                    EmotionResourceItem emojiInfo = comment.emojiInfo;
                    if (emojiInfo == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(emojiInfo.pkgId) || TextUtils.isEmpty(emojiInfo.emotionId) || TextUtils.isEmpty(emojiInfo.emotionUrl)) {
                        continue;
                    }
                    break;

                case 5:
                    EffectResourceItem effectInfo = comment.effectInfo;
                    if (effectInfo == null) {
                        continue;
                    }

                    EffectResourceItem.FrontContent frontContent = effectInfo.frontContent;
                    if (frontContent == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(frontContent.content)) {
                        continue;
                    }

                    break;

                case 6:
                    StyleInfo styleInfo = comment.styleInfo;
                    if (styleInfo == null) {
                        continue;
                    }

                    if (CollectionUtil.isEmpty(styleInfo.contentInfo)) {
                        continue;
                    }
                    break;

                default:
                    break;
            }

            // Reached only through a break; each continue above skips this add.
            list.add(comment);
        }

        return list;
    }

    private void showCommentWall() {
        if (AndroidInstantRuntime.support($ipChange, "89376")) {
            $ipChange.ipc$dispatch("89376", new Object[]{this});
            return;
        }
        // Before initCommentWall this is a no-op.
        if (commentWall != null) {
            commentWall.setVisibility(VISIBLE);
        }
    }

    // 插入推送的评论
    public void addCommentFromPush(CommentRespModel commentRespModel) {
        if (AndroidInstantRuntime.support($ipChange, "89357")) {
            $ipChange.ipc$dispatch("89357", new Object[]{this, commentRespModel});
            return;
        }
        // Pushed comments are handed to the presenter and dropped if there is none.
        if (presenter != null) {
            presenter.addCommentFromPush(commentRespModel);
        }
    }

    @Override
    public Article getArticle() {
        if (AndroidInstantRuntime.support($ipChange, "89360")) {
            return (Article) $ipChange.ipc$dispatch("89360", new Object[]{this});
        }
        return article;
    }

    @Override
    public boolean getNeedScatter() {
        if (AndroidInstantRuntime.support($ipChange, "89361")) {
            return (boolean) $ipChange.ipc$dispatch("89361", new Object[]{this});
        }
        // commentConfig is dereferenced without a check, so the constructor must receive a
        // non-null config.
        return commentConfig.enableCommentScatter();
    }

    @Override
    public String getRoomId() {
        if (AndroidInstantRuntime.support($ipChange, "89362")) {
            return (String) $ipChange.ipc$dispatch("89362", new Object[]{this});
        }
        return roomId;
    }

    @Override
    public void initCommentWall(CommentWall cw) {
        if (AndroidInstantRuntime.support($ipChange, "89363")) {
            $ipChange.ipc$dispatch("89363", new Object[]{this, cw});
            return;
        }
        // Clearing the children first means a repeated call leaves only the new wall, added at
        // full width and content height with a 5dp top margin.
        removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResHelper.dpToPxI(5.0f);
        addView(cw, lp);
        this.commentWall = cw;

        commentWall.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        commentWall.setCommentWallViewFactory(new STPortraitLiveCommentWallViewFactory(context()));
        // The wall's list must be a PortraitLiveCommentListView, or this cast throws
        // ClassCastException.
        listView = (PortraitLiveCommentListView) commentWall.getListView();
        listView.setRefreshModel(1);
        // The 20dp top fade appears only after scrolling, per getTopFadingEdgeStrength; the bottom
        // strength stays 0, so the bottom never fades.
        listView.setTopFadingEdgeStrength(1.0f);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength(ResHelper.dpToPxI(20f));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        listView.setVerticalScrollBarEnabled(false);
        // Three switches are read once per call and passed to the adapter with the introduction
        // comment id for this room.
        boolean enableAni = AguaUtils.enableLiveRoomCommentAnimationFix();
        boolean pushEvent = AguaUtils.enableLiveRoomCommentScrollEnd();
        int scrollCommentMax = AguaUtils.getMaxTriggerScrollEndSize();
        adapter = new STPortraitCommentWallViewAdapter(context(), listView,
                commentConfig, PortraitLiveRoomCommentViewHelper.getIntroductionCommentId(roomId), enableAni, pushEvent,
                scrollCommentMax);
        listView.setAdapter(adapter);
        // The helper initializes only after the adapter is attached to the list.
        if (helper != null) {
            helper.initCommentWall();
        }
    }

    /**
     * 是否拦截评论列表实时请求
     */
    @Override
    public boolean interceptListLiveCommentRequest() {
        if (AndroidInstantRuntime.support($ipChange, "89365")) {
            return (boolean) $ipChange.ipc$dispatch("89365", new Object[]{this});
        }
        return commentConfig.interceptListLiveCommentRequest();
    }

    @Override
    public void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "89364")) {
            $ipChange.ipc$dispatch("89364", new Object[]{this});
            return;
        }

    }

    @Override
    public LiveRoomCommentPresenter bindPresenter() {
        if (AndroidInstantRuntime.support($ipChange, "89358")) {
            return (LiveRoomCommentPresenter) $ipChange.ipc$dispatch("89358", new Object[]{this});
        }
        return new LiveRoomCommentPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "89366")) {
            $ipChange.ipc$dispatch("89366", new Object[]{this});
            return;
        }
        // Attach and detach toggle the presenter's visibility hint, so the panel counts as visible
        // to the presenter only while it is in a window.
        super.onAttachedToWindow();
        setUserVisibleHint(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "89367")) {
            $ipChange.ipc$dispatch("89367", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        setUserVisibleHint(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "89368")) {
            $ipChange.ipc$dispatch("89368", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, 0, 50, 0x00000000, 0xffffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.saveLayer(0, 0, getWidth(), 50, paint, Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    @Override
    public void onIntroductionAnchorTop(boolean isTop) {
        if (AndroidInstantRuntime.support($ipChange, "89369")) {
            $ipChange.ipc$dispatch("89369", new Object[]{this, isTop});
            return;
        }
        introductionAnchorTop = isTop;
    }

    @Override
    public void onPullDownComplete(boolean newComment) {
        if (AndroidInstantRuntime.support($ipChange, "89370")) {
            $ipChange.ipc$dispatch("89370", new Object[]{this, newComment});
            return;
        }
        // 刷新完成
        Logger.i("onPullDownComplete:" + newComment);
        // Dereferences listView directly, so a pull-down completion before initCommentWall throws.
        listView.completeRefreshing(newComment);
    }

    @Override
    public void registerHiPushMsg() {
        if (AndroidInstantRuntime.support($ipChange, "89371")) {
            $ipChange.ipc$dispatch("89371", new Object[]{this});
            return;
        }
        commentConfig.registerHiPushMsg();
    }

    public void scrollToEnd(final int offset) {
        if (AndroidInstantRuntime.support($ipChange, "89372")) {
            $ipChange.ipc$dispatch("89372", new Object[]{this, offset});
            return;
        }
        // Only the shown call passes this value to ThreadManager.post.
        final int weight = 2;
        ThreadManager.post(weight, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "89356")) {
                    $ipChange.ipc$dispatch("89356", new Object[]{this});
                    return;
                }
                // Checks run when the runnable runs, not when it is posted. Nothing happens if the
                // anchor is on top, the list or adapter is missing, the list is empty, or the
                // offset is 0 or less. Otherwise the list scrolls by offset pixels.
                if (!introductionAnchorTop) {
                    if (adapter != null && listView != null && adapter.getItemCount() > 0) {
                        if (offset > 0) {
                            listView.scrollBy(0, offset);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToHint) {
        if (AndroidInstantRuntime.support($ipChange, "89373")) {
            $ipChange.ipc$dispatch("89373", new Object[]{this, isVisibleToHint});
            return;
        }
        // presenter is used without a null check, so this relies on the base class having bound it
        // before attach.
        presenter.setUserVisibleHint(isVisibleToHint);
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "89374")) {
            return (boolean) $ipChange.ipc$dispatch("89374", new Object[]{this, event});
        }
        // Always returns false, so this view never asks to take touch events from its caller.
        return false;
    }

    @Override
    public void showCommentDisable() {
        if (AndroidInstantRuntime.support($ipChange, "89375")) {
            $ipChange.ipc$dispatch("89375", new Object[]{this});
            return;
        }
        if (helper != null) {
            helper.showCommentDisable();
        }
    }

    @Override
    public void showEmptyCommentView() {
        if (AndroidInstantRuntime.support($ipChange, "89377")) {
            $ipChange.ipc$dispatch("89377", new Object[]{this});
            return;
        }
        if (helper != null) {
            // listView is passed as it stands and may still be null before initCommentWall.
            helper.showEmptyCommentView(listView);
        }
    }

    @Override
    public void updateBottomMargin(int bottomMargin) {
        // Adjusts this view's bottom margin through CommentViewBottomMarginHelper.
        CommentViewBottomMarginHelper.updateBottomMargin(this, bottomMargin);
    }

    @Override
    public void updateListView(CommentRespModel commentResModel) {
        if (AndroidInstantRuntime.support($ipChange, "89378")) {
            $ipChange.ipc$dispatch("89378", new Object[]{this, commentResModel});
            return;
        }
        // The wall is shown before the data arrives, and the helper sees the raw, unfiltered
        // response.
        showCommentWall();

        if (helper != null) {
            helper.updateListView(commentResModel, listView);
        }
        // Replaces the response's list in place, so the caller's model holds the filtered comments
        // afterwards.
        commentResModel.mListComment = filterComments(commentResModel);

        // Only on room entry with the flag on and fewer than 3 items is the list positioned, with
        // the anchor flag choosing the target.
        adapter.setDataAndNotify(commentResModel);
        // 进房且评论少于3条时，定位滚动位置
        if (LiveRoomConfigMgr.enableLiveScrollEnd() && adapter.getItemCount() < 3 && commentResModel.requestTrigger == RequestTrigger.ENTER_ROOM) {
            // 首次设置滚动位置
            if (introductionAnchorTop) {
                listView.setSelection(0);
            } else {
                // With fewer than 3 items this index is at most 1, so setSelection always falls
                // back to plain scrollToPosition here. For example, a count of 2 gives position 1,
                // which fails the position > 1 test.
                listView.setSelection(adapter.getItemCount() - 1);
            }
        }
    }
}
