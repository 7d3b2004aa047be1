/*
 * A log-upload broadcast is sent to the receiver declared in the manifest, first on a metered
 * network and then on an unmetered one. The active network is switched through Robolectric's
 * connectivity shadow, and the main looper is idled so the receiver runs. Only the unmetered
 * delivery may start LogUploadService, and it must carry the file and content extras unchanged.
 * Both the receiver and the service must resolve through the package manager.
 */
package com.alipay.mobile.logmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * A log-upload broadcast reaches the declared LogUploadReceiver, which hands the file and
 * content on to LogUploadService when the device is on an unmetered network, and drops it on a
 * metered one.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadBroadcastTest {

    private com.alibaba.android.rimet.start.AppDriver driver;

    @org.junit.Before
    public void setUp() {
        driver = new com.alibaba.android.rimet.start.AppDriver(RuntimeEnvironment.getApplication());
    }

    @org.junit.After
    public void tearDown() {
        driver.stop();
    }

    // The broadcast starts the upload service only on an unmetered network
    @Test
    public void broadcastStartsUploadOnUnmeteredNetworkOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit component means only LogUploadReceiver can match the intent, so a count of
        // one proves it is declared.
        Intent broadcast = new Intent().setComponent(new ComponentName(app, LogUploadReceiver.class))
                .putExtra("file", "crash-4098.log").putExtra("content", "stack");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals("the receiver is not declared", 1, receivers.size());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        // TYPE_MOBILE is treated as metered; the arguments are the detailed state, type, subtype,
        // availability and state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setDefaultNetworkActive(true);
        app.sendBroadcast(broadcast);
        // Broadcasts are delivered on the main looper, so onReceive runs only once it has been
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedService takes the next intent off the queue of started services. Because
        // nothing was queued here, the next call sees only the start from the Wi-Fi delivery.
        assertNull("uploaded over a metered network", shadowOf(app).getNextStartedService());

        // TYPE_WIFI is unmetered, so the same broadcast should now start the upload.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(broadcast);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the upload service was not started", started);
        assertEquals(LogUploadService.class.getName(), started.getComponent().getClassName());
        assertEquals("crash-4098.log", started.getStringExtra("file"));
        assertEquals("stack", started.getStringExtra("content"));
        // resolveService confirms that the manifest declares the service the receiver starts.
        assertNotNull("the service is not declared", app.getPackageManager().resolveService(started, 0));
    }
}
