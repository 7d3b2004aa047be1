package unnamed;

import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds of mail attachments by extension or content type: images and videos are shown with
 * the chat's media viewer, other files go to the drive's file viewer.
 */
public final class FileTypeUtil {

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "mov", "3gp", "avi", "mkv", "m4v", "wmv", "flv", "webm"));

    private FileTypeUtil() {
    }

    /**
     * Lower-case extension of the file name without the dot, or "" when there is none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String normalize(String extension) {
        if (extension == null) {
            return "";
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        return ext.toLowerCase(Locale.US);
    }

    public static boolean isImageFile(String extension) {
        return IMAGE_EXTENSIONS.contains(normalize(extension));
    }

    public static boolean isVideoFile(String extension) {
        return VIDEO_EXTENSIONS.contains(normalize(extension));
    }

    /** Images and videos open in the chat's media viewer. */
    public static boolean shouldOpenInIm(String extension) {
        return isImageFile(extension) || isVideoFile(extension);
    }

    public static boolean isImage(AttachmentModel attachment) {
        if (attachment == null) {
            return false;
        }
        if (attachment.contentType != null
                && attachment.contentType.toLowerCase(Locale.US).startsWith("image/")) {
            return true;
        }
        return isImageFile(getExtension(attachment.name));
    }

    public static boolean isImageAttachment(AttachmentModel attachment) {
        return isImage(attachment);
    }
}
