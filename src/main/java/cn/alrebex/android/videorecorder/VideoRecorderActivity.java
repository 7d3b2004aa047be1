/*
 * Full-screen camera screen that records video in one or more clips through the Aliyun short-video
 * recorder SDK and hands the finished video back to its caller. onCreate reads the durations and
 * mode from the launch extras, builds the views and calls initRecorder. It then wraps the SDK clip
 * manager in a RecorderClipManager that drives the timeline, and onResume and onPause start and
 * stop the preview. The record button's touch listener starts and stops recording. The SDK's
 * progress, clip-complete and max-duration reports are posted through handler to the main thread.
 * The recording flag is shared state that the touch listener, onClick, confirmQuit and onPause all
 * read.
 */
package cn.alrebex.android.videorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrebex.android.videorecorder.ui.util.DensityUtil;
import cn.alrebex.android.videorecorder.ui.util.MediaFileUtils;
import cn.alrebex.android.videorecorder.ui.util.PermissionUtils;
import cn.alrebex.android.videorecorder.ui.util.RecorderHelper;
import cn.alrebex.android.videorecorder.ui.util.SystemUtil;
import cn.alrebex.android.videorecorder.ui.util.VideoRecorderTraceUtils;
import cn.alrebex.android.videorecorder.ui.view.AutoFocusAnimationView;
import cn.alrebex.android.videorecorder.ui.view.CircularProgressDrawable;
import cn.alrebex.android.videorecorder.ui.view.NewDialog;
import cn.alrebex.android.videorecorder.ui.view.SizeChangedNotifier;
import cn.alrebex.android.videorecorder.ui.view.recordline.RecorderClipManager;
import cn.alrebex.android.videorecorder.ui.view.recordline.RecorderTimeline;
import cn.alrebex.android.videorecorder.ui.view.recordline.VideoBean;
import cn.alrebex.android.videorecordersdk.SnapVideoHelper;

import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 录制页面
 */
public class VideoRecorderActivity extends Activity implements View.OnClickListener, SizeChangedNotifier.Listener {

    public static final String TAG = "AliYunLogRecorder";

    private int shortDelayMs = 100;

    /**
     * Threshold for longDurationFlag: outside tap modes, a padded maxDuration of at least 15 000
     * ms also lets a quick tap start recording.
     */
    private int mediumDurationMs = 15000;

    /**
     * Lower bound for minDuration in onCreate; any requested value at or below it becomes 1 000
     * ms, and unlimited mode uses it directly.
     */
    private final static int minDurationFloor = 1000;

    /**
     * Upper bound for a requested maxDuration (180 000 ms); onCreate clamps to it before adding
     * its 100 ms padding, so the largest limit is 180 100.
     */
    private final static int maxDurationCap = 3 * 60 * 1000;

    /**
     * 1 when a quick tap may start recording and a later press stops it, 0 when recording only
     * runs while the button is held; set by updateLongDurationFlag.
     */
    private int longDurationFlag = 0;

    /**
     * Milliseconds. When launch extras exist, onCreate replaces it and pads it by 100, or sets it
     * to Integer.MAX_VALUE in unlimited mode; it is then passed to both clip managers.
     */
    private int maxDuration = 60 * 1000;

    private int minDuration = 3 * 1000;

    private int quality = 1;

    private boolean pendingFlag = false;

    /**
     * Set by startRecording and cleared by every stop path; onClick, confirmQuit and onPause
     * return or stop early on it, and the touch listener uses it to choose between start and stop.
     */
    private boolean recording = false;

    private int cameraPosition = 0;

    /**
     * Wrapper around the SDK clip manager. The timeline is built on it, and its duration,
     * emptiness and limit checks drive the buttons and the time text.
     */
    private RecorderClipManager clipManager;

    /**
     * Two-step delete control: the first press selects the last clip, the second deletes it; see
     * toggleDeleteLastClip.
     */
    private CheckBox deleteLastClipCheck;

    private CheckBox confirmCheck;

    private View recordLimitNotice;

    private SurfaceView surfaceView;

    private AliyunIRecorder recorder;

