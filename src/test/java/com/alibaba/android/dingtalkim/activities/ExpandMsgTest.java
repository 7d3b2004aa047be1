package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.ResourceIds3;

/**
 * The full-screen view of a long message (nothing in the app opens it: opened by its class)
 * shows the whole text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandMsgTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Open with a long text -> the page shows all of it
    @Test
    public void showsTheWholeText() {
        LwpServer.addUser("13700000351", "secret1", "Alice");
        driver.logInToHome("13700000351", "secret1");
        String text = "Agenda for Monday: 1. budget review 2. hiring plan 3. office move 4. anything else";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandMsgActivity.class);
        intent.putExtra("expand_content", text);
        ExpandMsgActivity page = driver.open(ExpandMsgActivity.class, intent);
        TextView shown = page.findViewById(ResourceIds3.ViewIds.tv_expand_msg);
        assertEquals(text, shown.getText().toString());
    }
}
