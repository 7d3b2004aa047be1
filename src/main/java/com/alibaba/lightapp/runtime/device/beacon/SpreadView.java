/*
 * Draws concentric copies of the oval bitmap as rings. Each ring takes its alpha and extra size
 * from the same index of two parallel lists. init builds a fade and grow animator on the view
 * itself and decodes the bitmap. It seeds the lists with one ring at full alpha and no extra
 * width, so onDraw draws that single ring.
 */
package com.alibaba.lightapp.runtime.device.beacon;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResource;

/**
 * 水波纹效果
 */
public class SpreadView extends View {

    private ObjectAnimator animator;
    private Paint paint;
    private int ringCount = 6;
    /**
     * 255 * 6 = 1530.
     */
    private int maxAlpha = 255 * ringCount;
    private Bitmap bitmap = null;
    private int radius = 250;
    private boolean active = false;
    private List<Integer> alphas = new ArrayList<Integer>();
    private List<Integer> startWidths = new ArrayList<Integer>();

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Targets this view, fading alpha from 1 to 0 while scaling from 0 to 1 over 1000 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY, pvhZ).setDuration(1000);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        Drawable d = getContext().getResources().getDrawable(AppResource.drawable.beacon_detect_oval);
        // The cast succeeds only when the oval drawable is a BitmapDrawable.
        bitmap = ((BitmapDrawable) d).getBitmap();
        alphas.add(255);
        startWidths.add(0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Loops over alphas, so startWidths must hold at least as many entries as alphas.
        int length = alphas.size();

        for (int i = 0; i < length; i++) {
            int alpha = alphas.get(i);
            int startWidth = startWidths.get(i);
            paint.setAlpha(alpha);
            Rect rect = new Rect();
            // The rect is centred on the view's top-left corner. With radius 250 and startWidth 0,
            // it spans -250 to 250 on both axes, so only a quarter shows.
            rect.left = 0 - (radius + startWidth);
            rect.top = 0 - (radius + startWidth);
            rect.right = rect.left + (radius + startWidth) * 2;
            rect.bottom = rect.top + (radius + startWidth) * 2;

            // A null source rect scales the whole bitmap into the destination rect.
            canvas.drawBitmap(bitmap, null, rect, paint);
        }

    }
}
