/*
 * Abstract page-stack delegate for the Nav component: subclasses push, go to, pop, recycle, close
 * and preload WebView pages identified by string ids. They report outcomes back through the
 * callback methods, which forward to the bound Nav. Go, pop and preload each have a success and a
 * fail callback. Each callback forwards only when getComponent() returns non-null and otherwise
 * drops the result. NavAnimInfo bundles the transition data that pushPage and goPage receive.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import android.graphics.RectF;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.plugin.ui.Nav;

import java.util.List;

import org.json.JSONObject;

public abstract class NavModel extends Component.DelegateModel<Nav> {
    /**
     * Plain carrier with public, unvalidated fields: an int type, start and end rectangles, and an
     * int array res.
     */
    public static class NavAnimInfo {
        public int type;
        public RectF transitFrom;
        public RectF transitTo;
        public int[] res;
    }
    public abstract void pushPage(WebViewModel webViewModel, NavAnimInfo animInfo);
    public abstract void recyclePage(String id);
    public abstract boolean hasPage(String id);
    public abstract void closePage();
    public abstract void goPage(String id, NavAnimInfo animInfo);
    public abstract void popPage(String id);
    public abstract String getCurrentId();
    public abstract void preloadPages(List<WebViewModel> webViewModels);

    /**
     * Each callback reads the component once into a local, so the null check and the call use the
     * same reference.
     */
    public void callbackGoFail(String code) {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackGoFail(code);
        }
    }

    public void callbackGoSuccess(String id) {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackGoSuccess(id);
        }
    }

    public void callbackPopFail(String code) {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackPopFail(code);
        }
    }

    public void callbackPopSuccess() {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackPopSuccess();
        }
    }

    public void callbackPreloadFail(String code) {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackPreloadFail(code);
        }
    }

    /**
     * Passes the template, the success count and the unloadIds JSON object to Nav as given, with
     * no checks on them here.
     */
    public void callbackPreloadSuccess(String template, int successCount, JSONObject unloadIds) {
        Nav nav = getComponent();
        if (nav != null) {
            nav.callbackPreloadSuccess(template, successCount, unloadIds);
        }
    }
}
