/*
 * Runs the photo browser end to end under Robolectric: two users are registered on the test
 * server, the other user sends two picture messages to their single chat, and the user logs in and
 * opens that chat. The test taps the first tappable image in the message list, waits for the photo
 * browser activity, and finds its pager in the view tree. It then checks that the pager holds both
 * of the chat's pictures and can move to the second. setUp builds a fresh driver and tearDown
 * stops it, so each test starts from a new app.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.selrovel.photokit.browser.PhotoBrowserActivity;
import com.alibaba.selrovel.photokit.browser.PhotoViewPager;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.PhotoContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A tap on a picture of a chat opens the gallery page (route /gallery.html), which pages
 * through the chat's pictures, fetched from its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoBrowseTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The services' signing key is stored with the security manager before any login, because
        // the test logs in only after setUp has run.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Two pictures in a chat -> tap the first -> the gallery pages through both
    @Test
    public void pictureOpensGalleryOfTheChat() {
        long me = LwpServer.addUser("13700000541", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000542", "secret2", "Bob");
        // The single-chat id is the two uids joined by a colon, smaller first: uids 7 and 3 give
        // "3:7" whichever user is "me".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // The try-with-resources closes the sender's client after both sends and before the user
        // logs in, so both pictures are already history when the chat opens.
        try (GroupServices.Client b = new GroupServices.Client("13700000542", "secret2")) {
            b.sendContent(cid, picture("https://media.example/p/harbour.jpg"));
            b.sendContent(cid, picture("https://media.example/p/bridge.jpg"));
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000541", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        ListView list = chat.getChatMsgListView().getListView();
        // An image counts only once it has a click listener. idleUntil reports whether the
        // condition came true, and the assertion fails otherwise.
        assertTrue("the pictures are not shown", driver.idleUntil(() -> image(list) != null));
        // Runs another second of main-looper time so work posted while rows were bound has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image(list).performClick();

        // waitForActivity returns the launch intent, or null if the gallery never started; open
        // then starts the activity from that intent.
        Intent opened = driver.waitForActivity(PhotoBrowserActivity.class);
        assertNotNull("the gallery did not open", opened);
        PhotoBrowserActivity gallery = driver.open(PhotoBrowserActivity.class, opened);
        PhotoViewPager pager = find(gallery.getWindow().getDecorView(), PhotoViewPager.class);
        assertNotNull("the gallery has no pager", pager);
        // A count of 2 shows the gallery gathered every picture of the chat, not just the tapped
        // one.
        assertTrue("the chat's pictures are not paged", driver.idleUntil(() ->
                pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Wraps a url as picture content. The url goes into mediaId; the size, type and orientation
     * are fixed values shared by every picture built here.
     */
    private static ContentModel picture(String url) {
        ContentModel content = new ContentModel();
        content.contentType = 2;
        content.photoContent = new PhotoContentModel();
        content.photoContent.mediaId = url;
        content.photoContent.picSize = 20480L;
        content.photoContent.type = 1;
        content.photoContent.orientation = 0;
        return content;
    }

    /** the first picture of the list that takes a tap */
    private static View image(ListView list) {
        // Only rows the ListView has laid out are scanned (getChildCount), not every adapter item.
        // Null means no tappable image yet, which keeps idleUntil waiting.
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.chatting_content_image);
            if (image != null && image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the root itself if it matches, else the first match in child
     * order, or null when the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
