/*
 * Implements the attachment RPCs. Each call builds a request with ServiceRequestsBuilder, creates
 * a fresh ServiceClientProxy for this account's name, its sync/async mode and an OpenApiMethods
 * id, and returns that proxy's ticket. Every request carries the token from
 * getAccessTokenAndCheckValid. If the token is missing, that method notifies the auth listener but
 * still returns it, so the call goes ahead. Downloads use AttachmentDownloadResponseParser,
 * upload-id creation uses DentryUploadIdParser, and uploads and feedback post their files as
 * multipart data.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.parser.AttachmentDownloadResponseParser;
import com.alibaba.alimei.restfulapi.parser.DentryUploadIdParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.response.data.AttachmentChunkedUploadResult;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.response.data.AttachmentUploadIdResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.FeedbackUploadResult;
import com.alibaba.alimei.restfulapi.service.RpcAttachmentService;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.EmptyServiceTicket;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 附件Service
 */
public class AttachmentServiceImpl extends BaseService implements RpcAttachmentService {

    /**
     * Package-private: ServiceFactoryImpl reaches it through reflection with setAccessible,
     * looking up exactly (AuthProvider, boolean, String). Changing this parameter list makes the
     * factory return null for a non-empty account name.
     */
    AttachmentServiceImpl(AuthProvider provider, boolean asynchronous, String accountName) {
        super(provider, asynchronous, accountName);
    }


    @Override
    public RpcServiceTicket createUploadId(long groupId, RpcCallback<AttachmentUploadIdResult> callback) {
        ServiceRequest request = ServiceRequestsBuilder.buildDentryUploadIdRequest(
                getAccessTokenAndCheckValid(), groupId);
        ServiceClientProxy client = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_DENTRY_UPLOAD_ID, true);
        client.setHttpResponseParser(new DentryUploadIdParser());
        return client.doGet(request, callback);
    }

    @Override
    public RpcServiceTicket downloadAttachment(String spaceId, String groupId, String uniqueId, long position, RpcCallback<AttachmentDownloadResult> callback) {

        // The long argument is forwarded unchanged as the last argument of
        // buildDentryDownloadRequest.
        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildDentryDownloadRequest(
                getAccessTokenAndCheckValid(), spaceId, groupId, uniqueId, position);
        ServiceClientProxy client = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_DENTRY_ATTACHMENT_DOWNLOAD, true);
        client.setHttpResponseParser(new AttachmentDownloadResponseParser());
        return client.doGet(serviceRequest, callback);
    }

    @Override
    public RpcServiceTicket downloadAttachmentChunked(String spaceId, String groupId, String uniqueId, String fileName, long position, long count, RpcCallback<AttachmentDownloadResult> callback) {

        // Builds a preview request, passing null as its last argument, instead of a dentry
        // download request. The byte range goes to doGet rather than into the request: position is
        // the start offset and count the length. For example, 0 and 1024 ask for the first 1024
        // bytes.
        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildPreviewRequest(getAccessTokenAndCheckValid(),
                fileName, spaceId, groupId, uniqueId, null);
        ServiceClientProxy client = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_DENTRY_ATTACHMENT_DOWNLOAD, true);
        client.setHttpResponseParser(new AttachmentDownloadResponseParser());
        return client.doGet(serviceRequest, position, count, callback);


    }


    @Override
    public RpcServiceTicket uploadAttachment(File uploadFile, long groupId, long fileSize, String saveFileName, RpcCallback<AttachmentChunkedUploadResult> callback) {
        ServiceClientProxy client = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_DENTRY_ATTACHMENT_UPLOAD, true);
        // fileSize and saveFileName are taken from the caller, not read from uploadFile. The file
        // itself goes in the multipart part named "attachment".
        ServiceRequest request = ServiceRequestsBuilder.buildDentryUploadRequest(
                getAccessTokenAndCheckValid(), groupId, fileSize, saveFileName);
        HashMap<String, File> files = new HashMap<String, File>();
        files.put("attachment", uploadFile);
        return client.doPostWithAttachmentFile(request, files, null, callback);
    }

    @Override
    public RpcServiceTicket feedback(String content, String filePath, RpcCallback<FeedbackUploadResult> callback) {
        File file = new File(filePath);
        FileInputStream inputStream;
        // The file is opened before the token lookup or any network work, so a missing file fails
        // early. The callback, if any, gets onNetworkException wrapping the FileNotFoundException,
        // and an EmptyServiceTicket is returned so callers still get a ticket.
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            if (callback != null) {
                callback.onNetworkException(new NetworkException(e));
            }
            return new EmptyServiceTicket();
        }
        JsonObject data = new JsonObject();
        data.addProperty(ServiceRequestsBuilder.PARAM_CONTENT, content);
        ServiceRequest request = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), data.toString());
        // The open stream is handed over inside a FileWrapper under PARAM_FILE_LOG and labelled
        // application/zip whatever the file holds. This method does not close it. The description
        // travels separately as JSON under PARAM_CONTENT.
        HashMap<String, FileWrapper> files = new HashMap<String, FileWrapper>(1);
        files.put(ServiceRequestsBuilder.PARAM_FILE_LOG, new FileWrapper(inputStream, file.getName(), "application/zip"));
        ServiceClientProxy client = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_FEEDBACK, true);
        return client.doPostWithFile(request, files, callback);
    }
}
