/*
 * Message body types are declared as one tree of nested interfaces on top of MessageContent.
 * MediaContent adds a url, size, auth values and extension map for any content backed by a file,
 * and most kinds (audio, image, file, video, link, geo, custom) extend it. Text, markdown, multi,
 * ding card and forward-combine content extend MessageContent directly. Several robot and comment
 * kinds add nothing to RobotMarkdownContent, so only type() tells them apart. Every implementation
 * must be Serializable.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Body of an IM message. {@link #type()} tells which of the nested kinds it is; the
 * implementations live in com.alibaba.wukong.im.message.MessageContentImpl.
 */
public interface MessageContent extends Serializable {

    /**
     * The value that decides which nested interface an instance implements. Readers check it
     * before casting.
     */
    int type();

    /**
     * Returns a copy of this content. The interface does not say how deep the copy goes.
     */
    MessageContent cloneContent();

    /**
     * Content whose payload is a media file reached by url (media id or http link).
     */
    interface MediaContent extends MessageContent {

        String url();

        /**
         * The url can be replaced after the content is created.
         */
        void setUrl(String url);

        long size();

        /**
         * The auth code and auth url are read and written in pairs by the getters and setters
         * below.
         */
        String getAuthCode();

        void setAuthCode(String authCode);

        String getAuthUrl();

        void setAuthUrl(String authUrl);

        Map<String, String> getExtension();
    }

    interface AudioContent extends MediaContent {

        long duration();

        List<Integer> volumns();

        byte[] getData();

        /**
         * Audio can offer raw bytes in two forms: getData and the Opus-named getOpusData.
         */
        byte[] getOpusData();
    }

    interface ImageContent extends MediaContent {

        String filename();

        int picType();

        int fileType();

        int getOrientation();

        byte[] getData();

        int getHeight();

        int getWidth();
    }

    /**
     * Image kept encrypted in the cloud space.
     */
    interface EncryptImageContent extends ImageContent {

        String spaceId();

        String fileId();
    }

    /**
     * fileType here is a String, while ImageContent.fileType is an int.
     */
    interface FileContent extends MediaContent {

        String fileName();

        String fileType();
    }

    /**
     * Video extends FileContent, so a video also has a file name, file type, url and size. The
     * cover picture has its own url, auth values and size.
     */
    interface CommonVideoContent extends FileContent {

        long duration();

        int getWidth();

        int getHeight();

        String picUrl();

        void setPicUrl(String picUrl);

        String getPicAuthUrl();

        void setPicAuthUrl(String url);

        String getPicAuthCode();

        void setPicAuthCode(String authCode);

        int getPicWidth();

        int getPicHeight();
    }

    /**
     * Adds only the bitrate to CommonVideoContent.
     */
    interface VideoContent extends CommonVideoContent {

        long bitrate();
    }

    interface LinkedContent extends MediaContent {

        String title();

        String text();

        String picUrl();

        Map<String, String> extension();

        void setTitle(String title);

        void setText(String text);

        void setPicUrl(String url);

        void setExtension(Map<String, String> extensionMap);
    }

    /**
     * Besides plain text, the content can carry a template id and its data list.
     */
    interface TextContent extends MessageContent {

        String text();

        void setText(String text);

        String templateId();

        List<String> templateData();
    }

    interface RobotMarkdownContent extends MessageContent {

        String title();

        String text();

        Map<String, String> extension();

        Map<String, AuthMediaParam> authMediaParamMap();

        void setTitle(String title);

        void setText(String text);

        void setExtension(Map<String, String> extensionMap);

        void setAuthMediaParamMap(Map<String, AuthMediaParam> map);
    }

    /**
     * Adds no members. It differs from RobotMarkdownContent only through type().
     */
    interface RobotMarkdownIconContent extends RobotMarkdownContent {
    }

    /**
     * Adds the enhanced extension and nick maps, which are also found on CustomMessageContent.
     */
    interface RobotMarkdownIconExContent extends RobotMarkdownContent {

        Map<String, AttachmentExtensionModel> enhancedExtension();

        Map<String, AttachmentNickModel> nickMap();
    }

    /**
     * Adds a button list plus single-button values, each with a getter and a setter.
     */
    interface RobotMarkdownExContent extends RobotMarkdownContent {

        List<BtnDes> btnDesList();

        void setBtnDesList(List<BtnDes> btnDesList);

        String btnOrientation();

        void setBtnOrientation(String orientation);

        String hideAvatar();

        void setHideAvatar(String hideAvatar);

        String singleBtTitle();

        void setSingleBtTitle(String singleBtnTitle);

        String singleBtUrl();

        void setSingleBtUrl(String singleBtnUrl);

        /**
         * One button under the markdown: its title, the url it opens and tracking values.
         */
        class BtnDes implements Serializable {

            /**
             * A fixed serialVersionUID keeps serialized buttons readable after compatible changes
             * to the class.
             */
            private static final long serialVersionUID = 1L;

            public String title;

            public String actionUrl;

            public Map<String, String> extension;

            /**
             * The no-argument constructor leaves all three fields null.
             */
            public BtnDes() {
            }

            /**
             * Sets the title and url. extension stays null.
             */
            public BtnDes(String title, String actionUrl) {
                this.title = title;
                this.actionUrl = actionUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getActionUrl() {
                return actionUrl;
            }

            public void setActionUrl(String actionUrl) {
                this.actionUrl = actionUrl;
            }

            public Map<String, String> getExtension() {
                return extension;
            }

            public void setExtension(Map<String, String> extension) {
                this.extension = extension;
            }
        }
    }

    /**
     * Adds no members to RobotMarkdownContent, so only type() identifies it.
     */
    interface CommentContent extends RobotMarkdownContent {
    }

    /**
     * customType is an app-chosen value carried in addition to type().
     */
    interface CustomMessageContent extends MediaContent {

        int customType();

        Map<String, String> extension();

        void setExtension(Map<String, String> extensionMap);

        Map<String, AuthMediaParam> authMediaParamMap();

        void setAuthMediaParamMap(Map<String, AuthMediaParam> map);

        Map<String, AttachmentExtensionModel> enhancedExtension();

        Map<String, AttachmentNickModel> nickMap();
    }

    /**
     * Holds a list of other contents. size, add and remove act on that list.
     */
    interface MultiMessageContent extends MessageContent {

        List<MessageContent> contents();

        int size();

        void add(MessageContent content);

        void remove(MessageContent content);
    }

    /**
     * Coordinates and a place name, plus the size of the map picture that the url points to.
     */
    interface GeoContent extends MediaContent {

        double latitude();

        double longitude();

        String locationName();

        int getPicWidth();

        int getPicHeight();
    }

    interface DingCardContent extends MessageContent {

        String bizType();

        String msgType();

        String senderId();

        String content();

        String location();

        long startTime();

        long endTime();

        long dingId();

        String cardVersion();

        String dingSubBizType();

        List<Long> getExecutorUids();

        String getDingAttachmentsStr();

        /**
         * Audio and attachments are typed as Object, so the interface does not fix what an
         * implementation accepts there.
         */
        void setAudioContent(Object audioContent);

        Object getAudioContent();

        void setDingAttachments(Object dingAttachments);

        Object getDingAttachments();

        /**
         * Returns the card's values as a string map.
         */
        Map<String, String> toMap();
    }

    /**
     * Combines whole Message objects, not bare contents, under a title and summary.
     */
    interface ForwardCombineContent extends MessageContent {

        String title();

        String summary();

        List<Message> contents();
    }
}
