package com.alibaba.android.dingtalkim.llmchat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.asr.AsrTokenManager;
import com.alibaba.android.dingtalkim.llmchat.asr.SpeechRecognitionManager;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * LLM 聊天界面基类。
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity
        implements ChatAdapter.OnChatActionListener, TtsControllable {
    /**
     * When a replacement is registered for the id, the call is handed to it with the receiver and
     * arguments, and the body below is skipped. Every guarded method and callback here follows
     * this rule.
     */
    private static transient IpChange $ipChange;

    /**
     * 当前会话 ID
     */
    protected String conversationId;

    /**
     * UI 组件
     */
    protected RecyclerView recyclerChat;
    protected EditText editInput;

    /**
     * 消息列表适配器
     */
    protected ChatAdapter chatAdapter;
    protected LinearLayoutManager layoutManager;

    /**
     * 聊天配置
     */
    protected ChatConfig chatConfig;

    /**
     * 多会话管理
     */
    private ConversationManager conversationManager;
    private SidebarManager sidebarManager;

    /**
     * 聊天服务
     */
    private IChatService<?, ?> chatService;

    /**
     * 播报开关按钮、语音输入管理器、TTS 管理器
     */
    private ImageView btnStreamingTts;
    private VoiceInputManager voiceInputManager;
    private CosyVoiceTtsManager ttsManager;
    private boolean streamingTtsEnabled;
    private String pendingSessionId;
    private boolean streaming;
    private boolean streamingTtsActive;

    /**
     * 曝光追踪器
     */
    private ExposureTracker exposureTracker;

    private HomepageManager homepageManager;
    private HistoryDataSource historyDataSource;
    private HistoryBannerView historyBannerView;
    private String pendingText;
    private String historyCursor;
    private View overlayView;
    private boolean autoScroll = true;
    private boolean historyLoaded;

    /**
     * 当前正在播放的消息及其播放按钮
     */
    private ChatMessage playingMessage;
    private ImageView playVoiceButton;
    private LottieAnimationView playVoiceAnimation;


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
        ensureTtsManagerInitialized();
        if (ttsManager == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "TtsManager is null after ensureTtsManagerInitialized in initStreamingTts");
            streamingTtsActive = false;
            return;
        }
        // This is set before the asynchronous token fetch, so the session counts as active while
        // the token is pending. It goes back to false only on a null manager or a token error.
        streamingTtsActive = true;

        String source = buildSource().from;
        // The session ID is captured, and startStreamingTts runs only after a valid token is
        // obtained.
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

    /**
     * The method needs an initialized ttsManager; otherwise it shows a toast and restores the
     * button. The message and its views are recorded so an external cancel can reset them. On a
     * speak error, the retry re-enters with the same four arguments.
     */
    private void playMessageVoice(final ChatMessage msg, final String text,
                                  final ImageView playBtn, final LottieAnimationView animView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77387")) {
            change.ipc$dispatch("77387", new Object[]{this, msg, text, playBtn, animView});
            return;
        }
        if (ttsManager == null) {
            Toast.makeText(this, "语音播报 未初始化", Toast.LENGTH_SHORT).show();
            switchLoadingToImage(playBtn, animView);
            return;
        }

        playingMessage = msg;
        // A null message or a null ID is reported to stats as an empty string.
        String messageId = (msg != null && msg.getMessageId() != null) ? msg.getMessageId() : "";
        String voicePlayBtnName = getBizType() + "_voice_play_btn";
        LLMStat.clickStat(voicePlayBtnName, "ai_left_bottom_mdl", conversationId, messageId);

        // 记录当前播放按钮，供外部取消（打断）时调用
        playVoiceButton = playBtn;
        playVoiceAnimation = animView;

        // UI work in these callbacks goes through runOnUiThread, so the listener may be called
        // from any thread.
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
                // The playing message is cleared before dispatchTtsEnded, so listeners see that no
                // message is playing.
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
                runOnUiThread(() -> onAudioStarted(animView));
            }

            /** 开始播放时显示播放动画 */
            private void onAudioStarted(LottieAnimationView a) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76859")) {
                    change.ipc$dispatch("76859", new Object[]{this, a});
                    return;
                }
                // Audio focus is requested only once the first audio data arrives, not when
                // speakText is called.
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
     * chatConfig and conversationManager must already be set, because both are read here and
     * passed to SidebarManager.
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
        // The broadcast setting is read once here. After this, only toggleMute changes the icon.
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
                        // The conversation is deleted first. A new one is started only when the
                        // deleted ID equals the current one, and a null ID never triggers it.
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
        // editInput must already be bound, because it is passed to init below.
        voiceInputManager = new VoiceInputManager(this, chatConfig, new VoiceInputManager.VoiceInputCallback() {

            private static transient IpChange $ipChange;

            @Override
            public void onVoiceResult(String text) {
                IpChange change2 = $ipChange;
                if (AndroidInstantRuntime.support(change2, "77017")) {
                    change2.ipc$dispatch("77017", new Object[]{this, text});
                } else {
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
                // Only these four codes force a token refresh. Any other error returns without a
                // refresh.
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
                        // Recording restarts only when the user started the failed action.
                        // Otherwise only the engine is set up, so no recording begins on its own.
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
                    // Focus is requested before playback is cancelled.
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
        // This is a no-op when nothing is streaming, so repeated taps neither call the stop API
        // again nor log the stat twice.
        if (!streaming) return;
        // The steps run in order: stop on the server, cancel the request, close the streaming TTS,
        // cancel playback, end the adapter's streaming rows. Only then is the flag cleared and the
        // button refreshed.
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
        // A null pending session is reported as an empty string.
        LLMStat.clickStat(stopRequestBtnName, "ai_bottom_input_mdl", conversationId, pendingSessionId == null ? "" : pendingSessionId);
    }

    /**
     * 切换到目标会话，加载消息列表。
     *
     * @param info 目标会话
     */
    private void switchConversation(ConversationInfo info) {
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
        // Duplicate messages are removed from the caller's list in place, so the list must support
        // Iterator.remove. Null or empty input returns without touching the adapter or the scroll
        // position.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77184")) {
            ipChange.ipc$dispatch("77184", new Object[]{this, messages});
            return;
        }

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
        // If every incoming message was a duplicate, the method returns here and the scroll
        // position is left untouched.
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

}
