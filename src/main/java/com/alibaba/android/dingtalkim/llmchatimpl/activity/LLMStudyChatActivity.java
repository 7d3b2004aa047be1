/*
 * The activity plugs a study-scenario chat into BaseLLMChatActivity. It builds a ChatConfig with
 * styling, flags and an API provider, and builds a StudyChatService from that provider. Both fresh
 * sends and retries become StudyChatRequest objects. Calls must come in a set order.
 * createChatService dereferences chatConfig, so chatConfig must be populated before it runs.
 * sendWithService and sendRetryMessage dereference studyChatService, so both depend on
 * createChatService having run first.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.activity;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.BaseLLMChatActivity;
import com.alibaba.android.dingtalkim.llmchat.ChatConfig;
import com.alibaba.android.dingtalkim.llmchat.IChatService;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchatimpl.config.BaseChatConfig;
import com.alibaba.android.dingtalkim.llmchatimpl.service.StudyChatRequest;
import com.alibaba.android.dingtalkim.llmchatimpl.service.StudyChatService;
import com.alibaba.android.dingtalkim.llmchatimpl.utils.DecryptUtils;
import com.alibaba.android.dingtalkim.views.FlexibleStyleLayout;

/**
 * LLM 学习聊天页面
 * 
 * 这是BaseLLMChatActivity 的子类，提供学习场景的配置和聊天服务。
 */
public class LLMStudyChatActivity extends BaseLLMChatActivity {
    
    /**
     * 学习聊天服务实例
     */
    private StudyChatService studyChatService;
    
