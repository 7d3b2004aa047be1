/*
 * Shows the overlay for a floating video player: a close button at top left, a button at top right
 * that leaves floating mode and opens the immersive live room, a centered row with a play icon and
 * tip text, a description at bottom left, and a centered rotating loader. The constructor stores
 * the player environment and then builds every child in init; both button handlers read that
 * environment when clicked to switch the floating state and notify the player callback. Each
 * public setter updates the icon or texts and then ends any loading display through
 * resetLoadingState, while showLoading hides the texts and icon and shows the loader over a cover
 * drawable. The static helpers read string extras from a VideoSource to build the live-room jump
 * arguments.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.utils.JumpToImmersiveLiveUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;
import com.calteno.open.video.interfaces.IVideoEnv;

public class FloatingPlayerTipsView extends FrameLayout {

    protected ImageView mPlayIcon;
    protected TextView mTipsInfoText;
    protected TextView mDescText;
    /**
     * May be null; every click handler checks it separately before each use, so a null environment
     * just makes the buttons do nothing.
     */
    protected IVideoEnv mPlayerEnv;
    /**
     * Starts GONE. Only showLoading makes it visible, and each public setter hides it again
     * through resetLoadingState.
     */
    private RotateLoadingView loadingView;

    public FloatingPlayerTipsView(Context context, IVideoEnv playerEnv) {
        super(context);
        this.mPlayerEnv = playerEnv;
        // The environment is assigned before init, so an overriding init already sees mPlayerEnv.
        init(context);
    }

    /**
     * 添加结束小窗并返回直播间的按钮
     */
    private void addEndFloatingButton(Context context) {
        // The 30-dimension container is the tap target, and the smaller 18-dimension icon sits
        // centered inside it, so taps near the icon still count.
        FrameLayout endFloatingBtnLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(endFloatingBtnLayout, params);

        ImageView cancelIcon = new ImageView(context);
        cancelIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_end_floating));

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        iconParams.gravity = Gravity.CENTER;
        endFloatingBtnLayout.addView(cancelIcon, iconParams);

        endFloatingBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //switch state
                if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                    // The steps run in order: reset the floating model to CommonModel, notify the
                    // callback, then jump. A null state manager or callback skips only its own
                    // step.
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.FloatingModelStatus.class,
                            PlayerExtendStateData.FloatingModelStatus.CommonModel);
                }
                //callback
                if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
                    mPlayerEnv.getPlayerCallBack().notifyFloatBackLiveClick();
                }
                //跳转到直播间
                if (mPlayerEnv != null) {
                    // Both string arguments are read from the same extra key, so they are equal. A
                    // missing or non-String extra reaches the jump as an empty string, never null.
                    JumpToImmersiveLiveUtil.jumpToImmersiveLive(getExtraStr(mPlayerEnv.getMediaSource_2(),"video_detail_jump_model_string"),view.getContext()
                        , getExtraStr(mPlayerEnv.getMediaSource_2(),"video_detail_jump_model_string")
                        , FloatingPlayerTipsView.composeBizArgs(mPlayerEnv.getMediaSource_2()));
                }
            }
        });
    }

    /**
     * 添加关闭按钮
     */
    private void addCancelButton(Context context) {
        FrameLayout cancelLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        addView(cancelLayout, params);

        ImageView cancelIcon = new ImageView(context);
        cancelIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.live_floating_cancel));

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        iconParams.gravity = Gravity.CENTER;
        cancelLayout.addView(cancelIcon, iconParams);

        // Unlike the top-right button, closing only switches the state and notifies the callback;
        // it does not jump anywhere.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //switch state
                if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.FloatingModelStatus.class,
                            PlayerExtendStateData.FloatingModelStatus.CommonModel);
                }
                //callback
                if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
                    mPlayerEnv.getPlayerCallBack().notifyFloatCloseClick();
                }
            }
        });
    }

    /**
     * 添加loading视图
     */
    private void addLoadingView(Context context) {
        loadingView = new RotateLoadingView(context);
        int loadingSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(loadingSize, loadingSize, Gravity.CENTER);
        // Gives the loader the player's shared loading id so it can be looked up by that id.
        loadingView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        addView(loadingView, params);
    }

    /**
     * 构造跳转至沉浸式直播间的参数
     */
    public static Bundle composeBizArgs(VideoSource videoSource) {
        // A null source yields an empty Bundle, so callers always receive a Bundle.
        Bundle extras = new Bundle();
        if (videoSource != null) {
            // channelID,对应 cid 参数
            String channelID = getExtraStr(videoSource, "video_live_room_channel_id");
            // recID,对应 reco_id 参数
            String recID = getExtraStr(videoSource, "video_live_room_rec_id");
            // videoData.ext_optional_info, 对应 ext_optional_info 参数
            String extOptionalInfo = getExtraStr(videoSource, "video_live_room_ext_optional_info");
            extras.putString("cid", channelID);
            extras.putString("reco_id", recID);
            extras.putString("ext_optional_info", extOptionalInfo);


            // The boolean is stored as the string "true" or "false" through string concatenation,
            // and the key is omitted entirely when there is no player setting.
            if(videoSource.getPlayerSetting() != null){
                extras.putString("only_click_floating_btn_show_floating_when_activity_destroy"
                        , videoSource.getPlayerSetting().isOnlyClickFloatingBtnShowFloatingWhenActivityDestroy() + "");
            }
        }
        return extras;
    }

    private void resetLoadingState(){
        // Restores the translucent black that showLoading replaced with the cover drawable, then
        // hides the loader.
        setBackgroundColor(ResHelper.getColor(R.color.constant_black40));
        setViewVisibility(loadingView, View.GONE);
    }

    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public static String getExtraStr(VideoSource source, String key){
        if(source != null){
            // Only a String value is returned. For example, an Integer 5 stored under the key
            // gives "" just like an absent key.
            Object value = source.getExtra().get(key);
            if(value instanceof String){
                return (String)value;
            }
        }
        return "";
    }

    protected void init(Context context) {
        addCancelButton(context);
        addEndFloatingButton(context);

        //loading icon
        addLoadingView(context);

        // The row centers the play icon and tip text side by side. The description is added to the
        // frame directly, not to this row.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(linearLayout, params);

        //play icon
        mPlayIcon = new ImageView(context);
        mPlayIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_bottombar_play));
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        // Enlarges the icon's touch area by 70dp converted to pixels, so the 20-dimension icon is
        // easy to hit in the small window.
        ViewUtils.expandTouchZone(mPlayIcon, ResHelper.dpToPxI(70));
        linearLayout.addView(mPlayIcon, playParams);

        // getDimen returns pixels, so the size is applied with COMPLEX_UNIT_PX. The int cast drops
        // any fractional pixel.
        int textSize = (int) (ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_text_size));
        String tipsText = ResHelper.getString(R.string.st_feeds_floating_player_fail);
        //info
        mTipsInfoText = new TextView(context);
        mTipsInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTipsInfoText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mTipsInfoText.setText(tipsText);
        mTipsInfoText.setTextColor(ResHelper.getColor(R.color.constant_white));
        mTipsInfoText.setGravity(Gravity.CENTER);
        mTipsInfoText.setPadding((int) ResHelper.getDimen(R.dimen.dp4), (int) ResHelper.getDimen(R.dimen.dp4),
                (int) ResHelper.getDimen(R.dimen.dp4), (int) ResHelper.getDimen(R.dimen.dp4));

        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.CENTER;
        linearLayout.addView(mTipsInfoText, infoParams);

        // The initial description is the mobile-network size hint. setTipText can replace or hide
        // it later.
        String descTip = ResHelper.getString(R.string.st_feeds_player_mobile_network_size_tips_floating);
        int descTextSize = (int) (ResHelper.getDimen(R.dimen.infoflow_common_dimen_12));

        //添加描述信息
        mDescText = new TextView(context);
        mDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
        mDescText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mDescText.setAlpha(0.8f);
        mDescText.setText(descTip);
        mDescText.setTextColor(ResHelper.getColor(R.color.constant_white));
        mDescText.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchored at bottom left with 4-dimension margins, independent of the centered row above.
        descParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        descParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        descParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(mDescText, descParams);

        // The children are drawn in the order they were added, so the row draws above the loader.
        // showLoading hides the row's children anyway.
        setBackgroundColor(ResHelper.getColor(R.color.constant_black40));
    }

    /**
     * 播放完成可重播的样式
     */
    public void setPlayIconReplay() {
        if (mPlayIcon != null) {
            // Shows the replay icon once playback has finished. Like every setter, it also clears
            // any loading display.
            mPlayIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_extandlayer_replay));
        }
        resetLoadingState();
    }

    public void setPlayIconStatus(boolean isStart) {
        if (mPlayIcon != null) {
            // isStart true shows the pause icon (playback running) and false shows the play icon.
            mPlayIcon.setImageDrawable(isStart ? ResHelper.getDrawable(R.drawable.st_videoplayer_bottombar_pause) : ResHelper.getDrawable(R.drawable.st_videoplayer_bottombar_play));
        }
        resetLoadingState();
    }

    public void setPlayIconVisibility(int visibility) {
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(visibility);
        }
        // Hiding or showing the icon also resets the background and hides the loader, so callers
        // cannot use this to keep the loading look.
        resetLoadingState();
    }

    public void setTipText(String tipText, String descTip) {
        if (mTipsInfoText != null) {
            mTipsInfoText.setText(tipText);
            // When StringUtil.isEmpty reports the text empty, the view becomes GONE and takes no
            // space, so the row collapses to the icon alone.
            mTipsInfoText.setVisibility(StringUtil.isEmpty(tipText) ? View.GONE : View.VISIBLE);
        }

        if (mDescText != null) {
            mDescText.setText(descTip);
            // The description is hidden the same way when it is empty, which leaves only the
            // centered row visible.
            mDescText.setVisibility(StringUtil.isEmpty(descTip) ? View.GONE : View.VISIBLE);
        }
        resetLoadingState();
    }

    /**
     * canClick sets clickability on the container only. The listener is attached just to the tip
     * text and play icon, not to the container or the description.
     */
    public void setTipsViewClickListener(boolean canClick, OnClickListener clickListener) {
        this.setClickable(canClick);
        if (mTipsInfoText != null) {
            mTipsInfoText.setOnClickListener(clickListener);
        }
        if (mPlayIcon != null) {
            mPlayIcon.setOnClickListener(clickListener);
        }
    }

    public void showLoading() {
        setViewVisibility(loadingView, View.VISIBLE);
        setViewVisibility(mTipsInfoText, View.GONE);
        setViewVisibility(mDescText, View.GONE);
        setViewVisibility(mPlayIcon, View.GONE);
        // Replaces the translucent colour background with the cover drawable. The next setter call
        // puts the colour back through resetLoadingState.
        setBackground(ResHelper.getDrawable(R.drawable.st_tv_cover_bg));
    }
}
