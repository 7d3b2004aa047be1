/*
 * Routes touch events that reach an embed root view to the touch listeners of the canvas views
 * inside it. A process-wide singleton keeps one RootViewTouchListener per root view in
 * listenerMap. bindTouchEvent finds the root of a wrap view, installs the wrapper on that root the
 * first time, and registers the wrap view's listener with it; unbindTouchEvent removes the
 * registration and drops the map entry once none remain. Registered listeners are kept sorted by
 * index and tried from last to first, on paths chosen by the hack-touch flag read from config once
 * at construction.
 */
package com.alipay.mobile.tinycanvas.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasViewTouchManager {
    /**
     * Created lazily by getInstance and never reset.
     */
    private static CanvasViewTouchManager instance = null;
    /**
     * Read once in the constructor, so later config changes are not seen by this instance.
     */
    private boolean mHackTouchEvent = false;

    /**
     * Set as the OnTouchListener of one root view, holderView, and fans each event out to the
     * registered child listeners.
     */
    public class RootViewTouchListener implements View.OnTouchListener {
        private View holderView;
        /**
         * Sorted ascending by index after each add, with at most one entry per view, matched by
         * identity.
         */
        private List<ViewTouchListenerWrap> childTouchListeners;

        public RootViewTouchListener(View view) {
            this.holderView = view;
            this.childTouchListeners = new ArrayList<ViewTouchListenerWrap>();
        }

        /**
         * Registering a view again overwrites its listener and index in place. After the loop,
         * listenerWrap holds the match, or the last element when nothing matched, which is why a
         * fresh wrap replaces it when isExist is false.
         */
        public void addTouchListener(View view, View.OnTouchListener onTouchListener, int index) {
            boolean isExist = false;
            ViewTouchListenerWrap listenerWrap = null;
            for (int i = 0; i < this.childTouchListeners.size(); i++) {
                listenerWrap = this.childTouchListeners.get(i);
                if (listenerWrap.view == view) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                listenerWrap = new ViewTouchListenerWrap();
                this.childTouchListeners.add(listenerWrap);
            }
            listenerWrap.view = view;
            listenerWrap.touchListener = onTouchListener;
            listenerWrap.index = index;
            // Collections.sort is stable, so entries with equal index, such as the -1 that
            // bindTouchEvent always passes, keep their insertion order.
            if (this.childTouchListeners.size() > 0) {
                // 排序
                Collections.sort(this.childTouchListeners);
            }
        }

        public boolean hasListeners() {
            return this.childTouchListeners.size() > 0;
        }

        /**
         * Every path ends in v.onTouchEvent(event), so the result returned to Android comes from
         * the view's own handling. Child listeners run only when v is an attached ViewGroup with
         * children that is the holder view, or when the hack flag is on.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getParent() == null) {
                return v.onTouchEvent(event);
            }
            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                if (viewGroup.getChildCount() == 0) {
                    return v.onTouchEvent(event);
                }
                // 如果是Embed WebView，就不再分发，直接走原生流程，js无法控制Embed WebView
                if (viewGroup != this.holderView && !mHackTouchEvent) {
                    return v.onTouchEvent(event);
                }
                boolean result = false;
                // Runs from the highest position down, so among equal indexes the listener bound
                // last sees the event first; once one returns true the rest are skipped and, under
                // either flag value, the event goes on to v.onTouchEvent.
                for (int i = this.childTouchListeners.size() - 1; i >= 0; i--) {
                    result = this.childTouchListeners.get(i).touchListener.onTouch(v, event);
                    if (result) {
                        if (!mHackTouchEvent) {
                            return v.onTouchEvent(event);
                        } else {
                            break;
                        }
                    }
                }
                return v.onTouchEvent(event);
            }
            return v.onTouchEvent(event);
        }

        /**
         * Removes only the first entry whose view is identical to the argument; an unknown view
         * changes nothing.
         */
        public void removeTouchListener(View view) {
            for (int i = 0; i < this.childTouchListeners.size(); i++) {
                ViewTouchListenerWrap listenerWrap = this.childTouchListeners.get(i);
                if (listenerWrap.view == view) {
                    this.childTouchListeners.remove(listenerWrap);
                    return;
                }
            }
        }
    }

    /**
     * One registration, ordered by index ascending; a null argument compares as smaller than this
     * entry.
     */
    public class ViewTouchListenerWrap implements Comparable<ViewTouchListenerWrap> {
        public int index;
        public View view;
        public View.OnTouchListener touchListener;

        @Override
        public int compareTo(ViewTouchListenerWrap other) {
            if (other == null) {
                return 1;
            }
            if (this.index > other.index) {
                return  1;
            }
            if (this.index < other.index) {
                return  -1;
            }
            return 0;
        }
    }

    /**
     * Keyed by the root view instance; an entry exists only while its wrapper has registered
     * children or until unbind empties it.
     */
    private Map<View, RootViewTouchListener> listenerMap = new HashMap<View, RootViewTouchListener>();

    /**
     * Returns the position, among the root's direct children, of the canvas container found for
     * wrapView, or -1 when no root is found or the container is not a direct child. A null root is
     * looked up from wrapView.
     */
    private int findIndexOfWrapViewInRootView(View wrapView, ViewGroup root) {
        ViewGroup rootViewGroup = null;
        if (root == null) {
            rootViewGroup = (ViewGroup)TinyCanvasUtil.findEmbedViewRoot(wrapView);
        } else {
            rootViewGroup = root;
        }
        if (rootViewGroup == null) {
            return -1;
        }
        View canvasContainer = TinyCanvasUtil.findCanvasViewContainer(wrapView);
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            if (rootViewGroup.getChildAt(i) == canvasContainer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CanvasViewTouchManager getInstance() {
        if (CanvasViewTouchManager.instance == null) {
            instance = new CanvasViewTouchManager();
        }

        return CanvasViewTouchManager.instance;
    }

    private CanvasViewTouchManager() {
        this.mHackTouchEvent = CanvasConfigService.getHackTouchEvent();
    }

    /**
     * For selfdraw the root lookup is skipped, rootView stays null and the method returns false,
     * so only non-selfdraw views are bound. An exception after the root is found is logged and the
     * method still returns true.
     */
    public boolean bindTouchEvent(View wrapView, View.OnTouchListener touchListener, boolean selfdraw) {
        try {
            View rootView = null;
            if (!selfdraw) {
                // TextureView不需要处理Embed View
                rootView = TinyCanvasUtil.findEmbedViewRoot(wrapView);
            }
            if (rootView == null) {
                TinyLogUtils.e("AntCanvas:Tiny", "bindTouchEvent fail:find rootView null");
                return false;
            }
            if (!selfdraw) {
                this.findIndexOfWrapViewInRootView(wrapView, (ViewGroup)rootView);
            }
            RootViewTouchListener touchListenerWrapper = null;
            if (this.listenerMap.containsKey(rootView)) {
                touchListenerWrapper = this.listenerMap.get(rootView);
            } else {
                touchListenerWrapper = new RootViewTouchListener(rootView);
                this.listenerMap.put(rootView, touchListenerWrapper);

                // The root's OnTouchListener is set only when the first wrap view under it is
                // bound; later binds reuse the wrapper from the map.
                rootView.setOnTouchListener(touchListenerWrapper);
            }
            touchListenerWrapper.addTouchListener(wrapView, touchListener, -1);
        } catch (Exception ignore) {
            TinyLogUtils.e("AntCanvas:Tiny", ignore);
        }

        return true;
    }

    public boolean hackTOuchEvent() {
        return this.mHackTouchEvent;
    }

    /**
     * The root is computed again from wrapView's current hierarchy, so nothing happens unless it
     * resolves to the same root instance it was bound under.
     */
    public void unbindTouchEvent(View wrapView) {
        View rootView = null;
        for (View key : this.listenerMap.keySet()) {
            if (key == TinyCanvasUtil.findEmbedViewRoot(wrapView)) {
                rootView = key;
                break;
            }
        }
        if (rootView == null) {
            return;
        }
        RootViewTouchListener listener = this.listenerMap.get(rootView);
        listener.removeTouchListener(wrapView);
        // Once the last child is removed the entry goes, and a later bind creates a new wrapper
        // and sets it on the root again.
        if (!listener.hasListeners()) {
            this.listenerMap.remove(rootView);
        }
    }
}
