package unnamed;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Scan-line effect over a face frame: shows the top part of the drawable, as much as the level
 * says (0 nothing, 10000 all), so raising the level sweeps the scan down.
 */
public class ScanDrawable extends ClipDrawable {

    public ScanDrawable(Drawable drawable) {
        super(drawable, Gravity.TOP, ClipDrawable.VERTICAL);
    }
}
