/*
 * Builds and drives a full-size loading cover for a video player: a center-cropped cover image, a
 * back button at the top left, and a centered spinner with a loading hint. The constructor swaps
 * in a MediaControlHandler as the observer, subscribes to display-state changes, and builds the
 * views hidden. initPlayerStateData ties two state conditions to the cover's view id, and the
 * listener from initListener shows or hides the cover when one of them fires. mDisplayStatus is
 * shared by the display callback and that listener, so the back button follows mini-screen mode
 * even when a change arrives while the cover is gone.
 */
package com.calteno.open.video.controller;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaControlHandler;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

public class VideoLoadingCoverControlHolder extends AbstractViewController<AbstractViewController.ManipulatorData>
        implements PlayerCallBack.DisplayStateChangedListener {
    private IVideoView videoView;
    private FrameLayout coverLayout;
    /**
     * Last status passed to notifyDisplayStateChanged. It stays null until the first report, and
     * null is not MiniScreen, so a cover shown before any report keeps its back button visible.
     */
    private PlayerExtendStateData.DisplayStatus mDisplayStatus;

    public VideoLoadingCoverControlHolder(Context context, IVideoView videoView, IObserver observer, IVideoEnv iPlayerEnv) {
        super(context, observer, iPlayerEnv);
        // Replaces the observer given to the super constructor, so the back button's clicks reach
        // this MediaControlHandler, which is built from the same video view and env.
        mObserver = new MediaControlHandler(videoView, iPlayerEnv, this);
        this.videoView = videoView;
        // Subscribes through the env's player callback; notifyDisplayStateChanged receives the
        // changes.
        iPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class, this);
        initViews();
    }

    /**
     * Children are added in order, so the cover image is drawn first and the back button and
     * loading group sit on top of it.
     */
    private View createCoverView(Context context) {
        // 定制封面图片
        FrameLayout view = new FrameLayout(context);
        ImageView coverImg = new ImageView(context);
        coverImg.setImageResource(R.drawable.st_videoplayer_loading_cover);
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverImg.setLayoutParams(coverLayoutParams);
        view.addView(coverImg);

        ImageView backImg = new ImageView(context);
        backImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backImg.setImageResource(R.drawable.st_videoplayer_topbar_back);
        // The id lets the listener and notifyDisplayStateChanged find this button later through
        // findViewById on coverLayout.
        backImg.setId(PlayerViewId.VIDEO_CONTROL_VIEW_BACK_BUTTON);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards event code 10023 to the replaced observer with no parameters.
                mObserver.handleEvent(10023, null, null);
            }
        });
        int backImgSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_img_size);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(backImgSize, backImgSize);
        backParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The left margin is a float dimension truncated by the cast, while the top margin comes
        // from getDimenInt.
        backParams.setMargins((int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_image_left_margin), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_13), 0, 0);
        view.addView(backImg, backParams);

        // 定制loading
        LinearLayout loadingView = new LinearLayout(mContext);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With center gravity, FrameLayout places a child at the centered top plus topMargin minus
        // bottomMargin, so a bottom margin of minus 14dp moves the whole group 14dp down.
        // Horizontal centering is not affected.
        loadingParams.bottomMargin = -ResHelper.dpToPxI(14f);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        RotateLoadingView mLoadingView = new RotateLoadingView(mContext);
        int loadingViewSize = ResHelper.getDimenInt(R.dimen.st_feeds_video_player_loading_view_size);
        LinearLayout.LayoutParams mLoadingParams = new LinearLayout.LayoutParams(loadingViewSize, loadingViewSize);
        mLoadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        loadingView.addView(mLoadingView, mLoadingParams);

        TextView mLoadingText = new TextView(mContext);
        mLoadingText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // Because the unit is pixels, the 16dp converted value ignores the user's font scale.
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16f));
        mLoadingText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mLoadingText.setText(ResHelper.getString(R.string.st_player_loading_tips));
        LinearLayout.LayoutParams mLoadingTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLoadingTextParams.topMargin = ResHelper.dpToPxI(6f);
        mLoadingText.setLayoutParams(mLoadingTextParams);
        loadingView.addView(mLoadingText);
        view.addView(loadingView);
        return view;
    }

    /**
     * The listener runs for bound state changes. It acts only when the data is non-null, the video
     * view is an AbstractMediaPlayer, the env is set and the id is the cover's; in every other
     * case nothing changes.
     */
    private void initListener(PlayerStateData<ManipulatorData> iPlayerStateData) {
        iPlayerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<ManipulatorData>() {
            @Override
            public void notifyStateChanged(int viewId, ManipulatorData extInfo) {
                if ((null != extInfo)
                        && (videoView instanceof AbstractMediaPlayer) && null != mPlayerEnv && viewId == PlayerViewId.VIDEO_CONTROL_VIEW_LOADING_COVER) {
                    if (extInfo.mShouldShow) {
                        coverLayout.setVisibility(View.VISIBLE);
                        // The back button's visibility is set again here from the last display
                        // status, since display changes are not applied while the cover is gone.
                        coverLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_BACK_BUTTON).setVisibility(
                                mDisplayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen ? View.GONE : View.VISIBLE);
                    } else {
                        // Before hiding, the extend status is reset to None when
                        // VideoUtils.isShowLoadingCover reports true for this env.
                        if (VideoUtils.isShowLoadingCover(mPlayerEnv)) {
                            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                        }
                        coverLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The outer layout is what getView returns. It starts GONE, so nothing is shown until the show
     * condition fires. The inner view carries the cover id.
     */
    private void initViews() {
        coverLayout = new FrameLayout(mContext);
        View coverFrameView = createCoverView(mContext);
        coverFrameView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING_COVER);
        coverLayout.addView(coverFrameView);
        coverLayout.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return coverLayout;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        list.add(PlayerStateData.PlayStatus.class);
        list.add(PlayerExtendStateData.ExtendStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<ManipulatorData> iPlayerStateData) {
        // The first condition pairs the Stopped, Completed and Error play-status mask with
        // ShowLoadingCover and binds show=true. The second uses the complement of that mask with
        // every extend status and binds show=false. For example, Stopped with ShowLoadingCover
        // matches the first, while a play status outside those three matches the second.
        PlayerStateData<ManipulatorData> item = iPlayerStateData.attachView(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING_COVER);
        item.condition(
                PlayerStateData.PlayStatus.Stopped.value() | PlayerStateData.PlayStatus.Completed.value() | PlayerStateData.PlayStatus.Error.value(),
                PlayerExtendStateData.ExtendStatus.ShowLoadingCover.value()
        ).bindStateInfo(new ManipulatorData(true, null)).condition(~(
                PlayerStateData.PlayStatus.Stopped.value() |
                PlayerStateData.PlayStatus.Completed.value() |
                PlayerStateData.PlayStatus.Error.value()
                ), PlayerExtendStateData.ExtendStatus.ALL
        ).bindStateInfo(new ManipulatorData(false, null));
        // The listener is set on the same state data after both bindings are made.
        initListener(iPlayerStateData);
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldDisplayStatus, PlayerExtendStateData.DisplayStatus newDisplayStatus) {
        // Display changes are only recorded while the cover is gone. The button's visibility is
        // set again when the cover is next shown.
        mDisplayStatus = newDisplayStatus;
        // While the cover is hidden, only mDisplayStatus is updated, and the button is left
        // unchanged until the listener shows the cover again.
        if (coverLayout.getVisibility() == View.GONE) {
            return;
        }
        // the back button is hidden in the mini screen
        if (newDisplayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            coverLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_BACK_BUTTON).setVisibility(View.GONE);
        } else {
            coverLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_BACK_BUTTON).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {
        // Only defers to the base class; nothing built in createCoverView is restyled here.
        super.onThemeChanged();
    }

    @Override
    public boolean handleEvent(int i, EventParams eventParams, @Nullable EventParams eventParams2) {
        // Returns false for every event without reading its arguments; the cover reacts to state
        // changes only.
        return false;
    }

    @Override
    public boolean processCommand(int cmd, EventParams eventParams, EventParams eventParams1) {
        // Returns false for every command as well, so this holder takes no commands.
        return false;
    }
}
