/*
 * Walks the change-mobile flow across four screens: account security, the guide, the list of
 * identity checks and the password check. A prior navigation hooker records the data Uri of every
 * intent the navigator starts. The test needs that record because the last page has no activity
 * class for waitForActivity. It ends by looking for that page's path among the recorded Uris.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.time.Duration;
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
 * The account security page's mobile row opens the change-mobile guide
 * (settings/mobile_guide.html); "change" tells the server and asks the user to prove who they are,
 * here with the password; the right password leads on to the new-number page, a URL alone
 * (settings/mobile.html: no class of the tree stands for it).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    /**
     * Created anew before the test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Account security -> mobile -> guide -> change -> password -> the new-number page's URL
    @Test
    public void passwordCheckLeadsToNewNumberPage() {
        // The uid is kept to ask the server afterwards whether it was told about the change.
        long uid = LwpServer.addUser("13800000075", "secret75", "Max");
        HomeActivity home = driver.logInToHome("13800000075", "secret75");
        assertNotNull("not logged in", home);
        // CopyOnWriteArrayList lets the hooker append while the final check streams over the list
        // without a concurrent modification error.
        List<Uri> opened = new CopyOnWriteArrayList<>();
        // Registered before any navigation, so every Uri from the account security page onward is
        // captured; the hooker only records.
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);
        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        AccountSafeActivity safe = driver.open(AccountSafeActivity.class, driver.waitForActivity(AccountSafeActivity.class));
        // Clicks wait until the row has a width, meaning layout has run.
        assertTrue("the page is not laid out", driver.idleUntil(() -> safe.findViewById(R.id.setting_mobile).getWidth() > 0));
        safe.findViewById(R.id.setting_mobile).performClick();
        Intent guideIntent = driver.waitForActivity(MobileSettingGuideActivity.class);
        assertNotNull("the guide did not open", guideIntent);
        MobileSettingGuideActivity guide = driver.open(MobileSettingGuideActivity.class, guideIntent);
        assertTrue("the page is not laid out", driver.idleUntil(() -> guide.findViewById(R.id.btn_change_mobile).getWidth() > 0));
        // The change button must both notify the server and open the identity check, which the
        // next lines assert.
        guide.findViewById(R.id.btn_change_mobile).performClick();

        Intent waysIntent = driver.waitForActivity(ModifyPasswordActivity.class);
        assertNotNull("no identity check", waysIntent);
        // Checked without polling once the identity check has opened, so the server must already
        // have the request by then.
        assertTrue("the server was not told", LoginMoreServices.askedToChangeMobile(uid));
        // TARGET tells the identity check which flow it serves; the account security page's
        // password row uses "reset_pwd" instead.
        assertEquals("want_change_mobile", waysIntent.getStringExtra("TARGET"));
        ModifyPasswordActivity ways = driver.open(ModifyPasswordActivity.class, waysIntent);
        ViewGroup list = ways.findViewById(R.id.container);
        // The ways are added to the container after opening, so the test waits until the password
        // way exists.
        assertTrue("the ways did not show", driver.idleUntil(() -> list.findViewById(R.id.origin_password_identify) != null));
        // the rows ignore taps in the first 300 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Chooses the password way among the identity checks.
        list.findViewById(R.id.origin_password_identify).performClick();
        // The password check opens as its own activity; the right password is typed before
        // confirming.
        VerifyPwdActivity verify = driver.open(VerifyPwdActivity.class, driver.waitForActivity(VerifyPwdActivity.class));
        ((EditText) verify.findViewById(R.id.et_pwd_input)).setText("secret75");
        // Waits for layout before the confirm click, as for the earlier buttons.
        assertTrue("the page is not laid out", driver.idleUntil(() -> verify.findViewById(R.id.btn_confirm).getWidth() > 0));
        verify.findViewById(R.id.btn_confirm).performClick();

        // Matched on the path alone, so the host and query do not matter; idleUntil re-checks as
        // the hooker's list grows.
        assertTrue("the new-number page was not opened", driver.idleUntil(() -> opened.stream()
                .anyMatch(u -> "/settings/mobile.html".equals(u.getPath()))));
    }
}
