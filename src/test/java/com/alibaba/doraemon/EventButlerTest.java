/*
 * Walks one activity through resumed, stopped, resumed again and destroyed, calling a callback
 * from EventButler.newCallback at each stage. A call while resumed runs at once. A call while
 * stopped is held and runs on the next resume. A call after destroy never reaches the listener.
 * The size and order of got after each stage show which of these happened.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

/** The EVENTBUTLER artifact, found through the manifest's meta-data, binds callbacks to an activity. */
@RunWith(RobolectricTestRunner.class)
public class EventButlerTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }


    public interface Listener {
        void onData(String value);
    }

    @Test
    public void callbackFollowsItsActivity() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        EventButler butler = (EventButler) Doraemon.getArtifact(EventButler.EVENTBUTLER_ARTIFACT);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> got = new ArrayList<>();
        // The method reference is cast to Listener so newCallback gets a target of the interface
        // it wraps.
        Listener callback = butler.newCallback((Listener) got::add, Listener.class, controller.get());

        callback.onData("resumed");
        assertEquals(List.of("resumed"), got);

        controller.pause().stop();
        callback.onData("while stopped");
        assertEquals("a call while stopped waits", 1, got.size());
        controller.start().resume();
        // The held call is delivered after the earlier direct one, so got lists the calls in the
        // order they were made.
        assertEquals(List.of("resumed", "while stopped"), got);

        // Pause and stop run first, so the activity reaches destroy in lifecycle order.
        controller.pause().stop().destroy();
        callback.onData("after destroy");
        // Still 2, so the call after destroy was neither run nor held.
        assertEquals("a call after destroy is dropped", 2, got.size());
    }
}
