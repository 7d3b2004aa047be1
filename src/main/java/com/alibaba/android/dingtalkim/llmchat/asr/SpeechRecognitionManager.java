/*
 * Runs push-to-talk speech recognition through the NativeNui speech SDK. It captures 16 kHz
 * microphone audio and turns it into partial results, final results, amplitude bars and errors for
 * a caller-supplied callback. `initialize` starts a private handler thread and initializes the SDK
 * there, and every later SDK call (`setParams`, `startDialog`, `stopDialog`, `release`) is posted
 * to that same thread, so they run in call order. The SDK calls back into this object to ask for
 * audio, which is read from an `AudioRecord` that is opened and closed as it reports audio state.
 * It also reports dialog events, which pass a generation filter and a cancel flag before they are
 * posted to the UI thread. Callers should set the callback and call `initialize` before
 * `startRecognition`, and call `release` last.
 */
package com.alibaba.android.dingtalkim.llmchat.asr;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;

import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.ut.device.UTDevice;

import java.io.File;

import unnamed.AssistEventDispatcher;

/**
 * 语音识别管理器
 * 基于 NUI SDK 的 NativeNui 接口实现语音识别功能
 */
public class SpeechRecognitionManager implements INativeNuiCallback {

    private static final String TAG = "SpeechRecognition";
    // 缓冲 720 个 short 采样后计算振幅
    private static final int AMPLITUDE_BUFFER_ELEMENTS = 720;
    // 振幅条数
    private static final int AMPLITUDE_BAR_COUNT = 24;
    // TOKEN过期或参数无效的错误码
    public static final int TOKEN_EXPIRED_OR_INVALID_PARAM = 403;
    // 鉴权失败的错误码
    public static final int AUTH_FAILED = 40000001;
    // Server not access 错误码
    public static final int SERVER_NOT_ACCESS = 240068;
    // WebSocket closed 错误码
    public static final int WEBSOCKET_CLOSED = 240069;

    private final Activity activity;
    private final SpeechAuthConfig authConfig;
    /**
     * May be null, so every delivery checks it before posting to the UI thread; the posted method
     * reads the field again when it runs.
     */
    private SpeechRecognitionCallback callback;

    /**
     * One SDK instance for the manager's lifetime; apart from the callbacks it sends back, it is
     * only called from tasks on the handler thread.
     */
    private final NativeNui nui = new NativeNui();
    /**
     * Set on the handler thread once SDK init succeeds and read on caller threads; start, stop and
     * cancel all do nothing except log or report while it is false.
     */
    private volatile boolean initialized = false;

    private volatile boolean stopping = false;
    /**
     * Set by `cancelRecognition`. The next final result or ASR error clears it and is dropped, so
     * one cancel swallows exactly one ending event. It also ends the wait loop in
     * `stopRecognitionInternal`.
     */
    private volatile boolean cancelled = false;
    // 当前对话的代际计数器，每次 startRecognition 递增，回调只在代际匹配时才执行
    private volatile int generation = 0;
    // 本轮实际启动成功的代际，用于过滤残留回调
    private volatile int startedGeneration = 0;

    // 音频录制
    private AudioRecord audioRecord;
    /**
     * Reset by each `startRecognition` and set by the `EVENT_ASR_STARTED` callback;
     * `stopRecognitionInternal` polls it from the handler thread, which is why it is volatile.
     */
    private volatile boolean asrStarted = false;

    // 在独立线程中运行 NUI 操作
    private HandlerThread handlerThread;
    /**
     * Null until `initialize` and again after `release`; start, stop and cancel post to it after
     * checking only `initialized`.
     */
    private Handler handler;

    // 振幅计算相关（累积 PCM 数据凑满 AMPLITUDE_BUFFER_ELEMENTS 个 short 后计算一次各段峰值）
    private final short[] pcmBuffer = new short[AMPLITUDE_BUFFER_ELEMENTS];
    /**
     * Next free slot in `pcmBuffer`; it goes back to 0 each time a full buffer has been turned
     * into amplitude bars.
     */
    private int pcmBufferPos = 0;

    /**
     * Every method here is invoked on the UI thread through `runOnUiThread`.
     */
    public interface SpeechRecognitionCallback {
        void onRecordingStarted();
        void onPartialResult(String partialResult);
        void onFinalResult(String finalResult);
        void onAudioAmplitudes(float[] amplitudes);
        void onError(int code, String message);
    }

