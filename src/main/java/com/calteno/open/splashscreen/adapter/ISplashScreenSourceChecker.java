/*
 * Contract for one eligibility test a splash source must pass before display.
 */
package com.calteno.open.splashscreen.adapter;

import com.calteno.open.splashscreen.model.SplashScreenSource;

public interface ISplashScreenSourceChecker {
    boolean checkSplashScreenSource(SplashScreenSource source);
}
