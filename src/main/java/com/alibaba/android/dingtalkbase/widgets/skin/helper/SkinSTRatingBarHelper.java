/*
 * Remembers the resource ids of a ThemeSTRatingBar's empty, half and fill stars. On applySkin it
 * fetches each id again from the current theme resource. loadFromAttributes reads the ids from the
 * RatingBar styleable attributes and then applies them at once. The onSet* methods replace an id
 * without applying it, so the new id is used at the next applySkin. With no theme resource,
 * applySkin changes nothing.
 */
package com.alibaba.android.dingtalkbase.widgets.skin.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.IdRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.skin.ThemeSTRatingBar;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.resource.IThemeResource;

public class SkinSTRatingBarHelper extends IThemeApplyHelper {

    private ThemeSTRatingBar ratingBar;

    /**
     * 0 means unset, which matches the default passed to getResourceId. A star whose id stays 0 is
     * never touched by applySkin.
     */
    private int starEmptyResId = 0;
    private int starHalfResId = 0;
    private int starFillResId = 0;

    public SkinSTRatingBarHelper(ThemeSTRatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void applySkin() {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource == null){
            return;
        }

        Drawable themeDrawable;

        if(starEmptyResId != 0){
            // Each star is loaded by resource id through the theme resource, using the rating
            // bar's own context.
            themeDrawable = themeResource.getDrawable(ratingBar.getContext(), starEmptyResId);
            ratingBar.setStarEmptyDrawable(themeDrawable);
        }
        if(starHalfResId != 0){
            themeDrawable = themeResource.getDrawable(ratingBar.getContext(), starHalfResId);
            ratingBar.setStarHalfDrawable(themeDrawable);
        }
        if(starFillResId != 0){
            themeDrawable = themeResource.getDrawable(ratingBar.getContext(), starFillResId);
            ratingBar.setStarFillDrawable(themeDrawable);
        }


    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr){
        // Attribute values come from the given attrs, the defStyleAttr style and the context
        // theme. No default style resource is used.
        TypedArray a = ratingBar.getContext().obtainStyledAttributes(attrs, R.styleable.RatingBar, defStyleAttr, 0);
        try {
            // hasValue keeps an earlier id when the attribute is absent. A value that is not a
            // resource reference makes getResourceId return 0, which is then treated as unset.
            if(a.hasValue(R.styleable.RatingBar_starEmpty)){
                starEmptyResId = a.getResourceId(R.styleable.RatingBar_starEmpty, 0);
            }
            if(a.hasValue(R.styleable.RatingBar_starHalf)){
                starHalfResId = a.getResourceId(R.styleable.RatingBar_starHalf, 0);
            }
            if(a.hasValue(R.styleable.RatingBar_starFill)){
                starFillResId = a.getResourceId(R.styleable.RatingBar_starFill, 0);
            }
        }finally {
            // The recycle call sits in finally, so the TypedArray is released even if a read
            // throws.
            a.recycle();
        }

        applySkin();
    }

    /**
     * This only stores the id. Nothing is redrawn until applySkin runs, for example on the next
     * theme change.
     */
    public void onSetStarEmptyDrawableResId(@IdRes final int id) {
        starEmptyResId = id;
    }

    public void onSetStarFillDrawableResId(@IdRes final int id) {
        starFillResId = id;
    }

    public void onSetStarHalfDrawableResId(@IdRes final int id) {
        starHalfResId = id;
    }
}
