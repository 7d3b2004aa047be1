/*
 * Opens SpaceLinkShareActivity directly, with a share link, file name and size as extras. It
 * checks that the link and name are shown, then taps "copy link" and reads the clipboard. Only a
 * logged-in user is needed. The test waits for no drive load before reading the page's views.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A file's share link page shows the link it is given and copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveLinkShareTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The link page (the new-link switch is off) shows the file's link; "copy link" puts it on the clipboard
    @Test
    public void linkPageShowsAndCopiesTheLink() {
        // No organisation or space is seeded. The page gets everything it shows from the Intent.
        LwpServer.addUser("13500000613", "secret1", "Lin");
        HomeActivity home = driver.logInToHome("13500000613", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(app, SpaceLinkShareActivity.class);
        intent.putExtra("space_link_share_url", "https://share.drive.example/s/613");
        intent.putExtra("file_name", "Budget.xlsx");
        // The size is passed as a long (2048L). An int extra under the same key would be stored as
        // a different type.
        intent.putExtra("dentry_size", 2048L);
        SpaceLinkShareActivity page = driver.open(SpaceLinkShareActivity.class, intent);
        // The page is read right after it opens, so the link must already be set by the time open
        // returns.
        assertEquals("https://share.drive.example/s/613", ((TextView) page.findViewById(R.id.tv_link)).getText().toString());
        assertEquals("Budget.xlsx", ((TextView) page.findViewById(R.id.tv_file_name)).getText().toString());

        // The test clicks the row itself, not a child view.
        page.findViewById(R.id.rl_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold the exact link text.
        assertEquals("https://share.drive.example/s/613", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
