package com.calteno.open.imageknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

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
 * The app's image loader (Doraemon's ImageMagician, backed by ImageKnife on Glide) fetches
 * an image from the image host into an ImageView of the home screen, fitted to the view; a second
 * view showing the same URL in the avatar display mode gets it cropped to a circle, from the
 * cache, without another fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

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
    public void imageLoadsOnceThenFromCache() throws Exception {
        String host = OpenLibServices.startImageHost(0);
        OpenLibServices.putImage("/pic/banner.png", png(64, 32));
        LwpServer.addUser("13900000788", "secret1", "Pic");
        HomeActivity home = driver.logInToHome("13900000788", "secret1");
        assertNotNull("not logged in", home);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact(ImageMagician.IMAGE_ARTIFACT);
        ImageView first = addImageView(home);
        magician.setImageDrawable(first, host + "/pic/banner.png", 0, null, null, null);
        assertTrue("the image did not show", driver.idleUntil(() -> width(first) > 0));
        // fitted to the 128x128 view, keeping its 2:1 shape
        assertEquals(128, width(first));
        assertEquals(64, first.getDrawable().getIntrinsicHeight());
        assertEquals(1, OpenLibServices.imageHits("/pic/banner.png"));

        // display mode 1 (avatars) crops to a circle; the image comes from the cache
        ImageView second = addImageView(home);
        magician.setImageDrawable(second, host + "/pic/banner.png", 1, null, null, null);
        assertTrue("the cached image did not show", driver.idleUntil(() -> width(second) > 0));
        Bitmap circle = ((BitmapDrawable) second.getDrawable()).getBitmap();
        assertEquals(circle.getWidth(), circle.getHeight());
        assertEquals(1, OpenLibServices.imageHits("/pic/banner.png"));
    }

    private static ImageView addImageView(HomeActivity home) {
        ImageView view = new ImageView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(128, 128));
        return view;
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d == null ? -1 : d.getIntrinsicWidth();
    }

    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0xFF000000 | (x * 4 << 16) | (y * 8 << 8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
