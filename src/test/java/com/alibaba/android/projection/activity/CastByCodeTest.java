package com.alibaba.android.projection.activity;

import static com.alibaba.android.projection.activity.ProjectionLibraryTest.dialogShows;
import static com.alibaba.android.projection.activity.ProjectionLibraryTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.projection.FocusInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import standin.server.LwpServer;
import standin.server.ProjectionServices;
import unnamed.ProjectionR;

/**
 * Casting by code on the projection home: the user types a projector's cast code and starts; the
 * page opens the projection session on the server and asks the projection library (a host whose
 * stand-in takes the request; no projector answers) to connect. When no projector has answered by
 * the start timeout, the page ends the session on the server, reports the failure, and shows the
 * server's diagnosis: the projector of that code is on another Wi-Fi, named.
 */
@RunWith(RobolectricTestRunner.class)
public class CastByCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Cast by code, projection status and stop (start timeout: terminate and report)
    @Test
    public void castCodeOpensSessionAndReportsTheTimeout() throws IOException {
        long uid = LwpServer.addUser("13500000752", "secret1", "Caster");
        HomeActivity home = driver.logInToHome("13500000752", "secret1");
        assertNotNull("not logged in", home);
        ProjectionServices.addProjector("AB12C", "Meeting-Room-5G", 1L);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // a device names its network's type; Robolectric's network info has no name
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the projection library as the download leaves it (the download server is a host)
        File library = new File(home.getFilesDir(), "dynamic_so/libpwp_client.so");
        assertTrue(library.getParentFile().mkdirs() || library.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(library)) {
            out.write(new byte[]{0x7f, 'E', 'L', 'F'});
        }

        FocusInterface.getInterfaceImpl().openHome(home);
        Intent opened = driver.waitForActivity(FocusProjectionActivity.class);
        assertNotNull("the projection page did not open", opened);
        FocusProjectionActivity page = driver.open(FocusProjectionActivity.class, opened);

        // the first visit's hint
        String hint = page.getString(ProjectionR.string.dt_focus_projection_hint_title);
        assertTrue("no first-visit hint", driver.idleUntil(() -> dialogShows(hint)));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(ProjectionR.string.dt_common_i_know)).performClick();

        page.findViewById(ProjectionR.id.focus_cast_code_input).performClick();
        View devices = page.findViewById(ProjectionR.id.focus_devices_view);
        assertTrue("the code field did not show", driver.idleUntil(devices::isShown));
        ((EditText) page.findViewById(ProjectionR.id.device_cast_code)).setText("ab12c");
        View start = page.findViewById(ProjectionR.id.focus_start);
        assertTrue("start stays off with a whole code", driver.idleUntil(start::isEnabled));
        start.performClick();

        assertTrue("no session on the server", driver.idleUntil(() -> !ProjectionServices.sessions().isEmpty()));
        ProjectionServices.Session session = ProjectionServices.sessions().get(0);
        assertEquals(uid, session.uid);
        assertEquals(1, session.type);
        TextView startText = page.findViewById(ProjectionR.id.focus_start_txt);
        assertTrue("the page does not show it is connecting",
                startText.getText().toString().startsWith(page.getString(ProjectionR.string.dt_focus_local_connecting)));

        assertTrue("the failure was not reported", driver.idleUntil(() -> !ProjectionServices.reports().isEmpty()));
        List<String> reports = ProjectionServices.reports();
        assertTrue(reports.get(0), reports.get(0).endsWith(":" + session.sessionId + ":1:AB12C:start_timeout"));
        assertTrue("the session was not ended", driver.idleUntil(() -> ProjectionServices.sessions().get(0).ended));
        assertTrue("the diagnosis does not show", driver.idleUntil(() -> dialogShows("Meeting-Room-5G")));
        assertTrue(dialogShows(page.getString(ProjectionR.string.dt_focus_wifi_differ)));
    }
}
