/*
 * Abstract tab delegate for the Tab component: subclasses initialize and reconfigure tabs from a
 * TabConfiguration, select a tab by page id and tab id, and start a tab with optional animation.
 * Init and start outcomes return through the callbacks, which forward to the bound Tab only when
 * one is present.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import android.graphics.RectF;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.plugin.ui.Tab;

import org.json.JSONObject;

public abstract class TabModel extends Component.DelegateModel<Tab> {
    /**
     * Has the same fields as NavModel.NavAnimInfo but is a separate type, so the two cannot be
     * used in place of each other.
     */
    public static class TabAnimInfo {
        public int type;
        public RectF transitFrom;
        public RectF transitTo;
        public int[] res;
    }
    public abstract void init(TabConfiguration config);
    public abstract void config(TabConfiguration config);
    public abstract void select(String pageId, String id);
    public abstract void start(String id, boolean show, TabAnimInfo animInfo);
    public void callbackInitFail(String code) {
        Tab tab = getComponent();
        if (tab != null) {
            tab.callbackInitFail(code);
        }
    }

    /**
     * Forwards a webViewId along with the status and JSON result.
     */
    public void callbackInitSuccess(String webViewId, int status, JSONObject result) {
        Tab tab = getComponent();
        if (tab != null) {
            tab.callbackInitSuccess(webViewId, status, result);
        }
    }

    public void callbackStartFail(String code) {
        Tab tab = getComponent();
        if (tab != null) {
            tab.callbackStartFail(code);
        }
    }

    /**
     * Success is reported with a String named code, forwarded unchanged.
     */
    public void callbackStartSuccess(String code) {
        Tab tab = getComponent();
        if (tab != null) {
            tab.callbackStartSuccess(code);
        }
    }
}
