/*
 * Pages through one conversation's history messages using a cursor: loadNextPage sends the stored
 * transferInfo, and a successful reply replaces transferInfo and hasMore for the next call. The
 * loading flag blocks overlapping requests. On success it stays set until a task posted after
 * delivery clears it 100 ms later, while each failure path clears it at once. Every LoadCallback
 * call is posted to the main-thread Handler. refresh and reset rewind the cursor to the first
 * page, and setInitialTransferInfo seeds it from an earlier reply.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * HistoryDataSource - 消息拉取数据源
 */
public class HistoryDataSource {

    /**
     * Receives either a page (messages, the updated hasMore, null error) or a failure (null
     * messages, false, an error). On failure the source's own hasMore field is not changed.
     */
    public interface LoadCallback {
        void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error);
    }

    /**
     * Bound to the main looper. It is used both to deliver callbacks and to schedule the delayed
     * clearing of loading.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final String conversationId;
    private final Source source;

    /**
     * Paging cursor sent with each request and replaced from each usable reply. It is null before
     * the first page and after refresh or reset.
     */
    private String transferInfo;
    /**
     * Starts true so the first loadNextPage goes ahead. Only a usable reply, refresh, reset or
     * setInitialTransferInfo change it.
     */
    private boolean hasMore = true;
    /**
     * Set when a request starts. loadNextPage ignores calls while it is true.
     */
    private boolean loading = false;

    // 记录延迟清除加载状态的任务，用于 reset 时取消
    private Runnable resetRunnable;

    public HistoryDataSource(String conversationId, Source source) {
        this.conversationId = conversationId;
        this.source = source;
    }

    public boolean hasMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80054")) {
            return (Boolean) ipChange.ipc$dispatch("80054", new Object[]{this});
        } else {
            return hasMore;
        }
    }

    public boolean isLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80056")) {
            return (Boolean) ipChange.ipc$dispatch("80056", new Object[]{this});
        } else {
            return loading;
        }
    }

    /**
     * Reports error -1 when no AppAssistantService is available. It is reached through
     * handler.post, so it runs on the main thread.
     */
    private static void reportServiceUnavailable(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80057")) {
            ipChange.ipc$dispatch("80057", new Object[]{callback});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "AppAssistantService is null"));
        }
    }

    /**
     * Returns without a request and without ever calling the callback while loading is true or
     * hasMore is false. Callers get no reply at all in those cases.
     */
    public void loadNextPage(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80059")) {
            ipChange.ipc$dispatch("80059", new Object[]{this, callback});
            return;
        } else if (loading) {
            LLMChatLogger.i("HistoryDataSource", "loadNextPage | already loading, ignore");
        } else if (!hasMore) {
            LLMChatLogger.i("HistoryDataSource", "loadNextPage | no more data");
        } else {
            // Set before the service lookup, so a second call made before the reply arrives is
            // dropped.
            loading = true;
            // Start time for the networkCost value logged on success.
            final long startTime = System.currentTimeMillis();
            LLMChatLogger.i("HistoryDataSource", "loadNextPage | start | conversationId=" + conversationId + ", transferInfo=" + transferInfo + ", hasMore=" + hasMore);
            AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
            if (service == null) {
                LLMChatLogger.e("HistoryDataSource", "loadNextPage | AppAssistantService is null");
                // The error is posted rather than called directly so it still arrives on the main
                // thread. loading is cleared right away because no request was sent.
                handler.post(() -> reportServiceUnavailable(callback));
                loading = false;
            } else {
                // The request carries the current cursor, which is null for the first page.
                ListHistoryMessageRequest request = new ListHistoryMessageRequest();
                request.source = source;
                request.conversation_id = conversationId;
                request.transferInfo = transferInfo;
                service.listHistoryMessage(request, new BaseCallbackProxy<LwpResponse>() {
                    @Override
                    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                        IpChange ipChange1 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange1, "80046")) {
                            ipChange1.ipc$dispatch("80046", new Object[]{this, error});
                            return;
                        } else {
                            // Cleared before posting so the callback can start a retry.
                            // transferInfo is unchanged, so a retry asks for the same page.
                            loading = false;
                            LLMChatLogger.e("HistoryDataSource", "loadNextPage | onError | code=" + (error != null ? error.getErrorCode() : "unknown") + ", msg=" + (error != null ? error.getMessage() : "unknown"));
                            handler.post(() -> deliverError(callback, error));
                        }
                    }

                    @Override
                    public void onResponse(Response<JSONObject> response) {
                        IpChange ipChange1 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange1, "80048")) {
                            ipChange1.ipc$dispatch("80048", new Object[]{this, response});
                            return;
                        } else {
                            // A null response or a null result both go to the else branch, which
                            // reports -6.
                            if (response != null && response.getResult() != null) {
                                JSONObject result = response.getResult();
                                if (result == null) {
                                    LLMChatLogger.e("HistoryDataSource", "loadNextPage | response result is null");
                                    loading = false;
                                    handler.post(() -> deliverNullResponse(callback));
                                } else {
                                    // The page sits under the "data" key. Gson maps it by field
                                    // name onto HistoryMessageResult, so the keys read are
                                    // has_more, transferInfo and messages.
                                    JSONObject dataObj = result.optJSONObject("data");
                                    if (dataObj == null) {
                                        LLMChatLogger.e("HistoryDataSource", "loadNextPage | response data is null");
                                        loading = false;
                                        handler.post(() -> deliverNullData(callback));
                                    } else {
                                        try {
                                            HistoryMessageResult resultData = GsonUtil.instance().fromJson(dataObj.toString(), HistoryMessageResult.class);
                                            // A page with a null messages list counts as error -4.
                                            // An empty list is a valid page.
                                            if (resultData != null && resultData.messages != null) {
                                                // The cursor advances only here, on a usable page.
                                                // For example, a reply with has_more false sets
                                                // hasMore false, and later loadNextPage calls return
                                                // without a request until refresh, reset or
                                                // setInitialTransferInfo.
                                                transferInfo = resultData.transferInfo;
                                                hasMore = resultData.has_more;
                                                long networkCost = System.currentTimeMillis() - startTime;
                                                LLMChatLogger.i("HistoryDataSource", "loadNextPage | success | msgCount=" + resultData.messages.size() + ", hasMore=" + hasMore + ", transferInfo=" + transferInfo + ", networkCost=" + networkCost + "ms");
                                                // loading is left true here. deliverResult schedules
                                                // its clearing after the callback has run.
                                                handler.post(() -> deliverResult(callback, resultData));
                                            } else {
                                                LLMChatLogger.e("HistoryDataSource", "loadNextPage | parse result is null or messages is null");
                                                loading = false;
                                                handler.post(() -> deliverParseError(callback));
                                            }
                                        } catch (Exception e) {
                                            LLMChatLogger.e("HistoryDataSource", "loadNextPage | parse error", e);
                                            loading = false;
                                            handler.post(() -> deliverParseException(callback, e));
                                        }
                                    }
                                }
                            } else {
                                LLMChatLogger.e("HistoryDataSource", "loadNextPage | response is null");
                                loading = false;
                                handler.post(() -> deliverEmptyResponse(callback));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards the RPC error exactly as onError received it.
     */
    private static void deliverError(LoadCallback callback, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80035")) {
            ipChange.ipc$dispatch("80035", new Object[]{callback, error});
            return;
        } else {
            callback.onLoaded(null, false, error);
        }
    }

    private static void deliverNullResponse(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80036")) {
            ipChange.ipc$dispatch("80036", new Object[]{callback});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-2", "Response result is null"));
        }
    }

    private static void deliverNullData(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80038")) {
            ipChange.ipc$dispatch("80038", new Object[]{callback});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-3", "Response data is null"));
        }
    }

    private static void deliverParseError(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80039")) {
            ipChange.ipc$dispatch("80039", new Object[]{callback});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-4", "Parse error"));
        }
    }

    /**
     * If e.getMessage() is null, string concatenation yields the text "Parse exception: null".
     */
    private static void deliverParseException(LoadCallback callback, Exception e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80042")) {
            ipChange.ipc$dispatch("80042", new Object[]{callback, e});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-5", "Parse exception: " + e.getMessage()));
        }
    }

    private static void deliverEmptyResponse(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80044")) {
            ipChange.ipc$dispatch("80044", new Object[]{callback});
            return;
        } else {
            callback.onLoaded(null, false, com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-6", "Response is null"));
        }
    }

    /**
     * Runs 100 ms after a successful delivery. It also drops the stored runnable, so a later reset
     * has nothing to cancel.
     */
    private void clearLoadingState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80040")) {
            ipChange.ipc$dispatch("80040", new Object[]{this});
            return;
        } else {
            loading = false;
            resetRunnable = null;
        }
    }

    private void deliverResult(LoadCallback callback, HistoryMessageResult resultData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80041")) {
            ipChange.ipc$dispatch("80041", new Object[]{this, callback, resultData});
            return;
        } else {
            // Passes the hasMore field, already updated from this page, rather than
            // resultData.has_more.
            callback.onLoaded(resultData.messages, hasMore, null);
            // Keeping loading true for 100 ms after the callback means a loadNextPage made inside
            // the callback, or right after it, is ignored. The runnable is stored so reset can
            // cancel it.
            resetRunnable = this::clearLoadingState;
            handler.postDelayed(resetRunnable, 100L);
        }
    }

    /**
     * Rewinds the cursor and loads the first page but does not clear loading. While a request or
     * the 100 ms hold is active, the reload is ignored and the callback never fires.
     */
    public void refresh(LoadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80061")) {
            ipChange.ipc$dispatch("80061", new Object[]{this, callback});
            return;
        } else {
            LLMChatLogger.i("HistoryDataSource", "refresh | start");
            transferInfo = null;
            hasMore = true;
            loadNextPage(callback);
        }
    }

    /**
     * Returns to the first-page state without starting a load. It clears loading at once and
     * cancels any pending delayed clear.
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80062")) {
            ipChange.ipc$dispatch("80062", new Object[]{this});
            return;
        } else {
            transferInfo = null;
            hasMore = true;
            loading = false;
            if (resetRunnable != null) {
                handler.removeCallbacks(resetRunnable);
                resetRunnable = null;
            }
            LLMChatLogger.i("HistoryDataSource", "reset | state cleared");
        }
    }

    /**
     * Seeds the cursor from data obtained elsewhere, so the next loadNextPage continues after it.
     * Passing hasMore false stops further loads until refresh or reset.
     */
    public void setInitialTransferInfo(String transferInfo, boolean hasMore) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80064")) {
            ipChange.ipc$dispatch("80064", new Object[]{this, transferInfo, hasMore});
            return;
        } else {
            this.transferInfo = transferInfo;
            this.hasMore = hasMore;
            LLMChatLogger.i("HistoryDataSource", "setInitialTransferInfo | transferInfo=" + transferInfo + ", hasMore=" + hasMore);
        }
    }

    /**
     * Hook read at the start of each method. When AndroidInstantRuntime.support returns true for a
     * method's key, ipc$dispatch handles the call and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
}
