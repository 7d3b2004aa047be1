/*
 * Drives voice input for a chat input bar: it swaps the bar between a text field and a
 * hold-to-speak area, runs the press, slide and release gesture, shows a recording overlay with a
 * live waveform, and passes recognized text up through VoiceInputCallback. A press first gets a
 * token from AsrTokenManager, then either reuses an initialized SpeechRecognitionManager or builds
 * one, and starts recognition once initialization reports success. Release stops recognition, and
 * the final result arrives later through the engine callback. The recording, voiceMode,
 * runnableCanceledEvenEarlier and tokenRequestGeneration flags are shared between the touch
 * handlers and the async callbacks, so a slow token or initialization step can notice a finger
 * that has already lifted. init must run before any touch, click or permission result, because
 * those paths use the view fields without null checks.
 */
package com.alibaba.android.dingtalkim.llmchat.asr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatConfig;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.bumptech.glide.Glide;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 语音输入管理器
 * 负责语音输入的所有逻辑
 * <p>
 * 职责：
 * - 语音模式切换（按住说话 / 键盘输入）
 * - 语音识别引擎初始化和管理
 * - 录音覆盖层显示/隐藏
 * - 波形实时更新
 * - 识别结果回调给上层
 */
public class VoiceInputManager {

    private static final String TAG = "VoiceInputManager";

    /** 录音权限申请请求码 */
    public static final int REQUEST_RECORD_AUDIO = 100;

    /**
     * 语音输入回调接口
     */
    public interface VoiceInputCallback {
        /**
         * 语音识别结果回调
         *
         * @param text 最终识别文本
         */
        void onVoiceResult(String text);

        /**
         * 语音识别错误回调
         *
         * @param errorCode   错误码
         * @param message     错误信息
         * @param isUserAction 是否用户主动触发
         */
        void onVoiceError(int errorCode, String message, boolean isUserAction);

        /**
         * 语音模式状态变化回调（用于通知上层调整 UI）
         *
         * @param isVoiceMode 是否进入语音模式
         */
        void onVoiceModeChanged(boolean isVoiceMode);

        /**
         * 通知上层当前输入模式（语音/键盘）用于统计
         *
         * @param isVoiceMode 是否为语音输入
         */
        void onInputModeStat(boolean isVoiceMode);

        /**
         * 请求隐藏键盘
         */
        void hideKeyboard();

        /**
         * 请求取消TTS播放
         */
        void onCancelTtsPlayback();
    }

    private final Activity activity;
    private final ChatConfig chatConfig;
    /**
     * Receives every result, error, mode change and keyboard or TTS request. Most uses call it
     * without a null check, so it needs to be non-null.
     */
    private final VoiceInputCallback callback;

    // 语音识别引擎
    private SpeechRecognitionManager speechManager;

    // 状态
    private boolean voiceMode = false;
    /**
     * Set true only in startRecording, after all of its guards pass. Stop, cancel, final result,
     * error, token failure and init failure each set it back to false.
     */
    private boolean recording = false;
    /**
     * Decides whether empty results and errors show a toast, and is passed on to onVoiceError.
     * Presses set it to true, while initializeSpeechManager sets it to false so a background
     * warm-up stays silent.
     */
    private boolean fromUserAction = false;

    /** 上滑取消录音状态 */
    private boolean inCancelZone = false;
    /** 触摸起始 Y 坐标 */
    private float touchStartY;
    /** 上滑取消触发阈值（dp 换算为 px） */
    private int cancelDistance;
    /** 按下时间（毫秒），用于过滤快速点击 */
    private long touchDownTime;

    // 录音覆盖层 UI
    private View recordingOverlay;
    private View recordingGradientContainer;
    private TextView statusText;
    private TextView hintText;
    private AudioWaveformView waveformView;
    private ImageView recordingAnimation;

    // 输入栏 UI
    private View inputFieldContainer;
    private EditText inputField;
    private ImageView voiceButton;
    private ImageView keyboardButton;
    private TextView holdToSpeakText;

    /** 输入栏原始 paddingStart */
    private int originalPaddingStart;
    /** 有文字时输入栏的 paddingStart（12dp） */
    private int compactPaddingStart;

