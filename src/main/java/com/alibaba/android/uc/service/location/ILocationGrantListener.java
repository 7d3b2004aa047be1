/*
 * Single callback invoked once location access has been granted.
 */
package com.alibaba.android.uc.service.location;

public interface ILocationGrantListener {

    void onLocationGranted();
}
