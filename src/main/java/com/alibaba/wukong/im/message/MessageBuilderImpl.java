/*
 * Builds outgoing chat messages for the current user and changes the fields of already built
 * messages. Every public builder first makes a content object of the right kind, such as text,
 * image, audio, video, link, markdown, geo, file or custom. It then passes that content through
 * createMessage into newMessage, which fills in the ids, the sender, the timestamps and the read
 * flag. The append and set methods write single fields straight onto a MessageImpl and return the
 * same object, so calls can be chained. Each method first asks AndroidInstantRuntime whether the
 * static $ipChange hook supports its key; if it does, the call and its arguments go to that hook
 * and the body below is skipped.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.utils.ListUtils;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.im.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageBuilderImpl implements MessageBuilder {
    /**
     * Hook checked at the top of every method; while it is null, or does not support a method's
     * key, each method runs its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Holder class that creates the single instance on first use, so getInstance needs no locking.
     */
    private static class SingletonHolder {
        public static MessageBuilderImpl INSTANCE = new MessageBuilderImpl();
    }

    /**
     * Returns the shared builder; the constructor is private, so no other instance is made here.
     */
    public static MessageBuilder getInstance() {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34394") ? SingletonHolder.INSTANCE
                : (MessageBuilder) change.ipc$dispatch("34394", new Object[0]);
    }

    private MessageBuilderImpl() {
    }

    /**
     * Stamps the message with the current time; every builder except buildTextMessage(String,
     * long) comes through here.
     */
    private Message createMessage(MessageContent content, Map<Long, String> atOpenIds, boolean streaming) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33891")) {
            return (Message) change.ipc$dispatch("33891", new Object[] {this, content, atOpenIds, streaming});
        } else {
            return this.newMessage(content, atOpenIds, streaming, IMUtils.currentTime());
        }
    }

    /**
     * Returns null for null content, otherwise a new self-created COMMON message that is already
     * marked read and owned by the current user id from IMContext.
     */
    private Message newMessage(MessageContent content, Map<Long, String> atOpenIds, boolean streaming,
            long createdAt) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33923")) {
            return (Message) change.ipc$dispatch("33923", new Object[] {this, content, atOpenIds, streaming,
                    createdAt});
        } else if (content == null) {
            return null;
        } else {
            // The message type and creator type set below are defaults; appendAttributes can later
            // replace them with a MessageSendInfo or a CreatorType.
            MessageImpl impl = MessageImpl.newInstance();
            // custom contents are always carried inside a multi content
            if (content instanceof MessageContent.CustomMessageContent) {
                // The wrapper takes the custom content's own type(), so the multi content reports
                // the same content type as the single item it holds.
                MessageContentImpl.MultiMessageContentImpl multiContent = new MessageContentImpl.MultiMessageContentImpl(content.type());
                multiContent.add(content);
                impl.mMessageContent = multiContent;
            } else {
                impl.mMessageContent = content;
            }

            impl.mMessageType = Message.MessageType.COMMON;
            impl.mCreatorType = Message.CreatorType.SELF;
            // a local message gets a negative id until the server assigns one
            long seqId = IMUtils.seqId();
            impl.mMid = 0L - seqId;
            // The local id comes from the same sequence number as the negative message id, so
            // appendLocalId can rebuild it later from messageId alone.
            impl.mLocalId = IMUtils.uuid(seqId);
            impl.mSenderId = IMContext.getInstance().getUid();
            // A createdAt of zero or less means the caller gave no time; for example 0 becomes
            // IMUtils.currentTime(). Creation and last modify then start equal.
            if (createdAt <= 0L) {
                createdAt = IMUtils.currentTime();
            }

            impl.mCreatedAt = createdAt;
            impl.mLastModify = createdAt;
            impl.mIsRead = true;
            impl.mAtOpenIds = atOpenIds;
            // Only a streaming build attaches a controller, which holds a reference back to this
            // message.
            if (streaming) {
                impl.mController = new AudioStreamControllerImpl(impl);
            }

            return impl;
        }
    }

    /**
     * Generic entry point used by most typed builders below; it adds no at-list and never streams.
     */
    @Override
    public Message buildMessage(MessageContent content) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33848") ? this.createMessage(content, null, false)
                : (Message) change.ipc$dispatch("33848", new Object[] {this, content});
    }

    /**
     * Same as the two-argument form with no at-list, so the empty-text check still applies.
     */
    @Override
    public Message buildTextMessage(String text) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34118") ? this.buildTextMessage(text,
                (Map<Long, String>) null) : (Message) change.ipc$dispatch("34118", new Object[] {this, text});
    }

    /**
     * Rejects null or empty text with a RuntimeException; otherwise wraps the text with no extra
     * text or text list and attaches the given at-map as it is.
     */
    @Override
    public Message buildTextMessage(String text, Map<Long, String> atOpenIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34195")) {
            return (Message) change.ipc$dispatch("34195", new Object[] {this, text, atOpenIds});
        } else if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("Text must not be empty for TextMessage");
        } else {
            return this.createMessage(this.createTextContent(text, null, null), atOpenIds, false);
        }
    }

    /**
     * Passes the caller's timestamp straight to newMessage without the current-time step of
     * createMessage; a value of zero or less is still replaced by the current time there.
     */
    @Override
    public Message buildTextMessage(String text, long createdAt) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34187") ? this.newMessage(this.createTextContent(text, null,
                null), null, false, createdAt) : (Message) change.ipc$dispatch("34187", new Object[] {this, text,
                createdAt});
    }

    private MessageContent.TextContent createTextContent(String text, String extraText, List<String> textList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34068")) {
            return (MessageContent.TextContent) change.ipc$dispatch("34068", new Object[] {this, text, extraText,
                    textList});
        } else {
            return new MessageContentImpl.TextContentImpl(text, extraText, textList);
        }
    }

    /**
     * Text, extra text and the text list all go unchanged into TextContentImpl, and the message is
     * stamped with the current time.
     */
    @Override
    public Message buildTextMessage(String text, String extraText, List<String> textList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34251")) {
            return (Message) change.ipc$dispatch("34251", new Object[] {this, text, extraText, textList});
        } else {
            return this.createMessage(this.createTextContent(text, extraText, textList), null, false);
        }
    }

    /**
     * Forwards with size 0 and type 0; the chain then adds flag 0, a null extension and a null
     * auth URL before the content is built.
     */
    @Override
    public Message buildImageMessage(String url, String fileName) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33674") ? this.buildImageMessage(url, fileName, 0L, 0)
                : (Message) change.ipc$dispatch("33674", new Object[] {this, url, fileName});
    }

    /**
     * Adds flag 0 and passes the call on to the five-argument form.
     */
    @Override
    public Message buildImageMessage(String url, String fileName, long size, int type) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33684") ? this.buildImageMessage(url, fileName, size, type, 0)
                : (Message) change.ipc$dispatch("33684", new Object[] {this, url, fileName, size, type});
    }

    /**
     * Adds a null extension and passes the call on to the six-argument form.
     */
    @Override
    public Message buildImageMessage(String url, String fileName, long size, int type, int flag) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33722") ? this.buildImageMessage(url, fileName, size, type, flag,
                null) : (Message) change.ipc$dispatch("33722", new Object[] {this, url, fileName, size, type, flag});
    }

    /**
     * Adds a null auth URL; every image overload therefore ends in the seven-argument form.
     */
    @Override
    public Message buildImageMessage(String url, String fileName, long size, int type, int flag,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33727") ? this.buildImageMessage(url, null, fileName, size,
                type, flag, extension) : (Message) change.ipc$dispatch("33727", new Object[] {this, url, fileName,
                size, type, flag, extension});
    }

    /**
     * Builds the image content, sets the auth URL on it even when that URL is null, and then wraps
     * it with buildMessage.
     */
    @Override
    public Message buildImageMessage(String url, String authUrl, String fileName, long size, int type, int flag,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33737")) {
            return (Message) change.ipc$dispatch("33737", new Object[] {this, url, authUrl, fileName,
                    size, type, flag, extension});
        } else {
            MessageContent.MediaContent content = this.createImageContent(url, fileName, size, type, flag, extension);
            content.setAuthUrl(authUrl);
            return this.buildMessage(content);
        }
    }

    /**
     * An empty or null fileName is replaced by Utils.getFilename(url), so an image always gets a
     * name taken from its URL when the caller gives none. The extension map is passed through
     * MapUtils.convert2ConcurrentHashMap before it is stored.
     */
    private MessageContent.ImageContent createImageContent(String url, String fileName, long size, int type, int flag,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33612")) {
            return (MessageContent.ImageContent) change.ipc$dispatch("33612", new Object[] {this, url, fileName,
                    size, type, flag, extension});
        } else {
            String name = TextUtils.isEmpty(fileName) ? Utils.getFilename(url) : fileName;
            return new MessageContentImpl.ImageContentImpl(url, size, name, type, flag,
                    MapUtils.convert2ConcurrentHashMap(extension));
        }
    }

    /**
     * Forwards with duration 0 and no samples, and from there to the auth-URL form with a null
     * auth URL.
     */
    @Override
    public Message buildAudioMessage(String url) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33327") ? this.buildAudioMessage(url, 0L,
                null) : (Message) change.ipc$dispatch("33327", new Object[] {this, url});
    }

    /**
     * The only builder that can pass streaming as true, which gives the message an
     * AudioStreamControllerImpl; the content has duration 0 and no samples.
     */
    @Override
    public Message buildAudioMessage(String url, boolean streaming) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33329") ? this.createMessage(this.createAudioContent(url, 0L,
                null), null, streaming) : (Message) change.ipc$dispatch("33329", new Object[] {this, url,
                streaming});
    }

    /**
     * Adds a null auth URL and passes the call on to the four-argument form.
     */
    @Override
    public Message buildAudioMessage(String url, long duration, List<Integer> samples) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33367") ? this.buildAudioMessage(url, null, duration,
                samples) : (Message) change.ipc$dispatch("33367", new Object[] {this, url, duration, samples});
    }

    /**
     * Builds the audio content, sets the auth URL on it, and then wraps it as an ordinary message
     * that does not stream.
     */
    @Override
    public Message buildAudioMessage(String url, String authUrl, long duration, List<Integer> samples) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33380")) {
            return (Message) change.ipc$dispatch("33380",
                    new Object[] {this, url, authUrl, duration, samples});
        } else {
            MessageContent.MediaContent content = this.createAudioContent(url, duration, samples);
            content.setAuthUrl(authUrl);
            return this.buildMessage(content);
        }
    }

    /**
     * Plain wrapper around AudioContentImpl; url, duration and samples go in unchanged.
     */
    private MessageContent.AudioContent createAudioContent(String url, long duration, List<Integer> samples) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33234") ? new MessageContentImpl.AudioContentImpl(url, duration,
                samples) : (MessageContent.AudioContent) change.ipc$dispatch("33234",
                new Object[] {this, url, duration, samples});
    }

    /**
     * Forwards with null auth URLs for both the video and its picture.
     */
    @Override
    public Message buildVideoMessage(String url, long size, String name, long duration, int width, int height,
            String picUrl, long picSize, String picName) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34273")
                ? this.buildVideoMessage(url, null, size, name, duration, width, height, picUrl, picSize, picName,
                null)
                : (Message) change.ipc$dispatch("34273", new Object[] {this, url, size, name,
                duration, width, height, picUrl, picSize, picName});
    }

    /**
     * Both the video and its picture get their own auth URL, set after construction. The
     * constructor takes picUrl ahead of duration, in an order that differs from this method's
     * parameter list.
     */
    @Override
    public Message buildVideoMessage(String url, String authUrl, long size, String name, long duration, int width,
            int height, String picUrl, long picSize, String picName, String picAuthUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34306")) {
            return (Message) change.ipc$dispatch("34306", new Object[] {this, url, authUrl, size, name,
                    duration, width, height, picUrl, picSize, picName, picAuthUrl});
        } else {
            MessageContentImpl.VideoContentImpl content = new MessageContentImpl.VideoContentImpl(url, size, name,
                    picUrl, duration, width, height, picSize, picName);
            content.setAuthUrl(authUrl);
            content.setPicAuthUrl(picAuthUrl);
            return this.buildMessage(content);
        }
    }

    /**
     * Forwards with null auth URLs for both the video and its picture.
     */
    @Override
    public Message buildCommonVideoMessage(String url, long size, String name, String picUrl, long duration, int width,
            int height, String picName) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33425")
                ? this.buildCommonVideoMessage(url, null, size, name, picUrl, duration, width, height, picName,
                null)
                : (Message) change.ipc$dispatch("33425", new Object[] {this, url, size, name, picUrl,
                duration, width, height, picName});
    }

    /**
     * Same flow as buildVideoMessage but with CommonVideoContentImpl, which takes no picture size.
     */
    @Override
    public Message buildCommonVideoMessage(String url, String authUrl, long size, String name, String picUrl,
            long duration, int width, int height, String picName, String picAuthUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33462")) {
            return (Message) change.ipc$dispatch("33462", new Object[] {this, url, authUrl, size, name, picUrl,
                    duration, width, height, picName, picAuthUrl});
        } else {
            MessageContentImpl.CommonVideoContentImpl content = new MessageContentImpl.CommonVideoContentImpl(url, size,
                    name, picUrl, duration, width, height, picName);
            content.setAuthUrl(authUrl);
            content.setPicAuthUrl(picAuthUrl);
            return this.buildMessage(content);
        }
    }

    /**
     * Returns only the content and does not wrap it in a message; it throws if the local video url
     * is null or empty.
     */
    @Override
    public MessageContent.CommonVideoContent buildCommonVideoContent(String url, long size, String name, String picUrl,
            long duration, int width, int height, String picName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33397")) {
            return (MessageContent.CommonVideoContent) change.ipc$dispatch("33397", new Object[] {this, url,
                    size, name, picUrl, duration, width, height,
                    picName});
        } else if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("Video local url must not be empty for CommonVideoContent");
        } else {
            return new MessageContentImpl.CommonVideoContentImpl(url, size, name, picUrl, duration, width, height,
                    picName);
        }
    }

    /**
     * Forwards with a null extension.
     */
    @Override
    public Message buildLinkedMessage(String url, String title, String text, String picUrl) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33749")
                ? this.buildLinkedMessage(url, title, text, picUrl, null)
                : (Message) change.ipc$dispatch("33749", new Object[] {this, url, title, text, picUrl});
    }

    /**
     * The extension map goes unchanged into LinkedContentImpl, and the message is stamped with the
     * current time.
     */
    @Override
    public Message buildLinkedMessage(String url, String title, String text, String picUrl,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33753") ? this.createMessage(this.createLinkedContent(url, title,
                text, picUrl, extension), null, false) : (Message) change.ipc$dispatch("33753", new Object[] {this,
                url, title, text, picUrl, extension});
    }

    private MessageContent.LinkedContent createLinkedContent(String url, String title, String text, String picUrl,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33745") ? new MessageContentImpl.LinkedContentImpl(url, title,
                text, picUrl, extension) : (MessageContent.LinkedContent) change.ipc$dispatch("33745", new Object[] {
                this, url, title, text, picUrl, extension});
    }

    /**
     * Forwards with a null extension.
     */
    @Override
    public Message buildLinkedNonMenuMessage(String url, String title, String text, String picUrl) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33773")
                ? this.buildLinkedNonMenuMessage(url, title, text, picUrl, null)
                : (Message) change.ipc$dispatch("33773", new Object[] {this, url, title, text, picUrl});
    }

    /**
     * Same as buildLinkedMessage except that the content is LinkedNoMenuContentImpl, which is
     * returned under the LinkedContent type.
     */
    @Override
    public Message buildLinkedNonMenuMessage(String url, String title, String text, String picUrl,
            Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33841") ? this.createMessage(this.createLinkedNoMenuContent(url,
                title, text, picUrl, extension), null, false) : (Message) change.ipc$dispatch("33841", new Object[] {
                this, url, title, text, picUrl, extension});
    }

    private MessageContent.LinkedContent createLinkedNoMenuContent(String url, String title, String text,
            String picUrl, Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33756") ? new MessageContentImpl.LinkedNoMenuContentImpl(url,
                title, text, picUrl, extension) : (MessageContent.LinkedContent) change.ipc$dispatch("33756",
                new Object[] {this, url, title, text, picUrl, extension});
    }

    /**
     * Forwards with a null extension and then a null auth media map.
     */
    @Override
    public Message buildRobotMarkdownMessage(String text, String title) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34058") ? this.buildRobotMarkdownMessage(text, title,
                null) : (Message) change.ipc$dispatch("34058", new Object[] {this, text, title});
    }

    @Override
    public Message buildRobotMarkdownMessage(String text, String title, Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34062") ? this.buildRobotMarkdownMessage(text, title, extension,
                null) : (Message) change.ipc$dispatch("34062", new Object[] {this, text, title, extension});
    }

    /**
     * Throws if the markdown text is null or empty; the title, the extension and the auth media
     * map are passed through without checks.
     */
    @Override
    public Message buildRobotMarkdownMessage(String text, String title, Map<String, String> extension,
            Map<String, AuthMediaParam> authMediaMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34065")) {
            return (Message) change.ipc$dispatch("34065", new Object[] {this, text, title, extension, authMediaMap});
        } else if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("Text must not be empty for MarkdownMessage");
        } else {
            return this.createMessage(this.createRobotMarkdownContent(text, title, extension, authMediaMap), null,
                    false);
        }
    }

    /**
     * Passes null as the fourth constructor argument, in the auth media map position of the plain
     * markdown constructor, along with the nick and extension-model maps.
     */
    @Override
    public Message buildRobotMarkdownIconExMessage(String text, String title, Map<String, String> extension,
            Map<String, AttachmentNickModel> nickMap, Map<String, AttachmentExtensionModel> extensionModelMap) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34051") ? this.createMessage(new MessageContentImpl.RobotMarkdownIconExContentImpl(text, title, extension, null, nickMap, extensionModelMap), null, false) : (Message) change.ipc$dispatch("34051", new Object[] {this, text, title, extension, nickMap, extensionModelMap});
    }

    private MessageContent.RobotMarkdownContent createRobotMarkdownContent(String text, String title, Map<String, String> extension, Map<String, AuthMediaParam> authMediaMap) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33996") ? new MessageContentImpl.RobotMarkdownContentImpl(text, title, extension, authMediaMap) : (MessageContent.RobotMarkdownContent)change.ipc$dispatch("33996", new Object[]{this, text, title, extension, authMediaMap});
    }

    /**
     * Forwards every argument and adds a null auth media map.
     */
    @Override
    public Message buildRobotMarkdownExMessage(String text, String title, String btnOrientation, List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList, String hideAvatar, String singleBtnTitle, String singleBtnUrl, Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "34005") ? this.buildRobotMarkdownExMessage(text, title, btnOrientation, btnDesList, hideAvatar, singleBtnTitle, singleBtnUrl, extension, null) : (Message)change.ipc$dispatch("34005", new Object[]{this, text, title, btnOrientation, btnDesList, hideAvatar, singleBtnTitle, singleBtnUrl, extension});
    }

    /**
     * Throws on empty text, then sets every field through the content builder in turn. The result
     * is stamped with the current time and has no at-list.
     */
    @Override
    public Message buildRobotMarkdownExMessage(String text, String title, String btnOrientation, List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList, String hideAvatar, String singleBtnTitle, String singleBtnUrl, Map<String, String> extension, Map<String, AuthMediaParam> authMediaMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34012")) {
            return (Message)change.ipc$dispatch("34012", new Object[]{this, text, title, btnOrientation, btnDesList, hideAvatar, singleBtnTitle, singleBtnUrl, extension, authMediaMap});
        } else if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("Text must not be empty for MarkdownExMessage");
        } else {
            return this.createMessage((new MessageContentImpl.RobotMarkdownExContentImpl.Builder()).text(text).title(title).btnOrientation(btnOrientation).btnBtnDesList(btnDesList).hideAvatar(hideAvatar).singleBtnTitle(singleBtnTitle).singleBtnUrl(singleBtnUrl).extension(extension).authMediaMap(authMediaMap).build(), null, false);
        }
    }

    /**
     * Only the picture URL is checked; the coordinates and the location name are not validated.
     */
    @Override
    public Message buildGeoMessage(String picUrl, double latitude, double longitude, String locationName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33605")) {
            return (Message)change.ipc$dispatch("33605", new Object[]{this, picUrl, latitude, longitude, locationName});
        } else if (TextUtils.isEmpty(picUrl)) {
            throw new RuntimeException("Picture url must not be empty for GeoMessage");
        } else {
            return this.buildMessage(new MessageContentImpl.GeoContentImpl(picUrl, latitude, longitude, locationName));
        }
    }

    /**
     * Throws if the file url is null or empty; the size, name and type go in unchanged.
     */
    @Override
    public Message buildFileMessage(String url, long size, String fileName, String fileType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33594")) {
            return (Message)change.ipc$dispatch("33594", new Object[]{this, url, size, fileName, fileType});
        } else if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("File url must not be empty for FileMessage");
        } else {
            return this.buildMessage(new MessageContentImpl.FileContentImpl(url, size, fileName, fileType));
        }
    }

    /**
     * The content type must be above 200, so 200 throws and 201 passes. A null list throws, but an
     * empty list is accepted. The list is copied into a new ArrayList, so later changes to the
     * caller's list do not reach the message.
     */
    @Override
    public Message buildCustomMessage(int contentType, List<MessageContent.CustomMessageContent> contents) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33538")) {
            return (Message)change.ipc$dispatch("33538", new Object[]{this, contentType, contents});
        } else if (contentType <= 200) {
            throw new RuntimeException("Invalid contentType, must greater than 200");
        } else if (contents == null) {
            throw new RuntimeException("Message content must not be empty");
        } else {
            return this.buildMessage(new MessageContentImpl.MultiMessageContentImpl(contentType, new ArrayList(contents)));
        }
    }

    @Override
    public MessageContent.CustomMessageContent buildCustomMessageContent(int contentType, int customType, String url, long size, Map<String, String> extension) {
        IpChange change = $ipChange;
        return !AndroidInstantRuntime.support(change, "33570") ? this.buildCustomMessageContent(contentType, customType, url, size, extension, null) : (MessageContent.CustomMessageContent)change.ipc$dispatch("33570", new Object[]{this, contentType, customType, url, size, extension});
    }

    /**
     * Both types must be above 200; for example contentType 201 with customType 150 throws. The
     * two trailing constructor arguments are always null here.
     */
    @Override
    public MessageContent.CustomMessageContent buildCustomMessageContent(int contentType, int customType, String url, long size, Map<String, String> extension, Map<String, AuthMediaParam> authMediaMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33584")) {
            return (MessageContent.CustomMessageContent)change.ipc$dispatch("33584", new Object[]{this, contentType, customType, url, size, extension, authMediaMap});
        } else if (contentType > 200 && customType > 200) {
            return new MessageContentImpl.CustomMessageContentImpl(contentType, customType, url, size, extension, authMediaMap, null, null);
        } else {
            throw new RuntimeException("Invalid contentType or customType, both must greater than 200");
        }
    }

    /**
     * Does nothing for messages that are not a MessageImpl. For an unsent message with id -42 it
     * rebuilds uuid(42), the same local id newMessage gave it. A message with a zero or positive
     * id gets a new id from a fresh sequence number.
     */
    @Override
    public void appendLocalId(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33167")) {
            change.ipc$dispatch("33167", new Object[]{this, message});
        } else if (message instanceof MessageImpl) {
            // unsent messages carry the negated sequence id as their message id
            if (message.messageId() < 0L) {
                ((MessageImpl)message).mLocalId = IMUtils.uuid(0L - message.messageId());
            } else {
                ((MessageImpl)message).mLocalId = IMUtils.uuid(IMUtils.seqId());
            }
        }

    }

    /**
     * A null message or one that is not a MessageImpl is ignored. Any local extras already on the
     * message are replaced, not merged.
     */
    @Override
    public void appendLocalExtra(Message message, Map<String, String> localExtras) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33163")) {
            change.ipc$dispatch("33163", new Object[]{this, message, localExtras});
        } else if (message != null && message instanceof MessageImpl) {
            ((MessageImpl)message).mLocalExtras = MapUtils.convert2ConcurrentHashMap(localExtras);
        }

    }

    /**
     * The message must be a MessageImpl, since it is cast directly. The receiver list is stored as
     * given, null included.
     */
    @Override
    public Message setMessageReceivers(Message message, List<Long> receiverUids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34485")) {
            return (Message)change.ipc$dispatch("34485", new Object[]{this, message, receiverUids});
        } else {
            if (message == null) {
                message = null;
            } else {
                MessageImpl impl = (MessageImpl)message;
                impl.mReceiverUids = receiverUids;
                message = impl;
            }

            return message;
        }
    }

    /**
     * Same rules as setMessageReceivers, but for the list of uids to leave out.
     */
    @Override
    public Message setMessageExcludeReceivers(Message message, List<Long> excludeUids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34460")) {
            return (Message)change.ipc$dispatch("34460", new Object[]{this, message, excludeUids});
        } else {
            if (message == null) {
                message = null;
            } else {
                MessageImpl impl = (MessageImpl)message;
                impl.mExcludeUids = excludeUids;
                message = impl;
            }

            return message;
        }
    }

    /**
     * Replaces the at-map given at build time, if any; passing null clears it.
     */
    @Override
    public Message appendAtOpenIdInfo(Message message, Map<Long, String> atOpenIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33046")) {
            return (Message)change.ipc$dispatch("33046", new Object[]{this, message, atOpenIds});
        } else {
            if (message == null) {
                message = null;
            } else {
                ((MessageImpl)message).mAtOpenIds = atOpenIds;
            }

            return message;
        }
    }

    /**
     * The list is stored through ListUtils.convert2ThreadSaveList; a null message is returned as
     * null and nothing changes.
     */
    @Override
    public Message appendAtOpenIdExList(Message message, List<OpenIdExObject> openIdExList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33040")) {
            return (Message)change.ipc$dispatch("33040", new Object[]{this, message, openIdExList});
        } else {
            if (message == null) {
                message = null;
            } else {
                ((MessageImpl)message).mAtOpenIdExObjectList = ListUtils.convert2ThreadSaveList(openIdExList);
            }

            return message;
        }
    }

    /**
     * A null or empty sender name leaves the current name as it is, and the message comes back
     * unchanged.
     */
    @Override
    public Message appendSenderName(Message message, String senderName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33194")) {
            return (Message)change.ipc$dispatch("33194", new Object[]{this, message, senderName});
        } else {
            if (message != null && !TextUtils.isEmpty(senderName)) {
                MessageImpl impl = (MessageImpl)message;
                impl.senderName = senderName;
                message = impl;
            }

            return message;
        }
    }

    /**
     * Does nothing when either argument is null, so a null xpnInfo cannot clear an existing one.
     */
    @Override
    public Message appendAttributes(Message message, XPNInfo xpnInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33098")) {
            return (Message)change.ipc$dispatch("33098", new Object[]{this, message, xpnInfo});
        } else {
            if (xpnInfo != null && message != null) {
                MessageImpl impl = (MessageImpl)message;
                impl.mXPNInfo = xpnInfo;
                message = impl;
            }

            return message;
        }
    }

    /**
     * Tag, extension, XPN info and priority are all overwritten from sendInfo, even when its
     * fields are null. The message type changes only when sendInfo supplies one, so the COMMON
     * default set in newMessage is otherwise kept.
     */
    @Override
    public Message appendAttributes(Message message, MessageSendInfo sendInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33138")) {
            return (Message)change.ipc$dispatch("33138", new Object[]{this, message, sendInfo});
        } else {
            if (message != null && sendInfo != null) {
                MessageImpl impl = (MessageImpl)message;
                impl.mTag = sendInfo.tag;
                impl.mExtension = MapUtils.convert2ConcurrentHashMap(sendInfo.extension);
                impl.mXPNInfo = sendInfo.xpnInfo;
                impl.mPriority = sendInfo.priority;
                if (sendInfo.messageType != null) {
                    impl.mMessageType = sendInfo.messageType;
                }

                message = impl;
            }

            return message;
        }
    }

    /**
     * Overwrites both the tag and the extension; a null extension map is handed to
     * MapUtils.convert2ConcurrentHashMap as it is.
     */
    @Override
    public Message appendAttributes(Message message, long tag, Map<String, String> extension) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33050")) {
            return (Message)change.ipc$dispatch("33050", new Object[]{this, message, tag, extension});
        } else if (message == null) {
            return null;
        } else {
            MessageImpl impl = (MessageImpl)message;
            impl.mTag = tag;
            impl.mExtension = MapUtils.convert2ConcurrentHashMap(extension);
            return impl;
        }
    }

    /**
     * A null creatorType keeps the current creator type, which is SELF for messages made by
     * newMessage.
     */
    @Override
    public Message appendAttributes(Message message, Message.CreatorType creatorType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33131")) {
            return (Message)change.ipc$dispatch("33131", new Object[]{this, message, creatorType});
        } else if (message == null) {
            return null;
        } else if (creatorType == null) {
            return message;
        } else {
            MessageImpl impl = (MessageImpl)message;
            impl.mCreatorType = creatorType;
            return impl;
        }
    }

    /**
     * Stores the template id with no range check; any int is accepted, and a null message gives
     * null.
     */
    @Override
    public Message appendAttributes(Message message, int templateId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33054")) {
            return (Message)change.ipc$dispatch("33054", new Object[]{this, message, templateId});
        } else if (message == null) {
            return null;
        } else {
            MessageImpl impl = (MessageImpl)message;
            impl.mTemplateId = templateId;
            return impl;
        }
    }
}
