/*
 * Checks PhotoAnimHelper clones. A clone made from a helper that has an onEnterAnimEnd listener
 * gets a laid-out 100x100 image and enters toward a 10x10 rect. It is cleared right away, and the
 * listener must still get that same image view.
 */
package com.alibaba.android.uc.business.browser.util;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAnimHelperTest {

    // clearing a clone mid enter animation still hands the image view to onEnterAnimEnd
    @Test
    public void clearDuringEnterReportsTheImage() {
        Application app = RuntimeEnvironment.getApplication();
        View[] ended = new View[1];
        // The adapter lets only onEnterAnimEnd be overridden; it stores the view it gets.
        PhotoAnimHelper helper = new PhotoAnimHelper(new FrameLayout(app),
                new PhotoAnimHelper.OnAnimListenerAdapter() {
                    @Override
                    public void onEnterAnimEnd(@NonNull View imageView) {
                        ended[0] = imageView;
                    }
                });
        ImageView image = new ImageView(app);
        // A real 100x100 bitmap gives the drawable a size to animate.
        image.setImageDrawable(new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Layout gives the source image 0,0 to 100,100 bounds, since it is never attached to a
        // window.
        image.layout(0, 0, 100, 100);
        // The source and enter are set on the clone, and the test shows the clone reports to the
        // listener given to the original.
        PhotoAnimHelper clone = helper.clone();
        clone.setSrcImageView(image);
        clone.enter(new Rect(0, 0, 10, 10));

        // No looper idle runs between enter and clear, so the enter animation cannot have finished
        // on its own.
        clone.clear();

        assertSame(image, ended[0]);
    }
}
