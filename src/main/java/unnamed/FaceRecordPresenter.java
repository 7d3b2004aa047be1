/*
 * The preview callbacks drive a recording: onPreviewStarted sets recording and arms the timeout,
 * onFrame passes frames to faceDetector, and detectCallback routes the results to onDetected. The
 * first face that passes the quality and position checks becomes an upright JPEG, which ends the
 * recording and posts submit to the main thread. submit saves the JPEG to a cache file and uploads
 * it, and register then builds the register model from the activity's intent extras. The flags
 * recording and checking are shared between the preview, detector and main-thread paths, so any of
 * them can stop the others.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.dingtalk.facebox.detector.FaceDetecteFrame;
import com.alibaba.dingtalk.facebox.detector.FaceFrameDetector;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Presenter of the camera face record view: while the preview runs it checks frames for a face of
 * good quality inside the record circle, takes that frame as the face photo, uploads it to the media
 * server and registers it for the user through the screen ({@link FaceRecordContract}). A recording
 * that finds no face in time shows the view's timeout dialog.
 */
public class FaceRecordPresenter implements FaceRecordContract.Presenter {

    /**
     * Log tag for every AppLogger2 line of this class.
     */
    private static final String TAG = "FaceRecordPresenter";
    /** Time a recording may take to find a face. */
    private static final long RECORD_TIMEOUT_MS = 30_000L;
    /** At most one frame is checked per interval. */
    private static final long FRAME_INTERVAL_MS = 300L;

    /**
     * Fixed at construction; every result the presenter reports goes through this view.
     */
    public final FaceRecordContract.RecordView view;
    /**
     * Assigned from outside; while it is null, onFrame and onDetected ignore everything, and
     * destroy releases it and sets it back to null.
     */
    public FaceFrameDetector faceDetector;
    /**
     * A detected face goes on to onDetected; "no face" only clears checking, so onFrame may send
     * the next frame.
     */
    public final FaceFrameDetector.Callback detectCallback = new FaceFrameDetector.Callback() {
        @Override
        public void onFaceDetected(FaceDetecteFrame frame) {
            onDetected(frame);
        }

        @Override
        public void onNoFace() {
            checking = false;
        }
    };

