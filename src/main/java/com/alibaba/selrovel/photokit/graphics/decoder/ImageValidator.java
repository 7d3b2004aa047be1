/*
 * Detects WebP data by comparing the first eight bytes of a byte array or a rewindable stream
 * against WEBP_HEAD. Both overloads turn those bytes into a long through readBytesAsLong and test
 * it with the same mask. The stream overload reads into a buffer borrowed from ByteArrayPool and
 * hands it back in finally.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImageValidator {

    // "RIFF" in the high four bytes of the first eight bytes
    public static final long WEBP_HEAD = 5929347650871623680L;

    private static transient IpChange $ipChange;

    /**
     * Reads len bytes from start as a big-endian unsigned number, so the last byte lands in the
     * lowest eight bits: {0x01, 0x02} gives 2 + (1 << 8) = 258. Masking with 255 stops negative
     * bytes from sign-extending.
     */
    private static long readBytesAsLong(byte[] bytes, int start, int len) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31132")) {
            return ((Long) ipChange.ipc$dispatch("31132", new Object[]{bytes, Integer.valueOf(start), Integer.valueOf(len)})).longValue();
        }
        long ret = 0;
        for (int i = 0; i < len; i++) {
            ret += (((long) bytes[((start + len) - i) - 1]) & 255) << (i * 8);
        }
        return ret;
    }

    public static boolean isWebp(byte[] bytes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31193")) {
            return ((Boolean) ipChange.ipc$dispatch("31193", new Object[]{bytes})).booleanValue();
        } else if (bytes.length < 8) {
            return false;
        } else {
            if ((readBytesAsLong(bytes, 0, 8) & WEBP_HEAD) != WEBP_HEAD) {
                return false;
            }
            return true;
        }
    }

    public static boolean isWebp(ImageInputStream mIn) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31205")) {
            return ((Boolean) ipChange.ipc$dispatch("31205", new Object[]{mIn})).booleanValue();
        } else if (mIn == null) {
            return false;
        } else {
            byte[] bytes = null;
            try {
                // reset needs mark support; it rewinds to the caller's mark, and the stream is
                // left eight bytes past it.
                if (!mIn.markSupported()) {
                    return false;
                }
                bytes = ByteArrayPool.getBuf(8);
                mIn.reset();
                int total = 0;
                // read may return fewer bytes than asked, so it loops until eight are in; reaching
                // end of stream first means not WebP.
                while (total < 8) {
                    int n = mIn.read(bytes, total, 8 - total);
                    if (n == -1) {
                        return false;
                    }
                    total += n;
                }
                return (readBytesAsLong(bytes, 0, 8) & WEBP_HEAD) == WEBP_HEAD;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (bytes != null) {
                    ByteArrayPool.returnBuf(bytes);
                }
            }
        }
    }
}
