/*
 * Reports each on-screen answer element once: markdown links and images, cards in horizontal lists
 * inside answer overlays, and suggestion buttons. scanVisibleElements first stores the main list's
 * global visible rectangle in a shared field. It then walks the visible adapter positions and
 * hands each holder to the matching scanner. Every scanner tests visibility against that stored
 * rectangle, so the scanners only give correct results when reached through scanVisibleElements.
 * All reports are deduplicated through one set of MD5 fingerprints. Each horizontal list that is
 * found gets a scroll listener that reruns the full scan when scrolling stops, and clear removes
 * those listeners and forgets the fingerprints.
 */
package com.alibaba.android.dingtalkim.llmchat.stat;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.alibaba.android.dingtalkim.llmchat.QueryAnswerViewHolder;
import com.alibaba.android.dingtalkim.llmchat.SuggestionViewHolder;
import com.alibaba.android.dingtalkim.llmchat.customtag.OverlayManager;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardModel;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardView;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.TaskCardAdapter;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupAdapter;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupModel;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 曝光量追踪器。
 *
 * <p>通过遍历可视区域内的 ViewHolder，检测以下曝光元素：
 * <ul>
 *   <li>回答中的超链接（URLSpan）</li>
 *   <li>回答中的图片（AsyncDrawableSpan，通过 markdown 行高区间判断可见性）</li>
 *   <li>参考资料卡片（task_card / card_group）</li>
 *   <li>追问 / 回到当下提问按钮</li>
 * </ul>
 *
 * <p>去重策略：以 messageId + url + title 组合取 MD5 作为唯一键，同一元素在同一 ExposureTracker
 * 实例的生命周期内只上报一次。
 *
 * <p>扫描时机：外部调用或嵌套的水平 RecyclerView 滚动停止时（onScrollStateChanged IDLE）触发全量扫描。
 */
public class ExposureTracker {

    /**
     * Used only in the error log written when a scan throws.
     */
    private static final String TAG = "ExposureTracker";

    /**
     * The main list; its global visible rectangle bounds every visibility test in a scan.
     */
    private final RecyclerView recyclerView;
    /**
     * Supplies the first and last visible adapter positions, so it must be the layout manager
     * attached to recyclerView.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Element name sent for link, image and card reports; suggestion buttons build their names
     * from elementPrefix instead.
     */
    private final String element;
    /**
     * Module sent with every answer and suggestion report; reportWelcomeExposure takes its own
     * module argument instead.
     */
    private final String module;
    /**
     * scanVisibleElements appends _welcome_back_query_btn or _continue_query_btn to this prefix,
     * depending on the message's suggestion source.
     */
    private final String elementPrefix;

    /** 已上报元素的指纹集合，用于去重。生命周期跟随 ExposureTracker 实例。 */
    private final HashSet<String> reportedKeys = new HashSet<>();

    /** 已注册滚动监听器的 RecyclerView，避免重复注册。WeakHashMap 避免持有引用导致泄漏。 */
    private final WeakHashMap<RecyclerView, Object> attachedRecyclerViews = new WeakHashMap<>();

    /** 以下为每次 scanVisibleElements 调用复用的临时对象，避免频繁 GC。 */
    private final Rect parentVisibleRect = new Rect();
    /**
     * Refilled for each horizontal-list child before it is intersected with parentVisibleRect.
     */
    private final Rect childVisibleRect = new Rect();
    /**
     * Refilled by scanLinks; only index 1, the vertical screen position, is read.
     */
    private final int[] locationOnScreen = new int[2];

    /** 当前会话 ID，用于曝光上报 */
    private String conversationId;

    /**
     * @param recyclerView  主消息列表
     * @param layoutManager 主列表 LayoutManager
     * @param element       默认曝光元素名（超链接/图片/卡片使用此值）
     * @param module        页面模块标识
     * @param elementPrefix 按钮元素名前缀，拼接后得到最终值：
     *                      &lt;prefix&gt;_welcome_back_query_btn（回到当下提问按钮）、
     *                      &lt;prefix&gt;_continue_query_btn（追问按钮）
     */
    public ExposureTracker(
        @NonNull RecyclerView recyclerView,
        @NonNull LinearLayoutManager layoutManager,
        @NonNull String element,
        @NonNull String module,
        @NonNull String elementPrefix) {
        // The constructor only stores references; nothing is reported and no listener is attached
        // until scanVisibleElements runs.
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.element = element;
        this.module = module;
        this.elementPrefix = elementPrefix;
    }

