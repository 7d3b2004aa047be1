package com.alibaba.android.projection.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.projection.FocusInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.LwpServer;
import standin.server.ProjectionServices;
import unnamed.ProjectionR;

/**
 * The projection home asks the server whether the user has projection devices of their own
 * (OpenDeviceI/userHasRelatedDevices): for a user who has one, the page's guide to projectors
 * goes away. (Casting to such a device is added to a running projection, which only the
 * projection library, a host, starts.)
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedDevicesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Remote projection: the user's own devices, from the server
    @Test
    public void guideGoesForAUserWithDevices() throws IOException {
        long uid = LwpServer.addUser("13500000753", "secret1", "Owner");
        ProjectionServices.addProjector("CD34E", "Office", uid);
        HomeActivity home = driver.logInToHome("13500000753", "secret1");
        assertNotNull("not logged in", home);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // a device names its network's type; Robolectric's network info has no name
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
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

        View guide = page.findViewById(ProjectionR.id.focus_ad_view);
        assertTrue("the guide stays for a user with devices", driver.idleUntil(() -> guide.getVisibility() == View.GONE));
    }
}
