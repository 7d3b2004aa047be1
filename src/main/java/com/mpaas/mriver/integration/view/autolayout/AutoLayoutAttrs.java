package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes a layout gives in design pixels ("px" values, drawn for a 750 px wide design) that are
 * scaled to the screen width: layout width/height, margins, paddings and text size. Attributes
 * given in other units are left to the framework.
 */
public class AutoLayoutAttrs {
    public static final float DESIGN_WIDTH = 750f;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int width = -1;
    private int height = -1;
    private int margin = -1;
    private int padding = -1;
    private int textSize = -1;

    public static AutoLayoutAttrs parse(Context context, AttributeSet attrs) {
        AutoLayoutAttrs result = new AutoLayoutAttrs();
        if (attrs == null) {
            return result;
        }
        result.width = px(attrs.getAttributeValue(ANDROID_NS, "layout_width"));
        result.height = px(attrs.getAttributeValue(ANDROID_NS, "layout_height"));
        result.margin = px(attrs.getAttributeValue(ANDROID_NS, "layout_margin"));
        result.padding = px(attrs.getAttributeValue(ANDROID_NS, "padding"));
        result.textSize = px(attrs.getAttributeValue(ANDROID_NS, "textSize"));
        return result;
    }

    /** The number of a "<n>px" value, or -1 for anything else. */
    private static int px(String value) {
        if (value == null || !value.endsWith("px")) {
            return -1;
        }
        try {
            return Math.round(Float.parseFloat(value.substring(0, value.length() - 2)));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int scale(Context context, int designPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        return Math.round(designPx * screenWidth / DESIGN_WIDTH);
    }

    /** Scales the design-pixel attributes of view to the screen. */
    public void apply(View view) {
        Context context = view.getContext();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (width >= 0) {
                params.width = scale(context, width);
            }
            if (height >= 0) {
                params.height = scale(context, height);
            }
            if (margin >= 0 && params instanceof ViewGroup.MarginLayoutParams) {
                int m = scale(context, margin);
                ((ViewGroup.MarginLayoutParams) params).setMargins(m, m, m, m);
            }
        }
        if (padding >= 0) {
            int p = scale(context, padding);
            view.setPadding(p, p, p, p);
        }
        if (textSize >= 0 && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(context, textSize));
        }
    }
}
