/*
 * Drives two pages in one test. It follows the settings route through the navigator and checks
 * only the intent the route produced, without opening that screen. It then opens the co-editing
 * screen directly with its extras, waits for a text starting with the last-save label, and presses
 * back. A receiver on the local broadcast manager collects the finish broadcast, and the space and
 * file ids it carries must equal the ones passed in.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * The settings web page opens through its route (qr.dingtalk.com/common_webview_settings.html
 * reaches SettingsWebviewActivity); the co-editing page (OnlineEditWebViewActivity, which nothing
 * opens: by its class) shows when the document was last saved and, when the user leaves it, tells
 * the drive which document was being edited.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndCoEditPagesTest {

    /**
     * One driver per test, made in setUp and stopped in tearDown.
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

    // The settings route opens its page; the co-editing page shows the last save and reports leaving
    @Test
    public void settingsRouteAndCoEditingPage() {
        // The user has to exist on LwpServer before logInToHome can succeed.
        LwpServer.addUser("13800004009", "secret1", "Cora");
        HomeActivity home = driver.logInToHome("13800004009", "secret1");
        assertNotNull("not logged in", home);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/common_webview_settings.html",
                intent -> intent.putExtra("url", "https://help.example.test/settings.html"));
        // Only the intent is inspected; the settings screen is never opened, so none of its UI
        // runs.
        Intent settings = driver.waitForActivity(SettingsWebviewActivity.class);
        assertNotNull("the settings route did not open its page", settings);
        // The url extra, added by the intent callback passed to the navigator, must come through
        // the route unchanged.
        assertEquals("https://help.example.test/settings.html", settings.getStringExtra("url"));

        // A save one minute in the past. The check below only looks for the label prefix, not the
        // formatted time.
        long lastSave = System.currentTimeMillis() - 60_000L;
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), OnlineEditWebViewActivity.class)
                .putExtra("url", "https://docs.example.test/edit/plan.html")
                .putExtra("intent_key_space_id", "space-4009").putExtra("intent_key_file_id", "file-77")
                .putExtra("sp_last_edit_time", lastSave);
        // Opened by class, with the space id, file id and last-save time as extras.
        OnlineEditWebViewActivity page = driver.open(OnlineEditWebViewActivity.class, edit);
        View root = page.getWindow().getDecorView();
        // findStarting matches by prefix because the text after the label depends on the clock and
        // on formatting.
        assertTrue("no last-save time", driver.idleUntil(() -> findStarting(root, "Last save: ") != null));

        List<Intent> finished = new ArrayList<>();
        // The receiver is registered before back is pressed, so a broadcast sent while leaving is
        // not missed.
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("com.alibaba.dingtalk.cspace.online.edit.finish"));
        page.onBackPressed();
        // A false result means no finish broadcast arrived while the driver idled.
        assertTrue("the drive was not told", driver.idleUntil(() -> !finished.isEmpty()));
        // Both ids are read from the first broadcast received; any later ones are not checked.
        assertEquals("space-4009", finished.get(0).getStringExtra("intent_key_space_id"));
        assertEquals("file-77", finished.get(0).getStringExtra("intent_key_file_id"));
    }

    /**
     * A depth-first search returning the first TextView whose text starts with prefix. Unlike
     * PageCalls.findText, it ignores whether the view is shown and matches a prefix rather than
     * the whole text.
     */
    private static TextView findStarting(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findStarting(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither the view nor any descendant matches, including a leaf that is no
        // TextView.
        return null;
    }
}
