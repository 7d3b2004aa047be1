/*
 * Requests operation-center configuration from the server, keeps the latest result in memory and
 * in a per-user cache file, and hands it to registered modules. A request starts in
 * requestOperationCenterData, which also runs on every return to foreground, and goes through
 * executeRequest with at most one retry. When the caller gives no handler, this service is the
 * handler: its onSuccess writes the cache, records the data with its user path and notifies each
 * module. fetchNow and queryOperationData read that data back. Each method first asks
 * AndroidInstantRuntime about its key; if supported, the call goes to ipc$dispatch instead of the
 * local body.
 */
package com.alibaba.android.rimet.operation.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.rimet.operation.network.OperationCenterReqParams;
import com.alibaba.android.rimet.operation.network.ThemisResource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.listener.IOperationModule;
import com.calteno.open.base.listener.IRequestOperationDataResult;
import com.calteno.open.base.model.OperationRequestType;
import com.calteno.open.base.model.fetcher.IOperationDataFetcher;
import com.calteno.open.base.model.fetcher.OperationDataFetchResult;
import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.splashscreen.utils.AguaUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ServiceInitializer;

/**
 * Also serves as the default request-result handler and as an app-state listener, so it receives
 * its own request results and foreground events.
 */
@Route(group = "Operation", path = "/internal/operation_center")
public class OperationCenterService implements IOperationCenterService, AppStateListener, IRequestOperationDataResult {
    private static final int DEFAULT_RETRY_COUNT = 1;
    private static final String OPERATION_CACHE_DATA_FILE = "operation_cache_data";
    private static transient IpChange $ipChange;
    /**
     * Written from the RPC callback and read by fetchNow, hence volatile. It stays null until the
     * first success in this process.
     */
    private volatile String mLatestOperationData;
    /**
     * Per-user base path that was current when mLatestOperationData was set.
     */
    private volatile String mLatestOperationDataPath;
    /**
     * Copy-on-write, so modules can register while notifyOperationModules or sendScanData iterate
     * without ConcurrentModificationException. Duplicates are kept and each entry is called.
     */
    private List<IOperationModule> mOperationModules = new CopyOnWriteArrayList<>();
    /**
     * Retries used by the current request. It is reset to 0 when a new request starts and after
     * any response.
     */
    private int mCurrentRetryAttempt = 0;
    /**
     * Maximum retries after the first error. With 1, the first error moves the attempt count from
     * 0 to 1 and resends; at the second error 1 < 1 is false, so the request fails.
     */
    private int mRetryCount = 1;
    /**
     * Set before each RPC and cleared on the final error or on any response. While it is true, new
     * requests are dropped, not queued.
     */
    private volatile boolean mIsRequesting = false;

    /**
     * Receives the cached string, or null when the file is missing, empty or unreadable.
     */
    private interface CachedDataCallback {
        void onResult(String str);
    }

