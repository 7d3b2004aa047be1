/*
 * Checks whether the default display reports support for a given HDR format, exposing HDR10 and
 * HLG queries. Both public methods funnel into one private check. That check answers false at the
 * first missing step: an API below Android 7.0, no application, window manager or display, no
 * capabilities, or an empty type list.
 */
package com.calteno.open.foundation.utils.device;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.calteno.open.foundation.Foundation;

public class HDRUtil {

    /**
     * Scans the reported type array linearly for an exact match with the requested HdrCapabilities
     * constant.
     */
    private static boolean isHdrTypeSupported(int hdrType) {
        // Display.getHdrCapabilities exists only from API 24 (N), so older versions always answer
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false;

        Context context = Foundation.getApplication();
        if (context == null) return false;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return false;

        Display display = wm.getDefaultDisplay();
        if (display == null) return false;

        Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
        if (hdrCapabilities == null) return false;

        int[] supportedHdrTypes = hdrCapabilities.getSupportedHdrTypes();
        if (supportedHdrTypes == null || supportedHdrTypes.length == 0) return false;

        for (int type : supportedHdrTypes) {
            if (hdrType == type) return true;
        }

        return false;
    }

    /**
     * 是否支持 HDR10
     */
    public static boolean isSupportHDR10() {
        return isHdrTypeSupported(Display.HdrCapabilities.HDR_TYPE_HDR10);
    }

    /**
     * 是否支持 HLG
     */
    public static boolean isSupportHLG() {
        return isHdrTypeSupported(Display.HdrCapabilities.HDR_TYPE_HLG);
    }
}
