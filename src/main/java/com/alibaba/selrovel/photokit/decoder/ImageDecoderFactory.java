/*
 * Decodes WebP data with libwebp into ARGB bitmaps, either from a byte array or from a pooled
 * buffer. For a pooled buffer, the bytes are first copied into a borrowed shared array, and that
 * array is handed back in finally. A decoded bitmap with either side at 3379 px or more is shrunk
 * so its longer side becomes about 3379 px, and the full-size original is recycled. Exceptions and
 * out-of-memory errors are logged and give null.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.SharedByteArray;
import com.alibaba.doraemon.image.memory.references.CloseableReference;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.google.webp.libwebp;

public class ImageDecoderFactory {
    private final BitmapsFactory bitmapsFactory;
    private SharedByteArray sharedByteArray;

    public ImageDecoderFactory(BitmapsFactory bitmapsFactory, SharedByteArray sharedByteArray) {
        this.bitmapsFactory = bitmapsFactory;
        this.sharedByteArray = sharedByteArray;
    }


    public Bitmap decodeWebp(PooledByteBuffer pooledByteBuffer){
        int pooledSize = pooledByteBuffer.size();
        CloseableReference<byte[]> byteBufferRef = this.sharedByteArray.get(pooledSize);

        try {
            byte[] byteBuffer = byteBufferRef.get();
            // Copies the whole pooled content into the borrowed array before decoding, because
            // libwebp takes a plain byte array.
            pooledByteBuffer.read(0, byteBuffer, 0, pooledSize);

            return decodeWebp(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            byteBufferRef.close();
        }
        return null;
    }

    public Bitmap decodeWebp(byte[] pooledByteBuffer){
        try {
            Bitmap bitmap = libwebp.WebPDecodeARGB(pooledByteBuffer);
            if(bitmap!=null){
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                if(w>=3379 || h>=3379){
                    // The larger ratio fits both sides within 3379; e.g. 6758x2000 gives ratio 2
                    // and becomes 3379x1000.
                    float ratio = Math.max(w*1.0f/3379, h*1.0f/3379);

                    int destWidth = (int) (w/ratio);
                    int destHeight = (int) (h/ratio);

                    Bitmap destBitmap = BitmapsFactory.createScaledBitmap(bitmap, destWidth, destHeight, false);
                    if(bitmap!=destBitmap){
                        bitmap.recycle();
                    }

                    return destBitmap;
                }
            }

            return bitmap;

        } catch (OutOfMemoryError error) {
            PKLog.e("photokit", "Out of memory！！！:" + error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
