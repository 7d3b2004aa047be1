/*
 * Map fragment variant that hides the centre pin, redraws no location marker when the map is
 * cleared, ignores touches so dragging triggers no geocode, and sizes the search radius from fix
 * accuracy.
 */
package com.alibaba.lightapp.runtime.location;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;

public class RegistrainGMapFragment extends GMapFragment {
    public static Fragment createFragment() {
        // The returned instance is this class.
        RegistrainGMapFragment fragment = new RegistrainGMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final boolean shouldShowCenterPoi() {
        return false;
    }

    @Override
    protected final boolean shouldFollowLocation() {
        return false;
    }

    @Override
    protected final void handleTouch(MotionEvent event) {
        return;
    }

    @Override
    protected final int getRadiusForAccuracy(float accuracy) {
        // Drops the fraction and adds 20 metres: an accuracy of 35.7 gives 35 + 20 = 55.
        return ((int) accuracy) + 20;
    }
}