    /**
     * 为水平 RecyclerView 注册滚动监听器，滚动停止时触发一次全量扫描。
     * 使用 WeakHashMap 去重，避免同一个 RecyclerView 被重复注册。
     */
    private void attachScrollListener(RecyclerView hRv) {
        // The map's values are the registered listeners, so clear() can remove them. Without this
        // check, every scan would add another listener, and one scroll stop would trigger several
        // full scans.
        if (attachedRecyclerViews.containsKey(hRv)) {
            // The list already has a listener from an earlier scan.
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("attachHorizontalListener: rv=");
        stringBuilder.append(Integer.toHexString(System.identityHashCode(hRv)));
        // When scrolling stops, the listener rescans the whole main list, not just this horizontal
        // list, because newly shown cards need the main list's visible rectangle refreshed.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Dragging and settling states are ignored, so one fling leads to a single scan
                // once motion ends.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scanVisibleElements();
                }
            }
        };
        // The listener is kept as the map value so that clear can later remove it from this same
        // list.
        attachedRecyclerViews.put(hRv, listener);
        hRv.addOnScrollListener(listener);
    }

    /** 计算字符串的 MD5 十六进制摘要。 */
    private static String md5(String input) {
        // The digest is only a fixed-length key for the dedup set; equal inputs give equal keys.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so keys depend on that charset as well
            // as the text.
            byte[] digest = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes as two hex digits, so 16 digest bytes
                // always give 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the raw concatenated text becomes the key, so deduplication still works
            // on exact strings.
            return input;
        }
    }

    /**
     * 尝试上报单个内容/参考资料曝光，仅当该元素从未被上报过时才触发。
     *
     * @return true 表示本次实际上报了（未去重）
     */
    private boolean reportIfNew(String cardStyle, String messageId, String url, String title) {
        // Without a message ID, no key can be formed, so nothing is reported.
        if (messageId == null) { return false; }
        // 对于参考资料卡片：url 和 title 都为空/null 时无需追踪。
        // 对于有 URL 的元素（链接、图片、卡片）：URL 为真实 http/https 链接或内部协议（如 dtxuexi://）即可上报。
        boolean urlValid = url != null && !url.isEmpty() && !"null".equals(url);
        new StringBuilder().append("reportIfNew | cardStyle=").append(cardStyle).append(" url=").append(url).append(" title=").append(title).append(" urlValid=").append(urlValid);
        if (urlValid && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("dtxuexi://")) {
            return false;
        }
        // When the URL is absent or the literal "null", the title alone can still justify a
        // report, as with suggestion-style reference cards.
        if (!urlValid && (title == null || title.isEmpty())) { return false; }
        String key = md5(messageId + (url != null ? url : "") + (title != null ? title : ""));
        if (reportedKeys.contains(key)) { return false; }
        // The key is recorded before reporting, so a second call with the same three values
        // returns false until clear runs.
        reportedKeys.add(key);
        new StringBuilder().append("exposureStat | element=").append(element).append(" module=").append(module).append(" conversationId=").append(conversationId).append(" messageId=").append(messageId).append(" url=").append(url).append(" title=").append(title).append(" cardStyle=").append(cardStyle);
        // The tracker's conversationId is whatever setConversationId last stored, and it is null
        // if that was never called.
        LLMStat.exposureAnswerStat(element, module, conversationId, messageId, url, cardStyle, title);
        return true;
    }

    /**
     * 扫描水平嵌套 RecyclerView 的可见子项。
     *
     * @param hRv         水平 RecyclerView（task_card 或 card_group）
     * @param messageId   所属消息 ID
     * @param elementType 为 "card_group_item" 时卡片样式上报 "card_group"，否则 "card"
     */
    private int scanHorizontalRecyclerView(RecyclerView hRv, String messageId, String elementType) {
        // The listener is attached even when no child is currently visible, so later horizontal
        // scrolling can still trigger reports.
        attachScrollListener(hRv);
        RecyclerView.Adapter<?> adapter = hRv.getAdapter();
        int count = hRv.getChildCount();
        new StringBuilder().append("scanHorizontalRV: elementType=").append(elementType).append(" childCount=").append(count).append(" adapterCount=").append(adapter != null ? adapter.getItemCount() : -1);
        int reported = 0;
        for (int i = 0; i < count; i++) {
            View child = hRv.getChildAt(i);
            // A child counts only if part of it is on screen and that part overlaps the main
            // list's rectangle. This excludes cards scrolled out horizontally and cards under
            // parts of the main list that are not shown.
            if (!child.getGlobalVisibleRect(childVisibleRect) || !Rect.intersects(childVisibleRect, parentVisibleRect)) {
                continue;
            }
            int pos = hRv.getChildAdapterPosition(child);
            // Children being removed or not yet bound have no adapter position and are skipped.
            if (pos == RecyclerView.NO_POSITION) { continue; }
            String itemTitle = null;
            String itemUrl = null;
            // With any other adapter type, title and URL stay null, so reportIfNew rejects the
            // card.
            if (adapter instanceof CardGroupAdapter) {
                CardGroupModel.CardItem item = ((CardGroupAdapter) adapter).getItem(pos);
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemUrl = item.getUrl();
                }
            } else if (adapter instanceof TaskCardAdapter) {
                NestedCardModel.ListItem item = ((TaskCardAdapter) adapter).getItem(pos);
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemUrl = item.getUrl();
                }
            }
            // Top-level overlay lists pass "card_group_item" and report "card_group"; lists found
            // inside nested cards pass "task_card_item" and report "card".
            String cardStyle = elementType.equals("card_group_item") ? "card_group" : "card";
            // This repeats reportIfNew's key formula only to read the current dedup state; the
            // actual check and insert happen inside reportIfNew.
            String cardKey = md5(messageId + (itemUrl != null ? itemUrl : "") + (itemTitle != null ? itemTitle : ""));
            boolean alreadyReported = reportedKeys.contains(cardKey);
            new StringBuilder().append("scanCard | type=").append(cardStyle).append(" pos=").append(pos).append(" title=\"").append(itemTitle).append("\" url=").append(itemUrl).append(" alreadyReported=").append(alreadyReported);
            if (reportIfNew(cardStyle, messageId, itemUrl, itemTitle)) {
                reported++;
            }
        }
        return reported;
    }

    /**
     * 扫描回答文本视图中的超链接和图片曝光。
     * URLSpan 与 AsyncDrawableSpan 均通过所在行的行高区间与 RecyclerView 可视区是否重叠判断可见性。
     */
    private int scanLinks(QueryAnswerViewHolder holder, String messageId) {
        PrinterMarkDownTextView mdView = holder.getMarkdownTextView();
        // A hidden or missing text view has no exposure.
        if (mdView == null || mdView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        Layout layout = mdView.getLayout();
        // The layout is null until the view has been measured, so line positions cannot be
        // computed yet.
        if (layout == null) {
            return 0;
        }
        CharSequence text = mdView.getText();
        // Plain text carries no spans, so there is nothing to report.
        if (!(text instanceof Spanned)) {
            return 0;
        }
        Spanned spanned = (Spanned) text;
        mdView.getLocationOnScreen(locationOnScreen);
        // Line tops from Layout are measured from the text area, so the view's screen y plus top
        // padding turns them into screen positions.
        int textTopOnScreen = locationOnScreen[1] + mdView.getPaddingTop();

        int reported = 0;
        // --- URLSpan（超链接） ---
        URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spanned.getSpanStart(urlSpan);
            int end = spanned.getSpanEnd(urlSpan);
            // The visible link text becomes the title that is reported and included in the key.
            String title = spanned.subSequence(start, end).toString();
            int lineStart = layout.getLineForOffset(start);
            // Only the line holding the span's first character is tested, so a link that wraps
            // counts as visible when its first line is. For example, a text top of 500 with line
            // bounds 40 to 80 gives 540 to 580, which is visible when the list's rectangle spans 0
            // to 560.
            int elementTop = textTopOnScreen + layout.getLineTop(lineStart);
            int elementBottom = textTopOnScreen + layout.getLineBottom(lineStart);

            // The test is a strict vertical overlap. A line that ends exactly at the rectangle's
            // top edge, or starts exactly at its bottom edge, is not visible.
            boolean visible = elementBottom > parentVisibleRect.top && elementTop < parentVisibleRect.bottom;
            String linkUrl = urlSpan.getURL();
            String linkKey = md5(messageId + (linkUrl != null ? linkUrl : "") + (title != null ? title : ""));
            boolean alreadyReported = reportedKeys.contains(linkKey);
            new StringBuilder().append("scanLink | text=\"").append(title).append("\" url=").append(linkUrl).append(" visible=").append(visible).append(" alreadyReported=").append(alreadyReported).append(" lineTop=").append(elementTop).append(" lineBottom=").append(elementBottom).append(" rvTop=").append(parentVisibleRect.top).append(" rvBottom=").append(parentVisibleRect.bottom);
            if (!visible) {
                continue;
            }
            if (reportIfNew("link", messageId, linkUrl, title)) {
                reported++;
            }
        }
        // --- AsyncDrawableSpan（图片） ---
        AsyncDrawableSpan[] imageSpans = spanned.getSpans(0, spanned.length(), AsyncDrawableSpan.class);
        for (AsyncDrawableSpan imageSpan : imageSpans) {
            int spanStart = spanned.getSpanStart(imageSpan);
            int lineStart = layout.getLineForOffset(spanStart);
            int elementTop = textTopOnScreen + layout.getLineTop(lineStart);
            int elementBottom = textTopOnScreen + layout.getLineBottom(lineStart);
            // 判断图片区域与 RecyclerView 可视区是否相交
            if (elementBottom > parentVisibleRect.top
                && elementTop < parentVisibleRect.bottom) {
                AsyncDrawable asyncDrawable = imageSpan.getDrawable();
                // The image destination serves as the URL, and no title is passed, so an image is
                // reported only when its destination has an accepted scheme.
                String imageKey = asyncDrawable != null ? asyncDrawable.getDestination() : null;
                if (reportIfNew("image", messageId, imageKey, null)) {
                    reported++;
                }
            }
        }
        return reported;
    }

    /**
     * 递归扫描 ViewGroup 中嵌套的水平 RecyclerView，用于检测 NestedCardView 内嵌的
     * task_card 水平列表。深度优先遍历，遇到 RecyclerView 后不再下钻。
     *
     * @return 本次新上报的卡片曝光数量
     */
    private int scanNestedRecyclerViews(ViewGroup container, String messageId) {
        int reported = 0;
        // Depth-first walk over the container's children.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView childRv = (RecyclerView) child;
                RecyclerView.LayoutManager lm = childRv.getLayoutManager();
                // Only RecyclerViews with a horizontal linear layout are scanned. Any other
                // RecyclerView is skipped along with its whole subtree.
                if (lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation()
                    == RecyclerView.HORIZONTAL) {
                    // 已找到水平 RecyclerView，不再下钻该 RV 的子级
                    reported += scanHorizontalRecyclerView(childRv, messageId, "task_card_item");
                }
            } else if (child instanceof ViewGroup) {
                // 非 RecyclerView 的 ViewGroup，继续递归下钻
                reported += scanNestedRecyclerViews((ViewGroup) child, messageId);
            }
        }
        return reported;
    }

    /**
     * 遍历回答消息的所有 overlay 视图（参考资料卡片区域），
     * 针对可见的 horizontal RecyclerView 进行扫描。
     * 同时处理顶层水平 RecyclerView（如 horizontal card_group）和 NestedCardView 内嵌的水平 RecyclerView（如 task_card）。
     */
    private int scanOverlays(QueryAnswerViewHolder holder, String messageId) {
        OverlayManager overlayManager = holder.getOverlayManager();
        if (overlayManager == null) {
            return 0;
        }
        List<View> views = overlayManager.getOverlayViews();
        if (views == null || views.isEmpty()) {
            return 0;
        }

        int reported = 0;
        for (View view : views) {
            // An overlay that is not VISIBLE is skipped together with every list nested inside it.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A RecyclerView overlay is treated as a card group whatever its adapter is; adapter
            // type only decides how titles and URLs are read.
            if (view instanceof RecyclerView) {
                // 顶层 RecyclerView 按 card_group_item 扫描，卡片样式上报 "card_group"
                reported += scanHorizontalRecyclerView((RecyclerView) view, messageId, "card_group_item");
            } else if (view instanceof NestedCardView) {
                // NestedCardView（嵌套卡片容器）内嵌的 task_card 水平 RecyclerView，需递归扫描
                reported += scanNestedRecyclerViews((NestedCardView) view, messageId);
            }
        }
        return reported;
    }

    /**
     * 扫描追问/回到当下提问按钮（SuggestionViewHolder）的文本曝光。
     * 以 messageId + 按钮文本去重，每个按钮只上报一次。
     */
    private int scanSuggestions(SuggestionViewHolder holder, String element) {
        ChatMessage message = holder.getCurrentMessage();
        if (message == null) {
            return 0;
        }
        List<String> suggestions = message.getSuggestions();
        if (suggestions == null || suggestions.isEmpty()) {
            return 0;
        }
        String messageId = message.getMessageId();
        String convId = message.getConversationId();

        int reported = 0;
        for (String suggestion : suggestions) {
            if (suggestion == null || suggestion.isEmpty()) {
                continue;
            }
            // 以 messageId + title 为去重 key，避免可见区重新扫描时重复上报
            String dedupKey = md5((messageId != null ? messageId : "") + suggestion);
            if (reportedKeys.contains(dedupKey)) {
                new StringBuilder().append("scanSuggestion | SKIP duplicate | element=").append(element).append(" messageId=").append(messageId).append(" title=\"").append(suggestion).append("\"");
                continue;
            }
            reportedKeys.add(dedupKey);
            // The message's own conversation ID takes priority, and the tracker-wide value is used
            // only when the message has none.
            String effectiveConvId = convId != null ? convId : conversationId;
            new StringBuilder().append("scanSuggestion | REPORT | element=").append(element).append(" module=").append(module).append(" conversationId=").append(effectiveConvId).append(" messageId=").append(messageId).append(" content_title=\"").append(suggestion).append("\"");
            LLMStat.exposureSuggestionStat(element, module, effectiveConvId, messageId, suggestion);
            reported++;
        }
        return reported;
    }

    /**
     * 清空已上报记录和已注册监听的 RecyclerView 缓存。
     */
    public void clear() {
        // After this, every element that is still visible will be reported again on the next scan.
        reportedKeys.clear();
        for (Map.Entry<RecyclerView, Object> entry : attachedRecyclerViews.entrySet()) {
            // Only entries whose value is a scroll listener are detached from their lists.
            if (entry.getValue() instanceof RecyclerView.OnScrollListener) {
                entry.getKey().removeOnScrollListener((RecyclerView.OnScrollListener) entry.getValue());
            }
        }
        // Emptying the map lets the next scan re-attach a fresh listener to every horizontal list
        // it finds.
        attachedRecyclerViews.clear();
    }

    /**
     * 上报欢迎消息中 suggestion 按钮的曝光，以按钮文本去重，每个文本只上报一次。
     *
     * @param element          曝光元素名称：{@code <elementPrefix>_welcome_back_query_btn}（回到当下提问按钮）或 {@code <elementPrefix>_continue_query_btn}（追问按钮）
     * @param content_title   content_title 字段：具体按钮文本
     */
    public void reportWelcomeExposure(String element, String module, String conversationId, String content_title) {
        // The key depends only on the button text, so the same text is reported once per tracker
        // even across different elements, modules or conversations, until clear runs.
        String dedupKey = md5("welcome_" + content_title);
        if (reportedKeys.contains(dedupKey)) {
            new StringBuilder().append("reportWelcomeExposure | SKIP duplicate | content_title=\"").append(content_title).append("\"");
            return;
        }
        reportedKeys.add(dedupKey);
        new StringBuilder().append("reportWelcomeExposure | REPORT | element=").append(element).append(" module=").append(module).append(" conversationId=").append(conversationId).append(" content_title=\"").append(content_title).append("\"");
        // No message ID is sent for welcome buttons.
        LLMStat.exposureSuggestionStat(element, module, conversationId, null, content_title);
    }

    /**
     * 曝光量扫描入口。
     * 通过 RecyclerView 可视区域内的 ViewHolder 类型分发扫描逻辑。
     */
    public void scanVisibleElements() {
        try {
            long startNs = System.nanoTime();
            // This fills parentVisibleRect for every scanner. When the main list is fully off
            // screen, the method returns before any report.
            if (!recyclerView.getGlobalVisibleRect(parentVisibleRect)) {
                return;
            }
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // NO_POSITION means the list has no laid-out items.
            if (firstVisible == RecyclerView.NO_POSITION) {
                return;
            }
            int totalReported = 0;
            int scannedCount = 0;
            for (int pos = firstVisible; pos <= lastVisible; pos++) {
                // Positions without a bound holder return null, which matches neither holder type
                // and is skipped.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                if (holder instanceof SuggestionViewHolder) {
                    // 追问 / 回到当下提问按钮：消息未标记抑制曝光时上报
                    SuggestionViewHolder sh = (SuggestionViewHolder) holder;
                    ChatMessage msg = sh.getCurrentMessage();
                    // A suppressed message is still counted in scannedCount but produces no
                    // reports; a null message still goes to scanSuggestions, which then returns 0.
                    if (msg == null || !msg.isSuppressExposure()) {
                        // suggestionSource==1 为回到当下提问，其余为追问
                        String btnElement = (msg != null && msg.getSuggestionSource() == 1)
                            ? elementPrefix + "_welcome_back_query_btn"
                            : elementPrefix + "_continue_query_btn";
                        totalReported += scanSuggestions(sh, btnElement);
                    }
                    scannedCount++;
                    continue;
                }
                if (!(holder instanceof QueryAnswerViewHolder)) {
                    continue;
                }
                QueryAnswerViewHolder answerHolder = (QueryAnswerViewHolder) holder;
                ChatMessage message = answerHolder.getCurrentMessage();
                // Answers without a message ID are skipped, since every key and report needs one.
                if (message == null || message.getMessageId() == null) {
                    continue;
                }
                String messageId = message.getMessageId();
                scannedCount++;

                OverlayManager overlayManager = answerHolder.getOverlayManager();
                int overlayCount = overlayManager != null && overlayManager.getOverlayViews() != null ? overlayManager.getOverlayViews().size() : 0;
                new StringBuilder().append("scanVisibleElements: pos=").append(pos).append(" messageId=").append(messageId).append(" overlayCount=").append(overlayCount);

                // 参考资料卡片：水平 RecyclerView（同时处理嵌套在 NestedCardView 中的 task_card）
                totalReported += scanOverlays(answerHolder, messageId);

                // 超链接 + 图片
                totalReported += scanLinks(answerHolder, messageId);
            }
            long costUs = (System.nanoTime() - startNs) / 1000;
            new StringBuilder().append("scanVisibleElements: scanned=").append(scannedCount).append(" reported=").append(totalReported).append(" cost=").append(costUs).append("us totalKeys=").append(reportedKeys.size());
        } catch (Exception e) {
            LLMChatLogger.e(TAG, "scanVisibleElements error", e);
        }
    }

    /**
     * 设置当前会话 ID，用于后续曝光事件上报。
     */
    public void setConversationId(String conversationId) {
        // Call this before scanning so answer reports carry the ID. Suggestion reports use it only
        // when their message lacks one.
        this.conversationId = conversationId;
    }
}
