// Stand-in for androidx.appcompat.widget.TintContextWrapper (AndroidX AppCompat): a context
// wrapper that hands out tint-aware resources where the platform needs them.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class TintContextWrapper extends ContextWrapper {

    private TintContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps the context only when vector/tint resources must be served by AppCompat (see
     * VectorEnabledTintResources.shouldBeUsed()); otherwise the context is returned as it is.
     */
    public static Context wrap(Context context) {
        if (context == null || context instanceof TintContextWrapper
                || !VectorEnabledTintResources.shouldBeUsed()) {
            return context;
        }
        return new TintContextWrapper(context);
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }
}
