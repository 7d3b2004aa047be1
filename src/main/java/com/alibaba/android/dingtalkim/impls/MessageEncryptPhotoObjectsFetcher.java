/*
 * Supplies a photo browser with the image messages of one conversation and resolves each encrypted
 * image to something it can display. fetchPhotoObjects lists up to 1000 local messages, filters
 * them and hands the rest to the caller. getPhotoUrl then resolves one message by trying the image
 * cache first, then a local file, then a download that also fills the cache on a background
 * thread; cancelGet stops that download. getPhotoObject turns a message plus its resolved url into
 * a PhotoObject. The conversation and the optional cursor message are fixed at construction and
 * shared by every fetch.
 */
package com.alibaba.android.dingtalkim.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.selrovel.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ConfigManager;
import unnamed.DataCallback;
import unnamed.LocalFileUtil;
import unnamed.MessageImageHelper;

/**
 * Encrypt conversation photo objects fetcher<br/>
 *
 */
public class MessageEncryptPhotoObjectsFetcher implements EncryptPhotoObjectsFetcher {

    /**
     * Conversation whose local messages are listed; when it is null, fetchPhotoObjects returns
     * without calling the callback.
     */
    private Conversation mConversation;

    /**
     * Optional anchor message; when it is set and the config flag allows it, listing goes through
     * listLocalMessages around this message instead of listPreviousLocalMessages with a null
     * anchor.
     */
    private Message mCursorMessage;

    /**
     * Without a cursor message, every fetch takes the listPreviousLocalMessages branch.
     */
    public MessageEncryptPhotoObjectsFetcher(Conversation conversation) {
        this(conversation, null);
    }

    public MessageEncryptPhotoObjectsFetcher(Conversation conversation, Message cursorMessage){
        mConversation = conversation;

        mCursorMessage = cursorMessage;
    }

