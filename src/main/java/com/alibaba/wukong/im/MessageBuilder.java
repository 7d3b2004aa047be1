/*
 * Declares the factory for outgoing messages. The build methods turn raw fields of each kind
 * (text, image, audio, file, video, location, link, markdown, custom) into Message objects or
 * MessageContent parts. The append and set methods take an existing Message and return one that
 * carries extra attributes such as sender name, receivers, at-lists or send info. Because the
 * return types match, a built message can be passed through these methods before one of Message's
 * sendTo overloads. ImsdkInitializer registers an implementation with IMModule under
 * MessageBuilder.class.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;

import java.util.List;
import java.util.Map;

/**
 * 消息构造工具，可以通过该工具构造一个消息。
 */
public interface MessageBuilder {

    /**
     * Takes content that is already built, such as the result of buildCustomMessageContent or
     * buildCommonVideoContent, whereas the typed builders below take raw fields.
     */
    public Message buildMessage(MessageContent content);

    public Message buildTextMessage(String textString);

    public Message buildTextMessage(String textString, long flag);

    /**
     * The shorter image overloads drop trailing arguments: with two arguments only the URLs are
     * given, and with four there is no height. The extension form adds a map of string pairs.
     */
    public Message buildImageMessage(String url, String previewUrl, long size, int width, int heigh);

    public Message buildImageMessage(String url, String previewUrl, long size, int width, int height, Map<String, String> extensions);

    public Message buildImageMessage(String url, String previewUrl);

    public Message buildImageMessage(String url, String previewUrl, long size, int width);

    public Message buildImageMessage(String url, String previewUrl, String cdnPreview, long size, int width, int height, Map<String, String> extensions);

    /**
     * duration is a long and the integer list is passed through as given; the next overload only
     * adds cdnPreview second.
     */
    public Message buildAudioMessage(String url, long duration, List<Integer> ints);

    public Message buildAudioMessage(String url, String cdnPreview, long duration, List<Integer> ints);

    public Message buildAudioMessage(String url);

    public Message buildAudioMessage(String url, boolean encrypted);

    public Message buildFileMessage(String url, long size, String name, String cdnPreview);

    public Message buildVideoMessage(String url, long duration, String previewUrl, long size, int width, int height, String name, long previewSize, String extensionJson);

    /**
     * Same fields as the previous video builder, plus cdnPreview as the second argument and
     * previewId as the last.
     */
    public Message buildVideoMessage(String url, String cdnPreview, long duration, String previewUrl, long size, int width, int height, String name, long previewSize, String extensionJson, String previewId);

    public Message buildGeoMessage(String address, double latitude, double longitude, String cdnPreview);

    public Message buildLinkedMessage(String title, String text, String facePageURL, String cdnPreview, Map<String, String> extensions);

    public Message buildLinkedNonMenuMessage(String title, String text, String facePageURL, String cdnPreview, Map<String, String> extensions);

    /**
     * Here cdnPreview comes before facePageURL, the reverse of the five-argument forms. Both are
     * Strings, so swapped arguments still compile.
     */
    public Message buildLinkedMessage(String title, String text, String cdnPreview, String facePageURL);

    public Message buildLinkedNonMenuMessage(String title, String text, String fileURL, String cdnPreview);

    public Message buildRobotMarkdownMessage(String title, String cdnPreview, Map<String, String> extensions);

    public Message buildRobotMarkdownMessage(String title, String cdnPreview);

    public Message buildCommonVideoMessage(String url, long size, String name, String preview, long duration, int width, int height, String extensionJson);

    /**
     * Compared with the previous common-video overload, name and preview swap places and
     * cdnPreview is inserted second. All of these are Strings, so a wrong order is not caught by
     * the compiler.
     */
    public Message buildCommonVideoMessage(String url, String cdnPreview, long size, String preview, String name, long duration, int width, int height, String extensionJson, String previewId);

    Message buildRobotMarkdownMessage(String title, String cdnPreview, Map<String, String> extensions, Map<String, AuthMediaParam> mediaParams);

