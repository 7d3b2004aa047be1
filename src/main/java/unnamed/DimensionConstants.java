package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** Text sizes, in pixels, of the ding home tab titles (selected 17sp, others 15sp). */
public final class DimensionConstants {

    public static final float selectedTextSize = sp(17f);
    public static final float normalTextSize = sp(15f);

    private DimensionConstants() {
    }

    private static float sp(float value) {
        Context context = AppContext.getInstance().getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.getDisplayMetrics());
    }
}
