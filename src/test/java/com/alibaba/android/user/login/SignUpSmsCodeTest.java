package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LoginMoreServices;
import standin.server.LwpServer;

/**
 * On the sign-up page (the start screen's SMS log-in link) a phone number with the terms
 * accepted asks the server for an SMS code (the server's settings turn the slider captcha off, the
 * path SliderCaptchaTest does not take); the server keeps the code it texts, and the page goes on to the
 * code page, a URL alone (/login_verify.html, no class of the tree stands for it).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpSmsCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Phone + terms + next -> the server texts a code -> the code page's URL is opened
    @Test
    public void phoneGetsSmsCodeAndVerifyPageOpens() {
        LoginMoreServices.setLoginConfig("{\"nocaptcha.degrade.switch\":true}");
        List<Uri> opened = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);
        SignUpWithPwdActivity start = driver.openSignIn();
        assertNotNull("the start screen did not open", start);
        start.smsLoginView.performClick();
        SignUpActivity signUp = driver.open(SignUpActivity.class, driver.waitForActivity(SignUpActivity.class));
        ((EditText) signUp.findViewById(R.id.et_phone)).setText("13800000059");
        assertTrue("the page is not laid out", driver.idleUntil(() -> signUp.findViewById(R.id.checkbox_container).getWidth() > 0));
        signUp.findViewById(R.id.checkbox_container).performClick();
        signUp.findViewById(R.id.btn_next).performClick();

        assertTrue("the settings were not asked for", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/LoginI/getUnauthorizedConfig") != null));
        assertTrue("no SMS code was sent", driver.idleUntil(() -> LoginMoreServices.smsCode("13800000059") != null));
        assertTrue("the code page was not opened", driver.idleUntil(() -> opened.stream()
                .anyMatch(u -> "/login_verify.html".equals(u.getPath()))));
        assertEquals(6, LoginMoreServices.smsCode("+86-13800000059").length());
    }
}
