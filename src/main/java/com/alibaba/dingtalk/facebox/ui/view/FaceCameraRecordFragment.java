/*
 * Runs the face-recording camera screen: it picks a beauty or plain camera preview from a view
 * stub, lays that preview out behind a circular mask, and passes camera callbacks and frames to a
 * FaceRecordContract presenter. Setup happens in onActivityCreated, which wires the buttons, sizes
 * the circle, creates the face detector on a FaceRecordPresenter and asks for camera permission
 * before the preview can start. Camera callbacks are posted to mainHandler and check for a live
 * activity before touching views; onPreviewStarted lays the views out again with the real preview
 * size and starts a looping scan-line animation. Upload progress comes back through onUploadStart,
 * onFinished and onUploadFailed, which toggle the submitting flag that guards the confirm button.
 */
package com.alibaba.dingtalk.facebox.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.ui.widget.FaceMaskView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.BeautyHelper;
import unnamed.CameraController;
import unnamed.CameraPermissionHelper;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FaceRecordContract;
import unnamed.FaceRecordPresenter;
import unnamed.FaceResources;
import unnamed.StringUtils2;
import unnamed.ToastHelper;
import unnamed.TrackUtils;

/**
 * Class-level marker for the permission annotations. startCamera is tagged as needing CAMERA, and
 * no code in this class calls it directly: every camera start goes through
 * CameraPermissionHelper.startCameraWithCheck.
 */
@RuntimePermissions
public class FaceCameraRecordFragment extends DingtalkBaseFragment implements CameraController.CameraCallback, FaceRecordContract.RecordView {

    /**
     * Inflated from one of two view stubs, so its concrete class depends on the beauty-preview
     * decision. It stays null until onActivityCreated, which is why the lifecycle methods check it
     * before use.
     */
    private CameraController cameraView;
    private ImageView faceImageView;
    /**
     * Its visibility decides whether the scan line stops short of the bottom of the circle, in the
     * animation update listeners.
     */
    TextView messageText;
    private FaceMaskView maskView;
    private View detectLayout;
    View scanView;
    private View circleLayout;
    private View circleImageView;
    /**
     * Starts from the "camera_facing_key" argument and is flipped by onCameraOpenError when it
     * switches to the other camera automatically.
     */
    private boolean useBackCamera = false;
    private boolean isEmployee = false;
    /**
     * Set only when onCameraOpenError switches cameras by itself. The next onPreviewStarted clears
     * it after showing one toast about the camera that failed.
     */
    private boolean cameraSwitched;
    private String tips;
    private FaceRecordContract.Presenter presenter;
    private boolean isRecording;
    private ProgressDialog progressDialog;
    TextView recordInfoText;
    private View successIcon;
    private TextView tipsText;
    private TextView sourceTipsText;
    private TextView confirmButton;
    private View retryButton;
    private Dialog timeoutDialog;
    /**
     * Tri-state per camera: null means that camera has not failed to open yet, and true means it
     * failed once. These two fields are never set to false.
     */
    private Boolean frontCameraTried;
    private Boolean backCameraTried;
    /**
     * A value of 1 makes the confirm button close the activity instead of submitting the
     * recording.
     */
    private int settingMode;
    private int screenWidth;
    private int screenHeight;
    /**
     * Bounding square of the mask circle in screen pixels, rebuilt by updatePreviewLayout.
     */
    private Rect previewRect = new Rect();
    /**
     * Last preview size, stored as shorter and longer side, so the circle is rebuilt only when the
     * size really changes. 1280x720 and 720x1280 count as the same size. Both start at 0, so the
     * first call always builds the circle.
     */
    private int	previewMinSize;
    private int previewMaxSize;
    private int faceMagic;
    /**
     * elapsedRealtime taken at the end of setup; the confirm button reports the time since then as
     * "duration".
     */
    long recordStartTime;
    /**
     * True from onUploadStart until onFinished or onUploadFailed. While it is true, confirm taps
     * do not submit again.
     */
    private boolean submitting;
    /**
     * Bound to the main looper so camera callbacks, which may arrive on other threads, touch views
     * only on the UI thread. onDestroy drops its pending posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ObjectAnimator scanAnimator;

    /**
     * Circle geometry in screen pixels, written by updatePreviewLayout and read by the ring drawer
     * on each draw.
     */
    float circleCenterX;
    float circleCenterY;
    float circleRadius;

