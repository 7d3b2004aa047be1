/*
 * Stateless helpers for the program schedule, all measured against AndTools.getLwpOrSystemTime as
 * "now". One decides whether two status snapshots differ in a way worth an event. Another finds
 * the (day, item) index of the program airing now by combining the same-day test with the
 * time-range test. A last one labels a date string as today when its timestamp falls on the
 * current day.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program.utils;

import android.util.Pair;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.liveroom.model.LiveProgramDataStatus;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgramUtils {
    private static transient IpChange $ipChange;

    /**
     * 判断是否需要发送事件
     */
    public static boolean checkNeedSendEvent(LiveProgramDataStatus oldModel, LiveProgramDataStatus newModel) {
        if (AndroidInstantRuntime.support($ipChange, "88746")) {
            return (boolean) $ipChange.ipc$dispatch("88746", new Object[]{oldModel, newModel});
        }
        // Both null gives false and exactly one null gives true; otherwise only a change in room
        // status or playing flag counts, so a changed program list alone returns false.
        if (null == oldModel && null == newModel) {
            return false;
        }
        if (null == oldModel || null == newModel) {
            return true;
        }

        if (oldModel.getLiveRoomStatus() != newModel.getLiveRoomStatus()) {
            return true;
        }
        return oldModel.getIsPlaying() != newModel.getIsPlaying();
    }

    /**
     * 查找当前日期、当前时间的item索引
     *
     * @return Pair<Integer, Integer> first: ProgramDayInfo的下标, second: ProgramItemInfo的下标
     */
    public static Pair<Integer, Integer> getSelectedPair(List<LiveProgram.ProgramDayInfo> programDayInfoList) {
        if (AndroidInstantRuntime.support($ipChange, "88747")) {
            return (Pair<Integer, Integer>) $ipChange.ipc$dispatch("88747", new Object[]{programDayInfoList});
        }
        // A null or empty list gives null, not (-1, -1); callers that read the pair's fields must
        // allow for both.
        if (programDayInfoList == null || programDayInfoList.isEmpty()) {
            return null;
        }
        Pair<Integer, Integer> pair;
        int size = programDayInfoList.size();
        // The first match wins: days are scanned in list order, skipping null days, days that are
        // not today and days with no items. Example: day 1 is today and its item 2 covers now, so
        // (1, 2) is returned.
        for (int i = 0; i < size; i++) {
            LiveProgram.ProgramDayInfo day = programDayInfoList.get(i);

            if (null == day) {
                continue;
            }
            //1. 判断是不是今天
            if (!isToday(new Date(day.dayTime))) {
                continue;
            }
            if (CollectionUtil.isEmpty(day.programItemInfoList)) {
                continue;
            }
            int itemSize = day.programItemInfoList.size();
            //2. 判断节目是否正在进行
            for (int j = 0; j < itemSize; j++) {
                LiveProgram.ProgramItemInfo info = day.programItemInfoList.get(j);
                if (ProgramUtils.isBetweenTime(info.startTime, info.endTime)) {
                    pair = new Pair<>(i, j);
                    return pair;
                }
            }
        }
        // No item of today's days covers the current time, so the result is the sentinel (-1, -1).
        pair = new Pair<>(-1, -1);
        return pair;
    }

    /**
     * 判断当前时间是否在指定区间中
     */
    public static boolean isBetweenTime(long startTime, long stopTime) {
        if (AndroidInstantRuntime.support($ipChange, "88748")) {
            return (boolean) $ipChange.ipc$dispatch("88748", new Object[]{startTime, stopTime});
        }
        // A zero start or end marks an unset time, and such an item never counts as airing.
        if (startTime == 0 || stopTime == 0) {
            return false;
        }
        long time = AndTools.getLwpOrSystemTime();

        // Both ends are inclusive: with start 1000 and stop 2000, now = 2000 is inside and now =
        // 2001 is not.
        if (time < startTime || time > stopTime) {
            return false;
        }
        return true;
    }

    /**
     * Truncates both "now" and the given date to midnight in the default time zone via Calendar,
     * then compares the millisecond values.
     */
    private static boolean isToday(Date date) {
        if (AndroidInstantRuntime.support($ipChange, "88749")) {
            return (boolean) $ipChange.ipc$dispatch("88749", new Object[]{date});
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(AndTools.getLwpOrSystemTime()));
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        return c1.getTimeInMillis() == c2.getTimeInMillis();
    }

    public static String processDataByTime(long date, String dateString) {
        if (AndroidInstantRuntime.support($ipChange, "88750")) {
            return (String) $ipChange.ipc$dispatch("88750", new Object[]{date, dateString});
        }
        // A timestamp on today's date wraps the string in the "today" resource format (null
        // becomes ""); any other date returns dateString unchanged, null included.
        if (ProgramUtils.isToday(new Date(date))) {
            return ResHelper.getString(R.string.st_live_room_program_date_today, dateString == null ? "" : dateString);
        }

        return dateString;
    }
}
