/*
 * Checks the sequence of fragments on the network detection page. The config server publishes a
 * net_detect config with a single loopback host. A user logs in, and the test waits until the
 * app's config entry holds that key, so detection has hosts to probe. The page is started by class
 * and must first show the normal fragment. A lifecycle callback then records the class of every
 * fragment whose view is created, and after the detect button is tapped the record must be exactly
 * the loading fragment followed by the finish fragment.
 */
package com.alibaba.android.netdetector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.netdetector.fragment.FinishFragment;
import com.alibaba.android.netdetector.fragment.LoadingFragment;
import com.alibaba.android.netdetector.fragment.NormalFragment;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.R;

/**
 * On the network check page the user taps detect, sees the progress page while the hosts
 * of the server's "net_detect" config are probed, and then the finished page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDetectorTest {

    /**
     * Created in setUp with the application and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void detectShowsProgressThenResult() {
        // One host, the loopback address, gives the probe a single local target.
        AguaServices.publish("net_detect", "hosts", Collections.singletonList("127.0.0.1"));
        LwpServer.addUser("13300000000", "secret1", "Hal");
        HomeActivity home = driver.logInToHome("13300000000", "secret1");
        assertNotNull("not logged in", home);
        // Detection probes the hosts of this config, so the page is opened only once the value has
        // reached the app.
        assertTrue("the config was not fetched",
                driver.idleUntil(() -> AguaEntry.getInstance().getValue("net_detect") != null));

        home.startActivity(new Intent(home, NetDetectorActivity.class));
        Intent start = driver.waitForActivity(NetDetectorActivity.class);
        assertNotNull(start);
        NetDetectorActivity page = driver.open(NetDetectorActivity.class, start);
        // Before any tap, the container holds the normal fragment.
        assertTrue(shown(page) instanceof NormalFragment);

        List<Class<?>> pages = new ArrayList<>();
        // Registered while the normal fragment is already showing, so the record holds only
        // fragments created after the tap; the false flag keeps child fragments out of it.
        page.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        pages.add(f.getClass());
                    }
                }, false);
        page.findViewById(R.id.btn_net_detector).performClick();
        assertTrue("no result shown", driver.idleUntil(() -> shown(page) instanceof FinishFragment));
        // An exact list also fails if the loading page is skipped or repeated, or if another page
        // follows the result.
        assertEquals("progress, then the result", Arrays.asList(LoadingFragment.class, FinishFragment.class), pages);
    }

    /**
     * The fragment currently attached to the detection container, or null if none is.
     */
    private static Fragment shown(NetDetectorActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.netDetectContainer);
    }
}