    @Override
    public final Activity getActivity2() {
        return super.getActivity();
    }

    @Override
    public void setPresenter(BasePresenter tPresenter) {
        // The cast throws ClassCastException unless the object passed in implements
        // FaceRecordContract.Presenter.
        presenter = (FaceRecordContract.Presenter) tPresenter;
    }

    /**
     * Packs the options into the fragment's arguments Bundle. The keys must match the ones read
     * back in onCreate.
     */
    public static FaceCameraRecordFragment newInstance(boolean isEmployee, boolean useBackCamera, String tips, int settingMode,int faceMagic) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("camera_facing_key", useBackCamera);
        bundle.putBoolean("isEmployee", isEmployee);
        bundle.putString("tips", tips);
        bundle.putInt("settingMode", settingMode);
        bundle.putInt("faceMagic", faceMagic);
        FaceCameraRecordFragment fragment = new FaceCameraRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return FaceResources.layout.fragment_face_record_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the defaults stay: front camera, non-employee, null tips, settingMode
        // 0 and faceMagic 0. faceMagic 0 leads to the plain preview.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.useBackCamera = bundle.getBoolean("camera_facing_key", false);
            isEmployee = bundle.getBoolean("isEmployee", false);
            tips = bundle.getString("tips");
            settingMode = bundle.getInt("settingMode");
            faceMagic = bundle.getInt("faceMagic");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the display awake while recording; onDestroy clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // recordPresenter is local; only its detector and its view reference are used below. The
        // presenter field is whatever object arrived through setPresenter.
        FaceRecordPresenter recordPresenter = new FaceRecordPresenter(this);
        ViewStub cameraViewStub;

        // A true value of this remote switch turns the beauty preview off, whatever faceMagic
        // says.
        boolean closeBeatuty = ContactInterface.getInstance().getSwitch("face_record_beatuty_close", false);

        // The beauty GL view is used only when faceMagic is 1, the switch is off, the device model
        // is not in the list below and BeautyHelper reports support. Every other case inflates the
        // texture-view stub.
        if (faceMagic == 1 && ! closeBeatuty) {
            boolean supportBeatuty = true;

            // Matching is done on the lower-cased model string, so case differences in Build.MODEL
            // do not matter.
            if (Build.MODEL != null) {
                // beauty preview is disabled on these models
                String lowerModel = Build.MODEL.toLowerCase();
                if (lowerModel.contains("lt26ii") || lowerModel.contains("lt29i") || lowerModel.contains("gt-i9268") || lowerModel.contains("gt-i8552")) {
                    supportBeatuty = false;
                    AppLogger2.log("FaceRecord", "AlBeautify", StringUtils2.concat(new String[]{"[FaceRecord] not support beatuty, model=", Build.MODEL}));
                }
            }

            if (supportBeatuty && BeautyHelper.isSupported()) {
                cameraViewStub = (ViewStub) rootView.findViewById(FaceResources.id.face_glview);
                AppLogger2.log("FaceRecord", "FaceCameraRecord", "[FaceRecord] start with beatuty preview");
            } else {
                cameraViewStub = (ViewStub) rootView.findViewById(FaceResources.id.face_textureview);
                AppLogger2.log("FaceRecord", "FaceCameraRecord", CommonUtils.getAppendString("[FaceRecord] start with normal preview, faceMagic=", faceMagic, "; switchConfig=", closeBeatuty));
            }
        } else {
            cameraViewStub = (ViewStub) rootView.findViewById(FaceResources.id.face_textureview);
            AppLogger2.log("FaceRecord", "FaceCameraRecord", CommonUtils.getAppendString("[FaceRecord] start with normal preview, faceMagic=", faceMagic, "; switchConfig=", closeBeatuty));
        }