    /**
     * SDK-side clip manager. deletePart and deleteAllPart remove recorded parts here, while
     * clipManager is updated by separate calls, so callers change both together.
     */
    private AliyunIClipManager aliyunClipManager;

    private ImageView recorderBg;

    private ImageView recordButton;

    private TextView recordButtonText;

    private View progressView;

    private ImageView progressImage;

    private TextView progressText;

    private TextView timeText;

    private StringBuilder formatBuilder;

    /**
     * formatter writes into formatBuilder, which is why updateTimeText clears the builder before
     * each format.
     */
    private Formatter formatter;

    private ImageView backButton;

    private ImageView cameraRotateButton;

    private final static int presetWidth = 640;

    private final static int presetHeight = 360;

    private int previewWidth = presetWidth;

    private int previewHeight = presetHeight * 4 / 3;

    /**
     * The sizes chain from the 640 x 360 preset: previewHeight is 360 * 4 / 3 = 480, videoWidth
     * copies it, and videoHeight is 480 * 4 / 3 = 640, so MediaInfo asks for a 480 x 640 portrait
     * video.
     */
    private int videoWidth = previewHeight;

    private int videoHeight = videoWidth * 4 / 3;

    private AutoFocusAnimationView focusAnimView;

    private CircularProgressDrawable progressDrawable;

    private final static float dimmedAlpha = 0.5f;

    private final static float fullAlpha = 1.0f;

    /**
     * Values of the "mode" extra. Hold mode records while the button is pressed, and the tap modes
     * start on release and stop on the next press. The unlimited tap mode also lifts the duration
     * limit and hides the timeline.
     */
    public static final int MODE_HOLD_TO_RECORD = 0;

    public static final int MODE_TAP_TO_RECORD = 1;

    public static final int MODE_TAP_TO_RECORD_UNLIMITED_DURATION = 2;

    private int recordMode = MODE_HOLD_TO_RECORD;

    private CameraType cameraType = CameraType.BACK;

    private RecorderTimeline timeline;

    private RecorderHelper recorderHelper = null;

    private String publishTitle;

    private Handler handler;

    private String tempVideoPath;

    /**
     * touchDown marks a gesture the listener accepted; longPressTriggered marks that
     * longPressRunnable started recording during it, so the release stops recording instead of
     * starting it.
     */
    private boolean touchDown = false;

    private boolean longPressTriggered = false;

    /**
     * Posted 25 ms after a press outside tap modes; starts recording only if nothing is recording
     * and the recorder exists.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            VideoRecorderTraceUtils.trace(TAG,"long press run");
            if (!recording && recorder != null) {
                longPressTriggered = true;
                startRecording();
            }
        }
    };

    /**
     * Hold mode with flag 1: a press released within 25 ms cancels longPressRunnable, so ACTION_UP
     * starts recording. The next ACTION_DOWN sees recording with flag 1, stops it and returns
     * before setting touchDown, so that gesture's release does nothing. A press held past 25 ms
     * records through longPressRunnable and its release stops it. With flag 0 a quick release does
     * nothing. Tap modes never post the runnable, so release starts recording and the next press
     * stops it.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (!touchDown) {
                        if (recording && 1 == longDurationFlag) {
                            stopRecording();
                            return true;
                        }
                        touchDown = true;
                    }
                    if (!isTapMode() && handler != null) {
                        handler.postDelayed(longPressRunnable, 25);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchDown) {
                        if (handler != null) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                        if (longPressTriggered) {
                            if (recording) {
                                stopRecording();
                            }
                        } else {
                            if (!recording && recorder != null && 1 == longDurationFlag) {
                                startRecording();
                            }
                        }
                    }
                    // Cleared on every release or cancel so the next gesture starts fresh.
                    touchDown = false;
                    longPressTriggered = false;
                    break;
            }
            return true;
        }
    };
    /**
     * Any one of the device-type check, the low-end check or a missing SD card makes onCreate show
     * a toast and finish.
     */
    private boolean isDeviceUnsupported() {
        return SystemUtil.isSpecialMobileType() || SystemUtil.isLowPhone(this) || !MediaFileUtils.checkSDCardAvailable();

    }

