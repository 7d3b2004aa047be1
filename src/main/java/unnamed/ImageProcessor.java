package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Compresses a captured picture by a resize factor and a quality factor, both fractions in (0, 1]
 * (values outside are taken as 1).
 */
public class ImageProcessor {
    private static final ImageProcessor INSTANCE = new ImageProcessor();

    public static ImageProcessor getInstance() {
        return INSTANCE;
    }

    /** Returns the path of the compressed JPEG copy, or null when the picture cannot be processed. */
    public String compress(String path, float resize, float quality) {
        if (path == null) {
            return null;
        }
        float scale = resize > 0f && resize <= 1f ? resize : 1f;
        float q = quality > 0f && quality <= 1f ? quality : 1f;
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        Bitmap scaled = source;
        if (scale < 1f) {
            int w = Math.max(1, Math.round(source.getWidth() * scale));
            int h = Math.max(1, Math.round(source.getHeight() * scale));
            scaled = Bitmap.createScaledBitmap(source, w, h, true);
        }
        try {
            File file = ImageCompressor.writeJpeg(scaled, Math.round(q * 100));
            return file == null ? null : file.getAbsolutePath();
        } finally {
            if (scaled != source) {
                scaled.recycle();
            }
            source.recycle();
        }
    }
}
