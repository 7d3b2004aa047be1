/*
 * The second user's client sends a content model carrying one place attachment, with a name and
 * coordinates in its extension, into the single chat before the first user logs in. The message is
 * therefore already in the history when the chat opens. The test waits until a row whose map cover
 * takes clicks is laid out, taps the cover, and reads the intent the app started for the location
 * page. It checks that intent's coordinates and name.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.location.LocationBrowserActivity;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A location another user shared shows in the chat as a place card; a tap on
 * it opens the map's location page (/map/location_browser.html) with the place's coordinates and
 * name (the map itself is a host).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLocationViewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is put in place before login, just as the other chat tests do.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Shared location in a chat -> tap its card -> the location page with the place
    @Test
    public void locationCardOpensMap() {
        long me = LwpServer.addUser("13700000311", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000312", "secret2", "Bob");
        // This is the single-chat id, the lower uid before the higher one.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        try (GroupServices.Client b = new GroupServices.Client("13700000312", "secret2")) {
            ContentModel geo = new ContentModel();
            // The content and its one attachment carry the same type code.
            geo.contentType = 104;
            AttachmentModel place = new AttachmentModel();
            place.type = 104;
            place.size = 0L;
            place.isPreload = false;
            // The coordinates go in as strings, while the location page's intent is expected to
            // carry them as doubles.
            place.extension = new HashMap<>();
            place.extension.put("locationName", "North Gate Cafe");
            place.extension.put("latitude", "30.27");
            place.extension.put("longitude", "120.15");
            // The attachment list is an ArrayList copy, which, unlike the list from List.of,
            // accepts changes.
            geo.attachments = new ArrayList<>(List.of(place));
            b.sendContent(cid, geo);
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000311", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        ListView list = chat.getChatMsgListView().getListView();
        // row returns null until the place card is laid out with its click listener, so the test
        // polls it.
        assertTrue("the place is not shown", driver.idleUntil(() -> row(list) != null));
        // The tap goes to the cover image, which is the view whose listener row checks.
        row(list).findViewById(R.id.iv_gis_cover).performClick();

        Intent map = driver.waitForActivity(LocationBrowserActivity.class);
        assertNotNull("the location page did not open", map);
        // The extras default to 0, so a missing coordinate fails here. A tolerance of 1e-9 allows
        // for rounding when the string is parsed.
        assertEquals(30.27, map.getDoubleExtra("location_latitude", 0), 1e-9);
        assertEquals(120.15, map.getDoubleExtra("location_longitude", 0), 1e-9);
        assertEquals("North Gate Cafe", map.getStringExtra("location_text"));
    }

    /** the row of the list holding the place card, laid out in the list */
    private static View row(ListView list) {
        // Only the children currently laid out are scanned, not the adapter's items. The first row
        // whose cover has a listener wins, and a cover without a listener is passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.iv_gis_cover);
            if (image != null && image.hasOnClickListeners()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
