/*
 * Builds one round swatch per colour string that parses and keeps one of them selected. Each pick
 * redraws every ring and passes the chosen colour to every registered listener.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择条：一排色块，点选后通知所有监听者
 */
public class ColorPickBox extends LinearLayout {


    /**
     * Holds no duplicates and keeps registration order, which is the order listeners are told.
     */
    private final List<ColorPickListener> listeners = new ArrayList<>();
    private final List<View> swatches = new ArrayList<>();
    /**
     * Red until initByString selects its first valid swatch; it stays red if no string parses.
     */
    private int selectedColor = Color.RED;

    public ColorPickBox(Context context) {
        this(context, null);
    }

    public ColorPickBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Tells the listener the current colour at once, then every later pick. */
    public void addColorPickListener(ColorPickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // Called right away, so a late listener starts in step with the shown selection.
            listener.onColorPick(selectedColor);
        }
    }

    /** One swatch per colour ("#rrggbb"); the first one starts selected. */
    public void initByString(ArrayList<String> colors) {
        // Rebuilds from scratch; a null list leaves the box empty.
        removeAllViews();
        swatches.clear();
        if (colors == null) {
            return;
        }
        // Swatches are 28 dp, with a quarter of that (7 dp) of margin on each side.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        for (String text : colors) {
            final int color;
            try {
                color = Color.parseColor(text);
            } catch (IllegalArgumentException e) {
                // Strings that Color.parseColor rejects are skipped and leave no swatch.
                continue;
            }
            View swatch = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(lp);
            // The colour is kept on the tag, which select reads back.
            swatch.setTag(color);
            swatch.setOnClickListener(v -> select(v));
            addView(swatch);
            swatches.add(swatch);
        }
        if (!swatches.isEmpty()) {
            // Selecting the first swatch also tells listeners, as select does on every call.
            select(swatches.get(0));
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(View chosen) {
        selectedColor = (Integer) chosen.getTag();
        float density = getResources().getDisplayMetrics().density;
        for (View swatch : swatches) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor((Integer) swatch.getTag());
            // The chosen swatch gets a 3 dp white ring, and the rest get a 1 dp grey one.
            d.setStroke((int) ((swatch == chosen ? 3 : 1) * density), swatch == chosen ? Color.WHITE : Color.GRAY);
            swatch.setBackground(d);
            swatch.setSelected(swatch == chosen);
        }
        for (ColorPickListener l : listeners) {
            l.onColorPick(selectedColor);
        }
    }
}
