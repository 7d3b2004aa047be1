/*
 * Logs a user in to the home and writes a small JPEG. It then has the photo feature show its
 * custom menu on a plain activity and clicks the menu's third item. The test checks the toast, the
 * single insert into the external images table, and that the page finished. The driver is made
 * fresh for each test and stopped after it.
 */
package com.alibaba.android.rimet.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.server.LwpServer;

/**
 * The photo kit hands an edited photo to the app (the photo feature the start-up task
 * registers); the app offers its photo menu, and "Save to phone" puts the photo in the device's
 * gallery, tells the user, and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDealMenuTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The photo menu of the app saves an edited photo to the gallery
    @Test
    public void savesEditedPhotoToGallery() throws Exception {
        LwpServer.addUser("13500000076", "secret1", "Pia");
        HomeActivity home = driver.logInToHome("13500000076", "secret1");
        assertNotNull("not logged in", home);
        // A blank 40x30 JPEG in the cache directory gives the menu a real file path to save.
        File photo = new File(app.getCacheDir(), "edited.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // the photo page that got the edited photo
        Activity page = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        // The plain activity acts as the photo page, and finishing it is checked at the end. The
        // photo's absolute path is what the toast and the media insert must echo.
        PhotoFeatureManager.getInstance().getPhotoFeature().showCustomAction(page, null, photo.getAbsolutePath());
        // The latest dialog is the menu just opened by showCustomAction.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no photo menu", menu);
        ListView items = menu.getListView();
        // Four entries, with Save to phone at position 2; changing the menu's order breaks both
        // the index and the click below.
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("Save to phone", String.valueOf(items.getAdapter().getItem(2)));

        // Clicks position 2 with id 2 and no item view.
        items.performItemClick(null, 2, 2);
        // The save may complete after the click returns, so the test polls until a toast exists
        // before reading its text.
        driver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Save success: " + photo.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Only inserts aimed at the external images table are kept; exactly one must carry the
        // photo's path in its DATA column.
        List<ContentValues> saved = shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .filter(s -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri()))
                .map(s -> s.getContentValues()).collect(java.util.stream.Collectors.toList());
        assertEquals(1, saved.size());
        assertEquals(photo.getAbsolutePath(), saved.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertTrue("the page stayed open", page.isFinishing());
    }
}
