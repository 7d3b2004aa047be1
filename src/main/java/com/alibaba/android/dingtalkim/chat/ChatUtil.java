/*
 * Static helpers for chat screens, grouped by concern. Link taps run http and https links through
 * an asynchronous URL check before `openUrl` routes them, while other links go straight to
 * `openUrl`. Likes and comments change a local "msg_comment_like" extra on the message first, then
 * call the space service, and restore the flag when the request fails; `likeGooded` reads the same
 * extra back. Other helpers decide whether a reaction card shows, read reaction counts, classify
 * conversations, send translation requests over RPC, and build file names, limits and a sender
 * thread. No instance state is kept; all shared state lives on the `Message` objects passed in.
 */
package com.alibaba.android.dingtalkim.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.AbsChatViewHolder;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.comment.CommentInfo;
import com.alibaba.android.dingtalkim.models.CommentParamModel;
import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.android.dingtalkim.models.idl.service.TranslateService;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.utils.ImUrlCheckManager;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天模块的utility工具类
 */
public class ChatUtil {
    /**
     * <pre>
     *     处理链接消息的点击
     *     【1】http/https链接先经过安全校验，校验通过后再打开，否则提示
     *     【2】其他链接直接打开
     * </pre>
     *
     * @param message       链接消息
     * @param context       当前页面
     * @param cardLongClick 是否上报点击埋点
     */

