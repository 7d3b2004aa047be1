package com.alibaba.android.rimet.start;

import android.app.ActivityThread;
import android.app.Instrumentation;

import com.calteno.privacy.ProxyInstrumentation;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's privacy gate wraps the host's Instrumentation (ProxyInstrumentation) when it starts.
 * Robolectric, the host here, finishes its own Instrumentation after each test; this hands it
 * back first. It also ends the test the way a device ends the process: without
 * Application.onTerminate, which no device calls (the app's would run its terminate tasks once for
 * each of its two startup schedulers); Robolectric skips it when no application is set.
 */
public final class HostInstrumentation {

    private HostInstrumentation() {
    }

    public static void restore() {
        try {
            ActivityThread thread = ActivityThread.currentActivityThread();
            Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Object current = field.get(thread);
            if (current instanceof ProxyInstrumentation) {
                Field base = ProxyInstrumentation.class.getDeclaredField("baseInstrumentation");
                base.setAccessible(true);
                field.set(thread, (Instrumentation) base.get(current));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RuntimeEnvironment.application = null;
    }
}
