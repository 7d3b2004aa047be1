/*
 * Stand-in for com.megvii.livenessdetection.DetectionFrame (Megvii liveness SDK, a vendor face-check host;
 * not served): one analysed camera frame.
 */
package com.megvii.livenessdetection;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {
    private final byte[] yuvData;
    private final int imageWidth;
    private final int imageHeight;
    private final FaceInfo faceInfo;
    private final RectF facePos;

    public DetectionFrame(byte[] yuvData, int imageWidth, int imageHeight, FaceInfo faceInfo, RectF facePos) {
        this.yuvData = yuvData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.faceInfo = faceInfo;
        this.facePos = facePos;
    }

    public boolean hasFace() {
        return faceInfo != null;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    /** Normalised face rectangle (0..1), empty when no face. */
    public RectF getFacePos() {
        return facePos == null ? new RectF() : facePos;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public byte[] getYUVData() {
        return yuvData;
    }

    /**
     * JPEG of the frame (NV21) cropped to rect (the whole frame for null), at the given quality.
     * Null when the frame holds no data.
     */
    public byte[] getImageData(Rect rect, boolean mirror, int quality, int maxSize, boolean rotate,
                               boolean grey, int orientation) {
        if (yuvData == null || imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        Rect crop = rect == null ? new Rect(0, 0, imageWidth, imageHeight) : new Rect(rect);
        if (!crop.intersect(0, 0, imageWidth, imageHeight)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(yuvData, ImageFormat.NV21, imageWidth, imageHeight, null);
        if (!image.compressToJpeg(crop, Math.max(0, Math.min(100, quality)), out)) {
            return null;
        }
        return out.toByteArray();
    }
}