    /**
     * Called once on the UI thread after the SDK init attempt; it is not called when `initialize`
     * returns early on an empty token.
     */
    public interface InitCallback {
        void onInitComplete(boolean success);
    }

    /**
     * 语音认证配置
     */
    public static class SpeechAuthConfig {
        public final String appkey;
        public final String token;
        public final String url;

        public SpeechAuthConfig(String appkey, String token) {
            this(appkey, token, "");
        }

        /**
         * Null `appkey` or `token` become empty strings, and a null or empty `url` falls back to
         * the built-in gateway endpoint, so later code can call `isEmpty()` on all three without
         * null checks.
         */
        public SpeechAuthConfig(String appkey, String token, String url) {
            this.appkey = appkey != null ? appkey : "";
            this.token = token != null ? token : "";
            this.url = url != null && !url.isEmpty() ? url : "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";
        }
    }

    /**
     * Only stores references; nothing touches the SDK or the microphone until `initialize`.
     */
    public SpeechRecognitionManager(Activity activity, SpeechAuthConfig authConfig) {
        this.activity = activity;
        this.authConfig = authConfig;
    }

    public void setCallback(SpeechRecognitionCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化 NUI SDK
     */
    public void initialize(final InitCallback initCallback) {
        // An empty token is reported as 403 through `callback` and returns before the thread
        // exists, so `initialized` stays false and every later start reports -1.
        if (authConfig.token.isEmpty()) {
            LLMChatLogger.e(TAG, "Token is empty");
            reportError(TOKEN_EXPIRED_OR_INVALID_PARAM, "Token is empty");
            return;
        }

        // 启动独立线程
        handlerThread = new HandlerThread("speech_recognition_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // 在独立线程中初始化
        handler.post(() -> initializeNui(initCallback));
    }

    /**
     * 初始化 NUI
     */
    private void initializeNui(final InitCallback initCallback) {
        // 初始化调试目录
        String debugDir = activity.getExternalCacheDir().getAbsolutePath() + "/speech_debug";
        // The directory is handed to the SDK as `debug_path` in the init params.
        ensureDirectory(debugDir);

        // 初始化参数
        String initParams = genInitParams(debugDir);

        // 初始化 SDK
        // 参数说明：mCallback, params, logLevel, saveLog
        int resultCode = nui.initialize(
            this,
            initParams,
            Constants.LogLevel.LOG_LEVEL_VERBOSE,
            true
        );
        LLMChatLogger.i(TAG, "NUI initialize result = " + resultCode);

        if (resultCode == 0) {
            // Locked together with the handler clearing in `release`, so if `release` has already
            // nulled `handler`, a late successful init still leaves `initialized` false.
            synchronized (this) {
                initialized = handler != null;
            }
        } else {
            LLMChatLogger.e(TAG, "NUI initialization failed with code: " + resultCode);
            initialized = false;
        }

        if (initCallback != null) {
            // The lambda reads the `initialized` field when it runs on the UI thread, not when it
            // is posted, so a `release` in between makes it report false.
            activity.runOnUiThread(() -> initCallback.onInitComplete(initialized));
        }
    }

    /**
     * 启动对话（TYPE_P2T 模式）
     */
    public void startRecognition() {
        // Also true during the window after `initialize` returns but before the posted SDK init
        // has finished.
        if (!initialized) {
            LLMChatLogger.e(TAG, "Cannot start: not initialized");
            reportError(-1, "SDK未初始化");
            return;
        }

        // 创建 AudioRecord
        if (audioRecord == null) {
            audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                2560
            );
            LLMChatLogger.d(TAG, "AudioRecord created");
        }

        // 新一轮识别，重置标志并递增代际
        stopping = false;
        cancelled = false;
        asrStarted = false;
        // Each call makes earlier rounds stale. For example, two quick starts give generations 1
        // and 2. If task 1 succeeds, `startedGeneration` is 1 while `generation` is 2, so
        // `onNuiEventCallback` drops everything until task 2 sets `startedGeneration` to 2.
        final int currentGen = ++generation;

        handler.post(() -> {
            // 每次启动对话前重新设置 params
            String params = genParams();
            LLMChatLogger.i(TAG, "setParams: " + params);
            nui.setParams(params);

            // 在独立线程中启动对话
            int result = nui.startDialog(
                Constants.VadMode.TYPE_P2T,
                genDialogParams()
            );
            LLMChatLogger.i(TAG, "startDialog result: " + result);
            // Only one retry: if the second `startDialog` also fails, its code falls through to
            // the error report below.
            if (result == 240007) {
                // 240007：上一轮对话尚未结束，强制停止后重试
                LLMChatLogger.i(TAG, "startDialog got 240007 (dialog active), stopping and retrying");
                nui.stopDialog();
                result = nui.startDialog(
                    Constants.VadMode.TYPE_P2T,
                    genDialogParams()
                );
                LLMChatLogger.i(TAG, "startDialog retry result: " + result);
            }
            // Set only on success. After a failed start, `startedGeneration` stays behind
            // `generation`, so every SDK event is dropped until a later start succeeds.
            if (result == 0) {
                // 启动成功，记录实际启动的代际，用于过滤同代际的残留回调
                startedGeneration = currentGen;
                // 启动成功，回调在 onNuiEventCallback 的 EVENT_ASR_STARTED 中处理
                // 不在此处调用 onRecordingStarted()
            } else {
                // 只有错误代际与当前代际相同时才上报（过滤旧对话延迟到达的错误）
                if (currentGen == generation) {
                    reportError(result, "启动语音识别失败 (" + result + ")");
                } else {
                    LLMChatLogger.i(TAG, "startDialog failed but generation is stale (gen=" + currentGen + " current=" + generation + "), ignoring error");
                }
            }
        });
    }

    /**
     * 停止语音识别
     */
    public void stopRecognition() {
        LLMChatLogger.i(TAG, "stopRecognition called: initialized=" + initialized + " stopping=" + stopping + " cancelled=" + cancelled);
        if (!initialized) {
            LLMChatLogger.e(TAG, "stopRecognition: not initialized, skip");
            return;
        }

        // Posted rather than run inline, so it runs after any start task still queued on the
        // handler thread.
        handler.post(this::stopRecognitionInternal);
    }

    /**
     * 在 handler 线程中执行停止操作。
     * 先等待 ASR 服务器完成连接（收到 EVENT_ASR_STARTED），再调用 stopDialog()，
     * 确保服务端一定收到识别请求。
     */
    private void stopRecognitionInternal() {
        // Snapshot used to end the wait early if a new `startRecognition` begins in the meantime.
        final int currentGen = generation;
        if (!asrStarted) {
            LLMChatLogger.i(TAG, "stopRecognition: waiting for ASR_STARTED before stopDialog");
            // Polls every 50 ms for at most 3000 ms, which is about 60 checks. The handler thread
            // is blocked meanwhile, so queued start, cancel or release tasks wait behind it. An
            // interrupt also ends the wait.
            final long deadline = System.currentTimeMillis() + 3000;
            while (!asrStarted && System.currentTimeMillis() < deadline
                    && currentGen == generation && !cancelled) {
                try { Thread.sleep(50); } catch (InterruptedException e) { break; }
            }
            if (!asrStarted) {
                LLMChatLogger.i(TAG, "stopRecognition: ASR_STARTED wait timed out or cancelled");
            }
        }

        // `stopDialog` is called even when the wait timed out or was cut short by cancel or a
        // newer generation.
        stopping = true;
        LLMChatLogger.i(TAG, "stopRecognition: calling stopDialog on background thread (asrStarted=" + asrStarted + ")");
        int stopResult = nui.stopDialog();
        LLMChatLogger.i(TAG, "stopDialog result: " + stopResult);
    }

    /**
     * 释放资源
     */
    public void release() {
        // 释放 AudioRecord
        if (audioRecord != null) {
            try {
                // Released on the caller's thread, before the SDK release queued below runs.
                audioRecord.release();
            } catch (Exception e) {
                LLMChatLogger.e(TAG, "AudioRecord release error", e);
            }
            audioRecord = null;
        }

        // 释放 NUI SDK
        // The SDK is released on the handler thread after the tasks already queued there,
        // including a pending initialize or stop. The flag is cleared here before a running
        // initialize ends, so the SDK is released whether or not it is set.
        initialized = false;
        if (handler != null) {
            handler.post(() -> {
                nui.release();
                initialized = false;
            });
        }

        // 关闭线程
        if (handlerThread != null) {
            // `quitSafely` still runs tasks already queued, including the `nui.release()` posted
            // above, before the looper stops.
            handlerThread.quitSafely();
            handlerThread = null;
            // Pairs with the lock in `initializeNui`, so an init finishing at the same time sees
            // `handler` as null and stays uninitialized.
            synchronized (this) {
                handler = null;
                initialized = false;
            }
        }
    }

    /**
     * 检查是否已初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 取消当前识别，随后到达的最终结果或识别错误回调将被忽略
     */
    public void cancelRecognition() {
        LLMChatLogger.i(TAG, "cancelRecognition called: initialized=" + initialized + " stopping=" + stopping + " cancelled=" + cancelled);
        if (!initialized) {
            LLMChatLogger.e(TAG, "cancelRecognition: not initialized, skip");
            return;
        }
        // Set before posting, so a final result or error that arrives before `cancelDialog` runs
        // is already dropped.
        cancelled = true;
        handler.post(this::cancelDialog);
    }

    // ============ Private Helper Methods ============

    private void reportError(int code, String message) {
        // Errors are silently dropped when no callback is set; otherwise they are delivered on the
        // UI thread.
        if (callback != null) {
            activity.runOnUiThread(() -> notifyError(code, message));
        }
    }

    private void notifyError(int code, String message) {
        callback.onError(code, message);
    }

    private static void ensureDirectory(String path) {
        // The result of `mkdirs` is ignored; the path is passed to the SDK either way.
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdirs();
        }
    }

