package com.alibaba.android.dingtalkim.llmchat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardBuilder;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardModel;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupModel;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.ImageClickData;
import com.alibaba.android.dingtalkim.llmchat.model.RequestPerformanceData;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * LLM Chat 对话页面基类。
 * <p>
 * 提供通用的聊天能力：RecyclerView、Markdown/Card 渲染、流式响应、自动滚动、TTS 控制。
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity
        implements ChatAdapter.OnChatActionListener, TtsControllable {
    private static transient IpChange $ipChange;

    private boolean streaming;

    // ── 服务层 ──
    private ConversationManager conversationManager;

    protected ChatConfig chatConfig;

    // UI 组件
    protected RecyclerView recyclerChat;

    protected ChatAdapter chatAdapter;

    protected LinearLayoutManager layoutManager;

    private View anchorView;

    // ── 历史记录 ──
    private HistoryBannerView historyBannerView;

    private HistoryDataSource historyDataSource;

    // ── 自动滚动状态 ──
    private boolean autoScroll = true;

    private boolean userOptedIn = false;

    private boolean userDragging = false;

    private boolean scrollPending = false;

    private int bottomThresholdPx;

    // ── 请求代次，用于丢弃过期请求的回调 ──
    private int requestGeneration;

    // ── 当前请求累积的完整内容 ──
    private final StringBuilder contentBuffer;

    // ── CosyVoice 流式 TTS ──
    private CosyVoiceTtsManager ttsManager;

    private boolean streamingTtsEnabled;

    private boolean streamingTtsActive;

    private boolean firstAudioReceived;

    private ImageView playVoiceButton;

    private LottieAnimationView playVoiceAnimation;

    private ChatMessage playingMessage;

    /** 新会话的标题占位，会话 ID 下发后用于保存会话记录 */
    private String historyCursor;

    // ── 曝光追踪 ──
    private ExposureTracker exposureTracker;

    // ── 会话句柄 ──
    protected String conversationId;

    private String taskId;

    private String messageId;

    // ── 首页模块 ──
    private HomepageManager homepageManager;

    /**
     * 列表内容是否超出可视区域（含底部阈值）；全部条目可见且总高度未超出时返回 false。
     */
    private boolean isContentOverflowing() {
        IpChange ipChange = $ipChange;
        // When support(...) reports a handler for this ID, the call and its arguments go to
        // ipc$dispatch and the body below is skipped. Every method here starts this way.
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
        // If not every item is visible, the content overflows. Otherwise the drawn height is
        // compared. A firstVisible of -1 also passes this test, finds no view, and yields false.
        if (firstVisible <= 0 && lastVisible >= itemCount - 1) {
            View firstView = layoutManager.findViewByPosition(firstVisible);
            View lastView = layoutManager.findViewByPosition(lastVisible);
            if (firstView != null && lastView != null) {
                int contentHeight = lastView.getBottom() - firstView.getTop();
                // bottomThresholdPx widens the available space. For example, height 1000, padding
                // 20+20 and threshold 50 give 1010, so content 1005 px tall does not count as
                // overflowing.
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
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77263")){
            ipChange.ipc$dispatch("77263", new Object[]{this, urls, index, handler, sourceTag, extraInfo});
            return;
        }
        int defaultWidth = getResources().getDisplayMetrics().widthPixels;
        // The fallback keeps a 4:3 ratio, e.g. a 1080 px wide screen gives 1080x810.
        int defaultHeight = defaultWidth * 3 / 4;
        List<ImageClickData.ImageItem> items = new ArrayList<>();
        for (String url : urls) {
            int width;
            int height;
            try {
                // This reads only from Glide's cache, never the network, and get() blocks for up
                // to 3 s per URL. The method must therefore run off the main thread, and the
                // result is posted back with runOnUiThread.
                File file = Glide.with(getApplicationContext()).downloadOnly().load(url)
                        .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get(3L, TimeUnit.SECONDS);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the file header is decoded. outWidth/outHeight stay non-positive when
                // decoding fails, which leads to the default size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                width = options.outWidth;
                // A non-positive width or height replaces both values with the defaults, so an
                // item never mixes a real size with a default one.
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
        runOnUiThread(() -> dispatchImageClick(handler, data, sourceTag, extraInfo));
    }

    /**
     * 导航栏右侧按钮：设置会话图标及点击事件。
     */
    protected void initToolbarRightBtn(ImageView btn) {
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
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77111")){
            return (IChatService.ChatStreamCallback<MessageData>)ipChange.ipc$dispatch("77111", new Object[]{this});
        }
        // Every callback below compares gen with requestGeneration and returns if they differ.
        // Starting a new request therefore silences all callbacks of the previous stream;
        // onPerformanceData is the one callback without this check.
        final int gen = ++requestGeneration; // 每次新请求递增
        // An empty string, not null, is used when no source is configured. onPerformanceData fills
        // it in only when the data carries no source of its own.
        final String source = chatConfig != null && chatConfig.getSource() != null ? chatConfig.getSource() : "";
        // 新请求：清空累积内容
        contentBuffer.setLength(0);
        // The welcome banner is reset only when streaming TTS is enabled.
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
                        ttsManager.sendText(chunk);
                    }
                    // 卡片处理：先交给 CardBuilder 解析，再渲染
                    String unwrapped = chunk;
                    // 6 is the length of "<card>". For "<card>{x}</card>", the builder receives
                    // "{x}". Text after the first "</card>" is not passed to it.
                    if (unwrapped.startsWith("<card>") && unwrapped.contains("</card>")) {
                        unwrapped = unwrapped.substring(6, unwrapped.indexOf("</card>"));
                    }
                    // Once the builder has card data, the whole bubble is rebuilt as text-before +
                    // card tag + text-after and replaced. Before any card exists, chunks are
                    // appended incrementally. pureText therefore only grows until the first card
                    // appears.
                    if (cardBuilder.onSseLine(unwrapped, parentCardId)) {
                        String textBefore = pureText.toString();
                        String textAfter = pureTextAfterCard.toString();
                        String tagContent = cardBuilder.toTagContent();
                        String markdown = textBefore + tagContent + textAfter;
                        chatAdapter.replaceLastAiContent(markdown);
                        scrollToBottom();
                    } else if (cardBuilder.hasCardData()) {
                        // The raw chunk is stored here, not the unwrapped one, because it is
                        // rendered as plain markdown after the card tag.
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
                finishTtsStreamingIfActive();
                new StringBuilder().append("onComplete: isAutoScrollEnabled=").append(autoScroll).append(" isStreaming=").append(streaming).append(" userOptedIn=").append(userOptedIn).append(" scrollPending=").append(scrollPending);
                syncLatestMessageToCache();
                // 标记 adapter 数据完成，流式状态在渲染完成回调中结束
                Runnable onVisualDone = this::onVisualComplete;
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
                if (gen != requestGeneration) return;
                // On error, streaming ends at once rather than waiting for a render callback as
                // onComplete does, so the send button is restored immediately.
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
                conversationId = id;
                if (exposureTracker != null) {
                    exposureTracker.setConversationId(id);
                }
                if (conversationManager != null) {
                    conversationManager.setActiveConversationId(id);
                    // historyCursor is consumed by the first save. Any later ID in the same
                    // activity is saved with the default title.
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
                // The search runs from the newest message backwards, and only the last streaming
                // QA pair receives the ID. If none is streaming, no message is changed.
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
                // This also guards against onVisualDone firing both from the adapter and from
                // onComplete.
                if (!streaming) return; // 防重入
                new StringBuilder().append("onVisualComplete: isAutoScrollEnabled=").append(autoScroll).append(" isAtBottom=").append(isAtBottom()).append(" userDragging=").append(userDragging).append(" userOptedIn=").append(userOptedIn);
                streaming = false;
                updateSendButton();
                fetchAndAddRecommendQueries();
                forceScrollToBottom();
                // The 100 ms delay lets the recommended queries and the final layout settle before
                // the second scroll and the exposure scan.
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
                // The second scroll happens only while auto-scroll is on or the user has opted
                // back in. Otherwise the user's scroll position is kept.
                if (autoScroll || userOptedIn) {
                    forceScrollToBottom();
                }
                // 滚动完成后重新扫描曝光（新渲染的内容可能进入视窗）
                if (exposureTracker != null) {
                    // The scan is posted so that it runs after the scroll's layout pass, when
                    // newly shown items have their final positions.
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
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77139")){
            return (String)ipChange.ipc$dispatch("77139", new Object[]{this});
        }
        String pageName = getPageName();
        // The prefix before the first underscore is used, e.g. "abc_def_x" gives "abc". A name
        // without an underscore is returned whole, and null gives "unknown".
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
        cancelTtsPlayback();
        String mdl = getBizType() + "_content_mdl";
        // The message ID is reported as an empty string when the message or its ID is missing.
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
        // Only a manager that is speaking is cancelled, but the streaming flag, the button
        // references and the ended notification are reset in every case.
        if (ttsManager != null && ttsManager.isSpeaking()) {
            ttsManager.cancel();
        }
        streamingTtsActive = false;
        playingMessage = null;
        // The button is restored only when both views were bound by bindStreamingTtsButtons. Both
        // references are then dropped so a later cancel does not touch recycled views.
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
        // This reports true while streaming TTS is active even before any audio plays, so callers
        // treat the loading phase as speaking.
        return (ttsManager != null && ttsManager.isSpeaking()) || streamingTtsActive;
    }

    @Override
    public void onCopyClicked(ChatMessage message, String content) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77294")){
            ipChange.ipc$dispatch("77294", new Object[]{this, message, content});
            return;
        }
        vibrateFeedback();
        // A null content copies nothing and records no click, although the vibration has already
        // happened.
        if (content != null) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // No toast is shown when the clipboard service is unavailable, but the click statistic
            // is still recorded.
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
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"77076")){
            ipChange.ipc$dispatch("77076", new Object[]{this, btnTts, animTts});
            return;
        }
        // The views are kept so that cancelTtsPlayback can switch them back from the animation to
        // the image.
        this.playVoiceButton = btnTts;
        this.playVoiceAnimation = animTts;
        btnTts.setVisibility(View.GONE);
        animTts.setVisibility(View.VISIBLE);
        // firstAudioReceived decides whether a button bound mid-stream starts in the playing state
        // or the loading state.
        if (firstAudioReceived) {
            // 首帧音频已到达，直接进入播放动画
            showTtsPlayAnimation(animTts);
        } else {
            // 尚未收到首帧，显示加载状态
            showTtsLoading(btnTts, animTts);
        }
    }
}
