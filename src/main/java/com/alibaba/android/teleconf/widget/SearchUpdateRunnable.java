/*
 * Posted after each search reply or error; passes the layout's searchResults to its adapter's a
 * method.
 */
package com.alibaba.android.teleconf.widget;

final class SearchUpdateRunnable implements Runnable {
    final TeleConfDialPadLayout layout;

    SearchUpdateRunnable(TeleConfDialPadLayout teleConfDialPadLayout) {
        layout = teleConfDialPadLayout;
    }

    @Override
    public final void run() {
        layout.adapter.a(layout.searchResults);
    }
}
