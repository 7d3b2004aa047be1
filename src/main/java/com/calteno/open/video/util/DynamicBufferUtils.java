/*
 * Decides whether dynamic buffering applies, reading every switch and threshold from
 * VideoBufferAguaConfigHelper. businessOpen checks the current media source's business and VR flag
 * against the configured list. isInPeekPeriodTime tests the current time against a configured hour
 * window for today. The remaining getters pass config values through unchanged.
 */
package com.calteno.open.video.util;

import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DynamicBufferUtils {
    /**
     * Exact, case-sensitive match; empty entries in the list are ignored, and a null list yields
     * false.
     */
    private static boolean containsString(ArrayList<String> strings, String str) {
        if (strings == null) {
            return false;
        }

        for (int i = 0; i < strings.size(); i++) {
            String item = strings.get(i);
            if (!StringUtil.isEmpty(item) && item.equals(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Today's date in the default time zone with the given time fields; an hour of 24 rolls over
     * to midnight of the next day, since Calendar is lenient by default.
     */
    private static Date getTimeOfDay(int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }

    /**
     * Order matters: an empty or missing business returns false before the VR check, and a VR
     * source uses the VR switch whatever its business. Otherwise the bailing business is enabled
     * by "0" in the config list, video and live-back by "1", and any other business is off.
     */
    public static boolean businessOpen(IVideoEnv env) {
        if (env == null) {
            return false;
        }

        ArrayList<String> bizList = VideoBufferAguaConfigHelper.getDynamicBufferEffectBusiness();
        String business = env.getMediaSource_2() != null ? env.getMediaSource_2().getBusiness() : "";
        if (StringUtil.isEmpty(business)) {
            return false;
        } else if ((env.getMediaSource_2() != null) && env.getMediaSource_2().isVr()) {
            return VideoBufferAguaConfigHelper.vrDynamicBufferEnable();
        } else if (business.equals(VideoSource.BizType.BIZ_TYPE_BAILING.name)) {
            return containsString(bizList, "0");
        } else if (business.equals(VideoSource.BizType.BIZ_TYPE_VIDEO.name)
                || business.equals(VideoSource.BizType.BIZ_TYPE_LIVE_BACK.name)) {
            return containsString(bizList, "1");
        } else {
            return false;
        }
    }

    public static long getDynamicBufferDefaultDuration() {
        return VideoBufferAguaConfigHelper.getDynamicBufferDefaultDuration();
    }

    public static long getDynamicBufferFirstFiredTime() {
        return VideoBufferAguaConfigHelper.getDynamicBufferFirstFiredTime();
    }

    public static long getMaxBufferDuration() {
        return VideoBufferAguaConfigHelper.getMaxBufferDuration();
    }

    /**
     * Hours outside 0..24 disable the window. Example: start 18, end 22 gives true from
     * 18:00:00.000 to 22:00:00.000 today, both ends included; when start is later than end no time
     * matches.
     */
    public static boolean isInPeekPeriodTime() {
        int startTime = VideoBufferAguaConfigHelper.getPeakPeriodStartTime();
        int endTime = VideoBufferAguaConfigHelper.getPeakPeriodEndTime();

        if (!((startTime < 0) || (startTime > 24))
                && !((endTime < 0) || (endTime > 24))) {
            long curTime = Calendar.getInstance().getTime().getTime();

            long s = getTimeOfDay(startTime, 0, 0, 0).getTime();
            long e = getTimeOfDay(endTime, 0, 0, 0).getTime();

            return (curTime >= s) && (curTime <= e);
        }

        return false;
    }

    public static boolean shouldDynamicBuffer() {
        return VideoBufferAguaConfigHelper.isDynamicBufferEnable();
    }
}
