/*
 * Sends biz.ding.create through PageCalls for an image ding (type 1) whose attachment holds only a
 * title. It then opens the DingCreateActivityV2 that the app starts. Each test gets its own
 * AppDriver, created in setUp and stopped in tearDown. The test passes when the create page opens
 * and its content field holds the page's text; it does not inspect the attachment.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingCreateActivityV2;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * biz.ding.create of an image ding whose attachment names no images list (only a title): the ding
 * create page still opens with the page's text, the ding going without an attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDingImageAttachmentTest {

    /**
     * Fresh for each test; setUp creates it and tearDown stops it.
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

    @Test
    public void imageDingWithoutImagesListOpensCreatePage() throws Exception {
        LwpServer.addUser("13800004131", "secret1", "Ima");
        HomeActivity home = driver.logInToHome("13800004131", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.example.test/ding/plan.html");

        // type 1 marks an image ding, and the attachment object carries a title but no images
        // list, which is the case under test.
        page.send("biz.ding.create", new JSONObject().put("text", "See the floor plan").put("bizType", 0)
                .put("type", 1).put("attachment", new JSONObject().put("title", "Floor plan")));
        // A null intent here means the app never started the create page for this call.
        Intent create = driver.waitForActivity(DingCreateActivityV2.class);
        assertNotNull("the ding create page did not open", create);
        // Opening the activity from the app's own intent runs its setup on the extras the plug-in
        // wrote.
        DingCreateActivityV2 screen = driver.open(DingCreateActivityV2.class, create);
        TextView content = screen.findViewById(R.id.edit_ding_content);
        // The content field holding the page's text shows that the text made it through despite
        // the incomplete attachment.
        assertEquals("See the floor plan", content.getText().toString());
    }
}