    /**
     * 累积 PCM 音频数据，每凑满一个缓冲区计算 24 条振幅并通知 UI
     */
    private void accumulateAudio(byte[] data, int length) {
        // Each pair of bytes forms one little-endian sample. The low byte is masked to 0..255 and
        // the high byte keeps its sign through the shift: bytes 0x34, 0x12 give 0x1234 = 4660, and
        // 0xFF, 0xFF give -1. Samples in this read beyond the buffer's end are not carried into
        // the next buffer.
        int shortCount = length / 2;
        for (int i = 0; i < shortCount; i++) {
            if (pcmBufferPos >= pcmBuffer.length) break;
            pcmBuffer[pcmBufferPos++] = (short)((data[i * 2] & 0xFF) | (data[i * 2 + 1] << 8));
        }

        if (pcmBufferPos >= pcmBuffer.length) {
            float[] amplitudes = new float[AMPLITUDE_BAR_COUNT];
            // With 720 samples and 24 bars, `perBar` is 30. Each bar is the peak absolute sample
            // of its 30 samples divided by 32767, so a peak of 16384 gives about 0.5. At 16000
            // samples per second, a full buffer is 45 ms of audio, so one update is sent per 45
            // ms.
            int perBar = pcmBuffer.length / AMPLITUDE_BAR_COUNT;
            for (int i = 0; i < AMPLITUDE_BAR_COUNT; i++) {
                int maxVal = 0;
                for (int j = i * perBar; j < (i + 1) * perBar; j++) {
                    maxVal = Math.max(maxVal, Math.abs(pcmBuffer[j]));
                }
                amplitudes[i] = maxVal / 32767.0f;
            }
            // A new `amplitudes` array is built for every update, so resetting and refilling
            // `pcmBuffer` never changes values already posted to the UI.
            pcmBufferPos = 0;

            if (callback != null) {
                activity.runOnUiThread(() -> dispatchAmplitudes(amplitudes));
            }
        }
    }

