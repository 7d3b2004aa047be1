package com.alibaba.lightapp.runtime.miniapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.MiniAppServices;

/**
 * The mini-app info page (opened by its class: nothing in the app opens it) asks the server
 * for what the platform tells of the mini-app and shows its title, description and provider; the
 * provider row opens the provider's page in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppInfoPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The info page shows the server's mini-app info and opens the provider's page
    @Test
    public void infoPageShowsTheMiniAppAndOpensItsProvider() {
        LwpServer.addUser("13800004071", "secret1", "Ines");
        MiniAppServices.publishInfo("2021004071", "https://img.example.test/canteen.png", "Canteen",
                "Order lunch at the office canteen", "Food Corp", "https://food.example.test/about.html");
        assertNotNull("not logged in", driver.logInToHome("13800004071", "secret1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniAppInfoActivity.class).putExtra("appId", "2021004071");
        MiniAppInfoActivity page = driver.open(MiniAppInfoActivity.class, intent);
        View root = page.getWindow().getDecorView();

        assertTrue("the info did not show", driver.idleUntil(() -> PageCalls.findText(root, "Canteen") != null));
        assertNotNull(PageCalls.findText(root, "Order lunch at the office canteen"));
        TextView provider = PageCalls.findText(root, "Food Corp");
        assertNotNull(provider);
        page.providerInfoContainer.performClick();
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the provider's page did not open", web);
        assertEquals("https://food.example.test/about.html", web.getStringExtra("url"));
    }
}
