/*
 * Logs a user into the home screen with a local image host that serves one PNG, starts a preload
 * of that image with a thumbnail URL and no target view, and waits until the host has served the
 * full image exactly once.
 */
package com.calteno.open.imageknife;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.imageknife.config.KnifeRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.server.LwpServer;
import standin.server.OpenLibServices;

/**
 * An image preloaded with a thumbnail (no view to show it in) is fetched after the
 * thumbnail's load ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreloadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
        OpenLibServices.stopImageHost();
    }

    @Test
    public void preloadWithAThumbnailFetchesTheImage() throws Exception {
        String host = OpenLibServices.startImageHost(0);
        // Only the full image is put on the host; the thumbnail path is never added to it.
        OpenLibServices.putImage("/pic/full.png", png());
        LwpServer.addUser("13900000789", "secret1", "Pic");
        HomeActivity home = driver.logInToHome("13900000789", "secret1");
        assertNotNull("not logged in", home);

        // preload takes the activity and no ImageView, so nothing shows the image; only the host's
        // hit count tells that it was fetched.
        new KnifeRequest.Builder(home).url(host + "/pic/full.png")
                .thumbnailUrl(host + "/pic/thumb.png").preload(home);
        assertTrue("the image was not fetched after the thumbnail",
                driver.idleUntil(() -> OpenLibServices.imageHits("/pic/full.png") == 1));
    }

    /**
     * A blank 64x32 PNG; its pixels do not matter, only that the host has bytes to serve.
     */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
