/*
 * The face module's name and ID form is opened for a module started under the verify id
 * "verify-97". Confirm stays disabled until both fields hold text. A 10-digit ID number is refused
 * with a toast and leaves the module without a result. An 18-character number typed in
 * space-separated groups is sent, with the spaces removed and the name alongside, to the face
 * check, and the module ends with the check's code.
 */
package com.alipay.module.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alibaba.android.rimet.start.AppDriver;
import com.alipay.mobile.verifyidentity.module.MicroModuleContext;
import com.alipay.mobile.verifyidentity.ui.APInputBox;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.module.face.FaceUserInputCertModule;
import com.alipay.module.face.helper.FaceCertHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import unnamed.R;

/**
 * The face module's name and ID form (opened by the verify framework, a host: by class).
 * Confirm is enabled once both fields hold text; a short ID number is refused with a hint; a
 * valid one (typed in groups) goes with the name to the face check (host), and the module ends
 * with the check's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceInputUserInfoTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void nameAndIdNumberGoToTheFaceCheck() {
        LwpServer.addUser("13800004597", "secret1", "Cert");
        // The login has to happen before the module is started.
        assertNotNull("not logged in", driver.logInToHome("13800004597", "secret1"));
        // The verify id is the key that links three things: this module, the intent extra the page
        // reads, and the result that getResult looks up.
        MicroModuleContext.getInstance().startModule(new FaceUserInputCertModule("verify-97", "token-97", "{}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceInputUserInfo.class)
                .putExtra(BaseVerifyActivity.EXTRA_VERIFY_ID, "verify-97");
        FaceInputUserInfo page = driver.open(FaceInputUserInfo.class, intent);
        Button confirm = page.findViewById(R.id.confirmBtn);
        APInputBox name = page.findViewById(R.id.userName);
        APInputBox id = page.findViewById(R.id.userId);
        // The enabled state is checked only after layout, so the form's initial state has been
        // applied.
        assertTrue("the form was not laid out", driver.idleUntil(confirm::isLaidOut));
        assertFalse("confirm is enabled on an empty form", confirm.isEnabled());

        name.getEtContent().setText("王小明");
        id.getEtContent().setText("1101011990");
        // Setting text in both fields is what enables confirm; the message explains a failure.
        assertTrue("confirm stays disabled", confirm.isEnabled());
        confirm.performClick();
        // The refusal shows up only as a toast, so the test idles until that exact text appears.
        assertTrue(driver.idleUntil(() -> "仅支持18位身份证号".equals(ShadowToast.getTextOfLatestToast())));
        // No result under "verify-97" means the short number never reached the face check.
        assertNull("a short ID number reached the face check",
                MicroModuleContext.getInstance().getResult("verify-97"));

        // The groups are 6, 8 and 4 characters, giving 18 without the spaces.
        id.getEtContent().setText("110101 19900307 123X");
        confirm.performClick();
        assertTrue("the module did not end", driver.idleUntil(
                () -> MicroModuleContext.getInstance().getResult("verify-97") != null));
        // The bundle of the last request sent to the face check holds what the form passed on.
        Bundle asked = FaceCertHelper.getLastRequest();
        assertEquals("王小明", asked.getString("certName"));
        // The expected value shows that the spaces typed in the field are stripped before sending.
        assertEquals("11010119900307123X", asked.getString("certNo"));
        // The module ends with the code from the face check's answer.
        assertEquals("2002", MicroModuleContext.getInstance().getResult("verify-97").getCode());
    }
}
