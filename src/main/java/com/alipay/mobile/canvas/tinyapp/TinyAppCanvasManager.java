package com.alipay.mobile.canvas.tinyapp;

import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.widget.TinyCanvasWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The canvas widgets of each mini-app session. A page's canvas embed view registers its widget
 * here; with embed-view caching a new embed view of the same dom id takes the widget back
 * (getTinyCanvasWidgetByDomId). Recycling with realDispose disposes the widget and forgets it;
 * without, it stays for reuse.
 */
public class TinyAppCanvasManager {
    private static TinyAppCanvasManager instance;

    private final Map<String, List<TinyCanvasWidget>> sessionWidgets = new HashMap<>();

    public static synchronized TinyAppCanvasManager getInstance() {
        if (instance == null) {
            instance = new TinyAppCanvasManager();
        }
        return instance;
    }

    public synchronized void addTinyCanvasWidget(String sessionId, String appId, TinyCanvasWidget widget) {
        List<TinyCanvasWidget> widgets = sessionWidgets.get(sessionId);
        if (widgets == null) {
            widgets = new ArrayList<>();
            sessionWidgets.put(sessionId, widgets);
        }
        if (!containsSame(widgets, widget)) {
            widgets.add(widget);
        }
        TinyLogUtils.i("TinyAppCanvasManager add widget of " + appId + " in " + sessionId + ": " + widgets.size());
    }

    // by identity: widgets compare equal by dom id
    private static boolean containsSame(List<TinyCanvasWidget> widgets, TinyCanvasWidget widget) {
        for (TinyCanvasWidget w : widgets) {
            if (w == widget) {
                return true;
            }
        }
        return false;
    }

    public synchronized TinyCanvasWidget getTinyCanvasWidgetByDomId(String sessionId, String domId) {
        List<TinyCanvasWidget> widgets = sessionWidgets.get(sessionId);
        if (widgets == null || domId == null) {
            return null;
        }
        for (TinyCanvasWidget widget : widgets) {
            if (!widget.isDisposed() && domId.equals(widget.getCanvasDomId())) {
                return widget;
            }
        }
        return null;
    }

    public void recycleTinyCanvasWidget(String sessionId, final TinyCanvasWidget widget, boolean realDispose) {
        if (widget == null) {
            return;
        }
        if (!realDispose) {
            widget.setOwner(null);
            return;
        }
        synchronized (this) {
            List<TinyCanvasWidget> widgets = sessionWidgets.get(sessionId);
            if (widgets != null) {
                // by identity: widgets compare equal by dom id
                for (int i = widgets.size() - 1; i >= 0; i--) {
                    if (widgets.get(i) == widget) {
                        widgets.remove(i);
                    }
                }
                if (widgets.isEmpty()) {
                    sessionWidgets.remove(sessionId);
                }
            }
        }
        TinyCanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                widget.onRecycled();
                widget.dispose();
            }
        });
    }
}
