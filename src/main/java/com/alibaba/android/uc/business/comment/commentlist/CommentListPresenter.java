/*
 * Presents a comment list in one of two modes: a normal list of an article's comments, or a detail
 * view of one comment and its replies. The mode is chosen by whether the data key carries a
 * comment id. listCommentInfo is the entry point. It stores the key, picks the mode, registers add
 * and update observers with the comment data service, and starts a load. Results and later changes
 * come back through ICommentObserver callbacks into CommentViewHelper, which drives the adapter
 * that setView installs. User actions arrive as numbered commands in handleEvent and are sent to
 * like, reply, delete, complaint and detail-window handlers.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.comment.commentdetail.ICommentDetailContract.AbstractCommentDetailWindow;
import com.alibaba.android.uc.business.comment.util.EventParamsKey;
import com.alibaba.android.uc.business.comment.view.SafeLinearLayoutManager;
import com.alibaba.android.uc.business.comment.viewfactory.STCommentViewFactory;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowAnimationWrapper;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.core.navi.ViewInterceptor;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInfoHelper;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.parallax.ParallaxBack;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.Map;

import unnamed.CommentErrorCallbacks;

/**
 * Implements OnLoadMore so that scroll-driven paging from CommentViewHelper calls back into
 * onLoadMore. Commands that handleEvent does not consume fall through to the parent presenter.
 */
public class CommentListPresenter extends ICommentListContract.AbstractCommentListPresenter implements CommentViewHelper.OnLoadMore {
    // Mode
    public static final int COMMENT_UNABLE = -1;
    public static final int COMMENT_NORMAL = 0;
    public static final int COMMENT_DETAIL = 1;

    // Tag
    private static final String logTag = "CommentListPresenter";

    /**
     * Created in setView and null until then. loadComments and the observers call it without a
     * check, so setView must run before listCommentInfo. Only processFontSizeChange and showEmpty
     * guard against null.
     */
    private CommentViewHelper viewHelper;
    /**
     * Starts at -1, which equals COMMENT_UNABLE, until selectMode assigns a mode.
     */
    private int commentMode = -1;
    /**
     * Read only by loadComments, so a change from showCommentHeader takes effect on the next load.
     */
    private boolean showHeader = true;
    // 数据
    private CommentDataKey dataKey;
    /**
     * Holds the constructor bundle until onArticleItemSync replaces it. It supplies the watermark
     * flag and is passed on to every detail window this presenter opens.
     */
    private Bundle args;
    // 评论详情用来更新头部的数据
    private CommentModel currentComment;
    /**
     * When set, comment clicks in normal mode go to this listener instead of opening a detail
     * window.
     */
    @Nullable
    private ICommentListContract.ICommentOperateListener operateListener;


    public CommentListPresenter(@Nullable IObserver observer, @NonNull Bundle bundle) {
        super(observer);
        args = bundle;
    }

    //添加评论的数据实时回调
    private ICommentObserver<CommentModel> addCommentObserver = new ICommentObserver<CommentModel>() {

        @Override
        public void onDataChange(CommentModel commentModel) {
            // The normal mode appends the new comment to the list. Every other mode, including
            // COMMENT_UNABLE, adds it as a reply in the detail view. The success toast shows in
            // both cases.
            if (commentMode == COMMENT_NORMAL) {
                viewHelper.addComment(commentModel, commentMode == COMMENT_DETAIL);
            } else {
                viewHelper.addDetailComment(commentModel);
            }
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_comment_success_comment), Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onError(int errorCode, String errorMsg, ErrorReason reason) {
            // The two-argument overload ignores the error. This overload hands the error and its
            // reason to CommentErrorCallbacks, with this observer as the source.
            CommentErrorCallbacks.onError(this, errorCode, errorMsg, reason);
        }
    };


