/*
 * Derives and caches per-message display data for the IM list. A display type is computed from
 * whether the current user sent the message. A third-party data object is parsed from the
 * message's extension maps according to its creator type and content type code. Both are kept in
 * the message's memory cache under two fixed keys: update methods compute and store, get methods
 * read back. getThirdPartyDo reuses a cached object and parses only when none is cached, while
 * updateThirdPartyDo forces a fresh parse.
 */
package com.alibaba.android.dingtalkim.base.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.crm.CRMLinkDO;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAActionDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.model.ConfStateDo;
import com.alibaba.android.dingtalkim.base.model.GISMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.LiveRecordDo;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class DingtalkMessageUtils {

    /**
     * Memory-cache keys shared by the setters, the update methods and the readers. A value is
     * found only under the same key it was stored with.
     */
    private static final String MESSAGE_DISPLAY_TYPE       = "msgDisplayType";
    private static final String MESSAGE_THIRD_PARTY_DO     = "thirdPartyDo";

    /**
     * 生成显示Item类型
     */
    public static MsgDisplayType generateDisplayType(Message msg) {
        // A null message yields FromUnknown rather than null, so callers can use the result
        // directly.
        if (msg == null) {
            return MsgDisplayType.FromUnknown;
        }

        // The sender counts as self when its id equals the logged-in user's id. The message is
        // passed on so getDisplayViewType can decide the rest.
        boolean isFromSelf = (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() == msg.senderId());

        return MsgDisplayType.getDisplayViewType(isFromSelf, msg);
    }

    /**
     * 从缓存读取显示类型
     */
    public static MsgDisplayType getDisplayType(Message msg) {
        if (msg == null) {
            return MsgDisplayType.FromUnknown;
        }

        // Reads only what setDisplayType or updateDisplayType stored, and computes nothing. A
        // value stored under this key that is not a MsgDisplayType would throw ClassCastException
        // on the cast.
        return (MsgDisplayType)msg.getMemoryCache(MESSAGE_DISPLAY_TYPE);
    }

    public static Object getThirdPartyDo(Message msg) {
        if (msg == null) {
            return null;
        }
        // Non-forced lookup: a cached object is returned as it is, otherwise the extension is
        // parsed. The parse result is not written back to the cache here.
        return getMessageExtraProperty(msg, false);
    }

    public static void setDisplayType(Message msg, MsgDisplayType t) {
        // A null type is ignored, so this cannot clear a cached type; the previous value stays.
        if (msg == null || t == null) {
            return ;
        }
        msg.putMemoryCache(MESSAGE_DISPLAY_TYPE, t);
    }

    public static void setThirdPartyDo(Message msg, Object obj) {
        // A null object is ignored the same way, leaving any cached object in place.
        if (msg == null || obj == null) {
            return ;
        }
        msg.putMemoryCache(MESSAGE_THIRD_PARTY_DO, obj);
    }

    public static void updateDisplayType(Message msg) {
        if (msg == null) {
            return ;
        }

        // Recomputes even when a type is already cached and overwrites it.
        msg.putMemoryCache(MESSAGE_DISPLAY_TYPE, generateDisplayType(msg));
    }

    public static void updateThirdPartyDo(Message msg) {
        if (msg == null) {
            return;
        }

        // Forced parse. The cache is written only when the result is non-null, so an earlier
        // object survives an empty parse.
        Object o = getMessageExtraProperty(msg, true);
        if (o != null) {
            msg.putMemoryCache(MESSAGE_THIRD_PARTY_DO, o);
        }
    }

    public static Object getMessageExtraProperty(Message msg, boolean isForceUpdate) {
        if (msg == null) {
            return null;
        }
        // The cached value is the starting result. With isForceUpdate true, a message that matches
        // no branch, or fails before obj is reassigned, returns the previously cached object.
        Object obj = msg.getMemoryCache(MESSAGE_THIRD_PARTY_DO);
        if (obj != null && !isForceUpdate) {
            return obj;
        }

        // Any exception from the casts, the get(0) calls or the parsing is caught and printed. The
        // method then returns whatever obj holds at that moment.
        try {
            MessageContent msgContent = msg.messageContent();
            // System messages use their markdown extension only for the two robot markdown icon
            // content classes paired with their matching type codes. Every other system message is
            // parsed from the message-level extension into SystemLinkDo, and stays unchanged when
            // that extension is null.
            if (msg.creatorType() == Message.CreatorType.SYSTEM) {
                if ((msgContent instanceof MessageContent.RobotMarkdownIconContent && msgContent.type() == 1202)
                        || (msgContent instanceof MessageContent.RobotMarkdownIconExContent && msgContent.type() == 1204)) {
                    MessageContent.RobotMarkdownContent robotMarkdown = (MessageContent.RobotMarkdownContent)msgContent;
                    obj = DoUtils.StringMap2Do(robotMarkdown.extension(), MarkdownExtendDo.class);
                } else {
                    Map<String, String> extension = msg.extension();
                    if (extension != null) {
                        obj = DoUtils.StringMap2Do(extension, SystemLinkDo.class);
                    }
                }
            } else {
                // For other creators the content type code picks the target class. Most branches
                // cast the content to MultiMessageContent and parse the extension of its first
                // CustomMessageContent.
                if (msgContent.type() == 301 ||
                        msgContent.type() == 300) {
                    // This map belongs to the content item, so the puts and removes below change
                    // the message content in place.
                    MessageContent.CustomMessageContent oaItem = (MessageContent.CustomMessageContent)((MessageContent.MultiMessageContent)msg.messageContent()).contents().get(0);
                    //会话列表预览接收方动作
                    oaItem.extension().put("receiverAction", msg.extension("receiverAction"));
                    // The key is removed again when the message has no non-empty value, so the
                    // item map never keeps an empty receiverAction; senderAction is handled the
                    // same way below.
                    if (TextUtils.isEmpty(oaItem.extension().get("receiverAction"))) {
                        oaItem.extension().remove("receiverAction");
                    }
                    //会话列表预览发送方动作
                    oaItem.extension().put("senderAction", msg.extension("senderAction"));
                    if (TextUtils.isEmpty(oaItem.extension().get("senderAction"))) {
                        oaItem.extension().remove("senderAction");
                    }
                    // A non-empty c_bg on the message is copied into the item map before parsing,
                    // and in that case contentBackground is not computed here.
                    if (!TextUtils.isEmpty(msg.extension("c_bg"))) {
                        oaItem.extension().put("c_bg", msg.extension("c_bg"));
                        obj = DoUtils.StringMap2Do(oaItem.extension(), OADo.class);
                    } else {
                        obj = DoUtils.StringMap2Do(oaItem.extension(), OADo.class);
                        if (obj instanceof OADo) {
                            OADo oa = (OADo)obj;
                            OAActionDo senderActionDos[] = oa.oaSenderActionDos;
                            OAActionDo receiverActionDos[] = oa.oaReceiverActionDos;
                            //按钮数组里只有一个wait动作时使用特殊背景色
                            if (!(oa.oaSenderActionDos == null && oa.oaReceiverActionDos == null)) {
                                // A single action with null actionParams is not "wait" and gets
                                // the second colour.
                                if ((receiverActionDos != null && receiverActionDos.length == 1 && "wait".equals(receiverActionDos[0].actionParams))
                                        || (senderActionDos != null && senderActionDos.length == 1 && "wait".equals(senderActionDos[0].actionParams))) {
                                    // Example: receiver actions [wait] give the first colour.
                                    // Sender actions [approve, wait] with null receiver actions
                                    // give the second, because the array length must be exactly
                                    // one. When both arrays are null, contentBackground keeps its
                                    // parsed value.
                                    oa.contentBackground = "0xFFFCF7DC";
                                } else {
                                    oa.contentBackground = "0xFFFFFFFF";
                                }
                            }
                        }
                    }
                } else if (msgContent.type() == 500 || msgContent.type() == 501
                        || msgContent.type() == 503) {
                    // Three type codes map to SpaceDo. The item is parsed the same way as in the
                    // OA branch, but its map is not changed.
                    MessageContent.CustomMessageContent oaItem = (MessageContent.CustomMessageContent)((MessageContent.MultiMessageContent)msg.messageContent()).contents().get(0);
                    obj = DoUtils.StringMap2Do(oaItem.extension(), SpaceDo.class);
                } else if (msgContent.type() == 504) {
                    MessageContent.CustomMessageContent spaceItem = (MessageContent.CustomMessageContent)((MessageContent.MultiMessageContent)msg.messageContent()).contents().get(0);
                    obj = DoUtils.StringMap2Do(spaceItem.extension(), SpaceLinkDo.class);
                } else if (msgContent.type() == 600) {
                    MessageContent.CustomMessageContent spaceItem = (MessageContent.CustomMessageContent)((MessageContent.MultiMessageContent)msg.messageContent()).contents().get(0);
                    obj = DoUtils.StringMap2Do(spaceItem.extension(), NamecardDo.class);
                } else if (msgContent.type() == 700) {
                    MessageContent.CustomMessageContent announceMessage = (MessageContent.CustomMessageContent)((MessageContent.MultiMessageContent)msg.messageContent()).contents().get(0);
                    obj = DoUtils.StringMap2Do(announceMessage.extension(), AnnounceMessageDo.class);
                } else if (msgContent.type() == 800) {
                    MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent)msg.messageContent();
                    MessageContent.CustomMessageContent crmContent = (MessageContent.CustomMessageContent)multiContent.contents().get(0);
                    // The url comes from the content item itself, not from its extension, and is
                    // set on the parsed object.
                    obj = DoUtils.StringMap2Do(crmContent.extension(), CRMLinkDO.class);
                    ((CRMLinkDO)obj).url = crmContent.url();
                } else if (msgContent.type() == 1000) {
                    MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent) msg.messageContent();
                    MessageContent.CustomMessageContent customContent = (MessageContent.CustomMessageContent) multiContent.contents().get(0);
                    obj = DoUtils.StringMap2Do(customContent.extension(), GISMessageBodyDo.class);
                } else if (msgContent.type() == 1101) {
                    MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent) msg.messageContent();
                    MessageContent.CustomMessageContent customContent = (MessageContent.CustomMessageContent) multiContent.contents().get(0);
                    obj = DoUtils.StringMap2Do(customContent.extension(), ConfStateDo.class);
                } else if (msgContent.type() == 1200 ||
                        msgContent.type() == 1201 ||
                        msgContent.type() == 1400) {
                    // These types carry markdown content directly, so the content's own extension
                    // is parsed rather than a first sub-item's.
                    MessageContent.RobotMarkdownContent robotMarkdown = (MessageContent.RobotMarkdownContent)msg.messageContent();
                    if (robotMarkdown != null) {
                        obj = DoUtils.StringMap2Do(robotMarkdown.extension(), MarkdownExtendDo.class);
                    }
                } else if (msgContent.type() == 10000 ||
                        msgContent.type() == 10001 ||
                        msgContent.type() == 10002) {
                    MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent)msg.messageContent();
                    // Unlike the earlier branches, this one checks for a null or empty content
                    // list and a null first item. In those cases obj is left unchanged instead of
                    // an exception being thrown.
                    if (multiContent.contents() != null && multiContent.contents().size() > 0) {
                        MessageContent.CustomMessageContent miniAppMessage = (MessageContent.CustomMessageContent)multiContent.contents().get(0);
                        if (miniAppMessage != null) {
                            obj = DoUtils.StringMap2Do(miniAppMessage.extension(), MiniAppDo.class);
                        }
                    }
                } else if (msgContent.type() == 2400) {
                    // Type 2400 also checks the content class before casting, so any other class
                    // leaves obj unchanged.
                    if (msg.messageContent() instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent)msg.messageContent();
                        if (multiMessageContent.contents() != null && !multiMessageContent.contents().isEmpty()) {
                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent)multiMessageContent.contents().get(0);
                            if (customMessageContent != null) {
                                obj = DoUtils.StringMap2Do(customMessageContent.extension(), LiveRecordDo.class);
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Instance wrapper over the static non-forced lookup. It reads the cache and never writes it.
     */
    public Object getMessageExtraProperty(Message msg) {
        return getMessageExtraProperty(msg, false);
    }
}
