package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.response.data.AttachmentChunkedUploadResult;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.response.data.AttachmentUploadIdResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.FeedbackUploadResult;

import java.io.File;

/**
 * 附件接口
 */
public interface RpcAttachmentService {
    /**
     * 创建上传id
     *
     * @param groupId
     * @param callback
     */

    public RpcServiceTicket createUploadId(long groupId, RpcCallback<AttachmentUploadIdResult> callback);


    /**
     * 上传附件
     *
     * @param uploadFile
     * @param groupId
     * @param fileSize
     * @param saveFileName
     * @param callback
     */
    public RpcServiceTicket uploadAttachment(File uploadFile, long groupId, long fileSize, String saveFileName,
                                                              RpcCallback<AttachmentChunkedUploadResult> callback);

    /**
     * 下载单个附件
     *
     * @param spaceId  空间ID
     * @param groupId  放附件的组ID
     * @param uniqueId 文件的UniqueId
     * @param thumb 缩略图参数
     * @param callback 回调
     */
    public RpcServiceTicket downloadAttachment(String spaceId, String groupId, String uniqueId, long thumb, RpcCallback<AttachmentDownloadResult> callback);


    /**
     * 分块下载附件
     *
     * @param spaceId  空间ID
     * @param groupId  放附件的组ID
     * @param uniqueId 文件的UniqueId
     * @param fileName 文件名
     * @param postion  下载附件的起始位置
     * @param count    下载附件的数量
     * @param callback 回调
     */
    public RpcServiceTicket downloadAttachmentChunked(String spaceId, String groupId, String uniqueId, String fileName, long postion, long count, RpcCallback<AttachmentDownloadResult> callback);

    /**
     * Uploads a log archive as feedback, with a short description of what it is about.
     */
    public RpcServiceTicket feedback(String content, String filePath, RpcCallback<FeedbackUploadResult> callback);
}
