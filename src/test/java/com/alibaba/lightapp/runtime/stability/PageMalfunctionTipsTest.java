package com.alibaba.lightapp.runtime.stability;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ClientContainerServices;
import standin.server.LwpServer;

/**
 * The error tips: after log-in the runtime takes the platform's malfunction config of
 * web apps; a page under a prefix the config names as broken opens with the error banner showing
 * the config's text, and the user's confirm closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMalfunctionTipsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A page the platform names as broken shows the error banner until the user confirms
    @Test
    public void brokenPageShowsTheErrorBanner() {
        // Published before log-in, because the runtime takes the config during log-in.
        ClientContainerServices.publishMalfunctionConfig(true, "{\"version\":\"3\",\"configs\":[{\"malfunctionId\":\"m18\","
                + "\"appType\":1,\"appId\":\"4018\",\"prefixUrl\":\"https://leave.example.test/apply\","
                + "\"desc\":{\"zh_CN\":\"Leave requests are down until noon\",\"en_US\":\"Leave requests are down until noon\"},"
                + "\"warnType\":1}]}");
        LwpServer.addUser("13800004018", "secret1", "Elsa");
        HomeActivity home = driver.logInToHome("13800004018", "secret1");
        assertNotNull("not logged in", home);
        // The page must not be opened before the config is stored, or the prefix check has nothing
        // to match against.
        assertTrue("the config did not come", driver.idleUntil(
                () -> !TextUtils.isEmpty(PreferenceUtils.getUserString(RuntimeConstants.RUNTIME_APP_ERROR_INFO_KEY))));

        Bundle extras = new Bundle();
        extras.putString("url", "https://leave.example.test/apply/new.html");
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web container did not open", web);
        CommonWebViewActivity page = driver.open(CommonWebViewActivity.class, web);
        View root = page.getWindow().getDecorView();

        // The banner appears asynchronously, so the test waits for the configured desc text.
        assertTrue("no error banner", driver.idleUntil(() -> PageCalls.findText(root, "Leave requests are down until noon") != null));
        // The confirm label is a TextView; the click goes to its parent view, which handles the
        // tap.
        TextView confirm = PageCalls.findText(root, "I know");
        assertNotNull(confirm);
        ((View) confirm.getParent()).performClick();
        // Confirming removes the banner; its text is gone from the view tree.
        assertTrue("the banner stayed", driver.idleUntil(() -> PageCalls.findText(root, "Leave requests are down until noon") == null));
        assertNull(PageCalls.findText(root, "I know"));
    }
}
