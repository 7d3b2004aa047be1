package com.alibaba.android.dingtalkim.llmchat;

import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.asr.AsrTokenManager;
import com.alibaba.android.dingtalkim.llmchat.asr.SpeechRecognitionManager;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageCacheManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.ChatFeedbackRequest;
import com.alibaba.android.dingtalkim.llmchat.model.ChatStopRequest;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackType;
import com.alibaba.android.dingtalkim.llmchat.model.ImageClickData;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.WelcomeCardView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Base chat screen: it holds the message list, header banners, sidebar, voice input and streaming
 * TTS state. Each method first asks the IpChange runtime; when that reports support for the
 * method's id, the call is dispatched there and the body is skipped.
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity
        implements ChatAdapter.OnChatActionListener, TtsControllable {

    private static transient IpChange $ipChange;

    protected RecyclerView recyclerChat;
    protected ChatAdapter chatAdapter;
    protected LinearLayoutManager layoutManager;
    protected ChatConfig chatConfig;

    protected String conversationId;
    private String pendingSessionId;
    private String taskId;
    private String instructionType;

    private TextView disclaimerView;

    private SidebarManager sidebarManager;
    private VoiceInputManager voiceInputManager;
    private HistoryDataSource historyDataSource;

    // Header 适配器（欢迎卡片等 Header 项）
    private HeaderBannerAdapter headerBannerAdapter;

    private View anchorView;
    private boolean userOptedIn = false;

    // 滚动节流标记
    private boolean scrollPending = false;

    // 流式过程中的 TTS 状态
    private boolean streaming; // 是否正在流式接收回复
    private boolean streamingTtsEnabled; // TTS 是否开启
    /**
     * Accumulates the streamed reply so TTS can replay it from the start when it is turned on
     * mid-stream.
     */
    private final StringBuilder contentBuffer; // 流式内容缓冲（首次 TTS 初始化用）

    private void toggleMute(View view) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77238")) {
            localIpChange.ipc$dispatch("77238", new Object[] {this, view});
            return;
        }
        // The new state is persisted and the icon updated before branching, so both branches see
        // streamingTtsEnabled already flipped.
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

            // A null pendingSessionId is reported as an empty string, here and in the matching
            // stat below.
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

        // With null data the card loads its own data, even though auto-load was disabled above.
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
        // The keyboard is hidden before the sidebar state changes.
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
                                        String f0 = (source0 != null && source0.getSource() != null)
                                                ? chatConfig.getSource() : "app";
                                        HomepageCacheManager.getInstance()
                                                .syncMessageRating(BaseLLMChatActivity.this, uid0, f0, messageId, rating);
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
        recyclerChat.setItemAnimator(itemAnimator);
    }

    /**
     * 停止对话时调用后端 stopChat 接口，通知后端停止 LLM 输出。
     * 接口失败只记录日志。
     */
    private void callStopChatApi() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77085")) {
            localIpChange.ipc$dispatch("77085", new Object[] {this});
            return;
        }
        // Both ids are needed to address the task to stop. Without either, no request is sent.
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
     * The duration is not used here. Clearing scrollPending lets the next scroll request go
     * through, after the forced scroll to the bottom.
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
        // Without a uid provider, the uid passed on is null. The source falls back to "app" when
        // it is null.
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
        // Only full and transient loss stop playback. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is
        // ignored, and nothing here resumes playback when focus returns.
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

                // Only changed states are written and counted, so a map that repeats current
                // states logs nothing.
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
                // On success the TTS instance is released on the UI thread, not rebuilt here. A
                // later use has to create it again with the new token.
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
                // On failure the existing TTS instance is kept as it is.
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
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "77101")) {
            return (Integer) localIpChange.ipc$dispatch("77101", new Object[] {this, scrollDelta, caller});
        }
        int triggerPos = chatAdapter.getLastTriggerUserPosition();
        int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
        if (triggerPos >= 0) {
            int threshold = recyclerChat.getPaddingTop() + dpToPx(4);
            // Message positions are adapter-relative, while the layout manager counts the headers
            // shown above them, so the header count is added. For example, trigger message 3 with
            // 2 headers is layout position 5.
            int triggerScrollIndex = triggerPos + headerCount;
            View triggerView = layoutManager.findViewByPosition(triggerScrollIndex);

            if (triggerView != null) {
                // Worked example: say dpToPx(4) returns 8 and dpToPx(2) returns 4, with zero top
                // padding. A trigger view at top 100 gives maxSafe 92, so a delta of 120 is cut to
                // 92. A view at top 10 gives maxSafe 2, which is at most 4, so the method returns
                // -1.
                int maxSafe = triggerView.getTop() - threshold;
                int safePad = dpToPx(2);
                if (maxSafe <= safePad) {
                    return -1;
                }
                return Math.min(scrollDelta, maxSafe);
            } else {
                // The trigger view is not laid out. If the first visible item is already past it,
                // it has scrolled off the top. Otherwise it is below the viewport, and the delta
                // is returned unchanged. NO_POSITION (-1) is never greater than the index, so an
                // empty layout also passes.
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

}