    /**
     * Runs the timeout, submit and the upload results on the main thread; destroy clears
     * everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from onPreviewStarted until a face is taken, the timeout fires, the preview stops or
     * destroy runs; volatile so all threads see the change at once.
     */
    private volatile boolean recording;
    /**
     * True while one frame is with the detector, so at most one detect call is pending.
     */
    private volatile boolean checking;
    /**
     * Null means a face is accepted anywhere in the frame.
     */
    private volatile RectF faceArea;
    /**
     * Starts at 0, so the first frame after construction always passes the interval check.
     */
    private long lastFrameTime;
    /**
     * Null until a face is taken; onPreviewStarted clears it, and submit does nothing while it is
     * null.
     */
    private byte[] faceJpeg;
    /**
     * Size of the upright bitmap set by toUprightJpeg; register sends it with the media id.
     */
    private int faceWidth;
    private int faceHeight;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A timeout queued before the recording ended, or arriving after the view has died,
            // does nothing.
            if (!recording || !view.isAlive()) {
                return;
            }
            recording = false;
            AppLogger2.log("FaceRecord", TAG, "[FaceRecord] no face found in time");
            view.showTimeoutDialog();
            Activity activity = view.getActivity2();
            if (activity instanceof FaceRecordContract) {
                ((FaceRecordContract) activity).reportOvertime();
            }
        }
    };

    public FaceRecordPresenter(FaceRecordContract.RecordView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onPreviewRectChanged(RectF rect) {
        // A copy, so later changes to the caller's rect do not move the area.
        faceArea = rect == null ? null : new RectF(rect);
    }

    @Override
    public void onPreviewStarted() {
        faceJpeg = null;
        recording = true;
        checking = false;
        // Removing first leaves only one timeout pending, so a restarted preview gets the full 30
        // s.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, RECORD_TIMEOUT_MS);
    }

    @Override
    public void onPreviewStopped() {
        recording = false;
        mainHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onFrame(byte[] data, int width, int height, int rotateDegree, boolean isMirrored, int format) {
        FaceFrameDetector detector = faceDetector;
        if (!recording || checking || detector == null || data == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // With lastFrameTime 1000, a frame at 1200 is dropped (200 < 300) and a frame at 1300 is
        // checked.
        if (now - lastFrameTime < FRAME_INTERVAL_MS) {
            return;
        }
        lastFrameTime = now;
        // Set before detect; if detect returns false no callback will clear it, so the next line
        // does.
        checking = true;
        // The camera reuses its buffer, so the detector gets a copy.
        if (!detector.detect(data.clone(), width, height, rotateDegree, isMirrored, format)) {
            checking = false;
        }
    }

    void onDetected(FaceDetecteFrame frame) {
        // Cleared first, so every early return below lets onFrame send new frames.
        checking = false;
        FaceFrameDetector detector = faceDetector;
        // The face quality must reach the detector's max threshold.
        if (!recording || frame == null || detector == null || frame.faceQuality < detector.getMaxThreshold()) {
            return;
        }
        RectF area = faceArea;
        if (area != null && frame.faceSize != null) {
            // Dividing by 10000 puts the face centre on the 0..1 scale of faceArea; a centre of
            // (5000, 4000) gives (0.5, 0.4), which lies inside an area of 0.2..0.8.
            float cx = frame.faceSize.exactCenterX() / 10000f;
            float cy = frame.faceSize.exactCenterY() / 10000f;
            if (!area.contains(cx, cy)) {
                return;
            }
        }
        byte[] jpeg = toUprightJpeg(frame);
        // If the frame cannot be converted, recording stays on and a later frame gets a chance.
        if (jpeg == null) {
            return;
        }
        // Cleared before posting submit, so frames still in flight cannot take a second face.
        recording = false;
        mainHandler.removeCallbacks(timeoutTask);
        faceJpeg = jpeg;
        AppLogger2.log("FaceRecord", TAG, "[FaceRecord] face recorded, quality=" + frame.faceQuality);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }

    /**
     * Only NV21 frames are handled. The frame is encoded to JPEG at quality 90 and decoded to a
     * bitmap, then rotated and mirrored if needed and encoded again. As a side effect it sets
     * faceWidth and faceHeight: a 640x480 frame at angle 90 gives 480x640.
     */
    private byte[] toUprightJpeg(FaceDetecteFrame frame) {
        if (frame.imaegFormat != ImageFormat.NV21) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(frame.imageData, ImageFormat.NV21, frame.imageWidth, frame.imageHeight, null)
                .compressToJpeg(new Rect(0, 0, frame.imageWidth, frame.imageHeight), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        // An angle of 0 or 360 with no mirroring keeps the bitmap as it is; -90 % 360 is -90, so a
        // negative angle still rotates.
        if (frame.imageAngle % 360 != 0 || frame.isMirror) {
            Matrix matrix = new Matrix();
            matrix.postRotate(frame.imageAngle);
            if (frame.isMirror) {
                // Applied after the rotation, so the rotated image is flipped left to right.
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        faceWidth = bitmap.getWidth();
        faceHeight = bitmap.getHeight();
        // Reuses the stream for the final JPEG.
        out.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Uploads the recorded face and registers it; in validate-only mode (settingMode 1) just ends. */
    @Override
    public void submit() {
        final Activity activity = view.getActivity2();
        // Nothing happens without a live view and a recorded face.
        if (activity == null || !view.isAlive() || faceJpeg == null) {
            return;
        }
        final Intent intent = activity.getIntent();
        if (intent.getIntExtra("settingMode", 0) == 1) {
            view.onFinished();
            return;
        }
        view.onUploadStart();
        // The current time in the name keeps each attempt's file separate within the cache
        // directory.
        final File file = new File(activity.getCacheDir(), "face_record_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(faceJpeg);
        } catch (IOException e) {
            // A partly written file is removed before the failure is reported, with an empty code.
            file.delete();
            view.onUploadFailed("", "save face photo failed");
            return;
        }
        // The temp file is deleted after either outcome, and each result is posted to the main
        // thread.
        UploadManager.getInstance().upload(file.getAbsolutePath(), new UploadListener() {
            @Override
            public void onUploadFinished(String requestId, final String mediaId) {
                file.delete();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        register(activity, intent, mediaId);
                    }
                });
            }

            @Override
            public void onUploadFail(String requestId, final int errorCode, final String errorDesc) {
                file.delete();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isAlive()) {
                            // The numeric upload error is passed to the view as text.
                            view.onUploadFailed(String.valueOf(errorCode), errorDesc);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread after the upload. Intent extras that are missing leave their model
     * fields null; the outcome reaches the view only while it is alive.
     */
    void register(Activity activity, Intent intent, String mediaId) {
        if (!view.isAlive()) {
            return;
        }
        if (!(activity instanceof FaceRecordContract)) {
            view.onUploadFailed("", "no face record screen");
            return;
        }
        RegisterUserModel model = new RegisterUserModel();
        model.corpId = intent.getStringExtra("corpId");
        model.userId = intent.getStringExtra("userId");
        model.deviceUid = intent.getStringExtra("deviceUid");
        model.groupId = intent.getStringExtra("groupId");
        model.source = intent.getStringExtra("source");
        model.mediaId = mediaId;
        model.width = faceWidth;
        model.height = faceHeight;
        ((FaceRecordContract) activity).registerUserFace(model, new FaceRecordContract.RegisterListener() {
            @Override
            public void onSuccess() {
                if (view.isAlive()) {
                    view.onFinished();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (view.isAlive()) {
                    view.onUploadFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void resume() {
        // Only a running recording is re-armed, and with the full 30 s: a recording paused at 20 s
        // gets 30 s more after resume.
        if (recording) {
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, RECORD_TIMEOUT_MS);
        }
    }

    @Override
    public void pause() {
        // Only the timeout stops; recording stays true, so frames that still arrive are checked.
        mainHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public void destroy() {
        recording = false;
        // The null token removes the timeout and every pending submit, register or upload result.
        mainHandler.removeCallbacksAndMessages(null);
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
    }
}
