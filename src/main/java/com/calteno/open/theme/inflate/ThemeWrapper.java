package com.calteno.open.theme.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Gives the context a themed view is inflated with. ThemeLayoutInflaterFactory asks each
 * registered wrapper in turn; the first non-null context wins.
 */
public interface ThemeWrapper {

    /**
     * @return the context to inflate with, or null to leave the choice to the next wrapper
     */
    @Nullable
    Context wrapContext(@Nullable Context context, @Nullable View parent, @Nullable AttributeSet attrs);
}
