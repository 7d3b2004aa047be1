/*
 * Formats epoch-millisecond times for conference screens. The outputs include relative day labels,
 * 12-hour and 24-hour clock strings, time ranges and durations. Most methods turn a negative time
 * into the literal "Invalid" and pass the rest to DateUtil or to a Calendar from CalendarProxy.
 * Labels and unit words come from string resources of the application held by DingtalkBase.
 */
package com.alibaba.android.teleconf.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.teleconf.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConfDateUtil {
  @SuppressLint("SimpleDateFormat")
  private final static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

  public static String formatDate(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    return DateUtil.getDateWithYear(timeInMills);
  }

  /**
   * 完整的日期（需要年和年月）
   */
  public static String formatMonthDate(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    return DateUtil.getDateWithYearAuto(timeInMills);
  }

  /**
   * 通知日期格式
   */
  public static String formatNotifyDate(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    // Both instants are split into year, month and day, and the same Calendar is reused for each,
    // so the order of the reads matters.
    long nowInMills = System.currentTimeMillis();

    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(nowInMills);
    int nYear = calendar.get(Calendar.YEAR);
    int nMonth = calendar.get(Calendar.MONTH) + 1;
    int nDay = calendar.get(Calendar.DAY_OF_MONTH);
    calendar.setTimeInMillis(timeInMills);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // The "yesterday" label needs the same year and month. A time on the last day of the previous
    // month, seen on the 1st, falls through to DateUtil.getDate.
    if (nYear == year && month == nMonth) {
      if (day == nDay) {
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today);
      } else if (nDay - day == 1) {
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_yesterday);
      }
    }

    return DateUtil.getDate(timeInMills);
  }

  public static String formatNotifyDate2(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    long nowInMills = System.currentTimeMillis();

    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(nowInMills);
    int nYear = calendar.get(Calendar.YEAR);
    int nMonth = calendar.get(Calendar.MONTH) + 1;
    int nDay = calendar.get(Calendar.DAY_OF_MONTH);
    calendar.setTimeInMillis(timeInMills);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Mirrors formatNotifyDate but looks forward: a day difference of +1 in the same month gives
    // "tomorrow", and other dates get yyyy/MM/dd.
    if (nYear == year && month == nMonth) {
      if (day == nDay) {
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today);
      } else if (day - nDay == 1) {
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_tomorrow);
      }
    }

    try {
      // The long is boxed, and DateFormat.format(Object) treats a Number as epoch milliseconds; if
      // that throws, the error is logged and DateUtil.getDate is used.
      return slashDateFormat.format(timeInMills);
    } catch (Exception e) {
      LogUtil.logE("ConfDateUtil", "formatNotifyDate2 error " + e.getMessage());
    }

    return DateUtil.getDate(timeInMills);
  }



  /**
   * 通知额外时间格式（上午/下午 时:分）
   */
  public static String formatNotifyExtraTime(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }

    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(timeInMills);
    String tp;
    // AM_PM is 0 before noon and 1 from noon on, which selects the morning or afternoon resource.
    if (calendar.get(Calendar.AM_PM) == 0) {
      tp = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_morning);
    } else {
      tp = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_afternoon);
    }
    String hour;
    // Calendar.HOUR runs from 0 to 11, so 12:05 in the afternoon gives "00:05" with the afternoon
    // label, and 9:07 gives "09:07".
    int h = calendar.get(Calendar.HOUR);
    if (h >= 10) {
      hour = String.valueOf(h);
    } else {
      hour = "0" + h;
    }
    String min;
    int m = calendar.get(Calendar.MINUTE);
    if (m >= 10) {
      min = String.valueOf(m);
    } else {
      min = "0" + m;
    }
    String tm = hour + ":" + min;
    return String.format(DingtalkBase.getInstance().getApplication().getString(R.string.date_format_am_pm_hh_mm), tp, tm);
  }

  public static String formatNotifyTime(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    return DateUtil.getTime(timeInMills);
  }

  /**
   * There is no negative check; HOUR_OF_DAY gives a 24-hour value, so 21:05 gives "21:05" and 9:05
   * gives "09:05".
   */
  public static String formatNotifyTimeInMinute(long timeInMills) {
    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(timeInMills);
    String hour;
    int h = calendar.get(Calendar.HOUR_OF_DAY);
    if (h >= 10) {
      hour = String.valueOf(h);
    } else {
      hour = "0" + h;
    }
    String min;
    int m = calendar.get(Calendar.MINUTE);
    if (m >= 10) {
      min = String.valueOf(m);
    } else {
      min = "0" + m;
    }
    return String.format("%s:%s", hour, min);
  }

  /**
   * Same zero padding as the minute version, with seconds added: 9:05:03 gives "09:05:03".
   */
  public static String formatNotifyTimeInSeconds(long timeInMills) {
    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(timeInMills);
    String hour;
    int h = calendar.get(Calendar.HOUR_OF_DAY);
    if (h >= 10) {
      hour = String.valueOf(h);
    } else {
      hour = "0" + h;
    }
    String min;
    int m = calendar.get(Calendar.MINUTE);
    if (m >= 10) {
      min = String.valueOf(m);
    } else {
      min = "0" + m;
    }
    String sec;
    int s = calendar.get(Calendar.SECOND);
    if (s >= 10) {
      sec = String.valueOf(s);
    } else {
      sec = "0" + s;
    }
    return String.format("%s:%s:%s", hour, min, sec);
  }

  public static String fromDatePicker(long timeInMills) {
    try {
      // Uses the platform's locale-aware numeric date with an abbreviated weekday; on any
      // exception it logs and falls back to DateUtil.getDateWithMillis.
      return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), timeInMills, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NUMERIC_DATE);
    } catch (Exception e) {
      RimetLog.e(DateUtil.TAG, e);
    }
    return DateUtil.getDateWithMillis(timeInMills);
  }

  public static String fromTimePicker(long timeInMills) {
    return DateUtil.getTime(timeInMills);
  }


  /**
   * 输出会议时间
   */
  public static String generateConfTime(long pStartTime, long pEndTime, boolean pDateRequiredFlag) {
    // A negative time or an end before the start returns null rather than "Invalid", so callers
    // must handle null.
    if (pStartTime < 0
        || pEndTime < 0
        || pStartTime > pEndTime) {
      return null;
    }

    String startDate = formatNotifyDate(pStartTime);
    String startTime = formatNotifyTime(pStartTime);
    String endTime = null;
    if (pEndTime > pStartTime) {
      // A range shorter than a minute is widened to start + 60 s so that the end shows a later
      // minute: 10:00:00 to 10:00:30 shows as 10:00-10:01. When start equals end, no end part is
      // added.
      long min1 = (pEndTime - pStartTime) < 60 * 1000 ? (pStartTime + 60 * 1000) : pEndTime;
      endTime = formatNotifyTime(min1);
    }

    DDStringBuilder sb = new DDStringBuilder("");
    // With the flag set, the start date label ("today", "yesterday" or a date) comes before the
    // time range, separated by a space.
    if (pDateRequiredFlag) {
      sb.append(startDate);
      sb.append(" ");
    }
    sb.append(startTime);
    if (!TextUtils.isEmpty(endTime)) {
      sb.append("-");
      sb.append(endTime);
    }
    return sb.toString();
  }

  /**
   * 生成录制时间 时分秒
   */
  public static String generateRecordDuration(long duration) {
    DDStringBuilder sb = new DDStringBuilder("");
    String hourStr = DingtalkBase.getInstance().getApplication().getString(R.string.duration_hour);
    String minStr = DingtalkBase.getInstance().getApplication().getString(R.string.duration_minute);
    String secStr = DingtalkBase.getInstance().getApplication().getString(R.string.duration_second);
    // The duration is in seconds: 45 gives "45" plus the seconds word, 125 gives 2 minutes and
    // "05" seconds, and 3725 gives 1 hour, "02" minutes and "05" seconds. Zero and negative values
    // both show as 0 seconds.
    if (duration <= 0) {
      sb.append("0").append(secStr);
    } else if (duration > 0 && duration < 60) {
      sb.append(duration).append(secStr);
    } else if (duration >= 60 && duration < 3600) {
      long min = duration / 60;
      long sec = duration % 60;
      sb.append(min).append(minStr).append(" ");
      sb.append(String.format("%02d", sec)).append(secStr);
    } else if (duration >= 3600) {
      long hour = duration / 3600;
      long minute = (duration % 3600) / 60;
      long sec = duration % 60;
      sb.append(hour).append(hourStr).append(" ");
      sb.append(String.format("%02d", minute)).append(minStr).append(" ");
      sb.append(String.format("%02d", sec)).append(secStr);
    }
    return sb.toString();
  }

  /**
   * 根据秒数生成时长字符串
   */
  public static String generateTimeDuration(int time) {
    DDStringBuilder sb = new DDStringBuilder("");
    // Under 60 seconds the minutes part is always "00:". Exactly 3600 stays in the middle branch
    // and gives "60:00", while 3661 gives "1:01:01" with an unpadded hour.
    if (time < 60) {
      sb.append("00:");
      sb.append(String.format("%02d", time));
    } else if (time <= 60 * 60) {
      int minute = time / 60;
      int second = time - minute * 60;
      sb.append(String.format("%02d", minute)).append(":");
      sb.append(String.format("%02d", second));
    } else {
      // m is the total number of minutes, so m - h * 60 is the minute within the hour and time - m
      // * 60 is the leftover seconds.
      int m = time / 60;
      int h = m / 60;
      sb.append(h).append(":");
      sb.append(String.format("%02d", (m - h * 60))).append(":");
      sb.append(String.format("%02d", (time - m * 60)));
    }
    return sb.toString();
  }

  /**
   * 转为日期和时间格式字符串 wrapper
   */
  public static String toDateAndTimeString(long timeInMills) {
    return DateUtil.getDateAndTime(timeInMills);
  }

  /**
   * 转为日期格式字符串 wrapper
   */
  public static String toDateString(long timeInMills) {
    return DateUtil.getDate(timeInMills);
  }

  public static String toDateStringWithYear(long timeInMills) {
    return DateUtil.getDateWithYear(timeInMills);
  }

  /**
   * 转为日志打印时间格式
   */
  public static String toLogTime(long timeInMills) {
    Calendar calendar = CalendarProxy.getCalendar();
    calendar.setTimeInMillis(timeInMills);
    // YYYY-MM-DD HH:MM:SS
    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
    sb.append(calendar.get(Calendar.YEAR));
    sb.append("-");

    int month = calendar.get(Calendar.MONTH) + 1;
    if (month < 10) {
      sb.append("0");
    }
    sb.append(month);
    sb.append("-");

    int day = calendar.get(Calendar.DAY_OF_MONTH);
    if (day < 10) {
      sb.append("0");
    }
    sb.append(day);
    sb.append(" ");

    int hh = calendar.get(Calendar.HOUR_OF_DAY);
    if (hh < 10) {
      sb.append("0");
    }
    sb.append(hh);
    sb.append(":");

    int mm = calendar.get(Calendar.MINUTE);
    if (mm < 10) {
      sb.append("0");
    }
    sb.append(mm);
    sb.append(":");

    int ss = calendar.get(Calendar.SECOND);
    if (ss < 10) {
      sb.append("0");
    }
    sb.append(ss);
    return sb.toString();
  }

  public static String toNotifyTime(long timeInMills) {
    if (timeInMills < 0L) {
      return "Invalid";
    }
    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
    Calendar cal = CalendarProxy.getCalendar();
    cal.setTimeInMillis(System.currentTimeMillis());
    int syear = cal.get(Calendar.YEAR);
    cal.setTimeInMillis(timeInMills);
    int year = cal.get(Calendar.YEAR);
    // The year is shown only when the time falls in a year other than the current one; a date and
    // a time, separated by a space, are always produced.
    if (syear != year) {
      builder.append(DateUtil.getDateWithYear(timeInMills));
    } else {
      builder.append(DateUtil.getDate(timeInMills));
    }
    builder.append(" ");
    builder.append(DateUtil.getTime(timeInMills));
    return builder.toString();
  }

  /**
   * 转为时间格式字符串 wrapper
   */
  public static String toTimeString(long timeInMills) {
    return DateUtil.getTime(timeInMills);
  }
}