    @Override
    public void fetchPhotoObjects(final Callback callback) {
        if (mConversation == null || callback == null) {
            return;
        }
        // Adapter that filters the listed messages before passing them on; exceptions and progress
        // are forwarded unchanged.
        Callback<List<Message>> cb = new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                List<Message> messages = new ArrayList<Message>();
                // skip recalled and shielded messages; keep encrypt-image messages
                // and image messages that have a url and no e_id extension.
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        Message message = result.get(i);
                        // Null, recalled and shielded messages are dropped before any other check.
                        if (message == null || message.recallStatus() == 1 || message.shieldStatus() == 1){
                            continue;
                        }
                        // Encrypted-image messages are kept without building a PhotoObject,
                        // because getPhotoUrl resolves them later.
                        if(MessageImageHelper.isEncryptImageMessage(message)){
                            messages.add(message);
                            continue;
                        }

                        PhotoObject photo = MessageImageHelper
                            .toPhotoObject(message);
                        MessageImageHelper
                            .fillPhotoConversation(photo, message.conversation());

                        // A plain image is kept only if it has a non-empty url and its extension
                        // map, if any, has no e_id entry.
                        if (photo != null
                            && !TextUtils.isEmpty(photo.url)
                            && (photo.extension == null || photo.extension.get("e_id") == null)) {
                            messages.add(message);
                        }
                    }
                }

                // When nothing passes the filter, the caller gets neither onSuccess nor
                // onException.
                if(messages.size() > 0) {
                    callback.onSuccess(messages);
                }
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
                callback.onProgress(data, progress);
            }
        };

        // Content types requested from the store; 203 is the same type that getPhotoUrl and
        // cancelGet accept.
        int[] ts = new int[] {203, 2};
        // The flag defaults to true, so a given cursor is used unless the config turns it off.
        if(mCursorMessage != null && ConfigManager.getInstance().getBoolean("f_im_photo_fetch_middle_cursor", true)){
            mConversation.listLocalMessages(mCursorMessage, 1000, ts, true, 0L, cb);
        }else{
            mConversation.listPreviousLocalMessages(null, 1000, ts, cb);
        }
    }

    @Override
    public void getPhotoUrl(final Message message,
                            final Callback callback) {
        // Null arguments return silently, with no callback.
        if (callback == null || message == null) {
            return;
        }
        MessageContent content = message.messageContent();
        // Only type 203 content is handled; for any other type the callback is never invoked.
        if(content != null && 203 == content.type()){
            MessageContent.EncryptImageContent imageContent = (MessageContent.EncryptImageContent)content;
            // The same key is built again after a download to fill the cache, so a later call for
            // this message can be answered from the cache.
            final String imageKey = MessageImageHelper.buildImageKey(imageContent.spaceId(),
                    imageContent.fileId(),
                    imageContent.fileType());

            final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // On a cache hit the key itself, not a file path, is delivered on the UI thread.
            if (!TextUtils.isEmpty(imageKey) && imageMagician.hasImageCache(imageKey)) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(imageKey);
                    }
                });
            } else {
                final SpaceDo spaceDo = MessageImageHelper.getSpaceDo(message);
                if(spaceDo != null) {
                    File file = null;
                    // The fileId doubles as a path when it names a local file.
                    if(!TextUtils.isEmpty(spaceDo.fileId) && LocalFileUtil.isLocalFile(spaceDo.fileId)){
                        file = new File(spaceDo.fileId);
                    }
                    // The local file is used only if the message has a localId and the file still
                    // exists; otherwise the image is downloaded.
                    if(!TextUtils.isEmpty(message.localId()) && file != null &&  file.exists()){
                        final String  filePath = file.getAbsolutePath();
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(filePath);
                            }
                        });
                    } else {
                        AppLogger.log("im", "MessageEncryptPhotoObjectsFetcher", "downlaodImage start msgId " + message.messageId());
                        SpaceInterface.getInterfaceImpl().downloadEncryptFile(spaceDo, new DataCallback() {
                            @Override
                            public void onDataReceived(Object data) {
                                final String filePath = (String) data;
                                AppLogger.log("im", "MessageEncryptPhotoObjectsFetcher", "downlaodImage onDataReceived msgId " + message.messageId());
                                // An empty path produces no callback at all.
                                if (!TextUtils.isEmpty(filePath)) {
                                    callback.onSuccess(filePath);
                                    // The result is delivered first; filling the cache runs
                                    // afterwards on the thread group, so the caller does not wait
                                    // for it.
                                    getDoraemonThread().start(new Runnable() {
                                        @Override
                                        public void run() {
                                            String imageKey = MessageImageHelper.buildImageKey(
                                                    spaceDo.spaceId,
                                                    spaceDo.fileId, spaceDo.fileType);
                                            if (!TextUtils.isEmpty(imageKey)) {
                                                imageMagician.fillImage2Cache(imageKey,
                                                        filePath);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // Failure is passed to the caller and logged with the message id,
                                // code and reason.
                                callback.onException(code, reason);
                                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                                sb.append("encrypt image download file failed ").append(message.messageId()).append(":").append(code).append(":").append(reason);
                                AppLogger.log("crypto", null, sb.toString());
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void cancelGet(Message message) {
        // cancel the encrypted photo download
        if(message == null){
            return;
        }
        MessageContent content = message.messageContent();
        if(content != null && 203 == content.type()){
            SpaceDo spaceDo = MessageImageHelper.getSpaceDo(message);
            if(spaceDo != null){
                SpaceInterface.getInterfaceImpl().cancelDownload(spaceDo);
            }
        }
    }

    @Override
    public PhotoObject getPhotoObject(Message message, String fileUrl) {
        // A null message gets an empty PhotoObject rather than null.
        if(message == null){
            return new PhotoObject();
        }

        return MessageImageHelper.buildPhotoObject(message, message.conversation(), fileUrl);
    }

    /**
     * Each call adds this group to the thread artifact and sets the group's concurrency to 2
     * before returning it.
     */
    final com.alibaba.doraemon.threadpool.Thread getDoraemonThread() {
        com.alibaba.doraemon.threadpool.Thread dThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        dThread.addThread2Group("MessageEncryptPhotoObjectsFetcher");
        dThread.setGroupConcurrents(2);
        return dThread;
    }
}
