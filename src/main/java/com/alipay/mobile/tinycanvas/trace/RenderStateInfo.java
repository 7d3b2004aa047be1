/*
 * Tracks the render state of each canvas, keyed first by app id and then by dom id, so diagnostics
 * can tell how far a canvas got. getRenderStateInfo creates entries on first access in a static
 * pool map, updateRenderInfo applies numeric render-command and canvas-state updates, and
 * lifecycle callbacks move the view state. Whenever onFirstScreen or a render-command update
 * leaves both flags set, a registered watchdog monitor is asked to start detection with a delay of
 * 25. The monitor is held weakly, and onAppDestroy drops an app's whole pool.
 */
package com.alipay.mobile.tinycanvas.trace;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RenderStateInfo {

    /**
     * Type codes accepted by updateRenderInfo; any other type is ignored.
     */
    private static final int TYPE_RENDER_COMMAND_CALLED = 1;
    private static final int TYPE_CANVAS_STATE = 2;

    private final String mDomId;
    private boolean mFirstScreen;
    private boolean mRenderCommandCalled;
    private ViewState mViewState;
    private CanvasState mCanvasState;
    private WeakReference<RenderWatchDogMonitor> mWatchDogMonitor;

    /**
     * The int values are what getSimpleInfo prints; Disposed is final because the attach and
     * detach callbacks leave it unchanged.
     */
    private enum ViewState {
        Created("Created", 1),
        AttachedToWindow("AttachedToWindow", 2),
        DetachedFromWindow("DetachedFromWindow", 3),
        Disposed("Disposed", 4),;

        private String mInfo;
        private int mIntValue;

        ViewState(String info, int value) {
            mInfo = info;
            mIntValue = value;
        }

        String value() {
            return mInfo;
        }

        int intValue() {
            return mIntValue;
        }
    }

    private enum CanvasState {
        Null("Null",1),
        Created("Created", 2),
        GotCanvas("GotCanvas", 3),
        GotCanvasContext("GotCanvasContext", 4),;
        private String mInfo;
        private int mIntValue;

        CanvasState(String info, int value) {
            mInfo = info;
            mIntValue = value;
        }

        String value() {
            return mInfo;
        }

        int intValue() {
            return mIntValue;
        }

        /**
         * Values it does not know, including 1, map to Null.
         */
        static CanvasState fromIntValue(int int_value)
        {
            switch(int_value) {
                case 2:
                    return Created;
                case 3:
                    return GotCanvas;
                case 4:
                    return GotCanvasContext;
            }
            return CanvasState.Null;
        }
    }


    /**
     * Per-app map from dom id to state; getInfo creates and stores an entry on first lookup, so it
     * never returns null.
     */
    private static class RenderStateAppPool {

        private Map<String, RenderStateInfo> mInfoMap;

        RenderStateAppPool() {
            mInfoMap = new HashMap<>();
        }

        public synchronized RenderStateInfo getInfo(String domId) {
            if (mInfoMap.containsKey(domId)) {
                return mInfoMap.get(domId);
            }
            RenderStateInfo result = new RenderStateInfo(domId);
            mInfoMap.put(domId, result);
            return result;
        }
    }

    /**
     * Guarded by the class lock that the static methods take; each app id owns one pool.
     */
    private static Map<String, RenderStateAppPool> sPoolMap = new HashMap<>();


    public static synchronized RenderStateInfo getRenderStateInfo(String appId, String domId) {
        RenderStateAppPool pool;
        if (sPoolMap.containsKey(appId)) {
            pool = sPoolMap.get(appId);
        } else {
            pool = new RenderStateAppPool();
            sPoolMap.put(appId, pool);
        }
        RenderStateInfo last = pool.getInfo(domId);
        return last;
    }

    public static synchronized void onAppDestroy(String appId) {
        sPoolMap.remove(appId);
    }

    public static synchronized void updateRenderInfo(String appId, String domId, int type, int newState) {
        RenderStateInfo info = getRenderStateInfo(appId, domId);

        switch (type) {
            case TYPE_RENDER_COMMAND_CALLED:
                // Only 1 means called; any other value clears the flag.
                info.mRenderCommandCalled = (newState == 1);

                // Detection also needs the first screen, so a render command that arrives before
                // it leaves the start to onFirstScreen.
                if (info.hasRenderCommand() && info.mWatchDogMonitor.get() != null) {
                    info.mWatchDogMonitor.get().startDetectionDelayed(25);
                }
                break;

            case TYPE_CANVAS_STATE:
                // 状态只前进，不回退
                if (newState > info.mCanvasState.intValue()) {
                    info.mCanvasState = CanvasState.fromIntValue(newState);
                }
                break;

            default:
                break;
        }
    }

    private RenderStateInfo(String domId) {
        mFirstScreen = false;
        mRenderCommandCalled = false;
        // An empty weak reference lets the get() checks work before any monitor is registered.
        mWatchDogMonitor = new WeakReference<>(null);
        mDomId = domId;
        mViewState = ViewState.Created;
        mCanvasState = CanvasState.Null;
    }

    /**
     * Produces e.g.
     * {firstScreen:true,renderCommand:false,view:AttachedToWindow,canvas:GotCanvas,canvasId:c1}.
     */
    public String getInfoString() {
        String first = "firstScreen:" +  mFirstScreen + ",";
        String called = "renderCommand:" + mRenderCommandCalled + ",";
        String view = "view:" + mViewState.value() + ",";
        String canvas = "canvas:" + mCanvasState.value() + ",";
        String canvasId = "canvasId:" + mDomId + "}";

        return "{" + first + called + view + canvas + canvasId;
    }

    /**
     * Compact four-digit code; e.g. first screen seen, no render command, an attached view and
     * GotCanvas give "[1023]".
     */
    public String getSimpleInfo() {
        return "[" + (mFirstScreen ? "1" : "0") + (mRenderCommandCalled ? "1" : "0") +
                mViewState.intValue() + "" +
                mCanvasState.intValue() + "]";
    }

    public boolean hasRenderCommand() {
        return mFirstScreen && mRenderCommandCalled;
    }

    public boolean isViewAttachToWindow() {
        return mViewState == ViewState.AttachedToWindow;
    }

    public void onAttachedToWindow() {
        if (mViewState == ViewState.Disposed) {
            return;
        }
        mViewState = ViewState.AttachedToWindow;
    }

    public void onDetachedFromWindow() {
        if (mViewState == ViewState.Disposed) {
            return;
        }
        mViewState = ViewState.DetachedFromWindow;
    }

    public void onEmbedViewDisposed() {
        mViewState = ViewState.Disposed;
    }

    public void onFirstScreen() {
        mFirstScreen = true;

        if (hasRenderCommand() && mWatchDogMonitor.get() != null) {
            mWatchDogMonitor.get().startDetectionDelayed(25);
        }
    }

    /**
     * Held weakly, so registering does not keep the monitor alive; once it is collected, start
     * requests are skipped.
     */
    public void registerWatchDogMonitor(RenderWatchDogMonitor monitor) {
        mWatchDogMonitor = new WeakReference<>(monitor);
    }
}
