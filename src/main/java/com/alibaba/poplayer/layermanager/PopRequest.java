package com.alibaba.poplayer.layermanager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A popup asked for on a page of an activity, and the view showing it once it shows.
 */
public class PopRequest {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_SHOWING = 1;
    public static final int STATUS_REMOVED = 2;

    private final WeakReference<Activity> mActivity;
    private final String mActivityName;
    private final String mPage;
    private volatile Object mLayer;
    private volatile int mStatus = STATUS_WAITING;

    public PopRequest(Activity activity, String page) {
        mActivity = new WeakReference<Activity>(activity);
        mActivityName = activity != null ? activity.getClass().getName() : "";
        mPage = page;
    }

    public Activity getAttachActivity() {
        return mActivity.get();
    }

    public String getAttachActivityName() {
        return mActivityName;
    }

    public String getPage() {
        return mPage;
    }

    /**
     * The view showing the request (a PopLayerBaseView), or null.
     */
    public Object getLayer() {
        return mLayer;
    }

    public void setLayer(Object layer) {
        mLayer = layer;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
