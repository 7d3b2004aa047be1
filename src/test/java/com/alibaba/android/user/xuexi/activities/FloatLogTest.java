package com.alibaba.android.user.xuexi.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.devset.DevSettingActivity;
import com.alibaba.android.user.settings.activity.TimeZoneListActivity;
import com.alibaba.doraemon.Doraemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

import unnamed.LogHelper;

/**
 * In a debug build the developer settings (nothing in the tree opens them: opened by their
 * class) turn on the long-connection request log; the log viewer (opened by its class) then lists
 * the requests the app made, newest first, and a row opens its detail with the user's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatLogTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Dev settings, LWP log on, a request -> log list shows it -> detail
    @Test
    public void requestLogIsListedAndDetailed() {
        long me = LwpServer.addUser("13800000142", "secret142", "Flo");
        HomeActivity home = driver.logInToHome("13800000142", "secret142");
        assertNotNull("not logged in", home);
        Doraemon.setDebugMode(true);
        DevSettingActivity dev = driver.open(DevSettingActivity.class, new Intent(home, DevSettingActivity.class));
        ((CheckBox) dev.findViewById(R.id.dev_switch_lwpLog)).setChecked(true);

        // any request of the app: the time-zone list asks the server for its zones
        driver.open(TimeZoneListActivity.class, new Intent(home, TimeZoneListActivity.class));
        assertTrue("no request was logged", driver.idleUntil(() -> !LogHelper.getLogs().isEmpty()));

        FloatLogActivity logs = driver.open(FloatLogActivity.class, new Intent(home, FloatLogActivity.class));
        RecyclerView list = logs.findViewById(R.id.rv_logs);
        assertTrue("no request listed", list.getAdapter().getItemCount() > 0);
        driver.idleUntil(() -> list.getChildCount() > 0);
        TextView url = list.getChildAt(0).findViewById(R.id.floatlog_url);
        assertTrue(url.getText().toString(), url.getText().toString().startsWith("/"));

        list.getChildAt(0).findViewById(R.id.floatlog_content).performClick();
        Intent detail = driver.waitForActivity(FloatLogDetailActivity.class);
        assertNotNull("the detail did not open", detail);
        FloatLogDetailActivity page = driver.open(FloatLogDetailActivity.class, detail);
        TextView text = page.findViewById(R.id.rv_logs_detail);
        assertTrue(text.getText().toString(), text.getText().toString().contains(String.valueOf(me)));
    }
}