    /**
     * Relies on CheckBox toggling its checked state before its click listener runs. A press that
     * checks the box stops the timeline animation and marks the last clip selected. The next press
     * unchecks it and deletes that clip from both clip managers.
     */
    private void toggleDeleteLastClip() {
        if (deleteLastClipCheck.isChecked()) {
            timeline.stopAnim();
            clipManager.setLastClipSelected(true);
            setDeleteButtonRed();
        } else {
            discardLastClip();
            setDeleteButtonNormal();
        }
    }

    /**
     * Runs on the main thread via onClipComplete. An invalid clip only empties the wrapper's
     * current clip. A valid one records its final length, pauses, and restarts or stops the
     * timeline animation. It is removed again from both managers when isLastClipMinTime holds. The
     * delete control (not in unlimited mode) and the confirm control are shown while clips remain,
     * recording is cleared, and the record button is dimmed once isReachJumpTime holds.
     */
    private void onClipRecordComplete(long clipDuration, boolean validClip) {
        if (!validClip) {
            clipManager.emptyCurrentRecordClip();
            refreshDurationText();
        } else {
            clipManager.onRecordFrame(clipDuration);
            clipManager.onRecordPaused();
            refreshDurationText();
            if (recordButton.isShown() && !clipManager.isMaxDurationReached()) {
                timeline.startAnim();
            } else {
                timeline.stopAnim();
            }
            if (clipManager.isLastClipMinTime()) {
                VideoRecorderTraceUtils.trace(TAG,"delete last clip");
                removeClip(validClip);
            }
            if (clipManager.isUnEmpty()) {
                if (!isUnlimitedMode()) {
                    deleteLastClipCheck.setEnabled(true);
                    deleteLastClipCheck.setVisibility(View.VISIBLE);
                }
                confirmCheck.setVisibility(View.VISIBLE);
            }
            VideoRecorderTraceUtils.trace(TAG,"complete, clipManagercount:" + clipManager.getClipCount());
            recording = false;
            if (clipManager.isReachJumpTime()) {
                disableRecordButton();
            }
        }
    }

    private void discardLastClip() {
        removeClip(true);
    }

    /**
     * deletePart removes the SDK's last part only when asked; the wrapper always drops its current
     * clip. Stopping then starting restarts the timeline animation, and when no clips remain the
     * delete, confirm and time controls are hidden. The record button is re-enabled, undoing any
     * dimming from isReachJumpTime.
     */
    private void removeClip(boolean deletePart) {
        if (deletePart) {
            aliyunClipManager.deletePart();
        }
        clipManager.removeCurrentClip();
        timeline.stopAnim();
        timeline.startAnim();

        if (!clipManager.isUnEmpty()) {
            deleteLastClipCheck.setEnabled(false);
            deleteLastClipCheck.setVisibility(View.GONE);
            confirmCheck.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }
        updateTimeText(0);
        enableRecordButton();
    }

    /**
     * Guarded by isEnabled so repeated calls leave the alpha and label alone; enableRecordButton
     * mirrors this.
     */
    private void disableRecordButton() {
        if (recordButton.isEnabled()) {
            recordButton.setAlpha(dimmedAlpha);
            recordButton.setEnabled(false);
            recordButtonText.setVisibility(View.GONE);
        }
    }

    private void hideProgressView() {
        if (progressView != null && progressView.isShown()) {
            progressView.setVisibility(View.GONE);
            progressDrawable.stop();
        }
    }

    private void refreshDurationText() {
        updateTimeText(0);
    }

    /**
     * Shows whole seconds of the saved clips plus offsetMs, the progress reported while recording.
     * For example, 4 200 ms saved and 1 500 ms reported gives 5 700, shown as 5". A sum below zero
     * or at or above maxDuration leaves the old text, so the display stops changing at the limit.
     */
    private void updateTimeText(long offsetMs) {
        int duration = clipManager.getDuration() + (int) offsetMs;
        if (duration < 0 || duration >= maxDuration) {
            return;
        }
        // The Formatter appends to formatBuilder, so without this reset each update would add to
        // the previous text.
        formatBuilder.setLength(0);
        String text = formatter.format("%d\"", duration / 1000).toString();
        timeText.setText(text);
    }

