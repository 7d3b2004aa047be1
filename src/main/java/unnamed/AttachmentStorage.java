/*
 * Turns each parsed message part into an attachment model, writes its bytes into the account's
 * attachment folder when it has any, saves a database row copied from the model, and appends the
 * model to the mail's attachment list. The model is filled in first because both the file path and
 * the row are taken from it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.alibaba.alimei.sdk.db.mail.entry.Attachment;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the attachments of a parsed message: writes each one under the account's attachment
 * folder, saves its Attachment row and adds it to the mail's attachment list.
 */
public final class AttachmentStorage {

    private AttachmentStorage() {
    }

    public static void saveAttachments(Context context, MailDetailModel mail, List<MessagePart> parts)
            throws IOException {
        if (mail.attachments == null) {
            mail.attachments = new ArrayList<AttachmentModel>();
        }
        // The index counts from 1 in part order. The second part of mail 42 gets the attachment id
        // "42_2" and, without a file name, the name "attachment2".
        int index = 0;
        for (MessagePart part : parts) {
            index++;
            AttachmentModel model = new AttachmentModel();
            model.accountId = mail.accountId;
            model.messageId = mail.getId();
            model.name = part.fileName != null ? part.fileName : "attachment" + index;
            model.attachmentId = mail.getId() + "_" + index;
            model.contentId = part.contentId;
            model.contentType = part.mimeType;
            model.size = part.getSize();
            // This needs the name and attachmentId set above, since the path is
            // <account>/<attachmentId>/<name>. It is null when no app context exists.
            Uri uri = AttachmentUriUtil.getContentUri(model);
            if (uri != null && part.data != null) {
                File file = new File(uri.getPath());
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // A write failure throws an IOException out of the loop, and models added earlier
                // stay in mail.attachments.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(part.data);
                } finally {
                    out.close();
                }
                // contentUri stays unset when nothing was written, so the row records no local
                // file.
                model.contentUri = uri.toString();
            }
            Attachment row = new Attachment();
            row.mAccountKey = model.accountId;
            row.mMessageKey = model.messageId;
            row.mAttachmentId = model.attachmentId;
            row.mFileName = model.name;
            row.mContentId = model.contentId;
            row.mContentUri = model.contentUri;
            row.mMimeType = model.contentType;
            row.contentType = model.contentType;
            row.mSize = model.size;
            // The id returned by save becomes the model's id.
            model.id = row.save();
            mail.attachments.add(model);
        }
    }
}
