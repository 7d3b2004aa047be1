/*
 * Contract for a fragment that displays one given location: the host supplies marker icons with
 * bottom and left offset percentages, the marker coordinates and a text label.
 */
package com.alibaba.lightapp.runtime.location;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class AbstractMapBrowserFragment extends DingtalkBaseFragment {

    public abstract void setMarkerResId(int resId, float bottomOffsetPercent, float leftOffsetPercent);
    public abstract void setCurrentMarkerResId(int resId, float bottomOffsetPercent, float leftOffsetPercent);
    public abstract void setMarker(double lat, double lng);
    public abstract void setLocationText(String locationText);

}