    /**
     * The two maps both carry per-key attachment data but hold different value types, nick models
     * and extension models.
     */
    Message buildRobotMarkdownIconExMessage(String title, String cdnPreview,
                                                  Map<String, String> extensions,
                                                  Map<String, AttachmentNickModel> nicks,
                                                  Map<String, AttachmentExtensionModel> extensions1);

    public Message buildRobotMarkdownExMessage(String title,
                                               String text,
                                               String url,
                                               List<MessageContent.RobotMarkdownExContent.BtnDes> btns,
                                               String cdnPreview,
                                               String previewUrl,
                                               String tid,
                                               Map<String, String> extension);

    /**
     * Identical to the previous overload except for the trailing map of AuthMediaParam per key.
     */
    public Message buildRobotMarkdownExMessage(String title,
                                                     String text,
                                                     String url,
                                                     List<MessageContent.RobotMarkdownExContent.BtnDes> btns,
                                                     String cdnPreview,
                                                     String previewUrl,
                                                     String tid,
                                                     Map<String, String> extension,
                                                     Map<String, AuthMediaParam> mediaParams);

    /**
     * The map has the same shape as Message.atOpenIds(), an open id mapped to a display name;
     * appendAtOpenIdInfo accepts the same shape for an existing message.
     */
    Message buildTextMessage(String txt, Map<Long, String> atOpenIdInfo);

    public Message buildTextMessage(String txt, String extensionKey, List<String> extensionValue);

    /**
     * 构造自定义消息
     *
     * <note>如果自定义消息的内容包含encryptInfo请使用{@link #buildCustomMessageContent(int, int, String, long, Map, Map) }方法</note>
     * @param type
     * @param version
     * @param data
     * @param msgId
     */
    public MessageContent.CustomMessageContent buildCustomMessageContent(int type, int version, String data, long msgId, Map<String, String> extensions);

    public MessageContent.CustomMessageContent buildCustomMessageContent(int type, int version, String data, long msgId, Map<String, String> extensions, Map<String, AuthMediaParam> mediaParams);

    /**
     * 构建自定义消息
     *
     * <note>如果自定义消息的内容包含encryptInfo请使用{@link #buildMessage(MessageContent) }方法</note>
     *
     * @param type
     * @param contents
     */
    public Message buildCustomMessage(int type, List<MessageContent.CustomMessageContent> contents);

    /**
     * 构造视频消息内容
     *
     * @param cdnUrl 视频文件url
     * @param size     文件大小（单位：字节）
     * @param md5      文件md5
     * @param cdnPreview  预览图片
     * @param duration 视频时长（单位：毫秒）
     */
    public MessageContent.CommonVideoContent buildCommonVideoContent(String cdnUrl, long size, String md5, String cdnPreview, long duration, int width, int height, String extensionJson);

    /**
     * Takes the message to change and returns a Message, so calls can nest, as in
     * appendSenderName(buildTextMessage(text), name). Whether the returned object is the same
     * instance is left to the implementation.
     */
    Message appendSenderName(Message message, String senderName);

    Message appendAtOpenIdExList(Message message, List<OpenIdExObject> openIdExObjects);

    /**
     * 设置消息接收人列表
     * @param receiverIds
     */
    Message setMessageReceivers(Message message, List<Long> receiverIds);


    /**
     * 设置消息反向接收人列表
     * @param receiverIds
     */
    Message setMessageExcludeReceivers(Message message, List<Long> receiverIds);

    Message appendAttributes(Message message, Message.CreatorType creatorType);

    Message appendAttributes(Message message, MessageSendInfo sendInfo);

    Message appendAtOpenIdInfo(Message message, Map<Long, String> openIds);

    @Deprecated
    Message appendAttributes(Message message, int privateFlag);

    @Deprecated
    Message appendAttributes(Message message, long read, Map<String, String> extensions);

    @Deprecated
    Message appendAttributes(Message message, XPNInfo xpnInfo);

    /**
     * Returns nothing, unlike the append methods above, so it cannot be nested, and any change it
     * makes is seen through the message passed in.
     */
    void appendLocalId(Message message);

    void appendLocalExtra(Message message, Map<String, String> extras);
}
