/*
 * Checks that the ICP filing row on the About page follows the server's "icp" config. Both the
 * title and the enable switch are published before login, so the config fetched after login
 * carries them. The test waits until AguaEntry holds the title, opens About through its URL and
 * checks the text and that the row is visible. It then turns the switch off, makes AguaManager
 * check for updates at once, waits for the new value, opens a fresh About page and expects the row
 * to be GONE.
 */
package com.alibaba.android.rimet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.biz.AboutActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The ICP filing entry of the About page follows the server's "icp" switches: it shows the
 * filing text the server publishes, and is hidden once the server switches it off.
 */
@RunWith(RobolectricTestRunner.class)
public class IcpFilingTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // ICP filing text and switch on the About page
    @Test
    public void aboutPageShowsTheFilingTheServerPublishes() {
        AguaServices.publish("icp", "icp_title", "ICP 2024000061-1");
        AguaServices.publish("icp", "icp_enable", true);
        LwpServer.addUser("13500000061", "secret1", "Ivy");
        HomeActivity home = driver.logInToHome("13500000061", "secret1");
        assertNotNull("not logged in", home);
        // getValue("icp") gives the config as text, so a substring check is enough to see that the
        // published title has arrived.
        assertTrue("the config was not fetched after login",
                driver.idleUntil(() -> AguaEntry.getInstance().getValue("icp").contains("ICP 2024000061-1")));

        AboutActivity about = openAbout(home);
        assertEquals("ICP 2024000061-1", ((TextView) about.findViewById(R.id.icp_tv)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.icp_ll).getVisibility());

        AguaServices.publish("icp", "icp_enable", false);
        // Asks the app to fetch the config again now, instead of waiting for its own schedule, so
        // the change reaches the app within the wait.
        AguaManager.instance().checkUpdate(true, "home");
        assertTrue("the switch did not reach the app",
                driver.idleUntil(() -> AguaEntry.getInstance().getValue("icp").contains("\"icp_enable\":false")));
        // A new About page is opened, because the row's visibility is read from the page the test
        // creates next.
        about = openAbout(home);
        assertEquals(View.GONE, about.findViewById(R.id.icp_ll).getVisibility());
    }

    /**
     * waitForActivity only returns the Intent that was started; driver.open then builds the
     * activity from that Intent so its views can be read.
     */
    private AboutActivity openAbout(HomeActivity home) {
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/about.html"), null);
        Intent opened = driver.waitForActivity(AboutActivity.class);
        assertNotNull("the About page did not open", opened);
        return driver.open(AboutActivity.class, opened);
    }
}
