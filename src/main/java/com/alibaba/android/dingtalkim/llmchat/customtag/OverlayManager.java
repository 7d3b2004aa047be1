package com.alibaba.android.dingtalkim.llmchat.customtag;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义 Tag Handler overlay View 的生命周期管理器。
 *
 * 职责:
 * - 管理 overlay View 的创建、绑定、定位、清理
 * - 处理 Span invalidation → 重新设置文本
 *
 * 设计要点:
 * - 本 Manager 只存 View 引用,高度缓存写入 ChatMessage
 * - View 定位使用 translationY
 */
public class OverlayManager {

    /**
     * Both are non-null only between bind and cleanup.
     */
    @Nullable
    private FrameLayout container;

    @Nullable
    private PrinterMarkDownTextView markdownView;

    /** overlay View 引用列表(用于回收和定位) */
    private final List<View> overlayViews = new ArrayList<>();

    /** 当前绑定的 Tag 块引用(用于查询创建参数,不重复持有 View) */
    private final List<TagBlock> blocks = new ArrayList<>();

    /** Span invalidation debounce Runnable */
    @Nullable
    private Runnable refreshRunnable;

    /** 当前绑定的 ChatMessage(用于持久化 View 高度缓存) */
    @Nullable
    private ChatMessage message;

    /** 卡片高度修正后通知外部的回调 */
    @Nullable
    private Runnable cardHeightListener;

    /**
     * Bind the tag blocks of a message, dropping any previous overlays.
     * Cached card heights stored in the message replace the blocks' estimates.
     *
     * @param container     FrameLayout used for overlay view management
     * @param markdownView  TextView that displays spans
     * @param blocks        tag blocks of the message
     * @param message       current chat message (used to restore cached card heights)
     */
    public void bind(@NonNull FrameLayout container,
                     @NonNull PrinterMarkDownTextView markdownView,
                     @Nullable List<TagBlock> blocks,
                     @Nullable ChatMessage message) {
        long startTime = System.nanoTime();
        // Cleanup must run before the fields are replaced. It uses the old container and text view
        // to remove the old overlays and the pending refresh.
        cleanup();
        this.message = message;
        this.container = container;
        this.markdownView = markdownView;
        // A new Runnable per bind lets removeCallbacks match exactly the instance that was posted.
        this.refreshRunnable = this::reapplyText;
        this.blocks.clear();

        if (blocks != null) {
            if (message != null) {
                for (TagBlock block : blocks) {
                    // The cache is read here under globalIndex but written in updateCardHeight
                    // under the list position, so the two must be equal for cached heights to come
                    // back.
                    int cached = message.getCachedCardHeight(block.getGlobalIndex());
                    // A value of zero or less means no cached entry, so the estimate is kept.
                    if (cached > 0) {
                        Log.d("CardDebug", "bind: applying cached height for index=" + block.getGlobalIndex()
                                + " cached=" + cached + " estimate=" + block.getReservedHeightPx());
                        block.setReservedHeightPx(cached);
                    }
                }
            }
            // The caller's TagBlock objects are stored and mutated in place, so the caller sees
            // the applied cached heights.
            this.blocks.addAll(blocks);
        }

        // Integer division truncates, so 2,500,000 ns logs as 2 ms.
        long costMs = (System.nanoTime() - startTime) / 1000000;
        Log.d("CardDebug", "overlayBind | cost=" + costMs + "ms | blockCount=" + (blocks != null ? blocks.size() : 0));
    }

    /**
     * Reapply the current text so the TextView re-lays out its spans.
     */
    private void reapplyText() {
        if (markdownView != null) {
            // Setting the same text again forces a fresh layout, so changed span heights take
            // effect.
            markdownView.setText(markdownView.getText());
        }
    }

