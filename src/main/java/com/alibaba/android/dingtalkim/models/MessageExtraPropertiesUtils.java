/*
 * Turns IM messages into display data: a text summary for OA messages (content types 300 and 301),
 * a PhotoObject for the image viewer, and a link message rebuilt from an OA message.
 * getOAMessageTextContent reads its data through getDoFromMessage. getDoFromMessage maps the
 * extension map of the first custom content inside a multi-content message to an OADo or a
 * SpaceDo. getPhotoObject fills a PhotoObject from the message, the cached sender profile, the
 * current user id and the conversation, and getEncryptImagePhotoObject and
 * fillPhotoObjectWithConversation feed into the same object. No state is shared; every method is
 * static.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAFormDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MediaIdUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class MessageExtraPropertiesUtils {
    private static transient IpChange $ipChange;

    /**
     * template must take two string arguments: the header title and the author, or an empty
     * string. For example, template "[%s %s]" with header "H", author "A" and body "B" gives "[H
     * A]B". The result is "" for a null message, any non-OA type, or content that cannot be
     * mapped.
     */
    public static String getOAMessageTextContent(String template, Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77223")) {
            return (String) change.ipc$dispatch("77223", new Object[]{template, message});
        }
        String mTextContent = "";
        if (!(message == null || message.messageContent() == null)) {
            MessageContent mContent = message.messageContent();
            if (mContent.type() == 301 || mContent.type() == 300) {
                OADo oado = (OADo) getDoFromMessage(message);
                if (oado == null) {
                    return mTextContent;
                }
                // When there is no body title, only the formatted header is returned and the
                // author is ignored.
                if (TextUtils.isEmpty(oado.bodyTitle)) {
                    return String.format(template, oado.headerTitle, "");
                }
                if (!TextUtils.isEmpty(oado.headerTitle)) {
                    mTextContent = !TextUtils.isEmpty(oado.author) ? String.format(template, oado.headerTitle, oado.author) + oado.bodyTitle : String.format(template, oado.headerTitle, "") + oado.bodyTitle;
                } else {
                    mTextContent = oado.bodyTitle;
                }
            }
        }
        return mTextContent;
    }

    /**
     * Returns null for any type other than 300/301 or 500–502. Any exception, such as a failed
     * cast or an empty contents list, is caught and printed, and the result is also null.
     */
    private static Object getDoFromMessage(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77220")) {
            return change.ipc$dispatch("77220", new Object[]{message});
        }
        Object tpDo = null;
        try {
            MessageContent mMessageContent = message.messageContent();
            if (mMessageContent.type() == 301 || mMessageContent.type() == 300) {
                MessageContent.CustomMessageContent retContent = (MessageContent.CustomMessageContent) ((MessageContent.MultiMessageContent) message.messageContent()).contents().get(0);
                // The receiverAction and senderAction extensions of the message are written into
                // the content's extension map before mapping, so the OADo gets these fields too.
                if (message.extension("receiverAction") != null) {
                    retContent.extension().put("receiverAction", message.extension("receiverAction"));
                }
                if (message.extension("senderAction") != null) {
                    retContent.extension().put("senderAction", message.extension("senderAction"));
                }
                tpDo = DoUtils.StringMap2Do(retContent.extension(), OADo.class);
            } else if (mMessageContent.type() == 500 || mMessageContent.type() == 501 || mMessageContent.type() == 502) {
                tpDo = DoUtils.StringMap2Do(((MessageContent.CustomMessageContent) ((MessageContent.MultiMessageContent) message.messageContent()).contents().get(0)).extension(), SpaceDo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tpDo;
    }

    /**
     * message must not be null. Content that is not an ImageContent gives an empty PhotoObject.
     */
    public static PhotoObject getPhotoObject(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77225")) {
            return (PhotoObject) change.ipc$dispatch("77225", new Object[]{message});
        }
        PhotoObject photo = new PhotoObject();
        if (!(message.messageContent() instanceof MessageContent.ImageContent)) {
            return photo;
        }
        MessageContent.ImageContent mImgContent = (MessageContent.ImageContent) message.messageContent();
        photo.id = message.messageId();
        photo.url = ChatMsgImageCalculator.parseMediaPath(message);
        photo.urlParams = (HashMap) IMUtils.appendMediaAuthInfo(message, photo.urlParams);
        // appendMediaAuthInfo may give null. A new map is used instead, so the puts below always
        // have a target.
        if (photo.urlParams == null) {
            photo.urlParams = new HashMap<>();
        }
        String mediaId = MediaIdUtils.parse2MediaId(mImgContent.url());
        String mediaAuUrl = AuthUrlUtil.getMediaAuthUrl(mImgContent, message);
        String authMediaId = "";
        // authMediaId is filled only when the authorized URL differs from the raw URL. Otherwise
        // it stays "".
        if (!TextUtils.equals(mImgContent.url(), mediaAuUrl)) {
            authMediaId = MediaIdUtils.parse2MediaId(mediaAuUrl);
        }
        photo.urlParams.put("authCode", mImgContent.getAuthCode());
        photo.urlParams.put("mediaId", mediaId);
        photo.urlParams.put("authMediaId", authMediaId);
        UserProfileObject senderProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
        long currentUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        long senderId = message.senderId();
        // A message sent by the current user gets the localized "me" string. For others, the name
        // comes from the cached profile. When the sender is not cached, name and selfSend are left
        // as they are.
        if (currentUid == senderId) {
            photo.name = DingtalkBase.getInstance().getApplication().getString(R.string.me);
            photo.selfSend = true;
        } else if (senderProfile != null) {
            photo.name = senderProfile.nick;
            photo.selfSend = false;
        }
        photo.uid = message.senderId();
        // The content's extension is copied into a new map, so the keys added below do not change
        // the message's own map.
        Map mTmpMap = mImgContent.getExtension();
        if (mTmpMap == null || mTmpMap.isEmpty()) {
            photo.extension = new HashMap<>();
        } else {
            photo.extension = new HashMap<>(mTmpMap);
        }
        photo.filename = mImgContent.filename();
        Conversation mConversation = message.conversation();
        if (mConversation != null) {
            // The conversation id is added only for conversations of type 2, and the org id, as a
            // decimal string, only for tag 2. space_transfer_src is added whenever getStatisticSrc
            // returns non-empty text.
            if (mConversation.type() == 2) {
                photo.extension.put("conversation_id", mConversation.conversationId());
            }
            if (mConversation.tag() == 2) {
                photo.extension.put("org_id", Long.toString(ConversationUtils.getConversationOid(mConversation)));
            }
            String mStatisticSrc = SpaceStatisticsConsts.getStatisticSrc(mConversation);
            if (!TextUtils.isEmpty(mStatisticSrc)) {
                photo.extension.put("space_transfer_src", mStatisticSrc);
            }
        }
        photo.data = message.createdAt();
        MessageContent mMsgContent = message.messageContent();
        // Only image types 2 and 251 fill in picFlag, picSize and orientation. Other image content
        // leaves them at their defaults.
        if (mMsgContent.type() == 2 || mMsgContent.type() == 251) {
            MessageContent.ImageContent mContent = (MessageContent.ImageContent) mMsgContent;
            photo.picFlag = mContent.picType();
            photo.picSize = mContent.size();
            photo.orientation = mContent.getOrientation();
        }
        // A remote URL that ends in ".bmp", in any case, gets "@.png" added, so "a.BMP" becomes
        // "a.BMP@.png". Local paths are left as they are.
        if (!isLocalUrl(photo.url) && !TextUtils.isEmpty(photo.url) && photo.url.toLowerCase().endsWith(".bmp")) {
            photo.url += "@.png";
        }
        return photo;
    }

    /**
     * True when the URL starts with "file:", in any case, or with "/". Null or empty text gives
     * false.
     */
    public static boolean isLocalUrl(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77229")) {
            return (Boolean) change.ipc$dispatch("77229", new Object[]{url});
        }
        if (TextUtils.isEmpty(url) || (!url.toLowerCase().startsWith("file:") && !url.toLowerCase().startsWith("/"))) {
            return false;
        }
        return true;
    }

    /**
     * Gives an empty PhotoObject unless the message has content of type 2. Otherwise the result is
     * the same as getPhotoObject.
     */
    public static PhotoObject getEncryptImagePhotoObject(Message message, Conversation conversation, String encryptId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77218")) {
            return (PhotoObject) change.ipc$dispatch("77218", new Object[]{message, conversation, encryptId});
        }
        PhotoObject photo = new PhotoObject();
        if (message == null || message.messageContent() == null || 2 != message.messageContent().type()) {
            return photo;
        }
        return getPhotoObject(message);
    }

    /**
     * Does nothing if either argument is null. It creates the extension map when it is missing and
     * replaces any conversation_id already there.
     */
    public static void fillPhotoObjectWithConversation(PhotoObject photo, Conversation conversation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77217")) {
            change.ipc$dispatch("77217", new Object[]{photo, conversation});
            return;
        }
        if (photo != null && conversation != null) {
            if (photo.extension == null) {
                photo.extension = new HashMap();
            }
            photo.extension.put("conversation_id", conversation.conversationId());
        }
    }

    /**
     * message must not be null. The result is null when the content is missing, is not type
     * 300/301, or does not map to an OADo. The link URL comes from the first custom content.
     */
    public static Message transferOA2LinkMsg(Message message) {
        String oaSalutation;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77232")) {
            return (Message) change.ipc$dispatch("77232", new Object[]{message});
        }
        MessageContent mMessageContent = message.messageContent();
        if (mMessageContent == null) {
            return null;
        }
        if (!(mMessageContent.type() == 301 || mMessageContent.type() == 300)) {
            return null;
        }
        // This cast runs before the OADo check, so the content must already be a multi-content
        // whose first item is custom content.
        MessageContent.CustomMessageContent retContent = (MessageContent.CustomMessageContent) ((MessageContent.MultiMessageContent) message.messageContent()).contents().get(0);
        Object mTpDo = DingtalkMessageUtils.getThirdPartyDo(message);
        if (mTpDo == null || !(mTpDo instanceof OADo)) {
            return null;
        }
        String linkUrl = retContent.url();
        OADo oado = (OADo) mTpDo;
        // With both titles, the title is header + "：" + body, for example "H：B". With an empty
        // header it is the body alone, and with an empty body it is the header alone.
        String title = !TextUtils.isEmpty(oado.bodyTitle) ? StringUtils.getAppendString(!TextUtils.isEmpty(oado.headerTitle) ? StringUtils.getAppendString(oado.headerTitle, "：") : "", oado.bodyTitle) : oado.headerTitle;
        if (!TextUtils.isEmpty(oado.bodyContent)) {
            oaSalutation = oado.bodyContent;
        } else if (oado.formList != null) {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            dDStringBuilder.append("");
            OAFormDo[] oAFormDoArr = oado.formList;
            for (OAFormDo oAFormDo : oAFormDoArr) {
                dDStringBuilder.append(oAFormDo.key);
                dDStringBuilder.append(oAFormDo.value);
            }
            oaSalutation = dDStringBuilder.toString();
        } else {
            oaSalutation = "";
        }
        HashMap<String, String> extensionMap = new HashMap<>();
        if (!TextUtils.isEmpty(oado.author)) {
            extensionMap.put("author", oado.author);
        }
        // The date is added only for a positive timestamp, as a decimal string. "l_tp" is always
        // set to "oa".
        if (oado.dateTs > 0) {
            extensionMap.put("date", String.valueOf(oado.dateTs));
        }
        extensionMap.put("l_tp", "oa");
        UserProfileObject sender = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
        // The sender's avatar media id comes from the profile cache. When the sender is not cached
        // it is "".
        String mediaId = sender != null ? sender.avatarMediaId : "";
        return IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(linkUrl, title, oaSalutation, mediaId, extensionMap);
    }
}
