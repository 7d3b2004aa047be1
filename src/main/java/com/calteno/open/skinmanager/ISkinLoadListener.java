/*
 * Callbacks for one skin load; a failure passes its details as a SkinLoadState.
 */
package com.calteno.open.skinmanager;

public interface ISkinLoadListener {
    void onStart();
    void onSuccess();
    void onFailed(SkinLoadState loadState);
}
