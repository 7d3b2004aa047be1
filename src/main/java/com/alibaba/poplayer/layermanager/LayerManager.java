package com.alibaba.poplayer.layermanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Puts popup views over their activity's content and keeps track of the ones showing. At most
 * "max_showing" popups (layer setting, default 1) show on one activity at a time.
 */
public class LayerManager {

    public static final String KEY_MAX_SHOWING = "max_showing";

    private final ILayerMgrAdapter mAdapter;
    private final List<PopRequest> mShowing = new ArrayList<PopRequest>();
    private final ConfigMgr mConfigMgr = new ConfigMgr();

    public LayerManager(ILayerMgrAdapter adapter) {
        mAdapter = adapter;
    }

    public void init() {
        if (mAdapter != null) {
            mAdapter.initializeConfigContainer(this);
            mAdapter.addConfigObserver(this);
        }
        mConfigMgr.updateConfig();
    }

    /**
     * The layer settings as last read from the adapter; the adapter calls updateConfig when they
     * change.
     */
    public ConfigMgr getConfigMgr() {
        return mConfigMgr;
    }

    public int getMaxShowing() {
        return mConfigMgr.mMaxShowing;
    }

    private int readMaxShowing() {
        String value = mAdapter != null ? mAdapter.getConfigByKey(KEY_MAX_SHOWING) : null;
        if (!TextUtils.isEmpty(value)) {
            try {
                return Math.max(1, Integer.parseInt(value.trim()));
            } catch (NumberFormatException ignored) {
                // default below
            }
        }
        return 1;
    }

    /**
     * Adds the view over the request's activity. False when the activity is gone or already
     * shows as many popups as allowed.
     */
    public synchronized boolean add(PopRequest request, View view) {
        Activity activity = request.getAttachActivity();
        if (activity == null || activity.isFinishing() || view == null) {
            return false;
        }
        if (countShowing(activity) >= getMaxShowing()) {
            PopLayerLog.Logi("layer full on %s", activity.getClass().getSimpleName());
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        request.setLayer(view);
        request.setStatus(PopRequest.STATUS_SHOWING);
        mShowing.add(request);
        return true;
    }

    public synchronized void remove(PopRequest request) {
        if (request == null) {
            return;
        }
        mShowing.remove(request);
        request.setStatus(PopRequest.STATUS_REMOVED);
        Object layer = request.getLayer();
        if (layer instanceof View) {
            View view = (View) layer;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Requests showing on the activity (all when it is null).
     */
    public synchronized List<PopRequest> getShowing(Activity activity) {
        List<PopRequest> result = new ArrayList<PopRequest>();
        for (Iterator<PopRequest> it = mShowing.iterator(); it.hasNext(); ) {
            PopRequest request = it.next();
            Activity attached = request.getAttachActivity();
            if (attached == null) {
                it.remove();
                continue;
            }
            if (activity == null || attached == activity) {
                result.add(request);
            }
        }
        return result;
    }

    public final class ConfigMgr {
        private volatile int mMaxShowing = 1;

        /**
         * Reads the settings from the adapter again.
         */
        public void updateConfig() {
            mMaxShowing = readMaxShowing();
        }
    }

    private int countShowing(Activity activity) {
        return getShowing(activity).size();
    }
}
