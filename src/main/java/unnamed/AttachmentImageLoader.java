package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.alimei.sdk.model.AttachmentModel;

/**
 * Loads the thumbnail of an image or video attachment into a view: from the mail service with
 * the account's access token, or from the local file when offline (null token). The mail list
 * installs the loader the attachment views use.
 */
public abstract class AttachmentImageLoader {

    /** Loads an image attachment; false when it could not be started. */
    public abstract boolean loadImage(String accessToken, String mailServerId, ImageView iconView, AttachmentModel attachmentModel);

    /** Loads the first frame of a video attachment; false when it could not be started. */
    public abstract boolean loadVideoThumb(Context context, String accessToken, String mailServerId, ImageView iconView, AttachmentModel attachmentModel);

    public final boolean loadVideoThumbnail(Context context, String accessToken, String mailServerId, ImageView iconView, AttachmentModel attachmentModel) {
        return loadVideoThumb(context, accessToken, mailServerId, iconView, attachmentModel);
    }
}
