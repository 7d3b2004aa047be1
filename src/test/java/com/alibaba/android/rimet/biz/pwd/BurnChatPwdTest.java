/*
 * Sets the burn-chat passcode through PwdManageInterface and follows it to the server, the local
 * database and the entry page. The value set is PwdChecker.getSecurityCode of "1234" and the uid,
 * not the raw digits. The test checks that exact string is the server's dt_safe/passcode setting
 * and the passcode of the user's UserSecurityEntry row. It also checks that BurnChatEnterNavigator
 * starts BurnChatPwdActivity with that string as "validate_pwd". Last, it types into the page's
 * first EditText: a wrong code must leave the page open with the error tip, and the right one must
 * finish it with RESULT_OK.
 */
package com.alibaba.android.rimet.biz.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.manager.BurnChatEnterNavigator;
import com.alibaba.android.rimet.biz.pwd.db.UserSecurityDataSourceImpl;
import com.alibaba.android.rimet.biz.pwd.entry.UserSecurityEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.pwd.activities.BurnChatPwdActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The burn-chat passcode set through the main module's password manager is kept as the
 * user's "dt_safe/passcode" cloud setting on the server and in the local database; entering the
 * burn chats then asks for it, refuses a wrong one and lets the right one through.
 */
@RunWith(RobolectricTestRunner.class)
public class BurnChatPwdTest {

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
    public void passcodeIsStoredAndChecked() {
        long uid = LwpServer.addUser("13400000000", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13400000000", "secret1");
        assertNotNull("not logged in", home);

        PwdManageInterface pwd = MainModuleInterface.getInterfaceImpl().getPwdManager();
        String code = PwdChecker.getSecurityCode("1234", uid);
        // A one-element array is used because the anonymous callback can capture only effectively
        // final locals, while its element can still be changed.
        boolean[] set = new boolean[1];
        pwd.setPasscode(code, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                set[0] = true;
            }

            @Override
            public void onException(String c, String reason) {
            }

            @Override
            public void onProgress(Void result, int progress) {
            }
        });
        // onException leaves set[0] false, so a refused passcode shows up as a timeout of this
        // wait.
        assertTrue("the passcode was not set", driver.idleUntil(() -> set[0]));
        assertEquals(code, ImServices.cloudSetting(uid, "dt_safe", "passcode"));
        // Each poll builds a new UserSecurityDataSourceImpl and reads the row again, so the wait
        // sees the write whenever it lands.
        assertTrue("the passcode was not kept in the database", driver.idleUntil(() -> {
            UserSecurityEntry row = new UserSecurityDataSourceImpl().getByUid(uid);
            return row != null && code.equals(row.passcode);
        }));

        BurnChatEnterNavigator.navToBurnChatList(home);
        Intent ask = driver.waitForActivity(BurnChatPwdActivity.class);
        assertNotNull("the passcode page did not open", ask);
        // The page receives the stored derived code to compare against, not the digits the user
        // will type.
        assertEquals(code, ask.getStringExtra("validate_pwd"));
        BurnChatPwdActivity page = driver.open(BurnChatPwdActivity.class, ask);
        // The first EditText in depth-first order is taken as the passcode field.
        EditText input = find(page.getWindow().getDecorView(), EditText.class).get(0);

        // No submit step and no idle follows setText. Each isFinishing check therefore requires
        // the page to judge the code synchronously from the text change.
        input.setText("0000");
        assertFalse("a wrong passcode was let through", page.isFinishing());
        // The expected text is the error tip resource formatted with 4. It is compared only
        // against TextViews whose own visibility is VISIBLE.
        assertTrue("no refusal shown", texts(page).contains(
                page.getString(com.alibaba.android.user.R.string.security_passcode_error_tip, 4)));

        input.setText("1234");
        assertTrue("the right passcode was refused", page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * texts checks each view's own visibility flag, not its parents', and keeps the order that
     * find returns.
     */
    private static List<String> texts(Activity page) {
        List<String> out = new ArrayList<>();
        for (TextView v : find(page.getWindow().getDecorView(), TextView.class)) {
            if (v.getVisibility() == View.VISIBLE) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    /**
     * This find collects every match in pre-order, the root included. It returns an empty list
     * when none match, so get(0) on it throws.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(find(group.getChildAt(i), type));
            }
        }
        return out;
    }
}
