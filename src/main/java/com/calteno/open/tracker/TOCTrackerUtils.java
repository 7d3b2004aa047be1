/*
 * Formats tracker records into single bracketed trace lines and prints them to logcat. The
 * buildTraceInfo overloads turn a message bean into its JSON string and pass it, with a formatted
 * time, to formatTraceLine. Two overloads stamp the line with the current preferred server time,
 * and the third uses a time given by the caller. doLog checks the shared TOCTracker configuration
 * before calling logcat, which builds a module/tag prefix with formatPrefix. Each method first
 * asks AndroidInstantRuntime whether $ipChange handles its key, and if so returns the dispatched
 * result instead of running its own body.
 */
package com.calteno.open.tracker;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.tracker.bean.TOCTrackerBean;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.text.DateFormat;
import java.util.TimeZone;

public class TOCTrackerUtils {
  private static transient IpChange $ipChange;
  public static final String BRACKETS_L = "[";
  public static final String BRACKETS_R = "]";
  public static final String SPLIT_XOR = "^";

  public static final String TIME_TEMPLATE = "yyyy/MM/dd HH:mm:ss:SSS";

  /**
   * Joins module and tag with an underscore plus a trailing space, dropping whichever is empty:
   * ("pay", "init") gives "pay_init ", ("pay", "") gives "pay ", and both empty gives "", so the
   * message is printed with no prefix.
   */
  private static String formatPrefix(@NonNull String module, String tag) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4189")) {
      return (String) change.ipc$dispatch("4189", new Object[]{module, tag});
    }
    if (StringUtil.isNotEmpty(module) && StringUtil.isNotEmpty(tag)) {
      return module + "_" + tag + " ";
    } else if (StringUtil.isNotEmpty(module)) {
      return module + " ";
    } else {
      if (StringUtil.isNotEmpty(tag)) {
        return tag + " ";
      }
      return "";
    }
  }

  @Nullable
  private static String buildTraceInfoWithNow(String module, String tag, String seq, TOCTrackerType type,
      TOCTrackerLevel level, String msg) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4763")) {
      return (String) change.ipc$dispatch("4763", new Object[]{module, tag, seq, type, level, msg});
    }
    // Reads the clock while formatting, so the line carries the time it was built, not the time
    // the event happened.
    return formatTraceLine(formatTime(TimeUtil.preferredServerTimeInMills()), module, tag, seq, type, level, msg);
  }

  @Nullable
  public static String buildTraceInfo(@NonNull String module, String tag, @NonNull TOCTrackerType type,
      @NonNull TOCTrackerLevel level, @NonNull TOCTrackerMsgBean bean) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4204")) {
      return (String) change.ipc$dispatch("4204", new Object[]{module, tag, type, level, bean});
    }
    // Passes an empty sequence, which still produces an empty [] group in the line.
    return buildTraceInfoWithNow(module, tag, "", type, level, bean.toString());
  }

  @Nullable
  private static String formatTraceLine(String timestamp, String module, String tag, String seq,
      TOCTrackerType type, TOCTrackerLevel level, String msg) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4840")) {
      return (String) change.ipc$dispatch("4840", new Object[]{timestamp, module, tag, seq, type, level, msg});
    }
    // msg is the bean's JSON string; an empty one is rejected by the assertion before any
    // formatting happens.
    AssertUtil.mustNotEmpty(msg);
    // Produces four ^-separated parts such as
    // [<time>]^[pay][init][7]^[<type>][<level>]^[{"msg":"ok"}]; a null tag or seq is printed as
    // the text null inside its brackets, because it goes through string concatenation.
    return BRACKETS_L + timestamp + BRACKETS_R + SPLIT_XOR
        + BRACKETS_L + module + BRACKETS_R
        + BRACKETS_L + tag + BRACKETS_R
        + BRACKETS_L + seq + BRACKETS_R + SPLIT_XOR
        + BRACKETS_L + type.definition() + BRACKETS_R
        + BRACKETS_L + levelDefinition(level) + BRACKETS_R + SPLIT_XOR
        + BRACKETS_L + msg + BRACKETS_R;
  }

  private static String formatTime(long timeInMills) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "5295")) {
      return (String) change.ipc$dispatch("5295", new Object[]{timeInMills});
    }
    DateFormat simpleDateFormat = DateFormatUtil.getSimpleDateFormat(TIME_TEMPLATE);
    // Sets the device default zone on the format from DateFormatUtil, so the time prints as local
    // wall-clock time to the millisecond, following TIME_TEMPLATE.
    simpleDateFormat.setTimeZone(TimeZone.getDefault());
    return simpleDateFormat.format(timeInMills);
  }

  public static void doLog(@NonNull TOCTrackerBean bean) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "5127")) {
      change.ipc$dispatch("5127", new Object[]{bean});
      return;
    }
    // Console output stays off unless the global config enabled it; TOCTrackerConfig's builder
    // leaves it false by default.
    if (TOCTracker.config().needConsoleLog()) {
      logcat(bean);
    }
  }

  private static String levelDefinition(TOCTrackerLevel level) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "5427")) {
      return (String) change.ipc$dispatch("5427", new Object[]{level});
    }
    // A null level falls back to DEBUG, as does any constant the switch does not list.
    if (level == null) {
      return TOCTrackerLevel.DEBUG.definition();
    }
    switch (level) {
      case INFO:
        return TOCTrackerLevel.INFO.definition();
      case ERROR:
        return TOCTrackerLevel.ERROR.definition();
      case VERBOSE:
        return TOCTrackerLevel.VERBOSE.definition();
      case WARNING:
        return TOCTrackerLevel.WARNING.definition();
      default:
        return TOCTrackerLevel.DEBUG.definition();
    }
  }

  public static void logcat(@NonNull TOCTrackerBean bean) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "5547")) {
      change.ipc$dispatch("5547", new Object[]{bean});
      return;
    }
    // The bean builder defaults to INFO and ignores null, so beans built through it reach the
    // switch below with a non-null level.
    TOCTrackerLevel level = bean.getLevel();
    String prefix = formatPrefix(bean.getModule(), bean.getTag());
    // The body is the message bean's JSON form, not the full bracketed trace line.
    String msg = bean.getMsgBean().toString();
    final String tag = "Tracker";
    // Only warnings and errors reach logcat; other levels are not printed.
    switch (level) {
      case INFO:
        new StringBuilder().append(prefix).append(msg);
        break;
      case ERROR:
        Log.e(tag, prefix + msg);
        break;
      case WARNING:
        Log.w(tag, prefix + msg);
        break;
      default:
        new StringBuilder().append(prefix).append(msg);
        break;
    }
  }

  @Nullable
  public static String buildTraceInfo(@NonNull String module, String tag, String seq,
      @NonNull TOCTrackerType type, @NonNull TOCTrackerLevel level, @NonNull TOCTrackerMsgBean bean) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4292")) {
      return (String) change.ipc$dispatch("4292", new Object[]{module, tag, seq, type, level, bean});
    }
    // Works like the five-argument overload, but puts the caller's sequence value into the fourth
    // bracket of the second part.
    return buildTraceInfoWithNow(module, tag, seq, type, level, bean.toString());
  }

  @Nullable
  public static String buildTraceInfo(long timestamp, @NonNull String module, String tag, String seq,
      @NonNull TOCTrackerType type, @NonNull TOCTrackerLevel level, @NonNull TOCTrackerMsgBean bean) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "4390")) {
      return (String) change.ipc$dispatch("4390", new Object[]{timestamp, module, tag, seq, type, level, bean});
    }
    // Formats an epoch-millisecond time given by the caller instead of reading the clock;
    // TOCTrackerBean.toString uses this with its construction timestamp.
    return formatTraceLine(formatTime(timestamp), module, tag, seq, type, level, bean.toString());
  }
}
