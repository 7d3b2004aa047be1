/*
 * Wraps a day view so its reloadEvents call can be posted to run later.
 */
package com.alibaba.android.calendar.widget;

final class ReloadEventsRunnable implements Runnable {

    final CalendarDiurnalView view;

    ReloadEventsRunnable(CalendarDiurnalView view) {this.view = view;}

    @Override
    public void run() {
        view.reloadEvents();
    }
}
