package com.alibaba.alimei.restfulapi.v2.service;

import com.alibaba.alimei.restfulapi.response.data.PreviewDocUrlResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;

/**
 * Calls of the cloud-space (dentry) service used by mail: online preview of documents.
 */
public interface RpcDentryService {

    /**
     * Asks the preview service for a rendered preview of an attachment.
     *
     * @param attachId attachment id
     * @param objectId object the attachment belongs to inside the business, may be null
     * @param bizType business the attachment comes from (mail...)
     * @param bizId id inside that business (the mail's server id)
     * @param attachmentName file name, used to pick the renderer
     */
    RpcServiceTicket previewDoc(String attachId, String objectId, String bizType, String bizId,
                                String attachmentName, RpcCallback<PreviewDocUrlResult> callback);
}
