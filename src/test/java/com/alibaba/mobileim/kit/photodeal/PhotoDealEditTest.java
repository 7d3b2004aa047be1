package com.alibaba.mobileim.kit.photodeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.photokit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture editor (opened by its own actionStart, as nothing in the first commit opens
 * it) marks a picture with the picked colour, turns it clockwise and saves it: the saved file is
 * the turned picture with the mark drawn in, and the editor hands back its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDealEditTest {

    private static final int GREEN = Color.parseColor("#2ac83e");

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void markedPictureIsTurnedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // 800 x 400: red left half, blue right half
        Bitmap picture = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(400, 0, 800, 400, blue);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent[] result = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter("action_edit_picture_change"));

        PhotoDealActivity.actionStart(driver.openSignIn(), file.getPath());
        Intent open = driver.waitForActivity(PhotoDealActivity.class);
        assertNotNull("the editor did not open", open);
        ActivityController<PhotoDealActivity> screen = AppDriver.controller(PhotoDealActivity.class, open).setup();
        // the window manager focuses the shown screen; the editor then lays out and loads the picture
        screen.windowFocusChanged(true);
        PhotoDealActivity page = screen.get();
        ActionImageView image = page.findViewById(R.id.main_image);
        assertTrue("the picture did not load", driver.idleUntil(() -> page.findViewById(R.id.deal_pen).isSelected()
                && image.getWidth() > 0 && !image.isLayoutRequested()));

        // brush (the mode it opens in), last colour: a stroke across the middle of the picture
        ((ViewGroup) page.findViewById(R.id.color_pick_box)).getChildAt(9).performClick();
        float y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, image.getWidth() / 2f, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, image.getWidth(), y, 0));

        page.findViewById(R.id.deal_crop).performClick();
        page.findViewById(R.id.rotate_clockwise).performClick();
        page.findViewById(R.id.send_button).performClick();

        assertTrue("the editor gave back no picture", driver.idleUntil(() -> result[0] != null));
        assertEquals(file.getPath(), result[0].getStringExtra("intent_key_original_path"));
        Bitmap saved = BitmapFactory.decodeFile(result[0].getStringExtra("intent_key_repath_url"));
        assertNotNull("nothing saved", saved);
        assertEquals(400, saved.getWidth());
        assertEquals(800, saved.getHeight());
        // turned clockwise: the left (red) half is on top, the mark runs down at x = 400 - 200
        assertColour("top", Color.RED, saved.getPixel(80, 200));
        assertColour("bottom", Color.BLUE, saved.getPixel(80, 600));
        assertColour("mark on red", GREEN, saved.getPixel(200, 200));
        assertColour("mark on blue", GREEN, saved.getPixel(200, 600));
        assertColour("beside the mark", Color.RED, saved.getPixel(320, 200));
        assertTrue("the editor stayed open", page.isFinishing());
    }

    private static void assertColour(String where, int expected, int pixel) {
        assertTrue(where + ": #" + Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 60
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
    }
}
