package unnamed;

import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * Set-up of emotion image views.
 */
public class ImageHelper {

    private ImageHelper() {
    }

    /** Emotions are shown whole, centred in their cell. */
    public static void prepareImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
        }
    }

    /** A custom emotion: read aloud by its name, tapped through the listener. */
    public static void bindCustomEmotion(ImageView imageView, String name, Map<String, String> params,
            Object extra, View.OnClickListener clickListener) {
        if (imageView == null) {
            return;
        }
        imageView.setContentDescription(name);
        imageView.setOnClickListener(clickListener);
    }

    public static void refreshImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.invalidate();
        }
    }
}
