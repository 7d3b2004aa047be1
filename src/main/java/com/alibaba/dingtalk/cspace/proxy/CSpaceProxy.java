/*
 * Wraps one account's IDentryAPI so cloud-drive screens can turn local files into drive entries,
 * store and update them, list and search them, and apply server results to local data. Most
 * methods check their inputs, build a map from drive path to local path with buildDentryPathMap,
 * call the API, and turn its SDKListener outcome into a CSpaceListener or ApiEventListener call,
 * where failure usually becomes null, false or the caller's own value. newInstance also sets the
 * static account name that getDentryList uses on logout. LoadMoreResultHelper keeps a process-wide
 * empty-page count per space and folder.
 */
package com.alibaba.dingtalk.cspace.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.CryptModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.cspace.model.LocalSearchType;
import com.alibaba.alimei.cspace.openapi.IDentryAPI;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 包装一层网盘API代理层
 */
public class CSpaceProxy {
    public static final int PAGE_SIZE = 10;

    /**
     * Per-account drive API fetched in the constructor; every instance method delegates to it.
     */
    private IDentryAPI dentryApi;

    /**
     * Last proxy built by newInstance; each call replaces it.
     */
    private static CSpaceProxy instance;

    /**
     * Cached answer of isFirstGuide, read only once firstGuideChecked is true.
     */
    private static boolean firstGuide;

    /**
     * Set only after isFirstGuide has returned true once, so later calls skip the preference read.
     */
    private static boolean firstGuideChecked;

    /**
     * Static, so it holds the account of the most recently constructed proxy, not necessarily this
     * one's; getDentryList uses it when removing a logged-out account.
     */
    private static String accountName;

    /**
     * Private so that construction goes through newInstance; overwrites the static account name as
     * a side effect.
     */
    private CSpaceProxy(String accountName) {
        dentryApi = CSpaceSDK.getDentryAPI(accountName);
        CSpaceProxy.accountName = accountName;
    }

    /**
     * Removes every control character first (the regex \p{Cntrl} matches them), then hands the
     * rest to FileUtils with "_" as the replacement argument. Both callers pass a non-null name,
     * so the replaceAll call cannot fail on null here.
     */
    private String sanitizeFileName(String fileName) {
        return FileUtils.filterInvalidCharactersInFileName(fileName.replaceAll("\\p{Cntrl}", ""), "_");
    }

    /**
     * Static, so it works without an instance: posts a "cspace_dentry_chooser_cancel" event
     * carrying the signature on the framework event center for the listeners of that event type to
     * act on.
     */
    public static void cancelModeChooser(String modeChooserSignature) {
        EventMessage message = new EventMessage("cspace_dentry_chooser_cancel", modeChooserSignature, 1);
        AlimeiFramework.getEventCenter().postEventMessage(message);
    }