    //评论操作数据实时更新
    private ICommentObserver<CommentModel> updateObserver = new ICommentObserver<CommentModel>() {

        @Override
        public void onDataChange(CommentModel commentModel) {
            // In detail mode the first comment is the header, so its change refreshes the title,
            // while replies are updated in place. COMMENT_UNABLE has no case, so updates received
            // in that mode change nothing.
            switch (commentMode) {
                case COMMENT_NORMAL:
                    viewHelper.updateComment(commentModel);
                    break;
                case COMMENT_DETAIL:
                    if (commentModel.isFirst()) {
                        viewHelper.setDetailTitle(commentModel);
                    } else {
                        viewHelper.updateComment(commentModel);
                    }
                    break;
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onError(int errorCode, String errorMsg, ErrorReason reason) {
            CommentErrorCallbacks.onError(this, errorCode, errorMsg, reason);
        }
    };


    /**
     * Returns before touching the model when offline, so the like state stays as it was. Otherwise
     * the flag is flipped first, so the service receives the new state, for example false becomes
     * true for a like. Event 17 then goes to the parent observer. handleEvent only calls this with
     * a CommentModel that passed an instanceof check, so the model is non-null here.
     */
    private void doLikeAction(CommentModel commentModel) {
        if (STEnvironment.isMonkey()) {
            if (null != commentModel) {
                String temp = "doLikeAction " + commentModel.getCommentId() + " : " + commentModel.getMessage();

            }
        }
        //处理赞事件
        if (!NetworkUtil.isNetworkConnected()) {
            //如果无网络，直接返回
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }
        //修改原始值（点赞-point，取消点赞-cancel）
        commentModel.setClickedLike(!commentModel.isClickedLike());
        Services.get(ICommentDataService.class).getCommentFavDataService().updateApplaudStatus(dataKey, commentModel);
        // 通知刷新计数
        mParentObserver.handleEvent(17, null, null);
    }

    private void doReplyAction(CommentModel commentModel) {
        if (STEnvironment.isMonkey()) {
            if (null != commentModel) {
                String temp = "doReplyAction " + commentModel.getCommentId() + " ：" + commentModel.getMessage();

            }
        }

        // Only opens the input dialog for the target comment. The reply itself is posted later
        // through sendMessage.
        mCommentListView.showInputDialog(commentModel);
    }

    /**
     * Builds a new key from dataKey and changes the comment id only on that new object, so the
     * presenter's own key keeps its comment id. With a null comment, the new key carries whatever
     * comment id dataKey had. Example: a key for article A, given a reply with id 42, yields a key
     * for A with comment id 42.
     */
    private CommentDataKey buildDataKey(CommentModel replayComment) {
        CommentDataKey commentDataKey = new CommentDataKey(dataKey);
        if (null != replayComment) {
            commentDataKey.setCommentId(replayComment.getCommentId());
        }
        return commentDataKey;
    }


    /**
     * Returns null when there is no key or no article. The complaint dialog then receives null
     * tracking arguments.
     */
    private Map<String, String> composeTrackArgs() {
        CommentDataKey commentDataKey = dataKey;
        if (null != commentDataKey) {
            Article article = commentDataKey.getArticle();
            if (null != article) {
                return FeedsTracker.composeContentArgs(article, false);
            }
        }
        return null;
    }

    /**
     * Hands detail windows a clone instead of the list's own instance. Returns null when cloning
     * throws. That includes a null input, whose NullPointerException is caught here, as happens
     * when openCommentDetailWindow passes null.
     */
    private CommentModel cloneModel(CommentModel currentCommentModel) {
        CommentModel retV = null;
        try {
            retV = (CommentModel) currentCommentModel.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retV;
    }

    /**
     * Blocks overlapping queries. loadComments sets it to true before querying, and both the
     * onDataChange callback and the two-argument onError callback reset it.
     */
    private boolean loading = false;

    /**
     * The parameter shadows the field. Every caller passes either the field or the key just stored
     * in it. The loading state and header visibility are applied before the query starts, so they
     * show while the request is in flight.
     */
    private void loadComments(final CommentDataKey dataKey) {

        if (loading) {
            return;
        }
        if (STEnvironment.isMonkey()) {
            if (null != dataKey) {
                String temp = "loadComment ： "+ dataKey.getArticleId();

            }
        }

        loading = true;
        viewHelper.showLoading(commentMode == COMMENT_DETAIL);
        viewHelper.showCommentHeader(showHeader);
        // 使用logic层接口查询评论列表 回调成功失败
        if (null != dataKey) {
            Services.get(ICommentDataService.class).queryCommentList(dataKey, new ICommentObserver<List<CommentModel>>() {

                @Override
                public void onDataChange(List<CommentModel> models) {
                    refreshBackground();
                    IArticleCommentStatusDataService articleStatusDS = Services.get(ICommentDataService.class).getArticleCommentStatusDataService();
                    // Read-only only when the article's comments are disabled and the key still
                    // allows reading. Example: enabled=false with readEnable=true gives true.
                    // enabled=true gives false whatever readEnable is.
                    viewHelper.setReadOnly(!articleStatusDS.isArticleCommentEnable(dataKey.getArticleId()) && dataKey.isCommentReadEnable());
                    if (commentMode == COMMENT_DETAIL) {
                        viewHelper.queryCommentDetail(models);
                    } else {
                        viewHelper.queryCommentModel(models);
                    }
                    // Cleared only after the helper has consumed the models, so a load-more
                    // triggered during that update is ignored.
                    loading = false;
                }

                @Override
                public void onError(int rerrorCode, String errorMessage) {
                    // Code 1 skips the background refresh and shows the unavailable state. Code 2
                    // only turns off load-more and keeps the items already shown. Any other code
                    // refreshes the background and shows the error state.
                    loading = false;
                    if(rerrorCode != 1) {
                        refreshBackground();
                    }
                    
                    // 1: 评论不可用, 2: 无更多结果
                    if (rerrorCode == 1) {
                        viewHelper.showUnable(commentMode == COMMENT_DETAIL);
                    }else if(rerrorCode == 2) {
                        viewHelper.setEnLoadMore(false);
                    } else {
                        viewHelper.showErrorLoad(commentMode == COMMENT_DETAIL);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage, ErrorReason reason) {
                    CommentErrorCallbacks.onError(this, errorCode, errorMessage, reason);
                }
            });
        }

    }

    /**
     * Both observers are keyed by the current dataKey. closeWindow passes the same field back to
     * the service, so dataKey must not change between the two calls.
     */
    private void registerObservers() {
        Services.get(ICommentDataService.class).registerAddComment(dataKey, addCommentObserver);
        Services.get(ICommentDataService.class).registerUpdateObserver(dataKey, updateObserver);
    }

    //更新背景色
    private void refreshBackground() {
        // Removing before posting means repeated calls before the queue runs apply the background
        // only once, after the current UI work finishes.
        mCommentListView.removeCallbacks(backgroundUpdater);
        mCommentListView.post(backgroundUpdater);
    }

    /**
     * Skips everything unless the view, the key and its web source all exist. A Boolean tag on the
     * view overrides the default. Without a tag, detail mode uses white and normal mode uses gray.
     * Example: detail mode with the tag set to false gives gray.
     */
    private Runnable backgroundUpdater = new Runnable() {

        @Override
        public void run() {
            // 数据已经加载完成, 此时判断是否需要展示水印
            if (null != mCommentListView && null != dataKey && null != dataKey.getWebSource()) {
                boolean isDetail = commentMode == COMMENT_DETAIL;
                // 获取用户自定义的白背景信息
                Object object = mCommentListView.getTag(R.id.tag_comment_user_white_bg_color);
                boolean isUserWhite = (object instanceof Boolean) ? (boolean) object : isDetail;
                boolean showLogo = shouldShowWatermark();
                mCommentListView.setBackground(showLogo, ResHelper.getColor(
                        isUserWhite ? R.color.common_default_white_color : R.color.common_default_gray03_color));
            }
        }
    };

    /**
     * currentComment may be null, for instance when the detail view was opened from a reply id
     * alone. Normal mode never touches the title.
     */
    private void updateDetailTitle() {
        if (commentMode == COMMENT_DETAIL) {
            viewHelper.setDetailTitle(currentComment);
        }
    }

    /**
     * Defaults to false both when no bundle is present and when the key is absent from it.
     */
    private boolean shouldShowWatermark() {
        return args != null ? args.getBoolean("show_watermark", false) : false;
    }

    /**
     * With window2 navigation, the view is built lazily inside the interceptor and slides in from
     * the bottom edge. Otherwise the window is created at once, slides up a full height over 300
     * ms (from Y 1 to 0 relative to itself), slides down on pop, and is pushed onto the activity's
     * window manager. Both paths pass mParentObserver and args, so the detail window reports to
     * the same parent and sees the same watermark flag.
     */
    private void openDetailWindow(final CommentDataKey commentKey, final CommentModel currentComment) {
        if (WindowSwitchHelper.isWindow2()) {
            NavigationBridge bridge = NavigationBridge.newBuilder()
                    .setEdgeFlag(ParallaxBack.Edge.TOP.getValue())
                    .setAnimation(R.anim.slide_in_bottom, R.anim.activity_anim_none, R.anim.activity_anim_none, R.anim.slide_out_bottom)
                    .setViewInterceptor(new ViewInterceptor() {
                        @Override
                        public INaviView createView(@NonNull Context context) {
                            INaviView naviView = STViewFactoryManager.getInstance().get(STCommentViewFactory.class).create(context,
                                    AbstractCommentDetailWindow.class, mParentObserver, args);
                            AbstractCommentDetailWindow abstractCommentDetailWindow = (AbstractCommentDetailWindow) naviView;
                            abstractCommentDetailWindow.setCommentDataKey(commentKey, cloneModel(currentComment));
                            return naviView;
                        }
                    }).build();
            STSchemaHandler.openFeedsWindow(mCommentListView.getContext(), "comment_detail_window", bridge);
        } else {
            AbstractCommentDetailWindow commentDetailWindow = STViewFactoryManager.getInstance()
                    .get(STCommentViewFactory.class).create(mCommentListView.getContext(), AbstractCommentDetailWindow.class, mParentObserver, args);
            Animation pushAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0
            );
            pushAnimation.setDuration(300);
            Animation popAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1
            );
            popAnimation.setDuration(300);

            commentDetailWindow.setPushAnimation(new WindowAnimationWrapper(pushAnimation));
            commentDetailWindow.setPopAnimation(new WindowAnimationWrapper(popAnimation));
            ((STAppContext.instance().getActivityContextSafe(mCommentListView.getContext())).getWindowManager()).pushWindow(commentDetailWindow, true);
            // On this path the key and model are set after pushWindow. On the window2 path they
            // are set before the view is returned.
            commentDetailWindow.setCommentDataKey(commentKey, cloneModel(currentComment));
        }
    }


    private void toDetailPage(CommentModel commentModel) {
        if (STEnvironment.isMonkey() && null != commentModel) {
            String temp = "toDetailPage " + commentModel.getCommentId() + " : " + commentModel.getMessage();

        }
        // The key gets the clicked comment's id, which makes it a detail key under selectMode's
        // rule.
        CommentDataKey key = buildDataKey(commentModel);
        openDetailWindow(key, commentModel);
    }


    /**
     * No command is handled here, so this always returns false.
     */
    @Override
    public boolean processCommand(int cmd, EventParams arg1, EventParams arg2) {
        switch (cmd) {
            default:
                return false;
        }
    }


    /**
     * Passing null restores the default of opening a detail window on click.
     */
    @Override
    public void addToCommentDetailListener(@Nullable ICommentListContract.ICommentOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void closeWindow() {
        if (STEnvironment.isMonkey()) {

        }
        // Hands the observers back to the data service with the same dataKey that
        // registerObservers used.
        Services.get(ICommentDataService.class).unregisterAddComment(dataKey, addCommentObserver);
        Services.get(ICommentDataService.class).unregisterAddComment(dataKey, updateObserver);
    }

    @Override
    public void doDeleteAction(CommentModel commentModel) {
        if (STEnvironment.isMonkey()) {
            String temp = "doDeleteAction " + commentModel.getCommentId() + " ：" + commentModel.getMessage();

        }
        Services.get(ICommentDataService.class).deleteComment(dataKey, commentModel, new ICommentObserver<CommentModel>() {

            @Override
            public void onDataChange(CommentModel commentModel) {
                viewHelper.deleteComment(commentModel, commentMode == COMMENT_DETAIL);
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_comment_delete_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int errorCode, String errorMsg, ErrorReason reason) {
                CommentErrorCallbacks.onError(this, errorCode, errorMsg, reason);
            }
        });
    }

    @Override
    public boolean handleEvent(int cmd, EventParams arg1, EventParams arg2) {
        // true: 事件已消费, false: 交给父类处理
        boolean handled = true;
        // Command 19 only needs arg2, which receives the article, or null when there is no key.
        // Every other command reaches the switch only when arg1 holds a CommentModel under
        // COMMENT_DATA.
        if (null != arg2 && 19 == cmd) {
            arg2.put(EventParamsKey.COMMENT_ARTICLE, null != this.dataKey ? this.dataKey.getArticle() : null);
        } else if (null != arg1 && arg1.get(EventParamsKey.COMMENT_DATA) instanceof CommentModel) {
            CommentModel currentModel = (CommentModel) arg1.get(EventParamsKey.COMMENT_DATA);
            switch (cmd) {
                // 点赞
                case 5:
                case 6:
                    doLikeAction(currentModel);
                    break;
                // 点击评论
                case 12:
                case 14:
                    // Clicks act only in normal mode. In detail mode they do nothing but are still
                    // counted as handled.
                    if (commentMode == COMMENT_NORMAL) {
                        if (null == operateListener) {
                            toDetailPage(currentModel);
                        } else {
                            operateListener.onClickToComment(currentModel);
                        }
                    }
                    break;
                // 删除
                case 11:
                    mCommentListView.showDeleteConfirm(currentModel);
                    break;
                // 回复
                case 8:
                case 10:
                    doReplyAction(currentModel);
                    break;
                // 更多
                case 18:
                    String commentId, replyId;
                    // A top-level comment is reported with its own related id and no reply id. A
                    // reply shown under a header comment is reported with the header's related id
                    // as commentId and its own related id as replyId. Example: header c1 and reply
                    // r9 give commentId c1 and replyId r9.
                    if (null != currentModel && null != dataKey && !TextUtils.isEmpty(dataKey.getArticleId())) {
                        if (currentModel.isComplaintEnable()) {
                            commentId = currentModel.getRelCommentId();
                            if (!currentModel.isFirst() && null != currentComment) {
                                commentId = currentComment.getRelCommentId();
                                replyId = currentModel.getRelCommentId();
                                String logMsg = "MORE_CLICK: commentModel.isFirst false , commentId = " + commentId + " replyId = " + replyId;
                                STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setInvokeInfo("ON_COMMENT_ITEM_MORE_CLICK").setMsg(logMsg).build());
                            } else {
                                replyId = null;
                                String logMsg = "MORE_CLICK: commentModel.isFirst true , commentId = " + commentId + " replyId = null";
                                STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setInvokeInfo("ON_COMMENT_ITEM_MORE_CLICK").setMsg(logMsg).build());
                            }
                            ComplaintInfo complaintInfo = ComplaintInfo.newComment().setItemId(dataKey.getArticleId()).setItemType(NumberUtil.toInt(dataKey.getItemType())).setCommentId(commentId).setReplyId(replyId);
                            ComplaintManager.getInstance().showCommentComplainDialog(mCommentListView.getContext(), complaintInfo, composeTrackArgs());
                        } else {
                            String logMsg = "MORE_CLICK: click item more btn but cannot complaint" + currentModel.getRelCommentId();
                            STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setInvokeInfo("ON_COMMENT_ITEM_MORE_CLICK").setMsg(logMsg).build());
                        }
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        // 加载更多 / 刷新
        if (15 == cmd || 1 == cmd) {
            loadComments(dataKey);
            handled = false;
        }
        // The parent presenter is consulted only when this presenter did not consume the command.
        return handled || super.handleEvent(cmd, arg1, arg2);
    }

    @Override
    public void listCommentInfo(@NonNull CommentDataKey commentDataKey, @Nullable CommentModel commentModel) {
        this.dataKey = commentDataKey;
        this.currentComment = commentModel;
        if (STEnvironment.isMonkey() && null != dataKey && null != dataKey.getWebSource()) {
            String temp = "join in " + dataKey.getWebSource().getTitle();

        }
        viewHelper.clear();
        selectMode(commentDataKey);
        updateDetailTitle();
        registerObservers();
        loadComments(commentDataKey);
    }

    /**
     * When the source has extras, args is rebuilt from one extra entry, and a key derived from the
     * source is stored back on it and handed to the view. Independently, a URL whose
     * study_forward_page equals comment_detail opens a detail window, using study_forward_params
     * as the reply id. The page parameter is then stripped from the stored URL, so a later sync of
     * the same source does not open it again.
     */
    @Override
    public void onArticleItemSync(WebSource webSource) {
        if (null != webSource && null != webSource.getExtra()) {
            this.args = CommentInfoHelper.adaptExtra(webSource.getExtra().get("267AB32C07D8536C012928534764CC44"));
            CommentDataKey commentKey = WebSourceHelper.generateCommentDataKeyFromWebSource(webSource);
            // 把评论所需信息放入webSource
            WebSourceHelper.setCommentDataKeyToWebSource(webSource, commentKey);
            mCommentListView.setCommentDataKey(commentKey);
        }
        if (webSource != null) {
            AbstractCardData currentCardData = WebSourceHelper.getSTCardDataFromWebSource(webSource);
            if (currentCardData != null) {
                String webUrl = webSource.getUrl();
                String type = URLUtil.getQueryParameter(webUrl, "study_forward_page");
                if (StringUtil.equals(type, "comment_detail")) {
                    String content = URLUtil.getQueryParameter(webUrl, "study_forward_params");
                    // The card id goes into a parameter that openCommentDetailWindow ignores.
                    openCommentDetailWindow(currentCardData.getId(), content);
                }
                webSource.setUrl(URLUtil.removeParamFromUrl(webUrl, "study_forward_page"));
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadComments(dataKey);
    }

    /**
     * The first argument is unused. The key copies dataKey with replyId as its comment id, which
     * may be null. The current comment is null, so the detail window receives a null model.
     */
    @Override
    public void openCommentDetailWindow(String ignore, String replyId) {
        CommentDataKey commentDataKey = buildDataKey(null);
        if (null != commentDataKey) {
            commentDataKey.setCommentId(replyId);
        }
        openDetailWindow(commentDataKey, null);

    }

    @Override
    public void processFontSizeChange() {
        // This may be called before setView has created the helper, which is why viewHelper is
        // checked for null here.
        if (viewHelper == null) {
            return;
        }
        viewHelper.processFontSizeChange();
    }

    @Override
    public void requestLoadMore() {
        // Shares the loading guard with onLoadMore, so a request during an active load is dropped.
        loadComments(dataKey);
    }

    /**
     * Examples: article a1 with an empty comment id gives NORMAL. Article a1 with comment id c7
     * gives DETAIL. A null key or an empty article id gives UNABLE, because the mode is reset to
     * UNABLE before the checks.
     */
    public void selectMode(CommentDataKey commentDataKey) {

        commentMode = COMMENT_UNABLE;

        if(null == commentDataKey || TextUtils.isEmpty(commentDataKey.getArticleId())) {
            return;
        }

        if (TextUtils.isEmpty(commentDataKey.getCommentId())) {
            commentMode = COMMENT_NORMAL;
        } else {
            commentMode = COMMENT_DETAIL;
        }
    }

    @Override
    public void sendMessage(@Nullable CommentInputBean commentInputBean, final CommentModel parentComment) {
        Services.get(ICommentDataService.class).addReplyComment(
                dataKey,
                parentComment,
                commentInputBean,
                new ICommentObserver<String>() {

                    @Override
                    public void onDataChange(String result) {
                        Services.get(ICommentDataService.class).getCommentInputRecordDataService()
                                .removeRecord(dataKey.getArticleId(), parentComment.getRealCommentId(dataKey), parentComment.getReplyId());
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_comment_success_comment), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, ErrorReason reason) {
                        CommentErrorCallbacks.onError(this, errorCode, errorMsg, reason);
                    }
                }, commentMode == COMMENT_DETAIL);
    }

    @Override
    public void setView(@NonNull ICommentListContract.AbstractCommentListView view) {
        super.setView(view);
        // 绑定RecyclerView
        view.setLayoutManager(new SafeLinearLayoutManager(view.getContext()));
        CommentListViewAdapter commentListViewAdapter = new CommentListViewAdapter(view);
        view.setAdapter(commentListViewAdapter);
        viewHelper = new CommentViewHelper(commentListViewAdapter, view);
        viewHelper.addLoadMoreListener(view, this);
        showEmpty();
    }

    @Override
    public void showCommentHeader(boolean show) {
        this.showHeader = show;
    }

    /**
     * Does nothing before setView. Otherwise it shows the unavailable state, using the detail
     * layout only in detail mode.
     */
    public void showEmpty() {
        if (null == viewHelper) {
            return;
        }
        viewHelper.showUnable(commentMode == COMMENT_DETAIL);
    }
}
