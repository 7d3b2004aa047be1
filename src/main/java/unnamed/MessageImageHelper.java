package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Image helpers for the chat photo browser: recognises encrypted image messages, turns image
 * messages into photo-browser objects and names the image-cache entries of encrypted images.
 */
public final class MessageImageHelper {

    /** content type of an encrypted (space-stored) image message */
    public static final int CONTENT_TYPE_ENCRYPT_IMAGE = 203;

    private MessageImageHelper() {
    }

    public static boolean isEncryptImageMessage(Message message) {
        return message != null && message.messageContent() != null
                && message.messageContent().type() == CONTENT_TYPE_ENCRYPT_IMAGE;
    }

    /** The photo object of an image message; empty for other content. */
    public static PhotoObject toPhotoObject(Message message) {
        if (message == null) {
            return new PhotoObject();
        }
        return MessageExtraPropertiesUtils.getPhotoObject(message);
    }

    /** Records the conversation id in the photo's extension (no-op on nulls). */
    public static void fillPhotoConversation(PhotoObject photo, Conversation conversation) {
        MessageExtraPropertiesUtils.fillPhotoObjectWithConversation(photo, conversation);
    }

    /** Photo object of an encrypted image whose decrypted file is at fileUrl. */
    public static PhotoObject buildPhotoObject(Message message, Conversation conversation, String fileUrl) {
        PhotoObject photo = MessageExtraPropertiesUtils.getEncryptImagePhotoObject(message, conversation, fileUrl);
        if (photo != null && !TextUtils.isEmpty(fileUrl) && TextUtils.isEmpty(photo.url)) {
            photo.url = fileUrl;
        }
        fillPhotoConversation(photo, conversation);
        return photo;
    }

    /** The space file behind an encrypted image message, or null. */
    public static SpaceDo getSpaceDo(Message message) {
        return message == null ? null : MessageUtils.getSpaceDo(message);
    }

    /** Same key, for message contents that carry the file type as a number. */
    public static String buildImageKey(String spaceId, String fileId, int fileType) {
        return buildImageKey(spaceId, fileId, String.valueOf(fileType));
    }

    /**
     * Image-cache key of a space file: "encrypt_image://spaceId/fileId.fileType". Null when the
     * space or file id is missing.
     */
    public static String buildImageKey(String spaceId, String fileId, String fileType) {
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
            return null;
        }
        StringBuilder key = new StringBuilder("encrypt_image://").append(spaceId).append('/').append(fileId);
        if (!TextUtils.isEmpty(fileType)) {
            key.append('.').append(fileType);
        }
        return key.toString();
    }
}
