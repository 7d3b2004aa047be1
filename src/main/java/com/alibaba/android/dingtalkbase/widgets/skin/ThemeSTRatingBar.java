/*
 * An STRatingBar whose star images follow the active theme. It has no skin-tag check, so every
 * instance is themed. The constructor registers it as a theme observer and has the helper read the
 * star attributes and apply them. Each star setter passes its drawable through the current theme
 * resource when one exists.
 */
package com.alibaba.android.dingtalkbase.widgets.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.STRatingBar;
import com.alibaba.android.dingtalkbase.widgets.skin.helper.SkinSTRatingBarHelper;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.resource.IThemeResource;

public class ThemeSTRatingBar extends STRatingBar implements IThemeObserver {

    private SkinSTRatingBarHelper ratingBarHelper;

    public ThemeSTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // do changeTheme work
        ThemeManager.INSTANCE.addThemeObserver(this);

        // The helper keeps this view and calls back into the setStar* methods below.
        ratingBarHelper = new SkinSTRatingBarHelper(this);
        // loadFromAttributes itself ends by calling applySkin, so the next line applies the skin
        // again.
        ratingBarHelper.loadFromAttributes(attrs, 0);
        ratingBarHelper.applySkin();
    }

    @Override
    public void onThemeChanged() {
        // self change skin
        if(ratingBarHelper != null){
            ratingBarHelper.applySkin();
        }
    }

    @Override
    public void setStarEmptyDrawable(Drawable drawable) {
        // Drawables coming from SkinSTRatingBarHelper.applySkin were already fetched from the
        // theme resource, and they pass through getDrawable(Drawable) once more here. With no
        // theme resource, the drawable is set as given.
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource != null){
            drawable = themeResource.getDrawable(drawable);
            super.setStarEmptyDrawable(drawable);
        }else{
            super.setStarEmptyDrawable(drawable);
        }

    }

    @Override
    public void setStarFillDrawable(Drawable drawable) {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource != null){
            drawable = themeResource.getDrawable(drawable);
            super.setStarFillDrawable(drawable);
        }else{
            super.setStarFillDrawable(drawable);
        }
    }

    @Override
    public void setStarHalfDrawable(Drawable drawable) {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource != null){
            drawable = themeResource.getDrawable(drawable);
            super.setStarHalfDrawable(drawable);
        }else{
            super.setStarHalfDrawable(drawable);
        }
    }
}
