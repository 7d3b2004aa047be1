package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CircleServices;
import standin.server.LwpServer;

/**
 * The album cover page (nothing in the app opens it, so the test opens it by class) shows
 * the covers the server offers; the user previews one and sets it: the server records the user's
 * cover and the cover page hands back its media id.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverChangeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Choose a cover -> preview -> set cover -> media_id returned
    @Test
    public void choosesAnAlbumCover() throws Exception {
        long me = LwpServer.addUser("13900004181", "secret1", "Ann");
        String sea = cover(4181001L);
        String hills = cover(4181002L);
        CircleServices.addCover(sea);
        CircleServices.addCover(hills);
        HomeActivity home = driver.logInToHome("13900004181", "secret1");
        assertNotNull("not logged in", home);

        CoverListActivity list = driver.open(CoverListActivity.class, new Intent(home, CoverListActivity.class));
        RecyclerView grid = list.findViewById(unnamed.R.id.recycler_view);
        // Exactly two cells are expected, one per cover added above.
        assertTrue("the covers are not shown", driver.idleUntil(() -> grid.getChildCount() == 2));
        // Child 1 is the second cell; the later checks against hills assume the grid keeps the
        // order the covers were added in.
        grid.getChildAt(1).performClick();

        // The click only starts the preview; the test opens it itself with that same intent so its
        // lifecycle actually runs.
        Intent previewIntent = driver.waitForActivity(CoverPreviewActivity.class);
        assertNotNull("the cover preview did not open", previewIntent);
        CoverPreviewActivity preview = driver.open(CoverPreviewActivity.class, previewIntent);
        // Menu item 1 is the preview's set-cover action; the test depends on that item id.
        shadowOf(preview).clickMenuItem(1);
        assertTrue("the server did not take the cover", driver.idleUntil(() -> hills.equals(CircleServices.cover(me))));
        assertTrue("the preview did not end", driver.idleUntil(preview::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent chosen = shadowOf(preview).getResultIntent();
        assertEquals(hills, chosen.getStringExtra("media_id"));

        // Robolectric does not pass the preview's result to the list by itself, so receiveResult
        // hands it over, keyed by the intent the list started.
        shadowOf(list).receiveResult(previewIntent, Activity.RESULT_OK, chosen);
        assertTrue(list.isFinishing());
        assertEquals(hills, shadowOf(list).getResultIntent().getStringExtra("media_id"));
    }

    /**
     * Builds a JPEG image media id with the given sequence and returns its string form; the two
     * covers in the test differ only in sequence, 4181001 against 4181002.
     */
    private static String cover(long sequence) throws Exception {
        MediaId id = new MediaId(MediaType.IMAGE_JPG);
        id.setSequence(sequence);
        return MediaIdManager.transferToMediaIdFrom(id);
    }
}
