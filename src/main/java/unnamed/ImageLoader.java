package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

/**
 * Loads the images of the mail screens (attachment thumbnails and previews) into image views,
 * through Glide: a local path, a file or content uri, or a web address, scaled to the given size.
 * Mode 1 crops to fill the size, any other mode fits the whole image inside it.
 */
public final class ImageLoader {

    public static final int MODE_CENTER_CROP = 1;
    public static final int MODE_FIT_CENTER = 2;

    private static ImageLoader sInstance;

    private final Context mContext;

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    public void load(ImageView view, String uri, int width, int height, int mode) {
        if (view == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Object source = uri.startsWith("/") ? new File(uri) : Uri.parse(uri);
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(mContext).load(source);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request = mode == MODE_CENTER_CROP ? request.centerCrop() : request.fitCenter();
        request.into(view);
    }
}