    private void dispatchAmplitudes(float[] amplitudes) {
        callback.onAudioAmplitudes(amplitudes);
    }

    /**
     * Returns `payload.result` from the SDK's JSON. It returns "" when parsing fails or there is
     * no payload, and fastjson's `getString` returns null when `payload` lacks `result`.
     */
    private String extractResult(String asrResult) {
        try {
            JSONObject json = JSON.parseObject(asrResult);
            if (json != null) {
                JSONObject payloadObject = json.getJSONObject("payload");
                if (payloadObject != null) {
                    return payloadObject.getString("result");
                }
            }
        } catch (Exception e) {
            LLMChatLogger.e(TAG, "extractResult error", e);
        }
        return "";
    }

    // ============ Private NUI Methods ============

    private String genInitParams(String debugPath) {
        // `app_key` and `token` are added only when non-empty. Via `initialize` the token is
        // always non-empty here. On a `JSONException` the empty string is returned and passed to
        // the SDK as is.
        String str = "";
        try {
            JSONObject nls_config = new JSONObject();
            if (!authConfig.appkey.isEmpty()) {
                nls_config.put("app_key", authConfig.appkey);
            }
            if (!authConfig.token.isEmpty()) {
                nls_config.put("token", authConfig.token);
            }
            nls_config.put("device_id", UTDevice.getUtdid(activity));
            nls_config.put("url", authConfig.url);
            nls_config.put("save_wav", "false");
            nls_config.put("debug_path", debugPath);
            // The SDK's log tracking is set to the NONE level; `onNuiLogTrackCallback` ignores any
            // such logs as well.
            nls_config.put("log_track_level", String.valueOf(Constants.LogLevel.toInt(Constants.LogLevel.LOG_LEVEL_NONE)));
            nls_config.put("service_mode", "4");
            str = nls_config.toString();
        } catch (JSONException e) {
            LLMChatLogger.e(TAG, "genInitParams error", e);
        }
        return str;
    }

