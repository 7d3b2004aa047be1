/*
 * Drives a slide-in conversation history panel that enters from the right edge of an Activity,
 * together with a dimming overlay and the main content view, which shifts left as the panel opens.
 * init must run first, because every other method uses the views it looks up there, and the
 * context must be an Activity. Opening the panel resets paging and requests the first page over
 * RPC. Each response is applied on the UI thread, where it replaces or extends the list shared
 * with the adapter, updates the pinned main conversation and advances the transferInfo cursor.
 * Scrolling near the end, or a list too short to scroll, requests the next page, and the loading
 * flag blocks scroll-driven requests while one is pending.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.history.ConversationModel;
import com.alibaba.android.dingtalkim.llmchat.history.ListHistoryConversationRequest;
import com.alibaba.android.dingtalkim.llmchat.history.ListHistoryConversationResult;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.bumptech.glide.Glide;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 侧边栏管理器
 * 负责会话列表侧边栏的显示、隐藏、滑动交互
 */
public class SidebarManager {

    /**
     * Cast to Activity throughout for findViewById and runOnUiThread, so any non-Activity context
     * fails with a ClassCastException in init or when a page loads.
     */
    private final Context context;
    private final ConversationManager conversationManager;
    private final ChatConfig chatConfig;
    private final SidebarCallbacks callbacks;
    /**
     * Sent with every history request, and its from field is fixed once in the constructor.
     */
    private Source source;
    private View mainContentView;
    private View overlayView;
    /**
     * The panel itself, sized to 80 percent of the screen width in init and moved with
     * translationX by the open and close animations.
     */
    private View sidebarView;
    private RecyclerView historyRecyclerView;
    private LinearLayout mainConversationView;
    private ImageView mainConversationIcon;
    private TextView mainConversationTitle;
    private View mainConversationDivider;
    private LinearLayout emptyHistoryView;
    /**
     * Replaced by a new instance on every first page, so code must read this field each time
     * rather than keep an earlier reference.
     */
    private SidebarConversationAdapter conversationAdapter;

    // 保存主会话 ID
    private String mainConversationId;

    /**
     * Guards open and close, so a repeated call does nothing. It flips at the start of an
     * animation, not at its end.
     */
    private boolean isOpenState = false;


    /**
     * Measured once in init, so a later change of screen width does not resize the panel or its
     * animation offsets.
     */
    private int sidebarWidth;


    // 分页相关
    private boolean hasMore = true;
    /**
     * Set while a page request is pending, and reset on success and on every failure path, so
     * loadMore can retry on the next scroll after an error.
     */
    private boolean loading = false;
    /**
     * Paging cursor returned by the server. A null value marks the next request as the first page.
     */
    private String transferInfo = null;
    /**
     * This is the same list instance the adapter renders, so appending to it in place followed by
     * a notify call updates the view without building a new adapter.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    /**
     * 侧边栏回调接口
     */
    public interface SidebarCallbacks {
        void onStartNewConversation();

        void onSwitchToConversation(ConversationInfo conversation);

        void onDeleteConversation(String conversationId);

        void onOpenSettings();

        /**
         * Called just before onOpenSettings when the settings icon is tapped.
         */
        void onCancelTtsPlayback();
    }

    /**
     * Only stores references and builds the Source, falling back to "app" when there is no config
     * or it has no source. No views are touched until init.
     */
    public SidebarManager(Context context, ConversationManager conversationManager,
                          ChatConfig chatConfig, SidebarCallbacks callbacks) {
        this.context = context;
        this.conversationManager = conversationManager;
        this.chatConfig = chatConfig;
        this.callbacks = callbacks;
        this.source = new Source();
        this.source.from = (chatConfig == null || chatConfig.getSource() == null) ? "app" : chatConfig.getSource();
    }

