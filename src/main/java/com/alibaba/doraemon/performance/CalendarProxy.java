/*
 * Hands out a Calendar for the default locale through one lazily created SoftReferenceProxy. Its
 * creator builds a new default-locale Calendar, and its validator accepts any cached instance
 * unchanged.
 */
package com.alibaba.doraemon.performance;

import java.util.Calendar;
import java.util.Locale;

public class CalendarProxy {

  private static volatile SoftReferenceProxy<Calendar> mCalendar = null;

  public static Calendar getCalendar() {
    makeSureSoftProxy();
    if (mCalendar != null) {
      return mCalendar.get();
    } else {
      return Calendar.getInstance(Locale.getDefault());
    }
  }

  private static void makeSureSoftProxy() {
    if (mCalendar != null) {
      return;
    }
    // Double-checked locking: the volatile field is read again under the class lock, so concurrent
    // first callers build only one proxy.
    synchronized (CalendarProxy.class) {
      if (mCalendar != null) {
        return;
      }

      SoftReferenceProxy<Calendar> proxy = new SoftReferenceProxy<Calendar>();
      proxy.setCreator(new SoftReferenceProxy.Creator<Calendar>() {
        @Override
        public Calendar create() {
          return Calendar.getInstance(Locale.getDefault());
        }

        @Override
        public Calendar validate(Calendar object) {
          return object;
        }
      });
      mCalendar = proxy;
    }
  }

}
