/*
 * Limits a splash source to a total number of displays by comparing the locally stored count for
 * its id against times.
 */
package com.calteno.open.splashscreen.adapter.impl;

import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.TimesHelper;

public class SplashScreenTimesChecker implements ISplashScreenSourceChecker {
    @Override
    public boolean checkSplashScreenSource(SplashScreenSource source) {
        // A times value of 0 means unlimited; for example, times 3 passes at a stored count of 2
        // and fails at 3.
        if (source.times != 0) {
            int localTimes = TimesHelper.getSplashScreenSourceCountById(source.id);
            boolean result = localTimes < source.times;
            LogHelper.trace("check times result: " + result);
            return result;
        } else {
            LogHelper.trace("check times result: true");
            return true;
        }
    }
}
