package com.alibaba.android.dingtalkim.llmchat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.asr.AsrTokenManager;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageCacheManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.TrackerHelper;
import java.util.List;
import java.util.Set;

/**
 * LLM Chat 通用基类
 * <p>
 * 提供聊天列表、消息操作、输入框、滚动管理、推荐问题、语音输入与语音播报等能力。
 * <p>
 * 子类通过 {@link #createChatService()} 和 {@link #createChatConfig()} 注入差异化配置，
 * 并可覆写 {@link #sendWithService(String)}。
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity implements ChatAdapter.OnChatActionListener, TtsControllable {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id, that method hands
     * its arguments to $ipChange and returns without running its own body. Every method below,
     * including the anonymous token callback, starts this way.
     */
    private static transient /* synthetic */ IpChange $ipChange;


    // ===== 子类必须提供的配置 =====

    /**
     * 创建 Chat 配置
     */
    protected abstract ChatConfig createChatConfig();

    /**
     * 创建 Chat 客户端
     */
    protected abstract IChatService<?, ?> createChatService();

    // ===== 配置和服务 =====

    /**
     * 当前会话ID（用于多轮对话）
     */
    protected String conversationId;
    /**
     * Assigned in onSendMessage from the first message text, and only while conversationId is
     * null.
     */
    private String historyCursor;

    /**
     * 会话管理器
     */
    private ConversationManager conversationManager;

    /**
     * Chat 客户端
     */
    private IChatService<?, ?> chatService;

    protected ChatConfig chatConfig;
    /**
     * Handed to the feedback dialog as is, including when it is null.
     */
    private FeedbackTypeResult feedbackType;
    private String ttsVoice;

    private ExposureTracker exposureTracker;

    // ===== 滚动控制 =====
    private boolean autoScroll = true;
    /**
     * Reset together with autoScroll on every send.
     */
    private boolean userOptedIn = false;
    /**
     * While scrollPending is true, further scrollToBottom calls post no new frame callback.
     * onDestroy removes frameCallback from the Choreographer.
     */
    private boolean scrollPending = false;
    private final Choreographer.FrameCallback frameCallback;

    // ===== Views =====
    protected ChatAdapter chatAdapter;
    protected EditText editInput;

    // ===== 语音输入 =====
    private VoiceInputManager voiceInputManager;

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private View anchorView;
    // ===== TTS 语音播报 =====
    private CosyVoiceTtsManager ttsManager;

    // ===== TTS/ASR Token 状态 =====
    private boolean streaming; // 是否正在 streaming
    /**
     * A Set is used, so registering the same listener twice keeps a single entry. Null listeners
     * are ignored on both register and unregister.
     */
    private final Set<ChatAdapter.OnChatActionListener.TtsStateListener> ttsStateListeners;
    /**
     * Compared by reference in onTtsClicked to tell a second tap on the same message from a tap on
     * another one.
     */
    private ChatMessage playingMessage;
    /**
     * Together with lastTtsTime, this limits token preheating in onResume.
     */
    private boolean ttsPendingStart;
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
            // The return stops the rest of setup, so no views, services or listeners exist for a
            // page closed here.
            finish();
            return;
        }

        TrackerHelper.putBizType(this, "qg_ai");

        // Adjust-resize is set here only below API 30.
        if (Build.VERSION.SDK_INT < 30) {
            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        setContentView(R.layout.activity_llm_chat);

        LLMChatInitializer.init(this);

        // chatConfig must be assigned before the conversation manager, which uses its page key,
        // and before the background resource below reads it.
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

        // The rating listener registered above holds this activity through its lambda, and
        // onDestroy sets it back to null.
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
            // Cancels any in-flight request so its callbacks do not arrive after the page is gone.
            chatService.cancel();
        }

        // 释放资源
        if (voiceInputManager != null) {
            voiceInputManager.release();
        }

        // 释放 TTS 播放器，停止播放
        if (ttsManager != null) {
            ttsManager.release();
            // Nulled so that later null checks, such as the one in onTtsClicked, skip the released
            // manager.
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
            // A dialog with this tag is already added, so a fast second tap does nothing.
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
        // A null message id becomes "", so the dialog, the submit callback and the stat always
        // receive a non-null id.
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
        // Without a handler or any URLs the tap is ignored silently.
        if (handler == null || allUrls == null || allUrls.isEmpty()) {
            return;
        }
        String messageId = (message != null && message.getMessageId() != null) ? message.getMessageId() : "";
        final String finalMessageId = messageId;
        final LLMChatInitializer.ImageClickHandler finalHandler = handler;

        // The preview is opened on a ThreadManager thread, not on the calling thread.
        ThreadManager.execute(() -> openImagePreview(allUrls, currentIndex, finalHandler, finalMessageId, currentUrl));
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
        // Here the message is dereferenced without a null check, so a non-null message is
        // required.
        String messageId = (message.getMessageId() != null) ? message.getMessageId() : "";
        LLMChatLogger.i("BaseLLMChatActivity", "onLikeCancelClicked | messageId=" + messageId);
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

        // Only likeState 1 counts as liked. Any other value is treated as not liked, so a tap sets
        // it to liked.
        boolean isCurrentlyLiked = (message.getLikeState() == 1);
        boolean newLikeState = !isCurrentlyLiked;
        String messageId = (message.getMessageId() != null) ? message.getMessageId() : "";
        LLMChatLogger.i("BaseLLMChatActivity", "onLikeClicked | isCurrentlyLiked=" + isCurrentlyLiked + " newLikeState=" + newLikeState + " messageId=" + messageId);
        // The adapter shows the new state before the feedback request is made. The request sends 1
        // for a like and 0 for a cancel.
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
        // The literal string "null", in any case, is ignored just like a null or empty URL.
        if (url == null || url.isEmpty() || "null".equalsIgnoreCase(url)) {
            return;
        }
        // Playback is stopped before leaving the page.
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
        // Only QA_PAIR messages can be regenerated, and other types are ignored without a message.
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
        // oldMessageId may be null here; only the query is checked.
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
        // If voice input has not been set up, the result is dropped.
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
            // The voice is read from the private "llm_chat_prefs" file, and "longanhuan" is used
            // when no voice has been stored.
            String currentVoice = getSharedPreferences("llm_chat_prefs", MODE_PRIVATE)
                    .getString("tts_voice", "longanhuan");
            // If ttsVoice is still null, any stored voice counts as a change. The manager is
            // released and nulled here, and onTtsClicked calls ensureTtsManagerInitialized before
            // it uses the manager again.
            if (currentVoice != null && !currentVoice.equals(ttsVoice)) {
                ttsManager.release();
                ttsManager = null;
            }
        }
        // ===== TTS/ASR Token 预热 =====
        // 返回 Chat 页面时，间隔超过 3 分钟才触发 TTS + ASR Token 刷新
        long now = System.currentTimeMillis();
        // The first resume always refreshes because ttsPendingStart starts false. After that, a
        // refresh needs at least 3 * 60 * 1000 = 180000 ms since the last one. For example, a
        // resume 120000 ms after the last refresh skips it, and one 180000 ms or more after does
        // not.
        if (!ttsPendingStart || (now - lastTtsTime) >= 3 * 60 * 1000) {
            // 首次恢复会立即刷新，后续间隔满 3 分钟也会刷新
            preheatTtsToken();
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
        // Any running request and any streaming bubbles are stopped before the new question is
        // added, so only one answer streams at a time.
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
        // Sending always turns auto-scroll back on, even if the user had scrolled away from the
        // bottom.
        autoScroll = true;
        hideScrollToBottomButton();

        // 隐藏欢迎卡片头部UI
        hideWelcomeCardHeader();

        // A title is only derived while no conversation exists yet. Text longer than 30 characters
        // is cut to its first 30 plus "...", so a 40-character message becomes 33 characters. Text
        // of 30 characters or fewer is kept whole.
        if (conversationId == null) {
            // 会话标题取前30字符
            historyCursor = messageText.length() > 30 ? messageText.substring(0, 30) + "..." : messageText;
        }

        // 添加用户消息，同时作为 QA_PAIR 的 query 和占位气泡
        ChatMessage qaMessage = ChatMessage.createQAPair(messageText, null, chatConfig.isEnableDeepThinking());
        // The QA pair is in the list, with a null answer, and scrolled to before sendWithService
        // runs.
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
        // A suggestionSource of 1 selects the welcome-back element id, and every other value
        // selects the continue-query id.
        boolean isWelcomeBack = message != null && message.getSuggestionSource() == 1;
        String suffix = isWelcomeBack ? "_welcome_back_query_btn" : "_continue_query_btn";
        String elementId = bizType + suffix;
        String moduleName = bizType + "_content_mdl";
        new StringBuilder().append("clickSuggestionStat | element=").append(elementId).append(" module=").append(moduleName)
                .append(" conversationId=").append(conversationId).append(" messageId=").append(messageId)
                .append(" content_title=\"").append(questionText).append("\"");
        LLMStat.clickSuggestionStat(elementId, moduleName, conversationId, messageId, questionText);
        // onSendMessage clears the input right away, so this text is shown only briefly.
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
        String opUid = (toolStep != null) ? toolStep.getId() : null;
        // A null tool step or an empty id is logged and nothing is shown.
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
        // Cleaning can leave nothing even when the raw text was not empty, so this check is
        // separate from the one above.
        if (speakText == null || speakText.isEmpty()) {
            Toast.makeText(this, R.string.llm_chat_tts_no_content, Toast.LENGTH_SHORT).show();
            return;
        }

        final String messageId = (message != null && message.getMessageId() != null)
                ? message.getMessageId() : "";

        // 如果正在播放，停止
        if (ttsManager != null && ttsManager.isSpeaking()) {
            String bizType = getBizType();
            // This is an identity comparison. Tapping the message that is already playing only
            // stops it. Tapping a different message stops the current playback, logs the close,
            // and then goes on to start the new one.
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
        // Null is ignored.
        if (listener != null) {
            ttsStateListeners.add(listener);
        }
    }

    /**
     * 滚动到底部（自动滚动），同一帧内只投递一次
     */
    protected void scrollToBottom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77361")) {
            ipChange.ipc$dispatch("77361", new Object[]{this});
            return;
        }
        // When the user has scrolled away, auto-scroll is off and nothing is posted.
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
        // The base class does nothing with a retry; only a subclass override sends it.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77363")) {
            ipChange.ipc$dispatch("77363", new Object[]{this, messageId, query});
        }
    }

    /**
     * 通过 ChatService 发送消息，默认空实现，由子类覆写
     */
    protected void sendWithService(String messageText) {
        // The base class sends nothing. onSendMessage adds the question bubble but relies on a
        // subclass override to request an answer.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77366")) {
            ipChange.ipc$dispatch("77366", new Object[]{this, messageText});
        }
    }
}