    /**
     * Clean up all overlays and clear state.
     */
    public void cleanup() {
        // Pending refreshes are removed before markdownView is nulled; afterwards they can no
        // longer be found.
        if (markdownView != null && refreshRunnable != null) {
            markdownView.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = null;
        if (container != null) {
            // Only views tracked here are removed; other children of the container stay.
            for (View view : overlayViews) {
                container.removeView(view);
            }
        }
        overlayViews.clear();
        blocks.clear();
        // With these nulled, every public entry point returns early until the next bind.
        container = null;
        markdownView = null;
        message = null;
    }

    /**
     * Reposition overlays that are not VISIBLE or whose position no longer
     * matches their placeholder line.
     *
     * @return true if any overlay was repositioned, false otherwise
     */
    public boolean ensureOverlaysPositioned() {
        if (markdownView == null || overlayViews.isEmpty()) {
            return false;
        }

        CharSequence text = markdownView.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }

        Layout layout = markdownView.getLayout();
        if (layout == null) {
            return false;
        }
        Spanned spanned = (Spanned) text;

        CardPlaceholderSpan[] currentSpans = spanned.getSpans(
                0, spanned.length(), CardPlaceholderSpan.class);

        boolean fixed = false;
        for (View overlay : overlayViews) {
            Object tag = overlay.getTag();
            if (!(tag instanceof Integer)) {
                continue;
            }
            int index = (Integer) tag;

            // Hidden overlays are always repositioned, because positionOverlay is what makes them
            // VISIBLE.
            if (overlay.getVisibility() != View.VISIBLE) {
                Log.d("CardDebug", "ensureOverlaysPositioned[" + index + "]: not VISIBLE, repositioning");
                positionOverlay(overlay, index);
                fixed = true;
                continue;
            }

            // VISIBLE — check position still correct (e.g., after text reflow)
            CardPlaceholderSpan span = null;
            for (CardPlaceholderSpan s : currentSpans) {
                if (s.getIndex() == index) {
                    span = s;
                    break;
                }
            }
            // If the text no longer holds this placeholder, the overlay is left where it is.
            if (span == null) {
                continue;
            }
            int spanStart = spanned.getSpanStart(span);
            int lineIndex = layout.getLineForOffset(spanStart);
            int lineTop = layout.getLineTop(lineIndex);
            // Container coordinates are the text view's top plus its top padding plus the line
            // top. For example, top 40 + padding 8 + lineTop 120 = 168. This lines up only while
            // markdownView's parent is the container, because getTop is relative to the parent.
            int expectedY = markdownView.getTop() + markdownView.getPaddingTop() + lineTop;
            float currentY = overlay.getTranslationY();
            // The 1px tolerance keeps float rounding from causing repeated repositioning.
            if (Math.abs(currentY - expectedY) > 1.0f) {
                Log.d("CardDebug", "ensureOverlaysPositioned[" + index + "]: position mismatch current="
                        + (int) currentY + " expected=" + expectedY + ", repositioning");
                positionOverlay(overlay, index);
                fixed = true;
            }
        }
        return fixed;
    }

    /**
     * Get the current overlay Views list (unmodifiable).
     */
    @NonNull
    public List<View> getOverlayViews() {
        // This is a live read-only view and reflects later additions and removals.
        return Collections.unmodifiableList(overlayViews);
    }

    /**
     * Get a CardPlaceholderSpan.Invalidator for all overlays.
     * Invalidation schedules a debounced text refresh.
     */
    @Nullable
    public CardPlaceholderSpan.Invalidator getSpanInvalidator() {
        // Returns null before bind and after cleanup.
        if (markdownView == null || refreshRunnable == null) {
            return null;
        }
        // Each invalidation cancels the queued refresh before posting, so a burst of invalidations
        // yields one setText.
        return this::scheduleRefresh;
    }

