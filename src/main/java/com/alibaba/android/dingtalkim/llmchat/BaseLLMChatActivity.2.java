package com.alibaba.android.dingtalkim.llmchat;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessage;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryMessageConverter;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.RecommendQueriesRequest;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.tts.CosyVoiceTtsManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity
        implements ChatAdapter.OnChatActionListener, TtsControllable {

    /*
     * ========================= Log Tag =========================
     */

    private static final String TAG = "BaseLLMChatActivity";

    /*
     * ========================= Configuration =========================
     */

    protected ChatConfig chatConfig;

    /*
     * ========================= UI Components =========================
     */

    protected RecyclerView  recyclerChat;

    private TextView        disclaimerView;
    private View            anchorView;
    private String          extraText;

    /*
     * ========================= Adapter & Layout =========================
     */

    protected ChatAdapter        chatAdapter;
    protected LinearLayoutManager layoutManager;

    /*
     * ========================= History State =========================
     */

    private boolean           historyLoadPending;
    private boolean           historyLoaded;
    /**
     * Tracks the nanosecond timestamp of the most recent performScrollToBottom() execution.
     */
    private long    lastScrollNanos;
    /**
     * Whether the current response is still streaming.
     * While {@code true}, {@link #performScrollToBottom()} clamps its scroll delta
     * unless the user has opted in to auto-scroll.
     */
    private boolean streaming;
    /** Generation counter used to discard stale recommend-query responses. */
    private int     requestGeneration;


    private void fetchAndAddRecommendQueries() {
        final int generation = requestGeneration;
        ChatMessage lastMessage = chatAdapter.getLastAiMessage();
        if (lastMessage == null || lastMessage.getMessageId() == null) {
            LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: last AI message or messageId is null");
            return;
        }
        String messageId = lastMessage.getMessageId();
        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: messageId=" + messageId);

        RecommendQueriesRequest request = new RecommendQueriesRequest();
        request.type = "follow_reco_query";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("message_id", messageId);
        request.paramMap = paramMap;

        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: AppAssistantService is null");
            return;
        }
        service.recommendQueries(request, new BaseCallbackProxy<LwpResponse>() {

            private void scanExposure() {
                if (exposureTracker != null) {
                    exposureTracker.scanVisibleElements();
                }
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                // requestGeneration is captured when the request is made, so a reply that arrives
                // after it has changed belongs to an earlier exchange and is dropped without
                // touching the list.
                if (generation != requestGeneration) {
                    LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: discarded stale response (requestGen=" + generation + " currentGen=" + requestGeneration + ")");
                    return;
                }
                if (response == null || response.getResult() == null) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: response or result is null");
                    return;
                }
                try {
                    JSONObject result = response.getResult();
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: data is null");
                        return;
                    }
                    JSONArray queriesArray = data.optJSONArray("queries");
                    if (queriesArray == null || queriesArray.length() == 0) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: no queries in response");
                        return;
                    }

                    List<String> queries = new ArrayList<>();
                    for (int i = 0; i < queriesArray.length(); i++) {
                        // Blank entries are skipped, so a response holding only empty strings adds
                        // no suggestion card at all.
                        String query = queriesArray.optString(i);
                        if (!TextUtils.isEmpty(query)) {
                            queries.add(query);
                        }
                    }

                    if (queries.isEmpty()) {
                        LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: queries list is empty");
                        return;
                    }

                    LLMChatLogger.i(TAG, "fetchAndAddRecommendQueries: got " + queries.size() + " queries");
                    ChatMessage suggestion = ChatMessage.createSuggestion(queries);
                    // The suggestion carries the id of the AI message it follows, tying the card
                    // to that reply.
                    suggestion.setMessageId(messageId);
                    chatAdapter.addMessage(suggestion);

                    if (autoScroll) {
                        scrollToBottom();
                    }

                    // Scan newly-added recommend_query_item cards for exposure
                    recyclerChat.post(() -> scanExposure());

                } catch (Exception e) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries: parse response error", e);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // Stale failures are ignored silently, the same way stale successes are.
                if (generation != requestGeneration) {
                    return;
                }
                if (error != null) {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries error: code=" + error.getErrorCode());
                } else {
                    LLMChatLogger.e(TAG, "fetchAndAddRecommendQueries error: unknown");
                }
            }
        });
    }

    /*
     * ========================= Data Source & Managers =========================
     */

    private HistoryDataSource historyDataSource;
    private HomepageManager   homepageManager;
    private ExposureTracker   exposureTracker;

    /*
     * ========================= Header Banner =========================
     */

    private HeaderBannerAdapter headerBannerAdapter;
    private HistoryBannerView historyBannerView;

    /*
     * ========================= TTS =========================
     */

    private CosyVoiceTtsManager ttsManager;
    private boolean             streamingTtsActive;

    /*
     * ========================= Scroll Control =========================
     */

    private static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /** Whether auto-scroll to bottom is enabled (starts enabled). */
    private boolean autoScroll = true;
    /**
     * User has opted-in to auto-scroll during streaming.
     * When true, the scroll delta clamp is bypassed.
     */
    private boolean userOptedIn = false;
    private boolean userDragging = false;
    /**
     * Cleared by forceScrollToBottom3 whenever it runs with a nonzero item count.
     */
    private boolean scrollPending = false;

    /*
     * ========================= Private Methods =========================
     */

    private void fetchHomepageData() {
        String chatSource = "app";
        if (chatConfig != null && chatConfig.getSource() != null) {
            chatSource = chatConfig.getSource();
        }
        Source source = new Source();
        source.from = chatSource;

        String uid = null;
        if (chatConfig != null && chatConfig.getApiConfigProvider() != null) {
            uid = chatConfig.getApiConfigProvider().getUid();
        }
        View container = findViewById(android.R.id.content);
        homepageManager.fetchHomepageWithCache(this, uid, source, container, new HomepageManager.HomepageCallback() {

            private void scanExposure() {
                exposureTracker.scanVisibleElements();
            }

            @Override
            public void onSuccess(HomepageResult result) {
                handleHomepageResponse(result, false);
            }

            @Override
            public void onSuccess(HomepageResult result, boolean isFromCache) {
                handleHomepageResponse(result, isFromCache);
            }

            @Override
            public void onFailed(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                LLMChatLogger.e(TAG, "fetchHomepageData | failed | error="
                        + (error != null ? error.getMessage() : "null"));
                hideWelcomeCardHeader();
                showWelcomeResult(null, false);
            }

            @Override
            public void onWelcomeBackUpdate(WelcomeResult welcomeResult) {
                LLMChatLogger.i(TAG, "fetchHomepageData | onWelcomeBackUpdate | replacing suggestions");
                List<ChatMessage> messages = chatAdapter.getMessages();
                int oldSuggestionIdx = -1;
                // Searches from the end, so only the most recent suggestion card is replaced.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getType() == ChatMessage.Type.SUGGESTION) {
                        oldSuggestionIdx = i;
                        break;
                    }
                }

                int itemCountBefore = messages.size();
                if (oldSuggestionIdx >= 0) {
                    // The list is changed directly with no notify here; the notify call is chosen
                    // below by comparing sizes before and after.
                    messages.remove(oldSuggestionIdx);
                }
                addRecoQuestionSuggestion(welcomeResult, false);
                int itemCountAfter = messages.size();

                // Equal sizes mean one card was removed and one added, so it is reported as a
                // change at the old index. For example, 5 items with the old card at 4 gives 5
                // items after and notifyItemChanged(4).
                if (oldSuggestionIdx >= 0 && itemCountAfter == itemCountBefore) {
                    chatAdapter.notifyItemChanged(oldSuggestionIdx);
                } else if (oldSuggestionIdx >= 0 && itemCountAfter < itemCountBefore) {
                    chatAdapter.notifyItemRemoved(oldSuggestionIdx);
                } else if (itemCountAfter > itemCountBefore) {
                    int newIdx = messages.size() - 1;
                    chatAdapter.notifyItemInserted(newIdx);
                    recyclerChat.scrollToPosition(newIdx);
                }
                // Exposure is scanned only when a suggestion card is visible afterward, never
                // after a pure removal.
                if (itemCountAfter > itemCountBefore || (oldSuggestionIdx >= 0 && itemCountAfter == itemCountBefore)) {
                    recyclerChat.post(() -> scanExposure());
                }
            }

            @Override
            public void onRealtimeFieldsUpdate(HomepageResult result) {
                bindHomepageResult(result);
            }
        });
    }

    /**
     * Handle header banner click: load the next page of history.
     */
    private void onHeaderBannerClicked() {
        LLMChatLogger.i(TAG, "onHeaderBannerClicked | historyDataSource=" + (historyDataSource != null)
                + ", isLoading=" + (historyDataSource != null && historyDataSource.isLoading()));
        // A click while a page is loading is ignored, so two page loads never run at once.
        if (historyDataSource == null || historyDataSource.isLoading()) return;

        historyLoaded = true;

        HistoryBannerView banner = (HistoryBannerView) headerBannerAdapter.getHeaderView(-1);
        if (banner != null) {
            banner.setState(HistoryBannerView.State.LOADING);
        }

        historyDataSource.loadNextPage(new HistoryDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<HistoryMessage> messages, boolean hasMore, com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (error != null) {
                    LLMChatLogger.e(TAG, "onHeaderBannerClicked | loadNextPage failed | error=" + error.getMessage());
                    if (banner != null) {
                        // On failure the banner returns to LOAD_MORE so the user can try again.
                        banner.setState(HistoryBannerView.State.LOAD_MORE);
                    }
                    return;
                }

                if (messages != null && !messages.isEmpty()) {
                    // History pages are converted and sorted before insertion, so a page is placed
                    // at the top in a consistent order.
                    List<ChatMessage> chatMessages = HistoryMessageConverter.convertAndSort(messages);
                    insertMessagesAtTop(chatMessages);
                }

                if (!hasMore) {
                    // With no more pages the banner header is removed and its reference cleared,
                    // so later code does not update a detached view.
                    headerBannerAdapter.removeHeader(-1);
                    historyBannerView = null;
                    hideWelcomeCardHeader();
                } else if (banner != null) {
                    banner.setState(HistoryBannerView.State.DEFAULT);
                }

                historyLoaded = true;
                scrollToBottom();
                LLMChatLogger.i(TAG, "onHeaderBannerClicked | done, hasMore=" + hasMore);
            }
        });
    }

    /**
     * Reveal the chat list: animate alpha to 1, clear the loading state,
     * and scan exposures after the next layout pass.
     */
    private void revealChatList() {
        // Cleared first so later scroll steps do not reveal the list a second time.
        historyLoadPending = false;
        if (recyclerChat.getAlpha() < 1f) {
            // setListener(null) drops any listener left on this view's reused animator by an
            // earlier animation.
            recyclerChat.animate().alpha(1f)
                    .setDuration(20)
                    .setListener(null)
                    .start();
        }
        // resetHistoryScroll runs only after a 500 ms delay, giving the reveal and final scroll
        // steps time to settle first.
        recyclerChat.postDelayed(this::resetHistoryScroll, 500);

        // RecyclerView's layout pass is asynchronous, so post() to scan after it completes.
        if (exposureTracker != null) {
            recyclerChat.post(this::scanVisibleExposures);
        }
    }

    /**
     * Trigger a brief, subtle haptic feedback (vibration) via the Vibrator service.
     */
    private void vibrateFeedback() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect needs API 26 (O); older devices use the plain duration overload.
            // Both paths vibrate for 30 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
        }
    }

    /**
     * Finish the current TTS streaming utterance if one is active.
     * No-op if {@link #ttsManager} is null or {@link #streamingTtsActive} is false.
     */
    private void finishTtsStreamingIfActive() {
        if (ttsManager != null && streamingTtsActive) {
            ttsManager.finishStreaming();
            // Resetting the flag makes finishStreaming run at most once per utterance.
            streamingTtsActive = false;
        }
    }

    /**
     * Execute a single scroll step toward the bottom.
     *
     * <p>Thread requirement: main thread.</p>
     */
    private void performScrollToBottom() {
        // The timestamp is recorded even when auto-scroll is off, so it marks each attempt rather
        // than each actual scroll.
        lastScrollNanos = System.nanoTime();

        if (!autoScroll) {
            return;
        }

        // Use adapter item count (includes header items when present)
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount <= 0) return;

        int lastPos = itemCount - 1;
        View lastChild = layoutManager.findViewByPosition(lastPos);

        if (lastChild != null) {
            int rvContentBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
            // Distance the last item extends past the visible content area. For example, a height
            // of 1000 and bottom padding of 100 give a content bottom of 900, and a child bottom
            // of 1050 gives a delta of 150.
            int delta = lastChild.getBottom() - rvContentBottom;
            // The list is already at the bottom, but a pending history load still has to be
            // revealed.
            if (delta <= 0) {
                if (historyLoadPending) {
                    revealChatList();
                }
                return;
            }

            // Safety net: prevent scrolling content into the bottom input area.
            // When user has opted in (userOptedIn), bypass the clamp.
            if (streaming && !userOptedIn) {
                delta = clampScrollDelta(delta, "performScrollToBottom");
                // A negative clamped delta means there is no room to scroll, so auto-scroll stops
                // and the button lets the user resume it.
                if (delta < 0) {
                    autoScroll = false;
                    showScrollToBottomButton();
                    return;
                }
            }

            // Large delta: use direct scrollBy
            if (delta > dpToPx(120)) {
                recyclerChat.scrollBy(0, delta);
                if (historyLoadPending) {
                    revealChatList();
                }
            } else if (historyLoadPending) {
                recyclerChat.scrollBy(0, delta);
                revealChatList();
            } else if (chatAdapter.isHistoryScrollActive()) {
                recyclerChat.scrollBy(0, delta);
            } else {
                // Short steps animate for 150 ms at linear speed, so repeated streaming steps move
                // at an even pace.
                recyclerChat.smoothScrollBy(0, delta, linearInterpolator, 150);
            }
        } else {
            // The last item is not laid out yet: jump to it first, then align its bottom edge
            // after the next layout.
            recyclerChat.scrollToPosition(lastPos);
            if (historyLoadPending) {
                // Hidden while history is loading, so the in-between position is not visible;
                // revealChatList restores alpha once the bottom is reached.
                recyclerChat.setAlpha(0f);
            }
            recyclerChat.post(() -> adjustScrollToPosition(lastPos));
        }
    }

    /**
     * Immediately scroll to ensure the last child's bottom edge
     * aligns with the RecyclerView content bottom.
     *
     * <p>Thread requirement: main thread.</p>
     */
    private void forceScrollToBottom3() {
        if (!autoScroll) return;

        // Use adapter item count (includes header items when present)
        int itemCount = headerBannerAdapter != null
                ? headerBannerAdapter.getItemCount()
                : chatAdapter.getItemCount();
        if (itemCount <= 0) return;

        // Cleared once the item count is known to be nonzero, even if no scroll follows.
        scrollPending = false;

        int lastPos = itemCount - 1;
        View lastChild = layoutManager.findViewByPosition(lastPos);
        if (lastChild == null) {
            recyclerChat.scrollToPosition(lastPos);
            // The final alignment needs the child's bounds, which exist only after the layout
            // triggered by scrollToPosition.
            recyclerChat.post(() -> forceScrollToBottom2(lastPos));
            return;
        }

        int rvContentBottom = recyclerChat.getHeight() - recyclerChat.getPaddingBottom();
        int bodyBottom = lastChild.getBottom();
        int delta = bodyBottom - rvContentBottom;

        if (delta <= 0) return;

        // Safety net: prevent scrolling content into the bottom input area.
        // When user has opted in (userOptedIn), bypass the clamp.
        if (!userOptedIn) {
            delta = clampScrollDelta(delta, "forceScrollToBottom");
            if (delta < 0) {
                autoScroll = false;
                showScrollToBottomButton();
                return;
            }
        }

        // Stops any smooth scroll in flight so it does not fight the direct jump.
        recyclerChat.stopScroll();
        recyclerChat.scrollBy(0, delta);
    }

    /**
     * Release the current TTS manager, then call {@link #createTtsManager()}.
     */
    private void resetTtsManager() {
        if (ttsManager != null) {
            // The old manager is released before the new one is created, so two managers never
            // hold resources together.
            ttsManager.release();
            ttsManager = null;
        }
        createTtsManager();
    }

}
