/*
 * Stand-in for com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback (Nebula mini-app container,
 * the maker's SDK; not served): result of MPNebula.updateApp.
 */
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isOnlyCdpResult) {
    }
}
