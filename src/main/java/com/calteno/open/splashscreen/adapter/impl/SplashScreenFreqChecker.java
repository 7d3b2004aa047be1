/*
 * Caps how often a splash source is shown: it counts recorded show times that fall within the last
 * freqSecs seconds of server time and passes only while that count stays below freqMaxCount.
 */
package com.calteno.open.splashscreen.adapter.impl;

import androidx.annotation.NonNull;

import com.calteno.open.base.service.ITimeService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.FreqHelper;
import com.calteno.open.splashscreen.utils.LogHelper;

import java.util.List;

public class SplashScreenFreqChecker implements ISplashScreenSourceChecker {
    @Override
    public boolean checkSplashScreenSource(@NonNull SplashScreenSource source) {
        LogHelper.trace("resource id:" + source.id + " checkFreq");
        // Missing frequency config, or a non-positive window or cap, disables the limit.
        if (source.frequency != null && source.frequency.freqSecs > 0 && source.frequency.freqMaxCount > 0) {
            List<Long> timeList = FreqHelper.getShowScreenSourceTimeList(source.id);
            // No recorded shows yet means the cap cannot have been reached.
            if (CollectionUtil.isEmpty(timeList)) {
                return true;
            }

            long currentTime = ServiceHub.getService(ITimeService.class).currentServerTimeMillis();
            int count = 0;
            int listSize = timeList.size();
            // Multiplying by a long literal keeps the millisecond product in long arithmetic.
            long cycleTime = source.frequency.freqSecs * 1000L;

            // Counting stops at the first entry at or beyond the window, so entries after it are
            // never examined.
            for (int i = 0; i < listSize; ++i) {
                if (currentTime - timeList.get(i) >= cycleTime) {
                    break;
                }

                LogHelper.trace("resource id:" + source.id + " currentTime" + currentTime + " showTime:" + timeList.get(i) + "cycleTime：" + cycleTime);
                ++count;
            }

            LogHelper.trace("resource id:" + source.id + " checkFreq count：" + count + " configCount:" + source.frequency.freqMaxCount);
            // Example: freqSecs 3600 and freqMaxCount 2, with shows 10 and 30 minutes ago, give
            // count 2, so the source is refused.
            return count < source.frequency.freqMaxCount;
        } else {
            LogHelper.trace("resource id:" + source.id + " checkFreq result:true");
            return true;
        }
    }
}
