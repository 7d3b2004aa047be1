/*
 * Sets up one themed chat screen on top of BaseLLMChatActivity by supplying its ChatConfig, chat
 * service, toolbar button and page name, and by turning typed text or retries into
 * StudyChatRequests. createChatConfig builds the config with a per-user page key and an API
 * provider whose public key comes from DecryptUtils. createChatService reads that provider from
 * this.chatConfig, so the config must already be stored there when the service is created. The
 * service is also kept in studyChatService, which both send methods use, copying the instruction
 * type and the deep-thinking and network-search flags from chatConfig into each request.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.wehui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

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
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WenHuiChatActivity extends BaseLLMChatActivity {
    private static transient IpChange $ipChange;
    /**
     * Assigned only in createChatService; sendWithService and sendRetryMessage dereference it, so
     * they depend on createChatService having run first.
     */
    private StudyChatService studyChatService;

    @Override
    protected ChatConfig createChatConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80827")) {
            return (ChatConfig) change.ipc$dispatch("80827", new Object[]{this});
        }
        LLMChatLogger.i("WenHuiChatActivity", "createChatConfig");
        // The page key ends with the current user id, so a uid of 42 yields "wenhui_chat_42" and
        // each signed-in account gets its own key. The chain also sets theme resources,
        // welcome-card and input styling, a streaming interval of 16 and chunk size of 2,
        // instruction type "default", and turns deep thinking and network search off.
        return new ChatConfig.Builder().pageKey("wenhui_chat_" + UserEngine.getInstance().getCurrentUid()).apiConfigProvider(new BaseChatConfig() {
            private static transient IpChange $ipChange;

            @Override
            public String getTicketPublicKey() {
                // Same hook guard as above, applied to the anonymous provider's own $ipChange
                // field.
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "80821")) {
                    return (String) change.ipc$dispatch("80821", new Object[]{this});
                }
                // Resolved again on every call, so the key comes from the decrypted dictionary
                // entry when one exists, and from SecurityKV otherwise.
                return DecryptUtils.getDecryptedInfo("ai_weihui_http_auth_publickey_online");
            }

            @Override
            public String getChatSendPath() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "80820")) {
                    return (String) change.ipc$dispatch("80820", new Object[]{this});
                }
                // A fixed path with no host part, returned as is on every call.
                return "/1.0.0/wenhui/chat/send";
            }
        }).activityBackgroundResId(R.drawable.bg_llm_wenhui_chat_gradient).titleIconResId(R.drawable.ai_wenhui).source("wenhui_app").welcomeTextGradientColors(new int[]{-19770, -47289}).welcomeCardBackgroundConfig(new FlexibleStyleLayout.FlexibleStyleConfig().setCornerRadius(AndTools.dp2px(this, 20.0f)).setUseGradient(true).setGradientColors(new int[]{Color.parseColor("#FFD3D3"), Color.parseColor("#FFF7F7")}).setGradientPositions(new float[]{0.0f, 1.0f}).setGradientAngle(90).setBorderWidthPx(AndTools.dp2px(this, 2.0f)).setBorderColor(ContextCompat.getColor(this, R.color.common_default_white_color)).setShadowBlurPx(AndTools.dp2px(this, 18.0f)).setShadowDxPx(0.0f).setShadowDyPx(AndTools.dp2px(this, 6.0f)).setShadowColor(Color.parseColor("#80FFE3E3")).setShadowPaddingHorizontalPx(AndTools.dp2px(this, 18.0f)).setShadowPaddingTopPx(0.0f).setShadowPaddingBottomPx(AndTools.dp2px(this, 16.0f)).setClipChildToRadius(true)).inputConfig(new FlexibleStyleLayout.FlexibleStyleConfig().setCornerRadius(AndTools.dp2px(this, 12.0f)).setUseGradient(false).setSolidColor(ContextCompat.getColor(this, R.color.common_default_white_color)).setBorderWidthPx(AndTools.dp2px(this, 0.5f)).setBorderUseGradient(true).setBorderGradientColors(new int[]{Color.parseColor("#FD1172"), Color.parseColor("#FA1010")}).setBorderGradientPositions(new float[]{0.0f, 1.0f}).setBorderGradientAngle(0).setShadowBlurPx(AndTools.dp2px(this, 18.0f)).setShadowDxPx(0.0f).setShadowDyPx(AndTools.dp2px(this, 6.0f)).setShadowColor(Color.parseColor("#FFECEC")).setShadowPaddingHorizontalPx(AndTools.dp2px(this, 18.0f)).setShadowPaddingTopPx(AndTools.dp2px(this, 16.0f)).setShadowPaddingBottomPx(AndTools.dp2px(this, 16.0f)).setClipChildToRadius(true)).sendMessageBackgroundResId(R.drawable.wenhui_send_button).userBubbleBackgroundResId(R.drawable.bg_llm_wenhui_chat_user_bubble).aiThinkingImageResId(R.drawable.ai_thinking_wenhui).aiThinkingLottieRawId(R.raw.ai_thinking_wenhui).voiceUnSelectResId(R.drawable.ic_llm_wenhui_chat_voice_mic).voiceSelectResId(R.drawable.ic_llm_wenhui_chat_keyboard).voiceRecordingImageResId(R.raw.voice_inputing_wenhui).voiceRecordingBackgroundResId(R.drawable.bg_llm_wenhui_chat_recording_gradient).voiceTtsLoadingResId(R.raw.voice_tts_wenhui_loading).voiceTtsPlayResId(R.raw.voice_tts_wenhui_play).voiceTtsFullSpeakResId(R.drawable.ic_wenhui_speak).aiCopy(R.drawable.ic_wenhui_copy).aiRegenerate(R.drawable.ic_wenhui_regenerate).aiLike(R.drawable.ic_ai_like).aiLikeSelected(R.drawable.ic_wenhui_like_selected).dialogSpeakNormalResId(R.drawable.ic_ai_dialog_speak).dialogSpeakSelectedResId(R.drawable.ic_wenhui_dialog_play).dialogCopyResId(R.drawable.ic_ai_dialog_copy).dialogLikeNormalResId(R.drawable.ic_ai_dialog_like).dialogLikeSelectedResId(R.drawable.ic_wenhui_dialog_like_selected).dialogFeedbackResId(R.drawable.ic_ai_dialog_feedback).dialogMenuTextColorResId(R.color.wenhui_study_popup_menu_text_color).historyBannerTextColorResId(R.color.wenhui_feedback_tag_selected_color).scrollToBottomLoadingResId(R.drawable.progress_scroll_to_bottom_loading_wenhui).feedbackTagBgResId(R.drawable.bg_llm_chat_feedback_tag_wenhui).feedbackTagSelectedColor(ContextCompat.getColor(this, R.color.wenhui_feedback_tag_selected_color)).feedbackSubmitButtonBgResId(R.drawable.bg_feedback_submit_wenhui).accentColor(-11890462).streamingInterval(16).streamingChunkSize(2).enableDeepThinking(false).instructionType("default").enableNetworkSearch(false).build();
    }

    @Override
    protected IChatService<?, ?> createChatService() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80830")) {
            return (IChatService) change.ipc$dispatch("80830", new Object[]{this});
        }
        // Built from the provider stored in this.chatConfig. It is kept in the field as well as
        // returned, so the send methods can call the concrete sendChat with a StudyChatRequest.
        StudyChatService service = new StudyChatService(this.chatConfig.getApiConfigProvider());
        this.studyChatService = service;
        return service;
    }

    @Override
    protected void initToolbarRightBtn(ImageView imageView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80832")) {
            change.ipc$dispatch("80832", new Object[]{this, imageView});
            return;
        }
        // The listener goes through onToolbarRightBtnClick, so playback stops before settings
        // open.
        imageView.setImageResource(R.drawable.ic_history_setting);
        imageView.setOnClickListener(view -> onToolbarRightBtnClick(view));
    }

    @Override
    protected String getPageName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80831")) {
            return (String) change.ipc$dispatch("80831", new Object[]{this});
        }
        // A fixed name that does not vary with the user or the conversation.
        return "wenhuiai_detail_page";
    }

    @Override
    protected void sendRetryMessage(String query, String oldMessageId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80834")) {
            change.ipc$dispatch("80834", new Object[]{this, query, oldMessageId});
            return;
        }
        // Logs the raw query text together with both ids.
        LLMChatLogger.i("WenHuiChatActivity", "sendRetryMessage | query=" + query + ", oldMessageId=" + oldMessageId + ", conversationId=" + this.conversationId);
        // Differs from sendWithService only by carrying the old message id and retry set to 1.
        // Flags map true to 1 and false to 0, so with deep thinking configured off, enableThinking
        // is sent as 0.
        this.studyChatService.sendChat(StudyChatRequest.builder().query(query).instructionType(this.chatConfig.getInstructionType()).source("wenhui_app").conversationId(this.conversationId).enableThinking(this.chatConfig.isEnableDeepThinking() ? 1 : 0).enableNetworkSearch(this.chatConfig.isEnableNetworkSearch() ? 1 : 0).messageId(oldMessageId).retry(1).build(), createDefaultStreamCallback());
        // Logged once sendChat returns, which need not mean that any reply has arrived yet;
        // replies reach the screen through createDefaultStreamCallback.
        LLMChatLogger.i("WenHuiChatActivity", "sendRetryMessage | request sent");
    }

    @Override
    protected void sendWithService(String text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80835")) {
            change.ipc$dispatch("80835", new Object[]{this, text});
            return;
        }
        LLMChatLogger.i("WenHuiChatActivity", "sendWithService | text=" + text + ", conversationId=" + this.conversationId);
        // A new request without a message id or retry flag. Its conversationId is read from the
        // base-class field at call time, so it tracks whatever conversation the base class
        // currently holds.
        this.studyChatService.sendChat(StudyChatRequest.builder().query(text).instructionType(this.chatConfig.getInstructionType()).source("wenhui_app").conversationId(this.conversationId).enableThinking(this.chatConfig.isEnableDeepThinking() ? 1 : 0).enableNetworkSearch(this.chatConfig.isEnableNetworkSearch() ? 1 : 0).build(), createDefaultStreamCallback());
        LLMChatLogger.i("WenHuiChatActivity", "sendWithService | request sent");
    }

    private void onToolbarRightBtnClick(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80833")) {
            change.ipc$dispatch("80833", new Object[]{this, view});
            return;
        }
        // Speech playback is cancelled first, so audio stops before the settings screen is opened.
        cancelTtsPlayback();
        openSettings();
    }
}
