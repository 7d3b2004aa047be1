package com.alibaba.dingtalk.facebox.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;

import unnamed.AppLogger2;

/**
 * Finds a face in camera preview frames (NV21) for the face record screen. Stand-in for the
 * face-check SDK's detector (a host): it uses the platform face finder
 * ({@link android.media.FaceDetector}) and reports the face's confidence as its quality. Frames are
 * checked one at a time on a worker thread; results come back on that thread.
 */
public class FaceFrameDetector {

    /** Results of {@link #detect}. */
    public interface Callback {
        /** A face whose quality is at least the minimum threshold. */
        void onFaceDetected(FaceDetecteFrame frame);

        /** No face, or one below the minimum threshold, or the frame could not be read. */
        void onNoFace();
    }

    private final Callback callback;
    private HandlerThread thread;
    private Handler handler;
    private volatile float minThreshold = 0.3f;
    private volatile float maxThreshold = 0.6f;

    public FaceFrameDetector(Callback callback) {
        this.callback = callback;
    }

    public synchronized void init(Context context) {
        if (thread == null) {
            thread = new HandlerThread("FaceFrameDetector");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void setMinThreshold(Float threshold) {
        if (threshold != null) {
            minThreshold = threshold;
        }
    }

    public void setMaxThreshold(Float threshold) {
        if (threshold != null) {
            maxThreshold = threshold;
        }
    }

    /** Quality a face needs to be recorded. */
    public float getMaxThreshold() {
        return maxThreshold;
    }

    /** Checks one frame; returns false when the detector is not initialised or released. */
    public synchronized boolean detect(final byte[] data, final int width, final int height, final int rotation,
            final boolean mirror, final int format) {
        if (handler == null || data == null) {
            return false;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                FaceDetecteFrame frame = null;
                try {
                    frame = find(data, width, height, rotation, mirror, format);
                } catch (Throwable t) {
                    AppLogger2.log("FaceRecord", "FaceFrameDetector", "detect error: " + t);
                }
                if (callback == null) {
                    return;
                }
                if (frame != null) {
                    callback.onFaceDetected(frame);
                } else {
                    callback.onNoFace();
                }
            }
        });
    }

    private FaceDetecteFrame find(byte[] data, int width, int height, int rotation, boolean mirror, int format) {
        if (format != ImageFormat.NV21 || width <= 0 || height <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (bitmap == null) {
            return null;
        }
        if (rotation % 360 != 0 || mirror) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (mirror) {
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The platform finder needs an RGB_565 bitmap of even width.
        int w = bitmap.getWidth() & ~1;
        if (w != bitmap.getWidth() || bitmap.getConfig() != Bitmap.Config.RGB_565) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        }
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[1];
        int found = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1).findFaces(bitmap, faces);
        if (found <= 0 || faces[0] == null || faces[0].confidence() < minThreshold) {
            return null;
        }
        android.media.FaceDetector.Face face = faces[0];
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float eyes = face.eyesDistance();
        // A face spans about two eye distances across and three down, around the eyes' midpoint.
        Rect rect = new Rect((int) (mid.x - eyes), (int) (mid.y - eyes), (int) (mid.x + eyes), (int) (mid.y + eyes * 2));

        FaceDetecteFrame frame = new FaceDetecteFrame();
        frame.imageData = data;
        frame.imageWidth = width;
        frame.imageHeight = height;
        frame.imaegFormat = format;
        frame.imageAngle = rotation;
        frame.isMirror = mirror;
        frame.faceQuality = face.confidence();
        frame.landmarkScore = face.confidence();
        // The rect is given as fractions of the upright image, scaled by 10000.
        frame.faceSize = new Rect(rect.left * 10000 / bitmap.getWidth(), rect.top * 10000 / bitmap.getHeight(),
                rect.right * 10000 / bitmap.getWidth(), rect.bottom * 10000 / bitmap.getHeight());
        return frame;
    }

    public synchronized void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