    private HashMap<String, String> buildDentryPathMap(ArrayList<Uri> localPaths, String toPath, List<String> fileNameKv) {
        HashMap<String, String> map = new HashMap<String, String>();

        if (toPath == null) {
            toPath = "/";
        } else if (!toPath.endsWith("/")) {
            toPath += "/";
        }

        if (localPaths != null) {
            int index = 0;
            for (Uri uriItem : localPaths) {
                // Null or empty URIs are dropped without advancing index, so fileNameKv entries
                // line up with the URIs that are kept, not with raw positions.
                if (uriItem == null || TextUtils.isEmpty(uriItem.toString())) {
                    continue;
                }

                String localPath = uriItem.toString();

                final String scheme = uriItem.getScheme();
                if (TextUtils.equals(ContentResolver.SCHEME_FILE, scheme)) {
                    final String uriPath = uriItem.getPath();
                    TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("getPathKv, ignore scheme: ", scheme, ", uriItem: ", uriItem.toString(), ", uriPath: ", uriPath));
                    if (!TextUtils.isEmpty(uriPath)) {
                        localPath = uriPath;
                    }
                }

                int pos = localPath.lastIndexOf("/");
                String filePathName = null;
                // A supplied display name wins when present; only its last path segment is kept,
                // via getFileName.
                if (fileNameKv != null && fileNameKv.size() > index) {
                    filePathName = getFileName(fileNameKv.get(index));
                }

                // With a slash the default name is the last segment; without one the whole string
                // is the name. A path ending in "/" yields an empty default name.
                if (pos != -1) {
                    if (TextUtils.isEmpty(filePathName)) {
                        filePathName = localPath.substring(pos + 1);
                    }
                    map.put(toPath + sanitizeFileName(filePathName), localPath);

                } else {
                    if (TextUtils.isEmpty(filePathName)) {
                        filePathName = localPath;
                    }
                    map.put(toPath + sanitizeFileName(filePathName), localPath);
                }

                // Counts only URIs that reached this point.
                index++;
            }
        }
        return map;
    }

    /**
     * Returns the text after the last "/", or the whole string when there is none; null or empty
     * input returns null. Example: "a/b/c.txt" gives "c.txt", and "c.txt" stays "c.txt".
     */
    private String getFileName(String localPath) {
        String fileName = null;
        if (TextUtils.isEmpty(localPath)) {
            return fileName;
        }

        int pos = localPath.lastIndexOf("/");
        if (pos != -1) {
            fileName = localPath.substring(pos + 1);
        } else {
            fileName = localPath;
        }

        return fileName;
    }

    private String stripFileScheme(final String rawPath) {
        String strippedPath = rawPath;
            if (TextUtils.isEmpty(strippedPath)) {
                return strippedPath;
            }
            final Uri uri = Uri.parse(rawPath);
            final String scheme = uri.getScheme();
            if (TextUtils.equals(ContentResolver.SCHEME_FILE, scheme)) {
                final String uriPath = uri.getPath();
                TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("removeSchemeIfPossible, ignore scheme: ", scheme, ", input: ", rawPath, ", uriPath: ", uriPath));
                if (!TextUtils.isEmpty(uriPath)) {
                    strippedPath = uriPath;
                }
            }
            return strippedPath;
    }

    /**
     * Returns true only once per preference store: the first call that finds "is_first_guide"
     * missing or true writes false back and caches the answer, so later calls in the process
     * return false without touching preferences. When the stored flag is already false nothing is
     * cached, and each call reads preferences again.
     */
    public static boolean isFirstGuide(Context context) {
        if (firstGuideChecked) {
            return firstGuide;
        }
        SharedPreferences preferences = context.getSharedPreferences("first_guide", Context.MODE_PRIVATE);
        firstGuide = preferences.getBoolean("is_first_guide", true);

        if (firstGuide) {
            preferences.edit().putBoolean("is_first_guide", false).apply();
            firstGuide = false;
            firstGuideChecked = true;

            return true;
        }

        return false;
    }

    /**
     * Replaces the static instance and account name on every call; callers must keep the returned
     * object themselves.
     */
    public static CSpaceProxy newInstance(String accountName) {
        instance = new CSpaceProxy(accountName);
        return instance;
    }

    /**
     * Records a successful server add in local data. A null dentry does nothing and never calls
     * the listener; on SDK failure the listener still gets onDataReceived, with the original
     * dentry instead of the stored one, so it never sees onException.
     */
    public void addRpcSuccess(final DentryModel dentry, final ApiEventListener<DentryModel> listener) {
        if (dentry != null) {
            dentryApi.addRpcSuccess(dentry, new SDKListener<DentryModel>() {
                @Override
                public void onSuccess(DentryModel result) {
                    if (listener != null) {
                        listener.onDataReceived(result);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    if (listener != null) {
                        listener.onDataReceived(dentry);
                    }
                }
            });
        }
    }

    /**
     * Fire-and-forget: both ids must be non-empty, and voidCallback discards the outcome, so the
     * caller cannot learn whether the cache entry was removed.
     */
    public void deleteLocalCache(String conversationCId, String dentryId) {
        if (!TextUtils.isEmpty(conversationCId) && !TextUtils.isEmpty(dentryId)) {
            dentryApi.deleteLocalCache(conversationCId, dentryId, voidCallback);
        }
    }

    /**
     * A null or empty list does nothing and the listener is never called; otherwise the listener
     * receives the API's Boolean, or false when the SDK fails.
     */
    public void deleteRpcSuccess(List<DentryModel> dentryList, final ApiEventListener<Boolean> listener) {
        if (dentryList != null && dentryList.size() > 0) {
            dentryApi.deleteRpcSuccess(dentryList, new SDKListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (listener != null) {
                        listener.onDataReceived(result);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    if (listener != null) {
                        listener.onDataReceived(false);
                    }
                }
            });
        }
    }

    /**
     * Builds entries for a single local file under the folder path given by fileId, which
     * buildDentryPathMap treats as toPath, so null means "/". Returns null for an empty path
     * without calling the API.
     */
    public List<DentryModel> generateDentryList(String localPath, String spaceId, String fileId,
            boolean isPrepareMedia, String spaceCId, boolean forUpload) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        final ArrayList<Uri> localUriList = new ArrayList<Uri>();
        localUriList.add(Uri.parse(localPath));
        final HashMap<String, String> pathMap = buildDentryPathMap(localUriList, fileId, null);
        return dentryApi.generateDentryList(spaceId, pathMap, isPrepareMedia, spaceCId, forUpload);
    }

    public List<DentryModel> generateEncryptDentryList(String spaceId, String fileId, CryptionDo cryptionDo,
            boolean isPrepareMedia, String spaceCId, boolean forUpload) {
        if (cryptionDo != null && !TextUtils.isEmpty(cryptionDo.dstPath)) {
            final ArrayList<Uri> localUriList = new ArrayList<Uri>();
            localUriList.add(Uri.parse(cryptionDo.dstPath));
            final HashMap<String, String> pathMap = buildDentryPathMap(localUriList, fileId, null);
            final CryptModel cryptModel = new CryptModel(cryptionDo.appId, Long.toString(cryptionDo.orgId), cryptionDo.priority, stripFileScheme(cryptionDo.srcPath), stripFileScheme(cryptionDo.dstPath));
            return dentryApi.generateEncryptDentryList(spaceId, pathMap, isPrepareMedia, spaceCId, cryptModel, forUpload);
        }
        return null;
    }

    /**
     * 查询本地文件列表
     *
     * @param parentId        父结点ID
     * @param spaceId         空间ID
     * @param orderByType     排序类型
     * @param ascOrder        升序
     * @param resultCallback  回调
     * @param excludeDentryId 过滤的dentryID
     */
    public void getDentryList(String parentId, String spaceId, int orderByType, boolean ascOrder,
            final CSpaceListener resultCallback, String... excludeDentryId) {
        // resultCallback is called without a null check, so it is required. Success passes the
        // list with false as the second argument; every failure passes null with true.
        dentryApi.queryLocalDentrys(parentId, spaceId, orderByType, ascOrder, new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                resultCallback.getDentryList(result, false);
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                // An AccountNotLogin error removes the static accountName from the SDK; the
                // removal's outcome is only traced and does not delay the failure callback below.
                if (exception != null && exception.getApiError() == SDKError.AccountNotLogin) {
                    AlimeiSDK.getAccountApi().removeAccount(accountName, new SDKListener<SDKListener.Void>() {
                        @Override
                        public void onSuccess(SDKListener.Void result) {
                            TraceUtils.trace("CSpace", "CSpaceProxy", "Cspace AccountNotLogin removeAccountSuccess");
                        }

                        @Override
                        public void onException(AlimeiSdkException exception) {

                            TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("Cspace AccountNotLogin removeAccountFailed=", exception.getErrorMsg()));
                        }
                    });
                    TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("Cspace AccountNotLogin accountName=", accountName));
                }
                TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("Cspace getDentryList exception accountName=", accountName, " exception=", exception == null ? "null" : exception.getErrorMsg()));
                resultCallback.getDentryList(null, true);
                // The toast follows the callback on every failure, including not-logged-in ones.
                AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.alm_load_failed));
            }
        }, excludeDentryId);
    }

    /**
     * Same contract as addRpcSuccess: null input is ignored and an SDK failure returns the
     * caller's own model through onDataReceived.
     */
    public void infoRpcSuccess(final DentryModel dentryModel, final ApiEventListener<DentryModel> listener) {
        if (dentryModel != null) {
            dentryApi.infoRpcSuccess(dentryModel, new SDKListener<DentryModel>() {
                @Override
                public void onSuccess(DentryModel result) {
                    if (listener != null) {
                        listener.onDataReceived(result);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    if (listener != null) {
                        listener.onDataReceived(dentryModel);
                    }
                }
            });
        }
    }

    /**
     * 处理网盘文件列表的RPC请求返回结果
     *
     * @param crtLoadMoreId  当前的加载更多ID
     * @param newLoadMoreId  新的加载更多ID
     * @param orderBy        排序类型
     * @param rpcModels      RPC返回的文件列表
     * @param listener       回调
     */
    public void listDentryRpcSuccess(String crtLoadMoreId, String newLoadMoreId, int orderBy,
            List<DentryModel> rpcModels, final ApiEventListener<LoadMoreResult> listener) {
        // Passing null space and folder ids means LoadMoreResultHelper only sets the load-more id:
        // hasMore stays as the API returned it and no retry count is kept.
        listDentryRpcSuccess(null, null, crtLoadMoreId, newLoadMoreId, orderBy, rpcModels, listener);
    }

    /**
     * Applies a server rename locally; a null dentry is ignored and the outcome is dropped by
     * voidCallback.
     */
    public void renameRPCSuccess(String newName, DentryModel dentry) {
        if (dentry != null) {
            dentryApi.renameRpcSuccess(newName, dentry, voidCallback);
        }
    }

    /**
     * Saves one local file with overwrite off: the conversation id goes in as orgCid, fileId as
     * the target folder path and businessId as source.
     */
    public void save(String conversationCId, String fileId, String localUrl, String businessId, final CSpaceListener callback) {
        ArrayList<Uri> localPaths = new ArrayList<Uri>();
        Uri localUri = Uri.parse(localUrl);
        localPaths.add(localUri);
        saveFile2DB(localPaths, conversationCId, fileId, businessId, callback, false);
    }

    /**
     * Delegates with no display names, so each entry is named after its local file.
     */
    public void saveFile2DB(ArrayList<Uri> localPaths, String orgCid, String dentryId, String source, CSpaceListener callback, boolean overwrite) {
        saveFile2DB(localPaths, null, orgCid, dentryId, source, callback, overwrite);
    }

    public void saveOrUpdateEncryptFile2DB(final String orgCid, final CryptionDo cryptionDo, final CSpaceListener resultListener) {

        // With no listener nothing runs at all, not even the save.
        if (resultListener == null) {
            return;
        }

        // An empty orgCid or null cryptionDo reports null at once; otherwise success passes the
        // result on after filling missing sizes, and failure passes null.
        if (TextUtils.isEmpty(orgCid) || cryptionDo == null) {
            resultListener.saveDentry2DBComplete(null);
            return;
        }

        final ArrayList<Uri> localPaths = new ArrayList<Uri>();
        // dstPath, the encrypted output, is the file stored, placed at the root "/".
        localPaths.add(Uri.parse(cryptionDo.dstPath));
        final CryptModel cryptModel = new CryptModel(cryptionDo.appId, Long.toString(cryptionDo.orgId), cryptionDo.priority, stripFileScheme(cryptionDo.srcPath), stripFileScheme(cryptionDo.dstPath));
        final HashMap<String, String> pathMap = buildDentryPathMap(localPaths, "/", null);

        dentryApi.saveOrUpdateEncryptFile2DB(orgCid, null, pathMap, false, cryptModel, new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                if (result != null && !result.isEmpty()) {
                    for (DentryModel dentry : result) {
                        // Entries whose size came back as zero or negative take the length of
                        // their local file when it is an existing regular file; the trace records
                        // the size after the attempt, so it still shows 0 when the file was
                        // missing.
                        if (dentry != null && dentry.getSize() <= 0) {
                            if (!TextUtils.isEmpty(dentry.getLocalUrl())) {
                                File file = new File(dentry.getLocalUrl());
                                if (file.exists() && file.isFile()) {
                                    dentry.setSize(file.length());
                                }
                            }
                            TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("saveOrUpdateEncryptFile2DB, dentry.getSize()=0, after fix, dentry.getSize()=", String.valueOf(dentry.getSize()), ", localPath=", dentry.getLocalUrl()));
                        }
                    }
                }
                // Passed on even when null or empty.
                resultListener.saveDentry2DBComplete(result);
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                resultListener.saveDentry2DBComplete(null);
            }
        });
    }

    /**
     * rpc上传成功后，保存文件基本信息到本地
     */
    public void saveOrUpdateFile2DB(String orgCid, String dentryId, String localPath,
            String source, CSpaceListener listener) {
        // dentryId is the target folder path for buildDentryPathMap, so null stores at "/". A null
        // listener is allowed; failure reports null.
        ArrayList<Uri> localPaths = new ArrayList<Uri>();
        localPaths.add(Uri.parse(localPath));
        HashMap<String, String> pathMap = buildDentryPathMap(localPaths, dentryId, null);
        dentryApi.saveOrUpdateFile2DB(orgCid, source, pathMap, false, new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                if (listener != null) {
                    listener.saveDentry2DBComplete(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (listener != null) {
                    listener.saveDentry2DBComplete(null);
                }
            }
        });
    }

    /**
     * 搜索网盘
     *
     * @param key           搜索关键字
     * @param spaceIds      网盘空间
     * @param offset        请求列表的offset
     * @param pageSize      每页数量
     * @param orgId         公司id
     * @param searchType    搜索类型
     * @param resultRequest 回调
     */
    public void searchDentryFromLocal(String key, List<String> spaceIds, int offset, int pageSize, long orgId,
            int searchType, ApiEventListener<List<DentryModel>> resultRequest) {
        // Searches without limiting to a folder, since dentryCId is null.
        searchDentryFromLocal(key, spaceIds, offset, pageSize, orgId, searchType, null, resultRequest);
    }

    public void transferRpcSuccess(List<DentryModel> dentries, List<DentryModel> newDentries, boolean isCopy,
            String targetFolder, final ApiEventListener<List<DentryModel>> listener) {
        // Either list null does nothing and never calls the listener. Otherwise the listener
        // always gets onDataReceived: the API's list, or newDentries when that list is null or the
        // SDK fails.
        if (dentries != null && newDentries != null) {
            dentryApi.transferRpcSuccess(dentries, newDentries, isCopy, targetFolder, new SDKListener<List<DentryModel>>() {
                @Override
                public void onSuccess(List<DentryModel> result) {
                    if (listener != null) {
                        listener.onDataReceived(result == null ? newDentries : result);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    if (listener != null) {
                        listener.onDataReceived(newDentries);
                    }
                }
            });
        }

    }

    /**
     * rpc 上传后更新本地预览图信息
     *
     * @param dentryCid                 文件的dentry id
     * @param conversationCid           文件的空间 conversation id
     * @param spaceMediaInfo            多媒体信息
     * @param transactionCallback       回调
     */
    public void updateThumbnailInfo(String dentryCid, String conversationCid,
            SpaceMediaInfoModel spaceMediaInfo, ApiEventListener<DentryModel> transactionCallback) {

        // Missing media info is reported asynchronously on the main looper through onException
        // with a fixed code and the invalid-parameter string; the SDK path instead reports failure
        // as onDataReceived(null), so listeners must handle both forms.
        if (spaceMediaInfo == null) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (transactionCallback != null) {
                        transactionCallback.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip));
                    }
                }
            });
            return;
        }

        SDKListener<DentryModel> callback = new SDKListener<DentryModel>() {
            @Override
            public void onSuccess(DentryModel result) {

                if (transactionCallback != null) {
                    transactionCallback.onDataReceived(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (transactionCallback != null) {
                    transactionCallback.onDataReceived(null);
                }
            }
        };
        // Copies each thumbnail field of the media info into the API call; the dentry and
        // conversation ids are passed unchecked.
        dentryApi.updateThumbnailsInfo(dentryCid, conversationCid, spaceMediaInfo.thumbnailMediaId,
                spaceMediaInfo.thumbnailAuthMediaId, spaceMediaInfo.thumbnailAuthCode, spaceMediaInfo.duration,
                spaceMediaInfo.thumbnailWidth, spaceMediaInfo.thumbnailHeight, spaceMediaInfo.thumbnailRotation,
                spaceMediaInfo.thumbnailDataSize, callback);
    }

    /**
     * Shared callback for calls whose result the caller does not need; both outcomes are ignored.
     */
    private SDKListener<java.lang.Void> voidCallback = new SDKListener<java.lang.Void>() {
        @Override
        public void onException(AlimeiSdkException exception) {

        }

        @Override
        public void onSuccess(java.lang.Void code) {

        }
    };

    /**
     * 处理网盘文件列表的RPC请求返回结果
     *
     * @param spaceCId         空间ID
     * @param parentDentryCId  父目录ID
     * @param crtLoadMoreId    当前的加载更多ID
     * @param newLoadMoreId    新的加载更多ID
     * @param orderBy          排序类型
     * @param rpcModels        RPC返回的文件列表
     * @param listener         回调
     */
    public void listDentryRpcSuccess(String spaceCId, String parentDentryCId, String crtLoadMoreId,
            String newLoadMoreId, int orderBy, List<DentryModel> rpcModels,
            final ApiEventListener<LoadMoreResult> listener) {
        // Lets the API merge the page into local data, then LoadMoreResultHelper sets the new
        // load-more id, derives hasMore when spaceCId is non-null and updates the empty-page
        // count. Failure gives the listener null, never onException.
        dentryApi.listDentryRpcSuccess(spaceCId, parentDentryCId, crtLoadMoreId, newLoadMoreId,
                rpcModels, orderBy, new SDKListener<LoadMoreResult>() {
                    @Override
                    public void onSuccess(LoadMoreResult result) {
                        if (listener != null) {
                            listener.onDataReceived(LoadMoreResultHelper.applyLoadMoreResult(result, newLoadMoreId, crtLoadMoreId, spaceCId, parentDentryCId));
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException exception) {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                    }
                });
    }

    /**
     * listDentryRpcSuccess for lists whose server reply says itself whether more pages follow
     * (file transfer): the merged result carries that hasMore.
     */
    public void listDentryRpcSuccess(String spaceCId, String parentDentryCId, String crtLoadMoreId,
            String newLoadMoreId, int orderBy, final boolean hasMore, List<DentryModel> rpcModels,
            final ApiEventListener<LoadMoreResult> listener) {
        // Wraps the listener so the server's own hasMore replaces the value LoadMoreResultHelper
        // derived from the load-more id; a null result is forwarded unchanged.
        listDentryRpcSuccess(spaceCId, parentDentryCId, crtLoadMoreId, newLoadMoreId, orderBy, rpcModels,
                new ApiEventListener<LoadMoreResult>() {
                    @Override
                    public void onDataReceived(LoadMoreResult result) {
                        if (result != null) {
                            result.setHasMore(hasMore);
                        }
                        if (listener != null) {
                            listener.onDataReceived(result);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The inner overload reports SDK failures as null data, so this path only
                        // forwards what it receives.
                        if (listener != null) {
                            listener.onException(code, reason);
                        }
                    }
                });
    }

    /**
     * Writes the upload state (status, error, progress) the given models carry back to their
     * stored rows; the listener learns whether the write went through.
     */
    public void updateUploadStatus(List<DentryModel> dentryModels, final ApiEventListener<Boolean> listener) {
        // Null or empty input reports false at once without calling the API.
        if (dentryModels == null || dentryModels.isEmpty()) {
            if (listener != null) {
                listener.onDataReceived(false);
            }
            return;
        }
        dentryApi.saveOrUpdateFile2DB(dentryModels, false, new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                if (listener != null) {
                    // true means the API returned a list; failures go to onException with the RPC
                    // result code as a string and the error message, both null when no exception
                    // object arrived.
                    listener.onDataReceived(result != null);
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (listener != null) {
                    listener.onException(exception == null ? null : String.valueOf(exception.getRpcResultCode()),
                            exception == null ? null : exception.getErrorMsg());
                }
            }
        });
    }

    /**
     * Saves picked pictures as upload entries of a folder. Runs off the calling thread: a picture
     * larger than thresholdBytes, or wider or taller than maxSide pixels, is replaced by its
     * compressed copy unless sendOrigin is "true"; names come from originUrls when given (same
     * order), else from the files. The entries carry the chat (cid) and org they were shared from,
     * and wait for Wi-Fi unless uploadOnMobile is true. The listener gets the saved entries (null
     * on failure) through saveDentry2DBComplete.
     */
    public void saveFile2DB(final ArrayList<String> pictures, final String spaceId, final String toPath, final String sendOrigin,
            final CSpaceListener callback, final boolean uploadOnMobile, final String cid, final long orgId,
            final List<String> originUrls, final long thresholdBytes, final int maxSide) {
        // Null or empty input reports null synchronously on the calling thread.
        if (pictures == null || pictures.isEmpty()) {
            if (callback != null) {
                callback.saveDentry2DBComplete(null);
            }
            return;
        }
        // Compression and the first API call run on a pool thread, so this method returns before
        // anything is saved; callers learn the outcome only through the callback.
        com.alibaba.aether.api.Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" keeps originals; null or "TRUE" allow compression.
                boolean keepOrigin = "true".equals(sendOrigin);
                ArrayList<Uri> uris = new ArrayList<Uri>(pictures.size());
                List<String> names = new ArrayList<String>(pictures.size());
                for (int i = 0; i < pictures.size(); i++) {
                    String picture = pictures.get(i);
                    if (TextUtils.isEmpty(picture)) {
                        continue;
                    }
                    String localPath = picture;
                    // A compression failure or a missing compressed file keeps the original path,
                    // so the picture is still saved, just uncompressed.
                    if (!keepOrigin && needsCompress(picture, thresholdBytes, maxSide)) {
                        try {
                            File compressed = com.alibaba.selrovel.photokit.PhotoMagician.getMessageSender().getCompressImageFile(picture, false);
                            if (compressed != null && compressed.exists()) {
                                localPath = compressed.getAbsolutePath();
                            }
                        } catch (Exception e) {
                            TraceUtils.trace("CSpace", "CSpaceProxy", StringUtils.getAppendString("compress picture failed: ", e.getMessage()));
                        }
                    }
                    uris.add(Uri.parse(localPath));
                    // The name comes from originUrls[i] when that entry exists and is non-empty,
                    // else from the picture itself, taking the last segment of the URI path.
                    // Example: "/sdcard/DCIM/a.jpg" compressed to another file still lists as
                    // "a.jpg". Names and uris are added together, so they stay aligned even when
                    // empty pictures are skipped.
                    String nameSource = originUrls != null && i < originUrls.size() && !TextUtils.isEmpty(originUrls.get(i)) ? originUrls.get(i) : picture;
                    names.add(new File(Uri.parse(nameSource).getPath() == null ? nameSource : Uri.parse(nameSource).getPath()).getName());
                }
                // The names reach buildDentryPathMap as display names, so the drive path keeps the
                // original name while the value is the file actually uploaded.
                List<DentryModel> dentries = dentryApi.generateDentryList(spaceId, buildDentryPathMap(uris, toPath, names), false, sendOrigin, true);
                if (dentries == null || dentries.isEmpty()) {
                    if (callback != null) {
                        callback.saveDentry2DBComplete(null);
                    }
                    return;
                }
                // Null entries are skipped here rather than stopping the save.
                for (DentryModel dentry : dentries) {
                    if (dentry == null) {
                        continue;
                    }
                    // Mobile-data permission is stored as the inverse wifi-only flag; cid and
                    // orgId overwrite the generated values only when given (non-empty, above
                    // zero).
                    dentry.setWifiOnly(!uploadOnMobile);
                    if (!TextUtils.isEmpty(cid)) {
                        dentry.setCid(cid);
                    }
                    if (orgId > 0) {
                        dentry.setOrgId(orgId);
                    }
                }
                // Stored with overwrite true; the callback gets the stored list, or null on
                // failure.
                dentryApi.saveOrUpdateFile2DB(dentries, true, new SDKListener<List<DentryModel>>() {
                    @Override
                    public void onSuccess(List<DentryModel> result) {
                        if (callback != null) {
                            callback.saveDentry2DBComplete(result);
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException exception) {
                        if (callback != null) {
                            callback.saveDentry2DBComplete(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decides from the file on disk: a missing file never compresses; a positive thresholdBytes
     * triggers on size alone; a positive maxSide then reads only the image bounds
     * (inJustDecodeBounds skips decoding pixels) and triggers when either side exceeds it. Zero or
     * negative limits disable that test. Example: maxSide 4096 with 5000x3000 gives true,
     * 4000x3000 gives false. An undecodable file leaves the bounds at -1 and returns false.
     */
    private static boolean needsCompress(String picture, long thresholdBytes, int maxSide) {
        String path = Uri.parse(picture).getPath();
        File file = new File(path == null ? picture : path);
        if (!file.exists()) {
            return false;
        }
        if (thresholdBytes > 0 && file.length() > thresholdBytes) {
            return true;
        }
        if (maxSide > 0) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return options.outWidth > maxSide || options.outHeight > maxSide;
        }
        return false;
    }

    /**
     * saveFile2DB for the file-transfer space. originalPaths, when given, are the files the user
     * picked (before compression), in the order of localPaths; their file names become the
     * displayed names of the saved entries.
     */
    public void saveFile2DBForFt(ArrayList<Uri> localPaths, List<String> originalPaths, String spaceId, String toPath, String source,
            CSpaceListener callback, boolean overwrite) {
        // Null or empty originalPaths leaves displayedNames null so local names are used; a null
        // entry yields a null name, and buildDentryPathMap then falls back to the local file's
        // name for that position.
        List<String> displayedNames = null;
        if (originalPaths != null && !originalPaths.isEmpty()) {
            displayedNames = new ArrayList<String>(originalPaths.size());
            for (String originalPath : originalPaths) {
                displayedNames.add(originalPath == null ? null : new java.io.File(originalPath).getName());
            }
        }
        saveFile2DB(localPaths, displayedNames, spaceId, toPath, source, callback, overwrite);
    }

    public void saveFile2DB(ArrayList<Uri> localPaths, List<String> displayedFileNames, String orgCid, String dentryId, String source,
            CSpaceListener callback, boolean overwrite) {
        // A null list reports null without storing anything.
        List<DentryModel> dentries = dentryApi.generateDentryList(orgCid, buildDentryPathMap(localPaths, dentryId, displayedFileNames), overwrite, source, true);
        if (dentries == null) {
            if (callback != null) {
                callback.saveDentry2DBComplete(null);
            }
            return;
        }
        for (DentryModel dentry : dentries) {
            if (dentry == null) {
                return;
            }
            // Video entries, judged by extension, get their video metadata filled from the local
            // file before storing.
            if (MimeUtils.isVideoFile(dentry.getExtension())) {
                ModelConvertTools.fillVideoInfo(dentry.getLocalUrl(), dentry);
            }
        }

        SDKListener<List<DentryModel>> listenr = new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                // If any stored entry is over the picture size limit and a callback exists, the
                // callback is told through checkPictureSizeLimit(true), every generated entry is
                // deleted again, and saveDentry2DBComplete is not called. Without a callback the
                // check has no effect and the result is dropped.
                if (result != null && result.size() > 0) {
                    for (DentryModel dentry : result) {
                        if (CSpaceUtils.isPicSizeOverLimit(dentry)) {
                            if (callback != null) {
                                TraceUtils.trace("upload_pic_size_limit", "upload_pic_size_limit", "upload pic size >= 20M");
                                callback.checkPictureSizeLimit(true);
                                dentryApi.delete(dentries, true);
                                return;
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.saveDentry2DBComplete(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (callback != null) {
                    callback.saveDentry2DBComplete(null);
                }
            }
        };
        dentryApi.saveOrUpdateFile2DB(dentries, true, listenr);
    }

    public void searchDentryFromLocal(String key, List<String> spaceIds, int offset, int pageSize, long orgId,
            int searchType, String dentryCId, ApiEventListener<List<DentryModel>> resultRequest) {

        // Server search type codes are mapped to local ones before querying; the failure trace
        // records both.
        int localSearchType = LocalSearchType.fromServerSearchType(searchType);
        SDKListener<List<DentryModel>> listener = new SDKListener<List<DentryModel>>() {
            @Override
            public void onSuccess(List<DentryModel> result) {
                if (resultRequest != null) {
                    resultRequest.onDataReceived(result);
                }
            }

            // Logs every input plus the RPC code and message, so the trace holds everything the
            // search was called with; a null exception is logged as "(result is null)".
            private void traceSearchFailure(AlimeiSdkException exception) {
                final String searchInfo = StringUtils.getAppendString("CSpaceProxy.searchDentryFromLocal",
                        ", key: ", key, ", spaceIds: ", CSpaceUtils.joinToList(spaceIds),
                        ", offset: ", String.valueOf(offset), ", pageSize: ", String.valueOf(pageSize),
                        ", orgId: ", String.valueOf(orgId), ", localSearchType: ", String.valueOf(localSearchType),
                        ", searchType: ", String.valueOf(searchType), ", folderId: ", dentryCId);
                final String traceMessage = CSpaceStatistics.getTraceDescription(searchInfo, exception == null ? "null" : String.valueOf(exception.getRpcResultCode()), exception == null ? "(result is null)" : exception.getErrorMsg(), exception);
                TraceUtils.trace("CSpace", "CSpaceProxy", traceMessage);
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                // Failure is traced, then reported as null data rather than through onException.
                traceSearchFailure(exception);
                if (resultRequest != null) {
                    resultRequest.onDataReceived(null);
                }
            }
        };
        dentryApi.searchDentryFromLocal(key, spaceIds, offset, pageSize, orgId, localSearchType, dentryCId, listener);
    }

    /**
     * Keeps per-folder empty-page counts that decide when list screens stop loading the next page
     * automatically.
     */
    public static class LoadMoreResultHelper {
        /**
         * Shared by all proxies and threads, keyed "spaceId-folderId"; entries stay until cleared
         * by the rules below.
         */
        private static final ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<String, Integer>();

        static LoadMoreResult applyLoadMoreResult(LoadMoreResult result, String newLoadMoreId, String crtLoadMoreId, String spaceId, String folderId) {
            if (result == null) {
                return null;
            }

            // Sets the load-more id and, when spaceId is non-null, hasMore: true only when
            // newLoadMoreId parses to a number above zero, so "25" gives true and "0" or empty
            // gives false.
            result.setLoadMoreId(newLoadMoreId);
            if (spaceId != null) {
                result.setHasMore(!TextUtils.isEmpty(newLoadMoreId) && StringUtils.parseLong(newLoadMoreId, 0L) > 0);
            }

            final String key = buildRetryKey(spaceId, folderId);
            // Without both ids no retry count is tracked and the result returns as is.
            if (TextUtils.isEmpty(key)) {
                return result;
            }

            // A fresh cursor with an empty page adds one to the count, and a count already at 5 is
            // cleared instead; a page with items, or a cursor that is missing or unchanged, clears
            // it. Example: stored 2 plus an empty page makes 3; stored 5 plus another empty page
            // removes the entry.
            if (!TextUtils.isEmpty(newLoadMoreId) && !TextUtils.equals(newLoadMoreId, crtLoadMoreId)) {
                if (result.getDentryModels() != null && !result.getDentryModels().isEmpty()) {
                    removeRetryCount(key);
                } else {
                    final int retryCount = ConvertVoUtil.convertInteger(getRetryCount(key));
                    if (retryCount >= 5) {
                        removeRetryCount(key);
                    } else {
                        putRetryCount(key, retryCount + 1);
                    }
                }
            } else {
                removeRetryCount(key);
            }
            return result;
        }

        /**
         * Null when either id is empty, which turns every helper below into a no-op or null
         * lookup.
         */
        private static String buildRetryKey(String spaceId, String folderId) {
            if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(folderId)) {
                return null;
            }
            return StringUtils.getAppendString(spaceId, "-", folderId);
        }

        private static Integer getRetryCount(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return retryCounts.get(key);
        }

        private static void putRetryCount(String key, int retryCount) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            retryCounts.put(key, retryCount);
        }

        private static Integer removeRetryCount(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return retryCounts.remove(key);
        }

        /**
         * 当前页为空且还有更多、重试次数未超限时，需要自动加载更多
         */
        public static boolean shouldAutoLoadMore(LoadMoreResult loadMoreResult, String spaceId, String folderId) {
            // Auto-load happens only for an empty page that still has more and whose folder count
            // is below 5. Each empty page after a new cursor adds one in applyLoadMoreResult, so
            // the count climbs toward 5, and the first check that finds it at 5 stops the chain
            // and clears it for the next visit.
            if (loadMoreResult == null) {
                return false;
            }
            if (!loadMoreResult.isHasMore()) {
                return false;
            }
            if (loadMoreResult.getDentryModels() != null && !loadMoreResult.getDentryModels().isEmpty()) {
                return false;
            }
            final String key = buildRetryKey(spaceId, folderId);
            final int retryCount = ConvertVoUtil.convertInteger(getRetryCount(key));
            if (retryCount >= 5) {
                removeRetryCount(key);
                return false;
            }
            return true;
        }
    }

}
