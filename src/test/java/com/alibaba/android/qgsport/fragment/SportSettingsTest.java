/*
 * Logs in an org member with reported steps, opens the native rank page through SportPages, then
 * walks menu, settings item, rank switch and confirmation, checking that the server's rank flag
 * changes only after the user confirms. Each stage is found by scanning the activity's fragments
 * inside idleUntil, and the result is kept in a one-element array because a lambda can only
 * capture effectively final locals. The stages must run in this order, since each view comes from
 * the fragment or dialog the step before opened.
 */
package com.alibaba.android.qgsport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.SportPages;
import com.alibaba.android.qgsport.SportRankActivity;
import com.alibaba.android.qgsport.widgtet.SwitchView;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/** An org member leaves the day's rank from the sport page's settings; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingsTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Done in setUp so the signing key from ShellServices is stored before the test's login
        // begins.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void leavingTheRankIsKept() {
        long me = LwpServer.addUser("13500000694", "secret1", "Ro");
        ContactJoinServices.join(ContactJoinServices.addOrg("Riverside Works"), me);
        // Steps are reported so the rank has a line for this user, which the check below waits
        // for.
        DriveServices.reportSteps(me, 3456);
        SportRankActivity page = new SportPages(driver, app).openRankPage("13500000694");
        assertTrue("the rank was not shown", driver.idleUntil(() -> SportPages.rankLines(page).containsKey("Ro")));

        // menu → settings
        Fragment rank = page.getSupportFragmentManager().getFragments().get(0);
        // The menu button is looked up in the first fragment the page holds, taken to be the rank
        // fragment.
        View more = rank.getView().findViewById(R.id.more_btn);
        // Both shown and laid out are awaited before the click.
        assertTrue("no menu button", driver.idleUntil(() -> more.isShown() && more.isLaidOut()));
        more.performClick();
        DialogFragment[] menu = new DialogFragment[1];
        // If several dialog fragments have live dialogs, the last one in the list is kept.
        assertTrue("the menu did not open", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    menu[0] = (DialogFragment) f;
                }
            }
            return menu[0] != null;
        }));
        RecyclerView items = menu[0].getDialog().findViewById(R.id.dialog_recyclerview);
        ArrayList<View> setting = new ArrayList<>();
        assertTrue("no settings item in the menu", driver.idleUntil(() -> {
            // findViewsWithText appends to the list, so it is cleared on each pass; exactly one
            // match is required.
            setting.clear();
            items.findViewsWithText(setting, page.getString(R.string.sport_dialog_setting), View.FIND_VIEWS_WITH_TEXT);
            return setting.size() == 1;
        }));
        // The click goes to the list row that holds the text, not to the text view itself.
        items.findContainingItemView(setting.get(0)).performClick();

        // the settings page shows the server's settings: the user is on the rank; the rank switch
        // turns that off
        SwitchView[] joinRank = new SwitchView[1];
        // Waits until the switch is shown, laid out and checked; checked means the page has shown
        // the server's setting that the user is on the rank.
        assertTrue("the settings page did not open", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof SportSettingsFragment && f.isVisible() && f.getView() != null) {
                    joinRank[0] = f.getView().findViewById(R.id.sport_setting_checked_three);
                }
            }
            return joinRank[0] != null && joinRank[0].isShown() && joinRank[0].isLaidOut() && joinRank[0].isChecked();
        }));
        assertTrue(DriveServices.joinsRank(me));
        // a moment later (the page takes no tap within a short time of the last one)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // By now the looper has idled one more second, so the page accepts the tap.
        joinRank[0].performClick();
        // the app asks first: leaving the rank also stops its notices
        DialogFragment[] confirm = new DialogFragment[1];
        assertTrue("no confirmation", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // The confirmation is told apart from the menu by excluding menu[0] and requiring
                // a dialog with a confirm view.
                if (f instanceof DialogFragment && f != menu[0] && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().findViewById(R.id.confirm) != null) {
                    confirm[0] = (DialogFragment) f;
                }
            }
            return confirm[0] != null && confirm[0].getDialog().findViewById(R.id.confirm).isLaidOut();
        }));
        // The server flag must still be set, since only the confirm button may change it.
        assertTrue("the server changed before the user confirmed", DriveServices.joinsRank(me));
        confirm[0].getDialog().findViewById(R.id.confirm).performClick();
        assertTrue("the server still has the user on the rank", driver.idleUntil(() -> !DriveServices.joinsRank(me)));
        // the page says so, and the rank's notice rows are gone
        View settings = (View) joinRank[0].getParent();
        // Walks up from the switch until an ancestor holds the tip view, then reads the tip and
        // the notice row from that ancestor.
        while (settings.findViewById(R.id.tv_settings_tip) == null) {
            settings = (View) settings.getParent();
        }
        TextView tip = settings.findViewById(R.id.tv_settings_tip);
        View rankNotice = settings.findViewById(R.id.layout_one);
        assertTrue(driver.idleUntil(() -> page.getString(R.string.sport_settings_not_join_rank).equals(tip.getText().toString())));
        // Read once the tip has changed, so the notice row is already hidden.
        assertEquals(View.GONE, rankNotice.getVisibility());
    }
}
