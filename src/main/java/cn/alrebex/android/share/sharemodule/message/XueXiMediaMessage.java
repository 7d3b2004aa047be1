package cn.alrebex.android.share.sharemodule.message;

import android.os.Bundle;
import android.util.Log;

/**
 * A shared message: title, description, thumbnail and one media object (image, file, audio).
 */
public class XueXiMediaMessage {
    private static final String TAG = "XueXiMediaMessage";
    private static final int MAX_TITLE_LENGTH = 512;
    private static final int MAX_CONTENT_LENGTH = 1024;
    private static final int MAX_THUMB_LENGTH = 32768;

    public String mTitle;
    public String mContent;
    public byte[] mThumbData;
    public IMediaObject mMediaObject;

    public XueXiMediaMessage() {
    }

    public XueXiMediaMessage(IMediaObject mediaObject) {
        this.mMediaObject = mediaObject;
    }

    /** Type of the media object, 0 when there is none. */
    public final int getType() {
        return mMediaObject == null ? 0 : mMediaObject.type();
    }

    public final boolean checkArgs() {
        if (mMediaObject == null) {
            Log.e(TAG, "checkArgs fail, mediaObject is null");
            return false;
        }
        if (mThumbData != null && mThumbData.length > MAX_THUMB_LENGTH) {
            Log.e(TAG, "checkArgs fail, thumbData is too large");
            return false;
        }
        if (mTitle != null && mTitle.length() > MAX_TITLE_LENGTH) {
            Log.e(TAG, "checkArgs fail, title is too long");
            return false;
        }
        if (mContent != null && mContent.length() > MAX_CONTENT_LENGTH) {
            Log.e(TAG, "checkArgs fail, content is too long");
            return false;
        }
        return mMediaObject.checkArgs();
    }

    /**
     * One kind of shared media; type() tells the receiver which class reads the bundle.
     */
    public interface IMediaObject {
        int TYPE_UNKNOWN = 0;
        int TYPE_IMAGE = 3;

        boolean checkArgs();

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);

        int type();
    }

    /**
     * Writes a message into a Bundle and reads it back.
     */
    public static class Builder {
        static final String KEY_TITLE = "android.intent.xuexi.EXTRA_MEDIA_MESSAGE_TITLE";
        static final String KEY_CONTENT = "android.intent.xuexi.EXTRA_MEDIA_MESSAGE_CONTENT";
        static final String KEY_THUMB = "android.intent.xuexi.EXTRA_MEDIA_MESSAGE_THUMB_DATA";
        static final String KEY_OBJECT_TYPE = "android.intent.xuexi.EXTRA_MEDIA_MESSAGE_OBJECT_TYPE";

        public static Bundle toBundle(XueXiMediaMessage message) {
            Bundle bundle = new Bundle();
            if (message == null) {
                return bundle;
            }
            bundle.putString(KEY_TITLE, message.mTitle);
            bundle.putString(KEY_CONTENT, message.mContent);
            bundle.putByteArray(KEY_THUMB, message.mThumbData);
            if (message.mMediaObject != null) {
                bundle.putInt(KEY_OBJECT_TYPE, message.mMediaObject.type());
                message.mMediaObject.serialize(bundle);
            }
            return bundle;
        }

        public static XueXiMediaMessage fromBundle(Bundle bundle) {
            XueXiMediaMessage message = new XueXiMediaMessage();
            if (bundle == null) {
                return message;
            }
            message.mTitle = bundle.getString(KEY_TITLE);
            message.mContent = bundle.getString(KEY_CONTENT);
            message.mThumbData = bundle.getByteArray(KEY_THUMB);
            if (bundle.getInt(KEY_OBJECT_TYPE) == IMediaObject.TYPE_IMAGE) {
                IMediaObject object = new XueXiImageMessage();
                object.unserialize(bundle);
                message.mMediaObject = object;
            }
            return message;
        }
    }
}
