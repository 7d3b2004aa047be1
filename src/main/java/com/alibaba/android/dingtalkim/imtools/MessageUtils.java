/*
 * Answers yes-or-no questions about chat messages for menus and display code, and pulls derived
 * values out of them. Most checks read the message's content type code, its sending status, its
 * conversation and its extension maps, and return false or null on null input instead of throwing.
 * Several methods build on each other: canFavorite and canSaveToSpace exclude images that
 * isEmotionMessage accepts, canRead relies on isReadOnlySpaceFile and isCurrentOrgEmployee, and
 * the robot MarkdownEx helpers all start from canForward. The remaining helpers reshape data: they
 * merge request parameters, filter lists by conversation id, gather text from a view tree, build
 * markdown for mini-app cards, format push times and upload a local file to space before sending
 * it as a message.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.SessionTextItemHolder;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static helpers; the only static field is the dispatch hook below, and every
 * method, including those of the anonymous upload callback, first asks AndroidInstantRuntime
 * whether that hook handles the method's string key and, if so, returns the hook's result without
 * running its own body.
 */
public class MessageUtils {
    /**
     * Shared dispatch hook checked at the top of every method; while it reports no support for a
     * key, the method's own body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Compared in getDingCardContent with the ding type taken from the message extension or the
     * card, to pick the localized audio text over the card's own text.
     */
    public static final String DING_CONTENT_TYPE_AUDIO = "2";
    /**
     * Together with EMOTION_SUFFIX, wraps a resource string in packTipString, so a resource text
     * "Sticker" becomes "[Sticker]".
     */
    public static final String EMOTION_PREFIX = "[";
    public static final String EMOTION_SUFFIX = "]";


    /**
     * Merges download authorization parameters into an image's request parameter map so that later
     * image requests carry them.
     */
    public static void appendImageDownloadAuthInfo(ChatMsgImageCalculator.ImageProperty imageProperty, Map<String, String> params){
        if(AndroidInstantRuntime.support($ipChange, "72373")){
            $ipChange.ipc$dispatch("72373", new Object[]{imageProperty, params});
            return;
        }

        // A null image property is ignored, and so is a null params map when the property already
        // has a map.
        if(imageProperty != null){
            if(imageProperty.mRequestParams == null){
                // With no map yet, the caller's map object itself is stored rather than copied, so
                // later changes to params are visible through the image property.
                imageProperty.mRequestParams = params;
            }else if(params != null){
                // putAll lets entries from params overwrite existing entries with the same key.
                imageProperty.mRequestParams.putAll(params);
            }
        }
    }

    /**
     * Link sharing is offered only for messages whose status is SENT and whose content type is 500
     * or 501; any other type, status or a null content gives false.
     */
    public static boolean canBuildLinkShare(Message message){

        if(AndroidInstantRuntime.support($ipChange,"72380")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72380",new Object[]{message});
        }
        if (message != null && message.messageContent() != null && message.status() == Message.MessageStatus.SENT) {
            int msgType = message.messageContent().type();
            return 500 == msgType || 501 == msgType;
        }
        return false;
    }

