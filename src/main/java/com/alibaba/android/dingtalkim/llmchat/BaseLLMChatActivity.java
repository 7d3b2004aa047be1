package com.alibaba.android.dingtalkim.llmchat;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessage;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageConverter;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity implements ChatAdapter.OnChatActionListener, TtsControllable {
    private static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    protected ImageView btnSend;
    protected EditText editInput;
    protected RecyclerView recyclerChat;
    protected View inputContainer;
    private TextView disclaimerView;
    private ImageView micButton;

    protected ChatAdapter chatAdapter;
    protected ChatConfig chatConfig;
    protected LinearLayoutManager layoutManager;
    private HeaderBannerAdapter headerBannerAdapter;
    private SidebarManager sidebarManager;
    private ConversationManager conversationManager;
    private HomepageManager homepageManager;
    private VoiceInputManager voiceInputManager;
    private CosyVoiceTtsManager ttsManager;
    private ExposureTracker exposureTracker;
    private IChatService<?, ?> chatService;

    private ImageView playVoiceButton;
    private LottieAnimationView playVoiceAnimation;
    private AudioManager audioManager;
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

    private HistoryBannerView historyBannerView;
    // 历史加载期间显示的占位视图
    private View anchorView;

    private String pendingSessionId;
    private FeedbackTypeResult feedbackType;

    // 当前会话 ID
    protected String conversationId;

    private String taskId;
    private String instructionType;
    private String mainConversationId;

    // 历史消息数据源
    private HistoryDataSource historyDataSource;

    private String historyCursor;

    private boolean initialized = false;

    private boolean streaming = false;

    private final Choreographer.FrameCallback frameCallback =
            frameTimeNanos -> onTtsIdleTimeout(frameTimeNanos);
    private long lastUpdateTime = 0;
    private boolean frameCallbackPosted = false;

    private int requestGeneration = 0;
    private int bottomThresholdPx = 0;
    private boolean voiceInputActive = false;
    private boolean voiceInputPending = false;
    private int keyboardGuardPaddingPx = 0;

    private boolean streamingTtsEnabled = false;
    // 流式 TTS 会话进行中
    private boolean streamingTtsActive = false;
    private boolean hasStreamed = false;
    // 首音频已到达标志位
    private boolean firstAudioReceived = false;
    private final StringBuilder contentBuffer = new StringBuilder();

    private String ttsVoice;

    // 当前播放的消息
    private ChatMessage playingMessage = null;

    // 自动滚动开关
    private boolean autoScroll = true;

    private boolean userOptedIn = false;

    private boolean userDragging = false;

    private View footerView;

    // 键盘区域：全局监听
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean keyboardOpen = false;

    // 键盘弹出时隐藏免责声明，收起时恢复并还原滚动位置
    private boolean disclaimerHidden = false;
    private boolean disclaimerRestorePending = false;
    private boolean wasAtBottom = false;
    private int savedScrollOffset = -1;

    private boolean destroyed = false;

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
        // findViewByPosition returns null until the item is laid out. In that case nothing scrolls
        // and the list is not revealed on this call.
        View item = layoutManager.findViewByPosition(pos);
        if (item != null) {
            int visibleBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            // For example, a 1800px list with 100px bottom padding and an item bottom of 1900
            // gives gapPx = 200, so the list scrolls up 200px to bring the item's bottom into
            // view.
            int gapPx = item.getBottom() - visibleBottom;
            if (gapPx > 0) {
                recyclerChat.scrollBy(0, gapPx);
            }
            if (historyLoadPending) {
                revealChatList();
            }
        }
    }

    private void createTtsManager() {
        // 只检查缓存的 token，有效则创建，否则提示正在获取授权
        VoiceTokenResult cachedToken = TtsTokenManager.getInstance().getTokenIfValid();
        // Only a cached token is consulted. On failure ttsManager stays null, which
        // startStreamingTts checks after calling ensureTtsManagerInitialized.
        if (cachedToken == null || cachedToken.getToken() == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TTS Token is invalid or not available");
            Toast.makeText(this, "正在获取 语音播报 授权，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // 从本地读取保存的音色
        SharedPreferences prefs = getSharedPreferences("llm_chat_prefs", MODE_PRIVATE);
        // "longanhuan" is the voice used when none has been saved.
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
     * Runs before every draw and infers the soft keyboard from the gap between the root view
     * height and the visible window frame. For example, a 2400px root with a visible frame 1500px
     * tall gives kb = 900, which counts as open when it exceeds thresh. Returning false skips the
     * current frame, so the list is not drawn until the disclaimer's visibility change has been
     * laid out.
     */
    private boolean handlePreDraw(View decorView, int thresh) {
        android.graphics.Rect r = new android.graphics.Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int kb = decorView.getRootView().getHeight() - (r.bottom - r.top);
        keyboardOpen = kb > thresh;

        // 键盘收起状态下记录列表是否在底部
        if (!keyboardOpen && !disclaimerHidden && !disclaimerRestorePending) {
            // The bottom state is sampled only while the keyboard is closed and no restore is
            // pending. This way it reflects the list position from before the keyboard shrank it.
            int last = chatAdapter.getItemCount() - 1;
            View item = last >= 0 ? layoutManager.findViewByPosition(last) : null;
            if (item != null) {
                int visibleBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
                wasAtBottom = item.getBottom() - visibleBottom <= 0;
            } else {
                wasAtBottom = false;
            }
        }

        // The work happens over three pre-draw passes: hide the disclaimer when the keyboard
        // opens, show it again when it closes, then restore the scroll position on the following
        // pass once the new layout is in place.
        if (keyboardOpen && !disclaimerHidden) {
            disclaimerView.setVisibility(View.GONE);
            disclaimerHidden = true;
            return false;
        } else if (!keyboardOpen && disclaimerHidden) {
            // 仅在没在底部时记录滚动位置
            if (!wasAtBottom) {
                // The offset is captured before the disclaimer reappears and pushes content down.
                // A value of -1 means there is nothing to restore.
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
            disclaimerRestorePending = false;
            if (wasAtBottom) {
                // 本来在底部 → 滚回底部
                int last = chatAdapter.getItemCount() - 1;
                View item = last >= 0 ? layoutManager.findViewByPosition(last) : null;
                int vb = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
                // If the last item is not laid out, the gap stays 0 and no scroll happens.
                int gap = item != null ? item.getBottom() - vb : 0;
                if (gap > 0) {
                    recyclerChat.scrollBy(0, gap);
                }
            } else {
                // 非底部 → 恢复之前的偏移
                if (savedScrollOffset >= 0) {
                    int current = recyclerChat.computeVerticalScrollOffset();
                    // Scrolling by the negative difference returns the list to the saved offset.
                    // For example, saved 400 and current 520 gives scrollBy(0, -120).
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

    private void dispatchTtsEnded() {
        if (ttsStateListeners.isEmpty()) return;
        // Iterates over a copy, so a listener that removes itself during the callback does not
        // break the loop. Each call is isolated, so one throwing listener does not stop the
        // others.
        for (ChatAdapter.OnChatActionListener.TtsStateListener l : new ArrayList<>(ttsStateListeners)) {
            if (l == null) continue;
            try {
                l.onTtsEnded();
            } catch (Throwable t) {
                LLMChatLogger.e("BaseLLMChatActivity", "dispatchTtsEnded listener error: " + t.getMessage());
            }
        }
    }

    private void showReferenceSourceDialog(String messageId) {
        ReferenceSourceDialog dialog = ReferenceSourceDialog.newInstance(null, conversationId, messageId, getBizType());
        dialog.show(getSupportFragmentManager(), "ReferenceSourceDialog");
    }

    // ==================== 流式 TTS ====================

    /**
     * 开始流式 TTS 会话。
     */
    private void startStreamingTts(@Nullable String text) {
        if (ttsManager == null) {
            ensureTtsManagerInitialized();
        }
        // Checked again because creation can fail without a valid token; streaming is then marked
        // inactive so it does not stay stuck as running.
        if (ttsManager == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TtsManager is null after ensureTtsManagerInitialized");
            streamingTtsActive = false;
            return;
        }

        firstAudioReceived = false;

        // 用当前最后一条 AI 消息作为播放目标
        playingMessage = chatAdapter.getLastAiMessage();
        ttsManager.startStreaming(text, new CosyVoiceTtsManager.SimpleTtsStateListener() {
            @Override
            public void onFirstAudioData() {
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
                    // The button and animation are cleared after completion or error, so a later
                    // session cannot switch views that belong to a finished one.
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

    private void loadHistoryForConversation(String convId) {
        if (convId == null || convId.isEmpty()) {
            LLMChatLogger.e("BaseLLMChatActivity", "loadHistoryMessagesForConversation | convId is null or empty");
            hideWelcomeCardHeader();
            addWelcomeHeader(null, false);
            return;
        }

        LLMChatLogger.i("BaseLLMChatActivity", "loadHistoryMessagesForConversation | convId=" + convId);

        hideWelcomeCardHeader();
        headerBannerAdapter.removeHeader(-1);
        // Messages from any previous conversation are cleared before the new data source loads, so
        // history never mixes conversations.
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
                // For example, a response after 80ms is delivered 120ms later, while one after
                // 350ms is delivered at once (delay 0).
                long delay = Math.max(0, minShowMs - elapsed);

                // Posting to the list runs the delivery on the UI thread after the delay.
                recyclerChat.postDelayed(() -> deliverHistory(messages), delay);
            }

            private void deliverHistory(List<HistoryMessage> messages) {
                if (messages != null && !messages.isEmpty()) {
                    List<ChatMessage> domainMessages = HistoryMessageConverter.convertAndSort(messages);
                    chatAdapter.getMessages().addAll(domainMessages);
                    chatAdapter.notifyDataSetChanged();
                }

                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                }
                // historyLoadPending is set before scrollToBottom so that adjustScrollToPosition
                // reveals the list only after it has reached the bottom.
                chatAdapter.setHistoryScrollActive(true);
                // 历史加载模式：滚动到底部后再显示列表
                historyLoadPending = true;
                scrollToBottom();
            }
        });
    }

    private int dpToPx(int dp) {
        // The result is truncated toward zero, e.g. 200dp at density 3 gives 600px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * 第一个可见项接近列表顶部（不超过 header 数 + 3 的位置，且顶部距离 ≤ 200dp）时加载下一页历史消息。
     */
    private void loadMoreHistoryIfNeeded(boolean canScrollUp) {
        if (historyDataSource == null) return;
        if (historyDataSource.isLoading()) return;
        // 500ms 防抖
        long now = System.currentTimeMillis();
        // Requests within 500ms of the last triggered load are dropped. The timestamp is updated
        // only when a load actually starts, not when an earlier check returns.
        if (now - lastHistoryLoadTime < 500) return;
        if (!historyLoaded) return;
        if (!canScrollUp) return;

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
        // With 2 headers, only first visible positions 0 to 5 can trigger a load.
        if (firstPos > headerCount + 3) return;
        View firstView = layoutManager.findViewByPosition(firstPos);
        if (firstView == null) return;
        // 200dp is converted with truncation, so at density 2.75 the limit is 550px.
        if (firstView.getTop() > dpToPx(200)) return;

        LLMChatLogger.i("BaseLLMChatActivity", "loadMoreHistoryIfNeeded | triggering load"
                + " (firstVisible=" + firstPos + ", top=" + firstView.getTop() + ")");

        lastHistoryLoadTime = now;
        if (historyBannerView != null) {
            historyBannerView.setState(HistoryBannerView.State.LOADING);
        }

        // On error the banner returns to LOAD_MORE, so a later scroll can retry the same page.
        historyDataSource.loadNextPage(new HistoryDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (error != null) {
                    LLMChatLogger.e("BaseLLMChatActivity", "loadNextPage | failed | error=" + error.getMessage());
                    if (historyBannerView != null) {
                        historyBannerView.setState(HistoryBannerView.State.LOAD_MORE);
                    }
                    return;
                }
                if (messages != null && !messages.isEmpty()) {
                    List<ChatMessage> domainMessages = HistoryMessageConverter.convertAndSort(messages);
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
        if (ttsManager == null) {
            createTtsManager();
        }
    }

    private boolean isStreamingTtsEnabled() {
        return getChatPreferences().getBoolean("streaming_tts_enabled", false);
    }

}
