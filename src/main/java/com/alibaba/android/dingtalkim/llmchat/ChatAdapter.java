/*
 * Holds the chat's message list and binds each entry to a row: SUGGESTION messages get a
 * SuggestionViewHolder and every other type a QueryAnswerViewHolder. The streaming methods find
 * the newest QA_PAIR by scanning from the end, change that message in place and call
 * notifyItemChanged with a payload string. The payload overload of onBindViewHolder routes each
 * string to one narrow holder method. An empty payload list falls back to the full bind, which
 * pushes the listener, callbacks, history flags and ChatConfig into the holder before binding.
 * Only the newest QA_PAIR counts as last for its action bar, so inserting a new one also
 * re-notifies the previous one.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardModel;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图文列表适配器 — 支持 QA_PAIR + SUGGESTION 类型。
 *
 * <p>局部刷新协议（通过 payload 区分操作类型）：</p>
 * <ul>
 *   <li>PAYLOAD_APPEND_CONTENT: 增量追加内容</li>
 *   <li>PAYLOAD_STREAMING_COMPLETE: 流式完成</li>
 *   <li>PAYLOAD_THINKING_UPDATE: 思考内容更新</li>
 * </ul>
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ── 类型常量 ──
    public static final int TYPE_QA_PAIR    = 1;
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder switches on to
     * pick the layout.
     */
    public static final int TYPE_SUGGESTION = 3;

    // ── Payload action 常量 ──
    public static final String PAYLOAD_APPEND_CONTENT   = "append_content";
    /**
     * Payloads are plain strings matched with equals in the payload bind; any other string
     * reaching that bind is ignored there.
     */
    public static final String PAYLOAD_STREAMING_COMPLETE = "streaming_complete";
    public static final String PAYLOAD_THINKING_UPDATE  = "thinking_update";  // 思考内容更新
    public static final String PAYLOAD_TOOL_STEP_UPDATE = "tool_step_update";  // 工具步骤更新
    public static final String PAYLOAD_FORCE_STOP = "force_stop";  // 强制停止
    public static final String PAYLOAD_LIKE_UPDATE = "like_update";  // 点赞状态更新
    public static final String PAYLOAD_ACTION_BAR_UPDATE = "action_bar_update";  // ActionBar 显示/隐藏更新
    public static final String PAYLOAD_ERROR_STATE = "error_state";  // 流式接口报错

    /**
     * Its indices are the adapter positions, so each change made through this class is followed by
     * the matching notify call to keep RecyclerView in step.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final ChatConfig chatConfig;

    /** 点击事件回调接口 */
    public interface OnChatActionListener {
        void onFeedbackClicked(ChatMessage message);
        void onLikeClicked(ChatMessage message);
        /**
         * 点赞取消回调。
         */
        void onLikeCancelClicked(ChatMessage message);
        void onCopyClicked(ChatMessage message, String content);
        void onRegenerateClicked(ChatMessage message);
        void onSuggestedQuestionClicked(ChatMessage message, String question);
        /**
         * TTS 播放/停止点击回调。
         */
        void onTtsClicked(ChatMessage message, String ttsContent, ImageView iconView, LottieAnimationView lottieView);
        /**
         * 获取 TTS 播放状态。
         *
         * @return true 表示正在播放
         */
        boolean isTtsSpeaking();

        /**
         * 绑定流式过程中的 TTS 按钮。
         *
         * @param iconView    图标 ImageView
         * @param lottieView  Lottie 动画 View
         */
        void bindStreamingTtsButtons(ImageView iconView, LottieAnimationView lottieView);

        /**
         * TTS 状态监听器。
         */
        interface TtsStateListener {
            void onTtsEnded();
        }

        /**
         * 注册 TTS 状态监听器。
         */
        void registerTtsStateListener(TtsStateListener listener);

        /**
         * 注销 TTS 状态监听器。
         */
        void unregisterTtsStateListener(TtsStateListener listener);
        void onCardClicked(ChatMessage message, NestedCardModel.ListItem item);
        void onCardGroupClicked(ChatMessage message, CardGroupModel.CardItem item);
        /** 点击链接回调 */
        void onLinkClicked(ChatMessage message, String url);
        /** 点击 Markdown 图片回调 */
        void onImageClicked(ChatMessage message, String imageUrl, int position, List<String> allImageUrls);
        /** 工具执行步骤点击回调 */
        void onToolStepClicked(ChatMessage message, ToolStepInfo stepInfo);
    }

    /**
     * May stay null if never set; it reaches holders only during a full bind, so rows already
     * bound keep the old listener until they are fully rebound.
     */
    private OnChatActionListener chatActionListener;
    /** 用户是否正在历史消息区域滚动 */
    private boolean historyScrollActive = false;
    /** 是否显示了历史消息底部文案 */
    private boolean historyBannerShown = false;
    /** 自动滚到底部回调，传递给 ViewHolder */
    private Runnable autoScrollCallback;
    /** 流式完成回调，在 PAYLOAD_STREAMING_COMPLETE 局部绑定时交给 ViewHolder */
    private Runnable streamingCompleteCallback;
    /** 卡片高度校正完成回调，传递给 ViewHolder */
    private Runnable onCardHeightCorrectedCallback;

    public ChatAdapter(ChatConfig config) {
        this.chatConfig = config;
    }

    public void setOnChatActionListener(OnChatActionListener listener) {
        this.chatActionListener = listener;
    }

    /**
     * 设置用户是否正在历史消息区域滚动。
     */
    public void setHistoryScrollActive(boolean active) {
        // Only stored: no notify is issued, so bound rows see the new value at their next full
        // bind.
        this.historyScrollActive = active;
    }

    /**
     * 设置是否显示了历史消息底部文案。
     */
    public void setHasHistoryBanner(boolean hasBanner) {
        // Like the scroll flag, this reaches a holder only through a full bind.
        this.historyBannerShown = hasBanner;
    }

    /**
     * 设置自动滚到底部回调。
     * 传递给 QueryAnswerViewHolder。
     */
    public void setAutoScrollCallback(Runnable callback) {
        this.autoScrollCallback = callback;
    }

    /**
     * 设置卡片高度校正完成回调。
     * 传递给 QueryAnswerViewHolder。
     */
    public void setOnCardHeightCorrectedCallback(Runnable callback) {
        this.onCardHeightCorrectedCallback = callback;
    }

    // ══════════════════════════════════════════════
    // 消息操作
    // ══════════════════════════════════════════════

    public void addMessage(ChatMessage message) {
        // 在 add 前找到旧 QA_PAIR 位置，用于后续刷新 ActionBar
        int oldQaPosition = -1;
        // Only a new QA_PAIR can displace the previous one as last, and searching before the add
        // keeps the scan from finding the new message itself.
        if (message.getType() == ChatMessage.Type.QA_PAIR) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getType() == ChatMessage.Type.QA_PAIR) {
                    oldQaPosition = i;
                    break;
                }
            }
        }
        messages.add(message);
        // The message always goes at the end, so its position is the size after the add minus one.
        notifyItemInserted(messages.size() - 1);
        // 新 QA_PAIR 插入后，旧 QA_PAIR 不再是"最后一个"，通知刷新以隐藏它的 ActionBar
        if (oldQaPosition >= 0) {
            // For [QA, SUGGESTION] plus a new QA, oldQaPosition is 0, the new item lands at 2, and
            // item 0 rebinds with this payload, where isLastQAPair(0) is now false.
            notifyItemChanged(oldQaPosition, PAYLOAD_ACTION_BAR_UPDATE);
        }
    }

    /**
     * 增量追加 AI 消息内容。
     */
    public void appendToLastAiContent(String delta) {
        // Scanning from the end skips trailing SUGGESTION entries so the delta lands on the newest
        // QA_PAIR; with no QA_PAIR in the list the delta is dropped and nothing is notified.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.appendContent(delta);
                notifyItemChanged(i, PAYLOAD_APPEND_CONTENT);
                return;
            }
        }
    }

    /**
     * 更新 AI 消息的思考内容。
     */
    public void appendToLastAiThinking(String thinkingDelta) {
        // Same backwards search as the content append; the holder later reads the whole thinking
        // text and the complete flag from the message, not the delta.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.appendThinkingContent(thinkingDelta);
                notifyItemChanged(i, PAYLOAD_THINKING_UPDATE);
                return;
            }
        }
    }

    /**
     * 标记思考阶段完成。
     */
    public void markLastAiThinkingComplete() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.setThinkingComplete(true);
                notifyItemChanged(i, PAYLOAD_THINKING_UPDATE);
                return;
            }
        }
    }

    /**
     * 标记最后一条 AI 消息流式传输错误。
     * 更新数据层状态 + 通知 ViewHolder 更新 UI。
     */
    public void markLastAiError() {
        // The error flag is kept on the message, so a later full bind of that row can still show
        // it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == ChatMessage.Type.QA_PAIR) {
                messages.get(i).setStreamError(true);
                notifyItemChanged(i, PAYLOAD_ERROR_STATE);
                return;
            }
        }
    }

    /**
     * 标记最后一条 AI 消息流式传输完成（无后续回调）。
     */
    public void markLastAiStreamingComplete() {
        markLastAiStreamingComplete(null);
    }

    /**
     * 标记最后一条 AI 消息流式传输完成，并登记回调。
     *
     * <p>回调在 PAYLOAD_STREAMING_COMPLETE 局部绑定时交给 ViewHolder 消费。</p>
     */
    public void markLastAiStreamingComplete(Runnable onAnimationEnd) {
        // The callback is stored before the search, so it stays even when no QA_PAIR exists, until
        // a STREAMING_COMPLETE payload bind takes it or another call replaces it.
        this.streamingCompleteCallback = onAnimationEnd;
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.setStreaming(false);
                notifyItemChanged(i, PAYLOAD_STREAMING_COMPLETE);
                return;
            }
        }
    }

    /**
     * 更新最后一条 AI 消息的工具步骤信息，并标记含自定义标签。
     */
    public void updateLastAiToolStep(ToolStepInfo stepInfo) {
        // Each step is added to the message and the custom-tag flag is set on it before the row is
        // notified.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.addToolStepInfo(stepInfo);
                msg.setHasCustomTag(true);
                notifyItemChanged(i, PAYLOAD_TOOL_STEP_UPDATE);
                return;
            }
        }
    }

    /**
     * 全量覆盖最后一条 AI 消息的内容。
     */
    public void replaceLastAiContent(String fullContent) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.setContent(fullContent);
                // Reuses the append payload because the payload bind hands the holder the
                // message's whole content, not a delta.
                notifyItemChanged(i, PAYLOAD_APPEND_CONTENT);
                return;
            }
        }
    }

    /**
     * 强制停止所有正在流式传输的 AI 消息。
     */
    public void forceStopAllAiStreaming() {
        // Scans forward and notifies every streaming QA_PAIR; nothing is removed, so the indices
        // stay valid across the loop.
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR && msg.isStreaming()) {
                msg.setStreaming(false);
                notifyItemChanged(i, PAYLOAD_FORCE_STOP);
            }
        }
    }

    /**
     * 强制停止最后一条 AI 消息的流式状态。
     */
    public void forceStopLastAiStreaming() {
        // Unlike forceStopAllAiStreaming, the newest QA_PAIR is stopped and notified even if it is
        // no longer streaming.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getType() == ChatMessage.Type.QA_PAIR) {
                msg.setStreaming(false);
                notifyItemChanged(i, PAYLOAD_FORCE_STOP);
                return;
            }
        }
    }

    /**
     * 更新指定 ChatMessage 的点赞状态。
     * 用于点赞/取消点赞后更新 UI。
     *
     * @param message   要更新的消息对象
     * @param isLiked   true 为已点赞
     */
    /**
     * Removes the suggestion cards left from earlier answers, so only the suggestions of the
     * newest answer are shown.
     */
    public void clearOldSuggestions() {
        // Every SUGGESTION item is removed; walking downwards keeps the indices of unvisited items
        // unchanged, so each notifyItemRemoved position matches the list at that moment.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == ChatMessage.Type.SUGGESTION) {
                messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void updateLikeState(ChatMessage message, boolean isLiked) {
        // indexOf matches by equals; a message not in the list is left unchanged and nothing is
        // notified.
        int position = messages.indexOf(message);
        if (position >= 0) {
            // The like state is stored as 1 for liked and 0 otherwise.
            message.setLikeState(isLiked ? 1 : 0);
            notifyItemChanged(position, PAYLOAD_LIKE_UPDATE);
        }
    }

    /**
     * 获取最后一个 AI 消息的位置。
     *
     * @return 最后一条 QA_PAIR 的位置索引，无则返回 -1
     */
    public int getLastAiMessagePosition() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == ChatMessage.Type.QA_PAIR) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取最后一条触发用户消息的位置。
     * 与 getLastAiMessagePosition 语义相同，但命名更明确。
     *
     * @return 最后一条触发用户消息的位置索引，无则返回 -1
     */
    public int getLastTriggerUserPosition() {
        // Delegates directly, so the result is always the same as getLastAiMessagePosition.
        return getLastAiMessagePosition();
    }

    /**
     * 获取最后一条 AI 消息 ChatMessage。
     */
    @Nullable
    public ChatMessage getLastAiMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == ChatMessage.Type.QA_PAIR) {
                return messages.get(i);
            }
        }
        return null;
    }

    public List<ChatMessage> getMessages() {
        // Returns the adapter's own list, not a copy, and changes made through it trigger no
        // notify calls.
        return messages;
    }

    /** 是否显示了历史底部文案 */
    public boolean hasHistoryBanner() {
        return historyBannerShown;
    }

    /** 用户是否正在历史消息区域滚动 */
    public boolean isHistoryScrollActive() {
        return historyScrollActive;
    }

    /** 判断指定 position 是否为最后一条 QA_PAIR */
    public boolean isLastQAPair(int pos) {
        // Out-of-range positions and non-QA items never count as the last pair.
        if (pos < 0 || pos >= messages.size()) {
            return false;
        }
        if (messages.get(pos).getType() != ChatMessage.Type.QA_PAIR) {
            return false;
        }
        // 从后往前找，看有没有比当前 position 更靠后的 QA_PAIR
        for (int i = messages.size() - 1; i > pos; i--) {
            if (messages.get(i).getType() == ChatMessage.Type.QA_PAIR) {
                return false;
            }
        }
        return true;
    }

    // ══════════════════════════════════════════════
    // RecyclerView Adapter
    // ══════════════════════════════════════════════

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every type other than SUGGESTION maps to TYPE_QA_PAIR.
        ChatMessage msg = messages.get(position);
        switch (msg.getType()) {
            case SUGGESTION:
                return TYPE_SUGGESTION;
            case QA_PAIR:
            default:
                return TYPE_QA_PAIR;
        }
    }

    /**
     * ViewHolder 回收时通知其释放资源。
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only query-answer holders are told to release their resources; suggestion holders get no
        // extra handling.
        if (holder instanceof QueryAnswerViewHolder) {
            ((QueryAnswerViewHolder) holder).onRecycled();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_QA_PAIR:
                return new QueryAnswerViewHolder(
                        inflater.inflate(R.layout.item_llm_chat_query_answer, parent, false));
            case TYPE_SUGGESTION:
                return new SuggestionViewHolder(
                        inflater.inflate(R.layout.item_llm_chat_suggestion, parent, false));
            // An unknown view type still gets a query-answer row, so binding never receives a null
            // holder.
            default:
                return new QueryAnswerViewHolder(
                        inflater.inflate(R.layout.item_llm_chat_query_answer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        long bindStart = System.currentTimeMillis();
        ChatMessage message = messages.get(position);
        String holderType = holder.getClass().getSimpleName();
        boolean hasCardTag = message.getContent() != null && message.getContent().contains("<card");
        new StringBuilder().append("onBindViewHolder START | pos=").append(position).append(" holder=").append(holderType)
                .append(" hasCard=").append(hasCardTag);
        if (holder instanceof QueryAnswerViewHolder) {
            QueryAnswerViewHolder qaHolder = (QueryAnswerViewHolder) holder;
            // Holders are reused across positions, so every full bind pushes the current listener,
            // callbacks and flags instead of relying on what an earlier bind set.
            qaHolder.setListener(chatActionListener);
            qaHolder.setAutoScrollCallback(autoScrollCallback);
            qaHolder.setHistoryScrollActive(historyScrollActive);
            qaHolder.setHasHistoryBanner(historyBannerShown);
            qaHolder.setOnCardHeightCorrectedCallback(onCardHeightCorrectedCallback);
            // 注入配置并初始化 Markdown 视图
            qaHolder.setQueryConfig(chatConfig);
            // The Markdown view is initialised with the config on every full bind, before bind
            // receives the message.
            qaHolder.initMarkdownView(chatConfig);
            // Whether this row is the last pair is worked out at bind time, so it reflects the
            // list as it is now.
            qaHolder.bind(message, position, isLastQAPair(position));
        } else if (holder instanceof SuggestionViewHolder) {
            SuggestionViewHolder sugHolder = (SuggestionViewHolder) holder;
            sugHolder.setListener(chatActionListener);
            sugHolder.bind(message);
        }
        long bindCost = System.currentTimeMillis() - bindStart;
        new StringBuilder().append("onBindViewHolder END | pos=").append(position).append(" holder=").append(holderType)
                .append(" cost=").append(bindCost).append("ms hasCard=").append(hasCardTag);
    }

    /**
     * 支持 payload 的 onBindViewHolder，用于局部刷新。
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty list means a full rebind, for example after notifyItemInserted or a
        // notifyItemChanged call without a payload.
        if (payloads.isEmpty()) {
            // 完整绑定
            new StringBuilder().append("onBindViewHolder FULL: pos=").append(position).append(" holderType=")
                    .append(holder.getClass().getSimpleName()).append(" holder=")
                    .append(Integer.toHexString(System.identityHashCode(holder)));
            onBindViewHolder(holder, position);
        } else if (holder instanceof QueryAnswerViewHolder) {
            // Only query-answer holders handle payloads; a SuggestionViewHolder given a non-empty
            // payload list is left as it is.
            QueryAnswerViewHolder qaHolder = (QueryAnswerViewHolder) holder;
            ChatMessage msg = messages.get(position);
            new StringBuilder().append("onBindViewHolder PAYLOAD: pos=").append(position).append(" payloads=").append(payloads)
                    .append(" isStreaming=").append(msg.isStreaming()).append(" holder=")
                    .append(Integer.toHexString(System.identityHashCode(qaHolder)));
            // 同一批 payload 中多次追加只需刷新一次内容
            boolean contentAppended = false;
            // RecyclerView can merge several notifyItemChanged calls into one list: three quick
            // deltas arrive as three append strings, but since appendContent gets the full text,
            // one call covers them.
            for (Object payload : payloads) {
                if (PAYLOAD_APPEND_CONTENT.equals(payload)) {
                    if (!contentAppended) {
                        qaHolder.appendContent(messages.get(position).getContent());
                        contentAppended = true;
                    }
                } else if (PAYLOAD_THINKING_UPDATE.equals(payload)) {
                    // Thinking state is read when the bind runs, not when notify was called, so
                    // the holder always gets the latest text and flag.
                    ChatMessage thinkMsg = messages.get(position);
                    qaHolder.updateThinking(thinkMsg.getThinkingContent(), thinkMsg.isThinkingComplete());
                } else if (PAYLOAD_STREAMING_COMPLETE.equals(payload)) {
                    // 流式完成时消费回调，然后清理 adapter 引用
                    Runnable callback = streamingCompleteCallback;
                    // Clearing the field before handing it over means at most one bind consumes
                    // the callback; a second STREAMING_COMPLETE payload passes null.
                    streamingCompleteCallback = null;
                    qaHolder.onStreamingComplete(callback);
                } else if (PAYLOAD_TOOL_STEP_UPDATE.equals(payload)) {
                    ChatMessage toolMsg = messages.get(position);
                    qaHolder.updateToolStep(toolMsg, position);
                } else if (PAYLOAD_FORCE_STOP.equals(payload)) {
                    qaHolder.forceStop();
                } else if (PAYLOAD_LIKE_UPDATE.equals(payload)) {
                    qaHolder.updateLikeButton(messages.get(position));
                } else if (PAYLOAD_ACTION_BAR_UPDATE.equals(payload)) {
                    // The last-pair check is recomputed here, which is how the payload sent by
                    // addMessage updates the action bar of the earlier pair.
                    boolean isLast = isLastQAPair(position);
                    qaHolder.updateActionBarVisibility(messages.get(position), isLast);
                } else if (PAYLOAD_ERROR_STATE.equals(payload)) {
                    qaHolder.updateErrorState(messages.get(position));
                }
            }
        }
    }
}
