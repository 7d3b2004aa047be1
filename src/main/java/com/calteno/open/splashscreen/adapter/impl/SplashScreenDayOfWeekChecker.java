/*
 * Passes a splash source only on the weekdays it lists, comparing them with the weekday taken from
 * the server clock rather than the device clock.
 */
package com.calteno.open.splashscreen.adapter.impl;

import com.calteno.open.base.service.ITimeService;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.LogHelper;

import java.util.Calendar;

/**
 * @Description: 开屏见的周几显示的属性
 */
public class SplashScreenDayOfWeekChecker implements ISplashScreenSourceChecker {
    @Override
    public boolean checkSplashScreenSource(SplashScreenSource source) {
        LogHelper.trace("check day of week");
        // A null or empty weekday list means no weekday restriction, so the source passes.
        if (source.windowPerweek != null && source.windowPerweek.length != 0) {
            int currentDayOfWeek = getCurrentDayOfWeek();
            LogHelper.trace("check day of week current day" + currentDayOfWeek);
            int[] weekDays = source.windowPerweek;
            int length = weekDays.length;

            // Linear search; duplicate days in the list are harmless because the first match
            // returns.
            for (int i = 0; i < length; ++i) {
                int day = weekDays[i];
                if (day == currentDayOfWeek) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int getCurrentDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServiceHub.getService(ITimeService.class).currentServerTimeMillis());
        //设置一周的开始日期
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Calendar numbers Sunday as 1 through Saturday as 7; subtracting one and mapping the
        // resulting 0 to 7 yields Monday 1 through Sunday 7, the scale windowPerweek is compared
        // against.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1 != 0 ? calendar.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }
}
