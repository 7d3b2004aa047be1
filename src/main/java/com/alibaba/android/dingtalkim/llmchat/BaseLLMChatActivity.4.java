package com.alibaba.android.dingtalkim.llmchat;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.header.HeaderBannerAdapter;
import com.alibaba.android.dingtalkim.llmchat.history.HistoryDataSource;
import com.alibaba.android.dingtalkim.llmchat.homepage.HomepageManager;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemResult;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemSource;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.alibaba.android.dingtalkim.llmchat.stat.ExposureTracker;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.alibaba.android.dingtalkim.views.FlexibleStyleLayout;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import java.util.List;
import org.json.JSONObject;

/**
 * AI 对话基类 Activity
 */
public abstract class BaseLLMChatActivity extends BaseLLMThemeActivity implements ChatAdapter.OnChatActionListener, TtsControllable {

    /**
     * When AndroidInstantRuntime reports support for a method's key, the call goes through
     * ipChange.ipc$dispatch and that method's own body is skipped. Every method below starts with
     * this check.
     */
    private static transient IpChange $ipChange;

    // ==================== 配置与基础 ====================
    protected ChatConfig chatConfig;
    protected String conversationId;

    // ==================== RecyclerView 相关 ====================
    protected RecyclerView recyclerChat;

    protected ChatAdapter chatAdapter;
    private HeaderBannerAdapter headerBannerAdapter;
    private HomepageManager homepageManager;

    protected LinearLayoutManager layoutManager;

    private View bannerContainer;
    private View anchorView;
    /**
     * autoScroll controls whether new content scrolls the list to the bottom. It is turned off by
     * a user drag and turned back on when a drag ends at the bottom.
     */
    private boolean autoScroll = true;
    private boolean userOptedIn = false;

    private TextView disclaimerView;
    protected EditText editInput;

    protected ImageView btnSend;

    private boolean streaming;

    private ConversationManager conversationManager;

    // ==================== Service ====================
    private IChatService<?, ?> chatService;
    private String pendingSessionId;

    private HistoryDataSource historyDataSource;
    private String historyCursor;

    // ==================== UI 组件 ====================

    private HistoryBannerView historyBannerView;

    protected View inputContainer;

    /**
     * This is set while a reference-source request or dialog is pending and cleared on every
     * result path.
     */
    private boolean hasStreamed;  // 防止重复请求引用来源

    private boolean userDragging = false;  // 用户手指是否在拖拽滚动
    private boolean historyLoaded = false;

    private ExposureTracker exposureTracker;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean initialized = false;
    /**
     * destroyed is true while the scroll-to-bottom button is shown. Only showScrollToBottomButton
     * and hideScrollToBottomButton change it.
     */
    private boolean destroyed;  // 回到底部按钮是否处于显示状态

