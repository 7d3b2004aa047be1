package com.alibaba.android.qgsport.step.strategy.sources.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.SportAuthServices;

/**
 * On a new Honor phone the steps are Honor Health's, read with an access token the app's
 * server holds for the user. The user has never signed in with an Honor ID (the sign-in is the
 * Honor ID app's, a host): the server answers that a first authorization is needed, and the sport
 * page is told the app has no leave to read the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorStepsTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("honor");
        ShadowBuild.setManufacturer("honor");
        PackageInfo health = new PackageInfo();
        health.packageName = "com.hihonor.health";
        health.versionName = "17.6.0.100";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(app.getPackageManager()).installPackage(health);
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withoutHonorSignInThePageHasNoLeave() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        long uid = LwpServer.addUser("13500000494", "secret1", "Ho");
        assertNotNull("not logged in", driver.logInToHome("13500000494", "secret1"));
        SportSteps sport = new SportSteps(driver);
        sport.ask("startStep");
        assertTrue("the step sources were not set up",
                driver.idleUntil(() -> StepManager.getInstance().getStepSources() != null));
        assertTrue("Honor Health is not the phone's step source", SystemHealthStepManager.getInstance().isSupport());

        // the page reads the steps: the app asks the server for the user's Honor access first
        sport.ask("getCurrentStep");
        assertTrue("the server was not asked for the access", driver.idleUntil(
                () -> SportAuthServices.requests(uid).contains("2")));
        assertTrue("the page was not told the app has no leave", driver.idleUntil(
                () -> Boolean.FALSE.equals(sport.ask("hasHealthPermission").get("result"))));
        assertEquals(Boolean.FALSE, sport.ask("hasHealthPermission").get("result"));
    }
}
