/*
 * Streams a chat reply over Server-Sent Events. sendChat gives each call a fresh request ID and
 * cancel flag and runs executeStream on a background thread. executeStream asks the subclass hooks
 * for the body, URL and headers, posts the request with OkHttp and reads the event stream line by
 * line. Each "data:" line is parsed as JSON, and its answer text goes through a per-request
 * ThinkTagParser. The resulting tool-step and Markdown messages, IDs, errors, timing data and
 * completion are posted to the main thread. The shared currentRequestId, cancelFlag and activeCall
 * fields let cancel() or a newer sendChat stop an older stream's callbacks.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.RequestPerformanceData;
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
 * SSE (Server-Sent Events) 流式推送聊天服务抽象基类。
 *
 * <h3>架构设计</h3>
 * <p>
 * 该类使用模板方法模式，提取了所有 SSE 流式客户端的通用逻辑：
 * <ul>
 *   <li>在后台线程中通过 OkHttp 同步发送 SSE 请求，逐行读取 text/event-stream</li>
 *   <li>推送回调前检查 {@code cancelFlag}：防止取消后消息仍被推送</li>
 *   <li>通过 {@code requestId} 保证同一时刻只有最新请求的回调有效</li>
 *   <li>支持主动取消当前请求</li>
 *   <li>请求级别性能指标统计（t0~t4）</li>
 *   <li>集成思考标签解析器（{@link ThinkTagParser}）</li>
 * </ul>
 *
 * <h3>子类需要实现的方法</h3>
 * <ul>
 *   <li>{@link #buildRequestBody}：构建特定于供应商的请求体 JSON</li>
 *   <li>{@link #getRequestUrl}：获取供应商的 API 地址</li>
 *   <li>{@link #buildRequestHeaders}：构建特定于供应商的请求头</li>
 * </ul>
 *
 * <h3>SSE 消息处理</h3>
 * <p>
 * 默认的消息提取使用以下约定字段，子类可按需重写：
 * <ul>
 *   <li>answer 字段（{@link #extractAnswerField}）：LLM 输出的文本内容</li>
 *   <li>conversation_id（{@link #extractConversationId}）：会话 ID</li>
 *   <li>message_id（{@link #extractMessageId}）：消息 ID</li>
 * </ul>
 *
 * @param <REQ> 请求参数类型
 * @see IChatService
 * @see ThinkTagParser
 */
public abstract class BaseSSEChatService<REQ> implements IChatService<REQ, MessageData> {

    /**
     * JSON type with a UTF-8 charset, used for every POST body built in executeStream.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** 主线程 Handler，用于将回调切换到主线程执行，保证 UI 更新安全 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** OkHttp 客户端实例，构造时通过 createHttpClient 创建 */
    private final OkHttpClient httpClient;

    /** 请求递增 ID 生成器 */
    private final AtomicInteger requestCounter = new AtomicInteger(0);

    /** 当前最新请求的 ID，用于判断回调是否属于最新请求 */
    private volatile int currentRequestId = -1;

    /** 当前活跃的 OkHttp Call 对象，用于取消网络请求 */
    private volatile Call activeCall;

    /** 当前请求的取消标志，每次 sendChat 创建新实例 */
    private volatile AtomicBoolean cancelFlag = new AtomicBoolean(false);

    /**
     * createHttpClient is overridable and runs here, before the subclass constructor body, so an
     * override cannot rely on the subclass's own fields being set.
     */
    public BaseSSEChatService() {
        this.httpClient = createHttpClient();
    }

    // ==================== 抽象方法（子类必须实现）====================

    /**
     * 构建特定于供应商的请求体 JSON。
     *
     * @param req 统一的请求参数
     * @return 转换后的请求体 JSONObject
     * @throws Exception 构建过程中可能抛出的异常
     */
    @NonNull
    protected abstract JSONObject buildRequestBody(@NonNull REQ req) throws Exception;

    /**
     * 获取供应商的 API 地址。
     *
     * @param req 统一的请求参数（可从中提取自定义 URL 等）
     * @return API 地址
     */
    @NonNull
    protected abstract String getRequestUrl(@NonNull REQ req);

    /**
     * 构建特定于供应商的请求头。
     *
     * @param req         统一的请求参数
     * @param requestBody 已构建好的请求体，可用于计算签名等场景
     * @return 需要添加到请求中的 header 映射
     */
    @NonNull
    protected abstract Map<String, String> buildRequestHeaders(@NonNull REQ req, @NonNull JSONObject requestBody);

