package cn.alrebex.android.support.plugin.extension.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The font-size setting page sets the text size step through the app's font-scale service
 * (/internal/fontscale, the call Flutter and web pages make); the step is stored, read back, and a
 * screen the user opens afterwards shows its text at that scale.
 */
@RunWith(RobolectricTestRunner.class)
public class FontScaleTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The step is kept in a static cache as well as the preferences: back to the default for
        // the tests that follow in this process.
        FontSizeUtil.setFontScaleLever(1);
        driver.stop();
    }

    @Test
    public void fontScaleStepAppliesToScreensOpenedAfterwards() {
        LwpServer.addUser("13500000026", "secret1", "Gus");
        HomeActivity home = driver.logInToHome("13500000026", "secret1");
        assertNotNull("not logged in", home);
        assertEquals(1, ask("getFontScaleOrder", new HashMap<>()).get("fontScaleOrder"));

        Map<String, Object> set = new HashMap<>();
        set.put("fontScaleOrder", 3);
        assertEquals(Boolean.TRUE, ask("setFontScaleOrder", set).get("isSuccess"));
        assertEquals(3, ask("getFontScaleOrder", new HashMap<>()).get("fontScaleOrder"));
        assertEquals(1.4f, (Float) ask("getFontScaleFactor", new HashMap<>()).get("fontScaleFactor"), 0.001f);

        // The user then opens the contacts from the home header.
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent contacts = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", contacts);
        ContactHomeActivity page = driver.open(ContactHomeActivity.class, contacts);
        assertEquals(1.4f, page.getResources().getConfiguration().fontScale, 0.001f);
    }

    private static Map ask(String method, Map<String, Object> params) {
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.fontscale")
                .setMethod(method).setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = Collections.singletonMap("error", message);
            }
        });
        assertNotNull("no answer to " + method, answer[0]);
        return answer[0];
    }
}
