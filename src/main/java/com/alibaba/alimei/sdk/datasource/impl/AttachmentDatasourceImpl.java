/*
 * Reads and writes rows of the Attachment table in EmailProvider.db. It converts between three
 * forms: the stored Attachment entity, the AttachmentModel handed to callers and the server-side
 * Attach. Queries filter by message and account keys, sometimes also by attachment_type, and
 * queries that return models convert rows through buildAttachmentModel. handleMessageAttachment
 * rewrites a message's attachment set: it deletes the message's rows, then saves the kept models
 * and any new local files, whose name, size and MIME type loadAttachmentByUri reads through the
 * ContentResolver. handleAttach saves attachments described by the server. The static builders
 * keep no state of their own.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.datasource.IDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.data.Attach;
import com.alibaba.alimei.sdk.datasource.AttachmentDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Attachment;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.AttachmentMimeUtil;
import unnamed.MailTextUtil;

public class AttachmentDatasourceImpl extends BaseDatasource implements IDatasource, AttachmentDatasource {

    /**
     * One-column projection; loadAttachmentByUri reads the size from column index 0 of the
     * returned cursor.
     */
    private static final String[] ATTACHMENT_META_SIZE_PROJECTION = {
        OpenableColumns.SIZE,
    };

    @Override
    protected String getDatabaseName() {
        // Used as the database for the Delete statements below; the Select statements name the
        // same file directly.
        return "EmailProvider.db";
    }

    @Override
    public int queryAttachmentNumber(long accountId, long messageId, boolean includeResourceAttachment) {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        select.where("messageKey=?", messageId);
        select.and("accountKey=?", accountId);
        // Without resource attachments, only rows with attachment_type 0 are counted; with them,
        // every type for the message is counted.
        if (!includeResourceAttachment) {
            select.columnAnd("attachment_type", 0);
        }
        return select.count();
    }

    @Override
    public List<AttachmentModel> queryAllAttachment(long accountId, long messageId, int type) {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        select.where("messageKey=?", messageId);
        select.and("accountKey=?", accountId);

        // Only the values 0 and 1 add a type filter. Any other type value returns attachments of
        // every type for the message.
        if (0 == type ||
            1 == type) {
            select.columnAnd("attachment_type", type);
        }
        List<Attachment> attachments = select.execute();
        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null.
        if (attachments == null || attachments.size() <= 0) {
            return null;
        }

        List<AttachmentModel> attachmentModels = new ArrayList<AttachmentModel>(attachments.size());
        for(Attachment attachment: attachments) {
            AttachmentModel attachmentModel = buildAttachmentModel(attachment);
            attachmentModels.add(attachmentModel);
        }
        return attachmentModels;
    }

    @Override
    public List<Attachment> queryAllInnerAttachment(long accountId, long messageId) {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        select.where("messageKey=?", messageId);
        select.and("accountKey=?", accountId);

        // Returns raw entities of every attachment_type with no conversion, exactly as the ORM
        // gives them.
        List<Attachment> attachments = select.execute();
        return attachments;
    }

    @Override
    public List<Attachment> queryAllAccountDownloadAttachment() {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        // Not limited to one account: returns every attachment in the table that has a local
        // content URI.
        select.where("contentUri IS NOT NULL ");
        List<Attachment> downloadList = select.execute();
        return downloadList;
    }

    @Override
    public AttachmentModel queryAttachmentByConentUri(long accountId, String contentUri) {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        select.where("contentUri=?", contentUri);
        select.and("accountKey=?", accountId);

        // Takes the single matching row for this URI within the account; null when there is none.
        Attachment attachment = (Attachment) select.executeSingle();
        if (attachment == null) {
            return null;
        }

        AttachmentModel attachmentModel = buildAttachmentModel(attachment);
        return attachmentModel;
    }

    @Override
    public void deleteAttachmentByMessageId(long accountId, long messageId) {
        Delete delete = new Delete(Attachment.class, getDatabaseName(), "Attachment");
        delete.where("messageKey=?", messageId);
        delete.where("accountKey=?", accountId);
        delete.execute();
    }

    @Override
    public void handleMessageAttachment(long accountId, long messageId,
            List<AttachmentModel> oldAttachmentModels, List<Uri> newAttachmentUris) {
        // All rows for the message are deleted first, without an account filter, so the saves
        // below replace the message's attachment set instead of adding duplicates.
        Delete delete = new Delete(Attachment.class, getDatabaseName(), "Attachment");
        delete.where("messageKey=?", messageId);
        delete.execute();

        // 插入
        if (oldAttachmentModels != null && oldAttachmentModels.size() > 0) {
            for (AttachmentModel model : oldAttachmentModels) {
                Attachment attachment = buildAttachment(model);
                // The account and message passed in override whatever keys the model carried.
                attachment.mAccountKey = accountId;
                attachment.mMessageKey = messageId;
                // The id that save returns is written back onto the entity.
                attachment.mId = attachment.save();
            }
        }

        if (newAttachmentUris != null && newAttachmentUris.size() > 0) {
            Context context = AlimeiResfulApi.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            for (Uri fileUri : newAttachmentUris) {
                // Each new URI becomes a row whose name, size and MIME type are read from the file
                // or provider.
                Attachment attachment = loadAttachmentByUri(context, resolver, fileUri);
                attachment.mAccountKey = accountId;
                attachment.mMessageKey = messageId;
                attachment.mId = attachment.save();
            }
        }
    }

    @Override
    public void handleAttach(long accountId, long messageId, List<Attach> attachList, int attachType) {
        if (attachList != null && attachList.size() > 0) {
            for (Attach attach : attachList) {
                Attachment attachment = buildAttachment(accountId, messageId, attach, attachType);
                long id = attachment.save();
                // A failed save, reported as -1, is only logged with the server id; the loop goes
                // on with the remaining attachments.
                if (id == -1) {
                    ErrorLogger.error("Save Resource [serverId: " + attach.id + " ] fail!!!");
                }
            }
        }
    }

    @Override
    public String queryAttachmentLocalUrl(long accountId, long messageId, long attachmentId) {
        Select select = new Select(Attachment.class, "EmailProvider.db", "Attachment");
        // Only contentUri is fetched; the result is null when no row matches all three keys, and
        // also when the row has no content URI.
        select.addColumn("contentUri");
        select.where("_id=?", attachmentId);
        select.and("messageKey=?", messageId);
        select.and("accountKey=?", accountId);
        Attachment attachment = (Attachment) select.executeSingle();
        return attachment == null ? null : attachment.mContentUri;
    }

    public static Attachment buildAttachment(AttachmentModel model) {
        Attachment attachment = new Attachment();
        attachment.mAttachmentId = model.attachmentId;
        attachment.mContentUri = model.contentUri;
        // Both mMimeType and contentType come from model.contentType, so a round trip through
        // buildAttachmentModel keeps one value for both.
        attachment.mMimeType = model.contentType;
        attachment.mFlags = model.flags;
        attachment.mSize = model.size;
        attachment.mFileName = model.name;
        attachment.mMessageKey = model.messageId;
        attachment.mAccountKey = model.accountId;
        attachment.mId = model.id;
        attachment.mContentId = model.contentId;
        attachment.attachmentType = model.attachmentType;
        attachment.originId = model.originId;
        attachment.originSpaceId = model.originSpaceId;
        attachment.originToken = model.originToken;
        attachment.orgId = model.orgId;
        attachment.originAccount = model.originAccount;
        attachment.partId = model.partId;
        attachment.contentType = model.contentType;
        attachment.mEncoding = model.encoding;
        return attachment;
    }

    public static AttachmentModel buildAttachmentModel(Attachment attachment) {
        AttachmentModel model = new AttachmentModel();
        model.attachmentId = attachment.mAttachmentId;
        model.contentUri = attachment.mContentUri;
        model.contentType = attachment.mMimeType;
        model.flags = attachment.mFlags;
        model.size = attachment.mSize;
        model.name = attachment.mFileName;
        model.messageId = attachment.mMessageKey;
        model.accountId = attachment.mAccountKey;
        model.id = attachment.mId;
        model.contentId = attachment.mContentId;
        model.attachmentType = attachment.attachmentType;
        model.originId = attachment.originId;
        model.originSpaceId = attachment.originSpaceId;
        model.originToken = attachment.originToken;
        model.orgId = attachment.orgId;
        model.originAccount = attachment.originAccount;
        model.partId = attachment.partId;
        // Prefers the stored contentType and falls back to mMimeType. For example, with
        // contentType null and mMimeType "image/png", the model gets "image/png".
        model.contentType = attachment.contentType != null ? attachment.contentType : attachment.mMimeType;
        model.encoding = attachment.mEncoding;
        return model;
    }

    public static Attachment buildAttachment(long accountId, long messageKey, Attach attach, int attachType) {
        Attachment att = null;
        // A null Attach yields a null Attachment.
        if (attach != null) {
            att = new Attachment();
            att.mAccountKey = accountId;
            att.mAttachmentId = attach.id;
            att.mMessageKey = messageKey;
            // The server's temporary location becomes the local content URI.
            att.mContentUri = attach.tempLocation;
            att.mFileName = attach.name;
            // The MIME type is derived from the file name, while contentType keeps the value the
            // server sent.
            att.mMimeType = MailTextUtil.getMimeType(attach.name);
            att.mSize = attach.size;
            att.mImageWidth = attach.width;
            att.mImageHeight = attach.height;
            att.mContentId = attach.contentId;
            att.attachmentType = attachType;
            att.originId = attach.originId;
            att.originSpaceId = attach.originSpaceId;
            att.originToken = attach.originToken;
            att.contentType = attach.contentType;
            att.partId = attach.partId;
            att.mEncoding = attach.encoding;
        }
        return att;
    }

    public static Attachment loadAttachmentByUri(Context context, ContentResolver resolver, Uri fileUri) {
        Attachment attachment = new Attachment();
        // The name is the URI's last path segment, not a display name queried from the provider.
        String fileName = fileUri.getLastPathSegment();
        attachment.mFileName = fileName;
        Cursor metadataCursor = resolver.query(
                fileUri, ATTACHMENT_META_SIZE_PROJECTION, null, null, null
        );

        // -1 marks the size as unknown. It stays -1 when the cursor is null or empty, then
        // triggers the file fallback below.
        long size = -1;
        if (metadataCursor != null) {
            try {
                if (metadataCursor.moveToFirst()) {
                    size = metadataCursor.getLong(0);
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the size throws.
                metadataCursor.close();
            }
        }
        if (size < 0) {
            try {
                String path = fileUri.getPath();
                if (path != null) {
                    File file = new File(path);
                    // File.length returns 0 for a path that does not exist, so this fallback can
                    // turn -1 into 0. The size stays -1 only when the URI has no path or an
                    // exception is caught.
                    size = file.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        attachment.mFileName = fileName;
        attachment.mContentUri = fileUri.toString();
        attachment.mSize = size;
        // The MIME type is resolved from the URI with the context, separately from the name and
        // size above.
        attachment.mMimeType = AttachmentMimeUtil.getMimeType(context, fileUri);
        return attachment;
    }
}
