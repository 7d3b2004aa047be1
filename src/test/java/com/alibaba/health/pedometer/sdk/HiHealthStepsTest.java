/*
 * Builds a phone branded huawei with the health app's package installed. Binding to that app's
 * service hands back a binder that returns a Kit under the name KIT_EXTEND. The test then checks
 * that the app's step count reads today's steps from that kit. Kit grants every read type it is
 * asked about, and answers each query with one sample whose type and time span are copied from the
 * query and whose value is today. The test starts the step count and waits for StepManager's step
 * sources, then checks the permission answer. It polls getCurrentStep until its source is
 * hi-health, then compares the count.
 */
package com.alibaba.health.pedometer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.huawei.hihealth.HiHealthAggregateQuery;
import com.huawei.hihealth.HiHealthDataQuery;
import com.huawei.hihealth.HiHealthKitData;
import com.huawei.hihealth.IBaseCallback;
import com.huawei.hihealth.IBinderInterceptor;
import com.huawei.hihealth.ICommonCallback;
import com.huawei.hihealth.ICommonListener;
import com.huawei.hihealth.IDataOperateListener;
import com.huawei.hihealth.IDataReadResultListener;
import com.huawei.hihealth.IHiHealthKitEx;
import com.huawei.hihealth.IReadCallback;
import com.huawei.hihealth.IRealTimeDataCallback;
import com.huawei.hihealth.ISportDataCallback;
import com.huawei.hihealth.IWriteCallback;
import com.huawei.hihealthkit.context.OutOfBandData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * On a Huawei phone today's steps come from the Huawei Health app's kit service, once the
 * app has the user's leave to read them there.
 */
@RunWith(RobolectricTestRunner.class)
public class HiHealthStepsTest {

    /** Huawei Health's kit service (the host app): the granted read types and today's steps. */
    static class Kit extends IHiHealthKitEx.Stub {
        /**
         * Volatile because the test thread sets it while execQuery may run on whatever thread the
         * app queries from.
         */
        volatile int today;

        /**
         * The app's permission check. The status map pairs readTypes with an array matched one for
         * one with the requested read types; writeTypes are not looked at.
         */
        @Override
        public void getDataAuthStatusEx(OutOfBandData data, int[] writeTypes, int[] readTypes, IBaseCallback callback)
                throws RemoteException {
            Map<String, Object> status = new HashMap<>();
            // One entry per requested read type, each set to 1, so the answer is as long as the
            // request. For example, three types asked give {1, 1, 1}.
            int[] granted = new int[readTypes.length];
            java.util.Arrays.fill(granted, 1);
            status.put("readTypes", granted);
            // Answered at once on the calling thread, with 0 as the first argument to onResult.
            callback.onResult(0, status);
        }

        @Override
        public void execQuery(OutOfBandData data, HiHealthDataQuery query, int timeout, IDataReadResultListener listener)
                throws RemoteException {
            // The sample mirrors the query's type and time span, so whatever window the app asks
            // for, it gets exactly one value covering it.
            HiHealthKitData steps = new HiHealthKitData();
            steps.setType(query.getSampleType());
            steps.setStartTime(query.getStartTime());
            steps.setEndTime(query.getEndTime());
            steps.setValue(today);
            // The single-sample list is passed with 0 and 1 as the trailing arguments, and the
            // value is read from today when the query runs.
            listener.onResult(Collections.singletonList(steps), 0, 1);
        }

