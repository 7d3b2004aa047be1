/*
 * Renders the card-group tag as a horizontally scrolling RecyclerView, with one CardGroupAdapter
 * entry per parsed card. Parsing is delegated to CardGroupModel.fromJson. The reserved height is
 * fixed: it depends only on the display metrics, never on the model, so it can be computed before
 * any model exists. updateOverlayView reuses an existing list view by swapping in the new items,
 * and refuses when the view or adapter is not the kind this handler creates.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.alibaba.android.dingtalkim.llmchat.customtag.CustomTagHandler;

/**
 * 自定义标签处理器：卡片组（card-group）。
 *
 * <p>overlay 视图为横向滚动的 {@link RecyclerView}，每个子项对应一个 {@link CardGroupModel.CardItem}。
 */
public class CardGroupTagHandler implements CustomTagHandler<CardGroupModel> {

    @Override
    public String getTagName() {
        // Tag name this handler is registered for.
        return "card-group";
    }

    @Override
    public int calculateHeight(@NonNull Context context) {
        return calculateHeightWithModel(context, null);
    }

    /**
     * 计算占位高度。
     *
     * <p>公式：{@code 卡片高度 + 上下边距×2 + 标题行高 + 2dp + 副标题行高}。
     *
     * @param model 可为 {@code null}；当前高度与 model 内容无关
     */
    @Override
    public int calculateHeightWithModel(@NonNull Context context, @Nullable CardGroupModel model) {
        // Works in pixels: density converts dp values and applyDimension converts sp using the
        // font scale in the metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // 上下边距 8dp，与 createOverlayView 里 RecyclerView 的 padding 一致
        float padding = 8f * density;
        TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm));
        Paint.FontMetrics fmTitle = titlePaint.getFontMetrics();
        // bottom minus top spans the font's full vertical extent, so each text line's reserved
        // height includes its descent.
        float titleTextHeight = fmTitle.bottom - fmTitle.top;
        TextPaint subTitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        subTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, dm));
        Paint.FontMetrics fmSubTitle = subTitlePaint.getFontMetrics();
        float subTitleTextHeight = fmSubTitle.bottom - fmSubTitle.top;

        // 每张子卡片默认高度
        float cardHeightPx = 140f * density;

        // 总高度 = 卡片高度 + 上下边距 + 标题高度 + 2dp + 副标题高度
        float totalHeightPx = cardHeightPx + padding + padding + titleTextHeight + density * 2f + subTitleTextHeight;
        // With density 2 this is 280 + 16 + 16 + 4 px plus both text heights, rounded up so
        // fractional pixels never cut off content.
        int heightResult = (int) Math.ceil(totalHeightPx);
        new StringBuilder().append("CardGroupTagHandler.calculateHeightWithModel: total=").append(heightResult);
        return heightResult;
    }

    @NonNull
    @Override
    public CardGroupModel parseModel(@NonNull String tagJsonContent) throws Exception {
        return CardGroupModel.fromJson(tagJsonContent);
    }

    /**
     * Returns null when there is no model, so no view is shown for a tag that failed to parse.
     */
    @Nullable
    @Override
    public View createOverlayView(
        @NonNull Context context,
        @Nullable CardGroupModel model,
        int uuid,
        @NonNull ChatMessage chatMessage) {
        if (model == null) {
            return null;
        }

        // 外层为横向 RecyclerView，禁用过度滚动并添加上下内边距
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With clipping off, the cards stay visible in the 8dp vertical padding while the list
        // scrolls.
        recyclerView.setClipToPadding(false);
        // Cast truncates, e.g. density 2.75 gives 22 px, while the height calculation keeps the
        // unrounded 22.0.
        int paddingPx = (int) (8f * context.getResources().getDisplayMetrics().density);
        recyclerView.setPadding(0, paddingPx, 0, paddingPx);

        // The adapter receives the message when it is built; the cards are supplied separately
        // through setItems.
        CardGroupAdapter adapter = new CardGroupAdapter(chatMessage);
        adapter.setItems(model.getSubItems());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Reuses the horizontal card list when the new model belongs to the same message: the
     * adapter gets the new card list in place.
     */
    @Override
    public boolean updateOverlayView(View existingView, @Nullable CardGroupModel model, int uuid) {
        // A false return means the view was not reused: it is not a RecyclerView, there is no
        // model, or the adapter is not a CardGroupAdapter.
        if (!(existingView instanceof RecyclerView) || model == null) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = ((RecyclerView) existingView).getAdapter();
        if (!(adapter instanceof CardGroupAdapter)) {
            return false;
        }
        ((CardGroupAdapter) adapter).setItems(model.getSubItems());
        // Called after setItems so the list rebinds every visible card against the new items.
        adapter.notifyDataSetChanged();
        return true;
    }
}