    /**
     * A message can be favorited when it has content and a conversation, its type passes the list
     * below, it is not an emotion image, and its status is not SENDING, OFFLINE or DELETED.
     */
    public static boolean canFavorite(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72385")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72385",new Object[]{message});
        }
        // Checked before conversation() is called, because that call would fail on a null message.
        if(message == null){
            return false;
        }
        Conversation conversation = message.conversation();
        if(message != null && message.messageContent() != null && conversation != null){
            int msgType = message.messageContent().type();
            // Type 502 skips the exclusion list and the emotion check entirely, but it still goes
            // through the status check below; for example a SENT type 1 message gives true, while
            // a type 600 message gives false whatever its status.
            boolean canForward = 502 == msgType
                    || (-1 != msgType
                    && 600 != msgType
                    && 1200 != msgType
                    && 1201 != msgType
                    && 10000 != msgType
                    && 10001 != msgType
                    && 10002 != msgType
                    && 1600 != msgType
                    && 1500 != msgType
                    && 1101 != msgType
                    && 1300 != msgType
                    && 1400 != msgType
                    && 503 != msgType
                    && 504 != msgType
                    && 2400 != msgType
                    && !MessageUtils.isEmotionMessage(message));

            // Status values are compared by typeValue, so these three statuses block favoriting
            // even when the type is allowed.
            return canForward && message.status().typeValue() != Message.MessageStatus.SENDING.typeValue()
                    && message.status().typeValue() != Message.MessageStatus.OFFLINE.typeValue()
                    && message.status().typeValue() != Message.MessageStatus.DELETED.typeValue();
        }
        return false;
    }

    /**
     * Forwarding needs a non-system creator, a type outside the list below, a status other than
     * SENDING, OFFLINE or DELETED, and for type 1201 a forwardable markdown extension;
     * checkCanConvertMarkdownEx2Link and convertMarkdownEx2Link also rely on this result.
     */
    public static boolean canForward(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72388")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72388",new Object[]{message});
        }
        if(message != null && message.messageContent() != null){
            int msgType = message.messageContent().type();
            // status() is dereferenced here, so messages reaching this point are expected to carry
            // a status.
            return message.creatorType() != Message.CreatorType.SYSTEM
                    && 3 != msgType
                    && 600 != msgType
                    && 252 != msgType
                    && 1600 != msgType
                    && 1300 != msgType
                    && 400 != msgType
                    && 301 != msgType
                    && 1101 != msgType
                    && 10001 != msgType
                    && 10002 != msgType
                    && 1400 != msgType
                    && 2400 != msgType
                    && message.status().typeValue() != Message.MessageStatus.SENDING.typeValue()
                    && message.status().typeValue() != Message.MessageStatus.OFFLINE.typeValue()
                    && message.status().typeValue() != Message.MessageStatus.DELETED.typeValue()
                    && (1201 != msgType || isRobotMarkdownExForwardable(message));
        }
        return false;
    }

    /**
     * Converts the RobotMarkdownEx extension map into a MarkdownExtendDo through
     * DoUtils.StringMap2Do and lets that object's checkForwardable decide.
     */
    private static boolean isRobotMarkdownExForwardable(final Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72434")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72434",new Object[]{message});
        }
        // Content of another class, a type other than 1201, or an extension map that does not
        // convert, all give false.
        if (message != null && message.messageContent() != null && message.messageContent() instanceof MessageContent.RobotMarkdownExContent) {
            int msgType = message.messageContent().type();
            if (1201 != msgType) {
                return false;
            }
            MarkdownExtendDo markdownExtendDo = DoUtils.StringMap2Do(((MessageContent.RobotMarkdownExContent) message.messageContent()).extension(), MarkdownExtendDo.class);
            if (markdownExtendDo != null) {
                return markdownExtendDo.checkForwardable();
            }
        }
        return false;
    }

    /**
     * Tells whether cid equals the uid of one of the current user's organization employee records,
     * as read from the user profile extension.
     */
    private static boolean isCurrentOrgEmployee(Long cid) {

        if(AndroidInstantRuntime.support($ipChange,"72488")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72488",new Object[]{cid});
        }
        // Null or non-positive ids never match, so canRead treats a conversation without a usable
        // owner id as not belonging to the user's organization.
        if (cid == null) {
            return false;
        }
        if (cid <= 0) {
            return false;
        }
        UserProfileExtensionObject mypUserProfileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (mypUserProfileExtension != null && mypUserProfileExtension.orgEmployees != null && mypUserProfileExtension.orgEmployees.size() != 0) {
            // The scan stops at the first null entry and answers false, so entries after a null
            // are never compared.
            for (OrgEmployeeObject onyeEmp : mypUserProfileExtension.orgEmployees) {
                if(onyeEmp == null){
                    return false;
                }else{
                    // cid is unboxed for this comparison, so ids are compared by numeric value
                    // rather than by object identity.
                    if(onyeEmp.uid == cid){
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A voice translation can be requested for SENT messages of type 3 or 252 that have a
     * translation extension whose status is either not translated or translation error;
     * canHideVoiceTranslate gives the opposite answer under the same preconditions.
     */
    public static boolean canVoiceTranslate(Message message, VoiceTranslateManager.VoiceTranslateMessageExt voiceExtension) {

        if(AndroidInstantRuntime.support($ipChange,"72417")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72417",new Object[]{message,voiceExtension});
        }

        // Any failed precondition, such as a null extension or a status other than SENT, gives
        // false here and in canHideVoiceTranslate alike, so both can be false together.
        if(message != null && message.messageContent() != null && (message.messageContent().type() == 3 || message.messageContent().type() == 252) && message.status() == Message.MessageStatus.SENT && voiceExtension != null){
            return voiceExtension.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_NO_TRANSLATE || voiceExtension.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_TRANSLATE_ERROR;
        }
        return false;
    }

    /**
     * Hiding is offered when the extension's status is anything other than not translated or
     * translation error, which covers every status in which a translation has been started or
     * shown.
     */
    public static boolean canHideVoiceTranslate(Message message, VoiceTranslateManager.VoiceTranslateMessageExt voiceExtension) {

        if(AndroidInstantRuntime.support($ipChange,"72391")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72391",new Object[]{message,voiceExtension});
        }

        if(message != null && message.messageContent() != null && (message.messageContent().type() == 3 || message.messageContent().type() == 252) && message.status() == Message.MessageStatus.SENT && voiceExtension != null){
            return voiceExtension.status != VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_NO_TRANSLATE && voiceExtension.status != VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_TRANSLATE_ERROR;
        }
        return false;
    }

    /**
     * A null message or a message without a conversation counts as readable; otherwise the
     * two-argument form decides.
     */
    public static boolean canRead(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72398")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72398",new Object[]{message});
        }
        if (null == message) {
            return true;
        }

        Conversation conversation = message.conversation();
        if (null == conversation) {
            return true;
        }
        return canRead(conversation, message);
    }

    /**
     * Reading is blocked only when the message is a read-only space file and the conversation
     * owner is not one of the current user's organization employees; for example a read-only type
     * 500 file in a conversation owned by uid 42 is readable only if one employee record has uid
     * 42.
     */
    public static boolean canRead(Conversation conversation, Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72401")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72401",new Object[]{conversation,message});
        }
        return !(isReadOnlySpaceFile(message) && !isCurrentOrgEmployee(conversation.getOwnerId()));
    }

    /**
     * Recall is decided purely by content type through the whitelist below; sender, status and
     * message age are not checked here.
     */
    public static boolean canRecall(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72404")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72404",new Object[]{message});
        }
        if (message == null) {
            return false;
        }
        boolean canRecall = false;
        Conversation conversation = message.conversation();
        // A null content or conversation leaves canRecall at false.
        if (message != null && message.messageContent() != null && conversation != null) {
            int msgType = message.messageContent().type();
            //允许撤回的消息类型
            canRecall = 1 == msgType
                    || 3 == msgType
                    || 252 == msgType
                    || 2 == msgType
                    || 251 == msgType
                    || 4 == msgType
                    || 102 == msgType
                    || 103 == msgType
                    || 253 == msgType
                    || 202 == msgType
                    || 254 == msgType
                    || 1200 == msgType
                    || 1201 == msgType
                    || 10000 == msgType
                    || 1600 == msgType
                    || 600 == msgType
                    || 500 == msgType
                    || 501 == msgType
                    || 503 == msgType
                    || 504 == msgType
                    || 700 == msgType
                    || 301 == msgType
                    || 300 == msgType
                    || 104 == msgType
                    || 1400 == msgType
                    || 1500 == msgType
                    || 2400 == msgType;
        }
        return canRecall;
    }

    /**
     * A recall status or a shield status other than 0 means the message was recalled or shielded.
     */
    public static boolean hasRecallOrShield(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72485")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72485",new Object[]{message});
        }
        if (message == null) {
            return false;
        }
        return message.recallStatus() != 0 || message.shieldStatus() != 0;
    }

    /**
     * 消息是否可以保存到空间底下
     */
    public static boolean canSaveToSpace(Message message) {

        // Saving to space needs a SENT message of one of the listed types, and image types that
        // qualify as emotions are excluded first.
        if(AndroidInstantRuntime.support($ipChange,"72408")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72408",new Object[]{message});
        }
        if (message != null && message.messageContent() != null && message.status() == Message.MessageStatus.SENT) {
            // Checked before the type list, because types 2 and 251 are in the list and would
            // otherwise let emotion images through.
            if (isEmotionMessage(message)) {
                return false;
            }
            int msgType = message.messageContent().type();
            return 4 == msgType || 2 == msgType
                    || 251 == msgType
                    || 103 == msgType
                    || 253 == msgType
                    || 202 == msgType
                    || 254 == msgType
                    || 500 == msgType
                    || 501 == msgType
                    || 503 == msgType;
        }
        return false;
    }

    /**
     * Shielding is allowed only when the current user, taken from the contact interface, is the
     * owner of the message's conversation.
     */
    public static boolean canShield(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72412")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72412",new Object[]{message});
        }
        if (message == null || message.messageContent() == null) {
            return false;
        }
        // Without a current profile the ownership comparison below cannot be made, so the method
        // answers false.
        UserProfileObject mypDo = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (mypDo == null) {
            return false;
        }
        if (message.conversation() == null) {
            return false;
        }
        return mypDo.uid == message.conversation().getOwnerId();
    }

    /**
     * The body returns false unconditionally, so ding is offered only when the dispatch hook
     * handles this key.
     */
    public static boolean canMessageDing(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72393")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72393",new Object[]{message});
        }
        return false;
    }

    /**
     * The body returns false unconditionally; only the dispatch hook can give a different answer.
     */
    public static boolean canMessageEdit(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72394")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72394",new Object[]{message});
        }
        return false;
    }

    /**
     * The body returns false unconditionally; only the dispatch hook can give a different answer.
     */
    public static boolean canOnlineEdit(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72395")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72395",new Object[]{message});
        }
        return false;
    }


    /**
     * 获取当前消息的翻译
     */
    public static String getTranslation(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72478")){
            return (java.lang.String)$ipChange.ipc$dispatch("72478",new Object[]{message});
        }
        if (message == null) {
            return null;
        }
        // The translation lives in the message's local extras; a stored "translate" text is
        // returned only while "translate_status" is "1", otherwise null.
        Map<String, String> localExtensionMap = message.localExtras();
        String translation = null;
        if (localExtensionMap != null && !localExtensionMap.isEmpty()) {
            boolean hasTrans = "1".equals(localExtensionMap.get("translate_status"));
            if(hasTrans) {
                translation = localExtensionMap.get("translate");
            }
        }
        return translation;
    }

    /**
     * 获取消息自动翻译的信息
     */
    public static String getAutoTranslation(Message message, boolean autoTransFlag) {

        // Returns the server-supplied original text of an automatically translated message, or
        // null when it should not be shown.
        if(AndroidInstantRuntime.support($ipChange,"72444")){
            return (java.lang.String)$ipChange.ipc$dispatch("72444",new Object[]{message,autoTransFlag});
        }
        if (message == null) {
            return null;
        }
        //autoTransFlag 为真时 对方的消息 不返回自动翻译的内容
        if (message.senderId() != UserEngine.getInstance().getCurrentUid() && autoTransFlag) {
            return null;
        }
        //是否已经翻译过
        String translation = MessageUtils.getTranslation(message);
        if(!TextUtils.isEmpty(translation)) {
            return null;
        }
        String transProvider = message.extension("msg_trans_provider");
        String transOriginal = message.extension("msg_trans_original");
        // Both the provider and the original text must be non-empty; for example a provider with
        // an empty original gives null.
        if (!TextUtils.isEmpty(transProvider) && !TextUtils.isEmpty(transOriginal)) {
            return transOriginal;
        }

        return null;
    }

    /**
     * 判断消息有翻译
     */
    public static boolean hasTranslation(Message message) {

        // Unlike getTranslation, which may return an empty string, this also requires the stored
        // translation to be non-empty.
        if(AndroidInstantRuntime.support($ipChange,"72487")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72487",new Object[]{message});
        }
        if(message == null){
            return false;
        }
        Map<String, String> localExtensionMap = message.localExtras();
        boolean hasTrans = false;
        if (localExtensionMap != null && !localExtensionMap.isEmpty()) {
            String translation = localExtensionMap.get("translate");
            hasTrans = "1".equals(localExtensionMap.get("translate_status")) && !TextUtils.isEmpty(translation);
        }
        return hasTrans;
    }

    /**
     * 消息@所有人
     */
    public static boolean isAtAll(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72495")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72495",new Object[]{message});
        }
        if (message == null) {
            return false;
        }
        // The check only looks for the key 10 among the message's at-targets; the names mapped to
        // the keys play no part.
        Map<Long, String> map = message.atOpenIds();
        return map != null && map.containsKey(10L);
    }

    /**
     * A message counts as silent either because its message type is SILENT or because the current
     * user sent it with the extension "senderSilent" set to "1"; each route logs the message id
     * once through TraceUtil.infoOnce.
     */
    public static boolean isSilentMessage(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72524")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72524",new Object[]{message});
        }
        if (message == null) return false;
        if (message.messageType() == Message.MessageType.SILENT) {
            StringBuilder builder = new StringBuilder();
            builder.append("[Cache] silent status msg id:");
            builder.append(message.messageId());
            TraceUtil.infoOnce("[TAG] MsgCache", builder.toString());
            return true;
        }
        // The senderSilent flag is honored only on the current user's own messages; the same flag
        // on someone else's message is ignored.
        if (message.senderId() ==
                DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            if ("1".equals(message.extension("senderSilent"))) {
                StringBuilder builder = new StringBuilder();
                builder.append("[Cache] silent msg id:");
                builder.append(message.messageId());
                TraceUtil.infoOnce("[TAG] MsgCache", builder.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * For content types 202 and 254, resolves the media URL through AuthUrlUtil and reports
     * whether FileUtil treats it as a local path; other types give false.
     */
    public static boolean isCommonVideoLocalUrl(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72498")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72498",new Object[]{message});
        }
        if (message == null || message.messageContent() == null) {
            return false;
        }
        MessageContent messageContent = message.messageContent();
        if (messageContent.type() == 202 || messageContent.type() == 254) {
            // The cast assumes that content of types 202 and 254 is always MediaContent.
            String url = AuthUrlUtil.getRealMediaAuthUrl((MessageContent.MediaContent) messageContent, message);
            return FileUtil.isLocalUrl(url);
        }

        return false;
    }

    /**
     * True only for file types 500, 501 or 502 in a conversation whose extension maps
     * "doc_readonly" to "1"; canRead uses this to restrict reading.
     */
    public static boolean isReadOnlySpaceFile(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72516")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72516",new Object[]{message});
        }
        if (message == null || message.conversation() == null || message.messageContent() == null) {
            return false;
        }
        int messageType = message.messageContent().type();
        return ((500 == messageType
                || 501 == messageType
                        || 502 == messageType) &&
                message.conversation().extension() != null
                && TextUtils.equals(message.conversation().extension().get("doc_readonly"), "1"));
    }

    /**
     * Same as isSpaceFileMessage but also accepts type 503.
     */
    public static boolean isSpaceMessageExcludeSpaceLink(Message message){

        if(AndroidInstantRuntime.support($ipChange,"72535")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72535",new Object[]{message});
        }
        if (message == null || message.messageContent() == null ) {
            return false;
        }
        int messageType = message.messageContent().type();
        return 500 == messageType
                || 501 == messageType
                || 502 == messageType
                || 503 == messageType;
    }

    /**
     * Accepts types 500, 501 and 502 only.
     */
    public static boolean isSpaceFileMessage(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72528")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72528",new Object[]{message});
        }
        if (message == null || message.messageContent() == null) {
            return false;
        }
        int messageType = message.messageContent().type();
        return 500 == messageType || 501 == messageType || 502 == messageType;
    }

    /**
     * 判断是否有链接属性 以及是否屏蔽链接属性
     */
    public static boolean isHiddenLinkTip(Message message) {

        // Only linked content with an extension map qualifies; the tip is hidden when
        // "hide_link_card_tip" is present and equals "1", and a missing key or any other value
        // gives false.
        if(AndroidInstantRuntime.support($ipChange,"72509")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72509",new Object[]{message});
        }
        if (message != null && message.messageContent() instanceof MessageContent.LinkedContent && message.extension() != null) {
            if (message.extension().containsKey("hide_link_card_tip")) {
                return "1".equals(message.extension().get("hide_link_card_tip"));
            }
        }
        return false;
    }

    /**
     * True when the URL's query sets "dd_disable_msg_menu" to exactly "1".
     */
    public static boolean hasDisableMenuQueryParamEnabled(String url) {

        if(AndroidInstantRuntime.support($ipChange,"72480")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72480",new Object[]{url});
        }
        return MessageUtils.hasQueryParam(url, "dd_disable_msg_menu", "1");
    }

    /**
     * Parses the URL's query with UrlQuerySanitizer and compares the named parameter with the
     * expected value; empty inputs give false.
     */
    public static boolean hasQueryParam(String url, String paramName, String value) {

        if(AndroidInstantRuntime.support($ipChange,"72483")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72483",new Object[]{url,paramName,value});
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramName) || TextUtils.isEmpty(value)) {
            return false;
        }
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
        String valueParam = urlQuerySanitizer.getValue(paramName);
        // The comparison is exact and case-sensitive, so for example "dd_disable_msg_menu=01" does
        // not match "1".
        return !TextUtils.isEmpty(valueParam) && valueParam.equals(value);
    }

    /**
     * Requires both type 1500 and the ForwardCombineContent class, so content of either kind alone
     * does not qualify.
     */
    public static boolean isForwardCombineMessage(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72507")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72507",new Object[]{message});
        }
        if(null == message){
            return false;
        }
        MessageContent messageContent = message.messageContent();
        return messageContent != null && messageContent.type() == 1500
                && messageContent instanceof MessageContent.ForwardCombineContent;
    }

    /**
     * Decides whether an image message of type 2 or 251 is an emotion, using the photo object
     * stored in the message's extra properties; canFavorite, canSaveToSpace and
     * recordFavoriteEmotionAction depend on this.
     */
    public static boolean isEmotionMessage(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72503")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72503",new Object[]{message});
        }
        if(message != null && message.messageContent() != null && message.messageContent() instanceof MessageContent.ImageContent){
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent)message.messageContent();
            if(imageContent.type() == 2 || imageContent.type() == 251){
                PhotoObject photoObject = MessageExtraPropertiesUtils.getPhotoObject(message);
                //不超过1MB的图片: 带表情id 或尺寸不超过500x500 视为表情
                if(photoObject != null && photoObject.picSize <= 1048576L){
                    HashMap<String,String> params = photoObject.extension;
                    if(params !=null && params.get("e_id") != null){
                        return true;
                    }
                    if(!TextUtils.isEmpty(photoObject.url)){
                        try {
                            // The media id is rebuilt from the URL; for example 400x300 counts as
                            // an emotion, while 800x400 does not because the width exceeds 500.
                            MediaId authId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(photoObject.url));
                            if(authId != null){
                                return authId.getWidth() <= 500 && authId.getHeight() <= 500;
                            }
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String packTipString(@StringRes int resourceId){

        if(AndroidInstantRuntime.support($ipChange,"72538")){
            return (java.lang.String)$ipChange.ipc$dispatch("72538",new Object[]{resourceId});
        }
        // Looks up the resource text through the application context and surrounds it with the
        // emotion brackets.
        return StringUtils.getAppendString(EMOTION_PREFIX,DingtalkBase.getInstance().getApplication().getString(resourceId), EMOTION_SUFFIX);
    }

    public static boolean isMiniAppDo(MessageContent messageContent){

        if(AndroidInstantRuntime.support($ipChange,"72512")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72512",new Object[]{messageContent});
        }
        // True only for types 10000, 10001 and 10002; messageContent must not be null, because
        // type() is called on it directly.
        if(messageContent.type() != 10000 && messageContent.type() != 10001 && messageContent.type() != 10002){
            return false;
        }

        return true;
    }

    /**
     * Returns a new list that keeps, in their original order, only the messages belonging to
     * conversation cid; the input list is left unchanged.
     */
    public static List<Message> getConversationMsgList(List<Message> list,String cid){
        if(AndroidInstantRuntime.support($ipChange,"72450")){
            return (List<Message>) $ipChange.ipc$dispatch("72450",new Object[]{list,cid});
        }
        // Empty input gives null rather than an empty list, so callers must handle null.
        if(list == null || list.isEmpty() || TextUtils.isEmpty(cid)){
            return null;
        }
        // The copy is filtered in place by the iterator, which avoids modifying the caller's list
        // and any concurrent-modification error from removing while looping.
        List<Message> newList = new ArrayList<>(list);
        Iterator<Message> iterator = newList.iterator();
        while(iterator.hasNext() ){
            Message msg = iterator.next();
            if(msg == null || msg.conversation() == null || !cid.equals(msg.conversation().conversationId())){
                iterator.remove();
            }
        }
        return newList;
    }

    /**
     * Returns the emotion package name stored under "p_name" in the image extension, except for
     * the praise emotion, whose name comes from a localized string.
     */
    public static String getEmotionImageName(MessageContent messageContent) {

        if(AndroidInstantRuntime.support($ipChange,"72456")){
            return (java.lang.String)$ipChange.ipc$dispatch("72456",new Object[]{messageContent});
        }
        if(messageContent == null || !(messageContent instanceof MessageContent.ImageContent)){
            return null;
        }
        MessageContent.ImageContent imageContent = (MessageContent.ImageContent)messageContent;
        Map<String,String> params = imageContent.getExtension();
        if(params == null){
            return null;
        }
        String string = params.get("p_name");
        // A "p_id" that converts to -10 marks the praise emotion, and that case overrides any
        // "p_name"; other ids return "p_name", which may be null.
        boolean isPraise = ConvertVoUtil.toInteger(params.get("p_id")) == -10;
        if(isPraise){
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_chat_last_msg_praise);
        }
        return  string;
    }

    /**
     * For image types 2 and 251, chooses the emotion tip when the extension carries an emotion id
     * and the plain image tip otherwise; other types give null.
     */
    public static String getNormalImageContentTips(MessageContent messageContent){

        if(AndroidInstantRuntime.support($ipChange,"72461")){
            return (java.lang.String)$ipChange.ipc$dispatch("72461",new Object[]{messageContent});
        }
        if(messageContent == null){
            return null;
        }
        if(messageContent.type() == 2 || messageContent.type() == 251){
            return isEmotionImageContent(messageContent)? SessionTextItemHolder.EMOTION_TIP : SessionTextItemHolder.IMAGE_TIP;
        }
        return null;
    }

    /**
     * Collects the visible text of a rendered markdown message by walking the view found under
     * ll_markdown_parent.
     */
    public static final String parseRobotMarkdownDisplayContent(View view){
        if(AndroidInstantRuntime.support($ipChange,"72547")){
            return (java.lang.String)$ipChange.ipc$dispatch("72547",new Object[]{view});
        }
        if(view == null) return null;
        View llMarkdownParent = view.findViewById(R.id.ll_markdown_parent);
        DDStringBuilder s = DDStringBuilderProxy.getDDStringBuilder();
        // When the container is missing or is not a ViewGroup, nothing is appended and the empty
        // builder's text is returned.
        if (null != llMarkdownParent && llMarkdownParent instanceof ViewGroup) {
            appendViewTexts((ViewGroup) llMarkdownParent, s);
        }
        return s.toString();
    }

    /**
     * Walks the view tree depth-first in child order, appending the text of each non-empty
     * TextView to the builder.
     */
    private static void appendViewTexts(ViewGroup viewGroup, DDStringBuilder s) {

        if(AndroidInstantRuntime.support($ipChange,"72420")){
            $ipChange.ipc$dispatch("72420",new Object[]{viewGroup,s});
            return;
        }
        if (null == viewGroup || null == s || viewGroup.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                // Nested groups are searched recursively, so text views at any depth are collected
                // in on-screen child order.
                appendViewTexts((ViewGroup) viewGroup.getChildAt(i), s);
            } else if (viewGroup.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) viewGroup.getChildAt(i);
                if (TextUtils.isEmpty(textView.getText())) {
                    continue;
                }
                // Newlines go only between texts, so for three text views holding "A", "" and "B"
                // the result is "A\nB" with no leading or trailing newline.
                if (s.length() > 0) {
                    s.append("\n");
                }
                s.append(textView.getText().toString());
            }
        }
    }



    /**
     * Looks only for an "e_id" key in the image extension; unlike isEmotionMessage it applies no
     * size check and no media id check.
     */
    public static boolean isEmotionImageContent(MessageContent messageContent){

        if(AndroidInstantRuntime.support($ipChange,"72500")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72500",new Object[]{messageContent});
        }
        if(messageContent != null && messageContent instanceof MessageContent.ImageContent){
            Map<String,String> params = ((MessageContent.ImageContent)messageContent).getExtension();
            return params != null && params.containsKey("e_id");
        }
        return false;
    }


    /**
     * Reports a favorite-emotion click to statistics for messages that pass isEmotionMessage,
     * using the ids stored in the image extension.
     */
    public static void recordFavoriteEmotionAction(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72549")){
            $ipChange.ipc$dispatch("72549",new Object[]{message});
            return;
        }
        // This guard also rejects a null message, so the calls that follow on message are reached
        // only for a real emotion image.
        if(!MessageUtils.isEmotionMessage(message)) return;
        MessageContent messageContent = message.messageContent();
        if(!(messageContent instanceof MessageContent.ImageContent)) return;
        Map<String, String> extension = ((MessageContent.ImageContent)messageContent).getExtension();
        if(extension == null) return;
        String emotionId = extension.get("e_id");
        String pid = extension.get("p_id");

        String topicId = extension.get("p_t_id");
        String dynamicEmotionId = extension.get("3rd_emotion_id");
        // Keys missing from the extension are still sent, with null values.
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put("emotion_id", emotionId);
        logParams.put("p_id", pid);
        logParams.put("topic_id",topicId);
        logParams.put("dynamic_emotion_id",dynamicEmotionId);
        DoraemonTools.getStatistics().ctrlClicked("dt_im_gif_favorite_emotion", logParams);
    }


    /**
     * Never returns null: a null message or an empty display string both give "".
     */
    @NonNull
    public static String getMarkdownTitleWithAt(Message message,String title){

        if(AndroidInstantRuntime.support($ipChange,"72458")){
            return (java.lang.String)$ipChange.ipc$dispatch("72458",new Object[]{message,title});
        }
        if(message == null) return "";
        String markdownTitleWithAt = StringUtils.getAtDisplayString(title, message.atOpenIds());
        return !TextUtils.isEmpty(markdownTitleWithAt) ? markdownTitleWithAt : "";
    }

    public static String getOriginalAtString(Message message, String text) {

        if(AndroidInstantRuntime.support($ipChange,"72468")){
            return (java.lang.String)$ipChange.ipc$dispatch("72468",new Object[]{message,text});
        }
        if (message == null) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        MessageContent messageContent = message.messageContent();
        if (messageContent == null || messageContent.type() != 1200) {
            return text;
        }
        if (!MarkdownReplyUtils.hasOriginalInfo(message)) {
            return text;
        }
        Map<Long, String> atOpenIds = message.atOpenIds();
        if (atOpenIds == null || atOpenIds.isEmpty()) {
            return text;
        }
        // Names shared by more than one uid cannot be mapped back safely, so only names that occur
        // once are kept.
        HashMap<Long, String> atOpenIdsCopy = new HashMap<>(atOpenIds);
        //只保留显示名唯一的@对象
        HashMap<String, Long> nameToUid = new HashMap<>(atOpenIds.size());
        HashSet<String> duplicatedNames = new HashSet<>(atOpenIds.size());
        // A name seen twice is moved into duplicatedNames and dropped from nameToUid, and any
        // later occurrence stays excluded; for example targets {1:"x", 2:"x", 3:"y"} leave only
        // "y" mapped to 3.
        for (Long uid : atOpenIdsCopy.keySet()) {
            String name = atOpenIdsCopy.get(uid);
            if (!nameToUid.containsKey(name) && !duplicatedNames.contains(name)) {
                nameToUid.put(name, uid);
                continue;
            }
            duplicatedNames.add(name);
            nameToUid.remove(name);
        }
        if (nameToUid.isEmpty()) {
            return text;
        }
        try {
            String result = text;
            for (String name : nameToUid.keySet()) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                Long uid = nameToUid.get(name);
                if (uid == null) {
                    continue;
                }
                long uidValue = ConvertVoUtil.convertLong(uid);
                // Only an exact "@" + name + space is replaced, so with "y" mapped to 3, "@y
                // hello" becomes "@3 hello" while "@yz" is left alone.
                result = result.replace("@" + name + " ", "@" + String.valueOf(uidValue) + " ");
            }
            return result;
        } catch (Throwable e) {
            e.toString();
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            }
            TraceUtils.trace("im", null,
                    StringUtils.getAppendString("MarkdownReplyUtils[getOriginalAtString] exception", e.toString()));
            return text;
        }
    }

    /**
     * Uploads a local file to space for the conversation and, when the upload yields a SpaceDo,
     * sends it as a custom message of type 500; a loading dialog covers the whole upload.
     */
    public static void sendFileMessage(final DingtalkBaseActivity activity, final Conversation conversation, String localFilePath) {

        if(AndroidInstantRuntime.support($ipChange,"72551")){
            $ipChange.ipc$dispatch("72551",new Object[]{activity,conversation,localFilePath});
            return;
        }
        if (activity == null || conversation == null || TextUtils.isEmpty(localFilePath)) {
            return;
        }
        // The dialog is shown before the upload starts and is dismissed by both callbacks below.
        activity.showLoadingDialog();
        SpaceInterface.getInterfaceImpl()
                .uploadFile2Space(
                        activity, conversation, localFilePath,
                        DoraemonTools.getEventButler().newCallback(new ApiEventListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(Object newData) {

                                if(AndroidInstantRuntime.support($ipChange,"72353")){
                                    $ipChange.ipc$dispatch("72353",new Object[]{this,newData});
                                    return;
                                }
                                try {
                                    // Any other result is not sent, but the finally block still
                                    // closes the dialog.
                                    if (newData != null && newData instanceof SpaceDo) {
                                        IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();
                                        messageObject.messageType = 500;
                                        messageObject.messageData = newData;
                                        IMInterface.getInterfaceImpl().sendCustomMessage(conversation, messageObject, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs even when sending throws, so the dialog never stays
                                    // open after a successful upload callback.
                                    activity.dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onProgress(Object newData, int progress) {

                                // The body of onProgress does nothing, so upload progress is not
                                // shown.
                                if(AndroidInstantRuntime.support($ipChange,"72361")){
                                    $ipChange.ipc$dispatch("72361",new Object[]{this,newData,progress});
                                    return;
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason) {

                                if(AndroidInstantRuntime.support($ipChange,"72359")){
                                    $ipChange.ipc$dispatch("72359",new Object[]{this,errorCode,reason});
                                    return;
                                }
                                try {
                                    activity.dismissLoadingDialog();
                                    // Without an error code only the reason is shown; otherwise
                                    // both are passed to the error toast.
                                    if (TextUtils.isEmpty(errorCode)) {
                                        AndTools.showToast(reason);
                                    } else {
                                        AndTools.showErrorToast(errorCode, reason);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, ApiEventListener.class, activity));
    }

    /**
     * Picks the text shown for a ding card: a "dingMsgType" extension on the message overrides the
     * card's type, type "2" gives a localized audio label, and any other type gives the card
     * content unless a "dingContent" extension overrides it.
     */
    public static String getDingCardContent(Message message, MessageContent.DingCardContent mc) {

        if(AndroidInstantRuntime.support($ipChange,"72453")){
            return (java.lang.String)$ipChange.ipc$dispatch("72453",new Object[]{message,mc});
        }
        String content = "";
        // A null message or null card gives the empty string, never null.
        if (null != message && null != mc) {
            String realMsgType = mc.msgType();
            if (!TextUtils.isEmpty(message.extension("dingMsgType"))) {
                realMsgType = message.extension("dingMsgType");
            }

            if (TextUtils.equals(DING_CONTENT_TYPE_AUDIO, realMsgType)) {
                //音频
                content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_chat_ding_content_audio);
            } else {
                //文本，图文
                content = mc.content();
                if (!TextUtils.isEmpty(message.extension("dingContent"))) {
                    content = message.extension("dingContent");
                }
            }
        }

        return content;
    }


    /**
     * Returns the creator of a message's space file: the SpaceDo's creatorId when it converts to a
     * positive value, otherwise the sender id; without a SpaceDo the answer is 0.
     */
    public static long getSpaceFileCreatorId(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72474")){
            return (java.lang.Long)$ipChange.ipc$dispatch("72474",new Object[]{message});
        }
        SpaceDo spaceDo = getSpaceDo(message);
        if(spaceDo == null){
            return 0;
        }
        long creatorId = ConvertVoUtil.toLong(spaceDo.creatorId);
        // For example a creatorId that converts to 0 or less falls back to the message's sender
        // id.
        if(creatorId <= 0 && message != null){
            creatorId = message.senderId();
        }
        return creatorId;
    }

    /**
     * Returns the message's third-party object when it is a SpaceDo, after tracing whether any
     * object was found.
     */
    public static SpaceDo getSpaceDo(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72470")){
            return (com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo)$ipChange.ipc$dispatch("72470",new Object[]{message});
        }
        Object mObject = DingtalkMessageUtils.getThirdPartyDo(message);
        TraceUtils.trace("im","MessageUtils","spaceDo is empty=" + (mObject == null));
        if(mObject instanceof SpaceDo) {
            return (SpaceDo) mObject;
        }
        return null;
    }

    /**
     * The upload progress is shown only while the display type is ToSpace or ToSpaceVideo.
     */
    public static boolean showSpaceMessageUploadProgress(Message message){

        if(AndroidInstantRuntime.support($ipChange,"72554")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72554",new Object[]{message});
        }
        MsgDisplayType type = DingtalkMessageUtils.getDisplayType(message);
        return type == MsgDisplayType.ToSpace || type == MsgDisplayType.ToSpaceVideo;
    }

    /**
     * A space file counts as uploaded only when it has a non-empty spaceId and a fileId that
     * converts to a positive number.
     */
    public static boolean isSpaceFileUploaded(SpaceDo spaceDo) {

        if(AndroidInstantRuntime.support($ipChange,"72531")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72531",new Object[]{spaceDo});
        }
        if(spaceDo == null){
            return false;
        }
        if(TextUtils.isEmpty(spaceDo.spaceId)){
            return false;
        }
        long fileId = ConvertVoUtil.toLong(spaceDo.fileId);
        if(fileId <= 0){
            return false;
        }
        return true;
    }

    /**
     * Reads the auth media parameters from the first element of a multi-message content, but only
     * when the content's type equals the requested type and that first element is custom content;
     * any mismatch gives null.
     */
    public static Map<String, AuthMediaParam> parseCustomAuthMediaParam(Message message, int type) {

        if(AndroidInstantRuntime.support($ipChange,"72542")){
            return (java.util.Map<java.lang.String,com.alibaba.wukong.idl.im.models.AuthMediaParam>)$ipChange.ipc$dispatch("72542",new Object[]{message,type});
        }
        if(message == null) {
            return null;
        }
        MessageContent messageContent = message.messageContent();
        if(messageContent instanceof MessageContent.MultiMessageContent) {
            if(messageContent.type() == type) {
                MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent)messageContent;
                if(multiMessageContent.contents() != null && multiMessageContent.contents().size() > 0) {
                    MessageContent content = multiMessageContent.contents().get(0);
                    if(content instanceof MessageContent.CustomMessageContent) {
                        MessageContent.CustomMessageContent gottenCustomContent = (MessageContent.CustomMessageContent)content;
                        return gottenCustomContent.authMediaParamMap();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the message's third-party object as a MiniAppDo only when the content is
     * multi-message content of a mini-app type; otherwise null.
     */
    public static MiniAppDo parseMiniAppDo(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72545")){
            return (com.alibaba.android.dingtalkim.base.model.MiniAppDo)$ipChange.ipc$dispatch("72545",new Object[]{message});
        }
        if(message == null){
            return null;
        }
        MiniAppDo mMiniAppDo = null;
        Object mObject = DingtalkMessageUtils.getThirdPartyDo(message);
        MessageContent messageContent = message.messageContent();
        if(messageContent instanceof MessageContent.MultiMessageContent && MessageUtils.isMiniAppDo(messageContent) && mObject instanceof MiniAppDo){
            mMiniAppDo = (MiniAppDo) mObject;
        }
        return mMiniAppDo;
    }


    /**
     * Builds markdown for a mini-app card from its separate fields, but only when markdown is
     * empty; existing markdown is never rebuilt.
     */
    public static void checkFillMiniAppDo(MiniAppDo miniAppDo) {

        if(AndroidInstantRuntime.support($ipChange,"72429")){
            $ipChange.ipc$dispatch("72429",new Object[]{miniAppDo});
            return;
        }
        if(miniAppDo == null){
            return;
        }
        if (!TextUtils.isEmpty(miniAppDo.markdown)) {
            return;
        }
        // The markdown is built as up to three lines: an icon-and-name line, a level-four heading
        // with the content, and a full image.
        DDStringBuilder mStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // The header line is written when the icon or the title is non-empty; the title only
        // decides whether the line is written, and its text is not appended.
        if(!TextUtils.isEmpty(miniAppDo.miniAppIcon) || !TextUtils.isEmpty(miniAppDo.miniAppTitle) ){
            if (!TextUtils.isEmpty(miniAppDo.miniAppIcon)) {
                DtImageFormat imageFormat = new DtImageFormat();
                imageFormat.setType(DtImageFormat.TYPE_INLINE_IMG);
                // The inline-image format is serialized to JSON and URL-encoded into the alt text
                // of the icon image, so the markdown renderer can read the display type back.
                String jsonImgFormat = FastJsonProxy.toJSONString(imageFormat);
                // This fixed pre-encoded alt text is used when URL encoding throws.
                String encodeImgFormat = "![%7b%22type%22%3a%221%22%7d]";
                try {
                    String tmpEncode = URLEncoder.encode(jsonImgFormat, "utf-8");
                    encodeImgFormat = StringUtils.getAppendString("![",tmpEncode, "]");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mStringBuilder.append(encodeImgFormat).append("(").append(miniAppDo.miniAppIcon).append(") ");
            }
            if (!TextUtils.isEmpty(miniAppDo.miniAppName)) {
                // The name is wrapped in a font tag with a fixed colour.
                mStringBuilder.append("<font color=#687078>").append(miniAppDo.miniAppName).append("</font>");
            }
            mStringBuilder.append("\n");
        }

        if (!TextUtils.isEmpty(miniAppDo.miniAppContent)) {
            mStringBuilder.append("#### ").append(miniAppDo.miniAppContent).append("\n");
        }

        if (!TextUtils.isEmpty(miniAppDo.miniAppImg)) {
            mStringBuilder.append("![]").append("(").append(miniAppDo.miniAppImg).append(")").append("\n");
        }
        // The result is stored back on the object, so this method changes its argument.
        miniAppDo.markdown = mStringBuilder.toString();
    }

    /**
     * Reads the organization id from the "oid" extension, then from "orgId", and otherwise from
     * the message's conversation; a null message gives 0.
     */
    public static long getOrgIdFromMessage(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72465")){
            return (java.lang.Long)$ipChange.ipc$dispatch("72465",new Object[]{message});
        }
        if(message == null) {
            return 0;
        }
        if (message.extension() != null) {
            String tmpOrgId = message.extension("oid");
            // "orgId" is read only when "oid" is absent; an "oid" that is present but not numeric
            // skips "orgId" and falls through to the conversation value.
            if (tmpOrgId == null) {
                tmpOrgId = message.extension("orgId");
            }
            if (tmpOrgId != null) {
                try {
                    return Long.parseLong(tmpOrgId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ConversationUtils.getConversationOid(message.conversation());
    }

    public static boolean isOAReplyCommentMsg(Message message){

        if(AndroidInstantRuntime.support($ipChange,"72514")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72514",new Object[]{message});
        }
        // True exactly when getOAReplyCommentContentExtension finds a complete extension.
        return getOAReplyCommentContentExtension(message) != null;
    }

    /**
     * Returns the MarkdownExtendDo of a type 1400 message when its title, report extension and
     * report id are all non-empty; any missing piece gives null.
     */
    public static MarkdownExtendDo getOAReplyCommentContentExtension(Message message){

        if(AndroidInstantRuntime.support($ipChange,"72463")){
            return (com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo)$ipChange.ipc$dispatch("72463",new Object[]{message});
        }
        if(message == null || message.messageContent() == null){
            return null;
        }

        int msgType = message.messageContent().type();
        if(1400 != msgType){
            return null;
        }
        Object mObject = DingtalkMessageUtils.getThirdPartyDo(message);
        if(mObject instanceof MarkdownExtendDo) {
            MarkdownExtendDo contentExtension = (MarkdownExtendDo) mObject;
            if(TextUtils.isEmpty(contentExtension.oaContentTitle) || TextUtils.isEmpty(contentExtension.oaReportExtension) || TextUtils.isEmpty(contentExtension.oaReportId) ){
                return null;
            }
            return contentExtension;
        }
        return null;
    }

    /**
     * Plain data filled by convertMarkdownEx2Link and consumed by
     * convert2ForwardMsgFromMarkdownExMsg to build a linked message.
     */
    public static class LinkInfo {
        public String mTitle;
        public String mText;
        public String mLinkUrl;
        public String mPicUrl;
    }

    public static boolean isRobotMarkdownExMsg(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72519")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72519",new Object[]{message});
        }
        // Requires both the RobotMarkdownExContent class and type 1201.
        return message != null
                && message.messageContent() != null
                && message.messageContent() instanceof MessageContent.RobotMarkdownExContent
                && 1201 == message.messageContent().type();
    }

    public static boolean checkIsRobotMarkdownExMsgAndHideAvatar(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72432")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72432",new Object[]{message});
        }
        if (isRobotMarkdownExMsg(message)) {
            // The avatar is hidden only when hideAvatar is exactly "1".
            return "1".equals(((MessageContent.RobotMarkdownExContent) message.messageContent()).hideAvatar());
        }
        return false;
    }

    public static boolean checkCanConvertMarkdownEx2Link(Message message) {

        if(AndroidInstantRuntime.support($ipChange,"72423")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72423",new Object[]{message});
        }
        // Mirrors the conditions that convertMarkdownEx2Link checks before it builds a LinkInfo,
        // so the two must change together.
        return canForward(message)
                && message.messageContent() != null
                && message.messageContent() instanceof MessageContent.RobotMarkdownExContent
                && 1201 == message.messageContent().type()
                && !TextUtils.isEmpty(((MessageContent.RobotMarkdownExContent) message.messageContent()).singleBtTitle())
                && !TextUtils.isEmpty(((MessageContent.RobotMarkdownExContent) message.messageContent()).singleBtUrl())
                && !TextUtils.isEmpty(((MessageContent.RobotMarkdownExContent) message.messageContent()).title());
    }

    /**
     * 将机器人MarkdownEx消息 转换成HTTP链接类型的消息
     */
    public static LinkInfo convertMarkdownEx2Link(Message message) {
        if(AndroidInstantRuntime.support($ipChange,"72439")){
            return (com.alibaba.android.dingtalkim.imtools.MessageUtils.LinkInfo)$ipChange.ipc$dispatch("72439",new Object[]{message});
        }
        // Only forwardable type 1201 robot markdown content with a non-empty button title, button
        // URL and title converts; otherwise null.
        if(canForward(message)
                && message != null
                && message.messageContent() != null
                && message.messageContent() instanceof MessageContent.RobotMarkdownExContent
                && 1201 == message.messageContent().type()){
            MessageContent.RobotMarkdownExContent content = (MessageContent.RobotMarkdownExContent)message.messageContent();
            if (!TextUtils.isEmpty(content.singleBtTitle())
                    && !TextUtils.isEmpty(content.singleBtUrl())
                    && !TextUtils.isEmpty(content.title())) {
                LinkInfo linkInfo = new LinkInfo();
                linkInfo.mLinkUrl = content.singleBtUrl();
                linkInfo.mTitle = content.title();
                // The picture is the first link found in the markdown text, converted from a media
                // id into an HTTP URL; if that conversion throws, the unconverted link is kept.
                linkInfo.mPicUrl = MdUtils.get1stLinkUrl(content.text());
                if (!TextUtils.isEmpty(linkInfo.mPicUrl)) {
                    try {
                        linkInfo.mPicUrl = MediaIdManager.transferToHttpUrl(linkInfo.mPicUrl);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The text is always empty, so the linked message shows only the title, URL and
                // picture.
                linkInfo.mText = "";
                return linkInfo;
            }
        }
        return null;
    }

    /**
     * Parse the MarkdownEx message to a LinkedMessage.
     *
     * @param message the MarkdownEx message
     * @return a LinkedMessage in wukong-sdk struct, return the original message if it cannot be converted
     */
    public static Message convert2ForwardMsgFromMarkdownExMsg(Message message) {
        if(AndroidInstantRuntime.support($ipChange,"72436")){
            return (com.alibaba.wukong.im.Message)$ipChange.ipc$dispatch("72436",new Object[]{message});
        }
        // Builds the linked message through the MessageBuilder service with null as the last
        // argument; when no LinkInfo can be made, the original message object is returned
        // unchanged.
        LinkInfo linkInfo = convertMarkdownEx2Link(message);
        return null != linkInfo  ? IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(linkInfo.mLinkUrl, linkInfo.mTitle, linkInfo.mText, linkInfo.mPicUrl, null) : message;
    }


    /**
     * 格式化机器人通知推送时间
     */
    public static String formatRobotPushTime(int sendTimeH, int sendTimeM) {
        if(AndroidInstantRuntime.support($ipChange,"72441")){
            return (java.lang.String)$ipChange.ipc$dispatch("72441",new Object[]{sendTimeH,sendTimeM});
        }
        // Hours 0 to 11 use the morning string and 12 to 23 the afternoon string; any other hour
        // returns null.
        String amPmStr ;
        if (sendTimeH >= 0 && sendTimeH <= 11) {
            amPmStr = DingtalkBase.getInstance().getApplication().getString(R.string.calendar_morning);
        } else if (sendTimeH >= 12 && sendTimeH <= 23) {
            amPmStr = DingtalkBase.getInstance().getApplication().getString(R.string.calendar_afternoon);
        } else {
            return null;
        }
        // Hours and minutes below 10 get a leading zero, so (9, 5) becomes "09:05", which is
        // placed with the morning string into the localized format; minutes are not range-checked.
        String curH = sendTimeH >= 10 ? String.valueOf(sendTimeH) :  StringUtils.getAppendString("0", String.valueOf(sendTimeH));
        String curM = sendTimeM >= 10 ? String.valueOf(sendTimeM) : StringUtils.getAppendString("0",String.valueOf(sendTimeM));
        String sendTimeS = String.format(DingtalkBase.getInstance().getApplication().getString(R.string.date_format_am_pm_hh_mm), amPmStr,  StringUtils.getAppendString(curH, ":", curM));
        return sendTimeS;

    }

    public static boolean isAlreadyDeleteMsg(String dingId) {
        if(AndroidInstantRuntime.support($ipChange,"72491")){
            return (java.lang.Boolean)$ipChange.ipc$dispatch("72491",new Object[]{dingId});
        }
        // True only for these two exact id strings; null or any other value gives false.
        return "407998".equals(dingId) || "407999".equals(dingId);
    }

    /**
     * Scans from the end of the list and returns the last message in list order that belongs to
     * conversation cid, or null when none does.
     */
    public static Message getNewestCidMessage(List<Message> messages,String cid) {
        if(AndroidInstantRuntime.support($ipChange,"72459")){
            return (com.alibaba.wukong.im.Message)$ipChange.ipc$dispatch("72459",new Object[]{messages,cid});
        }
        // Empty input or an empty cid gives null without scanning.
        if (messages == null || messages.isEmpty() || TextUtils.isEmpty(cid)) {
            return null;
        }
        int length = messages.size() - 1;
        for (int i = length; i >= 0; i--) {
            Message message = messages.get(i);
            if (message != null && message.conversation() != null
                    && cid.equals(message.conversation().conversationId())) {
                return message;
            }
        }
        return null;
    }
}
