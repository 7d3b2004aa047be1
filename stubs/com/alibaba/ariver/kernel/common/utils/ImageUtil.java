/*
 * Stand-in for com.alibaba.ariver.kernel.common.utils.ImageUtil (Ariver, the maker's mini-app container SDK; not served): decodes a
 * "data:...;base64," image.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtil {
    public static Bitmap base64ToBitmap(String data) {
        if (data == null) {
            return null;
        }
        int at = data.indexOf(";base64,");
        String payload = at >= 0 ? data.substring(at + ";base64,".length()) : data;
        try {
            byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
