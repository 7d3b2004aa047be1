/*
 * Callback contract through which listeners receive both the previous and the updated location.
 */
package com.alibaba.android.uc.service.location;

import androidx.annotation.NonNull;

public interface ILocationChangedListener {
    /**
     * 回调告知location更新
     */
    void onLocationChanged(@NonNull STLocation oldLocation, @NonNull STLocation newLocation);
}
