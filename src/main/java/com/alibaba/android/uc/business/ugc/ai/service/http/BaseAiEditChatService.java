/*
 * Runs one streaming chat request at a time over HTTP and turns the server-sent-event stream into
 * callbacks on the main thread. sendChat gives each request a rising id and a fresh cancel flag,
 * then moves the work to a background thread. On that thread, executeChat asks the subclass for
 * the URL, JSON body and headers, runs a blocking OkHttp call and reads the body line by line.
 * Each data line is parsed as JSON: ids, answer text unwrapped by TagUnwrapParser, server errors
 * and completion are posted through a main-looper Handler, mostly only while the request is still
 * the newest and not cancelled. A timing record is filled along the way and posted on the success,
 * error and cancel exits, and cancel flips the current flag and aborts the in-flight call.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceLogger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 基于 HTTP SSE 的 AI 编辑聊天服务基类。
 *
 * <p>从 SSE data JSON 中读取以下字段：
 * <ul>
 *   <li>answer — 累积答案内容</li>
 *   <li>conversation_id — 会话 ID（首次出现时投递）</li>
 *   <li>task_id — 任务 ID（每次出现时投递）</li>
 *   <li>message_id — 消息 ID（解包后内容非空时投递）</li>
 *   <li>error — 服务端错误（event=error）</li>
 * </ul>
 *
 * <p>子类需要声明 REQ 类型参数，实现 {@link #buildRequestBody}、
 * {@link #buildRequestHeaders}、{@link #getRequestUrl} 三个抽象方法。
 */
public abstract class BaseAiEditChatService<REQ> implements IAiEditChatService<REQ, AiEditMessageData> {

    private static transient IpChange $ipChange;

    private static final String TAG = "UgcBaseAiEditChatService";
    /**
     * Fallback for extractEvent when the JSON has no "event" key, so such lines are handled as
     * ordinary messages rather than errors.
     */
    private static final String SSE_EVENT_MESSAGE = "message";

    private static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;
    /**
     * Every callback goes through this handler, so callers always receive them on the main thread,
     * while parsing stays on the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Holds the id of the newest sendChat. Workers compare their own id with it before posting, so
     * results from a superseded request are dropped. It starts at -1 and ids start at 1, so no
     * worker matches before the first send.
     */
    private volatile int activeRequestId = -1;
    /**
     * Written by the worker just before execute and read by cancel. If cancel runs before this is
     * set, the call still executes, but the loop check on the flag stops reading right after the
     * headers arrive.
     */
    private volatile Call currentCall;
    /**
     * Replaced with a new flag on every sendChat, so cancel only affects the latest request; an
     * older worker keeps its own flag, which is never set.
     */
    private volatile AtomicBoolean cancelled = new AtomicBoolean(false);

    public BaseAiEditChatService() {
        // createHttpClient runs during base construction, so a subclass override runs before the
        // subclass's own fields are initialized.
        httpClient = createHttpClient();
    }

