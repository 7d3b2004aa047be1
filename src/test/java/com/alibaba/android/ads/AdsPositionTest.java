/*
 * Checks that an ad position handed to the ads module shows on the widget registered for its slot.
 * The test publishes a config switch and logs in, then waits until the app reads the published
 * value. It opens the personal center by clicking the "我的" tab and finds the service-center badge
 * there. It then passes a position with slot id "0003" and text "NEW", and expects the badge to
 * become visible showing that text.
 */
package com.alibaba.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionStyleObject;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.agua.export.AguaEntry;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The ads position contract (D/ads/base/AdsInterface with its id and style
 * models): an ad position handed to the ads module (its slot id, style and priority) is saved and
 * applied: the personal center's service-center badge (the page opens from the home's "我的"),
 * registered for that slot's widget, shows the position's text.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPositionTest {

    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A position shows on the widget registered for its slot
    @Test
    public void positionShowsOnItsWidget() {
        LwpServer.addUser("13600000112", "secret1", "Ada");
        // Published before login so the config the app fetches after login already carries the
        // value false.
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        HomeActivity home = driver.logInToHome("13600000112", "secret1");
        assertNotNull("not logged in", home);
        // The lookup uses true as its default, so the wait can only end once the published false
        // has actually been read.
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));
        ArrayList<View> found = new ArrayList<>();
        // Requires exactly one visible, laid-out view with that text, so the click below lands on
        // a single tab that has been measured.
        assertTrue("the home shows no \"我的\" tab", driver.idleUntil(() -> {
            found.clear();
            home.getWindow().getDecorView().findViewsWithText(found, "我的", View.FIND_VIEWS_WITH_TEXT);
            return found.size() == 1 && found.get(0).isShown() && found.get(0).isLaidOut();
        }));
        ((View) found.get(0).getParent()).performClick();
        // waitForActivity returns the launch Intent, and driver.open then builds the
        // personal-center activity from it.
        Intent next = driver.waitForActivity(MineHomeActivity.class);
        assertNotNull("the personal center did not open", next);
        MineHomeActivity mine = driver.open(MineHomeActivity.class, next);
        // The badge may not exist right away, so the test waits until the view can be found.
        assertTrue("the mine page shows no service-center badge",
                driver.idleUntil(() -> mine.findViewById(R.id.service_center_red_dot) != null));
        AdsView badge = (AdsView) mine.findViewById(R.id.service_center_red_dot);

        // The id must be the slot of the badge found above; ver and priority are set to 1.
        AdsPositionObject position = new AdsPositionObject();
        position.id = "0003";
        position.ver = 1;
        position.priority = 1;
        position.style = new AdsPositionStyleObject();
        position.style.text = "NEW";
        AdsInterface.getInterfaceImpl().setExternalData(position);
        // The badge's visibility is checked repeatedly after setExternalData until it becomes
        // VISIBLE.
        assertTrue("the position did not show on its widget", driver.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        // The text is read from the text view inside the badge, not from the badge itself.
        TextView text = (TextView) badge.findViewById(R.id.tv_content_in_red);
        assertNotNull("the badge shows no text", text);
        assertEquals("NEW", text.getText().toString());
    }
}
