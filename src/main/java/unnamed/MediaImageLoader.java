package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture that a media id resolves to (an http(s) link) into an image view, with Glide.
 */
public final class MediaImageLoader {

    private static final MediaImageLoader INSTANCE = new MediaImageLoader();

    private MediaImageLoader() {
    }

    public static MediaImageLoader getInstance() {
        return INSTANCE;
    }

    public boolean canLoad(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
