package com.alibaba.android.user.contact.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * The contacts home's face-to-face group row asks the server whether the user may create
 * one (identity certified, no face check asked for "create_f2f_group") and then opens the
 * face-to-face group page by its link, which the app's link screen takes. The page itself is a
 * Flutter page (the engine is a host); no class or layout of the tree stands for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceGroupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home -> face-to-face group -> certified -> the face-to-face group page's link opens
    @Test
    public void certifiedUserOpensFaceToFaceGroup() {
        long me = LwpServer.addUser("13700000651", "secret1", "Alice");
        SdkHelperServices.certify(me);
        HomeActivity home = driver.logInToHome("13700000651", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        RecyclerView list = find(contacts.getWindow().getDecorView());
        assertNotNull("no contacts list", list);
        // the row is below the create-organisation row: the user scrolls down to it
        assertTrue("no face-to-face group row", driver.idleUntil(() -> {
            View row = contacts.findViewById(R.id.rl_f2f_group_layout);
            if (row == null || !row.isShown()) {
                list.scrollBy(0, 300);
                return false;
            }
            return true;
        }));
        // a moment passes before the tap (the row ignores taps within 0.6 s of the previous one)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        contacts.findViewById(R.id.rl_f2f_group_layout).performClick();

        Intent page = driver.waitForActivity(XuexiSchemeTransferActivity.class);
        assertNotNull("the face-to-face group page was not opened", page);
        assertEquals("dtxuexi://appclient/page/face_2_face_group_page", page.getDataString());
    }

    private static RecyclerView find(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
