/*
 * Camera capture screen that walks through the list of TakeMode steps passed in the intent, one
 * photo per step. For each step setupMode shows a guide overlay and picks the front or back
 * camera. The camera is opened when the SurfaceView's surface is created and released when it is
 * destroyed, so showing or hiding that view starts and stops it. A shutter tap posts a message to
 * TakePhotoHandler, which waits a bounded time for autofocus, takes the picture, saves a
 * downscaled JPEG on a worker thread and then shows it with retake and next buttons. When the last
 * step is marked Done, the collected ImageData list is sent as a local broadcast and the screen
 * closes.
 */
package com.alibaba.android.user.certify;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.certify.CertifyTask.TakeMode;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.AutoFocusHelper;
import unnamed.BitmapUtils;
import unnamed.CameraController;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ImageUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LocalFileUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils2;

/**
 * 拍照和照片预览页面
 */
public class RPTakePhotoActivity extends DingtalkBaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {
    /**
     * Used as the log tag and as the name of the save thread.
     */
    static final String TAG = RPTakePhotoActivity.class.getSimpleName();
    /**
     * Created with the activity and used by the save thread to post results back; onDestroy sets
     * it to null, so background code copies it to a local and checks it before use.
     */
    protected Handler handler = new TakePhotoHandler();
    /**
     * switch
     */
    private ImageView switchCameraView;
    private RelativeLayout switchCameraLayout;
    /**
     * mode
     */
    private ViewGroup modeParent;
    /**
     * mode detail
     */
    private View detailParent;
    private TextView cardTipsView;
    private TextView hintView;
    /**
     * take photo
     */
    private ImageView takePhotoButton;
    private ImageView frontTipsView;
    private ImageView backTipsView;
    private ImageView upperBodyTipsView;
    /**
     * surface
     */
    private SurfaceView surfaceView;
    /**
     * Counts the 500 ms focus waits for the current shot; reset to 0 once the picture is taken.
     */
    private int retryCount = 0;
    /**
     * Set only by the autofocus callback on success; cleared whenever a new camera starts or a
     * shot or preview ends.
     */
    boolean isFoucsed = false;
    private boolean isUsefrontCamera = false;
    /**
     * Set after the camera starts in surfaceCreated and cleared when a picture is taken, so extra
     * shutter messages do nothing until the surface is recreated.
     */
    private boolean isSurfaceCreated = false;
    /**
     * True while the captured photo is being shown in the preview layout.
     */
    private boolean isPreview = false;
    private boolean hasAutoFocus = false;
    private SurfaceHolder surfaceHolder;
    /**
     * preview
     */
    private ViewGroup previewLayout;
    private TextView regetButton;
    private TextView nextButton;
    private ImageView pictureView;
    private ImageMagician imageMagician;
    /**
     * layout
     */
    private ViewGroup rootLayout;
    /**
     * 照片保存路径
     */
    private String picturePath;
    /**
     * 当前模式
     */
    private TakeMode currentMode;
    /**
     * 模式集合
     */
    private ArrayList<TakeMode> modes;
    /**
     * 当前模式索引
     */
    private int modeIndex;
    /**
     * Rp参数
     */
    private long menuSeed;
    /**
     * 拍摄图片集合
     */
    private ArrayList<ImageData> results;
    /**
     * 摄像机管理类
     */
    CameraController.Session cameraManager;

    /**
     * Picture size read from the open camera; decodeBitmap uses it to decide whether to
     * downsample, and null means no downsampling.
     */
    private Camera.Size pictureSize;

