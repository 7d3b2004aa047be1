/*
 * Acts as the full-screen anchor for a video player. Entering opens a landscape immersive window
 * with a Bundle holding a reuse code and the context hash, then posts an EnterFullPlayerEvent on
 * the default EventBus. Exiting forces the provider out of full screen and posts an
 * ExitFullPlayerEvent. Both events carry the video view's hash code, or 0 without one. The
 * "ignore_on_pause" extra is set to true on open and back to false on exit. A brand and SDK
 * whitelist read from a switch decides whether the activity's orientation is changed around the
 * opening.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.doraemon.impl.lifecycle.HookHelper;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.util.EnterFullPlayerEvent;
import com.calteno.open.video.util.ExitFullPlayerEvent;
import com.calteno.open.video.util.VideoUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Keep
public class VideoLandscapeProxy extends FrameLayout implements IFullAnchor {

    /**
     * Supplies the video view, the source and the forced exit; when null, both enterFull overloads
     * return at once, while exitFull still posts its event with id 0.
     */
    private MediaProvider mMediaProvider;

    private PlayerExtendStateData.ScreenRotateStatus mScreenRotateStatus;

    public VideoLandscapeProxy(Context context, MediaProvider mediaProvider) {
        super(context);
        mMediaProvider = mediaProvider;
    }

    /**
     * The toLandscape flag is never read, and unlike the other overload this one does not mark the
     * stat direction before opening.
     */
    @Override
    public void enterFull(boolean toLandscape) {
        if (mMediaProvider == null) {
            return;
        }

        openFullScreen();
    }

    @Override
    public void exitFull() {
        exitFullScreen();
    }

    @Override
    public void enterFull(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        if (mMediaProvider == null) {
            return;
        }
        ImmersiveVideoStatHelper.setPlayerDirection(true);
        mScreenRotateStatus = screenRotateStatus;

        openFullScreen();
    }

    private void exitFullScreen() {
        ImmersiveVideoStatHelper.setPlayerDirection(false);

        // Resets the extra that openFullScreen sets to true before the window opens.
        VideoUtils.addTempExtraIgnoreActivityState(getContext(), "ignore_on_pause", Boolean.FALSE.toString());

        // The forced exit needs both a ViewGroup parent and a provider, but the event below is
        // posted either way.
        if (getParent() instanceof ViewGroup) {
            if (mMediaProvider != null) {
                mMediaProvider.forceExitFullScreen();
            }
        }

        // Same id rule as in openFullScreen, so the enter and exit events for one view carry equal
        // ids.
        int id;
        if (mMediaProvider == null || mMediaProvider.getVideoView() == null) {
            id = 0;
        } else {
            id = mMediaProvider.getVideoView().hashCode();
        }

        ExitFullPlayerEvent event = new ExitFullPlayerEvent(id);
        EventBus.getDefault().post(event);
    }

    // The switch holds a JSON map of lower-case brand to comma-separated SDK levels.
    private boolean isInBrandWhiteList() {
        String brandsJson = ImmersiveAguaSwitcher.brandWhiteList();
        if (TextUtils.isEmpty(brandsJson)) {
            return false;
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> brandMap = (Map<String, String>) GsonUtil.parse(brandsJson, type);
        // Only the device brand is lowercased, so an upper-case key in the JSON never matches, and
        // each entry must equal the decimal SDK_INT exactly: with {"abc":"26,27"} on brand abc and
        // SDK 27 the loop returns true, but an entry written " 27" never matches.
        String BRAND = Build.BRAND.toLowerCase();
        if (brandMap != null && brandMap.containsKey(BRAND)) {
            String[] sdks = brandMap.get(BRAND).split(",");
            for (String sdk : sdks) {
                if (sdk.equals(String.valueOf(Build.VERSION.SDK_INT))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openFullScreen() {
        if (getContext() == null) {
            return;
        }

        // Whitelisted devices are switched to landscape while the window opens, then back to portrait.
        boolean isInBrandWhiteList = isInBrandWhiteList();
        // The context is cast to Activity, and the orientation changes only when HookHelper does
        // not report an Android 8 translucent theme.
        if (isInBrandWhiteList && !HookHelper.isAndroid8TranslucentTheme((Activity) getContext())) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        VideoUtils.addTempExtraIgnoreActivityState(getContext(), "ignore_on_pause", Boolean.TRUE.toString());

        Bundle bundle = new Bundle();
        int reuseCode = 0;
        if (mMediaProvider != null && mMediaProvider.getVideoSource() != null &&
                mMediaProvider.getVideoSource().getPlayerSetting() != null) {
            reuseCode = mMediaProvider.getVideoSource().getPlayerSetting().getReusePlayerContextCode();
        }
        // A reuse code of 0, or no source or setting, falls back to the context hash; a code of 7
        // is stored as 7.
        bundle.putInt("immersive_transfer_reuse_player_key", reuseCode == 0 ? getContext().hashCode() : reuseCode);
        bundle.putInt("immersive_transfer_data_key", getContext().hashCode());
        ImmersiveJumpHelper.openLandImmersiveWindow(getContext(), bundle, "window/landscape_immersive_window");

        int id;
        if (mMediaProvider == null || mMediaProvider.getVideoView() == null) {
            id = 0;
        } else {
            id = mMediaProvider.getVideoView().hashCode();
        }

        EnterFullPlayerEvent event = new EnterFullPlayerEvent(id);
        EventBus.getDefault().post(event);

        // Uses the same whitelist result as above, so portrait is requested only where landscape
        // was requested, as long as the theme check answers the same both times.
        if (isInBrandWhiteList && !HookHelper.isAndroid8TranslucentTheme((Activity) getContext())) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
