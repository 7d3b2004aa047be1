/*
 * Wraps deferred sources in SharedObservable and subscribes through getSubject twice, checking
 * that after an empty completion or an error the second subscription runs the source anew and gets
 * its result.
 */
package com.calteno.mvvm.list;

import static org.junit.Assert.assertEquals;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A shared source that ends without a value, or fails, can be asked for again and runs again. */
@RunWith(RobolectricTestRunner.class)
public class SharedObservableTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void emptySourceCompletesAndRunsAgain() {
        AtomicInteger runs = new AtomicInteger();
        SharedObservable<String> shared = new SharedObservable<>(Observable.defer(() -> {
            // Counts each time the deferred source is subscribed, that is each run.
            runs.incrementAndGet();
            return Observable.<String>empty();
        }));

        TestObserver<String> first = shared.getSubject().test();
        first.awaitDone(5, TimeUnit.SECONDS);
        first.assertComplete().assertNoValues();

        // A second subscription after completion must start a second run rather than replay the
        // finished one.
        shared.getSubject().test().awaitDone(5, TimeUnit.SECONDS).assertComplete();
        assertEquals("the source did not run again", 2, runs.get());
    }

    @Test
    public void failedSourceIsRetried() {
        AtomicInteger runs = new AtomicInteger();
        // The first run fails and every later one emits shelf, so the second subscription shows
        // whether the error was kept or the source ran again.
        SharedObservable<String> shared = new SharedObservable<>(Observable.defer(() ->
                runs.incrementAndGet() == 1 ? Observable.<String>error(new RuntimeException("offline")) : Observable.just("shelf")));

        shared.getSubject().test().awaitDone(5, TimeUnit.SECONDS).assertError(RuntimeException.class);

        shared.getSubject().test().awaitDone(5, TimeUnit.SECONDS).assertValue("shelf").assertNoErrors();
    }
}
