/*
 * Drives the sport share flow end to end under Robolectric. A user is registered with a step
 * count, a WeChat package is installed in the shadow package manager, and the rank page is opened.
 * The test then clicks the more button, the menu's share item and the share panel's WeChat-friends
 * entry. It captures the intent started toward the WeChat package, rebuilds the share SDK request
 * from its extras, and checks the link's path and that the decoded "qgs" parameter begins with the
 * reported steps. setUp stores the signing key before anything talks to the server, and tearDown
 * stops the driver after each test.
 */
package com.alibaba.android.qgsport.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.SportPages;
import com.alibaba.android.qgsport.SportRankActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.DriveServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/** The user shares the day's steps from the sport page's menu. */
@RunWith(RobolectricTestRunner.class)
public class SportShareTest {

    /**
     * Package name used both for the installed fake package and to pick out the started intent
     * aimed at WeChat.
     */
    private static final String WECHAT = "com.tencent.mm";

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before login or any page opens, since the app checks the server's signed answers
        // with this key.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Menu "share" on the rank page: the share card's link carries the signed step count of the day
    @Test
    public void sharedLinkCarriesTheSteps() throws Exception {
        long me = LwpServer.addUser("13500000690", "secret1", "Su");
        // 4321 is the number the end of the test looks for: the decoded link must start with
        // "4321_".
        DriveServices.reportSteps(me, 4321);
        // Installed before the flow starts so that WeChat is already present when the share
        // panel's item is clicked.
        installWeChat();
        SportRankActivity page = new SportPages(driver, app).openRankPage("13500000690");
        // idleUntil keeps the app running until the condition holds and returns false if it never
        // does, which fails the assert with its message; here it waits for a rank line for "Su",
        // so the list is loaded before the menu is used.
        assertTrue("the rank was not shown", driver.idleUntil(() -> SportPages.rankLines(page).containsKey("Su")));

        // The first fragment of the page is taken to be the rank fragment that holds the more
        // button.
        Fragment rank = page.getSupportFragmentManager().getFragments().get(0);
        rank.getView().findViewById(R.id.more_btn).performClick();
        // A one-element array lets the lambda hand out the dialog it finds, since a lambda may
        // only capture effectively final locals.
        DialogFragment[] menu = new DialogFragment[1];
        assertTrue("the menu did not open", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Only a DialogFragment whose dialog exists counts; if several match, the last one
                // in fragment order is kept.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    menu[0] = (DialogFragment) f;
                }
            }
            return menu[0] != null;
        }));
        RecyclerView items = menu[0].getDialog().findViewById(R.id.dialog_recyclerview);
        ArrayList<View> share = new ArrayList<>();
        // findViewsWithText matches views whose text contains the localized share label, ignoring
        // case; exactly one must match so the click is unambiguous.
        items.findViewsWithText(share, page.getString(R.string.sport_dialog_share), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no share item in the menu", 1, share.size());
        // findContainingItemView climbs from the matched text view to its item row, and the click
        // goes to that row.
        items.findContainingItemView(share.get(0)).performClick();

        // the share panel: the user picks WeChat friends
        assertTrue("the share panel did not open", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != menu[0].getDialog() && ShadowDialog.getLatestDialog().isShowing()));
        // The panel is the newest dialog that is not the menu's; the condition above already
        // waited for it to be showing.
        Dialog panel = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Searches the panel's whole window for the WeChat-friends label, which lives in the share
        // module's resources.
        panel.getWindow().getDecorView().findViewsWithText(found,
                page.getString(com.alibaba.dingtalk.share.R.string.st_share_type_wx_friend), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no WeChat item on the panel", 1, found.size());
        // Forgets the activities started so far, so the loop below only sees intents started by
        // the WeChat click.
        shadowOf(app).clearNextStartedActivities();
        ((View) found.get(0).getParent()).performClick();

        Intent[] toWeChat = new Intent[1];
        assertTrue("nothing was sent to WeChat", driver.idleUntil(() -> {
            // Each poll drains the queue of started intents; the last one whose component is in
            // the WeChat package is kept.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())) {
                    toWeChat[0] = next;
                }
            }
            return toWeChat[0] != null;
        }));
        // The SDK request is rebuilt from the intent's extras, the bundle the app sent toward
        // WeChat.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat[0].getExtras());
        // The message's media object is cast to a web page object; its URL is the shared link.
        Uri link = Uri.parse(((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("/articles/sport/share/index.html", link.getPath());
        // qgs: Base64 of "<steps>_<time>_<check>"
        String signed = new String(Base64.decode(link.getQueryParameter("qgs"), Base64.DEFAULT), "UTF-8");
        // Only the steps prefix is asserted because the time part differs from run to run; the
        // decoded string is also the failure message.
        assertTrue(signed, signed.startsWith("4321_"));
    }

    /**
     * Makes the shadow package manager report a WeChat package that carries the signature held in
     * the SDK class's non-public static WX_APP_SIGNATURE field, read by reflection. Its
     * application metadata also carries an open SDK version entry.
     */
    private void installWeChat() throws Exception {
        // Reflection is needed because the field is not public; get(null) works because it is
        // static.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
