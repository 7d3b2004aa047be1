/*
 * Stores the user's sign-language playback choice and shows the sign-language view while the
 * player is hovered. The status is saved as its integer id in PreferencesUtils scoped by the
 * current user identity from IUserService, so a save and a later read match only under the same
 * identity. Whether the feature is enabled is delegated to VideoAguaConfigHelper.
 */
package com.calteno.open.video.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IUserService;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.widget.SignLanguageView;
import com.calteno.open.video.interfaces.IVideoEnv;

public class SignLanguageUtil {
    private static transient IpChange $ipChange;

    public static final String PREFERENCE_KEY_SIGN_LANGUAGE = "PREFERENCE_KEY_SIGN_LANGUAGE";

    public static VideoSource.SignLanguageVideoStatus getSignLanguageStatusFromSP() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47227")) {
            return (VideoSource.SignLanguageVideoStatus) change.ipc$dispatch("47227", new Object[0]);
        }
        // Reads the stored id, using NORMAL's id as the default when nothing has been saved.
        int status = PreferencesUtils.getInstance(ServiceHub.getService(IUserService.class).getUserIdentity()).getInt(SignLanguageUtil.PREFERENCE_KEY_SIGN_LANGUAGE, VideoSource.SignLanguageVideoStatus.NORMAL.getId());
        // A linear scan maps the id back to an enum constant; an id matching no constant also ends
        // at NORMAL.
        for (VideoSource.SignLanguageVideoStatus value : VideoSource.SignLanguageVideoStatus.values()) {
            if (value != null && value.getId() == status) {
                return value;
            }
        }
        return VideoSource.SignLanguageVideoStatus.NORMAL;
    }

    public static boolean getSignLanguageVideoAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47229")) {
            return (Boolean) change.ipc$dispatch("47229", new Object[0]);
        }
        return VideoAguaConfigHelper.getSignLanguageVideoAgua();
    }

    public static void savaSignLanguageStatus2SP(@NonNull VideoSource.SignLanguageVideoStatus status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47230")) {
            change.ipc$dispatch("47230", new Object[]{status});
            return;
        }
         // Only the id is written, so reading it back relies on each status keeping the same getId
         // value.
         PreferencesUtils.getInstance(ServiceHub.getService(IUserService.class).getUserIdentity()).setInt(SignLanguageUtil.PREFERENCE_KEY_SIGN_LANGUAGE, status.getId());
    }

    public static void showSignLanguageView(IVideoEnv videoEnv, SignLanguageView signLanguageView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47232")) {
            change.ipc$dispatch("47232", new Object[]{videoEnv, signLanguageView});
            return;
        }
        // A null view, env or state manager makes this call do nothing.
        if (signLanguageView != null && videoEnv != null && videoEnv.getStateManager() != null) {
            PlayerExtendStateData.HoverStatus hoverStatus = (PlayerExtendStateData.HoverStatus) videoEnv.getStateManager().getState(PlayerExtendStateData.HoverStatus.class);
            // Only makes the view visible when hover is on; it never hides it, so any other hover
            // state leaves the current visibility unchanged.
            if (hoverStatus == PlayerExtendStateData.HoverStatus.HoverOn) {
                signLanguageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