    /**
     * Header key -1 is the history banner. The adapter's hasHistoryBanner flag is cleared along
     * with it so the two never disagree.
     */
    private void removeHistoryBanner() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77157")) {
            ipChange.ipc$dispatch("77157", new Object[]{this});
            return;
        }
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-1);
            headerBannerAdapter.notifyDataSetChanged();
        }
        chatAdapter.setHasHistoryBanner(false);
        historyBannerView = null;
    }

    private void setupKeyboardListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77370")) {
            ipChange.ipc$dispatch("77370", new Object[]{this});
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        new StringBuilder().append("setupKeyboardListenerCompat: API=").append(apiLevel);
        final View rootView = findViewById(android.R.id.content);
        // The keyboard threshold is 100dp in pixels. For example, density 3.0 gives 300px.
        final int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        // The listener is kept in a field because removeOnPreDrawListener needs this same
        // instance.
        preDrawListener = () -> handlePreDraw(rootView, threshold);
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void hideScrollToBottomButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77161")) {
            ipChange.ipc$dispatch("77161", new Object[]{this});
            return;
        }
        // The destroyed flag tracks whether the scroll-to-bottom button is shown. This only acts
        // when the button is shown, and clearing the flag first keeps repeated calls from
        // restarting the fade.
        if (bannerContainer != null && destroyed) {
            destroyed = false;
            // Any running fade-in is cancelled first so the 60ms fade-out starts from the current
            // alpha. The container is hidden at the end of the fade.
            bannerContainer.animate().cancel();
            bannerContainer.animate().alpha(0f).setDuration(60).withEndAction(() -> hideBannerContainer()).start();
        }
    }

    private void showReferenceSources(String referItemId, String responseId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77372")) {
            ipChange.ipc$dispatch("77372", new Object[]{this, referItemId, responseId});
            return;
        }
        // The flag and the dialog-tag lookup together allow at most one request and one dialog at
        // a time. hasStreamed is set before the async call and cleared on every exit path, so a
        // second tap while a request is pending is ignored.
        if (hasStreamed || getSupportFragmentManager().findFragmentByTag("ReferenceSourceDialog") != null) {
            return;
        }
        hasStreamed = true;
        ReferItemSource source = new ReferItemSource();
        source.id = referItemId;
        ReferItemSource.Source sourceInfo = source.source;
        // If there is no config or it has no source, the request is tagged with "app".
        String src = (chatConfig != null && chatConfig.getSource() != null) ? chatConfig.getSource() : "app";
        sourceInfo.from = src;
        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        // If the service proxy is unavailable, the flag is cleared right away. Otherwise no later
        // tap could ever open the dialog.
        if (service == null) {
            LLMChatLogger.e("BaseLLMChatActivity", "\u670d\u52a1\u521d\u59cb\u5316\u5931\u8d25");
            hasStreamed = false;
            runOnUiThread(() -> showReferenceSourceDialog(responseId));
            return;
        }
        service.listReferItem(source, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            private void showDialogWithoutSources(String responseId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76924")) {
                    ipChange.ipc$dispatch("76924", new Object[]{this, responseId});
                    return;
                }
                hasStreamed = false;
                ReferenceSourceDialog.newInstance(null, conversationId, responseId, getBizType()).show(getSupportFragmentManager(), "ReferenceSourceDialog");
            }

            private void showDialogWithSources(List list, String responseId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76927")) {
                    ipChange.ipc$dispatch("76927", new Object[]{this, list, responseId});
                    return;
                }
                hasStreamed = false;
                ReferenceSourceDialog.newInstance(list, conversationId, responseId, getBizType()).show(getSupportFragmentManager(), "ReferenceSourceDialog");
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76929")) {
                    ipChange.ipc$dispatch("76929", new Object[]{this, error});
                    return;
                }
                // A null error is logged as "unknown" rather than dereferenced. The dialog still
                // opens, just without sources.
                String code = error != null ? error.getErrorCode() : "unknown";
                String msg = error != null ? error.getMessage() : "unknown";
                LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | onError | code=" + code + ", msg=" + msg);
                // The dialog is shown through the fragment manager, so it is posted to the UI
                // thread instead of running in the RPC callback.
                runOnUiThread(() -> showDialogWithoutSources(responseId));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76933")) {
                    ipChange.ipc$dispatch("76933", new Object[]{this, response});
                    return;
                }
                LLMChatLogger.i("BaseLLMChatActivity", "listReferItem | onResponse received");
                // Each failure (null response, null result, missing "data", or a parse exception)
                // leaves referItems null. The dialog still opens, just with no source list.
                List<ReferItemResult.ReferItem> referItems = null;
                if (response != null && response.getResult() != null) {
                    JSONObject jsonObject = response.getResult();
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            try {
                                ReferItemResult referItemResult = GsonUtil.instance().fromJson(data.toString(), ReferItemResult.class);
                                if (referItemResult != null) {
                                    referItems = referItemResult.getReferItems();
                                }
                                LLMChatLogger.i("BaseLLMChatActivity", "listReferItem | parse success, items=" + (referItems != null ? referItems.size() : 0));
                            } catch (Exception e) {
                                LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | parse error", e);
                            }
                        } else {
                            LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | data is null");
                        }
                    } else {
                        LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | result is null");
                    }
                } else {
                    LLMChatLogger.e("BaseLLMChatActivity", "listReferItem | response is null");
                }
                List<ReferItemResult.ReferItem> resultItems = referItems;
                runOnUiThread(() -> showDialogWithSources(resultItems, responseId));
            }
        });
    }

    private void hideWelcomeCardHeader() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77163")) {
            ipChange.ipc$dispatch("77163", new Object[]{this});
            return;
        }
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-2);
            headerBannerAdapter.notifyDataSetChanged();
            LLMChatLogger.i("BaseLLMChatActivity", "hideWelcomeCardHeader | welcome removed");
        }
    }

    private void showScrollToBottomButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77375")) {
            ipChange.ipc$dispatch("77375", new Object[]{this});
            return;
        }
        if (anchorView != null) {
            // The loading indicator follows the streaming state on every call, even when the
            // button is already shown.
            anchorView.setVisibility(streaming ? View.VISIBLE : View.GONE);
        }
        if (destroyed) {
            return;
        }
        // When the button is already visible this returns early, so repeated scroll callbacks
        // don't restart the fade-in.
        destroyed = true;
        bannerContainer.animate().cancel();
        bannerContainer.setVisibility(View.VISIBLE);
        // setListener(null) clears any listener left on this view's animator before the fade-in
        // starts.
        bannerContainer.animate().alpha(1f).setDuration(60).setListener(null).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupChatList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77165")) {
            ipChange.ipc$dispatch("77165", new Object[]{this});
            return;
        }
        recyclerChat = findViewById(R.id.recycler_chat);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerChat.setLayoutManager(layoutManager);
        // Item animations are off, so notify calls redraw rows directly without animating.
        recyclerChat.setItemAnimator(null);
        this.chatAdapter = new ChatAdapter(chatConfig);
        chatAdapter.setOnChatActionListener(this);
        chatAdapter.setAutoScrollCallback(() -> scrollToBottom());
        chatAdapter.setOnCardHeightCorrectedCallback(() -> onCardHeightCorrected());

        // The RecyclerView gets the header wrapper, not chatAdapter. Layout-manager positions
        // therefore count header rows too.
        headerBannerAdapter = new HeaderBannerAdapter(chatAdapter);
        recyclerChat.setAdapter(headerBannerAdapter);

        // 初始化曝光埋点
        String bizType = getBizType();
        // Exposure ids are derived from the biz type. For example, bizType "x" gives
        // "x_content_btn" and "x_content_mdl".
        exposureTracker = new ExposureTracker(recyclerChat, layoutManager, bizType + "_content_btn", bizType + "_content_mdl", bizType);
        exposureTracker.setConversationId(conversationId);

        // The raw touch listener is only installed below API 30.
        if (Build.VERSION.SDK_INT < 30) {
            recyclerChat.setOnTouchListener((v, event) -> trackTouchState(v, event));
        }

        recyclerChat.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76953")) {
                    return ((Boolean) ipChange.ipc$dispatch("76953", new Object[]{this, rv, e})).booleanValue();
                }
                // Returning false means the list never takes over the gesture. A touch-down while
                // the input has focus only hides the keyboard.
                if (e.getAction() == MotionEvent.ACTION_DOWN && editInput.hasFocus()) {
                    hideKeyboard();
                }
                return false;
            }
        });

        bannerContainer = findViewById(R.id.btn_scroll_to_bottom);
        anchorView = findViewById(R.id.scroll_to_bottom_loading);
        bannerContainer.setOnClickListener(this::onScrollToBottomClicked);

        recyclerChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76970")) {
                    ipChange.ipc$dispatch("76970", new Object[]{this, rv, newState});
                    return;
                }
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. Any user drag turns off
                // auto-scroll and history scroll mode. Below API 30, drags that arrive before
                // initialization are ignored.
                if (newState == 1) {
                    if (Build.VERSION.SDK_INT < 30 && !initialized) {
                        return;
                    }
                    userDragging = true;
                    autoScroll = false;
                    userOptedIn = false;
                    chatAdapter.setHistoryScrollActive(false);
                } else if (newState == 0) {
                    boolean atBottom = isAtBottom();
                    new StringBuilder().append("scrollState: IDLE, userDragging=").append(userDragging).append(" isAtBottom=").append(atBottom);
                    if (userDragging && atBottom) {
                        autoScroll = true;
                        userOptedIn = true;
                    }
                    userDragging = false;
                    if (exposureTracker != null) {
                        // Visible elements are scanned for exposure only when scrolling stops, not
                        // on every frame.
                        exposureTracker.scanVisibleElements();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76976")) {
                    ipChange.ipc$dispatch("76976", new Object[]{this, rv, Integer.valueOf(dx), Integer.valueOf(dy)});
                    return;
                }
                if (dy != 0) {
                    new StringBuilder().append("onScrolled: dy=").append(dy).append(" scrollOffset=").append(recyclerChat.computeVerticalScrollOffset()).append(" userDragging=").append(userDragging);
                }
                updateScrollButton();
                // This runs only on an upward user drag while no history banner header is present.
                if (dy < 0 && userDragging && !(headerBannerAdapter != null && headerBannerAdapter.hasHeader(-1))) {
                    int headerCount = headerBannerAdapter != null ? headerBannerAdapter.getHeaderCount() : 0;
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    // The history flag is set near the top of the list. For example, with
                    // headerCount 1 the first visible position must be 0–3, and that row's top
                    // must be within 200dp of the list's top.
                    if (firstItem <= headerCount + 2) {
                        View firstView = layoutManager.findViewByPosition(firstItem);
                        if (firstView != null && firstView.getTop() <= dpToPx(200)) {
                            historyLoaded = true;
                        }
                    }
                }
                // This is checked on every scroll callback, not only while dragging. userDragging
                // is passed along as the current gesture state.
                loadMoreHistoryIfNeeded(userDragging);
            }
        });
    }

    private void showTtsLoading(ImageView iv, LottieAnimationView lav) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77379")) {
            ipChange.ipc$dispatch("77379", new Object[]{this, iv, lav});
            return;
        }
        iv.setVisibility(View.GONE);
        int loadingRes = chatConfig.getVoiceTtsLoadingResId();
        // A resource id of 0 keeps the view's current animation, but the loading animation still
        // plays.
        if (loadingRes != 0) {
            lav.setAnimation(loadingRes);
        }
        lav.setVisibility(View.VISIBLE);
        lav.playAnimation();
    }

    private void setupInputArea() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77169")) {
            ipChange.ipc$dispatch("77169", new Object[]{this});
            return;
        }
        inputContainer = findViewById(R.id.input_container);
        disclaimerView = (TextView) findViewById(R.id.tv_input_disclaimer);
        disclaimerView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        editInput = (EditText) findViewById(R.id.edit_input);
        Typeface defaultTf = TypefaceManager.getSysTypeface("DEFAULT");
        if (defaultTf != null) {
            editInput.setTypeface(defaultTf);
        }
        // The maximum input length comes from remote config and defaults to 10000 characters.
        int maxLength = AguaEntry.getInstance().getDictValue("ai_llm_chat_input_config", "input_max_length", 10000).intValue();
        // setFilters replaces any filters set in the layout, leaving only this length limit.
        editInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        btnSend = (ImageView) findViewById(R.id.btn_send);
        FlexibleStyleLayout inputFieldContainer = (FlexibleStyleLayout) findViewById(R.id.input_field_container);
        setupImeAnimationCallback();
        ((ImageView) findViewById(R.id.btn_add)).setOnClickListener(this::onMoreClicked);
        inputContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                onChatLayoutChanged(v, l, t, r, b, ol, ot, or, ob));
        editInput.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76986")) {
                    ipChange.ipc$dispatch("76986", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76990")) {
                    ipChange.ipc$dispatch("76990", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                    return;
                }
                // The send button state is recomputed on every edit.
                updateSendButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76984")) {
                    ipChange.ipc$dispatch("76984", new Object[]{this, s});
                }
            }
        });
        btnSend.setOnClickListener(this::onSendClicked);

        initVoiceInput();

        if (chatConfig != null) {
            btnSend.setBackgroundResource(chatConfig.getSendMessageBackgroundResId());
            editInput.setHint(chatConfig.getInputHint());
            inputFieldContainer.applyStyle(chatConfig.getInputConfig());

            // The custom loading drawable is applied only when the id is non-zero and the loading
            // view is a ProgressBar.
            if (chatConfig.getScrollToBottomLoadingResId() != 0 && anchorView instanceof ProgressBar) {
                Drawable drawable = ContextCompat.getDrawable(this, chatConfig.getScrollToBottomLoadingResId());
                ((ProgressBar) anchorView).setIndeterminateDrawable(drawable);
            }
        }
    }

    private void showTtsPlayAnimation(LottieAnimationView lav) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77382")) {
            ipChange.ipc$dispatch("77382", new Object[]{this, lav});
            return;
        }
        int playRes = chatConfig.getVoiceTtsPlayResId();
        // A resource id of 0 means no play animation is set or started.
        if (playRes != 0) {
            lav.setAnimation(playRes);
            lav.playAnimation();
        }
    }

    private void resetWelcomeBanner() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77171")) {
            ipChange.ipc$dispatch("77171", new Object[]{this});
            return;
        }
        initStreamingTts(null);
    }

    private void startNewConversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77385")) {
            ipChange.ipc$dispatch("77385", new Object[]{this});
            return;
        }
        // The in-flight request and TTS playback are stopped before the messages are cleared.
        if (chatService != null) {
            chatService.cancel();
        }
        cancelTtsPlayback();
        // streaming is cleared before updateSendButton, so the button shows the idle state.
        streaming = false;
        updateSendButton();
        chatAdapter.getMessages().clear();
        chatAdapter.notifyDataSetChanged();
        conversationManager.createNewConversation();
        // The tracker's conversation id is cleared together with conversationId so exposures are
        // not tagged with the old conversation.
        conversationId = null;
        if (exposureTracker != null) {
            exposureTracker.setConversationId(null);
        }
        historyCursor = null;
        // Clearing the history source and cursor makes the next history load start over for the
        // new conversation.
        historyDataSource = null;
        removeHistoryBanner();
        if (headerBannerAdapter != null) {
            headerBannerAdapter.removeHeader(-1);
        }
        historyLoaded = false;
        // Auto-scroll is turned back on and the scroll button hidden, since the list is now empty.
        autoScroll = true;
        hideScrollToBottomButton();
        // The welcome header is removed before it is added again, so only one welcome header is
        // present.
        hideWelcomeCardHeader();
        addWelcomeHeader(null, false);
    }
}
