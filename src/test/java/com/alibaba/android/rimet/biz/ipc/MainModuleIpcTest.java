/*
 * Exercises the main module's cloud-setting calls from both directions. After login it checks that
 * DDServiceManager lists the "main" service. It then writes one setting through
 * MainModuleInterface and confirms it twice: once by the value the callback receives and once by
 * reading the server through ImServices. For reads it first changes a setting on the server and
 * waits until the local CloudSettingService holds it, then reads it back through the interface.
 * Both interface calls are asynchronous and answer through a Result callback that the test polls
 * with driver.idleUntil.
 */
package com.alibaba.android.rimet.biz.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.bizframework.ipc.ServiceRegistry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * A module outside the main process reaches the main module's "main" binder (registered at
 * start by ProcessBinderTask in the service registry) and has it read and write the user's cloud
 * settings on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainModuleIpcTest {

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
    public void cloudSettingsGoThroughTheMainBinder() {
        long me = LwpServer.addUser("13800000034", "secret1", "Ivy");
        assertNotNull("not logged in", driver.logInToHome("13800000034", "secret1"));
        // Checking the registry before getInterfaceImpl makes a missing binder fail with this
        // message instead of a later timeout.
        assertTrue("\"main\" is not in the service registry",
                Arrays.asList(DDServiceManager.listServices()).contains(ServiceRegistry.SERVICE_MAIN));
        MainModuleInterface main = MainModuleInterface.getInterfaceImpl();

        Result written = new Result();
        // The callback is expected to receive the stored value itself, "dark", and not just a
        // success signal.
        main.updateCloudSettingValue("ipc_test", "theme", "dark", CloudSetting.EffectScopeType.ALL, written);
        assertTrue("no answer to the update", driver.idleUntil(() -> written.done));
        assertEquals("dark", written.value);
        assertEquals("dark", ImServices.cloudSetting(me, "ipc_test", "theme"));

        // The setting is changed on the server directly. The wait below separates the sync into
        // the main process from the read through the binder, so a failure shows which of the two
        // steps broke.
        ImServices.setCloudSetting(me, "ipc_test", "lang", "fr");
        CloudSettingService settings = IMEngine.getIMService(CloudSettingService.class);
        assertTrue("the server's change did not reach the main process", driver.idleUntil(() -> {
            CloudSetting setting = settings.getSetting("ipc_test", "lang");
            return setting != null && "fr".equals(setting.getValue());
        }));
        Result read = new Result();
        main.getCloudSettingValue("ipc_test", "lang", read);
        assertTrue("no answer to the read", driver.idleUntil(() -> read.done));
        assertEquals("fr", read.value);
    }

    /**
     * Result records the answer of one request. Both fields are volatile so a write from whichever
     * thread delivers the callback is seen by the lambda polling on the test thread.
     */
    private static final class Result extends RequestCallback<String> {
        volatile boolean done;
        volatile String value;

        @Override
        public void onLoadSuccess(String data) {
            // value is written before done. A poll that sees done == true therefore also sees the
            // value, through volatile ordering.
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            // A failure is turned into a readable value instead of leaving null. For example, code
            // "500" with reason "busy" gives "error 500 busy", which then shows up in the failed
            // assertEquals.
            value = "error " + code + " " + reason;
            done = true;
        }
    }
}
