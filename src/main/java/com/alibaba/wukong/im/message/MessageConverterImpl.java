/*
 * Converts chat messages between the app's in-memory message objects and the wire models used to
 * send and receive them. On the way out, buildMessageModel fills a SendMessageModel and calls
 * buildContentModel. That method switches on the content type and packs text, media, links,
 * locations, markdown cards and custom parts into typed content fields, or into AttachmentModel
 * lists whose string extension maps carry the details. On the way in, getMessageFromModel fills a
 * MessageImpl and calls toMessageContent, which reverses that packing; in many cases it removes
 * the known keys from each attachment's extension map and keeps the rest as extra data. Media URLs
 * go through toMediaId when packed and fromMediaId when unpacked, and sProxy exposes the main
 * conversions behind the MessageConverterProxy interface.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AudioContentModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.CombineForwardModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.FileContentModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.PhotoContentModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.idl.im.models.XpnPushModel;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.CommentContentImp;
import com.alibaba.wukong.im.message.MessageContentImpl.CommonVideoContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.CustomMessageContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.DingCardContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.GeoContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.LinkedContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.MultiMessageContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.RobotMarkdownContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.RobotMarkdownExContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.RobotMarkdownIconContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.RobotMarkdownIconExContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.VideoContentImpl;
import com.alibaba.wukong.im.utils.ListUtils;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; apart from the sProxy instance the class keeps no state between calls.
 */
public class MessageConverterImpl {

    /**
     * Adapter that lets callers holding only the public Message and Conversation types reach the
     * static conversions. Each method except parsePackBase64 first checks that its argument is the
     * implementation class this converter reads fields from. Any other implementation gets null
     * instead of a ClassCastException.
     */
    public static final MessageConverterProxy sProxy = new MessageConverterProxy() {
        @Override
        public ContentModel buildContentModel(MessageContent content,
                                              Map<Long, String> idList, Message msg) {
            if (msg instanceof MessageImpl) {
                return MessageConverterImpl.buildContentModel(content, idList, (MessageImpl)msg);
            }
            return null;
        }

        @Override
        public SendMessageModel buildMessageModel(Message msg, String uuid) {
            if (msg instanceof MessageImpl) {
                return MessageConverterImpl.buildMessageModel((MessageImpl)msg, uuid);
            }
            return null;
        }

        @Override
        public Message getMessageFromModel(MessageModel model, long uid, Conversation conversation) {
            if (conversation instanceof ConversationImpl) {
                return MessageConverterImpl.getMessageFromModel(model, uid, (ConversationImpl)conversation);
            }
            return null;
        }

        @Override
        public Message parsePackBase64(String base64Str) {
            return MessageConverterImpl.parsePackBase64(base64Str);
        }

        @Override
        public ContentModel buildContentModel(MessageContent content,
                                              Map<Long, String> idList, List<OpenIdExObject> openIdExObjectList, Message msg) {
            if (msg instanceof MessageImpl) {
                return MessageConverterImpl.buildContentModel(content, idList, openIdExObjectList,(MessageImpl)msg);
            }
            return null;
        }
    };

    /**
     * Shorthand for an attachment with no auth media map, nick map or enhanced extension. The
     * chain buildAttachment, buildAttachmentWithAuth, buildAttachmentFull fills each unused field
     * with null.
     */
    private static AttachmentModel buildAttachment(int type, String url, long size, boolean isPreload,
                                                   Map<String, String> extension) {
        return buildAttachmentWithAuth(type, url, size, isPreload, extension, null);
    }

    private static AttachmentModel buildAttachmentWithAuth(int type, String url, long size, boolean isPreload,
                                                           Map<String, String> extension, Map<String, AuthMediaParam> authMediaMap) {
        return buildAttachmentFull(type, url, size, isPreload, extension, authMediaMap, null,null);
    }

    /**
     * Plain field-by-field assembly. The passed maps are stored by reference rather than copied,
     * so later changes to them are visible through the attachment.
     */
    private static AttachmentModel buildAttachmentFull(int type,
                                                       String url,
                                                       long size,
                                                       boolean isPreload,
                                                       Map<String, String> extension,
                                                       Map<String, AuthMediaParam> authMediaMap,
                                                       Map<String, AttachmentNickModel> nickMap,
                                                       Map<String, AttachmentExtensionModel> enhancedExtension) {
        AttachmentModel attachment = new AttachmentModel();
        attachment.type = type;
        attachment.url = url;
        attachment.size = size;
        attachment.isPreload = isPreload;
        attachment.extension = extension;
        attachment.authMediaMap = authMediaMap;
        attachment.nickMap = nickMap;
        attachment.enhancedExtension = enhancedExtension;
        return attachment;
    }

    /**
     * Decides whether a message raises its conversation's unread count, returning true only when
     * every condition holds. It must have a conversation that ConversationServiceImpl does not
     * report as the current cid and that is not a parent. It must come from another user, not be
     * system-created and not be marked silent by the message cache. Its tag must not be 100, it
     * must not be read already, and neither recall status nor shield status may equal 1. A null
     * message, or one without a conversation, returns false.
     */
    public static boolean affectUnreadCount(MessageImpl msg) {
        if (msg == null) {
            return false;
        }
        ConversationImpl conversation = msg.mConversation;
        return conversation != null
                && !ConversationServiceImpl.isCurrentCid(conversation.conversationId())
                && !conversation.isParent()
                && msg.senderId() != IMContext.getInstance().getUid()
                && msg.creatorType() != Message.CreatorType.SYSTEM
                && !ModuleCenterV1.getInstance().getMessageCache().isSilentMessage(msg)
                && msg.tag() != 100
                && !msg.iHaveRead()
                && msg.recallStatus() != 1
                && msg.mShieldStatus != 1;
    }

    /**
     * Assembles the request that forwards several messages as one combined message into another
     * conversation. All arguments are stored as given; buildXpnPushModel returns null for null
     * info, so xpnModel stays null then.
     */
    public static CombineForwardModel buildCombineForwardModel(String uuid,
                                                               String toCid,
                                                               List<Long> messageIds,
                                                               Map<String, String> openIdSenderNames,
                                                               Map<String, ContentModel> contentModelMap,
                                                               String nick,
                                                               XPNInfo info) {

        CombineForwardModel model = new CombineForwardModel();
        model.uuid = uuid;
        model.toConversationId = toCid;
        model.messageIds = messageIds;
        model.senderNames = openIdSenderNames;
        model.contentModels = contentModelMap;
        model.nickName = nick;
        model.xpnModel = buildXpnPushModel(info);
        return model;
    }

    /**
     * Older overload without the extended at-mention list; it passes null for that list to the
     * full version.
     */
    @Deprecated
    public static ContentModel buildContentModel(MessageContent content,
                                                  Map<Long, String> idList, MessageImpl msg) {
        return buildContentModel(content, idList, null,msg);
    }

