/*
 * Declares the sync calls. Folder and tag syncs take a sync key and answer typed results. Item
 * syncs, item updates and folderCanModify take request data plus an HttpResponseParser and a
 * wildcard callback, so the result type is left to the parser and callback the caller passes.
 */
package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.request.data.FolderCanModifyRequestData;
import com.alibaba.alimei.restfulapi.request.data.ItemsUpdateRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemsRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;

/**
 * Sync calls of the mail service REST API (folders, mails, contacts, calendars).
 */
public interface RpcSyncService {

    RpcServiceTicket syncFolders(String syncKey, RpcCallback<SyncFolderResult> callback);

    RpcServiceTicket syncTags(String syncKey, RpcCallback<SyncTagResult> callback);

    /**
     * The first folder is a separate parameter in front of the varargs, so this form always
     * receives at least one folder.
     */
    RpcServiceTicket syncItems(SyncItemBaseRequestData folder, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback, SyncItemBaseRequestData... folders);

    RpcServiceTicket syncItems(SyncItemsRequestData folders, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback);

    /**
     * Sends item changes described by ItemsUpdateRequestData, parsed through the caller's parser.
     */
    RpcServiceTicket syncUpdateItems(ItemsUpdateRequestData itemsUpdate, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback);

    RpcServiceTicket folderCanModify(FolderCanModifyRequestData folderCanModify, HttpResponseParser<?> httpResponseParser, RpcCallback<?> callback);

}
