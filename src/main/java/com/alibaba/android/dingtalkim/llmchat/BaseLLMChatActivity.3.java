package com.alibaba.android.dingtalkim.llmchat;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageConverter;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import java.util.List;

public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity implements ChatAdapter.OnChatActionListener, TtsControllable {

    /**
     * 获取统一的SharedPreferences
     */
    private SharedPreferences getChatPreferences() {
        // All chat preferences share this one private file, so reads and writes must use the same
        // name.
        return getSharedPreferences("llm_chat_prefs", MODE_PRIVATE);
    }

    protected RecyclerView recyclerChat;

    protected LinearLayoutManager layoutManager;
    protected ChatAdapter chatAdapter;

    private HeaderBannerAdapter headerBannerAdapter;
    private HomepageManager homepageManager;
    private HistoryDataSource historyDataSource;
    private HistoryBannerView historyBannerView;
    private String mainConversationId;

    // ========== 会话管理通用字段 ==========
    protected String conversationId;
    private ConversationManager conversationManager;

    private String pendingSessionId;

    // ========== 配置与网络 ==========
    protected ChatConfig chatConfig;
    private IChatService<?, ?> chatService;

    // ========== UI 状态 ==========
    protected View inputContainer;
    private TextView disclaimerView;
    private View anchorView;
    private boolean autoScroll = true;
    private boolean userOptedIn = false;
    private boolean historyLoadPending;
    private boolean historyLoaded;
    private boolean streaming;

    private void handleHistoryMode(HomepageResult result, boolean fromCache) {
        LLMChatLogger.i("BaseLLMChatActivity", "handleHistoryMode | start | fromCache=" + fromCache);
        hideWelcomeCardHeader();
        removeHistoryBanner();

        // Cached and network responses can both arrive, so the list is cleared first to avoid
        // duplicating history.
        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();

        // With no history messages, no HistoryDataSource is created and historyLoaded is left
        // unchanged.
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
        historyLoaded = true;

        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        // These flags are set before scrollToBottom so they are already in effect when it runs.
        chatAdapter.setHistoryScrollActive(true);
        historyLoadPending = true;
        scrollToBottom();
    }

    private void switchLoadingToImage(ImageView ivHistoryLoading, LottieAnimationView loadingView) {
        // The animation is cancelled before hiding so it stops running while invisible.
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        ivHistoryLoading.setVisibility(View.VISIBLE);
    }

    private void handleHomepageResponse(HomepageResult result, boolean fromCache) {
        // A null result still leaves the screen usable by showing the default welcome header.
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

        // The server's main conversation id replaces the current one. It has to be set before the
        // mode handlers run, because they build HistoryDataSource with conversationId and the
        // banner requires it to be non-null. When it is null, the previous conversationId is kept.
        String mainId = result.main_conversation_id;
        if (mainId != null) {
            conversationId = mainId;
            mainConversationId = mainId;
            conversationManager.setActiveConversationId(mainId);
            if (exposureTracker != null) {
                exposureTracker.setConversationId(conversationId);
            }
        }
        // This is overwritten on every response, including with null.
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

    private void handleRecommendationMode(HomepageResult result, boolean fromCache) {
        LLMChatLogger.i("BaseLLMChatActivity", "handleRecommendationMode | start | fromCache=" + fromCache);
        // The banner is only offered when the server allows history loading and a conversation id
        // is known. historyLoaded false means older messages still have to be fetched.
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

    private void retryMessage(ChatMessage userMessage, String query, String chipText) {
        // Playback and the in-flight request are cancelled first so the old answer cannot keep
        // arriving. This happens even when the user message is no longer in the list.
        cancelTtsPlayback();
        if (chatService != null) {
            chatService.cancel();
        }

        int userPos = chatAdapter.getMessages().indexOf(userMessage);
        if (userPos < 0) {
            return;
        }

        chatAdapter.getMessages().remove(userPos);
        chatAdapter.notifyItemRemoved(userPos);

        chatAdapter.clearOldSuggestions();

        // The retried question is appended at the end, not at the removed message's old position.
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
        // Recycler positions include header items. For example, with 2 headers and pos 5, the
        // scroll goes to 7.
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

    private void handleTtsError(String tag, int errorCode, String errorMessage, @Nullable Runnable retryAction) {
        LLMChatLogger.e("BaseLLMChatActivity", tag + " TTS error: code=" + errorCode + ", msg=" + errorMessage);

        // Only an expired token is recovered. Any other error code is just logged.
        if (errorCode == 144505) {
            LLMChatLogger.i("BaseLLMChatActivity", "TTS Token expired (code=144505), refreshing and reinitializing...");

            TtsTokenManager.getInstance().refreshTtsToken(true, buildSource().from, new TtsTokenManager.TokenCallback() {
                @Override
                public void onSuccess(VoiceTokenResult result) {
                    LLMChatLogger.i("BaseLLMChatActivity", "TTS Token refreshed successfully, reinitializing ttsManager");
                    // Callbacks may arrive off the main thread, so UI work is posted to it.
                    runOnUiThread(() -> retryTtsAfterRefresh(retryAction, tag));
                }

                @Override
                public void onError(String error) {
                    LLMChatLogger.e("BaseLLMChatActivity", "Failed to refresh TTS Token: " + error);
                    runOnUiThread(this::showAuthUpdateFailedToast);
                }

                private void retryTtsAfterRefresh(Runnable retryAction, String tag) {
                    releaseTts();
                    // The old TTS instance is released even when there is nothing to retry.
                    if (retryAction == null) return;
                    if ("streaming".equals(tag)) {
                        // A streaming retry is dropped if the user turned streaming TTS off or the
                        // stream ended while the token was refreshing.
                        if (!streamingTtsEnabled || !streaming) {
                            LLMChatLogger.i("BaseLLMChatActivity", "streaming TTS retry skipped: user has cancelled (isStreamingTtsEnabled="
                                    + streamingTtsEnabled + ", isStreaming=" + streaming + ")");
                            return;
                        }
                        // The flag is set before retryAction runs so the restarted playback sees
                        // streaming TTS as active.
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

    private void saveStreamingTtsEnabled(boolean enabled) {
        // apply writes asynchronously. A read right after it in the same process still sees the
        // new value.
        getChatPreferences().edit()
            .putBoolean("streaming_tts_enabled", enabled)
            .apply();
    }

    // ========== 底部间距动画（追踪键盘弹起/收起） ==========
    private int bottomThresholdPx;
    private boolean closingKeyboard;
    private int disclaimerHeight;
    private boolean imeAnimating;

    private ExposureTracker exposureTracker;

    /**
     * Android 11+ 键盘弹收动画同步回调，低版本改用键盘监听。
     *
     * 核心流程：
     *   onPrepare  — 校正键盘高度，记录免责声明高度与是否为收起动画
     *   onProgress — 逐帧更新 bottomMargin 和免责声明高度/透明度，并让列表最后一项贴齐底部
     *   onEnd      — 恢复免责声明状态
     */
    private void setupImeAnimationCallback() {
        // API 30 is Android 11. Older versions get no per-frame insets animation.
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
                    // This is the keyboard height above the navigation bar, clamped at zero. For
                    // example, an IME bottom inset of 900 and a nav bar of 120 gives 780. With the
                    // keyboard hidden, the IME inset is no larger than the nav bar, so the result
                    // is 0.
                    int imeHeight = Math.max(0, imeInsets.bottom - navInsets.bottom);
                    // The diff is taken against the height applied on the previous frame, so it
                    // must be computed before bottomThresholdPx is overwritten. A diff of zero
                    // means the keyboard did not move this frame.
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
                        // When opening, t runs from 1 to 0 and the disclaimer collapses; when
                        // closing, it runs from 0 to 1. For example, with disclaimerHeight 60 and
                        // fraction 0.25 while opening, t is 0.75, the height is 45 and alpha is
                        // 0.75.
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
                                        // The listener removes itself first so it runs once per
                                        // frame. Each frame with a non-zero diff adds a new one.
                                        recyclerChat.getViewTreeObserver().removeOnPreDrawListener(this);
                                        int lastPos = chatAdapter.getItemCount() - 1;
                                        if (lastPos >= 0) {
                                            View lastChild = layoutManager.findViewByPosition(lastPos);
                                            if (lastChild != null) {
                                                int visibleBottom = recyclerChat.getHeight()
                                                        - recyclerChat.getPaddingBottom();
                                                // A positive adj means the last item extends below
                                                // the visible area, so the list scrolls up by that
                                                // many pixels. If the last item is not laid out, no
                                                // adjustment is made.
                                                int adj = lastChild.getBottom() - visibleBottom;
                                                if (adj != 0) {
                                                    recyclerChat.scrollBy(0, adj);
                                                }
                                            }
                                        }
                                        // Returning true lets the current draw go ahead with the
                                        // scrolled position.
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
                    realImeHeight = Math.max(0, imeInsets.bottom - navInsets.bottom);
                    // onProgress only updates bottomThresholdPx while an IME animation runs, so
                    // the value can be stale. It is corrected from the real insets because the
                    // open-or-close decision below depends on it. If rootInsets is null, no
                    // correction is made.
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
                // A height of 0 at the start means the keyboard is closed and this animation opens
                // it. The disclaimer's current height is recorded before onProgress shrinks it.
                // Otherwise the keyboard is closing, and the disclaimer is shown at height 0 and
                // fully transparent so it can grow.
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
                // The disclaimer is restored with WRAP_CONTENT rather than the recorded height, so
                // any content change during the animation is respected.
                closingKeyboard = false;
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

    private FeedbackTypeResult feedbackType;

    private AudioManager audioManager;

    private boolean streamingTtsEnabled;
    private boolean streamingTtsActive;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private boolean destroyed;

    /** 请求音频焦点 */
    private void requestAudioFocus() {
        // The AudioManager is created on the first request and reused afterwards.
        if (audioManager == null) {
            audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
        }
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

}
