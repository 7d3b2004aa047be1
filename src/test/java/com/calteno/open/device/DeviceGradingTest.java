package com.calteno.open.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.device.bean.DeviceEvaluationInfo;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.OpenLibServices;
import standin.server.ShellServices;

/**
 * When its long connection comes back with a user signed in, the app asks the server to
 * grade its device (by chipset) and keeps the signed grade it gets; feeds and players read it
 * from DeviceEvaluation.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceGradingTest {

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

    @Test
    public void serverGradeIsKept() throws Exception {
        String chipset = SystemInfo.INSTANCE.getChipsetInfo();
        OpenLibServices.Grade grade = new OpenLibServices.Grade();
        grade.hevc = true;
        grade.hardDecode = true;
        grade.uTag = 3;
        grade.noSupportImageFormat = "heic";
        OpenLibServices.setGrade(chipset, grade);

        long uid = LwpServer.addUser("13900000781", "secret1", "Dev");
        assertNotNull("not logged in", driver.logInToHome("13900000781", "secret1"));
        // the long connection drops and comes back (as on a network change)
        int port = LwpServer.start(0);
        LwpServer.stop();
        assertEquals(port, LwpServer.start(port));
        assertTrue("the device was not graded",
                driver.idleUntil(() -> !OpenLibServices.gradeRequests(uid).isEmpty()));
        assertEquals(chipset, OpenLibServices.gradeRequests(uid).get(0).chipset);
        assertTrue("the grade was not kept",
                driver.idleUntil(() -> DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo().getUTag() == 3));
        DeviceEvaluationInfo info = DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo();
        assertTrue(info.getSupportHevc());
        assertTrue(info.getSupportHardDecode());
        assertFalse(info.getSupportVR());
        assertEquals("heic", info.getNoSupportImageFormat());
    }
}
