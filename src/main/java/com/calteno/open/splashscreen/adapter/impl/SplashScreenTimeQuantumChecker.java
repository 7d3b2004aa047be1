/*
 * Passes a splash source when the current moment falls inside at least one of its daily time
 * windows, as judged by TimeFormatUtils.isEffectiveDate on each window's start and end strings.
 */
package com.calteno.open.splashscreen.adapter.impl;

import android.text.TextUtils;

import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.model.WindowPreDay;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.TimeFormatUtils;

import java.util.Iterator;
import java.util.List;

public class SplashScreenTimeQuantumChecker implements ISplashScreenSourceChecker {
    @Override
    public boolean checkSplashScreenSource(SplashScreenSource source) {
        LogHelper.trace("resource id:" + source.id + " check time quantum");
        // No windows configured means no time restriction.
        if (source.windowPerday != null && source.windowPerday.size() != 0) {
            LogHelper.trace("splash screen windowpredays!=null");
            List<WindowPreDay> window = source.windowPerday;
            Iterator<WindowPreDay> iterator = window.iterator();

            while(iterator.hasNext()) {
                WindowPreDay wind = iterator.next();
                String st = wind.startTime;
                String et = wind.endTime;
                // Windows missing a start or an end are ignored rather than treated as open-ended;
                // if every window is skipped this way, the source fails.
                if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                    boolean effectiveDate = TimeFormatUtils.isEffectiveDate(wind.startTime, wind.endTime);
                    LogHelper.trace("splash screen config in effectiveDate = " + effectiveDate);
                    if (effectiveDate) {
                        return true;
                    }
                }
            }

            // Reached when windows exist but none matched.
            return false;
        } else {
            return true;
        }
    }
}