    /**
     * Must be called once after the Activity's content view is set, because it resolves all panel
     * views by id and wires every click, touch and scroll listener.
     */
    public void init() {
        mainContentView = ((Activity) context).findViewById(R.id.main_content_container);
        overlayView = ((Activity) context).findViewById(R.id.sidebar_overlay);
        sidebarView = ((Activity) context).findViewById(R.id.sidebar_container);
        historyRecyclerView = ((Activity) context).findViewById(R.id.rv_history);
        TextView tvHistoryTitle = ((Activity) context).findViewById(R.id.tv_history_title);
        tvHistoryTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        TextView tvNewChat = ((Activity) context).findViewById(R.id.tv_new_chat);
        tvNewChat.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // 初始化主会话视图
        mainConversationView = ((Activity) context).findViewById(R.id.ll_main_conversation);
        mainConversationIcon = ((Activity) context).findViewById(R.id.iv_main_conv_icon);
        mainConversationTitle = ((Activity) context).findViewById(R.id.tv_main_conv_title);
        mainConversationDivider = ((Activity) context).findViewById(R.id.view_main_conv_divider);

        // 初始化空状态视图
        emptyHistoryView = ((Activity) context).findViewById(R.id.ll_empty_history);

        // 适配状态栏和导航栏
        sidebarView.setPadding(sidebarView.getPaddingLeft(), SystemUtil.getStatusBarHeight(context),
                sidebarView.getPaddingRight(), SystemUtil.getNaviBarHeight(context));

        // 计算侧边栏宽度
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, a screen 1080 px wide gives a 864 px panel, and this same value is the
        // slide distance used by both animations.
        sidebarWidth = (int) (displayMetrics.widthPixels * 0.8f);

        // 设置侧边栏宽度
        ViewGroup.LayoutParams layoutParams = sidebarView.getLayoutParams();
        layoutParams.width = sidebarWidth;
        sidebarView.setLayoutParams(layoutParams);

        // 设置遮罩层点击事件
        overlayView.setOnClickListener(this::onOverlayClick);

        // 设置新聊天按钮点击事件
        LinearLayout newChatBtn = ((Activity) context).findViewById(R.id.ll_new_chat);
        newChatBtn.setOnClickListener(this::onNewChatClick);

        // 设置侧边栏触摸事件
        setupTouchListener();

        // 设置设置按钮点击事件
        View settingsBtn = ((Activity) context).findViewById(R.id.iv_history_setting);
        // The settings icon and the main conversation row are optional in the layout and are only
        // wired when they exist. The title and new-chat views are dereferenced without a check.
        if (settingsBtn != null) {
            settingsBtn.setOnClickListener(this::onSettingsClick);
        }

        // 设置主会话点击事件
        if (mainConversationView != null) {
            mainConversationView.setOnClickListener(this::onMainConversationClick);
        }

        // 设置会话列表
        setupHistoryList();

        // 应用配置
        if (this.chatConfig != null) {
            // Only the history title comes from the config.
            tvHistoryTitle.setText(this.chatConfig.getTitleText());
        }
    }


