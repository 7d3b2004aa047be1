/*
 * Callbacks for the outcome of a location request: requested, or the user chose never to be asked
 * again.
 */
package com.alibaba.android.uc.service.location;

public interface ILocationRequestedListener {

    void onLocationRequested();

    void onLocationNeverAsk();
}
