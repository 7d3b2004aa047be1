/*
 * Customizes MapFragment through its protected hooks. Markers use the poi_item_icon drawable
 * anchored at its bottom centre, and initDistance adds 20 to the given value. The current-position
 * marker and view are switched off, and map touches get no handling. newInstance builds the
 * fragment with an empty arguments bundle.
 */
package com.alibaba.lightapp.runtime.location;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.lightapp.runtime.R;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RegistrainMapFragment extends MapFragment {

    private static transient IpChange $ipChange;
    
    /**
     * An empty bundle is attached so getArguments returns a bundle rather than null inside the
     * fragment.
     */
    public static Fragment newInstance() {
        if (AndroidInstantRuntime.support($ipChange, "60336")) {
            return (Fragment) $ipChange.ipc$dispatch("60336", new Object[0]);
        }
        Fragment locationFragment = new RegistrainMapFragment();
        locationFragment.setArguments(new Bundle());
        return locationFragment;
    }

    @Override
    protected MarkerOptions getCurrentMarkerOptions(LatLng markeerPos) {
        if (AndroidInstantRuntime.support($ipChange, "60284")) {
            return (MarkerOptions) $ipChange.ipc$dispatch("60284", new Object[] {this, markeerPos});
        }
        // Anchor (0.5, 1.0) places the bottom centre of the icon on the given position.
        MarkerOptions curPosMarkerOption = new MarkerOptions().anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_item_icon)).position(markeerPos);
        return curPosMarkerOption;
    }
    
    @Override
    protected MarkerOptions getMarkerOptions(LatLng latlag) {
        if (AndroidInstantRuntime.support($ipChange, "60293")) {
            return (MarkerOptions) $ipChange.ipc$dispatch("60293", new Object[] {this, latlag});
        }
        // Same icon and anchor as the current-position marker, built for any other position.
        return new MarkerOptions().anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_item_icon)).position(latlag);
    }

    protected int getMarkerResId() {
        if (AndroidInstantRuntime.support($ipChange, "60301")) {
            return ((Integer) $ipChange.ipc$dispatch("60301", new Object[] {this}))
                    .intValue();
        }
        // Returns the same drawable that both marker builders above use.
        return R.drawable.poi_item_icon;
    }

    @Override
    protected int initDistance(float z) {
        if (AndroidInstantRuntime.support($ipChange, "60309")) {
            return ((Integer) $ipChange.ipc$dispatch("60309", new Object[] {this, Float.valueOf(z)}))
                    .intValue();
        }
        // The float is truncated before the addition: z = 15.7 gives 15 + 20 = 35, and z = -0.5
        // gives 0 + 20 = 20.
        return (int) z + 20;
    }

    @Override
    protected boolean isAddCurrentMarker() {
        if (AndroidInstantRuntime.support($ipChange, "60319")) {
            return ((Boolean) $ipChange.ipc$dispatch("60319", new Object[] {this}))
                    .booleanValue();
        }
        // Both this and isCurrentPosViewVisible answer false to the base class's queries about the
        // current position.
        return false;
    }

    @Override
    protected boolean isCurrentPosViewVisible() {
        if (AndroidInstantRuntime.support($ipChange, "60325")) {
            return ((Boolean) $ipChange.ipc$dispatch("60325", new Object[] {this}))
                    .booleanValue();
        }
        return false;
    }

    @Override
    protected void onMapViewTouch(MotionEvent motionEvent) {
        // Does nothing with the touch event.
        if (AndroidInstantRuntime.support($ipChange, "60345")) {
            $ipChange.ipc$dispatch("60345", new Object[] {this, motionEvent});
            return;
        }
    }
}