    // ==================== IChatService 接口实现 ====================

    @Override
    public void sendChat(@NonNull REQ request, @NonNull ChatStreamCallback<MessageData> callback) {
        LLMChatLogger.i("BaseSSEChatService", "sendChat start");

        // IDs start at 1 and rise by one per call. Storing the newest as currentRequestId makes
        // every earlier stream see myId != currentRequestId: if request 1 is still streaming when
        // a second sendChat sets 2, request 1 stops at its next answer frame.
        final int myRequestId = requestCounter.incrementAndGet();
        this.currentRequestId = myRequestId;
        // Each request gets its own flag, and the background task keeps this reference. cancel()
        // therefore only flags the request that was latest when it ran, and replacing the field
        // later leaves older streams' flags as they were.
        final AtomicBoolean myCancelFlag = new AtomicBoolean(false);
        this.cancelFlag = myCancelFlag;

        // A new parser per request, so tag state left over from a previous reply cannot carry into
        // this one.
        final ThinkTagParser think = new ThinkTagParser();

        // executeStream blocks on network reads, so it runs off the caller's thread; all results
        // come back through mainHandler posts.
        ThreadManager.execute(() -> this.executeStream(request, callback, myCancelFlag, myRequestId, think));
    }

    @Override
    public void cancel() {
        LLMChatLogger.i("BaseSSEChatService", "cancel | cancelling request " + currentRequestId);
        // Sets the latest request's flag, which the read loop checks before each line and before
        // posting callbacks.
        cancelFlag.set(true);

        // 取消当前正在执行的 OkHttp 请求
        final Call call = activeCall;
        // Cancelling the Call makes a blocked execute() or line read throw an IOException, which
        // executeStream records as user_cancel because the flag was set first.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    // ==================== 内部核心逻辑（模板方法） ====================

    /**
     * 在 IO 线程中执行 SSE 流式请求的完整流程。
     *
     * @param request   统一的请求参数
     * @param callback  流式回调
     * @param myCancel  当前请求的取消标志
     * @param myId      当前请求的 ID
     * @param think     当前请求的思考标签解析器
     */
    private void executeStream(@NonNull REQ request,
                               @NonNull ChatStreamCallback<MessageData> callback,
                               @NonNull AtomicBoolean myCancel,
                               final int myId,
                               @NonNull ThinkTagParser think) {
        // t0 is taken before the subclass hooks run, so the measured time includes building the
        // body and headers.
        final RequestPerformanceData perfData = new RequestPerformanceData();
        perfData.setT0(System.currentTimeMillis());

        try {
            // 1. 构建请求体（由子类实现）
            final JSONObject requestBody = buildRequestBody(request);
            // 2. 获取请求 URL（由子类实现）
            final String requestUrl = getRequestUrl(request);
            perfData.parseUrl(requestUrl);

            // 3. 构建请求头（由子类实现）
            final Map<String, String> headers = buildRequestHeaders(request, requestBody);

            LLMChatLogger.i("BaseSSEChatService", "sendChat | Sending request to " + requestUrl);
            LLMChatLogger.i("BaseSSEChatService", "sendChat | Request body: " + requestBody);

            // 4. 构建 OkHttp 请求
            final Request.Builder builder = new Request.Builder()
                    .url(requestUrl)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, requestBody.toString()));

            // 添加自定义 header
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            final Request httpRequest = builder.build();

            // 5. 存储当前活跃的 Call，用于取消
            final Call call = httpClient.newCall(httpRequest);
            // Published before execute() blocks, so cancel() on another thread can abort this call
            // through the volatile field.
            activeCall = call;

            // 6. 发送请求并逐行读取 SSE 流
            perfData.setT1(System.currentTimeMillis());
            // t1 and t2 bracket the blocking execute(), so t2 minus t1 is the wait until the
            // response headers arrive.
            final Response response = call.execute();
            perfData.setT2(System.currentTimeMillis());
            perfData.setHttpStatus(response.code());

            // For a non-2xx status, performance data is posted before the error, and onComplete is
            // never posted. For example, a 401 gives error code "401" and the message "HTTP 401: "
            // followed by the reason phrase.
            if (!response.isSuccessful()) {
                final String errorMsg = "HTTP " + response.code() + ": " + response.message();
                LLMChatLogger.e("BaseSSEChatService", "sendChat | HTTP error: " + errorMsg);
                perfData.setT4(System.currentTimeMillis());
                perfData.setFinishReason("error");
                perfData.setErrorCode(String.valueOf(response.code()));
                reportPerformance(callback, perfData);
                reportError(callback, errorMsg);
                response.close();
                return;
            }

            final ResponseBody body = response.body();
            // A missing body follows the same path as an HTTP error, with "empty_body" as the
            // error code.
            if (body == null) {
                LLMChatLogger.e("BaseSSEChatService", "sendChat | Empty response body");
                perfData.setT4(System.currentTimeMillis());
                perfData.setFinishReason("error");
                perfData.setErrorCode("empty_body");
                reportPerformance(callback, perfData);
                reportError(callback, "Empty response body");
                response.close();
                return;
            }

            // 7. 逐行读取 SSE 流
            final BufferedSource source = body.source();
            final StringBuilder completeAnswer = new StringBuilder();
            boolean isFirstFrame = true;
            boolean conversationIdReported = false;

            try {
            // The loop ends at end of stream, on cancel, or at a break. The flag is only seen
            // between lines, so a read that is blocked is ended by call.cancel() instead.
            while (!source.exhausted() && !myCancel.get()) {
                final String line = source.readUtf8Line();
                if (line == null) {
                    break;
                }

                // Trimming tolerates surrounding whitespace, and blank lines that separate SSE
                // events are then skipped.
                final String trimmedLine = line.trim();

                // 忽略空行
                if (trimmedLine.isEmpty()) {
                    continue;
                }

                // SSE 连接保活评论，从冒号后截取实际内容打日志
                if (!trimmedLine.startsWith("data:")) {
                    if (trimmedLine.startsWith(":")) {
                        LLMChatLogger.i("BaseSSEChatService", "[SSE] comment: " + trimmedLine.substring(1));
                    }
                    continue;
                }

                // Five characters remove "data:", and trim drops the optional space after it, so
                // "data: {...}" yields "{...}".
                final String data = trimmedLine.substring(5).trim(); // 注意：substring(5) 是为了去掉 "data:" 前缀;

                // 跳过 [DONE]、空数据及 pong 心跳
                if (data.equals("[DONE]") || data.isEmpty() || data.equals("pong")) {
                    continue;
                }

                // 解析 JSON 数据
                try {
                    LLMChatLogger.i("BaseSSEChatService", "[SSE] data: " + data);

                    // Each data line is parsed as a JSON object on its own. A parse failure is
                    // logged by the catch below and skips only this line.
                    final JSONObject json = new JSONObject(data);

                    // ── conversation_id（首次上报）──
                    final String conversationId = extractConversationId(json);
                    // The ID is written to perfData on every frame that carries it, but the
                    // callback fires only for the first non-empty one.
                    if (conversationId != null && !conversationId.isEmpty()) {
                        perfData.setConvId(conversationId);
                        if (!conversationIdReported) {
                            conversationIdReported = true;
                            // This guard runs when posting. A cancel that happens after the post
                            // but before the main thread runs it does not stop the callback.
                            if (myId == currentRequestId && !myCancel.get()) {
                                mainHandler.post(() -> notifyConversationId(callback, conversationId));
                            }
                        }
                    }

                    // ── task_id（按需上报）──
                    final String taskId = extractTaskId(json);
                    // Unlike conversation_id, task_id is reported again on every frame that
                    // carries a non-empty value.
                    if (taskId != null && !taskId.isEmpty()) {
                        if (myId == currentRequestId && !myCancel.get()) {
                            mainHandler.post(() -> notifyTaskId(callback, taskId));
                        }
                    }

                    // ── answer 字段 ──
                    final String answer = extractAnswerField(json);
                    LLMChatLogger.i("BaseSSEChatService","[SSE] Answer: "+ answer);
                    // ── 拼接 answer 为完整回答 ──
                    completeAnswer.append(answer);

                    // 如果 answer 为空（仅有 conversation_id、task_id 等元字段），跳过 answer 处理
                    if (answer.isEmpty()) {
                        // Frames with an empty answer are counted nowhere below: no t3, frame
                        // count, content length or parser call.
                        continue;
                    }

                    // 首帧记录
                    if (isFirstFrame) {
                        isFirstFrame = false;
                        // t3 is the first frame with a non-empty answer, so t3 minus t2 is the
                        // time from headers to first content.
                        perfData.setT3(System.currentTimeMillis());
                    }
                    perfData.incrementFramesCount();
                    // Length is counted in Java chars of the raw answer, before think-tag parsing.
                    perfData.addContentLength(answer.length());

                    // ── 通过 ThinkTagParser 处理 answer 内容 ──
                    final ThinkTagParser.ParseResult result = think.process(answer);

                    // 请求已被取消或有更新的请求时停止读取
                    if (myId != currentRequestId || myCancel.get()) {
                        // This staleness check sits after parsing but before any content is
                        // posted, so a cancelled or superseded stream drops the current frame and
                        // stops reading.
                        break;
                    }

                    // 处理工具步骤（如果有）
                    if (!result.toolStepMessages.isEmpty()) {
                        for (final MessageData msg : result.toolStepMessages) {
                            // The Handler runs posts in order, so tool steps reach the main thread
                            // before this frame's Markdown message.
                            mainHandler.post(() -> notifyToolMessage(callback, msg));
                        }
                    }

                    // 如果有 Markdown 数据，通过 onMessageData 回调
                    if (!result.markdownContent.isEmpty()) {
                        // message_id and parent_card_id are read only when there is Markdown
                        // content. A frame carrying only tool steps does not report its message
                        // ID.
                        final String messageId = extractMessageId(json);
                        final String parentCardId = extractParentCardId(json);

                        if (messageId != null && !messageId.isEmpty()) {
                            perfData.setMessageId(messageId);

                            if (myId == currentRequestId && !myCancel.get()) {
                                // Posted before the Markdown message, so the callback sees
                                // onMessageId ahead of the content with that ID.
                                mainHandler.post(() -> notifyMessageId(callback, messageId));
                            }
                        }

                        // conversationId is the value from this frame only, so it is null when
                        // this frame did not carry one.
                        final MessageData mdMsg = new MessageData(
                                MessageData.MessageDataType.MARKDOWN,
                                result.markdownContent,
                                messageId,
                                conversationId,
                                false, parentCardId
                        );
                        mainHandler.post(() -> notifyMessageData(callback, mdMsg));
                    }
                } catch (Exception e) {
                    LLMChatLogger.e("BaseSSEChatService", "[SSE] JSON parse error", e);
                }
            }

            } finally {
                // Closes the response whichever way the loop exits, including a break, a
                // cancel-triggered IOException or a read timeout.
                response.close();
            }
            perfData.setT4(System.currentTimeMillis());

            // 8. 流结束，判断是否因取消或被新请求取代而结束
            LLMChatLogger.i("BaseSSEChatService", "sendChat | Stream complete for request " + myId);
            LLMChatLogger.i("BaseSSEChatService", "[SSE] Answer Full Content: " + completeAnswer.toString());

            // Only a cancelled or superseded stream gets a finish reason here; a normal end sets
            // none in this method.
            if (myCancel.get()) {
                perfData.setFinishReason("user_cancel");
            } else if (myId != currentRequestId) {
                perfData.setFinishReason("superseded");
            }

            // Performance data is posted for every outcome, cancelled or superseded included, and
            // before onComplete, so consumers receive it first.
            reportPerformance(callback, perfData);

            // 9. 通知完成（仅正常结束且非过时请求时回调 onComplete）
            if (myId == currentRequestId && !myCancel.get()) {
                mainHandler.post(callback::onComplete);
            }

        } catch (final IOException e) {
            perfData.setT4(System.currentTimeMillis());
            if (myCancel.get()) {
                LLMChatLogger.i("BaseSSEChatService", "sendChat | Request " + myId + " cancelled");
                perfData.setFinishReason("user_cancel");
            } else {
                LLMChatLogger.e("BaseSSEChatService", "sendChat | Network error", e);
                perfData.setFinishReason("error");
                perfData.setErrorCode(e.getClass().getSimpleName());
            }
            reportPerformance(callback, perfData);
            if (myId == currentRequestId && !myCancel.get()) {
                reportError(callback, e.getMessage());
            }
        } catch (final Exception e) {
            perfData.setT4(System.currentTimeMillis());
            perfData.setFinishReason("error");
            perfData.setErrorCode(e.getClass().getSimpleName());
            LLMChatLogger.e("BaseSSEChatService", "sendChat | Unexpected error", e);
            reportPerformance(callback, perfData);
            if (myId == currentRequestId) {
                reportError(callback, e.getMessage());
            }
        }
    }

    // ==================== 可覆写的提取方法（子类可按需调整） ====================

    /**
     * 从 SSE 消息中提取 conversation_id 字段。
     *
     * @param json 单条 SSE data 的 JSON 对象
     * @return conversation_id，不存在则返回 null
     */
    @Nullable
    protected String extractConversationId(@NonNull JSONObject json) {
        // optString turns non-string values into text, so a numeric value such as 42 comes back as
        // "42"; a missing key gives null.
        return json.optString("conversation_id", null);
    }

    /**
     * 从 SSE 消息中提取 task_id 字段。
     *
     * @param json 单条 SSE data 的 JSON 对象
     * @return task_id，不存在则返回 null
     */
    @Nullable
    protected String extractTaskId(@NonNull JSONObject json) {
        return json.optString("task_id", null);
    }

    /**
     * 从 SSE 消息中提取 answer 字段。
     *
     * @param json 单条 SSE data 的 JSON 对象
     * @return answer 字段的值，不存在则返回空字符串
     */
    @NonNull
    protected String extractAnswerField(@NonNull JSONObject json) {
        // Defaulting to "" lets executeStream treat a frame without an answer as metadata-only
        // through its isEmpty check.
        return json.optString("answer", "");
    }

    /**
     * 从 SSE 消息中提取 message_id 字段。
     *
     * @param json 单条 SSE data 的 JSON 对象
     * @return message_id，不存在则返回 null
     */
    @Nullable
    protected String extractMessageId(@NonNull JSONObject json) {
        return json.optString("message_id", null);
    }

    /**
     * 从 SSE 消息中提取 parent_card_id 字段。
     *
     * @param json 单条 SSE data 的 JSON 对象
     * @return parent_card_id，不存在则返回 null
     */
    @Nullable
    protected String extractParentCardId(@NonNull JSONObject json) {
        return json.optString("parent_card_id", null);
    }

    // ==================== 可覆写的配置方法 ====================

    /**
     * 创建 OkHttp 客户端实例。子类可覆写以自定义超时时间等配置。
     *
     * @return OkHttpClient 实例
     */
    protected OkHttpClient createHttpClient() {
        // OkHttp's read timeout applies to each read. A stream that sends nothing, not even a
        // comment line, for 180 seconds fails with an IOException reported as a network error.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS) // 读取允许更长时间，以处理流式响应
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    // ==================== 回调辅助方法 ====================

    private static void notifyConversationId(@NonNull ChatStreamCallback<MessageData> callback,
                                           @NonNull String conversationId) {
        callback.onConversationId(conversationId);
    }

    private static void notifyTaskId(@NonNull ChatStreamCallback<MessageData> callback,
                                   @NonNull String taskId) {
        callback.onTaskId(taskId);
    }

    private static void notifyToolMessage(@NonNull ChatStreamCallback<MessageData> callback,
                                        @NonNull MessageData messageData) {
        callback.onMessageData(messageData);
    }

    private static void notifyMessageId(@NonNull ChatStreamCallback<MessageData> callback,
                                      @NonNull String messageId) {
        callback.onMessageId(messageId);
    }

    private static void notifyMessageData(@NonNull ChatStreamCallback<MessageData> callback,
                                       @NonNull MessageData messageData) {
        callback.onMessageData(messageData);
    }

    private static void notifyError(@NonNull ChatStreamCallback<MessageData> callback,
                                    @Nullable String error) {
        // A null message, such as from an exception created without one, is delivered as "Unknown
        // error".
        callback.onError(error != null ? error : "Unknown error");
    }

    private static void notifyPerformance(@NonNull IChatService.ChatStreamCallback<MessageData> callback,
                                          @NonNull RequestPerformanceData perfData) {
        callback.onPerformanceData(perfData);
    }

    /**
     * 切换到主线程上报错误。
     */
    private void reportError(@NonNull ChatStreamCallback<MessageData> callback,
                             @Nullable String error) {
        LLMChatLogger.e("BaseSSEChatService","postError | error="+ error);
        // Errors go through the same main-thread queue as data callbacks, so they arrive after any
        // messages already posted.
        mainHandler.post(() -> notifyError(callback,error));
    }

    /**
     * 切到主线程上报性能数据
     */
    private void reportPerformance(@NonNull ChatStreamCallback<MessageData> callback,
                             @NonNull RequestPerformanceData performanceData) {
        // Posted in the same queue, so performance data reaches the callback before an error or
        // onComplete posted after it.
        mainHandler.post(() -> notifyPerformance(callback,performanceData));
    }
}
