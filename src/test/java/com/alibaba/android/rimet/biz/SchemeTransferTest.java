package com.alibaba.android.rimet.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgActivityV4;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A link from outside the app (a VIEW intent with the app's own scheme or a qr-host URL)
 * reaches XuexiSchemeTransferActivity through the manifest, which rewrites it to the internal
 * scheme or host and starts it again with the link's extras: the app's scheme goes to the router
 * (BokuiActivity), a page path to the screen that owns it, and a web page that no screen owns
 * opens in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeTransferTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void outsideLinksOpenTheirScreens() {
        LwpServer.addUser("13500000000", "secret1", "Eve");
        assertNotNull("not logged in", driver.logInToHome("13500000000", "secret1"));
        // as on a device, starting a link no screen takes fails
        shadowOf(app).checkActivities(true);

        Intent scheme = openLink("dtxuexi://appclient/page/createorg?from=3", BokuiActivity.class);
        assertEquals("dingtalk://dingtalkclient/page/createorg?from=3", scheme.getDataString());
        driver.open(BokuiActivity.class, scheme);
        Intent createOrg = driver.waitForActivity(CreateOrgActivityV4.class);
        assertNotNull("the org creation screen did not open", createOrg);
        assertEquals(3, createOrg.getIntExtra("key_create_org_source", 0));

        Intent about = openLink("https://qr.alrebex.cn/about.html?from=sms", AboutActivity.class);
        assertEquals("https://qr.dingtalk.com/about.html?from=sms", about.getDataString());
        assertEquals("sms", about.getStringExtra("link_source"));
        assertNotNull("the about screen did not open", driver.open(AboutActivity.class, about));

        // no screen owns this page: it opens in the web view, by way of the home screen
        Intent viaHome = openLink("https://qr.alrebex.cn/news/today.html", HomeActivity.class);
        driver.open(HomeActivity.class, viaHome);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web view did not open", web);
        assertEquals("https://qr.alrebex.cn/news/today.html", web.getStringExtra("url"));
    }

    /** Sends the link the way another app does; the screen the app then starts, as the system resolves it. */
    private Intent openLink(String url, Class<? extends Activity> expected) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("link_source", "sms");
        ResolveInfo entry = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no screen takes " + url, entry);
        assertEquals(XuexiSchemeTransferActivity.class.getName(), entry.activityInfo.name);
        driver.open(XuexiSchemeTransferActivity.class,
                new Intent(link).setComponent(new ComponentName(app, entry.activityInfo.name)));

        Intent[] found = new Intent[1];
        driver.idleUntil(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName target = started.getComponent();
                if (target == null) {
                    ResolveInfo r = app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
                    target = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                }
                if (target != null && expected.getName().equals(target.getClassName())) {
                    found[0] = new Intent(started).setComponent(target);
                }
            }
            return found[0] != null;
        });
        assertNotNull(expected.getSimpleName() + " did not open for " + url, found[0]);
        return found[0];
    }
}
