/*
 * Stand-in for com.alipay.mobile.tinycanvas.util.TinyCanvasUtil (mini-app canvas, the maker's SDK;
 * not served): view-tree, colour and text helpers of the canvas embed views, and the page and
 * attribute readings of a canvas embed view.
 */
package com.alipay.mobile.tinycanvas.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.tinycanvas.misc.TinyAppEnv;
import com.alipay.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * A canvas element's attributes as the page renders it: "id" (dom id), "canvasId" (else the
     * dom id), "width"/"height" in pixels, "style.backgroundColor" (or "backgroundColor"),
     * "offscreen", "disableScroll" and the touch events it binds ("bindEvents"). The session is the
     * app session of env.
     */
    public static TinyCanvasWidgetParams parseCanvasParams(JSONObject params, JSONObject attrs, Object extra, TinyAppEnv env) {
        TinyCanvasWidgetParams p = new TinyCanvasWidgetParams();
        JSONObject a = attrs != null ? attrs : (params != null ? params : new JSONObject());
        String domId = a.getString("id");
        p.setDomId(domId);
        String canvasId = a.getString("canvasId");
        p.setCanvasId(TextUtils.isEmpty(canvasId) ? domId : canvasId);
        p.setCanvasSessionId(env != null ? env.getAppSessionId() : null);
        p.setCanvasWidth(a.getIntValue("width"));
        p.setCanvasHeight(a.getIntValue("height"));
        JSONObject style = a.getJSONObject("style");
        String color = style != null ? style.getString("backgroundColor") : null;
        p.setBackgroundColor(color != null ? color : a.getString("backgroundColor"));
        p.setOffscreen(a.getBooleanValue("offscreen"));
        p.setDisableScroll(a.getBooleanValue("disableScroll"));
        JSONArray events = a.getJSONArray("bindEvents");
        List<String> list = new ArrayList<>();
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                list.add(events.getString(i));
            }
        }
        p.setBindEvents(list);
        return p;
    }

    /** The page path of a mini-app page URL: what follows '#', else the URL's path. */
    public static String getPathPathOfH5Page(String pageUri) {
        if (TextUtils.isEmpty(pageUri)) {
            return "";
        }
        int hash = pageUri.indexOf('#');
        if (hash >= 0) {
            return pageUri.substring(hash + 1);
        }
        String path = android.net.Uri.parse(pageUri).getPath();
        return path == null ? "" : path;
    }

    /** The id of the page's web view (its render), or defValue when it has none. */
    public static String getH5PageWebViewId(Page page, String defValue) {
        if (page == null || page.getRender() == null || TextUtils.isEmpty(page.getRender().getRenderId())) {
            return defValue;
        }
        return page.getRender().getRenderId();
    }

    /** The session id the app was started with. */
    public static String getTinyAppSessionId(App app) {
        return app == null ? null : BundleUtils.getString(app.getStartParams(), "sessionId");
    }

    /** The file of a user path ("https://usr/a/b.png") in the app's user folder. */
    public static String usrPathToLocalPath(String path, Context context, String appId) {
        String relative = path.startsWith("https://usr/") ? path.substring("https://usr/".length()) : path;
        return new File(new File(new File(context.getFilesDir(), "usr"), String.valueOf(appId)), relative).getAbsolutePath();
    }
}
