/*
 * Estimates the pixel height of a `<card>` tag from its parsed tree and creates or rebinds the
 * view that draws it. parseModel turns the tag content into a NestedCardModel.
 * calculateHeightWithModel adds fixed dp gaps to text heights measured with TextPaint, using
 * countLines to estimate line counts and findByStyleType to locate the text-area and list nodes.
 * createOverlayView and updateOverlayView build or refill a NestedCardView for that model, and do
 * nothing when the model is null.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.card;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.alibaba.android.dingtalkim.llmchat.customtag.CustomTagHandler;

import unnamed.CustomTagHandlerDefaults;

/**
 * {@code <card>} 自定义标签处理器。
 */
public class CardTagHandler implements CustomTagHandler<NestedCardModel> {

    @Override
    public String getTagName() {
        return "card";
    }

    @Override
    public int calculateHeight(Context context) {
        return CustomTagHandlerDefaults.calculateHeight(this, context);
    }

    /**
     * 用 parsed card JSON 数据估算高度。
     */
    @Override
    public int calculateHeightWithModel(Context context, NestedCardModel model) {
        // All sizes are scaled by density. With d = 2 and no background icon, the fixed part is
        // just 16dp, which is 32px.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float d = dm.density;
        // The font height is fm.bottom - fm.top, the full glyph extent in pixels. Only 16dp body
        // lines get the extra 1.3 spacing factor.
        final float fontH16 = paintFontMetrics(16, dm);
        final float fontH14 = paintFontMetrics(14, dm);
        final float lineH16 = fontH16 * 1.3f;

        // 1) 判断是否有背景图标
        String bgIcon = null;
        // The props value is null when the card JSON had no props object. An empty bg_icon string
        // is treated as no icon.
        if (model.getRootNode() != null && model.getRootNode().getProps() != null) {
            bgIcon = model.getRootNode().getProps().getBgIcon();
        }
        boolean hasBgIcon = bgIcon != null && !bgIcon.isEmpty();

        // 2) 有背景图标时额外加 51dp 图标区
        int totalPx = hasBgIcon ? (int) (51 * d) : 0;

        // 3) 固定 16dp 间距
        totalPx += (int) (16 * d);
        int textPaddingPx = (int) (12 * d);

        NestedCardModel.CardNode root = model.getRootNode();

        // 4) 根节点文字，上下各 12dp
        if (root != null) {
            String bodyText = root.getText();
            if (bodyText != null && !bodyText.isEmpty()) {
                // Example: 30 characters gives 2 lines. The height is 2 × 1.3 × fontH16, plus 12dp
                // above and below (48px at d = 2).
                float textH = countLines(bodyText) * lineH16;
                totalPx += (int) (textH + textPaddingPx * 2);
            }
        }

        // 5) 第一个 styleType=101 节点的文字
        NestedCardModel.CardNode nestedText = findByStyleType(root, 101);
        if (nestedText != null) {
            String t = nestedText.getText();
            if (t != null && !t.isEmpty()) {
                int lines = countLines(t);
                // Lines in the first style-101 node use the bare font height, with no 1.3 factor,
                // plus a fixed 20dp.
                totalPx += (int) (lines * fontH16) + (int) (20 * d);
            }
        }

        // 6) 第一个 styleType=102 节点的列表（14dp 字体）
        NestedCardModel.CardNode scrollList = findByStyleType(root, 102);
        // The list adds a fixed height no matter how many items it has. At d = 2 this is 24+8,
        // then fontH14+48, then fontH14+24, which is 104px + 2·fontH14. Each int cast truncates
        // separately.
        if (scrollList != null && scrollList.getListItems() != null && !scrollList.getListItems().isEmpty()) {
            int listPaddingPx = (int) (12 * d);
            totalPx += listPaddingPx + (int) (4 * d);
            totalPx += (int) fontH14 + listPaddingPx * 2;
            totalPx += (int) fontH14 + listPaddingPx;
        }

        return totalPx;
    }

    /** 字体行高：用 TextPaint 测出来，比硬编码准。 */
    private float paintFontMetrics(int sizeDp, DisplayMetrics dm) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, sizeDp, dm));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /** 估算文本行数，1行约 25 个半角字符。 */
    private int countLines(String text) {
        if (text == null || text.isEmpty()) return 0;
        // This is a ceiling of length/25, with at least 1 line. 25 chars gives 49/25 = 1; 26 chars
        // gives 50/25 = 2. Length counts UTF-16 units, so a CJK character counts the same as a
        // half-width one.
        return Math.max(1, (text.length() + 24) / 25);
    }

    /** 深度优先在整棵树中查找指定 style_type 的第一个节点。 */
    private NestedCardModel.CardNode findByStyleType(NestedCardModel.CardNode root, int type) {
        // The search is depth-first pre-order: the node itself is checked first, then its children
        // in list order. The first match found is returned, and null means none was found.
        if (root == null) return null;
        if (root.getStyleType() == type) return root;
        if (root.getSubItems() != null) {
            for (NestedCardModel.CardNode child : root.getSubItems()) {
                NestedCardModel.CardNode found = findByStyleType(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public View createOverlayView(Context context, @Nullable NestedCardModel model, int height,
                                  ChatMessage message) {
        // With no parsed model there is no view to show, so null is returned.
        if (model == null) {
            return null;
        }
        NestedCardView view = new NestedCardView(context, message);
        view.bindModel(model);
        return view;
    }

    @Override
    public boolean updateOverlayView(View reusedView, @Nullable NestedCardModel model, int height) {
        // Returns false when the reused view is not a NestedCardView or the model is null.
        // Otherwise it passes on the view's own updateModel result.
        if (reusedView instanceof NestedCardView && model != null) {
            return ((NestedCardView) reusedView).updateModel(model);
        }
        return false;
    }

    @Override
    public NestedCardModel parseModel(String content) throws Exception {
        // A malformed or non-object JSON string throws JSONException out to the caller.
        return NestedCardModel.fromJson(content);
    }
}
