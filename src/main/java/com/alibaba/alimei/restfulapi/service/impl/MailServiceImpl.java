/*
 * Builds and sends the mail-related remote requests for one account, over two routes. Sync and
 * item-update operations put one entry per folder or per mail into a SyncItemsRequestData or
 * ItemsUpdateRequestData and hand it, with a response parser, to the sync service that
 * AlimeiResfulApi returns for this account name and asynchronous flag. All other operations turn
 * their arguments into a JSON-style string, wrap it with a freshly checked access token through
 * ServiceRequestsBuilder, and send it by GET or POST through a new ServiceClientProxy bound to a
 * named OpenApiMethods method, sometimes with a dedicated response parser. Every method returns
 * the RpcServiceTicket of that underlying call, and the result reaches the caller only through the
 * callback. The shorter overloads fill defaults and delegate to the fuller ones, so
 * request-building logic sits in one place per operation.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.parser.CareOrderParser;
import com.alibaba.alimei.restfulapi.parser.MailInfoParser;
import com.alibaba.alimei.restfulapi.parser.ReportSpamParser;
import com.alibaba.alimei.restfulapi.parser.RevokeAllMailStatusParser;
import com.alibaba.alimei.restfulapi.parser.RevokeMailParser;
import com.alibaba.alimei.restfulapi.parser.RevokeMailQueryParser;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncMailReadlistParser;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncMailResponseParser;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncMultipleMailResponseParser;
import com.alibaba.alimei.restfulapi.parser.itemsupdate.MailsUpdateParser;
import com.alibaba.alimei.restfulapi.parser.itemsupdate.SingleMailUpdateParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.request.data.GetGroupEmailChildrenRequestData;
import com.alibaba.alimei.restfulapi.request.data.GetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.request.data.ItemsUpdateRequestData;
import com.alibaba.alimei.restfulapi.request.data.MailDetailRequestData;
import com.alibaba.alimei.restfulapi.request.data.MailInfoRequestData;
import com.alibaba.alimei.restfulapi.request.data.ReportSpamRequestData;
import com.alibaba.alimei.restfulapi.request.data.RevokeMailRequestData;
import com.alibaba.alimei.restfulapi.request.data.SearchRequestData;
import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemsRequestData;
import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.GetMailgroupMembersResult;
import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.ReportResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeResult;
import com.alibaba.alimei.restfulapi.response.data.SearchMailResult;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.TokenAllReadResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleMailUpdateResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcMailService;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MailServiceImpl extends BaseService implements RpcMailService{
    /**
     * Keys of the search request's extend map: both searchMail overloads use mailFilterType, while
     * the time, read, tag and structure keys are used only by the detailed overload.
     */
    private static final String StartTimeParam = "startTime";
    private static final String EndTimeParam = "endTime";

    private static final String ReadParam = "read";
    private static final String UnreadParam = "unread";
    private static final String TagParam = "tag";
    private static final String ReturnStructure = "returnStructure";
    private static final String MailFilterTypeParam = "mailFilterType";

    /**
     * Package-private, so instances are created from within this package; the three values go
     * straight to the inherited state that supplies getAccountName, isAsynchronousService and the
     * access token used by every request below.
     */
    MailServiceImpl(final AuthProvider authProvider, boolean asynchronous, String accountName) {
        super(authProvider, asynchronous, accountName);
    }

    /**
     * Sync overload without a sent-status choice; it forwards everything to the full overload.
     */
    @Override
    public RpcServiceTicket syncMail(int syncType, String folderId, int folderType, String syncKey, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult> callback) {
        // A null getSentStatus reaches setGetSentStatus unchanged in the full overload.
        return syncMail(syncType, folderId, folderType, syncKey, windowSize, support, summarySize, null, callback);
    }

    /**
     * Multi-folder sync overload without per-folder sent-status flags.
     */
    @Override
    public RpcServiceTicket syncMultipleMail(int syncType, String[] folderIds, int[] folderTypes, String[] syncKeys, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult[]> callback) {
        // With a null array the full overload's null check skips setGetSentStatus for every
        // folder, so no folder gets a value set, unlike the single-folder path, which sets null
        // explicitly.
        return syncMultipleMail(syncType, folderIds, folderTypes, syncKeys, windowSize, support, summarySize, null, callback);
    }

    /**
     * Load-more overload without a sent-status choice; it forwards to the full overload with null.
     */
    @Override
    public RpcServiceTicket syncMoreMails(String folderId, int folderType, String oldestId, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult> callback) {
        return syncMoreMails(folderId, folderType, oldestId, windowSize, support, summarySize, null, callback);
    }

    /**
     * Multi-folder load-more overload; the null array leaves sent status unset on every folder.
     */
    @Override
    public RpcServiceTicket syncMultipleMoreMails(String[] folderIds, int[] folderTypes, String [] oldestIds, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult[]> callback) {
        return syncMultipleMoreMails(folderIds, folderTypes, oldestIds, windowSize, support, summarySize, null, callback);
    }

    /**
     * Sends one folder as a normal incremental sync, keyed by syncKey, and parses the reply as a
     * single SyncMailResult.
     */
    @Override
    public RpcServiceTicket syncMail(int syncType, String folderId, int folderType, String syncKey, int windowSize, int support, int summarySize, Boolean getSentStatus, RpcCallback<SyncMailResult> callback) {
        final SyncItemsRequestData syncRequestData = new SyncItemsRequestData();
        final SyncItemBaseRequestData requestData = new SyncItemBaseRequestData();
        requestData.setFolderId(folderId);
        requestData.setFolderType(folderType);
        requestData.setSyncKey(syncKey);
        // A null oldest item id, together with the sync key, marks this as a normal sync;
        // syncMoreMails does the opposite, with a null sync key and an oldest id.
        requestData.setOldestItemId(null);
        requestData.setSummarySize(summarySize);
        requestData.setSupport(support);
        // The caller's syncType travels as the request's filter type.
        requestData.setFilterType(syncType);
        requestData.setGetSentStatus(getSentStatus);

        // A first sync, meaning an empty or "0" sync key, asks for an initial total instead of a
        // window size once a positive init count is configured. Example: initCount 50 and syncKey
        // "0" give initTotal 50 with no window size; syncKey "k7" gives windowSize instead;
        // initCount 0 always gives windowSize.
        boolean setWindowSize = true;
        int initCount = AlimeiResfulApi.getMailSyncInitCount();
        if(initCount > 0 && (TextUtils.isEmpty(syncKey) || "0".equals(syncKey))) {
            setWindowSize = false;
            requestData.setInitTotal(initCount);
        }

        if(setWindowSize) {
            requestData.setWindowSize(windowSize);
        }

        // Exactly one folder is sent, which is what SyncMailResponseParser turns into a single
        // result.
        syncRequestData.addFolder(requestData);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncItems(syncRequestData, new SyncMailResponseParser(), callback);
    }

    /**
     * Same logic as the single-folder syncMail, applied once per folder in one combined request;
     * the reply is parsed into one result per folder.
     */
    @Override
    public RpcServiceTicket syncMultipleMail(int syncType, String[] folderIds, int[] folderTypes, String[] syncKeys, int windowSize, int support, int summarySize, Boolean[] getSentStatus, RpcCallback<SyncMailResult[]> callback) {
        final SyncItemsRequestData syncRequestData = new SyncItemsRequestData();

        // folderIds sets the folder count: folderTypes and syncKeys must have at least that many
        // entries or the loop throws ArrayIndexOutOfBoundsException, and a null folderIds throws
        // NullPointerException.
        int sz = folderIds.length;
        // Read once, so every folder in this request is judged against the same init count.
        int initCount = AlimeiResfulApi.getMailSyncInitCount();

        for (int index = 0; index < sz; index++) {
            final SyncItemBaseRequestData requestData = new SyncItemBaseRequestData();
            requestData.setFolderId(folderIds[index]);
            requestData.setFolderType(folderTypes[index]);
            requestData.setSyncKey(syncKeys[index]);
            requestData.setOldestItemId(null);
            requestData.setSummarySize(summarySize);
            requestData.setSupport(support);
            requestData.setFilterType(syncType);
            syncRequestData.addFolder(requestData);

            boolean setWindowSize = true;
            // Decided per folder from its own key, so one request can mix first-sync folders (init
            // total) with incremental ones (window size).
            if(initCount > 0 && (TextUtils.isEmpty(syncKeys[index]) || "0".equals(syncKeys[index]))) {
                setWindowSize = false;
                requestData.setInitTotal(initCount);
            }

            if(setWindowSize) {
                requestData.setWindowSize(windowSize);
            }

            // getSentStatus may be null or shorter than folderIds; folders past its end keep the
            // value unset. Example: three folders and an array of length one set the flag only on
            // folder 0.
            if (getSentStatus != null && (getSentStatus.length > index)) {
                requestData.setGetSentStatus(getSentStatus[index]);
            }
        }

        // The multi-folder parser yields an array of results for the whole request.
        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncItems(syncRequestData, new SyncMultipleMailResponseParser(), callback);
    }

    /**
     * Loads older mail in one folder by paging back from oldestId instead of using a sync key.
     */
    @Override
    public RpcServiceTicket syncMoreMails(String folderId, int folderType, String oldestId, int windowSize, int support, int summarySize, Boolean getSentStatus, RpcCallback<SyncMailResult> callback) {
        final SyncItemsRequestData syncRequestData = new SyncItemsRequestData();

        final SyncItemBaseRequestData requestData = new SyncItemBaseRequestData();
        requestData.setFolderId(folderId);
        requestData.setFolderType(folderType);
        // A null sync key plus an oldest item id selects paging mode; window size is always set
        // here, because the first-sync init total applies only to syncMail.
        requestData.setSyncKey(null);
        requestData.setOldestItemId(oldestId);
        requestData.setSummarySize(summarySize);
        requestData.setSupport(support);
        requestData.setWindowSize(windowSize);
        // Load-more requests always use filter type 9; this method takes no syncType, and
        // syncMultipleMoreMails uses the same value.
        requestData.setFilterType(9);
        requestData.setGetSentStatus(getSentStatus);
        syncRequestData.addFolder(requestData);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncItems(syncRequestData, new SyncMailResponseParser(), callback);
    }

    /**
     * Multi-folder version of syncMoreMails, sent as a single request with one entry per folder
     * that has an oldest id.
     */
    @Override
    public RpcServiceTicket syncMultipleMoreMails(String[] folderIds, int[] folderTypes, String [] oldestIds, int windowSize, int support, int summarySize, Boolean[] getSentStatus, RpcCallback<SyncMailResult[]> callback) {
        // oldestIds must be at least as long as folderIds; folderTypes is read only for folders
        // that are not skipped.
        int sz = folderIds.length;
        final SyncItemsRequestData syncRequestData = new SyncItemsRequestData();
        for (int index = 0; index < sz; index++) {
            // Folders without an oldest id are left out, so the request may hold fewer folders
            // than folderIds, or none. Example: oldestIds {"a", "", "c"} sends two folder entries.
            if (TextUtils.isEmpty(oldestIds[index])) {
                continue;
            }
            final SyncItemBaseRequestData requestData = new SyncItemBaseRequestData();
            requestData.setFolderId(folderIds[index]);
            requestData.setFolderType(folderTypes[index]);
            requestData.setSyncKey(null);
            requestData.setOldestItemId(oldestIds[index]);
            requestData.setSummarySize(summarySize);
            requestData.setSupport(support);
            requestData.setWindowSize(windowSize);
            requestData.setFilterType(9);
            // Same rule as syncMultipleMail: a missing or short getSentStatus array leaves the
            // flag unset for the uncovered folders.
            if (getSentStatus != null && (getSentStatus.length > index)) {
                requestData.setGetSentStatus(getSentStatus[index]);
            }
            syncRequestData.addFolder(requestData);
        }

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncItems(syncRequestData, new SyncMultipleMailResponseParser(), callback);
    }

    /**
     * Sends caller-built mails as an item update; no action code is set here, so each Mail must
     * already carry the one it needs.
     */
    @Override
    public RpcServiceTicket syncMailUpdate(final List<Mail> mails, RpcCallback<MailsUpdateResult> callback) {
        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new MailsUpdateParser(), callback);
    }

    /**
     * Saves a draft as a one-mail item update and parses the reply as a single result.
     */
    @Override
    public RpcServiceTicket saveMailDraft(Mail mail, boolean isNew, RpcCallback<SingleMailUpdateResult> callback) {
        // Action 1 is used when isNew is true and 2 otherwise; the caller's Mail object is changed
        // in place, so its action stays set after the call.
        int action = isNew ? 1 : 2;
        mail.setAction(action);
        List<Mail> mails = new ArrayList<Mail>(1);
        mails.add(mail);
        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new SingleMailUpdateParser(), callback);
    }

    /**
     * Turns a map of server id to read flag into one update entry per mail, all under action 5, in
     * the map's iteration order.
     */
    @Override
    public RpcServiceTicket changeMailReadStatus(Map<String, Boolean> readStatusMap, RpcCallback<MailsUpdateResult> callback) {
        final int sz = readStatusMap.size();
        final List<Mail> mails = new ArrayList<Mail>(sz);
        Iterator<String> iterator = readStatusMap.keySet().iterator();
        while (iterator.hasNext()) {
            String serverId = iterator.next();
            Mail mail = new Mail();
            mail.setAction(5);
            mail.setItemId(serverId);
            // A null flag value in the map throws NullPointerException at unboxing, before any
            // request is sent; an empty map sends an empty mail list.
            mail.setRead(readStatusMap.get(serverId).booleanValue());
            mails.add(mail);
        }

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new MailsUpdateParser(), callback);
    }

    /**
     * Builds one update entry per mail with action 6 and a one-element flag list taken from the
     * map value.
     */
    @Override
    public RpcServiceTicket changeMailFlag(Map<String, Integer> flagStatusMap, RpcCallback<MailsUpdateResult> callback) {

        final int sz = flagStatusMap.size();
        final List<Mail> mails = new ArrayList<Mail>(sz);
        Iterator<String> iterator = flagStatusMap.keySet().iterator();
        while (iterator.hasNext()) {
            String serverId = iterator.next();
            List<Integer> flagList = new ArrayList<Integer>(1);
            // A null map value is stored as a null element in the flag list and is not rejected.
            flagList.add(flagStatusMap.get(serverId));
            Mail mail = new Mail();
            mail.setAction(6);
            mail.setItemId(serverId);
            mail.setFlagList(flagList);
            mails.add(mail);
        }

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new MailsUpdateParser(), callback);
    }

    /**
     * Deletes many mails in one update, each entry carrying only action 3 and the server id.
     */
    @Override
    public RpcServiceTicket deleteMails(List<String> serverIdList, RpcCallback<MailsUpdateResult> callback) {
        final int sz = serverIdList.size();
        final List<Mail> mails = new ArrayList<Mail>(sz);
        // The list is not de-duplicated, so a repeated id yields a repeated entry.
        for (String id : serverIdList) {
            Mail mail = new Mail();
            mail.setAction(3);
            mail.setItemId(id);
            mails.add(mail);
        }

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new MailsUpdateParser(), callback);
    }

    /**
     * Single-mail form of deleteMails: the same action code 3, but parsed into a
     * SingleMailUpdateResult.
     */
    @Override
    public RpcServiceTicket deleteMail(final String idToDelete, RpcCallback<SingleMailUpdateResult> callback) {

        Mail mail = new Mail();
        mail.setAction(3);
        mail.setItemId(idToDelete);
        List<Mail> mails = new ArrayList<Mail>(1);
        mails.add(mail);

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new SingleMailUpdateParser(), callback);
    }

    /**
     * Moves mails with action 4; each map value is that mail's destination folder, so one call can
     * send mails to different folders.
     */
    @Override
    public RpcServiceTicket moveMailsIntoAnotherFolder(final Map<String, String> fromMailId2ToFolderId, RpcCallback<MailsUpdateResult> callback) {
        final int sz = fromMailId2ToFolderId.size();
        final List<Mail> mails = new ArrayList<Mail>(sz);

        Iterator<String> iterator = fromMailId2ToFolderId.keySet().iterator();
        while (iterator.hasNext()) {
            String idToMove = iterator.next();
            String destFolderId = fromMailId2ToFolderId.get(idToMove);

            Mail mail = new Mail();
            mail.setAction(4);
            mail.setItemId(idToMove);
            mail.setFolderId(destFolderId);
            mails.add(mail);
        }

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new MailsUpdateParser(), callback);
    }

    /**
     * Single-mail form of moveMailsIntoAnotherFolder: the same action 4 and folder-id field, with
     * the single-result parser.
     */
    @Override
    public RpcServiceTicket moveMailIntoAnotherFolder(final String mailIdToMove, final String destFolderId, RpcCallback<SingleMailUpdateResult> callback) {

        Mail mail = new Mail();
        mail.setAction(4);
        mail.setItemId(mailIdToMove);
        mail.setFolderId(destFolderId);
        List<Mail> mails = new ArrayList<Mail>(1);
        mails.add(mail);

        final ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, new SingleMailUpdateParser(), callback);
    }

    /**
     * Defaults isFetchAll to true.
     */
    @Override
    public RpcServiceTicket fetchMailDetail(final String mailId, RpcCallback<Mail> callback) {
        return fetchMailDetail(mailId, true, callback);
    }

    /**
     * Detail fetches skip the sync service: the JSON goes directly through a ServiceClientProxy as
     * a GET on the fetch-email method.
     */
    @Override
    public RpcServiceTicket fetchMailDetail(final String mailId, boolean isFetchAll, RpcCallback<Mail> callback) {
        final MailDetailRequestData requestData = new MailDetailRequestData(mailId, isFetchAll);

        // The access token is fetched and checked at call time, so each request carries the token
        // current when it is built.
        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestData.toJson());

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_FETCH_EMAIL, true);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Adds the fetch-from address and an optional message id to the plain detail request.
     */
    @Override
    public RpcServiceTicket fetchMailDetail(String mailId, boolean isFetchAll, String fetchFromMailAddr, String messageId, RpcCallback<Mail> callback) {
        final MailDetailRequestData requestData = new MailDetailRequestData(mailId, isFetchAll);
        requestData.setFrom(fetchFromMailAddr);
        // An empty or null message id is treated as absent and not set, while the from address is
        // always passed to setFrom, even when null.
        if (!TextUtils.isEmpty(messageId)) {
            requestData.setMessageId(messageId);
        }

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestData.toJson());

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_FETCH_EMAIL, true);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Same as the previous overload, plus the needTag flag, which is always set.
     */
    @Override
    public RpcServiceTicket fetchMailDetail(String mailId, boolean isFetchAll, String fetchFromMailAddr, String messageId, boolean needTag, RpcCallback<Mail> callback) {
        final MailDetailRequestData requestData = new MailDetailRequestData(mailId, isFetchAll);
        requestData.setFrom(fetchFromMailAddr);
        requestData.setNeedTag(needTag);
        if (!TextUtils.isEmpty(messageId)) {
            requestData.setMessageId(messageId);
        }

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestData.toJson());

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_FETCH_EMAIL, true);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Defaults to the first page: 20 results starting at offset 0.
     */
    @Override
    public RpcServiceTicket searchMail(final String keyword, final int filterType, RpcCallback<SearchMailResult> callback){
        return searchMail(keyword, filterType, 20, 0, callback);
    }

    /**
     * Builds a search request whose extend map always carries mailFilterType, serializes it to
     * JSON and sends it as a GET on the search method.
     */
    @Override
    public RpcServiceTicket searchMail(final String keyword, final int filterType, final int resultLength, final int offset, RpcCallback<SearchMailResult> callback) {
        final SearchRequestData searchRequestData = new SearchRequestData(1);
        searchRequestData.setLength(resultLength);
        searchRequestData.setOffset(offset);
        searchRequestData.setKeyword(keyword);
        // The map is created fresh on every call, so filters from one search never leak into the
        // next.
        Map<String, Object> searchExtraRequestData = new HashMap<String, Object>(1);
        searchExtraRequestData.put(MailFilterTypeParam, filterType);
        searchRequestData.setExtend(searchExtraRequestData);
        final String requestDataStr = searchRequestData.toJson();

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_SEARCH, true);
        return serviceClient.doGet(ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr), callback);
    }

    /**
     * Detailed search: adds optional tag, result-structure and time-range filters to the extend
     * map, each only when its argument is meaningful.
     */
    @Override
    public RpcServiceTicket searchMail(String keyword, int filterType, int resultLength, int offset,
                                       String tag, int structure,
                                       long startTime, long endTime, RpcCallback<MailSearchResult> callback) {
        final SearchRequestData searchRequestData = new SearchRequestData(1);
        searchRequestData.setLength(resultLength);
        searchRequestData.setOffset(offset);
        searchRequestData.setKeyword(keyword);
        Map<String, Object> searchExtraRequestData = new HashMap<String, Object>(1);
        searchExtraRequestData.put(MailFilterTypeParam, filterType);
        // The tag "unread" is sent as read=false and not as a tag, and TextUtils.equals tolerates
        // a null tag. Example: "unread" adds read:false, "work" adds tag:"work", and null or ""
        // adds neither.
        if (TextUtils.equals(UnreadParam, tag)) {
            searchExtraRequestData.put(ReadParam, Boolean.FALSE);
        } else  if (!TextUtils.isEmpty(tag)) {
            searchExtraRequestData.put(TagParam, tag);
        }

        // Only 0 and 1 are forwarded; any other value, such as -1, omits the key.
        if (structure == 0 || structure == 1) {
            searchExtraRequestData.put(ReturnStructure, structure);
        }

        // A zero or negative start or end time omits that bound, so 0 leaves that side of the
        // range open.
        if (startTime > 0) {
            searchExtraRequestData.put(StartTimeParam, startTime);
        }

        if (endTime > 0) {
            searchExtraRequestData.put(EndTimeParam, endTime);
        }

        searchRequestData.setExtend(searchExtraRequestData);
        final String requestDataStr = searchRequestData.toJson();

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_SEARCH, true);
        return serviceClient.doGet(ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr), callback);
    }

    /**
     * Syncs read lists for several mails in one request, pairing each mail id with the sync key at
     * the same list position.
     */
    @Override
    public RpcServiceTicket syncMailReadlist(List<String> syncKeys, List<String> mailServerIds, RpcCallback<List<MailReadListResult>> callback) {
        final SyncItemsRequestData syncRequestData = new SyncItemsRequestData();
        // fails early when a non-null syncKeys list is empty
        if (syncKeys != null) {
            syncKeys.get(0);
        }
        // Walks syncKeys in step with mailServerIds, so a non-null syncKeys list shorter than
        // mailServerIds throws IndexOutOfBoundsException partway through the loop.
        int index = 0;
        for (String mailId : mailServerIds) {
            String syncKey = (syncKeys != null) ? syncKeys.get(index) : null;
            index++;

            // A missing key, from a null list or a null entry, is sent as an empty string.
            if (syncKey == null) {
                syncKey = "";
            }

            final SyncItemBaseRequestData requestData = new SyncItemBaseRequestData();
            // The mail's server id goes in the folder-id field with folder type 18, so each mail
            // is sent as one folder-style sync entry.
            requestData.setFolderId(mailId);
            requestData.setFolderType(18);
            requestData.setSyncKeyWithoutDefaultValue(syncKey);
            requestData.setOldestItemId(null);
            syncRequestData.addFolder(requestData);
        }

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncItems(syncRequestData, new SyncMailReadlistParser(), callback);
    }

    /**
     * Queries one mail's read list with a hand-built body. Example: id "m1" with a null key gives
     * {mailId:"m1"}, and with key "k" gives {mailId:"m1",maillist:"k"}.
     */
    @Override
    public RpcServiceTicket queryMailReadlist(String mailServerId, String syncKey, RpcCallback<MailReadListResult> callback) {
        final StringBuilder builder = new StringBuilder();
        builder.append("{mailId:\"");
        builder.append(mailServerId);

        // With no sync key, the closing quote and brace appended next end the mailId value
        // directly.
        if (syncKey != null) {
            builder.append("\",maillist:\"");
            builder.append(syncKey);
        }

        builder.append("\"}");
        final String requestDataStr = builder.toString();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_SENT_STATUS_DETAIL, true);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Combines tag additions (action 11) and removals (action 12) in one update, one entry per
     * mail per map.
     */
    @Override
    public RpcServiceTicket addOrRemoveMailTags(Map<String, List<String>> tags2AddMap, Map<String, List<String>> tags2RemoveMap, RpcCallback<RpcCallback.Void> callback) {
        // A null map counts as empty; if both are null or empty the call throws
        // IllegalArgumentException and no request is made.
        int sz = ((tags2AddMap == null) ? 0 : tags2AddMap.size());
        sz += ((tags2RemoveMap == null) ? 0 : tags2RemoveMap.size());
        if (sz <= 0) {
            throw new IllegalArgumentException("Invalid params");
        }

        List<Mail> mails = new ArrayList<Mail>(sz);

        // Additions are appended before removals, so a mail present in both maps yields two
        // entries in that order.
        if (tags2AddMap != null) {
            for (Map.Entry<String, List<String>> entry : tags2AddMap.entrySet()) {
                Mail mail = new Mail();
                mail.setAction(11);
                mail.setTags(entry.getValue());
                mail.setItemId(entry.getKey());
                mails.add(mail);
            }
        }

        if (tags2RemoveMap != null) {
            for (Map.Entry<String, List<String>> entry : tags2RemoveMap.entrySet()) {
                Mail mail = new Mail();
                mail.setAction(12);
                mail.setTags(entry.getValue());
                mail.setItemId(entry.getKey());
                mails.add(mail);
            }
        }

        ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        // No response parser is passed, which fits the Void callback: only success or failure is
        // reported.
        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, null, callback);
    }

    /**
     * Single-mail form of a tag addition, using the same action 11 as addOrRemoveMailTags.
     */
    @Override
    public RpcServiceTicket addTag(final String serverId, List<String> tags, RpcCallback<RpcCallback.Void> callback) {
        ArrayList<Mail> mails = new ArrayList<Mail>(1);
        Mail mail = new Mail();
        mail.setAction(11);
        mail.setTags(tags);
        mail.setItemId(serverId);
        mails.add(mail);

        ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, null, callback);
    }

    /**
     * Single-mail form of a tag removal, using the same action 12 as addOrRemoveMailTags.
     */
    @Override
    public RpcServiceTicket removeTag(final String serverId, List<String> tags, RpcCallback<RpcCallback.Void> callback) {
        ArrayList<Mail> mails = new ArrayList<Mail>(1);
        Mail mail = new Mail();
        mail.setAction(12);
        mail.setTags(tags);
        mail.setItemId(serverId);
        mails.add(mail);

        ItemsUpdateRequestData requestData = new ItemsUpdateRequestData();
        requestData.setMails(mails);

        return AlimeiResfulApi.getSyncService(getAccountName(), isAsynchronousService())
                .syncUpdateItems(requestData, null, callback);
    }

    /**
     * Marks mail read or unread in bulk pages with a hand-built body. Example: ("a", true, 20,
     * "x") gives {folderId:"a",read:true,size:20,last:"x"}; accountId goes under the folderId key.
     */
    @Override
    public RpcServiceTicket tokenMailReadStatus(String accountId, boolean true_read_aLL_false_unread, int size, String afterId, RpcCallback<TokenAllReadResult> callback) {
        final StringBuilder builder = new StringBuilder();
        builder.append("{folderId:\"");
        builder.append(accountId);
        builder.append("\",read:");
        builder.append(true_read_aLL_false_unread);
        builder.append(",size:");
        builder.append(size);
        builder.append(",last:\"");
        // StringBuilder writes a null afterId as the text null inside the quotes.
        builder.append(afterId);
        builder.append("\"}");
        final String requestDataStr = builder.toString();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_TOKEN_READ, true);
        // Sent as a POST on the token-read method, unlike the read-list query, which uses GET.
        return serviceClient.doPost(serviceRequest, callback);
    }

    /**
     * Fetches one page of a mail group's members; page is passed as given to the request data.
     */
    @Override
    public RpcServiceTicket getGroupEmailChildren(String groupMail, int page, RpcCallback<GetMailgroupMembersResult> callback) {
        final GetGroupEmailChildrenRequestData requestData = new GetGroupEmailChildrenRequestData(groupMail, page);
        final String requestDataStr = requestData.toJson();

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_MAILGROUP_MEMBERS, true);
        return serviceClient.doGet(ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr), callback);
    }

    /**
     * Reports a mail as spam by POSTing only its id.
     */
    @Override
    public RpcServiceTicket reportSpam(final String mailId, RpcCallback<ReportResult> callback) {
        final StringBuilder builder = new StringBuilder();
        builder.append("{mailId:\"");
        builder.append(mailId);
        builder.append("\"}");
        final String requestDataStr = builder.toString();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_REPORT_SPAM, true);
        return serviceClient.doPost(serviceRequest, callback);
    }

    /**
     * One endpoint handles both cases, with isSpam deciding between reporting and trusting;
     * ReportSpamParser turns the reply into a Boolean.
     */
    @Override
    public RpcServiceTicket reportOrTrustSpamMail(String mailId, String destFolderId, boolean isSpam, RpcCallback<Boolean> callback) {
        final ReportSpamRequestData requestData = new ReportSpamRequestData(mailId, destFolderId, isSpam);
        final String requestDataStr = requestData.toJson();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_REPORT_SPAM_MAIL, true);
        // The parser is set on the proxy before doGet, so it is in place when the request is sent.
        serviceClient.setHttpResponseParser(ReportSpamParser.parser);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Reads push settings for the given folders with a GET.
     */
    @Override
    public RpcServiceTicket getFoldersPushSetting(List<Folder> folders, RpcCallback<GetFolderPushSettingsResult> callback) {
        final GetPushFoldersRequestData requestData = new GetPushFoldersRequestData(folders);
        final String requestDataStr = requestData.toJson();

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_GET_FOLDERS_PUSH_SETTING, true);
        return serviceClient.doGet(ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr), callback);
    }

    /**
     * Writes per-folder push settings together with the overall hasPush flag, sent as a POST.
     */
    @Override
    public RpcServiceTicket setFoldersPushSetting(List<SetPushFoldersRequestData.FolderPushSetting> pushSettings, boolean hasPush, RpcCallback<SetFolderPushSettingsResult> callback) {
        final SetPushFoldersRequestData requestData = new SetPushFoldersRequestData(pushSettings, hasPush);
        final String requestDataStr = requestData.toJson();

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_SET_FOLDERS_PUSH_SETTING, true);
        return serviceClient.doPost(ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr), callback);
    }

    /**
     * Looks up address information for a list of mail addresses by POST, parsed by MailInfoParser.
     */
    @Override
    public RpcServiceTicket getMailInfoByMail(List<String> mails, RpcCallback<MailAddrInfoResult> callback) {
        final MailInfoRequestData requestData = new MailInfoRequestData(mails);
        final String requestDataStr = requestData.toJson();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);

        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_GET_MAILINFO_BY_MAIL, true);
        serviceClient.setHttpResponseParser(MailInfoParser.parser);
        return serviceClient.doPost(serviceRequest, callback);
    }

    /**
     * Revokes a sent mail; the argument checks throw synchronously before any token lookup or
     * network call.
     */
    @Override
    public RpcServiceTicket revokeMail(String mailId, String senderMail, String readStatus, RpcCallback<RevokeResult> callback) {
        if (TextUtils.isEmpty(mailId)) {
            throw new IllegalArgumentException("revokeMail serverId can not be null");
        }

        if (TextUtils.isEmpty(senderMail)) {
            throw new IllegalArgumentException("revokeMail senderMail can not be null");
        }

        // A missing read status defaults to "UNREAD".
        if (TextUtils.isEmpty(readStatus)) {
            readStatus = "UNREAD";
        }

        final RevokeMailRequestData requestData = new RevokeMailRequestData(mailId, senderMail, readStatus);
        final String requestDataStr = requestData.toJson();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_REVOKE_MAIL, true);
        serviceClient.setHttpResponseParser(RevokeMailParser.parser);
        return serviceClient.doPost(serviceRequest, callback);
    }

    /**
     * Queries the revoke status of one mail by id, parsed by RevokeMailQueryParser.
     */
    @Override
    public RpcServiceTicket queryRevokeMailStatus(String serverId, RpcCallback<RevokeMailQueryResult> callback) {

        final StringBuilder builder = new StringBuilder();
        builder.append("{mailId:\"");
        builder.append(serverId);
        builder.append("\"}");
        final String requestDataStr = builder.toString();

        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_QUERY_REVOKE_STATUS, true);
        serviceClient.setHttpResponseParser(RevokeMailQueryParser.parser);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Sends an empty JSON object, since this query takes no arguments; the parser returns a list
     * with one status per revoked mail.
     */
    @Override
    public RpcServiceTicket queryAllRevokeMailStatus(RpcCallback<List<RevokeMailQueryResult>> callback) {
        final String requestDataStr = "{}";
        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_QUERY_ALL_REVOKE_STATUS, true);
        serviceClient.setHttpResponseParser(RevokeAllMailStatusParser.parser);
        return serviceClient.doGet(serviceRequest, callback);
    }

    /**
     * Fetches the care-order data with an empty request body, parsed by CareOrderParser.
     */
    @Override
    public RpcServiceTicket getCareOrderResult(RpcCallback<CareOrderResult> callback) {
        final String requestDataStr = "{}";
        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), requestDataStr);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_FOLDER_AND_TAG_CARE_ORDER, true);
        serviceClient.setHttpResponseParser(CareOrderParser.parser);
        return serviceClient.doGet(serviceRequest, callback);
    }
}
