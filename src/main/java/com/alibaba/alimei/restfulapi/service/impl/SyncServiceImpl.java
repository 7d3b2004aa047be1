/*
 * Drives the open API's synchronisation calls: folder sync, tag sync, generic item sync, item
 * updates and the folder modification check. Except for syncFolders, which uses its own request
 * builder, each call checks that its request data is not empty, serializes it to JSON, wraps it
 * with the access token, and sends it through a new ServiceClientProxy set up with one
 * OpenApiMethods constant and a response parser. Tag sync and generic item sync share the
 * sync-items method and differ only in the folder entries and parser they supply. Every call uses
 * doGet except syncUpdateItems, which posts.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncTagsParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.request.data.FolderCanModifyRequestData;
import com.alibaba.alimei.restfulapi.request.data.ItemsUpdateRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemsRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.service.RpcSyncService;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;

import java.util.ArrayList;

/**
 * sync service implément
 *
 */
public class SyncServiceImpl extends BaseService implements  RpcSyncService {

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    SyncServiceImpl(AuthProvider authProvider, boolean isAsynchronous, String userName) {
        super(authProvider, isAsynchronous, userName);
    }

    @Override
    public RpcServiceTicket syncFolders(String syncKey, RpcCallback<SyncFolderResult> callback) {
        // No parser is set on this proxy, unlike the other calls here; the sync key goes into the
        // request through buildSyncFolderRequest instead of being serialized from a data object.
        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(), OpenApiMethods.METHOD_SYNC_FOLDERS, true);
        return client.doGet(ServiceRequestsBuilder.buildSyncFolderRequest(this.getAccessTokenAndCheckValid(), syncKey), callback);
    }

    @Override
    public RpcServiceTicket syncTags(String syncKey, RpcCallback<SyncTagResult> callback) {

        // Tag sync is sent as a generic item sync with a single folder entry built from the
        // caller's sync key; the type value 20 and window size 20 are fixed here, not supplied by
        // the caller.
        SyncItemsRequestData syncItems = new SyncItemsRequestData(new ArrayList<SyncItemBaseRequestData>());
        SyncItemBaseRequestData folder = new SyncItemBaseRequestData(syncKey);
        folder.folderType = 20;
        folder.setWindowSize(20);
        syncItems.addFolder(folder);

        // These checks repeat those of the general syncItems overload, because this method builds
        // and sends its request itself instead of delegating.
        if (syncItems.isEmptyRequestData()) {
            throw new IllegalArgumentException("SyncItemsRequestData folders中未设定任何要进行同步的内容");
        }

        String jsonData = syncItems.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("syncItems 时SyncItemsRequestData转换为json数据后不能为空");
        }

        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(),
                                                                                                jsonData);

        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(), OpenApiMethods.METHOD_SYNC_ITEMS, true);
        // SyncTagsParser fixes the result type to SyncTagResult, whereas the generic overloads
        // take their parser from the caller.
        client.setHttpResponseParser(SyncTagsParser.parser);

        return client.doGet(serviceRequest, callback);
    }

    @Override
    public RpcServiceTicket syncItems(SyncItemBaseRequestData folder, HttpResponseParser<?> httpResponseParser,
                                      RpcCallback<?> callback, SyncItemBaseRequestData... folders) {

        SyncItemsRequestData syncItems = new SyncItemsRequestData(new ArrayList<SyncItemBaseRequestData>());
        // The required folder is always added first and the varargs follow in order, so a call
        // with folders A, B, C yields entries A, B, C; a null or empty varargs array adds nothing.
        syncItems.addFolder(folder);

        if (folders != null && folders.length > 0) {
            for (SyncItemBaseRequestData requestData : folders) {
                syncItems.addFolder(requestData);
            }
        }

        // Delegating means the emptiness and JSON checks in the other overload apply to the
        // combined set of folders.
        return this.syncItems(syncItems, httpResponseParser, callback);
    }

    @Override
    public RpcServiceTicket syncItems(SyncItemsRequestData folders, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback) {

        // Empty data is rejected with an IllegalArgumentException before the token is read or any
        // proxy created, so the callback is never invoked in that case.
        if (folders.isEmptyRequestData()) {
            throw new IllegalArgumentException("SyncItemsRequestData folders中未设定任何要进行同步的内容");
        }

        String jsonData = folders.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("syncItems 时SyncItemsRequestData转换为json数据后不能为空");
        }

        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(), jsonData);

        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(), OpenApiMethods.METHOD_SYNC_ITEMS, true);
        // The wildcard types leave it to the caller to pass a parser whose result type matches
        // what the callback expects.
        client.setHttpResponseParser(httpResponseParser);

        return client.doGet(serviceRequest, callback);
    }

    @Override
    public RpcServiceTicket syncUpdateItems(ItemsUpdateRequestData itemsUpdate, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback) {

        if (itemsUpdate.isEmptyRequestData()) {
            throw new IllegalArgumentException("ItemsUpdateRequestData中未设定任何要进行同步的内容");
        }

        String jsonData = itemsUpdate.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("syncUpdateItems 时ItemsUpdateRequestData转换为json数据后不能为空");
        }

        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(), jsonData);

        // Item updates go out through doPost with the update-items method, unlike the other calls
        // in this class, which use doGet.
        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(),
                OpenApiMethods.METHOD_UPDATE_ITEMS, true);
        client.setHttpResponseParser(httpResponseParser);

        return client.doPost(serviceRequest, callback);
    }

    @Override
    public RpcServiceTicket folderCanModify(FolderCanModifyRequestData folderCanModify, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback) {
        // Follows the same validate, serialize and send sequence as syncItems, with this data
        // type's own emptiness test and a separate method constant.
        if (folderCanModify.isEmpty()) {
            throw new IllegalArgumentException("FolderCanModifyRequestData中没设定任何要进行同步的内容");
        }
        String jsonData = folderCanModify.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("folderCanModify时FolderCanModifyRequestData转换为json数据后不能为空");
        }
        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(), jsonData);
        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(),
                OpenApiMethods.METHOD_FOLDER_CAN_MODIFY, true);
        client.setHttpResponseParser(httpResponseParser);
        return client.doGet(serviceRequest, callback);
    }
}
