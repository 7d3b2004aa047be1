/*
 * Walks account deletion from the account security page through the unregister page, a
 * confirmation dialog, the password identity check and the scheme transfer activity. Each step
 * waits for the Intent the previous step started and opens the next activity from it with the
 * driver. At the end the forwarded intent is resolved through the package manager to prove it
 * reaches the result page, and its time extra is compared with the cancellation time the server
 * recorded for the uid.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.AccountSecServices;
import standin.server.LwpServer;

/**
 * Deleting the account from the account security page: the unregister page lists the
 * server's checks, its button asks for confirmation, the user proves who they are with the
 * password, and the server starts the delayed cancellation; the result page gets its time.
 */
@RunWith(RobolectricTestRunner.class)
public class UnregisterAccountTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Account security -> unregister -> confirm -> password -> delayed cancellation on the server
    @Test
    public void unregisterWithPasswordStartsDelayedCancellation() {
        long uid = LwpServer.addUser("13800000077", "secret77", "Bea");
        HomeActivity home = driver.logInToHome("13800000077", "secret77");
        assertNotNull("not logged in", home);
        // The security page is reached by its scheme constant and then built from the Intent the
        // navigator started.
        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        AccountSafeActivity safe = driver.open(AccountSafeActivity.class, driver.waitForActivity(AccountSafeActivity.class));

        // The row's click is delivered by calling the activity's onClick with the row view rather
        // than by performClick.
        safe.onClick(safe.findViewById(R.id.setting_unregister));
        Intent unregisterIntent = driver.waitForActivity(UnregisterAccountActivity.class);
        assertNotNull("the unregister row opened nothing", unregisterIntent);
        UnregisterAccountActivity unregister = driver.open(UnregisterAccountActivity.class, unregisterIntent);
        View button = unregister.findViewById(R.id.btn_unregister);
        // The button being enabled is the signal that the checks arrived, so it is clicked only
        // after this wait.
        assertTrue("the server's checks did not come", driver.idleUntil(button::isEnabled));
        button.performClick();
        // Checking both the dialog type and isShowing keeps a dialog of another kind, or one that
        // is no longer showing, from satisfying the wait.
        assertTrue("no confirmation asked", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StCenterTipDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the dialog's buttons ignore taps in the first 600 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The button id comes from the base library's R class, not from the user module's R
        // imported above.
        confirm.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();

        Intent waysIntent = driver.waitForActivity(ModifyPasswordActivity.class);
        assertNotNull("no identity check after confirming", waysIntent);
        // The extra names the flow the identity check serves; the password reset flow in
        // RecoverPasswordWaysTest expects "reset_pwd" here instead.
        assertEquals("unregister", waysIntent.getStringExtra("TARGET"));
        ModifyPasswordActivity ways = driver.open(ModifyPasswordActivity.class, waysIntent);
        ViewGroup list = ways.findViewById(R.id.container);
        // The rows are added after the page opens, so the click waits until the container has
        // children.
        assertTrue("the ways did not show", driver.idleUntil(() -> list.getChildCount() > 0));
        list.findViewById(R.id.origin_password_identify).performClick();

        VerifyPwdActivity verify = driver.open(VerifyPwdActivity.class, driver.waitForActivity(VerifyPwdActivity.class));
        ((EditText) verify.findViewById(R.id.et_pwd_input)).setText("secret77");
        // The confirm button is clicked only once it has a width, that is, after layout.
        assertTrue("the page is not laid out", driver.idleUntil(() -> verify.findViewById(R.id.btn_confirm).getWidth() > 0));
        verify.findViewById(R.id.btn_confirm).performClick();

        // A correct password leads to a link handled by XuexiSchemeTransferActivity, not straight
        // to the result page.
        Intent link = driver.waitForActivity(XuexiSchemeTransferActivity.class);
        assertNotNull("no result link after the password", link);
        Application app = RuntimeEnvironment.getApplication();
        driver.open(XuexiSchemeTransferActivity.class, link);
        // the transfer hands the link on as an implicit intent of the app's own package
        Intent result = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link was not handed on", result);
        // With flags 0 the package manager picks the declared activity matching the implicit
        // intent, so the test needs no knowledge of its action or data.
        ResolveInfo target = app.getPackageManager().resolveActivity(result, 0);
        assertEquals(UnregisterResultActivity.class.getName(), target.activityInfo.name);
        // A time after the current clock shows the cancellation is delayed, not immediate.
        assertTrue("the server did not start the cancellation", AccountSecServices.cancelTime(uid) > System.currentTimeMillis());
        // With 0 as the default, a missing extra fails the check, because the previous assertion
        // already ruled out a time of 0.
        assertEquals(AccountSecServices.cancelTime(uid), result.getLongExtra("unregister_time", 0));
    }
}
