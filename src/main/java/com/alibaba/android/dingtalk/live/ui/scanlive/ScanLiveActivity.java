/*
 * Runs a full-screen page that previews the camera and pushes a live stream to a URL taken from
 * the launch intent. onCreate reads the push URL and title, binds the views and passes permission
 * handling to ScanLivePermissionHelper; startLive, which needs camera and microphone permission,
 * initializes the live engine, stores title and bitrate level in LiveManager, and starts a
 * PreviewView. The start button runs a countdown whose end sets countdownFinished and begins
 * pushing, and StreamCallback reflects push state in the status views. onStart and onStop resume
 * and pause preview, and onDestroy releases the shared LiveManager.
 */
package com.alibaba.android.dingtalk.live.ui.scanlive;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar8;
import com.taobao.living.api.TBConstants;

import java.net.URLDecoder;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.IntentUtils;
import unnamed.LiveInitializer;
import unnamed.LiveManager;
import unnamed.LogUtils;
import unnamed.PreviewView;
import unnamed.R;
import unnamed.ScanLivePermissionHelper;

/**
 * 现场推流页面
 */

@RuntimePermissions
public class ScanLiveActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /** 推流地址 */
    String pushUrl;

    /** 直播标题 */
    private String liveTitle;

    /** 流码率 */
    int codeLevel = 3;

    /** 开始按钮 */
    private Button startButton;

    /** 倒计时动画 - 文字 */
    TextView animStartText;

    /** 返回按钮 - 文字 */
    private TextView backButton;

    /** 停止推流按钮 - 文字 */
    private TextView stopButton;

    /** 直播/等待推流 - 文字 */
    private TextView statusText;

    /** 摄像头切换按钮 - 文字*/
    private TextView cameraButton;

    /** 直播时长 - 文字*/
    private TextView durationText;

    /** 退出页面按钮 - 文字*/
    private TextView closeButton;

    /** 直播状态图标 - 小圆点 */
    private View statusView;

    /** 清晰度按钮 - 文字*/
    TextView clarityText;

    /** 开始前，直播标题等信息 */
    private View liveInfoLayout;

    /** 倒计时动画 */
    private ObjectAnimator countdownAnimator;

    /** 倒计时 */
    int countdown;

    /** 倒计时结束，已开始推流 */
    boolean countdownFinished;

    /**
     * Preview and push view created in startLive; it stays null until the live engine has
     * initialized, so every use outside startLive checks for null first.
     */
    PreviewView liveStream;

    /**
     * Created once and reused, so the same instance passed to addCallback can later be passed to
     * removeCallback when the stream is rebuilt for a new clarity.
     */
    StreamCallback streamCallback;

    /**
     * Rejects the launch unless the intent has data plus non-empty "pushUrl" and "title"
     * parameters; view binding below still runs after finish() is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Hides the status bar so the camera preview fills the screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_scanlive);

        Intent intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
            LogUtils.log("live", null, "Finish when get intent data is empty");
            finish();
        } else {
            pushUrl = IntentUtils.getParam(intent, "pushUrl");
            liveTitle = IntentUtils.getParam(intent, "title");
            if (!TextUtils.isEmpty(pushUrl) && !TextUtils.isEmpty(liveTitle)) {
                // The push URL arrives URL-encoded inside the intent data and is decoded before
                // use; an empty decode result ends the page.
                pushUrl = URLDecoder.decode(pushUrl);
                if (TextUtils.isEmpty(pushUrl)) {
                    LogUtils.log("live", null, "Finish when push url decode error");
                    finish();
                } else {
                    TextView textView = (TextView) findViewById(R.id.tv_title);
                    textView.setText(liveTitle);
                }
            } else {
                LogUtils.log("live", null, "Finish when get url param is empty");
                finish();
            }
        }

        startButton = (Button) findViewById(R.id.btn_push_start);
        animStartText = (TextView) findViewById(R.id.tv_anim_start);
        durationText = (TextView) findViewById(R.id.tv_duration);
        statusText = (TextView) findViewById(R.id.tv_status);
        cameraButton = (TextView) findViewById(R.id.tv_camera);
        backButton = (TextView) findViewById(R.id.tv_back);
        stopButton = (TextView) findViewById(R.id.tv_stop);
        statusView = findViewById(R.id.view_status);
        closeButton = (TextView) findViewById(R.id.tv_close);
        clarityText = (TextView) findViewById(R.id.tv_clarity);
        liveInfoLayout = findViewById(R.id.layout_liveinfo);

        // Keeps the display awake for as long as this view is shown, which covers the whole page
        // because the camera button stays visible.
        cameraButton.setKeepScreenOn(true);
        startButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clarityText.setOnClickListener(this);

        // Permission checking is delegated to the helper, which is also fed the results in
        // onRequestPermissionsResult.
        ScanLivePermissionHelper.checkPermissions(this);
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }


    /**
     * Releases the shared LiveManager singleton after the activity is torn down, ending any
     * preview or push it still holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveManager.getInstance().release();
    }

    /**
     * Also called again from the clarity dialog to rebuild the stream, so it must read codeLevel
     * and liveTitle at call time rather than caching them.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public final void startLive() {
        LiveInitializer.init(this, new LiveInitializer.Callback() {
            @Override
            public final void onSuccess(Object object) {
                dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                LiveInfoObject liveInfo = new LiveInfoObject();
                liveInfo.title = liveTitle;
                liveInfo.anchorId = AccountManager.getInstance().getCurrentUid();
                // The stream is described as landscape and uses the currently chosen code level, 3
                // by default and 1 after picking standard clarity.
                liveInfo.isLandscape = 1;
                liveInfo.codeLevel = codeLevel;

                LiveManager.getInstance().setLiveInfo("", liveInfo);
                liveStream = LiveManager.getInstance().createPreviewView(false, false);
                liveStream.container = (RelativeLayout) findViewById(R.id.live_container);

                // Only the first call allocates the callback; later rebuilds attach the existing
                // instance.
                if (streamCallback == null) {
                    streamCallback = new StreamCallback();
                }
                liveStream.addCallback(streamCallback);
                liveStream.startPreview();
            }
        });
    }


    /**
     * Re-initializes the engine on every start and resumes preview only if a PreviewView already
     * exists; on the first start liveStream is still null, so startLive is what begins preview.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LiveInitializer.init(this, new LiveInitializer.Callback() {
            @Override
            public final void onSuccess(Object object) {
                if (liveStream != null) {
                    liveStream.startPreview();
                }
            }
        });
    }

    /**
     * Pauses preview when the page is hidden; if the countdown had not reached its end, the page
     * is reset to its pre-start state so the user must press start again.
     */
    @Override
    protected void onStop() {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        super.onStop();
        if (liveStream != null) {
            liveStream.stopPreview();
        }
        if (!countdownFinished) {
            if (countdownAnimator != null) {
                // Listeners are removed before cancel because cancelling an ObjectAnimator also
                // fires onAnimationEnd, which would otherwise set countdownFinished and start
                // pushing.
                countdownAnimator.removeAllListeners();
                countdownAnimator.cancel();
                countdownAnimator = null;
            }
            if (animStartText != null) {
                animStartText.setVisibility(View.GONE);
            }

            startButton.setVisibility(View.VISIBLE);
            clarityText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            liveInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back does not leave directly; the user must confirm in a dialog.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(R.string.dt_lv_stream_exit_alert_title);
    }

    @Override
    public void onClick(final View v) {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        int id = v.getId();
        if (id == R.id.btn_push_start) {
            // Countdown shows 5 first; with a 1000 ms duration and 5 repeats the animation runs
            // six times, and each repeat decrements before display, showing 5, 4, 3, 2, 1, 0 over
            // about 6 seconds before onAnimationEnd.
            countdown = 5;
            animStartText.setVisibility(View.VISIBLE);
            animStartText.setText(String.valueOf(countdown));
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
            countdownAnimator = ObjectAnimator.ofPropertyValuesHolder(animStartText, scaleXHolder, scaleYHolder);
            // Repeat count 5 means 5 extra runs after the first, which is what makes the displayed
            // numbers end at 0.
            countdownAnimator.setRepeatCount(5);
            countdownAnimator.setDuration(1000);
            countdownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                    animStartText.setVisibility(View.GONE);
                    // Marks the push as started so onStop no longer resets the page; pushing
                    // begins only if the preview view exists.
                    countdownFinished = true;
                    if (liveStream != null) {
                        liveStream.startPush("9527", pushUrl);
                    }
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                    animStartText.setText(String.valueOf(--countdown));
                }
            });
            countdownAnimator.start();

            // Switches the page to its pushing layout at once: start, clarity and close are hidden
            // and stop plus the live info are shown while the countdown is still running.
            startButton.setVisibility(View.GONE);
            clarityText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            liveInfoLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_back) {
            showConfirmDialog(R.string.dt_lv_stream_exit_alert_title);
        } else if (id == R.id.tv_stop) {
            showConfirmDialog(R.string.dt_lv_confirm_stop_push_stream);
        } else if (id == R.id.tv_camera) {
            if (liveStream != null) {
                liveStream.switchCamera();
            }
        } else if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.tv_clarity) {
            // Item 0 maps to code level 1 (standard) and item 1 to code level 3 (high); the label
            // set below follows the same mapping.
            String[] clarityList = {getString(R.string.dt_lv_live_code_level_standard),
                    getString(R.string.dt_lv_live_code_level_high)};
            new AlertDialogBuilder.DialogBuilder(this).setItems(clarityList, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                    // Picking the level already in use returns early, so the stream is only
                    // rebuilt when the level actually changes.
                    if (which == 0) {
                        if (codeLevel == 1) {
                            return;
                        } else {
                            codeLevel = 1;
                        }
                    } else {
                        if (codeLevel == 3) {
                            return;
                        } else {
                            codeLevel = 3;
                        }
                    }

                    if (clarityText != null) {
                        clarityText.setText(codeLevel == 3 ?
                                R.string.dt_lv_live_code_level_high : R.string.dt_lv_live_code_level_standard);
                    }

                    // Records the current camera before teardown; with no preview view it counts
                    // as front, so no camera switch follows the rebuild.
                    boolean isFrontCamera = liveStream == null || liveStream.isFrontCamera();
                    if (liveStream != null) {
                        liveStream.stopPreview();
                        liveStream.removeCallback(streamCallback);
                    }

                    // Releases the engine and calls startLive so the new code level is sent
                    // through setLiveInfo, then switches camera when the back camera was in use,
                    // preserving the user's choice.
                    LiveManager.getInstance().release();
                    startLive();
                    if (!isFrontCamera) {
                        liveStream.switchCamera();
                    }
                }
            }).show();
        }
    }

    /**
     * Shared by back, the back button and the stop button; only the positive button acts, and
     * cancel just closes the dialog.
     */
    private void showConfirmDialog(int messageId) {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
        builder.setTitle(messageId);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Clears the started flag before finishing, so onStop treats the page as not
                // pushing and resets the countdown state and buttons.
                countdownFinished = false;
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Forwards results to the helper so it can decide whether to continue into startLive after the
     * system permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ScanLivePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 推流状态回调
     */
    final class StreamCallback implements PreviewView.PushListener {

        @Override
        public final void onPushStreamRetry() {
            dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
            LogUtils.log("live", null, "onPushStreamRetry");
        }

        /**
         * Reached from the push engine; view changes are posted with runOnUiThread and skipped if
         * the activity is no longer alive.
         */
        @Override
        public final void onPushStreamStarted() {
            dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
            LogUtils.log("live", null, "onPushStreamStarted");
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                    if (ActivityUtils.isActivityAlive(ScanLiveActivity.this)) {
                        statusText.setText(R.string.dt_lv_live_status_living);
                        statusText.setBackgroundResource(R.drawable.taolive_living_color);
                        statusView.setVisibility(View.VISIBLE);
                        // Sets the shared pushing flag in LiveManager once the push has actually
                        // started, not when the countdown ends.
                        LiveManager.getInstance().isPushing = true;
                    }
                }
            });
        }

        /**
         * On a push failure the status shows paused, the dot is hidden, and a dialog that cannot
         * be dismissed by touching outside finishes the page when confirmed.
         */
        @Override
        public final void onPushStreamError() {
            dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
            LogUtils.log("live", null, "onPushStreamError");
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
                    if (ActivityUtils.isActivityAlive(ScanLiveActivity.this)) {
                        statusText.setText(R.string.dt_lv_live_pause);
                        statusText.setBackgroundResource(R.drawable.taolive_live_over_color);
                        statusView.setVisibility(View.INVISIBLE);

                        new AlertDialogBuilder.DialogBuilder(ScanLiveActivity.this).setMessage(R.string.dt_lv_live_interrupted_error_network)
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show().setCanceledOnTouchOutside(false);
                    }
                }
            });
        }

        /**
         * Hides the live dot during a pause; onDurationChanged shows it again when the duration
         * next updates.
         */
        @Override
        public final void onPushStreamPaused() {
            dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void onPushStreamEnd() {

        }

        /**
         * The duration string is shown as given, and each update also makes the live dot visible.
         */
        @Override
        public final void onDurationChanged(String duration) {
            dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
            if (durationText != null) {
                durationText.setText(duration);
            }
        }

        @Override
        public final void onNetworkStatusChanged(TBConstants.TBLiveStreamNetworkStauts networkStauts) {

        }
    }

}
