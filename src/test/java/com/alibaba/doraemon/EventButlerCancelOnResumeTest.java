/*
 * Checks how an EventButler adapter callback replays calls made while its activity is stopped. Two
 * calls are made during the stop and replayed on resume, and the first of them cancels the
 * callback. The single recorded entry shows that cancelling takes effect in the middle of the
 * replay, so the second held call is dropped rather than run.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A call held while the activity was stopped may cancel its callback when it is replayed on resume. */
@RunWith(RobolectricTestRunner.class)
public class EventButlerCancelOnResumeTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    public interface Steps {
        void first();

        void second();
    }

    @Test
    public void replayedCallThatCancelsEndsTheReplay() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        EventButler butler = (EventButler) Doraemon.getArtifact(EventButler.EVENTBUTLER_ARTIFACT);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> got = new ArrayList<>();
        // The callback can only be built after steps exists, so the anonymous class reaches it
        // through this list. Index 0 is read when a step runs, and by then it has been filled.
        final List<AdapterCallback<Steps>> holder = new ArrayList<>();
        Steps steps = new Steps() {
            @Override
            public void first() {
                got.add("first");
                holder.get(0).cancel();
            }

            @Override
            public void second() {
                got.add("second");
                holder.get(0).cancel();
            }
        };
        holder.add(butler.newAdapterCallback(steps, Steps.class, controller.get()));

        // Both calls land while the activity is stopped, so neither runs yet. They are held in the
        // order they were made.
        controller.pause().stop();
        holder.get(0).asInterface().first();
        holder.get(0).asInterface().second();
        // On resume, first is replayed, records itself and cancels the callback. If second still
        // ran, it would record too and got would hold two entries instead of one.
        controller.start().resume();

        assertEquals("the replay stops once the callback is cancelled", 1, got.size());
    }
}
