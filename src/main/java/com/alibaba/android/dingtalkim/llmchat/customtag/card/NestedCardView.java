/*
 * Builds a native Android view tree from a NestedCardModel and keeps it in step with later
 * versions of the model while text streams in. bindModel clears all per-node state and builds the
 * tree through addNode, which picks a card block, a section or a horizontal RecyclerView by style
 * type. updateModel reuses the existing views: updateNode walks the new model, adds children not
 * yet visited, passes new list items to the list adapters and hands changed text to
 * updateTextIfChanged. Changed text is parsed with Markwon and revealed by a per-node tick on the
 * main thread, one character every 25 ms, with OpacitySpans on the last ten or fewer characters,
 * then a short wait for more text. All per-node state lives in maps keyed by node id, shared by
 * the build, update and typing code.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.gallaren.afm.markdown.span.OpacitySpan;
import com.gallaren.afm.styles.MarkdownStyles;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import io.noties.markwon.Markwon;
import io.noties.markwon.core.MarkwonTheme;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 纯原生嵌套卡片视图
 *
 * <p>布局规则：
 * <ul>
 *   <li>100 → LinearLayout(VERTICAL), 卡片背景, 底部 16dp 内边距</li>
 *   <li>101 → LinearLayout(VERTICAL), margin-top 20dp, 无背景</li>
 *   <li>102 → RecyclerView(HORIZONTAL), 使用 TaskCardAdapter</li>
 *   <li>text → TextView, Markdown 渲染, 16sp, line-height 1.3</li>
 * </ul>
 *
 * <p>支持增量更新：通过 {@link #updateModel(NestedCardModel)} 复用已有视图，只更新变化的部分。
 */
public class NestedCardView extends LinearLayout {

    /**
     * When AndroidInstantRuntime reports support for a method's key, that method forwards its
     * arguments to this object and skips its own body; each guarded method uses its own key.
     */
    private static transient IpChange $ipChange;

    private Markwon markwonInstance;

    /**
     * Posts and removes the typing ticks, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── 子视图引用（用于增量更新）──
    private final Map<String, TextView> textViews = new LinkedHashMap<>();
    /**
     * Layouts of 100 and 101 nodes by id; updateNode appends sub-items that arrive later to these.
     */
    private final Map<String, LinearLayout> containers = new LinkedHashMap<>();
    /**
     * Ids of nodes passed to addNode, whether or not they produced a view. An empty list is not
     * kept, so it is built once its items arrive.
     */
    private final Set<String> visitedIds = new HashSet<>();
    /**
     * Adapters of built 102 lists by id, which updateNode feeds with new item lists.
     */
    private final Map<String, TaskCardAdapter> listAdapters = new LinkedHashMap<>();
    // ── 打字机效果状态 ──
    private final Map<String, String> lastTexts = new LinkedHashMap<>();
    /**
     * Per node, how many parsed characters are on screen; a new animation resumes from here.
     */
    private final Map<String, Integer> revealedLengths = new LinkedHashMap<>();
    /**
     * The queued tick of each node; an entry means an animation is active, and the tick removes
     * its own entry when it stops.
     */
    private final Map<String, Runnable> typingTasks = new LinkedHashMap<>();
    /**
     * Per node, characters before this index are drawn without gradient spans.
     */
    private final Map<String, Integer> stableLengths = new LinkedHashMap<>();
    /**
     * Per node, the full parsed text of the latest markdown, which is the target the tick reveals.
     */
    private final Map<String, SpannableStringBuilder> parsedTexts = new LinkedHashMap<>();


    // ── 渐变 Spans ──
    private static final int GRADIENT_LENGTH = 10;

    /**
     * Ten spans built once by ensureGradientSpans and reused for every node.
     */
    private OpacitySpan[] gradientSpans;
    /**
     * Per node, how many wait runs the tick has made since all text was shown; 0 while characters
     * are still being revealed.
     */
    private final Map<String, Integer> typingTicks = new LinkedHashMap<>();

