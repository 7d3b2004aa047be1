/*
 * Produces blank bitmaps on API 11 to 20 by generating an empty JPEG of the requested size,
 * decoding it through the platform decoder, and wiping the result to transparent. The generated
 * JPEG buffer and the pooled byte array are both returned in a finally block. They are therefore
 * released whether decoding succeeds, returns null or throws.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.platform.PlatformDecoder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import javax.annotation.concurrent.ThreadSafe;

@TargetApi(11)
@ThreadSafe
public class HoneycombBitmapFactory extends PlatformBitmapFactory {
    private static transient IpChange $ipChange;
    private final PlatformDecoder decoder;
    private final EmptyJpegGenerator jpegGenerator;

    public HoneycombBitmapFactory(EmptyJpegGenerator jpegGenerator2, PlatformDecoder decoder2) {
        this.jpegGenerator = jpegGenerator2;
        this.decoder = decoder2;
    }

    @Override // com.alibaba.selrovel.photokit.bitmaps.PlatformBitmapFactory
    public Bitmap createBitmap(int width, int height, Bitmap.Config bitmapConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4456")) {
            return (Bitmap) ipChange.ipc$dispatch("4456", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), bitmapConfig});
        }
        // Width and height are narrowed to short, so values above 32767 wrap around; for example,
        // 40000 becomes -25536.
        PooledByteBuffer jpgRef = this.jpegGenerator.generate((short) width, (short) height);
        // The encoded length from jpgRef.size() is passed to the decoder alongside the array
        // rather than relying on the array's own length.
        byte[] pixelData = ByteArrayPool.getBuf(jpgRef.size());
        Bitmap bitmap = null;
        try {
            jpgRef.read(0, pixelData, 0, jpgRef.size());
            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            bitmap = this.decoder.decodeFromEncodedImage(pixelData, jpgRef.size(), options);
            if (bitmap != null) {
                // The decoded JPEG content is replaced with color 0, which is fully transparent.
                // For ARGB_8888 the alpha flag is also set so that the transparency is honored
                // when the bitmap is drawn.
                bitmap.eraseColor(0);
                if (bitmapConfig == Bitmap.Config.ARGB_8888) {
                    bitmap.setHasAlpha(true);
                }
            }
            return bitmap;
        } finally {
            jpgRef.close();
            ByteArrayPool.returnBuf(pixelData);
        }
    }
}