    /**
     * Builds the wire content for one message content, returning null for null content. The
     * at-mention map and extended at-mention list are converted for every type, and the switch
     * then fills the content field or attachments list that matches the type. For image, audio and
     * video content with an auth URL the method also changes msg: it stores an extension map
     * holding the auth media id back into msg.mExtension. msg must therefore be non-null in those
     * cases.
     */
    public static ContentModel buildContentModel(MessageContent content,
                                    Map<Long, String> idList, List<OpenIdExObject> openIdList, MessageImpl msg) {
        if (content == null) {
            return null;
        }

        // contentType is set before the switch; only the 1204 branch overwrites it, and only for
        // system messages.
        ContentModel model = new ContentModel();
        model.contentType = content.type();
        model.atOpenIds = convertAtOpenIdsToStrings(idList);
        model.atOpenIdExList = OpenIdExObject.convert2IdlModelList(openIdList);

        // Each case casts content to the interface its type number is paired with here. A content
        // whose type() does not match its class fails with ClassCastException.
        switch (content.type()) {
            case 1:
                MessageContent.TextContent textContent = (MessageContent.TextContent)content;
                TextContentModel textContentModel = new TextContentModel();
                textContentModel.text = textContent.text();
                textContentModel.templateId = textContent.templateId();
                textContentModel.templateData = textContent.templateData();
                model.textContent = textContentModel;
                break;
            case 2:
                MessageContent.ImageContent imageContent = (MessageContent.ImageContent)content;
                PhotoContentModel photo = new PhotoContentModel();
                // toMediaId turns the http URL into the media id string sent on the wire;
                // toMessageContent turns it back with fromMediaId.
                photo.mediaId = toMediaId(imageContent.url());
                photo.picSize = imageContent.size();
                photo.type = imageContent.picType();
                photo.orientation = imageContent.getOrientation();
                photo.extension = imageContent.getExtension();

                String authIMageUrl = imageContent.getAuthUrl();
                // Only a non-empty auth URL produces an AuthMediaParam. TextUtils.isEmpty treats
                // null and "" alike, so both leave photo.authMedia unset.
                if (!TextUtils.isEmpty(authIMageUrl)) {
                    AuthMediaParam imageAuth = new AuthMediaParam();
                    imageAuth.authMediaId = toMediaId(authIMageUrl);
                    photo.authMedia = imageAuth;
                    // The map comes from MapUtils, a new empty one when the message has no
                    // extension. It receives the auth media id under authMediaId and is stored
                    // back in msg.mExtension, so the id travels in the message's own extension as
                    // well as in the photo model.
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("authMediaId", imageAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                photo.filename = imageContent.filename();
                model.photoContent = photo;
                break;
            case 3:
                MessageContent.AudioContent audioContent = (MessageContent.AudioContent)content;
                AudioContentModel audio = new AudioContentModel();
                audio.mediaId = toMediaId(audioContent.url());
                audio.duration = audioContent.duration();
                audio.audioVolumns = audioContent.volumns();

                String authAudioUrl = audioContent.getAuthUrl();
                // Same auth handling as for images, attached to audio.authMedia and recorded in
                // the message extension under authMediaId.
                if (!TextUtils.isEmpty(authAudioUrl)) {
                    AuthMediaParam audioAuth = new AuthMediaParam();
                    audioAuth.authMediaId = toMediaId(authAudioUrl);
                    audio.authMedia = audioAuth;
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("authMediaId", audioAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                model.audioContent = audio;
                break;
            case 4:
                // File content carries no auth media: only media id, size, name and type are sent.
                MessageContent.FileContent fileContent = (MessageContent.FileContent) content;
                FileContentModel file = new FileContentModel();
                file.mediaId = toMediaId(fileContent.url());
                file.fileSize = fileContent.size();
                file.fileName = fileContent.fileName();
                file.fileType = fileContent.fileType();
                model.fileContent = file;
                break;
            // buildLinkAttachments is given 16 here, so the single attachment carries type 16. On
            // receipt the content type 102 sends it to buildLinkedContent, which does not look at
            // the attachment type.
            case 102:
                model.attachments = buildLinkAttachments(content, 16);
                break;
            // For 1301, buildLinkAttachments writes attachment type 102; only the content type
            // 1301 tells the receiving side to build a LinkedNoMenuContentImpl.
            case 1301:
                model.attachments = buildLinkAttachments(content, 1301);
                break;
            // Video: everything except media URL and size goes into a string map. For example,
            // duration 15, width 720 and height 1280 become "15", "720" and "1280".
            // toMessageContent removes the same keys and parses them back.
            case 103:
                MessageContent.VideoContent videoContent = (MessageContent.VideoContent) content;
                List<AttachmentModel> attachments = new ArrayList<>();
                HashMap<String, String> extension = new HashMap<>();
                // fileName and fileType are put only when present, so the map never holds a null
                // value for these two keys.
                if (videoContent.fileName() != null) {
                    extension.put("fileName", videoContent.fileName());
                }
                if (videoContent.fileType() != null) {
                    extension.put("fileType", videoContent.fileType());
                }
                extension.put("duration", String.valueOf(videoContent.duration()));
                extension.put("width", String.valueOf(videoContent.getWidth()));
                extension.put("height", String.valueOf(videoContent.getHeight()));
                extension.put("bitrate", String.valueOf(videoContent.bitrate()));

                // The cover picture is sent as a media id under picUrl, and only when toMediaId
                // returns non-null.
                String picUrl = toMediaId(videoContent.picUrl());
                if (picUrl != null) {
                    extension.put("picUrl", picUrl);
                }

                // Auth params for the video and for its cover share one map under videoAuthMedia
                // and picAuthMedia, the keys the receiving side looks up. The message extension
                // gets the matching ids under authMediaId and picAuthMediaId.
                Map<String, AuthMediaParam> authMediaParamMap = new HashMap<>();
                if (!TextUtils.isEmpty(videoContent.getAuthUrl())) {
                    AuthMediaParam videoAuth = new AuthMediaParam();
                    videoAuth.authMediaId = toMediaId(videoContent.getAuthUrl());
                    authMediaParamMap.put("videoAuthMedia", videoAuth);
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("authMediaId", videoAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                if (!TextUtils.isEmpty(videoContent.getPicAuthUrl())) {
                    AuthMediaParam videoPicAuth = new AuthMediaParam();
                    videoPicAuth.authMediaId = toMediaId(videoContent.getPicAuthUrl());
                    authMediaParamMap.put("picAuthMedia", videoPicAuth);
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("picAuthMediaId", videoPicAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                // The attachment always has type 103 and isPreload false. The auth map is attached
                // afterwards, even when it is empty.
                AttachmentModel attachmentModel = buildAttachment(
                        103, toMediaId(videoContent.url()), videoContent.size(), false, extension);
                attachmentModel.authMediaMap = authMediaParamMap;
                attachments.add(attachmentModel);
                model.attachments = attachments;
                break;
            case 104:
                MessageContent.GeoContent geoContent = (MessageContent.GeoContent) content;
                List<AttachmentModel> geoAttachments = new ArrayList<>();
                HashMap<String, String> geoExtension = new HashMap<>();
                if (geoContent.locationName() != null) {
                    geoExtension.put("locationName", geoContent.locationName());
                }
                geoExtension.put("latitude", String.valueOf(geoContent.latitude()));
                geoExtension.put("longitude", String.valueOf(geoContent.longitude()));

                geoAttachments.add(buildAttachment(
                        104,
                        toMediaId(geoContent.url()), geoContent.size(), false, geoExtension));
                model.attachments = geoAttachments;
                break;
            // Same packing as the 103 video case with attachment type 202 and without bitrate; the
            // auth map keys and message extension keys are the same.
            case 202:
                MessageContent.CommonVideoContent commonVideoContent = (MessageContent.CommonVideoContent) content;
                List<AttachmentModel> commonAttachments = new ArrayList<>();
                HashMap<String, String> commonExtension = new HashMap<>();
                if (commonVideoContent.fileName() != null) {
                    commonExtension.put("fileName", commonVideoContent.fileName());
                }
                if (commonVideoContent.fileType() != null) {
                    commonExtension.put("fileType", commonVideoContent.fileType());
                }

                commonExtension.put("duration", String.valueOf(commonVideoContent.duration()));
                commonExtension.put("width", String.valueOf(commonVideoContent.getWidth()));
                commonExtension.put("height", String.valueOf(commonVideoContent.getHeight()));

                String commonPicUrl = toMediaId(commonVideoContent.picUrl());
                if (commonPicUrl != null) {
                    commonExtension.put("picUrl", commonPicUrl);
                }

                Map<String, AuthMediaParam> commonAuthMediaParamMap = new HashMap<>();
                if (!TextUtils.isEmpty(commonVideoContent.getAuthUrl())) {
                    AuthMediaParam commonVideoAuth = new AuthMediaParam();
                    commonVideoAuth.authMediaId = toMediaId(commonVideoContent.getAuthUrl());
                    commonAuthMediaParamMap.put("videoAuthMedia", commonVideoAuth);
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("authMediaId", commonVideoAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                if (!TextUtils.isEmpty(commonVideoContent.getPicAuthUrl())) {
                    AuthMediaParam commonPicVideoAuth = new AuthMediaParam();
                    commonPicVideoAuth.authMediaId = toMediaId(commonVideoContent.getPicAuthUrl());
                    commonAuthMediaParamMap.put("picAuthMedia", commonPicVideoAuth);
                    ConcurrentHashMap<String, String> extensionMap = msg.extension() == null ? MapUtils.makeConcurrentHashMap() : MapUtils.convert2ConcurrentHashMap(msg.extension());
                    extensionMap.put("picAuthMediaId", commonPicVideoAuth.authMediaId);
                    msg.mExtension = extensionMap;
                }

                AttachmentModel commonAttachmentModel = buildAttachment(202,
                        commonVideoContent.url(), commonVideoContent.size(), false, commonExtension);
                commonAttachmentModel.authMediaMap = commonAuthMediaParamMap;
                commonAttachments.add(commonAttachmentModel);
                model.attachments = commonAttachments;
                break;
            // An attachment is built only when the markdown text is non-null. A null text sends an
            // empty attachment list, which toMessageContent turns into a null content for 1200.
            case 1200:
                MessageContent.RobotMarkdownContent robotMarkdownContent = (MessageContent.RobotMarkdownContent) content;
                List<AttachmentModel> robotMarkdownAttachments = new ArrayList<>();

                if (robotMarkdownContent.text() != null) {
                    Map<String, String> robotMarkdownExtension = robotMarkdownToMap(robotMarkdownContent);
                    AttachmentModel robotMarkdownAttachment = buildAttachmentWithAuth(1200, null, 0, false, robotMarkdownExtension, robotMarkdownContent.authMediaParamMap());
                    robotMarkdownAttachments.add(robotMarkdownAttachment);
                }
                model.attachments = robotMarkdownAttachments;
                break;
            case 1202:
                // The icon content is held through its RobotMarkdownContent supertype so
                // robotMarkdownToMap can take it. The receiver checks that the attachment type is
                // 1202.
                MessageContent.RobotMarkdownContent robotMarkdownIconContent = (MessageContent.RobotMarkdownIconContent) content;
                List<AttachmentModel> robotMarkdownIconAttachments = new ArrayList<>();

                if (robotMarkdownIconContent.text() != null) {
                    Map<String, String> robotMarkdownIconExtension = robotMarkdownToMap(robotMarkdownIconContent);
                    AttachmentModel robotMarkdownIconAttachment = buildAttachmentWithAuth(1202, null, 0, false, robotMarkdownIconExtension, robotMarkdownIconContent.authMediaParamMap());
                    robotMarkdownIconAttachments.add(robotMarkdownIconAttachment);
                }
                model.attachments = robotMarkdownIconAttachments;
                break;
            // Types 1201 and 20000 share one packing, and both produce an attachment of type 1201;
            // the receiving side handles both content types in one case. Button data is added
            // under btn_orientation, btn_json (the button list as a JSON string), single_title,
            // single_url and hide_avatar. putNotNullValue skips null values.
            case 1201:
            case 20000:
                MessageContent.RobotMarkdownExContent robotMarkdownExContent = (MessageContent.RobotMarkdownExContent) content;
                List<AttachmentModel> robotMarkdownExAttachments = new ArrayList<>();
                if (robotMarkdownExContent.text() != null) {
                    Map<String, String> robotMarkdownExExtension = robotMarkdownToMap(robotMarkdownExContent);
                    putNotNullValue(robotMarkdownExExtension, "btn_orientation", robotMarkdownExContent.btnOrientation());
                    putNotNullValue(robotMarkdownExExtension,"btn_json",RobotMarkdownExContentImpl.convertBtnDesList2JsonString(robotMarkdownExContent.btnDesList()));

                    putNotNullValue(robotMarkdownExExtension,"single_title", robotMarkdownExContent.singleBtTitle());
                    putNotNullValue(robotMarkdownExExtension,"single_url", robotMarkdownExContent.singleBtUrl());

                    putNotNullValue(robotMarkdownExExtension,"hide_avatar", robotMarkdownExContent.hideAvatar());

                    AttachmentModel robotMarkdownExAttachment = buildAttachmentWithAuth(1201, null, 0, false, robotMarkdownExExtension, robotMarkdownExContent.authMediaParamMap());
                    robotMarkdownExAttachments.add(robotMarkdownExAttachment);
                }
                model.attachments = robotMarkdownExAttachments;
                break;
            // Unlike the other markdown cases, 1204 always produces one attachment, even when text
            // is null. It is the only case that passes a nick map and an enhanced extension
            // through buildAttachmentFull.
            case 1204:
                MessageContent.RobotMarkdownIconExContent robotMarkdownIconExContent = (MessageContent.RobotMarkdownIconExContent) content;
                Map<String, String> robotMarkdownIconExExtension = robotMarkdownToMap(robotMarkdownIconExContent);
                AttachmentModel robotMarkdownIconExAttachment = buildAttachmentFull(1204, null, 0, false, robotMarkdownIconExExtension, robotMarkdownIconExContent.authMediaParamMap(),robotMarkdownIconExContent.nickMap(),robotMarkdownIconExContent.enhancedExtension());
                List<AttachmentModel> robotMarkdownIconExAttachments = new ArrayList<>();
                robotMarkdownIconExAttachments.add(robotMarkdownIconExAttachment);
                model.attachments = robotMarkdownIconExAttachments;

                // System messages also carry the title as text content
                if (msg != null
                        && msg.creatorType() == Message.CreatorType.SYSTEM
                        && robotMarkdownIconExContent.enhancedExtension() != null) {
                    // With a title entry, the wire content is relabelled as text type 1, carrying
                    // the title and that entry's template. The card still sits in attachments[0]
                    // with type 1204, and getContentType on the receiving side restores 1204 from
                    // that attachment for system messages.
                    AttachmentExtensionModel titleExtension = robotMarkdownIconExContent.enhancedExtension().get("title");
                    if (titleExtension != null) {
                        TextContentModel titleModel = new TextContentModel();
                        titleModel.text = robotMarkdownIconExContent.title();
                        titleModel.templateId = titleExtension.templateId;
                        titleModel.templateData = titleExtension.templateData;
                        model.textContent = titleModel;
                        model.contentType = 1;
                    }
                }
                break;
            // The ding card's toMap supplies the whole extension. An empty map yields an empty
            // attachment list rather than a blank attachment.
            case 1600:
                MessageContent.DingCardContent dingCardContent = (MessageContent.DingCardContent)content;
                List<AttachmentModel> dingCardAttachments = new ArrayList<>();
                Map<String,String> dingCardExtension = dingCardContent.toMap();
                if (!dingCardExtension.isEmpty()){
                    AttachmentModel robotMarkdownExAttachment = buildAttachment(1600, null, 0, false, dingCardExtension);
                    dingCardAttachments.add(robotMarkdownExAttachment);
                }
                model.attachments = dingCardAttachments;
                break;
            // Comment content uses the robot markdown packing with attachment type 1400. The
            // receiving side requires that attachment type before it builds a CommentContentImp.
            case 1400:
                MessageContent.RobotMarkdownContent commentMarkdownContent = (MessageContent.RobotMarkdownContent) content;
                List<AttachmentModel> commentMarkdownAttachments = new ArrayList<>();

                if (commentMarkdownContent.text() != null) {
                    Map<String, String> robotMarkdownExtension = robotMarkdownToMap(commentMarkdownContent);
                    AttachmentModel commentMarkdownAttachment = buildAttachmentWithAuth(1400, null, 0, false, robotMarkdownExtension,commentMarkdownContent.authMediaParamMap());
                    commentMarkdownAttachments.add(commentMarkdownAttachment);
                }
                model.attachments = commentMarkdownAttachments;
                break;
            // Any other type is packed only if it is a MultiMessageContent. Each
            // CustomMessageContent part becomes one attachment typed by its customType(), and
            // other part kinds are skipped. A null or empty part list leaves model.attachments
            // unset, so such content reaches the wire with only contentType and the at-mention
            // fields.
            default: {
                if (content instanceof MessageContent.MultiMessageContent) {
                    MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) content;
                    List<MessageContent> subContents = multiMessageContent.contents();
                    // sub contents
                    if (subContents != null && !subContents.isEmpty()) {
                        List<AttachmentModel> subAttachments = new ArrayList<>();
                        for (MessageContent subContent : subContents) {
                            if (!(subContent instanceof MessageContent.CustomMessageContent)) {
                                continue;
                            }

                            MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) subContent;
                            AttachmentModel customAttachmentModel = buildAttachmentWithAuth(customMessageContent.customType(),
                                    toMediaId(customMessageContent.url()), customMessageContent.size(), false, customMessageContent.extension(),customMessageContent.authMediaParamMap());
                            subAttachments.add(customAttachmentModel);
                        }
                        model.attachments = subAttachments;
                    }
                }
                break;
            }
        }

        return model;
    }

    /**
     * Writes markdown text and title under "markdown" and "title", then copies the content's
     * extension over them; an extension entry with either key replaces the written value.
     * parseRobotMarkdown removes the same two keys when reading.
     */
    private static HashMap<String, String> robotMarkdownToMap(MessageContent.RobotMarkdownContent robotMarkdownContent) {
        HashMap<String,String> result = new HashMap<>();
        if (robotMarkdownContent != null){
            putNotNullValue(result,"markdown",robotMarkdownContent.text());
            putNotNullValue(result,"title",robotMarkdownContent.title());
            if (robotMarkdownContent.extension() != null) {
                result.putAll(robotMarkdownContent.extension());
            }
        }
        return result;
    }

    /**
     * A null map, key or value is ignored, so optional fields are left out of extension maps
     * instead of being stored as nulls.
     */
    public static void putNotNullValue(Map<String,String> map,String key,String value){
        if (map != null && key != null && value != null){
            map.put(key,value);
        }
    }

    /**
     * Builds the send request from the message's own fields, taking model.uuid from msg.mLocalId.
     * mMessageType and mCreatorType must be non-null because typeValue() is called on them.
     */
    public static SendMessageModel buildMessageModel(MessageImpl msg, String uuid) {
        if (msg == null) {
            return null;
        }

        SendMessageModel model = new SendMessageModel();
        model.uuid = msg.mLocalId;
        model.conversationId = msg.mConversation != null ? msg.mConversation.conversationId() : null;
        model.type = msg.mMessageType.typeValue();
        model.creatorType = msg.mCreatorType.typeValue();
        model.tag = msg.mTag;
        model.extension = msg.mExtension;
        model.content = buildContentModel(msg.mMessageContent, msg.mAtOpenIds, msg.mAtOpenIdExObjectList,msg);
        model.nickName = msg.senderName;
        model.msgPriority = msg.mPriority;

        // Receiver and exclude lists are assigned only when non-null; otherwise those model fields
        // keep their initial values.
        if (msg.mReceiverUids != null) {
            model.receivers = msg.mReceiverUids;
        }
        if (msg.mExcludeUids != null) {
            model.excludeIds = msg.mExcludeUids;
        }

        // A positive template id takes precedence over XPNInfo: the push model then carries only
        // that id, and no XPNInfo field is used. With a template id of 0 or less and no XPNInfo,
        // xpnModel stays unset.
        if (msg.mTemplateId > 0) {
            XpnPushModel xpnPushModel = new XpnPushModel();
            xpnPushModel.templateId = msg.mTemplateId;
            model.xpnModel = xpnPushModel;
        } else if (msg.mXPNInfo != null) {
            model.xpnModel = buildXpnPushModel(msg.mXPNInfo);
        }
        return model;
    }

    /**
     * Field-by-field copy of the push settings. Null info gives null, so callers can assign the
     * result directly.
     */
    private static XpnPushModel buildXpnPushModel(XPNInfo info){
        if (info == null){
            return null;
        }

        XpnPushModel xpnPushModel = new XpnPushModel();
        xpnPushModel.params = info.params;
        xpnPushModel.sound = info.sound;
        xpnPushModel.isXpnOff = info.isXpnOff;
        xpnPushModel.alertContent = info.alertContent;
        xpnPushModel.templateId = info.templateId;
        xpnPushModel.msgText = info.msgText;
        return xpnPushModel;
    }

    /**
     * Builds a single-message forward request with the same push precedence as buildMessageModel.
     * A positive fwdTemplateId yields a push model holding only that id; otherwise info is
     * converted when present.
     */
    public static ForwardMessageModel buildForwardModel(String uuid,
                                                        long messageId,
                                                        String toConversationId,
                                                        String nickName,
                                                        int fwdTemplateId,
                                                        XPNInfo info) {
        ForwardMessageModel model = new ForwardMessageModel();
        model.uuid = uuid;
        model.messageId = messageId;
        model.toConversationId = toConversationId;
        model.nickName = nickName;
        if (fwdTemplateId > 0) {
            XpnPushModel xpnPushModel = new XpnPushModel();
            xpnPushModel.templateId = fwdTemplateId;
            model.xpnModel = xpnPushModel;
        } else if (info != null) {
            model.xpnModel = buildXpnPushModel(info);
        }
        return model;
    }

    /**
     * Copies message state from one instance to another. Content goes through cloneContent, and
     * the extension, local-extras and memory-cache maps go through MapUtils.copyConcurrentHashMap.
     * The conversation, the at-mention map and the extended at-mention list are assigned by
     * reference, so both messages share them. Private tag and private extension are copied only
     * when contains is true; otherwise to keeps its own values.
     */
    public static void copyMessage(MessageImpl from, MessageImpl to, boolean contains) {
        if (from == null || to == null) {
            return;
        }

        to.mConversation = from.mConversation;
        to.mLocalId = from.mLocalId;
        to.mMid = from.mMid;
        to.mSenderId = from.mSenderId;
        to.mSenderVersion = from.mSenderVersion;
        to.mMessageType = from.mMessageType;
        to.mCreatorType = from.mCreatorType;
        to.mCreatedAt = from.mCreatedAt;
        to.mLastModify = from.mLastModify;
        to.mMessageStatus = from.mMessageStatus;
        to.mUnreadCount = from.mUnreadCount;
        to.mTotalCount = from.mTotalCount;
        to.mMessageContent = (from.mMessageContent == null) ? null : from.mMessageContent.cloneContent();

        if (contains) {
            to.mPrivateTag = from.mPrivateTag;
            to.mPrivateExtension = MapUtils.copyConcurrentHashMap(from.mPrivateExtension);
        }

        to.mTag = from.mTag;
        to.mExtension = MapUtils.copyConcurrentHashMap(from.mExtension);
        to.mIsRead = from.mIsRead;
        to.mAtOpenIds = from.mAtOpenIds;
        to.mAtOpenIdExObjectList = from.mAtOpenIdExObjectList;
        to.mLocalExtras = MapUtils.copyConcurrentHashMap(from.mLocalExtras);
        to.mTemplateId = from.mTemplateId;
        to.mFlag = from.mFlag;
        to.mRecallStatus = from.mRecallStatus;
        to.mSentLocalTime = from.mSentLocalTime;
        to.mViewStatus = from.mViewStatus;
        to.mShieldStatus = from.mShieldStatus;
        to.mLastUpdateUnreadCount = from.mLastUpdateUnreadCount;
        to.mMemoryCache = MapUtils.copyConcurrentHashMap(from.mMemoryCache);
    }

    // System text messages may carry their real content type in the first attachment
    private static int getContentType(BaseMessageModel model) {
        // Returns -1 without a model or content. For example, a system message whose content has
        // contentType 1 and attachments[0].type 1204 yields 1204, while a non-system message with
        // the same data yields 1. A null first attachment or null attachment type also keeps 1.
        if (model != null && model.content != null){
            ContentModel contentModel = model.content;
            int type = com.alibaba.wukong.utils.Utils.intValue(contentModel.contentType);
            if (com.alibaba.wukong.utils.Utils.intValue(model.creatorType) == Message.CreatorType.SYSTEM.typeValue()
                    && type == 1){
               List<AttachmentModel> attachmentModelList = contentModel.attachments;
               if (attachmentModelList != null && !attachmentModelList.isEmpty()){
                   AttachmentModel attachmentModel = contentModel.attachments.get(0);
                   if (attachmentModel != null && attachmentModel.type != null){
                       type = com.alibaba.wukong.utils.Utils.intValue(attachmentModel.type);
                   }
               }
            }
            return type;
        }
        return -1;
    }

    /**
     * Reverses buildContentModel: it picks the type with getContentType and rebuilds the matching
     * MessageContentImpl. A missing base message or content gives a content of type -1. A case
     * whose expected model part is absent gives null, and several cases return directly. Many
     * cases remove known keys from the incoming extension maps, so the model is changed in place,
     * and converting the same model again would no longer find those values.
     */
    private static MessageContent toMessageContent(BaseMessageModel baseMessage) {
        if (baseMessage == null || baseMessage.content == null) {
            return new MessageContentImpl(-1);
        }
        MessageContent contentImpl = null;

        ContentModel contentModel = baseMessage.content;
        int contentType = getContentType(baseMessage);
        switch (contentType) {
            // Text keeps its template id and data; a null text model leaves the result null.
            case 1:
                TextContentModel textContentModel = contentModel.textContent;
                if (textContentModel != null) {
                    contentImpl = new MessageContentImpl.TextContentImpl(
                            textContentModel.text, textContentModel.templateId, textContentModel.templateData);
                }
                break;
            // Content type 251 is read the same way as 2.
            case 2:
            case 251:
                PhotoContentModel photo = contentModel.photoContent;
                if (photo == null) {
                    break;
                }
                contentImpl = new MessageContentImpl.ImageContentImpl(
                        fromMediaId(photo.mediaId), com.alibaba.wukong.utils.Utils.longValue(photo.picSize), photo.filename, com.alibaba.wukong.utils.Utils.intValue(photo.type),
                        com.alibaba.wukong.utils.Utils.intValue(photo.fileType), photo.picBytes, com.alibaba.wukong.utils.Utils.intValue(photo.orientation),
                        MapUtils.convert2ConcurrentHashMap(photo.extension));

                AuthMediaParam imageAuth = photo.authMedia;
                // The casts rely on ImageContentImpl being a MediaContentImpl. The auth URL is
                // turned back from a media id, and the auth code is copied as received.
                if (imageAuth != null) {
                    ((MessageContentImpl.MediaContentImpl) contentImpl).mAuthUrl = fromMediaId(imageAuth.authMediaId);
                    ((MessageContentImpl.MediaContentImpl) contentImpl).mAuthCode = imageAuth.authCode;
                }

                break;
            case 3:
            // Content type 252 is read the same way as 3; audio also keeps the model's extension
            // map as mExtension.
            case 252:
                AudioContentModel audio = contentModel.audioContent;
                if (audio == null) {
                    break;
                }
                contentImpl = new MessageContentImpl.AudioContentImpl(
                        fromMediaId(audio.mediaId), com.alibaba.wukong.utils.Utils.longValue(audio.duration), audio.audioVolumns, audio.audioBytes, audio.opusAudioBytes);
                ((MessageContentImpl.AudioContentImpl) contentImpl).mExtension = MapUtils.convert2ConcurrentHashMap(audio.extension);

                AuthMediaParam audioAuth = audio.authMedia;
                if (audioAuth != null) {
                    ((MessageContentImpl.MediaContentImpl) contentImpl).mAuthUrl = fromMediaId(audioAuth.authMediaId);
                    ((MessageContentImpl.MediaContentImpl) contentImpl).mAuthCode = audioAuth.authCode;
                }

                break;
            case 4:
                FileContentModel file = contentModel.fileContent;
                if (file == null) {
                    break;
                }
                contentImpl = new MessageContentImpl.FileContentImpl(
                        fromMediaId(file.mediaId), com.alibaba.wukong.utils.Utils.longValue(file.fileSize), file.fileName, file.fileType);
                break;
            // Type 5 combines an image part from photoContent and an audio part from audioContent
            // into one multi content. Either part is skipped when missing, so the result may have
            // no parts at all.
            case 5: {
                MultiMessageContentImpl photoAudioContent = new MultiMessageContentImpl(5);
                contentImpl = photoAudioContent;
                PhotoContentModel multiPhoto = contentModel.photoContent;
                if (multiPhoto != null) {
                    photoAudioContent.add(new MessageContentImpl.ImageContentImpl(fromMediaId(multiPhoto.mediaId),
                            com.alibaba.wukong.utils.Utils.longValue(multiPhoto.picSize), multiPhoto.filename,
                            com.alibaba.wukong.utils.Utils.intValue(multiPhoto.type), com.alibaba.wukong.utils.Utils.intValue(multiPhoto.fileType),
                            multiPhoto.picBytes, com.alibaba.wukong.utils.Utils.intValue(multiPhoto.orientation),
                            multiPhoto.extension));
                }
                AudioContentModel multiAudio = contentModel.audioContent;
                if (multiAudio != null) {
                    photoAudioContent.add(new MessageContentImpl.AudioContentImpl(fromMediaId(multiAudio.mediaId),
                            com.alibaba.wukong.utils.Utils.longValue(multiAudio.duration), multiAudio.audioVolumns));
                }
                break;
            }
            // Both link types need a non-empty attachment list; buildLinkedContent then reads only
            // the first attachment.
            case 102:
                List<AttachmentModel> linkAttachments = contentModel.attachments;
                if (linkAttachments != null && !linkAttachments.isEmpty()) {
                    contentImpl = buildLinkedContent(contentModel, 102);
                }
                break;
            case 1301:
                List<AttachmentModel> noMenuAttachments = contentModel.attachments;
                if (noMenuAttachments != null && !noMenuAttachments.isEmpty()) {
                    contentImpl = buildLinkedContent(contentModel, 1301);
                }
                break;
            // Combined forward: attachment 0 holds title and summary, and each later attachment
            // holds one forwarded message as a base64 string under "message", plus its sender
            // name. For example, attachments [header, a, b] give two sub-messages if both decode.
            // A header without an extension map makes the whole method return null.
            case 1500:
                List<AttachmentModel> forwardCombineAttachments = contentModel.attachments;
                if (forwardCombineAttachments != null && !forwardCombineAttachments.isEmpty()) {
                    AttachmentModel model = forwardCombineAttachments.get(0);
                    String fwdTitle = null;
                    String fwdDescription = null;
                    Map<String, String> fwdExtMap = model.extension;
                    if (fwdExtMap == null) {
                        return null;
                    }
                    fwdTitle = fwdExtMap.get("title");
                    fwdDescription = model.extension.get("summary");

                    List<Message> forwardMessages = new ArrayList<>();
                    List<Map<String,String>> forwardSubMessages = new ArrayList<>();
                    if (forwardCombineAttachments.size() > 1) {
                        for (int i = 1; i < forwardCombineAttachments.size(); ++i) {
                            AttachmentModel subAttachment = forwardCombineAttachments.get(i);
                            Map<String, String> subExtMap = subAttachment.extension;
                            if (subExtMap != null) {
                                String message = subExtMap.get("message");
                                // Every sub-attachment with a non-empty message string is recorded
                                // in forwardSubMessages, but its decoded message joins
                                // forwardMessages only when parsePackBase64 succeeds, so the two
                                // lists can differ in length.
                                if (!TextUtils.isEmpty(message)) {
                                    Message subMessage = parsePackBase64(message);
                                    if (subMessage != null) {
                                        // The attachment's sender name is stored on the decoded
                                        // message as a local extension under senderName.
                                        subMessage.updateLocalExtension("senderName", subAttachment.extension.get("senderName"));
                                        forwardMessages.add(subMessage);
                                    }
                                    forwardSubMessages.add(subAttachment.extension);
                                }
                            }
                        }
                    }
                    contentImpl = new MessageContentImpl.ForwardCombineContentImpl(fwdTitle, fwdDescription, forwardMessages,forwardSubMessages);
                }
                break;
            // The ding card is returned directly from fromMap2Object, and only when the first
            // attachment has an extension map and type 1600. Anything else leaves the result null.
            case 1600:
                List<AttachmentModel> dingCardAttachments = contentModel.attachments;
                if (dingCardAttachments != null && !dingCardAttachments.isEmpty()){
                    AttachmentModel dingCardAttachment = dingCardAttachments.get(0);
                    if (dingCardAttachment != null && dingCardAttachment.extension != null
                            && com.alibaba.wukong.utils.Utils.intValue(dingCardAttachment.type) == 1600){
                        return DingCardContentImpl.fromMap2Object(dingCardAttachment.extension);
                    }
                }
                break;
            // Comments reuse parseRobotMarkdown. The first attachment must have type 1400 and a
            // markdown entry, otherwise the content is null.
            case 1400:
                List<AttachmentModel> commentAttachments = contentModel.attachments;
                if (commentAttachments != null && !commentAttachments.isEmpty()) {
                    AttachmentModel model = commentAttachments.get(0);
                    if (model != null && com.alibaba.wukong.utils.Utils.intValue(model.type) == 1400) {
                        RobotMarkdownContentImpl robotContent = parseRobotMarkdown(model);
                        if (robotContent != null) {
                            contentImpl = new CommentContentImp(robotContent.text(), robotContent.title(),
                                    MapUtils.convert2ConcurrentHashMap(robotContent.extension()), robotContent.authMediaParamMap());
                        }
                    }
                }
                break;
            // Unlike 1202, 1204 and 1400, this case does not check the attachment type; a first
            // attachment with a markdown entry is enough.
            case 1200:
                List<AttachmentModel> rmAttachments = contentModel.attachments;
                if (rmAttachments != null && !rmAttachments.isEmpty()) {
                    AttachmentModel model = rmAttachments.get(0);
                    if (model != null) {
                        RobotMarkdownContentImpl robotContent = parseRobotMarkdown(model);
                        if (robotContent != null) {
                            contentImpl = robotContent;
                        }
                    }
                }
                break;
            // parseRobotMarkdown has already removed markdown and title from model.extension, and
            // the lines below remove the button keys. The extension given to the builder is
            // therefore the same map, holding only the remaining entries. btn_json is turned back
            // into button descriptions by parseBtnDesJsonString2List, and the built content is
            // returned directly.
            case 1201:
            case 20000:
                List<AttachmentModel> mdExAttachments = contentModel.attachments;
                if (mdExAttachments != null && !mdExAttachments.isEmpty()) {
                    AttachmentModel model = mdExAttachments.get(0);
                    if (model != null) {
                        Map<String, String> extension = model.extension;
                        if (extension != null) {
                            RobotMarkdownContentImpl robotContent = parseRobotMarkdown(model);
                            if (robotContent != null) {
                                RobotMarkdownExContentImpl.Builder builder = new RobotMarkdownExContentImpl.Builder();

                                String btnOrientation = model.extension.remove("btn_orientation");
                                String btnJsonStr = model.extension.remove("btn_json");
                                List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList = RobotMarkdownExContentImpl.parseBtnDesJsonString2List(btnJsonStr);

                                String singleBtTitle = model.extension.remove("single_title");
                                String singleBtUrl = model.extension.remove("single_url");

                                String hideAvatar = model.extension.remove("hide_avatar");

                                return builder.text(robotContent.text()).title(robotContent.title()).extension(extension)
                                        .btnOrientation(btnOrientation)
                                        .btnBtnDesList(btnDesList)
                                        .singleBtnTitle(singleBtTitle)
                                        .singleBtnUrl(singleBtUrl)
                                        .hideAvatar(hideAvatar)
                                        .authMediaMap(robotContent.authMediaParamMap())
                                        .build();
                            }
                        }
                    }
                }
                break;
            // Builds the icon variant, passing the attachment's nick map and enhanced extension
            // through unchanged. A first attachment of another type leaves the result null.
            case 1204:
                List<AttachmentModel> mdIconExAttachments = contentModel.attachments;
                if (mdIconExAttachments != null && !mdIconExAttachments.isEmpty()) {
                    AttachmentModel model = mdIconExAttachments.get(0);
                    if (model != null && com.alibaba.wukong.utils.Utils.intValue(model.type) == 1204) {
                        RobotMarkdownContentImpl robotContent = parseRobotMarkdown(model);
                        if (robotContent != null) {
                            contentImpl = new RobotMarkdownIconExContentImpl(robotContent.text(), robotContent.title(),
                                    MapUtils.convert2ConcurrentHashMap(robotContent.extension()), robotContent.authMediaParamMap(),model.nickMap,model.enhancedExtension);
                        }
                    }
                }
                break;
            case 1202:
                List<AttachmentModel> mdIconAttachments = contentModel.attachments;
                if (mdIconAttachments != null && !mdIconAttachments.isEmpty()) {
                    AttachmentModel model = mdIconAttachments.get(0);
                    if (model != null && com.alibaba.wukong.utils.Utils.intValue(model.type) == 1202) {
                        RobotMarkdownContentImpl robotContent = parseRobotMarkdown(model);
                        if (robotContent != null) {
                            contentImpl = new RobotMarkdownIconContentImpl(robotContent.text(), robotContent.title(),
                                    MapUtils.convert2ConcurrentHashMap(robotContent.extension()),robotContent.authMediaParamMap());
                        }
                    }
                }
                break;
            // Video, including content type 253: a missing first attachment returns null.
            // fileName, fileType, duration, width, height, bitrate and picUrl are removed from the
            // extension, and the rest becomes mExtension. For example, {duration:"15",
            // width:"720", custom:"x"} yields duration 15, width 720 and mExtension {custom:"x"}.
            // Without an extension map the numbers stay 0.
            case 103:
            case 253: {
                AttachmentModel videoModel = null;
                List<AttachmentModel> videoAttachments = contentModel.attachments;
                if (videoAttachments != null && !videoAttachments.isEmpty()) {
                    videoModel = videoAttachments.get(0);
                }
                if (videoModel == null) {
                    return null;
                }
                String url = fromMediaId(videoModel.url);
                long size = com.alibaba.wukong.utils.Utils.longValue(videoModel.size);
                Map<String, String> extension = videoModel.extension;
                String fileName = null;
                String fileType = null;
                long duration = 0;
                long bitrate = 0;
                int width = 0;
                int height = 0;
                if (extension != null) {
                    fileName = extension.remove("fileName");
                    fileType = extension.remove("fileType");
                    duration = com.alibaba.wukong.utils.Utils.toLong(extension.remove("duration"));
                    width = com.alibaba.wukong.utils.Utils.toInt(extension.remove("width"));
                    height = com.alibaba.wukong.utils.Utils.toInt(extension.remove("height"));
                    bitrate = com.alibaba.wukong.utils.Utils.toLong(extension.remove("bitrate"));
                }
                String picUrl = fromMediaId(extension == null ? null : extension.remove("picUrl"));

                VideoContentImpl videoContentImpl = new VideoContentImpl(url, size, fileName, fileType, duration, width, height, bitrate, picUrl);
                videoContentImpl.mExtension = MapUtils.convert2ConcurrentHashMap(extension);
                // The auth keys match those buildContentModel writes. Each entry is optional, so a
                // video may have a cover auth without a video auth, or the reverse.
                Map<String, AuthMediaParam> videoAuth = videoModel.authMediaMap;
                if (videoAuth != null) {
                    AuthMediaParam videoAuthMedia = videoAuth.get("videoAuthMedia");
                    if (videoAuthMedia != null) {
                        videoContentImpl.mAuthUrl = fromMediaId(videoAuthMedia.authMediaId);
                        videoContentImpl.mAuthCode = videoAuthMedia.authCode;
                    }

                    AuthMediaParam picAuthMedia = videoAuth.get("picAuthMedia");
                    if (picAuthMedia != null) {
                        videoContentImpl.mPicAuthUrl = fromMediaId(picAuthMedia.authMediaId);
                        videoContentImpl.mPicAuthCode = picAuthMedia.authCode;
                    }
                }
                contentImpl = videoContentImpl;
                break;
            }
            // Same reading as the video case without bitrate, producing a CommonVideoContentImpl;
            // content type 254 shares it.
            case 202:
            case 254:
                AttachmentModel commonVideoModel = null;
                List<AttachmentModel> commonVideoAttachments = contentModel.attachments;
                if (commonVideoAttachments != null && !commonVideoAttachments.isEmpty()) {
                    commonVideoModel = commonVideoAttachments.get(0);
                }
                if (commonVideoModel == null) {
                    return null;
                } else {
                    String url = fromMediaId(commonVideoModel.url);
                    long size = com.alibaba.wukong.utils.Utils.longValue(commonVideoModel.size);
                    Map<String, String> extension = commonVideoModel.extension;
                    String fileName = null;
                    String fileType = null;
                    long duration = 0;
                    int width = 0;
                    int height = 0;
                    if (extension != null) {
                        fileName = extension.remove("fileName");
                        fileType = extension.remove("fileType");
                        duration = com.alibaba.wukong.utils.Utils.toLong(extension.remove("duration"));
                        width = com.alibaba.wukong.utils.Utils.toInt(extension.remove("width"));
                        height = com.alibaba.wukong.utils.Utils.toInt(extension.remove("height"));
                    }
                    String picUrl = fromMediaId(extension != null ? extension.remove("picUrl") : null);

                    CommonVideoContentImpl commonVideoContentImpl = new CommonVideoContentImpl(url, size,
                            fileName, fileType, duration, width, height, picUrl);
                    commonVideoContentImpl.mExtension = MapUtils.convert2ConcurrentHashMap(extension);

                    Map<String, AuthMediaParam> commonVideoAuth = commonVideoModel.authMediaMap;
                    if (commonVideoAuth != null) {
                        AuthMediaParam videoAuthMedia = commonVideoAuth.get("videoAuthMedia");
                        if (videoAuthMedia != null) {
                            commonVideoContentImpl.mAuthUrl = fromMediaId(videoAuthMedia.authMediaId);
                            commonVideoContentImpl.mAuthCode = videoAuthMedia.authCode;
                        }

                        AuthMediaParam picAuthMedia = commonVideoAuth.get("picAuthMedia");
                        if (picAuthMedia != null) {
                            commonVideoContentImpl.mPicAuthUrl = fromMediaId(picAuthMedia.authMediaId);
                            commonVideoContentImpl.mPicAuthCode = picAuthMedia.authCode;
                        }
                    }
                    contentImpl = commonVideoContentImpl;
                }
                break;
            // Any unlisted type becomes a MultiMessageContentImpl that keeps the content type,
            // with one part per non-null attachment. A null attachment list gives a type -1
            // content, while an empty list gives a multi content with no parts.
            default: {
                List<AttachmentModel> attachments = contentModel.attachments;
                if (attachments == null){
                    return new MessageContentImpl(-1);
                }
                MultiMessageContentImpl multiMessageContent = new MultiMessageContentImpl(contentType);
                contentImpl = multiMessageContent;
                for (AttachmentModel attachment : attachments) {
                    if (attachment == null) {
                        continue;
                    }
                    int attachmentType = com.alibaba.wukong.utils.Utils.intValue(attachment.type);
                    MessageContentImpl.MediaContentImpl messageContent = null;
                    // Attachment types 102 and 16, the ones buildLinkAttachments writes, become
                    // link parts with title, text and picUrl removed from the extension. Every
                    // other type becomes a CustomMessageContentImpl that keeps the attachment
                    // type, the url as stored, the size, the extension and the auth, nick and
                    // enhanced maps.
                    switch (attachmentType) {
                        case 102:
                        case 16: {
                            String url = fromMediaId(attachment.url);
                            Map<String, String> extension = attachment.extension;
                            String title = null;
                            String text = null;
                            String picUrl = null;
                            if (extension != null) {
                                title = extension.remove("title");
                                text = extension.remove("text");
                                picUrl = fromMediaId(extension.remove("picUrl"));
                            }
                            messageContent = new LinkedContentImpl(url, title, text,
                                    picUrl, extension);
                            break;
                        }
                        default:
                            messageContent = new CustomMessageContentImpl(contentType, attachmentType, attachment.url,
                                com.alibaba.wukong.utils.Utils.longValue(attachment.size), MapUtils.convert2ConcurrentHashMap(attachment.extension),
                                attachment.authMediaMap,attachment.nickMap,attachment.enhancedExtension);
                            break;
                    }
                    multiMessageContent.add(messageContent);
                }
                break;
            }
            // Location: a missing first attachment returns null. latitude, longitude and
            // locationName are removed from the extension and the rest becomes mExtension; without
            // an extension map the coordinates stay 0.
            case 104:
                AttachmentModel geoModel = null;
                List<AttachmentModel> geoAttachments = contentModel.attachments;
                if (geoAttachments != null && !geoAttachments.isEmpty()) {
                    geoModel = geoAttachments.get(0);
                }
                if (geoModel == null) {
                    return null;
                }

                String geoUrl = fromMediaId(geoModel.url);
                double latitude = 0;
                double longitude = 0;
                String locationName = null;
                Map<String, String> locExtension = geoModel.extension;
                if (locExtension != null) {
                    latitude = com.alibaba.wukong.utils.Utils.toDouble(locExtension.remove("latitude"));
                    longitude = com.alibaba.wukong.utils.Utils.toDouble(locExtension.remove("longitude"));
                    locationName = locExtension.remove("locationName");
                }

                GeoContentImpl geoContent = new GeoContentImpl(geoUrl, latitude, longitude,
                        locationName);

                geoContent.mExtension = MapUtils.convert2ConcurrentHashMap(locExtension);
                contentImpl = geoContent;
                break;
        }

        return contentImpl;
    }

    /**
     * Makes a copy of msg bound to another conversation, with private tag and private extension
     * included. The conversation is set after copyMessage so it replaces the one taken from msg.
     * doAfter runs last, on the finished copy.
     */
    public static MessageImpl forkChildMsg(MessageImpl msg, ConversationImpl conversation) {
        if (msg == null) {
            return null;
        }

        MessageImpl ret = MessageImpl.newInstance();
        copyMessage(msg, ret, true);

        setConversation(ret, conversation);
        ret.doAfter();

        return ret;
    }

    /**
     * Turns a wire media id back into an http URL through MediaIdManager. Null input and an id
     * that raises MediaIdEncodingException both give null, so callers see no exception from this
     * step.
     */
    public static String fromMediaId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        try {
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first attachment: 1301 gives a LinkedNoMenuContentImpl and any other type a
     * LinkedContentImpl. title, text and picUrl are removed before the remaining extension is
     * passed on, so they do not appear twice. A null or empty attachment list returns null.
     */
    private static MessageContent buildLinkedContent(ContentModel contentModel, int type) {
        AttachmentModel model = null;
        List<AttachmentModel> linkAttachments = contentModel.attachments;
        if (linkAttachments != null && !linkAttachments.isEmpty()) {
            model = linkAttachments.get(0);
        }
        if (model == null) {
            return null;
        } else {
            String url = fromMediaId(model.url);
            if (type == 1301) {
                Map<String, String> extension = model.extension;
                String title = extension == null ? null : extension.remove("title");
                String text = extension == null ? null : extension.remove("text");
                String picUrl = fromMediaId(extension == null ? null : extension.remove("picUrl"));
                return new MessageContentImpl.LinkedNoMenuContentImpl(url, title, text, picUrl, MapUtils.convert2ConcurrentHashMap(model.extension));
            }
            Map<String, String> extension = model.extension;
            String title = extension == null ? null : extension.remove("title");
            String text = extension == null ? null : extension.remove("text");
            String picUrl = fromMediaId(extension == null ? null : extension.remove("picUrl"));

            return new MessageContentImpl.LinkedContentImpl(url, title, text, picUrl,
                    MapUtils.convert2ConcurrentHashMap(model.extension));
        }
    }

    /**
     * Turns Long at-mention keys into strings for the wire; for example, {10001L: "x"} becomes
     * {"10001": "x"}. Null keys are dropped, values are copied as they are, and a null map stays
     * null.
     */
    private static Map<String, String> convertAtOpenIdsToStrings(Map<Long, String> idList) {
        if (idList == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        for (Map.Entry<Long, String> entry : idList.entrySet()) {
            if (entry.getKey() != null) {
                map.put(entry.getKey().toString(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Serializes the extended at-mention list with fastjson. A null or empty list gives null
     * rather than "[]", and parse2AtIdObjectListFromString likewise returns null for empty input.
     */
    public static String getAtIdObjectListString(List<OpenIdExObject> list){
        if (list == null || list.isEmpty()) return null;
        return JSON.toJSONString(list);
    }

    /**
     * Same as the list above for at-me status entries. A serialization failure is logged once
     * through TraceUtil and yields null.
     */
    public static String getAtMeStatusObjectsString(List<AtMeStatusObject> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        try {
            return JSON.toJSONString(list);
        } catch (Exception e) {
            TraceUtil.infoOnce("[TAG] MessageConverterImpl", "getAtMeStatusObjectsString failed, error" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds a received message from the server model, with myUid deciding the sender-only fields.
     * The status is always SENT, and last-modify starts at the creation time. Read state is set
     * only when a receiver status is present: own messages always count as read, others follow
     * readStatus. Unread and total counts come only from a sender status on own messages.
     * compensateType 1 sets mFlag to 8, any other value sets it to 0, and doAfter runs after every
     * field is filled.
     */
    public static MessageImpl getMessageFromModel(MessageModel model, long myUid, ConversationImpl conversation) {
        if (model == null || model.baseMessage == null) {
            return null;
        }

        // The conversation may be null, as when parsePackBase64 calls this.
        MessageImpl msg = MessageImpl.newInstance();
        msg.mConversation = conversation;
        BaseMessageModel baseMessage = model.baseMessage;
        msg.mMid = com.alibaba.wukong.utils.Utils.longValue(baseMessage.messageId);
        msg.mMessageType = Message.MessageType.fromValue(com.alibaba.wukong.utils.Utils.intValue(baseMessage.type));
        msg.mCreatorType = Message.CreatorType.fromValue(com.alibaba.wukong.utils.Utils.intValue(baseMessage.creatorType));
        msg.mMessageStatus = Message.MessageStatus.SENT;
        msg.mRecallStatus = com.alibaba.wukong.utils.Utils.intValue(baseMessage.recallStatus);
        msg.mShieldStatus = com.alibaba.wukong.utils.Utils.intValue(baseMessage.shieldStatus);
        msg.mCreatedAt = com.alibaba.wukong.utils.Utils.longValue(baseMessage.createdAt);
        msg.mLastModify = msg.mCreatedAt;

        // Without openIdEx, sender id and sender version are left as newInstance set them.
        OpenIdExModel idModel = baseMessage.openIdEx;
        if (idModel != null) {
            msg.mSenderId = com.alibaba.wukong.utils.Utils.longValue(idModel.openId);
            msg.mSenderVersion = com.alibaba.wukong.utils.Utils.longValue(baseMessage.openIdEx.tag);
        }

        // Several toMessageContent cases return null for incomplete content, so mMessageContent
        // can be null from here on.
        msg.mMessageContent = toMessageContent(baseMessage);

        ReceiverMessageStatusModel receiver = model.receiverMessageStatus;
        if (receiver != null) {
            int readStatus = com.alibaba.wukong.utils.Utils.intValue(receiver.readStatus);
            msg.mIsRead = myUid == msg.mSenderId || readStatus == Message.ReadStatus.READ.typeValue();
        }

        SenderMessageStatusModel sender = model.senderMessageStatus;
        if (sender != null && myUid == msg.mSenderId) {
            msg.mUnreadCount = com.alibaba.wukong.utils.Utils.intValue(sender.unReadCount);
            msg.mTotalCount = com.alibaba.wukong.utils.Utils.intValue(sender.totalCount);
            msg.mSentLocalTime = msg.mCreatedAt;
            msg.mLastUpdateUnreadCount = IMUtils.currentTime();
        }

        msg.mTag = com.alibaba.wukong.utils.Utils.longValue(baseMessage.tag);
        msg.mExtension = MapUtils.convert2ConcurrentHashMap(baseMessage.extension);
        msg.mPrivateTag = com.alibaba.wukong.utils.Utils.longValue(baseMessage.memberTag);
        msg.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(baseMessage.memberExtension);

        ContentModel cmodel = baseMessage.content;
        // At-mention keys go back from strings to Long. The extended list and the at-me statuses
        // are passed through ListUtils.convert2ThreadSaveList.
        if(cmodel != null){
            msg.mAtOpenIds = convertAtOpenIdKeysToLong(cmodel.atOpenIds);
            msg.mAtOpenIdExObjectList = ListUtils.convert2ThreadSaveList(
                    OpenIdExObject.fromIdlList(baseMessage.content.atOpenIdExList));
            msg.mAtMeStatusObjects = ListUtils.convert2ThreadSaveList(AtMeStatusObject.fromIdlList(baseMessage.content.atMeStatus));
        }

        // Repeated outside the sender-status block so own messages get mSentLocalTime even when no
        // sender status was sent.
        if (myUid == msg.mSenderId) {
            msg.mSentLocalTime = msg.mCreatedAt;
        }

        msg.mFlag = com.alibaba.wukong.utils.Utils.intValue(baseMessage.compensateType) == 1 ? 8 : 0;

        msg.doAfter();
        return msg;
    }

    /**
     * Packs link content into one attachment. The content's extension is copied first, then title,
     * text and picUrl (as a media id) are written over it, so these fields replace extension keys
     * with the same name. Link type 1301 becomes attachment type 102; any other type is used as
     * given, such as 16 from the 102 case.
     */
    private static List<AttachmentModel> buildLinkAttachments(MessageContent content, int linkType) {
        MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) content;
        List<AttachmentModel> list = new ArrayList<>();
        HashMap<String, String> extension = new HashMap<>();
        if (linkedContent.extension() != null) {
            extension.putAll(linkedContent.extension());
        }
        if (linkedContent.title() != null) {
            extension.put("title", linkedContent.title());
        }
        if (linkedContent.text() != null) {
            extension.put("text", linkedContent.text());
        }

        String picUrl = toMediaId(linkedContent.picUrl());
        if (picUrl != null) {
            extension.put("picUrl", picUrl);
        }

        int attachmentType = linkType == 1301 ?
                102 : linkType;
        list.add(buildAttachment(attachmentType, toMediaId(linkedContent.url()), linkedContent.size(), false, extension));
        return list;
    }

    /**
     * Removes markdown and title from the attachment's extension and wraps the rest, with the auth
     * media map, in a RobotMarkdownContentImpl. It returns null without an extension or without a
     * markdown entry, and when markdown is missing nothing is removed. The map is changed in
     * place, so anyone reading model.extension afterwards sees it without those two keys.
     */
    private static RobotMarkdownContentImpl parseRobotMarkdown(AttachmentModel model) {
        if (model != null && model.extension != null) {
            String markdown = model.extension.remove("markdown");
            if (markdown == null) {
                return null;
            }
            String title = model.extension.remove("title");
            return new RobotMarkdownContentImpl(markdown,title, model.extension,model.authMediaMap);
        }
        return null;
    }

    /**
     * Parses a JSON object of at-mentions keyed by numeric strings; for example,
     * {"42":"a","x":"b"} gives {42:"a"}. A key that is not a valid long is skipped. Null or empty
     * input gives null. Text that is not a JSON object gives an empty map, since the exception is
     * caught after the map was created.
     */
    static Map<Long, String> parseAtOpenIdsJson(String atOpenIdsJson) {
        if (TextUtils.isEmpty(atOpenIdsJson)) {
            return null;
        }

        Map<Long, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(atOpenIdsJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Long openId = null;
                try {
                    openId = Long.parseLong(key);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (openId != null) {
                    map.put(openId, json.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reverse of convertAtOpenIdsToStrings, parsing each key with Utils.toLong; null keys are
     * dropped and a null map stays null.
     */
    private static Map<Long, String> convertAtOpenIdKeysToLong(Map<String, String> idList) {
        if (idList == null) {
            return null;
        }

        Map<Long, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : idList.entrySet()) {
            if (entry.getKey() != null) {
                map.put(com.alibaba.wukong.utils.Utils.toLong(entry.getKey()), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Parses a JSON array into OpenIdExObject entries with fastjson and wraps them in a
     * CopyOnWriteArrayList. Empty input, a parse error or a null result all give null.
     */
    public static CopyOnWriteArrayList<OpenIdExObject> parse2AtIdObjectListFromString(String openIdObjectListJsonString) {
        if (TextUtils.isEmpty(openIdObjectListJsonString)) {
            return null;
        }

        List<OpenIdExObject> list = null;
        try {
            list = JSON.parseArray(openIdObjectListJsonString, OpenIdExObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null){
            return null;
        }
        return new CopyOnWriteArrayList<>(list);
    }

    /**
     * Same as the at-mention parse for at-me status entries, except that a parse failure is logged
     * once through TraceUtil.
     */
    public static CopyOnWriteArrayList<AtMeStatusObject> parse2AtMeStatusObjectsFromString(String atMeStatusObjectsJsonString) {
        if (TextUtils.isEmpty(atMeStatusObjectsJsonString)) {
            return null;
        }

        try {
            List<AtMeStatusObject> list = JSON.parseArray(atMeStatusObjectsJsonString, AtMeStatusObject.class);
            if (list != null){
                return new CopyOnWriteArrayList<>(list);
            }
        } catch (Exception e) {
            TraceUtil.infoOnce("[TAG] MessageConverterImpl", "parse2AtMeStatusObjectsFromString failed, error" + e.getMessage());
        }

        return null;
    }

    /**
     * Decodes a base64 string into a BaseMessageModel through CastFactory and converts it into a
     * message with no conversation. The sender's own id is passed as myUid, so mSentLocalTime is
     * set to the creation time. The wrapper has no receiver or sender status, so read state and
     * counts are not set from it. Any exception during decoding or conversion gives null; the 1500
     * case uses this for forwarded sub-messages.
     */
    public static Message parsePackBase64(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {
            try {
                byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                BaseMessageModel model = CastFactory.getCast("p").cast(bytes, BaseMessageModel.class);
                // A missing openIdEx makes senderId 0.
                long senderId = model.openIdEx == null ? 0 : com.alibaba.wukong.utils.Utils.longValue(model.openIdEx.openId);

                MessageModel messageModel = new MessageModel();
                messageModel.baseMessage = model;
                MessageImpl message = MessageConverterImpl.getMessageFromModel(messageModel, senderId, null);

                return message;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null-tolerant setter for the message's conversation: a null message is ignored, and con may
     * be null.
     */
    public static void setConversation(MessageImpl msg, ConversationImpl con) {
        if (msg != null) {
            msg.mConversation = con;
        }
    }

    /**
     * Overrides the read state that getMessageFromModel derived; a null message is ignored.
     */
    public static void setIHaveRead(MessageImpl msg, boolean haveRead) {
        if (msg != null) {
            msg.mIsRead = haveRead;
        }
    }

    public static void setCreatorType(MessageImpl msg, Message.CreatorType type) {
        if (msg != null) {
            msg.mCreatorType = type;
        }
    }

    public static void setViewStatus(MessageImpl msg, int status) {
        if (msg != null) {
            msg.mViewStatus = status;
        }
    }

    /**
     * Stores the local extension map as JSON under local_extras, the same key buildExtJSON writes;
     * a null target object is ignored.
     */
    public static void setJsonLocalExtras(JSONObject local, Map<String,String> localExtension) throws JSONException{
        if (local == null) return;
        local.put("local_extras",Utils.toJson(localExtension));
    }

    /**
     * Replaces the message's local extras with the map obtained from
     * MapUtils.convert2ConcurrentHashMap; a null message is ignored.
     */
    public static void setMessageLocalExtras(MessageImpl message,Map<String,String> localExtensions){
        if (message== null) return;
        message.mLocalExtras = MapUtils.convert2ConcurrentHashMap(localExtensions);
    }

    /**
     * Collects fields kept only on the device into one JSON object: at-mention map (atIds),
     * template id (tplId), local extras, flag and serialized at-me statuses (atStatus, null when
     * there are none). message must be non-null.
     */
    public static JSONObject buildExtJSON(MessageImpl message) throws JSONException{
        JSONObject json = new JSONObject();
        json.put("atIds", Utils.toJson(message.mAtOpenIds));
        json.put("tplId", message.mTemplateId);
        json.put("local_extras", Utils.toJson(message.mLocalExtras));
        json.put("flag", message.mFlag);
        json.put("atStatus",getAtMeStatusObjectsString(message.mAtMeStatusObjects));
        return json;
    }

    /**
     * Used on the sending side for each media URL packed into a model; fromMediaId reverses it
     * when a model is read back.
     */
    public static String toMediaId(String url) {
        return url == null ? null : MediaIdManager.transferToMediaIdFromUrl(url);
    }
}
