/*
 * Stand-in for com.amap.api.maps.CameraUpdate (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: a change of a map camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Op {
        CameraPosition apply(CameraPosition current);
    }

    final Op op;

    CameraUpdate(Op op) {
        this.op = op;
    }
}
