package com.alibaba.android.rimet.biz.enterprise.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.android.rimet.biz.splash.SplashDataService;
import com.alibaba.android.rimet.biz.splash.SplashDataSourceImpl;
import com.alibaba.android.rimet.biz.splash.SplashImageManager;
import com.alibaba.android.rimet.start.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import standin.server.ContactJoinServices;
import standin.server.CsConfigServices;
import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * After log-in the enterprise config engine asks the server for its topics; the server
 * holds the user's "org_screen" topic, whose handler keeps each org's extra config and
 * Caches the splash records of the user's own org (not those of other orgs) in the
 * splash table and downloads the org's splash picture from the server into the splash cache.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgScreenConfigTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The org_screen topic reaches its handler, which stores the org's splash records
    @Test
    public void orgScreenTopicCachesTheOrgSplash() throws Exception {
        long me = LwpServer.addUser("13800000157", "secret1", "Olga");
        long org = ContactJoinServices.addOrg("Harbour Works");
        long other = ContactJoinServices.addOrg("Elsewhere");
        ContactJoinServices.join(org, me);
        long admin = LwpServer.addUser("13800000158", "secret1", "Admin");
        byte[] picture = "splash picture of Harbour Works".getBytes("UTF-8");
        String ownMedia = MediaServices.store(admin, "splash.png", picture);
        String otherMedia = MediaServices.store(admin, "other.png", picture);
        long now = System.currentTimeMillis();
        JSONObject sub = new JSONObject()
                .put(String.valueOf(org), orgScreen(org, "s_own", ownMedia, now, "blue"))
                .put(String.valueOf(other), orgScreen(other, "s_other", otherMedia, now, "red"));
        CsConfigServices.publish(me, "org_screen", new JSONObject().put("org_screen_sub", sub).toString());

        assertNotNull("not logged in", driver.logInToHome("13800000157", "secret1"));
        assertTrue("the org_screen topic was not handled", driver.idleUntil(() ->
                PreferenceUtils.getUserString("pref_key_org_config_data").contains("\"color\":\"red\"")));
        JSONObject config = new JSONObject(PreferenceUtils.getUserString("pref_key_org_config_data"));
        assertEquals("blue", config.getJSONObject(String.valueOf(org)).getString("color"));

        List<SplashDataObject> stored = new SplashDataSourceImpl().queryBySize(10);
        assertEquals(1, stored.size());
        assertEquals("s_own", stored.get(0).splashId);
        assertEquals(org, stored.get(0).orgId);
        assertEquals(ownMedia, stored.get(0).mediaId);

        // the handler's check downloads the picture by its media id
        assertTrue("the splash picture was not downloaded", driver.idleUntil(() ->
                new SplashDataSourceImpl().queryBySize(10).get(0).status
                        == SplashDataService.SplashDataStatus.DOWNLOADED.getValue()));
        String path = SplashImageManager.getInstance().getImagePath(new SplashDataSourceImpl().queryBySize(10).get(0));
        assertNotNull(path);
        // the picture is stored (resized to the screen where the switch says so)
        assertTrue(new File(path).length() > 0);
    }

    private static JSONObject orgScreen(long orgId, String splashId, String mediaId, long now, String color) throws Exception {
        JSONObject splash = new JSONObject().put("splashId", splashId).put("type", 0)
                .put("mediaId", mediaId).put("startTime", now - 3600_000L)
                .put("endTime", now + 86400_000L).put("duration", 3000).put("priority", 1);
        JSONObject splashConfig = new JSONObject().put("version", 2).put("list", new JSONArray().put(splash));
        return new JSONObject().put("orgId", orgId)
                .put("splashConfig", URLEncoder.encode(splashConfig.toString(), "UTF-8"))
                .put("extraConfig", URLEncoder.encode(new JSONObject().put("color", color).toString(), "UTF-8"));
    }
}
