/*
 * Gives the app one shared access point for skinned colors, drawables and integers, and hands skin
 * lifecycle calls to a SkinResourceManager. Every lookup goes through getThemeResource, which
 * prefers ThemeManager.INSTANCE's resource and otherwise falls back to this class's own
 * SkinResource. Observer registration is forwarded to ThemeManager.INSTANCE. Loading, rollback and
 * gray mode are passed to resourceManager. The singleton is built on the first instance() call,
 * and its constructor reads Foundation.getApplication(), so the application must be available by
 * then.
 */
package com.calteno.open.skinmanager;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.alibaba.android.agua.util.AssertUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.resource.IThemeResource;

/**
 * Skin Theme Manager.
 */
public class SkinThemeManager {

    private final SkinResourceManager resourceManager;

    private final SkinResource skinResource;


    /**
     * Holder idiom: the JVM creates the instance once, the first time instance() touches this
     * class.
     */
    private static final class SingletonHolder {
        static final SkinThemeManager instance = new SkinThemeManager();
    }

    private SkinThemeManager() {
        resourceManager = new SkinResourceManager();
        // Fallback resource returned by getThemeResource whenever ThemeManager has none.
        skinResource = new SkinResource(Foundation.getApplication());
    }

    public static int getColor(Context context, @ColorRes int resource) {
        return SkinThemeManager.instance().getThemeResource().getColor(context, resource);
    }

    public static int getColor(Context context, @ColorRes int resource, @IntegerRes int alphaResId) {
        int color = SkinThemeManager.instance().getThemeResource().getColor(context, resource);
        // Keeps only the RGB bits and replaces the alpha with the integer resource. For example,
        // 0x80FF0000 with an alpha of 64 (0x40) becomes 0x40FF0000. If the alpha resource is
        // missing, 255 is used, giving a fully opaque color. The alpha is expected to be in 0–255.
        color = color & 0xFFFFFF;
        int a = getInteger(context, 255, alphaResId);
        color = (a << 24) | color;
        return color;
    }

    public static Drawable getDrawables(Context context, @DrawableRes int resource) {
        return SkinThemeManager.instance().getThemeResource().getDrawable(context, resource);
    }

    public static Drawable getDrawables(Context context, String packageName, String resource) {
        // Requires the current theme resource to be a SkinResource; any other IThemeResource
        // implementation makes this cast throw ClassCastException.
        return ((SkinResource) (SkinThemeManager.instance().getThemeResource())).getDrawable(context, packageName, resource);
    }

    public static int getInteger(Context context, int defaultInteger, @IntegerRes int resource) {
        int integer = defaultInteger;
        try {
            // Reads from the context's own Resources, not from the skin package, so integers are
            // never skinned.
            integer = context.getResources().getInteger(resource);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            AssertUtil.fail();
        } catch (Throwable e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
        return integer;
    }

    public static SkinThemeManager instance() {
        return SingletonHolder.instance;
    }

    public void addThemeObserver(IThemeObserver observer) {
        if (observer != null) {
            ThemeManager.INSTANCE.addThemeObserver(observer);
        }
    }

    public void removeThemeObserver(IThemeObserver observer) {
        if (observer != null) {
            ThemeManager.INSTANCE.removeThemeObserver(observer);
        }
    }

    public void changeTheme(SkinInfo skinInfo, ISkinLoadListener listener) {
        resourceManager.changeTheme(skinInfo, listener);
    }

    public SkinInfo getCurrentSkinInfo() {
        return resourceManager.getCurrentSkinInfo();
    }

    /**
     * 获取当前资源包的Resources, 没有时返回应用的Resources
     */
    @NonNull
    public Resources getResource() {
        // Uses the same SkinResource cast as getDrawables. getSkinResources is null when no skin
        // package is loaded, so the application's Resources are used instead.
        Resources resources = ((SkinResource) (instance().getThemeResource())).getThemeResource().getSkinResources();
        if (resources == null) {
            resources = Foundation.getApplication().getResources();
        }
        return resources;
    }

    @NonNull
    public IThemeResource getThemeResource() {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if (themeResource == null) {
            themeResource = skinResource;
        }
        return themeResource;
    }

    public boolean hasChangeTheme() {
        return resourceManager.isLoadTheme();
    }

    public void init(Application app, SkinConfig config) {
        resourceManager.initThemeManager(app, config);
    }

    public boolean isGray() {
        return resourceManager.isGray();
    }

    public void registerSkinFilter(@NonNull String page, @NonNull ISkinFilter filter) {
        resourceManager.registerSkinFilter(page, filter);
    }

    public void rollbackTheme(String skinFilePath) {
        resourceManager.rollbackTheme(skinFilePath);
    }

    public void setGlobalGray(boolean isGray) {
        resourceManager.setGlobalGray(isGray);
    }

}
