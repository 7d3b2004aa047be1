/*
 * Opens and manages the live-room comment input dialog and sends what the user writes as a live
 * comment. showInputDialog creates an InputDialogV2, adds it to a shared static list and attaches
 * an InputCommentContext. That context's callbacks build the dialog config from quick comments,
 * emotion packs and location, restore and save a per-article draft, and track clicks. On send it
 * calls addLiveComment with an observer that logs the result, updates the draft and shows a toast.
 * dismissInputDialog closes every dialog still in the list, and onDismiss removes a dialog from
 * it.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.effect.emotion.EmotionManager;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomCommentTracker;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.framework.ui.widget.comment.InputDialogV2;
import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.init.CommentLocateHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentWallSendHelper {
    /**
     * Static and shared by every showInputDialog call. Copy-on-write iteration works over a
     * snapshot, so dismissInputDialog can remove entries while looping without a
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<InputDialogV2> inputDialogs = new CopyOnWriteArrayList<>();

    /**
     * Builds one log line and reports it through reportFireEyeLogs. The line holds the article id
     * (empty when feed is null), the bean's style and quick message id when a bean is given, the
     * success flag and message, the error message and code when errorReason is given, and the tip
     * text.
     */
    private static void traceCommentResult(Article feed, CommentInputBean commentInputBean, boolean success, String msg,
                                           String failReasonMsg, ErrorReason errorReason) {
        String itemId = feed != null ? feed.getId() : "";
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append("articleId : ").append(itemId);
        if (commentInputBean != null) {
            traceBuilder.append(" commentStyle : ").append(commentInputBean.style);
            traceBuilder.append(" commentQuickMsgId : ").append(commentInputBean.quickMsgId);
        }
        traceBuilder.append(" success : ").append(success);
        traceBuilder.append(" msg : ").append(msg);
        if (errorReason != null) {
            traceBuilder.append(" failReason : ").append(errorReason.getMessage());
            traceBuilder.append(" failedCode : ").append(errorReason.getErrorCode());
        }
        traceBuilder.append(" tipReason : ").append(failReasonMsg);
        LiveRoomCommentTracker.reportFireEyeLogs("CommentWallSendHelper", "traceAddComment " + traceBuilder.toString());
    }

    public static void clearLocationInfo(Article feedModel) {
        // Returns early for a null article or an empty id, so CommentLocateHelper is only called
        // with a non-empty article key.
        if (feedModel == null || !StringUtil.isNotEmpty(feedModel.getId())) {
            return;
        }
        CommentLocateHelper.clearLocationInfo(feedModel.getId());
    }

    /**
     * Stores the bean's type as a string under "comment_type" in the card's local ext map,
     * creating the map when it is absent; type 2 becomes "2". Does nothing when either argument is
     * null.
     */
    public static void composeSendContentArgs(AbstractCardData mFeedModel, CommentInputBean mCardInputBean) {
        if (mFeedModel == null || mCardInputBean == null) {
            return;
        }
        if (mFeedModel.getLocalExt() == null) {
            mFeedModel.setLocalExt(new HashMap<>());
        }
        mFeedModel.getLocalExt().put("comment_type", String.valueOf(mCardInputBean.type));
    }

    public static void dismissInputDialog() {
        if (CollectionUtil.isEmpty(inputDialogs)) {
            return;
        }
        // Each dialog is removed before it is dismissed. If dismissing triggers onDismiss, its
        // second remove finds nothing, and CopyOnWriteArrayList.remove then just returns false.
        for (InputDialogV2 inputDialog : inputDialogs) {
            if (inputDialog == null) {
                continue;
            }
            inputDialogs.remove(inputDialog);
            inputDialog.dismiss();
        }
    }

    /**
     * Returns the locally loaded emotion packs whose package ids appear in
     * liveCoreInfo.emotionResources, in that remote order. The result is empty when emotion
     * comments are not allowed or no local packs are loaded.
     */
    public static List<EmotionResource> getEmotionResources(LiveCoreInfo liveCoreInfo) {
        List<EmotionResource> validEmotionResources = new ArrayList<>();
        if (!LiveRoomUtils.allowEmotionComment(liveCoreInfo)) {
            return validEmotionResources;
        }
        Map<String, EmotionResource> localEmotionResourceMap = EmotionManager.getInstance().getEmojiResourceMap();
        if (CollectionUtil.isEmpty(localEmotionResourceMap)) {
            InputLogUtils.i("CommentWallSendHelper", "allowEmotionComment false because localEmotionResourceMap is empty");
            return validEmotionResources;
        }
        for (EmotionResource remoteTab : liveCoreInfo.emotionResources) {
            EmotionResource localEmotionResource = localEmotionResourceMap.get(remoteTab.packageId);
            // 排除资源不完整的
            if (localEmotionResource != null && localEmotionResource.emotions != null && !CollectionUtil.isEmpty(localEmotionResource.emotions.emotions)) {
                validEmotionResources.add(localEmotionResource);
            } else {
                InputLogUtils.i("CommentWallSendHelper", "localEmotionResource is empty " + remoteTab.packageId);
            }
        }
        return validEmotionResources;
    }

    /**
     * Returns a new list holding the live info's quick comments. It is empty when the info is
     * null, its list is empty or quick comments are not allowed, and that case logs whether the
     * info was null together with the allow flag.
     */
    public static List<QuickComment> getFixedQuickComments(LiveCoreInfo liveCoreInfo) {
        List<QuickComment> commentInputBeans = new ArrayList<>();
        if (liveCoreInfo == null || CollectionUtil.isEmpty(liveCoreInfo.quickComments) || !LiveRoomUtils.allowQuickComment(liveCoreInfo)) {
            LiveRoomCommentTracker.reportFireEyeLogs("CommentWallSendHelper", "getFixedQuickComments LiveCoreInfo : " + (liveCoreInfo == null) + " disAllowQuickComment is " + !LiveRoomUtils.allowQuickComment(liveCoreInfo));
            return commentInputBeans;
        }
        commentInputBeans.addAll(liveCoreInfo.quickComments);
        LiveRoomCommentTracker.reportFireEyeLogs("CommentWallSendHelper", "getFixedQuickComments commentInputBeans size : " + commentInputBeans.size());
        return commentInputBeans;
    }

    /**
     * Tracks the write-comment click, builds a dialog whose callbacks all capture articleModel and
     * liveCoreInfo, registers the dialog in the static list and shows it.
     */
    public static void showInputDialog(final Article articleModel, Context context, final LiveCoreInfo liveCoreInfo) {
        FeedsTracker.trackCardClickEvent(articleModel, "tool_bar", "write_cmt_btn");
        final InputDialogV2 dialog = new InputDialogV2(context);
        dialog.setInputContext(new InputCommentContext() {
            @Override
            public Map<String, Object> getStatExt() {
                Map<String, Object> data = new HashMap<>();
                data.put("article", articleModel);
                return data;
            }

            // Each call builds a fresh key with only the article id set. Drafts read, saved and
            // removed by the callbacks are therefore looked up by this article's id.
            private CommentDataKey commentDataKey() {
                CommentDataKey commentDataKey = new CommentDataKey();
                commentDataKey.setArticleId(articleModel.getId());
                return commentDataKey;
            }

            @Override
            public InputCommentConfig initConfig() {
                // Each hint is read from configuration by key, with the bundled string resource as
                // the fallback.
                String defaultHint = AguaUtils.getCommentHint("comment_send_place_holder", ResHelper.getString(R.string.st_feeds_comment_better_first));
                String defaultLocationHint = AguaUtils.getCommentHint("location_comment_send_place_holder", ResHelper.getString(R.string.st_location_comment_placeholder_text));
                boolean inputLocationEnable = LiveRoomUtils.allowLocationComment(liveCoreInfo);
                String articleId = commentDataKey().getArticleId();
                // Cached location info is fetched only when location comments are allowed;
                // otherwise the config gets null.
                return InputCommentConfig.builder()
                        .itemId(articleId)
                        .defaultHint(defaultHint)
                        .defaultLocationHint(defaultLocationHint)
                        .quickComments(getFixedQuickComments(liveCoreInfo))
                        .inputLocationEnable(inputLocationEnable)
                        .locationInfo(!inputLocationEnable ? null : CommentLocateHelper.fetchLocationInfoCache(articleId))
                        .emotionResources(getEmotionResources(liveCoreInfo))
                        .build();
            }

            @Override
            public CommentInputBean initContent() {
                CommentDataKey dataKey = commentDataKey();
                // Restores any draft saved for this article, so text left in an earlier dialog
                // reappears.
                return dataKey != null
                        ? Services.get(ICommentDataService.class)
                        .getCommentInputRecordDataService()
                        .getRecord(dataKey.getArticleId(), dataKey.getCommentId(), null)
                        : null;
            }

            @Override
            public void onDismiss(CommentInputBean model, boolean userClose) {
                // The cancel click is tracked only when the user closed the dialog. The content is
                // still saved as the article's draft on every dismiss, and the dialog leaves the
                // static list.
                if (userClose) {
                    FeedsTracker.trackCardClickEvent(articleModel, "page_bottom_toolbar_mdl", "comment_cancel_btn");
                }
                CommentDataKey dataKey = commentDataKey();
                if (dataKey != null) {
                    Services.get(ICommentDataService.class).getCommentInputRecordDataService().upsertRecord(dataKey.getArticleId(), dataKey.getCommentId(), null, model);
                }
                inputDialogs.remove(dialog);
            }

            @Override
            public void onLocationChanged(CommentInputBean model) {
                // Tracks the add-location click only when a location is now set; clearing a
                // location is not tracked.
                if (model.locationInfo != null) {
                    FeedsTracker.trackCardClickEvent(articleModel, "page_bottom_toolbar_mdl", "comment_add_location_btn");

                }
            }

            @Override
            public void onSwitchStyle(CommentInputBean model) {
                // Style 1 is tracked as the quick-comment entrance and style 2 as the meme
                // entrance; any other style sends no event.
                if (model.style == 1) {
                    FeedsTracker.trackCardClickEvent(articleModel, "page_bottom_toolbar_mdl", "comment_quick_entrance_btn");
                } else if (model.style == 2) {
                    FeedsTracker.trackCardClickEvent(articleModel, "page_bottom_toolbar_mdl", "comment_meme_entrance_btn");
                }
            }

            @Override
            public void sendMessage(final CommentInputBean inputBean) {
                // Tags the article with the comment type before tracking and sending, so the click
                // event and later stats can read "comment_type" from its local ext.
                composeSendContentArgs(articleModel, inputBean);
                FeedsTracker.trackCardClickEvent(articleModel, "page_bottom_toolbar_mdl", "comment_confirm_btn");
                final CommentDataKey dataKey = commentDataKey();
                LiveRoomTraceUtil.traceSendComment(articleModel.getId(), dataKey);
                if (dataKey != null) {
                    Services.get(ICommentDataService.class).addLiveComment(dataKey, inputBean, new ICommentObserver<String>() {
                        @Override
                        public void onError(int status, String message) {
                            // The two-argument error form delegates to the three-argument one with
                            // no ErrorReason, so both paths log and toast the same way.
                            onError(status, message, null);
                        }

                        @Override
                        public void onDataChange(String id) {
                            traceCommentResult(articleModel, inputBean, true, id, "", null);
                            LiveRoomTraceUtil.traceSendCommentSuccess(articleModel.getId(), id);
                            // On success the article's draft is removed first. For text-valid
                            // beans of type 1, 2 or 4, the bean is reset with resetCommentType and
                            // saved again as the draft, so its content is offered the next time
                            // the dialog opens.
                            Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(dataKey.getArticleId(), null, null);
                            if (inputBean.isTextValid() && (inputBean.type == 1 ||
                                    inputBean.type == 2 || inputBean.type == 4)) {
                                inputBean.resetCommentType();
                                Services.get(ICommentDataService.class).getCommentInputRecordDataService().upsertRecord(dataKey.getArticleId(), dataKey.getCommentId(), null, inputBean);
                            }
                            // Whether a success toast appears depends on the comment type and
                            // LiveRoomConfigMgr; when it is disabled for this type, the method
                            // ends without one.
                            if (LiveRoomConfigMgr.disableCommentSuccessToast(inputBean.type)) {
                                return;
                            }
                            ToastManager.getInstance().showToast(ResHelper.getString(R.string.broadcast_room_comment_send), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onError(int code, String s, ErrorReason errorReason) {
                            LiveRoomTraceUtil.traceSendCommentFail(articleModel.getId(), code, s);
                            traceCommentResult(articleModel, inputBean, false, s, resolveErrorMessage(errorReason, s), errorReason);
                            String toastMessage = resolveErrorMessage(errorReason, s);
                            // No toast is shown when RequestCallback flags the error's extra as a
                            // Baxia error or when the resolved message is empty; the failure is
                            // still traced and logged above.
                            if (!RequestCallback.isBaxiaError(errorReason == null ? null : errorReason.getExtra())) {
                                if (StringUtil.isNotEmpty(toastMessage)) {
                                    ToastManager.getInstance().showToast(toastMessage, Toast.LENGTH_SHORT);
                                }
                            }
                        }

                        // Precedence, lowest to highest: the fallback text, then the generic
                        // failure string when the network is connected, then a non-empty
                        // ErrorReason message. Example: when connected with an empty reason
                        // message, the generic string is shown; when offline with no reason, the
                        // fallback s is shown.
                        private String resolveErrorMessage(ErrorReason errorReason, String fallBack) {
                            String toast = fallBack;
                            if (NetworkUtil.isNetworkConnected()) {
                                toast = ResHelper.getString(R.string.st_add_comment_failure);
                            }
                            if (errorReason != null && StringUtil.isNotEmpty(errorReason.getMessage())) {
                                toast = errorReason.getMessage();
                            }
                            return toast;
                        }
                    });
                }
            }
        });
        // The dialog is added before show, so dismissInputDialog can reach it as soon as it is on
        // screen.
        inputDialogs.add(dialog);
        dialog.show();
    }
}
