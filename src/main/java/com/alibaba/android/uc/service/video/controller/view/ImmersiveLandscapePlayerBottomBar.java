/*
 * Extends the standard player bottom bar with an optional image button on the right side of
 * landscape immersive playback. The button is created when the base class builds its middle view,
 * stays hidden until setAIBtnIcon supplies a non-empty image URL, and on tap forwards event 10117
 * to the observer when a network connection is present.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.controller.view.PlayerBottomBar;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

public class ImmersiveLandscapePlayerBottomBar extends PlayerBottomBar {

    /**
     * Stays null if the right widget layout did not exist when the view was built; setAIBtnIcon
     * then does nothing.
     */
    private ImageView aiButton;

    public ImmersiveLandscapePlayerBottomBar(Context context, IVideoView videoView, IObserver observer, IVideoEnv env, PlayerSetting setting) {
        super(context, videoView, observer, env, setting);
    }

    private void addAiButton() {
        if (mRightWidgetLayout != null) {
            aiButton = new ImageView(mContext);
            aiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            aiButton.setId(PlayerViewId.LANDSCAPE_VIDEO_WEB_VIEW_BTN);
            final int width = ResHelper.dpToPxI(48);
            final int height = ResHelper.dpToPxI(20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER_VERTICAL;
            aiButton.setLayoutParams(lp);
            aiButton.setOnClickListener(this);
            aiButton.setVisibility(View.GONE);
            // Index 0 puts the button before the widgets the base class already added to the right
            // layout.
            mRightWidgetLayout.addView(aiButton, 0);
        }
    }

    @Override
    protected void addMiddleInnerView(RelativeLayout videoController) {
        super.addMiddleInnerView(videoController);
        // Runs after the base view is built, so mRightWidgetLayout can be set by then.
        addAiButton();
    }

    @Override
    protected void onBtnClick(int id) {
        // The base class handles its own buttons first; this only adds the case for the extra
        // button id.
        super.onBtnClick(id);
        if (id == PlayerViewId.LANDSCAPE_VIDEO_WEB_VIEW_BTN) {
            // Without a network a toast is shown and the event is not sent.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return;
            }
            if (mObserver != null) {
                mObserver.handleEvent(10117, null, null);
            }
        }
    }

    public void setAIBtnIcon(String aiBtnIcon) {
        // An empty or null URL leaves the button hidden; a valid one makes it visible before
        // loading the image.
        if (aiButton != null && !TextUtils.isEmpty(aiBtnIcon)) {
            aiButton.setVisibility(View.VISIBLE);
            // Loads into a 48 by 20 dp size matching the layout params; a failed load shows the
            // transparent placeholder.
            ImageKnife.with(mContext).url(aiBtnIcon).errorholder(R.drawable.transprent).setSize(ResHelper.dpToPxI(48), ResHelper.dpToPxI(20)).into(aiButton);
        }
    }


}