    /**
     * Passed to each TaskCardAdapter built for a 102 list.
     */
    private final ChatMessage message;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param message 所属消息
     */
    public NestedCardView(@NonNull Context context, ChatMessage message) {
        super(context);
        setOrientation(VERTICAL);
        this.message = message;
    }

    // ============================================================================================
    // Public API
    // ============================================================================================

    /**
     * 首次绑定模型 — 构建完整视图树
     *
     * @param model 卡片模型
     */
    public void bindModel(@NonNull NestedCardModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79788")) {
            change.ipc$dispatch("79788", new Object[]{this, model});
            return;
        }

        // Queued ticks are removed while typingTasks still holds them; clearing that map first
        // would lose the Runnables and leave them posted on mainHandler.
        cancelTypingTasks();
        textViews.clear();
        containers.clear();
        visitedIds.clear();
        listAdapters.clear();
        lastTexts.clear();
        revealedLengths.clear();
        stableLengths.clear();
        parsedTexts.clear();
        typingTicks.clear();
        // Old views go before the rebuild, so this layout holds only what addNode builds from the
        // new root.
        removeAllViews();
        addNode(this, model.getRootNode());
    }

    /**
     * 增量更新模型
     *
     * <p>复用整个 View 树，递归更新文本内容。新增子节点自动创建。
     *
     * @param model 新的卡片模型
     */
    public boolean updateModel(@NonNull NestedCardModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79814")) {
            return (Boolean) change.ipc$dispatch("79814", new Object[]{this, model});
        }

        // No child means nothing was built yet, or the root built no view (an empty 102 list or an
        // unknown style type), so the root is built as on first bind; otherwise the existing views
        // are updated in place and the state maps are kept.
        if (getChildCount() == 0) {
            addNode(this, model.getRootNode());
        } else {
            // View 树已存在，递归更新
            updateNode(model.getRootNode());
        }

        // Apart from the dispatch path, the result is true.
        return true;
    }

    /**
     * 获取可复制的纯文本，按 View 树顺序拼接各 TextView 的文本。
     * 过滤掉空字符串，用换行拼接。
     *
     * @return 拼接后的复制文本
     */
    @NonNull
    public String getCopyText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79801")) {
            return (String) change.ipc$dispatch("79801", new Object[]{this});
        }

        StringBuilder sb = new StringBuilder();
        // textViews keeps insertion order, so text follows the order in which the TextViews were
        // created: depth-first for the first build, while a node added by a later update comes
        // after all earlier ones.
        for (TextView tv : textViews.values()) {

            // 跳过不可见的 TextView（空文本置为 GONE）
            if (tv.getVisibility() != View.VISIBLE) {

                continue;
            }

            CharSequence text = tv.getText();

            if (text == null || text.length() <= 0) {
                continue;
            }

            // Each text is trimmed and blank ones are skipped; texts "  A ", "" and "B" give A and
            // B joined by one newline.
            String trimmed = text.toString().trim();
            if (trimmed.isEmpty()) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(trimmed);
        }

        return sb.toString().trim();
    }

    // ============================================================================================
    // Internal
    // ============================================================================================

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79808")) {
            change.ipc$dispatch("79808", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        // Removing queued ticks stops the reveal while detached; revealedLengths stays, so a later
        // changed text starts its animation from the last revealed position.
        cancelTypingTasks();
    }

    // ========== 视图构建 ==========

    /**
     * 递归添加节点视图（首次全量构建）
     *
     * @param parent 父容器
     * @param node   卡片节点
     */
    private void addNode(LinearLayout parent, NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79794")) {
            change.ipc$dispatch("79794", new Object[]{this, parent, node});
            return;
        }

        // The id is marked before the switch, so a node with an unknown style type also counts as
        // visited and updateNode never retries it; only addScrollList takes an id back out.
        visitedIds.add(node.getId());
        switch (node.getStyleType()) {
            case 100:
                addCardBlock(parent, node);
                break;
            case 101:
                addSectionBlock(parent, node);
                break;
            case 102:
                addScrollList(parent, node);
                break;
            default:
                Log.w("CardDebug", "Unknown style_type: " + node.getStyleType());
                break;
        }
    }

    // ========== 卡片块 ==========

    private void addCardBlock(LinearLayout parent, NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79790")) {
            change.ipc$dispatch("79790", new Object[]{this, parent, node});
            return;
        }

        Context ctx = getContext();
        // Density is truncated to an int. Sizes below are converted with dpToPx, which keeps the
        // fractional density.
        int dp = (int) ctx.getResources().getDisplayMetrics().density;

        // The card holds the node's own TextView first, then the views of its sub-items in model
        // order.
        LinearLayout cardLayout = new LinearLayout(ctx);
        cardLayout.setOrientation(VERTICAL);
        cardLayout.setBackgroundResource(R.drawable.bg_nested_card);
        // Bottom padding only; the TextView inside brings its own 16 dp padding on all sides.
        cardLayout.setPadding(0, 0, 0, dpToPx(16));
        // Child views are clipped to the outline provided by the card background drawable.
        cardLayout.setClipToOutline(true);

        // 应用卡片背景色 tint
        applyBackgroundTint(cardLayout, node);

        // Registered before the children are built, so updateNode can later append new sub-items
        // to this same layout, even when it ends up inside the icon wrapper.
        containers.put(node.getId(), cardLayout);
        addTextBlock(cardLayout, node, dp);

        for (NestedCardModel.CardNode child : node.getSubItems()) {
            addNode(cardLayout, child);
        }

        String bgIcon = node.getProps() != null ? node.getProps().getBgIcon() : null;

        if (bgIcon == null || bgIcon.isEmpty()) {
            parent.addView(cardLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return;
        }

        // 有图标：用 FrameLayout 包裹卡片，卡片下移图标高度，图标位于卡片上方
        int bgIconHeight = dpToPx(51);
        FrameLayout wrapper = new FrameLayout(ctx);
        // Children of the wrapper are not clipped to their own bounds when drawn.
        wrapper.setClipChildren(false);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.topMargin = bgIconHeight;
        wrapper.addView(cardLayout, cardParams);

        ImageView iconView = new ImageView(ctx);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dpToPx(176 / 2),
                bgIconHeight);
        iconParams.leftMargin = dpToPx(40 / 2);
        wrapper.addView(iconView, iconParams);

        // Glide loads the image into the ImageView asynchronously; the wrapper is added to the
        // parent without waiting for it.
        Glide.with(ctx).load(bgIcon).into(iconView);

        parent.addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // ========== 章节块 ==========

    private void addSectionBlock(LinearLayout parent, NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79796")) {
            change.ipc$dispatch("79796", new Object[]{this, parent, node});
            return;
        }

        Context ctx = getContext();
        int dp = (int) ctx.getResources().getDisplayMetrics().density;

        // A section has no background; its 20 dp top margin separates it from the view above.
        LinearLayout section = new LinearLayout(ctx);
        section.setOrientation(VERTICAL);

        LayoutParams secLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secLp.topMargin = dpToPx(20);
        parent.addView(section, secLp);

        containers.put(node.getId(), section);
        // The title row goes first, then the views of the sub-items in model order.
        addTextRow(section, node, dp);

        for (NestedCardModel.CardNode child : node.getSubItems()) {
            addNode(section, child);
        }
    }

    // ========== 水平列表 ==========

    private void addScrollList(LinearLayout parent, NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79795")) {
            change.ipc$dispatch("79795", new Object[]{this, parent, node});
            return;
        }

        long startNs = System.nanoTime();
        new StringBuilder().append("buildScrollListView: nodeId=").append(node.getId())
                .append(" listItems.size=").append(node.getListItems().size())
                .append(" parentH=").append(parent.getHeight()).append(" myH=").append(getHeight())
                .append(" myLpH=").append(getLayoutParams() != null ? getLayoutParams().height : -999);

        // An empty list builds no view and its id is dropped from visitedIds, so items that arrive
        // later create the list.
        if (node.getListItems().isEmpty()) {
            visitedIds.remove(node.getId());
            return;
        }

        Context ctx = getContext();
        int dp = (int) ctx.getResources().getDisplayMetrics().density;

        // Horizontal list with no over-scroll effect and nested scrolling turned off.
        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx,
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // With clipToPadding off, items start 16 dp in from the left yet are drawn into that
        // padding when scrolled instead of being cut at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(dpToPx(16), 0, 0, 0);

        // 使用 TaskCardAdapter，传入所属消息
        TaskCardAdapter adapter = new TaskCardAdapter(message);
        recyclerView.setAdapter(adapter);
        // Kept by node id so updateNode can hand later item lists to this adapter; the
        // RecyclerView itself is not stored.
        listAdapters.put(node.getId(), adapter);

        LayoutParams listLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listLp.topMargin = dpToPx(12);
        listLp.leftMargin = listLp.rightMargin = dpToPx(2);
        parent.addView(recyclerView, listLp);

        // 设置 items 触发布局，绑定数据
        adapter.setItems(node.getListItems());

        // Runs once the posted message is handled on the UI thread; releaseFixedHeight turns a
        // fixed height of this view into a minimum height with wrap content, so the new list can
        // make it taller.
        recyclerView.post(this::releaseFixedHeight);

        long cost = (System.nanoTime() - startNs) / 1_000_000;
        new StringBuilder().append("buildScrollListView END | nodeId=").append(node.getId())
                .append(" cost=").append(cost).append("ms");
    }

    // ========== 文本组件 ==========

    private void addTextBlock(LinearLayout container, NestedCardModel.CardNode node, int dp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79774")) {
            change.ipc$dispatch("79774", new Object[]{this, container, node, dp});
            return;
        }

        Context ctx = getContext();

        TextView tv = new TextView(ctx);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF191F25);
        tv.setLineSpacing(0, 1.3f);
        tv.setBackgroundResource(R.drawable.bg_nested_card_text);
        tv.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // 空文本先隐藏，后续通过 updateNode 控制可见性
        String text = node.getText();
        // A node without text still gets a hidden TextView and a textViews entry, so updateNode
        // can show it once text arrives; no lastTexts entry is made, so that first text animates
        // from zero.
        if (text == null || text.isEmpty()) {

            tv.setVisibility(GONE);

        } else {

            // 缓存解析后的 ssb，首次显示跳过打字机动画
            SpannableStringBuilder parsed = new SpannableStringBuilder(getMarkwon().toMarkdown(text));
            // The tick reveals from this cached parsed text; seeding revealed and stable lengths
            // with its length makes a later, longer text continue from its end.
            parsedTexts.put(node.getId(), parsed);
            getMarkwon().setParsedMarkdown(tv, parsed);
            tv.setVisibility(VISIBLE);
            lastTexts.put(node.getId(), text);
            // 初始化打字机状态，防止 updateNode 首次差异更新触发伪打字机
            revealedLengths.put(node.getId(), parsed.length());
            stableLengths.put(node.getId(), parsed.length());
        }


        container.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Registered after the view is added to its container; updateNode and getCopyText find the
        // view through this map.
        textViews.put(node.getId(), tv);
    }

    /**
     * Same as addTextBlock but with no background and only left and right padding, used for
     * section titles.
     */
    private void addTextRow(LinearLayout container, NestedCardModel.CardNode node, int dp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79779")) {
            change.ipc$dispatch("79779", new Object[]{this, container, node, dp});
            return;
        }

        Context ctx = getContext();
        int padding = dpToPx(16);

        TextView tv = new TextView(ctx);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF191F25);
        tv.setLineSpacing(0, 1.3f);
        tv.setPadding(padding, 0, padding, 0);
        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // 空文本先隐藏，后续通过 updateNode 控制可见性
        String text = node.getText();
        if (text == null || text.isEmpty()) {

            tv.setVisibility(GONE);

        } else {

            // 缓存解析后的 ssb，首次显示跳过打字机动画
            SpannableStringBuilder parsed = new SpannableStringBuilder(getMarkwon().toMarkdown(text));
            parsedTexts.put(node.getId(), parsed);
            getMarkwon().setParsedMarkdown(tv, parsed);
            tv.setVisibility(VISIBLE);
            lastTexts.put(node.getId(), text);
            // 初始化打字机状态，防止 updateNode 首次差异更新触发伪打字机
            revealedLengths.put(node.getId(), parsed.length());
            stableLengths.put(node.getId(), parsed.length());
        }

        container.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textViews.put(node.getId(), tv);
    }

    // ========== 样式工具 ==========

    private int dpToPx(float value) {
        // Rounds value times the real density; at density 2.75, 16 dp gives 44 px and 51 dp gives
        // 140 px (140.25 rounded).
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void applyBackgroundTint(View view, NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79782")) {
            change.ipc$dispatch("79782", new Object[]{this, view, node});
            return;
        }

        // Returns with no change when there are no props, no colour, the transparent value
        // #00000000 or a parsed alpha of 0, leaving the drawable's own colour.
        NestedCardModel.CardProps props = node.getProps();
        if (props == null) {

            return;
        }

        String bgColor = props.getBgColorHex();
        if (bgColor == null || bgColor.isEmpty() || "#00000000".equals(bgColor)) {

            return;
        }

        try {

            int color = android.graphics.Color.parseColor(bgColor);
            // For example #80FF0000 has alpha 128 and is applied, #00FF0000 has alpha 0 and is
            // skipped; a six-digit #RRGGBB parses with full alpha.
            if (android.graphics.Color.alpha(color) <= 0) {

                return;
            }

            // mutate() gives this background its own state, so the tint does not carry over to
            // other drawables loaded from bg_nested_card.
            view.getBackground().mutate().setTint(color);

        } catch (IllegalArgumentException e) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read;
            // the error is logged and the card keeps its untinted background.
            Log.w("CardDebug", "Invalid bg_color_hex: " + bgColor, e);
        }
    }

    // ========== Markwon ==========

    /**
     * 惰性初始化 Markwon 实例
     *
     * @return Markwon 实例
     */
    private Markwon getMarkwon() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79804")) {
            return (Markwon) change.ipc$dispatch("79804", new Object[]{this});
        }

        // Built once per view on first use and reused by the build, update and typing code.
        if (markwonInstance == null) {
            Context ctx = getContext();
            // 使用默认 MarkdownStyles 构建主题
            MarkwonTheme theme = MarkwonTheme.emptyBuilder().setStyles(MarkdownStyles.getDefaultStyles()).build(null);
            markwonInstance = Markwon.builder(ctx).setMarkdownTheme(theme).build();
        }

        return markwonInstance;
    }

    // ============================================================================================
    // Typing Animation
    // ============================================================================================

    private void cancelTypingTasks() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79798")) {
            change.ipc$dispatch("79798", new Object[]{this});
            return;
        }

        // Drops every queued tick from mainHandler and forgets them; revealed and stable lengths
        // are kept.
        for (Runnable task : typingTasks.values()) {

            mainHandler.removeCallbacks(task);
        }

        typingTasks.clear();
    }

    private void ensureGradientSpans() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79799")) {
            change.ipc$dispatch("79799", new Object[]{this});
            return;
        }

        // The spans are built once and reused by every node and tick, each time on a fresh slice.
        if (gradientSpans != null) {
            return;
        }

        gradientSpans = new OpacitySpan[GRADIENT_LENGTH];

        for (int i = 0; i < GRADIENT_LENGTH; i++) {

            // i = 0 puts value 0 at index 9, and i = 9 puts 255 * 9 / 10 = 229 (truncated) at
            // index 0, so the values rise by about 25 per step toward index 0.
            float opacity = 255.0f * i / GRADIENT_LENGTH;
            gradientSpans[GRADIENT_LENGTH - i - 1] = new OpacitySpan((int) opacity);
        }
    }

    /**
     * 对已显示文本末尾（不早于稳定位置）的字符应用渐变透明度
     */
    private void applyGradient(String nodeId, int endIdx, SpannableStringBuilder ssb) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79786")) {
            change.ipc$dispatch("79786", new Object[]{this, nodeId, endIdx, ssb});
            return;
        }

        ensureGradientSpans();

        // Positions before the stable length are never given a span; a node with no entry counts
        // as 0.
        Integer stable = stableLengths.get(nodeId);
        int stableEnd = stable != null ? stable : 0;

        int applied = 0;
        for (int i = 0; i < GRADIENT_LENGTH; i++) {

            int pos = endIdx - i - 1;
            // Walks back from the last revealed character at most ten steps: for endIdx 25 and
            // stable 15 it covers 24 down to 15, while for endIdx 3 it covers 2, 1 and 0.
            if (pos < 0 || pos < stableEnd) {
                break;
            }

            // The character i places from the end gets gradientSpans[9 - i], so the last one gets
            // value 0 and the tenth from the end 229.
            ssb.setSpan(gradientSpans[GRADIENT_LENGTH - i - 1], pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applied++;
        }

        OpacitySpan[] found = ssb.getSpans(0, ssb.length(), OpacitySpan.class);
        new StringBuilder().append("applyGradient nodeId=").append(nodeId)
                .append(" endIdx=").append(endIdx)
                .append(" stableEnd=").append(stableEnd)
                .append(" ssbLen=").append(ssb.length())
                .append(" applied=").append(applied)
                .append(" foundSpans=").append(found != null ? found.length : 0);
    }

    private SpannableStringBuilder sliceSpannable(SpannableStringBuilder source, int endIdx) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79805")) {
            return (SpannableStringBuilder) change.ipc$dispatch("79805", new Object[]{this, source, endIdx});
        }

        // Copies the first endIdx characters into a new builder, so the gradient spans later set
        // on it never reach the text held in parsedTexts.
        SpannableStringBuilder result = new SpannableStringBuilder(source.subSequence(0, endIdx));

        CharacterStyle[] spans = source.getSpans(0, endIdx, CharacterStyle.class);
        if (spans != null) {
            for (CharacterStyle span : spans) {

                if (span == null) {
                    continue;
                }

                int spanStart = source.getSpanStart(span);
                int spanEnd = source.getSpanEnd(span);
                int flags = source.getSpanFlags(span);
                // Each character style overlapping the cut is set again on the copy with its
                // source start and its end clipped to endIdx; a span over 5..20 with endIdx 12
                // ends at 12.
                result.setSpan(span, spanStart, Math.min(spanEnd, endIdx), flags);
            }
        }

        return result;
    }

    // ============================================================================================
    // Height Management
    // ============================================================================================

    private void releaseFixedHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79807")) {
            change.ipc$dispatch("79807", new Object[]{this});
            return;
        }

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Nothing to do without layout params or when the height already wraps content; a fixed or
        // match-parent height is released.
        if (lp == null || lp.height == LayoutParams.WRAP_CONTENT) {

            return;
        }

        int rootH = getHeight();
        // The current height becomes a minimum so the switch to WRAP_CONTENT cannot shrink the
        // view; a fixed 300 px height becomes a 300 px minimum that can grow with the list.
        setMinimumHeight(rootH);
        lp.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);

    }

    private void startTypingAnimation(String nodeId, TextView tv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79809")) {
            change.ipc$dispatch("79809", new Object[]{this, nodeId, tv});
            return;
        }

        // One Runnable per node; each run reveals one more character and reposts itself, or waits
        // for more text once all of it is shown. It reads parsedTexts on every run, so text
        // replaced by updateTextIfChanged is picked up mid-animation.
        Runnable tick = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange tickChange = $ipChange;
                if (AndroidInstantRuntime.support(tickChange, "79768")) {
                    tickChange.ipc$dispatch("79768", new Object[]{this});
                    return;
                }

                SpannableStringBuilder parsed = parsedTexts.get(nodeId);
                // Stops when the node has no parsed text, as after bindModel cleared the maps, or
                // when the view is no longer attached to a window.
                if (parsed == null || !isAttachedToWindow()) {

                    typingTasks.remove(nodeId);
                    return;
                }

                // A node with no revealed count starts at 0.
                int idx = revealedLengths.get(nodeId) != null ? revealedLengths.get(nodeId) : 0;

                // All characters are shown: up to five 100 ms waits give a longer text time to
                // arrive and resume the reveal, since updateTextIfChanged resets this count.
                if (idx >= parsed.length()) {
                    // 补充等待：完整文本已显示完毕，等待后续更新到达（100ms × 5 次）
                    int ticks = typingTicks.get(nodeId) != null
                            ? typingTicks.get(nodeId) : 0;
                    ticks++;
                    typingTicks.put(nodeId, ticks);

                    // On the first wait the whole parsed text, which carries no gradient spans,
                    // replaces the slice and becomes stable.
                    if (ticks == 1) {
                        stableLengths.put(nodeId, idx);
                        getMarkwon().setParsedMarkdown(tv, parsed);
                    }
                    // Counts 1 to 5 repost after 100 ms and the sixth run ends the task, roughly
                    // half a second after the text was complete.
                    if (ticks > 5) {

                        typingTasks.remove(nodeId);

                        new StringBuilder().append("typingTick COMPLETE nodeId=").append(nodeId)
                                .append(" idx=").append(idx);

                        return;
                    } else {
                        mainHandler.postDelayed(this, 100);
                        return;
                    }
                }

                // 重置补充等待计数器
                typingTicks.put(nodeId, 0);

                // 逐增一个字符
                idx += 1;
                if (idx >= parsed.length()) {

                    idx = parsed.length();
                }

                revealedLengths.put(nodeId, idx);
                int prev = stableLengths.get(nodeId) != null ? stableLengths.get(nodeId) : 0;
                // Everything more than ten characters behind the reveal becomes stable and is
                // never given a span again; at idx 25 the stable end becomes at least 15.
                stableLengths.put(nodeId, Math.max(prev, idx - GRADIENT_LENGTH));

                // The gradient goes on a fresh slice, so the cached parsed text never holds
                // OpacitySpans.
                SpannableStringBuilder sub = sliceSpannable(parsed, idx);
                applyGradient(nodeId, idx, sub);

                new StringBuilder().append("typingTick PARTIAL nodeId=").append(nodeId)
                        .append(" idx=").append(idx)
                        .append(" parsedLen=").append(parsed.length())
                        .append(" subLen=").append(sub.length());

                getMarkwon().setParsedMarkdown(tv, sub);

                // 25 ms per character, so a 40-character text takes about one second to reveal.
                mainHandler.postDelayed(this, 25);
            }
        };

        // Stored before posting so updateTextIfChanged sees a running task for this node and only
        // swaps the parsed text.
        typingTasks.put(nodeId, tick);
        mainHandler.postDelayed(tick, 25);
    }

    /**
     * 更新 TextView 文本，支持增量打字机效果。
     *
     * <p>逻辑：
     * <ul>
     *   <li>文本无变化 → 跳过</li>
     *   <li>有打字机任务 → 更新解析后的文本内容，重置补充等待计数，由现有任务继续显示</li>
     *   <li>无打字机任务 → 启动打字机，起点 = 已显示长度（增量时）或 0（新文本）</li>
     * </ul>
     */
    private void updateTextIfChanged(String nodeId, TextView tv, String newText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79812")) {
            change.ipc$dispatch("79812", new Object[]{this, nodeId, tv, newText});
            return;
        }

        String oldText = lastTexts.get(nodeId);
        // updateNode passes only non-empty text here; an unchanged text leaves any running
        // animation alone.
        if (newText.equals(oldText)) {

            return;
        }

        lastTexts.put(nodeId, newText);
        // The whole markdown is parsed again on each change; a running tick picks up this new
        // object on its next run.
        SpannableStringBuilder parsed = new SpannableStringBuilder(getMarkwon().toMarkdown(newText));
        parsedTexts.put(nodeId, parsed);

        Runnable existingTask = typingTasks.get(nodeId);

        // A running tick takes the new parsed text on its next run; resetting the wait count keeps
        // a tick in its wait phase from ending before the new characters show.
        if (existingTask != null) {

            typingTicks.put(nodeId, 0);
            return;
        }

        // 增量更新时从已显示位置继续，新文本从头开始
        int prevIdx = oldText != null
                ? (revealedLengths.get(nodeId) != null ? revealedLengths.get(nodeId) : 0)
                : 0;
        // Resumes from the revealed count, clamped to the new length: revealed 40 with new length
        // 55 animates 15 characters (about 375 ms), while with new length 30 the first tick finds
        // nothing left and shows the full text.
        prevIdx = Math.min(prevIdx, parsed.length());
        revealedLengths.put(nodeId, prevIdx);
        startTypingAnimation(nodeId, tv);
    }

    // ============================================================================================
    // Node Update
    // ============================================================================================

    /**
     * 递归更新节点（增量更新）
     *
     * <p>先更新当前节点文本，再补充创建新增子节点，最后递归更新全部子节点。
     *
     * @param node 卡片节点
     */
    private void updateNode(NestedCardModel.CardNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79816")) {
            change.ipc$dispatch("79816", new Object[]{this, node});
            return;
        }

        String id = node.getId();

        // 1. 更新当前节点文本
        TextView tv = textViews.get(id);
        // Only 100 and 101 nodes have a TextView; empty text leaves the view as it is, so text
        // once shown is not hidden by a later empty value.
        if (tv != null) {

            String text = node.getText();
            // 有文本时确保可见（如首次获得文本的节点）
            if (text != null && !text.isEmpty()) {

                if (tv.getVisibility() != VISIBLE) {

                    tv.setVisibility(VISIBLE);
                }
                updateTextIfChanged(id, tv, text);
            }
        }

        // A built 102 list gets the node's current item list on every update.
        TaskCardAdapter listAdapter = listAdapters.get(id);
        if (listAdapter != null) {
            listAdapter.setItems(node.getListItems());
        }

        // 2. 补充创建新增子节点
        LinearLayout container = containers.get(id);
        // New sub-items are appended at the end of the container, after the views already there,
        // even if the model lists them earlier.
        if (container != null) {

            for (NestedCardModel.CardNode child : node.getSubItems()) {

                String childId = child.getId();
                // An empty 102 list was taken out of visitedIds when first seen, so this check
                // reaches it again and builds it once its items arrive.
                if (!visitedIds.contains(childId)) {

                    addNode(container, child);
                }
            }
        }

        // 3. 递归更新全部子节点
        for (NestedCardModel.CardNode child : node.getSubItems()) {

            // Newly created children are visited too, but their text already matches lastTexts, so
            // no animation starts for them. A 102 node has neither a TextView nor a container; its
            // list items are passed to its adapter.
            updateNode(child);
        }
    }
}
