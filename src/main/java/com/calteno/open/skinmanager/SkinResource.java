/*
 * SkinResource resolves colors, color state lists and drawables by sending each lookup either to a
 * shared ThemeResources instance or to the stock AndroidX helpers. The choice depends on whether
 * the passed context implements IEnableThemeChange and reports skin changing as enabled. Skin
 * setup, clearing and reset are passed straight through to ThemeResources, which holds the skin
 * state used by every lookup. Context-based lookups catch any exception, report it through
 * AssertUtil, the skin trace log and the monitor, then return transparent or null. Overloads that
 * take an existing value return that value unchanged when the lookup fails.
 */
package com.calteno.open.skinmanager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.skinmanager.monitor.MonitorUtils;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;
import com.calteno.open.theme.ThemeResources;
import com.calteno.open.theme.loader.IThemeLoader;
import com.calteno.open.theme.resource.IThemeResource;

public class SkinResource implements IThemeResource {
    private Context context;

    /**
     * Created once from the constructor's context; every delegating method and getThemeResource
     * work on this same instance.
     */
    private ThemeResources themeResources;

    public SkinResource(@NonNull Context context) {
        this.context = context;
        themeResources = new ThemeResources(context);
    }

    @Override
    public void setupSkin(@Nullable Resources resources, @NonNull String skinName, @Nullable String skinStyle, @NonNull IThemeLoader themeLoader) {
        themeResources.setupSkin(resources, skinName, skinStyle, themeLoader);
    }

    @Override
    public void clear() {
        themeResources.clear();
    }

    @Override
    public void reset(int type) {
        themeResources.reset(type);
    }

    @Override
    public int getColor(@Nullable Context context, int id) {
        try {
            // Only a context that opts in takes the skin path; a null context fails the instanceof
            // test and goes to ContextCompat instead.
            if (context instanceof IEnableThemeChange && ((IEnableThemeChange) context).isEnableChangeSkin()) {
                return themeResources.getColor(context, id);
            } else {
                return ContextCompat.getColor(context, id);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            SkinLoggerTracer.traceLog(Log.getStackTraceString(e));
            MonitorUtils.trackLoadResourceFail(String.valueOf(id), e.getMessage());
            // Transparent is the fallback, so a failed lookup draws nothing rather than
            // propagating the exception.
            return Color.TRANSPARENT;
        }
    }

    @Override
    public int getColor(@Nullable Integer id){
        // Unboxing happens before the try, so a null id throws NullPointerException to the caller;
        // if the themed lookup fails, the raw id value itself is returned as the color.
        int color = id;
        try {
            return themeResources.getColor(id);
        } catch (Exception e) {
            AssertUtil.fail(e);
            return color;
        }
    }

    @Override
    @Nullable
    public ColorStateList getColorStateList(@Nullable Context context, int id) {
        try {
            if (context instanceof IEnableThemeChange && ((IEnableThemeChange) context).isEnableChangeSkin()) {
                return themeResources.getColorStateList(context, id);
            } else {
                return AppCompatResources.getColorStateList(context, id);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            SkinLoggerTracer.traceLog(Log.getStackTraceString(e));
            // The numeric id is stringified as the monitor key, matching the color and drawable
            // overloads.
            MonitorUtils.trackLoadResourceFail(String.valueOf(id), e.getMessage());
            return null;
        }
    }

    @Override
    @Nullable
    public ColorStateList getColorStateList(@Nullable ColorStateList id){
        try {
            return themeResources.getColorStateList(id);
        } catch (Exception e) {
            AssertUtil.fail(e);
            // On failure the caller gets its own list back, so the non-themed value remains in
            // effect.
            return id;
        }
    }

    @Override
    @Nullable
    public Drawable getDrawable(@Nullable Context context, int id) {
        try {
            if (context instanceof IEnableThemeChange && ((IEnableThemeChange) context).isEnableChangeSkin()) {
                return themeResources.getDrawable(context, id);
            } else {
                return ContextCompat.getDrawable(context, id);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            SkinLoggerTracer.traceLog(Log.getStackTraceString(e));
            MonitorUtils.trackLoadResourceFail(String.valueOf(id), e.getMessage());
            return null;
        }
    }

    @Override
    @Nullable
    public  Drawable getDrawable(@Nullable Drawable id){
        try {
            return themeResources.getDrawable(id);
        } catch (Exception e) {
            AssertUtil.fail(e);
            return id;
        }
    }

    /**
     * Looks up a drawable by name; in skin mode it is resolved in the given skin package,
     * otherwise in the application's own package.
     */
    @Nullable
    public Drawable getDrawable(@NonNull Context context, String skinName, String packageName) {
        Drawable result = null;
        try {
            if (context instanceof IEnableThemeChange && ((IEnableThemeChange) context).isEnableChangeSkin()) {
                // When this is null, the skin branch leaves result null without logging anything.
                Resources resources = themeResources.getSkinResources();
                if (null != resources) {
                    int id = resources.getIdentifier(skinName, "drawable", packageName);
                    // getIdentifier returns 0 when the name is not found in packageName, so this
                    // check skips missing names silently.
                    if (id > 0) {
                        result = resources.getDrawable(id);
                    }
                }
            } else {
                Resources resources = context.getResources();
                // The packageName argument is ignored here; the name is resolved in the app's own
                // package, and an unknown name yields id 0, whose lookup throws and is caught
                // below, leaving null.
                int id = resources.getIdentifier(skinName, "drawable", context.getPackageName());
                result = ContextCompat.getDrawable(context, id);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            SkinLoggerTracer.traceLog(Log.getStackTraceString(e));
            // The drawable name is used as the monitor key because no numeric id may exist.
            MonitorUtils.trackLoadResourceFail(skinName, e.getMessage());
        }
        return result;
    }

    /**
     * Returns the shared instance, so changes made through it affect all lookups in this object.
     */
    public ThemeResources getThemeResource() {
        return themeResources;
    }
}
