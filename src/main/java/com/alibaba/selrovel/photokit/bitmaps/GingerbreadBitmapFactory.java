/*
 * A concrete PlatformBitmapFactory that passes the size and config straight to the platform
 * allocator. The base class's createBitmap(width, height) and createScaledBitmap both reach the
 * platform through this override.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import android.graphics.Bitmap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Allocates bitmaps with a plain Bitmap.createBitmap. getInstance picks this factory only below
 * API 11.
 */
public class GingerbreadBitmapFactory extends PlatformBitmapFactory {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.selrovel.photokit.bitmaps.PlatformBitmapFactory
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // When AndroidInstantRuntime reports support for this key, the call is forwarded to
        // ipChange and its result returned. Otherwise the method body runs.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4388")) {
            return (Bitmap) ipChange.ipc$dispatch("4388", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), config});
        }
        // No size check is done here, so a width or height of zero or less reaches the platform
        // call, which rejects it with IllegalArgumentException.
        return Bitmap.createBitmap(width, height, config);
    }
}
