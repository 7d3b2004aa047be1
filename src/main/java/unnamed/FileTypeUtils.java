package unnamed;

import com.alibaba.dingtalk.cspace.utils.MimeUtils;

/**
 * File-type icons for drive entries, by name and extension (the extension wins), with the
 * folder icon when the entry type is "folder". Hands the work to the drive's MimeUtils.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    public static int getIconRes(String fileName, String extension) {
        return MimeUtils.getFileIconByFileNameAndMineType(fileName, extension);
    }

    public static int getIconRes(String fileName, String extension, String entryType) {
        return MimeUtils.getFileIconByFileNameAndMineType(fileName, extension, entryType);
    }

    public static int getFileIconResId(String fileName, String extension) {
        return MimeUtils.getFileIconByFileNameAndMineType(fileName, extension);
    }
    public static boolean isVideo(String extension) {
        return MimeUtils.isVideoFile(extension);
    }

    public static boolean isEmail(String extension) {
        return MimeUtils.isEmlFileByExtension(extension);
    }

    public static int getIconResId(String fileName, String extension) {
        return MimeUtils.getFileIconByFileNameAndMineType(fileName, extension);
    }

    /** The picture extension a thumbnail of the file is asked in. */
    public static String getThumbnailName(String fileName, String extension) {
        return MimeUtils.getExpectedPicExtension(fileName, extension);
    }

    /** Pictures open in the photo browser without a decrypting preview. */
    public static boolean isPreviewable(String extension) {
        return MimeUtils.isImageFile(extension);
    }
}
