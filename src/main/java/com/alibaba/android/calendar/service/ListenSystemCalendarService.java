/*
 * Keeps a content observer on the system calendar's Events URI for as long as this started service
 * lives. startListening starts the service from the app context; onStartCommand registers one
 * observer when calendar permission is granted, and onDestroy unregisters it. When an event
 * changes, the observer sets the pref_key_should_reload_system_calendar flag and asks
 * CalendarRefresher for a refresh.
 */
package com.alibaba.android.calendar.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CalendarContract;

import com.pnf.dex2jar7;

import unnamed.AppContext;
import unnamed.CalendarLogger;
import unnamed.CalendarPermissions;
import unnamed.CalendarRefresher;
import unnamed.MainHandler;
import unnamed.Preferences;

public class ListenSystemCalendarService extends Service {
    /**
     * Set in onStartCommand when permission is granted and cleared in onDestroy; while it is
     * non-null, further start commands register nothing.
     */
    private SystemCalendarObserver observer;

    final class SystemCalendarObserver extends ContentObserver {
        /**
         * The byte argument is ignored; this only delegates to the Handler constructor.
         */
        SystemCalendarObserver(Handler x0, byte x1) {
            this(x0);
        }

        private SystemCalendarObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            super.onChange(selfChange, uri);
            // A change reported on the Events URI or on a descendant URI, such as one ending in an
            // event id, sets the reload flag.
            if (uri != null && (CalendarContract.Events.CONTENT_URI.equals(uri)
                    || uri.toString().startsWith(CalendarContract.Events.CONTENT_URI.toString() + "/"))) {
                Preferences.setBoolean("pref_key_should_reload_system_calendar", true);
                CalendarRefresher.getInstance().refresh();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (CalendarPermissions.hasPermission() && this.observer == null) {
            // The observer's onChange callbacks are delivered on the main handler.
            this.observer = new SystemCalendarObserver(MainHandler.getInstance(), (byte) 0);
            // The reload flag is raised at registration as well as on each reported change.
            Preferences.setBoolean("pref_key_should_reload_system_calendar", true);
            ContentResolver resolver = getContentResolver();
            if (resolver != null) {
                // Passing true also watches descendant URIs, which the prefix check in onChange
                // then accepts.
                resolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.observer);
            }
        }
        // 3 is START_REDELIVER_INTENT: if the process is killed, the system restarts the service
        // and redelivers the last intent.
        return 3;
    }

    @Override
    public void onDestroy() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (this.observer != null) {
            ContentResolver resolver = getContentResolver();
            if (resolver != null) {
                resolver.unregisterContentObserver(this.observer);
            }
            this.observer = null;
        }
        super.onDestroy();
    }

    public static void startListening() {
        // startService can throw, for example IllegalStateException when the app may not start
        // services from the background; the failure is only logged.
        try {
            Intent intent = new Intent(AppContext.getInstance().getContext(), ListenSystemCalendarService.class);
            AppContext.getInstance().getContext().startService(intent);
        } catch (Exception e) {
            CalendarLogger.log("[ListenSystemCalendarService]start failed:", e.getMessage());
        }
    }
}
