/*
 * Requests upload tokens for a UGC item's media before they are uploaded. fetchToken sends the
 * resume request when the bean is resuming and the normal token request otherwise, and it wraps
 * the caller's callback so that a failure is retried once. Each request callback stops silently
 * once markDestroyed has been called, traces failures through UgcFireTrace, and reports monitor
 * events.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsCircleRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpGetImageTokenParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpResumeUploadParams;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenParamItem;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class TokenFetchService {
    /**
     * Shared across fetchToken calls on this instance, so it allows one automatic retry in total.
     * It also tags traces and monitor reports as coming from the retry.
     */
    private volatile boolean retried;
    /**
     * Once set, the request callbacks return early, so the caller's callback gets neither success
     * nor error for requests still in flight.
     */
    private volatile boolean destroyed;

    TokenFetchService() {}

    void markDestroyed() {
        destroyed = true;
    }

    /**
     * paramItemList is used only for a fresh request; a resume request sends just the bean's
     * resource id.
     */
    void fetchToken(@NonNull final UgcTaskParamBean paramBean, List<FetchTokenParamItem> paramItemList,
                    final TokenCallback<List<FetchTokenResultItem>> callback) {


        TokenCallback<List<FetchTokenResultItem>> fetchCallback = new TokenCallback<List<FetchTokenResultItem>>() {
            @Override
            public void onSuccess(List<FetchTokenResultItem> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Error error) {
                // Reached only after an inner callback that was not destroyed has traced the
                // failure. On the first failure the same request is sent again with retried set,
                // and a second failure goes straight to callback.
                if (!retried && !destroyed) {
                    retried = true;
                    paramBean.addLocalInfo("auto_retry",
                            "1");
                    fetchToken(paramBean, paramItemList, callback);
                } else if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        if (paramBean.isResume()) {
            resumeUploadToken(paramBean.getPlatform(), paramBean.getItemType(), paramBean.getResourceId(), fetchCallback);
        } else {
            fetchUploadToken(paramBean.getPlatform(), paramBean.getItemType(), paramItemList, fetchCallback);
        }
    }

    private void fetchUploadToken(int platform, final int itemType, List<FetchTokenParamItem> mediaList,
                                  final TokenCallback<List<FetchTokenResultItem>> callback) {
        Logger.d("UploadTokenFetchService", "fetchUploadToken param size : " + mediaList.size());

        LwpGetImageTokenParams param = new LwpGetImageTokenParams();
        // The md5 list is sent as one JSON array string, and file_type is set only for video
        // items, so image requests omit it.
        param.image_md_list = GsonUtil.toJson(mediaList);
        if (UgcUtils.isVideo(itemType)) {
            param.file_type = "video";
        }

        final long startTime = SystemClock.elapsedRealtime();
        STFeedsCircleRequest.getImageToken(platform, param, new BaseServiceCallback<LwpResponse>() {
            @Override
            public void onError(Error error) {
                // Checked first, so nothing is traced, monitored or forwarded after destroy.
                if (destroyed) {
                    return;
                }
                UgcFireTrace.error(TOCTrackerMsgBean.builder()
                        .setBizType(UgcFireTrace.buildPubBizType(itemType))
                        .setInvokeInfo("fetchToken")
                        .addInvokeArgs("fromRetry", String.valueOf(retried))
                        .setCode(error == null ? UgcServiceCode.UNKNOWN_ERROR_CODE : error.getErrorCode())
                        .setMsg(error == null ? "unknown" : error.getMessage())
                        .build());
                // Still false during the first attempt, so the failure monitor sees only the final
                // failure. For example, fail then fail reports one failure, and fail then succeed
                // reports only the success.
                if (retried) {
                    reportTokenMonitor(itemType, false, mediaList.size(),
                            error == null ? "-1" : error.getErrorCode(),
                            SystemClock.elapsedRealtime() - startTime);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(String response) {
                if (destroyed) {
                    return;
                }

                List<FetchTokenResultItem> results = GsonUtil.parse(response, new TypeToken<List<FetchTokenResultItem>>() {
                }.getType());
                // An empty result counts as a failure and is routed through onError, so it is
                // traced and can trigger the retry just like a network error.
                if (CollectionUtil.isEmpty(results)) {
                    onError(Error.error(UgcServiceCode.UNKNOWN_ERROR_CODE, "fetchUploadToken result empty"));
                    return;
                }

                // Success is reported on either attempt, together with the number of requested
                // media.
                reportTokenMonitor(itemType, true, mediaList.size(), null,
                        SystemClock.elapsedRealtime() - startTime);

                Logger.d("UploadTokenFetchService", "fetchUploadToken result size : " + results.size());
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            // The monitor category is 2 for video types and 1 for everything else.
            private void reportTokenMonitor(int itemType, boolean success, int paramSize, String errCode,
                                            long elapsedTime) {
                UgcMonitor.monitorRequestImageToken(UgcUtils.isVideo(itemType) ? 2 : 1, success, paramSize,
                        errCode, elapsedTime);
            }
        });
    }

    /**
     * Asks the server for the upload state of an existing resource and wraps the single returned
     * item in a list, so callers handle resume and fresh requests the same way.
     */
    private void resumeUploadToken(int platform, final int itemType, final String resourceId,
                                   final TokenCallback<List<FetchTokenResultItem>> callback) {
        LwpResumeUploadParams params = new LwpResumeUploadParams();
        params.resource_id = resourceId;

        final long startTime = SystemClock.elapsedRealtime();
        STFeedsCircleRequest.resumeUploadToken(platform, params, new BaseServiceCallback<LwpResponse>() {

            @Override
            protected void onResponse(String response) {
                if (destroyed) {
                    return;
                }

                FetchTokenResultItem item = GsonUtil.parse(response, FetchTokenResultItem.class);
                // A null parse result is turned into an error through onError, which also traces
                // it and can lead to the retry.
                if (item == null) {
                    onError(Error.error(UgcServiceCode.UNKNOWN_ERROR_CODE, "resumeUploadToken result null"));
                    return;
                }
                // Success is timed from just before sending, and the error code argument is null
                // on success.
                UgcMonitor.monitorResumeUploadToken(SystemClock.elapsedRealtime() - startTime,
                        null, true);

                List<FetchTokenResultItem> results = new ArrayList<>(2);
                results.add(item);
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onError(Error error) {
                if (destroyed) {
                    return;
                }

                UgcFireTrace.error(TOCTrackerMsgBean.builder()
                        .setBizType(UgcFireTrace.buildPubBizType(itemType))
                        .setInvokeInfo("resumeToken")
                        .addInvokeArgs("resourceId", resourceId)
                        .addInvokeArgs("fromRetry", String.valueOf(retried))
                        .setCode(error.getErrorCode())
                        .setMsg(error.getMessage())
                        .build());
                // As in fetchUploadToken, only a failure of the retry reaches the monitor.
                if (retried) {
                    UgcMonitor.monitorResumeUploadToken(SystemClock.elapsedRealtime() - startTime,
                            error.getErrorCode(), false);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Result channel for both token requests; fetchToken's wrapper adds the retry before the
     * caller's own instance is reached.
     */
    interface TokenCallback<T> {
        void onSuccess(T tokenList);

        void onError(Error error);
    }
}
