/*
 * Logs a user in and waits until both the server and WKManager see the connection. It then
 * registers a connect-lifecycle observer that counts its callbacks. Stopping the LwpServer must
 * bring a drop callback and a disconnected WKManager. Starting it again on the same port must
 * bring a connect callback with the user online again.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.WKManager;
import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IConnectLifecycleObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.LwpServer;

/**
 * The long connection registers with the login token, and its drops and reconnects reach
 * the app through the listener IMSdkTask registers with WKManager (Seer's connect lifecycle).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void dropAndReconnectReachTheApp() throws Exception {
        long uid = LwpServer.addUser("13900000004", "secret4", "Dan");
        assertNotNull("not logged in", driver.logInToHome("13900000004", "secret4"));
        assertTrue("the connection did not register with the token", driver.idleUntil(() -> LwpServer.isOnline(uid)));
        assertTrue("the app does not see the connection", driver.idleUntil(WKManager::isConnected));

        // The observer is registered only after the first connection is up, so any count above
        // zero comes from the drop and the reconnect; the atomic counters are read inside the
        // idleUntil lambdas.
        AtomicInteger connects = new AtomicInteger();
        AtomicInteger drops = new AtomicInteger();
        LifecycleManager.getInstance().registerObserver(new IConnectLifecycleObserver() {
            @Override
            public void onConnected() {
                connects.incrementAndGet();
            }

            @Override
            public void onDisconnected() {
                drops.incrementAndGet();
            }
        });

        LwpServer.stop();
        assertTrue("the drop did not reach the app", driver.idleUntil(() -> drops.get() > 0 && !WKManager.isConnected()));

        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        LwpServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        assertTrue("the reconnect did not reach the app",
                driver.idleUntil(() -> connects.get() > 0 && LwpServer.isOnline(uid) && WKManager.isConnected()));
    }
}
