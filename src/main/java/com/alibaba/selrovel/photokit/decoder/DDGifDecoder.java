/*
 * Turns an image stream into an animated drawable when the GIF library reports support. It writes
 * the bytes to a temporary file, builds the gif drawable from that file and then deletes the file.
 * A feature flag selects a variant that marks the stream first, so that if building the animation
 * throws it can rewind and decode the same bytes as a still image through ImageDecoder. Without
 * library support everything goes straight to ImageDecoder. Failures are printed and give null.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.droidsonroids.gif.DDGifDrawable;
import pl.droidsonroids.gif.DDGifUtils;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 解析动图
 */
public class DDGifDecoder {

    public static final int DISPLAY_MODE = 2;//一个页面同时就存在一种图片显示尺寸，这里我们在预定义一下

    /**
     * Created lazily on first need and shared by all later calls from decode and from the fallback
     * path.
     */
    private static ImageDecoder imageDecoder;

    private static BitmapDrawable decodeGifFromFile(ImageInputStream inputStream, String inUrl) {
        if (inputStream == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        BitmapDrawable bitmapDrawable = null;
        File file = null;

        try {
            // Any failure from here on, including an Error, is caught and leaves the result null.
            file = File.createTempFile("rimet_gif", "gif");
            outputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, outputStream);
            bitmapDrawable = new DDGifDrawable(new GifDrawable(file));
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The temp file is removed on both success and failure, after the drawable has been
            // built from it.
            if (file != null) {
                file.delete();
            }
        }

        return bitmapDrawable;
    }

    private static BitmapDrawable decodeGifWithFallback(ImageInputStream inputStream, String inUrl) {
        if (inputStream == null) {
            return null;
        }
        BitmapDrawable bitmapDrawable = null;
        boolean mark_support = false;
        // Marking with the full stream length keeps every byte replayable by reset after the copy
        // has consumed them; streams without mark support get no fallback and return null on
        // failure.
        if (inputStream.markSupported()) {
            inputStream.mark(inputStream.length());
            mark_support = true;
        }
        FileOutputStream outputStream = null;
        File file = null;
        try {
            file = File.createTempFile("rimet_gif", "gif");
            outputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, outputStream);
            bitmapDrawable = new DDGifDrawable(new GifDrawable(file));
        } catch (Throwable error) {
            error.printStackTrace();
            if (mark_support) {
                try {
                    // Rewinds to the mark so the still-image decoder reads from the first byte.
                    inputStream.reset();
                    if (imageDecoder == null) {
                        imageDecoder = new ImageDecoder();
                    }
                    bitmapDrawable = imageDecoder.decode(inputStream, inUrl);
                } catch (Throwable err) {
                    err.printStackTrace();
                }
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null) {
                file.delete();
            }
        }

        return bitmapDrawable;
    }

    /**
     * Library support is checked first, then the feature flag that enables the still-image
     * fallback.
     */
    public static BitmapDrawable decode(ImageInputStream inputStream, String inUrl) {
        if (DDGifUtils.isSupportGif()) {
            if(PhotoFeatureManager.getInstance().getPhotoFeature().isGifCanDownGrade2Normal()){
                return decodeGifWithFallback(inputStream, inUrl);
            }
            return decodeGifFromFile(inputStream, inUrl);
        } else {

            if (imageDecoder == null) {
                imageDecoder = new ImageDecoder();
            }
            return imageDecoder.decode(inputStream, inUrl);
        }
    }
}