        // inflate replaces the stub in the hierarchy. The cast means both stub layouts must
        // produce a CameraController.
        cameraView = (CameraController) cameraViewStub.inflate();
        faceImageView = (ImageView) rootView.findViewById(FaceResources.id.face_imageview);
        messageText = (TextView) rootView.findViewById(FaceResources.id.face_message_text);
        maskView = (FaceMaskView) rootView.findViewById(FaceResources.id.face_mask_view);
        detectLayout = rootView.findViewById(FaceResources.id.face_detect_layout);
        scanView = rootView.findViewById(FaceResources.id.face_scan_view);
        circleLayout = rootView.findViewById(FaceResources.id.circle_layout);
        circleImageView = rootView.findViewById(FaceResources.id.circle_imageview);

        recordInfoText = (TextView) rootView.findViewById(FaceResources.id.record_info_text);
        successIcon = rootView.findViewById(FaceResources.id.record_success_icon);
        confirmButton = (TextView) rootView.findViewById(FaceResources.id.record_confirm_button);
        retryButton = rootView.findViewById(FaceResources.id.record_retry_button);
        tipsText = (TextView) rootView.findViewById(FaceResources.id.record_tips_text);

        // Only employees see the record tips; for anyone else the text is cleared.
        if (isEmployee) {
            tipsText.setText(FaceResources.string.dt_facebox_record_tips);
        } else {
            tipsText.setText("");
        }

