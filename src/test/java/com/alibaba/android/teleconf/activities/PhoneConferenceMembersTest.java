/*
 * Drives one path from a web page to a voice conference on the server. A common web view is opened
 * for a page URL, and a nuva:exec prompt carrying a WebViewJavascriptBridge callHandler for
 * biz.telephone.showCallMenu is fed straight to that web view's chrome client, which shows the
 * call menu. On the member page the add item opens the contact picker, and the test broadcasts the
 * picker's result itself. Once the start button is visible, tapping it starts TeleVoipActivityV3.
 * After the mobile network notice is accepted, the server must hold one voice conference for the
 * caller and the two chosen people, in that order.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * A page's call menu for a phone number (biz.telephone.showCallMenu), in-app call: the phone
 * conference member page opens; the user adds the people chosen in the contact picker and starts:
 * with more than one other member it becomes a voice conference, created on the server with them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneConferenceMembersTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Members for a phone conference; the voice conference it starts
    @Test
    public void chosenMembersStartAVoiceConference() throws Exception {
        long me = LwpServer.addUser("13600052601", "secret1", "Hana");
        long gus = LwpServer.addUser("13600052602", "secret2", "Gus");
        long ines = LwpServer.addUser("13600052603", "secret3", "Ines");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600052601", "secret1");
        assertNotNull("not logged in", home);

        // The URL is only the page address the web view opens and the prompt reports; the call
        // menu comes from the bridge message, not from any page content.
        String url = "https://crm.portal.example/customer.html";
        Bundle extras = new Bundle();
        extras.putString("url", url);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        CommonWebViewActivity web = driver.open(CommonWebViewActivity.class, driver.waitForActivity(CommonWebViewActivity.class));
        // find returns the first NuvaWebView under the decor view, and its core view is cast to
        // the platform WebView so that the Robolectric shadow can return its WebChromeClient.
        android.webkit.WebView core = (android.webkit.WebView) find(web.getWindow().getDecorView(), NuvaWebView.class).getCoreView();
        // The message is nested: jsonArgs is a JSON string inside the args object, not an object,
        // so it is built with toString().
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.telephone.showCallMenu")
                        .put("jsonArgs", new JSONObject().put("phoneNumber", "13600052602").toString())
                        .put("callbackId", "cb_menu_26"));
        // The prompt is raised by hand, as a page's prompt would arrive, with nuva:exec as the
        // message, the JSON as the default value and no result object.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, url, "nuva:exec", call.toString(), null);
        assertTrue("no call menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item at index 2 is clicked by position with no row view, so the test depends on the
        // menu keeping its item order.
        menu.performItemClick(null, 2, 2);

        TeleConfSelectMemberActivity page = driver.open(TeleConfSelectMemberActivity.class,
                driver.waitForActivity(TeleConfSelectMemberActivity.class));
        assertNotNull("the member page did not open", page);
        GridView grid = page.findViewById(R.id.conf_members_grid);
        // The add button is the grid item whose mShowType is TailType.
        int add = position(grid, TeleBusinessConfUserObject.ShowType.TailType);
        assertTrue("no add button", add >= 0);
        grid.performItemClick(null, add, add);
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("no contact picker", picker);
        // The picker is started with choose_mode 0, and the broadcast below answers with the same
        // mode.
        assertEquals(0, picker.getIntExtra("choose_mode", -1));

        // the picker's answer, as it broadcasts the people chosen
        Intent chosen = new Intent("com.workapp.choose.people.from.contact");
        chosen.putExtra("choose_mode", 0);
        chosen.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(
                identity(gus, "Gus"), identity(ines, "Ines"))));
        // The picker activity is never opened; its result is sent as a local broadcast on the
        // member page's context, with the action and extras the page acts on.
        LocalBroadcastHelper.getInstance(page).sendBroadcast(chosen);
        View start = page.findViewById(R.id.conf_start);
        // The start button shows only after the chosen people have been added, so the test waits
        // for VISIBLE before tapping its icon.
        assertTrue("the start button did not show", driver.idleUntil(() -> start.getVisibility() == View.VISIBLE));
        page.findViewById(R.id.conf_start_icon).performClick();

        Intent conference = driver.waitForActivity(TeleVoipActivityV3.class);
        assertNotNull("the voice conference did not open", conference);
        driver.open(TeleVoipActivityV3.class, conference);
        // off Wi-Fi the call screen asks before the conference goes out; the user goes on
        assertTrue("no mobile network notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive) != null));
        Dialog notice = ShadowDialog.getLatestDialog();
        long shown = SystemClock.elapsedRealtime();
        // The tap waits 600 ms after the notice shows, as the dialog's buttons drop a tap that
        // comes sooner.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        notice.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // Exactly one call by the caller must reach the server, so get(0) is that call's id.
        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String id = TeleConfMoreServices.callsBy(me).get(0);
        assertTrue(TeleConfMoreServices.isVoice(id));
        // The caller must come first, then Gus and Ines in the order chosen; comparing keySet
        // order this way holds only if the members map keeps insertion order.
        assertEquals(Arrays.asList(me, gus, ines), new ArrayList<>(TeleConfMoreServices.members(id).keySet()));
    }

    /**
     * Builds an identity with only uid and nick set, the fields each chosen person carries in the
     * broadcast.
     */
    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        return u;
    }

    /**
     * Returns the index of the first adapter item with the given show type, or -1. Every item is
     * cast to TeleBusinessConfUserObject, so an item of another type would throw
     * ClassCastException.
     */
    private static int position(GridView grid, TeleBusinessConfUserObject.ShowType type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TeleBusinessConfUserObject) grid.getAdapter().getItem(i)).mShowType == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search, starting with view itself, for the first view that is an instance of
     * type. It returns null when there is none, and the caller's getCoreView would then throw
     * NullPointerException.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