    /** 上一次抬起时间，距此不足 500ms 的按下将被忽略 */
    private long lastTouchUpTime = 0;

    /**
     * Only stores its arguments. No views are bound until init is called.
     */
    public VoiceInputManager(Activity activity, ChatConfig chatConfig, VoiceInputCallback callback) {
        this.activity = activity;
        this.chatConfig = chatConfig;
        this.callback = callback;
    }

    /**
     * 切换到键盘输入模式
     */
    private void switchToKeyboardMode() {
        // The voice button's visibility is not set here. updateInputPadding decides it from the
        // current text, so the mic only reappears when the field is empty.
        voiceMode = false;
        holdToSpeakText.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        inputField.setVisibility(View.VISIBLE);
        updateInputPadding(inputField.length() > 0);
        callback.onVoiceModeChanged(false);
        callback.onInputModeStat(false);
    }

    /**
     * 切换到语音输入模式
     */
    private void switchToVoiceMode() {
        voiceMode = true;

        // 收起键盘，让用户看到语音输入区域
        callback.hideKeyboard();
        // Clearing focus after the keyboard request keeps the hidden field from pulling the
        // keyboard back up.
        inputField.clearFocus();

        inputField.setVisibility(View.GONE);
        // Hides the mic button. The keyboard button shown below is how the user returns to text
        // input.
        voiceButton.setVisibility(View.GONE);
        holdToSpeakText.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.VISIBLE);
        callback.onVoiceModeChanged(true);
        callback.onInputModeStat(true);
    }

    /**
     * 更新录音覆盖层提示文字
     *
     * @param inCancelZone 是否处于取消区域
     */
    private void updateCancelHint(boolean inCancelZone) {
        // hintText is null until init binds it, so the cancel zone can be updated without a bound
        // overlay.
        if (hintText == null) {
            return;
        }
        if (inCancelZone) {
            hintText.setText(R.string.llm_chat_release_to_cancel);
        } else {
            hintText.setText(R.string.llm_chat_release_to_send);
        }
        // 进入/离开取消区域时给一个震动反馈
        vibrate();
    }

    /**
     * 根据输入框是否有文字切换麦克风按钮与输入区域的 paddingStart。
     *
     * @param hasText true=有文字，隐藏麦克风，使用紧凑 padding；false=显示麦克风，恢复完整 padding
     */
    private void updateInputPadding(boolean hasText) {
        // Only the start padding changes. The other three sides are read back from the field so
        // they keep their current values.
        if (hasText) {
            // 有文字：隐藏麦克风，用紧凑 padding
            voiceButton.setVisibility(View.GONE);
            inputField.setPadding(
                    compactPaddingStart,
                    inputField.getPaddingTop(),
                    inputField.getPaddingRight(),
                    inputField.getPaddingBottom());
        } else {
            // 无文字：显示麦克风，恢复完整 padding
            voiceButton.setVisibility(View.VISIBLE);
            inputField.setPadding(
                    originalPaddingStart,
                    inputField.getPaddingTop(),
                    inputField.getPaddingRight(),
                    inputField.getPaddingBottom());
        }
    }

    /**
     * 短震动，设备不支持则静默忽略。
     */
    @SuppressLint("MissingPermission")
    private void vibrate() {
        // A 30 ms one-shot pulse. The call is skipped entirely when there is no vibrator service
        // or the device lacks the hardware.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26+：使用 VibrationEffect，DEFAULT_AMPLITUDE 为系统默认强度
                vibrator.vibrate(VibrationEffect.createOneShot(
                        30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // API 26 以下：直接使用 vibrate(long) 单参方法
                vibrator.vibrate(30);
            }
        }
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Cleared before the null check so the state resets even when no engine exists.
        recording = false;

        if (speechManager == null) {
            LLMChatLogger.i(TAG, "cancelRecording: speechManager is null");
            hideOverlay();
            return;
        }

        LLMChatLogger.i(TAG, "cancelRecording: cancelling recognition");
        hideOverlay();
        // Unlike stopRecording, this leaves recognitionStopTime unchanged, and the overlay is
        // hidden before the engine is told to cancel.
        speechManager.cancelRecognition();
    }

    /**
     * 检查录音权限，未授权时延迟申请权限
     *
     * @return 有权限返回 true，需申请权限返回 false
     */
    private boolean hasRecordPermission() {
        // Returns false whenever a request has to be made. The mode switch then happens later in
        // onPermissionResult, not in the caller.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // 申请权限前先收起键盘
        callback.hideKeyboard();

        // 延迟申请权限，让 IME relayout 在弹窗出现前结束
        inputField.postDelayed(() -> {
            requestRecordPermission();
        }, 300);
        // The request itself runs 300 ms later on the input field's queue, after this method has
        // already returned.
        return false;
    }

    /**
     * 申请录音权限
     */
    private void requestRecordPermission() {
        // Android delivers the answer to the activity's permission result method.
        // onPermissionResult only acts on this request code, so the host has to forward the result
        // there.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    /**
     * 处理按住说话的触摸事件，实现上滑取消录音
     *
     * @param event 触摸事件
     * @return 是否消费了该事件
     */
    private boolean handleHoldTouch(MotionEvent event) {
        // In keyboard mode the gesture is not handled here, and returning false leaves the event
        // to other handlers.
        if (!voiceMode) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                long now = System.currentTimeMillis();

                // Debounce example: a release at 1000 ms followed by a press at 1400 ms gives 400
                // < 500, so the press is ignored. A press while already recording is ignored as
                // well.
                if (!recording && now - lastTouchUpTime >= 500) {
                    // 正常按下：开始录音
                    // 检查网络连接（提前判断，避免弹出录音UI后立即报错）
                    if (!NetworkUtil.isNetworkConnected()) {
                        // Nothing is recorded or shown in this branch. The later UP still arrives,
                        // sees recording false, and only sets the early-cancel flag.
                        Toast.makeText(this.activity, R.string.and_network_no_connection, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Raw screen Y is used so the slide distance stays correct even though the
                    // overlay covers the input area.
                    touchStartY = event.getRawY();
                    touchDownTime = now;
                    inCancelZone = false;

                    // 请求 Token 并启动录音（统一入口）
                    requestTokenAndStart();
                }
                // DOWN is consumed even when ignored, because Android only sends the MOVE, UP and
                // CANCEL of a gesture to a view that took its DOWN.
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (recording) {
                    // Example at density 3, where cancelDistance is 240 px: a press at Y 1800
                    // moved to Y 1500 gives dy 300 > 240, which enters the cancel zone.
                    float dy = touchStartY - event.getRawY(); // 向上滑动为正
                    boolean justEnteredCancelZone = dy > cancelDistance;
                    // The hint and the vibration change only when the zone boundary is crossed,
                    // not on every MOVE.
                    if (justEnteredCancelZone != inCancelZone) {
                        inCancelZone = justEnteredCancelZone;
                        updateCancelHint(inCancelZone);
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (recording) {
                    long holdDuration = System.currentTimeMillis() - touchDownTime;
                    // Example: a hold of 250 ms is under 300, so it cancels even outside the
                    // cancel zone. A hold of 800 ms with no upward slide stops and sends.
                    if (inCancelZone || holdDuration < 300) {
                        // 上滑取消，或按住时间不足 300ms（防止快速点击误触发发送）
                        vibrate();
                        cancelRecording();
                    } else {
                        // 正常发送
                        vibrate();
                        stopRecording();
                    }
                    // The debounce time is only updated after a real recording ends, so lifting
                    // during the async start does not delay the next press.
                    lastTouchUpTime = System.currentTimeMillis();
                } else {
                    Log.w(TAG, "touch UP but isRecording=false, cancelling pending async start");
                    // Tells startRecording and initializeSpeechManagerAndStartRecording that the
                    // finger is already up. requestTokenAndStart clears it on the next accepted
                    // press.
                    runnableCanceledEvenEarlier = true;
                    hideOverlay();
                }
                inCancelZone = false;
                return true;
            }

            // An interrupted gesture always discards, never sends, however long the hold was.
            case MotionEvent.ACTION_CANCEL: {
                // 手指滑出按钮边界、系统级手势接管或其他打断时
                Log.w(TAG, "touch CANCEL: isRecording=" + recording);
                if (recording) {
                    cancelRecording();
                    lastTouchUpTime = System.currentTimeMillis();
                } else {
                    Log.w(TAG, "touch CANCEL but isRecording=false, cancelling pending async start");
                    runnableCanceledEvenEarlier = true;
                    hideOverlay();
                }
                inCancelZone = false;
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * 初始化语音输入 UI
     *
     * @param rootView  根视图
     * @param inputField 普通输入框
     */
    public void init(View rootView, EditText inputField) {
        // Must be called once, before the first touch or click, since every view field used later
        // is bound here.
        this.inputField = inputField;

        voiceButton = rootView.findViewById(R.id.btn_voice);
        keyboardButton = rootView.findViewById(R.id.btn_keyboard);
        holdToSpeakText = rootView.findViewById(R.id.tv_hold_to_speak);
        // rootView has to contain these ids. A missing view leaves the field null, and the first
        // use then fails.
        holdToSpeakText.setTypeface(TypefaceManager.getSysTypeface("DEFAULT"));

        recordingOverlay = rootView.findViewById(R.id.recording_overlay);
        recordingGradientContainer = recordingOverlay.findViewById(R.id.recording_gradient_container);
        statusText = recordingOverlay.findViewById(R.id.tv_recording_status);
        hintText = recordingOverlay.findViewById(R.id.tv_recording_hint);
        waveformView = recordingOverlay.findViewById(R.id.waveform_view);
        // Overlay sizing is posted so it runs after layout, when the display metrics and layout
        // params can be applied.
        recordingAnimation = recordingOverlay.findViewById(R.id.recording_animation);

        // 将渐变背景容器高度设为屏幕 60%
        recordingOverlay.post(this::sizeOverlayToScreen);
        // Starts in keyboard mode, because voiceMode defaults to false, with the mic visible.
        voiceButton.setVisibility(View.VISIBLE);

        // 保存输入栏原始 paddingStart 及紧凑 padding 值
        originalPaddingStart = inputField.getPaddingStart();
        float density = activity.getResources().getDisplayMetrics().density;
        // Example at density 3: 12 dp becomes 36 px. cancelDistance below turns 80 dp into 240 px
        // the same way.
        compactPaddingStart = (int) (12 * density);

        // 以普通输入框的高度为基准，调整语音模式按钮高度
        inputField.post(() -> syncHoldButtonHeight(inputField));

        // 麦克风按钮点击
        voiceButton.setOnClickListener(this::onVoiceButtonClick);
        // The hold-button height sync is also posted, because the field's height is still zero
        // before it has been laid out.
        keyboardButton.setOnClickListener(this::onKeyboardButtonClick);

        // 监听文字变化，默认显示语音按钮，有内容时隐藏
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In voice mode the field is GONE, and updateInputPadding would otherwise show the
                // mic button again while the text is empty.
                if (voiceMode) {
                    return;
                }
                boolean hasText = s.length() > 0;
                updateInputPadding(hasText);
            }
        });

        // 计算上滑取消触发阈值
        cancelDistance = (int) (80 * density);

        // ✅ 按住说话的触摸监听
        inputFieldContainer = rootView.findViewById(R.id.input_field_container);
        // The whole input container receives the hold gesture, so the touch target is larger than
        // the hold-to-speak label.
        inputFieldContainer.setOnTouchListener(this::onInputContainerTouch);

        // ✅ 录音覆盖层触摸监听
        recordingOverlay.setOnTouchListener(this::onOverlayTouch);

        // 应用主题配置的语音动效资源
        if (chatConfig != null) {
            // 渐变背景
            recordingGradientContainer.setBackgroundResource(chatConfig.getVoiceRecordingBackgroundResId());
            // 麦克风按钮图标
            voiceButton.setImageResource(chatConfig.getVoiceUnSelectResId());
            // Keyboard and voice icons come from the theme only when a config is present.
            // Otherwise the layout's own images stay.
            keyboardButton.setImageResource(chatConfig.getVoiceSelectResId());
        }
    }

    /**
     * 麦克风按钮点击：有录音权限时切换到语音模式
     */
    private void onVoiceButtonClick(View v) {
        // When permission is missing, this click does nothing further. The switch happens in
        // onPermissionResult once access is granted.
        if (hasRecordPermission()) {
            switchToVoiceMode();
        }
    }

    /**
     * 键盘按钮点击：切换到键盘输入模式
     */
    private void onKeyboardButtonClick(View v) {
        switchToKeyboardMode();
    }

    /**
     * 输入区域触摸事件，交给按住说话处理
     */
    private boolean onInputContainerTouch(View v, MotionEvent event) {
        return handleHoldTouch(event);
    }

    /**
     * 处理录音覆盖层触摸事件
     */
    private boolean onOverlayTouch(View v, MotionEvent event) {
        // Consuming touches on the overlay keeps them from reaching the views beneath it while
        // recording or in voice mode.
        return recording || voiceMode;
    }

    /**
     * 仅初始化语音识别引擎，不启动录音
     */
    public void initializeSpeechManager(SpeechRecognitionManager.SpeechAuthConfig authConfig) {
        // Builds the engine ahead of time with no follow-up action, so a later press can reuse it
        // without waiting for initialization.
        fromUserAction = false;
        createSpeechManager(authConfig, null);
    }

    /**
     * Public entry for starting with a known auth config. If the finger has already lifted, it
     * still builds the engine, but only quietly and without recording.
     */
    public void initializeSpeechManagerAndStartRecording(
            SpeechRecognitionManager.SpeechAuthConfig authConfig) {
        if (runnableCanceledEvenEarlier) {
            LLMChatLogger.i(TAG,
                    "initializeSpeechManagerAndStartRecording: user already lifted finger, falling back to init-only");
            fromUserAction = false;
            createSpeechManager(authConfig, null);
            return;
        }
        fromUserAction = true;
        // 立即显示录音覆盖层，在初始化完成前给用户即时反馈
        showRecordingOverlay();
        createSpeechManager(authConfig, () -> startRecording());
    }

    /**
     * 初始化语音识别管理器
     *
     */
    private void createSpeechManager(SpeechRecognitionManager.SpeechAuthConfig
                                           authConfig, Runnable onSuccess) {
        // Each call replaces any current engine. onSuccess runs only after initialization reports
        // success.
        LLMChatLogger.i(TAG, "initializeSpeechManagerInternal: initializing, isFromUserAction=" + fromUserAction);

        // 释放旧的
        if (speechManager != null) {
            LLMChatLogger.i(TAG, "initializeSpeechManagerInternal: releasing old speechManager");
            // The old engine is released first so that only one recognizer holds the microphone
            // and callbacks at a time.
            speechManager.release();
            speechManager = null;
        }

        // The callbacks below are set before initialize is called, so no engine event arrives
        // before its handlers exist.
        speechManager = new SpeechRecognitionManager(activity, authConfig);
        LLMChatLogger.i(TAG, "initializeSpeechManagerInternal: created new SpeechRecognitionManager");

        speechManager.setCallback(new SpeechRecognitionManager.SpeechRecognitionCallback() {
            @Override
            public void onRecordingStarted() {
            }

            @Override
            public void onAudioAmplitudes(float[] amplitudes) {
                // Amplitudes go straight to the waveform, and are dropped if the view was never
                // bound.
                if (waveformView != null) {
                    waveformView.updateAmplitudes(amplitudes);
                }
            }

            @Override
            public void onPartialResult(String text) {
                // Empty or null partial results leave the previous text on screen rather than
                // clearing it.
                if (statusText != null && text != null && !text.isEmpty()) {
                    // 实时显示识别到的文字（流式 ASR）
                    statusText.setText(text);
                }
            }

            @Override
            public void onFinalResult(String text) {
                // The overlay and the recording flag are reset before the staleness check, so the
                // UI recovers even when the result is thrown away.
                hideOverlay();
                recording = false;
                // 停止录音超过 5 秒后才到达的结果视为过期并丢弃（recognitionStopTime 仅在录音停止时才非零）
                if (recognitionStopTime > 0) {
                    long latency = System.currentTimeMillis() - recognitionStopTime;
                    if (latency > 5000) {
                        LLMChatLogger.e(TAG, "onFinalResult: discarding late result, delay="
                                + latency + "ms, text=" + text);
                        return;
                    }
                }
                // Whitespace-only text counts as empty. Only the trimmed text is passed to
                // onVoiceResult.
                if (text != null && !text.trim().isEmpty()) {
                    callback.onVoiceResult(text.trim());
                } else {
                    LLMChatLogger.i(TAG, "onFinalResult: empty result, isFromUserAction=" + fromUserAction);
                    if (fromUserAction) {
                        Toast.makeText(activity, "未识别到语音，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors also end recording and hide the overlay, whichever way the session was
                // started.
                hideOverlay();
                recording = false;
                if (fromUserAction) {
                    Toast.makeText(activity, "识别失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // The message passed up is the localized error prefix, then ": ", then the
                // engine's message.
                callback.onVoiceError(errorCode, activity.getString(R.string.llm_chat_speech_error) + ": " + message, fromUserAction);
            }
        });

        // 使用回调方式等待初始化完成
        speechManager.initialize(success -> onSpeechInitResult(onSuccess, success));
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isVoiceMode() {
        return voiceMode;
    }

    /**
     * 处理权限申请结果
     *
     * @param requestCode 请求码
     * @param grantResults 授权结果
     */
    public void onPermissionResult(int requestCode, int[] grantResults) {
        // Results for other request codes are ignored, so the host can forward every permission
        // result here.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty grantResults array, which Android gives when a request is interrupted, is
            // treated as a denial.
            boolean granted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                // 权限获取成功，直接切换语音模式
                switchToVoiceMode();
            } else {
                // 权限被拒绝，判断是否勾选了"不再询问"
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.RECORD_AUDIO);
                // After a denial, a false rationale means the system will no longer show the
                // prompt, so only the settings page can grant access.
                if (!shouldShowRationale) {
                    // 用户勾选了"不再询问"，弹出对话框引导去设置页开启
                    showPermissionDialog();
                } else {
                    // 用户只是拒绝了弹窗，给简短提示
                    Toast.makeText(activity, R.string.llm_chat_speech_no_permission, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 释放语音识别引擎
     */
    public void release() {
        // Bumping the generation makes any token response still in flight ignore itself when it
        // arrives.
        LLMChatLogger.i(TAG, "release: releasing VoiceInputManager");
        tokenRequestGeneration++;
        if (speechManager != null) {
            speechManager.release();
            speechManager = null;
        }
    }

    /** 停止录音的时间（毫秒），用于丢弃过晚到达的识别结果 */
    private long recognitionStopTime = 0;
    /** 每次 release 递增，用于忽略 release 之前发出的 Token 请求回调 */
    private int tokenRequestGeneration = 0;
    /**
     * 请求 Token：先显示录音覆盖层，再初始化引擎（首次）或直接启动录音（复用）。
     */
    private void requestTokenAndStart() {
        // Each accepted press starts with the early-cancel flag cleared, so an earlier lift cannot
        // cancel this one.
        runnableCanceledEvenEarlier = false;
        // 先显示录音 UI，避免首次初始化期间感知延迟
        showRecordingOverlay();
        fromUserAction = true;
        // Falls back to "app" when there is no config or its source is null.
        final String source = chatConfig != null && chatConfig.getSource() != null
                ? chatConfig.getSource() : "app";
        // The generation is captured now and compared when the token arrives, so a release in
        // between voids the response.
        final int generation = tokenRequestGeneration;
        AsrTokenManager.getInstance().ensureValidToken(source, new AsrTokenManager.TokenCallback() {
            // Wrapping startRecording lets the same method serve both as a direct call and as the
            // post-initialization Runnable.
            private void startRecordingAfterToken() {
                startRecording();
            }

            @Override
            public void onError(String errorMsg) {
                // A token failure hides the overlay and reports error code -1 to the host without
                // touching the engine.
                LLMChatLogger.e(TAG, "ASR Token validation failed (with retry): " + errorMsg);
                hideOverlay();
                recording = false;
                if (callback != null) {
                    callback.onVoiceError(-1, "语音授权失败，请稍后再试", fromUserAction);
                }
            }

            @Override
            public void onSuccess(VoiceTokenResult tokenResult) {
                // When the counts differ, release has run since the press, so nothing is started
                // or created.
                if (generation != tokenRequestGeneration) {
                    LLMChatLogger.i(TAG, "onSuccess: manager released, ignoring token result");
                    return;
                }
                // A ready engine is reused. Otherwise a new one is built from the token's app key
                // and token, and recording starts once it initializes.
                if (speechManager != null && speechManager.isInitialized()) {
                    // 引擎已就绪：直接启动，覆盖层已在上面显示
                    startRecordingAfterToken();
                } else {
                    // 首次使用：初始化完成后回调启动，覆盖层在初始化期间已显示，视觉上连续
                    createSpeechManager(
                            new SpeechRecognitionManager.SpeechAuthConfig(
                                    tokenResult.getAppKey(), tokenResult.getToken()),
                            this::startRecordingAfterToken);
                }
            }
        });
    }

    /**
     * The guards run in order: finger already lifted, already recording, no engine, engine not
     * ready. Each failing case except already recording also hides the overlay.
     */
    private void startRecording() {
        // 最后一道防线：用户可能在异步 Token 请求/引擎初始化期间已松开手指
        if (runnableCanceledEvenEarlier) {
            LLMChatLogger.i(TAG, "startRecording: cancelled by user lifting finger during async init");
            hideOverlay();
            return;
        }
        if (recording) {
            LLMChatLogger.i(TAG, "startRecording: already recording");
            return;
        }

        if (speechManager == null) {
            LLMChatLogger.e(TAG, "startRecording: speechManager is null, token may not be initialized");
            hideOverlay();
            return;
        }

        if (!speechManager.isInitialized()) {
            LLMChatLogger.e(TAG, "startRecording: speechManager not initialized yet");
            hideOverlay();
            return;
        }

        LLMChatLogger.i(TAG, "startRecording: starting recording, isFromUserAction=" + fromUserAction);

        // 取消TTS播放，避免TTS播放与录音冲突
        if (callback != null) {
            callback.onCancelTtsPlayback();
        }

        // Zeroed on start so a final result that arrives without a stop is never judged late.
        recognitionStopTime = 0;
        recording = true;
        // 录音覆盖层已在启动前显示
        speechManager.startRecognition();
    }

    /** 用户在异步启动（Token 请求/引擎初始化）完成前已松开手指 */
    private boolean runnableCanceledEvenEarlier = false;

    /**
     * 停止录音
     */
    private void stopRecording() {
        recording = false;
        // The stop time is stored so onFinalResult can measure how long the result took.
        recognitionStopTime = System.currentTimeMillis();

        hideOverlay();

        if (speechManager == null) {
            LLMChatLogger.i(TAG, "stopRecording: speechManager is null");
            return;
        }

        LLMChatLogger.i(TAG, "stopRecording: stopping recognition");
        speechManager.stopRecognition();
    }

    /**
     * 隐藏录音覆盖层，显示输入栏，停止动画。
     */
    private void hideOverlay() {
        // Returns early when the overlay is already GONE, so the many callers can call it more
        // than once.
        if (recordingOverlay == null || recordingOverlay.getVisibility() == View.GONE) {
            return;
        }
        if (recordingAnimation != null) {
            // Clearing the Glide target stops the recording GIF and frees its load.
            Glide.with(activity).clear(recordingAnimation);
        }
        // The input bar is shown again at once, and the overlay slides away after it.
        inputFieldContainer.setVisibility(View.VISIBLE);
        // Slides the gradient down by its own height while fading it out over 200 ms. The end
        // action then sets the whole overlay to GONE.
        recordingGradientContainer.animate()
                .translationY(recordingGradientContainer.getHeight())
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::hideRecordingOverlay)
                .start();
    }

    /**
     * 隐藏录音覆盖层
     */
    private void hideRecordingOverlay() {
        // Runs only as the hide animation's end action. A cancelled animation skips it.
        recordingOverlay.setVisibility(View.GONE);
    }

    /**
     * 显示录音覆盖层
     */
    private void showRecordingOverlay() {
        // With no overlay bound, nothing is reset or shown.
        if (recordingOverlay == null) {
            return;
        }

        // 重置为默认状态
        statusText.setText(R.string.llm_chat_speech_listening);
        hintText.setText(R.string.llm_chat_release_to_send);
        hintText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // 重置波形（回到初始静止状态）
        if (waveformView != null) {
            waveformView.reset();
        }

        // 加载当前录音动画资源，每次显示重新读取配置
        if (recordingAnimation != null && chatConfig != null) {
            // The GIF resource is read from the config on every show, so a theme change applies on
            // the next recording.
            Glide.with(recordingAnimation)
                    .asGif()
                    .load(chatConfig.getVoiceRecordingImageResId())
                    .into(recordingAnimation);
        }

        // 取消仍在进行的隐藏动画，避免其结束动作把覆盖层设为 GONE
        recordingGradientContainer.animate().cancel();
        // 显示覆盖层
        recordingOverlay.setVisibility(View.VISIBLE);
        // 使用 INVISIBLE 隐藏输入栏，保留其布局占位
        inputFieldContainer.setVisibility(View.INVISIBLE);

        // 确保背景容器从 y=0 开始，而非残留的 translationY
        recordingGradientContainer.setTranslationY(0f);
        recordingGradientContainer.setAlpha(1f);

        // 震动反馈
        activity.findViewById(R.id.input_field_container).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // A view haptic and a 30 ms vibration both fire each time the overlay appears.
        vibrate();
    }

    /**
     * 将渐变背景容器高度设为屏幕高度的 60%。
     */
    private void sizeOverlayToScreen() {
        // Example: a screen 2400 px tall gives an overlay of 2400 × 0.6 = 1440 px.
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int overlayHeight = (int) (screenHeight * 0.6f);
        ViewGroup.LayoutParams params = recordingGradientContainer.getLayoutParams();
        params.height = overlayHeight;
        recordingGradientContainer.setLayoutParams(params);
    }

    /**
     * 将"按住说话"按钮高度同步为普通输入框高度，保持输入区视觉对齐。
     */
    private void syncHoldButtonHeight(EditText inputField) {
        int inputFieldHeight = inputField.getHeight();
        // A height of zero means the field is not laid out yet. In that case the label keeps its
        // layout height.
        if (inputFieldHeight > 0) {
            ViewGroup.LayoutParams params = holdToSpeakText.getLayoutParams();
            params.height = inputFieldHeight;
            holdToSpeakText.setLayoutParams(params);
        }
    }

    /**
     * 显示权限设置引导对话框（永久拒绝后）。
     */
    private void showPermissionDialog() {
        // The positive button opens app settings. The negative button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.llm_chat_permission_dialog_title)
                .setMessage(R.string.llm_chat_permission_dialog_message)
                .setPositiveButton(R.string.llm_chat_permission_dialog_settings, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // Opens this app's system details page, identified by a package URI built from the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 处理语音识别引擎初始化结果
     *
     * @param onSuccess 初始化成功后执行的操作，可为 null
     * @param success   是否初始化成功
     */
    private void onSpeechInitResult(Runnable onSuccess, boolean success) {
        // onSuccess is null for warm-up calls, and then success only logs.
        if (success) {
            LLMChatLogger.i(TAG, "initializeSpeechManagerInternal: initialization success");
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            LLMChatLogger.e(TAG, "initializeSpeechManagerInternal: initialization failed");
            Toast.makeText(activity, R.string.llm_chat_speech_init_failed, Toast.LENGTH_SHORT).show();
            // Dropping the failed engine makes the next press build a new one, since a null engine
            // takes the create path.
            speechManager = null;
            recording = false;
            // 初始化彻底失败，隐藏已显示的快速响应覆盖层
            hideOverlay();
        }
    }
}
