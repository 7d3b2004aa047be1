/*
 * Runs a voice-search screen: it records speech through SpeechRecognitionManager, shows the
 * recognized text in the title with a typing and highlight effect, and, once a final result
 * arrives, sends the query either back to a waiting search page by local broadcast or to a search
 * page through the navigator. Control starts in onResume, which gets a token from AsrTokenManager,
 * asks for the record permission, then builds or reuses the manager. The manager's callbacks then
 * move the page between LISTENING and ERROR. pageState, lastText, finalized, retryCount and
 * highlightIndex are shared by those callbacks, the typing animation and the mic tap handler, and
 * showListeningState resets them each time recording starts. Each method first offers its call to
 * the IpChange dispatcher and runs its own body only when no handler is registered for its key.
 */
package com.alibaba.android.search.asr;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.asr.AppSearchService;
import com.alibaba.android.dingtalkbase.utils.asr.AsrTokenManager;
import com.alibaba.android.dingtalkbase.utils.asr.AudioWaveformView;
import com.alibaba.android.dingtalkbase.utils.asr.SpeechRecognitionManager;
import com.alibaba.android.dingtalkbase.utils.asr.config.AuthConfig;
import com.alibaba.android.dingtalkbase.utils.asr.config.RecognitionConfig;
import com.alibaba.android.dingtalkbase.utils.asr.config.SpeechAuthConfig;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceTokenResult;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceWordValidateRequest;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.search.R;
import com.alibaba.android.search.asr.recyclerview.AsrSuggestionsRecyclerView;
import com.alibaba.android.search.asr.recyclerview.adapter.AsrSuggestionsRecyclerAdapter;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.rlog.RLog;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写球页面 Activity
 * 实现语音识别并最终跳转到新闻搜索
 */
public class SpeechRecognizerActivity extends DingtalkBaseActivity {

    /**
     * 本地广播的 action
     */
    public static final String ACTION_SPEECH_RECOGNITION = "action_speech_recognition";
    /**
     * Shared dispatcher: when AndroidInstantRuntime.support reports a handler for a method's key,
     * that method passes its receiver and arguments to ipc$dispatch, returns that result and skips
     * its own body. Each anonymous callback holds its own field of the same name.
     */
    private static transient IpChange $ipChange;

    /**
     * Its top edge also bounds the centre layout in adjustLayoutTranslation, so it must be
     * assigned in initViews before the first layout pass.
     */
    private ImageView micButton;

    /**
     * Shows amplitudes only while LISTENING; it is reset on every state change and hidden in the
     * error state.
     */
    private AudioWaveformView waveformView;

    /**
     * Null until the first successful token and again after releaseSpeechManager or a failed
     * initialize; every use checks for null first.
     */
    private SpeechRecognitionManager speechManager;
    /**
     * Created on the first requestAudioFocus and kept, so onDestroy can abandon focus on the same
     * manager.
     */
    private AudioManager audioManager;
    private AsrSuggestionsRecyclerAdapter suggestionsAdapter;
    /**
     * Hidden as soon as recognized text appears, and shown again by both showListeningState and
     * showErrorState.
     */
    private LinearLayout suggestionsLayout;
    /**
     * Serves as hint text, error message and the live recognized text with its coloured spans.
     */
    private TextView titleView;
    private TextView micHintView;

    /**
     * Starts as LISTENING before any recording exists, so a mic tap before recording starts, with
     * lastText still empty, cancels and shows the failure hint. onPause, showErrorState and
     * abortRecognition move it to ERROR, and only onRecordingStarted moves it back.
     */
    private PageState pageState = PageState.LISTENING;
    /**
     * True when the caller passed intent_key_search_callback. Results and back presses are then
     * reported by local broadcast instead of opening the search page.
     */
    private boolean isSearchCallback;

    /**
     * Separates the first onResume, which starts recognition, from later ones, which only show a
     * retry hint.
     */
    private boolean firstResume = true;
    /**
     * Latest recognized text, trimmed for final results. Empty means nothing was heard, which
     * decides between waiting for a final result and showing an error on a mic tap. It is also the
     * previous text for the typing diff in showPartialResult.
     */
    private String lastText = "";
    /**
     * Built at the end of onCreate and first used in onResume, which the platform calls after
     * onCreate returns.
     */
    private AsrTokenManager tokenManager;

    /**
     * Counts token errors. showListeningState resets it, so it counts errors with no successful
     * recording start in between. The third such error stops with an error instead of refreshing.
     */
    private int retryCount = 0;

    /**
     * At most one typing animation runs at a time; cancelTypingAnimation stops it and clears this
     * field.
     */
    private ValueAnimator typingAnimator;
    /**
     * Text the running animator was started for; frames belonging to an older text see a mismatch
     * and cancel themselves.
     */
    private String animatingText = "";
    /**
     * Index where the trailing highlight starts, or -1 when unset; negative or past-the-end values
     * fall back to the last two characters.
     */
    private int highlightIndex = -1;
    /**
     * Set once the final result has been shown. It blocks further partial rendering and duplicate
     * final results until showListeningState clears it.
     */
    private boolean finalized = false;

    /**
     * LISTENING lets partial, final and amplitude callbacks through, while ERROR makes the next
     * mic tap restart recognition.
     */
    private enum PageState {
        LISTENING,
        ERROR
    }