    /**
     * 生成参数 JSON 字符串（中间结果、标点、采样率、音频格式、服务类型）
     */
    private String genParams() {
        // The recognition options are nested under `nls_config`, with `service_type` beside it at
        // the top level.
        String str = "";
        try {
            JSONObject nls_config = new JSONObject();

            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_punctuation_prediction", true);

            nls_config.put("sample_rate", 16000);
            nls_config.put("sr_format", "opus");

            JSONObject parameters = new JSONObject();
            parameters.put("nls_config", nls_config);
            parameters.put("service_type", 0);

            str = parameters.toString();
        } catch (JSONException e) {
            LLMChatLogger.e(TAG, "genParams error", e);
        }
        return str;
    }

    /**
     * 生成对话参数 JSON 字符串（空对象）
     */
    private String genDialogParams() {
        // Always yields an empty JSON object.
        String params = "";
        try {
            JSONObject dialog_param = new JSONObject();
            params = dialog_param.toString();
        } catch (JSONException e) {
            LLMChatLogger.e(TAG, "genDialogParams error", e);
        }
        return params;
    }

    /**
     * 在独立线程中停止对话（取消识别时使用）
     */
    private void cancelDialog() {
        // Unlike `stopRecognitionInternal`, it calls `stopDialog` at once without waiting for
        // `EVENT_ASR_STARTED`.
        stopping = true;
        LLMChatLogger.i(TAG, "cancelRecognition: calling stopDialog on background thread");
        int stopResult = nui.stopDialog();
        LLMChatLogger.i(TAG, "cancelDialog result: " + stopResult);
    }

    // ============ INativeNuiCallback Implementation ============

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode,
                                   int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // Snapshot carried into the UI-thread deliveries so they can check again after the hop.
        final int currentGen = generation;
        LLMChatLogger.i(TAG, "onNuiEvent: " + nuiEvent + " resultCode=" + resultCode
            + " startedGen=" + startedGeneration + " currentGen=" + currentGen);

