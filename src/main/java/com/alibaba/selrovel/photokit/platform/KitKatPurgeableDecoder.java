/*
 * Implements the subclass decode hooks with direct BitmapFactory calls, passing the options
 * through unchanged.
 */
package com.alibaba.selrovel.photokit.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.InputStream;

import javax.annotation.concurrent.ThreadSafe;

/**
 * TargetApi 19 (KITKAT) only informs lint; no runtime version check is made here.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
@ThreadSafe
public class KitKatPurgeableDecoder extends DalvikPurgeableDecoder {
    private static transient IpChange $ipChange;

    @Override
    Bitmap decodeBytes(byte[] bytes, int length, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40971")) {
            return (Bitmap) change.ipc$dispatch("40971", new Object[]{this, bytes, length, options});
        }
        // A positive length is clamped to the array, e.g. 5000 with a 4096-byte array becomes
        // 4096; zero or a negative length decodes the whole array.
        length = (length > 0) ? Math.min(length, bytes.length) : bytes.length;
        return BitmapFactory.decodeByteArray(bytes, 0, length, options);
    }

    @Override
    Bitmap decodeStream(InputStream inputStream, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40996")) {
            return (Bitmap) change.ipc$dispatch("40996", new Object[]{this, inputStream, options});
        }

        return BitmapFactory.decodeStream(inputStream, null, options);
    }
}
