/*
 * Declares attachment reads and writes, mostly keyed by account id and message id, plus lookups by
 * content URI and local URL.
 */
package com.alibaba.alimei.sdk.datasource;

import android.net.Uri;
import com.alibaba.alimei.restfulapi.data.Attach;
import com.alibaba.alimei.sdk.db.mail.entry.Attachment;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import java.util.List;

/**
 * Data access of the mail SDK; implemented by the datasource of the same name plus "Impl".
 */
public interface AttachmentDatasource {

    int queryAttachmentNumber(long accountId, long messageId, boolean includeResourceAttachment);

    List<AttachmentModel> queryAllAttachment(long accountId, long messageId, int type);

    List<Attachment> queryAllInnerAttachment(long accountId, long messageId);

    /**
     * The only method here that takes no account id.
     */
    List<Attachment> queryAllAccountDownloadAttachment();

    AttachmentModel queryAttachmentByConentUri(long accountId, String contentUri);

    void deleteAttachmentByMessageId(long accountId, long messageId);

    /**
     * Receives the message's current attachment models together with a list of URIs, so old and
     * new states arrive in one call.
     */
    void handleMessageAttachment(long accountId, long messageId, List<AttachmentModel> oldAttachmentModels, List<Uri> newAttachmentUris);

    void handleAttach(long accountId, long messageId, List<Attach> attachList, int attachType);

    /**
     * Returns the local URL as a String for one attachment of one message.
     */
    String queryAttachmentLocalUrl(long accountId, long messageId, long attachmentId);

}
