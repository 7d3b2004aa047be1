/*
 * Shows a short application-context toast only while SeerEnvironment.sDebug is set.
 */
package com.calteno.open.seer.util;

import android.widget.Toast;

import com.calteno.open.seer.adapter.SeerEnvironment;

public class ToastUtil {
    public static void show(final String message) {
        if (!SeerEnvironment.sDebug) {
            return;
        }
        // The toast is built and shown inside this Runnable, not on the caller's thread.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SeerEnvironment.sApplicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
