package com.alibaba.selrovel.photokit.bitmaps;

import android.graphics.Bitmap;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes a blank JPEG of a given size in pooled memory. Decoding it purgeably gives a bitmap of
 * that size outside the Java heap on Honeycomb-era devices.
 */
public class EmptyJpegGenerator {

    private final PooledByteBufferFactory mFactory;

    public EmptyJpegGenerator(PooledByteBufferFactory factory) {
        mFactory = factory;
    }

    public PooledByteBuffer generate(short width, short height) {
        final Bitmap blank = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height),
                Bitmap.Config.RGB_565);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            blank.compress(Bitmap.CompressFormat.JPEG, 0, out);
        } finally {
            blank.recycle();
        }
        return mFactory.newByteBuffer(out.toByteArray());
    }
}
