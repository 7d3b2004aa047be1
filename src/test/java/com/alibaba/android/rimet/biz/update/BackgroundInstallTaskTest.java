/*
 * Runs BackgroundInstallTask and checks the activity it starts for a downloaded APK. That activity
 * must get a content-scheme URI, a read grant and the new-task flag. Doraemon's "THREAD" artifact
 * is registered as a dynamic proxy of its Thread interface. The proxy calls the given Callable at
 * once and passes its result in a Message to the Handler.Callback, so the task's work finishes
 * inside execute(). dropFakeThread then removes that entry from Doraemon's private sArtifacts map,
 * so later tests in the same JVM do not get the proxy.
 */
package com.alibaba.android.rimet.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundInstallTaskTest {

    @After
    public void dropFakeThread() throws Exception {
        // sArtifacts is private, so it is reached by reflection. Removing the key, rather than
        // registering another fetcher, leaves no entry behind.
        Field artifacts = Doraemon.class.getDeclaredField("sArtifacts");
        artifacts.setAccessible(true);
        ((Map<?, ?>) artifacts.get(null)).remove("THREAD");
    }

    @Test
    public void fallbackInstallerGetsContentUriWithReadGrant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context is assigned directly because no application startup has set it.
        Doraemon.sContext = app;
        // Runs the callable at once and hands its result to the callback, as the pool would.
        final Object thread = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.alibaba.doraemon.threadpool.Thread.class}, (proxy, method, args) -> {
                    // Every method called on the proxy is handled the same way. It relies on
                    // argument 0 being the Callable and argument 1 the Handler.Callback.
                    Message msg = Message.obtain();
                    msg.obj = ((Callable<?>) args[0]).call();
                    ((Handler.Callback) args[1]).handleMessage(msg);
                    // The proxy returns null from every call.
                    return null;
                });
        Doraemon.registerArtifactFetcher("THREAD", new ArtifactFetcher() {
            @Override
            public void init(Context context) {
            }

            @Override
            public Object getArtifact() {
                return thread;
            }
        });
        // The APK file must exist before the task runs. createNewFile just returns false if it is
        // already there from an earlier run.
        File apk = new File(app.getCacheDir(), "update.apk");
        apk.createNewFile();

        new BackgroundInstallTask(app, apk.getPath()).execute();

        // Because the proxy ran the task synchronously, the started activity is already recorded
        // here without idling the looper.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("content", started.getData().getScheme());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
