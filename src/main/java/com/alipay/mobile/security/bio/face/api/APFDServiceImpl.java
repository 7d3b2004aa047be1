/*
 * Runs a liveness Detector behind the APFDService interface. initService must be called first. It
 * builds the detector with a fixed timeout and minimum face size, registers the listener, loads
 * the face_model asset and initializes the detector. It returns 100 when all of that works and 103
 * when the model is missing or init fails. detectFace feeds YUV frames to the detector, whose
 * listener wraps each detected frame in APFDFrameFaceDetail and passes it to the delegate set with
 * setDelegate. closeService releases the detector and clears the delegate and context.
 */
package com.alipay.mobile.security.bio.face.api;

import android.content.Context;
import android.util.Log;

import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.Detector.DetectionFailedType;
import com.megvii.livenessdetection.Detector.DetectionListener;
import com.megvii.livenessdetection.Detector.DetectionType;
import com.pnf.dex2jar9;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class APFDServiceImpl implements APFDService {
    private APFDServiceDelegate delegate;
    private Context context;
    private Detector detector; //face detector, actually used

    /**
     * Callbacks the detector invokes; only onFrameDetected forwards anything to the delegate.
     */
    private DetectionListener detectionListener = new DetectionListener() {

        @Override
        public final DetectionType onDetectionSuccess(DetectionFrame detectionFrame) {
            // Always answers AIMLESS, the same detection type initService selects.
            return DetectionType.AIMLESS;
        }

        @Override
        public final void onDetectionFailed(DetectionFailedType failureType) {
            dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
            new StringBuilder("onDetectionFailed:").append(failureType.toString());
        }

        @Override
        public final void onFrameDetected(long timestamp, DetectionFrame detectionFrame) {
            // Frames are dropped while no delegate is set, for example before setDelegate or after
            // closeService has cleared it.
            if (null != detectionFrame && null != delegate) {
                APFDFrameFaceDetail video = new APFDFrameFaceDetail(detectionFrame);
                delegate.onFrameDetected(video);
            }
        }
    };

    @Override
    public int initService(Context paramContext) {
        // A null context is rejected with an exception rather than an error code.
        if (null == paramContext) {
            throw new IllegalArgumentException("context can't be null");
        }

        this.context = paramContext;

        //config detector
        DetectionConfig.Builder configBuilder = new DetectionConfig.Builder();
        configBuilder.setDetectionTimeout(3600000);
        configBuilder.setMinFaceSize(50);
        DetectionConfig config = configBuilder.build();

        // init detector
        detector = new Detector(context, config);
        detector.setDetectionListener(detectionListener);
        detector.changeDetectionType(DetectionType.AIMLESS);
        detector.reset();

        // A null result means the asset could not be opened or read, or memory ran out while
        // copying it.
        byte[] model = getAssetsData(this.context, "face_model");
        if (null == model) {
            Log.e("APFDService", "face detect error: can't find model");
            return 103;
        }

        boolean initSuc = false;
        // An OutOfMemoryError during init is caught and treated like a failed init: initSuc stays
        // false and 103 is returned.
        try {
            initSuc = detector.init(context, model, "");
        } catch (OutOfMemoryError localOutOfMemoryError) {
            localOutOfMemoryError.toString();
        }
        if (!initSuc) {
            return 103;
        }

        return 100;
    }

    @Override
    public void setDelegate(APFDServiceDelegate paramAPFDServiceDelegate) {
        this.delegate = paramAPFDServiceDelegate;
    }

    @Override
    public void detectFace(byte[] yuvDate, int width, int height, int orientation) {
        // Null data returns silently; width, height and orientation go to the detector unchecked.
        if (null == yuvDate) {
            return;
        }

        detector.doDetection(yuvDate, width, height, orientation);
    }

    @Override
    public int closeService() {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        // Nulling the reference after release makes a second closeService call skip the release;
        // the method returns 100 either way.
        if (null != detector) {
            detector.release();
            detector = null;
        }

        // With the delegate cleared, the listener stops forwarding frames.
        delegate = null;
        context = null;
        return 100;
    }


    /**
     * 读取assets目录中的文件
     */
    public static byte[] getAssetsData(Context context, String fileName) {
        // Reads the named asset fully through input2byte; an IOException is logged and leaves
        // model null.
        InputStream inputStream = null;
        byte[] model = null;
        try {
            inputStream = context.getAssets().open(fileName);
            model = input2byte(inputStream);
        } catch (IOException e) {
            Log.e("APFDService", e.toString());
        } finally {
            // The stream is closed whether or not reading worked, and an error while closing is
            // ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                inputStream = null;
            }
        }
        return model;
    }

    /**
     * Copies the whole stream into memory and returns the bytes; it leaves the caller's stream
     * open, and getAssetsData closes it.
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        byte[] in2b = null;
        try {
            int rc = 0;
            // Each read asks for at most 100 bytes even though buff holds 1024, so a 1000-byte
            // model takes at least 10 reads; the loop ends when read returns 0 or -1.
            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            in2b = swapStream.toByteArray();

            swapStream.close();
        } catch (OutOfMemoryError localOutOfMemoryError) {
            localOutOfMemoryError.toString();
        }
        return in2b;
    }
}
