/*
 * Converts chat messages into ChatDetailModel rows for a detail list. convertModels walks the list
 * and calls getChatDetailModel for each message. That method lets the ChatDetailModel constructor
 * copy sender, type, time and any plain text, then switches on the content type. Each case fills
 * title, content, mediaId, linkUrl, extension and defaultRes from the typed MessageContent, from a
 * helper object pulled out of the message, or from a fixed string resource. OA cards are filled by
 * fillOaModel, which also reads the sender's cached profile for an avatar. Each method first asks
 * AndroidInstantRuntime.support about its id, and when that is true it returns what
 * $ipChange.ipc$dispatch returns and skips the local body.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAFormDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.LiveRecordDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.video.TimeFormatUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatDetailConvert {
    /**
     * Dispatch target checked at the top of every method here; a method runs its own body only
     * when AndroidInstantRuntime.support reports false for that method's id.
     */
    private static transient IpChange $ipChange;

    /**
     * 根据OA消息对象，填充消息Model
     */
    private static void fillOaModel(MessageContent.CustomMessageContent customContent, OADo oaDo, ChatDetailModel model) {
        if (AndroidInstantRuntime.support($ipChange, "64530")) {
            $ipChange.ipc$dispatch("64530", new Object[]{customContent, oaDo, model});
            return;
        }
        // The card's own url becomes the model's linkUrl; the caller passes the first element of
        // the message's multi content as this custom content.
        String url = customContent.url();
        String headerTitle = oaDo.headerTitle;
        // A non-empty body title is joined after the header with a full-width colon, e.g. header
        // "Leave" and body "Annual" give "Leave：Annual"; otherwise the header is used alone and
        // may be null.
        if (!TextUtils.isEmpty(oaDo.bodyTitle)) {
            headerTitle = StringUtils.getAppendString(headerTitle, "：", oaDo.bodyTitle);
        }
        String content = "";
        // bodyContent wins; the form list is read only when bodyContent is empty, and if both are
        // missing content stays "".
        if (!TextUtils.isEmpty(oaDo.bodyContent)) {
            content = oaDo.bodyContent;
        } else if (oaDo.formList != null) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            builder.append(content);
            // Entries are appended key then value, back to back in list order, e.g. (Days, 2) then
            // (Reason, trip) gives "Days2Reasontrip".
            for (OAFormDo formDo : oaDo.formList) {
                builder.append(formDo.key);
                builder.append(formDo.value);
            }
            content = builder.toString();
        }
        String mediaId = "";
        // The avatar comes only from the profile cache for model.senderId, so a sender not in the
        // cache leaves mediaId as "".
        UserProfileObject userProfileObj = ContactInterface.getInterfaceImpl().getUserProfileFromCache(model.senderId);
        if (userProfileObj != null) {
            mediaId = MediaIdManager.transferToMediaIdFromUrl(userProfileObj.avatarMediaId);
        }
        // mediaId is always overwritten here, even with "", so any image set earlier on the model
        // is replaced.
        model.mediaId = mediaId;
        model.defaultRes = R.drawable.default_link_icon;
        model.title = headerTitle;
        model.content = content;
        model.linkUrl = url;
    }

    public static List<ChatDetailModel> convertModels(List<com.alibaba.wukong.im.Message> msgs) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (AndroidInstantRuntime.support($ipChange, "64524")) {
            return (List) $ipChange.ipc$dispatch("64524", new Object[]{msgs});
        } else if (msgs == null || msgs.isEmpty()) {
            return null;
        } else {
            List<ChatDetailModel> list = new ArrayList<>();
            for (com.alibaba.wukong.im.Message msg : msgs) {
                ChatDetailModel model = getChatDetailModel(msg);
                // Null messages and messages without content give a null model and are dropped, so
                // the result can be shorter than the input.
                if (model != null) {
                    list.add(model);
                }
            }
            return list;
        }
    }

    /**
     * 根据Message对象来填充ChatDetailModel
     */
    public static ChatDetailModel getChatDetailModel(com.alibaba.wukong.im.Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "64536")) {
            return (ChatDetailModel) $ipChange.ipc$dispatch("64536", new Object[]{msg});
        } else if (msg == null || msg.messageContent() == null) {
            return null;
        } else {
            // The constructor has already set type and, for text content, content with the raw
            // text; the cases below overwrite those fields as needed.
            ChatDetailModel detailModel = new ChatDetailModel(msg);
            switch (detailModel.type) {
                case 1:
                    // Plain text is replaced by its @-display form, built from the text and the
                    // message's atOpenIds.
                    detailModel.content = StringUtils.getAtDisplayString(((MessageContent.TextContent) detailModel.message.messageContent()).text(), msg.atOpenIds());
                    break;
                case 2:
                case 251:
                    HashMap<String, String> extension = MessageExtraPropertiesUtils.getPhotoObject(msg).extension;
                    // A photo whose extension holds an "e_id" key is shown as the emotion tip text
                    // instead of an image; ChatDetailViewTypeUtil makes the same check to choose
                    // the Text layout, so the two must stay in step.
                    if (extension != null && extension.get("e_id") != null) {
                        detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_lst_msg_tip_emotion);
                    } else {
                        detailModel.mediaId = ((MessageContent.ImageContent) detailModel.message.messageContent()).url();
                    }
                    break;
                case 3:
                case 252:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_voice);
                    break;
                case 4:
                    // Files show their type as extension, their name as title and a formatted size
                    // as content.
                    MessageContent.FileContent fileContent = (MessageContent.FileContent) detailModel.message.messageContent();
                    detailModel.extension = fileContent.fileType();
                    detailModel.title = fileContent.fileName();
                    detailModel.content = AndTools.getFileSize(fileContent.size());
                    break;
                case 101:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_pub);
                    break;
                case 102:
                    // Link cards use the link icon as defaultRes, the preview picture as mediaId,
                    // and copy title, text and url.
                    MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) detailModel.message.messageContent();
                    detailModel.defaultRes = R.drawable.default_link_icon;
                    detailModel.mediaId = linkedContent.picUrl();
                    detailModel.title = linkedContent.title();
                    detailModel.content = linkedContent.text();
                    detailModel.linkUrl = linkedContent.url();
                    break;
                case 104:
                    // Locations use the url of the geo content as mediaId, a fixed location label
                    // as title and the place name as content.
                    MessageContent.GeoContent geoContent = (MessageContent.GeoContent) detailModel.message.messageContent();
                    detailModel.defaultRes = R.drawable.msg_select_location_mark;
                    detailModel.mediaId = geoContent.url();
                    detailModel.title = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_gis);
                    detailModel.content = geoContent.locationName();
                    break;
                case 201:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_pub);
                    break;
                case 103:
                case 253:
                    MessageContent.VideoContent videoContent = (MessageContent.VideoContent) detailModel.message.messageContent();
                    // The fallback icon is picked by SpaceInterface from the video's file name and
                    // type; content is the duration formatted by TimeFormatUtil.
                    detailModel.defaultRes = SpaceInterface.getInterfaceImpl().getFileResIcon(videoContent.fileName(), videoContent.fileType());
                    detailModel.mediaId = videoContent.picUrl();
                    detailModel.title = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.chat_app_title_video);
                    detailModel.content = TimeFormatUtil.formatDuration(videoContent.duration());
                    break;
                case 300:
                case 301:
                    // The OA fields are filled only when the helper object is an OADo and the
                    // content is present; otherwise the model keeps only what the constructor set.
                    Object oaThirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(msg);
                    if (oaThirdPartyDo instanceof OADo) {
                        MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) msg.messageContent();
                        if (multiMessageContent != null) {
                            fillOaModel((MessageContent.CustomMessageContent) multiMessageContent.contents().get(0), (OADo) oaThirdPartyDo, detailModel);
                            break;
                        }
                    }
                    break;
                case 202:
                case 254:
                    MessageContent.CommonVideoContent commonVideoContent = (MessageContent.CommonVideoContent) detailModel.message.messageContent();
                    detailModel.mediaId = commonVideoContent.picUrl();
                    detailModel.defaultRes = SpaceInterface.getInterfaceImpl().getFileResIcon(commonVideoContent.fileName(), commonVideoContent.fileType());
                    detailModel.title = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_chat_app_title_common_video);
                    detailModel.content = TimeFormatUtil.formatDuration(commonVideoContent.duration());
                    break;
                case 500:
                case 501:
                    // Space files fill extension, title and size only when a SpaceDo is found; an
                    // empty title, whether from a missing SpaceDo or an empty file name, falls
                    // back to getDefalutTitle.
                    SpaceDo spaceDo = MessageUtils.getSpaceDo(msg);
                    if (spaceDo != null) {
                        detailModel.extension = spaceDo.fileType;
                        detailModel.title = spaceDo.fileName;
                        detailModel.content = AndTools.getFileSize(spaceDo.fileSize);
                    }
                    if (TextUtils.isEmpty(detailModel.title)) {
                        detailModel.title = getDefalutTitle(detailModel);
                        break;
                    }
                    break;
                case 600:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_namecard);
                    break;
                case 700:
                    // Announcements show their text only when the helper object is an
                    // AnnounceMessageDo; otherwise content stays as the constructor left it.
                    Object announceThirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(msg);
                    if (announceThirdPartyDo instanceof AnnounceMessageDo) {
                        detailModel.content = ((AnnounceMessageDo) announceThirdPartyDo).text;
                        break;
                    }
                    break;
                case 1200:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_message_merge_robot_content);
                    break;
                case 1500:
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_attachment_type_chat_record);
                    break;
                case 2400:
                    // Live records start from a fixed label and append the record's title when it
                    // is a LiveRecordDo with a non-empty title.
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_lst_msg_live_card_record);
                    Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(msg);
                    if ((thirdPartyDo instanceof LiveRecordDo) && !TextUtils.isEmpty(((LiveRecordDo) thirdPartyDo).title)) {
                        detailModel.content = StringUtils.getAppendString(detailModel.content, ((LiveRecordDo) thirdPartyDo).title);
                        break;
                    }
                    break;
                default:
                    // Any type not listed above, voice and card tips aside, gets the error tip
                    // text as content.
                    detailModel.content = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_lst_msg_tip_error);
                    break;
            }
            return detailModel;
        }
    }

    public static String getDefalutTitle(ChatDetailModel detailModel) {
        // Unless the call is dispatched, this returns an empty string for every model.
        return AndroidInstantRuntime.support($ipChange, "64547") ? (String) $ipChange.ipc$dispatch("64547", new Object[]{detailModel}) : "";
    }
}
