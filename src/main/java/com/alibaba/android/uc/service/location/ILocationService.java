/*
 * Service contract for location: reading the current or the cached STLocation, forcing a new fix
 * from an Activity, and registering change and grant listeners. It also asks for permission with
 * result callbacks and injects test coordinates given as strings.
 */
package com.alibaba.android.uc.service.location;

import android.app.Activity;

import com.alibaba.android.uc.service.base.ISTService;

public interface ILocationService extends ISTService {

    STLocation getLocation();

    STLocation getLocationOnlyCache();

    /**
     * 触发一次定位
     */
    void forceReLocation(Activity activity);

    void registerLocationChangedListener(ILocationChangedListener listener);

    void unregisterLocationChangedListener(ILocationChangedListener listener);

    void requestDefaultAlert(ILocationRequestedListener locationRequestListener);

    void requestLocation(Activity activity, ILocationRequestedListener alertLocationDialogRequestListener);

    void addLocationGrantListener(ILocationGrantListener locationGrantListener);

    void setLocationForTest(String latitude, String longitude);
}
