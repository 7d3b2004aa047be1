package com.alibaba.android.dingtalk.guard.ui;

/**
 * Constants of the device-bind pages.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * How a device joins the org's wireless mesh: found and joined automatically (AUTO_MESH), or
     * bound and activated by the user first (BIND_AND_ACTIVE).
     */
    public enum MeshType {
        AUTO_MESH,
        BIND_AND_ACTIVE,
        /** Extended by hand from the mesh page. */
        MANUAL_MESH
    }
}
