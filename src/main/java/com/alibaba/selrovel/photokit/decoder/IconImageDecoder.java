/*
 * Crops the decoded bitmap to a centered square and draws it into a new ARGB_8888 bitmap through a
 * rounded-rectangle mask. The mask's corner radius is a quarter of the side. The mask is painted
 * first and the image is then drawn with SRC_IN, so only pixels inside the rounded shape survive.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;

/**
 * 显示icon
 */
public class IconImageDecoder extends ImageDecoder {
    public static final int DISPLAY_MODE = 9;//一个页面同时就存在一种图片显示尺寸，这里我们在预定义一下
    private static Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public IconImageDecoder(){
    }


    @Override
    public Bitmap processBitmap(Bitmap srcBitmap) {
        if(srcBitmap==null){
            return null;
        }

        Rect srcRect = null;
        RectF dstRect = null;

        int singleLine = 0;
        if(srcBitmap.getWidth()>srcBitmap.getHeight()){
            singleLine = srcBitmap.getHeight();

            // Centers the crop on the long axis; e.g. 300x200 gives start 50 and end 250, so the
            // source rect is (50,0,250,200).
            int start = (srcBitmap.getWidth()-srcBitmap.getHeight())>>1;
            int end = start + srcBitmap.getHeight();
            srcRect = new Rect(start,0,end,srcBitmap.getHeight());
        }else{
            singleLine = srcBitmap.getWidth();

            int start = (srcBitmap.getHeight()-srcBitmap.getWidth())>>1;
            int end = start + srcBitmap.getWidth();
            srcRect = new Rect(0,start,srcBitmap.getWidth(),end);
        }

        if(singleLine<=0 || srcBitmap.getWidth()<=0||srcBitmap.getHeight()<=0){
            return null;
        }

        Bitmap dstBitmap = BitmapsFactory.createBitmap(singleLine,singleLine, Bitmap.Config.ARGB_8888);
        if(dstBitmap==null){
            // If the new bitmap can't be made, the uncropped source is returned and ImageDecoder
            // keeps it without releasing it.
            return srcBitmap;
        }else{
            Canvas canvas = new Canvas(dstBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            dstRect = new RectF(0, 0, singleLine, singleLine);
            // The radius is side/4 via a shift, so a 200 px side gets 50 px corners.
            canvas.drawRoundRect(dstRect, singleLine>>2, singleLine>>2, paint);

            paint.setXfermode(srcInXfermode);
            canvas.drawBitmap(srcBitmap, srcRect, dstRect, paint);

            return dstBitmap;
        }
    }
}
