package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view as it is laid out now into a new bitmap.
 */
public final class ViewCapture {

    private ViewCapture() {
    }

    /** The view's pixels, or null when the view is null or not laid out yet. */
    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
