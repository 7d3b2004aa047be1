package com.alibaba.selrovel.photokit.bitmaps;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Implementation of PlatformBitmapFactory which can be used for Android versions that use ART.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ThreadSafe
public class ArtBitmapFactory extends PlatformBitmapFactory {
    
	@Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config bitmapConfig) {
    	// byteSize is passed as the height, so the one-pixel-wide bitmap holds at least byteSize
    	// bytes.
    	int byteSize = BitmapUtil.getSizeInByteForBitmap(width, height, bitmapConfig);
    	// allocate a buffer big enough for the target size, then reconfigure it to the requested dimensions
    	Bitmap bitmap = Bitmap.createBitmap(1 /*width*/, byteSize /*height*/, bitmapConfig);
    	// Reconfiguring needs a backing buffer no smaller than the target size in bytes, and the
    	// oversized allocation above provides it.
    	Bitmaps.reconfigureBitmap(bitmap, width, height, bitmapConfig);
		return bitmap;
        
    }

    /**
     * Plain platform scaling, with no buffer reuse.
     */
    @Override
    public Bitmap createScaledBitmap(Bitmap sourceBitmap, int dstWidth, int dstHeight, boolean filter) {
        return Bitmap.createScaledBitmap(sourceBitmap, dstWidth, dstHeight, filter);
    }
}
