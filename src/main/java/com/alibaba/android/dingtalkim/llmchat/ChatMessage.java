/*
 * Holds one entry of a chat list: a question-and-answer pair, a suggestion list or a welcome card,
 * chosen by the Type fixed when one of the static factories runs the private constructor. A QA
 * pair starts in streaming state with empty content, then appendContent and appendThinkingContent
 * grow the answer and reasoning text piece by piece while setters flip the streaming, error and
 * thinking flags. View-side state such as thinking expansion, like state, cached card heights and
 * a markdown print state object is stored on the same instance as the message data. Every method
 * first asks AndroidInstantRuntime.support about its string key; when that returns true, the call
 * and its arguments go to the IpChange dispatcher and the local body is skipped.
 */
package com.alibaba.android.dingtalkim.llmchat;

import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单条聊天消息数据模型
 * 统一支持：问答对、追问建议、欢迎卡片
 */
public class ChatMessage {

    /**
     * Dispatcher read at the top of every method; the method's own body runs only when
     * AndroidInstantRuntime.support returns false for that method's key.
     */
    private static transient IpChange $ipChange;

    /**
     * Values meant for likeState; the constructor starts every message at LIKE_STATE_NONE, but
     * setLikeState stores any int without checking it against these two.
     */
    public static final int LIKE_STATE_NONE = 0;
    public static final int LIKE_STATE_LIKED = 1;
    /**
     * Set only by createQAPair, so it stays null for SUGGESTION and WELCOME messages.
     */
    private String query;
    /**
     * Answer text; createQAPair starts it at "" while the other factories leave it null until
     * appendContent or setContent writes it.
     */
    private String content;
    /**
     * Reasoning text; null unless createQAPair was called with isThinkingModel true, or until
     * appendThinkingContent or setThinkingContent writes it.
     */
    private String thinkingContent;
    private boolean thinkingExpanded;
    private boolean streaming;
    private boolean streamError;
    /**
     * A copy of the caller's list made by the factories; getSuggestions hands out this internal
     * copy itself.
     */
    private List<String> suggestions;
    private String suggestionDesc;
    private String messageId;
    private String conversationId;
    /**
     * Defaults to 0, which equals SUGGESTION_SOURCE_CONTINUE, and changes only through
     * setSuggestionSource.
     */
    private int suggestionSource;
    private WelcomeResult welcomeResult;
    private boolean thinkingComplete;
    private boolean hasCustomTag;
    private boolean suppressExposure;
    /**
     * Card index to height; created lazily by the first setCachedCardHeight, so it is null on
     * messages that never cached a height.
     */
    private Map<Integer, Integer> cachedCardHeights;
    private boolean historyMessage;
    public static final int SUGGESTION_SOURCE_CONTINUE = 0;
    public static final int SUGGESTION_SOURCE_WELCOME = 1;
    /**
     * Fixed by the factory that built the message; there is no setter.
     */
    private final Type type;
    /**
     * Milliseconds from System.currentTimeMillis at construction, replaceable through
     * setTimestamp.
     */
    private long timestamp;
    /**
     * Grows only through addToolStepInfo; getToolStepInfos returns this same list, so changes a
     * caller makes to it change the message.
     */
    private final List<ToolStepInfo> toolStepInfos = new ArrayList();
    private int likeState;
    /**
     * Each message gets its own MarkDownPrintData in the constructor, and no method replaces it.
     */
    private PrinterMarkDownTextView.MarkDownPrintData printData;

    public enum Type {
        QA_PAIR,
        SUGGESTION,
        WELCOME
    }