    /**
     * 创建聊天配置
     *
     * @return 聊天配置
     */
    @Override
    protected ChatConfig createChatConfig() {
        // The method returns a new config on each call. The pageKey embeds the current uid, so uid
        // 123 gives "study_chat_123" and each user gets a separate key. The config sets
        // enableDeepThinking and enableNetworkSearch to false and instructionType to "default".
        // The send methods read these values back from chatConfig, so with these defaults every
        // request carries enableThinking 0 and enableNetworkSearch 0. The source string
        // "xuexi_app" set here is repeated literally in both request builders, so a change to it
        // must be made in all three places.
        LLMChatLogger.i("LLMStudyChatActivity", "createChatConfig");
        
        // 创建API配置
        BaseChatConfig apiConfig = new BaseChatConfig() {
            // This override replaces the ticket public key that BaseChatConfig reads under a
            // different key name. The app key, secret, host, token and uid still come from
            // BaseChatConfig unchanged.
            @Override
            public String getTicketPublicKey() {
                // The value depends only on the fixed key name passed to DecryptUtils and is
                // fetched again on every call.
                return DecryptUtils.getDecryptedInfo("ai_xuexi_http_auth_publickey_online");
            }
            
            // BaseChatConfig declares no send path, so this anonymous subclass must supply one.
            @Override
            public String getChatSendPath() {
                // The path is a constant string and does not depend on the user or the
                // conversation.
                return "/1.0.0/chat/send";
            }
        };
        
        // 构建聊天配置
        return new ChatConfig.Builder()
                .pageKey("study_chat_" + UserEngine.getInstance().getCurrentUid()) // 按用户区分的页面key
                .apiConfigProvider(apiConfig)
                .activityBackgroundResId(R.drawable.bg_llm_study_chat_gradient) // Activity根布局背景
                .titleIconResId(R.drawable.icon_ai_title)
                .titleText(getString(R.string.llm_chat_title))
                .source("xuexi_app")
                .welcomeTextGradientColors(new int[]{0xFF975FFF, 0xFF2EB5FA}) // 设置欢迎文案渐变颜色
                .welcomeCardBackgroundConfig(
                        new FlexibleStyleLayout.FlexibleStyleConfig()
                                .setCornerRadius(AndTools.dp2px(this, 20f)) // 卡片圆角
                                .setUseGradient(true)
                                .setGradientColors(new int[]{Color.parseColor("#E5E3FF"), Color.parseColor("#F7FBFF")})
                                .setGradientPositions(new float[]{0f, 1f})
                                .setGradientAngle(90)
                                .setBorderWidthPx(AndTools.dp2px(this, 2f)) // 边框宽度
                                .setBorderColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_default_white_color)) // 边框颜色
                                .setShadowBlurPx(AndTools.dp2px(this, 18f))
                                .setShadowDxPx(0f) // 不偏移
                                .setShadowDyPx(AndTools.dp2px(this, 6f))
                                .setShadowColor(Color.parseColor("#59CFCCFF")) // 0x59 + #CFCCFF
                                .setShadowPaddingHorizontalPx(AndTools.dp2px(this, 18f))
                                .setShadowPaddingTopPx(0f) // 顶部不设置padding
                                .setShadowPaddingBottomPx(AndTools.dp2px(this, 16f)) // 底部设置padding
                                .setClipChildToRadius(true) // 子视图裁切圆角
                )
                .inputConfig(
                        new FlexibleStyleLayout.FlexibleStyleConfig()
                                .setCornerRadius(AndTools.dp2px(this, 12f)) // 输入框圆角
                                .setUseGradient(false)
                                .setSolidColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_default_white_color))
                                .setBorderWidthPx(AndTools.dp2px(this, 0.5f)) // 细边框
                                .setBorderUseGradient(true)
                                .setBorderGradientColors(new int[]{Color.parseColor("#35B0FA"), Color.parseColor("#8370FE")})
                                .setBorderGradientPositions(new float[]{0f, 1f})
                                .setBorderGradientAngle(0)
                                .setShadowBlurPx(AndTools.dp2px(this, 18f))
                                .setShadowDxPx(0f)
                                .setShadowDyPx(AndTools.dp2px(this, 6f))
                                .setShadowColor(Color.parseColor("#E2EDFF"))
                                .setShadowPaddingHorizontalPx(AndTools.dp2px(this, 18f))
                                .setShadowPaddingTopPx(AndTools.dp2px(this, 16f))
                                .setShadowPaddingBottomPx(AndTools.dp2px(this, 16f))
                                .setClipChildToRadius(true)
                )
                .sendMessageBackgroundResId(R.drawable.study_send_button)
                .userBubbleBackgroundResId(R.drawable.bg_llm_study_chat_user_bubble)
                .aiThinkingImageResId(R.drawable.ai_thinking_study) // AI思考中图片
                .aiThinkingLottieRawId(R.raw.ai_thinking_study) // AI思考中Lottie动画
                .voiceUnSelectResId(R.drawable.ic_llm_study_chat_voice_mic) // 未选择状态麦克风icon
                .voiceSelectResId(R.drawable.ic_llm_study_chat_keyboard) // 已选择状态键盘icon
                .voiceRecordingImageResId(R.raw.voice_inputing_study) // 语音录制中波点图
                .voiceRecordingBackgroundResId(R.drawable.bg_llm_study_chat_recording_gradient) // 语音录制中输入框背景
                .voiceTtsLoadingResId(R.raw.voice_tts_study_loading) // TTS加载Lottie
                .voiceTtsPlayResId(R.raw.voice_tts_study_play) // TTS播放Lottie
                .voiceTtsFullSpeakResId(R.drawable.ic_ai_speak) // 全局立即停止播放icon
                .aiCopy(R.drawable.ic_ai_copy) // AI气泡复制按钮
                .aiRegenerate(R.drawable.ic_ai_regenerate) // AI气泡重试按钮
                .aiLike(R.drawable.ic_ai_like) // AI气泡点赞按钮（未选中）
                .aiLikeSelected(R.drawable.ic_ai_like_selected) // AI气泡点赞按钮（选中）
                .dialogSpeakNormalResId(R.drawable.ic_ai_dialog_speak) // 对话框播放按钮正常状态
                .dialogSpeakSelectedResId(R.drawable.ic_ai_dialog_play) // 对话框播放按钮选中状态
                .dialogCopyResId(R.drawable.ic_ai_dialog_copy) // 对话框复制按钮
                .dialogLikeNormalResId(R.drawable.ic_ai_dialog_like) // 对话框点赞按钮正常状态
                .dialogLikeSelectedResId(R.drawable.ic_ai_dialog_like_selected) // 对话框点赞按钮选中状态
                .dialogFeedbackResId(R.drawable.ic_ai_dialog_feedback) // 对话框点踩按钮
                .dialogMenuTextColorResId(R.color.study_popup_menu_text_color) // 弹框文字颜色
                .historyBannerTextColorResId(R.color.study_feedback_tag_selected_color) // "历史消息"文字颜色
                .feedbackTagBgResId(R.drawable.bg_llm_chat_feedback_tag_study)
                .feedbackTagSelectedColor(ContextCompat.getColor(this, R.color.study_feedback_tag_selected_color))
                .feedbackSubmitButtonBgResId(R.drawable.bg_feedback_submit) // 反馈提交按钮背景
                .accentColor(0xFF4A90E2)
                .streamingInterval(16)
                .streamingChunkSize(2)
                .enableDeepThinking(false) // 默认关闭深度思考
                .instructionType("default")
                .enableNetworkSearch(false) // 默认关闭联网搜索
                .build();
    }
    
    /**
     * 创建具体的聊天服务实例
     * 
     * @return 聊天服务实例
     */
    @Override
    protected IChatService<?, ?> createChatService() {
        // The provider is read back from chatConfig rather than created again. When chatConfig is
        // the object built by createChatConfig, this provider is the anonymous BaseChatConfig that
        // carries the study key and send path.
        LLMChatLogger.i("LLMStudyChatActivity", "createChatService");

        // Each call replaces the field with a new service instance. Later sends then go through
        // the newest one.
        studyChatService = new StudyChatService(chatConfig.getApiConfigProvider());

        // The field keeps the concrete StudyChatService type so the send methods can pass a
        // StudyChatRequest directly. The wildcard IChatService<?, ?> returned to the base class
        // carries no request type.
        return studyChatService;
    }
    
    /**
     * 重试发送消息的回调实现
     * 
     * @param query 要重试的查询内容
     * @param oldMessageId 原始消息ID
     */
    @Override
    protected void sendRetryMessage(String query, String oldMessageId) {
        // conversationId is a field inherited from the base class. It is logged here so a retry
        // can be matched to its conversation.
        LLMChatLogger.i("LLMStudyChatActivity", "sendRetryMessage | query=" + query + ", oldMessageId=" + oldMessageId + ", conversationId=" + conversationId);
        
        // The request matches the one in sendWithService except for messageId and the retry flag
        // of 1. The boolean flags become 1 or 0, so isEnableDeepThinking() false gives
        // enableThinking 0. Fields should be kept in step with sendWithService so a retry uses the
        // same parameters as the original send.
        StudyChatRequest request = StudyChatRequest.builder()
                .query(query)
                .instructionType(chatConfig.getInstructionType())
                .source("xuexi_app")
                .conversationId(conversationId)  // 使用会话ID
                .enableThinking(chatConfig.isEnableDeepThinking() ? 1 : 0)
                .enableNetworkSearch(chatConfig.isEnableNetworkSearch() ? 1 : 0)
                .messageId(oldMessageId)  // 重试时使用原消息ID，表示用户在重试某条消息
                .retry(1)  // 重试标识
                .build();

        // A fresh default stream callback is created for each request. The streamed answer to a
        // retry is therefore handled the same way as one for a new message.
        studyChatService.sendChat(request, createDefaultStreamCallback());

        // This line logs only that sendChat returned. It does not mean a response has arrived.
        LLMChatLogger.i("LLMStudyChatActivity", "sendRetryMessage | request sent");
    }
    
    /**
     * 实现具体的消息发送逻辑
     * 
     * @param text 要发送的文本
     */
    @Override
    protected void sendWithService(String text) {
        // This is the path for a new user message. It builds the same request as sendRetryMessage
        // but without messageId or retry.
        LLMChatLogger.i("LLMStudyChatActivity", "sendWithService | text=" + text + ", conversationId=" + conversationId);
        
        // 准备请求参数，使用ChatConfig中的配置
        StudyChatRequest request = StudyChatRequest.builder()
                .query(text)
                .instructionType(chatConfig.getInstructionType())
                .source("xuexi_app")
                .conversationId(conversationId)  // 使用当前会话ID
                .enableThinking(chatConfig.isEnableDeepThinking() ? 1 : 0)  // 从配置获取
                .enableNetworkSearch(chatConfig.isEnableNetworkSearch() ? 1 : 0)  // 从配置获取
                .build();

        // This request sets neither messageId nor retry. Whatever defaults the StudyChatRequest
        // builder gives them mark it as a new message rather than a retry.
        studyChatService.sendChat(request, createDefaultStreamCallback());
        
        // This log line marks only that sendChat has returned for the new message.
        LLMChatLogger.i("LLMStudyChatActivity", "sendWithService | request sent");
    }


    /**
     * 获取页面名称
     * @return 页面名称字符串
     */
    @Override
    protected String getPageName() {
      // The page name is the same for every user, unlike the uid-based pageKey built in
      // createChatConfig.
      return "xuexiai_detail_page";
    }

}
