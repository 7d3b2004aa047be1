/*
 * Gives the phone a step-counter sensor and the activity permission, logs in, and asks the sport
 * service through ServiceHub to start step counting. It then fires the upload alarm the step
 * service set, feeds two cumulative counter readings and fires the alarm again. It expects the
 * server's last report to be their difference. The helpers find the alarm by its intent action,
 * let wall-clock time pass while the app idles, and send counter events to every registered
 * listener.
 */
package com.alibaba.android.qgsport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.health.pedometer.core.PedometerSDK;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.DriveServices;
import standin.server.LwpServer;

/**
 * The step service the app starts for a logged-in user counts the steps of the phone's step
 * sensor and reports today's count to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StepUploadTest {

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

    // Background step counting from the step sensor, today's steps reported to StepService.report
    @Test
    public void walkedStepsAreReported() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        long uid = LwpServer.addUser("13500000683", "secret1", "Bo");
        // The user must be logged in before the step service is asked to start.
        assertNotNull("not logged in", driver.logInToHome("13500000683", "secret1"));
        // the sport page starts the step count (as it does through the app's sport service)
        startStepFromSportPage();
        // The service answering is not enough; the step manager itself must report that it has
        // initiated.
        assertTrue("the step service did not start", driver.idleUntil(() -> StepManager.getInstance().hasInitiated()));

        // the upload timer the step service set goes off: the step count begins
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first firing starts the count, which the next line waits for.
        fireUploadTimer(alarms);
        assertTrue("the step count did not begin", driver.idleUntil(PedometerSDK::hasInitialized));
        // Lets four seconds of clock time pass while the app idles before the first reading.
        pause(4000);
        // the user walks 321 steps (the counter gives the steps since the phone started)
        step(sensors, counter, 5000f);
        pause(1000);
        // The counter gives cumulative totals, so readings of 5000 then 5321 make 5321 − 5000 =
        // 321 steps walked.
        step(sensors, counter, 5321f);
        pause(1000);
        // the timer goes off again
        fireUploadTimer(alarms);
        // lastStep is -1 while there are no reports, so the wait cannot succeed early; the message
        // shows the value seen.
        assertTrue("the steps were not reported: " + lastStep(uid), driver.idleUntil(() -> lastStep(uid) == 321));
        // The first report's last_upload_step parameter must be the string "0.0".
        assertEquals("0.0", DriveServices.stepReports(uid).get(0).params.get("last_upload_step"));
    }

    private void startStepFromSportPage() {
        boolean[] answered = new boolean[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.sport")
                .setMethod("startStep").setParams(new HashMap<>()).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                // Success and error both set the flag, so this only waits for an answer; whether
                // counting started is checked afterwards.
                answered[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                answered[0] = true;
            }
        });
        assertTrue("the sport service did not answer", driver.idleUntil(() -> answered[0]));
    }

    /** Waits for the upload timer the step service sets, then lets it go off. */
    private void fireUploadTimer(AlarmManager alarms) {
        // The alarm is looked up again after the wait, because it may not exist when the wait
        // begins.
        assertTrue("the step service set no upload timer", driver.idleUntil(() -> uploadTimer(alarms) != null));
        shadowOf(alarms).fireAlarm(uploadTimer(alarms));
    }

    private static ShadowAlarmManager.ScheduledAlarm uploadTimer(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped; the first alarm whose saved intent has
            // the sport alarm action is returned.
            if (a.operation != null && "com.alibaba.android.qgsport.alarm".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    private void pause(long millis) {
        // The target time is fixed once, then the app idles until the clock passes it.
        long until = System.currentTimeMillis() + millis;
        driver.idleUntil(() -> System.currentTimeMillis() >= until);
    }

    private static int lastStep(long uid) {
        List<DriveServices.StepReport> reports = DriveServices.stepReports(uid);
        return reports.isEmpty() ? -1 : reports.get(reports.size() - 1).step;
    }

    private static void step(SensorManager sensors, Sensor counter, float total) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
