/*
 * Contract for an interactive map fragment: callers register a listener for reverse-geocoding
 * results or failures, set marker icons and a marker position, read back the map centre and the
 * current and marker locations, and ask for a screenshot that comes back as an image path through
 * a callback.
 */
package com.alibaba.lightapp.runtime.location;

import android.location.Location;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;

public abstract class AbstractMapFragment extends DingtalkBaseFragment {
    /**
     * Receives the image path produced for a getMapScreenShot request.
     */
    public interface ScreenShotCallback {
        void onPicGet(String imgPath);
    }

    public interface OnRegecodeListener {
        /**
         * 成功获得地址信息
         *
         * @param regeocodeResult 地址结果
         * @param latLng          经纬度信息
         */
        void onSuccess(RegeocodeResult regeocodeResult, LatLng latLng, int resultFlag);

        /**
         * 获得地址信息失败
         */
        void onFail(String errorMessage, int errorCode);
    }

    public abstract void setOnRegecodeListener(OnRegecodeListener onRegecodeListener);
    public abstract LatLng getCurrentMapLatLng();
    public abstract void setLatitudeAndLongitude(double latitude, double longitude);
    public abstract void setCurrentMarkerResId(int resId, float bottomOffsetPercent, float leftOffsetPercent);
    public abstract void setMarkerResId(int resId, float bottomOffsetPercent, float leftOffsetPercent);
    /**
     * All three icon setters take a drawable resource id plus bottom and left offset percentages.
     */
    public abstract void setCenterMarkerResId(int resId, float bottomOffsetPercent, float leftOffsetPercent);
    public abstract void setMarker(double latitude, double longitude);
    public abstract void getMapScreenShot(ScreenShotCallback screenShotCallback);
    public abstract Location getCurrentLocation();
    public abstract Location getMarkerLocation();

}
