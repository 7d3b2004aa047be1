/*
 * Checks the chat category manager end to end. After login, a routing link opens
 * CategoryManagerActivity, and the test waits for the built-in group category to be listed. It
 * then adds a name through the add dialog and checks both the server's record of created
 * categories and the list. The texts helper reads the list through its adapter, so it sees every
 * row, not only those laid out on screen.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ChatExtraServices;
import standin.server.LwpServer;
import unnamed.ResourceIds;

/**
 * The category manager (link /category_manager.html) lists the user's chat categories as
 * the server holds them; the user adds a category by name, the server keeps it and the list
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCategoryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Category manager link -> built-in categories listed -> add "Projects" -> server and list have it
    @Test
    public void addChatCategory() {
        long me = LwpServer.addUser("13700000111", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700000111", "secret1");
        assertNotNull("not logged in", home);

        // The https link is handed to UrlUtils, and the test then waits for the category manager's
        // intent to come out of that routing.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/category_manager.html"), null);
        Intent opened = driver.waitForActivity(CategoryManagerActivity.class);
        assertNotNull("the category manager did not open", opened);
        CategoryManagerActivity page = driver.open(CategoryManagerActivity.class, opened);
        ListView list = page.findViewById(ResourceIds.ViewIds.list_emotion_drag_sort);
        String groups = page.getString(ResourceIds.StringIds.dt_im_efficient_group);
        // The test adds nothing until the built-in group category's name shows, which means the
        // list has been filled.
        assertTrue("the categories are not listed", driver.idleUntil(() -> texts(list).contains(groups)));

        page.findViewById(ResourceIds.ViewIds.rl_category_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog for the name", dialog);
        ((EditText) dialog.findViewById(ResourceIds.ViewIds.dialog_edittext)).setText("  Projects ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("the server did not get the category", driver.idleUntil(() ->
                ChatExtraServices.createdCategories(me).equals(List.of("Projects"))));
        assertTrue("the new category is not listed", driver.idleUntil(() -> texts(list).contains("Projects")));
        // Exactly one matching text, so the new category must not be listed twice.
        assertEquals(1, texts(list).stream().filter("Projects"::equals).count());
    }

    /** The texts of the list's rows, header and footer included. */
    private static List<String> texts(ListView list) {
        // Each row is built anew with getView and a null convertView, so the result does not
        // depend on scrolling; a null adapter yields an empty list.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Goes depth first, in child order. A TextView, EditText and Button included, is taken whole
     * and not searched further; any other view that is not a ViewGroup adds nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
