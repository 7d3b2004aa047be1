package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.alibaba.selrovel.photokit.rules.LWThumbnailUtils;

/**
 * Bitmap helpers of the photo pages: the decode sample size and a turn by some degrees.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The sample size that keeps the decoded image within the minimum side and pixel count. */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return LWThumbnailUtils.computeSampleSize(options, minSideLength, maxNumOfPixels);
    }

    /** The bitmap turned by degrees (the source is recycled), or the source when it can't be. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
