/*
 * Tracks app wake-ups: after markColdStart records the launch time and registers an app-state
 * listener, each move to background tracks a BACKGROUND event and each move to foreground tracks
 * the pending event, either one stored by save or a fresh STANDARD one. The foreground event
 * carries a hot flag and the time since the cold start. Only the first foreground after
 * markColdStart measures that time, because the start time is cleared once read. Entering
 * foreground also stamps backgroundTime, so the next BACKGROUND event's duration is the time spent
 * in foreground.
 */
package com.alibaba.android.rimet.biz.tracker.wakeup;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.common.CrashPVHandler;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.CallEvent;

import java.util.HashMap;
import java.util.Map;

public class WakeupHelper {
    private static final String HOT_TRUE = String.valueOf( 1 );
    private static final String HOT_FALSE = String.valueOf( 2 );

    /**
     * Uptime in ms taken by markColdStart; 0 means no start is waiting to be measured.
     */
    private long coldStartTime;
    /**
     * Uptime of the last foreground entry, read and cleared by createBackgroundEvent; 0 yields a
     * duration of 0.
     */
    private long backgroundTime;
    /**
     * Event to track at the next foreground; save replaces it, and it is reset to a STANDARD event
     * after each foreground.
     */
    private CallEvent pendingEvent = createStandardEvent();

    @NonNull
    private Map<String, String> buildTrackParams() {
        final Map<String, String> params = new HashMap<>( 2 );
        long duration = 0;
        // Clearing the field here makes every later call report 0, which counts as cold.
        if ( coldStartTime > 0 ) {
            duration = SystemClock.elapsedRealtime() - coldStartTime;
            coldStartTime = 0;
        }

        // Hot means a positive duration up to 10000 ms: a start at 5000 and a foreground at 8000
        // give 3000, so hot; 12000 or 0 gives cold.
        boolean isHot = 0 < duration && duration <= 1000 * 10;

        // 热启动标识（1 = 热启动，2 = 冷启动）
        if ( isHot ) {
            params.put( "seer_is_hot", HOT_TRUE );
        } else {
            params.put( "seer_is_hot", HOT_FALSE );
        }

        // 拉活耗时（毫秒）
        params.put( "l_duration", String.valueOf( duration ) );
        return params;
    }

    private CallEvent consumePendingEvent() {
        try {
            Map<String, String> params = buildTrackParams();
            pendingEvent.setBizArgs( params );

            final Boolean switchValue = AguaEntry.getInstance().getDictValue( "call_event",
                    "fix_miss_push_call", true );
            // When the switch is on, the saved event is returned, but the finally block still runs
            // first and swaps in a fresh STANDARD event for next time.
            if ( switchValue ) {
                return pendingEvent;
            }
        } catch ( Exception e ) {
            Logger.e( "Call", e.getMessage() );
        } finally {
            pendingEvent = createStandardEvent();
            markBackgroundTime();
        }
        // Reached when the switch is off or something threw; the finally block has already
        // replaced pendingEvent, so a new STANDARD event without the built params is returned.
        return pendingEvent;
    }

    private CallEvent createBackgroundEvent() {
        long duration = 0;
        final long currentTime = SystemClock.elapsedRealtime();
        // With no stamped foreground time, as before the first foreground, the duration stays 0; a
        // negative difference is clamped to 0.
        if ( currentTime != 0 && backgroundTime != 0  ) {
            duration = currentTime - backgroundTime;
            if(duration<0){
                duration =0;
            }
        }
        CallEvent event = new CallEvent();
        event.setType( CallEvent.CallType.BACKGROUND );
        event.setDuration(duration);
        // Cleared so a second background with no foreground in between reports 0.
        backgroundTime = 0;
        return event;
    }

    private void markBackgroundTime() {
        backgroundTime = SystemClock.elapsedRealtime();
    }

    private void registerLifecycleListener() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact( "LIFECYCLE" );
        monitor.registerAppStateListener( new APPStateListener() {
            @Override
            public void onEnterBackground() {
                handleEnterBackground();
            }

            @Override
            public void onEnterForeground() {
                handleEnterForeground();
            }
        } );
    }

    public static WakeupHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static CallEvent createStandardEvent() {
        final CallEvent event = new CallEvent();
        event.setType( CallEvent.CallType.STANDARD );
        return event;
    }

    private void handleEnterBackground() {
        // Track the BACKGROUND event
        final CallEvent event = createBackgroundEvent();
        Seer.getTracker().track( event );
        Seer.getLifecycleManager().doEnterBackground();
    }

    private void handleEnterForeground() {
        // The lifecycle manager is told before the event is tracked, the reverse of the order used
        // when entering background.
        Seer.getLifecycleManager().doEnterForeground();
        final CallEvent event = consumePendingEvent();
        Seer.getTracker().track( event );
        CrashPVHandler.trackCallPV();
    }

    /**
     * Until this runs no listener exists, so this class tracks no wake-up events.
     */
    public void markColdStart() {
        coldStartTime = SystemClock.elapsedRealtime();
        registerLifecycleListener();
    }

    /**
     * The stored event gets the hot flag and duration params added when the next foreground
     * consumes it.
     */
    public void save(CallEvent event) {
        this.pendingEvent = event;
    }

    private WakeupHelper() {
    }

    private static class InstanceHolder {
        private static final WakeupHelper instance = new WakeupHelper();
    }
}