    private void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setAlpha(fullAlpha);
            recordButton.setEnabled(true);
            recordButtonText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onClipDelete when the listener receives a null clip; does nothing while clips
     * remain.
     */
    private void hideControlsIfEmpty() {
        if (!clipManager.isUnEmpty()) {
            deleteLastClipCheck.setEnabled(false);
            deleteLastClipCheck.setVisibility(View.GONE);
            confirmCheck.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            updateTimeText(0);
        }
    }

    private void showRecordingState() {
        backButton.setAlpha(0.5f);
        cameraRotateButton.setAlpha(0.5f);
        recordButton.setBackgroundResource(R.drawable.dingding_record_ovalbg_pressed);
        recordButtonText.setVisibility(View.GONE);
    }

    private void initProgressView() {
        progressView = findViewById(R.id.view_dialog);

        // The stroke is 2 dp converted to pixels, so the ring has the same thickness across screen
        // densities.
        final int strokeWidth = DensityUtil.dip2px(this, 2);
        progressDrawable = new CircularProgressDrawable(Color.WHITE, strokeWidth);
        progressImage = (ImageView) findViewById(R.id.taorecorder_uik_circularProgress);

        progressText = (TextView) findViewById(R.id.taorecorder_uik_progressText);

        progressImage.setImageDrawable(progressDrawable);
        progressText.setText(getString(R.string.taorecorder_doing));
    }

