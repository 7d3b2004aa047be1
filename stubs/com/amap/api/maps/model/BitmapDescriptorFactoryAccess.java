/*
 * Part of the AMap SDK host stand-in (not an AMap class): lets MapView hand its context to
 * BitmapDescriptorFactory so marker images can be read from resources.
 */
package com.amap.api.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactoryAccess {
    private BitmapDescriptorFactoryAccess() {
    }

    public static void init(Context context) {
        BitmapDescriptorFactory.init(context);
    }
}
