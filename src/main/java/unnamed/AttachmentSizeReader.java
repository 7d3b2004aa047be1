package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.io.File;

/**
 * The type and size of an attachment picked on the compose page: its MIME type (the model's, or
 * from its name), whether it is an image, and its size (the model's, or the local file's).
 */
public final class AttachmentSizeReader {

    public final String mimeType;
    public final boolean isImage;
    public final long size;

    public AttachmentSizeReader(Context context, AttachmentModel attachment) {
        String type = attachment == null ? null : attachment.contentType;
        if (TextUtils.isEmpty(type) && attachment != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtil.getExtension(attachment.name));
        }
        mimeType = type == null ? "" : type;
        isImage = mimeType.startsWith("image/");
        long length = attachment == null ? 0L : attachment.size;
        if (length <= 0L && attachment != null && !TextUtils.isEmpty(attachment.contentUri)) {
            Uri uri = Uri.parse(attachment.contentUri);
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                length = new File(uri.getPath()).length();
            }
        }
        size = length;
    }
}
