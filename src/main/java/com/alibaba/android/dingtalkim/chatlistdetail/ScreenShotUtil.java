/*
 * Turns a bitmap or a ScrollView into image data and files. shotScrollView draws a scroll view's
 * whole content into one bitmap. compressImage shrinks a bitmap by encoding it as JPEG over and
 * over. savePic first deletes the files in a screenshot cache directory, then writes the bitmap
 * there as the only file. The name helper and deleteFile name and remove these local images.
 */
package com.alibaba.android.dingtalkim.chatlistdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.selrovel.photokit.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenShotUtil {

    /**
     * Deletes only the direct entries of dir, and File.delete fails on a non-empty subdirectory,
     * so nested content stays. A null dir, a non-directory or a null listing does nothing.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    file.delete();
                }
            }
        }
    }

    /**
     * @param bitmap 原图
     * @return 压缩后的图片
     * @desc 压缩图片
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        // 压缩文件
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first pass at quality 100 only measures the size; if the result is small enough,
        // the loop never runs.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division sets the limit at 101 KB: 103,423 bytes gives 100 and stops, while
        // 103,424 bytes gives 101 and encodes again. The first loop pass encodes at 100 once more,
        // then at 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap2;
    }

    /**
     * @desc 删除本地图片文件
     */
    public static void deleteFile(String path) {
        // Only paths that FileUtil.isLocalUrl accepts are removed, so other URLs passed here are
        // ignored.
        if (path != null && FileUtil.isLocalUrl(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String getFileNameByTimeStamp() {
        // Locale.US keeps the digits ASCII. Names only change once per second, so two calls in the
        // same second give the same name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String date = sDateFormat.format(new Date());
        return date + ".jpg";

    }

    public static String savePic(Bitmap b, String fileName) {
        FileOutputStream fos = null;
        File file = com.alibaba.android.dingtalkim.video.FileUtil.getCacheDir("screenshot");
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clearing before each save removes earlier screenshots, so only the latest saved file
        // stays in this directory.
        clearDirectory(file);
        String filePath = StringUtils.getAppendString(file.getPath(), "/",
            SpaceInterface.getInterfaceImpl().filterInvalidCharactersInFileName(fileName));
        try {
            fos = new FileOutputStream(filePath);
            // Android ignores the quality value for PNG, which is lossless, so 90 has no effect
            // here.
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Exceptions are only printed, so the built path is returned whether or not the write
        // finished.
        return filePath;
    }

    public static Bitmap shotScrollView(ScrollView scrollView) {
        // The height is the sum of all children's heights, so the whole scrollable content fits,
        // not just the visible part. The width is the view's own width.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap  
        try {
            // RGB_565 uses 2 bytes per pixel, so a 1080×5000 capture needs about 10.8 MB. If that
            // allocation runs out of memory, the error is traced and null is returned.
            bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
            if (bitmap != null) {
                final Canvas canvas = new Canvas(bitmap);
                scrollView.draw(canvas);
            }

        } catch (OutOfMemoryError e) {
            TraceUtils.trace("im", "ScreenShotUtil", "shotScrollView OutOfMemoryError");
        }

        return bitmap;
    }

}
