/*
 * Base screen for an assistant chat. It joins a message list, an input bar with voice input and
 * keyboard tracking, and text-to-speech playback. onCreate gets the config, conversation manager
 * and chat service from subclass hooks, builds the views, then fetches homepage data that picks
 * recommendation mode or history mode. A subclass sends through sendWithService. The callback from
 * createDefaultStreamCallback carries a requestGeneration number, so replies from an older request
 * are dropped. Streamed chunks go into the last AI message and into streaming TTS, and each chunk
 * asks scrollToBottom for a scroll, which runs once per frame. The flags autoScroll, userOptedIn,
 * streaming and historyLoadPending decide auto-scroll, the jump-to-bottom button and when loaded
 * history is shown.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.asr.AsrTokenManager;
import com.alibaba.android.dingtalkim.llmchat.asr.SpeechRecognitionManager;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardBuilder;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardModel;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupModel;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessage;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageConverter;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageCacheManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.ChatFeedbackRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ChatStopRequest;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackType;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.ImageClickData;
import com.alibaba.android.dingtalkim.llmchat.model.RecommendQueriesRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemResult;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemSource;
import com.alibaba.android.dingtalkim.llmchat.model.RequestPerformanceData;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.alibaba.android.dingtalkim.llmchat.widget.WelcomeCardView;
import com.alibaba.android.dingtalkim.views.FlexibleStyleLayout;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.seer.adapter.TrackerHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * ChatAdapter reports taps on likes, copy, links, cards and TTS to this activity through
 * OnChatActionListener, and cancels or queries playback through TtsControllable. Subclasses must
 * build the ChatConfig and the IChatService. They put the real sending in sendWithService and
 * sendRetryMessage, whose default bodies do nothing.
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity implements ChatAdapter.OnChatActionListener, TtsControllable {
    /**
     * One shared interpolator for the short 150 ms smoothScrollBy steps in performScrollToBottom,
     * so scrolling moves at an even speed.
     */
    private static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    protected ImageView btnSend;
    protected EditText editInput;
    protected RecyclerView recyclerChat;
    /**
     * On API 30 and above, the IME animation callback sets this container's bottomMargin to the
     * keyboard height on every frame, so the input bar rides on top of the keyboard.
     */
    protected View inputContainer;
    private TextView disclaimerView;
    private ImageView micButton;

    /**
     * Holds the message list. It is wrapped by headerBannerAdapter, so RecyclerView positions
     * equal the header count plus the message index.
     */
    protected ChatAdapter chatAdapter;
    protected ChatConfig chatConfig;
    protected LinearLayoutManager layoutManager;
    /**
     * Wraps chatAdapter and adds header views keyed by id: -1 is the history banner and -2 is the
     * welcome card. Scroll code counts items through this adapter so that headers are included.
     */
    private HeaderBannerAdapter headerBannerAdapter;
    private SidebarManager sidebarManager;
    private ConversationManager conversationManager;
    private HomepageManager homepageManager;
    private VoiceInputManager voiceInputManager;
    private CosyVoiceTtsManager ttsManager;
    private ExposureTracker exposureTracker;
    /**
     * Created by the subclass. cancel() is called before every new send, on stop, on conversation
     * switch or new conversation, and in onDestroy, so that only one request streams at a time.
     */
    private IChatService<?, ?> chatService;

    private ImageView playVoiceButton;
    private LottieAnimationView playVoiceAnimation;
    private AudioManager audioManager;
    /**
     * Forwards focus changes to onAudioFocusChanged, which stops TTS when focus is lost.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            focusChange -> onAudioFocusChanged(focusChange);

    private boolean audioFocusRequested = false;
    private long audioFocusRequestTime = 0;

    // TTS 会话生命周期监听器
    private final Set<ChatAdapter.OnChatActionListener.TtsStateListener> ttsStateListeners =
            Collections.newSetFromMap(new WeakHashMap<>());

    // 是否正在加载历史消息（列表滚动到位后再显示）
    private boolean historyLoadPending = false;

    // 上次触发历史加载的时间戳（防抖）
    private long lastHistoryLoadTime = 0;

    // 是否允许分页加载更多历史
    private boolean historyLoaded = false;

    /**
     * When it is not null, loadMoreHistoryIfNeeded shows paging progress on it (LOADING,
     * LOAD_MORE, NO_MORE). removeHistoryBanner and the banner paths set it back to null.
     */
    private HistoryBannerView historyBannerView;
    // 历史加载期间显示的占位视图
    private View anchorView;

    /**
     * Read only as the extra stat parameter for the stop and mute clicks; an empty string is sent
     * when it is null.
     */
    private String pendingSessionId;
    /**
     * Feedback categories from the homepage reply. They are given to NegativeFeedbackDialog so it
     * can list the choices.
     */
    private FeedbackTypeResult feedbackType;

    // 当前会话 ID
    protected String conversationId;

    /**
     * Server task id of the current stream, set by onTaskId. callStopChatApi sends nothing unless
     * this and conversationId are both set.
     */
    private String taskId;
    /**
     * Sent as instruction_type in the stop request; "default" is used when it is null.
     */
    private String instructionType;
    /**
     * Main conversation id from the homepage reply. syncLatestMessageToCache writes to the
     * homepage cache only while the open conversation is this one.
     */
    private String mainConversationId;

    // 历史消息数据源
    private HistoryDataSource historyDataSource;

    /**
     * Holds the title for a conversation the server has not created yet. onSendMessage fills it
     * from the first message when conversationId is null, and onConversationId saves it with the
     * new ConversationInfo and then clears it.
     */
    private String historyCursor;

    /**
     * Read only in onScrollStateChanged on API levels below 30: while it is false, the start of a
     * drag does not turn off auto-scroll.
     */
    private boolean initialized = false;

    /**
     * True from onSendMessage or retryMessage until onVisualComplete, stopStreaming or onError. It
     * drives the stop icon, turns on scroll clamping and allows the streaming TTS retry.
     */
    private boolean streaming = false;

    /**
     * Posted once per frame by scrollToBottom. It runs onTtsIdleTimeout, which clears
     * scrollPending and does one performScrollToBottom step.
     */
    private final Choreographer.FrameCallback frameCallback =
            frameTimeNanos -> onTtsIdleTimeout(frameTimeNanos);
    private long lastUpdateTime = 0;
    private boolean frameCallbackPosted = false;

    /**
     * Raised by one in each createDefaultStreamCallback call. Stream callbacks and the
     * recommend-query reply compare the value they captured with this one and do nothing once a
     * newer request has started.
     */
    private int requestGeneration = 0;
    /**
     * The last keyboard height seen on API 30 and above (IME inset minus the navigation bar), or 0
     * when the keyboard is closed. onPrepare uses it to tell opening from closing, and
     * isContentOverflowing adds it to the free height.
     */
    private int bottomThresholdPx = 0;
    private boolean voiceInputActive = false;
    private boolean voiceInputPending = false;
    private int keyboardGuardPaddingPx = 0;

    /**
     * Copy of the "streaming_tts_enabled" preference. It is loaded in initViews and flipped by
     * toggleMute. While it is true, each new stream starts a TTS session and sends chunks to it.
     */
    private boolean streamingTtsEnabled = false;
    // 流式 TTS 会话进行中
    private boolean streamingTtsActive = false;
    /**
     * Guard in showReferenceSources that allows one listReferItem request at a time. It is set
     * before the request and cleared when the dialog is about to show, or when the service is
     * missing.
     */
    private boolean hasStreamed = false;
    // 首音频已到达标志位
    private boolean firstAudioReceived = false;
    /**
     * Full text received so far for the current answer. It is emptied for each new stream
     * callback, and toggleMute hands it to the TTS session when auto-read is turned on in the
     * middle of a stream.
     */
    private final StringBuilder contentBuffer = new StringBuilder();

    /**
     * The voice the current ttsManager was built with. onResume compares it with the stored
     * preference and drops the manager when they differ, so the next playback is built with the
     * new voice.
     */
    private String ttsVoice;

    // 当前播放的消息
    private ChatMessage playingMessage = null;

    // 自动滚动开关
    private boolean autoScroll = true;

    /**
     * Set when the user drags back to the bottom or taps the jump-to-bottom button. While it is
     * set, clampScrollDelta is skipped, so auto-scroll may push the asking message above the top.
     * Sending a new message clears it.
     */
    private boolean userOptedIn = false;

    /**
     * True between the start of a drag and the next idle state. It is passed to
     * loadMoreHistoryIfNeeded as canScrollUp, so history pages load only while the user drags.
     */
    private boolean userDragging = false;

    private View footerView;

    // 键盘区域：全局监听
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Result of the last height check in handlePreDraw, on API levels below 30 only.
     */
    private boolean keyboardOpen = false;

    // 键盘弹出时隐藏免责声明，收起时恢复并还原滚动位置
    private boolean disclaimerHidden = false;
    /**
     * Set on the frame where the keyboard is seen closing. The next pre-draw then restores the
     * scroll position once the disclaimer has taken up space again.
     */
    private boolean disclaimerRestorePending = false;
    /**
     * Recorded only while the keyboard is closed and nothing is pending, so it holds the position
     * from before the keyboard opened.
     */
    private boolean wasAtBottom = false;
    /**
     * Scroll offset saved when the keyboard closes while the list is not at the bottom; -1 means
     * nothing is saved.
     */
    private int savedScrollOffset = -1;

    /**
     * Set to true by showScrollToBottomButton and to false by hideScrollToBottomButton, so it
     * tracks whether that button is showing. The IME progress code also keeps its last-item scroll
     * adjustment off while it is true.
     */
    private boolean destroyed = false;

    /**
     * Returns a new Source each time; "from" is the configured source, or "app" when the config or
     * its source is null.
     */
    private Source buildSource() {
        Source s = new Source();
        s.from = (chatConfig != null && chatConfig.getSource() != null)
                ? chatConfig.getSource() : "app";
        return s;
    }

    /**
     * scrollToPosition 之后调整滚动位置，使目标项底部不超出可见区域；
     * 历史加载中时随后显示列表。
     */
    private void adjustScrollToPosition(int pos) {
        // Runs after scrollToPosition(pos) has laid the item out somewhere in view. It scrolls the
        // rest of the way so the item's bottom meets the padded bottom edge. Example: height 1000
        // and bottom padding 40 give visibleBottom 960; an item bottom of 1010 gives scrollBy(0,
        // 50). If history is waiting, the list is revealed.
        View item = layoutManager.findViewByPosition(pos);
        if (item != null) {
            int visibleBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            int gapPx = item.getBottom() - visibleBottom;
            if (gapPx > 0) {
                recyclerChat.scrollBy(0, gapPx);
            }
            if (historyLoadPending) {
                revealChatList();
            }
        }
    }

    /**
     * Reads only the token already cached by TtsTokenManager and never fetches one. Without a
     * valid token it shows a toast and leaves ttsManager null, so every caller checks for null
     * afterwards. The voice comes from the stored "tts_voice" preference, the volume is fixed at
     * 20, and audio caching uses the app cache directory.
     */
    private void createTtsManager() {
        // 只检查缓存的 token，有效则创建，否则提示正在获取授权
        VoiceTokenResult cachedToken = TtsTokenManager.getInstance().getTokenIfValid();
        if (cachedToken == null || cachedToken.getToken() == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TTS Token is invalid or not available");
            Toast.makeText(this, "正在获取 语音播报 授权，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // 从本地读取保存的音色
        SharedPreferences prefs = getSharedPreferences("llm_chat_prefs", MODE_PRIVATE);
        String savedVoice = prefs.getString("tts_voice", "longanhuan");

        CosyVoiceTtsManager.TtsConfig config = new CosyVoiceTtsManager.TtsConfig.Builder()
                .apiKey(cachedToken.getToken())
                .model("cosyvoice-v3-flash")
                .voice(savedVoice)
                .volume(20)
                .build();
        ttsManager = new CosyVoiceTtsManager(config, getCacheDir().getAbsolutePath());
        ttsVoice = savedVoice;
        LLMChatLogger.i("BaseLLMChatActivity", "TtsManager created with fresh token");
    }

    /**
     * Keyboard detection for API levels below 30, run before every draw. Keyboard height = root
     * height − visible frame height; for example 2400 − 1500 = 900, which is above the 100 dp
     * threshold, so the keyboard counts as open. It returns false on the frame where the
     * disclaimer is hidden or shown again, which cancels that draw so the frame is drawn with the
     * new layout.
     */
    private boolean handlePreDraw(View decorView, int thresh) {
        android.graphics.Rect r = new android.graphics.Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int kb = decorView.getRootView().getHeight() - (r.bottom - r.top);
        keyboardOpen = kb > thresh;

        // 键盘收起状态下记录列表是否在底部
        if (!keyboardOpen && !disclaimerHidden && !disclaimerRestorePending) {
            // Checks whether the list sits at the bottom while the keyboard is closed. The chat
            // message count is used as the position here.
            int last = chatAdapter.getItemCount() - 1;
            View item = last >= 0 ? layoutManager.findViewByPosition(last) : null;
            if (item != null) {
                int visibleBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
                wasAtBottom = item.getBottom() - visibleBottom <= 0;
            } else {
                wasAtBottom = false;
            }
        }

        // Keyboard just opened: hide the disclaimer and cancel this draw; the scroll is not
        // changed.
        if (keyboardOpen && !disclaimerHidden) {
            disclaimerView.setVisibility(View.GONE);
            disclaimerHidden = true;
            return false;
        } else if (!keyboardOpen && disclaimerHidden) {
            // 仅在没在底部时记录滚动位置
            if (!wasAtBottom) {
                // Showing the disclaimer again makes the list shorter and shifts it, so the offset
                // is saved first and only when the user was reading further up.
                savedScrollOffset = recyclerChat.computeVerticalScrollOffset();
            }
            disclaimerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = disclaimerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            disclaimerView.setLayoutParams(lp);
            disclaimerHidden = false;
            disclaimerRestorePending = true;
            return false;
        } else if (disclaimerRestorePending) {
            // One frame after the disclaimer reappears: scroll back to the bottom, or restore the
            // saved offset, then draw normally.
            disclaimerRestorePending = false;
            if (wasAtBottom) {
                // 本来在底部 → 滚回底部
                int last = chatAdapter.getItemCount() - 1;
                View item = last >= 0 ? layoutManager.findViewByPosition(last) : null;
                int vb = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
                int gap = item != null ? item.getBottom() - vb : 0;
                if (gap > 0) {
                    recyclerChat.scrollBy(0, gap);
                }
            } else {
                // 非底部 → 恢复之前的偏移
                if (savedScrollOffset >= 0) {
                    int current = recyclerChat.computeVerticalScrollOffset();
                    // Example: saved offset 1200 and current offset 1320 give delta 120, so the
                    // list moves by scrollBy(0, −120) back to where it was.
                    int delta = current - savedScrollOffset;
                    if (delta != 0) {
                        recyclerChat.scrollBy(0, -delta);
                    }
                    savedScrollOffset = -1;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Iterates over a copy, so a listener may unregister itself during the callback. Each call is
     * wrapped, so one failing listener does not stop the others. Null entries are skipped.
     */
    private void dispatchTtsEnded() {
        if (ttsStateListeners.isEmpty()) return;
        for (ChatAdapter.OnChatActionListener.TtsStateListener l : new ArrayList<>(ttsStateListeners)) {
            if (l == null) continue;
            try {
                l.onTtsEnded();
            } catch (Throwable t) {
                LLMChatLogger.e("BaseLLMChatActivity", "dispatchTtsEnded listener error: " + t.getMessage());
            }
        }
    }

    /**
     * Opens the sources dialog with no source list. It is used when the refer-item service cannot
     * be reached.
     */
    private void showReferenceSourceDialog(String messageId) {
        ReferenceSourceDialog dialog = ReferenceSourceDialog.newInstance(null, conversationId, messageId, getBizType());
        dialog.show(getSupportFragmentManager(), "ReferenceSourceDialog");
    }

    // ==================== 流式 TTS ====================

    /**
     * 开始流式 TTS 会话。
     */
    private void startStreamingTts(@Nullable String text) {
        // Tries to build the player when needed. With no player it clears streamingTtsActive, so
        // onMessageData stops sending chunks. The last AI message becomes playingMessage.
        if (ttsManager == null) {
            ensureTtsManagerInitialized();
        }
        if (ttsManager == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TtsManager is null after ensureTtsManagerInitialized");
            streamingTtsActive = false;
            return;
        }

        // Cleared before starting, so buttons bound through bindStreamingTtsButtons show the
        // loading animation until the first audio arrives.
        firstAudioReceived = false;

        // 用当前最后一条 AI 消息作为播放目标
        playingMessage = chatAdapter.getLastAiMessage();
        // The listener may be called off the main thread, so all view work goes through
        // runOnUiThread. Completion and error both restore the bound button, clear the stored
        // views and end the streaming session. An error may restart the session with the same text
        // through handleTtsError.
        ttsManager.startStreaming(text, new CosyVoiceTtsManager.SimpleTtsStateListener() {
            @Override
            public void onFirstAudioData() {
                // Set right away rather than on the UI thread, so a button bound at the same
                // moment already sees that audio has started.
                firstAudioReceived = true;
                runOnUiThread(() -> {
                    requestAudioFocus();
                    if (playVoiceAnimation != null) {
                        showTtsPlayAnimation(playVoiceAnimation);
                    }
                });
            }

            @Override
            public void onPlaybackComplete() {
                runOnUiThread(() -> {
                    if (playVoiceButton != null && playVoiceAnimation != null) {
                        switchLoadingToImage(playVoiceButton, playVoiceAnimation);
                    }
                    playVoiceButton = null;
                    playVoiceAnimation = null;
                    streamingTtsActive = false;
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                // 重试时使用本次请求的文本
                handleTtsError("streaming", errorCode, message, () -> startStreamingTts(text));
                runOnUiThread(() -> {
                    if (playVoiceButton != null && playVoiceAnimation != null) {
                        switchLoadingToImage(playVoiceButton, playVoiceAnimation);
                    }
                    playVoiceButton = null;
                    playVoiceAnimation = null;
                    streamingTtsActive = false;
                });
            }
        });

        LLMChatLogger.i("BaseLLMChatActivity", "Streaming TTS session started");
    }

    /**
     * With no id it only shows the default welcome card. Otherwise it clears the list and both
     * headers, starts a new HistoryDataSource and asks for the first page. An error falls back to
     * the welcome card. On success the messages are delivered on the main thread, at least 200 ms
     * after the request began.
     */
    private void loadHistoryForConversation(String convId) {
        if (convId == null || convId.isEmpty()) {
            LLMChatLogger.e("BaseLLMChatActivity", "loadHistoryMessagesForConversation | convId is null or empty");
            hideWelcomeCardHeader();
            addWelcomeHeader(null, false);
            return;
        }

        LLMChatLogger.i("BaseLLMChatActivity", "loadHistoryMessagesForConversation | convId=" + convId);

        hideWelcomeCardHeader();
        // Removes the history banner header (-1) so it does not stay above the loaded history.
        headerBannerAdapter.removeHeader(-1);
        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();

        historyDataSource = new HistoryDataSource(convId, buildSource());
        final long historyLoadStart = System.currentTimeMillis();
        historyDataSource.refresh(new HistoryDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (error != null) {
                    LLMChatLogger.e("BaseLLMChatActivity", "loadHistoryMessagesForConversation | failed | error=" + error.getMessage());
                    hideWelcomeCardHeader();
                    addWelcomeHeader(null, false);
                    return;
                }

                // 确保加载占位至少展示 200ms
                long elapsed = System.currentTimeMillis() - historyLoadStart;
                long minShowMs = 200;
                long delay = Math.max(0, minShowMs - elapsed);

                recyclerChat.postDelayed(() -> deliverHistory(messages), delay);
            }

            // Appends the converted page, hides the loading spinner and turns on history-scroll
            // mode, so scroll steps jump instead of animating. historyLoadPending makes the scroll
            // code reveal the list only once the last item is in place.
            private void deliverHistory(List<HistoryMessage> messages) {
                if (messages != null && !messages.isEmpty()) {
                    List<ChatMessage> domainMessages = HistoryMessageConverter.convertAndSort(messages);
                    chatAdapter.getMessages().addAll(domainMessages);
                    chatAdapter.notifyDataSetChanged();
                }

                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                }
                chatAdapter.setHistoryScrollActive(true);
                // 历史加载模式：滚动到底部后再显示列表
                historyLoadPending = true;
                scrollToBottom();
            }
        });
    }

    /**
     * Converts and truncates: 200 dp at density 2.75 gives 550 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * 第一个可见项接近列表顶部（不超过 header 数 + 3 的位置，且顶部距离 ≤ 200dp）时加载下一页历史消息。
     */
    private void loadMoreHistoryIfNeeded(boolean canScrollUp) {
        // Called from every onScrolled. The guards run in order: a data source exists, no load is
        // running, 500 ms have passed since the last load started, paging is enabled, and the user
        // is dragging.
        if (historyDataSource == null) return;
        if (historyDataSource.isLoading()) return;
        // 500ms 防抖
        long now = System.currentTimeMillis();
        if (now - lastHistoryLoadTime < 500) return;
        if (!historyLoaded) return;
        if (!canScrollUp) return;

        // Load only when the first visible item is near the top. Example: with 2 headers, the
        // first visible position must be 5 or less, and its top at most 200 dp down.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
        if (firstPos > headerCount + 3) return;
        View firstView = layoutManager.findViewByPosition(firstPos);
        if (firstView == null) return;
        if (firstView.getTop() > dpToPx(200)) return;

        LLMChatLogger.i("BaseLLMChatActivity", "loadMoreHistoryIfNeeded | triggering load"
                + " (firstVisible=" + firstPos + ", top=" + firstView.getTop() + ")");

        // The debounce time is set only when a load really starts, so blocked calls do not delay
        // the next try.
        lastHistoryLoadTime = now;
        if (historyBannerView != null) {
            historyBannerView.setState(HistoryBannerView.State.LOADING);
        }

        historyDataSource.loadNextPage(new HistoryDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // On failure the banner goes back to LOAD_MORE so another drag can try again; the
                // list is not touched.
                if (error != null) {
                    LLMChatLogger.e("BaseLLMChatActivity", "loadNextPage | failed | error=" + error.getMessage());
                    if (historyBannerView != null) {
                        historyBannerView.setState(HistoryBannerView.State.LOAD_MORE);
                    }
                    return;
                }
                if (messages != null && !messages.isEmpty()) {
                    List<ChatMessage> domainMessages = HistoryMessageConverter.convertAndSort(messages);
                    // Prepends the page and keeps the item the user was reading in the same place
                    // on screen.
                    insertMessagesAtTop(domainMessages);
                }
                if (historyBannerView != null) {
                    historyBannerView.setState(hasMore ? HistoryBannerView.State.LOAD_MORE : HistoryBannerView.State.NO_MORE);
                }
            }
        });
    }

    /**
     * 确保 TTS 管理器已初始化。
     */
    private void ensureTtsManagerInitialized() {
        // May still leave ttsManager null when no valid token is cached; see createTtsManager.
        if (ttsManager == null) {
            createTtsManager();
        }
    }

    /**
     * The auto-read preference; it is off until the user turns it on.
     */
    private boolean isStreamingTtsEnabled() {
        return getChatPreferences().getBoolean("streaming_tts_enabled", false);
    }



    /*
     * ========================= Log Tag =========================
     */

    private static final String TAG = "BaseLLMChatActivity";
    private String          extraText;
    /**
     * Tracks the nanosecond timestamp of the most recent performScrollToBottom() execution.
     */
    private long    lastScrollNanos;


    /**
     * Runs after an answer has finished rendering. It asks for follow-up questions tied to the
     * last AI message's id. The generation is captured first, so a reply that comes back after a
     * newer request has started is ignored and does not attach suggestions to the wrong answer.
     */
    private void fetchAndAddRecommendQueries() {
        final int generation = requestGeneration;
        ChatMessage lastMessage = chatAdapter.getLastAiMessage();
        if (lastMessage == null || lastMessage.getMessageId() == null) {
            LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: last AI message or messageId is null");
            return;
        }
        String messageId = lastMessage.getMessageId();
        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: messageId=" + messageId);

        RecommendQueriesRequest request = new RecommendQueriesRequest();
        request.type = "follow_reco_query";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("message_id", messageId);
        request.paramMap = paramMap;

        // LwpServiceProxy may return null; then the request is skipped and only logged.
        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: AppAssistantService is null");
            return;
        }
        service.recommendQueries(request, new BaseCallbackProxy<LwpResponse>() {

            private void scanExposure() {
                if (exposureTracker != null) {
                    exposureTracker.scanVisibleElements();
                }
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                // Stale check: requestGeneration has moved on because a new message was sent after
                // this request went out.
                if (generation != requestGeneration) {
                    LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: discarded stale response (requestGen=" + generation + " currentGen=" + requestGeneration + ")");
                    return;
                }
                if (response == null || response.getResult() == null) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: response or result is null");
                    return;
                }
                try {
                    JSONObject result = response.getResult();
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: data is null");
                        return;
                    }
                    JSONArray queriesArray = data.optJSONArray("queries");
                    if (queriesArray == null || queriesArray.length() == 0) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: no queries in response");
                        return;
                    }

                    List<String> queries = new ArrayList<>();
                    for (int i = 0; i < queriesArray.length(); i++) {
                        // optString gives an empty string for missing or non-string entries; the
                        // check below drops those.
                        String query = queriesArray.optString(i);
                        if (!TextUtils.isEmpty(query)) {
                            queries.add(query);
                        }
                    }

                    if (queries.isEmpty()) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: queries list is empty");
                        return;
                    }

                    LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: got " + queries.size() + " queries");
                    // The suggestion gets the same message id as the answer, so its click stats
                    // refer to that answer.
                    ChatMessage suggestion = ChatMessage.createSuggestion(queries);
                    suggestion.setMessageId(messageId);
                    chatAdapter.addMessage(suggestion);

                    // Scrolls only while auto-scroll is on, so a user reading history is not
                    // pulled down.
                    if (autoScroll) {
                        scrollToBottom();
                    }

                    // Scan newly-added recommend_query_item cards for exposure
                    recyclerChat.post(() -> scanExposure());

                } catch (Exception e) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: parse response error", e);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (generation != requestGeneration) {
                    return;
                }
                if (error != null) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries error: code=" + error.getErrorCode());
                } else {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries error: unknown");
                }
            }
        });
    }
    /**
     * Set by scrollToBottom when it posts the frame callback, and cleared when the callback runs
     * or by forceScrollToBottom3. Any number of calls within one frame therefore end in a single
     * scroll step.
     */
    private boolean scrollPending = false;

    /*
     * ========================= Private Methods =========================
     */

    private void fetchHomepageData() {
        // Sends the configured source (default "app") and the uid, which may be null. Cached and
        // network replies both go to handleHomepageResponse. The fromCache flag only affects
        // exposure suppression. A failure shows the default welcome card.
        String chatSource = "app";
        if (chatConfig != null && chatConfig.getSource() != null) {
            chatSource = chatConfig.getSource();
        }
        Source source = new Source();
        source.from = chatSource;

        String uid = null;
        if (chatConfig != null && chatConfig.getApiConfigProvider() != null) {
            uid = chatConfig.getApiConfigProvider().getUid();
        }
        View container = findViewById(android.R.id.content);
        homepageManager.fetchHomepageWithCache(this, uid, source, container, new HomepageManager.HomepageCallback() {

            private void scanExposure() {
                exposureTracker.scanVisibleElements();
            }

            @Override
            public void onSuccess(HomepageResult result) {
                handleHomepageResponse(result, false);
            }

            @Override
            public void onSuccess(HomepageResult result, boolean isFromCache) {
                handleHomepageResponse(result, isFromCache);
            }

            @Override
            public void onFailed(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                LLMChatLogger.e(TAG, "fetchHomepageData | failed | error="
                        + (error != null ? error.getMessage() : "null"));
                hideWelcomeCardHeader();
                showWelcomeResult(null, false);
            }

            @Override
            public void onWelcomeBackUpdate(WelcomeResult welcomeResult) {
                // Replaces the last suggestion item with the new welcome-back questions.
                // addRecoQuestionSuggestion appends to the end and may add nothing, so the notify
                // call is chosen from the change in count. Example: 5 messages with the suggestion
                // at 4 and one added back gives 5 again, so notifyItemChanged(4).
                LLMChatLogger.i(TAG, "fetchHomepageData | onWelcomeBackUpdate | replacing suggestions");
                List<ChatMessage> messages = chatAdapter.getMessages();
                int oldSuggestionIdx = -1;
                // Searches from the end, since the newest suggestion is the one to replace.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getType() == ChatMessage.Type.SUGGESTION) {
                        oldSuggestionIdx = i;
                        break;
                    }
                }

                int itemCountBefore = messages.size();
                if (oldSuggestionIdx >= 0) {
                    messages.remove(oldSuggestionIdx);
                }
                addRecoQuestionSuggestion(welcomeResult, false);
                int itemCountAfter = messages.size();

                // Same count: changed. One fewer: the replacement added nothing. One more: there
                // was no old suggestion, so it is inserted at the end and scrolled to.
                if (oldSuggestionIdx >= 0 && itemCountAfter == itemCountBefore) {
                    chatAdapter.notifyItemChanged(oldSuggestionIdx);
                } else if (oldSuggestionIdx >= 0 && itemCountAfter < itemCountBefore) {
                    chatAdapter.notifyItemRemoved(oldSuggestionIdx);
                } else if (itemCountAfter > itemCountBefore) {
                    int newIdx = messages.size() - 1;
                    chatAdapter.notifyItemInserted(newIdx);
                    recyclerChat.scrollToPosition(newIdx);
                }
                if (itemCountAfter > itemCountBefore || (oldSuggestionIdx >= 0 && itemCountAfter == itemCountBefore)) {
                    recyclerChat.post(() -> scanExposure());
                }
            }

            @Override
            public void onRealtimeFieldsUpdate(HomepageResult result) {
                // Only updates the stage text and feedback types; the message list is left alone.
                bindHomepageResult(result);
            }
        });
    }

    /**
     * Handle header banner click: load the next page of history.
     */
    private void onHeaderBannerClicked() {
        LLMChatLogger.i(TAG, "onHeaderBannerClicked | historyDataSource=" + (historyDataSource != null)
                + ", isLoading=" + (historyDataSource != null && historyDataSource.isLoading()));
        if (historyDataSource == null || historyDataSource.isLoading()) return;

        historyLoaded = true;

        HistoryBannerView banner = (HistoryBannerView) headerBannerAdapter.getHeaderView(-1);
        if (banner != null) {
            banner.setState(HistoryBannerView.State.LOADING);
        }

        historyDataSource.loadNextPage(new HistoryDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (error != null) {
                    LLMChatLogger.e(TAG, "onHeaderBannerClicked | loadNextPage failed | error=" + error.getMessage());
                    if (banner != null) {
                        banner.setState(HistoryBannerView.State.LOAD_MORE);
                    }
                    return;
                }

                if (messages != null && !messages.isEmpty()) {
                    List<ChatMessage> chatMessages = HistoryMessageConverter.convertAndSort(messages);
                    insertMessagesAtTop(chatMessages);
                }

                if (!hasMore) {
                    headerBannerAdapter.removeHeader(-1);
                    historyBannerView = null;
                    hideWelcomeCardHeader();
                } else if (banner != null) {
                    banner.setState(HistoryBannerView.State.DEFAULT);
                }

                historyLoaded = true;
                scrollToBottom();
                LLMChatLogger.i(TAG, "onHeaderBannerClicked | done, hasMore=" + hasMore);
            }
        });
    }

    /**
     * Reveal the chat list: animate alpha to 1, clear the loading state,
     * and scan exposures after the next layout pass.
     */
    private void revealChatList() {
        // Clears historyLoadPending first, so scroll steps that call here again do nothing. The
        // fade (20 ms) runs only if the list is hidden. History-scroll mode is turned off 500 ms
        // later, so later scrolls animate again.
        historyLoadPending = false;
        if (recyclerChat.getAlpha() < 1f) {
            recyclerChat.animate().alpha(1f)
                    .setDuration(20)
                    .setListener(null)
                    .start();
        }
        recyclerChat.postDelayed(this::resetHistoryScroll, 500);

        // RecyclerView's layout pass is asynchronous, so post() to scan after it completes.
        if (exposureTracker != null) {
            // Posted, so exposure tracking scans the rows after RecyclerView has laid them out.
            recyclerChat.post(this::scanVisibleExposures);
        }
    }

    /**
     * Trigger a brief, subtle haptic feedback (vibration) via the Vibrator service.
     */
    private void vibrateFeedback() {
        // A 30 ms vibration; it uses VibrationEffect on API 26 and above and the deprecated
        // duration call below that.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
        }
    }

    /**
     * Finish the current TTS streaming utterance if one is active.
     * No-op if {@link #ttsManager} is null or {@link #streamingTtsActive} is false.
     */
    private void finishTtsStreamingIfActive() {
        // Ends the stream with finishStreaming rather than cancel, so text already queued can
        // still play. It is used when a response completes or is stopped.
        if (ttsManager != null && streamingTtsActive) {
            ttsManager.finishStreaming();
            streamingTtsActive = false;
        }
    }

    /**
     * Execute a single scroll step toward the bottom.
     *
     * <p>Thread requirement: main thread.</p>
     */
    private void performScrollToBottom() {
        // One auto-scroll step, run from the frame callback. It works out how far the last row's
        // bottom sits below the padded bottom edge. That gap is scrolled at once or animated,
        // depending on its size and on history mode. If the last row is not laid out yet, it jumps
        // with scrollToPosition and finishes after layout.
        lastScrollNanos = System.nanoTime();

        if (!autoScroll) {
            return;
        }

        // Use adapter item count (includes header items when present)
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount <= 0) return;

        int lastPos = itemCount - 1;
        View lastChild = layoutManager.findViewByPosition(lastPos);

        if (lastChild != null) {
            int rvContentBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            int delta = lastChild.getBottom() - rvContentBottom;
            // Already at the bottom; only the waiting history reveal is left to do.
            if (delta <= 0) {
                if (historyLoadPending) {
                    revealChatList();
                }
                return;
            }

            // Safety net: prevent scrolling content into the bottom input area.
            // When user has opted in (userOptedIn), bypass the clamp.
            if (streaming && !userOptedIn) {
                delta = clampScrollDelta(delta, "performScrollToBottom");
                if (delta < 0) {
                    autoScroll = false;
                    showScrollToBottomButton();
                    return;
                }
            }

            // Large delta: use direct scrollBy
            if (delta > dpToPx(120)) {
                recyclerChat.scrollBy(0, delta);
                if (historyLoadPending) {
                    revealChatList();
                }
            } else if (historyLoadPending) {
                recyclerChat.scrollBy(0, delta);
                revealChatList();
            } else if (chatAdapter.isHistoryScrollActive()) {
                recyclerChat.scrollBy(0, delta);
            } else {
                recyclerChat.smoothScrollBy(0, delta, linearInterpolator, 150);
            }
        } else {
            // The last row is not laid out: jump to it, keep the list hidden during a history load
            // so the jump is not seen, and correct the gap after the layout pass.
            recyclerChat.scrollToPosition(lastPos);
            if (historyLoadPending) {
                recyclerChat.setAlpha(0f);
            }
            recyclerChat.post(() -> adjustScrollToPosition(lastPos));
        }
    }

    /**
     * Immediately scroll to ensure the last child's bottom edge
     * aligns with the RecyclerView content bottom.
     *
     * <p>Thread requirement: main thread.</p>
     */
    private void forceScrollToBottom3() {
        // Immediate alignment used after completion and after a card's height changes. Unlike
        // performScrollToBottom, it clamps whenever the user has not opted in, even when nothing
        // is streaming. It stops any running smooth scroll, so the two do not fight.
        if (!autoScroll) return;

        // Use adapter item count (includes header items when present)
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount <= 0) return;

        // Cleared so the next scrollToBottom call can post a frame callback again.
        scrollPending = false;

        int lastPos = itemCount - 1;
        View lastChild = layoutManager.findViewByPosition(lastPos);
        // The row is off screen: jump to it, then forceScrollToBottom2 covers the remaining gap
        // after layout.
        if (lastChild == null) {
            recyclerChat.scrollToPosition(lastPos);
            recyclerChat.post(() -> forceScrollToBottom2(lastPos));
            return;
        }

        int rvContentBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
        int bodyBottom = lastChild.getBottom();
        int delta = bodyBottom - rvContentBottom;

        if (delta <= 0) return;

        // Safety net: prevent scrolling content into the bottom input area.
        // When user has opted in (userOptedIn), bypass the clamp.
        if (!userOptedIn) {
            delta = clampScrollDelta(delta, "forceScrollToBottom");
            if (delta < 0) {
                autoScroll = false;
                showScrollToBottomButton();
                return;
            }
        }

        recyclerChat.stopScroll();
        recyclerChat.scrollBy(0, delta);
    }

    /**
     * Release the current TTS manager, then call {@link #createTtsManager()}.
     */
    private void resetTtsManager() {
        if (ttsManager != null) {
            ttsManager.release();
            ttsManager = null;
        }
        createTtsManager();
    }

    /**
     * 获取统一的SharedPreferences
     */
    private SharedPreferences getChatPreferences() {
        // The one preferences file used for auto-read and the TTS voice.
        return getSharedPreferences("llm_chat_prefs", MODE_PRIVATE);
    }

    /**
     * The homepage reply already holds the first page of messages. They go into the list, followed
     * by the welcome-back suggestion, with a single notify. The data source is given the paging
     * cursor and has_more, so the next page continues after them. An empty page shows the welcome
     * card instead.
     */
    private void handleHistoryMode(HomepageResult result, boolean fromCache) {
        LLMChatLogger.i("BaseLLMChatActivity", "handleHistoryMode | start | fromCache=" + fromCache);
        hideWelcomeCardHeader();
        removeHistoryBanner();

        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();

        if (result.message_result == null || result.message_result.messages == null
                || result.message_result.messages.isEmpty()) {
            addWelcomeHeader(null, false);
            return;
        }

        // 转换并排序历史消息
        List<ChatMessage> converted = HistoryMessageConverter.convertAndSort(result.message_result.messages);
        chatAdapter.getMessages().addAll(converted);

        addRecoQuestionSuggestion(result.welcome_result, fromCache);
        chatAdapter.notifyDataSetChanged();

        // 初始化 HistoryDataSource，记录分页信息
        historyDataSource = new HistoryDataSource(conversationId, buildSource());
        historyDataSource.setInitialTransferInfo(
                result.message_result.transferInfo,
                result.message_result.has_more
        );
        // Turns on paging by drag right away, because there is no banner in this mode.
        historyLoaded = true;

        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        chatAdapter.setHistoryScrollActive(true);
        historyLoadPending = true;
        scrollToBottom();
    }

    /**
     * Stops and hides the Lottie animation and shows the plain icon again. Every TTS end path uses
     * it.
     */
    private void switchLoadingToImage(ImageView ivHistoryLoading, LottieAnimationView loadingView) {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        ivHistoryLoading.setVisibility(View.VISIBLE);
    }

    /**
     * May run twice, once with cached data and once with network data. A null result falls back to
     * the welcome card. The main conversation id becomes the active conversation. show_type 1
     * picks history mode; any other value, 0 included, picks recommendation mode.
     */
    private void handleHomepageResponse(HomepageResult result, boolean fromCache) {
        if (result == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "handleHomepageResponse | result is null");
            hideWelcomeCardHeader();
            addWelcomeHeader(null, false);
            return;
        }
        LLMChatLogger.i("BaseLLMChatActivity",
                "handleHomepageResponse | fromCache=" + fromCache + " show_type=" + result.show_type);

        TextView tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        if (!TextUtils.isEmpty(result.stage)) {
            tvDesc.setText(result.stage);
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        // Without a main id, the active conversation read from ConversationManager in onCreate is
        // kept.
        String mainId = result.main_conversation_id;
        if (mainId != null) {
            conversationId = mainId;
            mainConversationId = mainId;
            conversationManager.setActiveConversationId(mainId);
            if (exposureTracker != null) {
                exposureTracker.setConversationId(conversationId);
            }
        }
        feedbackType = result.feedback_type_result;

        // show_type: 0 推荐模式，1 历史模式，其余按推荐模式处理
        int showType = result.show_type;
        if (showType == 0) {
            handleRecommendationMode(result, fromCache);
        } else if (showType == 1) {
            handleHistoryMode(result, fromCache);
        } else {
            handleRecommendationMode(result, fromCache);
        }
    }

    /**
     * Adds the history banner only when the server asks for it (show_history_load == 1) and a
     * conversation is known. With the banner, historyLoaded stays false, and onScrolled enables
     * drag paging only when no banner is present, so paging waits. The welcome card is added last.
     */
    private void handleRecommendationMode(HomepageResult result, boolean fromCache) {
        LLMChatLogger.i("BaseLLMChatActivity", "handleRecommendationMode | start | fromCache=" + fromCache);
        boolean showBanner = result.show_history_load == 1 && conversationId != null;
        if (showBanner) {
            addBannerHeader();
            historyDataSource = new HistoryDataSource(conversationId, buildSource());
            historyLoaded = false;
        } else {
            removeHistoryBanner();
            historyLoaded = true;
        }
        addWelcomeHeader(result.welcome_result, fromCache);
    }

    /**
     * Stops playback and streaming, removes the old question-and-answer item, and appends a fresh
     * one with the same query. Auto-scroll is reset. The homepage cache is cleared so the next
     * visit fetches again. It hands the query and the old message id to sendRetryMessage.
     */
    private void retryMessage(ChatMessage userMessage, String query, String chipText) {
        cancelTtsPlayback();
        if (chatService != null) {
            chatService.cancel();
        }

        int userPos = chatAdapter.getMessages().indexOf(userMessage);
        // The message is no longer in the list (for example, after a conversation switch): nothing
        // is retried, and streaming was never set.
        if (userPos < 0) {
            return;
        }

        chatAdapter.getMessages().remove(userPos);
        chatAdapter.notifyItemRemoved(userPos);

        chatAdapter.clearOldSuggestions();

        ChatMessage newMyMsg = ChatMessage.createQAPair(
                query, null, chatConfig.isEnableDeepThinking()
        );
        int pos = chatAdapter.getMessages().size();
        chatAdapter.getMessages().add(newMyMsg);
        chatAdapter.notifyItemInserted(pos);

        streaming = true;
        updateSendButton();

        // 恢复自动滚动
        userOptedIn = false;
        autoScroll = true;

        // 滚动到新插入的用户消息（计入头部数量）
        int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
        // A RecyclerView position, so the header count is added to the message index.
        recyclerChat.scrollToPosition(pos + headerCount);

        invalidateHomepageCache();
        sendRetryMessage(query, chipText);

        LLMStat.clickStat(
                getBizType() + "_retry_btn",
                "ai_left_bottom_mdl",
                conversationId,
                chipText
        );
    }

    /**
     * Only error code 144505 is acted on; the log names it as token expiry. The TTS token is
     * force-refreshed. On success, on the UI thread, the old player is released and retryAction
     * runs, which builds a new player from the fresh cached token. Other codes are only logged.
     */
    private void handleTtsError(String tag, int errorCode, String errorMessage, @Nullable Runnable retryAction) {
        LLMChatLogger.e("BaseLLMChatActivity", tag + " TTS error: code=" + errorCode + ", msg=" + errorMessage);

        if (errorCode == 144505) {
            LLMChatLogger.i("BaseLLMChatActivity", "TTS Token expired (code=144505), refreshing and reinitializing...");

            TtsTokenManager.getInstance().refreshTtsToken(true, buildSource().from, new TtsTokenManager.TokenCallback() {
                @Override
                public void onSuccess(VoiceTokenResult result) {
                    LLMChatLogger.i("BaseLLMChatActivity", "TTS Token refreshed successfully, reinitializing ttsManager");
                    runOnUiThread(() -> retryTtsAfterRefresh(retryAction, tag));
                }

                @Override
                public void onError(String error) {
                    LLMChatLogger.e("BaseLLMChatActivity", "Failed to refresh TTS Token: " + error);
                    runOnUiThread(this::showAuthUpdateFailedToast);
                }

                private void retryTtsAfterRefresh(Runnable retryAction, String tag) {
                    releaseTts();
                    if (retryAction == null) return;
                    // A streaming retry runs only if auto-read is still on and the answer is still
                    // streaming. streamingTtsActive is set again because the error path cleared
                    // it.
                    if ("streaming".equals(tag)) {
                        if (!streamingTtsEnabled || !streaming) {
                            LLMChatLogger.i("BaseLLMChatActivity", "streaming TTS retry skipped: user has cancelled (isStreamingTtsEnabled="
                                    + streamingTtsEnabled + ", isStreaming=" + streaming + ")");
                            return;
                        }
                        streamingTtsActive = true;
                    }
                    retryAction.run();
                }

                private void showAuthUpdateFailedToast() {
                    Toast.makeText(BaseLLMChatActivity.this, "授权更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * apply() writes in the background; the in-memory flag is already updated by the caller.
     */
    private void saveStreamingTtsEnabled(boolean enabled) {
        getChatPreferences().edit()
            .putBoolean("streaming_tts_enabled", enabled)
            .apply();
    }
    /**
     * True during a keyboard-close animation. onPrepare sets it and onEnd clears it. It reverses
     * how the disclaimer's height follows the animation.
     */
    private boolean closingKeyboard;
    /**
     * Disclaimer height taken in onPrepare before an opening animation. It is the full height the
     * disclaimer shrinks from on every frame.
     */
    private int disclaimerHeight;
    /**
     * Set once an IME progress frame arrives and cleared in onPrepare.
     */
    private boolean imeAnimating;

    /**
     * Android 11+ 键盘弹收动画同步回调，低版本改用键盘监听。
     *
     * 核心流程：
     *   onPrepare  — 校正键盘高度，记录免责声明高度与是否为收起动画
     *   onProgress — 逐帧更新 bottomMargin 和免责声明高度/透明度，并让列表最后一项贴齐底部
     *   onEnd      — 恢复免责声明状态
     */
    private void setupImeAnimationCallback() {
        // Below API 30 it uses the pre-draw listener, together with the adjustResize mode set in
        // onCreate. From API 30 it follows the keyboard frame by frame through
        // WindowInsetsAnimation. CONTINUE_ON_SUBTREE lets child views receive the same inset
        // events.
        if (Build.VERSION.SDK_INT < 30) {
            setupKeyboardListener();
            return;
        }

        final View decorView = getWindow().getDecorView();

        ViewCompat.setWindowInsetsAnimationCallback(decorView,
                new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

            @NonNull
            @Override
            public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                                 @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                float fraction = 0;
                boolean found = false;
                // Only the IME animation matters; its interpolated fraction drives the
                // disclaimer's move.
                for (WindowInsetsAnimationCompat anim : runningAnimations) {
                    if ((anim.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                        fraction = anim.getInterpolatedFraction();
                        found = true;
                        break;
                    }
                }
                if (found) {
                    imeAnimating = true;
                    Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                    Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    // The navigation bar inset is taken off so the margin is not counted twice.
                    // For example, an IME inset of 1000 with a 120 nav bar gives a 880 px margin.
                    int imeHeight = Math.max(0, imeInsets.bottom - navInsets.bottom);
                    // Change since the last frame. When it is 0 the keyboard has not moved, and
                    // the list correction below is skipped.
                    int diff = imeHeight - bottomThresholdPx;
                    new StringBuilder().append("onProgress: imeH=").append(imeHeight)
                            .append(" diff=").append(diff)
                            .append(" fraction=").append(fraction)
                            .append(" closingKb=").append(closingKeyboard)
                            .append(" bottomMargin=").append(((ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams()).bottomMargin);
                    bottomThresholdPx = imeHeight;
                    // 逐帧设置输入区底部 margin
                    ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
                    lp.bottomMargin = imeHeight;
                    inputContainer.setLayoutParams(lp);
                    // 免责声明高度过渡：键盘弹起时 disclaimerHeight→0，收起时 0→disclaimerHeight
                    if (disclaimerHeight > 0) {
                        // Example: disclaimer height 60 and fraction 0.25 give height 45 at alpha
                        // 0.75 while opening, and height 15 at alpha 0.25 while closing.
                        float t = closingKeyboard ? fraction : (1f - fraction);
                        int h = (int) (disclaimerHeight * t);
                        ViewGroup.LayoutParams dlp = disclaimerView.getLayoutParams();
                        dlp.height = h;
                        disclaimerView.setLayoutParams(dlp);
                        disclaimerView.setAlpha(t);
                    }
                    // 布局完成后滚动列表，使最后一项底部贴齐可见区域底部
                    if (!destroyed && diff != 0) {
                        recyclerChat.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        recyclerChat.getViewTreeObserver().removeOnPreDrawListener(this);
                                        int lastPos = chatAdapter.getItemCount() - 1;
                                        if (lastPos >= 0) {
                                            View lastChild = layoutManager.findViewByPosition(lastPos);
                                            if (lastChild != null) {
                                                int visibleBottom = recyclerChat.getHeight()
                                                        - recyclerChat.getPaddingBottom();
                                                int adj = lastChild.getBottom() - visibleBottom;
                                                if (adj != 0) {
                                                    recyclerChat.scrollBy(0, adj);
                                                }
                                            }
                                        }
                                        return true;
                                    }
                                });
                    }
                }
                return insets;
            }

            @Override
            public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
                // 取消免责声明上一轮未完成的动画
                disclaimerView.animate().cancel();
                imeAnimating = false;
                WindowInsetsCompat rootInsets =
                        ViewCompat.getRootWindowInsets(decorView);
                int realImeHeight = -1;
                if (rootInsets != null) {
                    Insets imeInsets = rootInsets.getInsets(
                            WindowInsetsCompat.Type.ime());
                    Insets navInsets = rootInsets.getInsets(
                            WindowInsetsCompat.Type.navigationBars());
                    // Reads the real inset, since bottomThresholdPx can be out of date when an
                    // earlier animation ended without a final progress frame.
                    realImeHeight = Math.max(0, imeInsets.bottom - navInsets.bottom);
                    if (realImeHeight != bottomThresholdPx) {
                        new StringBuilder().append("onPrepare: stale! lastImeH=").append(bottomThresholdPx)
                                .append(" realIme=").append(realImeHeight).append(" → corrected");
                        bottomThresholdPx = realImeHeight;
                    }
                }
                new StringBuilder().append("onPrepare: lastImeH=").append(bottomThresholdPx)
                        .append(" realIme=").append(realImeHeight)
                        .append(" closingKb=").append(closingKeyboard)
                        .append(" disclaimerVis=").append(disclaimerView.getVisibility())
                        .append(" disclaimerH=").append(disclaimerView.getHeight())
                        .append(" transY=").append(inputContainer.getTranslationY());
                // A stored height of 0 means the keyboard is about to open, so the disclaimer's
                // full height is kept. Otherwise it is closing, and the disclaimer starts at
                // height 0 and fully transparent, then grows.
                if (bottomThresholdPx == 0) {
                    closingKeyboard = false;
                    disclaimerHeight = disclaimerView.getHeight();
                } else {
                    closingKeyboard = true;
                    // 先以高度 0、全透明显示，由 onProgress 逐帧展开
                    disclaimerView.setAlpha(0f);
                    disclaimerView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = disclaimerView.getLayoutParams();
                    lp.height = 0;
                    disclaimerView.setLayoutParams(lp);
                }
            }

            @Override
            public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                super.onEnd(animation);
                new StringBuilder().append("onEnd: lastImeH=").append(bottomThresholdPx)
                        .append(" closingKb=").append(closingKeyboard)
                        .append(" hadProgress=").append(imeAnimating)
                        .append(" bottomMargin=").append(((ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams()).bottomMargin);
                closingKeyboard = false;
                // Final state: keyboard closed shows the disclaimer fully at wrap_content;
                // keyboard open hides it.
                if (bottomThresholdPx == 0) {
                    disclaimerView.setAlpha(1f);
                    disclaimerView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = disclaimerView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    disclaimerView.setLayoutParams(lp);
                } else {
                    // 键盘弹起后隐藏免责声明
                    disclaimerView.setVisibility(View.GONE);
                }
                inputContainer.post(() -> {
                    View parent = (View) inputContainer.getParent();
                    new StringBuilder().append("onEnd-layout: inputTop=").append(inputContainer.getTop())
                            .append(" inputBottom=").append(inputContainer.getBottom())
                            .append(" parentH=").append(parent.getHeight())
                            .append(" parentPadBot=").append(parent.getPaddingBottom())
                            .append(" margin=").append(((ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams()).bottomMargin);
                });
            }
        });
    }


    /** 请求音频焦点 */
    private void requestAudioFocus() {
        // The AudioManager is fetched on first use. It asks for full (AUDIOFOCUS_GAIN) focus on
        // the music stream when the first audio arrives. A later loss of focus reaches
        // onAudioFocusChanged.
        if (audioManager == null) {
            audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
        }
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Each method below first asks AndroidInstantRuntime.support whether its id is handled. If it
     * is, the arguments go to ipc$dispatch, and in most methods the body is then skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * The jump-to-bottom button, found in setupChatList. It fades in and out over 60 ms, and the
     * destroyed field records whether it is showing.
     */
    private View bannerContainer;  // 回到底部按钮是否处于显示状态

    private void removeHistoryBanner() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77157")) {
            ipChange.ipc$dispatch("77157", new Object[]{this});
            return;
        }
        // Removes the -1 header, tells the adapter there is no banner, and drops the banner view
        // reference.
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-1);
            headerBannerAdapter.notifyDataSetChanged();
        }
        chatAdapter.setHasHistoryBanner(false);
        historyBannerView = null;
    }

    /**
     * Fallback below API 30. The threshold is 100 dp, so bars and small insets are not taken as a
     * keyboard. The listener is kept in a field so onDestroy can remove it.
     */
    private void setupKeyboardListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77370")) {
            ipChange.ipc$dispatch("77370", new Object[]{this});
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        new StringBuilder().append("setupKeyboardListenerCompat: API=").append(apiLevel);
        final View rootView = findViewById(android.R.id.content);
        final int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        preDrawListener = () -> handlePreDraw(rootView, threshold);
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void hideScrollToBottomButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77161")) {
            ipChange.ipc$dispatch("77161", new Object[]{this});
            return;
        }
        // Runs only while the button is showing. The flag is cleared first, so repeated calls do
        // nothing. After the fade, hideBannerContainer sets the button GONE.
        if (bannerContainer != null && destroyed) {
            destroyed = false;
            bannerContainer.animate().cancel();
            bannerContainer.animate().alpha(0f).setDuration(60).withEndAction(() -> hideBannerContainer()).start();
        }
    }

    /**
     * Shows the sources behind a tool step. The guard flag and the dialog tag stop a second tap
     * from starting another request or opening a second dialog. Any failure still opens the
     * dialog, only without sources. The callbacks switch to the UI thread before showing it.
     */
    private void showReferenceSources(String referItemId, String responseId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77372")) {
            ipChange.ipc$dispatch("77372", new Object[]{this, referItemId, responseId});
            return;
        }
        if (hasStreamed || getSupportFragmentManager().findFragmentByTag("ReferenceSourceDialog") != null) {
            return;
        }
        hasStreamed = true;
        ReferItemSource source = new ReferItemSource();
        source.id = referItemId;
        ReferItemSource.Source sourceInfo = source.source;
        // The same source fallback as buildSource, written into the request's own Source object.
        String src = (chatConfig != null && chatConfig.getSource() != null) ? chatConfig.getSource() : "app";
        sourceInfo.from = src;
        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "\u670d\u52a1\u521d\u59cb\u5316\u5931\u8d25");
            hasStreamed = false;
            runOnUiThread(() -> showReferenceSourceDialog(responseId));
            return;
        }
        service.listReferItem(source, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            private void showDialogWithoutSources(String responseId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76924")) {
                    ipChange.ipc$dispatch("76924", new Object[]{this, responseId});
                    return;
                }
                hasStreamed = false;
                ReferenceSourceDialog.newInstance(null, conversationId, responseId, getBizType()).show(getSupportFragmentManager(), "ReferenceSourceDialog");
            }

            private void showDialogWithSources(List list, String responseId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76927")) {
                    ipChange.ipc$dispatch("76927", new Object[]{this, list, responseId});
                    return;
                }
                hasStreamed = false;
                ReferenceSourceDialog.newInstance(list, conversationId, responseId, getBizType()).show(getSupportFragmentManager(), "ReferenceSourceDialog");
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76929")) {
                    ipChange.ipc$dispatch("76929", new Object[]{this, error});
                    return;
                }
                String code = error != null ? error.getErrorCode() : "unknown";
                String msg = error != null ? error.getMessage() : "unknown";
                LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | onError | code=" + code + ", msg=" + msg);
                runOnUiThread(() -> showDialogWithoutSources(responseId));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76933")) {
                    ipChange.ipc$dispatch("76933", new Object[]{this, response});
                    return;
                }
                LLMChatLogger.i("BaseLLMChatActivity", "listReferItem | onResponse received");
                List<ReferItemResult.ReferItem> referItems = null;
                if (response != null && response.getResult() != null) {
                    JSONObject jsonObject = response.getResult();
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            try {
                                // Gson maps the "data" object to ReferItemResult. A parse error
                                // leaves referItems null, and the dialog gets a null list.
                                ReferItemResult referItemResult = GsonUtil.instance().fromJson(data.toString(), ReferItemResult.class);
                                if (referItemResult != null) {
                                    referItems = referItemResult.getReferItems();
                                }
                                LLMChatLogger.i("BaseLLMChatActivity", "listReferItem | parse success, items=" + (referItems != null ? referItems.size() : 0));
                            } catch (Exception e) {
                                LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | parse error", e);
                            }
                        } else {
                            LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | data is null");
                        }
                    } else {
                        LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | result is null");
                    }
                } else {
                    LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | response is null");
                }
                List<ReferItemResult.ReferItem> resultItems = referItems;
                runOnUiThread(() -> showDialogWithSources(resultItems, responseId));
            }
        });
    }

    /**
     * Removes the welcome card header (-2), for example once the user sends a message.
     */
    private void hideWelcomeCardHeader() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77163")) {
            ipChange.ipc$dispatch("77163", new Object[]{this});
            return;
        }
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-2);
            headerBannerAdapter.notifyDataSetChanged();
            LLMChatLogger.i("BaseLLMChatActivity", "hideWelcomeCardHeader | welcome removed");
        }
    }

    private void showScrollToBottomButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77375")) {
            ipChange.ipc$dispatch("77375", new Object[]{this});
            return;
        }
        // The loading spinner next to the button shows only while an answer is streaming.
        if (anchorView != null) {
            anchorView.setVisibility(streaming ? View.VISIBLE : View.GONE);
        }
        // Already showing: nothing is restarted. Cancelling a fade-out that has not ended stops
        // its end action, so the button does not vanish right after it appears.
        if (destroyed) {
            return;
        }
        destroyed = true;
        bannerContainer.animate().cancel();
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.animate().alpha(1f).setDuration(60).setListener(null).start();
    }

    /**
     * Builds the list with item animations off, so streamed rows do not flicker on every change.
     * It wires the adapter callbacks, wraps the adapter for headers and builds exposure tracking.
     * The listeners turn user drags into auto-scroll and history-paging state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupChatList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77165")) {
            ipChange.ipc$dispatch("77165", new Object[]{this});
            return;
        }
        recyclerChat = findViewById(R.id.recycler_chat);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerChat.setLayoutManager(layoutManager);
        recyclerChat.setItemAnimator(null);
        this.chatAdapter = new ChatAdapter(chatConfig);
        chatAdapter.setOnChatActionListener(this);
        // The adapter asks for a scroll when row content grows, and the frame throttling in
        // scrollToBottom applies to it.
        chatAdapter.setAutoScrollCallback(() -> scrollToBottom());
        chatAdapter.setOnCardHeightCorrectedCallback(() -> onCardHeightCorrected());

        headerBannerAdapter = new HeaderBannerAdapter(chatAdapter);
        recyclerChat.setAdapter(headerBannerAdapter);

        // 初始化曝光埋点
        String bizType = getBizType();
        exposureTracker = new ExposureTracker(recyclerChat, layoutManager, bizType + "_content_btn", bizType + "_content_mdl", bizType);
        exposureTracker.setConversationId(conversationId);

        if (Build.VERSION.SDK_INT < 30) {
            // userTouching is tracked here only below API 30; the listener returns false, so the
            // list still gets the touch.
            recyclerChat.setOnTouchListener((v, event) -> trackTouchState(v, event));
        }

        recyclerChat.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76953")) {
                    return ((Boolean) ipChange.ipc$dispatch("76953", new Object[]{this, rv, e})).booleanValue();
                }
                // A tap down on the list while typing closes the keyboard. The listener returns
                // false, so the tap still reaches the rows.
                if (e.getAction() == MotionEvent.ACTION_DOWN && editInput.hasFocus()) {
                    hideKeyboard();
                }
                return false;
            }
        });

        bannerContainer = findViewById(R.id.btn_scroll_to_bottom);
        anchorView = findViewById(R.id.scroll_to_bottom_loading);
        bannerContainer.setOnClickListener(this::onScrollToBottomClicked);

        recyclerChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76970")) {
                    ipChange.ipc$dispatch("76970", new Object[]{this, rv, newState});
                    return;
                }
                // State 1 is SCROLL_STATE_DRAGGING. Any drag turns off auto-scroll, opt-in and
                // history-scroll mode, so streaming stops pulling the view.
                if (newState == 1) {
                    if (Build.VERSION.SDK_INT < 30 && !initialized) {
                        return;
                    }
                    userDragging = true;
                    autoScroll = false;
                    userOptedIn = false;
                    chatAdapter.setHistoryScrollActive(false);
                } else if (newState == 0) {
                    boolean atBottom = isAtBottom();
                    new StringBuilder().append("scrollState: IDLE, userDragging=").append(userDragging).append(" isAtBottom=").append(atBottom);
                    if (userDragging && atBottom) {
                        autoScroll = true;
                        userOptedIn = true;
                    }
                    userDragging = false;
                    if (exposureTracker != null) {
                        exposureTracker.scanVisibleElements();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76976")) {
                    ipChange.ipc$dispatch("76976", new Object[]{this, rv, Integer.valueOf(dx), Integer.valueOf(dy)});
                    return;
                }
                if (dy != 0) {
                    new StringBuilder().append("onScrolled: dy=").append(dy).append(" scrollOffset=").append(recyclerChat.computeVerticalScrollOffset()).append(" userDragging=").append(userDragging);
                }
                updateScrollButton();
                // Paging is enabled by dragging upward near the top, and only when no banner
                // header exists. Example: with 1 header, the first visible position must be 3 or
                // less and its top at most 200 dp down.
                if (dy < 0 && userDragging && !(headerBannerAdapter != null && headerBannerAdapter.hasHeader(-1))) {
                    int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstItem <= headerCount + 2) {
                        View firstView = layoutManager.findViewByPosition(firstItem);
                        if (firstView != null && firstView.getTop() <= dpToPx(200)) {
                            historyLoaded = true;
                        }
                    }
                }
                loadMoreHistoryIfNeeded(userDragging);
            }
        });
    }

    /**
     * The loading animation plays only if the config gives a resource; otherwise the Lottie view
     * keeps its current animation.
     */
    private void showTtsLoading(ImageView iv, LottieAnimationView lav) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77379")) {
            ipChange.ipc$dispatch("77379", new Object[]{this, iv, lav});
            return;
        }
        iv.setVisibility(View.GONE);
        int loadingRes = chatConfig.getVoiceTtsLoadingResId();
        if (loadingRes != 0) {
            lav.setAnimation(loadingRes);
        }
        lav.setVisibility(View.VISIBLE);
        lav.playAnimation();
    }

    /**
     * Finds the input views, applies the system font and a maximum length from the remote config
     * (10000 when unset), and wires the send button and keyboard tracking. It must run after
     * setupChatList, because it reads anchorView to swap in the configured spinner drawable.
     */
    private void setupInputArea() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77169")) {
            ipChange.ipc$dispatch("77169", new Object[]{this});
            return;
        }
        inputContainer = findViewById(R.id.input_container);
        disclaimerView = (TextView) findViewById(R.id.tv_input_disclaimer);
        disclaimerView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        editInput = (EditText) findViewById(R.id.edit_input);
        Typeface defaultTf = TypefaceManager.getSysTypeface("DEFAULT");
        if (defaultTf != null) {
            editInput.setTypeface(defaultTf);
        }
        int maxLength = AguaEntry.getInstance().getDictValue("ai_llm_chat_input_config", "input_max_length", 10000).intValue();
        editInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        btnSend = (ImageView) findViewById(R.id.btn_send);
        FlexibleStyleLayout inputFieldContainer = (FlexibleStyleLayout) findViewById(R.id.input_field_container);
        // Needs inputContainer and disclaimerView assigned above, because the callbacks change
        // them on every frame.
        setupImeAnimationCallback();
        ((ImageView) findViewById(R.id.btn_add)).setOnClickListener(this::onMoreClicked);
        // Watches the input area's height, for example as lines are added, and re-checks the jump
        // button, since the free space has changed.
        inputContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                onChatLayoutChanged(v, l, t, r, b, ol, ot, or, ob));
        editInput.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76986")) {
                    ipChange.ipc$dispatch("76986", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76990")) {
                    ipChange.ipc$dispatch("76990", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                    return;
                }
                // Each edit re-picks the send or stop icon, since the stop icon shows only while
                // streaming with an empty input.
                updateSendButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76984")) {
                    ipChange.ipc$dispatch("76984", new Object[]{this, s});
                }
            }
        });
        btnSend.setOnClickListener(this::onSendClicked);

        // Needs editInput assigned, because VoiceInputManager.init gets it.
        initVoiceInput();

        if (chatConfig != null) {
            btnSend.setBackgroundResource(chatConfig.getSendMessageBackgroundResId());
            editInput.setHint(chatConfig.getInputHint());
            inputFieldContainer.applyStyle(chatConfig.getInputConfig());

            if (chatConfig.getScrollToBottomLoadingResId() != 0 && anchorView instanceof ProgressBar) {
                Drawable drawable = ContextCompat.getDrawable(this, chatConfig.getScrollToBottomLoadingResId());
                ((ProgressBar) anchorView).setIndeterminateDrawable(drawable);
            }
        }
    }

    private void showTtsPlayAnimation(LottieAnimationView lav) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77382")) {
            ipChange.ipc$dispatch("77382", new Object[]{this, lav});
            return;
        }
        // Plays the configured animation; a resource id of 0 leaves the view as it is.
        int playRes = chatConfig.getVoiceTtsPlayResId();
        if (playRes != 0) {
            lav.setAnimation(playRes);
            lav.playAnimation();
        }
    }

    private void resetWelcomeBanner() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77171")) {
            ipChange.ipc$dispatch("77171", new Object[]{this});
            return;
        }
        // Starts a streaming TTS session with no text yet. It is called when a new stream callback
        // is made while auto-read is on, and the chunks follow.
        initStreamingTts(null);
    }

    /**
     * Cancels streaming and playback, clears the list, and makes a new local conversation with no
     * id; the server sets the id through onConversationId. Paging state and both headers are
     * reset, and the default welcome card appears.
     */
    private void startNewConversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77385")) {
            ipChange.ipc$dispatch("77385", new Object[]{this});
            return;
        }
        if (chatService != null) {
            chatService.cancel();
        }
        cancelTtsPlayback();
        streaming = false;
        updateSendButton();
        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();
        conversationManager.createNewConversation();
        conversationId = null;
        if (exposureTracker != null) {
            exposureTracker.setConversationId(null);
        }
        historyCursor = null;
        historyDataSource = null;
        removeHistoryBanner();
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-1);
        }
        historyLoaded = false;
        autoScroll = true;
        hideScrollToBottomButton();
        hideWelcomeCardHeader();
        addWelcomeHeader(null, false);
    }

    /**
     * 播报开关按钮、语音输入管理器、TTS 管理器
     */
    private ImageView btnStreamingTts;
    private String pendingText;
    private View overlayView;


    /**
     * 启动流式 TTS：先确保 TTS 管理器已初始化，再确保 token 有效后开始流式播报。
     *
     * @param sessionId 会话 ID
     */
    private void initStreamingTts(@Nullable String sessionId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77174")) {
            change.ipc$dispatch("77174", new Object[]{this, sessionId});
            return;
        }
        // Builds the player from the cached token when needed; without one it stops and marks the
        // session inactive.
        ensureTtsManagerInitialized();
        if (ttsManager == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TtsManager is null after ensureTtsManagerInitialized in initStreamingTts");
            streamingTtsActive = false;
            return;
        }
        // Marked active before the token check, so isTtsSpeaking is already true and a token retry
        // in handleTtsError can go ahead.
        streamingTtsActive = true;

        String source = buildSource().from;
        // Starts the session only once the token is valid. On failure it shows a toast, restores
        // the bound button and clears the active flag.
        TtsTokenManager.getInstance().ensureValidToken(source, new TtsTokenManager.TokenCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(final VoiceTokenResult result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76896")) {
                    ipChange.ipc$dispatch("76896", new Object[]{this, result});
                    return;
                }
                startStreamingTts(sessionId);
            }

            @Override
            public void onError(String error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76890")) {
                    ipChange.ipc$dispatch("76890", new Object[]{this, error});
                } else {
                    LLMChatLogger.e("BaseLLMChatActivity", "Failed to refresh TTS Token for streaming: " + error);
                    Toast.makeText(BaseLLMChatActivity.this,
                            "获取 语音播报 授权失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // 重置播放按钮状态
                    if (playVoiceButton != null && playVoiceAnimation != null) {
                        switchLoadingToImage(playVoiceButton, playVoiceAnimation);
                    }
                    streamingTtsActive = false;
                }
            }
        });
    }

    private void playMessageVoice(final ChatMessage msg, final String text,
                                  final ImageView playBtn, final LottieAnimationView animView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77387")) {
            change.ipc$dispatch("77387", new Object[]{this, msg, text, playBtn, animView});
            return;
        }
        // Without a player, it shows a toast and restores the icon right away.
        if (ttsManager == null) {
            Toast.makeText(this, "语音播报 未初始化", Toast.LENGTH_SHORT).show();
            switchLoadingToImage(playBtn, animView);
            return;
        }

        playingMessage = msg;
        String messageId = (msg != null && msg.getMessageId() != null) ? msg.getMessageId() : "";
        String voicePlayBtnName = getBizType() + "_voice_play_btn";
        LLMStat.clickStat(voicePlayBtnName, "ai_left_bottom_mdl", conversationId, messageId);

        // 记录当前播放按钮，供外部取消（打断）时调用
        playVoiceButton = playBtn;
        playVoiceAnimation = animView;

        ttsManager.speakText(text, new CosyVoiceTtsManager.SimpleTtsStateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76863")) {
                    change.ipc$dispatch("76863", new Object[]{this, errorCode, errorMessage});
                    return;
                }
                // 播放失败：重置播放按钮状态
                handleTtsError("speak", errorCode, errorMessage,
                        () -> retryPlay(msg, text, playBtn, animView));
                runOnUiThread(() -> onPlayFailedReset(playBtn, animView));
            }

            /** 播放失败时重置按钮状态 */
            private void onPlayFailedReset(ImageView b, LottieAnimationView a) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76856")) {
                    change.ipc$dispatch("76856", new Object[]{this, b, a});
                    return;
                }
                playingMessage = null;
                switchLoadingToImage(b, a);
                dispatchTtsEnded();
            }

            @Override
            public void onFirstAudioData() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76865")) {
                    change.ipc$dispatch("76865", new Object[]{this});
                    return;
                }
                // Focus is requested only once audio really starts; see onAudioStarted.
                runOnUiThread(() -> onAudioStarted(animView));
            }

            /** 开始播放时显示播放动画 */
            private void onAudioStarted(LottieAnimationView a) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76859")) {
                    change.ipc$dispatch("76859", new Object[]{this, a});
                    return;
                }
                requestAudioFocus();
                showTtsPlayAnimation(a);
            }

            @Override
            public void onPlaybackComplete() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76867")) {
                    change.ipc$dispatch("76867", new Object[]{this});
                    return;
                }
                // Completion clears playingMessage, restores the icon and notifies TTS state
                // listeners on the UI thread.
                runOnUiThread(() -> onPlaybackDone(playBtn, animView));
            }

            /** 播放完成时重置按钮状态 */
            private void onPlaybackDone(ImageView b, LottieAnimationView a) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76861")) {
                    change.ipc$dispatch("76861", new Object[]{this, b, a});
                    return;
                }
                playingMessage = null;
                switchLoadingToImage(b, a);
                dispatchTtsEnded();
            }

            /** 重试播放 */
            private void retryPlay(ChatMessage m, String t, ImageView b, LottieAnimationView a) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76852")) {
                    change.ipc$dispatch("76852", new Object[]{this, m, t, b, a});
                    return;
                }
                playMessageVoice(m, t, b, a);
            }
        });
    }

    /**
     * Builds the homepageManager that fetchHomepageData needs, the title bar, the auto-read toggle
     * loaded from preferences, and the conversation sidebar. It needs chatConfig and
     * conversationManager, which onCreate creates before calling it.
     */
    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77178")) {
            change.ipc$dispatch("77178", new Object[]{this});
            return;
        }
        homepageManager = new HomepageManager();

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClicked(v));

        // 标题
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(chatConfig.getTitleText());
        tvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        // 工具栏标题图标
        if (chatConfig.getTitleIconResId() != 0) {
            ImageView titleIcon = findViewById(R.id.title_icon);
            titleIcon.setImageResource(chatConfig.getTitleIconResId());
        }

        // 播报开关按钮
        btnStreamingTts = findViewById(R.id.btn_streaming_tts);
        streamingTtsEnabled = isStreamingTtsEnabled();
        updateSpeakIcon(streamingTtsEnabled);
        btnStreamingTts.setOnClickListener(v -> toggleMute(v));
        // 右侧按钮
        ImageView btnRight = findViewById(R.id.btn_right);
        initToolbarRightBtn(btnRight);

        // 会话抽屉（由 SidebarManager 统一管理）
        sidebarManager = new SidebarManager(this, conversationManager, chatConfig,
                new SidebarManager.SidebarCallbacks() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSwitchToConversation(ConversationInfo conv) {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76715")) {
                            change2.ipc$dispatch("76715", new Object[]{this, conv});
                            return;
                        }
                        BaseLLMChatActivity.this.switchConversation(conv);
                    }

                    @Override
                    public void onStartNewConversation() {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76712")) {
                            change2.ipc$dispatch("76712", new Object[]{this});
                        } else {
                            BaseLLMChatActivity.this.startNewConversation();
                        }
                    }

                    @Override
                    public void onOpenSettings() {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76710")) {
                            change2.ipc$dispatch("76710", new Object[]{this});
                        } else {
                            BaseLLMChatActivity.this.openSettings();
                        }
                    }

                    @Override
                    public void onCancelTtsPlayback() {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76703")) {
                            change2.ipc$dispatch("76703", new Object[]{this});
                        } else {
                            BaseLLMChatActivity.this.cancelTtsPlayback();
                        }
                    }

                    @Override
                    public void onDeleteConversation(String conversationId) {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76707")) {
                            change2.ipc$dispatch("76707", new Object[]{this, conversationId});
                            return;
                        }
                        // Deleting the conversation that is open starts a new one, so the screen
                        // never shows a deleted conversation.
                        conversationManager.deleteConversation(conversationId);
                        // 若删除的是当前会话，自动新建
                        if (conversationId != null && conversationId.equals(BaseLLMChatActivity.this.conversationId)) {
                            BaseLLMChatActivity.this.startNewConversation();
                        }
                    }
                });
        sidebarManager.init();
    }

    /**
     * 初始化语音输入管理器，识别结果由 {@link #onSendMessage(String, String)} 发送。
     */
    private void initVoiceInput() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77182")) {
            change.ipc$dispatch("77182", new Object[]{this});
            return;
        }
        voiceInputManager = new VoiceInputManager(this, chatConfig, new VoiceInputManager.VoiceInputCallback() {

            private static transient IpChange $ipChange;

            @Override
            public void onVoiceResult(String text) {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77017")) {
                    change2.ipc$dispatch("77017", new Object[]{this, text});
                } else {
                    // Recognised speech is sent like typed text, with "voice" as the stat source.
                    BaseLLMChatActivity.this.onSendMessage("voice", text);
                }
            }

            @Override
            public void onVoiceModeChanged(boolean isVoiceMode) {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77016")) {
                    change2.ipc$dispatch("77016", new Object[]{this, isVoiceMode});
                } else {
                    BaseLLMChatActivity.this.updateSendButton();
                }
            }

            @Override
            public void onVoiceError(int errorCode, String message, boolean isFromUserAction) {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77012")) {
                    change2.ipc$dispatch("77012", new Object[]{this, errorCode, message, isFromUserAction});
                    return;
                }
                // Only these four error codes force a refresh of the ASR token; other voice errors
                // are left to VoiceInputManager.
                boolean needForceRefresh = errorCode == 240068
                        || errorCode == 40000001
                        || errorCode == 403
                        || errorCode == 240069;

                if (!needForceRefresh) return;

                // 仅对这些特定错误码强制刷新 Token，普通错误不触发
                AsrTokenManager.getInstance().refreshAsrToken(true, buildSource().from, new AsrTokenManager.TokenCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(VoiceTokenResult result) {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76999")) {
                            change2.ipc$dispatch("76999", new Object[]{this, result});
                            return;
                        }
                        LLMChatLogger.i("BaseLLMChatActivity", "ASR Token force refreshed after voice error, isFromUserAction=" + isFromUserAction);
                        // voiceInputManager 可能已释放
                        if (voiceInputManager == null) return;
                        SpeechRecognitionManager.SpeechAuthConfig authConfig =
                                new SpeechRecognitionManager.SpeechAuthConfig(result.getAppKey(), result.getToken());
                        // A user-started attempt starts the engine and records again; otherwise
                        // the engine is only started, so no recording begins by itself.
                        if (isFromUserAction) {
                            voiceInputManager.initializeSpeechManagerAndStartRecording(authConfig);
                        } else {
                            // 只初始化引擎，不开始录音
                            voiceInputManager.initializeSpeechManager(authConfig);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "76996")) {
                            change2.ipc$dispatch("76996", new Object[]{this, errorMessage});
                        } else {
                            LLMChatLogger.e("BaseLLMChatActivity", "ASR Token force refresh failed after voice error: " + errorMessage);
                        }
                    }
                });
            }

            @Override
            public void hideKeyboard() {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77005")) {
                    change2.ipc$dispatch("77005", new Object[]{this});
                } else {
                    BaseLLMChatActivity.this.hideKeyboard();
                }
            }

            @Override
            public void onCancelTtsPlayback() {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77008")) {
                    change2.ipc$dispatch("77008", new Object[]{this});
                } else {
                    // Takes audio focus before stopping TTS, so other players also pause while the
                    // user speaks.
                    BaseLLMChatActivity.this.requestAudioFocus();
                    BaseLLMChatActivity.this.cancelTtsPlayback();
                }
            }

            @Override
            public void onInputModeStat(boolean isVoiceMode) {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77010")) {
                    change2.ipc$dispatch("77010", new Object[]{this, isVoiceMode});
                    return;
                }
                String statName = getBizType() + (isVoiceMode ? "_voice_input_btn" : "_text_input_btn");
                LLMStat.clickStat(statName, "ai_bottom_input_mdl", "", "");
            }
        });
        voiceInputManager.init(getWindow().getDecorView(), editInput);
    }

    /**
     * 停止流式输出，不发送消息。
     * <p>取消流式请求、停止 TTS 播报，将输入栏恢复为可发送状态。</p>
     */
    private void stopStreaming() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77391")) {
            change.ipc$dispatch("77391", new Object[]{this});
            return;
        }
        // Does nothing when no answer is streaming. Otherwise it asks the server to stop, cancels
        // the local stream, flushes and then cancels TTS, marks the AI rows stopped and brings
        // back the send icon.
        if (!streaming) return;
        callStopChatApi();
        if (chatService != null) {
            chatService.cancel();
        }
        finishTtsStreamingIfActive();
        cancelTtsPlayback();
        chatAdapter.forceStopAllAiStreaming();
        streaming = false;
        updateSendButton();
        String stopRequestBtnName = getBizType() + "_stop_request_btn";
        LLMStat.clickStat(stopRequestBtnName, "ai_bottom_input_mdl", conversationId, pendingSessionId == null ? "" : pendingSessionId);
    }

    /**
     * 切换到目标会话，加载消息列表。
     *
     * @param info 目标会话
     */
    private void switchConversation(ConversationInfo info) {
        // Cancels the old stream and playback, clears the list and makes the chosen conversation
        // active. Exposure tracking is reset so earlier exposures are not counted again under the
        // new id. Paging state and the banner are reset, and the conversation's history is loaded.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77394")) {
            change.ipc$dispatch("77394", new Object[]{this, info});
            return;
        }
        // 取消正在流式输出的旧会话
        if (chatService != null) {
            chatService.cancel();
        }
        cancelTtsPlayback();
        streaming = false;
        updateSendButton();

        // 清空旧会话的消息
        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();

        conversationId = info.getConversationId();
        conversationManager.setActiveConversationId(conversationId);
        // 更新组件的会话 ID
        if (exposureTracker != null) {
            exposureTracker.clear();
            exposureTracker.setConversationId(conversationId);
        }
        // 重置历史分页状态
        historyCursor = null;
        historyDataSource = null;
        removeHistoryBanner();
        historyLoaded = false;
        autoScroll = true;
        // 会话切换时隐藏回到底部按钮
        hideScrollToBottomButton();

        // 拉取该会话的历史消息
        loadHistoryForConversation(conversationId);
    }

    /**
     * 将历史消息插入列表顶部，并保持当前可见位置不变。
     */
    private void insertMessagesAtTop(List<ChatMessage> messages) {
        // Prepends a history page without moving the view. Entries whose ids are already in the
        // list are removed from the given list itself; entries without an id are always kept. The
        // first visible row and its top offset are saved and set again after the insert.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77184")) {
            ipChange.ipc$dispatch("77184", new Object[]{this, messages});
            return;
        }

        // An empty page, or one that is empty after removing duplicates, leaves the list alone.
        if (messages == null || messages.isEmpty()) return;
        long t0 = System.currentTimeMillis();

        // 去重：基于 messageId
        Set<String> existingIds = new HashSet<>();
        for (ChatMessage existing : chatAdapter.getMessages()) {
            String id = existing.getMessageId();
            if (id != null && !id.isEmpty()) {
                existingIds.add(id);
            }
        }
        if (!existingIds.isEmpty()) {
            int before = messages.size();
            Iterator<ChatMessage> it = messages.iterator();
            while (it.hasNext()) {
                String id = it.next().getMessageId();
                if (id != null && existingIds.contains(id)) {
                    it.remove();
                }
            }
            int deduped = before - messages.size();
            if (deduped > 0) {
                LLMChatLogger.i("BaseLLMChatActivity", "insertMessagesAtTop | deduplicated " + deduped + " messages");
            }
        }
        if (messages.isEmpty()) return;

        LLMChatLogger.i("BaseLLMChatActivity", "insertMessagesAtTop | start | count=" + messages.size());
        {
            int withCards = 0, totalLen = 0;
            for (ChatMessage m : messages) {
                String c = m.getContent();
                if (c != null && c.contains("<card")) withCards++;
                totalLen += (c != null ? c.length() : 0);
            }
            new StringBuilder().append("insertHistory: count=").append(messages.size()).append(" withCards=").append(withCards)
                    .append(" totalContentLen=").append(totalLen);
        }

        // 保存滚动位置：记录当前首个可见 item 的位置和 item 内偏移（在 insert 之前）
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = (firstVisiblePos >= 0) ? layoutManager.findViewByPosition(firstVisiblePos) : null;
        int savedOffset = (firstVisibleView != null) ? firstVisibleView.getTop() : 0;

        // 临时禁用 ItemAnimator
        RecyclerView.ItemAnimator savedAnimator = recyclerChat.getItemAnimator();
        recyclerChat.setItemAnimator(null);

        long tInsert = System.currentTimeMillis();
        chatAdapter.getMessages().addAll(0, messages);
        chatAdapter.notifyItemRangeInserted(0, messages.size());
        LLMChatLogger.i("BaseLLMChatActivity", "insertMessagesAtTop | addAll+notifyItemRangeInserted"
                + " cost=" + (System.currentTimeMillis() - tInsert) + "ms");

        // 设置 scroll target：让 LayoutManager 在 layout pass 中恢复到插入前的视觉位置
        // insert N 条后，原来第 P 条变成第 P+N 条，偏移不变
        int targetPos = firstVisiblePos + messages.size();
        layoutManager.scrollToPositionWithOffset(targetPos, savedOffset);
        LLMChatLogger.i("BaseLLMChatActivity", "insertMessagesAtTop | scrollToPositionWithOffset set"
                + " | targetPosition=" + targetPos + ", savedOffset=" + savedOffset
                + ", cost=" + (System.currentTimeMillis() - t0) + "ms");
        new StringBuilder().append("insertHistory: scrollTarget set cost=")
                .append(System.currentTimeMillis() - t0).append("ms");

        // post 后恢复 ItemAnimator
        recyclerChat.post(() -> {
            applyItemAnimator(savedAnimator);
        });
    }
    private ImageView btnSpeak;
    private FeedbackTypeResult feedbackTypeResult;
    private String currentMessageId;
    /** Scroll-to-bottom button */
    private View scrollToBottomButton;
    /** Shown only while streaming */
    private View streamingView;
    /** Whether the user is touching the list (touch DOWN), cleared on touch UP or CANCEL */
    private boolean userTouching = false;

    /**
     * Pushes the newest question and answer into the homepage cache, so the next visit shows them.
     * It runs only when the open conversation is the main one. It reads the last list item only
     * when that item is a question-and-answer pair; otherwise nulls are sent with
     * currentMessageId.
     */
    private void syncLatestMessageToCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77397")) {
            change.ipc$dispatch("77397", new Object[]{this});
            return;
        }
        if (mainConversationId == null || conversationId == null) {
            LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded | skipped (no main conversation)");
            return;
        }
        if (!mainConversationId.equals(conversationId)) {
            LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded | skipped (not main conversation)");
            return;
        }

        String source = (chatConfig != null && chatConfig.getSource() != null) ? chatConfig.getSource() : "app";
        String uid = (chatConfig != null && chatConfig.getApiConfigProvider() != null)
                ? chatConfig.getApiConfigProvider().getUid() : null;

        // Take query and answer from the adapter's last item if it is a QA pair
        int lastIndex = chatAdapter.getItemCount() - 1;
        String userQuery = null;
        String aiAnswer = null;
        if (lastIndex >= 0) {
            ChatMessage lastMsg = chatAdapter.getMessages().get(lastIndex);
            if (lastMsg != null && lastMsg.getType() == ChatMessage.Type.QA_PAIR) {
                userQuery = lastMsg.getQuery();
                aiAnswer = lastMsg.getContent();
            }
        }

        String messageIdForCache = currentMessageId;
        LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded"
                + " | convId=" + conversationId
                + " messageId=" + messageIdForCache
                + " currentMessageId=" + currentMessageId
                + " userQuery=" + (userQuery != null ? userQuery.length() : 0)
                + " aiAnswer=" + (aiAnswer != null ? aiAnswer.length() : 0));

        HomepageCacheManager.getInstance().syncMessageToCache(this, uid, source,
                mainConversationId, conversationId, userQuery, aiAnswer, messageIdForCache);
    }

    /**
     * Clears the homepage cache for this uid and source, so the next visit fetches new data after
     * a retry.
     */
    private void invalidateHomepageCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77186")) {
            change.ipc$dispatch("77186", new Object[]{this});
            return;
        }
        String uid = (chatConfig != null && chatConfig.getApiConfigProvider() != null)
                ? chatConfig.getApiConfigProvider().getUid() : null;
        String source = (chatConfig != null && chatConfig.getSource() != null)
                ? chatConfig.getSource() : "app";
        HomepageCacheManager.getInstance().invalidateCache(this, uid, source);
        LLMChatLogger.i("BaseLLMChatActivity", "invalidateCacheForRetry | uid=" + uid + " source=" + source);
    }

    /**
     * The realtime homepage update: only the stage text and the feedback categories are refreshed.
     */
    private void bindHomepageResult(HomepageResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77403")) {
            change.ipc$dispatch("77403", new Object[]{this, result});
            return;
        }
        if (result == null) {
            return;
        }
        TextView stageDesc = findViewById(R.id.tv_desc);
        stageDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        if (!TextUtils.isEmpty(result.stage)) {
            stageDesc.setText(result.stage);
            stageDesc.setVisibility(View.VISIBLE);
        } else {
            stageDesc.setVisibility(View.GONE);
        }
        this.feedbackTypeResult = result.feedback_type_result;
    }

    private boolean isAtBottom() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77189")) {
            return (Boolean) change.ipc$dispatch("77189", new Object[]{this});
        }
        // Within 50 dp of the bottom counts as the bottom, so small layout jitter does not show
        // the button.
        return isNearBottom(dpToPx(50));
    }

    /**
     * Decision order: the welcome card is present → hide; the content fits on screen → hide;
     * auto-scroll on during streaming or history load → hide; user scrolled away while streaming →
     * show; otherwise show or hide by whether the list is at the bottom.
     */
    private void updateScrollButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77405")) {
            change.ipc$dispatch("77405", new Object[]{this});
            return;
        }
        if (this.scrollToBottomButton == null) {
            return;
        }

        if (this.headerBannerAdapter != null && this.headerBannerAdapter.hasHeader(-2)) {
            // hidden
            hideScrollToBottomButton();
            return;
        }

        if (!isContentOverflowing()) {
            // hidden
            hideScrollToBottomButton();
            return;
        }
        if (this.autoScroll && (this.streaming || this.historyLoadPending)) {
            hideScrollToBottomButton();
            return;
        }
        if (!this.autoScroll && this.streaming) {
            showScrollToBottomButton();
            return;
        }
        if (isAtBottom()) {
            hideScrollToBottomButton();
        } else {
            // debug message, not logged
            new StringBuilder().append("btnVisibility: SHOW (notAtBottom, autoScroll=").append(this.autoScroll).append(")");
            showScrollToBottomButton();
        }
    }

    /**
     * An empty list counts as at the bottom. Otherwise the last row must be visible, and its
     * bottom may extend at most i px below the padded bottom edge. Example: i = 150 and 100 px
     * below → true; 200 px below → false.
     */
    private boolean isNearBottom(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77191")) {
            return (Boolean) change.ipc$dispatch("77191", new Object[]{this, i});
        }
        int itemCount = this.headerBannerAdapter != null ? this.headerBannerAdapter.getItemCount() : this.chatAdapter.getItemCount();
        if (itemCount == 0) {
            return true;
        }
        int i2 = itemCount - 1;
        if (this.layoutManager.findLastVisibleItemPosition() < i2) {
            return false;
        }
        View viewByPosition = this.layoutManager.findViewByPosition(i2);
        return viewByPosition != null && viewByPosition.getBottom() - (this.recyclerChat.getHeight() - this.recyclerChat.getPaddingBottom()) <= i;
    }

    private void refreshScrollButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77408")) {
            change.ipc$dispatch("77408", new Object[]{this});
            return;
        }
        // The streaming view shows only during an answer. The button is re-checked only once
        // streaming has ended.
        if (this.streamingView == null) {
            return;
        }
        this.streamingView.setVisibility(this.streaming ? View.VISIBLE : View.GONE);

        if (!this.streaming) {
            updateScrollButton();
        }
    }

    private void onHistoryBannerClicked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77199")) {
            change.ipc$dispatch("77199", new Object[]{this});
            return;
        }
        openHistory();
    }

    /**
     * Three states: streaming with an empty input shows the stop icon; voice mode hides the
     * button; otherwise the send arrow shows. Typing while streaming therefore brings back the
     * arrow, and onSendClicked then stops and sends.
     */
    private void updateSendButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77410")) {
            change.ipc$dispatch("77410", new Object[]{this});
            return;
        }
        boolean isVoiceMode = this.voiceInputManager != null && this.voiceInputManager.isVoiceMode();

        // 1. Streaming with empty input → show stop icon
        if (this.streaming && this.editInput.getText().toString().trim().isEmpty()) {
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setImageResource(R.drawable.ic_llm_chat_stop_square);

            // 2. Voice mode → hide the send button
        } else if (isVoiceMode) {
            this.btnSend.setVisibility(View.GONE);
        } else {
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setImageResource(R.drawable.ic_send_arrow);
        }

        refreshScrollButton();
    }

    private void onRefreshWelcomeClicked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77202")) {
            change.ipc$dispatch("77202", new Object[]{this});
            return;
        }
        // Only reports the refresh click; the list is not changed here.
        String bizType = getBizType();
        String mdl = bizType + "_welcome_change_btn";
        String contentMdl = bizType + "_content_mdl";
        // debug message, not logged
        new StringBuilder().append("clickSuggestionStat(refresh) | element=").append(mdl).append(" module=").append(contentMdl)
                .append(" conversationId=").append(this.conversationId);
        LLMStat.clickSuggestionStat(mdl, contentMdl, this.conversationId, null, null);
    }

    private void updateSpeakIcon(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77412")) {
            change.ipc$dispatch("77412", new Object[]{this, z});
            return;
        }
        ImageView imageView = this.btnSpeak;
        if (imageView != null) {
            // Open speaker icon when auto-read is on, closed when off; nothing happens without a
            // btnSpeak view.
            imageView.setImageResource(z ? R.drawable.ic_stream_speak_open : R.drawable.ic_stream_speak_close);
        }
    }

    private void reportWelcomeExposure(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77204")) {
            change.ipc$dispatch("77204", new Object[]{this, str});
            return;
        }
        // Exposure is tied to the current conversation id, which may be null before the first
        // reply.
        if (this.exposureTracker == null) {
            return;
        }
        String bizType = getBizType();
        this.exposureTracker.reportWelcomeExposure(bizType + "_welcome_query_btn", bizType + "_content_mdl", this.conversationId, str);
    }

    private void onWelcomeQueryClicked(String query, String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77207")) {
            change.ipc$dispatch("77207", new Object[]{this, query, title});
            return;
        }
        String bizType = getBizType();
        String eventId = bizType + "_welcome_query_btn";
        String sceneId = bizType + "_content_mdl";
        // debug message, not logged
        new StringBuilder().append("clickSuggestionStat(welcome header) | element=").append(eventId).append(" module=")
                .append(sceneId).append(" conversationId=").append(this.conversationId).append(" content_title=\"").append(title)
                .append("\"");
        LLMStat.clickSuggestionStat(eventId, sceneId, this.conversationId, null, title);
        // The title is the text sent, and query is passed as the source argument; onSendMessage
        // clears the input text set here.
        this.editInput.setText(title);
        onSendMessage(query, title);
    }

    private void resetHistoryScroll() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77209")) {
            change.ipc$dispatch("77209", new Object[]{this});
            return;
        }
        // Turns history-scroll mode off again, so later scroll steps animate.
        this.chatAdapter.setHistoryScrollActive(false);
    }

    private void hideKeyboard() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77159")) {
            change.ipc$dispatch("77159", new Object[]{this});
            return;
        }
        // Hides the keyboard from whichever view has focus, then clears focus from the input.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (imm != null && focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        editInput.clearFocus();

        // Below API 30 no inset animation resets the layout. If a bottom margin was left, it is
        // cleared here and the disclaimer is shown again at full height.
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
        if (lp.bottomMargin != 0) {
            lp.bottomMargin = 0;
            inputContainer.setLayoutParams(lp);
            bottomThresholdPx = 0;
            disclaimerView.setAlpha(1.0f);
            disclaimerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams dLp = disclaimerView.getLayoutParams();
            dLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            disclaimerView.setLayoutParams(dLp);
        }
    }

    private void scanVisibleExposures() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77210")) {
            change.ipc$dispatch("77210", new Object[]{this});
            return;
        }
        if (this.exposureTracker != null) {
            this.exposureTracker.scanVisibleElements();
        }
    }

    /**
     * Second half of forceScrollToBottom3: after scrollToPosition has laid out the last row, it
     * scrolls the rest of the gap. It does nothing if the row is still missing or already in
     * place.
     */
    private void forceScrollToBottom2(int lastPos) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77214")) {
            change.ipc$dispatch("77214", new Object[]{this, lastPos});
            return;
        }
        View lastView = layoutManager.findViewByPosition(lastPos);
        if (lastView != null) {
            int baseEndY = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            int childBottom = lastView.getBottom();
            int deltaPost = childBottom - baseEndY;
            // debug messages, not logged
            new StringBuilder().append("forceScrollToBottom(post): rvBottom=").append(baseEndY).append(", childBottom=")
                    .append(childBottom).append(", delta=").append(deltaPost);
            if (deltaPost > 0) {
                new StringBuilder().append("forceScrollToBottom(post): scrollBy=").append(deltaPost);
                recyclerChat.scrollBy(0, deltaPost);
            }
        }
    }

    private void setScrollToBottomButtonGone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77217")) {
            change.ipc$dispatch("77217", new Object[]{this});
            return;
        }
        scrollToBottomButton.setVisibility(View.GONE);
    }

    private boolean trackTouchState(View v, MotionEvent e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77219")) {
            return (Boolean) change.ipc$dispatch("77219", new Object[]{this, v, e});
        }
        // Returns false, so this only records the touch and RecyclerView still handles it.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            userTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        return false;
    }

    private void onScrollToBottomClicked(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77221")) {
            change.ipc$dispatch("77221", new Object[]{this, v});
            return;
        }
        // Tapping the button opts the user in, so auto-scroll resumes without clamping while an
        // answer streams.
        userOptedIn = true;
        autoScroll = true;
        hideScrollToBottomButton();
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount > 0) {
            int lastItemPos = itemCount - 1;
            // scrollToPosition only brings the row into view. The one-shot pre-draw listener then
            // scrolls the rest of the gap, and returning false redraws the frame at the corrected
            // position. Exposure is scanned after both paths.
            recyclerChat.scrollToPosition(lastItemPos);
            // Safety net: after the layout pass, ensure the last item is fully visible.
            recyclerChat.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        private static transient IpChange $ipChange;

                        private void scanExposuresAfterScroll() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76955")) {
                                change.ipc$dispatch("76955", new Object[]{this});
                                return;
                            }
                            if (exposureTracker != null) {
                                exposureTracker.scanVisibleElements();
                            }
                        }

                        private void scanExposuresAfterDraw() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76958")) {
                                change.ipc$dispatch("76958", new Object[]{this});
                                return;
                            }
                            if (exposureTracker != null) {
                                exposureTracker.scanVisibleElements();
                            }
                        }

                        @Override
                        public boolean onPreDraw() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76961")) {
                                return (Boolean) change.ipc$dispatch("76961", new Object[]{this});
                            }
                            recyclerChat.getViewTreeObserver().removeOnPreDrawListener(this);
                            View lastView = layoutManager.findViewByPosition(lastItemPos);
                            if (lastView != null) {
                                int baseEndY = recyclerChat.getHeight()
                                        - recyclerChat.getPaddingBottom();
                                int childBottom = lastView.getBottom();
                                if (childBottom > baseEndY) {
                                    recyclerChat.scrollBy(0, childBottom - baseEndY);
                                    recyclerChat.post(() -> scanExposuresAfterScroll());
                                    return false;
                                }
                            }
                            recyclerChat.post(() -> scanExposuresAfterDraw());
                            return true;
                        }
                    });
        }
    }

    private void onSendClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77224")) {
            change.ipc$dispatch("77224", new Object[]{this, view});
            return;
        }
        // Text present while streaming: stop the current answer, then send. Empty input while
        // streaming: stop only. Empty input while idle: nothing happens.
        String text = editInput.getText().toString().trim();
        if (!text.isEmpty()) {
            // Priority: stop if streaming, then send
            if (streaming) {
                stopStreaming();
            }
            onSendMessage("text", text);
        } else if (streaming) {
            // Empty + streaming → stop
            stopStreaming();
        }
    }

    private void onMoreClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77227")) {
            change.ipc$dispatch("77227", new Object[]{this, view});
            return;
        }
        // Only shows a toast; no action is attached.
        Toast.makeText(this, "更多功能", Toast.LENGTH_SHORT).show();
    }

    private void onChatLayoutChanged(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77228")) {
            change.ipc$dispatch("77228", new Object[]{this, v, l, t, r, b, oldL, oldT, oldR, oldB});
            return;
        }
        // Only a change in height matters. The check is posted so it reads the new layout.
        int oldH = oldB - oldT;
        int newH = b - t;
        if (oldH != newH) {
            recyclerChat.post(this::updateScrollButton);
        }
    }

    private void addBannerHeader() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77068")) {
            change.ipc$dispatch("77068", new Object[]{this});
            return;
        }
        // Any existing banner is removed first, so there is never more than one. The banner goes
        // at header position 0, above the welcome card, and a tap on it opens the conversation
        // sidebar.
        if (headerBannerAdapter == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "addBannerHeader | headerAdapter is null");
            return;
        }
        // Remove any existing banner before adding a new one
        headerBannerAdapter.removeHeader(-1);
        HistoryBannerView bannerView = new HistoryBannerView(this);
        bannerView.setState(HistoryBannerView.State.DEFAULT);
        bannerView.setChatConfig(chatConfig);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(lp);
        headerBannerAdapter.addHeader(0, new HeaderBannerAdapter.HeaderItem(-1, bannerView));
        headerBannerAdapter.notifyDataSetChanged();
        bannerView.setOnBannerClickListener(this::onHistoryBannerClicked);
        chatAdapter.setHasHistoryBanner(true);
        LLMChatLogger.i("BaseLLMChatActivity", "addBannerHeader | banner added at position 0");
    }

    private void onBackClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77236")) {
            change.ipc$dispatch("77236", new Object[]{this, view});
            return;
        }
        onBackPressed();
    }

    /**
     * Builds a suggestion item from the welcome-back questions, skipping empty queries, and
     * appends it without notifying; callers send the adapter update. Source 1 marks it as
     * welcome-back for click stats. Exposure is suppressed for cached data, and the item takes the
     * last AI message's id.
     */
    private void addRecoQuestionSuggestion(WelcomeResult result, boolean fromCache) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77071")) {
            change.ipc$dispatch("77071", new Object[]{this, result, fromCache});
            return;
        }
        if (result == null || result.getRecoQuestionResult() == null) {
            return;
        }
        WelcomeResult.RecoQuestionResult recoResult = result.getRecoQuestionResult();
        List<WelcomeResult.RecoQuestion> recoQuestions = recoResult.getRecoQuestion();
        if (recoQuestions == null || recoQuestions.isEmpty()) {
            return;
        }
        List<String> queries = new ArrayList<>();
        for (WelcomeResult.RecoQuestion rq : recoQuestions) {
            if (rq.getQuery() != null && !rq.getQuery().isEmpty()) {
                queries.add(rq.getQuery());
            }
        }
        if (queries.isEmpty()) {
            return;
        }

        // debug message, not logged
        new StringBuilder().append("addRecoQuestionSuggestion | fromCache=").append(fromCache).append(" desc=")
                .append(recoResult.getDesc()).append(" queries=").append(queries);

        ChatMessage suggestionMsg = ChatMessage.createSuggestion(recoResult.getDesc(), queries);
        suggestionMsg.setSuggestionSource(1);
        suggestionMsg.setSuppressExposure(fromCache);

        ChatMessage lastAiMsg = chatAdapter.getLastAiMessage();
        if (lastAiMsg != null && lastAiMsg.getMessageId() != null) {
            suggestionMsg.setMessageId(lastAiMsg.getMessageId());
        }

        chatAdapter.getMessages().add(suggestionMsg);
    } // 流式内容缓冲（首次 TTS 初始化用）

    /**
     * Flips and saves auto-read and updates the icon. Turning it on during a stream cancels any
     * playback and starts a session with the text received so far; later chunks follow. Turning it
     * off stops playback at once. Turning it on reports _mute_close_btn and turning it off reports
     * _mute_open_btn.
     */
    private void toggleMute(View view) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77238")) {
            localIpChange.ipc$dispatch("77238", new Object[] {this, view});
            return;
        }
        boolean newState = !streamingTtsEnabled;
        streamingTtsEnabled = newState;
        saveStreamingTtsEnabled(newState);
        updateSpeakIcon(newState);
        String bizType = getBizType();
        if (streamingTtsEnabled) {
            // 用户手动开启 TTS
            if (streaming) {
                // 正在流式输出中 → 把已收到的内容补播，然后继续接收并播放后续流式内容
                cancelTtsPlayback();
                initStreamingTts(contentBuffer.toString());
            }
            Toast.makeText(this, "\u5df2\u5f00\u542f\u81ea\u52a8\u6717\u8bfb", Toast.LENGTH_SHORT).show();

            LLMStat.clickStat(bizType + "_mute_close_btn", "ai_right_top_mdl", conversationId, pendingSessionId != null ? pendingSessionId : "");
        } else {
            // 用户手动关闭 TTS → 立即停止当前播放
            cancelTtsPlayback();
            Toast.makeText(this, "\u5df2\u5173\u95ed\u81ea\u52a8\u6717\u8bfb", Toast.LENGTH_SHORT).show();

            LLMStat.clickStat(bizType + "_mute_open_btn", "ai_right_top_mdl", conversationId, pendingSessionId != null ? pendingSessionId : "");
        }

    }

    /**
     * 添加欢迎 Header；已存在时就地更新。
     *
     * @param data        欢迎信息数据，为 null 时由 WelcomeCardView 重新加载
     * @param fromCache   是否来自缓存数据
     */
    private void addWelcomeHeader(WelcomeResult data, boolean fromCache) {
        // Updates an existing welcome card in place, so the list does not jump. Otherwise a new
        // card is made and placed after the banner when there is one. A null result makes the card
        // reload its own default data.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77074")) {
            localIpChange.ipc$dispatch("77074", new Object[] {this, data, fromCache});
            return;
        }
        if (headerBannerAdapter == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "addWelcomeHeader | headerAdapter is null");
            return;
        }

        // ===== 1. 如果已存在欢迎 Header（viewType -2），就地更新（不删不加） =====
        WelcomeCardView existingWelcomeView = (WelcomeCardView) headerBannerAdapter
                .getHeaderView(-2);
        if (existingWelcomeView != null) {
            // 在新数据 bind 前先关闭曝光抑制
            existingWelcomeView.setSuppressExposure(false);

            if (data != null) {
                existingWelcomeView.configureWithWelcomeData(data);
            } else {
                existingWelcomeView.reloadWelcomeData();
            }
            LLMChatLogger.i("BaseLLMChatActivity", "addWelcomeHeader | updated existing WelcomeCardView in-place");
            return;
        }

        // ===== 2. 不存在则创建新的欢迎 Header（viewType -1 的 Header 存在时排在其后） =====
        int insertIndex = headerBannerAdapter.hasHeader(-1) ? 1 : 0;
        WelcomeCardView welcomeView = new WelcomeCardView(this);
        welcomeView.setAutoLoad(false); // 数据由外部注入（WelcomeResult），不走内部 API 请求路径
        welcomeView.setChatConfig(chatConfig);
        welcomeView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        welcomeView.setOnRefreshListener(this::onRefreshWelcomeClicked);
        welcomeView.setOnSuggestionExposureListener(this::reportWelcomeExposure);
        welcomeView.setOnSuggestionClickListener(this::onWelcomeQueryClicked);

        headerBannerAdapter.addHeader(insertIndex, new HeaderBannerAdapter.HeaderItem(
                -2, welcomeView));
        headerBannerAdapter.notifyDataSetChanged();

        // 来自缓存时抑制曝光上报
        welcomeView.setSuppressExposure(fromCache);

        if (data != null) {
            welcomeView.configureWithWelcomeData(data);
        } else {
            welcomeView.reloadWelcomeData();
        }
        LLMChatLogger.i("BaseLLMChatActivity", "addWelcomeHeader | welcome added at position " + insertIndex + " | fromCache=" + fromCache);
    }

    private void toggleSidebar(View view) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77242")) {
            localIpChange.ipc$dispatch("77242", new Object[] {this, view});
            return;
        }
        hideKeyboard();
        sidebarManager.toggle();
    }

    /**
     * 调用后端 feedback 接口。
     *
     * <p>rating 为 0 或 1 时同步首页缓存中的评分，为 2 时（带反馈内容）提示已提交。
     *
     * @param messageId 消息 ID
     * @param rating    评分
     */
    private void callChatFeedbackApi(String messageId, int rating, List<FeedbackType> feedback_types, String content) {
        // Rating 0 removes a like, 1 is a like, and 2 is negative feedback with categories and
        // text. The like state has already been changed locally, so a failure is only logged. On
        // success, ratings 0 and 1 are copied into the homepage cache, and rating 2 shows a
        // confirmation toast.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77080")) {
            localIpChange.ipc$dispatch("77080", new Object[] {this, messageId, rating, feedback_types, content});
            return;
        }
        if (messageId == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "callChatFeedbackApi: messageId is null, rating=" + rating);
            return;
        }

        try {
            AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
            if (service == null) {
                LLMChatLogger.e("BaseLLMChatActivity", "callChatFeedbackApi: AppAssistantService is null");
                return;
            }

            ChatFeedbackRequest request = new ChatFeedbackRequest();
            request.message_id = messageId;
            request.rating = rating;
            request.feedback_types = feedback_types;
            request.content = content;

            service.chatFeedback(request,
                    new BaseCallbackProxy<LwpResponse>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                            IpChange localIpChange = $ipChange;
                            if (AndroidInstantRuntime.support(localIpChange, "76829")) {
                                localIpChange.ipc$dispatch("76829", new Object[] {this, error});
                                return;
                            }
                            if (error != null) {
                                LLMChatLogger.e("BaseLLMChatActivity", "chatFeedBack error: code=" + error.getErrorCode() + ", rating=" + rating);
                            } else {
                                LLMChatLogger.e("BaseLLMChatActivity", "chatFeedBack error: unknown, rating=" + rating);
                            }
                        }

                        @Override
                        public void onResponse(Response<JSONObject> response) {
                            IpChange localIpChange = $ipChange;
                            if (AndroidInstantRuntime.support(localIpChange, "76832")) {
                                localIpChange.ipc$dispatch("76832", new Object[] {this, response});
                                return;
                            }
                            if (response != null && response.getResult() != null) {
                                LLMChatLogger.i("BaseLLMChatActivity", "chatFeedBack success: rating=" + rating + ", result=" + response.getResult());
                                switch (rating) {
                                    case 0:
                                    case 1:
                                        // 同步首页缓存中该消息的评分
                                        ChatConfig cfg0 = chatConfig;
                                        String uid0 = (cfg0 != null && cfg0.getApiConfigProvider() != null)
                                                ? chatConfig.getApiConfigProvider().getUid() : null;
                                        ChatConfig source0 = chatConfig;
                                        String source = (source0 != null && source0.getSource() != null)
                                                ? chatConfig.getSource() : "app";
                                        HomepageCacheManager.getInstance()
                                                .syncMessageRating(BaseLLMChatActivity.this, uid0, source, messageId, rating);
                                        break;
                                    case 2:
                                        // 带反馈内容：弹出 Toast 提示
                                        AndTools.showToast(R.string.llm_chat_feedback_submitted);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                LLMChatLogger.e("BaseLLMChatActivity", "chatFeedBack: response or result is null, rating=" + rating);
                            }
                        }
                    });
        } catch (Exception e) {
            LLMChatLogger.e("BaseLLMChatActivity", "callChatFeedbackApi exception, rating=" + rating, e);
        }
    }

    private void applyItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77245")) {
            localIpChange.ipc$dispatch("77245", new Object[] {this, itemAnimator});
            return;
        }
        // Puts back the animator that insertMessagesAtTop removed.
        recyclerChat.setItemAnimator(itemAnimator);
    }

    /**
     * 停止对话时调用后端 stopChat 接口，通知后端停止 LLM 输出。
     * 接口失败只记录日志。
     */
    private void callStopChatApi() {
        // Tells the server to stop producing the answer. It needs both the conversation id and the
        // task id from the stream; without them it logs and returns. A failure is only logged and
        // the local stop goes ahead.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77085")) {
            localIpChange.ipc$dispatch("77085", new Object[] {this});
            return;
        }
        if (conversationId == null || taskId == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "callStopChatApi: conversationId or taskId is null");
            return;
        }

        try {
            AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
            if (service == null) {
                LLMChatLogger.e("BaseLLMChatActivity", "callStopChatApi: AppAssistantService is null");
                return;
            }

            ChatStopRequest request = new ChatStopRequest();
            request.conversation_id = conversationId;
            request.task_id = taskId;
            // source 对象，携带 from
            request.source = new Source(
                    chatConfig != null ? chatConfig.getSource() : "app", null);
            // 指令类型，未设置时为 "default"
            request.instruction_type = instructionType != null ? instructionType : "default";

            service.stopChat(request,
                    new BaseCallbackProxy<LwpResponse>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                            IpChange localIpChange = $ipChange;
                            if (AndroidInstantRuntime.support(localIpChange, "76763")) {
                                localIpChange.ipc$dispatch("76763", new Object[] {this, error});
                                return;
                            }
                            if (error != null) {
                                LLMChatLogger.e("BaseLLMChatActivity", "stopChat error: code=" + error.getErrorCode());
                            } else {
                                LLMChatLogger.e("BaseLLMChatActivity", "stopChat error: unknown");
                            }
                        }

                        @Override
                        public void onResponse(Response<JSONObject> response) {
                            IpChange localIpChange = $ipChange;
                            if (AndroidInstantRuntime.support(localIpChange, "76766")) {
                                localIpChange.ipc$dispatch("76766", new Object[] {this, response});
                                return;
                            }
                            if (response != null && response.getResult() != null) {
                                LLMChatLogger.i("BaseLLMChatActivity", "stopChat success: result=" + response.getResult());
                            } else {
                                LLMChatLogger.e("BaseLLMChatActivity", "stopChat: response or result is null");
                            }
                        }
                    });
        } catch (Exception e) {
            LLMChatLogger.e("BaseLLMChatActivity", "callStopChatApi exception", e);
        }
    }

    /**
     * The Choreographer frame callback. Its argument is the frame time and is unused.
     * scrollPending is cleared first, so a scroll asked for during this step can book the next
     * frame.
     */
    private void onTtsIdleTimeout(long timeoutDurationMs) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77247")) {
            localIpChange.ipc$dispatch("77247", new Object[] {this, timeoutDurationMs});
            return;
        }
        scrollPending = false;
        performScrollToBottom();
    }

    /**
     * 清理旧缓存（如果缓存属于之前的用户）。
     */
    private void clearOldHomepageCache() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77093")) {
            localIpChange.ipc$dispatch("77093", new Object[] {this});
            return;
        }
        // Asks the homepage cache to drop data that belongs to a different uid before this screen
        // loads anything.
        ChatConfig cfg = chatConfig;
        String currentUid = (cfg != null && cfg.getApiConfigProvider() != null)
                ? chatConfig.getApiConfigProvider().getUid() : null;
        ChatConfig source = chatConfig;
        String from = (source != null && source.getSource() != null)
                ? chatConfig.getSource() : "app";
        HomepageCacheManager.getInstance()
                .checkAndClearOldCache(BaseLLMChatActivity.this, currentUid, from);
    }

    /**
     * 处理音频焦点变化：焦点丢失时停止正在播放的 TTS。
     *
     * @param focusChange AudioManager 焦点变化类型
     */
    private void onAudioFocusChanged(int focusChange) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77251")) {
            localIpChange.ipc$dispatch("77251", new Object[] {this, focusChange});
            return;
        }
        // Permanent and short losses both stop TTS; other focus changes are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (isTtsSpeaking()) {
                cancelTtsPlayback();
            }
        }
    }

    /**
     * 预热 ASR Token，确保进入页面时 Token 已可用。
     */
    private void preheatAsrToken() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77095")) {
            localIpChange.ipc$dispatch("77095", new Object[] {this});
            return;
        }
        // Makes sure a valid ASR token exists when the screen opens, then starts the speech engine
        // without recording, so the first voice input starts faster.
        AsrTokenManager.getInstance().ensureValidToken(buildSource().from, new AsrTokenManager.TokenCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(VoiceTokenResult voiceTokenResult) {
                IpChange localIpChange = $ipChange;
                if (AndroidInstantRuntime.support(localIpChange, "77024")) {
                    localIpChange.ipc$dispatch("77024", new Object[] {this, voiceTokenResult});
                    return;
                }
                // Token 就绪后初始化语音识别
                if (voiceInputManager != null) {
                    voiceInputManager.initializeSpeechManager(
                            new SpeechRecognitionManager.SpeechAuthConfig(
                                    voiceTokenResult.getAppKey(), voiceTokenResult.getToken()));
                }
            }

            @Override
            public void onError(String errorMsg) {
                IpChange localIpChange = $ipChange;
                if (AndroidInstantRuntime.support(localIpChange, "77021")) {
                    localIpChange.ipc$dispatch("77021", new Object[] {this, errorMsg});
                    return;
                }
                LLMChatLogger.e("BaseLLMChatActivity", "ASR Token preheat failed: " + errorMsg);
            }
        });
    }

    /**
     * 应用点赞/点踩状态到 ChatAdapter 中的消息。
     */
    private void applyRatingUpdates(Map updates) {
        // Applies ratings sent from the homepage cache, as a map from message id to an Integer
        // rating. A rating of 1 becomes liked (1); any other value becomes 0. Example: {a:1, b:2}
        // sets a to 1 and b to 0. Only messages whose state changed are counted.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77254")) {
            localIpChange.ipc$dispatch("77254", new Object[] {this, updates});
            return;
        }
        if (chatAdapter == null || updates == null || updates.isEmpty()) {
            return;
        }

        List<ChatMessage> messages = chatAdapter.getMessages();
        if (messages == null || messages.isEmpty()) {
            return;
        }

        int updatedCount = 0;
        for (ChatMessage msg : messages) {
            if (msg == null || msg.getMessageId() == null) {
                continue;
            }

            Integer newRating = (Integer) updates.get(msg.getMessageId());
            if (newRating != null) {
                int oldState = msg.getLikeState();
                int newState = (newRating == 1) ? 1 : 0;

                if (oldState != newState) {
                    msg.setLikeState(newState);
                    updatedCount++;
                    LLMChatLogger.i("BaseLLMChatActivity", "onRatingUpdated | messageId=" + msg.getMessageId() + " oldState=" + oldState + " newState=" + newState);
                }
            }
        }

        if (updatedCount > 0) {
            LLMChatLogger.i("BaseLLMChatActivity", "onRatingUpdated | total updated=" + updatedCount);
        }
    }

    private void refreshTtsToken2() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77098")) {
            localIpChange.ipc$dispatch("77098", new Object[] {this});
            return;
        }
        // On resume, once the token is valid, the player is released, so the next playback builds
        // one with the current token.
        TtsTokenManager.getInstance().ensureValidToken(buildSource().from, new TtsTokenManager.TokenCallback() {

            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(VoiceTokenResult voiceTokenResult) {
                IpChange localIpChange = $ipChange;
                if (AndroidInstantRuntime.support(localIpChange, "76945")) {
                    localIpChange.ipc$dispatch("76945", new Object[] {this, voiceTokenResult});
                    return;
                }
                LLMChatLogger.i("BaseLLMChatActivity", "TTS Token refreshed on resume, reinitializing ttsManager");
                runOnUiThread(this::releaseTtsOnUiThread);
            }

            private void releaseTtsOnUiThread() {
                IpChange localIpChange = $ipChange;
                if (AndroidInstantRuntime.support(localIpChange, "76940")) {
                    localIpChange.ipc$dispatch("76940", new Object[] {this});
                    return;
                }
                releaseTts();
            }

            @Override
            public void onError(String errorMsg) {
                IpChange localIpChange = $ipChange;
                if (AndroidInstantRuntime.support(localIpChange, "76943")) {
                    localIpChange.ipc$dispatch("76943", new Object[] {this, errorMsg});
                    return;
                }
                LLMChatLogger.e("BaseLLMChatActivity", "TTS Token refresh failed: " + errorMsg);
            }
        });
    }

    /**
     * 提交带类型选择的反馈。
     *
     * @param messageId 消息 ID
     * @param feedbackTypes 反馈类型列表
     * @param content 反馈内容
     */
    private void submitFeedbackWithTypes(String messageId, List feedbackTypes, String content) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77258")) {
            localIpChange.ipc$dispatch("77258", new Object[] {this, messageId, feedbackTypes, content});
            return;
        }
        // 调用后端 feedback 接口，rating=2
        callChatFeedbackApi(messageId, 2, feedbackTypes, content);
    }

    /**
     * 计算滚动钳位后的安全 delta：不让触发消息的用户项滚出顶部阈值。
     * 返回 -1 表示应停止滚动。
     */
    private int clampScrollDelta(int scrollDelta, String caller) {
        // Keeps the user message that started the current answer from scrolling past the top
        // padding plus 4 dp. Example at density 3 with no padding: a trigger top of 312 gives a
        // limit of 300, so a delta of 500 becomes 300. A top of 15 gives a limit of 3, which is
        // not above the 6 px margin, so it returns −1.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77101")) {
            return (Integer) localIpChange.ipc$dispatch("77101", new Object[] {this, scrollDelta, caller});
        }
        int triggerPos = chatAdapter.getLastTriggerUserPosition();
        int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
        if (triggerPos >= 0) {
            int threshold = recyclerChat.getPaddingTop() + dpToPx(4);
            // The trigger's message index is turned into a RecyclerView position by adding the
            // header count.
            int triggerScrollIndex = triggerPos + headerCount;
            View triggerView = layoutManager.findViewByPosition(triggerScrollIndex);

            if (triggerView != null) {
                int maxSafe = triggerView.getTop() - threshold;
                int safePad = dpToPx(2);
                if (maxSafe <= safePad) {
                    return -1;
                }
                return Math.min(scrollDelta, maxSafe);
            } else {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // 触发项已被回收（滚出顶部）
                if (firstVisible > triggerScrollIndex) {
                    return -1;
                }
            }
        }
        return scrollDelta;
    }

    private void onImageClick(LLMChatInitializer.ImageClickHandler handler, ImageClickData data, String parentMessageId, String pos) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77261")) {
            localIpChange.ipc$dispatch("77261", new Object[] {this, handler, data, parentMessageId, pos});
            return;
        }
        // 1. 触发图片点击处理
        handler.onImageClicked(this, data);
        // 2. 上报点击埋点
        String bizType = getBizType();
        LLMStat.clickCardStat(
                bizType + "_content_btn",
                bizType + "_content_mdl",
                conversationId,
                parentMessageId,
                pos,
                "image");
    }

    /**
     * The last server message id from onMessageId; it is only used for de-duplicating the log.
     */
    private String messageId;

    /**
     * 列表内容是否超出可视区域（含底部阈值）；全部条目可见且总高度未超出时返回 false。
     */
    private boolean isContentOverflowing() {
        // True whenever some rows are out of view. When every row is visible, it compares their
        // height with the padded height plus the keyboard height, so content hidden only by the
        // keyboard does not count. Example: height 1600, no padding, keyboard 800, content 2000 →
        // false.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77109")){
            return (Boolean)ipChange.ipc$dispatch("77109", new Object[]{this});
        }
        if (layoutManager == null) {
            return false;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return false;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // A first visible position of −1 (nothing laid out) also takes this branch.
        if (firstVisible <= 0 && lastVisible >= itemCount - 1) {
            View firstView = layoutManager.findViewByPosition(firstVisible);
            View lastView = layoutManager.findViewByPosition(lastVisible);
            if (firstView != null && lastView != null) {
                int contentHeight = lastView.getBottom() - firstView.getTop();
                int availableHeight = recyclerChat.getHeight() - recyclerChat.getPaddingTop()
                        - recyclerChat.getPaddingBottom() + bottomThresholdPx;
                return contentHeight > availableHeight;
            }
            return false;
        }
        return true;
    }

    /**
     * 从 Glide 缓存读取图片原始尺寸（失败时使用屏幕宽度及 3/4 高度），再在主线程分发图片点击。
     */
    private void resolveImageSizesAndDispatch(List<String> urls, int index, LLMChatInitializer.ImageClickHandler handler,
            String sourceTag, String extraInfo) {
        // Runs on a worker thread because each Glide future blocks for up to 3 seconds. It reads
        // only images already in the cache and decodes their bounds without loading pixels. Any
        // failure, or a size of 0, falls back to the screen width with a height of three quarters;
        // for example, 1080 gives 810. The click is then handled on the UI thread.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77263")){
            ipChange.ipc$dispatch("77263", new Object[]{this, urls, index, handler, sourceTag, extraInfo});
            return;
        }
        int defaultWidth = getResources().getDisplayMetrics().widthPixels;
        int defaultHeight = defaultWidth * 3 / 4;
        List<ImageClickData.ImageItem> items = new ArrayList<>();
        for (String url : urls) {
            int width;
            int height;
            try {
                File file = Glide.with(getApplicationContext()).downloadOnly().load(url)
                        .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get(3L, TimeUnit.SECONDS);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                width = options.outWidth;
                if (width > 0) {
                    height = options.outHeight;
                    if (height <= 0) {
                        width = defaultWidth;
                        height = defaultHeight;
                    }
                } else {
                    width = defaultWidth;
                    height = defaultHeight;
                }
            } catch (Exception e) {
                LLMChatLogger.e("BaseLLMChatActivity",
                        "Failed to decode original image size: " + url + ", " + e.getMessage());
                width = defaultWidth;
                height = defaultHeight;
            }
            items.add(new ImageClickData.ImageItem(url, width, height));
        }
        ImageClickData data = new ImageClickData(index, items);
        runOnUiThread(() -> onImageClick(handler, data, sourceTag, extraInfo));
    }

    /**
     * 导航栏右侧按钮：设置会话图标及点击事件。
     */
    protected void initToolbarRightBtn(ImageView btn) {
        // Protected, so subclasses can replace the right-hand toolbar button; by default it
        // toggles the conversation sidebar.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77180")){
            ipChange.ipc$dispatch("77180", new Object[]{this, btn});
            return;
        }
        btn.setImageResource(R.drawable.icon_chat_session);
        btn.setOnClickListener(v -> toggleSidebar(v));
    }

    /**
     * 流式回调处理：按请求代次丢弃过期回调，并组合卡片与纯文本内容。
     */
    protected IChatService.ChatStreamCallback<MessageData> createDefaultStreamCallback() {
        // Call once for each request, right before sending. Raising the generation makes every
        // older callback do nothing. It empties the TTS buffer and, when auto-read is on, starts a
        // new TTS session. Card chunks and plain text are kept apart, so the answer can be rebuilt
        // as text before the card, the card tag and text after it.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77111")){
            return (IChatService.ChatStreamCallback<MessageData>)ipChange.ipc$dispatch("77111", new Object[]{this});
        }
        final int gen = ++requestGeneration; // 每次新请求递增
        final String source = chatConfig != null && chatConfig.getSource() != null ? chatConfig.getSource() : "";
        // 新请求：清空累积内容
        contentBuffer.setLength(0);
        if (streamingTtsEnabled) {
            resetWelcomeBanner();
        }
        // 卡片解析器，以及卡片前后的纯文本缓冲
        final NestedCardBuilder cardBuilder = new NestedCardBuilder();
        final StringBuilder pureText = new StringBuilder();
        final StringBuilder pureTextAfterCard = new StringBuilder();
        return new IChatService.ChatStreamCallback<MessageData>() {
            private static transient IpChange $ipChange;

            @Override
            public void onMessageData(MessageData msg) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76801")){
                    ipChange.ipc$dispatch("76801", new Object[]{this, msg});
                    return;
                }
                // A callback from an older request: ignore it.
                if (gen != requestGeneration) return;
                if (msg.getType() == MessageData.MessageDataType.TOOL_STEP_NAME) {
                    // 工具步骤名，更新步骤指示器
                    chatAdapter.updateLastAiToolStep(new ToolStepInfo(msg.getContent(), msg.getId(), msg.isCanClick()));
                } else if (msg.getType() == MessageData.MessageDataType.MARKDOWN_REPLACE) {
                    // 完整替换而非增量追加
                    chatAdapter.replaceLastAiContent(msg.getContent());
                    scrollToBottom();
                } else {
                    String parentCardId = msg.getParentCardId();
                    String chunk = msg.getContent();
                    // 累积完整内容
                    if (!TextUtils.isEmpty(chunk)) contentBuffer.append(chunk);
                    // 流式推送 TTS
                    if (streamingTtsEnabled && ttsManager != null && streamingTtsActive && !TextUtils.isEmpty(chunk)) {
                        // Sends each chunk to TTS only while a streaming session is active and a
                        // player exists.
                        ttsManager.sendText(chunk);
                    }
                    // 卡片处理：先交给 CardBuilder 解析，再渲染
                    String unwrapped = chunk;
                    // Strips a single wrapping <card> tag; "<card>" is 6 characters, so
                    // "<card>X</card>" becomes X. Only a chunk that starts with the opening tag
                    // and holds the closing tag is changed.
                    if (unwrapped.startsWith("<card>") && unwrapped.contains("</card>")) {
                        unwrapped = unwrapped.substring(6, unwrapped.indexOf("</card>"));
                    }
                    // The builder used the line as card data, so the answer is rebuilt whole from
                    // before-text, card tag and after-text.
                    if (cardBuilder.onSseLine(unwrapped, parentCardId)) {
                        String textBefore = pureText.toString();
                        String textAfter = pureTextAfterCard.toString();
                        String tagContent = cardBuilder.toTagContent();
                        String markdown = textBefore + tagContent + textAfter;
                        chatAdapter.replaceLastAiContent(markdown);
                        scrollToBottom();
                    } else if (cardBuilder.hasCardData()) {
                        pureTextAfterCard.append(chunk);
                        String markdown = pureText.toString() + cardBuilder.toTagContent() + pureTextAfterCard.toString();
                        chatAdapter.replaceLastAiContent(markdown);
                        scrollToBottom();
                    } else {
                        pureText.append(chunk);
                        chatAdapter.appendToLastAiContent(chunk);
                        scrollToBottom();
                    }
                }
            }

            @Override
            public void onComplete() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76795")){
                    ipChange.ipc$dispatch("76795", new Object[]{this});
                    return;
                }
                if (gen != requestGeneration) return;
                // Flushes TTS, so the rest of the queued text can finish playing.
                finishTtsStreamingIfActive();
                new StringBuilder().append("onComplete: isAutoScrollEnabled=").append(autoScroll).append(" isStreaming=").append(streaming).append(" userOptedIn=").append(userOptedIn).append(" scrollPending=").append(scrollPending);
                syncLatestMessageToCache();
                // 标记 adapter 数据完成，流式状态在渲染完成回调中结束
                Runnable onVisualDone = this::onVisualComplete;
                // The adapter runs onVisualComplete once the last answer has finished rendering.
                // streaming stays true until then, so the stop icon remains.
                chatAdapter.markLastAiStreamingComplete(onVisualDone);
                int lastAiPos = chatAdapter.getLastAiMessagePosition();
                RecyclerView.ViewHolder vh = (lastAiPos >= 0)
                        ? recyclerChat.findViewHolderForAdapterPosition(lastAiPos) : null;
                new StringBuilder().append("onComplete: lastAiPos=").append(lastAiPos).append(" vh=").append(vh != null ? "found" : "NULL(off-screen)");
                // 最后一条 AI 消息不在屏幕上时，直接执行完成回调
                if (vh == null) {
                    onVisualDone.run();
                }
            }

            @Override
            public void onError(String error) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76800")){
                    ipChange.ipc$dispatch("76800", new Object[]{this, error});
                    return;
                }
                // Errors end streaming at once and mark the last answer as failed; no suggestions
                // are fetched.
                if (gen != requestGeneration) return;
                streaming = false;
                updateSendButton();
                LLMChatLogger.e("BaseLLMChatActivity", "Stream error: " + error);
                chatAdapter.markLastAiError();
                chatAdapter.markLastAiStreamingComplete();
            }

            @Override
            public void onConversationId(String id) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76798")){
                    ipChange.ipc$dispatch("76798", new Object[]{this, id});
                    return;
                }
                if (gen != requestGeneration) return;
                // The server's id becomes the current conversation. It is saved with the title
                // kept by onSendMessage, or a default title, and the title is then cleared.
                conversationId = id;
                if (exposureTracker != null) {
                    exposureTracker.setConversationId(id);
                }
                if (conversationManager != null) {
                    conversationManager.setActiveConversationId(id);
                    String title = historyCursor != null ? historyCursor : "新会话";
                    conversationManager.saveConversation(new ConversationInfo(
                        id, title, System.currentTimeMillis()));
                    historyCursor = null;
                }
            }

            @Override
            public void onTaskId(String id) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76809")){
                    ipChange.ipc$dispatch("76809", new Object[]{this, id});
                    return;
                }
                if (gen != requestGeneration) return;
                if (!TextUtils.equals(id, taskId)) {
                    LLMChatLogger.i("BaseLLMChatActivity", "onTaskId: " + id);
                }
                // Kept for callStopChatApi; a change is logged only when the id differs.
                taskId = id;
            }

            @Override
            public void onMessageId(String id) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76805")){
                    ipChange.ipc$dispatch("76805", new Object[]{this, id});
                    return;
                }
                if (gen != requestGeneration) return;
                if (!TextUtils.equals(id, messageId)) {
                    LLMChatLogger.i("BaseLLMChatActivity", "onMessageId: " + id);
                }
                messageId = id;
                // 回填到最后一条正在流式输出的问答消息
                List<ChatMessage> msgs = chatAdapter.getMessages();
                // Searches from the end for the newest question-and-answer item still streaming
                // and gives it the server id, which likes and feedback later use.
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    ChatMessage m = msgs.get(i);
                    if (m.getType() == ChatMessage.Type.QA_PAIR && m.isStreaming()) {
                        m.setMessageId(id);
                        break;
                    }
                }
            }

            /**
             * 渲染完成后结束流式状态，并延迟尝试自动滚动。
             */
            private void onVisualComplete() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76785")){
                    ipChange.ipc$dispatch("76785", new Object[]{this});
                    return;
                }
                new StringBuilder().append("onVisualComplete ENTER: isStreaming=").append(streaming);
                // Guards against running twice, for example once from the adapter and once from
                // onComplete.
                if (!streaming) return; // 防重入
                new StringBuilder().append("onVisualComplete: isAutoScrollEnabled=").append(autoScroll).append(" isAtBottom=").append(isAtBottom()).append(" userDragging=").append(userDragging).append(" userOptedIn=").append(userOptedIn);
                // Order: end streaming and bring back the send icon, fetch follow-up suggestions,
                // align the bottom, then try again 100 ms later to catch late layout changes.
                streaming = false;
                updateSendButton();
                fetchAndAddRecommendQueries();
                forceScrollToBottom3();
                recyclerChat.postDelayed(this::scheduleAutoScroll, 100);
            }

            /**
             * 按需滚动到底部，并在布局后重新扫描曝光。
             */
            private void scheduleAutoScroll() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76782")){
                    ipChange.ipc$dispatch("76782", new Object[]{this});
                    return;
                }
                // The second try runs only if the user has not scrolled away, or has come back to
                // the bottom.
                if (autoScroll || userOptedIn) {
                    forceScrollToBottom3();
                }
                // 滚动完成后重新扫描曝光（新渲染的内容可能进入视窗）
                if (exposureTracker != null) {
                    recyclerChat.post(this::scanExposureAfterLayout);
                }
            }

            private void scanExposureAfterLayout() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76778")){
                    ipChange.ipc$dispatch("76778", new Object[]{this});
                    return;
                }
                if (exposureTracker != null) {
                    exposureTracker.scanVisibleElements();
                }
            }

            @Override
            public void onPerformanceData(RequestPerformanceData data) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"76806")){
                    ipChange.ipc$dispatch("76806", new Object[]{this, data});
                    return;
                }

                // Fills in the configured source when the stream left it empty, then logs and
                // reports the timings.
                if (data.getSource() == null || data.getSource().isEmpty()) {
                    data.setSource(source);
                }
                LLMChatLogger.i("BaseLLMChatActivity", "onPerformanceData | gen=" + gen + "/" + requestGeneration
                    + " cost=" + data.getCost()
                    + " totalCost=" + data.getTotalCost()
                    + " networkCost=" + data.getNetworkCost()
                    + " serverTtfb=" + data.getServerTtfb()
                    + " streamCost=" + data.getStreamCost()
                    + " frames=" + data.getFramesCount()
                    + " contentLen=" + data.getContentLength()
                    + " finishReason=" + data.getFinishReason()
                    + " source=" + data.getSource()
                    + " convId=" + data.getConvId()
                    + " msgId=" + data.getMessageId());
                LLMStat.trackRequestPerformance(data);
            }
        };
    }

    // ══════════════════════════════════════════════════════════
    //  统计埋点 — Hook
    // ══════════════════════════════════════════════════════════

    /**
     * 业务类型名（统计用）。
     * 默认从 getPageName 解析。
     */
    protected String getBizType() {
        // Takes the page name up to its first underscore; for example "abc_chat" gives "abc". A
        // name without an underscore is used whole, and null gives "unknown". Every stat id is
        // built from this prefix.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77139")){
            return (String)ipChange.ipc$dispatch("77139", new Object[]{this});
        }
        String pageName = getPageName();
        if (pageName != null && pageName.contains("_")) {
            return pageName.substring(0, pageName.indexOf("_"));
        }
        return pageName != null ? pageName : "unknown";
    }

    // ══════════════════════════════════════════════════════════
    //  ChatActionListener — 卡片、复制点击
    // ══════════════════════════════════════════════════════════

    @Override
    public void onCardClicked(ChatMessage message, NestedCardModel.ListItem item) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77285")){
            ipChange.ipc$dispatch("77285", new Object[]{this, message, item});
            return;
        }
        // Stops playback before the card action, so speech does not continue over the next screen.
        cancelTtsPlayback();
        String mdl = getBizType() + "_content_mdl";
        String pv = message != null && message.getMessageId() != null ? message.getMessageId() : "";
        LLMStat.clickCardStat(getBizType() + "_content_btn", mdl, conversationId, pv, item.getUrl(), "card");
    }

    @Override
    public void onCardGroupClicked(ChatMessage message, CardGroupModel.CardItem item) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77287")){
            ipChange.ipc$dispatch("77287", new Object[]{this, message, item});
            return;
        }
        cancelTtsPlayback();
        String mdl = getBizType() + "_content_mdl";
        String pv = message != null && message.getMessageId() != null ? message.getMessageId() : "";
        LLMStat.clickCardStat(getBizType() + "_content_btn", mdl, conversationId, pv, item.getUrl(), "card_group");
    }

    // ══════════════════════════════════════════════════════════
    //  TtsControllable — TTS 控制实现
    // ══════════════════════════════════════════════════════════

    @Override
    public void cancelTtsPlayback() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77089")){
            ipChange.ipc$dispatch("77089", new Object[]{this});
            return;
        }
        // Safe to call at any time: it cancels only if audio is playing, but always clears the
        // session flag and the playing message, restores the bound button and notifies listeners.
        if (ttsManager != null && ttsManager.isSpeaking()) {
            ttsManager.cancel();
        }
        streamingTtsActive = false;
        playingMessage = null;
        if (playVoiceButton != null && playVoiceAnimation != null) {
            switchLoadingToImage(playVoiceButton, playVoiceAnimation);
        }
        playVoiceButton = null;
        playVoiceAnimation = null;
        dispatchTtsEnded();
    }

    @Override
    public boolean isTtsSpeaking() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77196")){
            return (Boolean)ipChange.ipc$dispatch("77196", new Object[]{this});
        }
        // Also true while a streaming session is marked active but no audio has arrived yet.
        return (ttsManager != null && ttsManager.isSpeaking()) || streamingTtsActive;
    }

    @Override
    public void onCopyClicked(ChatMessage message, String content) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77294")){
            ipChange.ipc$dispatch("77294", new Object[]{this, message, content});
            return;
        }
        // Vibrates even when there is nothing to copy. The text is copied with the label "AI
        // Response", followed by a toast and a copy stat.
        vibrateFeedback();
        if (content != null) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("AI Response", content));
                Toast.makeText(this, R.string.llm_chat_copied, Toast.LENGTH_SHORT).show();
            }
            String pv = message != null && message.getMessageId() != null ? message.getMessageId() : "";
            LLMStat.clickStat(getBizType() + "_copy_btn", "ai_left_bottom_mdl", conversationId, pv);
        }
    }

    /**
     * 流式 TTS 按钮绑定：隐藏播放按钮、显示动画；
     * 已收到首帧音频时直接进入播放动画，否则显示加载状态。
     */
    @Override
    public void bindStreamingTtsButtons(ImageView btnTts, LottieAnimationView animTts) {
        // The adapter gives the views of the row being read aloud. They are stored so completion
        // or cancel can restore them. The row shows the play animation if audio has already
        // started, otherwise the loading animation.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77076")){
            ipChange.ipc$dispatch("77076", new Object[]{this, btnTts, animTts});
            return;
        }
        this.playVoiceButton = btnTts;
        this.playVoiceAnimation = animTts;
        btnTts.setVisibility(View.GONE);
        animTts.setVisibility(View.VISIBLE);
        if (firstAudioReceived) {
            // 首帧音频已到达，直接进入播放动画
            showTtsPlayAnimation(animTts);
        } else {
            // 尚未收到首帧，显示加载状态
            showTtsLoading(btnTts, animTts);
        }
    }


    // ===== 子类必须提供的配置 =====

    /**
     * 创建 Chat 配置
     */
    protected abstract ChatConfig createChatConfig();

    /**
     * 创建 Chat 客户端
     */
    protected abstract IChatService<?, ?> createChatService();
    /**
     * Starts false, so the first onResume always refreshes the tokens; after that it stays true.
     */
    private boolean ttsPendingStart;
    /**
     * Time of the last token refresh; onResume compares it with the 3-minute interval.
     */
    private long lastTtsTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77298")) {
            ipChange.ipc$dispatch("77298", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        // AI助手开关检查：关闭时禁止进入
        if (!Foundation.isDebug() && !AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE).booleanValue()) {
            finish();
            return;
        }

        TrackerHelper.putBizType(this, "qg_ai");

        // Below API 30 the window resizes for the keyboard, which the pre-draw check measures;
        // from API 30 the inset callback moves the input instead.
        if (Build.VERSION.SDK_INT < 30) {
            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        setContentView(R.layout.activity_llm_chat);

        LLMChatInitializer.init(this);

        chatConfig = createChatConfig();
        conversationManager = new ConversationManager(this, chatConfig.getPageKey());
        conversationId = conversationManager.getActiveConversationId();
        chatService = createChatService();

        // 动态设置页背景
        FrameLayout flLlmChat = findViewById(R.id.fl_llm_chat);
        flLlmChat.setBackgroundResource(chatConfig.getActivityBackgroundResId());

        initViews();
        setupChatList();
        setupInputArea();

        clearOldHomepageCache();

        // HomepageCacheManager: 设置评分更新回调
        HomepageCacheManager.getInstance().setOnRatingUpdateListener(map -> applyRatingUpdates(map));

        fetchHomepageData();
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77302")) {
            ipChange.ipc$dispatch("77302", new Object[]{this});
            return;
        }
        super.onDestroy();

        // 曝光追踪
        if (exposureTracker != null) {
            exposureTracker.clear();
        }

        // 移除 OnPreDrawListener，防止内存泄漏
        View rootView = findViewById(android.R.id.content);
        if (rootView != null && preDrawListener != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        // 清除 Choreographer FrameCallback，防止内存泄漏
        Choreographer.getInstance().removeFrameCallback(frameCallback);

        // 取消进行中的请求
        if (chatService != null) {
            chatService.cancel();
        }

        // 释放资源
        if (voiceInputManager != null) {
            voiceInputManager.release();
            // Nulled so that a token callback arriving after this, such as the preheat one, does
            // not build a new engine on the released manager.
            voiceInputManager = null;
        }

        // 释放 TTS 播放器，停止播放
        if (ttsManager != null) {
            ttsManager.release();
            ttsManager = null;
        }

        // 清除 ASR Token，释放资源
        AsrTokenManager.getInstance().clearToken();

        // 清除缓存管理器的回调
        HomepageCacheManager.getInstance().setOnRatingUpdateListener(null);
    }

    /**
     * 负反馈
     */
    @Override
    public void onFeedbackClicked(ChatMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77304")) {
            ipChange.ipc$dispatch("77304", new Object[]{this, message});
            return;
        }
        vibrateFeedback();

        // 检查 DialogFragment 是否已经显示（防快速连续点击重复弹窗）
        if (getSupportFragmentManager().findFragmentByTag("negative_feedback") != null) {
            return;
        }

        // 业务类型，用于埋点
        String bizType = getBizType();

        // 创建 DialogFragment 实例
        NegativeFeedbackDialog dialog = new NegativeFeedbackDialog();
        // 注入必要参数
        dialog.setChatConfig(chatConfig);
        dialog.setFeedbackTypeResult(feedbackType);
        dialog.setConversationId(conversationId);
        String messageId = "";
        if (message.getMessageId() != null) {
            messageId = message.getMessageId();
        }
        dialog.setMessageId(messageId);
        dialog.setBizType(bizType);
        final String finalMessageId = messageId;
        // 设置提交监听器
        dialog.setOnFeedbackSubmitListener((selectedTypes, freeText) ->
                submitFeedbackWithTypes(finalMessageId, selectedTypes, freeText));
        // 显示弹窗
        dialog.show(getSupportFragmentManager(), "negative_feedback");
        LLMStat.clickStat(bizType + "_feedback_btn", "ai_right_bottom_md",
                conversationId, messageId);
    }

    /**
     * 点击聊天消息中的图片：在后台线程打开图片预览
     */
    @Override
    public void onImageClicked(ChatMessage message, String currentUrl, int currentIndex, List<String> allUrls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77306")) {
            ipChange.ipc$dispatch("77306", new Object[]{this, message, currentUrl, currentIndex, allUrls});
            return;
        }
        LLMChatInitializer.ImageClickHandler handler = LLMChatInitializer.getImageClickHandler();
        // Without a registered handler, or without any URLs, the tap is ignored.
        if (handler == null || allUrls == null || allUrls.isEmpty()) {
            return;
        }
        String messageId = (message != null && message.getMessageId() != null) ? message.getMessageId() : "";
        final String finalMessageId = messageId;
        final LLMChatInitializer.ImageClickHandler finalHandler = handler;

        // Off the main thread, because finding image sizes blocks on the Glide cache.
        ThreadManager.execute(() -> resolveImageSizesAndDispatch(allUrls, currentIndex, finalHandler, finalMessageId, currentUrl));
    }

    /**
     * 点赞取消
     */
    @Override
    public void onLikeCancelClicked(ChatMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77311")) {
            ipChange.ipc$dispatch("77311", new Object[]{this, message});
            return;
        }
        String messageId = (message.getMessageId() != null) ? message.getMessageId() : "";
        LLMChatLogger.i("BaseLLMChatActivity", "onLikeCancelClicked | messageId=" + messageId);
        // Updates the row right away, then reports rating 0 to the server.
        chatAdapter.updateLikeState(message, false);
        // 调用反馈接口：取消点赞
        callChatFeedbackApi(messageId, 0, null, null);
        LLMStat.clickStat(
                getBizType() + "_like_cancel_btn",
                "ai_right_bottom_mdl",
                conversationId,
                messageId
        );
    }

    // ===== 消息操作 =====

    /**
     * 点赞
     */
    @Override
    public void onLikeClicked(ChatMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77314")) {
            ipChange.ipc$dispatch("77314", new Object[]{this, message});
            return;
        }
        vibrateFeedback();

        // Toggles the like: a liked message becomes un-liked, and any other state becomes liked.
        // The row is updated before the request, and the stat matches the new state.
        boolean isCurrentlyLiked = (message.getLikeState() == 1);
        boolean newLikeState = !isCurrentlyLiked;
        String messageId = (message.getMessageId() != null) ? message.getMessageId() : "";
        LLMChatLogger.i("BaseLLMChatActivity", "onLikeClicked | isCurrentlyLiked=" + isCurrentlyLiked + " newLikeState=" + newLikeState + " messageId=" + messageId);
        chatAdapter.updateLikeState(message, newLikeState);
        // 调用反馈接口：点赞（likeState=1），取消点赞（likeState=0）
        int likeStateValue = newLikeState ? 1 : 0;
        callChatFeedbackApi(messageId, likeStateValue, null, null);
        String bizType = getBizType();
        if (newLikeState) {
            LLMStat.clickStat(bizType + "_like_btn", "ai_right_bottom_mdl", conversationId, messageId);
        } else {
            LLMStat.clickStat(bizType + "_like_cancel_btn", "ai_right_bottom_mdl", conversationId, messageId);
        }
    }

    /**
     * 点击消息中的链接，通过 navigateFromUrlInternally 跳转
     */
    @Override
    public void onLinkClicked(ChatMessage message, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77318")) {
            ipChange.ipc$dispatch("77318", new Object[]{this, message, url});
            return;
        }
        LLMChatLogger.i("BaseLLMChatActivity", "onLinkClicked: url=" + url);
        // Empty URLs and the literal text "null" are ignored before anything else runs.
        if (url == null || url.isEmpty() || "null".equalsIgnoreCase(url)) {
            return;
        }
        cancelTtsPlayback();
        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(this, Uri.parse(url), null);
        // 埋点：点击卡片（{bizType}_content_btn, {bizType}_content_mdl）
        String bizType = getBizType();
        String messageId = (message != null && message.getMessageId() != null) ? message.getMessageId() : "";
        LLMStat.clickCardStat(bizType + "_content_btn", bizType + "_content_mdl", conversationId, messageId, url, "link");
    }

    /**
     * 重新生成回答
     */
    @Override
    public void onRegenerateClicked(ChatMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77320")) {
            ipChange.ipc$dispatch("77320", new Object[]{this, message});
            return;
        }
        vibrateFeedback();
        // Only question-and-answer items can be regenerated. A missing query shows a toast. The
        // old message id is passed on to retryMessage.
        if (message == null || message.getType() != ChatMessage.Type.QA_PAIR) {
            return;
        }
        String query = message.getQuery();
        if (query == null || query.isEmpty()) {
            Toast.makeText(this, "无法获取用户问题", Toast.LENGTH_SHORT).show();
            return;
        }
        String oldMessageId = message.getMessageId();
        LLMChatLogger.i("BaseLLMChatActivity", "onRegenerateClicked | oldMessageId=" + oldMessageId + " queryLen=" + query.length());
        retryMessage(message, query, oldMessageId);
    }

    /**
     * 权限请求结果回调，转交语音输入管理器
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77323")) {
            ipChange.ipc$dispatch("77323", new Object[]{this, requestCode, permissions, grantResults});
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to VoiceInputManager, which asked for the microphone permission.
        if (voiceInputManager != null) {
            voiceInputManager.onPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77327")) {
            ipChange.ipc$dispatch("77327", new Object[]{this});
            return;
        }
        super.onResume();
        // 检查发声人配置是否有变化
        if (ttsManager != null) {
            String currentVoice = getSharedPreferences("llm_chat_prefs", MODE_PRIVATE)
                    .getString("tts_voice", "longanhuan");
            if (currentVoice != null && !currentVoice.equals(ttsVoice)) {
                ttsManager.release();
                ttsManager = null;
            }
        }
        // ===== TTS/ASR Token 预热 =====
        // 返回 Chat 页面时，间隔超过 3 分钟才触发 TTS + ASR Token 刷新
        long now = System.currentTimeMillis();
        // The first resume always refreshes both tokens; after that, only when 180000 ms or more
        // have passed. Example: back after 2 minutes → skipped; back after 3 minutes → refreshed.
        if (!ttsPendingStart || (now - lastTtsTime) >= 3 * 60 * 1000) {
            // 首次恢复会立即刷新，后续间隔满 3 分钟也会刷新
            refreshTtsToken2();
            preheatAsrToken();
            ttsPendingStart = true;
            lastTtsTime = now;
        }
    }

    /**
     * 发送消息
     *
     * @param source      消息来源（用于埋点）
     * @param messageText 消息文本
     */
    protected void onSendMessage(String source, String messageText) {
        // Order matters: the input is cleared and the old stream cancelled before streaming is
        // set, so late chunks from the old request cannot touch the new row. Auto-scroll is reset
        // and the welcome card hidden. The new question-and-answer item holds the placeholder
        // answer, and sendWithService then sends the text.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77329")) {
            ipChange.ipc$dispatch("77329", new Object[]{this, source, messageText});
            return;
        }
        // 清空输入框
        editInput.setText("");
        hideKeyboard();

        // 取消之前的请求
        cancelTtsPlayback();
        if (chatService != null) {
            chatService.cancel();
        }
        chatAdapter.forceStopAllAiStreaming();
        chatAdapter.clearOldSuggestions();

        // 标记 streaming
        streaming = true;

        // 更新按钮状态
        updateSendButton();

        // reset userOptedIn and autoScroll when new message is sent
        userOptedIn = false;
        autoScroll = true;
        hideScrollToBottomButton();

        // 隐藏欢迎卡片头部UI
        hideWelcomeCardHeader();

        // With no conversation yet, the message becomes the future title, cut to 30 characters
        // plus "..."; for example, a 45-character message keeps its first 30.
        if (conversationId == null) {
            // 会话标题取前30字符
            historyCursor = messageText.length() > 30 ? messageText.substring(0, 30) + "..." : messageText;
        }

        // 添加用户消息，同时作为 QA_PAIR 的 query 和占位气泡
        ChatMessage qaMessage = ChatMessage.createQAPair(messageText, null, chatConfig.isEnableDeepThinking());
        chatAdapter.addMessage(qaMessage);
        scrollToBottom();

        // 使用 ChatService 发送
        sendWithService(messageText);

        // 埋点：发送提问
        String bizType = getBizType();
        LLMStat.clickSendMsgStat(
                bizType + "_confirm_input_btn",
                "ai_bottom_input_mdl",
                conversationId,
                messageText, // 传入 prompt 参数
                source
        );
    }

    /**
     * 点击推荐问题
     */
    @Override
    public void onSuggestedQuestionClicked(ChatMessage message, String questionText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77330")) {
            ipChange.ipc$dispatch("77330", new Object[]{this, message, questionText});
            return;
        }
        // 埋点
        String messageId = message != null ? message.getMessageId() : null;
        String bizType = getBizType();
        // Suggestions built from welcome-back data (source 1) report a different click id from
        // follow-up suggestions.
        boolean isWelcomeBack = message != null && message.getSuggestionSource() == 1;
        String suffix = isWelcomeBack ? "_welcome_back_query_btn" : "_continue_query_btn";
        String elementId = bizType + suffix;
        String moduleName = bizType + "_content_mdl";
        new StringBuilder().append("clickSuggestionStat | element=").append(elementId).append(" module=").append(moduleName)
                .append(" conversationId=").append(conversationId).append(" messageId=").append(messageId)
                .append(" content_title=\"").append(questionText).append("\"");
        LLMStat.clickSuggestionStat(elementId, moduleName, conversationId, messageId, questionText);
        editInput.setText(questionText);
        onSendMessage("suggestion", questionText);
    }

    /**
     * 点击工具调用气泡中的参考资料，展示参考来源
     */
    @Override
    public void onToolStepClicked(ChatMessage message, ToolStepInfo toolStep) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77332")) {
            ipChange.ipc$dispatch("77332", new Object[]{this, message, toolStep});
            return;
        }
        // The tool step id is the refer-item id; without it, nothing is shown.
        String opUid = (toolStep != null) ? toolStep.getId() : null;
        if (opUid == null || opUid.isEmpty()) {
            LLMChatLogger.e("BaseLLMChatActivity", "参考资料 ID 为空");
            return;
        }
        String messageId = (message != null && message.getMessageId() != null) ? message.getMessageId() : "";
        showReferenceSources(opUid, messageId);
    }

    /**
     * 点击语音播报
     */
    @Override
    public void onTtsClicked(ChatMessage message, String text, final ImageView ivTtsIcon,
                             final LottieAnimationView lavTtsLoading) {
        // A tap on the button of the message now playing stops it. A tap on another message stops
        // the current one and starts the new one. The cleaned text is only used for the empty
        // check; playMessageVoice receives the original text.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77335")) {
            ipChange.ipc$dispatch("77335", new Object[]{this, message, text, ivTtsIcon, lavTtsLoading});
            return;
        }
        vibrateFeedback();
        if (text == null || text.isEmpty()) {
            Toast.makeText(this, R.string.llm_chat_tts_no_content, Toast.LENGTH_SHORT).show();
            return;
        }

        // 确保 TTS 组件已初始化
        ensureTtsManagerInitialized();

        // 清理 Markdown
        final String speakText = (ttsManager != null) ? ttsManager.cleanMarkdownForTts(text) : text;
        if (speakText == null || speakText.isEmpty()) {
            Toast.makeText(this, R.string.llm_chat_tts_no_content, Toast.LENGTH_SHORT).show();
            return;
        }

        final String messageId = (message != null && message.getMessageId() != null)
                ? message.getMessageId() : "";

        // 如果正在播放，停止
        if (ttsManager != null && ttsManager.isSpeaking()) {
            String bizType = getBizType();
            if (message == playingMessage) {
                cancelTtsPlayback();
                LLMStat.clickStat(bizType + "_voice_close_btn", "ai_left_bottom_mdl", conversationId, messageId);
                return;
            }
            cancelTtsPlayback();
            LLMStat.clickStat(bizType + "_voice_close_btn", "ai_left_bottom_mdl", conversationId, messageId);
        }

        // 确保 TTS token 有效，然后切 Loading → 播放
        TtsTokenManager.getInstance().ensureValidToken(buildSource().from,
                new TtsTokenManager.TokenCallback() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onSuccess(VoiceTokenResult result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "76841")) {
                            ipChange2.ipc$dispatch("76841", new Object[]{this, result});
                            return;
                        }
                        // Token 有效，切换到 loading 动画
                        showTtsLoading(ivTtsIcon, lavTtsLoading);
                        // 确认引擎初始化后播放
                        ensureTtsManagerInitialized();
                        playMessageVoice(message, text, ivTtsIcon, lavTtsLoading);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "76837")) {
                            ipChange2.ipc$dispatch("76837", new Object[]{this, errorMessage});
                            return;
                        }
                        // Token 获取失败，恢复图标
                        switchLoadingToImage(ivTtsIcon, lavTtsLoading);
                        Toast.makeText(BaseLLMChatActivity.this,
                                "获取 语音播报 授权失败，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 打开配置设置页
     */
    protected void openSettings() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77338")) {
            ipChange.ipc$dispatch("77338", new Object[]{this});
            return;
        }
        // Opens the assistant settings, where the voice can change; onResume picks that change up.
        Intent intent = new Intent(this, AssistantSettingsActivity.class);
        startActivity(intent);
        // 埋点：点击设置
        LLMStat.clickStat(getBizType() + "_setting_btn", "ai_right_top_mdl", "", "");
    }

    /**
     * 注册 TTS 播放状态监听器。
     *
     * @param listener 监听器
     */
    @Override
    public void registerTtsStateListener(ChatAdapter.OnChatActionListener.TtsStateListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77345")) {
            ipChange.ipc$dispatch("77345", new Object[]{this, listener});
            return;
        }
        if (listener != null) {
            // Kept in a weak set, so a listener that is not unregistered does not keep its view
            // alive.
            ttsStateListeners.add(listener);
        }
    }

    /**
     * 滚动到底部（自动滚动），同一帧内只投递一次
     */
    protected void scrollToBottom() {
        // Does nothing while auto-scroll is off. Otherwise at most one frame callback is pending
        // at a time, so many chunks in one frame cause a single scroll step.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77361")) {
            ipChange.ipc$dispatch("77361", new Object[]{this});
            return;
        }
        if (!autoScroll) {
            return;
        }
        new StringBuilder().append("scrollToBottom called, itemCount=").append(chatAdapter.getItemCount());
        if (scrollPending) {
            return;
        }
        scrollPending = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * 取消注册 TTS 播放状态监听器。
     *
     * @param listener 监听器
     */
    @Override
    public void unregisterTtsStateListener(ChatAdapter.OnChatActionListener.TtsStateListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77400")) {
            ipChange.ipc$dispatch("77400", new Object[]{this, listener});
            return;
        }
        if (listener != null) {
            ttsStateListeners.remove(listener);
        }
    }

    // 空实现
    private void reservedNoOp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77290")) {
            ipChange.ipc$dispatch("77290", new Object[]{this});
        }
    }

    /**
     * 发送重试消息，默认空实现，由子类覆写
     */
    protected void sendRetryMessage(String messageId, String query) {
        // Subclass hook for a retry. It gets the query and the old message id from retryMessage;
        // the default does nothing.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77363")) {
            ipChange.ipc$dispatch("77363", new Object[]{this, messageId, query});
        }
    }

    /**
     * 通过 ChatService 发送消息，默认空实现，由子类覆写
     */
    protected void sendWithService(String messageText) {
        // Subclass hook that really sends the message; the default does nothing.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77366")) {
            ipChange.ipc$dispatch("77366", new Object[]{this, messageText});
        }
    }

    /** the welcome header (and its suggested questions) after the homepage answer, or the default one */
    private void showWelcomeResult(WelcomeResult result, boolean fromCache) {
        // Adds the welcome card, then its suggestions when a result exists. It appends without
        // notifying the adapter.
        addWelcomeHeader(result, fromCache);
        if (result != null) {
            addRecoQuestionSuggestion(result, fromCache);
        }
    }

    /** the history banner opens the list of earlier conversations (the sidebar) */
    private void openHistory() {
        // The history banner opens the conversation sidebar, closing the keyboard first.
        hideKeyboard();
        if (sidebarManager != null && !sidebarManager.isOpen()) {
            sidebarManager.open();
        }
    }

    /** a card finished measuring its real height: keep the newest content in view */
    private void onCardHeightCorrected() {
        // A card changed its real height after layout. The bottom is aligned again, but only while
        // auto-scroll is on and the user is not dragging.
        if (autoScroll && !userDragging) {
            forceScrollToBottom3();
        }
    }

    /** end of the banner fade-out */
    private void hideBannerContainer() {
        // Restores the alpha after hiding, so the button is not left transparent.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.setAlpha(1f);
        }
    }

    /** drops the TTS player; the next playback creates one with the current token and voice */
    private void releaseTts() {
        // The next playback builds a new player with the current token and voice.
        if (ttsManager != null) {
            ttsManager.release();
            ttsManager = null;
        }
    }
}
