/*
 * Scales the alpha of the text's existing paint color by a fixed opacity when the text is drawn.
 */
package com.gallaren.afm.markdown.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 文字透明度（0 全透明 ~ 255 不透明），与原有颜色的透明度相乘
 */
public class OpacitySpan extends CharacterStyle implements UpdateAppearance {

    private final int opacity;

    public OpacitySpan(int opacity) {
        // Clamped to 0 to 255 at construction; for example, 300 becomes 255 and -5 becomes 0.
        this.opacity = Math.max(0, Math.min(255, opacity));
    }

    public int getOpacity() {
        return opacity;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        int color = tp.getColor();
        // For example, color alpha 255 with opacity 128 gives 255 * 128 / 255 = 128; integer
        // division rounds down.
        int alpha = Color.alpha(color) * opacity / 255;
        // Keeps the RGB bits and replaces only the alpha byte.
        tp.setColor((color & 0x00ffffff) | (alpha << 24));
    }
}
