/*
 * Compares instants by calendar date in the default time zone: getDiffDay counts days between the
 * two local midnights, and both isSameDay overloads compare year, month and day fields.
 */
package com.alibaba.doraemon.impl.trace

import java.util.Calendar

object DateUtils {
    /**
     * 一天的毫秒数
     */
    const val MILLIS_OF_ONE_DAY = 1000L * 60 * 60 * 24

    /**
     * 两个时刻所在日期相差的天数
     */
    fun getDiffDay(fromMills: Long, toMillis: Long): Int {
        val tempCalendar: Calendar = Calendar.getInstance()
        tempCalendar.timeInMillis = fromMills
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0)
        tempCalendar.set(Calendar.MINUTE, 0)
        tempCalendar.set(Calendar.SECOND, 0)
        tempCalendar.set(Calendar.MILLISECOND, 0)
        val fromMilliSeconds: Long = tempCalendar.timeInMillis
        tempCalendar.timeInMillis = toMillis
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0)
        tempCalendar.set(Calendar.MINUTE, 0)
        tempCalendar.set(Calendar.SECOND, 0)
        tempCalendar.set(Calendar.MILLISECOND, 0)
        val toMilliSeconds: Long = tempCalendar.timeInMillis
        // Rounding absorbs 23- or 25-hour days around daylight-saving shifts; e.g. 23:50 to next
        // day 00:10 gives midnights 24h apart, so 1, and an earlier toMillis gives a negative
        // count.
        return Math.round((toMilliSeconds - fromMilliSeconds).toDouble() / MILLIS_OF_ONE_DAY).toInt()
    }

    fun isSameDay(timeMillis1: Long, timeMillis2: Long): Boolean {
        val calendar1: Calendar = Calendar.getInstance()
        val calendar2: Calendar = Calendar.getInstance()
        calendar1.timeInMillis = timeMillis1
        calendar2.timeInMillis = timeMillis2
        return isSameDay(calendar1, calendar2)
    }

    /**
     * Each calendar's own time zone applies, so calendars in different zones compare local dates
     * rather than instants.
     */
    fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        return calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] && calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH] && calendar1[Calendar.DATE] == calendar2[Calendar.DATE]
    }
}
