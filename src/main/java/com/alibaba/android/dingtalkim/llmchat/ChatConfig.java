/*
 * Holds the settings for one chat page: its text, colors, resource IDs, API options and streaming
 * values. Callers fill a mutable Builder through chained setters and call build(), which hands the
 * builder to the private constructor; that constructor copies every builder field into a final
 * field once. After that the config is only read through getters, and nothing checks, clamps or
 * fills in values. Primitive and string values are fixed at build time. The header map, gradient
 * color array and style config objects are kept by reference, so they stay shared with the builder
 * and with the caller that supplied them.
 */
package com.alibaba.android.dingtalkim.llmchat;

import com.alibaba.android.dingtalkim.views.FlexibleStyleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat模块配置类
 * 支持通过Builder模式配置所有可定制的参数
 */
public class ChatConfig {

    /**
     * Defaults to "default" in the Builder; any string, including null, is stored as given.
     */
    private final String pageKey;
    private final String titleText;
    private final int titleIconResId;
    private final String inputHint;
    private final int accentColor;
    private final String apiEndpoint;
    /**
     * Points at the very map the builder held, so entries added to that map after build() also
     * show up through getApiHeaders().
     */
    private final Map<String, String> apiHeaders;
    private final int streamingInterval;
    private final int streamingChunkSize;
    private final boolean enableDeepThinking;
    /**
     * Null unless the builder was given a provider, so readers of getApiConfigProvider() must
     * handle null.
     */
    private final ChatApiConfigProvider apiConfigProvider;
    /**
     * False by default in the Builder, so a config only has this set when useRealApi(true) was
     * called.
     */
    private final boolean useRealApi;
    // instruction 模板类型
    private final String instructionType;
    private final boolean enableNetworkSearch;
    /**
     * Set from the Builder's default of true.
     */
    private final boolean printAllOnComplete;
    private final String source;
    // 欢迎界面背景柔性效果配置（底色+光影设置）
    private final FlexibleStyleLayout.FlexibleStyleConfig welcomeCardBackgroundConfig;
    // 欢迎文字渐变色数组（默认：#975FFF,#2EB5FA）
    private final int[] welcomeTextGradientColors;
    // Chat InputView 柔性效果配置（底色+光影设置）
    private final FlexibleStyleLayout.FlexibleStyleConfig inputConfig;

    // 发送消息背景资源ID
    private final int sendMessageBackgroundResId;
    // 用户消息气泡背景
    private final int userBubbleBackgroundResId;
    // 整体页面背景资源
    private final int activityBackgroundResId;
    // AI思考中图片资源
    private final int aiThinkingImageResId;
    // AI思考中Lottie动画资源
    private final int aiThinkingLottieRawId;
    // 语音选中前状态资源
    private final int voiceUnSelectResId;
    // 语音选中后状态资源
    private final int voiceSelectResId;
    // 语音录音时大背景资源（可选）
    private final int voiceRecordingBackgroundResId;
    // 语音录音时图片资源
    private final int voiceRecordingImageResId;
    // 语音TTS语音加载资源
    private final int voiceTtsLoadingResId;
    // 语音TTS语音播放资源
    private final int voiceTtsPlayResId;
    // 语音TTS全文收听
    private final int voiceTtsFullSpeakResId;
    // AI复制图标资源
    private final int aiCopy;
    // AI重新回答图标资源
    private final int aiRegenerate;
    // AI点赞图标资源 未选中
    private final int aiLike;
    // AI点赞图标 已点赞 （点赞或点踩）
    private final int aiLikeSelected;
    //回到底部 loading
    private final int scrollToBottomLoadingResId;
    // 更多菜单-语音播放图标资源 未播放状态
    private final int dialogSpeakNormalResId;
    // 更多菜单-语音播放图标资源 播放状态
    private final int dialogSpeakSelectedResId;
    // 更多菜单-复制图标资源
    private final int dialogCopyResId;
    // 更多菜单-点赞图标资源 未选中
    private final int dialogLikeNormalResId;
    // 更多菜单-点赞/点踩图标资源 已选中
    private final int dialogLikeSelectedResId;
    // 更多菜单-点踩已选中（用户反馈图标）
    private final int dialogFeedbackResId;
    // 更多菜单字体颜色
    private final int dialogMenuTextColorResId;
    // 历史消息 顶部横条字体颜色
    private final int historyBannerTextColorResId;
    // 更多菜单-反馈标签 背景资源
    private final int feedbackTagBgResId;
    // 更多菜单-反馈标签 选中背景色
    private final int feedbackTagSelectedColor;
    // 更多菜单-反馈提交按钮背景资源
    private final int feedbackSubmitButtonBgResId;

