/*
 * Maps an IM Message to the display type that chooses how it is shown; each constant carries a
 * numeric type value and whether the message is outgoing ("To"). getDisplayViewType is the entry
 * point. Shield status takes priority over recall status, and recall takes priority over content.
 * System messages stay System unless their content is one of the two system-markdown types. COMMON
 * and SILENT messages try the plain content-type table first and then the markdown and mini-app
 * table. When every lookup gives null, the result is ToUnknown or FromUnknown by direction.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.util.CSpaceUtils;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.utils.Utils;

public enum MsgDisplayType {
    /**
     * The int is returned by typeValue() and the boolean by isTo(). Type values do not follow
     * declaration order (ToComment 150 comes after MultipleLink 168), so getTypeByOrdinal's
     * position index is unrelated to typeValue. Inserting or reordering constants changes every
     * ordinal.
     */
    ToUnknown(1, true),
    FromUnknown(2, false),
    System(9, false),


    FromText(10, false),
    ToText(11, true),
    FromPicture(12, false),
    ToPicture(13, true),
    FromVoice(14, false),
    ToVoice(15, true),
    FromFile(16, false),
    ToFile(17, true),


    ToDingText(100, true),
    ToDingPicture(101, true),
    ToDingVoice(102, true),
    FromDingText(110, false),
    FromDingPicture(111, false),
    FromDingVoice(112, false),

    FromMail(113, false),
    FromLink(114, false),
    ToLink(115, true),
    /**
     * Constants with no To/From pair, such as Card, are built with isTo false even when an
     * outgoing message maps to them.
     */
    Card(116, false),

    FromSpace(122, false),
    ToSpace(123, true),
    FromNamecard(124, false),
    ToNamecard(125, true),
    ReCall(126, false),
    FromAnnounce(127, false),
    ToAnnounce(128, true),
    FromCRMLink(129, false),
    ToCRMLink(130, true),
    FromGIS(139, false),
    ToGIS(140, true),

    FromVideo(141, false),
    ToVideo(142, true),

    FromConfResult(145, false),
    ToConfResult(146, true),

    FromCommonVideo(147, false),
    ToCommonVideo(148, true),

    ToRobotMarkdownText(162, true),
    FromRobotMarkdownText(163, false),
    MultipleLink(168, false),
    ToComment(150, true),
    FromComment(151, false),

    ToRobotMarkdownExText(169, true),
    FromRobotMarkdownExText(170, false),
    RobotMarkdownNoAvatarExText(171, false),
    Shield(172, false),

    ToForwardCombine(173, true),
    FromForwardCombine(174, false),


    ToDingCard(175, true),
    FromDingCard(176, false),

    ToAnnounceDingCard(179, true),
    FromAnnounceDingCard(180, false),

    ToSpacePicture(181, true),
    FromSpacePicture(182, false),
    ToSpaceVideo(183, true),
    FromSpaceVideo(184, false),

    SystemMarkdown(193, false),
    SystemMarkdownEx(198, false),

    FromLiveCardRecord(199, false),
    ToLiveCardRecord(200, true),

    FromNoMenuLink(201, false),
    ToNoMenuLink(202, true),

    ToSpaceLink(209, true),
    FromSpaceLink(210, false),

    ToTinyMiniApp(213, true),
    FromTinyMiniApp(214, false),
    TinyMiniAppTempMsg(215, false),
    TinyMiniAppTempSubMsg(216, false)
    ;

    private int mTypeValue;
    private boolean mIsTo;

    MsgDisplayType(int typeValue, boolean isTo) {
        mTypeValue = typeValue;
        mIsTo = isTo;
    }

    /**
     * Returns true for null or non-MarkdownBaseDo input and for mdVersion 4 or lower. Above
     * version 4 it returns false only when isForceUpdate() holds. Example: mdVersion 5 without
     * force update gives true; with force update it gives false.
     */
    private static boolean canMarkdownRecognise(Object tpd){

        boolean canRecognise = true;
        if (tpd != null && tpd instanceof MarkdownBaseDo) {

            MarkdownBaseDo markdownBaseDo = (MarkdownBaseDo) tpd;
            if(markdownBaseDo.mdVersion <= 4){
                canRecognise = true;
            }else{
                if(markdownBaseDo.isForceUpdate()){
                    canRecognise = false;
                }
            }
        }

        return canRecognise;
    }

    /**
     * isTo comes from the caller and is not derived here. A null message falls through every
     * branch and yields the unknown type for that direction.
     */
    public static MsgDisplayType getDisplayViewType(boolean isTo, Message message) {
        MsgDisplayType type = null;
        // Each later check runs only while type is still null, so a message that is both shielded
        // and recalled shows as Shield.
        if (message != null && message.shieldStatus() == 1) {
            type = MsgDisplayType.Shield;
        }
        if (type == null && message != null && message.recallStatus() == 1) {
            //此处判断消息被撤回
            type = MsgDisplayType.ReCall;
        }
        if (type == null && message != null) {
            MessageContent messageContent = message.messageContent();
            // System messages with null content, or with a content type other than 1202 or 1204,
            // stay System. For those two types, a null markdown result ends as the unknown type,
            // not System.
            if (message.creatorType() == Message.CreatorType.SYSTEM) {
                //此处系统消息
                type = System;
                if (messageContent != null) {
                    int msgType = messageContent.type();
                    if (msgType == 1202 || 1204 == msgType) {
                        type = getMarkdownMsgTypeFromMsg(DingtalkMessageUtils.getThirdPartyDo(message),message, isTo);
                    }
                }
            } else if (messageContent != null) {
                // Only COMMON and SILENT messages are classified, and both the same way; any other
                // message type with content ends as the unknown type.
                switch (message.messageType()) {
                    case COMMON:
                        type = getMsgDisplayTypeFromMessage(message, isTo);
                        if(type == null){
                            type = getMarkdownMsgTypeFromMsg(DingtalkMessageUtils.getThirdPartyDo(message), message,isTo);
                        }
                        break;
                    case SILENT:
                        type = getMsgDisplayTypeFromMessage(message, isTo);
                        if(type == null){
                            type = getMarkdownMsgTypeFromMsg(DingtalkMessageUtils.getThirdPartyDo(message),message, isTo);
                        }
                        break;
                    default:
                        break;
                }//end check msgtype
            }
        }
        if (type == null) {
            return getUnknownType(isTo);
        }else{
            return type;
        }
    }

    /**
     * Second-stage lookup keyed by content type; it gates most cases on canMarkdownRecognise(tpd).
     * It returns null when that check fails or no case matches. For a system creator, only 1202
     * and 1204 are handled.
     */
    private static MsgDisplayType getMarkdownMsgTypeFromMsg(Object tpd, Message message, boolean isTo){
        if(message == null || message.messageContent() == null){
            return null;
        }
        MessageContent mc = message.messageContent();
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            if(mc.type() == 1202){
                if(!canMarkdownRecognise(tpd)){
                    return null;
                }
                return SystemMarkdown;
            }else if(mc.type() == 1204){
                if(!canMarkdownRecognise(tpd)){
                    return null;
                }
                return SystemMarkdownEx;
            }
        }else{
            // For 1201, 1200 and 1400 the content must also be the matching MessageContent
            // subclass; otherwise it falls through the checks below and ends null.
            if( mc.type() == 1201){
                if(mc instanceof MessageContent.RobotMarkdownExContent){
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }
                    // Only a hideAvatar of exactly "1" selects the avatar-less type, whatever the
                    // direction; any other value, null included, keeps the direction pair.
                    if("1".equals(((MessageContent.RobotMarkdownExContent) mc).hideAvatar())){
                        return RobotMarkdownNoAvatarExText;
                    }
                    return isTo?ToRobotMarkdownExText:FromRobotMarkdownExText;
                }
            }else if(mc.type() == 1200){
                if(mc instanceof MessageContent.RobotMarkdownContent){
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }

                    return isTo?ToRobotMarkdownText:FromRobotMarkdownText;
                }
            }else if(mc.type() == 1400){
                if (mc instanceof MessageContent.CommentContent) {
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }
                    return isTo?ToComment:FromComment;
                }
            }

            // Types 10000 to 10002 skip the subclass check; 10001 and 10002 map to direction-less
            // types.
            if(mc.type() == 10000){
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }
                    return isTo?ToTinyMiniApp:FromTinyMiniApp;

            }
            if(mc.type() == 10001){
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }
                    return TinyMiniAppTempMsg;

            }
            if(mc.type() == 10002){
                    if(!canMarkdownRecognise(tpd)){
                        return null;
                    }
                    return TinyMiniAppTempSubMsg;

            }
            // 2400 skips canMarkdownRecognise, so it resolves even when tpd demands a forced
            // update.
            if(mc.type() == 2400){
                return isTo?ToLiveCardRecord:FromLiveCardRecord;
            }
        }



        return null;
    }

    /**
     * First-stage table from content type to display type. Several content types share a display
     * type: 2 and 251 give picture, and 104 and 1000 give GIS. For 101, 201 and 1300, both
     * directions give the same constant. A null result sends getDisplayViewType on to the markdown
     * lookup.
     */
    private static MsgDisplayType getMsgDisplayTypeFromMessage(Message message, boolean isTo){
        MsgDisplayType type = null;
        if (message != null && message.messageContent() != null) {
            MessageContent messageContent = message.messageContent();
            switch (messageContent.type()) {
                case 1:
                    type = (isTo) ? ToText : FromText;
                    break;
                case 2:
                case 251:
                    type = (isTo) ? ToPicture : FromPicture;
                    break;
                case 101:
                case 201:
                    type = (isTo) ? Card : Card;
                    break;
                case 3:
                case 252:
                    type = (isTo) ? ToVoice : FromVoice;
                    break;
                case 103:
                case 253:
                    type = (isTo) ? ToVideo : FromVideo;
                    break;
                case 4:
                    type = (isTo) ? ToFile : FromFile;
                    break;
                case 202:
                case 254:
                    type = (isTo) ? ToCommonVideo : FromCommonVideo;
                    break;
                case 1300:
                    type = (isTo) ? MultipleLink : MultipleLink;
                    break;
                case 102:
                    type = (isTo) ? ToLink : FromLink;
                    break;
                case 1301:
                    type = (isTo) ? ToNoMenuLink : FromNoMenuLink;
                    break;
                //名片信息
                case 600:
                    type = (isTo) ? ToNamecard : FromNamecard;
                    break;
                case 104:
                    type = (isTo) ? ToGIS : FromGIS;
                    break;
                case 700:
                    type = (isTo) ? ToAnnounce : FromAnnounce;
                    break;
                case 800:
                    type = (isTo) ? ToCRMLink : FromCRMLink;
                    break;
                case 1101:
                    type = (isTo) ? ToConfResult : FromConfResult;
                    break;

                case 1000:
                    type = (isTo) ? ToGIS : FromGIS;
                    break;
                // A DingCardContent whose cardVersion converts to an int above 1 gets null here.
                // Because 1600 is not in the markdown table, such a message ends as the unknown
                // type.
                case 1600:
                    type = (isTo) ? ToDingCard : FromDingCard;
                    if(messageContent instanceof MessageContent.DingCardContent){
                        if(Utils.toInt(((MessageContent.DingCardContent)messageContent).cardVersion()) > 1){
                            type = null;
                        }
                    }
                    break;
                case 1500://合并消息
                    type = (isTo) ? ToForwardCombine : FromForwardCombine;
                    break;
                // Folder space messages show as space only while the switch read through AguaEntry
                // is on. When it is off, type is null and the message ends as the unknown type.
                case 503://space消息
                    if(!AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_folder_message_enalbe",true)){
                        type = null;
                        break;
                    }
                    type = (isTo) ? ToSpace : FromSpace;
                    break;
                case 500:
                case 501:
                    type = getMsgDisplayTypeOfSpaceMessage(message, isTo);
                    break;
                case 504:
                    type = getMsgDisplayTypeOfSpaceLinkMessage(message, isTo);
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * Returns a space-link type only for a SpaceLinkDo payload with version 1 or lower. Any other
     * payload or a newer version gives null, which ends as the unknown type.
     */
    private static MsgDisplayType getMsgDisplayTypeOfSpaceLinkMessage(Message message, boolean isTo) {
        Object tpd = DingtalkMessageUtils.getThirdPartyDo(message);
        if (tpd != null && tpd instanceof SpaceLinkDo) {
            SpaceLinkDo linkDo = (SpaceLinkDo) tpd;
            if (linkDo.version <= 1) {
                return isTo ? ToSpaceLink : FromSpaceLink;
            }
        }
        return null;
    }

    /**
     * Starts from the plain space type and changes it to a video or picture bubble only when the
     * SpaceDo has both a file type and a picture auth URL and CSpaceUtils accepts that file type.
     * Video is tested before image. This method never returns null.
     */
    private static MsgDisplayType getMsgDisplayTypeOfSpaceMessage(Message message, boolean isTo) {
        MsgDisplayType type = isTo ? ToSpace : FromSpace;
        Object tpd = DingtalkMessageUtils.getThirdPartyDo(message);
        if (tpd != null && tpd instanceof SpaceDo) {
            SpaceDo bean = (SpaceDo) tpd;
            if (!TextUtils.isEmpty(bean.fileType) && !TextUtils.isEmpty(bean.picAuthUrl)) {
                if (CSpaceUtils.isSupportImBubbleVideo(bean.fileType)) {
                    type = isTo ? ToSpaceVideo : FromSpaceVideo;
                } else if (CSpaceUtils.isSupportImBubbleImage(bean.fileType)) {
                    type = isTo ? ToSpacePicture : FromSpacePicture;
                }
            }
        }
        return type;
    }

    /**
     * An ordinal outside 0 to values().length-1, such as -1, yields FromUnknown instead of
     * throwing.
     */
    public static MsgDisplayType getTypeByOrdinal(int ordinal) {
        MsgDisplayType types[] = MsgDisplayType.values();
        if (ordinal < 0 || ordinal >= types.length) {
            return FromUnknown;
        }
        return types[ordinal];
    }

    private static MsgDisplayType getUnknownType(boolean isTo) {
        //此处容错由于自己未知的消息types
        if (isTo) {
            return ToUnknown;
        }
        return FromUnknown;
    }


    /********************下面是属性和接口******************************************/

    public final int typeValue() {
        return mTypeValue;
    }

    public final boolean isTo() {
        return mIsTo;
    }

    /**
     * True only when the markdown table alone gives a type for a COMMON or SILENT message.
     * Direction comes from comparing the current uid with the sender id; a null message or null
     * message type gives false.
     */
    public static boolean isSupportedMarkdown(Message message){
        boolean supported = false;
        if(message != null && message.messageType() != null){

            boolean isTo = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() == message.senderId();
            MsgDisplayType type = null;
            switch (message.messageType()){
                case COMMON:
                case SILENT:
                    type = getMarkdownMsgTypeFromMsg(DingtalkMessageUtils.getThirdPartyDo(message), message, isTo);
                    break;
                default:
                    break;
            }
            supported = type!=null;
        }
        return supported;
    }


}
