/*
 * Picks the decode size for images kept at their original proportions. Small images keep full
 * size, and larger ones are shrunk by a power-of-two factor until their estimated pixel bytes fit
 * a budget derived from PhotoMagician.mMaxHeapMemory; getResizeOptions makes that choice and calls
 * computeSample for the large case.
 */
package com.alibaba.selrovel.photokit.decoder;

import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OriginImageDecoder extends ImageDecoder {

    private static transient /* synthetic */ IpChange $ipChange;

    public static final int DISPLAY_MODE = 8;

    public static int computeSample(int width, int height) {
        IpChange ipChange = $ipChange;
        // When the runtime reports a replacement for this id, the call is forwarded and its result
        // returned instead of running the body.
        if (AndroidInstantRuntime.support(ipChange, "29836")) {
            return ((Integer) ipChange
                .ipc$dispatch("29836", new Object[] { new Integer(width), new Integer(height) }))
                .intValue();
        }
        int sample = 1;
        int maxHeapMemory = PhotoMagician.mMaxHeapMemory * 1024 * 100;

        // Each side is divided with integer division, so every doubling roughly quarters the byte
        // estimate; sample stays a power of two and is 1 when the image already fits.
        while (width / sample * (height / sample) * Bitmaps.BYTES_PER_PIXEL > maxHeapMemory) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected ResizeOptions getResizeOptions(int resourceWidth, int resourceHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29874")) {
            return (ResizeOptions) ipChange
                .ipc$dispatch("29874", new Object[] { this, new Integer(resourceWidth),
                    new Integer(resourceHeight) });
        }
        if (resourceWidth <= 0 || resourceHeight <= 0) {
            return null;
        }
        // Images under 1024*1024 estimated bytes keep their size; otherwise, e.g. 4000x3000 with a
        // sample of 4 becomes 1000x750.
        if (resourceWidth * resourceHeight * Bitmaps.BYTES_PER_PIXEL < 1024 * 1024) {
            return new ResizeOptions(resourceWidth, resourceHeight);
        }
        int sample = computeSample(resourceWidth, resourceHeight);
        return new ResizeOptions(resourceWidth / sample, resourceHeight / sample);
    }
}