    /**
     * Private, so Builder.build() is the only way to get an instance. It reads the builder's
     * current values, so later setter calls on the same builder leave this object's primitive and
     * string fields unchanged but not the shared map, array and style objects.
     */
    private ChatConfig(Builder builder) {
        this.pageKey = builder.pageKey;
        this.titleText = builder.titleText;
        this.titleIconResId = builder.titleIconResId;
        this.inputHint = builder.inputHint;
        this.accentColor = builder.accentColor;
        this.apiEndpoint = builder.apiEndpoint;
        // Copies the reference, not the entries: this config, the builder and any caller holding
        // the map all see the same HashMap.
        this.apiHeaders = builder.apiHeaders;
        this.streamingInterval = builder.streamingInterval;
        this.streamingChunkSize = builder.streamingChunkSize;
        this.enableDeepThinking = builder.enableDeepThinking;
        this.apiConfigProvider = builder.apiConfigProvider;
        this.useRealApi = builder.useRealApi;
        this.instructionType = builder.instructionType;
        this.enableNetworkSearch = builder.enableNetworkSearch;
        this.printAllOnComplete = builder.printAllOnComplete;
        this.source = builder.source;
        // The style config object is shared with the builder, so two configs built from one
        // builder hold the same instance unless a new one is set between builds.
        this.welcomeCardBackgroundConfig = builder.welcomeCardBackgroundConfig;
        // The array is not cloned; writing into it through any holder changes the gradient for
        // every config that shares it.
        this.welcomeTextGradientColors = builder.welcomeTextGradientColors;
        this.inputConfig = builder.inputConfig;
        this.sendMessageBackgroundResId = builder.sendMessageBackgroundResId;
        this.userBubbleBackgroundResId = builder.userBubbleBackgroundResId;
        this.activityBackgroundResId = builder.activityBackgroundResId;
        this.aiThinkingImageResId = builder.aiThinkingImageResId;
        this.aiThinkingLottieRawId = builder.aiThinkingLottieRawId;
        this.voiceUnSelectResId = builder.voiceUnSelectResId;
        this.voiceSelectResId = builder.voiceSelectResId;
        this.voiceRecordingBackgroundResId = builder.voiceRecordingBackgroundResId;
        this.voiceRecordingImageResId = builder.voiceRecordingImageResId;
        this.voiceTtsLoadingResId = builder.voiceTtsLoadingResId;
        this.voiceTtsPlayResId = builder.voiceTtsPlayResId;
        this.voiceTtsFullSpeakResId = builder.voiceTtsFullSpeakResId;
        this.aiCopy = builder.aiCopy;
        this.aiRegenerate = builder.aiRegenerate;
        this.aiLike = builder.aiLike;
        this.aiLikeSelected = builder.aiLikeSelected;
        this.scrollToBottomLoadingResId = builder.scrollToBottomLoadingResId;
        this.dialogSpeakNormalResId = builder.dialogSpeakNormalResId;
        this.dialogSpeakSelectedResId = builder.dialogSpeakSelectedResId;
        this.dialogCopyResId = builder.dialogCopyResId;
        this.dialogLikeNormalResId = builder.dialogLikeNormalResId;
        this.dialogLikeSelectedResId = builder.dialogLikeSelectedResId;
        this.dialogFeedbackResId = builder.dialogFeedbackResId;
        this.dialogMenuTextColorResId = builder.dialogMenuTextColorResId;
        this.historyBannerTextColorResId = builder.historyBannerTextColorResId;
        this.feedbackTagBgResId = builder.feedbackTagBgResId;
        this.feedbackTagSelectedColor = builder.feedbackTagSelectedColor;
        this.feedbackSubmitButtonBgResId = builder.feedbackSubmitButtonBgResId;
    }

