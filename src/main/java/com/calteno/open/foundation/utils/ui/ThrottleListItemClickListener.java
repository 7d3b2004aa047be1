/*
 * Drops item clicks that arrive within 400 ms of the last accepted one; subclasses handle accepted
 * clicks in onItemSafeClick.
 */
package com.calteno.open.foundation.utils.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item Click防抖
 *
 */
public abstract class ThrottleListItemClickListener implements AdapterView.OnItemClickListener{
    private long lastClickTime;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Clicks at 1000 and 1300 ms: the second is dropped and the time is not updated, so 1400
        // passes.
        if ((now - lastClickTime) >= 400) {
            lastClickTime = now;
            onItemSafeClick(parent, view, position, id);
        }
    }

    public abstract void onItemSafeClick(AdapterView<?> parent, View view, int position, long id);
}
