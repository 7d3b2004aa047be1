/*
 * Captures the screen by reflectively calling a hidden static screenshot(int, int) method, and can
 * then rescale the capture. shotOrigin reads the default display's pixel size and passes it to
 * captureBitmap. shotAndScaleTo and shotAndScaleWithRatio both start from shotOrigin and replace
 * the capture with a scaled copy, recycling the full-size one. Every entry point logs and returns
 * null on failure instead of throwing.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 可以系统截屏
 */
public class ScreenShotUtil
{
    /**
     * Ratio scale where this value means full size, so a ratio of 5000 halves each side.
     */
    public static final int SCREENSHOT_RATIO_LEVEL = 10000;

    @Nullable
    private static Bitmap captureBitmap(final int width, final int height)
    {
        Bitmap result = null;

        LogEx.d("", "hit, size: " + width + " * " + height);

        try
        {
            Class<?> clsTemp;
            // API levels above 17 look up the method on SurfaceControl; older levels look it up on
            // Surface.
            if (Build.VERSION.SDK_INT > 17)
            {
                clsTemp = Class.forName("android.view.SurfaceControl");
            }
            else
            {
                clsTemp = Class.forName("android.view.Surface");
            }

            Method mShut = clsTemp.getMethod("screenshot", int.class, int.class);
            // The class object is passed as the receiver, which reflection ignores for a static
            // method.
            Object objTemp = mShut.invoke(clsTemp, width, height);
            // A null result means the caller gets null; the log suggests missing system privilege
            // as the cause.
            if (null == objTemp)
            {
                LogEx.e("", "null result, is system privilege?");
            }
            else if ((objTemp instanceof Bitmap))
            {
                result = (Bitmap) objTemp;
                // A bitmap with no bytes is only logged and is still returned to the caller.
                if (result.getByteCount() <= 0)
                {
                    LogEx.e("", "invalid bitmap");
                }
            }
            else
            {
                LogEx.e("", "result is not Bitmap: " + objTemp.getClass());
            }
        }
        catch (ClassNotFoundException e)
        {
            LogEx.e("", e.toString());
        }
        catch (NoSuchMethodException e)
        {
            LogEx.e("", e.toString());
        }
        catch (IllegalAccessException e)
        {
            LogEx.e("", e.toString());
        }
        catch (InvocationTargetException e)
        {
            LogEx.e("", e.toString());
        }

        return result;
    }

    @Nullable
    public static Bitmap shotAndScaleTo(final int width, final int height)
    {
        Bitmap result = null;
        LogEx.d("", "hit, size: " + width + " * " + height);
        // Zero or negative sizes return null without taking a capture.
        if ((width > 0) && (height > 0))
        {
            result = shotOrigin();
            if (result != null)
            {
                // A scaled copy is made only when the size differs; the original is recycled so
                // the caller holds just the returned bitmap.
                if ((width != result.getWidth()) || (height != result.getHeight()))
                {
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, width, height, true);
                    result.recycle();
                    result = scaledBitmap;
                }
                else
                {
                    LogEx.d("", "use origin");
                }

                LogEx.d("", "new size: " + result.getWidth() + " * " + result.getHeight());
            }
        }
        else
        {
            LogEx.e("", "invalid size: " + width + " * " + height);
        }

        return result;
    }

    @Nullable
    public static Bitmap shotAndScaleWithRatio(final int ratio)
    {
        Bitmap result = null;

        LogEx.d("", "hit, ratio: " + ratio);

        // Ratios below 100, i.e. under 1% of full size, are rejected. For a 1920x1080 screen,
        // ratio 5000 gives 1920*5000/10000 = 960 by 1080*5000/10000 = 540, with integer division
        // truncating.
        if (ratio >= 100)
        {
            result = shotOrigin();
            if (result != null)
            {
                if (SCREENSHOT_RATIO_LEVEL != ratio)
                {
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                            result,
                            result.getWidth() * ratio / SCREENSHOT_RATIO_LEVEL,
                            result.getHeight() * ratio / SCREENSHOT_RATIO_LEVEL,
                            true);
                    result.recycle();
                    result = scaledBitmap;
                }
                else
                {
                    LogEx.d("", "use origin");
                }

                LogEx.d("", "new size: " + result.getWidth() + " * " + result.getHeight());
            }
        }
        else
        {
            LogEx.e("", "invalid ratio: " + ratio);
        }

        return result;
    }

    @Nullable
    public static Bitmap shotOrigin()
    {
        LogEx.d("", "hit");
        // Uses the library-wide context from SharelibCtx, so that context must be set before any
        // capture.
        final WindowManager manager = (WindowManager) SharelibCtx.ctx().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return captureBitmap(dm.widthPixels, dm.heightPixels);
    }
}
