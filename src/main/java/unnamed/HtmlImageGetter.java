/*
 * Supplies drawables for img tags while html is turned into styled text: local pictures are
 * decoded synchronously and bounded to the editor width, and anything that cannot be loaded gives
 * null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Images of a mail body shown in the plain compose editor: local pictures (file or content uri)
 * are decoded and scaled down to the editor's width; others show nothing.
 */
public final class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;
    private final String html;
    private final int maxWidth;

    public HtmlImageGetter(Context context, TextView textView, String html, int maxWidth) {
        this.context = context;
        this.textView = textView;
        this.html = html;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source == null || context == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        // Only file and content uris are read; http images and uris without a scheme give null, so
        // no picture shows.
        if (!"file".equals(scheme) && !"content".equals(scheme)) {
            return null;
        }
        // The content resolver opens both file and content uris; try-with-resources closes the
        // stream after decoding.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales down only, keeping the aspect ratio with integer division: 1200x900 with
            // maxWidth 600 gives 600x450; a maxWidth of 0 or less keeps the natural size.
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The bitmap itself is not resized; the bounds make the drawable draw it scaled into
            // width by height.
            drawable.setBounds(0, 0, width, height);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }
}
