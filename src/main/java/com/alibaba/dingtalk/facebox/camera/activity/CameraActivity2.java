/*
 * Runs a full-screen camera screen in two modes: mode 0 takes a plain photo, while mode 1 runs
 * face recognition with face boxes, an optional sticker and, where FaceUtils.isSupported() is
 * false, a live smile score. onCreate configures everything from a DetectObject extra. Preview
 * frames reach the presenters through onPreviewFrame. The shutter sets takePhotoPending on the
 * renderer, and takePhotoCallback rotates and saves the bitmap, then opens PiceditActivity2. An OK
 * result carrying a Uri is broadcast as a DetectResult before the screen finishes, and camera open
 * failures arrive by local broadcast into cameraError.
 */
package com.alibaba.dingtalk.facebox.camera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Face;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.PreviewCallback;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.facebox.camera.presenter.FaceDetectPresenter;
import com.alibaba.dingtalk.facebox.camera.tp.TPCameraInstance;
import com.alibaba.dingtalk.facebox.camera.view.RotableLinearLayout;
import com.alibaba.dingtalk.facebox.camera.view.facetrack.FaceView;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CallbackFactory;
import unnamed.AppLogger2;
import unnamed.CameraCallback;
import unnamed.CameraManager;
import unnamed.CameraRenderer;
import unnamed.CameraSupport;
import unnamed.DataCallback;
import unnamed.DecorateLoader;
import unnamed.DetectConfig;
import unnamed.DisplayUtils;
import unnamed.FaceTrackHelper;
import unnamed.FaceUtils;
import unnamed.ImageSaver;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.NavOptions;
import unnamed.PermissionResultCallback;
import unnamed.PermissionUtils;
import unnamed.R;
import unnamed.SmileDetectPresenter;
import unnamed.StringUtils2;
import unnamed.Throttle;

/**
 * 人脸识别拍照的 Activity
 *
 */
public class CameraActivity2 extends Activity implements PreviewCallback, CameraCallback {
    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////  ↓ Fields ↓  ///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    static final String TAG = CameraActivity2.class.getSimpleName();

    // 摄像头类型
    private int cameraType = 0;

    //人脸框的View
    FaceView faceView;
    TPCameraInstance cameraInstance;   // 相机预览
    /**
     * Degrees reported by FaceDetectPresenter's rotation listener; used to rotate the captured
     * bitmap, turn the overlay layouts and derive the rotation passed to smile detection.
     */
    private int orientation;   // 当前设备方向
    RotableLinearLayout cameraInfoLayout;
    RotableLinearLayout cameraLogoLayout;   // logo 的外层容器
    private IconFontTextView smileScoreNum1;   // 笑脸值数字
    private IconFontTextView smileScoreNum2;  // 笑脸值数字
    private IconFontTextView smileScoreNum3;  // 笑脸值数字
    ImageView switchCameraButton;   // 切换摄像头按钮
    IconFontTextView flashButton;   // 闪光灯按钮
    Button takePhotoButton;       // 拍照按钮
    private TextView yearText;  // 日期及天气
    private TextView locationText;    // 地址
    private View locationInfoLayout; // 地址容器
    private TextView timeText;  // 时间
    private TextView errorText; // 提示信息，包括人脸识别结果提示信息
    private ImageView faceDetectLoading;  // 人脸识别的loading动画
    View loadingView;   // 加载的loading
    View autoTakePhotoTips; // 自动拍照的提示信息
    private View smileIndexLayout; // 笑脸值的 layout

    /**
     * Sticker texts taken from the DetectObject; they are shown on screen and passed unchanged as
     * extras to the picture editor.
     */
    private String username, address, time, dateWeather;    // 人脸识别的打卡信息
    private String corpId, userId, groupId, callbackId;   // 企业 ID, 用户 ID, 组织 ID, 调用 callbackId
    /**
     * Passed to setFaceBeautyEnable on the camera instance at the end of onCreate.
     */
    private boolean needBeauty;     // 是否需要美颜

    // 人脸识别相关的控制类和信息
    DetectResult detectResult = null;   // 人脸识别结果, 存储识别结果和照片路径
    /**
     * Built in onCreate for both modes; its orientation listener runs in both, while preview
     * frames are fed to it only in mode 1.
     */
    FaceDetectPresenter faceDetectPresenter = null;
    /**
     * Exists only when smile scoring is enabled, mode is 1 and FaceUtils.isSupported() is false,
     * which is why every use is null-checked.
     */
    SmileDetectPresenter smilePresenter = null;
    private String decorateUri;   // 贴纸图片地址
    private Throttle frameThrottle = null;  // 笑脸检测速率限制器
    private DecorateLoader decorateLoader = null;   // 加载贴纸图片

