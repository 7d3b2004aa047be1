/*
 * Stand-in for com.antfin.cube.cubecore.api.CKTools (Cube native render engine, the maker's SDK; a host, not served): a picture of a page's view.
 */
package com.antfin.cube.cubecore.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CKTools {
    public static class CaptureResult {
        private final Bitmap bitmap;

        CaptureResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public static CaptureResult capture(CKView view, String type, Object options) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new CaptureResult(bitmap);
    }
}
