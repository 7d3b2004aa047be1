package cn.alrebex.securityapimanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceValue;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.GatewayServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The start's "st_security_guard" task hands the server's "security_api" config to the
 * security API manager (GuardAngel); switched on there (it is off in a release build), the next
 * call over the long connection checks the device for a hook environment once, and what it finds
 * (a known hook app installed, an app not signed by the maker) reaches the server as a
 * "sec_detect/hook_env" report.
 */
@RunWith(RobolectricTestRunner.class)
public class HookEnvGuardTest {

    private static final String HOOK_APP = "gentools.fakealllocation";

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The served security_api config turns the hook check on; its findings reach the server
    @Test
    public void servedConfigTurnsOnHookCheck() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hookApp = new PackageInfo();
        hookApp.packageName = HOOK_APP;
        shadowOf(app.getPackageManager()).installPackage(hookApp);
        Map<String, Object> monitor = new LinkedHashMap<>();
        monitor.put("sample", 1);
        monitor.put("offline_enable", false);
        monitor.put("store_timer", 10000);
        monitor.put("upload_timer", 10000);
        monitor.put("memory_logs", 1);
        AguaServices.publish("SEER_CONFIG", "monitor", monitor);
        AguaServices.publish("security_api", "enable", true);
        AguaServices.publish("security_api", "checkHookEnv", true);
        long uid = LwpServer.addUser("13600001123", "secret123", "Guard");

        assertTrue("the guard is on before the server says so", !SecurityApiManager.isEnable());
        assertNotNull("not logged in", driver.logInToHome("13600001123", "secret123"));
        assertTrue("the server's security config was not taken up", driver.idleUntil(() ->
                AguaEntry.getInstance().getValue("SEER_CONFIG", "").contains("sample")
                        && SecurityApiManager.isEnable()));

        boolean reported = false;
        for (int i = 0; i < 3 && !reported; i++) {
            reported = driver.idleUntil(() -> reported(uid, "\"is_hook_env\":\"1\"")
                    && reported(uid, "apk_virus") && reported(uid, HOOK_APP) && reported(uid, "apk_sign"));
        }
        assertTrue("the hook environment was not reported", reported);
    }

    private static boolean reported(long uid, String dimension) {
        for (PerformanceLogs batch : GatewayServices.performanceLogs(uid, Constant.ENV_POINT)) {
            for (int i = 0; Constant.MODULE_HOOK.equals(batch.module) && batch.values != null && i < batch.values.size(); i++) {
                PerformanceValue value = batch.values.get(i);
                if (value.dim != null && value.dim.contains(dimension)) {
                    return true;
                }
            }
        }
        return false;
    }
}