    /**
     * Called when a placeholder is about to enter the viewport.
     * Creates the overlay View hidden and defers its positioning to the next pre-draw.
     *
     * @param index  global placeholder index
     */
    public void onPlaceholderReady(int index) {
        if (container == null || markdownView == null) {
            return;
        }
        // The index is treated as a position in blocks, so the global index must equal the list
        // position.
        if (index < 0 || index >= blocks.size()) {
            return;
        }

        TagBlock block = blocks.get(index);
        if (block == null) return;

        int heightPx = block.getReservedHeightPx();
        // Blocks without a positive reserved height get no overlay.
        if (heightPx <= 0) {
            return;
        }

        // Skip if a view is already created and being tracked for this index.
        for (View v : overlayViews) {
            Object t = v.getTag();
            if (t instanceof Integer && (Integer) t == index) {
                return;
            }
        }

        CustomTagHandler handler = CustomTagRegistry.getInstance().getHandler(block.getTagName());
        if (handler == null) {
            Log.w("CardDebug", "onPlaceholderReady: no handler for tag=" + block.getTagName());
            return;
        }

        long createStart = System.nanoTime();
        View overlayView = handler.createOverlayView(
                container.getContext(),
                block.getModel(),
                heightPx,
                message
        );
        long createMs = (System.nanoTime() - createStart) / 1000000;
        Log.d("CardDebug", "onPlaceholderReady[" + index + "]: createView cost=" + createMs
                + "ms tag=" + block.getTagName());
        if (overlayView == null) {
            Log.w("CardDebug", "onPlaceholderReady: handler returned null view for tag=" + block.getTagName());
            return;
        }

        // Every lookup in this class identifies overlays by this Integer tag.
        overlayView.setTag(index);

        // Hide until layout and position are determined
        overlayView.setVisibility(View.INVISIBLE);
        Log.d("CardDebug", "onPlaceholderReady[" + index + "]: set INVISIBLE"
                + " reservedH=" + block.getReservedHeightPx()
                + " model=" + (block.getModel() != null ? "valid" : "null"));

        // WRAP_CONTENT height lets the layout listener see the card's real height rather than the
        // reserved one.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        container.addView(overlayView, lp);
        overlayViews.add(overlayView);

        // Keep the reserved span height in sync with the overlay's measured height.
        final View view = overlayView;
        final int viewIndex = index;
        // The listener is never removed; it lives as long as the view does.
        overlayView.addOnLayoutChangeListener((v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom) -> {
            onOverlayLayoutChanged(viewIndex, view, left, top, right, bottom,
                    oldLeft, oldTop, oldRight, oldBottom);
        });

        // Defer positioning to the next frame, once the FrameLayout has laid out the new view.
        final PrinterMarkDownTextView textView = markdownView;
        textView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so it fires only once. The isAlive check
                        // matters because removing from a dead observer throws
                        // IllegalStateException.
                        if (textView.getViewTreeObserver().isAlive()) {
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        if (overlayViews.contains(overlayView)) {
                            positionOverlay(overlayView, index);
                        }
                        return true;
                    }
                });
    }

    /**
     * Get the number of active overlays (viewport-created views).
     */
    public int overlayCount() {
        return overlayViews.size();
    }

    /**
     * Reposition all overlay views based on the current markdownView layout.
     * Does NOT refresh span text.
     */
    public void repositionAll() {
        long startNs = System.nanoTime();
        int invisibleCount = 0;
        for (View v : overlayViews) {
            if (v.getVisibility() != View.VISIBLE) {
                invisibleCount++;
            }
        }
        Log.d("CardDebug", "repositionAll: overlays=" + overlayViews.size()
                + " notVisible=" + invisibleCount);
        for (View v : overlayViews) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                positionOverlay(v, (int) tag);
            }
        }
        // Nanoseconds are divided down to microseconds, and only runs slower than 500us are
        // logged.
        long costUs = (System.nanoTime() - startNs) / 1000;
        if (costUs > 500) {
            Log.d("CardDebug", "repositionAll: " + costUs + "us overlays=" + overlayViews.size());
        }
    }

    /**
     * Set a listener that gets called after a card height correction.
     */
    public void setOnCardHeightCorrected(@Nullable Runnable listener) {
        this.cardHeightListener = listener;
    }

    /**
     * Replace the blocks list, carrying over known reserved heights by position
     * so that onPlaceholderReady() reads up-to-date heights when creating overlays.
     */
    public void updateBlocks(@Nullable List<TagBlock> freshBlocks) {
        if (freshBlocks != null) {
            // Heights carry over by position up to the shorter list. With 3 old and 5 new blocks,
            // the last 2 keep their estimates.
            for (int i = 0; i < freshBlocks.size() && i < blocks.size(); i++) {
                int cachedHeight = blocks.get(i).getReservedHeightPx();
                if (cachedHeight > 0) {
                    freshBlocks.get(i).setReservedHeightPx(cachedHeight);
                }
            }
        }
        blocks.clear();
        if (freshBlocks != null) {
            blocks.addAll(freshBlocks);
        }
    }

    /**
     * Update the reserved height for a specific overlay after its actual height is known.
     * Updates the TagBlock model, ChatMessage cache and span, then repositions all overlays.
     *
     * @param index          global placeholder index
     * @param newHeightPx    new height in pixels
     */
    public void updateCardHeight(int index, int newHeightPx) {
        if (markdownView == null) {
            return;
        }
        if (index < 0 || index >= blocks.size()) {
            return;
        }

        TagBlock block = blocks.get(index);
        int oldHeight = block.getReservedHeightPx();
        // Equal heights return early. Layout callbacks call back into here, so without this check
        // an unchanged height would repost work on every layout.
        if (newHeightPx == oldHeight) {
            return;
        }

        Log.d("CardDebug", "updateCardHeight[" + index + "]: newH=" + newHeightPx + " oldH=" + oldHeight);

        // 1. Update TagBlock (OverlayManager's cache)
        block.setReservedHeightPx(newHeightPx);

        // 2. Update ChatMessage cache for persistence across RecyclerView recycling
        if (message != null) {
            // The message cache outlives this manager across rebinds and is keyed by list
            // position.
            message.setCachedCardHeight(index, newHeightPx);
        }

        // 3. Update the span directly in the parsed SpannableStringBuilder
        // instead of rebuilding the text.
        SpannableStringBuilder parsedText = markdownView.getParsedContentText();
        if (parsedText != null) {
            CardPlaceholderSpan[] currentSpans = parsedText.getSpans(
                    0, parsedText.length(), CardPlaceholderSpan.class);
            for (CardPlaceholderSpan span : currentSpans) {
                if (span.getIndex() == index) {
                    span.updateHeight(newHeightPx);
                    break;
                }
            }
        }

        // 4. Reposition all overlays (lightweight: just adjust translationY)
        markdownView.post(this::repositionAll);

        // 5. Notify the host that the height was corrected
        if (cardHeightListener != null) {
            // Both tasks are posted to the same queue, so the listener runs after repositionAll.
            markdownView.post(cardHeightListener);
        }
    }

    /**
     * Update the data model for a specific overlay and trigger re-render.
     *
     * Algorithm:
     * 1. Update TagBlock model
     * 2. Find existing overlay View for this index
     * 3. Try to update data in-place via handler.updateOverlayView()
     * 4. If in-place update fails, fall back to remove + recreate
     *
     * @param index   global placeholder index
     * @param newModel updated model data
     */
    public void updateOverlayModel(int index, @Nullable Object newModel) {
        if (container == null || markdownView == null) {
            return;
        }
        if (index < 0 || index >= blocks.size()) {
            return;
        }

        TagBlock block = blocks.get(index);
        Object oldModel = block.getModel();

        // Skip duplicate updates: if model data hasn't changed, nothing to render.
        if (oldModel != null && newModel != null && oldModel.equals(newModel)) {
            Log.d("CardDebug", "updateOverlayModel[" + index + "]: model unchanged, skipping");
            return;
        }

        // 1. Update TagBlock model
        block.setModel(newModel);

        // 2. Find existing overlay View for this index
        View existingView = null;
        for (View v : overlayViews) {
            Object tag = v.getTag();
            if (tag instanceof Integer && (Integer) tag == index) {
                existingView = v;
                break;
            }
        }

        CustomTagHandler handler = CustomTagRegistry.getInstance()
                .getHandler(block.getTagName());
        if (handler == null) {
            return;
        }

        if (existingView != null) {
            // Switch from fixed height to wrap_content so the card can grow/shrink
            ViewGroup.LayoutParams lp = existingView.getLayoutParams();
            if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Pinning the minimum to the current height lets WRAP_CONTENT grow the card but
                // never collapse it below its present size. Views created by onPlaceholderReady
                // already use WRAP_CONTENT and skip this.
                existingView.setMinimumHeight(existingView.getHeight());
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                existingView.setLayoutParams(lp);
            }

            // 3. Delegate in-place data update to the handler
            boolean updated = handler.updateOverlayView(existingView, newModel,
                    block.getReservedHeightPx());
            if (updated) {
                Log.d("CardDebug", "updateOverlayModel[" + index + "]: in-place update");
                return;
            }
            // 4. Handler does not support in-place update → fall back to recreate
            container.removeView(existingView);
            overlayViews.remove(existingView);
            Log.d("CardDebug", "updateOverlayModel[" + index + "]: fallback to recreate");
        }

        // Create new overlay View with updated model
        onPlaceholderReady(index);
    }

    // ---- Internal ----

    /**
     * Handle overlay visibility and reserved height based on its measured height.
     * Growth of 4px or more is always applied; shrinking is applied only while the
     * overlay is not yet VISIBLE or on its first layout.
     */
    private void onOverlayLayoutChanged(int index,
                                         View view,
                                         int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newH = bottom - top;
        int oldH = oldBottom - oldTop;
        int currentVis = view.getVisibility();
        String visStr = currentVis == View.VISIBLE ? "VISIBLE"
                : currentVis == View.INVISIBLE ? "INVISIBLE" : "GONE";
        Log.d("CardDebug", "onLayoutChange[" + index + "]: actual=" + newH + " oldH=" + oldH
                + " vis=" + visStr
                + " lpH=" + (view.getLayoutParams() != null ? view.getLayoutParams().height : -1));
        // Zero-height layouts are ignored, as are indices left stale after blocks shrank.
        if (newH <= 0 || index >= blocks.size()) {
            return;
        }

        int reservedH = blocks.get(index).getReservedHeightPx();
        // Worked cases with reserved 300: measured 320 gives +20 and grows; 302 gives +2 and is
        // ignored; 290 shrinks only if the overlay is not VISIBLE or this is its first layout.
        int delta = newH - reservedH;

        if (delta == 0) {
            // Heights match but overlay still not VISIBLE — schedule a post so
            // positioning applies after the current layout pass.
            if (view.getVisibility() != View.VISIBLE) {
                Log.d("CardDebug", "onLayoutChange[" + index + "]: heights match=" + newH
                        + " but still " + visStr + ", repositioning");
                if (markdownView != null) {
                    // Posted so positioning runs after the current layout pass.
                    markdownView.post(() -> retryPosition(view, index));
                }
            }
        } else if (delta >= 4) {
            // Overlay grew — apply synchronously so the text layout uses the new
            // height on its next measure.
            view.setMinimumHeight(newH);
            Log.d("CardDebug", "onLayoutChange[" + index + "]: reserved=" + reservedH + " → growing to " + newH + " (+" + delta + ")");
            updateCardHeight(index, newH);
        } else if (delta < 0) {
            // oldH of 0 marks the first layout, where a shrink is still accepted.
            if (view.getVisibility() == View.VISIBLE && oldH != 0) {
                // Overlay shrank after it became visible — suppress to prevent
                // layout loops and flash from measurement jitter.
                Log.d("CardDebug", "onLayoutChange[" + index + "]: suppressed shrink " + reservedH + " → " + newH
                        + " (" + delta + ")");
            } else {
                // Overlay shrank before becoming visible or on its first layout —
                // accept so the text layout uses the correct height.
                Log.d("CardDebug", "onLayoutChange[" + index + "]: reserved=" + reservedH + " → shrinking to " + newH
                        + " (accepting, vis=" + visStr + " oldH=" + oldH + ")");
                updateCardHeight(index, newH);
            }
        } else {
            // Growth below 4px — ignore to prevent layout loops from measurement jitter
            Log.d("CardDebug", "onLayoutChange[" + index + "]: suppressed small change "
                    + reservedH + " → " + newH + " (delta=" + delta + ")");
        }
    }

    /**
     * Backup position for overlay that is not VISIBLE but whose height already matches.
     * Triggered from markdownView.post().
     */
    private void retryPosition(View view, int index) {
        if (overlayViews.contains(view)) {
            positionOverlay(view, index);
        }
    }

    /**
     * Position overlay view over placeholder text using translationY relative to markdownView.
     * While the overlay is not yet VISIBLE, a span height that differs from the overlay's
     * height is corrected first.
     */
    private void positionOverlay(View overlay, int index) {
        if (markdownView == null) {
            return;
        }

        CharSequence text = markdownView.getText();
        if (!(text instanceof Spanned)) {
            Log.d("CardDebug", "positionOverlay[" + index + "]: text not Spanned");
            return;
        }
        Spanned spanned = (Spanned) text;

        CardPlaceholderSpan[] placeholderSpans = spanned.getSpans(
                0, spanned.length(), CardPlaceholderSpan.class);
        Log.d("CardDebug", "positionOverlay[" + index + "]: textLen=" + spanned.length()
                + " placeholderSpans=" + placeholderSpans.length);
        CardPlaceholderSpan targetSpan = null;
        for (CardPlaceholderSpan span : placeholderSpans) {
            if (span.getIndex() == index) {
                targetSpan = span;
                break;
            }
        }
        // With no matching span, a new overlay stays INVISIBLE.
        if (targetSpan == null) {
            Log.d("CardDebug", "positionOverlay[" + index + "]: target span NOT found"
                    + " (found " + placeholderSpans.length + " spans with indices: "
                    + describeSpanIndices(placeholderSpans) + ")");
            return;
        }

        int spanStart = spanned.getSpanStart(targetSpan);
        Layout layout = markdownView.getLayout();
        // Without a layout there is no line to align to. Positioning retries on each pre-draw
        // until a layout exists.
        if (layout == null) {
            Log.d("CardDebug", "positionOverlay[" + index + "]: layout is null, will retry");
            final PrinterMarkDownTextView textView = markdownView;
            textView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (textView.getViewTreeObserver().isAlive()) {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            if (overlayViews.contains(overlay)) {
                                positionOverlay(overlay, index);
                            }
                            return true;
                        }
                    });
            return;
        }

        int line = layout.getLineForOffset(spanStart);
        int lineTop = layout.getLineTop(line);
        int lineHeight = layout.getLineBottom(line) - lineTop;

        int absoluteOffset = markdownView.getTop() + markdownView.getPaddingTop() + lineTop;

        // Skip layout if position unchanged
        if (overlay.getVisibility() == View.VISIBLE) {
            float lastY = overlay.getTranslationY();
            if (Math.abs(lastY - absoluteOffset) < 1f) {
                return;
            }
        }

        // Correct span height to match actual overlay height.
        // Overlays use WRAP_CONTENT; the span may have a stale height
        // if updateCardHeight was called with an incorrect/estimated value.
        int actualH = overlay.getHeight();
        int spanH = targetSpan.getReservedHeightPx();
        // Height is corrected only before the overlay is first shown, and only beyond 2px. Span
        // 300 against overlay 303 is corrected; against 302 it is kept.
        if (actualH > 0 && overlay.getVisibility() != View.VISIBLE
                && Math.abs(spanH - actualH) > 2) {
            Log.d("CardDebug", "positionOverlay[" + index + "]: height mismatch"
                    + " spanReservedH=" + spanH + " overlayH=" + actualH
                    + " lineH=" + lineHeight + ", correcting span to match overlay");
            // This posts repositionAll, so the translation set below is recomputed once the text
            // has laid out with the new height.
            updateCardHeight(index, actualH);
        }

        Log.d("CardDebug", "positionOverlay[" + index + "]: spanStart=" + spanStart
                + " line=" + line + " lineTop=" + lineTop + " lineH=" + lineHeight
                + " overlayH=" + actualH + " spanReservedH=" + spanH
                + " mdTop=" + markdownView.getTop() + " padTop=" + markdownView.getPaddingTop()
                + " offsetY=" + absoluteOffset);

        overlay.setTranslationY(absoluteOffset);

        // Visibility is set last, so an overlay shows only after it has been placed at least once.
        if (overlay.getVisibility() != View.VISIBLE) {
            overlay.setVisibility(View.VISIBLE);
            Log.d("CardDebug", "positionOverlay[" + index + "]: set VISIBLE");
        }
    }

    private static String describeSpanIndices(CardPlaceholderSpan[] spans) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < spans.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(spans[i].getIndex());
        }
        sb.append("]");
        return sb.toString();
    }

    private void scheduleRefresh() {
        if (markdownView == null || refreshRunnable == null) {
            return;
        }
        // Removing first keeps at most one refresh queued.
        markdownView.removeCallbacks(refreshRunnable);
        markdownView.post(refreshRunnable);
    }
}
