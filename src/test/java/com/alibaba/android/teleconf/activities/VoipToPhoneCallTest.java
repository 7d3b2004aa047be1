/*
 * Checks the switch from a waiting VoIP call to a system phone call. The test logs in, grants the
 * microphone permission and follows the user's call link for Bob. That opens the direct-call page,
 * which in turn starts the waiting page. The test takes Bob's session from the call manager, taps
 * the phone-call button, confirms the dialog, and then checks that the session hung up, a dial
 * intent for Bob's number started, and the page is finishing.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.openav.external.IAVSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;
import unnamed.R;

/**
 * The call waiting page's VoIP call, switched to a phone call: the "phone call" button asks first,
 * then ends the VoIP call and hands the callee's number to the phone's dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipToPhoneCallTest {

    /**
     * Created anew for each test and stopped after it.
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

    // From the waiting VoIP call to a system call
    @Test
    public void thePhoneCallButtonEndsTheVoipCallAndDials() {
        LwpServer.addUser("13600052341", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052342", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13600052341", "secret1");
        assertNotNull("not logged in", home);
        // The permission is granted before the call link is followed, so the audio call is placed
        // with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the user's call link (/page/directCreateCall, type 1: a VoIP call) places the call
        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/directCreateCall?type=1&targetUid=" + bob), null);
        // waitForActivity returns the Intent that the app started, and driver.open builds the
        // activity from it.
        assertNotNull("the call link page did not open", driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class)));
        // The waiting page's Intent is the one started by the direct-call page just opened.
        Intent open = driver.waitForActivity(TeleConfWaitingActivity.class);
        assertNotNull("the waiting page was not started", open);
        TeleConfWaitingActivity page = driver.open(TeleConfWaitingActivity.class, open);
        assertNotNull("the waiting page did not open", page);
        AVCallManagerImpl engine = AVEngineManager.getManager(AVCallManagerImpl.class);
        // Sessions are keyed by the callee's uid as a string, here String.valueOf(bob).
        assertTrue("no call placed", driver.idleUntil(() -> engine.getSession(String.valueOf(bob)) != null));
        // This session is captured before the switch, so the later state check runs on the same
        // object.
        IAVSession call = engine.getSession(String.valueOf(bob));

        page.findViewById(R.id.voip_control_btn_normal_call).performClick();
        // The button must first show a confirmation, which has to be a showing AlertDialog before
        // its positive button is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("the switch was not asked", ask instanceof AlertDialog && ask.isShowing());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming ends the VoIP session; HANGUP is the state expected afterwards.
        assertTrue("the VoIP call was not ended", driver.idleUntil(() -> call.getCallState() == IAVSession.AVCallState.HANGUP));
        // Robolectric records the Intents the application starts; the next one must be the
        // dialer's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing dialled", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the phone number Bob was registered with above, so the number comes
        // from his account and not from his uid.
        assertEquals("tel:13600052342", dial.getDataString());
        assertTrue("the waiting page stayed open", driver.idleUntil(page::isFinishing));
    }
}
