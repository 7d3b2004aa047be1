package com.calteno.open.seer.trigger.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Seer's upload timer slows down after failed uploads (factor above 1) and speeds up again after
 * a success (factor back to 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the timer alone
public class TimerTriggerHandlerTest {

    // a timer stopped while slowed down stays stopped when the next success resets the factor
    @Test
    public void stoppedTimerStaysStoppedWhenFactorResets() {
        TimerTriggerHandler timer = new TimerTriggerHandler();
        final AtomicInteger ticks = new AtomicInteger();
        timer.register(new ITimerTrigger() {
            @Override
            public void onTrigger(Integer frequency) {
                ticks.incrementAndGet();
            }
        });
        timer.setFrequency(1000);
        timer.start();
        timer.setFrequencyFactor(2);
        timer.stop();

        timer.setFrequencyFactor(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(timer.isLooping());
        assertEquals(0, ticks.get());
    }
}