    /**
     * Returns the page key exactly as the builder held it, "default" unless changed.
     */
    public String getPageKey() {
        return pageKey;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleIconResId() {
        return titleIconResId;
    }

    public String getInputHint() {
        return inputHint;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    /**
     * Returns the stored map itself, so a caller that puts or removes entries changes this config
     * and every config built from the same builder.
     */
    public Map<String, String> getApiHeaders() {
        return apiHeaders;
    }

    public int getStreamingInterval() {
        return streamingInterval;
    }

    public int getStreamingChunkSize() {
        return streamingChunkSize;
    }

    public boolean isEnableDeepThinking() {
        return enableDeepThinking;
    }

    /**
     * Null when the builder never received a provider.
     */
    public ChatApiConfigProvider getApiConfigProvider() {
        return apiConfigProvider;
    }

    public boolean isUseRealApi() {
        return useRealApi;
    }

    public String getInstructionType() {
        return instructionType;
    }

    public boolean isEnableNetworkSearch() {
        return enableNetworkSearch;
    }

    public boolean isPrintAllOnComplete() {
        return printAllOnComplete;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the shared style object, so changes made to it reach every config holding it.
     */
    public FlexibleStyleLayout.FlexibleStyleConfig getWelcomeCardBackgroundConfig() {
        return welcomeCardBackgroundConfig;
    }

    /**
     * Hands out the stored array itself, so writing into it changes the colors this config reports
     * from then on.
     */
    public int[] getWelcomeTextGradientColors() {
        return welcomeTextGradientColors;
    }

    /**
     * Returns the shared InputView style object; null only if the builder was given null.
     */
    public FlexibleStyleLayout.FlexibleStyleConfig getInputConfig() {
        return inputConfig;
    }

    public int getUserBubbleBackgroundResId() {
        return userBubbleBackgroundResId;
    }

    public int getActivityBackgroundResId() {
        return activityBackgroundResId;
    }

    public int getSendMessageBackgroundResId() {
        return sendMessageBackgroundResId;
    }

    public int getAiThinkingImageResId() {
        return aiThinkingImageResId;
    }

    public int getAiThinkingLottieRawId() {
        return aiThinkingLottieRawId;
    }

    public int getVoiceUnSelectResId() {
        return voiceUnSelectResId;
    }

    public int getVoiceSelectResId() {
        return voiceSelectResId;
    }

    public int getVoiceRecordingBackgroundResId() {
        return voiceRecordingBackgroundResId;
    }

    public int getVoiceRecordingImageResId() {
        return voiceRecordingImageResId;
    }

    public int getVoiceTtsFullSpeakResId() {
        return voiceTtsFullSpeakResId;
    }

    public int getVoiceTtsLoadingResId() {
        return voiceTtsLoadingResId;
    }

    public int getVoiceTtsPlayResId() {
        return voiceTtsPlayResId;
    }

    /**
     * Holds whatever int was passed to Builder.aiCopy, 0 when never set.
     */
    public int getAiCopy() {
        return aiCopy;
    }

    public int getAiRegenerate() {
        return aiRegenerate;
    }

    public int getAiLike() {
        return aiLike;
    }

    public int getAiLikeSelected() {
        return aiLikeSelected;
    }

    public int getScrollToBottomLoadingResId() {
        return scrollToBottomLoadingResId;
    }

    public int getDialogSpeakNormalResId() {
        return dialogSpeakNormalResId;
    }

    public int getDialogSpeakSelectedResId() {
        return dialogSpeakSelectedResId;
    }

    public int getDialogCopyResId() {
        return dialogCopyResId;
    }

    public int getDialogLikeNormalResId() {
        return dialogLikeNormalResId;
    }

    public int getDialogLikeSelectedResId() {
        return dialogLikeSelectedResId;
    }

    public int getDialogFeedbackResId() {
        return dialogFeedbackResId;
    }

    public int getDialogMenuTextColorResId() {
        return dialogMenuTextColorResId;
    }

    public int getHistoryBannerTextColorResId() {
        return historyBannerTextColorResId;
    }

    public int getFeedbackTagBgResId() {
        return feedbackTagBgResId;
    }

    /**
     * Unlike most neighbouring fields this holds a color value rather than a resource ID; 0 read
     * as an ARGB int is fully transparent.
     */
    public int getFeedbackTagSelectedColor() {
        return feedbackTagSelectedColor;
    }

    public int getFeedbackSubmitButtonBgResId() {
        return feedbackSubmitButtonBgResId;
    }

    /**
     * Builder 模式构建器
     */
    public static class Builder {
        /**
         * Defaults chosen here are what build() passes on for any setter the caller never calls.
         */
        private String pageKey = "default";
        private String titleText = "";
        private int titleIconResId = 0;
        /**
         * Used as the input hint text unless inputHint(...) replaces it.
         */
        private String inputHint = "提出你想要知道的问题";
        /**
         * The literal is above Integer.MAX_VALUE, so Java stores it as a negative int; its top
         * byte 0xff is the alpha channel, meaning fully opaque.
         */
        private int accentColor = 0xff4a90e2;
        private String apiEndpoint = "";
        /**
         * One HashMap is created per Builder, and every config built from this builder without
         * calling apiHeaders(...) shares that same map.
         */
        private Map<String, String> apiHeaders = new HashMap<>();
        /**
         * Default value only; no range is enforced anywhere in the builder or the config.
         */
        private int streamingInterval = 25;
        /**
         * Defaults to 1; the builder accepts 0 or negative values without complaint.
         */
        private int streamingChunkSize = 1;
        /**
         * True by default, so deep thinking stays on unless enableDeepThinking(false) is called.
         */
        private boolean enableDeepThinking = true;
        private ChatApiConfigProvider apiConfigProvider = null;
        private boolean useRealApi = false;
        private String instructionType = "default";
        private boolean enableNetworkSearch = false;
        /**
         * No setter in the Builder writes this field.
         */
        private boolean printAllOnComplete = true;
        private String source = "app";
        // 默认使用默认柔性样式配置
        private FlexibleStyleLayout.FlexibleStyleConfig welcomeCardBackgroundConfig =
                new FlexibleStyleLayout.FlexibleStyleConfig();
        // 默认使用指定的渐变色：#975FFF (紫色) 和 #2EB5FA (蓝色)
        private int[] welcomeTextGradientColors = new int[]{0xFF975FFF, 0xFF2EB5FA};
        // 默认使用默认 InputView 柔性样式配置
        private FlexibleStyleLayout.FlexibleStyleConfig inputConfig =
                new FlexibleStyleLayout.FlexibleStyleConfig();
        // 背景资源ID默认为0，由调用方设置
        private int sendMessageBackgroundResId = 0;
        private int userBubbleBackgroundResId = 0;
        private int activityBackgroundResId = 0;
        private int aiThinkingImageResId = 0;
        private int aiThinkingLottieRawId = 0;
        private int voiceUnSelectResId = 0;
        private int voiceSelectResId = 0;
        private int voiceRecordingBackgroundResId = 0;
        private int voiceRecordingImageResId = 0;
        private int voiceTtsLoadingResId = 0;
        private int voiceTtsPlayResId = 0;
        private int voiceTtsFullSpeakResId = 0;
        private int aiCopy = 0;
        private int aiRegenerate = 0;
        private int aiLike = 0;
        private int aiLikeSelected = 0;
        private int scrollToBottomLoadingResId = 0;
        private int dialogSpeakNormalResId = 0;
        private int dialogSpeakSelectedResId = 0;
        private int dialogCopyResId = 0;
        private int dialogLikeNormalResId = 0;
        private int dialogLikeSelectedResId = 0;
        private int dialogFeedbackResId = 0;
        private int dialogMenuTextColorResId = 0;
        private int historyBannerTextColorResId = 0;
        private int feedbackTagBgResId = 0;
        /**
         * Named as a color, not a resource ID; the default 0 as an ARGB color is fully transparent
         * black.
         */
        private int feedbackTagSelectedColor = 0;
        private int feedbackSubmitButtonBgResId = 0;

        /**
         * Every setter returns this Builder so calls can be chained; none checks for null or
         * range, and each later call to the same setter replaces the earlier value.
         */
        public Builder pageKey(String pageKey) {
            this.pageKey = pageKey;
            return this;
        }

        /**
         * Replaces the empty-string default; null is stored as is.
         */
        public Builder titleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder titleIconResId(int titleIconResId) {
            this.titleIconResId = titleIconResId;
            return this;
        }

        /**
         * Passing null replaces the default hint with null rather than restoring it.
         */
        public Builder inputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        /**
         * Expects a packed ARGB int; a value like 0x4a90e2 without the top byte gives alpha 0,
         * i.e. transparent.
         */
        public Builder accentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder apiEndpoint(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
            return this;
        }

        /**
         * Replaces the builder's own default map with the caller's map by reference; passing null
         * makes getApiHeaders() return null.
         */
        public Builder apiHeaders(Map<String, String> apiHeaders) {
            this.apiHeaders = apiHeaders;
            return this;
        }

        /**
         * Any int is accepted, including 0 or negative numbers.
         */
        public Builder streamingInterval(int streamingInterval) {
            this.streamingInterval = streamingInterval;
            return this;
        }

        /**
         * Stored without validation, so a caller passing 0 gets 0 back from
         * getStreamingChunkSize().
         */
        public Builder streamingChunkSize(int streamingChunkSize) {
            this.streamingChunkSize = streamingChunkSize;
            return this;
        }

        public Builder enableDeepThinking(boolean enableDeepThinking) {
            this.enableDeepThinking = enableDeepThinking;
            return this;
        }

        /**
         * Passing null returns the builder to its default of no provider.
         */
        public Builder apiConfigProvider(ChatApiConfigProvider apiConfigProvider) {
            this.apiConfigProvider = apiConfigProvider;
            return this;
        }

        /**
         * Controls the value isUseRealApi() reports; defaults to false.
         */
        public Builder useRealApi(boolean useRealApi) {
            this.useRealApi = useRealApi;
            return this;
        }

        /**
         * 设置 instruction 模板类型
         * @param instructionType instruction 类型
         */
        public Builder instructionType(String instructionType) {
            // Stored as given; null replaces the "default" template type.
            this.instructionType = instructionType;
            return this;
        }

        /**
         * Off unless set to true here.
         */
        public Builder enableNetworkSearch(boolean enableNetworkSearch) {
            this.enableNetworkSearch = enableNetworkSearch;
            return this;
        }

        /**
         * Defaults to "app" when never called.
         */
        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder welcomeCardBackgroundConfig(FlexibleStyleLayout.FlexibleStyleConfig welcomeCardBackgroundConfig) {
            // Replaces the style object created for this builder; the object passed in becomes
            // shared with every config built afterwards.
            this.welcomeCardBackgroundConfig = welcomeCardBackgroundConfig;
            return this;
        }

        /**
         * 设置欢迎文字渐变色数组
         * @param welcomeTextGradientColors 渐变色数组
         */
        public Builder welcomeTextGradientColors(int[] welcomeTextGradientColors) {
            // Any length is accepted, including an empty array or null, and the array is stored by
            // reference rather than copied.
            this.welcomeTextGradientColors = welcomeTextGradientColors;
            return this;
        }

        public Builder inputConfig(FlexibleStyleLayout.FlexibleStyleConfig inputConfig) {
            // Swaps in the caller's style object for the InputView; null is accepted.
            this.inputConfig = inputConfig;
            return this;
        }

        /**
         * Takes a drawable resource ID; the default 0 stays in place until this is called.
         */
        public Builder sendMessageBackgroundResId(int bgResId) {
            this.sendMessageBackgroundResId = bgResId;
            return this;
        }

        public Builder userBubbleBackgroundResId(int bgResId) {
            this.userBubbleBackgroundResId = bgResId;
            return this;
        }

        public Builder activityBackgroundResId(int bgResId) {
            this.activityBackgroundResId = bgResId;
            return this;
        }

        public Builder aiThinkingImageResId(int resId) {
            this.aiThinkingImageResId = resId;
            return this;
        }

        /**
         * Takes a raw resource ID for the Lottie animation rather than a drawable ID.
         */
        public Builder aiThinkingLottieRawId(int resId) {
            this.aiThinkingLottieRawId = resId;
            return this;
        }

        public Builder voiceUnSelectResId(int resId) {
            this.voiceUnSelectResId = resId;
            return this;
        }

        public Builder voiceSelectResId(int resId) {
            this.voiceSelectResId = resId;
            return this;
        }

        /**
         * Stays 0 when never called, matching the optional recording background.
         */
        public Builder voiceRecordingBackgroundResId(int bgResId) {
            this.voiceRecordingBackgroundResId = bgResId;
            return this;
        }

        public Builder voiceRecordingImageResId(int imageResId) {
            this.voiceRecordingImageResId = imageResId;
            return this;
        }

        /**
         * Each TTS setter fills one separate field; setting one does not affect the loading or
         * play IDs.
         */
        public Builder voiceTtsFullSpeakResId(int ttsFullSpeakResId) {
            this.voiceTtsFullSpeakResId = ttsFullSpeakResId;
            return this;
        }

        public Builder voiceTtsLoadingResId(int ttsLoadingResId) {
            this.voiceTtsLoadingResId = ttsLoadingResId;
            return this;
        }

        public Builder voiceTtsPlayResId(int ttsPlayResId) {
            this.voiceTtsPlayResId = ttsPlayResId;
            return this;
        }

        public Builder aiCopy(int aiCopy) {
            this.aiCopy = aiCopy;
            return this;
        }

        public Builder aiRegenerate(int aiRegenerate) {
            this.aiRegenerate = aiRegenerate;
            return this;
        }

        public Builder aiLike(int aiLike) {
            this.aiLike = aiLike;
            return this;
        }

        /**
         * Separate from aiLike, so the selected and unselected icons are set by two calls.
         */
        public Builder aiLikeSelected(int aiLikeSelected) {
            this.aiLikeSelected = aiLikeSelected;
            return this;
        }

        public Builder scrollToBottomLoadingResId(int scrollToBottomLoadingResId) {
            this.scrollToBottomLoadingResId = scrollToBottomLoadingResId;
            return this;
        }

        /**
         * The dialog speak icons come in a normal and a selected pair, each with its own setter.
         */
        public Builder dialogSpeakNormalResId(int dialogSpeakNormalResId) {
            this.dialogSpeakNormalResId = dialogSpeakNormalResId;
            return this;
        }

        public Builder dialogSpeakSelectedResId(int dialogSpeakSelectedResId) {
            this.dialogSpeakSelectedResId = dialogSpeakSelectedResId;
            return this;
        }

        public Builder dialogCopyResId(int dialogCopyResId) {
            this.dialogCopyResId = dialogCopyResId;
            return this;
        }

        public Builder dialogLikeNormalResId(int dialogLikeNormalResId) {
            this.dialogLikeNormalResId = dialogLikeNormalResId;
            return this;
        }

        public Builder dialogLikeSelectedResId(int dialogLikeSelectedResId) {
            this.dialogLikeSelectedResId = dialogLikeSelectedResId;
            return this;
        }

        public Builder dialogFeedbackResId(int dialogFeedbackResId) {
            this.dialogFeedbackResId = dialogFeedbackResId;
            return this;
        }

        /**
         * The value is stored under a name ending in ResId even though it feeds the menu text
         * color.
         */
        public Builder dialogMenuTextColorResId(int dialogMenuTextColorResId) {
            this.dialogMenuTextColorResId = dialogMenuTextColorResId;
            return this;
        }

        public Builder historyBannerTextColorResId(int historyBannerTextColorResId) {
            this.historyBannerTextColorResId = historyBannerTextColorResId;
            return this;
        }

        public Builder feedbackTagBgResId(int feedbackTagBgResId) {
            this.feedbackTagBgResId = feedbackTagBgResId;
            return this;
        }

        /**
         * Expects a color int rather than a resource ID, unlike most of the neighbouring setters.
         */
        public Builder feedbackTagSelectedColor(int feedbackTagSelectedColor) {
            this.feedbackTagSelectedColor = feedbackTagSelectedColor;
            return this;
        }

        /**
         * The last of the resource setters; like the rest it only stores the value.
         */
        public Builder feedbackSubmitButtonBgResId(int feedbackSubmitButtonBgResId) {
            this.feedbackSubmitButtonBgResId = feedbackSubmitButtonBgResId;
            return this;
        }

        /**
         * May be called more than once; each call makes a new ChatConfig, but all of them share
         * this builder's map, array and style objects unless those were replaced between calls.
         */
        public ChatConfig build() {
            return new ChatConfig(this);
        }

    }
}
