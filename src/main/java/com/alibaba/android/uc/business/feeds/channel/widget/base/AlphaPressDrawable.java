/*
 * State-list drawable that shows one bitmap and dims it to half its normal alpha while pressed.
 * The bitmap is rewrapped in an anonymous BitmapDrawable whose onStateChange sets the alpha
 * itself. It also records a pressed flag that updateNormalAlpha reads.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class AlphaPressDrawable extends StateListDrawable {

    private Drawable stateDrawable;

    private int normalAlpha;

    private boolean pressed;

    public AlphaPressDrawable(Resources resources, Drawable original, int normalAlpha) {

        this.normalAlpha = normalAlpha;

        // The original must be a BitmapDrawable, or the cast fails. onStateChange returns true on
        // every state change to request a redraw. E.g. normalAlpha 200 gives 100 while pressed.
        stateDrawable = new BitmapDrawable(resources, ((BitmapDrawable)original).getBitmap()) {
            @Override
            protected boolean onStateChange(int[] stateSet) {
                for (int state : stateSet) {
                    if (state == android.R.attr.state_pressed) {
                        pressed = true;
                        super.setAlpha((int)(AlphaPressDrawable.this.normalAlpha * 0.5f));
                        return true;
                    }
                }

                pressed = false;
                super.setAlpha(AlphaPressDrawable.this.normalAlpha);
                return true;
            }
        };

        pressed = false;

        this.setAlpha(this.normalAlpha);

        // The same drawable is registered for the pressed state and for the empty set, which
        // matches any state, so it is always shown. The pressed entry comes first because the
        // first matching entry wins.
        this.addState(new int[]{ android.R.attr.state_pressed }, stateDrawable);
        this.addState(new int[]{ }, stateDrawable);

    }

    public void updateNormalAlpha(int normalAlpha) {
        this.normalAlpha = normalAlpha;
        this.setAlpha(this.normalAlpha);
        // Reuses the last recorded pressed flag, so a change made during a press keeps the halved
        // value until release.
        if (pressed) {
            stateDrawable.setAlpha((int)(this.normalAlpha * 0.5f));
        } else {
            stateDrawable.setAlpha(this.normalAlpha);
        }
    }


}
