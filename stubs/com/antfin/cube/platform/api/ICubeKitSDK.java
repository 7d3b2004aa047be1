/*
 * Stand-in for com.antfin.cube.platform.api.ICubeKitSDK (Cube native render engine, the maker's SDK; a host, not served).
 */
package com.antfin.cube.platform.api;

public interface ICubeKitSDK {
    /** Told how loading the engine's libraries went. */
    interface CubeKitLoadListener {
        default void onLoadFinish(boolean success) {
        }
    }
}
