/*
 * Row of tappable dots, one per mosaic brush size given to init, each drawn with a diameter scaled
 * against the largest size. Picking a dot stores its size, paints it white and the others grey,
 * and tells every registered MasicSizePickListener. A new listener is told the current size at
 * once, so it starts in step even before any pick.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克笔刷大小选择条：每个大小画成一个对应直径的圆点
 */
public class MasicSizePickBox extends LinearLayout {


    /**
     * Registration order is call order; the same listener is never added twice.
     */
    private final List<MasicSizePickListener> listeners = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    /**
     * Size reported before init has picked a middle dot.
     */
    private int selectedSize = 30;

    public MasicSizePickBox(Context context) {
        this(context, null);
    }

    public MasicSizePickBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Tells the listener the current size at once, then every later pick. */
    public void addMasicSizePickListener(MasicSizePickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onMasicSizePick(selectedSize);
        }
    }

    /** One dot per stroke width in pixels; the middle one starts selected. */
    public void init(Integer... sizes) {
        // Calling init again replaces all dots; the listeners are kept.
        removeAllViews();
        dots.clear();
        if (sizes == null || sizes.length == 0) {
            return;
        }
        int largest = 0;
        for (Integer s : sizes) {
            // Null sizes count as 0 here and are skipped below.
            largest = Math.max(largest, s == null ? 0 : s);
        }
        float density = getResources().getDisplayMetrics().density;
        // Each dot sits in a square cell of 36 dp.
        int cell = (int) (36 * density);
        for (Integer s : sizes) {
            if (s == null || s <= 0) {
                continue;
            }
            FrameLayout holder = new FrameLayout(getContext());
            holder.setLayoutParams(new LayoutParams(cell, cell));
            View dot = new View(getContext());
            // Diameter is three quarters of the cell scaled by size / largest, at least 4 px, in
            // integer steps: at density 2 (cell 72) with sizes 10, 20 and 30, size 10 gives
            // 72*10/30 = 24, then 24*3/4 = 18, and size 30 gives 54.
            int d = Math.max(4, cell * s / Math.max(1, largest) * 3 / 4);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(d, d, Gravity.CENTER);
            dot.setLayoutParams(lp);
            holder.addView(dot);
            // The tag carries the size that select reads back.
            holder.setTag(s);
            holder.setOnClickListener(this::select);
            addView(holder);
            dots.add(holder);
        }
        if (!dots.isEmpty()) {
            // With three dots the one at index 1 is chosen, with four the one at index 2; this
            // also notifies the listeners.
            select(dots.get(dots.size() / 2));
        }
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    private void select(View chosen) {
        // The clicked holder's tag is the size set in init.
        selectedSize = (Integer) chosen.getTag();
        for (View holder : dots) {
            // A fresh oval is built for every dot, so only the chosen one is white.
            GradientDrawable g = new GradientDrawable();
            g.setShape(GradientDrawable.OVAL);
            g.setColor(holder == chosen ? Color.WHITE : Color.GRAY);
            ((FrameLayout) holder).getChildAt(0).setBackground(g);
            holder.setSelected(holder == chosen);
        }
        for (MasicSizePickListener l : listeners) {
            l.onMasicSizePick(selectedSize);
        }
    }
}