    /**
     * Both come from SystemClock.elapsedRealtime(); their difference is reported as RECOG_BF_TIME
     * when the shutter is pressed.
     */
    long createTime = 0, takePhotoTime = 0;   // 打开页面的时间 和 拍照的时间
    /**
     * Set when the picture editor is launched; onActivityResult reports the time elapsed since
     * then as RECOG_AF_TIME.
     */
    private long lastTime = 0;
    MeasureValueSet measureValues = MeasureValueSet.create(); // 用于上报性能的统计数据

    // 摄像头朝向标志
    boolean frontCamera = false;
    /**
     * 0 takes a plain photo and 1 runs face recognition; onCreate turns any other value from the
     * intent into 0.
     */
    int mode = 0;  // 默认是常规模式
    boolean smileScoreEnabled = true; // 是否返回笑脸分数
    private int smileScoreValue;   // 笑脸值
    /**
     * Copied into the editor intent and into the DetectResult; the shutter resets it to 0 in mode
     * 0.
     */
    int photoStatus = 0;
    private AtomicBoolean recognizing = new AtomicBoolean(false);    // 本页面是否处于人脸识别状态中
    int cameraError = -1;    // 记录当前摄像头错误, -1 无错误, 0 其他错误, 1 没有摄像头权限, 2 相机配置错误
    /**
     * Set once the live smile score reaches 80; the photo callback then replaces the shown score
     * with a random value from 80 to 100.
     */
    private boolean smileReached = false;    // 是否达到合适评分
    boolean faceRecogStarted = false;      // 是否开始人脸识别
    /**
     * Set on the first score callback, so the post in takePhotoCallback only redraws the digits
     * after a real score has been displayed.
     */
    private boolean smileScoreReady = false;     // 智能笑脸分数是否就绪