        // what the app does not ask here
        @Override public int getAbilityVersion(OutOfBandData d) { return 1; }
        /**
         * These bodies never call back their listener or callback. getAbilityVersion is the only
         * one of these methods that returns a value.
         */
        @Override public void requestAuthorization(OutOfBandData d, int[] w, int[] r, IBaseCallback c) { }
        @Override public void getDataAuthStatus(OutOfBandData d, int t, IDataOperateListener l) { }
        @Override public void execAggregateQuery(OutOfBandData d, HiHealthAggregateQuery q, int t, IDataReadResultListener l) { }
        @Override public void getCount(OutOfBandData d, HiHealthDataQuery q, IDataReadResultListener l) { }
        @Override public void querySleepWakeTime(OutOfBandData d, HiHealthDataQuery q, int t, IDataReadResultListener l) { }
        @Override public void saveSample(OutOfBandData d, HiHealthKitData s, IDataOperateListener l) { }
        @Override public void saveSamples(OutOfBandData d, List s, IDataOperateListener l) { }
        @Override public void deleteSamples(OutOfBandData d, List s, IDataOperateListener l) { }
        @Override public void getBirthday(OutOfBandData d, ICommonListener l) { }
        @Override public void getGender(OutOfBandData d, ICommonListener l) { }
        @Override public void getHeight(OutOfBandData d, ICommonListener l) { }
        @Override public void getWeight(OutOfBandData d, ICommonListener l) { }
        @Override public void getSwitch(OutOfBandData d, String p, ICommonCallback c) { }
        @Override public void getDeviceList(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void sendDeviceCommand(OutOfBandData d, String o, IRealTimeDataCallback c) { }
        @Override public void pushMsgToWearable(OutOfBandData d, String n, String m, ICommonCallback c) { }
        @Override public void readFromWearable(OutOfBandData d, String t, String s, IReadCallback c) { }
        @Override public void writeToWearable(OutOfBandData d, String i, byte[] b, IWriteCallback c) { }
        @Override public void startReadingAtrial(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void stopReadingAtrial(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void startReadingHeartRate(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void stopReadingHeartRate(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void startReadingRRI(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void stopReadingRRI(OutOfBandData d, IRealTimeDataCallback c) { }
        @Override public void registerRealTimeSportCallback(OutOfBandData d, ISportDataCallback c) { }
        @Override public void unregisterRealTimeSportCallback(OutOfBandData d, ICommonCallback c) { }
    }

    /**
     * A field rather than a local in setUp, so the binder handed out in setUp and the test body
     * share one Kit, and the test can set today on it.
     */
    private final Kit kit = new Kit();
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorPhone.brand("huawei");
        // The package is installed directly rather than with VendorPhone.install, because this app
        // is reached through a bound service, not a content provider.
        PackageInfo health = new PackageInfo();
        health.packageName = "com.huawei.health";
        health.versionName = "13.1.6.310";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(app.getPackageManager()).installPackage(health);
        // Binding yields this interceptor first, and the app then asks it for services by name.
        // Only KIT_EXTEND gets the kit; every other name gets null.
        IBinder service = new IBinderInterceptor.Stub() {
            @Override
            public IBinder getServiceBinder(String name) {
                return "KIT_EXTEND".equals(name) ? kit : null;
            }
        };
        // Any bindService to this component name is answered with the interceptor binder instead
        // of starting a service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.huawei.health", "com.huawei.hihealthservice.HiHealthService"), service);
        // The driver is built last, after the package and the service binding exist.
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void stepsComeFromHuaweiHealth() {
        VendorPhone.stepCounter(app);
        // Set before the count is started, so the first query already answers 7531.
        kit.today = 7531;
        LwpServer.addUser("13500000492", "secret1", "Hu");
        assertNotNull("not logged in", driver.logInToHome("13500000492", "secret1"));
        // the page starts the step count: the app's step service sets the step sources up
        SportSteps sport = new SportSteps(driver);
        sport.ask("startStep");
        // startStep has the step service set the sources up; the permission and count checks wait
        // for this.
        assertTrue("the step sources were not set up",
                driver.idleUntil(() -> StepManager.getInstance().getStepSources() != null));
        assertEquals(Boolean.TRUE, sport.ask("hasHealthPermission").get("result"));

        // Polled because getCurrentStep can answer from another source first: the phone's own step
        // counter is present here too.
        assertTrue(driver.idleUntil(() -> "hi-health".equals(sport.ask("getCurrentStep").get("source"))));
        Map answer = sport.ask("getCurrentStep");
        // The count is read again after the poll, so the value compared is from a reading whose
        // source is already hi-health.
        assertEquals(7531, ((Number) answer.get("step")).intValue());
    }
}