        sourceTipsText = (TextView) rootView.findViewById(FaceResources.id.source_tips);
        // A null or empty tips argument leaves the layout's own text in source_tips.
        if (! TextUtils.isEmpty(tips)) {
            sourceTipsText.setText(tips);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> utParam = new HashMap<>();
                // Reports the time from the end of setup to this tap, in milliseconds of
                // elapsedRealtime.
                utParam.put("duration", String.valueOf(SystemClock.elapsedRealtime() - recordStartTime));
                TrackUtils.track("Page_Face_record", "face_box_record_time_track_face_completed", utParam);
                if (settingMode == 1) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // Ignores the tap while an upload is running, so the presenter does not get a
                    // second submit.
                    if (submitting) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.submit();
                    }
                }
            }
        });

        // Returns the screen to live capture: hides the captured still and the result buttons,
        // shows the camera view again and restarts the camera through the permission check. The
        // same sequence appears in the showError retry and the timeout retry, so change all three
        // together.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecording = false;

                circleImageView.setVisibility(View.INVISIBLE);
                circleImageView.clearAnimation();

                CameraPermissionHelper.startCameraWithCheck(FaceCameraRecordFragment.this);

                // The string is read right away, but setting the text is posted and skipped if the
                // activity has died in the meantime.
                final String recordText = getString(FaceResources.string.dt_facebox_face_recording);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (!DisplayUtils.isActivityAlive(activity)) {
                            return;
                        }
                        recordInfoText.setText(recordText);
                    }
                });

                faceImageView.setVisibility(View.INVISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }
        });

        // Screen size is read once here, and updatePreviewLayout uses it for every later layout
        // pass.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Asks for 1280x720 and lays the views out for that size before the camera reports its
        // real size. onPreviewStarted lays them out again with the actual dimensions.
        cameraView.setPreviewSize(1280, 720);
        cameraView.setUseBackCamera(useBackCamera);
        cameraView.setCameraCallback(this);

        maskView.setSceneColor(0xffffffff);
        updatePreviewLayout(1280, 720);

        // Adds a grey ring around the clip circle. It reads the circle fields at draw time, so new
        // geometry from updatePreviewLayout shows on the next invalidate.
        maskView.drawers.add(new FaceMaskView.MaskDrawer() {

            Paint strokePaint;
            {
                // Instance initializer of the anonymous drawer: the stroke width comes from a
                // dimension resource, so it scales with screen density.
                int strokeWidth = getResources().getDimensionPixelSize(FaceResources.dimen.facerecord_border_width);
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(0xffcccccc);
            }

            @Override
            public void draw(Canvas canvas) {
                canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, strokePaint);
            }
        });
        maskView.invalidate();

        try {
            // The detector reports through the presenter's detectCallback and is set up with the
            // application context. Any Throwable, Errors included, is caught, logged and shown as
            // a toast, and setup goes on, so the camera permission request below still runs.
            recordPresenter.faceDetector = FaceBoxInterface.getInstance().createFaceDetector(recordPresenter.detectCallback);
            recordPresenter.faceDetector.init(Doraemon.getContext());
            recordPresenter.faceDetector.setMinThreshold(Float.valueOf(0.3F));
            recordPresenter.faceDetector.setMaxThreshold(Float.valueOf(0.6F));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger2.log("FaceRecord", "FaceRecordPresenter", CommonUtils.getAppendString("createFaceDetector error, ", CommonUtils.getStackMsg(e)));
            Context context = AppContextHolder.getInstance().getContext();
            ToastHelper.show(context, context.getString(FaceResources.string.dt_not_support_x86_face_record));
        }

        // Starts the permission check through the presenter's view reference, then stamps the
        // start time that the confirm button reports.
        recordPresenter.view.requestCameraPermission();
        recordStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Sizes the circle and the views that sit over or under the preview, and hands the presenter
     * the circle's position inside the preview image. Worked example on a 1080x1920 screen with a
     * 1280x720 preview and a 100 px top margin: radius 324, centre (540, 424), previewRect (216,
     * 100, 864, 748), image 648x1152 placed at left 216, top 0.
     */
    private void updatePreviewLayout(int previewWidth, int previewHeight) {
        int shorter = Math.min(previewWidth, previewHeight);
        int longer = Math.max(previewWidth, previewHeight);
        if (previewMinSize != shorter || previewMaxSize != longer) {
            previewMinSize = shorter;
            previewMaxSize = longer;

            int circleMarginTop = getResources().getDimensionPixelSize(FaceResources.dimen.facerecord_circle_margin_top);
            // The radius is 30% of the shorter screen side, and the circle is centred on that
            // side. For a width of 1080: radius 324, cx 540, and cy is 324 plus the top-margin
            // resource.
            int circleRadius = (int) (Math.min(screenWidth, screenHeight) * 3f / 10);
            int cx = Math.min(screenWidth, screenHeight) / 2;
            int cy = circleRadius + circleMarginTop;
            this.circleCenterX = cx;
            this.circleCenterY = cy;
            this.circleRadius = circleRadius;
            Path circlePath = new Path();
            circlePath.addCircle(cx, cy, circleRadius, Path.Direction.CCW);
            // The mask view uses this path as its clip; the ring drawer strokes the same circle.
            maskView.setClipPath(circlePath);

            previewRect.set(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);
        }

        // the preview is rotated, so its height maps to the view width
        float w, h;
        // Scale fits the rotated preview width into the circle diameter and its height into the
        // screen height, and the smaller factor wins. For 648 px / 720 = 0.9 and 1920 / 1280 =
        // 1.5, scale is 0.9, giving an image of 648x1152.
        float scale = Math.min(previewRect.width() * 1f / previewHeight, screenHeight * 1f / previewWidth);
        w = previewHeight * scale;
        h = previewWidth * scale;
        int[] imageSize = new int[] {(int) w, (int) h};

        // maxHeight is the circle height plus its top margin counted twice, a band centred on the
        // circle. The image is centred vertically in that band only when it is shorter; otherwise
        // it is top-aligned. In the example, maxHeight 848 is below 1152, so topMargin is 0.
        int maxHeight = previewRect.height() + previewRect.top * 2;
        int leftMargin = (screenWidth - imageSize[0]) / 2;
        int topMargin;
        if (maxHeight > imageSize[1]) {
            topMargin = (maxHeight - imageSize[1]) / 2;
        } else {
            topMargin = 0;
        }

        // The camera view and faceImageView get the same size and offsets, so a captured still
        // lies exactly over the live preview.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cameraView.getLayoutParams();
        params.width = imageSize[0];
        params.height = imageSize[1];
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        cameraView.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams) faceImageView.getLayoutParams();
        params.width = imageSize[0];
        params.height = imageSize[1];
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        faceImageView.setLayoutParams(params);

        // The detect layout covers exactly the circle's bounding square; the scan animation uses
        // its height as the end point.
        detectLayout.setVisibility(View.VISIBLE);
        params = (ViewGroup.MarginLayoutParams) detectLayout.getLayoutParams();
        params.leftMargin = previewRect.left;
        params.topMargin = previewRect.top;
        params.width = previewRect.width();
        params.height = previewRect.height();
        detectLayout.setLayoutParams(params);

        // The circle layout reaches 13 dp beyond the circle on every side.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        params = (ViewGroup.MarginLayoutParams) circleLayout.getLayoutParams();
        params.leftMargin = previewRect.left - margin;
        params.topMargin = previewRect.top - margin;
        params.width = previewRect.width() + 2 * margin;
        params.height = previewRect.height() + 2 * margin;
        circleLayout.setLayoutParams(params);

        // Circle bounds as fractions of the preview image, from 0 to 1. In the example: left
        // (216-216)/648 = 0, top 100/1152 ≈ 0.087, right 648/648 = 1, bottom 748/1152 ≈ 0.649.
        RectF previewRelativeToScreen = new RectF();
        float left = (previewRect.left - leftMargin) * 1f / imageSize[0];
        float top = (previewRect.top - topMargin) * 1f / imageSize[1];
        float right = (previewRect.left - leftMargin + previewRect.width()) * 1f / imageSize[0];
        float bottom = (previewRect.top - topMargin + previewRect.height()) * 1f / imageSize[1];
        previewRelativeToScreen.set(left, top, right, bottom);
        // On the first call from onActivityCreated the presenter may not be set yet, and then the
        // rectangle is not sent.
        if (presenter != null) {
            presenter.onPreviewRectChanged(previewRelativeToScreen);
        }
    }

    @Override
    public final void showLoading() {
        // The dialog is neither indeterminate nor cancelable, with an empty title and message, so
        // only hideLoading can remove it.
        progressDialog = ProgressDialog.show(getActivity(), "", "", false, false);
    }

    @Override
    public final void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared after dismissing, so a second hideLoading call does nothing.
        progressDialog = null;
    }

    @Override
    public final void showError(String errCode, String errMessage) {
        // If the activity is no longer alive, the error is dropped without a dialog.
        if (DisplayUtils.isActivityAlive(getActivity())) {
            boolean retryOpt = false;
            String showError = errMessage;
            // Code "408" drops the message and offers a retry button, so the dialog falls back to
            // the "system busy" text below.
            if ("408".equals(errCode)) {
                showError = null;
                retryOpt = true;
            } else if ("dido_face_already_exist".equals(errCode)) {
                if (TextUtils.isEmpty(errMessage)) {
                    showError = getString(FaceResources.string.dt_facebox_recorded_admin_tips);
                }
            }

            // Any other error with an empty message also ends up with the "system busy" text.
            if (TextUtils.isEmpty(showError)) {
                showError = getString(FaceResources.string.at_system_busy_please_retry);
            }
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setMessage(showError);

            // Only the 408 case restarts capture; every other error ends the screen when its
            // button is tapped.
            if (retryOpt) {
                builder.setPositiveButton(FaceResources.string.dt_facebox_record_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRecording = false;

                        circleImageView.setVisibility(View.INVISIBLE);
                        circleImageView.clearAnimation();

                        CameraPermissionHelper.startCameraWithCheck(FaceCameraRecordFragment.this);

                        final String recordText = getString(FaceResources.string.dt_facebox_face_recording);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if (!DisplayUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                recordInfoText.setText(recordText);
                            }
                        });
                        faceImageView.setVisibility(View.INVISIBLE);
                        cameraView.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                    }
                });
            } else {
                builder.setPositiveButton(FaceResources.string.at_i_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
            builder.show();
        }
    }

    @Override
    public final boolean isAlive() {
        // Alive means DisplayUtils considers the host activity usable; views are touched only in
        // that state.
        return DisplayUtils.isActivityAlive(getActivity());
    }

    @Override
    public final void showTimeoutDialog() {
        // A timeout dialog that is already showing is kept, so repeated timeouts never stack
        // dialogs.
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return;
        }
        // The preview is stopped before the alive check, so the camera halts even when no dialog
        // can be shown.
        if (cameraView != null) {
            cameraView.stopPreview();
        }
        Activity activity = getActivity();
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(FaceResources.layout.face_record_timeout_layout, null);
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setView(view);
        // Cancelation is turned off on the builder and again on the built dialog, so back presses
        // and outside taps cannot close it; only the retry button can.
        builder.setCancelable(false);
        builder.setTitle(FaceResources.string.dt_facebox_record_timeout);
        builder.setPositiveButton(FaceResources.string.atm_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog and runs the same restart sequence as the retry button.
                dialog.dismiss();
                isRecording = false;

                circleImageView.setVisibility(View.INVISIBLE);
                circleImageView.clearAnimation();

                CameraPermissionHelper.startCameraWithCheck(FaceCameraRecordFragment.this);

                final String recordText = getString(FaceResources.string.dt_facebox_face_recording);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (!DisplayUtils.isActivityAlive(activity)) {
                            return;
                        }
                        recordInfoText.setText(recordText);
                    }
                });
                faceImageView.setVisibility(View.INVISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }
        });

        timeoutDialog = builder.show();
        timeoutDialog.setCancelable(false);
        timeoutDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void requestCameraPermission() {
        // Entry point the presenter and setup use to start the camera under the permission check.
        CameraPermissionHelper.startCameraWithCheck(this);
    }

    @NeedsPermission("android.permission.CAMERA")
    public final void startCamera() {
        if (cameraView != null) {
            cameraView.startPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission helper after the base class has handled it.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public final void onUploadStart() {
        // Sets the flag before showing the loading dialog, so confirm taps are ignored from here
        // on.
        submitting = true;
        showLoading();
    }

    @Override
    public final void onFinished() {
        // Clears the upload state, removes the loading dialog and closes the screen.
        isRecording = false;

        submitting = false;
        hideLoading();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onUploadFailed(String errCode, String errMsg) {
        // Clears the upload state, then reuses showError, so a 408 failure offers a retry and
        // other failures end the screen.
        submitting = false;
        hideLoading();
        showError(errCode, errMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the presenter is told before the camera view, and onPause keeps the same
        // order.
        if (presenter != null) {
            presenter.resume();
        }
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the keep-screen-on flag that onActivityCreated added, before tearing down the
        // presenter and the camera.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (presenter != null) {
            presenter.destroy();
        }
        // Detaches any animation set on the message text before the camera view is released.
        messageText.setAnimation(null);
        if (cameraView != null) {
            cameraView.release();
        }
        // Drops every runnable still queued on mainHandler, so no posted camera callback runs
        // after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public final void onCameraOpenError() {
        // Picks between one automatic switch to the other camera and a final error dialog. Trace:
        // front fails first, so frontCameraTried becomes true and backCameraTried is still null,
        // which switches to the back camera. If the back camera then fails, backCameraTried
        // becomes true, but front was already tried, so the dialog appears.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                boolean autoRetry = false;

                // A camera that has already failed matches neither branch, so a second failure of
                // the same camera goes straight to the dialog.
                if (useBackCamera && backCameraTried == null) {
                    backCameraTried = true;
                    if (frontCameraTried == null) {
                        autoRetry = true;
                    }
                } else if (! useBackCamera && frontCameraTried == null) {
                    frontCameraTried = true;
                    if (backCameraTried == null) {
                        autoRetry = true;
                    }
                }
                // switch to the other camera once before giving up
                if (autoRetry) {
                    // Flips the facing and marks the switch, so the next started preview shows a
                    // toast about the camera that failed.
                    cameraSwitched = true;
                    useBackCamera = ! useBackCamera;
                    cameraView.setUseBackCamera(useBackCamera);
                }else {
                    // No camera could be opened: the dialog's only button closes the activity.
                    DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                    builder.setMessage(FaceResources.string.dt_facebox_camera_open_nopermission_error);
                    builder.setPositiveButton(FaceResources.string.at_i_got_it, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    @Override
    public final void onPreviewStarted(final int previewWidth, final int previewHeight) {
        // Runs on the main thread: shows the switch toast once, lays the views out again for the
        // real preview size, starts the scan line, and only then tells the presenter.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                // After an automatic switch, frontCameraTried being true means the front camera
                // failed; otherwise the back camera did.
                if (cameraSwitched) {
                    cameraSwitched = false;
                    if (frontCameraTried != null && frontCameraTried) {
                        DisplayUtils.showToast(FaceResources.string.dt_facebox_camera_open_front_error);
                    } else if (backCameraTried != null && backCameraTried) {
                        DisplayUtils.showToast(FaceResources.string.dt_facebox_camera_open_back_error);
                    }
                }

                updatePreviewLayout(previewWidth, previewHeight);

                scanView.setVisibility(View.VISIBLE);
                // The line moves from just above the detect area to its bottom edge in 1440 ms.
                // The threshold sits one message height plus half a scan height above the bottom:
                // for a height of 648, a message of 60 and a scan view of 40, it is 648 - 60 - 20
                // = 568.
                final float start = -scanView.getHeight();
                final float end = detectLayout.getLayoutParams().height;
                final float updateThreshold = end - messageText.getHeight() - scanView.getHeight() / 2;
                scanAnimator = ObjectAnimator.ofFloat(scanView, "translationY", start, end);
                scanAnimator.setDuration(1440);
                scanAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Activity activity = getActivity();
                        if (!DisplayUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // Android's Animator.cancel also calls onAnimationEnd. An early stop by
                        // the update listener leaves the view INVISIBLE, not GONE, so the scan is
                        // scheduled again after 400 ms. Only onPreviewStopped's GONE ends the
                        // loop.
                        if (scanView.getVisibility() != View.GONE) {
                            // restart the scan after a short pause
                            scanView.removeCallbacks(scanRunnable);
                            scanView.postDelayed(scanRunnable, 400);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // While the message text is visible, the line stops at the threshold
                        // instead of running over the message, and hides until the next pass.
                        if (value >= updateThreshold && messageText.getVisibility() == View.VISIBLE) {
                            scanView.setVisibility(View.INVISIBLE);
                            animation.cancel();
                        }
                    }
                });
                scanAnimator.start();

                if (FaceCameraRecordFragment.this.presenter != null) {
                    FaceCameraRecordFragment.this.presenter.onPreviewStarted();
                }
            }
        });
    }

    @Override
    public final void onPreviewStopped() {
        // Stops the scan loop and tells the presenter. Visibility becomes GONE before cancel, so
        // the onAnimationEnd that cancel triggers sees GONE and does not schedule another pass.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                scanView.removeCallbacks(scanRunnable);
                scanView.setVisibility(View.GONE);
                if (scanAnimator != null) {
                    scanAnimator.cancel();
                }

                if (FaceCameraRecordFragment.this.presenter != null) {
                    FaceCameraRecordFragment.this.presenter.onPreviewStopped();
                }
            }
        });
    }

    @Override
    public final void onFrame(byte[] data, int width, int height, int rotateDegree, boolean isMirrored, int format) {
        // Frames are not posted to mainHandler, unlike the other camera callbacks, so the
        // presenter gets them on whatever thread the camera controller calls from.
        if (presenter != null) {
            presenter.onFrame(data, width, height, rotateDegree, isMirrored, format);
        }
    }

    /**
     * One scan pass, the same as the one started in onPreviewStarted. It ends the loop if the
     * preview has stopped, meaning scanView is GONE, or if the activity is gone.
     */
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (!DisplayUtils.isActivityAlive(activity)) {
                return;
            }
            if (scanView.getVisibility() == View.GONE) {
                return;
            }
            // start animate
            scanView.setVisibility(View.VISIBLE);
            // Geometry is read again on each pass, so a layout change between passes changes the
            // travel distance and the threshold.
            final float start = -scanView.getHeight();
            final float end = detectLayout.getLayoutParams().height;
            final float updateThreshold = end - messageText.getHeight() - scanView.getHeight() / 2;
            scanAnimator = ObjectAnimator.ofFloat(scanView, "translationY", start, end);
            scanAnimator.setDuration(1440);
            scanAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Activity activity = getActivity();
                    if (!DisplayUtils.isActivityAlive(activity)) {
                        return;
                    }
                    if (scanView.getVisibility() != View.GONE) {
                        // restart the scan after a short pause
                        scanView.removeCallbacks(scanRunnable);
                        scanView.postDelayed(scanRunnable, 400);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Same early stop as in the first pass: the line hides at the threshold while
                    // the message text is visible.
                    if (value >= updateThreshold && messageText.getVisibility() == View.VISIBLE) {
                        scanView.setVisibility(View.INVISIBLE);
                        animation.cancel();
                    }
                }
            });
            scanAnimator.start();
        }
    };
}
