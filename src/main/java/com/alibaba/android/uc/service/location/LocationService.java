/*
 * Exposes the district code of the cached location through an external service interface under a
 * routing path, delegating to the ILocationService looked up from Services.
 */
package com.alibaba.android.uc.service.location;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.service.hub.annotation.Method;

@Route(group = "Feeds", path = "/internal/location")
public class LocationService implements com.calteno.open.base.service.ILocationService {

    @Override
    @SuppressWarnings("unused")
    @Method(name = "getAdCode")
    public String getAdCode() {
        ILocationService stLocationService = Services.get(ILocationService.class);
        if (stLocationService != null) {
            STLocation stLocation = stLocationService.getLocationOnlyCache();
            // Returns an empty string, not null, when there is no cached location; adCode itself
            // may still be null.
            return stLocation != null ? stLocation.adCode : "";
        }
        return "";
    }

    @Override
    public void init(Context context) {
    }
}