    @Override
    public void cancel() {
        if (AndroidInstantRuntime.support($ipChange, "94031")) {
            $ipChange.ipc$dispatch("94031", new Object[]{this});
            return;
        }
        AiEditServiceLogger.i(TAG, "cancel | cancelling request " + activeRequestId);
        // Sets the flag first so that the IOException caused by call.cancel() is classed as
        // "user_cancel" rather than a network error.
        cancelled.set(true);
        Call call = currentCall;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    // ========== 子类需要实现的抽象方法 ==========

    /**
     * 返回 HTTP 请求 URL。
     */
    protected abstract String getRequestUrl(REQ request);

    /**
     * 将请求对象构建为 JSON POST 请求体。
     */
    protected abstract JSONObject buildRequestBody(REQ request) throws Exception;

    /**
     * 在发送请求前填充 REQ 特有的 AiEditReqPerfData 字段。
     * t0 由基类在调用前设置。默认实现为空（不执行操作），
     * 具体服务覆写该方法写入自己的请求字段。
     */
    protected void populatePerfData(REQ request, AiEditReqPerfData perfData) {
        if (AndroidInstantRuntime.support($ipChange, "94046")) {
            $ipChange.ipc$dispatch("94046", new Object[]{this, request, perfData});
        }
    }

    /**
     * 返回请求头 Map。
     */
    protected abstract Map<String, String> buildRequestHeaders(REQ request, JSONObject body);

    // ========== 可覆写的方法 ==========

    /**
     * 创建 OkHttpClient。子类可覆写以自定义超时等参数。
     */
    protected OkHttpClient createHttpClient() {
        if (AndroidInstantRuntime.support($ipChange, "94032")) {
            return (OkHttpClient) $ipChange.ipc$dispatch("94032", new Object[]{this});
        }
        // The 180 s read timeout bounds each wait for stream data, not the whole stream, so a long
        // answer that keeps sending lines is not cut off.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    // ========== sendChat 核心流程 ==========

    @Override
    public void sendChat(REQ request, ChatStreamCallback<AiEditMessageData> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94049")) {
            $ipChange.ipc$dispatch("94049", new Object[]{this, request, callback});
            return;
        }
        AiEditServiceLogger.i(TAG, "sendChat start");

        // For example, two quick sends get ids 1 and 2; worker 1 then sees activeRequestId 2,
        // stops posting, and breaks out at its next non-empty answer.
        final int requestId = requestCounter.incrementAndGet();
        activeRequestId = requestId;
        final AtomicBoolean cancelFlag = new AtomicBoolean(false);
        cancelled = cancelFlag;

        // A new parser per request, passed to the worker with the id and flag so no per-request
        // state is shared across requests.
        TagUnwrapParser parser = new TagUnwrapParser();

        ThreadManager.execute(() -> {
            executeChat(request, callback, cancelFlag, requestId, parser);
        });
    }

    private void executeChat(REQ request,
                             ChatStreamCallback<AiEditMessageData> callback,
                             AtomicBoolean cancelFlag,
                             int requestId,
                             TagUnwrapParser parser) {
        if (AndroidInstantRuntime.support($ipChange, "94045")) {
            $ipChange.ipc$dispatch("94045", new Object[]{this, request, callback, cancelFlag, requestId, parser});
            return;
        }
        // 初始化 perfData，在各阶段逐步填充数据
        final AiEditReqPerfData perfData = new AiEditReqPerfData();
        // Timeline fields: t0 is start, t1 is just before execute, t2 is when headers arrive, t3
        // is the first non-empty answer, and t4 is the end on every path.
        perfData.setT0(System.currentTimeMillis()); // 请求开始时间戳
        // 由各具体服务填充 REQ 特有的性能字段
        populatePerfData(request, perfData);
        try {
            // (1) 构建请求体
            JSONObject requestBody = buildRequestBody(request);
            String url = getRequestUrl(request);
            Map<String, String> headers = buildRequestHeaders(request, requestBody);

            AiEditServiceLogger.i(TAG, "sendChat | Sending request to " + url);
            AiEditServiceLogger.i(TAG, "sendChat | Request body: " + requestBody);

            Request.Builder reqBuilder = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(jsonMediaType, requestBody.toString()));

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            Request httpRequest = reqBuilder.build();
            Call call = httpClient.newCall(httpRequest);
            // Published before execute so that cancel on another thread can abort the blocking
            // call.
            currentCall = call;

            perfData.setT1(System.currentTimeMillis());
            Response response = call.execute();
            perfData.setT2(System.currentTimeMillis());
            perfData.setHttpStatus(response.code());
            perfData.parseUrl(url);

            // (2) 非 2xx 状态码 → 投递错误
            if (!response.isSuccessful()) {
                // For example, a 503 response gives the message "HTTP 503: …" and the error code
                // "503". This branch posts the error without the id and cancel check used
                // elsewhere.
                String errMsg = "HTTP " + response.code() + ": " + response.message();
                AiEditServiceLogger.e(TAG, "sendChat | HTTP error: " + errMsg);
                perfData.setT4(System.currentTimeMillis());
                perfData.setFinishReason("error");
                perfData.setErrorCode(String.valueOf(response.code()));
                postPerformanceData(callback, perfData);
                postError(callback, errMsg);
                response.close();
                return;
            }

            ResponseBody body = response.body();
            // Treated like an HTTP error, with the error code "empty_body"; onComplete is not
            // posted.
            if (body == null) {
                AiEditServiceLogger.e(TAG, "sendChat | Empty response body");
                perfData.setT4(System.currentTimeMillis());
                perfData.setFinishReason("error");
                perfData.setErrorCode("empty_body");
                postPerformanceData(callback, perfData);
                postError(callback, "Empty response body");
                response.close();
                return;
            }

            // (3) 逐行读取 SSE 流
            BufferedSource source = body.source();
            // Per-stream, so the conversation id callback fires at most once per request.
            boolean conversationIdPosted = false;
            StringBuilder rawSseBuilder = new StringBuilder();
            boolean firstContentRecorded = false;

            // The flag is checked before each line; exhausted() blocks until more data arrives or
            // the stream ends.
            while (!source.exhausted() && !cancelFlag.get()) {
                String line = source.readUtf8Line();
                if (line == null) break;

                String trimmed = line.trim();
                // Blank lines only separate SSE events. Events are not grouped here: each data
                // line is handled on its own, and other SSE fields such as event: are skipped
                // below, so the event type comes from the JSON.
                if (trimmed.isEmpty()) {
                    continue;
                }

                // SSE 注释行 — 记录日志
                if (trimmed.startsWith(":")) {
                    AiEditServiceLogger.i(TAG, "[SSE] comment: " + trimmed.substring(1));
                    continue;
                }

                // 只处理 data: 行
                if (!trimmed.startsWith("data:")) continue;
                // For example, "data: {\"answer\":\"hi\"}" becomes {"answer":"hi"}.
                String data = trimmed.substring(5).trim();

                // [DONE] 哨兵 — 跳过
                if (data.equals("[DONE]")) {
                    // The sentinel does not end the loop; reading continues until the stream is
                    // exhausted.
                    continue;
                }

                // Keep-alive payloads carry no JSON and are skipped before parsing.
                if (data.isEmpty() || data.equals("pong")) {
                    continue;
                }

                try {
                    AiEditServiceLogger.i(TAG, "[SSE] data: " + data);
                    // A data line that is not valid JSON throws here; the catch below logs it and
                    // moves on to the next line.
                    JSONObject json = new JSONObject(data);

                    // 处理 event:error — 显式错误事件
                    if ("error".equals(extractEvent(json))) {
                        // The server's message is taken from the answer field, which may be ""
                        // when absent.
                        String answer = extractAnswerField(json);
                        AiEditServiceLogger.e(TAG, "[SSE] Server error event: " + answer);
                        perfData.setT4(System.currentTimeMillis());
                        perfData.setFinishReason("server_error");
                        perfData.setErrorCode("event_error");
                        // The performance record is posted even for a stale request. The method
                        // returns without onComplete, so the server error is the terminal
                        // callback.
                        postPerformanceData(callback, perfData);
                        if (requestId == activeRequestId && !cancelFlag.get()) {
                            mainHandler.post(() -> dispatchServerError(callback, answer));
                        }
                        response.close();
                        return;
                    }

                    // 投递 conversation_id（首次出现时）
                    String convId = extractConversationId(json);
                    if (convId != null && !convId.isEmpty()) {
                        // The record keeps the latest id seen, while the callback reports only the
                        // first one.
                        perfData.setConvId(convId);
                        if (!conversationIdPosted) {
                            conversationIdPosted = true;
                            if (requestId == activeRequestId && !cancelFlag.get()) {
                                mainHandler.post(() -> dispatchConversationId(callback, convId));
                            }
                        }
                    }

                    // 投递 task_id（每次出现时）
                    String taskId = extractTaskId(json);
                    if (taskId != null && !taskId.isEmpty()) {
                        // Posted on every line that carries a task_id; repeated values are not
                        // filtered.
                        if (requestId == activeRequestId && !cancelFlag.get()) {
                            mainHandler.post(() -> dispatchTaskId(callback, taskId));
                        }
                    }

                    // 投递 answer 内容
                    String answer = extractAnswerField(json);
                    AiEditServiceLogger.i(TAG, "[SSE] Answer: " + answer);
                    // Appended before the empty check, so the final log shows exactly the
                    // concatenated raw answers.
                    rawSseBuilder.append(answer);
                    // Empty answers neither set t3 nor count as frames.
                    if (!answer.isEmpty()) {
                        if (!firstContentRecorded) {
                            firstContentRecorded = true;
                            perfData.setT3(System.currentTimeMillis());
                        }
                        perfData.incrementFramesCount();
                        // Counts the wrapped length. For example, "<text-group>ab</text-group>"
                        // adds 27, not 2.
                        perfData.addContentLength(answer.length());
                        TagUnwrapParser.ParseResult parseResult = parser.checkAndUnwrap(answer);
                        // Once the request is superseded or cancelled, the first non-empty answer
                        // ends the loop; empty-answer lines do not.
                        if (requestId == activeRequestId && !cancelFlag.get()) {
                            // For example, "<text-group></text-group>" unwraps to "", and no
                            // message data or message id is posted.
                            if (!parseResult.content.isEmpty()) {// 解包后内容为空时不回调
                                String messageId = extractMessageId(json);
                                if (messageId != null && !messageId.isEmpty()) {
                                    perfData.setMessageId(messageId);
                                    if (requestId == activeRequestId
                                            && !cancelFlag.get()) {
                                        mainHandler.post(() -> dispatchMessageId(callback,
                                                messageId));
                                    }
                                }
                                // convId and messageId come from this line only, so either may be
                                // null even if an earlier line carried it.
                                AiEditMessageData messageData = new AiEditMessageData(parseResult.type,
                                        parseResult.content, messageId, convId);
                                // Unlike the id callbacks, this post does not repeat the id and
                                // cancel check, relying on the check a few lines up.
                                mainHandler.post(() -> dispatchMessageData(callback, messageData));
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    AiEditServiceLogger.e(TAG, "[SSE] JSON parse error", e);
                }
            }

            // (4) 流结束
            response.close();
            perfData.setT4(System.currentTimeMillis());
            AiEditServiceLogger.i(TAG, "sendChat | Stream complete for request " + requestId);
            AiEditServiceLogger.i(TAG, "[SSE] Answer Full Content: " + rawSseBuilder.toString());
            // Only cancellation sets a finish reason here; a normal end leaves it untouched.
            if (cancelFlag.get()) {
                perfData.setFinishReason("user_cancel");
            }
            postPerformanceData(callback, perfData);
            // A superseded or cancelled stream posts performance data but never onComplete.
            if (requestId == activeRequestId && !cancelFlag.get()) {
                mainHandler.post(callback::onComplete);
            }

        } catch (IOException e) {
            perfData.setT4(System.currentTimeMillis());
            if (cancelFlag.get()) {
                AiEditServiceLogger.i(TAG, "sendChat | Request " + requestId + " cancelled");
                perfData.setFinishReason("user_cancel");
            } else {
                AiEditServiceLogger.e(TAG, "sendChat | Network error", e);
                perfData.setFinishReason("error");
                perfData.setErrorCode(e.getClass().getSimpleName());
            }
            postPerformanceData(callback, perfData);
            if (requestId == activeRequestId && !cancelFlag.get()) {
                postError(callback, e.getMessage());
            }
        } catch (Exception e) {
            perfData.setT4(System.currentTimeMillis());
            perfData.setFinishReason("error");
            perfData.setErrorCode(e.getClass().getSimpleName());
            AiEditServiceLogger.e(TAG, "sendChat | Unexpected error", e);
            postPerformanceData(callback, perfData);
            if (requestId == activeRequestId && !cancelFlag.get()) {
                postError(callback, e.getMessage());
            }
        }
    }

    // ========== 从 SSE 数据中提取字段（子类可覆写） ==========

    /**
     * 从 SSE data JSON 中提取 event 字段。
     * 默认读取 "event" 字段，默认为 SSE_EVENT_MESSAGE。
     */
    protected String extractEvent(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "94035")) {
            return (String) $ipChange.ipc$dispatch("94035", new Object[]{this, json});
        }
        // The "message" fallback means only an explicit "error" value triggers the error path.
        return json.optString("event", SSE_EVENT_MESSAGE);
    }

    /**
     * 从 SSE data JSON 中提取 answer 字段。
     * 默认读取 "answer" 字段，缺失时返回空字符串。
     */
    protected String extractAnswerField(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "94033")) {
            return (String) $ipChange.ipc$dispatch("94033", new Object[]{this, json});
        }
        // Never returns null, so the caller can call isEmpty and append without a null check.
        return json.optString("answer", "");
    }

    /**
     * 从 SSE data JSON 中提取 conversation_id。
     * 默认读取 "conversation_id"，缺失时返回 null。
     */
    protected String extractConversationId(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "94034")) {
            return (String) $ipChange.ipc$dispatch("94034", new Object[]{this, json});
        }
        // Returns null when the key is missing; callers check both null and empty.
        return json.optString("conversation_id", null);
    }

    protected String extractTaskId(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "94037")) {
            return (String) $ipChange.ipc$dispatch("94037", new Object[]{this, json});
        }
        // Returns null when the key is missing.
        return json.optString("task_id", null);
    }

    protected String extractMessageId(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "94036")) {
            return (String) $ipChange.ipc$dispatch("94036", new Object[]{this, json});
        }
        // Returns null when the key is missing; it is read only for lines whose unwrapped content
        // is non-empty.
        return json.optString("message_id", null);
    }

    // ========== 回调分发（在主线程执行） ==========

    private static void dispatchError(ChatStreamCallback<AiEditMessageData> cb, String msg) {
        if (AndroidInstantRuntime.support($ipChange, "94038")) {
            $ipChange.ipc$dispatch("94038", new Object[]{cb, msg});
            return;
        }
        // Exception messages can be null, as with many IOExceptions, so a fixed text is
        // substituted.
        cb.onError(msg != null ? msg : "Unknown error");
    }

    private static void dispatchPerformanceData(ChatStreamCallback<AiEditMessageData> cb, AiEditReqPerfData perfData) {
        if (AndroidInstantRuntime.support($ipChange, "94039")) {
            $ipChange.ipc$dispatch("94039", new Object[]{cb, perfData});
            return;
        }
        cb.onPerformanceData(perfData);
    }

    private static void dispatchServerError(ChatStreamCallback<AiEditMessageData> cb, String msg) {
        if (AndroidInstantRuntime.support($ipChange, "94040")) {
            $ipChange.ipc$dispatch("94040", new Object[]{cb, msg});
            return;
        }
        // Unlike dispatchError, the message is passed through as given, including "".
        cb.onServerError(msg);
    }

    private static void dispatchConversationId(ChatStreamCallback<AiEditMessageData> cb, String id) {
        if (AndroidInstantRuntime.support($ipChange, "94041")) {
            $ipChange.ipc$dispatch("94041", new Object[]{cb, id});
            return;
        }
        cb.onConversationId(id);
    }

    private static void dispatchTaskId(ChatStreamCallback<AiEditMessageData> cb, String id) {
        if (AndroidInstantRuntime.support($ipChange, "94042")) {
            $ipChange.ipc$dispatch("94042", new Object[]{cb, id});
            return;
        }
        cb.onTaskId(id);
    }

    private static void dispatchMessageId(ChatStreamCallback<AiEditMessageData> cb, String id) {
        if (AndroidInstantRuntime.support($ipChange, "94043")) {
            $ipChange.ipc$dispatch("94043", new Object[]{cb, id});
            return;
        }
        cb.onMessageId(id);
    }

    private static void dispatchMessageData(ChatStreamCallback<AiEditMessageData> cb, AiEditMessageData data) {
        if (AndroidInstantRuntime.support($ipChange, "94044")) {
            $ipChange.ipc$dispatch("94044", new Object[]{cb, data});
            return;
        }
        cb.onMessageData(data);
    }

    private void postError(ChatStreamCallback<AiEditMessageData> callback, String error) {
        if (AndroidInstantRuntime.support($ipChange, "94047")) {
            $ipChange.ipc$dispatch("94047", new Object[]{this, callback, error});
            return;
        }
        AiEditServiceLogger.e(TAG, "postError | error=" + error);
        // Logged on the worker thread and delivered later on the main thread, so the callback runs
        // after any work already queued on the handler.
        mainHandler.post(() -> dispatchError(callback, error));
    }

    /**
     * 通过 mainHandler 向调用方投递性能数据。
     */
    private void postPerformanceData(ChatStreamCallback<AiEditMessageData> callback, AiEditReqPerfData perfData) {
        if (AndroidInstantRuntime.support($ipChange, "94048")) {
            $ipChange.ipc$dispatch("94048", new Object[]{this, callback, perfData});
            return;
        }
        // The same perfData object is filled on the worker and then read on the main thread once
        // this post runs.
        mainHandler.post(() -> dispatchPerformanceData(callback, perfData));
    }
}
