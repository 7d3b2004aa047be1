/*
 * Shows a just-taken photo full screen with text overlays (time, date and weather, username,
 * address), and in mode 1 an optional decoration image and a smile score, then lets the user
 * retake it or accept it. onCreate reads the intent extras to set up the overlays, then decodes
 * the file behind the intent's data URI on a worker thread. The worker mirrors the image when
 * "nonfacingback" is set and passes the bitmap to the handler, which puts it in photoView.
 * Accepting renders regionView into a bitmap, saves it through PhotoSaver and returns the saved
 * URI with RESULT_OK, while retaking returns RESULT_CANCELED. The orientation extra, read once,
 * drives the photo layout, the decoration matrix and how the accept path shifts views.
 */
package com.alibaba.dingtalk.facebox.camera.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.facebox.camera.utils.ImageUtils;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DecorateDrawableTask;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FaceFeatureHelper;
import unnamed.FaceResources;
import unnamed.MainHandler;
import unnamed.PhotoSaver;
import unnamed.SmileScoreHelper;
import unnamed.StringUtils2;
import unnamed.ValueUtils;
import unnamed.ViewCapture;

public class PiceditActivity2 extends Activity {
    /**
     * Used as the log tag and as the name of the worker thread that decodes the photo.
     */
    static final String TAG = PiceditActivity2.class.getSimpleName();
    private ImageView photoView;
    private TextView timeView;
    private TextView yearView;
    private TextView usernameView;
    private TextView locationView;
    private View locationLayout;
    private View usernameLayout;
    private View locationInfoLayout;
    private ImageView recInfoImage;
    /**
     * The three digit views are filled together by SmileScoreHelper.showScore from one parsed
     * score.
     */
    private IconFontTextView smileScoreNum1;
    private IconFontTextView smileScoreNum2;
    private IconFontTextView smileScoreNum3;
    /**
     * Shown or hidden by mode and a feature flag, and moved down by a translation either at the
     * end of onCreate (rotated) or just before capture (not rotated).
     */
    View smileIndexLayout;
    View operationLayout;
    /**需要保存成图片的region*/
    View regionView;

    private TextView retakeButton;
    private View usePhotoButton;

