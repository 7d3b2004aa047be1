/*
 * Selects the bitmap decoder for the running Android release and declares the two decode entry
 * points, one from a stream and one from a byte array plus an int argument, that every subclass
 * implements.
 */
package com.alibaba.selrovel.photokit.platform;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.InputStream;

public abstract class PlatformDecoder {

    private static transient IpChange $ipChange;
    private static boolean gingerbreadDecoderEnabled;
    public static PlatformDecoder sPlatformDecoder;

    /**
     * A non-null sPlatformDecoder is returned as is. Otherwise API 21 and above gets ArtDecoder,
     * below 19 GingerbreadPurgeableDecoder when gingerbreadDecoderEnabled is set, and every other
     * case KitKatPurgeableDecoder; the chosen decoder is not stored, so each such call builds a
     * new one.
     */
    public static PlatformDecoder getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41011")) {
            return (PlatformDecoder) ipChange.ipc$dispatch("41011", new Object[0]);
        }
        PlatformDecoder platformDecoder = sPlatformDecoder;
        if (platformDecoder == null) {
            int i = Build.VERSION.SDK_INT;
            if (i >= 21) {
                return new ArtDecoder();
            }
            if (gingerbreadDecoderEnabled && i < 19) {
                return new GingerbreadPurgeableDecoder();
            }
            platformDecoder = new KitKatPurgeableDecoder();
        }
        return platformDecoder;
    }

    public abstract Bitmap decodeFromEncodedImage(InputStream inputStream, BitmapsFactory.Options options);

    public abstract Bitmap decodeFromEncodedImage(byte[] bArr, int i, BitmapsFactory.Options options);
}
