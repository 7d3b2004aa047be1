package unnamed;

import android.text.TextUtils;

import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

/**
 * Download URLs of media ids, through {@link MediaIdManager}. A value that is not a media id (an
 * http URL, a local path) is returned as it is; an unreadable media id gives null.
 */
public final class MediaUrlResolver {

    private MediaUrlResolver() {
    }

    public static String mediaIdToUrl(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        if (!MediaIdManager.isMediaIdString(mediaId)) {
            return mediaId;
        }
        try {
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            return null;
        }
    }

    public static String toUrl(String mediaId) {
        return mediaIdToUrl(mediaId);
    }

    public static String resolveUrl(String mediaIdOrUrl) {
        return mediaIdToUrl(mediaIdOrUrl);
    }

    /** Whether the media id names a gif image (a gif URL counts too). */
    public static boolean isGif(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        if (!MediaIdManager.isMediaIdString(mediaId)) {
            return mediaId.toLowerCase(java.util.Locale.US).endsWith(".gif");
        }
        try {
            return MediaIdManager.checkMediaType(mediaId, MediaType.IMAGE_GIF);
        } catch (MediaIdEncodingException e) {
            return false;
        }
    }

    /** Whether the picture needs the loader's extended options (animated GIFs do). */
    public static boolean useExtendedOptions(String mediaIdOrUrl) {
        return isGif(mediaIdOrUrl);
    }
}
