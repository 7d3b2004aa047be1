/*
 * Checks that a PNG picked under a file name with no dot is still converted to a JPEG when the
 * settings force PNGs to JPEG. The test writes a real PNG into the cache folder and hands its path
 * to CompressHelper.compressAll. An anonymous callback records either the results or a failure,
 * and driver.idleUntil polls until one of them arrives. The test then checks that exactly one
 * result came back, that it keeps the picked path as its raw URL, and that its origin URL names a
 * file that exists.
 */
package com.alibaba.selrovel.photokit.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.android.rimet.biz.im.task.CompressHelper;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A picked PNG whose file name has no dot, compressed with settings that turn PNGs into JPEGs (as
 * the posts of the content pages ask): it is converted to a JPEG, and the batch completes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressTransToJpgTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        // Compressor is reached through getInstance, so it is shared across the process; it is
        // told to stop before the app driver is stopped.
        Compressor.getInstance().tryToStop();
        driver.stop();
    }

    @Test
    public void pngWithoutDotInNameIsConvertedToJpg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the app started as a person starts it
        driver.openSignIn();
        // The name "receipt" has no suffix, so the ".png" entry in the settings cannot match it by
        // its end; only the content makes it a PNG.
        File picture = new File(app.getCacheDir(), "receipt");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The bitmap is 64 by 48, encoded as PNG; PNG is lossless, so the quality of 100 has
            // no effect on the bytes.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CompressSettings settings = new CompressSettings();
        // The first argument is a comma-separated list of extensions to convert, and the second is
        // the folder "trans" in the cache, where converted files are written.
        settings.setForceTransToJpgFormats(".png,.heic,.heif,.gif,.webp,.bmp",
                new File(app.getCacheDir(), "trans").getPath());

        final List<CompressedObject> done = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, because a captured local
        // must be effectively final.
        final boolean[] failed = {false};
        CompressHelper helper = new CompressHelper();
        helper.setCallback(new CompressHelper.CompressAllCallback() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onComplete(List<CompressedObject> compressedObjects) {
                // A non-empty list is one of the two conditions that end the wait below.
                done.addAll(compressedObjects);
            }

            @Override
            public void onCancel() {
                // A cancel counts as failure, so the wait ends at once instead of running until
                // idleUntil gives up.
                failed[0] = true;
            }

            @Override
            public void onError() {
                // An error also ends the wait, and the size check below then reports it.
                failed[0] = true;
            }
        });
        helper.compressAll(Collections.singletonList(picture.getPath()), settings);

        // The condition holds on success or failure, so this assertion only reports that neither
        // outcome arrived.
        assertTrue("the batch did not finish", driver.idleUntil(() -> !done.isEmpty() || failed[0]));
        // A count of 1 separates success from a cancel or error, since both of those leave done
        // empty.
        assertEquals("the batch failed", 1, done.size());
        // The raw URL keeps the path that was picked.
        assertEquals(picture.getPath(), done.get(0).getRawUrl());
        // The origin URL points to the converted file, so its existence shows that the conversion
        // wrote something.
        assertTrue("not converted to a JPEG", new File(done.get(0).getOriginUrl()).exists());
    }
}
