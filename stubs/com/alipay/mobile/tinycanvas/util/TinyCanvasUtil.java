/*
 * Stand-in for com.alipay.mobile.tinycanvas.util.TinyCanvasUtil (mini-app canvas, the maker's SDK;
 * not served): view-tree, colour and text helpers of the canvas embed views.
 */
package com.alipay.mobile.tinycanvas.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

public class TinyCanvasUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String toStr(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** True for a non-empty string of decimal digits only. */
    public static boolean isDigit(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * The view an embed view hangs in: the nearest ancestor whose own parent is the page's WebView.
     * Null when wrapView is not inside a WebView.
     */
    public static View findEmbedViewRoot(View wrapView) {
        View container = findCanvasViewContainer(wrapView);
        if (container == null) {
            return null;
        }
        ViewParent parent = container.getParent();
        return parent instanceof View ? (View) parent : null;
    }

    /** The direct child of the embed root that holds wrapView (wrapView itself at the top). */
    public static View findCanvasViewContainer(View wrapView) {
        View current = wrapView;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                return null;
            }
            ViewParent grand = parent.getParent();
            if (parent instanceof WebView || grand instanceof WebView) {
                return current;
            }
            current = (View) parent;
        }
        return null;
    }

    /** Same-layer (mix) rendering: the view sits inside the WebView's own view tree. */
    public static boolean isEmbedMixRender(View view) {
        return findEmbedViewRoot(view) != null;
    }

    /**
     * Parses "#RRGGBB", "#RRGGBBAA" (alpha last, as CSS writes it), "#RGB" or "rgb()/rgba()".
     * Unparsable text gives transparent, or white when whiteDefault is set.
     */
    public static int convertColor(String color, boolean whiteDefault) {
        int fallback = whiteDefault ? Color.WHITE : Color.TRANSPARENT;
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        String c = color.trim();
        try {
            if (c.startsWith("#")) {
                String hex = c.substring(1);
                if (hex.length() == 3) {
                    StringBuilder sb = new StringBuilder();
                    for (char ch : hex.toCharArray()) {
                        sb.append(ch).append(ch);
                    }
                    hex = sb.toString();
                }
                if (hex.length() == 6) {
                    return (int) (0xFF000000L | Long.parseLong(hex, 16));
                }
                if (hex.length() == 8) {
                    long rgba = Long.parseLong(hex, 16);
                    return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
                }
                return fallback;
            }
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
