package com.alibaba.selrovel.photokit;

import com.alibaba.wukong.im.Conversation;

import java.io.File;
import java.util.List;

/**
 * Looked up from Doraemon under SENDER_ARTIFACT by PhotoMagician.getMessageSender.
 */
public interface MessageSender {

    /**
     *  Send picked images to the conversation.
     *
     * @param conversation
     * @param images paths of the picked images
     * @param origin
     */
    void sendImage(Conversation conversation, List<String> images, boolean origin);


    /**
     * Get a compressed object.
     * @param localPath
     * @param square    if square then compressed to square
     */
    File getCompressImageFile(String localPath, boolean square);

    /**
     * Key registered in PhotoMagician.init with a MessageSenderFetcher.
     */
    public static final String SENDER_ARTIFACT = "SENDER";
}