    /**
     * Plays the slide-out exit that pairs with the slide-in set in onCreate; back, delivery,
     * permission refusal and resume conflicts all close the page through here.
     */
    @Override
    public void finish() {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "24232")) {
            change.ipc$dispatch("24232", new Object[]{this});
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.search_no_animation, R.anim.search_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "24991")) {
            change.ipc$dispatch("24991", new Object[]{this, savedInstanceState});
            return;
        }
        // The slide-in entry transition pairs with the slide-out used in finish.
        overridePendingTransition(R.anim.search_slide_in_right, R.anim.search_no_animation);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_recognizer);
        hideToolbar();
        // Defaults to false when the extra is absent, and the page then opens the search page
        // itself.
        isSearchCallback = getIntent().getBooleanExtra("intent_key_search_callback", false);
        RLog.i("speech_recognizer", "onCreate", "isSearchCallback=" + isSearchCallback);
        // Focus is taken before the views exist, but recording does not start until onResume.
        requestAudioFocus();
        initViews();
        setupMicClickListener();
        // Needs suggestionsAdapter, so it must follow initViews.
        loadSuggestions();
        tokenManager = new AsrTokenManager("search_app");
    }

    @Override
    protected void onDestroy() {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "25030")) {
            change.ipc$dispatch("25030", new Object[]{this});
            return;
        }
        super.onDestroy();
        RLog.i("speech_recognizer", "onDestroy", "activity destroyed");
        releaseSpeechManager();
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    protected void onPause() {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "25144")) {
            change.ipc$dispatch("25144", new Object[]{this});
            return;
        }
        super.onPause();
        RLog.i("speech_recognizer", "onPause", "activity paused");
        abortRecognition();
    }

    @Override
    protected void onResume() {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "25171")) {
            change.ipc$dispatch("25171", new Object[]{this});
            return;
        }
        super.onResume();
        RLog.i("speech_recognizer", "onResume", "isFirstResume=" + this.firstResume);
        // Closes the page instead of recording while a video conference, a live stream or live
        // viewing is in progress.
        if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() || LiveStreamingInterface.getInterfaceImpl().isLiveGoing() || LiveStreamingInterface.getInterfaceImpl().isWatchGoing()) {
            RLog.w("speech_recognizer", "onResume", "conflict with conf/live, finish");
            finish();
        } else if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
            RLog.w("speech_recognizer", "onResume", "no RECORD_AUDIO permission, finish");
            finish();
        } else if (this.firstResume) {
            this.firstResume = false;
            if (!AndTools.isNetworkConnected(this)) {
                RLog.w("speech_recognizer", "onResume", "first resume, no network");
                showErrorState(getString(R.string.st_search_network_error_retry_mic));
            } else {
                this.tokenManager.ensureValidToken(new AsrTokenManager.TokenCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(VoiceTokenResult result) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "23328")) {
                            change.ipc$dispatch("23328", new Object[]{this, result});
                            return;
                        }
                        SpeechRecognizerActivity.this.checkPermissionAndStart();
                    }

                    @Override
                    public void onError(String msg) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "23316")) {
                            change.ipc$dispatch("23316", new Object[]{this, msg});
                            return;
                        }
                        RLog.e("speech_recognizer", "onResume", "token failed: " + msg);
                        // A token failure leaves no manager, and the ERROR state lets the next mic
                        // tap try the whole chain again.
                        SpeechRecognizerActivity.this.showErrorState(SpeechRecognizerActivity.this.getString(R.string.st_search_no_network_retry));
                    }
                });
            }
        } else {
            // A later resume always follows an onPause that already cancelled the session. The
            // manager is released so the next mic tap builds a new one with a fresh token.
            releaseSpeechManager();
            if (!AndTools.isNetworkConnected(this)) {
                RLog.w("speech_recognizer", "onResume", "subsequent resume, no network");
                showErrorState(getString(R.string.st_search_network_error_retry_mic));
            } else {
                // Even with the network present, the page shows the failure hint and waits for the
                // user to restart with the mic.
                showErrorState(getString(R.string.st_search_recognition_failed_retry_mic));
            }
        }
    }

    /**
     * Looks up and styles the views and wires the back button and the layout listener; micButton
     * must be set here before setupMicClickListener and adjustLayoutTranslation use it.
     */
    private void initViews() {
        IpChange change = SpeechRecognizerActivity.$ipChange;
        if (AndroidInstantRuntime.support(change, "24413")) {
            change.ipc$dispatch("24413", new Object[]{this});
            return;
        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> onBackClicked(v));
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setTypeface(TypeFaceUtil.createFZTEYS(this));
        ((TextView) findViewById(R.id.tv_suggestions_hint)).setTypeface(TypeFaceUtil.createFZRYS(this));
        this.suggestionsLayout = (LinearLayout) findViewById(R.id.layout_suggestions);
        AsrSuggestionsRecyclerView suggestionsRecyclerView = (AsrSuggestionsRecyclerView) findViewById(R.id.recycler_view_suggestions);
        this.waveformView = (AudioWaveformView) findViewById(R.id.waveform_view);
        this.micButton = (ImageView) findViewById(R.id.iv_mic_button);
        this.micHintView = (TextView) findViewById(R.id.tv_mic_hint);
        this.micHintView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.suggestionsAdapter = new AsrSuggestionsRecyclerAdapter();
        suggestionsRecyclerView.setAdapter(this.suggestionsAdapter);
        final View centerValue = findViewById(R.id.layout_center);
        // The listener stays registered, so the centre block is checked again after every layout
        // pass, including those caused by title text changes.
        centerValue.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustLayoutTranslation(centerValue));
    }

    /**
     * Lifts the centre block so its bottom never overlaps the mic button. For a bottom of 900 and
     * a mic top of 850 it moves up by 50 pixels. When it fits, any earlier shift is cleared back
     * to 0.
     */
    private void adjustLayoutTranslation(View centerValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24712")) {
            change.ipc$dispatch("24712", new Object[]{this, centerValue});
            return;
        }
        int centerBottom = centerValue.getBottom();
        int micTop = this.micButton.getTop();
        if (centerBottom > micTop) {
            centerValue.setTranslationY((float) (micTop - centerBottom));
        } else {
            centerValue.setTranslationY(0.0f);
        }
    }

    private void setupMicClickListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25343")) {
            change.ipc$dispatch("25343", new Object[]{this});
        } else {
            this.micButton.setOnClickListener(v -> onMicButtonClick(v));
        }
    }

    /**
     * In callback mode the waiting search page is told by a broadcast with intent_key_search_back
     * set to true before the page closes; otherwise it just finishes.
     */
    private void onBackClicked(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24697")) {
            change.ipc$dispatch("24697", new Object[]{this, v});
            return;
        }
        if (this.isSearchCallback) {
            Intent broadcast = new Intent(ACTION_SPEECH_RECOGNITION);
            broadcast.putExtra("intent_key_search_back", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
        finish();
    }

    private void onMicButtonClick(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24738")) {
            change.ipc$dispatch("24738", new Object[]{this, v});
        } else {
            handleMicTap();
        }
    }

    /**
     * A mic tap acts by state. Without network it cancels with the network hint. While LISTENING,
     * a tap with no text yet cancels with the failure hint, and a tap with text calls
     * stopRecognition so the result comes through onFinalResult and leads to search. From ERROR
     * the waveform is shown, focus taken again and recognition restarted after the permission
     * check.
     */
    private void handleMicTap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25081")) {
            change.ipc$dispatch("25081", new Object[]{this});
            return;
        }
        RLog.i("speech_recognizer", "onMicButtonClicked", "state=" + this.pageState + ", lastText=" + this.lastText);
        // The pulse plays on every tap, whatever the branch below does.
        playMicPulseAnimation();
        if (!AndTools.isNetworkConnected(this)) {
            showNetworkError();
        } else if (this.pageState == PageState.LISTENING) {
            if (this.lastText.isEmpty()) {
                stopAndShowError(getString(R.string.st_search_recognition_failed_retry_mic));
            } else {
                stopAndAwaitFinal();
            }
        } else {
            this.waveformView.setVisibility(View.VISIBLE);
            requestAudioFocus();
            // The restart from ERROR goes through the same permission and token steps as the first
            // resume.
            requestRecordPermission(() -> ensureTokenThenStart());
        }
    }

    /**
     * Reads the suggestion list from the AguaEntry config, falling back to a built-in three-item
     * array. It shows at most the first three entries followed by a "..." entry, so five
     * configured items give four rows and one item gives two. An empty list leaves the adapter
     * untouched, and any parse error is only logged.
     */
    private void loadSuggestions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24917")) {
            change.ipc$dispatch("24917", new Object[]{this});
            return;
        }
        try {
            JSONArray suggestions = AguaEntry.getInstance().getDictValue("st_search_voice_input_config", "suggestions", new JSONArray("[\"每日金句\", \"新闻联播\", \"二十大报告\"]"));
            List<String> suggestionList = (List) GsonUtil.instance().fromJson(suggestions.toString(), new TypeToken<List<String>>() {
            }.getType());
            if (!CollectionUtil.isEmpty(suggestionList)) {
                int displayCount = Math.min(suggestionList.size(), 3);
                if (displayCount > 0) {
                    // The sublist is copied so that adding the trailing entry does not write into
                    // the parsed list through the sublist view.
                    List<String> displaySuggestions = new ArrayList<>(suggestionList.subList(0, displayCount));
                    displaySuggestions.add("...");
                    this.suggestionsAdapter.setData(displaySuggestions);
                }
            }
        } catch (Exception e) {
            RLog.e("speech_recognizer", "loadSuggestions", "error: " + e.getMessage());
        }
    }

    /**
     * Entry point from the first resume's token callback; the permission request comes before a
     * second token check and the start.
     */
    private void checkPermissionAndStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "23871")) {
            change.ipc$dispatch("23871", new Object[]{this});
            return;
        }
        requestRecordPermission(() -> ensureTokenThenStart());
    }

    /**
     * Asks AsrTokenManager for a valid token and, on success, starts recognition with the app key
     * and token it returns. A failure shows the no-network retry hint in the ERROR state.
     */
    private void ensureTokenThenStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25444")) {
            change.ipc$dispatch("25444", new Object[]{this});
            return;
        }
        this.tokenManager.ensureValidToken(new AsrTokenManager.TokenCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(VoiceTokenResult result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23465")) {
                    change.ipc$dispatch("23465", new Object[]{this, result});
                    return;
                }
                RLog.i("speech_recognizer", "startRecognitionWithTokenCheck", "token ok, init recognition");
                SpeechRecognizerActivity.this.initAndStartRecognition(result.getAppKey(), result.getToken());
            }

            @Override
            public void onError(String msg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23455")) {
                    change.ipc$dispatch("23455", new Object[]{this, msg});
                    return;
                }
                RLog.e("speech_recognizer", "startRecognitionWithTokenCheck", "token failed: " + msg);
                SpeechRecognizerActivity.this.showErrorState(SpeechRecognizerActivity.this.getString(R.string.st_search_no_network_retry));
            }
        });
    }

    /**
     * An initialized manager is reused and restarted, and the passed key and token are then
     * ignored, so refreshTokenAndRetry releases the manager first to get a new token into use.
     * Otherwise a new manager is built with intermediate results, inverse text normalization and
     * voice detection turned on, and with silence limits read from the config (defaults 3000 and
     * 1500). Recording begins only after initialize reports success in onInitialized.
     */
    private void initAndStartRecognition(String appkey, String token) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24370")) {
            change.ipc$dispatch("24370", new Object[]{this, appkey, token});
        } else if (this.speechManager != null && this.speechManager.isInitialized()) {
            RLog.i("speech_recognizer", "initAndStartRecognition", "reuse existing instance");
            this.speechManager.startRecognition();
        } else {
            RLog.i("speech_recognizer", "initAndStartRecognition", "create new instance");
            // Drops an uninitialized leftover manager before it is replaced.
            releaseSpeechManager();
            this.speechManager = new SpeechRecognitionManager(this, new SpeechAuthConfig().withAuth(new AuthConfig().appkey(appkey).token(token).deviceId(UTDevice.getUtdid(this))).withRecognition(new RecognitionConfig().enableIntermediateResult(true).enableInverseTextNormalization(true).enableVoiceDetection(true).maxStartSilence(AguaEntry.getInstance().getDictValue("voice_input_config", "max_start_silence", 3000).intValue()).maxEndSilence(AguaEntry.getInstance().getDictValue("voice_input_config", "max_end_silence", 1500).intValue())));
            this.speechManager.setCallback(createRecognitionCallback());
            this.speechManager.initialize(success -> onInitialized(success));
        }
    }

    /**
     * initialize reports back through a callback, so by then the page may have closed or the
     * manager may have been released; both cases are ignored. On failure the field is set to null
     * and the init-failed hint is shown, so the next mic tap from ERROR builds a new manager.
     */
    private void onInitialized(boolean success) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24668")) {
            change.ipc$dispatch("24668", new Object[]{this, success});
        } else if (isFinishing() || isDestroyed()) {
            RLog.w("speech_recognizer", "initAndStartRecognition", "initialize callback ignored, activity finishing/destroyed");
        } else if (success) {
            if (this.speechManager != null) {
                this.speechManager.startRecognition();
            } else {
                RLog.w("speech_recognizer", "initAndStartRecognition", "initialize callback ignored, speechManager already released");
            }
        } else {
            RLog.e("speech_recognizer", "initAndStartRecognition", "init failed");
            this.speechManager = null;
            showErrorState(getString(R.string.st_search_speech_init_failed));
        }
    }

    /**
     * Builds the listener that drives the page. Recording start resets it to LISTENING, partial
     * and final texts update the title, amplitudes feed the waveform, and errors go either to a
     * token refresh or to error handling.
     */
    private SpeechRecognitionManager.SpeechRecognitionCallback createRecognitionCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24088")) {
            return (SpeechRecognitionManager.SpeechRecognitionCallback) change.ipc$dispatch("24088", new Object[]{this});
        }
        return new SpeechRecognitionManager.SpeechRecognitionCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onRecordingStarted() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23602")) {
                    change.ipc$dispatch("23602", new Object[]{this});
                    return;
                }
                SpeechRecognizerActivity.this.showListeningState();
            }

            @Override
            public void onPartialResult(String partialText) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23591")) {
                    change.ipc$dispatch("23591", new Object[]{this, partialText});
                    return;
                }
                // Partial results that arrive after a cancel, a pause or an error are dropped.
                if (SpeechRecognizerActivity.this.pageState != PageState.LISTENING) {
                    return;
                }
                // Empty partials are skipped, so the title keeps the last text.
                if (partialText != null && !partialText.isEmpty()) {
                    SpeechRecognizerActivity.this.hideSuggestions();
                    SpeechRecognizerActivity.this.showPartialResult(partialText);
                }
            }

            @Override
            public void onFinalResult(String finalText) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23542")) {
                    change.ipc$dispatch("23542", new Object[]{this, finalText});
                    return;
                }
                RLog.i("speech_recognizer", "onFinalResult", "text=" + finalText);
                // Results arriving after the page left LISTENING, and duplicate final results, are
                // ignored; finalized stays set until the next recording start.
                if (SpeechRecognizerActivity.this.pageState != PageState.LISTENING) {
                    return;
                }
                if (SpeechRecognizerActivity.this.finalized) {
                    RLog.w("speech_recognizer", "onFinalResult", "ignored, already finalized");
                    return;
                }
                // A blank final result keeps the partial text already stored in lastText, so the
                // search below can still use it. If there is none, navigateToSearch shows the
                // failure hint.
                if (finalText != null && !finalText.trim().isEmpty()) {
                    SpeechRecognizerActivity.this.hideSuggestions();
                    SpeechRecognizerActivity.this.lastText = finalText.trim();
                    // lastText already equals the argument here, so showPartialResult finds a full
                    // common prefix and renders without animation.
                    SpeechRecognizerActivity.this.showPartialResult(SpeechRecognizerActivity.this.lastText);
                }
                // Must run before navigateToSearch so the final text is shown plainly and any
                // later partial update is blocked.
                SpeechRecognizerActivity.this.finalizePartialDisplay();
                SpeechRecognizerActivity.this.navigateToSearch(SpeechRecognizerActivity.this.lastText);
            }

            @Override
            public void onAudioAmplitudes(float[] amplitudes) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23501")) {
                    change.ipc$dispatch("23501", new Object[]{this, amplitudes});
                    return;
                }
                if (SpeechRecognizerActivity.this.waveformView != null && SpeechRecognizerActivity.this.pageState == PageState.LISTENING) {
                    SpeechRecognizerActivity.this.waveformView.updateAmplitudes(amplitudes);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23533")) {
                    change.ipc$dispatch("23533", new Object[]{this, Integer.valueOf(errorCode), errorMsg});
                    return;
                }
                RLog.e("speech_recognizer", "onError", "code=" + errorCode + ", msg=" + errorMsg);
                // Token errors are tested first, so a code that is both in the token list and in a
                // network range, such as the default 240068, is handled as a token error.
                if (SpeechRecognizerActivity.this.isTokenError(errorCode)) {
                    SpeechRecognizerActivity.this.refreshTokenAndRetry();
                } else {
                    SpeechRecognizerActivity.this.handleRecognitionError(errorCode);
                }
            }
        };
    }

    /**
     * Looks the code up in the configured refresh_error_code list; the default array holds 240068,
     * 40000001 and 403. If the config cannot be parsed, the same three codes are checked directly,
     * so a broken config still triggers a refresh on them.
     */
    private boolean isTokenError(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24548")) {
            return ((Boolean) change.ipc$dispatch("24548", new Object[]{this, Integer.valueOf(errorCode)})).booleanValue();
        }
        try {
            JSONArray codes = AguaEntry.getInstance().getDictValue("voice_input_config", "refresh_error_code", new JSONArray("[240068, 40000001, 403]"));
            List<Integer> errorCodes = (List) GsonUtil.instance().fromJson(codes.toString(), new TypeToken<List<Integer>>() {
            }.getType());
            // An empty configured list means no code counts as a token error.
            if (!CollectionUtil.isEmpty(errorCodes) && errorCodes.contains(Integer.valueOf(errorCode))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            RLog.e("speech_recognizer", "isTokenError", "parse config error: " + e.getMessage());
            return errorCode == 240068 || errorCode == 40000001 || errorCode == 403;
        }
    }

    /**
     * Each token error raises retryCount. Counts 1 and 2 refresh the token, and count 3 cancels
     * with the no-network hint. After a refresh the manager is rebuilt from scratch with the new
     * key and token.
     */
    private void refreshTokenAndRetry() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24343")) {
            change.ipc$dispatch("24343", new Object[]{this});
            return;
        }
        this.retryCount++;
        RLog.w("speech_recognizer", "handleTokenError", "count=" + this.retryCount);
        if (this.retryCount > 2) {
            RLog.e("speech_recognizer", "handleTokenError", "max retry exceeded");
            stopAndShowError(getString(R.string.st_search_no_network_retry));
            return;
        }
        this.tokenManager.refreshAsrToken(true, new AsrTokenManager.TokenCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(VoiceTokenResult result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23647")) {
                    change.ipc$dispatch("23647", new Object[]{this, result});
                    return;
                }
                // The refresh reports back later. Results arriving after the page closed are
                // dropped so no manager is created for a finishing activity.
                if (SpeechRecognizerActivity.this.isFinishing() || SpeechRecognizerActivity.this.isDestroyed()) {
                    RLog.w("speech_recognizer", "handleTokenError", "refresh onSuccess ignored, activity finishing/destroyed");
                    return;
                }
                // The manager is released first; otherwise initAndStartRecognition would reuse the
                // initialized manager that still holds the old token.
                SpeechRecognizerActivity.this.releaseSpeechManager();
                SpeechRecognizerActivity.this.initAndStartRecognition(result.getAppKey(), result.getToken());
            }

            @Override
            public void onError(String msg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23636")) {
                    change.ipc$dispatch("23636", new Object[]{this, msg});
                } else if (SpeechRecognizerActivity.this.isFinishing() || SpeechRecognizerActivity.this.isDestroyed()) {
                    RLog.w("speech_recognizer", "handleTokenError", "refresh onError ignored, activity finishing/destroyed");
                } else {
                    RLog.e("speech_recognizer", "handleTokenError", "refresh failed: " + msg);
                    SpeechRecognizerActivity.this.stopAndShowError(SpeechRecognizerActivity.this.getString(R.string.st_search_no_network_retry));
                }
            }
        });
    }

    /**
     * Handles codes that are not token errors. Network-range codes cancel with the network hint.
     * The retryable code stops recording instead of cancelling, so a final result can still reach
     * onFinalResult. Any other code cancels with the recognition-failed hint.
     */
    private void handleRecognitionError(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24308")) {
            change.ipc$dispatch("24308", new Object[]{this, Integer.valueOf(errorCode)});
        } else if (isNetworkErrorCode(errorCode)) {
            showNetworkError();
        } else if (isRetryableErrorCode(errorCode)) {
            stopAndAwaitFinal();
        } else {
            stopAndShowError(getString(R.string.st_search_recognition_failed_retry_mic));
        }
    }

    /**
     * Two inclusive ranges, 240060 to 240075 and 240090 to 240095; for example 240075 counts and
     * 240080 does not.
     */
    private boolean isNetworkErrorCode(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24430")) {
            return ((Boolean) change.ipc$dispatch("24430", new Object[]{this, Integer.valueOf(errorCode)})).booleanValue();
        }
        return (errorCode >= 240060 && errorCode <= 240075) || (errorCode >= 240090 && errorCode <= 240095);
    }

    private boolean isRetryableErrorCode(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24588")) {
            return ((Boolean) change.ipc$dispatch("24588", new Object[]{this, Integer.valueOf(errorCode)})).booleanValue();
        }
        return 41010104 == errorCode;
    }

    /**
     * pageState stays at LISTENING here, unlike on the error paths, so a final result delivered
     * after stopRecognition still passes onFinalResult's state check.
     */
    private void stopAndAwaitFinal() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25456")) {
            change.ipc$dispatch("25456", new Object[]{this});
            return;
        }
        RLog.i("speech_recognizer", "stopRecognitionAndSearch", "stop and wait final result with ITN");
        if (this.speechManager != null) {
            this.speechManager.stopRecognition();
        }
    }

    /**
     * Cancels rather than stops, then switches to ERROR, so any later partial or final result is
     * discarded.
     */
    private void stopAndShowError(String hint) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25487")) {
            change.ipc$dispatch("25487", new Object[]{this, hint});
            return;
        }
        RLog.i("speech_recognizer", "stopRecognitionAndShowError", "msg=" + hint);
        if (this.speechManager != null) {
            this.speechManager.cancelRecognition();
        }
        showErrorState(hint);
    }

    /**
     * Used on pause. ERROR is set before cancelRecognition so any callback fired during the cancel
     * is ignored. Unlike showErrorState, it leaves the title and hint views as they are.
     */
    private void abortRecognition() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "23984")) {
            change.ipc$dispatch("23984", new Object[]{this});
            return;
        }
        this.pageState = PageState.ERROR;
        cancelTypingAnimation();
        if (this.speechManager != null) {
            this.speechManager.cancelRecognition();
        }
        this.waveformView.reset();
    }

    /**
     * Called when recording actually starts. It clears the text, retry count and finalized flag
     * left from the previous session and restores the title hint, suggestions, stop hint and
     * waveform.
     */
    private void showListeningState() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25512")) {
            change.ipc$dispatch("25512", new Object[]{this});
            return;
        }
        this.pageState = PageState.LISTENING;
        this.lastText = "";
        this.retryCount = 0;
        this.finalized = false;
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.st_search_speech_recognizer_title_hint);
        this.suggestionsLayout.setVisibility(View.VISIBLE);
        this.micHintView.setVisibility(View.VISIBLE);
        this.micHintView.setText(R.string.st_search_speech_recognizer_stop_hint);
        this.waveformView.setVisibility(View.VISIBLE);
        this.waveformView.reset();
    }

    /**
     * Puts the page into ERROR with the message in the title, suggestions shown and the waveform
     * and mic hint hidden. It does not touch the manager, so callers that need the session
     * cancelled use stopAndShowError.
     */
    private void showErrorState(String hint) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25380")) {
            change.ipc$dispatch("25380", new Object[]{this, hint});
            return;
        }
        RLog.i("speech_recognizer", "showErrorState", "msg=" + hint);
        this.pageState = PageState.ERROR;
        cancelTypingAnimation();
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(hint);
        this.suggestionsLayout.setVisibility(View.VISIBLE);
        this.micHintView.setVisibility(View.GONE);
        this.waveformView.setVisibility(View.GONE);
        this.waveformView.reset();
    }

    /**
     * Shared by the mic tap and by the network-range error path; it cancels the session before
     * showing the network hint.
     */
    private void showNetworkError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25412")) {
            change.ipc$dispatch("25412", new Object[]{this});
            return;
        }
        RLog.w("speech_recognizer", "showNetworkErrorState", "network error detected");
        stopAndShowError(getString(R.string.st_search_network_error_retry_mic));
    }

    /**
     * When the show_partial_result config is off (the default), the text is only stored and the
     * title hidden, and lastText still carries it to the search. When it is on, the new text is
     * compared with the previous one. A text that repeats or shortens the old one is drawn at
     * once; otherwise the characters after the common prefix fade in. For example, old "hello" and
     * new "help me" share "hel", so four characters animate over min(4 × 80, 600) = 320 ms.
     */
    private void showPartialResult(String displayText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25576")) {
            change.ipc$dispatch("25576", new Object[]{this, displayText});
            return;
        }
        boolean showPartialResult = AguaEntry.getInstance().getDictValue("st_search_voice_input_config", "show_partial_result", Boolean.FALSE).booleanValue();
        if (this.finalized) {
            return;
        }
        if (!showPartialResult) {
            this.lastText = displayText;
            this.titleView.setVisibility(View.GONE);
            return;
        }
        String oldText = this.lastText;
        this.lastText = displayText;
        int commonPrefixLen = 0;
        int minLen = Math.min(oldText.length(), displayText.length());
        while (commonPrefixLen < minLen && oldText.charAt(commonPrefixLen) == displayText.charAt(commonPrefixLen)) {
            commonPrefixLen++;
        }
        if (commonPrefixLen >= displayText.length()) {
            renderPartialText(displayText);
            return;
        }
        // Any earlier animation is stopped first, so two animators never write to the title at
        // once.
        cancelTypingAnimation();
        this.animatingText = displayText;
        final int prefix = commonPrefixLen;
        final int end = displayText.length();
        final int diffCount = end - prefix;
        this.typingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // 80 ms per new character, capped at 600 ms: seven new characters take 560 ms, and eight
        // or more all take 600 ms.
        this.typingAnimator.setDuration(Math.min(diffCount * 80L, 600L));
        this.typingAnimator.addUpdateListener(animator -> onTypingFrame(displayText, prefix, end, diffCount, animator));
        this.typingAnimator.start();
        // Posted to run after the current work on the UI thread, so the highlight index can
        // reflect the title's layout of the new text.
        this.titleView.post(() -> refreshHighlightPosition(displayText));
    }

    /**
     * Each frame paints the prefix in the base colour -15130843 and fades each new character from
     * -9932680 to that base colour as progress passes it. New character k of n starts at progress
     * k/n and needs 1/n of the run to finish. With n = 4 and progress 0.5, the first two are fully
     * in the base colour and the last two are still in the start colour. The tail from
     * highlightIndex, or the last two characters when it is unset, is then painted in -9932680.
     */
    private void onTypingFrame(String displayText, int prefix, int end, int diffCount, ValueAnimator animation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24752")) {
            change.ipc$dispatch("24752", new Object[]{this, displayText, Integer.valueOf(prefix), Integer.valueOf(end), Integer.valueOf(diffCount), animation});
            return;
        }
        // A newer text has replaced this one, so the stale animator stops itself.
        if (!this.animatingText.equals(displayText)) {
            animation.cancel();
            return;
        }
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        SpannableString span = new SpannableString(displayText);
        if (prefix > 0) {
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so each colour covers exactly its own
            // range.
            span.setSpan(new ForegroundColorSpan(-15130843), 0, prefix, 33);
        }
        for (int i = prefix; i < end; i++) {
            float charPos = ((float) (i - prefix)) / ((float) diffCount);
            float colorT = 0.0f;
            if (charPos <= progress) {
                colorT = Math.min((progress - charPos) * ((float) diffCount), 1.0f);
            }
            span.setSpan(new ForegroundColorSpan(blendColor(-9932680, -15130843, colorT)), i, i + 1, 33);
        }
        int start = this.highlightIndex;
        // Fallback example: a 10-character text with no valid index highlights the last two
        // characters, indices 8 and 9.
        if (start < 0 || start >= end) {
            start = Math.max(0, end - 2);
        }
        for (int i2 = start; i2 < end; i2++) {
            span.setSpan(new ForegroundColorSpan(-9932680), i2, i2 + 1, 33);
        }
        this.titleView.setText(span);
    }

    /**
     * Blends each ARGB channel linearly and truncates to int. t = 0 gives from and t = 1 gives to;
     * red channels of 200 and 100 at t = 0.5 give 150.
     */
    private int blendColor(int from, int to, float t) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "23902")) {
            return ((Integer) change.ipc$dispatch("23902", new Object[]{this, Integer.valueOf(from), Integer.valueOf(to), Float.valueOf(t)})).intValue();
        }
        float inv = 1.0f - t;
        return Color.argb((int) ((((float) Color.alpha(from)) * inv) + (((float) Color.alpha(to)) * t)), (int) ((((float) Color.red(from)) * inv) + (((float) Color.red(to)) * t)), (int) ((((float) Color.green(from)) * inv) + (((float) Color.green(to)) * t)), (int) ((((float) Color.blue(from)) * inv) + (((float) Color.blue(to)) * t)));
    }

    /**
     * Draws text without animation: the base colour throughout and the tail from the highlight
     * start in the highlight colour. It then posts applyHighlight to recompute the start once the
     * title has laid out the text, in case the text is ellipsized.
     */
    private void renderPartialText(String displayText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "23833")) {
            change.ipc$dispatch("23833", new Object[]{this, displayText});
            return;
        }
        if (this.finalized) {
            return;
        }
        int len = displayText.length();
        int start = this.highlightIndex;
        if (start < 0 || start >= len) {
            start = Math.max(0, len - 2);
        }
        SpannableString span = new SpannableString(displayText);
        span.setSpan(new ForegroundColorSpan(-15130843), 0, len, 33);
        for (int i = start; i < len; i++) {
            span.setSpan(new ForegroundColorSpan(-9932680), i, i + 1, 33);
        }
        this.titleView.setText(span);
        final int highlightStart = start;
        this.titleView.post(() -> applyHighlight(displayText, highlightStart, len));
    }

    /**
     * Runs later, so it does nothing if the result was finalized or newer text has replaced this
     * one. The title is redrawn only when the recomputed start differs from the one already
     * painted.
     */
    private void applyHighlight(String displayText, int start, int len) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24621")) {
            change.ipc$dispatch("24621", new Object[]{this, displayText, Integer.valueOf(start), Integer.valueOf(len)});
            return;
        }
        if (!this.finalized && displayText.equals(this.lastText)) {
            int hl = updateHighlightIndex(displayText);
            if (hl != start) {
                SpannableString span = new SpannableString(displayText);
                span.setSpan(new ForegroundColorSpan(-15130843), 0, len, 33);
                for (int i = hl; i < len; i++) {
                    span.setSpan(new ForegroundColorSpan(-9932680), i, i + 1, 33);
                }
                this.titleView.setText(span);
            }
        }
    }

    /**
     * Only updates highlightIndex for the animator's later frames; it does not redraw the title
     * itself.
     */
    private void refreshHighlightPosition(String displayText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24882")) {
            change.ipc$dispatch("24882", new Object[]{this, displayText});
        } else if (!this.finalized && displayText.equals(this.lastText)) {
            updateHighlightIndex(displayText);
        }
    }

    /**
     * Keeps the highlight on the last two visible characters. An ellipsized title with 15 visible
     * characters gives index 13; otherwise the index is the text length minus 2, never below 0.
     */
    private int updateHighlightIndex(String displayText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25547")) {
            return ((Integer) change.ipc$dispatch("25547", new Object[]{this, displayText})).intValue();
        }
        int len = displayText.length();
        if (isTextEllipsized()) {
            this.highlightIndex = Math.max(0, getVisibleCharCount() - 2);
        } else {
            this.highlightIndex = Math.max(0, len - 2);
        }
        return this.highlightIndex;
    }

    /**
     * Only the last line's ellipsis is checked. Before the first layout getLayout returns null,
     * and the text then counts as not ellipsized.
     */
    private boolean isTextEllipsized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24504")) {
            return ((Boolean) change.ipc$dispatch("24504", new Object[]{this})).booleanValue();
        }
        Layout layout = this.titleView.getLayout();
        if (layout == null) {
            return false;
        }
        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            return layout.getEllipsisCount(lineCount - 1) > 0;
        }
        return false;
    }

    /**
     * Counts characters up to the end of the last line minus those its ellipsis hides; a line end
     * of 20 with 5 ellipsized gives 15. Without a layout, the full text length is used.
     */
    private int getVisibleCharCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24284")) {
            return ((Integer) change.ipc$dispatch("24284", new Object[]{this})).intValue();
        }
        Layout layout = this.titleView.getLayout();
        if (layout == null) {
            return this.titleView.getText().length();
        }
        int lastLine = layout.getLineCount() - 1;
        return layout.getLineEnd(lastLine) - layout.getEllipsisCount(lastLine);
    }

    /**
     * Works with no animator present, and the field is cleared either way, so a finished animator
     * is dropped too.
     */
    private void cancelTypingAnimation() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24020")) {
            change.ipc$dispatch("24020", new Object[]{this});
            return;
        }
        if (this.typingAnimator != null && this.typingAnimator.isRunning()) {
            this.typingAnimator.cancel();
        }
        this.typingAnimator = null;
    }

    /**
     * With partial display on, it stops the animation, clears the animation and highlight state,
     * and replaces the coloured spans with plain lastText in the base colour. In every case
     * finalized is set, which blocks further partial rendering until the next recording start.
     */
    private void finalizePartialDisplay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24176")) {
            change.ipc$dispatch("24176", new Object[]{this});
            return;
        }
        if (AguaEntry.getInstance().getDictValue("st_search_voice_input_config", "show_partial_result", Boolean.FALSE).booleanValue()) {
            cancelTypingAnimation();
            this.animatingText = "";
            this.highlightIndex = -1;
            if (!this.lastText.isEmpty()) {
                String finalText = this.lastText;
                this.titleView.setText(finalText, TextView.BufferType.NORMAL);
                this.titleView.setTextColor(-15130843);
            }
        }
        this.finalized = true;
    }

    private void hideSuggestions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25190")) {
            change.ipc$dispatch("25190", new Object[]{this});
        } else {
            this.suggestionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the is_filter config is on (the default), the query is sent to validateVoiceWord, and
     * the search uses the word returned in the result's data field rather than the recognized
     * text. An empty answer, a missing service or an error response shows the failure hint. With
     * the filter off, the recognized text is delivered directly.
     */
    private void validateAndSearch(String query) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25633")) {
            change.ipc$dispatch("25633", new Object[]{this, query});
            return;
        }
        boolean isFilter = AguaEntry.getInstance().getDictValue("st_search_voice_input_config", "is_filter", Boolean.TRUE).booleanValue();
        if (isFilter) {
            VoiceWordValidateRequest request = new VoiceWordValidateRequest();
            request.word = query;
            AppSearchService service = LwpServiceProxy.get(AppSearchService.class);
            if (service == null) {
                RLog.e("speech_recognizer", "validateVoiceWord", "service is null");
                showErrorState(getString(R.string.st_search_recognition_failed_retry_mic));
                return;
            }
            service.validateVoiceWord(request, new BaseCallbackProxy<LwpResponse>() {
                private static transient IpChange $ipChange;

                @Override
                protected long getTimeOutMillion() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "23696")) {
                        return ((Long) change.ipc$dispatch("23696", new Object[]{this})).longValue();
                    }
                    // The configured value is multiplied by 1000, so the default 5 gives 5000.
                    return AguaEntry.getInstance().getDictValue("st_search_voice_input_config", "check_word_timeout", 5).intValue() * 1000;
                }

                @Override
                public void onResponse(Response<JSONObject> response) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "23757")) {
                        change.ipc$dispatch("23757", new Object[]{this, response});
                        return;
                    }
                    // Responses arriving after the page closed are ignored.
                    if (SpeechRecognizerActivity.this.isFinishing() || SpeechRecognizerActivity.this.isDestroyed()) {
                        return;
                    }
                    if (response != null && response.getResult() != null) {
                        String query = response.getResult().optString("data");
                        if (!TextUtils.isEmpty(query)) {
                            SpeechRecognizerActivity.this.deliverResult(query);
                        } else {
                            SpeechRecognizerActivity.this.showErrorState(SpeechRecognizerActivity.this.getString(R.string.st_search_recognition_failed_retry_mic));
                        }
                    } else {
                        SpeechRecognizerActivity.this.showErrorState(SpeechRecognizerActivity.this.getString(R.string.st_search_recognition_failed_retry_mic));
                    }
                }

                @Override
                public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "23717")) {
                        change.ipc$dispatch("23717", new Object[]{this, error});
                    } else if (!SpeechRecognizerActivity.this.isFinishing() && !SpeechRecognizerActivity.this.isDestroyed()) {
                        RLog.e("speech_recognizer", "validateVoiceWord", "error: " + error.getMessage());
                        SpeechRecognizerActivity.this.showErrorState(SpeechRecognizerActivity.this.getString(R.string.st_search_recognition_failed_retry_mic));
                    }
                }
            });
            return;
        }
        deliverResult(query);
    }

    /**
     * Either broadcasts the query under the key "query" to the waiting search page or opens the
     * search page with it, and in both cases closes this page.
     */
    private void deliverResult(String query) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24115")) {
            change.ipc$dispatch("24115", new Object[]{this, query});
            return;
        }
        if (this.isSearchCallback) {
            // search page is waiting for the result: hand it back by local broadcast
            Intent broadcast = new Intent(ACTION_SPEECH_RECOGNITION);
            broadcast.putExtra("query", query);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                    .to("https://qr.search.example/search/search_global_new.html", intent -> putSearchExtras(query, intent));
        }
        finish();
    }

    /**
     * Adds the extras that open the search page on the news tab with the query shown as a result;
     * a null intent is returned as it is.
     */
    private static Intent putSearchExtras(String query, Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24654")) {
            return (Intent) change.ipc$dispatch("24654", new Object[]{query, intent});
        }
        if (intent != null) {
            intent.putExtra("search_intent_key_switch_tab", "search_intent_value_switch_tab_news");
            intent.putExtra("query", query);
            intent.putExtra("share_element", "ANIM_VOICE_SEARCH");
            intent.putExtra("intent_key_search_is_result", true);
        }
        return intent;
    }

    /**
     * Setting the field to null after release makes repeated calls do nothing and lets
     * initAndStartRecognition build a new manager.
     */
    private void releaseSpeechManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25268")) {
            change.ipc$dispatch("25268", new Object[]{this});
        } else if (this.speechManager != null) {
            this.speechManager.release();
            this.speechManager = null;
        }
    }

    /**
     * Final step of a session: blank text shows the failure hint, otherwise the mic hint is hidden
     * and the trimmed text goes on to validation.
     */
    private void navigateToSearch(String text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24967")) {
            change.ipc$dispatch("24967", new Object[]{this, text});
        } else if (text == null || text.trim().isEmpty()) {
            RLog.w("speech_recognizer", "navigateToSearch", "empty query, show retry hint");
            showErrorState(getString(R.string.st_search_recognition_failed_retry_mic));
        } else {
            RLog.i("speech_recognizer", "navigateToSearch", "query=" + text.trim());
            this.micHintView.setVisibility(View.GONE);
            validateAndSearch(text.trim());
        }
    }

    /**
     * Runs action only when the permission is granted; if the user chose never to be asked again,
     * the page finishes.
     */
    private void requestRecordPermission(@NonNull final Runnable action) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24039")) {
            change.ipc$dispatch("24039", new Object[]{this, action});
        } else {
            PermissionCompat.checkRequestPermissions(this, 1001, new String[]{"android.permission.RECORD_AUDIO"}, false, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change2 = $ipChange;
                    if (AndroidInstantRuntime.support(change2, "23392")) {
                        change2.ipc$dispatch("23392", new Object[]{this});
                        return;
                    }
                    action.run();
                }

                @Override
                public void onNeverAsk() {
                    IpChange change2 = $ipChange;
                    if (AndroidInstantRuntime.support(change2, "23423")) {
                        change2.ipc$dispatch("23423", new Object[]{this});
                        return;
                    }
                    super.onNeverAsk();
                    SpeechRecognizerActivity.this.finish();
                }
            });
        }
    }

    /**
     * Asks for transient focus (2, AUDIOFOCUS_GAIN_TRANSIENT) on the music stream (3,
     * STREAM_MUSIC) with no listener, so focus changes are not reported back. It runs at creation
     * and again before each restart from the ERROR state.
     */
    private void requestAudioFocus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25299")) {
            change.ipc$dispatch("25299", new Object[]{this});
            return;
        }
        if (this.audioManager == null) {
            this.audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
        }
        this.audioManager.requestAudioFocus(null, 3, 2);
    }

    /**
     * Shrinks the mic to 85% and back in 200 ms with overshoot. Each tap starts a new set without
     * cancelling an earlier one.
     */
    private void playMicPulseAnimation() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25210")) {
            change.ipc$dispatch("25210", new Object[]{this});
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.micButton, "scaleX", 1.0f, 0.85f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.micButton, "scaleY", 1.0f, 0.85f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200L);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }
}
