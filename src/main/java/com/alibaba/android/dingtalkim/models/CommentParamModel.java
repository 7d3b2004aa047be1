/*
 * Derives the parameters for commenting on an IM message from a Message, choosing the object id,
 * container, name, extension and numeric object type by the message content type. The static
 * factory reads the content and sometimes asks DingtalkMessageUtils or MessageUtils for attached
 * business data. It then copies the results into a new instance through its setters. Otherwise the
 * instance is a plain mutable holder with getters.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class CommentParamModel {
    /**
     * Fields start as empty strings and objectType as 0, except conversationId and objectName,
     * which stay null until set. The factory's early returns leave these defaults in place.
     */
    private String containerId = "";
    private String conversationId;
    private String extension = "";
    private String messageId = "";
    private String objectId = "";
    private String objectName;
    private int objectType = 0;

    public CommentParamModel() {
    }

    public String getContainerId() {
        return this.containerId;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public int getObjectType() {
        return this.objectType;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * Never returns null: a null message or null content yields a default instance. Object types
     * set here are 1 for content type 102, 3 for OA reports and 4 for messages with a dingId
     * private extension. Every other case gets 0, including the 500/501 space-file case.
     */
    public static CommentParamModel getCommentParamModel(Message message) {
        int type = 0;
        CommentParamModel commentParamModel = new CommentParamModel();
        if (message != null && message.messageContent() != null) {
            String objectId = "";
            String containerId = "";
            String extension = "";
            String objectName = "";
            String conversationId = "";
            int type2 = message.messageContent().type();
            // For type 102 the message itself is the object, so its id becomes objectId and its
            // conversation id the container. containerId becomes null when the message has no
            // conversation.
            if (102 == type2) {
                objectId = String.valueOf(message.messageId());
                if (message.conversation() != null) {
                    containerId = message.conversation().conversationId();
                } else {
                    containerId = null;
                }
                // Only LinkedContent carries a title; other content leaves objectName empty.
                if (message.messageContent() == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
                    extension = "";
                    objectName = "";
                } else {
                    MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
                    objectName = linkedContent != null ? linkedContent.title() : "";
                    extension = "";
                }
                type = 1;
            } else if (500 != type2 && 501 != type2) {
                if (300 == type2 || 301 == type2) {
                    Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
                    if (thirdPartyDo instanceof OADo) {
                        // For OA data the extension map comes from the first part of the
                        // multi-part content. A null or empty map leaves objectId empty and the
                        // type at 0.
                        Map<String, String> extension2 = ((MessageContent.CustomMessageContent) ((MessageContent.MultiMessageContent) message.messageContent()).contents().get(0)).extension();
                        if (extension2 == null || extension2.size() == 0) {
                            extension = "";
                        } else {
                            objectId = extension2.get("reportid");
                            extension = extension2.get("report_extension");
                            type = 3;
                        }
                        containerId = "";
                        objectName = "";
                    } else {
                        extension = "";
                    }
                } else if (1 == type2 || 3 == type2 || 252 == type2) {
                    // For types 1, 3 and 252 a dingId private extension makes this a type 4
                    // object. Without it, every field but messageId and conversationId stays
                    // empty.
                    String dingId = message.privateExtension("dingId");
                    if (dingId != null) {
                        objectId = dingId;
                        type = 4;
                        extension = "";
                    } else {
                        extension = "";
                    }
                } else if (MessageUtils.isOAReplyCommentMsg(message)) {
                    MarkdownExtendDo oAReplyCommentContentExtension = MessageUtils.getOAReplyCommentContentExtension(message);
                    if (oAReplyCommentContentExtension == null) {
                        // Returning here skips the copy below, so the result keeps the defaults:
                        // an empty messageId and a null conversationId.
                        return commentParamModel;
                    }
                    objectId = oAReplyCommentContentExtension.oaReportId;
                    containerId = "";
                    objectName = "";
                    extension = oAReplyCommentContentExtension.oaReportExtension;
                    type = 3;
                } else {
                    objectId = "";
                    containerId = "";
                    objectName = "";
                    extension = "";
                }
            } else {
                Object thirdPartyDo2 = DingtalkMessageUtils.getThirdPartyDo(message);
                // A SpaceDo supplies file id, space id and file name; objectType is left at 0.
                if (thirdPartyDo2 instanceof SpaceDo) {
                    SpaceDo spaceDo = (SpaceDo) thirdPartyDo2;
                    objectId = spaceDo.fileId;
                    containerId = spaceDo.spaceId;
                    objectName = spaceDo.fileName;
                    extension = "";
                } else {
                    extension = "";
                }
            }
            // Fields common to all branches are set last. conversationId stays empty when the
            // message has no conversation.
            String messageId = String.valueOf(message.messageId());
            if (message.conversation() != null) {
                conversationId = String.valueOf(message.conversation().conversationId());
            }
            commentParamModel.setObjectId(objectId);
            commentParamModel.setContainerId(containerId);
            commentParamModel.setExtension(extension);
            commentParamModel.setMessageId(messageId);
            commentParamModel.setObjectType(type);
            commentParamModel.setConversationId(conversationId);
            commentParamModel.setObjectName(objectName);
        }
        return commentParamModel;
    }
}
