package com.calteno.open.theme.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.utils.ThemeSDKLogger;

import java.util.List;

/**
 * Turns a layout tag into a themed view by asking the widget builders registered with
 * ThemeManager, in the order they were added. Null means no builder knows the tag, and the
 * LayoutInflater then creates the view itself.
 */
public class ThemeViewInflater {

    private static final String TAG = "ThemeViewInflater";

    @Nullable
    public View createView(@Nullable View parent, @Nullable String name, @Nullable Context context,
                           @Nullable AttributeSet attrs) {
        if (name == null || context == null) {
            return null;
        }
        List<IThemeWidgetBuilder> builders = ThemeManager.INSTANCE.getInflaters();
        for (int i = 0; i < builders.size(); i++) {
            IThemeWidgetBuilder builder = builders.get(i);
            try {
                View view = builder.createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
            } catch (Exception e) {
                // A builder that fails on one tag leaves the tag to the next builder.
                ThemeSDKLogger.Companion.get().e(TAG, "createView failed for " + name, e);
            }
        }
        return null;
    }
}
