/*
 * An AvatarImageView that follows theme changes while its skin tag is on. The constructor
 * registers the view with ThemeManager and lets two helpers read the background and image
 * attributes. onThemeChanged then has those helpers reapply. The drawable and avatar-color paths
 * route values through the current IThemeResource only when the tag is on and a resource exists.
 * setImageResource hands off to the image helper instead of the superclass.
 */
package com.alibaba.android.dingtalkbase.widgets.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.calteno.open.skinmanager.IEnableThemeChange;
import com.calteno.open.skinmanager.common.SkinTagUtils;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeImageHelper;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.resource.IThemeResource;

public class ThemeAvatarImageView extends AvatarImageView implements IThemeObserver, IEnableThemeChange {

    private ThemeBackgroundHelper backgroundHelper;
    private ThemeImageHelper imageHelper;

    public ThemeAvatarImageView(Context context) {
        this(context, null);
    }

    public ThemeAvatarImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeAvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The helper fields are assigned only after super returns, so they are still null if an
        // overridden setter runs during superclass construction. This is why later code checks
        // them for null.
        super(context, attrs, defStyleAttr);

        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

        imageHelper = new ThemeImageHelper(this);
        imageHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public int getAvatarColor(String userId) {
        // The base color always comes from super. With the tag on and a theme resource present,
        // that value is passed through getColor, so the theme decides the final color from the
        // base one.
        if(isEnableChangeSkin()){
            IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
            if(themeResource == null){
                return super.getAvatarColor(userId);
            }
            int color = super.getAvatarColor(userId);
            color = themeResource.getColor(color);
            return color;
        }

        return super.getAvatarColor(userId);
    }

    /**
     * 返回是否使用切肤，由外部代码给View打tag
     * @return true：使用切肤 false：不使用切肤
     */
    @Override
    public boolean isEnableChangeSkin(){
        // The tag is read on every call, so a change made with setEnableChangeThemeTag takes
        // effect at the next setter or theme change.
        return SkinTagUtils.getViewSkinTag(this);
    }

    @Override
    public void onThemeChanged() {
        if(!isEnableChangeSkin()){
            return;
        }

        // 自己处理自己的主题切换
        if(backgroundHelper != null){
            backgroundHelper.applySkin();
        }
        if(imageHelper != null){
            imageHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The resource is checked before the tag. With no theme resource, the drawable passes
        // through unchanged whatever the tag says.
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource == null){
            super.setBackgroundDrawable(background);
            return;
        }

        if(isEnableChangeSkin()){
            background = themeResource.getDrawable(background);
        }

        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // super has already run, so the background is set in every case. The helper is told the id
        // only when skinning is on and the helper exists.
        if(isEnableChangeSkin() && backgroundHelper != null){
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Writes the same view tag that isEnableChangeSkin reads.
     */
    public void setEnableChangeThemeTag(boolean enable) {
        SkinTagUtils.setViewSkinTag(this, enable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if(themeResource == null){
            super.setImageDrawable(drawable);
            return;
        }

        if(isEnableChangeSkin()){
            drawable = themeResource.getDrawable(drawable);
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // When skinning is on, the method returns without calling super. The id reaches the view
        // only through imageHelper. It falls back to super while the tag is off or while
        // imageHelper is still null during construction.
        if(isEnableChangeSkin() && imageHelper != null){
            imageHelper.setImageResource(resId);
            return;
        }

        super.setImageResource(resId);
    }
}