    public static void handleUrl(Message message, final Activity context,boolean cardLongClick) {
        // A null message, a non-link content or an empty URL each end the call quietly, with no
        // toast and no navigation.
        if (message == null) {
            return;
        }
        if (!(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return;
        }
        MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
        if (linkedContent == null) {
            return;
        }

        final String url = linkedContent.url();
        final String title = linkedContent.title();
        // Tracking runs before the empty-URL check, so a link card with no URL is still tracked
        // when this flag is set.
        if(cardLongClick){
            SeerSessionImpl.trackConvMsgClick(url, title, message);

        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only these two scheme prefixes wait on the asynchronous check, so opening happens later
        // inside the callback; any other string, such as an internal scheme, is opened at once.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ImUrlCheckManager.getInstance().checkUrl(context, url, message, new ImUrlCheckManager.OnImUrlCheckCallBack() {
                @Override
                public void onUrlCheck(boolean pass, String msg) {
                    // On a failed check the message text from the checker is shown as a toast and
                    // nothing is opened.
                    if(pass){

                        openUrl(context, url, title, message);
                    }else {

                        AndTools.showToast(msg);
                    }

                }
            });
        } else {
            //处理内部的url跳转
            openUrl(context, url, title, message);
        }

    }

    /**
     * Convenience overload that never records the click.
     */
    public static void handleUrl(Message message, final Activity context){
        handleUrl(message,context,false);
    }
    /**
     * Chooses one of three routes by URL prefix: share-space pages go to the navigator unchanged,
     * emotion pages are rewritten to a fixed emotion URL with the package id and title as extras,
     * and everything else goes to the main module with message extras.
     */
    private static void openUrl(Activity context, final String url, String title, Message message) {
        if (url.startsWith("https://qr.dingtalk.com/page/sharespace")) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(context)
                    .to(url, new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The rewriter returns the intent as it is, so the navigator opens the
                            // share-space URL without added extras.
                            return intent;
                        }
                    });
        } else if (url.startsWith("https://qr.dingtalk.com/page/emotion")) {
            //跳转到分享表情详情页面
            try {
                // Takes everything after the first '=', so "…/page/emotion?id=123" gives "123".
                // With no '=' the index is -1 and the whole URL is taken, which makes the parse
                // below throw.
                String idStr = url.substring(url.indexOf("=") + 1);
                // A non-numeric id throws here, and the empty catch below swallows it, so the tap
                // then does nothing.
                final long emotionId = Long.parseLong(idStr);
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/page/emotion", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("intent_key_emotion_package_name", title);
                                intent.putExtra("intent_key_emotion_package_id", emotionId);
                                return intent;
                            }
                        });
            } catch (Exception e) {
            }
        }else {
            //其他URL交给主模块内部导航
            Bundle extras = buildMessageBundle(message);
            // The bundle comes from `buildMessageBundle`, which is never null here because
            // `message` was already checked in `handleUrl`.
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(context, Uri.parse(url), extras);
        }
    }

    /**
     * Shared sender for likes and comments. A like needs no text, but a comment with empty text is
     * dropped. A missing comment model or object id also ends the call without invoking the
     * listener, so callers get no callback in those cases.
     */
    public static void sendComment(Message message, String text, Map<Long, String> atMap, boolean isLike, ApiEventListener<CommentIContentModel> apiEventListener){
        if(message == null || message.messageContent() == null || message.conversation() == null){
            return;
        }
        if(!isLike && TextUtils.isEmpty(text)){
            return;
        }
        CommentParamModel commentParamModel = CommentParamModel.getCommentParamModel(message);
        if(commentParamModel == null || TextUtils.isEmpty(commentParamModel.getObjectId())){
            return;
        }
            // The like and comment calls both take their object, type, container, message id and
            // extension from the same `CommentParamModel`. Only the comment call also gets a fixed
            // 0 value, the at-map and the text.
            if(isLike){
                SpaceInterface.getInterfaceImpl().createNewLikeWithMsgId(commentParamModel.getObjectId(),
                        commentParamModel.getObjectType(), commentParamModel.getContainerId(), commentParamModel.getMessageId(),
                        commentParamModel.getExtension(), apiEventListener);
            } else {
                SpaceInterface.getInterfaceImpl().createNewCommentWithMsgId(commentParamModel.getObjectId(), commentParamModel.getObjectType(), commentParamModel.getContainerId(),
                        0l, atMap, text, commentParamModel.getMessageId(),commentParamModel.getExtension(),  apiEventListener);
            }

    }

    /**
     * Updates the like flag at once, before the server replies, so the UI can show the like right
     * away. `onException` undoes it only in its general failure branch.
     */
    public static void sendLike(final Activity activity, final Message message, final AbsChatViewHolder.OnProcessingListener callback){
        if(message == null){
            return;
        }
        // Sets "msg_comment_like" to this message's id, which is the value `likeGooded` checks
        // for.
        updateCommentLiked(message, true, false);
        ApiEventListener<CommentIContentModel> eventListener = new ApiEventListener<CommentIContentModel>() {
            @Override
            public void onDataReceived(CommentIContentModel commentIContentModels) {
                if(callback != null){
                    callback.onFinish(String.valueOf(message.messageId()), true);
                }

            }

            @Override
            public void onException(String s, String s1) {
                TraceUtils.trace("im", "sendLike", StringUtils.getAppendString("sendLike fail s:", s, " s1:", s1));
                // Failure handling runs only while the activity is active. If the screen is gone,
                // the optimistic like stays and the callback is not told.
                if (AndTools.isActivityActive(activity)) {

                    // For a message the server reports as deleted, the flag is left as liked and
                    // the caller is told the like failed.
                    if (MessageUtils.isAlreadyDeleteMsg(s)) {
                        AndTools.showToast(s1);
                        if (callback != null) {
                            callback.onFinish(String.valueOf(message.messageId()), false);
                        }
                    } else if("14020011".equals(s)){
                        AndTools.showToast(activity.getString(R.string.dt_im_comment_liked));
                        if (callback != null) {
                            callback.onFinish(String.valueOf(message.messageId()), true);
                            callback.resetLike(String.valueOf(message.messageId()), true,false);
                        }
                    }else {
                        // Any other error undoes the optimistic like before showing the server's
                        // error toast.
                        updateCommentLiked(message, false, false);
                        AndTools.showErrorToast(s, s1);
                        if (callback != null) {
                            callback.onFinish(String.valueOf(message.messageId()), false);
                        }
                    }
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        // With an activity, the listener is wrapped by the event butler bound to that activity.
        // Without one, the raw listener is passed on.
        if(activity != null){
            eventListener = DoraemonTools.getEventButler().newCallback(eventListener, ApiEventListener.class, activity);
        }
        // Text and at-map are null because the like path of `sendComment` ignores them.
        sendComment(message, null,null, true, eventListener);

    }



    /**
     * Mirror of `sendLike`: the flag is cleared first, and the cancel request goes straight to
     * `cancelLike` with the object id and type instead of through `sendComment`.
     */
    public static void likeCancel(final Activity activity, final Message message,final AbsChatViewHolder.OnProcessingListener callback) {
        if (message == null) {
            return;
        }
        CommentParamModel commentParamModel = CommentParamModel.getCommentParamModel(message);
        // Checked before the optimistic update, so a message without comment parameters keeps its
        // flag untouched.
        if (commentParamModel == null) {
            return;
        }

        updateCommentLiked(message, false, false);
        ApiEventListener<CommentIContentModel> eventListener = new ApiEventListener<CommentIContentModel>() {
            @Override
            public void onDataReceived(CommentIContentModel commentIContentModel) {
                if(callback != null){
                    callback.onFinish(String.valueOf(message.messageId()),true);
                }
            }

            // Unlike `sendLike`, this handler does not check whether the activity is active, and
            // every failure code restores the liked flag.
            @Override
            public void onException(String s, String s1) {
                if (MessageUtils.isAlreadyDeleteMsg(s)) {
                    AndTools.showToast(s1);
                } else {
                    // The toast text comes from the application context, so it does not depend on
                    // the activity still being alive.
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.dt_comment_cancel_like_failed));
                }
                TraceUtils.trace("im", "likeCancel", "cancel like failed: " + s1);

                updateCommentLiked(message, true, false);

                if(callback != null){
                    callback.onFinish(String.valueOf(message.messageId()),false);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        if (activity != null) {
            eventListener = DoraemonTools.getEventButler().newCallback(eventListener, ApiEventListener.class, activity);
        }
        SpaceInterface.getInterfaceImpl().cancelLike(commentParamModel.getObjectId(), commentParamModel.getObjectType(), eventListener);
    }


    /**
     * Keeps one rule for the "msg_comment_like" local extra: it holds the message id as a string
     * when liked and "-1" when not. For example, message 42 stores "42" or "-1". `fromSvr` is
     * passed through to `updateLocalExtrasByKeys` unchanged.
     */
    public static void updateCommentLiked(Message message, boolean liked, boolean fromSvr) {
        if (message == null) {
            return;
        }
        Map<String, String> modifyDatas = new HashMap<>();
        modifyDatas.put("msg_comment_like", liked ? String.valueOf(message.messageId()) : "-1");
        message.updateLocalExtrasByKeys(modifyDatas, fromSvr);
    }

    /**
     * True only when the stored value equals this message's own id. "-1", a missing key or an id
     * from another message all read as not liked.
     */
    public static boolean likeGooded(Message message) {
        return message != null && message.localExtras() != null
                && message.localExtras().containsKey("msg_comment_like")
                && String.valueOf(message.messageId()).equals(message.localExtras().get("msg_comment_like"));
    }

    public static void navToCommentPage(Activity activity, Message message){
        final CommentParamModel commentParamModel = CommentParamModel.getCommentParamModel(message);
        if (commentParamModel == null) {
            return;
        }

        // Object types 0 and 1 open the space comment page, with the current like and comment
        // counts read from the message extension and put in the bundle.
        if (commentParamModel.getObjectType() == 0
                || commentParamModel.getObjectType() == 1) {


            Bundle bundle = new Bundle();
            bundle.putLong("intent_key_comment_like_count", getReactionCount(message, "reaction_like_count"));
            bundle.putLong("intent_key_comment_comment_count", getReactionCount(message, "reaction_comment_count"));
            SpaceInterface.getInterfaceImpl().navToCommentPage(activity, commentParamModel.getObjectId(),
                    commentParamModel.getContainerId(), commentParamModel.getObjectType(), commentParamModel.getMessageId(),
                    commentParamModel.getConversationId(), commentParamModel.getObjectName(), bundle);
        } else if (commentParamModel.getObjectType() == 3) {
            if (message.messageContent() != null && message.messageContent() instanceof MessageContent.MultiMessageContent) {
                MessageContent.MultiMessageContent multi = (MessageContent.MultiMessageContent) message.messageContent();
                if (multi != null && multi.contents().size() > 0) {
                    MessageContent firstMsgContent = multi.contents().get(0);
                    if (firstMsgContent != null && firstMsgContent instanceof MessageContent.CustomMessageContent) {
                        MessageContent.CustomMessageContent customContent = (MessageContent.CustomMessageContent) firstMsgContent;
                        if(!TextUtils.isEmpty(customContent.url())){
                            String url = customContent.url();
                            url = StringUtils.getAppendString(url, "&", "reaction_action", "=", "comment");

                            if (customContent.extension() != null && customContent.extension().containsKey("h_tl")) {
                                String hTl = customContent.extension().get("h_tl");
                            }


                       }




                    }
                }
            }
        }
    }

    /**
     * Reads a numeric reaction count from the message extension. A null message, a missing
     * extension, or an empty or missing value gives 0. A non-numeric value such as "abc" makes
     * `parseLong` throw, the trace is printed, and the count stays 0.
     */
    public static long getReactionCount(Message message, String attributesKey) {
        long count = 0;
        if (message != null && message.extension() != null) {
            String value = message.extension().get(attributesKey);
            if(TextUtils.isEmpty(value)){
                return 0;
            }
            try {
                count = ConvertVoUtil.convertLong(Long.parseLong(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns a `CommentInfo` only for an OA reply-comment message with a positive sender id and
     * non-empty default text. Its at-map then maps the sender id to that text, so for sender 7 and
     * text "Read" it holds {7: "Read"}. Every other case returns null.
     */
    public static CommentInfo getCommentReplyInfo(Message message, String defaultReadText) {
        CommentInfo commentInfo = null;
        if (message != null && MessageUtils.isOAReplyCommentMsg(message)) {
            if (message.senderId() > 0) {
                if (!TextUtils.isEmpty(defaultReadText)) {
                    commentInfo = new CommentInfo();
                    commentInfo.atMap = new HashMap<>();
                    commentInfo.atMap.put(message.senderId(), defaultReadText);
                }
            }
        }
        return commentInfo;
    }

    /**
     * Returns the "msg_reaction_card_link" switch from the "cs_gray_function" dictionary,
     * defaulting to true.
     */
    public static boolean isSupportSendEActionCard(long conversationId){
        return AguaEntry.getInstance().getDictValue("cs_gray_function", "msg_reaction_card_link", Boolean.TRUE);
    }

    public static boolean isSupportSendEActionCard(Conversation conversation){
        return isSupportSendEActionCard(ConversationUtils.getConversationOid(conversation));
    }

    /**
     * A link supports comments unless its query has "_dt_no_comment=1". Empty URLs return false,
     * and any value other than "1", or no such parameter, returns true. An exception while reading
     * the query is traced and treated as supported.
     */
    public static boolean isUrlSupportComment(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            String noComment = uri.getQueryParameter("_dt_no_comment");
            if (TextUtils.equals("1", noComment)) {
                return false;
            }
        } catch (Exception ex) {
            TraceUtils.trace("im", "ChatUtil", "[ChatUtil] isUrlSupportComment exception=" + ex.getMessage());
        }
        return true;
    }
    /**
     * Decides by content type whether a reaction card is shown. Types 1, 3 and 252 need a "dingId"
     * private extension and "reaction_card" = "1" there. Type 102 needs the link gray switch,
     * "reaction_card" = "1" in the extension, and a URL that supports comments. Types 300 and 301
     * need the extension flag and, when multi-content, a first item whose URL supports comments.
     * Types 500 and 501 depend only on the general gray switch. Every other type returns false.
     */
    public static boolean showSendEActionCard(Message message){
        if(message == null || message.conversation() == null || message.messageContent() == null){
            return false;
        }
        int type = message.messageContent().type();
        if(type == 1 || type == 3 || type == 252){
            // A missing "dingId" private extension rules out the card before the reaction flag is
            // read.
            if(message.privateExtension("dingId") == null){
                return false;
            }
            return "1".equals(message.privateExtension("reaction_card"));
        } else if(type == 102){
            boolean showCommentLinkCard = isReactionCardGrayEnabled(message.conversation(), 1);
            boolean reactionCard = false;
            if(message.extension() != null
                    && message.extension().containsKey("reaction_card")
                    && "1".equals(message.extension().get("reaction_card"))){
                reactionCard = true;
            }
            // The URL check runs only when both earlier conditions hold. It can turn a true flag
            // to false, but never the other way.
            if(showCommentLinkCard && reactionCard && message.messageContent() instanceof MessageContent.LinkedContent){
                MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
                reactionCard = isUrlSupportComment(linkedContent.url());
            }
            return showCommentLinkCard && reactionCard;

        } else if(type == 300 || type == 301){
            boolean reactionCard = message.extension() != null
                    && message.extension().containsKey("reaction_card")
                    && "1".equals(message.extension().get("reaction_card"));
            // Only the first item of a multi-content message is checked. With an empty list the
            // extension flag alone decides.
            if(reactionCard && message.messageContent() instanceof MessageContent.MultiMessageContent){
                MessageContent.MultiMessageContent multi = (MessageContent.MultiMessageContent) message.messageContent();
                if(multi.contents() != null && multi.contents().size() > 0){
                    MessageContent.CustomMessageContent firstContent = (MessageContent.CustomMessageContent) multi.contents().get(0);
                    if(firstContent != null){
                        reactionCard = isUrlSupportComment(firstContent.url());
                    }
                }
            }
            return reactionCard;
        } else if(type == 500 || type == 501){
            return isReactionCardGrayEnabled(message.conversation(), 0);
        }
        return false;
    }

    /**
     * Sends a click statistic only for content types 500 and 501. The current user id and the
     * conversation's org id go under "user_id" and "org_id", and `str` is the control name.
     */
    static public void statisticFileComment(Message message,String str){
        if(message == null || message.messageContent() == null || !(message.messageContent().type() == 500 ||
                                                                    message.messageContent().type() == 501)){//不统计非文件类型的卡片点击
            return;
        }
        Map<String, String> arg = new HashMap<>();
        String userId = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        long conversRawId = ConversationUtils.getConversationOid(message.conversation());
        arg.put("user_id", userId);
        arg.put("org_id", String.valueOf(conversRawId));
        DoraemonTools.getStatistics().ctrlClicked(str, arg);
    }

    /**
     * Type 0 reads the "msg_reaction_card" switch and type 1 reads "msg_reaction_card_link", both
     * defaulting to true. Any other type returns false without reading the dictionary.
     */
    private static boolean isReactionCardGrayEnabled(Conversation conversation, int reactionCardType){
        if(reactionCardType == 0){
            return AguaEntry.getInstance().getDictValue("cs_gray_function", "msg_reaction_card", Boolean.TRUE);
        } else if(reactionCardType == 1){
            return AguaEntry.getInstance().getDictValue("cs_gray_function", "msg_reaction_card_link", Boolean.TRUE);
        }
        return false;
    }

    public static boolean isSingleChat(Conversation conversation) {
        return conversation != null && conversation.type() == 1;
    }

    /**
     * 判断是否是自己给自己发消息的单聊
     * @param conversation 会话
     * @return 是否是self to self单聊
     */
    public static boolean isMeToMeChat(Conversation conversation){
        if (conversation == null) {
            return false;
        }
        // The id is read before the single-chat check, so for single chats it is split by ':'
        // below.
        String conversationId = conversation.conversationId();

        if (isSingleChat(conversation)) {
            // A self chat has exactly two equal, non-empty parts: "123:123" gives true, while
            // "123:456" or an id without ':' gives false.
            String[] userIds = conversationId.split(":");
            if (userIds != null && userIds.length == 2 &&
                    !TextUtils.isEmpty(userIds[0]) && userIds[0].equals(userIds[1])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGroupChat(Conversation conversation) {
        return conversation != null && conversation.type() == 2;
    }

    public static boolean isBurnChat(Conversation conversation) {
        return conversation != null && conversation.tag() == 4L;
    }

    public static boolean isPublicChat(Conversation conversation) {
        return conversation != null && conversation.tag() == 5L;
    }

    public static boolean isRobot(UserProfileObject user) {
        return user != null && user.userType == 5;
    }

    public static boolean hasTranslateText(String content) {
        // True when the content holds this separator anywhere, so translated text is told apart by
        // the marker and not by any flag.
        return !TextUtils.isEmpty(content) && content.indexOf("$-$+$+$-$") != -1;
    }
    public static final String CHAT_TRANSLATE_ACTION_AUTO = "send_tranx";
    public static final String CHAT_TRANSLATE_ACTION_SINGLE = "single_sentence";

    public static final String CHAT_TRANSLATE_SCENE_AUTO = "chat_auto";
    public static final String CHAT_TRANSLATE_SCENE_MANUAL = "chat_manual";

    /**
     * 翻译
     *
     * @param query    翻译文本
     * @param from     源语言
     * @param to       目标语言
     * @param callback 回调
     */
    public static void translate(String sourceLangCode, long src, String query, String from, String to, final ApiEventListener<TranslateResult> callback) {

        // A null callback or empty query returns with no request sent and no callback, so callers
        // cannot tell these cases from a pending request.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        /**
         * 最终都还是调用了RPC的请求
         * 请求接口参数使用了TranslateRequest
         * 回来的结果定义TranslateResult
         * 总体调用的方式还是回调
         */
        ApiEventListener<TranslateResult> eventListener = new ApiEventListener<TranslateResult>() {
            // Wrapper that traces and logs failures with the source and target language, then
            // forwards both outcomes to the caller's callback unchanged.
            @Override
            public void onDataReceived(TranslateResult translateResult) {
                if (callback != null) {
                    callback.onDataReceived(translateResult);
                }
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("translate fail src:", from, " target:", to, " code:", code, " reason:", reason));
                Log.e("translate",StringUtils.getAppendString("translate fail src:", from, " target:", to, " code:", code, " reason:", reason));
                if (callback != null) {
                    callback.onException(code, reason);
                }

            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        TranslateService service = ServiceFactory.get(TranslateService.class);
        TranslateRequest request = new TranslateRequest();
        Map<String, String> attributes = new HashMap<>();
        // The message id goes in as text under "messageId", `sourceLangCode` is stored under
        // "sessionId", and the action is always the auto value, whatever the caller passes.
        attributes.put("messageId", String.valueOf(src));
        attributes.put("sessionId", sourceLangCode);
        attributes.put("action", CHAT_TRANSLATE_ACTION_AUTO);
        request.attributes = attributes;
        // Uses the current user's main org id, or 0 when the contact interface or main org is
        // missing, so `orgId` is never null; for example, no main org gives "0".
        request.orgId = String.valueOf(ContactInterface.getInterfaceImpl() == null || ContactInterface.getInterfaceImpl().getCurrentUserMainOrg() == null ? 0 : ContactInterface.getInterfaceImpl().getCurrentUserMainOrg().orgId);

        request.from = from;
        request.to = to;
        request.query = query;
        // The scene is fixed to the auto value, so the manual scene constant is not used by this
        // method.
        request.scene = CHAT_TRANSLATE_SCENE_AUTO;
        // The empty anonymous subclass creates a concrete handler that wraps the wrapper listener,
        // and the service reports results through it.
        RPCRequestHandler<TranslateResult> handler = new RPCRequestHandler<TranslateResult>(eventListener) {
        };
        service.translate(request, handler);
    }

    /**
     * Reads the long-text limit with a default of 5000. A delivered value of 0 or below, such as
     * -1, falls back to 5000, while a positive value such as 3000 is used as it is. The value read
     * is traced before that check.
     */
    public static int getLongTextLimit(){
        int limitNum = AguaEntry.getInstance().getDictValue("st_im_sender", "im_long_text_limit", 5000);
        TraceUtils.trace("im_impl", "long_text_limit", StringUtil.merge("下发转文档字符数限制limitNum = " , String.valueOf(limitNum)));
        if(limitNum <= 0){
            limitNum = 5000;
        }
        return limitNum;
    }

    /**
     * Builds the extras passed with internal URL navigation: sender id, message id as a string,
     * conversation id, and a false "comment_view_show". A null message gives a null bundle.
     */
    private static Bundle buildMessageBundle(Message message) {
        if (message != null) {
            Bundle extras = new Bundle();
            Conversation conversation = message.conversation();
            extras.putLong("ding_sender_id", message.senderId());
            extras.putString("message_id", Long.toString(message.messageId()));
            if (conversation != null) {
                extras.putString("conversation_id", conversation.conversationId());

                // The org id is added only for conversations with tag 2, so other conversations
                // carry no "org_id" key at all.
                if (conversation.tag() == 2L) {
                    extras.putLong("org_id", ConversationUtils.getConversationOid(message.conversation()));
                }
            }
            extras.putBoolean("comment_view_show", false);
            return extras;
        }
        return null;
    }

    /**
     * 获取个人Title的Tag URL
     *
     * @param userObject 用户的Profile对象
     * @return 该用户当前的Tag URL
     */
    public static String getUserTitleTagUrl(UserProfileObject userObject) {
        // Walks the user-tag priority list in order and returns the icon URL of the first
        // non-expired title config whose "type-level" key exists in the tag mapping. For example,
        // type "a" at level 2 looks up "a-2". A null user, empty priority list or mapping, or no
        // match gives null.
        if (userObject == null) {
            return null;
        }
        String tagUrl = null;
        List<String> tagPriorities = UserEngine.getInstance().getUserTagPriority();
        Map<String, UserEngine.UserTag> tagsMap = UserEngine.getInstance().getUserTagMapping();
        if (userObject.extensionMap != null && tagPriorities != null && !tagPriorities.isEmpty()
                && tagsMap != null && !tagsMap.isEmpty()) {
            Map<String, UserProfileObject.UserTitleConfig> configMap = userObject.getUserTitleConfig();
            if (configMap != null) {
                for (String type : tagPriorities) {
                    UserProfileObject.UserTitleConfig config = configMap.get(type);
                    if (config != null && !config.isExpired()) {
                        UserEngine.UserTag tag = tagsMap.get(StringUtils.getAppendString(type, "-", config.level));
                        if (tag != null) {
                            try {
                                tagUrl = MediaIdManager.transferToHttpUrl(tag.iconMediaId);
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                            }
                            // The loop stops at the first matching tag even when the media-id
                            // conversion throws, so a lower-priority tag is never tried and the
                            // result stays null.
                            break;
                        }
                    }
                }
            }
        }
        return tagUrl;
    }


    public static boolean needZxRedPacketBadge(){
        return false;
    }

    public static boolean needUpdateLastMsg(){
        return true;
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(){
        // Configures the thread in the "ChatMsgSender" group with a group concurrency of 1 and
        // immediate priority, so tasks in that group run one at a time.
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("ChatMsgSender");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }
    /**
     * 生成规范的视频文件名："日期_sight_视频大小"
     *
     * @param file 视频文件
     * @return 文件名，文件不存在时为当前时间戳
     */
    public static String genFinalSightVideoName(File file) {
        // An existing file gives "yyyyMMdd_sight_<bytes>" using today's date, so a 2048-byte file
        // ends in "_sight_2048". A null or missing file gives the current time in milliseconds as
        // text.
        if (file != null && file.exists()) {
            return String.format("%s_sight_%s", new SimpleDateFormat("yyyyMMdd").format(new Date()), file.length());
        } else {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
