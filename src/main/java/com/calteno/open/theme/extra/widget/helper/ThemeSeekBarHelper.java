/*
 * Adds the SeekBar thumb to the progress bar skinning. The thumb's resource id is read from the
 * layout before the parent reads its own attributes, and each skin pass sets the thumb from the
 * current theme after the parent's work.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.calteno.open.theme.extra.R;

/**
 * SeekBar 的换肤：进度图之外还有滑块（android:thumb）
 */
public class ThemeSeekBarHelper extends ThemeProgressBarHelper {

    private int thumbResId;

    public ThemeSeekBarHelper(SeekBar view) {
        super(view);
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.ThemeSeekBarHelper, defStyleAttr, 0);
        try {
            // The id is 0 when the layout sets no thumb. The thumb is only replaced when themed
            // gives a non-null drawable.
            thumbResId = ta.getResourceId(R.styleable.ThemeSeekBarHelper_android_thumb, 0);
        } finally {
            ta.recycle();
        }
        // The thumb id is read before this call, so it is already set if the parent applies the
        // skin while loading.
        super.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void applySkinInner() {
        super.applySkinInner();
        Drawable thumb = themed(thumbResId);
        if (thumb != null) {
            ((SeekBar) view).setThumb(thumb);
        }
    }
}