    // 广播接收器，接收打开摄像头失败的通知
    BroadcastReceiver cameraErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchCameraButton.setEnabled(true);  // 无论走哪个分支，都应该使切换摄像头的操作生效
            if (intent != null) {
                // A missing extra defaults to 1 and is therefore handled like a permission
                // failure.
                int type = intent.getIntExtra("CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE", 1);
                if (type == 1) {  // 无相机权限
                    AppLogger2.log("facebox", TAG, "[Camera] receiver open camera error by no permission");
                    // When isSingleCamera() returns true the other camera is tried through
                    // switchCamera, which resets cameraError to -1; otherwise code 1 blocks the
                    // shutter.
                    boolean canSwitch = TPCameraInstance.isSingleCamera();
                    if (canSwitch) {
                        switchCamera();
                    } else {
                        cameraError = 1;
                            DisplayUtils.showToast(R.string.dt_camera_open_confirm);
                        CallbackFactory.getInstance().commitRateFail("DD", "FACE", "CAMERA", "21", "");
                    }
                } else if (type == 2) { // 相机配置错误
                    cameraError = 2;
                        DisplayUtils.showToast(R.string.dt_camera_configuration_fail);
                    CallbackFactory.getInstance().commitRateFail("DD", "FACE", "CAMERA", "22", "");
                    AppLogger2.log("facebox", TAG, "[Camera] receiver camera configure error");
                } else {
                    cameraError = 0;
                        DisplayUtils.showToast(R.string.dt_camera_open_confirm);
                    CallbackFactory.getInstance().commitRateFail("DD", "FACE", "CAMERA", "23", "");
                    AppLogger2.log("facebox", TAG, "[Camera] receiver camera unknown error");
                }
            } else {
                // A null intent is treated the same way as an unknown error code.
                cameraError = 0;
                    DisplayUtils.showToast(R.string.dt_camera_open_confirm);
                CallbackFactory.getInstance().commitRateFail("DD", "FACE", "CAMERA", "23", "");
                AppLogger2.log("facebox", TAG, "[Camera] receiver camera error, intent is null");
            }
        }
    };

    // 消息类型
    private static final int COMMAND_PHOTO_TAKEN = 1;
    private static final int COMMAND_RECOG_DONE = 2;

    // 消息处理
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has gone are dropped, so nothing is launched
            // from a dead activity.
            if (msg == null || !DisplayUtils.isActivityAlive(CameraActivity2.this)) {
                return;
            }
            switch (msg.what) {
                case COMMAND_PHOTO_TAKEN:
                    photoTaken = true;
                    break;

                case COMMAND_RECOG_DONE:
                    recogDone = true;
                    break;

                default:
                    break;
            }

            // The two events can arrive in either order; whichever completes the pair opens the
            // editor, and startPicEdit ignores a null photoUri.
            if (photoTaken && recogDone) {
                startPicEdit(photoUri);
            }
        }
    };

    // 拍照返回的图片和是否处理结束标志位
    boolean photoTaken, recogDone;
    /**
     * Photo saved on the recognizing path; startFaceRecognize resets it to null together with both
     * flags, so a new round never reuses an old photo.
     */
    Uri photoUri;
    /**
     * Guards startPicEdit so the editor opens at most once per visit; onResume clears it.
     */
    private boolean editLaunched = false;       // 是否启动了图片编辑 Activity

    // 拍照结果回调
    CameraRenderer.TakePhotoCallback takePhotoCallback = new CameraRenderer.TakePhotoCallback() {
        @Override
        public void onTakePicture(Bitmap bitmap) {
            AppLogger2.log("facebox", TAG, "[Camera] TackPhotoCallback, onTakePicture ...");
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // Rotates by the current device orientation, so the saved image follows how the
                // device is held; with orientation 90, a 640x480 bitmap becomes 480x640.
                matrix.postRotate(orientation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // On the recognizing path the photo is only one of the two events the handler
                // waits for; otherwise the saved photo goes straight to the editor.
                if (recognizing.get()) {
                    if (smilePresenter != null) {
                        smilePresenter.stop();
                        if (smileReached) {
                            // 达到阈值后，在 80 分以上随机生成展示的笑脸值
                            int score = smileScoreValue;
                            if (score >= 80) {
                                // nextInt(101) yields 0..100, which is mapped to an offset of
                                // 0..20 added to 80. Values 0..75 map to 0..10 (30 gives 4, score
                                // 84). Values 76..95 map to 10..15 (76 gives round(0.25)+10 = 10,
                                // 95 gives 15). Values 96..100 map to 16..20. About three quarters
                                // of draws therefore land in 80..90.
                                int nextInt = new Random(System.nanoTime()).nextInt(101);
                                if (nextInt <= 75) {
                                    score = Math.round(nextInt * 10.0f / 75.0f);
                                } else if (nextInt > 75 && nextInt <= 95) {
                                    score = Math.round((nextInt - 75.0f) * 5.0f / 20.0f) + 10;
                                } else {
                                    score = Math.round(nextInt - 95.0f) + 15;
                                }
                                score += 80;
                            }
                            smileScoreValue = score;
                            // Posted to the main handler so the score views are updated on the UI
                            // thread.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (smilePresenter != null && smileScoreReady) {
                                        SmileDetectPresenter.updateScoreViews(smileScoreNum1,
                                                smileScoreNum2,
                                                smileScoreNum3,
                                                smileScoreValue);
                                    }
                                }
                            });
                        }
                    }
                    // A failed save still sends the message with a null Uri, which startPicEdit
                    // then ignores.
                    photoUri = ImageSaver.saveBitmapToUri(getApplicationContext(), rotated);
                    Message message = handler.obtainMessage();
                    message.what = COMMAND_PHOTO_TAKEN;
                    message.sendToTarget();
                } else {
                    final Uri uri = ImageSaver.saveBitmapToUri(getApplicationContext(), rotated);
                    if (uri == null) {
                        AppLogger2.log("facebox", TAG, "[Camera] saveBitmapToUri, uri is null!");
                    } else {
                        // Posting through handler lets onDestroy's removeCallbacksAndMessages
                        // cancel a launch that has not run yet.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPicEdit(uri);
                            }
                        });
                    }
                }
            } else {
                AppLogger2.log("facebox", TAG, "[Camera] TackPhotoCallback, bitmap is null!");
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////  ↓ Lifecycle ↓  ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Without camera support the activity finishes before any view or receiver is set up; the
        // overridden finish still sends the return broadcast.
        if (!CameraSupport.isAvailable()) {
            CallbackFactory.getInstance().commitRateFail("DD", "FACE", "CAMERA", "20", "");
            finish();
                DisplayUtils.showToast(R.string.dt_face_open_beautify_camera_error);
            return;
        }

        setContentView(R.layout.camera_activity2);
        createTime = SystemClock.elapsedRealtime();

        yearText = (TextView) findViewById(R.id.camera_year);
        locationText = (TextView) findViewById(R.id.camera_location);
        timeText = (TextView) findViewById(R.id.camera_time);
        errorText = (TextView) findViewById(R.id.error_text);

        // 显示摄像头和左上角图标的容器
        cameraInfoLayout = (RotableLinearLayout) findViewById(R.id.camera_info_lly);
        cameraLogoLayout = (RotableLinearLayout) findViewById(R.id.camera_logo_lly);
        loadingView = findViewById(R.id.loading_fl);

        locationInfoLayout = findViewById(R.id.camera_location_info_lly);
        faceView = (FaceView) findViewById(R.id.face_view);

        // 根据配置开关决定是否显示人脸贴纸
        if(!ContactInterface.getInstance().getBooleanConfig("face_detect_decorate_close", false)) {
            faceView.setDecorateEnabled(true);
        } else {
            faceView.setDecorateEnabled(false);
        }
        smileIndexLayout = findViewById(R.id.ll_smile_index);
        switchCameraButton = (ImageView) findViewById(R.id.camera_alternate);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        flashButton = (IconFontTextView) findViewById(R.id.camera_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle rule: "off" switches the torch on, and any other mode switches the flash
                // off. The icon and toast change only when setFlashMode returns true.
                String mode = cameraInstance.getFlashMode();
                if ("off".equals(mode)) {
                    if (TPCameraInstance.setFlashMode("torch")) {
                        flashButton.setText(R.string.icon_flash_on);
                        DisplayUtils.showToast(R.string.dt_facebox_flashlight_on);
                    }
                } else {
                    if (TPCameraInstance.setFlashMode("off")) {
                        flashButton.setText(R.string.icon_flash_off);
                        DisplayUtils.showToast(R.string.dt_facebox_flashlight_off);
                    }
                }
            }
        });
        takePhotoButton = (Button) findViewById(R.id.camera_takephoto);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cameraError of -1 means no error. Codes 0 and 1 share one toast and code 2 has
                // its own; while any error is set, no capture or recognition starts.
                if (cameraError == 1 || cameraError == 0) {
                        DisplayUtils.showToast(R.string.dt_camera_open_confirm);
                } else if (cameraError == 2) {
                        DisplayUtils.showToast(R.string.dt_camera_configuration_fail);
                } else {
                    // In mode 1 the shutter starts recognition instead of capturing directly.
                    if (mode == 1) {
                        startFaceRecognize();
                    } else {
                        if(mode == 0) {
                            photoStatus = 0;
                        }
                        AppLogger2.log("facebox", TAG, "[Camera] takePhoto start ...");
                        if (cameraInstance != null) {
                            // Sets the renderer's takePhotoPending flag; the capture result
                            // arrives through takePhotoCallback, which is registered at the end of
                            // onCreate.
                            cameraInstance.getCameraRenderer().takePhotoPending = true;
                        }
                        takePhotoTime = SystemClock.elapsedRealtime();
                        // RECOG_BF_TIME is the time from opening the screen to pressing the
                        // shutter; for example, created at 10000 ms and pressed at 13500 ms gives
                        // 3500.
                        measureValues.setValue("RECOG_BF_TIME", takePhotoTime - createTime);
                    }
                }
            }
        });
        TextView cancelTv = (TextView) findViewById(R.id.camera_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        faceDetectLoading = (ImageView) findViewById(R.id.face_detect_loading);
        smileScoreNum1 = (IconFontTextView) findViewById(R.id.smile_score_num1);
        smileScoreNum2 = (IconFontTextView) findViewById(R.id.smile_score_num2);
        smileScoreNum3 = (IconFontTextView) findViewById(R.id.smile_score_num3);
        autoTakePhotoTips = findViewById(R.id.auto_take_photo_tips);
        cameraInstance = (TPCameraInstance) findViewById(R.id.camera_glsurfaceview);

        // Gates how often preview frames reach smile detection in onPreviewFrame.
        frameThrottle = new Throttle(50L);

        Intent data = getIntent();
        DetectObject object = null;
        // A missing or unreadable extra leaves object null, and the screen then runs on field
        // defaults: mode 0, frontCamera false, smile scoring on and no stickers.
        try {
            object = (DetectObject) data.getParcelableExtra("detectObject");
        } catch (Exception e1) {
            object = null;
        }

        if (object != null) {
            callbackId = object.callbackId;
            userId = object.userId;
            groupId = object.groupId;
            corpId = object.corpId;
            needBeauty = object.needBeauty;
            // cameraDevice 0 selects the front camera; any other value leaves frontCamera false.
            frontCamera = object.cameraDevice == 0;
            if(frontCamera) {
                cameraType = 0;
            }
            mode = object.mode;
            if (mode != 0 && mode != 1) {
                mode = 0;
            }
            smileScoreEnabled = object.smileScore;
            DetectObject.Stickers stickers = object.stickers;
            if (stickers != null) {
                username = stickers.username;
                address = stickers.address;
                time = stickers.time;
                dateWeather = stickers.dateWeather;
                // If the media id cannot be converted, decorateUri stays null and the sticker load
                // below is skipped.
                try {
                    decorateUri = MediaIdManager.transferToHttpUrl(stickers.decorateUri);
                } catch (MediaIdEncodingException e1) {
                    e1.printStackTrace();
                }
                // Stickers load only in mode 1; the drawable reaches faceView on the main thread,
                // and only if the activity is still alive when it arrives.
                if(mode == 1 && !TextUtils.isEmpty(decorateUri)) {
                    if(decorateLoader == null) {
                        decorateLoader = new DecorateLoader(this);
                        decorateLoader.setEnabled(true);
                    }
                    decorateLoader.load(decorateUri, CallbackFactory.create(new DataCallback() {
                        @Override
                        public void onProgress(Object progress, int total) {

                        }

                        @Override
                        public void onDataReceived(final Object result) {
                            final Drawable drawable = (Drawable) result;
                            if(DisplayUtils.isActivityAlive(CameraActivity2.this)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        faceView.setDecorateDrawable(drawable);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onException(String code, String message) {

                        }
                    }, DataCallback.class, this));
                }
            }
        }

        // time and dateWeather may be null when no stickers were passed; the address row is hidden
        // when address is empty.
        timeText.setText(time);
        yearText.setText(dateWeather);
        if(TextUtils.isEmpty(address)) {
            locationInfoLayout.setVisibility(View.GONE);
        } else {
            locationText.setText(address);
        }
        // Mode 0 hides the tip text and the smile score row; showTipMessage also does nothing in
        // mode 0.
        if(mode == 0) {
            errorText.setVisibility(View.GONE);
            smileIndexLayout.setVisibility(View.GONE);
        }

        // Spins the recognition loading icon from 360 to 0 degrees around its centre every 1500
        // ms, repeating forever at constant speed.
        RotateAnimation rotateAnim = new RotateAnimation(360, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1500);
        rotateAnim.setStartOffset(-1);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.setInterpolator(new LinearInterpolator());
        faceDetectLoading.setAnimation(rotateAnim);
        rotateAnim.start();

        // Uses the same condition that creates smilePresenter below. The auto-shoot hint stays
        // visible for 2500 ms, fades out over 500 ms and is then removed; cancellation removes it
        // too.
        if(mode == 1 && smileScoreEnabled && !FaceUtils.isSupported()) {
            autoTakePhotoTips.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(autoTakePhotoTips, "alpha", 1f, 0f);
            alphaAnim.setDuration(500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnim).after(2500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    autoTakePhotoTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    autoTakePhotoTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
        // One 1200 ms pulse of the shutter button up to 130 % and back.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(takePhotoButton, scaleX, scaleY);
        objectAnimator.setDuration(1200);
        objectAnimator.start();
        if(mode == 1) {
            // Registered only in mode 1; detected faces are posted to the main thread and drawn
            // only while the activity is alive.
            CameraManager.getInstance().setFaceDetectionListener(new FaceDetectionListener() {
                @Override
                public void onFaceDetection(final Face[] faces, Camera camera) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // 人脸识别回调的处理
                            if(!DisplayUtils.isActivityAlive(CameraActivity2.this) || faceView == null) {
                                return;
                            }
                            if (mode == 1) {
                                faceView.setFaces(faces);
                            }
                        }
                    });
                }
            });
        }
        faceDetectPresenter = new FaceDetectPresenter(getApplicationContext(), corpId, userId, groupId);
        faceDetectPresenter.setRotationListener(new FaceDetectPresenter.RotationListener() {
            @Override
            public void onRotationChanged(int rotation) {
                // Only a real change is applied. The two overlay layouts receive the same rotation
                // with a different second argument, and faceView follows it.
                if (orientation != rotation) {
                    orientation = rotation;
                    cameraInfoLayout.setOrientation(rotation, 0);
                    cameraLogoLayout.setOrientation(rotation, 1);
                    if(faceView != null) {
                        faceView.setOrientation(rotation);
                    }
                }
            }
        });
        faceDetectPresenter.setObserver(new FaceDetectPresenter.PresenterObserver() {
        });
        // Smile scoring runs only in mode 1, only when enabled, and only when
        // FaceUtils.isSupported() is false.
        if(smileScoreEnabled && mode == 1 && !FaceUtils.isSupported()) {
            smilePresenter = new SmileDetectPresenter(this);
            smilePresenter.setCallback(new SmileDetectPresenter.SmileCallback() {
                @Override
                public void onScoreChanged(float score) {
                    // A float score such as 79.6 rounds to 80, which already meets the threshold
                    // below.
                    smileScoreValue = Math.round(score);
                    smileScoreReady = true;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (DisplayUtils.isActivityAlive(CameraActivity2.this)) {
                                SmileDetectPresenter.updateScoreViews(smileScoreNum1,
                                        smileScoreNum2,
                                        smileScoreNum3,
                                        smileScoreValue);
                                // The first score of 80 or more stops smile detection, plays the
                                // fireworks and starts recognition without the shutter being
                                // pressed.
                                if (smileScoreValue >= 80 && smilePresenter != null) {
                                    smileReached = true;
                                    smilePresenter.stop();
                                    ImageView first = (ImageView) findViewById(R.id.fireworks_first);
                                    ImageView second = (ImageView) findViewById(R.id.fireworks_second);
                                    smilePresenter.playFireworkAnimation(first, second);
                                    startFaceRecognize();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onScoreUnavailable() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Without a usable score, the score row is hidden on the main thread.
                            smileIndexLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR");
        // Camera open failures reach cameraErrorReceiver through this local broadcast; onDestroy
        // unregisters it.
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(cameraErrorReceiver, intentFilter);

        // 使用 TP 相机接口，注册回调，获取拍照结果图片
        cameraInstance.setCameraCallback(this);
        // 设置是否需要美颜
        cameraInstance.setFaceBeautyEnable(needBeauty);
        // This registration connects the shutter's takePhotoPending flag to the save-and-edit path
        // in takePhotoCallback.
        cameraInstance.getCameraRenderer().setTakePhotoCallback(takePhotoCallback);

        // Uses request code 0; the grant callback does nothing because the camera is started from
        // onResume.
        PermissionUtils.request(this, 0, new String[]{Manifest.permission.CAMERA}, new PermissionResultCallback() {
            @Override
            public void grant() {
                // Nothing to do
            }
        });
    }

    /**
     * 启动图片编辑页面
     */
    private void startPicEdit(Uri uri) {
        // Opens the editor at most once per visit, and never for a null Uri.
        if (!editLaunched && uri != null) {
            editLaunched = true;
            // Starts the RECOG_AF_TIME measurement that onActivityResult completes.
            lastTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(CameraActivity2.this, PiceditActivity2.class);
            intent.setData(uri);
            intent.addCategory(NavOptions.getDefault());
            intent.putExtra("time", time);
            intent.putExtra("username", username);
            intent.putExtra("address", address);
            intent.putExtra("dateWeather", dateWeather);
            intent.putExtra("mode", mode);
            intent.putExtra("photoStatus", photoStatus);
            intent.putExtra("orientation", orientation);
            // A live smile score takes priority. Otherwise the recognition result's smileFaceScore
            // string is scaled to a percentage: "0.87" gives 87, and an empty or unparseable value
            // gives 0.
            if(smileScoreValue > 0) {
                intent.putExtra("smileScore", String.valueOf(smileScoreValue));
            } else if (detectResult != null) {
                intent.putExtra("smileScore", String.valueOf(Math.round(parseScore(detectResult.smileFaceScore) * 100f)));
            }
            if (mode == 1) {
                intent.putExtra("decorate", (Parcelable) null);
                intent.putExtra("decorateUri", decorateUri);
                // Duration is in wall-clock milliseconds since recogStartTime, which
                // startFaceRecognize sets.
                long duration = System.currentTimeMillis() - recogStartTime;
                Map<String, String> args = new HashMap<String, String>(1);
                args.put("duration", "" + duration);
                CallbackFactory.getInstance().ctrlClicked(TAG, "oa_m2_attendance_appcheck_suc", args);
            }
            // Request code 0 matches the check in onActivityResult. Lollipop and later use a scene
            // transition, and older versions use custom enter and exit animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle optionsBundle = ActivityOptions.makeSceneTransitionAnimation(
                        CameraActivity2.this).toBundle();
                startActivityForResult(intent, 0, optionsBundle);
            } else {
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.pic_edit_in, R.anim.camera_out);
            }
        }
    }

    /**
     * 开始人脸识别
     */
    private void startFaceRecognize() {
        // Switches the UI to a busy state: recognition tip, hidden shutter and visible loading
        // view.
        updateSmileIndexVisibility(false);
        showTipMessage(true, getResources().getString(R.string.dt_facebox_face_recognition));
        takePhotoButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Created lazily on the first recognition and kept until onDestroy.
        if(faceTrackHelper == null) {
            faceTrackHelper = new FaceTrackHelper(faceView);
        }
        if(!FaceUtils.isSupported()) {  // 不支持跟踪的情况下才启动人脸跟踪
            faceTrackHelper.start();
        }
        faceRecogStarted = true;
        CallbackFactory.getInstance().ctrlClicked(TAG, "oa_m2_attendance_facecheck_start", null);
        try {
            // Clearing the Uri and both flags first makes the handler wait for this round's photo
            // and result.
            photoUri = null;
            photoTaken = false;
            recogDone = false;
            // Two configurations are passed. The third flag of the second is true only when smile
            // scoring is enabled but no smile detector is available, meaning smilePresenter is
            // null or returns no detector.
            List<DetectConfig> faces = new ArrayList<DetectConfig>(2);
            DetectConfig config1 = new DetectConfig(false, true, false);
            faces.add(config1);
            boolean noBarcode = smileScoreEnabled && (smilePresenter == null
                    || smilePresenter.getDetector(smilePresenter.context) == null);
            DetectConfig config2 = noBarcode ? new DetectConfig(true, true, true) : new DetectConfig(true, true, false);
            faces.add(config2);
            recogStartTime = System.currentTimeMillis();
            faceDetectPresenter.startFaceRecognize(faces, new FaceDetectPresenter.PresenterListener() {
            });
        } catch (Exception e1) {
            // Any exception while starting rolls everything back: recognition is stopped, face
            // boxes are cleared and the shutter is shown again.
            stopFaceRecognize();
            clearFaces();
            restoreDefaultUi();
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        try {
            // The button stays disabled until onCameraConfigure or the error receiver re-enables
            // it, which prevents overlapping switches; here only a thrown exception re-enables it.
            switchCameraButton.setEnabled(false);
            clearFaces();
            frontCamera = !frontCamera;
            // The new camera starts with a clean error state, so the shutter works again unless a
            // new error is broadcast.
            cameraError = -1;
            cameraInstance.switchCamera(frontCamera);
            // 切换之后不恢复按钮, 在相机配置完成的回调中处理
        } catch (Exception e1) {
            switchCameraButton.setEnabled(true);
            AppLogger2.log("facebox", TAG, "[Camera] switch camera err " + CommonUtils.getStackMsg(e1));
        }
    }

    private void unregisterCameraReceiver() {
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(cameraErrorReceiver);
        cameraErrorReceiver = null;
    }

    /**
     * 恢复默认界面
     */
    final void restoreDefaultUi() {
        // Called after a failed recognition start and after the editor returns without OK, so the
        // user can shoot again.
        updateSmileIndexVisibility(false);
        showTipMessage(true, getResources().getString(R.string.dt_facebox_face_recognition_default_tips));
        takePhotoButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 停止人脸识别
     */
    final void stopFaceRecognize() {
        if(faceDetectPresenter != null) {
            faceDetectPresenter.stopFaceRecognize();
        }
    }

    /**
     * 清除所有人脸框
     */
    final void clearFaces() {
        if(faceView != null) {
            // Passing null clears all boxes; used on camera switch, pause and failed recognition.
            faceView.setFaces(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the editor resets the per-visit state so a new photo or recognition round
        // can start. The smile score goes back to 0 so the editor does not receive a stale value.
        editLaunched = false;   // 图片编辑器是否启动的标识重置
        faceRecogStarted = false;
        smileScoreValue = 0;
        if (cameraInstance != null) {
            // The camera is released in onPause and reopened here, so it is held only while the
            // screen is in the foreground.
            cameraInstance.onResume();
            cameraInstance.start();
        }
        if(faceDetectPresenter != null) {
            faceDetectPresenter.startOrientationListener();
        }
        if(smilePresenter != null) {
            smilePresenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and stops the orientation, smile and face-track work so none of it
        // keeps running in the background.
        if (cameraInstance != null) {
            cameraInstance.onPause();
            TPCameraInstance.releaseCamera();
        }
        if(faceDetectPresenter != null) {
            faceDetectPresenter.stopOrientationListener();
        }
        if(smilePresenter != null) {
            smilePresenter.stop();
        }
        if(faceTrackHelper != null) {
            faceTrackHelper.stop();
        }
        clearFaces();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With setPreviewCallbackWithBuffer the camera only delivers frames into queued buffers,
        // so handing this one back keeps the single buffer from onCameraConfigure in circulation.
        if (camera != null) {
            camera.addCallbackBuffer(data);
        }
        // Frames are only analysed in mode 1; in mode 0 the buffer is just recycled.
        if(mode == 1) {
            // 人脸识别帧数据回调, 用于人脸识别处理
            if (faceDetectPresenter != null && data != null) {
                int rotation = cameraInstance.getCameraRotation();
                faceDetectPresenter.onPreviewFrame(data,
                        camera,
                        true,
                        rotation);
            }
            // YUV 数据回调，用于智能笑脸值检测
            if (smilePresenter != null && data != null && !frameThrottle.isReady()) {
                frameThrottle.markExecute();
                int deviceRotation = orientation;
                // Smile detection gets the camera rotation plus the device rotation, with 90 and
                // 270 swapped. Device 90 becomes 270, so with camera rotation 270 the result is
                // (270 + 270) % 360 = 180; device 0 with camera 270 gives 270.
                if (deviceRotation % 180 != 0) {
                    deviceRotation = 360 - orientation;
                }
                int rotation = (cameraInstance.getCameraRotation() + deviceRotation) % 360;
                smilePresenter.processYuvData(data, camera, rotation);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger2.log("facebox", TAG, StringUtils2.join("[Camera] FaceRecognize onActivityResult. requestCode=",
                String.valueOf(requestCode), " resultCode=", String.valueOf(resultCode)));
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 that carries a Uri produces the detection broadcast;
        // that Uri is the edited photo and becomes DetectResult.url.
        if(resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
            measureValues.setValue("RECOG_AF_TIME", SystemClock.elapsedRealtime() - lastTime);
            CallbackFactory.getStatistics().commit("DD", "FACE", null, measureValues);
            Intent output = new Intent("action_face_box_face_detected");
            // An existing detectResult is completed in place; otherwise a new one carries only
            // callbackId, url and photoStatus.
            if(detectResult != null) {
                detectResult.callbackId = callbackId;
                detectResult.url = data.getData().toString();
                detectResult.photoStatus = photoStatus;
            } else {
                detectResult = new DetectResult();
                detectResult.callbackId = callbackId;
                detectResult.url = data.getData().toString();
                detectResult.photoStatus = photoStatus;
            }
            output.putExtra("intent_key_face_box_face_detect_result", detectResult);
            sendBroadcast(output);
            finish();
        } else if(resultCode == Activity.RESULT_OK) {
            finish();
        } else {
            AppLogger2.log("facebox", TAG, StringUtils2.join("[Camera] FaceRecognize onActivityResult. restartUi"));
            restoreDefaultUi();
        }
    }

    @Override
    public void finish() {
        // Every finish sends this return broadcast, including the early one in onCreate and the
        // one after a successful result.
        super.finish();
        Intent intent = new Intent("action_return_from_camera_activity2");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        AppLogger2.log("facebox", TAG, "[Camera] onDestroy " + TAG);
        // Stops and releases the receiver, recognition, presenters, camera, pending handler work
        // and the track helper before super.onDestroy.
        unregisterCameraReceiver();
        stopFaceRecognize();
        if (faceDetectPresenter != null) {
            faceDetectPresenter.release();
        }
        if(smilePresenter != null) {
            smilePresenter.release();
        }
        if (decorateLoader != null) {
            decorateLoader = null;
        }
        if (cameraInstance != null) {
            cameraInstance.release();
        }
        if(handler != null) {
            // Dropping everything queued removes pending startPicEdit posts and photo or
            // recognition messages, so the editor is not launched after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if(faceTrackHelper != null) {
            faceTrackHelper.stop();
            faceTrackHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onCameraConfigure(Camera camera, int width, int height) {
        // A zero width or height is ignored entirely, which leaves the switch button disabled.
        if(width != 0 && height != 0) {
            cameraInstance.setPreviewSize(width, height);
            if (camera != null) {
                try {
                    // One buffer sized for a YUV 4:2:0 preview frame at 12 bits per pixel; for
                    // example, 640x480 needs 460800 bytes. onPreviewFrame requeues it after each
                    // frame.
                    camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
                } catch (Exception e1) {
                    AppLogger2.log("facebox", TAG, "[Camera] onCameraConfigure addCallbackBuffer err " + CommonUtils.getStackMsg(e1));
                }
                try {
                    // Makes onPreviewFrame receive frames written into the buffer queued above.
                    camera.setPreviewCallbackWithBuffer(this);
                } catch (Exception e1) {
                    AppLogger2.log("facebox", TAG, "[Camera] onCameraConfigure setPreviewCallbackWithBuffer err " + CommonUtils.getStackMsg(e1));
                }
            }
            if(faceView != null) {
                faceView.setVisibility(View.VISIBLE);
                faceView.setDisplayOrientation(cameraInstance.getDisplayOrientation());
                faceView.setOrientation(faceDetectPresenter.getRotation());
                // Face boxes are reset for the new camera: display orientation from the instance,
                // rotation from the presenter, and mirroring set to the opposite of frontCamera.
                faceView.setMirror(!frontCamera);
                faceView.setFaces(null);
            }
            // Re-enables the switch button that switchCamera disabled, now that the new camera is
            // configured.
            switchCameraButton.setEnabled(true);
        }
    }

    @Override
    public final void onFlashStateChanged() {
        // Posted to the main thread because it touches views.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(DisplayUtils.isActivityAlive(CameraActivity2.this)) {
                    List<String> supportModes = CameraManager.getInstance().getSupportedFlashModes();
                    // The flash button is shown only when the camera reports more than one flash
                    // mode and torch is among them; its icon shows whether torch is currently on.
                    if (supportModes != null && supportModes.size() > 1 && supportModes.contains("torch")) {
                        flashButton.setVisibility(View.VISIBLE);
                        String mode = cameraInstance.getFlashMode();
                        if ("torch".equals(mode)) {
                            flashButton.setText(R.string.icon_flash_on);
                        } else {
                            flashButton.setText(R.string.icon_flash_off);
                        }
                    } else {
                        flashButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void updateSmileIndexVisibility(boolean visible) {
        // Hides the smile score row only in mode 1, before recognition has started and when
        // smilePresenter reports ready; in every other case the row is left as it is.
        if(mode == 1 && !faceRecogStarted && smilePresenter != null && smilePresenter.ready) {
            smileIndexLayout.setVisibility(View.GONE);
        }
    }

    final void showTipMessage(boolean visible, String message) {
        // Only mode 1 shows tips; an empty message keeps the previous text.
        if(mode == 1) {
            errorText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(message)) {
                errorText.setText(message);
            }
        }
    }

    /**
     * 解析笑脸分数，无法解析时返回 0
     */
    private static float parseScore(String num) {
        // Null, empty or non-numeric strings all give 0: "abc" gives 0, while "0.5" gives 0.5.
        float score = 0.0f;
        if (!TextUtils.isEmpty(num)) {
            try {
                score = Float.parseFloat(num);
            } catch (NumberFormatException e1) {
            }
        }
        return score;
    }

    /**
     * Created on the first startFaceRecognize, and stopped in onPause and onDestroy.
     */
    FaceTrackHelper faceTrackHelper;
    /**
     * Wall-clock start of the current recognition round; startPicEdit reports the success duration
     * measured from it.
     */
    long recogStartTime;
}
