/*
 * Factory that returns the crop-based compressor for a context.
 */
package cn.alrebex.android.videorecordersdk;

import android.content.Context;

public class VideoCompressCreator {
    public static VideoICompress createCropInstance(Context context) {
        return new VideoCompressImpl(context);
    }
}
