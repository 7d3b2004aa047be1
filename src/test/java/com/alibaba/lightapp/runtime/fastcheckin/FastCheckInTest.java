package com.alibaba.lightapp.runtime.fastcheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCSwitchManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.server.ContactJoinServices;
import standin.server.ContractServices;
import standin.server.FastCheckInServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import unnamed.ActionModel;
import unnamed.FCResultObject;
import unnamed.OACheckInPushModel;
import unnamed.PlanModel;
import unnamed.TopNotifyModel;

/**
 * E4-104: fast check-in. With the cloud switch on for the user, the app fetches the user's plan
 * of the org from the server and keeps it; the server's push of the plan, now due, shows the
 * check-in countdown and the app checks in on the office Wi-Fi; the server's result push shows in
 * the result popup.
 */
@RunWith(RobolectricTestRunner.class)
public class FastCheckInTest {

    private static final String OFFICE_WIFI = "a4:5e:60:11:22:33";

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

    // E4-104: plan fetched and kept, pushed plan checks in on the office Wi-Fi, result popup
    @Test
    public void pushedPlanChecksInOnTheOfficeWifi() {
        long me = LwpServer.addUser("13600001104", "secret1", "Fang");
        long org = ContactJoinServices.addOrg("Harbour Office");
        ContactJoinServices.join(org, me);
        ContractServices.addOrg(org, "corp-harbour", "Harbour Office", null, me);
        long now = System.currentTimeMillis();
        PlanModel plan = plan(7001L, "corp-harbour", now + 2 * 3600_000L, now + 3 * 3600_000L);
        FastCheckInServices.addPlan(me, plan);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(OFFICE_WIFI);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // the user signs in; the cloud switch reaches the app; the user leaves the app and comes back
        ActivityController<SplashActivity> splash = AppDriver.controller(SplashActivity.class,
                new Intent(app, SplashActivity.class)).setup();
        Intent next = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("no sign-in page", next);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SignUpWithPwdActivity> signIn = AppDriver.controller(SignUpWithPwdActivity.class, next).setup();
        driver.logIn(signIn.get(), "13600001104", "secret1");
        next = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", next);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, next).setup();
        ImServices.setCloudSetting(me, "general", "work_attendance_rapid_check_notification_enable", "true");
        assertTrue("the switch did not arrive", driver.idleUntil(FCSwitchManager.INSTANCE::isOpened));
        // the org's micro apps, with its corp id, are known to the app
        assertTrue("the org's apps did not load", driver.idleUntil(
                () -> "corp-harbour".equals(OAInterface.getInstance().getCorpIdByOrg(org))));
        splash.pause().stop();
        signIn.pause().stop();
        home.pause().stop();
        home.restart().resume();
        assertTrue("the plans were not fetched: " + FastCheckInServices.listCalls() + " background="
                + ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground(),
                driver.idleUntil(() -> FCDataManager.INSTANCE.findPlanModule("corp-harbour", plan.workDate) != null));
        assertEquals(Collections.singletonList("corp-harbour"), FastCheckInServices.listCalls().get(0));
        assertTrue("nothing checked in before the plan is due", FastCheckInServices.checkIns().isEmpty());

        // the server's plan is due now (its window opened ten minutes ago) and the server pushes it
        plan.checkIn.startDate = now - 600_000L;
        assertEquals(1, FastCheckInServices.pushPlans(me, "corp-harbour"));
        assertTrue("no check-in: " + FastCheckInServices.checkIns(),
                driver.idleUntil(() -> !FastCheckInServices.checkIns().isEmpty()));
        assertEquals(me + "|corp-harbour|7001|" + OFFICE_WIFI, FastCheckInServices.checkIns().get(0));
        assertTrue("the plan was not marked checked in", driver.idleUntil(() -> FCDataManager.INSTANCE
                .findPlanModule("corp-harbour", plan.workDate).getTask(7001L).getCheckInPushObject().isFinished()));

        FCResultObject result = new FCResultObject();
        result.corpId = "corp-harbour";
        result.planId = 7001L;
        result.title = "Checked in at 08:52";
        result.content = "Harbour Office, on time";
        assertEquals(1, FastCheckInServices.pushResult(me, result));
        assertTrue("the result popup did not show", driver.idleUntil(() -> {
            PopupWindow shown = shadowOf(app).getLatestPopupWindow();
            return shown != null && shown.isShowing() && texts(shown).contains("Checked in at 08:52");
        }));
    }

    private static PlanModel plan(long planId, String corpId, long start, long end) {
        PlanModel plan = new PlanModel();
        plan.checkIn = new OACheckInPushModel();
        plan.checkIn.planId = planId;
        plan.checkIn.corpId = corpId;
        plan.checkIn.startDate = start;
        plan.checkIn.endDate = end;
        plan.checkIn.checkDate = start;
        plan.checkIn.wifiList = new ArrayList<>(Collections.singletonList(OFFICE_WIFI));
        plan.topNotify = new TopNotifyModel();
        plan.topNotify.title = "Time to check in";
        plan.topNotify.content = "Harbour Office";
        plan.topNotify.iconUrl = "https://static.example/clock.png";
        ActionModel checkIn = new ActionModel();
        checkIn.title = "Check in";
        checkIn.type = "3";
        plan.topNotify.actions = new ArrayList<>(Collections.singletonList(checkIn));
        plan.workDate = new SimpleDateFormat("yyyyMMdd").format(new Date(start));
        plan.operationType = 1;
        return plan;
    }

    private static String texts(PopupWindow window) {
        StringBuilder out = new StringBuilder();
        collect(window.getContentView(), out);
        return out.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