    /**
     * 拍摄图片回调
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // Null data is ignored. Otherwise the decode, compress and write run on a worker thread,
        // and the outcome is posted to the handler: message 2 (MSG_PICTURE_REFRESH) on success, or
        // message 4 (MSG_PICTURE_SAVED_FAIL) on a null path or an exception, which ends the
        // activity.
        @Override
        public final void onPictureTaken(final byte[] data, Camera camera) {
            if (data == null) {
                return;
            }

            com.alibaba.doraemon.threadpool.Thread thread = DisplayUtils.createThread(TAG);
            thread.start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Written on the worker thread and read later on the main thread when
                        // message 2 is handled.
                        picturePath = savePicture(data);
                        Handler h = handler;
                        if (picturePath != null && h != null) {
                            h.sendEmptyMessage(2);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(4);
                    }
                }
            });
        }
    };

    /**
     * 快门回调
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public final void onShutter() {

        }

    };

    /**
     * 页面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, reads the mode list, sets up the first mode and creates the camera
        // session. The camera itself is opened later, in surfaceCreated.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_rp_take_photo);

        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        rootLayout = (ViewGroup) findViewById(ResourceIds.id.rp_take_photo_layout);

        modeParent = (ViewGroup) findViewById(ResourceIds.id.take_modle_parent);
        detailParent = findViewById(ResourceIds.id.detile_parent);
        frontTipsView = (ImageView) findViewById(ResourceIds.id.shenfenzheng_front_tips_img);
        backTipsView = (ImageView) findViewById(ResourceIds.id.shenfenzheng_back_tips_img);
        upperBodyTipsView = (ImageView) findViewById(ResourceIds.id.upper_body_tips_img);
        cardTipsView = (TextView) findViewById(ResourceIds.id.tv_card_tips);
        hintView = (TextView) findViewById(ResourceIds.id.tv_take_photo_hint);
        switchCameraView = (ImageView) findViewById(ResourceIds.id.iv_switch_camera);
        switchCameraView.setOnClickListener(this);

        switchCameraLayout = (RelativeLayout) findViewById(ResourceIds.id.rl_switch_camera_layout);

        findViewById(ResourceIds.id.cancel_text).setOnClickListener(this);
        takePhotoButton = (ImageView) findViewById(ResourceIds.id.take_photo);
        // Stays disabled until startCamera has opened the camera and started the preview.
        takePhotoButton.setEnabled(false);
        takePhotoButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up action posts a shot. Returning true consumes every touch
                // event, so the button never receives a normal click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Message 6 is ACTION_ID_AUTO_FOCUS_FAIL, which waits for focus and then
                    // captures.
                    handler.sendEmptyMessage(6);
                }

                return true;
            }
        });

        surfaceView = (SurfaceView) findViewById(ResourceIds.id.my_surfaceView);

        previewLayout = (ViewGroup) findViewById(ResourceIds.id.rp_preview_layout);

        regetButton = (TextView) findViewById(ResourceIds.id.reget_button);
        regetButton.setOnClickListener(this);

        nextButton = (TextView) findViewById(ResourceIds.id.next_button);
        nextButton.setOnClickListener(this);

        pictureView = (ImageView) findViewById(ResourceIds.id.picture);

        surfaceHolder = surfaceView.getHolder();
        if (Build.VERSION.SDK_INT <= 10) { // 3.0以下版本需要设置该属性
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // From here on, surfaceCreated opens the camera and surfaceDestroyed releases it.
        surfaceHolder.addCallback(this);

        // get intent data
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast; the extra must be a serializable ArrayList of TakeMode values.
            modes = (ArrayList<TakeMode>) intent.getSerializableExtra("intent_key_rp_take_photo_modes");
            // Echoed back unchanged in the result broadcast; defaults to 0.
            menuSeed = intent.getLongExtra("intent_key_menu_seed", 0L);

            if (modes != null && !modes.isEmpty()) {
                // Steps start with the first entry, matching the initial modeIndex of 0.
                currentMode = modes.get(0);
            } else {
                AppLogger.debug(TAG, "NO_TYPE");
                // finish() does not return, so setupMode below still runs, and a null mode takes
                // its final branch.
                finish();
            }
        } else {
            AppLogger.debug(TAG, "Intent is null");
            finish();
        }
        // This also sets isUsefrontCamera, which the model check below and the later camera
        // opening both read.
        setupMode(currentMode);

        results = new ArrayList<ImageData>();

        hasAutoFocus = hasAutoFocus();

        // 摄像机管理类初始化
        try {
            // Any Throwable here leaves the session null, which leads to the camera error dialog;
            // that dialog finishes the activity when confirmed.
            this.cameraManager = new CameraController.Session(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (this.cameraManager == null) {
            showCameraError();
        } else {

            // init vars
            String model = Build.MODEL.toLowerCase(Locale.US).replace(" ", "");
            // A 180-degree rotation override is installed only when the first mode uses the front
            // camera on that model.
            if (isUsefrontCamera && model.contains("nexus6")) {
                Map<String, Integer> rots = new HashMap<String, Integer>();
                rots.put("nexus6", 180);
                this.cameraManager.config.rotations = rots;
            }

            this.cameraManager.timeoutMs = 1000L;
            this.cameraManager.callback = new AutoFocusHelper.Callback() {
                @Override
                public void onAutoFocus(boolean success) {
                    // A failed focus leaves isFoucsed false, so the handler keeps retrying until
                    // its limit.
                    if (success) {
                        if (cameraManager.camera != null) {
                            try {
                                cameraManager.camera.cancelAutoFocus();
                            } catch (RuntimeException e) {
                                AppLogger.debug(TAG, "", CommonUtils.getStackMsg(e));
                            }
                        }
                        isFoucsed = true;
                    }
                }
            };
        }

    }

    /**
     * Shows the guide overlay and texts for the mode, decodes its guide bitmap and picks the
     * camera facing; of the four modes, only Body uses the front camera. Test hides the detail
     * area, and any other value, including Done or null, finishes the activity. It only makes
     * views visible, so the previous step's overlay must already have been removed by the
     * next-button handler.
     */
    private void setupMode(TakeMode mode) {
        switchCameraLayout.setVisibility(View.VISIBLE);
        detailParent.setVisibility(View.VISIBLE);
        // 根据拍照模式设置程序
        if (mode == TakeMode.Front) {
            frontTipsView.setVisibility(View.VISIBLE);
            cardTipsView.setText(getString(ResourceIds.string.dt_certify_take_photo_id_card_front));
            hintView.setText(getString(ResourceIds.string.dt_certify_take_photo_tip_message));
            Bitmap bitmap = decodeResource(this, ResourceIds.drawable.rp_frontcardpic);
            frontTipsView.setImageBitmap(bitmap);
            isUsefrontCamera = false;
        } else if (mode == TakeMode.Back) {
            backTipsView.setVisibility(View.VISIBLE);
            cardTipsView.setText(getString(ResourceIds.string.dt_certify_take_photo_id_card_back));
            hintView.setText(getString(ResourceIds.string.dt_certify_take_photo_tip_message));
            Bitmap bitmap = decodeResource(this, ResourceIds.drawable.rp_backcardpic);
            backTipsView.setImageBitmap(bitmap);
            isUsefrontCamera = false;
        } else if (mode == TakeMode.Body) {
            upperBodyTipsView.setVisibility(View.VISIBLE);
            cardTipsView.setText(getString(ResourceIds.string.dt_certify_take_photo_id_card_back));
            hintView.setText(getString(ResourceIds.string.dt_certify_take_photo_upper_body_tip_message));
            Bitmap bitmap = decodeResource(this, ResourceIds.drawable.rp_upperbodypic);
            upperBodyTipsView.setImageBitmap(bitmap);
            isUsefrontCamera = true;
        } else if (mode == TakeMode.Test) {
            detailParent.setVisibility(View.GONE);
            isUsefrontCamera = false;
        } else {
            finish();
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // switch camera
        if (id == ResourceIds.id.iv_switch_camera) {
            // The button is re-enabled only at the end of a successful startCamera, so repeated
            // taps cannot overlap a switch.
            switchCameraView.setEnabled(false);
            isUsefrontCamera = !isUsefrontCamera;
            // The open camera is released before the one with the other facing is opened.
            stopCamera();
            startCamera();
        } else if (id == ResourceIds.id.cancel_text) { // cancel
            finish();
        } else if (id == ResourceIds.id.reget_button) { // 重新获取
            // This button stays disabled until the next picture arrives. Making the SurfaceView
            // visible again recreates its surface, whose callback restarts the camera.
            regetButton.setEnabled(false);
            isFoucsed = false;
            isPreview = false;
            // A null path clears the previewed photo from pictureView.
            imageMagician.setImageDrawable(pictureView, null, null, 6, true, false, null);
            previewLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        } else if (id == ResourceIds.id.next_button) {// 下一步
            nextButton.setEnabled(false);

            isFoucsed = false;
            isPreview = false;
            imageMagician.setImageDrawable(pictureView, null, null, 6, true, false, null);
            // 当更换模式时候把之前的提示视图释放掉
            if (currentMode == TakeMode.Front) {
                modeParent.removeView(frontTipsView);
                clearImageView(frontTipsView);
                frontTipsView = null;
            } else if (currentMode == TakeMode.Back) {
                modeParent.removeView(backTipsView);
                clearImageView(backTipsView);
                backTipsView = null;
            } else if (currentMode == TakeMode.Body) {
                modeParent.removeView(upperBodyTipsView);
                clearImageView(upperBodyTipsView);
                upperBodyTipsView = null;
            }

            // picturePath holds the last successfully saved file; an empty value adds no result
            // for this step.
            if (!TextUtils.isEmpty(picturePath)) {
                ImageData imageData = new ImageData(picturePath, currentMode);
                results.add(imageData);
            }
            // 改变模式状态
            if (modes.size() > 0) {
                // 完成的模式标记为 Done
                modes.set(modeIndex, TakeMode.Done);
                // 切换模式
                if (modeIndex < modes.size() - 1) {
                    currentMode = modes.get(modeIndex + 1);
                    modeIndex++;
                }
            }

            // 如果完成模式集合的最后一个模式， 则结束
            if (modes.get(modes.size() - 1) == TakeMode.Done) {
                // 广播拍摄结果
                Intent intent = new Intent("intent_action_rp_take_photo");
                intent.putExtra("intent_key_menu_seed", menuSeed);

                if (results != null && !results.isEmpty()) {
                    intent.putExtra("intent_action_rp_take_photo_result", results);
                }
                intent.putExtra("activity_identify", getIntent().getStringExtra("activity_identify"));
                LocalBroadcastHelper.getInstance(RPTakePhotoActivity.this).sendBroadcast(intent);

                RPTakePhotoActivity.this.finish();
            } else {

                if (!isPreview) {
                    setupMode(currentMode);
                    surfaceView.setVisibility(View.VISIBLE);
                }
                // Returns from the preview to the capture layout for the next step.
                previewLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 开启摄像机
     */
    private void startCamera() {
        // Opens the first camera whose facing matches the current choice (1 for front, 0 for back
        // in Camera.CameraInfo), attaches the preview surface, records the picture size and starts
        // the preview. If no camera matches, cameraId stays -1 and is passed to openCamera
        // unchanged.
        try {
            if (cameraManager != null) {
                // 查找与当前前/后置设置相符的摄像头
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                int cameraId = -1;
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == (isUsefrontCamera ? 1 : 0)) {
                        cameraId = i;
                        break;
                    }
                }
                cameraManager.openCamera(cameraId);
                cameraManager.setPreviewDisplay(surfaceHolder);

                Camera camera = cameraManager.camera;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    pictureSize = parameters.getPictureSize();
                }

                cameraManager.startPreview();
                // A newly opened camera has not focused yet.
                isFoucsed = false;
                switchCameraView.setEnabled(true);
                takePhotoButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(TAG, "doStartCamera: %s", e.getMessage());
        } finally {
            // Any path that leaves the camera closed, whether from an exception or not, shows the
            // error dialog, which finishes the activity.
            if (cameraManager != null && !cameraManager.isCameraOpen()) {
                showCameraError();
            }
        }
    }

    /**
     * 关闭并释放相机
     */
    private void stopCamera() {
        // The preview is stopped before the camera is released.
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the SurfaceView here and hiding it in onStop creates and destroys its surface,
        // and the surface callbacks start and stop the camera.
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        surfaceView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The camera is released only if it is still open; surfaceDestroyed may already have
        // released it.
        if (cameraManager != null && cameraManager.isCameraOpen()) {
            stopCamera();
            cameraManager = null;
        }
        pictureView = null;

        // Pending messages, including delayed focus retries, are removed before the handler is
        // nulled, so none run against cleared fields.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        modes = null;
        pictureCallback = null;
        modeParent.removeAllViews();
        modeParent = null;
        previewLayout.removeAllViews();
        rootLayout.removeAllViews();
        previewLayout = null;
        rootLayout = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set only after the camera has started, and the capture message checks it.
        startCamera();
        isSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    /**
     * Modal notice whose confirm button closes the activity.
     */
    private void showCameraError() {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage(ResourceIds.string.check_camera_setting);
        builder.setPositiveButton(ResourceIds.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Decodes a downscaled bitmap, writes it as a JPEG at quality 80 to the app image directory
     * under the current time in milliseconds plus ".jpg", and returns the absolute path. Returns
     * null if decoding yields nothing or an exception is caught. An IOException from flush or
     * close in the finally block leaves the method.
     */
    private String savePicture(byte[] data) throws IOException {
        Bitmap bitmap = null;
        FileOutputStream outStream = null;

        try {
            bitmap = decodeBitmap(data, 800, 480);
            if (bitmap == null) {
                return null;
            } else {

                File path = LocalFileUtil.getImageDir(this);

                String name = String.valueOf(System.currentTimeMillis());
                String pathname = StringUtils2.concat(path.getAbsolutePath(), File.separator, name, ".", "jpg");

                File file = new File(pathname);
                outStream = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

                // The shift by 10 turns bytes into kilobytes, e.g. 204800 >> 10 = 200.
                AppLogger.info(TAG, "File size:%d, path: %s ", file.length() >> 10, file.getAbsolutePath());

                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "onSavePicture fail: %s", e.getMessage());
        } finally {
            // Cleanup runs on every path, including the early null return.
            ImageUtils.release(bitmap);
            if (outStream != null) {
                outStream.flush();
                outStream.close();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return null;
    }

    /**
     * Recycles the bitmap of a BitmapDrawable, clears the view and detaches the drawable's
     * callback so the old drawable no longer refers to the view. A null view is ignored.
     */
    private static void clearImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = null;
            Bitmap bitmap = null;
            drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) drawable;
                bitmap = bmp.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            imageView.setImageBitmap(null);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Decodes a raw resource as RGB_565, at 2 bytes per pixel instead of 4 for ARGB_8888, with the
     * purgeable and input-shareable options set. The stream is always closed, and a close failure
     * is only printed.
     */
    private static Bitmap decodeResource(Context context, int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对相机返回的图片进行一次压缩
     */
    private Bitmap decodeBitmap(final byte[] data, int maxWidth, int maxHeight) {
        // Null or empty data yields null without decoding.
        if (data == null || data.length <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            //先解析部分信息(尺寸)
            boolean needResize;
            // Since && binds tighter than ||, this reads: null size, or both sides at most 1280.
            // So 1280x960 is not resized, while 1920x1080 is, because 1920 > 1280.
            if (pictureSize == null || pictureSize.width <= 1280 && pictureSize.height <= 1280) {
                needResize = false;
            } else {
                needResize = true;
            }
            if (needResize) {
                // The first pass reads only the bounds, filling outWidth and outHeight for
                // computeSampleSize, which gets min(800, 480) = 480 and 800 * 480 = 384000.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                opts.inSampleSize = BitmapUtils.computeSampleSize(opts, Math.min(maxWidth, maxHeight), maxWidth * maxHeight);
            }

            // The second pass decodes the pixels, using the computed sample size or the default of
            // 1 when no resize was needed.
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inInputShareable = true;

            //再解析完整数据
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (bitmap == null) {
                return bitmap;
            }
            boolean needReverse;

            //前置摄像头拍摄的图片需要旋转
            if (isUsefrontCamera) {
                needReverse = true;
            } else {
                needReverse = false;
            }

            AppLogger.debug(TAG, "pic size:%dx%d,src:%dx%d", bitmap.getWidth(), bitmap.getHeight(), opts.outWidth, opts.outHeight);

            if (needReverse) {
                bitmap = BitmapUtils.rotate(bitmap, -90);
            }
        } catch (Exception e) {
            // After an exception, whatever bitmap was already decoded (possibly null or unrotated)
            // is returned.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     *  如果没有对焦，则延时重试，再拍照
     */
    private static final int ACTION_ID_AUTO_FOCUS_FAIL = 6;

    /**
     * 恢复切换摄像头按钮
     */
    private static final int MSG_CAMERA_CONNECTED = 5;

    /**
     * 照片刷新
     */
    private static final int MSG_PICTURE_REFRESH = 2;

    /**
     * 图片保存失败
     */
    private static final int MSG_PICTURE_SAVED_FAIL = 4;

    /**
     * Handles the message codes posted by the shutter button and the save thread, on the looper
     * the handler was created on.
     */
    final class TakePhotoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PICTURE_REFRESH:
                    // Switches to the preview: enables retake and next, hides the SurfaceView
                    // (which releases the camera through surfaceDestroyed) and loads the saved
                    // file into pictureView.
                    isFoucsed = false;

                    isPreview = true;
                    nextButton.setEnabled(true);
                    regetButton.setEnabled(true);
                    surfaceView.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    imageMagician.setImageDrawable(pictureView, picturePath, null, 6, true, false, null);
                    break;

                case MSG_PICTURE_SAVED_FAIL:
                    finish();
                    break;

                case MSG_CAMERA_CONNECTED:
                    switchCameraView.setEnabled(true);
                    break;

                case ACTION_ID_AUTO_FOCUS_FAIL:

                    // Later shutter taps are ignored until startCamera re-enables the button.
                    takePhotoButton.setEnabled(false);
                    if (isSurfaceCreated) {
                        //大于10次不对焦直接拍照
                        if (hasAutoFocus && !isUsefrontCamera && !isFoucsed) {
                            retryCount++;
                            if (retryCount <= 10 && handler != null) {
                                handler.sendEmptyMessageDelayed(ACTION_ID_AUTO_FOCUS_FAIL, 500);
                                break;
                            }
                        }
                        // State is reset before capture, so the next shot starts a fresh wait and
                        // a duplicate message finds isSurfaceCreated false.
                        isPreview = false;
                        isSurfaceCreated = false;
                        isFoucsed = false;
                        retryCount = 0;
                        try {
                            // Any exception here, including one from a missing camera, ends the
                            // activity.
                            cameraManager.camera.takePicture(shutterCallback, null, pictureCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 检测是否支持对焦
     */
    private boolean hasAutoFocus() {
        // Asks the package manager for the autofocus camera feature; any error counts as no
        // autofocus.
        boolean hasAutoFocus = false;
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                hasAutoFocus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "checkAutoFocus: %s", e.getMessage());
        }
        return hasAutoFocus;
    }

}
