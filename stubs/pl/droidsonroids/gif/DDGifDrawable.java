/*
 * Stand-in for pl.droidsonroids.gif.DDGifDrawable (the maker's BitmapDrawable wrapper around a
 * GifDrawable in its android-gif-drawable fork; not served): a BitmapDrawable of the GIF's frame.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

public class DDGifDrawable extends BitmapDrawable {
    private final GifDrawable mGif;

    public DDGifDrawable(GifDrawable gif) {
        super((Resources) null, gif.getCurrentFrame());
        mGif = gif;
    }

    public GifDrawable getGifDrawable() {
        return mGif;
    }
}