        // 过滤旧对话的残留回调：仅响应与当前启动代际一致的事件
        if (startedGeneration != currentGen) {
            LLMChatLogger.i(TAG, "Callback ignored (stale dialog): event=" + nuiEvent
                + " startedGen=" + startedGeneration + " currentGen=" + currentGen);
            return;
        }

        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_STARTED) {
            // This unblocks the wait loop in `stopRecognitionInternal` on the handler thread.
            asrStarted = true;
            LLMChatLogger.i(TAG, "ASR started");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            // 最终识别结果
            stopping = false;

            if (cancelled) {
                LLMChatLogger.i(TAG, "Final result ignored (cancelled)");
                cancelled = false;
                return;
            }

            // A null `AsrResult` is sent to `extractResult` as null, and the catch-all there
            // yields "".
            String taskResult = extractResult(asrResult != null ? asrResult.asrResult : null);
            LLMChatLogger.i(TAG, "Final result: " + taskResult);
            if (callback != null) {
                // A new round may start between posting and running, so `deliverFinalResult`
                // compares the generation again on the UI thread.
                activity.runOnUiThread(() -> deliverFinalResult(currentGen, taskResult));
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            // 中间结果
            String midResult = extractResult(asrResult != null ? asrResult.asrResult : null);
            LLMChatLogger.d(TAG, "Partial result: " + midResult);
            if (callback != null) {
                // Partial results are not checked against `cancelled` or the generation on the UI
                // thread, so they keep arriving after a cancel until the dialog ends.
                activity.runOnUiThread(() -> deliverPartialResult(midResult));
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // 识别错误
            stopping = false;
            LLMChatLogger.e(TAG, "ASR error: " + resultCode + " " + (asrResult != null ? asrResult.asrResult : ""));

            if (cancelled) {
                LLMChatLogger.i(TAG, "ASR error ignored (cancelled)");
                cancelled = false;
                return;
            }

            if (callback != null) {
                activity.runOnUiThread(() -> deliverAsrError(currentGen, resultCode));
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_MIC_ERROR) {
            // 录音错误（如无麦克风权限）
            stopping = false;
            LLMChatLogger.e(TAG, "MIC error: " + resultCode);
            // Mic errors ignore `cancelled` and are sent through `reportError`.
            reportError(resultCode, "录音错误，请检查麦克风权限");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_START) {
            LLMChatLogger.i(TAG, "VAD start");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_END) {
            LLMChatLogger.i(TAG, "VAD end");
        }
    }

    private void deliverFinalResult(int gen, String text) {
        if (gen != generation) {
            LLMChatLogger.i(TAG, "Final result delivery skipped (stale gen on UI thread)");
            return;
        }
        callback.onFinalResult(text);
    }

    private void deliverPartialResult(String text) {
        callback.onPartialResult(text);
    }

    private void deliverAsrError(int gen, int errorCode) {
        if (gen != generation) {
            LLMChatLogger.i(TAG, "ASR error delivery skipped (stale gen on UI thread)");
            return;
        }
        callback.onError(errorCode, "语音识别错误 (" + errorCode + ")");
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {
        LLMChatLogger.i(TAG, "onNuiVprEventCallback: " + nuiVprEvent);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        LLMChatLogger.i(TAG, "onNuiAudioStateChanged: " + state);
        // On open, it recreates the recorder if `STATE_CLOSE` released it, starts recording
        // through `XAudioRecordProxy`, and only then tells the UI that recording has started.
        if (state == Constants.AudioState.STATE_OPEN) {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    2560
                );
            }
            if (audioRecord != null) {
                XAudioRecordProxy.startRecording(audioRecord);
                LLMChatLogger.i(TAG, "AudioRecord started");
                // 音频通道已开启，通知 UI 层开始显示录音动画
                if (callback != null) {
                    activity.runOnUiThread(() -> notifyRecordingStarted());
                }
            }
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            if (audioRecord != null) {
                // Setting it to null makes the next round build a fresh `AudioRecord`.
                audioRecord.release();
                audioRecord = null;
                LLMChatLogger.i(TAG, "AudioRecord released");
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            if (audioRecord != null) {
                // Stopped but kept, so the next `STATE_OPEN` restarts the same instance.
                audioRecord.stop();
                LLMChatLogger.i(TAG, "AudioRecord paused");
            }
        }
    }

    private void notifyRecordingStarted() {
        callback.onRecordingStarted();
    }

    @Override
    public void onNuiAudioRMSChanged(float rms) {
        // 不使用 SDK 的 RMS 值，振幅由 PCM 数据计算
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returns -1 when no recorder exists or it failed to initialize. Otherwise it returns
        // whatever `read` gives, which can be a negative error code, and only positive byte counts
        // feed the amplitude bars.
        if (audioRecord == null) {
            return -1;
        }

        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LLMChatLogger.e(TAG, "AudioRecord not initialized");
            return -1;
        }

        // 从麦克风读取 PCM 数据
        int audioSize = audioRecord.read(buffer, 0, len);
        if (audioSize > 0) {
            // 从 PCM 数据计算真实音频振幅
            accumulateAudio(buffer, audioSize);
        }
        return audioSize;
    }

    @Override
    public void onNuiLogTrackCallback(Constants.LogLevel level, String log) {
        // 忽略 SDK 内部日志
    }

    @Override
    public void onNuiAssistEventCallback(Constants.NuiEvent nuiEvent, String eventJson, int seqId, byte[] data) {
        // Assist events are forwarded unchanged, together with this manager, to
        // `AssistEventDispatcher`.
        AssistEventDispatcher.onNuiAssistEventCallback(this, nuiEvent, eventJson, seqId, data);
    }
}