    // input data
    Uri photoUri;
    /**
     * Set only by the accept paths from the captured regionView, and recycled in onDestroy; the
     * decoded display bitmap is never stored here.
     */
    Bitmap photoBitmap;
    /**
     * Degrees taken from the "orientation" extra, default 0; only 90 and 270 count as rotated.
     */
    int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this and the flags come
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window enter and exit transitions exist only from API 21, so older devices open and
        // close without the 500 ms fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade().setDuration(500));
            getWindow().setExitTransition(new Fade().setDuration(500));
        }

        super.onCreate(savedInstanceState);
        setContentView(FaceResources.layout.picedit_activity2);
        regionView = findViewById(FaceResources.id.picedit_region);
        photoView = (ImageView) findViewById(FaceResources.id.picedit_photo);
        timeView = (TextView) findViewById(FaceResources.id.picedit_time);
        yearView = (TextView) findViewById(FaceResources.id.picedit_year);
        usernameView = (TextView) findViewById(FaceResources.id.picedit_username);
        locationView = (TextView) findViewById(FaceResources.id.picedit_location);
        locationLayout = findViewById(FaceResources.id.picedit_location_lly);
        usernameLayout = findViewById(FaceResources.id.picedit_username_lly);
        locationInfoLayout = findViewById(FaceResources.id.pic_location_info_lly);
        recInfoImage = (ImageView)findViewById(FaceResources.id.rec_info_image);

        retakeButton = (TextView) findViewById(FaceResources.id.picedit_retake);
        usePhotoButton = findViewById(FaceResources.id.picedit_usephoto);
        smileScoreNum1 = (IconFontTextView) findViewById(FaceResources.id.smile_score_num1);
        smileScoreNum2 = (IconFontTextView) findViewById(FaceResources.id.smile_score_num2);
        smileScoreNum3 = (IconFontTextView) findViewById(FaceResources.id.smile_score_num3);
        smileIndexLayout = findViewById(FaceResources.id.ll_smile_index);
        operationLayout = findViewById(FaceResources.id.operation_btn);

        // Starts as the URI of the photo to show, read by the worker thread; the accept paths
        // overwrite it with the URI of the saved capture.
        photoUri = getIntent().getData();

        // Retake hands back an empty intent, so the caller gets RESULT_CANCELED and no data.
        retakeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        });

        usePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not rotated, the smile layout is pushed down 45dp and the buttons are
                // hidden just before capture; in the rotated case the smile layout was already
                // shifted 56dp at the end of onCreate, so nothing moves here.
                if (!isRotated(orientation)) {
                    smileIndexLayout.setTranslationY(DisplayUtils.dipToPixel(
                        PiceditActivity2.this, 45));
                    setViewVisibility(operationLayout, View.GONE);
                }
                // The saved image comes from regionView as it is now drawn, after the shift above,
                // and is kept in photoBitmap so onDestroy can recycle it.
                photoBitmap = ViewCapture.capture(regionView);
                photoUri = PhotoSaver.saveBitmapToUri(PiceditActivity2.this, photoBitmap);
                // On a null URI the activity stays open with a toast, and the layout changes made
                // above are not undone.
                if (photoUri == null) {
                    AppLogger2.log("facebox", TAG, "[Camera] saveBitmapToUri, uri is null");
                    DisplayUtils.showToast(FaceResources.string.sdcard_unavailable);
                } else {
                    AppLogger2.log("facebox", TAG, "[Camera] UserPhoto OnClick");
                    Intent intent = new Intent();
                    intent.setData(photoUri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        Intent i = getIntent();
        if (i != null) {
            timeView.setText(i.getStringExtra("time"));

            String username = i.getStringExtra("username");
            String address = i.getStringExtra("address");
            // Defaults to 0, and only the value 1 counts as a recognised face in mode 1.
            int photoStatus = i.getIntExtra("photoStatus", 0);
            // Mode 0 hides the recognition marker and smile score, mode 1 loads decoration, score
            // and possibly the failure dialog, and any other value leaves those views as the
            // layout declares them.
            mode = i.getIntExtra("mode", 0);
            if (TextUtils.isEmpty(username)) {
                setViewVisibility(usernameLayout, View.GONE);
            } else {
                // Names longer than 8 characters are cut to the first 8, e.g. "abcdefghij" shows
                // as "abcdefgh".
                if (username.length() > 8) {
                    username = username.substring(0, 8);
                }
                usernameView.setText(username);
            }

            orientation = i.getIntExtra("orientation", 0);
            // An unrotated photo fills its parent; a rotated one keeps the layout's size unless
            // the resize step below sets one.
            if (!isRotated(orientation)) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                photoView.setLayoutParams(lp);
            }

            if (mode == 0) {
                setViewVisibility(recInfoImage, View.GONE);
                setViewVisibility(smileIndexLayout, View.GONE);
            } else if (mode == 1) {
                // Decoration is loaded only when both the rectangle and its URI are present;
                // otherwise the decorate view is left untouched.
                final Rect decorateRect = i.getParcelableExtra("decorate");
                String decorateUri = i.getStringExtra("decorateUri");
                if (decorateRect != null && !TextUtils.isEmpty(decorateUri)) {
                    final DataCallback callback = CallbackFactory.wrap(new DataCallback() {
                        @Override
                        public void onDataReceived(Object obj) {
                            Drawable drawable = (Drawable) obj;
                            if (drawable != null) {
                                // The callback comes from the task on a worker thread, so view
                                // work is posted to the main handler and dropped if the activity
                                // is no longer alive.
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!DisplayUtils.isActivityAlive(PiceditActivity2.this)) {
                                            return;
                                        }
                                        if (drawable != null && decorateRect != null) {
                                            ImageView decorateView = (ImageView) findViewById(FaceResources.id.decorate_view);
                                            decorateView.setImageDrawable(drawable);

                                            // The screen size maps decorateRect into screen
                                            // coordinates by orientation; 0 or any other value
                                            // leaves the identity matrix, so the rect is used as
                                            // given.
                                            int deviceWidth = DisplayUtils.getScreenWidth(PiceditActivity2.this);
                                            int deviceHeight = DisplayUtils.getScreenHeight(PiceditActivity2.this);
                                            Matrix matrix = new Matrix();
                                            // setScale then the post calls scale first, then
                                            // rotate (for 90 and 180) and shift afterwards. On a
                                            // 1080x1920 screen the scale is 0.5625, so for 90 a
                                            // 100x100 rect at the origin maps to
                                            // (1023.75,0)-(1080,56.25).
                                            if(orientation == 90) {
                                                float scale = ((float)deviceWidth/deviceHeight);
                                                matrix.setScale(scale, scale);
                                                matrix.postRotate(90);
                                                matrix.postTranslate(deviceWidth, 0);
                                            } else if (orientation == 180) {
                                                // For 180 there is no scaling; the rect is rotated
                                                // and shifted by the full screen size.
                                                matrix.postRotate(180);
                                                // On a 1080x1920 screen a 100x100 rect at the origin
                                                // rotates to (-100,-100)-(0,0) and shifts to
                                                // (980,1820)-(1080,1920).
                                                matrix.postTranslate(deviceWidth, deviceHeight);
                                            } else if (orientation == 270) {
                                                // For 270 there is scaling and a downward shift but
                                                // no rotation: on 1080x1920 the shift is 1080*0.5625
                                                // = 607.5, so a 100x100 rect at the origin maps to
                                                // (0,607.5)-(56.25,663.75).
                                                float scale = ((float)deviceWidth/deviceHeight);
                                                matrix.setScale(scale, scale);
                                                matrix.postTranslate(0, deviceWidth*scale);
                                            }

                                            // mapRect replaces dst with the bounding box of the
                                            // mapped corners, so top-left is always the smaller
                                            // corner even after a rotation.
                                            RectF dst = new RectF(decorateRect);
                                            matrix.mapRect(dst);
                                            decorateView.setX(dst.left);
                                            decorateView.setY(dst.top);
                                            // Sizes are cut to whole pixels (56.25 becomes 56),
                                            // and the fresh LayoutParams replace any margins or
                                            // gravity from the layout file.
                                            decorateView.setLayoutParams(new FrameLayout.LayoutParams((int)(dst.right - dst.left), (int)(dst.bottom - dst.top)));
                                            decorateView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(Object obj, int progress) {
                            // 不支持
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            AppLogger2.log("facebox", TAG, StringUtils2.concat("[Camera] getDecorateDrawableAsync err, code=", errorCode, " msg=", reason));
                        }
                    }, DataCallback.class, this);

                    if (TextUtils.isEmpty(decorateUri)) {
                        if (callback != null) {
                            callback.onException("-1", "Url is empty");
                        }
                    } else {
                        // The decoration drawable is fetched on its own thread named "facebox",
                        // which then reports through the wrapped callback.
                        DisplayUtils.createThread("facebox").start(new DecorateDrawableTask(decorateUri, callback));
                    }
                }

                // The score arrives as a string extra and is parsed with 0 as the fallback value
                // before being split across the three digit views.
                int smileScore = ValueUtils.parseInt(i.getStringExtra("smileScore"), 0);
                SmileScoreHelper.showScore(smileScoreNum1, smileScoreNum2, smileScoreNum3, smileScore);

                if (!FaceFeatureHelper.isSmileIndexDisabled()) {
                    setViewVisibility(smileIndexLayout, View.VISIBLE);
                } else {
                    setViewVisibility(smileIndexLayout, View.GONE);
                }

                // A photoStatus of 1 hides the failure marker; any other value shows it and opens
                // the recognition-failure dialog.
                if (photoStatus == 1) {
                    setViewVisibility(recInfoImage, View.GONE);
                } else {
                    setViewVisibility(recInfoImage, View.VISIBLE);

                    // 弹出识别失败框
                    final DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    builder.setTitle(FaceResources.string.dt_facebox_face_recognition_fail_title);
                    builder.setMessage(FaceResources.string.dt_facebox_face_recognition_fail_content);

                    // 动态的获取是否拍照使用
                    if (ContactInterface.getInstance().getBooleanConfig("facebox_recognition_use_photo", false)) {
                        // Same capture, save and return steps as the main accept button, followed
                        // by dismissing the dialog.
                        builder.setNeutralButton(FaceResources.string.dt_certify_use_photo,
                                                 new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialogInterface, int i) {
                                                         if (!isRotated(orientation)) {
                                                             smileIndexLayout.setTranslationY(DisplayUtils.dipToPixel(
                                                                 PiceditActivity2.this, 45));
                                                             setViewVisibility(operationLayout, View.GONE);
                                                         }
                                                         photoBitmap = ViewCapture.capture(regionView);
                                                         photoUri = PhotoSaver.saveBitmapToUri(PiceditActivity2.this, photoBitmap);
                                                         if (photoUri == null) {
                                                             AppLogger2.log("facebox", TAG, "[Camera] saveBitmapToUri, uri is null");
                                                             DisplayUtils.showToast(FaceResources.string.sdcard_unavailable);
                                                         } else {
                                                             AppLogger2.log("facebox", TAG, "[Camera] UserPhoto OnClick");
                                                             Intent intent = new Intent();
                                                             intent.setData(photoUri);
                                                             setResult(RESULT_OK, intent);
                                                             finish();
                                                         }
                                                         builder.dismiss();
                                                     }
                                                 });
                    }

                    builder.setNegativeButton(FaceResources.string.dt_certify_take_photo_retake, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            builder.dismiss();
                        }
                    });
                    // Giving up returns RESULT_OK with an intent that carries no data, so the
                    // caller sees OK but a null getData().
                    builder.setPositiveButton(FaceResources.string.dt_event_alert_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            builder.dismiss();
                        }
                    });

                    // Touch-outside cancel is turned off on the created dialog, and the dialog is
                    // shown only when create returns non-null.
                    AlertDialog dialog = builder.create();
                    if (dialog != null) {
                        dialog.setCanceledOnTouchOutside(false);
                        builder.show();
                    }
                }
            }

            if (TextUtils.isEmpty(address)) {
                setViewVisibility(locationInfoLayout, View.GONE);
            } else {
                locationView.setText(address);
            }

            // The outer location layout holds both rows, so it goes only when username and address
            // are both empty.
            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(address)) {
                setViewVisibility(locationLayout, View.GONE);
            }

            yearView.setText(i.getStringExtra("dateWeather"));

            // resize photo size
            boolean resize = i.getBooleanExtra("resize", false);
            // The picture's width and height are swapped and each is scaled by screen width over
            // screen height: on a 1080x1920 screen a 1920x1080 picture gives ratio 0.5625,
            // lp.width = 607 and lp.height = 1080, centered.
            if (resize) {
                int height = getWindowManager().getDefaultDisplay().getHeight();
                int photoWidth = i.getIntExtra("picWidth", 0);
                int photoHeight = i.getIntExtra("picHeight", 0);
                // Missing or zero sizes skip the resize and keep the current layout size, which
                // also avoids a zero ratio.
                if (photoWidth > 0 && photoHeight > 0 && height > 0) {
                    float ratio = (float) getWindowManager().getDefaultDisplay().getWidth()
                            / (float) height;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView
                            .getLayoutParams();
                    lp.width = (int) ((float) photoHeight * ratio);
                    lp.height = (int) ((float) photoWidth * ratio);
                    lp.gravity = Gravity.CENTER;
                    photoView.setLayoutParams(lp);
                }
            }

            // In the rotated case the smile layout moves 56dp here once, which is why the accept
            // paths skip their 45dp shift.
            if (isRotated(orientation)) {
                smileIndexLayout.setTranslationY(DisplayUtils.dipToPixel(this, 56));
            }
        }

        // Decoding runs after the whole setup above, so orientation and mode are already known;
        // the result always comes back through the handler.
        DisplayUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // The URI string is handed to decodeFile as a path; a null URI gives an empty
                // path, which decodes to null and makes the handler fall back to setImageURI.
                String path = photoUri == null ? "" : photoUri.toString();

                boolean nonfacingback = getIntent().getBooleanExtra("nonfacingback", false);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so ImageUtils can pick a sample size
                // before the real pixel decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                opts.inJustDecodeBounds = false;

                // decode bitmap
                Matrix m = new Matrix();
                opts.inSampleSize = ImageUtils.calculateInSampleSize(PiceditActivity2.this, width, height, 1.0f);
                Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                if (bmp != null) {
                    // A scale of -1 on x mirrors the photo horizontally; otherwise the matrix
                    // stays identity.
                    if (nonfacingback) {
                        m.postScale(-1, 1); // 水平翻转
                    }
                    Bitmap tmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    // With an identity matrix createBitmap can return the source itself, so the
                    // source is recycled only when a new bitmap was made.
                    if (tmp != bmp) {
                        bmp.recycle();
                    }
                    bmp = tmp;
                }

                // The message is sent even when bmp is null, so the handler can fall back to
                // loading the URI directly.
                Message msg = new Message();
                msg.obj = bmp;
                handler.sendMessage(msg);
            }
        });
    }

    /** 设置View的显隐 */
    static void setViewVisibility(View view, int visibility) {
        // Null views are skipped, so layouts that lack one of these ids do not crash setup.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Set from the "mode" extra in onCreate; only 0 and 1 have special handling.
     */
    private int mode = 0;
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch photoView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bitmap bmp = (Bitmap) msg.obj;
                if (bmp != null) {
                    photoView.setImageBitmap(bmp);
                } else {
                    // decoding failed, let the view load the uri itself
                    photoView.setImageURI(photoUri);
                }
            }
        };
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending messages stops a late decode from setting a bitmap on a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }

        if (photoBitmap != null) {
            // Recycling errors are swallowed so destruction always reaches super.onDestroy.
            try {
                photoBitmap.recycle();
            } catch (Throwable e) {
                // ignore
            }
        }

        super.onDestroy();
    }

    /** whether the orientation is 90 or 270 degrees */
    static boolean isRotated(int orientation) {
        return orientation == 90 || orientation == 270;
    }
}
