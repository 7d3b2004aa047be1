/*
 * Decides whether the app is shown in gray. loadGray reads the gray config from the config store
 * and sets the flag when the current adjusted time falls inside its start–end window. isGray
 * returns the last computed flag.
 */
package com.calteno.open.skinmanager.repository;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.skinmanager.model.GrayInfo;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;
import com.calteno.open.skinmanager.utils.SkinTimeUtils;

public class GrayInfoRepository {

    private interface InstanceHolder {
        static GrayInfoRepository INSTANCE = new GrayInfoRepository();
    }

    public static GrayInfoRepository instance() {
        return GrayInfoRepository.InstanceHolder.INSTANCE;
    }

    private volatile GrayInfo grayInfo;
    /**
     * Volatile so that a value written by loadGray on one thread is seen by isGray on others; it
     * stays false until loadGray runs.
     */
    private volatile boolean gray = false;

    private GrayInfoRepository() {
    }

    public boolean isGray() {
        return gray;
    }

    public void loadGray() {
        grayInfo = AguaEntry.getInstance().getValue("app_gray_config", GrayInfo.class);

        if (grayInfo == null) {
            this.gray = false;
            return;
        }

        long adjustTime = SkinTimeUtils.getLwpOrSystemTime();

        // Both bounds are inclusive: with start 100 and end 200, the times 100 and 200 are gray
        // and 201 is not.
        this.gray = (adjustTime >= grayInfo.appGrayStartTime && adjustTime <= grayInfo.appGrayEndTime);

        SkinLoggerTracer.traceLog(String.format("gray isNationalMoumingDay %b serverTime %d startTime %d endTime %d ", gray, adjustTime,
                grayInfo.appGrayStartTime, grayInfo.appGrayEndTime));
    }
}