    /**
     * Creates the SDK recorder bound to surfaceView and configures it before onResume starts the
     * preview. It sets the clip limits, 480 x 640 H.264 output, the camera, SD quality, and the
     * temp_output.mp4 path that finishRecordingAndReturn later reads back.
     */
    private void initRecorder() {
        recorderHelper = new RecorderHelper(VideoRecorderActivity.this);
        recorder = AliyunRecorderCreator.getRecorderInstance(this);

        recorder.setDisplayView(surfaceView);

        recorder.setOnFrameCallback(new OnFrameCallback() {
            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }

            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo cameraInfo) {
            }

            @Override
            public void openFailed() {
                // A camera that fails to open ends the screen with the permission-denied toast.
                VideoRecorderTraceUtils.trace(TAG,"initCamera failed, exception=");
                showCameraPermissionDenied();
            }
        });

        recorder.setIsAutoClearClipVideos(true);

        aliyunClipManager = recorder.getClipManager();

        aliyunClipManager.setMinDuration(minDuration);
        aliyunClipManager.setMaxDuration(maxDuration);

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(videoWidth);
        mediaInfo.setVideoHeight(videoHeight);
        mediaInfo.setVideoCodec(VideoCodecs.H264_SOFT_OPENH264);
        recorder.setMediaInfo(mediaInfo);
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : cameraType;
        recorder.setCamera(cameraType);
        recorder.setVideoQuality(VideoQuality.SD);
        recorder.setFocusMode(0);

        // handler.post moves these reports onto the main thread, where handler was created in
        // onCreate, because the work they run updates views.
        recorder.setOnRecordCallback(new RecordCallback() {
            @Override
            public void onClipComplete(final boolean validClip, final long clipDuration) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecorderTraceUtils.trace(TAG,"record complete, validClip:" + validClip + ", clipDuration:"
                                + clipDuration + "clipmanager duration:" + clipManager.getDuration()
                                + ", aliyunManagercount:" + aliyunClipManager.getPartCount());
                        onClipRecordComplete(clipDuration, validClip);
                    }
                });
            }

            @Override
            public void onFinish(final String outputPath) {
                VideoRecorderTraceUtils.trace(TAG,"record finish, outputPath:" + outputPath);
            }

            @Override
            public void onProgress(final long duration) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reported duration goes both to the wrapper and to updateTimeText,
                        // which adds it as the offset on top of the saved total.
                        clipManager.onRecordFrame(duration);
                        updateTimeText(duration);
                    }
                });

            }

            @Override
            public void onMaxDuration() {
                VideoRecorderTraceUtils.trace(TAG,"onMaxDuration reached");
                // Reaching the limit ends the clip through stopRecording, the same as a release.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRecordingAndReturnPlaceholder();
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                VideoRecorderTraceUtils.trace(TAG,"record some err,errorCode:" + errorCode);
            }

            @Override
            public void onInitReady() {

            }

            @Override
            public void onPictureBack(Bitmap bitmap) {
            }

            @Override
            public void onPictureDataBack(byte[] data) {
            }
        });

        // Fixed file under RecorderHelper's directory; finishRecordingAndReturn extracts the cover
        // from it and returns the same path.
        tempVideoPath = recorderHelper.getFileDir() + File.separator + "temp_output.mp4";
        recorder.setOutputPath(tempVideoPath);
    }

    /**
     * position is compared with CameraInfo.facing, so callers pass a facing constant such as
     * Camera.CameraInfo.CAMERA_FACING_BACK; returns false when the device reports no cameras.
     */
    private boolean hasCamera(int position) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == position) {
                return true;
            }
        }
        return false;
    }

    private boolean isTapMode() {
        return recordMode == MODE_TAP_TO_RECORD || recordMode == MODE_TAP_TO_RECORD_UNLIMITED_DURATION;
    }

    private boolean isUnlimitedMode() {
        return recordMode == MODE_TAP_TO_RECORD_UNLIMITED_DURATION;
    }

    /**
     * Used by onMaxDuration; clears recording first, then stopRecording restores the idle look and
     * stops the SDK clip.
     */
    private void stopRecordingAndReturnPlaceholder() {
        recording = false;
        stopRecording();
    }

    private void showCameraPermissionDenied() {
        Toast.makeText(this, getString(R.string.taorecorder_camera_permission_deny), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Does nothing while recording, and with no clips finishes at once. Otherwise a three-button
     * dialog offers cancel, restart (both clip managers emptied, screen kept) and quit (SDK parts
     * deleted, then finish).
     */
    private void confirmQuit() {
        if (recording) {
            return;
        }
        if (clipManager.isEmpty()) {
            VideoRecorderTraceUtils.trace(TAG,"video record quit for empty");
            finish();
            return;
        }
        final NewDialog dialog = new NewDialog(this);
        dialog.setLeftMsg(getString(R.string.dingding_dlg_record_quit_cancel));
        dialog.setMiddleMsg(getString(R.string.dingding_dlg_record_quit_restart));
        dialog.setRightMsg(getString(R.string.dingding_dlg_record_quit_confirm));
        dialog.setMsg(getString(R.string.dingding_dlg_record_quit_message));
        dialog.setLeftMsgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMiddleMsgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clipManager.clear();
                aliyunClipManager.deleteAllPart();
                VideoRecorderTraceUtils.trace(TAG,"video record quit and restart");
            }
        });
        dialog.setRightMsgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aliyunClipManager.deleteAllPart();
                finish();
                VideoRecorderTraceUtils.trace(TAG,"video record quit");
            }
        });
        dialog.show();
    }

    /**
     * Called as recording starts: switches to the recording look and drops any pending two-step
     * delete selection.
     */
    private void resetDeleteState() {
        showRecordingState();
        deleteLastClipCheck.setChecked(false);
        setDeleteButtonNormal();
        clipManager.setLastClipSelected(false);
    }

    private void switchCamera() {
        recorder.switchCamera();
    }

    private void setDeleteButtonNormal() {
        if (deleteLastClipCheck != null) {
            deleteLastClipCheck.setText(getString(R.string.dt_video_record_record_delete));
            deleteLastClipCheck.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    private void setDeleteButtonRed() {
        if (deleteLastClipCheck != null) {
            deleteLastClipCheck.setText(getString(R.string.dt_video_record_record_delete));
            deleteLastClipCheck.setTextColor(getResources().getColor(R.color.dingding_color_red_normal));
        }
    }

    private void updateLongDurationFlag() {
        // Tap modes always set it, since they have no long press. Otherwise compares the padded
        // maxDuration: a requested 14 900 becomes 15 000, which already sets the flag.
        if (isTapMode() || maxDuration >= mediumDurationMs) {
            longDurationFlag = 1;
        } else {
            longDurationFlag = 0;
        }
    }

    private void showIdleState() {
        backButton.setAlpha(fullAlpha);
        cameraRotateButton.setAlpha(fullAlpha);
        recordButton.setBackgroundResource(R.drawable.dingding_record_ovalbg);
        recordButtonText.setVisibility(View.VISIBLE);
    }

    /**
     * Places the notice over the minimum-duration mark at x = screen width * minDuration /
     * maxDuration, minus half its width. With a 1 080 px screen, 3 000 and 60 100 ms this gives
     * about 53 px minus half the notice width. Returns early if the notice is already shown, and
     * hides it again after 2 000 ms.
     */
    private void showRecordLimitNotice() {
        if (recordLimitNotice.isShown()) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int noticeWidth = recordLimitNotice.getWidth();
        recordLimitNotice.setX(width * clipManager.getMinDuration() / clipManager.getMaxDuration() - noticeWidth / 2);
        recordLimitNotice.setVisibility(View.VISIBLE);
        recordLimitNotice.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordLimitNotice.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    private void showProgress() {
        if (progressView != null && !progressView.isShown()) {
            progressDrawable.start();
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void startPreview() {
        recorder.startPreview();
    }

    /**
     * Refuses to start once isReachJumpTime holds, dimming the button instead. Otherwise it shows
     * the time text, hides confirm in unlimited mode, clears the delete selection, stops the
     * timeline animation and starts the SDK recorder. recording is set only after that call.
     */
    private void startRecording() {
        VideoRecorderTraceUtils.trace(TAG,"start invoke startrecording");
        if (clipManager.isReachJumpTime()) {
            VideoRecorderTraceUtils.trace(TAG,"reachjump time, not start record");
            disableRecordButton();
            recording = false;
            return;
        }
        if (timeText.getVisibility() != View.VISIBLE) {
            timeText.setVisibility(View.VISIBLE);
        }
        if (isUnlimitedMode()) {
            confirmCheck.setVisibility(View.GONE);
        }
        resetDeleteState();
        timeline.stopAnim();
        timeline.stopAnim();
        recorder.startRecording();
        VideoRecorderTraceUtils.trace(TAG,"end invoke startrecording");
        recording = true;
    }

    /**
     * Also clears recording, so stopping the preview always leaves the screen in the not-recording
     * state.
     */
    private void stopPreview() {
        recorder.stopPreview();
        this.recording = false;
    }

    /**
     * Restores the idle look before asking the SDK to stop; the clip itself is handled when the
     * SDK calls onClipComplete.
     */
    private void stopRecording() {
        showIdleState();
        recorder.stopRecording();
        VideoRecorderTraceUtils.trace(TAG,"stop record, duration:" + clipManager.getDuration());
        recording = false;
    }

    /**
     * Shows the progress ring, then finishes the recording and extracts cover bitmaps on a new
     * thread. handler is copied to a local so the null check and the post use the same reference;
     * onDestroy nulls the field, and then no result is posted. On the main thread the launching
     * Intent is reused as the result, carrying the video path, cover path, the helper's width and
     * height, and the wrapper's total duration.
     */
    private void finishRecordingAndReturn() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                recorder.finishRecording();

                recorderHelper.saveBitmapsFromVideo(tempVideoPath);
                VideoRecorderTraceUtils.trace(TAG,"save path:" + tempVideoPath);
                final Handler mainHandler = handler;
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressView();
                            Bundle bundle = new Bundle();

                            Intent intent = getIntent();
                            bundle.putCharSequence("tempVideoPath", tempVideoPath);
                            bundle.putCharSequence("tempCoverPath", recorderHelper.getJpegPath());
                            bundle.putInt("videoWidth", recorderHelper.getVideoWidth());
                            bundle.putInt("videoHeight", recorderHelper.getVideoHeight());
                            bundle.putInt("videoDuration", clipManager.getDuration());
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            VideoRecorderTraceUtils.trace(TAG,"video record set result ok");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps the touch point from screen pixels to the -1000..1000 range passed to setFocus. For
     * example, x = 540 on a 1 080 px wide screen gives 2000 * 540 / 1080 - 1000 = 0, the centre. A
     * failing setFocus is logged and the focus animation still plays.
     */
    private void focusAt(float x, float y, int width, int height) {
        if (recorder == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWid = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        float focusX = 2000 * x / screenWid - 1000;
        float focusY = 2000 * y / screenHeight - 1000;

        try {
            recorder.setFocus(focusX, focusY);
        } catch (final Throwable throwable) {
            VideoRecorderTraceUtils.trace(TAG,"Auto Focus Failed," + throwable.toString());
            throwable.printStackTrace();
        }
        // The animation view is created once, added over the content, and reused for later taps.
        if (null == focusAnimView) {
            focusAnimView = new AutoFocusAnimationView(this);
            ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addContentView(focusAnimView, pm);
        }
        focusAnimView.setTouchPoint(x, y);
        focusAnimView.startScaleAnimation();
    }

    /**
     * For request 102, OK ends this screen as well. A cancel with data keeps the screen, stores
     * pub_title_key in publishTitle and sets the data as this screen's OK result for when it
     * finishes later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (102 == requestCode) {
            if (RESULT_OK == resultCode) {
                finish();
                return;
            } else if (Activity.RESULT_CANCELED == resultCode && null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    publishTitle = bundle.getString("pub_title_key");
                }
                setResult(Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Every button is ignored while recording. The confirm button finishes only once
     * isMinDurationReached holds; otherwise it points at the minimum mark.
     */
    @Override
    public void onClick(View v) {
        if (recording) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            confirmQuit();
        } else if (vid == R.id.iv_camerarotate) {
            switchCamera();
        } else if (vid == R.id.btn_delete_last_clip) {
            toggleDeleteLastClip();
        } else if (vid == R.id.iv_ok) {
            if (clipManager.isMinDurationReached()) {
                finishRecordingAndReturn();
            } else {
                showRecordLimitNotice();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, as Android rejects window feature requests after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.taorecorder_activity_recorder_fullscreen);

        // Any exception while reading extras is swallowed, keeping whatever values were set so
        // far. Without extras maxDuration stays 60 000 with no 100 ms padding.
        try {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                quality = bundle.getInt("quality",
                        1);
                recordMode = bundle.getInt("mode", MODE_HOLD_TO_RECORD);
                // Unlimited mode skips the padding; adding 100 to Integer.MAX_VALUE would wrap to
                // a negative limit.
                if (isUnlimitedMode()) {
                    minDuration = minDurationFloor;
                    maxDuration = Integer.MAX_VALUE;
                } else {
                    minDuration = bundle.getInt("minDuration",
                            3 * 1000);
                    if (minDuration <= minDurationFloor) {
                        minDuration = minDurationFloor;
                    }

                    maxDuration = bundle.getInt("maxDuration",
                            60 * 1000);
                    // For example, maxDuration 2 000 with minDuration 3 000 becomes 3 000, and 240
                    // 000 becomes 180 000; the limit then gets 100 ms added, so 60 000 becomes 60
                    // 100.
                    if (maxDuration < minDuration) {
                        maxDuration = minDuration;
                    } else if (maxDuration > maxDurationCap) {
                        maxDuration = maxDurationCap;
                    }
                    maxDuration += 100;
                }
                final int position = bundle.getInt(
                        "cameraPosition", 0);
                // A position with no matching camera keeps cameraPosition at 0.
                if (hasCamera(position)) {
                    cameraPosition = position;
                }

                new StringBuilder().append("_quality:").append(quality);
                new StringBuilder().append("_maxDuration:").append(maxDuration);
                new StringBuilder().append("_minDuration:").append(minDuration);
            }
        } catch (Exception e) {
        }
        // onDestroy's null checks cover this early return, which leaves handler, the views and the
        // recorder unset.
        if (isDeviceUnsupported()) {
            Toast.makeText(this, getString(R.string.taorecorder_notsupport),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The SDK is initialised before initRecorder creates the recorder, and
        // updateLongDurationFlag runs only once mode and maxDuration are final.
        SnapVideoHelper.initSVideoSdk();
        updateLongDurationFlag();
        handler = new Handler();
        final SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(R.id.camera_frame);
        frame.setOnSizeChangedListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.camera_view);
        // Returns false so the touch is not consumed; only ACTION_DOWN triggers focusing.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    focusAt(event.getX(), event.getY(), v.getWidth(), v.getHeight());
                }
                return false;
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        cameraRotateButton = (ImageView) findViewById(R.id.iv_camerarotate);
        cameraRotateButton.setOnClickListener(this);
        deleteLastClipCheck = (CheckBox) findViewById(R.id.btn_delete_last_clip);
        deleteLastClipCheck.setOnClickListener(this);
        recorderBg = (ImageView) findViewById(R.id.iv_Recorderbg);

        recordButton = (ImageView) findViewById(R.id.iv_Recorder);
        recordButton.setOnTouchListener(touchListener);
        recordButtonText = (TextView) findViewById(R.id.iv_Recorder_text);
        if (isTapMode()) {
            recordButtonText.setText("");
        }
        confirmCheck = (CheckBox) findViewById(R.id.iv_ok);
        confirmCheck.setOnClickListener(this);
        initProgressView();

        timeText = (TextView) findViewById(R.id.tv_recordtime);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        final View controllerFrame = findViewById(R.id.rl_recorder_controller);
        // A tap on the controller area cancels a pending two-step delete without deleting
        // anything.
        controllerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastClipCheck.setChecked(false);
                clipManager.setLastClipSelected(false);
                setDeleteButtonNormal();
            }
        });

        recordLimitNotice = findViewById(R.id.iv_notice_recordlimit);

        PermissionUtils.checkPermission(this);

        initRecorder();


        // Built after initRecorder because it wraps the recorder's clip manager; it receives the
        // same limits and the unlimited flag.
        clipManager = new RecorderClipManager(recorder.getClipManager());
        clipManager.setMaxDuration(maxDuration);
        clipManager.setMinDuration(minDuration);
        clipManager.setUnlimitedDuration(isUnlimitedMode());
        clipManager.addListener(new RecorderClipManager.Listener() {
            @Override
            public void onClipCreate(RecorderClipManager manager, VideoBean clip) {
            }

            @Override
            public void onClipDelete(RecorderClipManager manager, VideoBean clip) {
                VideoRecorderTraceUtils.trace(TAG,"clipdelete, aliyunManagercount:" + aliyunClipManager.getPartCount());
                if (clip == null) {
                    hideControlsIfEmpty();
                }
            }

            @Override
            public void onClipListChange(RecorderClipManager clipManager) {
            }
        });
        timeline = new RecorderTimeline(findViewById(R.id.record_timeline), clipManager);
        timeline.setItemDrawable(R.drawable.dingding_timeline_clip_selector);
        // Unlimited mode hides the timeline view.
        if (isUnlimitedMode() && timeline.getView() != null) {
            timeline.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Removes every pending post, including longPressRunnable and queued SDK reports. It then
     * nulls handler so a late finishRecordingAndReturn thread skips its post, and destroys the
     * recorder last.
     */
    @Override
    protected void onDestroy() {
        if (timeline != null) {
            timeline.destory();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(recorder!=null){
            recorder.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back is swallowed while the progress ring is showing and otherwise routed through
     * confirmQuit, so the system back key never finishes the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressView != null && progressView.isShown()) {
                return true;
            }
            confirmQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An active clip is stopped before the preview, and stopPreview leaves recording false.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            stopRecording();
        }
        timeline.stopAnim();
        stopPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The timeline animation resumes only while the maximum is not yet reached; the preview
     * restarts every time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!clipManager.isMaxDurationReached()) {
            timeline.startAnim();
        }
        startPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSizeChanged(View view, int width, int height, int oldwidth, int oldheight) {
    }

}
