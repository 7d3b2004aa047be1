package unnamed;

import java.util.Locale;

/** A byte count as text with the largest fitting unit: 512B, 1.5KB, 20.3MB, 1.2GB. */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024d && unit < UNITS.length - 1) {
            size /= 1024d;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        String text = String.format(Locale.US, "%.1f", size);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + UNITS[unit];
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    // ---------------------------------------------------------------- ding attachment opening

    /** The photo-browser entry of an image attachment of a ding; null when its URL cannot be made. */
    public static com.alibaba.selrovel.photokit.browser.PhotoObject toPhotoObject(long senderUid, String dingId,
            com.alibaba.android.ding.base.objects.DingAttachmentObject attachment) {
        if (attachment == null) {
            return null;
        }
        com.alibaba.selrovel.photokit.browser.PhotoObject photo = new com.alibaba.selrovel.photokit.browser.PhotoObject();
        try {
            photo.url = com.selrovel.protocol.media.MediaIdManager.transferToHttpUrl(
                    MediaIdUtil.selectMediaId(attachment.mediaId, attachment.authMediaId));
        } catch (com.selrovel.protocol.media.MediaIdEncodingException e) {
            AppLogger.logError("[FileSizeFormatter]image url failed", e);
            return null;
        }
        photo.uid = senderUid;
        photo.picSize = attachment.size;
        photo.filename = attachment.fileName;
        photo.picFlag = attachment.extension != null && "1".equals(attachment.extension.get("o")) ? 1 : 0;
        return photo;
    }

    /** Opens a cloud-drive attachment: its link when it has one, else the drive browser on the file. */
    public static void openSpaceFile(android.app.Activity activity, com.alibaba.android.ding.base.objects.DingAttachmentObject attachment) {
        if (activity == null || attachment == null) {
            return;
        }
        if (attachment.linkContent != null && !android.text.TextUtils.isEmpty(attachment.linkContent.linkUrl)) {
            DingNavigator.openUrl(activity, 0L, attachment.linkContent.linkUrl);
            return;
        }
        String url = null;
        try {
            url = com.selrovel.protocol.media.MediaIdManager.transferToHttpUrl(
                    MediaIdUtil.selectMediaId(attachment.mediaId, attachment.authMediaId));
        } catch (com.selrovel.protocol.media.MediaIdEncodingException e) {
            AppLogger.logError("[FileSizeFormatter]space url failed", e);
        }
        com.alibaba.dingtalk.cspacebase.space.SpaceInterface.getInterfaceImpl().navForBrowser(activity, url, attachment.fileName,
                attachment.fileSpaceId, url, null);
    }

    /** Opens an approval (OA) attachment through its link. */
    public static void openOaAttachment(android.app.Activity activity, com.alibaba.android.ding.base.objects.DingAttachmentObject attachment) {
        if (activity != null && attachment != null && attachment.linkContent != null) {
            DingNavigator.openUrl(activity, 0L, attachment.linkContent.linkUrl);
        }
    }

    /** A matcher of the pattern over the text (empty text for null). */
    public static java.util.regex.Matcher matcher(String regex, CharSequence input) {
        return java.util.regex.Pattern.compile(regex).matcher(input == null ? "" : input);
    }
}
