/*
 * Callback a splash view calls to have its host add the background view.
 */
package com.calteno.open.splashscreen.view;

public interface IRefreshSplashBgListener {
    void refreshSplashBackground();
}
