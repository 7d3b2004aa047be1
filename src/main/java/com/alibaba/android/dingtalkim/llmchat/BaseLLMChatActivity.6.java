package com.alibaba.android.dingtalkim.llmchat;

import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.asr.VoiceInputManager;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageCacheManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * LLM Chat base Activity
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity
        implements ChatAdapter.OnChatActionListener, TtsControllable {

    /**
     * When AndroidInstantRuntime supports a change, each method hands its call to ipc$dispatch and
     * skips its own body.
     */
    private static transient IpChange $ipChange;

    private VoiceInputManager voiceInputManager;
    private ImageView btnSpeak;
    private FeedbackTypeResult feedbackTypeResult;
    /** Exposure tracker */
    private ExposureTracker exposureTracker;
    private TextView disclaimerView;
    protected ImageView btnSend;
    /** Header/banner wrapper adapter around the chat adapter */
    private HeaderBannerAdapter headerBannerAdapter;
    /** Adapter, exposed to subclasses */
    protected ChatAdapter chatAdapter;
    /** Config object */
    protected ChatConfig chatConfig;
    /** Current conversation ID */
    protected String conversationId;
    private HomepageManager homepageManager;
    /** History Provider */
    private HistoryDataSource historyDataSource;
    protected EditText editInput;
    /** Main conversation ID from the homepage */
    private String mainConversationId;
    private String currentMessageId;
    protected View inputContainer;
    protected LinearLayoutManager layoutManager;
    /** Scroll-to-bottom button */
    private View scrollToBottomButton;
    protected RecyclerView recyclerChat;
    /** Shown only while streaming */
    private View streamingView;
    /** Auto-scroll flag: true = auto-follow to bottom, false = stay put */
    private boolean autoScroll = true;
    /** Whether the user tapped scroll-to-bottom */
    private boolean userOptedIn = false;
    /** Whether the user is touching the list (touch DOWN), cleared on touch UP or CANCEL */
    private boolean userTouching = false;
    /**
     * Read with autoScroll in updateScrollButton. While set, the button stays hidden as long as
     * auto-follow is on.
     */
    private boolean historyLoadPending;
    /** Streaming state */
    private boolean streaming;
    /** Keyboard offset, reset when the keyboard is hidden */
    private int bottomThresholdPx;

    private void syncLatestMessageToCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77397")) {
            change.ipc$dispatch("77397", new Object[]{this});
            return;
        }
        // The cache is written only for the homepage's main conversation. Any other conversation,
        // or a missing id, leaves the cache untouched.
        if (mainConversationId == null || conversationId == null) {
            LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded | skipped (no main conversation)");
            return;
        }
        if (!mainConversationId.equals(conversationId)) {
            LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded | skipped (not main conversation)");
            return;
        }

        // Falls back to "app" when there is no config or source. uid stays null without an api
        // config provider.
        String source = (chatConfig != null && chatConfig.getSource() != null) ? chatConfig.getSource() : "app";
        String uid = (chatConfig != null && chatConfig.getApiConfigProvider() != null)
                ? chatConfig.getApiConfigProvider().getUid() : null;

        // Take query and answer from the adapter's last item if it is a QA pair
        int lastIndex = chatAdapter.getItemCount() - 1;
        String userQuery = null;
        String aiAnswer = null;
        if (lastIndex >= 0) {
            ChatMessage lastMsg = chatAdapter.getMessages().get(lastIndex);
            if (lastMsg != null && lastMsg.getType() == ChatMessage.Type.QA_PAIR) {
                userQuery = lastMsg.getQuery();
                aiAnswer = lastMsg.getContent();
            }
        }

        String messageIdForCache = currentMessageId;
        // Only the lengths of the query and answer are logged, never their text.
        LLMChatLogger.i("BaseLLMChatActivity", "syncLatestMessageToCacheIfNeeded"
                + " | convId=" + conversationId
                + " messageId=" + messageIdForCache
                + " currentMessageId=" + currentMessageId
                + " userQuery=" + (userQuery != null ? userQuery.length() : 0)
                + " aiAnswer=" + (aiAnswer != null ? aiAnswer.length() : 0));

        HomepageCacheManager.getInstance().syncMessageToCache(this, uid, source,
                mainConversationId, conversationId, userQuery, aiAnswer, messageIdForCache);
    }

    private void invalidateHomepageCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77186")) {
            change.ipc$dispatch("77186", new Object[]{this});
            return;
        }
        // uid and source are derived as in syncLatestMessageToCache, so both calls target the
        // cache with the same arguments.
        String uid = (chatConfig != null && chatConfig.getApiConfigProvider() != null)
                ? chatConfig.getApiConfigProvider().getUid() : null;
        String source = (chatConfig != null && chatConfig.getSource() != null)
                ? chatConfig.getSource() : "app";
        HomepageCacheManager.getInstance().invalidateCache(this, uid, source);
        LLMChatLogger.i("BaseLLMChatActivity", "invalidateCacheForRetry | uid=" + uid + " source=" + source);
    }

    private void bindHomepageResult(HomepageResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77403")) {
            change.ipc$dispatch("77403", new Object[]{this, result});
            return;
        }
        // A null result leaves the stage text and feedbackTypeResult unchanged.
        if (result == null) {
            return;
        }
        TextView stageDesc = findViewById(R.id.tv_desc);
        stageDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        if (!TextUtils.isEmpty(result.stage)) {
            stageDesc.setText(result.stage);
            stageDesc.setVisibility(View.VISIBLE);
        } else {
            stageDesc.setVisibility(View.GONE);
        }
        // Overwritten even when the result carries no feedback type.
        this.feedbackTypeResult = result.feedback_type_result;
    }

    private boolean isAtBottom() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77189")) {
            return (Boolean) change.ipc$dispatch("77189", new Object[]{this});
        }
        // A 50dp tolerance, converted to pixels, so a last item clipped by less than that still
        // counts as at the bottom.
        return isNearBottom(dpToPx(50));
    }

    private void updateScrollButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77405")) {
            change.ipc$dispatch("77405", new Object[]{this});
            return;
        }
        if (this.scrollToBottomButton == null) {
            return;
        }

        // A header with id -2 hides the button before any position check.
        if (this.headerBannerAdapter != null && this.headerBannerAdapter.hasHeader(-2)) {
            // hidden
            hideScrollToBottomButton();
            return;
        }

        if (!isContentScrollable()) {
            // hidden
            hideScrollToBottomButton();
            return;
        }
        // Order matters here. While following the stream or waiting for history, the list moves by
        // itself, so the button stays hidden whatever the position. With auto-follow off during
        // streaming, it shows even at the bottom.
        if (this.autoScroll && (this.streaming || this.historyLoadPending)) {
            hideScrollToBottomButton();
            return;
        }
        if (!this.autoScroll && this.streaming) {
            showScrollToBottomButton();
            return;
        }
        if (isAtBottom()) {
            hideScrollToBottomButton();
        } else {
            // debug message, not logged
            new StringBuilder().append("btnVisibility: SHOW (notAtBottom, autoScroll=").append(this.autoScroll).append(")");
            showScrollToBottomButton();
        }
    }

    private boolean isNearBottom(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77191")) {
            return (Boolean) change.ipc$dispatch("77191", new Object[]{this, i});
        }
        // Counts through the header adapter when there is one, because its positions include
        // header rows. An empty list always counts as at the bottom.
        int itemCount = this.headerBannerAdapter != null ? this.headerBannerAdapter.getItemCount() : this.chatAdapter.getItemCount();
        if (itemCount == 0) {
            return true;
        }
        int i2 = itemCount - 1;
        if (this.layoutManager.findLastVisibleItemPosition() < i2) {
            return false;
        }
        View viewByPosition = this.layoutManager.findViewByPosition(i2);
        // The last item counts as near the bottom when its bottom edge overshoots the visible
        // content end (height minus bottom padding) by at most the given pixels. Example: height
        // 2000, padding 100, end 1900; a child bottom of 1930 overshoots by 30, so it is near the
        // bottom for any threshold of 30 or more. If the last item has no laid-out view, this
        // returns false.
        return viewByPosition != null && viewByPosition.getBottom() - (this.recyclerChat.getHeight() - this.recyclerChat.getPaddingBottom()) <= i;
    }

    private void refreshScrollButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77408")) {
            change.ipc$dispatch("77408", new Object[]{this});
            return;
        }
        if (this.streamingView == null) {
            return;
        }
        this.streamingView.setVisibility(this.streaming ? View.VISIBLE : View.GONE);

        // While streaming, the scroll button is not re-evaluated here. If streamingView is null,
        // neither view is touched.
        if (!this.streaming) {
            updateScrollButton();
        }
    }

    private void onHistoryBannerClicked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77199")) {
            change.ipc$dispatch("77199", new Object[]{this});
            return;
        }
        openHistory();
    }

    private void updateSendButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77410")) {
            change.ipc$dispatch("77410", new Object[]{this});
            return;
        }
        boolean isVoiceMode = this.voiceInputManager != null && this.voiceInputManager.isVoiceMode();

        // 1. Streaming with empty input → show stop icon
        if (this.streaming && this.editInput.getText().toString().trim().isEmpty()) {
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setImageResource(R.drawable.ic_llm_chat_stop_square);

            // 2. Voice mode → hide the send button
        } else if (isVoiceMode) {
            this.btnSend.setVisibility(View.GONE);
        } else {
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setImageResource(R.drawable.ic_send_arrow);
        }

        refreshScrollButton();
    }

    private void onRefreshWelcomeClicked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77202")) {
            change.ipc$dispatch("77202", new Object[]{this});
            return;
        }
        String bizType = getBizType();
        String mdl = bizType + "_welcome_change_btn";
        String contentMdl = bizType + "_content_mdl";
        // debug message, not logged
        new StringBuilder().append("clickSuggestionStat(refresh) | element=").append(mdl).append(" module=").append(contentMdl)
                .append(" conversationId=").append(this.conversationId);
        // Only records the click stat. It shares the content module name with the welcome query
        // events.
        LLMStat.clickSuggestionStat(mdl, contentMdl, this.conversationId, null, null);
    }

    private void updateSpeakIcon(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77412")) {
            change.ipc$dispatch("77412", new Object[]{this, z});
            return;
        }
        ImageView imageView = this.btnSpeak;
        if (imageView != null) {
            // true selects the open icon, false the closed one. Nothing happens before btnSpeak is
            // set.
            imageView.setImageResource(z ? R.drawable.ic_stream_speak_open : R.drawable.ic_stream_speak_close);
        }
    }

    private void reportWelcomeExposure(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77204")) {
            change.ipc$dispatch("77204", new Object[]{this, str});
            return;
        }
        if (this.exposureTracker == null) {
            return;
        }
        String bizType = getBizType();
        // Element and module names match those in onWelcomeQueryClicked, so exposures and clicks
        // on welcome queries share names. Nothing is reported without a tracker.
        this.exposureTracker.reportWelcomeExposure(bizType + "_welcome_query_btn", bizType + "_content_mdl", this.conversationId, str);
    }

    private void onWelcomeQueryClicked(String query, String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77207")) {
            change.ipc$dispatch("77207", new Object[]{this, query, title});
            return;
        }
        String bizType = getBizType();
        String eventId = bizType + "_welcome_query_btn";
        String sceneId = bizType + "_content_mdl";
        // debug message, not logged
        new StringBuilder().append("clickSuggestionStat(welcome header) | element=").append(eventId).append(" module=")
                .append(sceneId).append(" conversationId=").append(this.conversationId).append(" content_title=\"").append(title)
                .append("\"");
        LLMStat.clickSuggestionStat(eventId, sceneId, this.conversationId, null, title);
        // The input shows the title, while the query and title are both passed on to
        // onSendMessage. The click stat records the title.
        this.editInput.setText(title);
        onSendMessage(query, title);
    }

    private void resetHistoryScroll() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77209")) {
            change.ipc$dispatch("77209", new Object[]{this});
            return;
        }
        this.chatAdapter.setHistoryScrollActive(false);
    }

    private void hideKeyboard() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77159")) {
            change.ipc$dispatch("77159", new Object[]{this});
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (imm != null && focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        editInput.clearFocus();

        // From API 30 on, only the keyboard is hidden and the input is unfocused. Below that, the
        // manual bottom margin and the disclaimer are restored here.
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
        // Skipped when the margin is already 0, so repeated calls do not request a layout.
        if (lp.bottomMargin != 0) {
            lp.bottomMargin = 0;
            inputContainer.setLayoutParams(lp);
            // Reset together with the margin, so the offset and the layout do not disagree.
            bottomThresholdPx = 0;
            disclaimerView.setAlpha(1.0f);
            disclaimerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams dLp = disclaimerView.getLayoutParams();
            dLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            disclaimerView.setLayoutParams(dLp);
        }
    }

    private void scanVisibleExposures() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77210")) {
            change.ipc$dispatch("77210", new Object[]{this});
            return;
        }
        if (this.exposureTracker != null) {
            this.exposureTracker.scanVisibleElements();
        }
    }

    private void forceScrollToBottom2(int lastPos) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77214")) {
            change.ipc$dispatch("77214", new Object[]{this, lastPos});
            return;
        }
        View lastView = layoutManager.findViewByPosition(lastPos);
        if (lastView != null) {
            int baseEndY = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            int childBottom = lastView.getBottom();
            int deltaPost = childBottom - baseEndY;
            // debug messages, not logged
            new StringBuilder().append("forceScrollToBottom(post): rvBottom=").append(baseEndY).append(", childBottom=")
                    .append(childBottom).append(", delta=").append(deltaPost);
            // Only a positive overshoot is corrected. This never scrolls up, and does nothing if
            // the last item is not laid out.
            if (deltaPost > 0) {
                new StringBuilder().append("forceScrollToBottom(post): scrollBy=").append(deltaPost);
                recyclerChat.scrollBy(0, deltaPost);
            }
        }
    }

    private void setScrollToBottomButtonGone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77217")) {
            change.ipc$dispatch("77217", new Object[]{this});
            return;
        }
        scrollToBottomButton.setVisibility(View.GONE);
    }

    private boolean trackTouchState(View v, MotionEvent e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77219")) {
            return (Boolean) change.ipc$dispatch("77219", new Object[]{this, v, e});
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            userTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        // Returns false so the touch is not consumed and the list still scrolls.
        return false;
    }

    private void onScrollToBottomClicked(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77221")) {
            change.ipc$dispatch("77221", new Object[]{this, v});
            return;
        }
        // Both flags are set before scrolling, so the scroll and layout callbacks it triggers
        // already see auto-follow on.
        userOptedIn = true;
        autoScroll = true;
        hideScrollToBottomButton();
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount > 0) {
            int lastItemPos = itemCount - 1;
            // scrollToPosition only brings the item into view, and its bottom can still be
            // clipped. The pre-draw check below scrolls by the remaining overshoot.
            recyclerChat.scrollToPosition(lastItemPos);
            // Safety net: after the layout pass, ensure the last item is fully visible.
            recyclerChat.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        private static transient IpChange $ipChange;

                        private void scanExposuresAfterScroll() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76955")) {
                                change.ipc$dispatch("76955", new Object[]{this});
                                return;
                            }
                            if (exposureTracker != null) {
                                exposureTracker.scanVisibleElements();
                            }
                        }

                        private void scanExposuresAfterDraw() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76958")) {
                                change.ipc$dispatch("76958", new Object[]{this});
                                return;
                            }
                            if (exposureTracker != null) {
                                exposureTracker.scanVisibleElements();
                            }
                        }

                        @Override
                        public boolean onPreDraw() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "76961")) {
                                return (Boolean) change.ipc$dispatch("76961", new Object[]{this});
                            }
                            // The listener removes itself first, so it runs for one frame only.
                            recyclerChat.getViewTreeObserver().removeOnPreDrawListener(this);
                            View lastView = layoutManager.findViewByPosition(lastItemPos);
                            if (lastView != null) {
                                int baseEndY = recyclerChat.getHeight()
                                        - recyclerChat.getPaddingBottom();
                                int childBottom = lastView.getBottom();
                                if (childBottom > baseEndY) {
                                    recyclerChat.scrollBy(0, childBottom - baseEndY);
                                    recyclerChat.post(() -> scanExposuresAfterScroll());
                                    // Returning false cancels this frame so it is drawn again at
                                    // the corrected offset. The exposure scan is posted so it runs
                                    // after that layout.
                                    return false;
                                }
                            }
                            recyclerChat.post(() -> scanExposuresAfterDraw());
                            return true;
                        }
                    });
        }
    }

    private void onSendClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77224")) {
            change.ipc$dispatch("77224", new Object[]{this, view});
            return;
        }
        String text = editInput.getText().toString().trim();
        if (!text.isEmpty()) {
            // Priority: stop if streaming, then send
            if (streaming) {
                stopStreaming();
            }
            // Non-empty input is sent even while streaming, after the current stream is stopped.
            // Whitespace-only input when not streaming does nothing.
            onSendMessage("text", text);
        } else if (streaming) {
            // Empty + streaming → stop
            stopStreaming();
        }
    }

    private void onMoreClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77227")) {
            change.ipc$dispatch("77227", new Object[]{this, view});
            return;
        }
        Toast.makeText(this, "更多功能", Toast.LENGTH_SHORT).show();
    }

    private void onChatLayoutChanged(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77228")) {
            change.ipc$dispatch("77228", new Object[]{this, v, l, t, r, b, oldL, oldT, oldR, oldB});
            return;
        }
        int oldH = oldB - oldT;
        int newH = b - t;
        if (oldH != newH) {
            // Posted so the check runs after the new layout, when item positions reflect the
            // changed height. Only a height change triggers it.
            recyclerChat.post(this::updateScrollButton);
        }
    }

    private void addBannerHeader() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77068")) {
            change.ipc$dispatch("77068", new Object[]{this});
            return;
        }
        if (headerBannerAdapter == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "addBannerHeader | headerAdapter is null");
            return;
        }
        // Remove any existing banner before adding a new one
        headerBannerAdapter.removeHeader(-1);
        HistoryBannerView bannerView = new HistoryBannerView(this);
        bannerView.setState(HistoryBannerView.State.DEFAULT);
        bannerView.setChatConfig(chatConfig);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(lp);
        // Always inserted at position 0, so the banner sits above all chat items.
        headerBannerAdapter.addHeader(0, new HeaderBannerAdapter.HeaderItem(-1, bannerView));
        headerBannerAdapter.notifyDataSetChanged();
        bannerView.setOnBannerClickListener(this::onHistoryBannerClicked);
        // chatAdapter is told about the banner so it can account for the extra row.
        chatAdapter.setHasHistoryBanner(true);
        LLMChatLogger.i("BaseLLMChatActivity", "addBannerHeader | banner added at position 0");
    }

    private void onBackClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77236")) {
            change.ipc$dispatch("77236", new Object[]{this, view});
            return;
        }
        onBackPressed();
    }

    private void addRecoQuestionSuggestion(WelcomeResult result, boolean fromCache) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77071")) {
            change.ipc$dispatch("77071", new Object[]{this, result, fromCache});
            return;
        }
        if (result == null || result.getRecoQuestionResult() == null) {
            return;
        }
        WelcomeResult.RecoQuestionResult recoResult = result.getRecoQuestionResult();
        List<WelcomeResult.RecoQuestion> recoQuestions = recoResult.getRecoQuestion();
        if (recoQuestions == null || recoQuestions.isEmpty()) {
            return;
        }
        List<String> queries = new ArrayList<>();
        for (WelcomeResult.RecoQuestion rq : recoQuestions) {
            // Null or empty queries are dropped. If none remain, no suggestion is added.
            if (rq.getQuery() != null && !rq.getQuery().isEmpty()) {
                queries.add(rq.getQuery());
            }
        }
        if (queries.isEmpty()) {
            return;
        }

        // debug message, not logged
        new StringBuilder().append("addRecoQuestionSuggestion | fromCache=").append(fromCache).append(" desc=")
                .append(recoResult.getDesc()).append(" queries=").append(queries);

        ChatMessage suggestionMsg = ChatMessage.createSuggestion(recoResult.getDesc(), queries);
        suggestionMsg.setSuggestionSource(1);
        // Suggestions rebuilt from cached data do not report exposure again.
        suggestionMsg.setSuppressExposure(fromCache);

        ChatMessage lastAiMsg = chatAdapter.getLastAiMessage();
        // The suggestion takes the last AI message's id so it is tied to that answer. Without one,
        // it keeps its own.
        if (lastAiMsg != null && lastAiMsg.getMessageId() != null) {
            suggestionMsg.setMessageId(lastAiMsg.getMessageId());
        }

        // Appended straight to the message list. No notify call is made here.
        chatAdapter.getMessages().add(suggestionMsg);
    }
}
