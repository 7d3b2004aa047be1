package com.alibaba.android.projection.activity;

import android.view.View;
import com.pnf.dex2jar6;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

/**
 * The callback to judge whether if user has related devices or not.
 */
final class RelatedDevicesCallback implements DataCallback {
    final FocusProjectionActivity activity;

    RelatedDevicesCallback(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object data) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Boolean bool = (Boolean) data;
        if (bool != null) {
            // The guide shows only when the user has no related devices and DisplayUtils is
            // enabled. A null result changes nothing.
            if (bool.booleanValue() || !DisplayUtils.isEnabled()) {
                this.activity.guideView.setVisibility(View.GONE);
            } else {
                this.activity.guideView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onProgress(Object data, int progress) {
    }

    @Override
    public final void onException(String code, String msg) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "userHasRelatedDevices:" + code + "," + msg);
    }
}
