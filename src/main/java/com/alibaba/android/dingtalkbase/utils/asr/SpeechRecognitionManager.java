/*
 * Wraps the NativeNui speech SDK so a screen can record speech and get text back. initialize
 * creates a dedicated HandlerThread and runs the SDK setup on it. startRecognition,
 * stopRecognition, cancelRecognition and release post their SDK calls to that same thread, so
 * those calls run one after another. While a dialog runs, the SDK calls back into this object to
 * pull microphone PCM from an AudioRecord, report audio state changes and deliver results, and
 * every notification to the client is posted to the Activity's UI thread. The volatile flags
 * finalDispatched, cancelled and partialText let the SDK's final result and a 500 ms fallback
 * after STATE_PAUSE agree that at most one final result goes out per session.
 */
package com.alibaba.android.dingtalkbase.utils.asr;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;

import com.alibaba.android.dingtalkbase.utils.asr.config.SpeechAuthConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;

import unnamed.AssistEventDispatcher;

public class SpeechRecognitionManager implements INativeNuiCallback {

    /**
     * Every method below first asks AndroidInstantRuntime.support whether a replacement is
     * registered for its key string. If one is, the arguments (with this for instance methods) are
     * forwarded to ipc$dispatch, the dispatch result is returned or cast where the method returns
     * a value, and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    public static final int AUTH_FAILED = 40000001;

    public static final int SERVER_NOT_ACCESS = 240068;

    /**
     * Has the same value as the literal 403 that initialize reports when the token is empty.
     */
    public static final int TOKEN_EXPIRED_OR_INVALID_PARAM = 403;

    /**
     * Number of 16-bit samples gathered before one set of visualization bars is computed. It is
     * fixed and does not follow config.getWaveFrameSize, which only sizes the recorder buffer; 720
     * / 24 bars gives 30 samples per bar.
     */
    private static final int WAVE_FRAME_SIZE = 720;

    private static final int VISUALIZATION_BARS = 24;

    private final NativeNui nui;

    private final Activity activity;

    private final SpeechAuthConfig config;

    /**
     * Created in initialize and set to null in release. Every SDK call that changes state
     * (initialize, setParams, startDialog, stopDialog, release) is posted here, so those calls run
     * in order on one thread.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Created lazily by startRecognition or on STATE_OPEN, stopped on STATE_PAUSE and kept for
     * reuse, and released on STATE_CLOSE or in releaseOnWorker.
     */
    private AudioRecord audioRecord;

    /**
     * Each notifier copies this into a local before posting to the UI thread, so the lambda keeps
     * that captured reference even if release sets the field to null in between.
     */
    private volatile SpeechRecognitionCallback callback;

    /**
     * True only after the SDK init returned 0 while a handler still existed, and false again from
     * the start of release.
     */
    private volatile boolean initialized = false;

    /**
     * Written by the stop, cancel, start and event paths.
     */
    private volatile boolean stopRequested = false;

    /**
     * Set by cancelRecognition, cleared by the next EVENT_ASR_RESULT (which is then dropped) and
     * by startRecognition. It also makes the pause fallback skip.
     */
    private volatile boolean cancelled = false;

    /**
     * Latest partial text, which the pause fallback delivers as the final text. It can hold null
     * because extractResult may return null.
     */
    private volatile String partialText = "";

    /**
     * Set by whichever path delivers the final result first, either the SDK event or the pause
     * fallback; the other path then finds it set and drops its result.
     */
    private volatile boolean finalDispatched = false;

    /**
     * The pending pause fallback, kept so it can be removed from the handler; at most one is
     * pending at a time.
     */
    private Runnable finalTimeoutTask;

    /**
     * Holds one visualization frame of samples; bufferCount is the fill level, from 0 to
     * WAVE_FRAME_SIZE.
     */
    private final short[] audioBuffer;

    private int bufferCount;

    /**
     * Does no SDK or thread work; the NativeNui instance stays unusable until initialize
     * completes.
     */
    public SpeechRecognitionManager(@NonNull Activity activity, @NonNull SpeechAuthConfig config) {
        this.nui = new NativeNui();
        this.audioBuffer = new short[WAVE_FRAME_SIZE];
        this.bufferCount = 0;
        this.activity = activity;
        this.config = config;
    }

