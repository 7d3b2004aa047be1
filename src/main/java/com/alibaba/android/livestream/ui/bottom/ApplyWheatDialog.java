/*
 * Shows a bottom sheet that previews the local camera before a request to join the stream is sent.
 * onCreateView takes the shared LiveStreamSession from the LiveStreamEngine singleton, puts its
 * local preview SurfaceView in the card container, switches the camera once if the session reports
 * type 0, and turns beauty on if the session reports it off. The camera and beauty taps act on the
 * session and then re-read it through the two update helpers, so the labels follow what the
 * session reports rather than a local flag. Apply notifies the registered listener, and dismissing
 * stops the engine preview and detaches the surface.
 */
package com.alibaba.android.livestream.ui.bottom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * Description: 申请上麦前的预览准备窗口
 */
public class ApplyWheatDialog extends BaseBottomDialog {
    private View rootView;
    private TextView switchCameraText;
    private IconFontTextView switchCameraIcon;
    private TextView beautifyText;
    private IconFontTextView beautifyIcon;
    private Button cancelButton;
    private Button applyButton;

    private CardView previewContainer;
    /**
     * Read at tap time, so it may be set before or after the view exists; while it is null, Apply
     * does nothing.
     */
    private ApplyWheatListener listener;

    public interface ApplyWheatListener {
        void applyConnectWheat();
    }

    /**
     * Reads the beauty state from the session each time instead of caching it: true shows the
     * close-beauty title with the open colour, and false shows the open-beauty title with the
     * close colour. With no session, the label and colour stay as they were.
     */
    private void updateBeautyButton(TextView beautyText, IconFontTextView beautyIcon) {
        LiveStreamSession liveSession = LiveStreamEngine.getInstance()
                                                        .getLiveStreamSession();
        if (liveSession == null) {
            return;
        }

        if (liveSession.getBeautyEffect()) {
            beautyText.setText(TransformUtil.getChar(R.string.st_livestream_close_beauty_title));
            beautyIcon.setTextColor(getResources().getColor(R.color.live_wheat_beatify_open));
        } else {
            beautyText.setText(TransformUtil.getChar(R.string.st_livestream_open_beauty_title));
            beautyIcon.setTextColor(getResources().getColor(R.color.live_wheat_beatify_close));
        }
    }

    private void updateCameraButton(TextView switchCameraText, IconFontTextView switchCameraIcon) {
        LiveStreamSession liveSession = LiveStreamEngine.getInstance()
                                                        .getLiveStreamSession();
        if (liveSession == null) {
            return;
        }
        // Type 1 shows the back-camera title and type 0 the front-camera title; any other value
        // leaves the label untouched, and the icon argument is never changed.
        int cameraType = liveSession.getCameraType();
        if (cameraType == 1) {
            switchCameraText.setText(TransformUtil.getChar(R.string.st_livestream_back_camera_title));
        } else if (cameraType == 0) {
            switchCameraText.setText(TransformUtil.getChar(R.string.st_livestream_front_camera_title));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        LogUtils.logE("live_stream", "ApplyWheatDialog onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        // layout
        rootView = inflater.inflate(R.layout.bottom_window_pre_apply_wheat, null);
        switchCameraText = rootView.findViewById(R.id.tv_switch_camera);
        switchCameraIcon = rootView.findViewById(R.id.pre_apply_wheat_switch_camera);
        beautifyText = rootView.findViewById(R.id.tv_beautify_live);
        beautifyIcon = rootView.findViewById(R.id.pre_apply_wheat_beautify_live);
        cancelButton = rootView.findViewById(R.id.pre_apply_wheat_cancel);
        applyButton = rootView.findViewById(R.id.pre_apply_wheat_apply);
        previewContainer = rootView.findViewById(R.id.pre_apply_wheat_container);

        // listener
        switchCameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveStreamSession liveSession = LiveStreamEngine.getInstance()
                                                                .getLiveStreamSession();
                // Without a session the tap only calls the label refresh, which returns early and
                // changes nothing.
                if (liveSession != null) {
                    liveSession.switchCamera();
                }
                updateCameraButton(switchCameraText, switchCameraIcon);
            }
        });

        beautifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveStreamSession liveSession = LiveStreamEngine.getInstance()
                                                                .getLiveStreamSession();
                if (liveSession != null) {
                    liveSession.setBeautyEffect();
                }
                updateBeautyButton(beautifyText, beautifyIcon);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike cancel, Apply leaves the dialog open and only notifies the listener, if one is
        // set.
        applyButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.applyConnectWheat();
                }
            }
        });

        //add view
        LiveStreamSession liveSession = LiveStreamEngine.getInstance()
                                                        .getLiveStreamSession();
        if (liveSession != null) {
            SurfaceView preview = liveSession.getLocalPreview();
            if (SessionUtils.isSurfaceViewValid(preview)) {
                preview.setVisibility(View.VISIBLE);
                // Media-overlay Z order layers this surface above other SurfaceViews in the
                // window, so the preview is not hidden behind another video surface.
                preview.setZOrderMediaOverlay(true);
                if (previewContainer != null) {
                    // Clearing the container first leaves the preview as its only child when the
                    // view is created again.
                    previewContainer.removeAllViews();
                    previewContainer.addView(preview);
                }
            }

            // Runs after the preview is attached. Both steps are guarded by the session's current
            // state, so a repeat call skips a session that no longer reports camera type 0 or that
            // already reports beauty on.
            if (liveSession.getCameraType() == 0) {
                liveSession.switchCamera();
            }
            if (!liveSession.getBeautyEffect()) {
                liveSession.setBeautyEffect();
            }
        }

        // The labels are synced last so they show the state left by the adjustments above.
        updateCameraButton(switchCameraText, switchCameraIcon);
        updateBeautyButton(beautifyText, beautifyIcon);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the engine preview and then detaches the surface from the card, so the card no
        // longer holds the SurfaceView once the dialog is gone.
        LiveStreamEngine.getInstance().stopPreview();
        previewContainer.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logE("live_stream", "ApplyWheatDialog onResume");
    }

    public void setApplyWheatListener(ApplyWheatListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