    /**
     * Sets a vertical LinearLayoutManager, shows locally held conversations at once, and then adds
     * the scroll listener that drives paging.
     */
    private void setupHistoryList() {
        if (historyRecyclerView == null) return;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        historyRecyclerView.setLayoutManager(layoutManager);

        // bindConversations 内部已处理空状态更新
        bindConversations();

        // 设置滚动监听，实现滚动到底部加载更多
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and zero-distance callbacks never trigger paging.
                if (dy <= 0) { // 只处理向下滚动
                    return;
                }

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = conversationAdapter != null ? conversationAdapter.getItemCount() : 0;

                // The total includes the loading footer when it is shown. For example, with 20
                // items the next page is requested once position 18 becomes the last visible one,
                // so loading begins two rows before the end.
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 2) { // 提前2个item加载
                    loadMore();
                }
            }
        });
    }

    /**
     * 用本地会话数据绑定列表
     */
    private void bindConversations() {
        // Fills the list from ConversationManager before any network page arrives, with no footer.
        // The first successful page later replaces this adapter.
        if (historyRecyclerView == null) return;

        conversations = conversationManager.getAllConversations();
        conversationAdapter = new SidebarConversationAdapter(conversations, false);
        historyRecyclerView.setAdapter(conversationAdapter);
        updateEmptyState();
    }

    // ==================== 主会话逻辑 ====================

    /**
     * 更新主会话数据
     */
    private void updateMainConversation(ConversationModel mainConversation) {
        // Runs on the UI thread, posted from the RPC callback. It is skipped when the layout lacks
        // the row or its title.
        if (mainConversationView == null || mainConversationTitle == null) {
            return;
        }
        // 保存主会话 ID
        this.mainConversationId = mainConversation.id;

        // 设置标题
        String title = mainConversation.name;
        // An empty or missing name falls back to the fixed label "主会话".
        if (title == null || title.isEmpty()) {
            title = "主会话";
        }
        mainConversationTitle.setText(title);

        // 设置图标
        if (mainConversationIcon != null) {
            if (mainConversation.icon != null && !mainConversation.icon.isEmpty()) {
                mainConversationIcon.setVisibility(View.VISIBLE);
                // Glide loads the icon URL asynchronously into the view and shows the placeholder
                // drawable until it arrives.
                Glide.with(context)
                        .load(mainConversation.icon)
                        .placeholder(R.drawable.bg_main_conv_icon_placeholder)
                        .into(mainConversationIcon);
                LLMChatLogger.i("SidebarManager", "updateMainConversation | load icon | url=" + mainConversation.icon);
            } else {
                // icon 为空时隐藏 icon
                mainConversationIcon.setVisibility(View.GONE);
                LLMChatLogger.i("SidebarManager", "updateMainConversation | icon is empty");
            }
        }

        // 显示主会话视图和分割线
        mainConversationView.setVisibility(View.VISIBLE);
        if (mainConversationDivider != null) {
            mainConversationDivider.setVisibility(View.VISIBLE);
        }

        // 更新高亮状态
        updateMainConversationHighlight();
    }

    /**
     * 主会话点击事件（会话切换逻辑一致）
     */
    private void onMainConversationClick(View view) {
        // The panel starts its 150 ms close animation first, and the switch is posted 100 ms later
        // on the tapped view.
        close();
        // 创建临时会话信息用于切换
        ConversationInfo mainConv = new ConversationInfo(
                mainConversationId,
                mainConversationTitle.getText().toString(),
                System.currentTimeMillis()
        );
        view.postDelayed(() -> switchConversation(mainConv), 100);
    }

    /**
     * 更新主会话高亮状态（与普通会话选中逻辑一致）
     */
    private void updateMainConversationHighlight() {
        // Uses the same active-id comparison as the adapter, so the main row and a list row with
        // the same id highlight together.
        if (mainConversationView == null) return;

        // 判断是否为当前激活的会话（与 SidebarConversationAdapter 中逻辑一致）
        boolean isActive = mainConversationId != null && mainConversationId.equals(conversationManager.getActiveConversationId());

        if (isActive) {
            mainConversationView.setBackgroundResource(R.drawable.bg_conversation_selected);
        } else {
            mainConversationView.setBackground(null);
        }
    }

    // ==================== 侧边栏触摸事件 ====================

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Single-element arrays let the lambda write the touch-down position and read it back on
        // touch-up.
        final float[] startX = {0};
        final float[] startY = {0};

        sidebarView.setOnTouchListener((v, event) ->
                onSidebarTouch(startX, startY, v, event));
    }

    private boolean onSidebarTouch(float[] startX, float[] startY, View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN claims the gesture, and without that the panel would
            // not receive the later MOVE and UP events.
            case MotionEvent.ACTION_DOWN:
                startX[0] = event.getX();
                startY[0] = event.getY();
                return true;

            case MotionEvent.ACTION_MOVE:
                return true;

            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                float deltaX = endX - startX[0];
                float deltaY = endY - startY[0];
                // The angle is measured from horizontal using absolute deltas, so it ranges from 0
                // to 90 degrees whatever the swipe direction.
                double angle = Math.toDegrees(Math.atan2(Math.abs(deltaY), Math.abs(deltaX)));

                // 向右滑动关闭侧边栏（阈值100px，角度小于45度）
                if (deltaX > 100 && angle < 45) {
                    close();
                    return true;
                }
                break;
        }
        // A tap or any swipe that does not qualify ends as unconsumed on ACTION_UP.
        return false;
    }

    // ==================== 按钮点击事件 ====================

    private void onNewChatClick(View view) {
        // Starts closing before the callback runs, so whatever the callback shows appears while
        // the panel slides away.
        close();
        callbacks.onStartNewConversation();
    }

    private void onOverlayClick(View view) {
        close();
    }

    private void onSettingsClick(View view) {
        // Playback is cancelled before settings open. Unlike the other buttons, this one leaves
        // the panel open.
        callbacks.onCancelTtsPlayback();
        callbacks.onOpenSettings();
    }

    // ==================== 侧边栏显示/隐藏 ====================

    /**
     * 打开侧边栏
     */
    public void open() {
        if (isOpenState) {
            return;
        }

        // The flag is set before the views appear, so a second open call made during the animation
        // returns early.
        isOpenState = true;

        // 显示遮罩层和侧边栏
        overlayView.setVisibility(View.VISIBLE);
        sidebarView.setVisibility(View.VISIBLE);

        // 初始化会话列表数据，确保列表显示最新
        updateConversationList();

        // 动画：主内容左移，侧边栏滑入，遮罩层淡入
        animateSidebarOpen();
    }

    /**
     * 关闭侧边栏
     */
    public void close() {
        if (!isOpenState) {
            return;
        }

        // The views stay visible until the close animation ends, because hideSidebarViews runs as
        // the end action of the main content animation.
        isOpenState = false;

        // 动画：主内容右移，侧边栏滑出，遮罩层淡出
        animateSidebarClose();
    }

    /**
     * 侧边栏是否处于打开状态
     */
    public boolean isOpen() {
        return isOpenState;
    }

    /**
     * 切换侧边栏状态
     */
    public void toggle() {
        if (isOpenState) {
            close();
        } else {
            open();
        }
    }

    // ==================== 会话列表管理 ====================

    /**
     * 更新会话列表：重置分页参数并重新加载第一页
     */
    public void updateConversationList() {
        // 重置分页参数
        transferInfo = null;
        // Setting loading to true here, without showing the footer, blocks scroll-triggered
        // loadMore until the first page returns or fails.
        hasMore = true;
        loading = true;
        // Clears the list shared with the current adapter in place, so the notify call below
        // renders it empty while the request is pending.
        conversations.clear();
        if (conversationAdapter != null) {
            conversationAdapter.notifyDataSetChanged();
        }

        // 加载第一页数据
        loadPage();
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Drops the call when a page is already pending or the server has reported no more pages,
        // which collapses repeated scroll callbacks into one request.
        if (loading || !hasMore) return;

        loading = true;

        // 显示底部加载 item
        if (conversationAdapter != null) {
            // The footer row only appears when the adapter's hasMoreItems is also true, which it
            // learned from the previous response.
            conversationAdapter.setLoadingFooterShown(true);
        }

        // 加载下一页
        loadPage();
    }

    /**
     * 加载单页数据
     */
    private void loadPage() {
        LLMChatLogger.i("SidebarManager", "loadPage | start | transferInfo=" + transferInfo);

        // If the service cannot be obtained, no request is sent, and the loading state and footer
        // are cleared so a later scroll or open can try again.
        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e("SidebarManager", "loadPage | AppAssistantService is null");
            loading = false;
            if (conversationAdapter != null) {
                conversationAdapter.setLoadingFooterShown(false);
            }
            return;
        }

        // 构建请求参数
        ListHistoryConversationRequest request = new ListHistoryConversationRequest();
        request.source = source;
        // A null cursor asks for the first page, and otherwise the cursor from the last successful
        // response is sent back.
        request.transferInfo = transferInfo;

        // 调用 RPC
        service.listHistoryConversation(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                // Every failure branch in this callback posts a UI-thread handler that only clears
                // loading and hides the footer. The list and the paging cursor stay as they were.
                if (response == null || response.getResult() == null) {
                    LLMChatLogger.e("SidebarManager", "loadPage | response is null");
                    ((Activity) context).runOnUiThread(this::onResponseNullOnUi);
                    return;
                }

                // 获取响应结果
                JSONObject result = response.getResult();
                if (result == null) {
                    LLMChatLogger.e("SidebarManager", "loadPage | response result is null");
                    ((Activity) context).runOnUiThread(this::onNullResultOnUi);
                    return;
                }

                // 解析 data 字段
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    LLMChatLogger.e("SidebarManager", "loadPage | response data is null");
                    ((Activity) context).runOnUiThread(this::onNullDataOnUi);
                    return;
                }

                try {
                    // 使用 Gson 解析
                    ListHistoryConversationResult resultData = GsonUtil.instance().fromJson(data.toString(), ListHistoryConversationResult.class);
                    if (resultData == null || resultData.conversations == null) {
                        LLMChatLogger.e("SidebarManager", "loadPage | parse result is null or conversations is null");
                        ((Activity) context).runOnUiThread(this::onParseNullOnUi);
                        return;
                    }

                    LLMChatLogger.i("SidebarManager", "loadPage | success | count=" + resultData.conversations.size() + ", hasMore=" + resultData.has_more);

                    // 提取主会话数据并更新
                    if (resultData.main_conversation != null) {
                        ((Activity) context).runOnUiThread(() -> updateMainConversation(resultData.main_conversation));
                    }

                    // 转换数据
                    List<ConversationInfo> newItems = new ArrayList<>();
                    // Only id, name and created_at are kept for each row.
                    for (ConversationModel conv :  resultData.conversations) {
                        newItems.add(new ConversationInfo(conv.id, conv.name, conv.created_at));
                    }

                    // 按创建时间倒序排序
                    Collections.sort(newItems, (o1, o2) -> {
                        // o2.createdAt 在前表示降序（最新的在前）
                        return Long.compare(o2.getCreatedAt(), o1.getCreatedAt());
                    });

                    // 在 UI 线程更新数据和状态
                    boolean isFirstPage = transferInfo == null;
                    ((Activity) context).runOnUiThread(() -> onLoadSuccess(isFirstPage, newItems, resultData));
                } catch (Exception e) {
                    LLMChatLogger.e("SidebarManager", "loadPage | parse exception", e);
                    ((Activity) context).runOnUiThread(this::onParseExceptionOnUi);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // An error that is null is logged with "unknown" for both the code and the
                // message.
                LLMChatLogger.e("SidebarManager", "loadPage | onError | code=" + (error != null ? error.getErrorCode() : "unknown") + ", msg=" + (error != null ? error.getMessage() : "unknown"));
                ((Activity) context).runOnUiThread(this::onFailureOnUi);
            }

            /**
             * 检查是否需要继续加载更多
             */
            private void checkLoadMore() {
                // 如果还有更多且列表不可滚动，继续加载
                if (hasMore && !historyRecyclerView.canScrollVertically(1)) {
                    // canScrollVertically(1) is false when the list cannot move down, for example
                    // when the loaded rows do not fill the screen. Each new page then chains
                    // another request until the list fills or has_more is false.
                    loadMore();
                }
            }

            // Each of these failure handlers makes the same reset of loading and footer state, one
            // for each failure path.
            private void onParseExceptionOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onParseNullOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onNullDataOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onNullResultOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onResponseNullOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onFailureOnUi() {
                loading = false;
                if (conversationAdapter != null) {
                    conversationAdapter.setLoadingFooterShown(false);
                }
            }

            private void onLoadSuccess(boolean isFirstPage, List<ConversationInfo> newItems, ListHistoryConversationResult resultData) {
                loading = false;
                // 首次加载时替换列表，并创建新的 Adapter
                if (isFirstPage) {
                    // On the first page the fetched list becomes the shared list, and a fresh
                    // adapter starts with the footer hidden and with hasMoreItems taken from the
                    // response.
                    conversations = newItems;
                    // 创建新的 Adapter 实例
                    conversationAdapter = new SidebarConversationAdapter(conversations, resultData.has_more);
                    historyRecyclerView.setAdapter(conversationAdapter);
                } else {
                    // 后续加载追加数据
                    conversations.addAll(newItems);
                    // 先将 loadingFooterShown 设为 false，这样 notifyDataSetChanged 后 footer 不会出现
                    // 然后再设置 hasMoreItems
                    conversationAdapter.loadingFooterShown = false;
                    // Assigning both fields directly and then calling notify once avoids the extra
                    // refresh that setLoadingFooterShown would trigger.
                    conversationAdapter.hasMoreItems = resultData.has_more;
                    // 刷新列表
                    conversationAdapter.notifyDataSetChanged();
                }
                // Runs after the list changes so that the empty view reflects the new rows, and
                // the highlight is refreshed because the active id may have changed since the row
                // was last drawn.
                updateEmptyState();
                updateMainConversationHighlight();

                // 更新分页状态
                transferInfo = resultData.transferInfo;
                // The cursor and hasMore change only on success, so a failed page is requested
                // again with the same cursor.
                hasMore = resultData.has_more;

                // 检查是否需要继续加载
                historyRecyclerView.post(this::checkLoadMore);
            }
        });
    }

    /**
     * End action of the close animation. Hiding the overlay here stops it from catching taps once
     * the panel is gone.
     */
    private void hideSidebarViews() {
        overlayView.setVisibility(View.GONE);
        sidebarView.setVisibility(View.GONE);
    }

    /**
     * 切换到指定会话
     */
    private void switchConversation(ConversationInfo conversation) {
        callbacks.onSwitchToConversation(conversation);
    }

    private void updateEmptyState() {
        if (emptyHistoryView == null) {
            return;
        }

        // The empty view shows only when the main row is not visible and the list has no rows, so
        // its result depends on updateMainConversation having run first.
        boolean hasMainConversation = mainConversationView != null && mainConversationView.getVisibility() == View.VISIBLE;
        boolean hasConversations = conversations != null && !conversations.isEmpty();
        if (hasMainConversation || hasConversations) {
            emptyHistoryView.setVisibility(View.GONE);
        } else {
            emptyHistoryView.setVisibility(View.VISIBLE);
        }
    }

    // ==================== 侧边栏动画 ====================

    private void animateSidebarOpen() {
        // 主内容左移
        mainContentView.animate()
                .translationX(-sidebarWidth)
                .setDuration(150)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // 侧边栏滑入
        sidebarView.setTranslationX(sidebarWidth);
        sidebarView.animate()
                .translationX(0)
                .setDuration(150)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // 遮罩层淡入
        overlayView.setAlpha(0f);
        overlayView.animate()
                .alpha(1f)
                .setDuration(150)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Uses the accelerate interpolator with the same 150 ms. The panel slides back by its full
     * width and the overlay fades to 0.
     */
    private void animateSidebarClose() {
        // 主内容复位
        mainContentView.animate()
                .translationX(0)
                .setDuration(150)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::hideSidebarViews)
                .start();

        // 侧边栏滑出
        sidebarView.animate()
                .translationX(sidebarWidth)
                .setDuration(150)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // 遮罩层淡出
        overlayView.animate()
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * 侧边栏列表适配器
     */
    public class SidebarConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The footer is a single extra row after the data rows, and it appears only when
         * loadingFooterShown and hasMoreItems are both true.
         */
        private static final int VIEW_TYPE_DATA = 0;
        private static final int VIEW_TYPE_LOADING_FOOTER = 1;

        /**
         * Holds the list it was given rather than a copy, so appends made through the manager's
         * field show up after a notify call.
         */
        private final List<ConversationInfo> conversations;
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        private boolean loadingFooterShown = false;
        private boolean hasMoreItems = false;

        SidebarConversationAdapter(List<ConversationInfo> conversations, boolean hasMoreItems) {
            this.conversations = conversations;
            this.hasMoreItems = hasMoreItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the footer layout only for the footer type, and every other type gets a
            // conversation row.
            if (viewType == VIEW_TYPE_LOADING_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_footer, parent, false);
                return new LoadingFooterViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            return new ConversationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind.
            if (holder instanceof LoadingFooterViewHolder) {
                return;
            }

            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            ConversationInfo conversation = conversations.get(position);

            String title = conversation.getTitle();
            // A missing or empty title shows the fixed label "新会话".
            if (title == null || title.isEmpty()) {
                title = "新会话";
            }
            viewHolder.titleView.setText(title);

            boolean isActive = conversation.getConversationId() != null &&
                    conversation.getConversationId().equals(conversationManager.getActiveConversationId());


            // The background is cleared for inactive rows, so a recycled view does not keep the
            // highlight from a previous row.
            if (isActive) {
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_conversation_selected);
            } else {
                viewHolder.itemView.setBackground(null);
            }

            // A row tap closes the panel and switches immediately, without the 100 ms delay used
            // for the main conversation row.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(conversation, view));
        }

        // 独立的点击处理方法
        private void onItemClick(ConversationInfo conversation, View view) {
            // 关闭侧边栏
            close();

            // 切换到所点击的会话
            callbacks.onSwitchToConversation(conversation);
        }

        @Override
        public int getItemCount() {
            // For example, 10 rows with both flags true give 11 items, and the footer takes
            // position 10.
            return conversations.size() + (loadingFooterShown && hasMoreItems ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Mirrors the condition in getItemCount, so position conversations.size() is only
            // reported as the footer when that slot exists.
            if (position == conversations.size() && loadingFooterShown && hasMoreItems) {
                return VIEW_TYPE_LOADING_FOOTER;
            }
            return VIEW_TYPE_DATA;
        }

        /**
         * 设置底部加载更多视图的显示状态
         */
        void setLoadingFooterShown(boolean shown) {
            loadingFooterShown = shown;
            // Refreshes every row even though only the last slot changes.
            notifyDataSetChanged();
        }

        class ConversationViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ConversationViewHolder(@NonNull View itemView) {
                super(itemView);
                // Looked up once per holder and reused on every rebind.
                titleView = itemView.findViewById(R.id.tv_conv_title);
            }
        }

        class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
            LoadingFooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
