/*
 * Callback without arguments that is invoked to signal that Agua data was updated.
 */
package com.alibaba.android.agua.model;

public interface IAguaUpdateListener {
    void onAguaUpdated();
}
