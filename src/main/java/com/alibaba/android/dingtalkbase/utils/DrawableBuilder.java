/*
 * Fluent builder for an icon drawable, optionally wrapped in a DotDrawable badge. build picks the
 * main drawable: an explicit one from main(), or else an IconFontDrawable made from a string
 * resource. It applies the icon size and then, if withDot(true) was set, wraps the drawable with
 * the dot settings and padding. Zero values in the fields mean "not set" and leave defaults in
 * place.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.widgets.DotDrawable;

public class DrawableBuilder {

    private Context context;

    private boolean dotEnabled;
    private int iconRes;
    private ColorStateList iconColor;
    private float iconSize;
    private Drawable mainDrawable;
    private int dotColor;
    private int dotGravity;
    private float dotRadius;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public DrawableBuilder(Context context) {
        this.context = context;
    }

    public DrawableBuilder withDot(boolean enabled) {
        this.dotEnabled = enabled;
        return this;
    }

    public DrawableBuilder iconFont(int iconRes, ColorStateList iconColor) {
        this.iconRes = iconRes;
        this.iconColor = iconColor;
        return this;
    }

    public DrawableBuilder iconFont(int iconRes, int iconColor) {
        this.iconRes = iconRes;
        this.iconColor = ColorStateList.valueOf(iconColor);
        return this;
    }

    public DrawableBuilder size(float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public DrawableBuilder main(Drawable mainDrawable) {
        this.mainDrawable = mainDrawable;
        return this;
    }

    public DrawableBuilder color(int dotColor) {
        this.dotColor = dotColor;
        return this;
    }

    public DrawableBuilder gravity(int dotGravity) {
        this.dotGravity = dotGravity;
        return this;
    }

    public DrawableBuilder radius(float dotRadius) {
        this.dotRadius = dotRadius;
        return this;
    }

    public DrawableBuilder left(int l) {
        this.paddingLeft = l;
        return this;
    }

    public DrawableBuilder top(int t) {
        this.paddingTop = t;
        return this;
    }

    public DrawableBuilder right(int r) {
        this.paddingRight = r;
        return this;
    }

    public DrawableBuilder bottom(int b) {
        this.paddingBottom = b;
        return this;
    }

    public Drawable build() {
        // An explicit main drawable wins over iconFont. An iconRes of 0 or less means no icon.
        if (mainDrawable == null && iconRes > 0) {
            // The generated drawable is stored in mainDrawable, so a second build reuses it and
            // ignores later iconFont calls.
            mainDrawable = new IconFontDrawable(context.getString(iconRes), iconColor);
        }

        if (mainDrawable == null) {
            // Without a main drawable or icon resource, build returns null rather than an empty
            // drawable.
            return null;
        }

        // The size also applies to an IconFontDrawable passed through main().
        if (iconSize > 0 && mainDrawable instanceof IconFontDrawable) {
            ((IconFontDrawable)mainDrawable).setSize(iconSize);
        }

        // Without withDot(true), the dot settings and padding are ignored.
        if (!dotEnabled) {
            return mainDrawable;
        }

        DotDrawable drawable = new DotDrawable(context, mainDrawable);
        // Zero or negative gravity and radius, and a zero color, leave the DotDrawable defaults in place.
        if (dotGravity > 0) {
            drawable.setGravity(dotGravity);
        }
        if (dotRadius > 0) {
            drawable.setRadius(dotRadius);
        }
        if (dotColor != 0) {
            drawable.setColor(dotColor);
        }

        // Padding is always set on the dot drawable and is zero on each side that was not
        // configured.
        drawable.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return drawable;
    }
}