    /**
     * Builds a QA pair that is already streaming with content "" and thinkingComplete false. The
     * reasoning text is kept only for a thinking model: createQAPair("hi", "x", false) leaves
     * thinkingContent null, so a later appendThinkingContent("y") yields "y" rather than "xy".
     */
    public static ChatMessage createQAPair(String query, String thinkingContent, boolean isThinkingModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77891")) {
            return (ChatMessage) ipChange.ipc$dispatch("77891", new Object[]{query, thinkingContent, Boolean.valueOf(isThinkingModel)});
        }
        ChatMessage chatMessage = new ChatMessage(Type.QA_PAIR);
        chatMessage.query = query;
        chatMessage.content = "";
        // Stays null unless isThinkingModel is true, which discards any thinkingContent passed for
        // a non-thinking model.
        String str = null;
        if (isThinkingModel) {
            str = thinkingContent;
        }
        chatMessage.thinkingContent = str;
        chatMessage.streaming = true;
        chatMessage.thinkingComplete = false;
        return chatMessage;
    }

    /**
     * Copies the list so later changes to the caller's list do not reach the message; a null list
     * stays null and suggestionDesc is stored as given.
     */
    public static ChatMessage createSuggestion(String suggestionDesc, List<String> suggestions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77897")) {
            return (ChatMessage) ipChange.ipc$dispatch("77897", new Object[]{suggestionDesc, suggestions});
        }
        ChatMessage msg = new ChatMessage(Type.SUGGESTION);
        msg.suggestionDesc = suggestionDesc;
        msg.suggestions = suggestions != null ? new ArrayList<>(suggestions) : null;
        return msg;
    }

    /**
     * Same as the two-argument overload but leaves suggestionDesc null; the list is copied without
     * a null check, so a null argument throws NullPointerException from the ArrayList constructor.
     */
    public static ChatMessage createSuggestion(List<String> suggestions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77894")) {
            return (ChatMessage) ipChange.ipc$dispatch("77894", new Object[]{suggestions});
        }
        ChatMessage msg = new ChatMessage(Type.SUGGESTION);
        msg.suggestions = new ArrayList<>(suggestions);
        return msg;
    }

    /**
     * Stores the WelcomeResult reference as given, without copying it; query, content and
     * suggestions stay null.
     */
    public static ChatMessage createWelcome(WelcomeResult welcomeResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77899")) {
            return (ChatMessage) ipChange.ipc$dispatch("77899", new Object[]{welcomeResult});
        }
        ChatMessage msg = new ChatMessage(Type.WELCOME);
        msg.welcomeResult = welcomeResult;
        return msg;
    }

    /**
     * Private, so instances come only from the factories; each one starts with like state none,
     * the current time and its own print data.
     */
    private ChatMessage(Type type) {
        this.likeState = LIKE_STATE_NONE;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        this.printData = new PrinterMarkDownTextView.MarkDownPrintData();
    }

    /**
     * Appends in call order with no null or duplicate check, so the list keeps the order steps
     * were reported.
     */
    public void addToolStepInfo(ToolStepInfo toolStepInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77886")) {
            ipChange.ipc$dispatch("77886", new Object[]{this, toolStepInfo});
        } else {
            this.toolStepInfos.add(toolStepInfo);
        }
    }

    /**
     * Content that is null is first replaced by "" so that the first delta does not produce text
     * starting with "null"; from null, appending "Hel" then "lo" gives "Hello". A null delta
     * itself is concatenated as the four characters "null".
     */
    public void appendContent(String delta) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77888")) {
            ipChange.ipc$dispatch("77888", new Object[]{this, delta});
            return;
        }
        if (this.content == null) {
            this.content = "";
        }
        this.content += delta;
    }

    /**
     * Works like appendContent on the reasoning text: null becomes "" before the delta is
     * concatenated, so the first chunk starts the text.
     */
    public void appendThinkingContent(String delta) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77889")) {
            ipChange.ipc$dispatch("77889", new Object[]{this, delta});
            return;
        }
        if (this.thinkingContent == null) {
            this.thinkingContent = "";
        }
        this.thinkingContent += delta;
    }

    /**
     * Returns 0 both when no height was ever cached and when this index has none, so callers
     * cannot tell an unknown height from a cached 0.
     */
    public int getCachedCardHeight(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77902")) {
            return ((Integer) ipChange.ipc$dispatch("77902", new Object[]{this, Integer.valueOf(index)})).intValue();
        }
        Map<Integer, Integer> map = this.cachedCardHeights;
        if (map == null) {
            return 0;
        }
        Integer h = map.get(index);
        return h == null ? 0 : h.intValue();
    }

    public String getContent() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77905") ? (String) ipChange.ipc$dispatch("77905", new Object[]{this}) : this.content;
    }

    public String getConversationId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77907") ? (String) ipChange.ipc$dispatch("77907", new Object[]{this}) : this.conversationId;
    }

    public int getLikeState() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77909") ? ((Integer) ipChange.ipc$dispatch("77909", new Object[]{this})).intValue() : this.likeState;
    }

    public String getMessageId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77911") ? (String) ipChange.ipc$dispatch("77911", new Object[]{this}) : this.messageId;
    }

    public PrinterMarkDownTextView.MarkDownPrintData getPrintData() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77914") ? (PrinterMarkDownTextView.MarkDownPrintData) ipChange.ipc$dispatch("77914", new Object[]{this}) : this.printData;
    }

    public String getQuery() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77917") ? (String) ipChange.ipc$dispatch("77917", new Object[]{this}) : this.query;
    }

    public String getSuggestionDesc() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77919") ? (String) ipChange.ipc$dispatch("77919", new Object[]{this}) : this.suggestionDesc;
    }

    public int getSuggestionSource() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77921") ? ((Integer) ipChange.ipc$dispatch("77921", new Object[]{this})).intValue() : this.suggestionSource;
    }

    /**
     * Returns the internal list, not a copy; it is null for QA pairs and welcome cards, and for
     * the two-argument suggestion factory called with null.
     */
    public List<String> getSuggestions() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77924") ? (List) ipChange.ipc$dispatch("77924", new Object[]{this}) : this.suggestions;
    }

    public String getThinkingContent() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77925") ? (String) ipChange.ipc$dispatch("77925", new Object[]{this}) : this.thinkingContent;
    }

    public long getTimestamp() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77927") ? ((Long) ipChange.ipc$dispatch("77927", new Object[]{this})).longValue() : this.timestamp;
    }

    public List<ToolStepInfo> getToolStepInfos() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77929") ? (List) ipChange.ipc$dispatch("77929", new Object[]{this}) : this.toolStepInfos;
    }

    public Type getType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77930") ? (Type) ipChange.ipc$dispatch("77930", new Object[]{this}) : this.type;
    }

    public WelcomeResult getWelcomeResult() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77933") ? (WelcomeResult) ipChange.ipc$dispatch("77933", new Object[]{this}) : this.welcomeResult;
    }

    public boolean isHasCustomTag() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77936") ? ((Boolean) ipChange.ipc$dispatch("77936", new Object[]{this})).booleanValue() : this.hasCustomTag;
    }

    public boolean isHistoryMessage() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77938") ? ((Boolean) ipChange.ipc$dispatch("77938", new Object[]{this})).booleanValue() : this.historyMessage;
    }

    public boolean isStreamError() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77942") ? ((Boolean) ipChange.ipc$dispatch("77942", new Object[]{this})).booleanValue() : this.streamError;
    }

    public boolean isStreaming() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77943") ? ((Boolean) ipChange.ipc$dispatch("77943", new Object[]{this})).booleanValue() : this.streaming;
    }

    public boolean isSuppressExposure() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77946") ? ((Boolean) ipChange.ipc$dispatch("77946", new Object[]{this})).booleanValue() : this.suppressExposure;
    }

    public boolean isThinkingComplete() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77947") ? ((Boolean) ipChange.ipc$dispatch("77947", new Object[]{this})).booleanValue() : this.thinkingComplete;
    }

    public boolean isThinkingExpanded() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77950") ? ((Boolean) ipChange.ipc$dispatch("77950", new Object[]{this})).booleanValue() : this.thinkingExpanded;
    }

    /**
     * Creates the map on first use; a second call with the same index overwrites the earlier
     * height.
     */
    public void setCachedCardHeight(int index, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77951")) {
            ipChange.ipc$dispatch("77951", new Object[]{this, Integer.valueOf(index), Integer.valueOf(height)});
            return;
        }
        if (this.cachedCardHeights == null) {
            this.cachedCardHeights = new HashMap();
        }
        this.cachedCardHeights.put(Integer.valueOf(index), Integer.valueOf(height));
    }

    /**
     * Replaces the whole text, unlike appendContent, and may set it back to null.
     */
    public void setContent(String content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77952")) {
            ipChange.ipc$dispatch("77952", new Object[]{this, content});
        } else {
            this.content = content;
        }
    }

    public void setConversationId(String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77953")) {
            ipChange.ipc$dispatch("77953", new Object[]{this, conversationId});
        } else {
            this.conversationId = conversationId;
        }
    }

    public void setHasCustomTag(boolean hasCustomTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77955")) {
            ipChange.ipc$dispatch("77955", new Object[]{this, Boolean.valueOf(hasCustomTag)});
        } else {
            this.hasCustomTag = hasCustomTag;
        }
    }

    public void setHistoryMessage(boolean historyMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77957")) {
            ipChange.ipc$dispatch("77957", new Object[]{this, Boolean.valueOf(historyMessage)});
        } else {
            this.historyMessage = historyMessage;
        }
    }

    /**
     * Stores the value as given; nothing limits it to LIKE_STATE_NONE or LIKE_STATE_LIKED.
     */
    public void setLikeState(int likeState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77958")) {
            ipChange.ipc$dispatch("77958", new Object[]{this, Integer.valueOf(likeState)});
        } else {
            this.likeState = likeState;
        }
    }

    public void setMessageId(String messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77960")) {
            ipChange.ipc$dispatch("77960", new Object[]{this, messageId});
        } else {
            this.messageId = messageId;
        }
    }

    public void setStreamError(boolean streamError) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77961")) {
            ipChange.ipc$dispatch("77961", new Object[]{this, Boolean.valueOf(streamError)});
        } else {
            this.streamError = streamError;
        }
    }

    /**
     * createQAPair starts QA pairs at true; this setter is the only way the flag changes
     * afterwards.
     */
    public void setStreaming(boolean streaming) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77963")) {
            ipChange.ipc$dispatch("77963", new Object[]{this, Boolean.valueOf(streaming)});
        } else {
            this.streaming = streaming;
        }
    }

    /**
     * Accepts any int; only SUGGESTION_SOURCE_CONTINUE and SUGGESTION_SOURCE_WELCOME are defined.
     */
    public void setSuggestionSource(int suggestionSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77965")) {
            ipChange.ipc$dispatch("77965", new Object[]{this, Integer.valueOf(suggestionSource)});
        } else {
            this.suggestionSource = suggestionSource;
        }
    }

    public void setSuppressExposure(boolean suppressExposure) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77966")) {
            ipChange.ipc$dispatch("77966", new Object[]{this, Boolean.valueOf(suppressExposure)});
        } else {
            this.suppressExposure = suppressExposure;
        }
    }

    /**
     * createQAPair starts QA pairs at false; this setter is the only way the flag changes
     * afterwards.
     */
    public void setThinkingComplete(boolean thinkingComplete) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77968")) {
            ipChange.ipc$dispatch("77968", new Object[]{this, Boolean.valueOf(thinkingComplete)});
        } else {
            this.thinkingComplete = thinkingComplete;
        }
    }

    /**
     * Replaces the reasoning text outright; passing null makes the next appendThinkingContent
     * start from "".
     */
    public void setThinkingContent(String thinkingContent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77971")) {
            ipChange.ipc$dispatch("77971", new Object[]{this, thinkingContent});
        } else {
            this.thinkingContent = thinkingContent;
        }
    }

    public void setThinkingExpanded(boolean expanded) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77973")) {
            ipChange.ipc$dispatch("77973", new Object[]{this, Boolean.valueOf(expanded)});
        } else {
            this.thinkingExpanded = expanded;
        }
    }

    /**
     * Overwrites the construction time, for example with a time read from elsewhere.
     */
    public void setTimestamp(long timestamp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77975")) {
            ipChange.ipc$dispatch("77975", new Object[]{this, Long.valueOf(timestamp)});
        } else {
            this.timestamp = timestamp;
        }
    }

    public void setWelcomeResult(WelcomeResult welcomeResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77976")) {
            ipChange.ipc$dispatch("77976", new Object[]{this, welcomeResult});
        } else {
            this.welcomeResult = welcomeResult;
        }
    }
}
