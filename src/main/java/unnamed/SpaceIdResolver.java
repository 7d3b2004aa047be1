package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.text.format.DateUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The mail-as-image helpers: a mail page's web view saved as a PNG picture, the date and time
 * lines of the picture's header, and the page's failure reports.
 */
public final class SpaceIdResolver {

    private SpaceIdResolver() {
    }

    /**
     * Draws the whole page of the web view (its full height) and saves it as a PNG of the given
     * name in the app's pictures folder; the callback gets the file's path, or the failure.
     */
    public static void captureWebView(Activity activity, WebView webView, final String fileName,
            final DataCallback<String> callback) {
        final Bitmap bitmap = draw(webView);
        if (bitmap == null) {
            callback.onException("capture_failed", "the page has no size to draw");
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File file = new File(dir != null ? dir : activity.getFilesDir(), fileName);
        file.getParentFile().mkdirs();
        DisplayUtils.newThread("mailCapture").start(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    callback.onDataReceived(file.getPath());
                } catch (IOException e) {
                    callback.onException("capture_failed", e.getMessage());
                } finally {
                    bitmap.recycle();
                }
            }
        });
    }

    private static Bitmap draw(WebView webView) {
        Picture picture = webView.capturePicture();
        if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(bitmap));
            return bitmap;
        }
        // the page as measured when it has not been laid out again since
        int width = webView.getWidth() > 0 ? webView.getWidth() : webView.getMeasuredWidth();
        int height = webView.getHeight() > 0 ? webView.getHeight() : webView.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String formatDate(Context context, long timeMillis) {
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatTime(Context context, long timeMillis) {
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_TIME);
    }

    public static void report(Context context, String module, String tag, String message) {
        AppLogger.log(tag, module, message);
    }
}