    /**
     * Runs on the UI thread, because every caller wraps it in runOnUiThread. The same holds for
     * the other notify helpers below.
     */
    private static void dispatchAmplitudes(final SpeechRecognitionCallback callback, final float[] amplitudes) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61154")) {
            $ipChange.ipc$dispatch("61154", new Object[] { callback, amplitudes });
            return;
        }
        callback.onAudioAmplitudes(amplitudes);
    }

    /**
     * Reads initialized when the UI thread runs this, not when the worker finished. A release that
     * slips in between therefore reports false.
     */
    private void notifyInitComplete(final InitCallback callback) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61157")) {
            $ipChange.ipc$dispatch("61157", new Object[] { this, callback });
            return;
        }
        callback.onInitComplete(this.initialized);
    }

    /**
     * Runs on the speech thread. It copies the model assets and then initializes the SDK with this
     * object as the callback, so all later SDK events arrive at the INativeNuiCallback methods
     * below.
     */
    private void initOnWorker(final InitCallback callback) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61159")) {
            $ipChange.ipc$dispatch("61159", new Object[] { this, callback });
            return;
        }
        try {
            final String workspace = CommonUtils.getModelPath(this.activity);
            // The assets are copied before nui.initialize is called with the workspace path from
            // getModelPath.
            CommonUtils.copyAssetsData(this.activity);
            final int ret = this.nui.initialize(this, this.genInitParams(workspace), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
            if (ret == 0) {
                // Locks on the same monitor release uses when it nulls the handler. If release
                // already ran, handler is null and initialized stays false even though the SDK
                // init returned 0.
                synchronized (this) {
                    this.initialized = this.handler != null;
                }
                RLog.i("speech_recognizer", "initialize", "NUI init success");
            }
            else {
                RLog.e("speech_recognizer", "initialize", "NUI init failed, code=" + ret);
                this.initialized = false;
            }
        }
        catch (Throwable e) {
            RLog.e("speech_recognizer", "initialize", "NUI init unexpected error", e);
            this.initialized = false;
        }
        // Runs on every outcome (success, non-zero code or exception), so an InitCallback passed
        // to a successful initialize always hears back once.
        this.activity.runOnUiThread(() -> this.notifyInitComplete(callback));
    }

    private static void notifyRecordingStarted(final SpeechRecognitionCallback callback) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61164")) {
            $ipChange.ipc$dispatch("61164", new Object[] { callback });
            return;
        }
        callback.onRecordingStarted();
    }

    private static void notifyFinalResult(final SpeechRecognitionCallback callback, final String text) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61167")) {
            $ipChange.ipc$dispatch("61167", new Object[] { callback, text });
            return;
        }
        callback.onFinalResult(text);
    }

    private static void notifyPartialResult(final SpeechRecognitionCallback callback, final String text) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61171")) {
            $ipChange.ipc$dispatch("61171", new Object[] { callback, text });
            return;
        }
        callback.onPartialResult(text);
    }

    private static void notifyError(final SpeechRecognitionCallback callback, final int code, final String message) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61173")) {
            $ipChange.ipc$dispatch("61173", new Object[] { callback, code, message });
            return;
        }
        callback.onError(code, message);
    }

    /**
     * Final task on the speech thread. It releases the recorder first, then the SDK, then stops
     * the looper.
     */
    private void releaseOnWorker(final HandlerThread thread) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61178")) {
            $ipChange.ipc$dispatch("61178", new Object[] { this, thread });
            return;
        }
        final AudioRecord localRecord = this.audioRecord;
        // The field is cleared before release() so nothing else can pick up a released recorder; a
        // failure while releasing is only logged, and the SDK release still runs.
        this.audioRecord = null;
        if (localRecord != null) {
            try {
                localRecord.release();
            }
            catch (Exception e) {
                RLog.e("speech_recognizer", "release", "AudioRecord release error", e);
            }
        }
        final int ret = this.nui.release();
        RLog.i("speech_recognizer", "release", "NUI released, ret=" + ret);
        // quitSafely lets messages that are already due finish first and then ends the loop, so
        // tasks posted before release still run.
        thread.quitSafely();
    }

    /**
     * Sends the recognition settings with setParams before startDialog opens the session. A
     * non-zero return is reported to the client with that value as the error code and also inside
     * the message.
     */
    private void startDialogOnWorker() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61180")) {
            $ipChange.ipc$dispatch("61180", new Object[] { this });
            return;
        }
        final String startParams = this.genStartParams();
        this.nui.setParams(startParams);
        final String dialogParams = this.genDialogParams();
        final int ret = this.nui.startDialog(Constants.VadMode.TYPE_P2T, dialogParams);
        RLog.i("speech_recognizer", "startRecognition", "startDialog ret=" + ret);
        if (ret != 0) {
            this.reportError(ret, "\u542f\u52a8\u8bed\u97f3\u8bc6\u522b\u5931\u8d25 (" + ret + ")");
        }
    }

    /**
     * Only asks the SDK to end the dialog; the text comes later through EVENT_ASR_RESULT, or
     * through the pause fallback if that event never arrives.
     */
    private void stopDialogOnWorker() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61184")) {
            $ipChange.ipc$dispatch("61184", new Object[] { this });
            return;
        }
        this.stopRequested = true;
        final int stopRet = this.nui.stopDialog();
        RLog.i("speech_recognizer", "stopRecognition", "stopDialog ret=" + stopRet);
    }

    /**
     * Does nothing if no callback is set. The callback, code and message are captured now, so a
     * later setCallback does not change who receives this error.
     */
    private void reportError(final int code, final String message) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61226")) {
            $ipChange.ipc$dispatch("61226", new Object[] { this, code, message });
            return;
        }
        final SpeechRecognitionCallback callback = this.callback;
        if (callback != null) {
            this.activity.runOnUiThread(() -> notifyError(callback, code, message));
        }
    }

    /**
     * Called on STATE_PAUSE. Without a handler (after release) nothing is scheduled. Any earlier
     * pending task is removed first, so only the newest pause counts.
     */
    private void schedulePauseFinalTimeout() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61243")) {
            $ipChange.ipc$dispatch("61243", new Object[] { this });
            return;
        }
        final Handler h = this.handler;
        if (h == null) {
            return;
        }
        this.cancelPauseFinalTimeout();
        // Delivers the last partial text as final if the SDK sends no final result after pausing.
        final Runnable timeoutTask = new Runnable() {
            private static transient IpChange $ipChange;
            
            private static void notifyFinal(final SpeechRecognitionCallback callback, final String text) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "61033")) {
                    change.ipc$dispatch("61033", new Object[] { callback, text });
                    return;
                }
                callback.onFinalResult(text);
            }
            
            @Override
            public void run() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "61038")) {
                    change.ipc$dispatch("61038", new Object[] { this });
                    return;
                }
                // Cleared first so a later cancelPauseFinalTimeout has nothing left to remove.
                SpeechRecognitionManager.this.finalTimeoutTask = null;
                // The SDK's EVENT_ASR_RESULT already went out, or a fallback already ran, so a
                // second final result is not sent.
                if (SpeechRecognitionManager.this.finalDispatched) {
                    RLog.i("speech_recognizer", "pauseFinalTimeout", "skip, final already dispatched by SDK");
                    return;
                }
                if (SpeechRecognitionManager.this.cancelled) {
                    RLog.i("speech_recognizer", "pauseFinalTimeout", "skip, cancelled");
                    return;
                }
                final SpeechRecognitionCallback callback = SpeechRecognitionManager.this.callback;
                if (callback == null) {
                    RLog.i("speech_recognizer", "pauseFinalTimeout", "skip, callback is null");
                    return;
                }
                // A null partialText, which extractResult returns when the payload has no result,
                // becomes an empty string. If no partial came at all, the final text is "".
                final String text = (SpeechRecognitionManager.this.partialText != null) ? SpeechRecognitionManager.this.partialText : "";
                // Set before posting, so an EVENT_ASR_RESULT that arrives after this point finds
                // the flag and is ignored.
                SpeechRecognitionManager.this.finalDispatched = true;
                RLog.w("speech_recognizer", "pauseFinalTimeout", "SDK missed EVENT_ASR_RESULT after STATE_PAUSE, dispatch fallback (no ITN) text=" + text);
                SpeechRecognitionManager.this.activity.runOnUiThread(() -> notifyFinal(callback, text));
            }
        };
        this.finalTimeoutTask = timeoutTask;
        // The SDK has 500 ms after STATE_PAUSE to send its final result before the last partial
        // text is used instead.
        h.postDelayed(timeoutTask, 500L);
        RLog.i("speech_recognizer", "pauseFinalTimeout", "scheduled, timeout=500ms");
    }

    /**
     * The task is removed only while a handler exists, but the field is cleared in every case.
     */
    private void cancelPauseFinalTimeout() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61065")) {
            $ipChange.ipc$dispatch("61065", new Object[] { this });
            return;
        }
        if (this.finalTimeoutTask != null && this.handler != null) {
            this.handler.removeCallbacks(this.finalTimeoutTask);
        }
        this.finalTimeoutTask = null;
    }

    /**
     * 0, 16 and 2 are the Android constants for the default audio source, mono input and 16-bit
     * PCM, and the sample rate comes from the config. The buffer is four times the configured wave
     * frame size; for example, 640 gives 2560.
     */
    private AudioRecord createAudioRecord() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61071")) {
            return (AudioRecord)$ipChange.ipc$dispatch("61071", new Object[] { this });
        }
        final int channelConfig = 16;
        final int format = 2;
        final int bufferSize = this.config.getWaveFrameSize() * 4;
        return new AudioRecord(0, this.config.getSampleRate(), channelConfig, format, bufferSize);
    }

    /**
     * Turns raw PCM into 24 bar heights for the client. Bytes are decoded into audioBuffer until
     * it holds WAVE_FRAME_SIZE samples, then the bars are computed and the buffer is reset.
     */
    private void processAudioChunk(final byte[] buffer, final int bytesRead) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61079")) {
            $ipChange.ipc$dispatch("61079", new Object[] { this, buffer, bytesRead });
            return;
        }
        final int shortCount = bytesRead / 2;
        for (int i = 0; i < shortCount && this.bufferCount < WAVE_FRAME_SIZE; ++i) {
            // Decodes little-endian signed 16-bit samples: the low byte is masked to 0..255 and
            // the high byte keeps its sign. For example, bytes 0x34,0x12 give 4660 and bytes
            // 0x00,0xFF give -256.
            final short sample = (short)((buffer[i * 2] & 0xFF) | buffer[i * 2 + 1] << 8);
            this.audioBuffer[this.bufferCount++] = sample;
        }
        if (this.bufferCount >= WAVE_FRAME_SIZE) {
            final float[] amplitudes = new float[VISUALIZATION_BARS];
            final int samplesPerBar = WAVE_FRAME_SIZE / VISUALIZATION_BARS;
            // Each bar takes the peak absolute value of its 30 consecutive samples, so bar 0
            // covers samples 0..29 and bar 23 covers samples 690..719.
            for (int bar = 0; bar < VISUALIZATION_BARS; ++bar) {
                int maxAmp = 0;
                for (int j = bar * samplesPerBar; j < bar * samplesPerBar + samplesPerBar; ++j) {
                    final int absVal = Math.abs(this.audioBuffer[j]);
                    if (absVal > maxAmp) {
                        maxAmp = absVal;
                    }
                }
                // Scales the peak by Short.MAX_VALUE; a peak of 16384 gives about 0.5.
                amplitudes[bar] = maxAmp / ((float)Short.MAX_VALUE * 1.0f);
            }
            // Reset before posting; the amplitudes array is new on each frame, so the UI thread
            // never shares it with the next frame.
            this.bufferCount = 0;
            final SpeechRecognitionCallback currentCallback = this.callback;
            if (currentCallback != null) {
                this.activity.runOnUiThread(() -> dispatchAmplitudes(currentCallback, amplitudes));
            }
        }
    }

    /**
     * Takes the SDK's JSON and returns payload.result; for example, {"payload":{"result":"hi"}}
     * yields "hi". A parse error or a missing payload returns "". A payload without result returns
     * null from fastjson's getString.
     */
    private String extractResult(String json) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61086")) {
            return (String)$ipChange.ipc$dispatch("61086", new Object[] { this, json });
        }
        try {
            final JSONObject obj = JSON.parseObject(json);
            if (obj != null) {
                final JSONObject payload = obj.getJSONObject("payload");
                if (payload != null) {
                    json = payload.getString("result");
                    return json;
                }
            }
        }
        catch (Exception e) {
            RLog.e("speech_recognizer", "extractResult", "parse result error", e);
        }
        return "";
    }

    /**
     * Builds an empty JSON object, so startDialog always gets "{}"; if building fails, the string
     * stays "".
     */
    private String genDialogParams() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61115")) {
            return (String)$ipChange.ipc$dispatch("61115", new Object[] { this });
        }
        String params = "";
        try {
            final JSONObject dialogParam = new JSONObject();
            params = dialogParam.toString();
        }
        catch (JSONException e) {
            RLog.e("speech_recognizer", "genDialogParams", "build dialog params error", e);
        }
        return params;
    }

    /**
     * Builds the SDK init JSON. app_key and token are added only when they are not empty, while
     * url, device_id, workspace and service_mode are always added. A null appkey or token throws
     * from isEmpty, which this catch does not handle.
     */
    private String genInitParams(final String workspacePath) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61127")) {
            return (String)$ipChange.ipc$dispatch("61127", new Object[] { this, workspacePath });
        }
        String params = "";
        try {
            final JSONObject obj = new JSONObject();
            final String appkey = this.config.getAppkey();
            if (!appkey.isEmpty()) {
                obj.put("app_key", appkey);
            }
            final String token = this.config.getToken();
            if (!token.isEmpty()) {
                obj.put("token", token);
            }
            obj.put("url", this.config.getUrl());
            obj.put("device_id", this.config.getDeviceId());
            obj.put("workspace", workspacePath);
            obj.put("service_mode", "4");
            params = obj.toString();
        }
        catch (JSONException e) {
            RLog.e("speech_recognizer", "genInitParams", "build init params error", e);
        }
        return params;
    }

    /**
     * Copies the recognition switches, ids, silence limits, sample rate and format from the config
     * into nls_config, wrapped together with service_type. If building fails, setParams receives
     * "".
     */
    private String genStartParams() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61133")) {
            return (String)$ipChange.ipc$dispatch("61133", new Object[] { this });
        }
        String params = "";
        try {
            final JSONObject nlsConfig = new JSONObject();
            nlsConfig.put("enable_intermediate_result", this.config.isEnableIntermediateResult());
            nlsConfig.put("enable_punctuation_prediction", this.config.isEnablePunctuationPrediction());
            nlsConfig.put("enable_inverse_text_normalization", this.config.isEnableInverseTextNormalization());
            nlsConfig.put("enable_voice_detection", this.config.isEnableVoiceDetection());
            nlsConfig.put("customization_id", this.config.getCustomizationId());
            nlsConfig.put("vocabulary_id", this.config.getVocabularyId());
            nlsConfig.put("max_start_silence", this.config.getMaxStartSilence());
            nlsConfig.put("max_end_silence", this.config.getMaxEndSilence());
            nlsConfig.put("sample_rate", this.config.getSampleRate());
            nlsConfig.put("sr_format", this.config.getFormat());
            final JSONObject param = new JSONObject();
            param.put("nls_config", nlsConfig);
            param.put("service_type", 0);
            params = param.toString();
        }
        catch (JSONException e) {
            RLog.e("speech_recognizer", "genParams", "build dialog params error", e);
        }
        return params;
    }

    /**
     * Makes the same SDK call as stopDialogOnWorker; what makes it a cancel is the cancelled flag
     * set earlier by cancelRecognition.
     */
    private void cancelDialogOnWorker() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61151")) {
            $ipChange.ipc$dispatch("61151", new Object[] { this });
            return;
        }
        this.stopRequested = true;
        final int stopRet = this.nui.stopDialog();
        RLog.i("speech_recognizer", "cancelRecognition", "stopDialog ret=" + stopRet);
    }

    /**
     * Does nothing before a successful init or after release. The flag is set and the fallback
     * removed on the calling thread before the stop is queued, so neither the SDK result nor the
     * last partial text reaches the client as final.
     */
    public void cancelRecognition() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61069")) {
            $ipChange.ipc$dispatch("61069", new Object[] { this });
            return;
        }
        RLog.i("speech_recognizer", "cancelRecognition", "called, initialized=" + this.initialized);
        if (this.initialized && this.handler != null) {
            this.cancelled = true;
            this.cancelPauseFinalTimeout();
            this.handler.post(() -> this.cancelDialogOnWorker());
        }
    }

    /**
     * With an empty token, the error goes to the SpeechRecognitionCallback (if one is set) and the
     * InitCallback is never called. Otherwise the speech thread is started and init is queued on
     * it; HandlerThread.getLooper waits until that thread's looper exists.
     */
    public void initialize(final InitCallback callback) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61143")) {
            $ipChange.ipc$dispatch("61143", new Object[] { this, callback });
            return;
        }
        RLog.i("speech_recognizer", "initialize", "begin init, tokenEmpty=" + this.config.getToken().isEmpty());
        if (this.config.getToken().isEmpty()) {
            RLog.e("speech_recognizer", "initialize", "token is empty");
            this.reportError(403, "Token is empty");
            return;
        }
        (this.handlerThread = new HandlerThread("speech_recognition_thread")).start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.handler.post(() -> this.initOnWorker(callback));
    }

    /**
     * Callers should wait for onInitComplete(true) before startRecognition, because
     * startRecognition reports error -1 while this is false.
     */
    public boolean isInitialized() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61147")) {
            return (boolean)$ipChange.ipc$dispatch("61147", new Object[] { this });
        }
        return this.initialized;
    }

    /**
     * STATE_OPEN creates a recorder if there is none (for example after STATE_CLOSE released it),
     * starts it and tells the client recording began. STATE_PAUSE stops the recorder but keeps it
     * and arms the final-result fallback. STATE_CLOSE releases the recorder.
     */
    @Override
    public void onNuiAudioStateChanged(final Constants.AudioState state) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61193")) {
            $ipChange.ipc$dispatch("61193", new Object[] { this, state });
            return;
        }
        RLog.i("speech_recognizer", "onNuiAudioStateChanged", "state=" + state);
        if (state == Constants.AudioState.STATE_OPEN) {
            if (this.audioRecord == null) {
                this.audioRecord = this.createAudioRecord();
            }
            XAudioRecordProxy.startRecording(this.audioRecord);
            RLog.i("speech_recognizer", "onNuiAudioStateChanged", "AudioRecord started");
            final SpeechRecognitionCallback currentCallback = this.callback;
            if (currentCallback != null) {
                this.activity.runOnUiThread(() -> notifyRecordingStarted(currentCallback));
            }
        }
        else if (state == Constants.AudioState.STATE_CLOSE) {
            if (this.audioRecord != null) {
                this.audioRecord.release();
                this.audioRecord = null;
                RLog.i("speech_recognizer", "onNuiAudioStateChanged", "AudioRecord released");
            }
        }
        else if (state == Constants.AudioState.STATE_PAUSE) {
            if (this.audioRecord != null) {
                this.audioRecord.stop();
                RLog.i("speech_recognizer", "onNuiAudioStateChanged", "AudioRecord paused");
            }
            this.schedulePauseFinalTimeout();
        }
    }

    /**
     * Translates SDK events into client calls. A final result, an ASR error or a mic error ends
     * the session and removes the pause fallback; partial results update partialText. Other events
     * are only logged.
     */
    @Override
    public void onNuiEventCallback(final Constants.NuiEvent event, final int resultCode, final int arg2, final KwsResult kwsResult, final AsrResult asrResult) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61198")) {
            $ipChange.ipc$dispatch("61198", new Object[] { this, event, resultCode, arg2, kwsResult, asrResult });
            return;
        }
        RLog.i("speech_recognizer", "onNuiEvent", "event=" + event + ", resultCode=" + resultCode);
        if (event == Constants.NuiEvent.EVENT_ASR_STARTED) {
            RLog.i("speech_recognizer", "onNuiEvent", "ASR started");
        }
        else if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
            // The fallback is removed before the cancel and duplicate checks, so it cannot fire
            // after the SDK has answered, whichever way that answer is handled.
            this.stopRequested = false;
            this.cancelPauseFinalTimeout();
            // The result of a cancelled dialog is dropped, and the flag is consumed so it does not
            // affect the next session.
            if (this.cancelled) {
                RLog.i("speech_recognizer", "onNuiEvent", "SDK final ignored (cancelled)");
                this.cancelled = false;
                return;
            }
            if (this.finalDispatched) {
                RLog.w("speech_recognizer", "onNuiEvent", "SDK final arrived but already dispatched, ignore");
                return;
            }
            // asrResult.asrResult carries the JSON text that extractResult parses.
            final String text = this.extractResult(asrResult.asrResult);
            this.finalDispatched = true;
            RLog.i("speech_recognizer", "onNuiEvent", "SDK final dispatched (with ITN), final=" + text);
            final SpeechRecognitionCallback currentCallback = this.callback;
            if (currentCallback != null) {
                this.activity.runOnUiThread(() -> notifyFinalResult(currentCallback, text));
            }
        }
        else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            final String text = this.extractResult(asrResult.asrResult);
            RLog.i("speech_recognizer", "onNuiEvent", "partial result=" + text);
            // Stored even when null, so the pause fallback always has the newest partial text.
            this.partialText = text;
            final SpeechRecognitionCallback currentCallback = this.callback;
            if (currentCallback != null) {
                this.activity.runOnUiThread(() -> notifyPartialResult(currentCallback, text));
            }
        }
        else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            this.stopRequested = false;
            this.cancelPauseFinalTimeout();
            RLog.e("speech_recognizer", "onNuiEvent", "ASR error code=" + resultCode + ", info=" + ((asrResult != null) ? asrResult.asrResult : ""));
            // The SDK's result code is passed through unchanged as the client error code.
            this.reportError(resultCode, "\u8bed\u97f3\u8bc6\u522b\u9519\u8bef (" + resultCode + ")");
        }
        else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            this.stopRequested = false;
            this.cancelPauseFinalTimeout();
            RLog.e("speech_recognizer", "onNuiEvent", "MIC error code=" + resultCode);
            // Reports the SDK's mic error code with a fixed message that does not include the
            // code.
            this.reportError(resultCode, "\u5f55\u97f3\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u9ea6\u514b\u98ce\u6743\u9650");
        }
        else if (event == Constants.NuiEvent.EVENT_VAD_START) {
            RLog.i("speech_recognizer", "onNuiEvent", "VAD start");
        }
        else if (event == Constants.NuiEvent.EVENT_VAD_END) {
            RLog.i("speech_recognizer", "onNuiEvent", "VAD end");
        }
    }

    /**
     * The SDK pulls audio through this method. It returns -1 when there is no recorder or the
     * recorder is not ready; otherwise it returns AudioRecord.read's count. Only positive counts
     * feed the visualization; zero or negative counts go back to the SDK unchanged.
     */
    @Override
    public int onNuiNeedAudioData(final byte[] buffer, final int len) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61215")) {
            return (int)$ipChange.ipc$dispatch("61215", new Object[] { this, buffer, len });
        }
        if (this.audioRecord == null) {
            return -1;
        }
        // 1 is AudioRecord.STATE_INITIALIZED.
        if (this.audioRecord.getState() != 1) {
            RLog.e("speech_recognizer", "onNuiNeedAudioData", "AudioRecord not initialized");
            return -1;
        }
        final int bytesRead = this.audioRecord.read(buffer, 0, len);
        if (bytesRead > 0) {
            this.processAudioChunk(buffer, bytesRead);
        }
        return bytesRead;
    }

    /**
     * Voiceprint events are only logged.
     */
    @Override
    public void onNuiVprEventCallback(final Constants.NuiVprEvent event) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61221")) {
            $ipChange.ipc$dispatch("61221", new Object[] { this, event });
            return;
        }
        RLog.i("speech_recognizer", "onNuiVprEventCallback", "event=" + event);
    }

    /**
     * Clears initialized and callback before anything else, so events still being processed find
     * no callback and post nothing more to the UI. The SDK release runs later on the speech
     * thread, after tasks already queued there.
     */
    public void release() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61233")) {
            $ipChange.ipc$dispatch("61233", new Object[] { this });
            return;
        }
        RLog.i("speech_recognizer", "release", "begin release");
        this.initialized = false;
        this.callback = null;
        this.cancelPauseFinalTimeout();
        if (this.handler != null && this.handlerThread != null) {
            final HandlerThread thread = this.handlerThread;
            this.handlerThread = null;
            // Queued while handler is still non-null; the handler is nulled only afterwards,
            // inside the lock shared with initOnWorker.
            this.handler.post(() -> this.releaseOnWorker(thread));
            synchronized (this) {
                this.handler = null;
                this.initialized = false;
            }
        }
        else {
            RLog.i("speech_recognizer", "release", "skip, never initialized");
        }
    }

    /**
     * Can be swapped at any time; each event reads the field when it fires, and null silences all
     * client notifications.
     */
    public void setCallback(final SpeechRecognitionCallback callback) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61248")) {
            $ipChange.ipc$dispatch("61248", new Object[] { this, callback });
            return;
        }
        this.callback = callback;
    }

    /**
     * Requires a successful initialize. It resets the per-session flags and removes any leftover
     * fallback on the calling thread before queueing startDialog, so results of an earlier session
     * cannot be mixed into the new one.
     */
    public void startRecognition() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61255")) {
            $ipChange.ipc$dispatch("61255", new Object[] { this });
            return;
        }
        RLog.i("speech_recognizer", "startRecognition", "begin start, initialized=" + this.initialized);
        if (!this.initialized) {
            RLog.e("speech_recognizer", "startRecognition", "cannot start: not initialized");
            this.reportError(-1, "SDK\u672a\u521d\u59cb\u5316");
            return;
        }
        // The recorder is created here so it exists before the SDK asks for audio; STATE_OPEN
        // creates one too if this one was released.
        if (this.audioRecord == null) {
            this.audioRecord = this.createAudioRecord();
        }
        this.stopRequested = false;
        this.cancelled = false;
        this.partialText = "";
        this.finalDispatched = false;
        this.cancelPauseFinalTimeout();
        this.handler.post(() -> this.startDialogOnWorker());
    }

    /**
     * Does nothing before a successful init or after release; the final text comes later through
     * onFinalResult.
     */
    public void stopRecognition() {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61258")) {
            $ipChange.ipc$dispatch("61258", new Object[] { this });
            return;
        }
        RLog.i("speech_recognizer", "stopRecognition", "called, initialized=" + this.initialized);
        if (this.initialized && this.handler != null) {
            this.handler.post(() -> this.stopDialogOnWorker());
        }
    }

    /**
     * Assist events go straight to AssistEventDispatcher together with this manager, with no
     * replacement check and no local handling.
     */
    @Override
    public void onNuiAssistEventCallback(final Constants.NuiEvent event, final String info, final int code, final byte[] data) {
        AssistEventDispatcher.dispatchAssistEvent(this, event, info, code, data);
    }

    /**
     * RMS values are ignored; the bar levels come from processAudioChunk instead.
     */
    @Override
    public void onNuiAudioRMSChanged(final float value) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61187")) {
            $ipChange.ipc$dispatch("61187", new Object[] { this, value });
            return;
        }
    }

    /**
     * SDK log lines are dropped.
     */
    @Override
    public void onNuiLogTrackCallback(final Constants.LogLevel level, final String log) {
        final IpChange $ipChange = SpeechRecognitionManager.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "61207")) {
            $ipChange.ipc$dispatch("61207", new Object[] { this, level, log });
            return;
        }
    }

    /**
     * Receives the value of initialized, on the UI thread, once the worker has finished init.
     */
    public interface InitCallback
    {
        void onInitComplete(final boolean p0);
    }
    
    /**
     * Each method is invoked on the Activity's UI thread through runOnUiThread. Error codes can be
     * an SDK result code, a startDialog return value, -1 for start before init, or 403 for an
     * empty token.
     */
    public interface SpeechRecognitionCallback
    {
        void onRecordingStarted();
        
        void onPartialResult(final String p0);
        
        /**
         * Called at most once per session: with the SDK's parsed result, or with the last partial
         * text when the SDK is silent for 500 ms after STATE_PAUSE.
         */
        void onFinalResult(final String p0);
        
        void onError(final int p0, final String p1);
        
        /**
         * Receives 24 values, one per bar, normalized by Short.MAX_VALUE, once for every 720
         * samples read.
         */
        void onAudioAmplitudes(final float[] p0);
    }
}