    @Override
    public void onEnterBackground() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44756")) {
            return;
        }
        ipChange.ipc$dispatch("44756", new Object[]{this});
    }

    @Override
    public void onEnterForeground() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44763")) {
            // Re-requests with scene "hot" and no handler, so the result flows through onSuccess
            // into the cache and the modules. It is dropped while a request is in flight.
            requestOperationCenterData("hot");
        } else {
            ipChange.ipc$dispatch("44763", new Object[]{this});
        }
    }

    @Override
    public String queryOperationData() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44785")) {
            // Reads the file on the calling thread and ignores the in-memory copy. The read method
            // is marked @WorkerThread, and it returns null when nothing is cached for the current
            // user.
            return getCachedOperationDataSync();
        }
        return (String) ipChange.ipc$dispatch("44785", new Object[]{this});
    }

    private void saveOperationDataToCache(String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "45043")) {
            try {
                // Null becomes empty, and writeOperationDataToDisk ignores empty input, so null or
                // empty data never reaches the cache file.
                String str2 = TextUtils.isEmpty(str) ? "" : str;
                writeOperationDataToDisk(str2);
                // The write runs later in a posted task, so this trace only means the write was
                // scheduled. Errors during the write are traced inside that task.
                TraceUtilsV2.traceInfo("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=save_cache_success, msg=Successfully saved OperationData to cache").build());
            } catch (Exception e) {
                TraceUtilsV2.traceError("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=save_cache_failed, error=" + e.getMessage()).build());
            }
        } else {
            ipChange.ipc$dispatch("45043", new Object[]{this, str});
        }
    }

    private void writeOperationDataToDisk(final String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "45051")) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // The base path is resolved when the task runs, not when it is posted, so the file
            // goes under whichever user id is current at that moment.
            ThreadManager.post(1, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "45059")) {
                        try {
                            // Skips the write when the per-user directory cannot be created.
                            if (!FileUtils.mkDirs(OperationCenterService.this.getBasePath())) {
                                return;
                            }
                            byte[] bytes = str.getBytes();
                            // File operation_cache_data in the per-user directory, the same path
                            // getCachedOperationDataSync reads.
                            FileUtils.writeBytes(OperationCenterService.this.getBasePath(), OperationCenterService.OPERATION_CACHE_DATA_FILE, bytes);
                        } catch (Exception e) {
                            TraceUtilsV2.traceError("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=write_cache_failed, error=" + e.getMessage()).build());
                        }
                    } else {
                        ipChange.ipc$dispatch("45059", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("45051", new Object[]{this, str});
        }
    }

    @Override
    public void registerOperationModule(IOperationModule iOperationModule) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44835")) {
            // Recreates the list if it was set to null. Null modules are skipped, but a module
            // added twice is notified twice.
            if (this.mOperationModules == null) {
                this.mOperationModules = new CopyOnWriteArrayList<>();
            }
            if (iOperationModule != null) {
                this.mOperationModules.add(iOperationModule);
            }
        } else {
            ipChange.ipc$dispatch("44835", new Object[]{this, iOperationModule});
        }
    }

    private void getCachedOperationDataAsync(final CachedDataCallback cachedDataCallback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44725")) {
            // Read the cache on a worker thread, then deliver the result on another thread
            ThreadManager.post(1, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "44472")) {
                        final String cachedData = OperationCenterService.this.getCachedOperationDataSync();
                        ThreadManager.post(2, new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (!AndroidInstantRuntime.support(ipChange, "44619")) {
                                    if (cachedDataCallback != null) {
                                        cachedDataCallback.onResult(cachedData);
                                        return;
                                    }
                                    return;
                                }
                                ipChange.ipc$dispatch("44619", new Object[]{this});
                            }
                        });
                        return;
                    }
                    ipChange.ipc$dispatch("44472", new Object[]{this});
                }
            });
        } else {
            ipChange.ipc$dispatch("44725", new Object[]{this, cachedDataCallback});
        }
    }

    @WorkerThread
    private String getCachedOperationDataSync() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44732")) {
            try {
                // getBasePath ends with a separator, so this yields
                // .../operation_center/<uid>/operation_cache_data.
                String str = getBasePath() + OPERATION_CACHE_DATA_FILE;
                if (!new File(str).exists()) {
                    return null;
                }
                byte[] readBytes = FileUtils.readBytes(str);
                // An empty file counts as no data, the same as a missing one.
                if (readBytes == null || readBytes.length == 0) {
                    return null;
                }
                return new String(readBytes, "UTF-8");
            } catch (Exception e) {
                TraceUtilsV2.traceError("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=read_cache_failed, error=" + e.getMessage()).build());
                return null;
            }
        } else {
            return (String) ipChange.ipc$dispatch("44732", new Object[]{this});
        }
    }

    private String getBasePath() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44719")) {
            // Per-user directory under the app files dir, ending with a separator. The uid is read
            // on every call, so data cached for one account is not found after switching to
            // another.
            return DingtalkBase.getInstance().getApplication().getFilesDir().getPath() + File.separator + "operation_center" + File.separator + UserEngine.getInstance().getCurrentUid() + File.separator;
        }
        return (String) ipChange.ipc$dispatch("44719", new Object[]{this});
    }

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }

    @Override
    public void registerAppLifeCycleCallback() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44795")) {
            // Removing this listener first keeps repeated calls from adding it twice.
            AppLifeCycleMonitor.unregisterAppStateListener(this);
            AppLifeCycleMonitor.registerAppStateListener(this);
            return;
        }
        ipChange.ipc$dispatch("44795", new Object[]{this});
    }

    @Override
    public void requestOperationCenterData(String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44840")) {
            // Short form with empty type and resource id and a null handler, which the full
            // overload replaces with this service.
            requestOperationCenterData(str, "", "", null);
            return;
        }
        ipChange.ipc$dispatch("44840", new Object[]{this, str});
    }

    @Override
    public void requestOperationCenterData(String str, @OperationRequestType String str2, String str3, IRequestOperationDataResult iRequestOperationDataResult) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44843")) {
            // Returns silently, without calling any handler, when splash config is disabled or a
            // request is already in flight.
            if (!AguaUtil.disableSplashConfig() && !this.mIsRequesting) {
                this.mCurrentRetryAttempt = 0;
                if (!NetworkUtil.isNetworkConnected()) {
                    // Offline, the call fails with code 1, but only to the caller's own handler.
                    // The default handler is set later, so offline calls without a handler produce
                    // nothing.
                    if (iRequestOperationDataResult != null) {
                        iRequestOperationDataResult.onFail(str2, "", 1);
                    }
                    return;
                }
                if (iRequestOperationDataResult == null) {
                    iRequestOperationDataResult = this;
                }
                executeRequest(iRequestOperationDataResult, str, str2, str3);
            }
        } else {
            ipChange.ipc$dispatch("44843", new Object[]{this, str, str2, str3, iRequestOperationDataResult});
        }
    }

    private void executeRequest(final IRequestOperationDataResult iRequestOperationDataResult, final String str, @OperationRequestType final String str2, final String str3) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44636")) {
            ThemisResource themisResource = LwpServiceProxy.get(ThemisResource.class);
            OperationCenterReqParams operationCenterReqParams = new OperationCenterReqParams();
            operationCenterReqParams.currentScene = str;
            operationCenterReqParams.type = str2;
            operationCenterReqParams.resourceId = str3;
            this.mIsRequesting = true;
            themisResource.getConfig(operationCenterReqParams, new BaseCallbackProxy<LwpResponse>() {
                private static transient IpChange $ipChange;

                @Override
                public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "44562")) {
                        // A retry reuses the same handler and parameters and leaves mIsRequesting
                        // true, so no other request can start between attempts.
                        if (OperationCenterService.this.mCurrentRetryAttempt < OperationCenterService.this.mRetryCount) {
                            OperationCenterService.this.mCurrentRetryAttempt++;
                            TraceUtilsV2.traceInfo("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=retry, attempt=" + OperationCenterService.this.mCurrentRetryAttempt + ", max=" + OperationCenterService.this.mRetryCount).build());
                            OperationCenterService.this.executeRequest(iRequestOperationDataResult, str, str2, str3);
                            return;
                        }
                        OperationCenterService.this.mIsRequesting = false;
                        if (iRequestOperationDataResult != null) {
                            // Once the retry budget is spent, reports code 100 with an empty
                            // message.
                            iRequestOperationDataResult.onFail(str2, "", 100);
                        }
                        return;
                    }
                    ipChange.ipc$dispatch("44562", new Object[]{this, error});
                }

                @Override
                public void onResponse(Response<JSONObject> response) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "44566")) {
                        // Any response, valid or not, ends the request and resets the retry count,
                        // so a bad payload is never retried.
                        OperationCenterService.this.mIsRequesting = false;
                        OperationCenterService.this.mCurrentRetryAttempt = 0;
                        // Invalid means a null response, a null result, or a result without a JSON
                        // object under "data".
                        if (OperationCenterService.this.checkRedirectionResponseInvalid(response)) {
                            String str = "";
                            if (!(response == null || response.getResult() == null)) {
                                // On this failure path, "message" is read as a plain string and
                                // sent with code 2.
                                str = response.getResult().optString("message");
                            }
                            if (iRequestOperationDataResult != null) {
                                iRequestOperationDataResult.onFail(str2, str, 2);
                            }
                            return;
                        }
                        // The data object is passed on as its JSON text.
                        String valueOf = String.valueOf(response.getResult().optJSONObject("data"));
                        // Here "message" is read as a JSON object. When it is a string or absent,
                        // optJSONObject gives null and String.valueOf turns that into the text
                        // "null".
                        String valueOf2 = String.valueOf(response.getResult().optJSONObject("message"));
                        if (iRequestOperationDataResult != null) {
                            // The third argument is the captured scene parameter; the local str
                            // above exists only inside the failure branch.
                            iRequestOperationDataResult.onSuccess(valueOf, valueOf2, str);
                        }
                        return;
                    }
                    ipChange.ipc$dispatch("44566", new Object[]{this, response});
                }
            });
        } else {
            ipChange.ipc$dispatch("44636", new Object[]{this, iRequestOperationDataResult, str, str2, str3});
        }
    }

    @Override
    public void onFail(String str, String str2, int i) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44767")) {
            // Logs the request type and message. The numeric code is not logged: 1 means offline,
            // 2 an invalid response, 100 retries used up.
            TraceUtilsV2.traceError("OperationCenter", TOCTrackerMsgBean.builder().setMsg("action=onFail, error=" + str + " message=" + str2).build());
            return;
        }
        ipChange.ipc$dispatch("44767", new Object[]{this, str, str2, Integer.valueOf(i)});
    }

    @Override
    public void sendScanData(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "45047")) {
            // Passes the same map to every non-null module in registration order.
            if (!CollectionUtil.isEmpty(this.mOperationModules)) {
                for (IOperationModule iOperationModule : this.mOperationModules) {
                    if (iOperationModule != null) {
                        iOperationModule.onScanDataSend(map);
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("45047", new Object[]{this, map});
        }
    }

    @Override
    public void onSuccess(String str, String str2, String str3) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44777")) {
            // The cache write is only scheduled here. The path is stored before the data, so a
            // fetchNow that sees the new volatile data also sees the user path it belongs to.
            saveOperationDataToCache(str);
            this.mLatestOperationDataPath = getBasePath();
            this.mLatestOperationData = str;
            // Runs after the in-memory copy is updated, so a module calling fetchNow from this
            // notification receives this data.
            notifyOperationModules(str);
            return;
        }
        ipChange.ipc$dispatch("44777", new Object[]{this, str, str2, str3});
    }

    private void notifyOperationModules(String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44737")) {
            if (!CollectionUtil.isEmpty(this.mOperationModules)) {
                for (IOperationModule iOperationModule : this.mOperationModules) {
                    if (iOperationModule != null) {
                        iOperationModule.onOperationCenterDataSend(str);
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("44737", new Object[]{this, str});
        }
    }

    @Override
    public void fetchAsync(long j, TimeUnit timeUnit, IOperationDataFetcher.FetchCallback fetchCallback, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44660")) {
            ipChange.ipc$dispatch("44660", new Object[]{this, Long.valueOf(j), timeUnit, fetchCallback, Boolean.valueOf(z)});
        }
    }

    @Override
    public OperationDataFetchResult fetchWithWait(long j, TimeUnit timeUnit, boolean z) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44673")) {
            return null;
        }
        return (OperationDataFetchResult) ipChange.ipc$dispatch("44673", new Object[]{this, Long.valueOf(j), timeUnit, Boolean.valueOf(z)});
    }

    @Override
    public void fetchAsync(IOperationDataFetcher.FetchCallback fetchCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44655")) {
            ipChange.ipc$dispatch("44655", new Object[]{this, fetchCallback});
        }
    }

    @Override
    public void fetchNow(final IOperationDataFetcher.FetchCallback fetchCallback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44667")) {
            if (fetchCallback != null) {
                // Read once into a local, so the value checked and the value delivered stay the
                // same even if a new result arrives meanwhile.
                String latestData = this.mLatestOperationData;
                // The memory copy is served only for the user it was saved under. Example: data
                // saved under .../operation_center/A/ is not served while the uid is B; that
                // user's cache file is read instead.
                if (latestData != null && getBasePath().equals(this.mLatestOperationDataPath)) {
                    fetchCallback.onSuccess(OperationDataFetchResult.builder().setOperationData(latestData).setStatus(OperationDataFetchResult.FetchStatus.SUCCESS).setTimestamp(System.currentTimeMillis()).build());
                    return;
                }
                getCachedOperationDataAsync(new CachedDataCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onResult(String str) {
                        IpChange ipChange = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange, "44549")) {
                            if (str != null) {
                                // Disk data is marked CACHE and memory data SUCCESS. Both carry
                                // the delivery time, not the time the data was fetched.
                                fetchCallback.onSuccess(OperationDataFetchResult.builder().setOperationData(str).setStatus(OperationDataFetchResult.FetchStatus.CACHE).setTimestamp(System.currentTimeMillis()).build());
                            } else {
                                // Reached when the cache file is missing, empty or unreadable.
                                fetchCallback.onError("No data available");
                            }
                        } else {
                            ipChange.ipc$dispatch("44549", new Object[]{this, str});
                        }
                    }
                });
            }
        } else {
            ipChange.ipc$dispatch("44667", new Object[]{this, fetchCallback});
        }
    }

    private boolean checkRedirectionResponseInvalid(Response<JSONObject> response) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "44632")) {
            // Each check short-circuits before the next dereference, so a null response or result
            // counts as invalid instead of throwing.
            return response == null || response.getResult() == null || response.getResult().optJSONObject("data") == null;
        }
        return ((Boolean) ipChange.ipc$dispatch("44632", new Object[]{this, response})).booleanValue();
    }
}
