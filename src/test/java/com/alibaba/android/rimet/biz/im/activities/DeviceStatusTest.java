package com.alibaba.android.rimet.biz.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.DeviceStatusModel;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ImServices;
import standin.server.KeepAliveServices;
import standin.server.LwpServer;

/**
 * When the user's PC logs in, the server's device-status push reaches the app; the
 * logged-in devices page (opened by class name: MainModuleInterface.nav2DeviceStatusPage has no
 * body in this tree) shows the PC online, its notify toggle is saved to the server's cloud
 * settings, "log out" asks for confirmation, and the page closes once the PC is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

    private static final int WINDOWS = 5;

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // PC online status, notify toggle and the page closing when the PC logs out
    @Test
    public void pcStatusPageFollowsTheServer() {
        long uid = LwpServer.addUser("13800000037", "secret1", "Dora");
        assertNotNull("not logged in", driver.logInToHome("13800000037", "secret1"));

        assertEquals(1, KeepAliveServices.setDevice(uid, WINDOWS, true));
        assertTrue("the PC status did not arrive", driver.idleUntil(() -> {
            java.util.List<DeviceStatusModel.DeviceType> online = DeviceStatusModel.getInstance().getOnlineDeviceList();
            return online != null && online.contains(DeviceStatusModel.DeviceType.DEVICE_TYPE_WIN);
        }));

        DeviceStatusSettingsActivity page = driver.open(DeviceStatusSettingsActivity.class,
                new Intent(app, DeviceStatusSettingsActivity.class).putExtra("intent_key_device_type", WINDOWS));
        String pc = app.getString(com.alibaba.android.dingtalkbase.R.string.device_win);
        assertEquals(app.getString(R.string.btn_text_is_online, pc),
                ((TextView) page.findViewById(R.id.statusDeviceType)).getText().toString());

        page.findViewById(R.id.notice_img).performClick();
        assertTrue("the notify switch did not reach the server",
                driver.idleUntil(() -> "0".equals(ImServices.cloudSetting(uid, "wk_xpn", "switch"))));

        page.findViewById(R.id.status_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no confirmation asked", confirm != null && confirm.isShowing());
        assertEquals(app.getString(R.string.confirm_logout, pc), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.dismiss();

        KeepAliveServices.setDevice(uid, WINDOWS, false);
        assertTrue("the page stayed after the PC logged out", driver.idleUntil(page::isFinishing));
    }
}
