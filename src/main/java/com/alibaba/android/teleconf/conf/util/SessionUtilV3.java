/*
 * Turns conference participant data into display strings and announces changes to appointment
 * records. The session-based name and avatar lookups fall back to an empty string for a null
 * argument or a missing conference user, and the voip and video overloads take the same steps.
 * notifyApmtRecordsUpdate reads the current video session from VideoConfEngine and sends a local
 * broadcast. Its extras depend on whether only a delete is reported and whether the user hosts
 * that session.
 */
package com.alibaba.android.teleconf.conf.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SessionUtilV3 {
    private static transient IpChange $ipChange;
    public static final int WINDOW_SIZE_PER_PAGE = 4;

    /**
     * The local participant gets the conf_txt_me_flag string instead of a nickname. Self is
     * checked before the conference user, so it wins even when a user object is present.
     */
    public static String getUserName(VoipConfSessionInfo sessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "33001")) {
            return (String) $ipChange.ipc$dispatch("33001", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return "";
        } else {
            if (sessionInfo.mIsSelf) {
                return ResHelper.getString(R.string.conf_txt_me_flag);
            }
            if (sessionInfo.getConfUser() != null) {
                return sessionInfo.getConfUser().getShowUserNick();
            }
            return "";
        }
    }

    /**
     * Same order as the voip overload: a null argument gives "", self gives the me-flag string,
     * then the conference user's nickname, or "" when there is no user.
     */
    public static String getUserName(VideoConfSessionInfo sessionInfo) {
        String showUserNick;
        if (AndroidInstantRuntime.support($ipChange, "33006")) {
            return (String) $ipChange.ipc$dispatch("33006", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return "";
        } else {
            if (sessionInfo.mIsSelf) {
                return ResHelper.getString(R.string.conf_txt_me_flag);
            }
            if (sessionInfo.getConfUser() != null) {
                showUserNick = sessionInfo.getConfUser().getShowUserNick();
            } else {
                showUserNick = "";
            }
            return showUserNick;
        }
    }

    /**
     * Prefers a non-empty alias; an alias that is null or "" falls back to nick, which is returned
     * without any check.
     */
    public static String getUserName(UserIdentityObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange, "33013")) {
            return (String) $ipChange.ipc$dispatch("33013", new Object[]{userProfileObject});
        } else if (userProfileObject == null) {
            return "";
        } else {
            return !TextUtils.isEmpty(userProfileObject.alias) ? userProfileObject.alias : userProfileObject.nick;
        }
    }

    /**
     * Unlike getUserName there is no self case, so the local participant also gets the conference
     * user's avatar nickname.
     */
    public static String getUserAvatarNick(VoipConfSessionInfo sessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "32943")) {
            return (String) $ipChange.ipc$dispatch("32943", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return "";
        } else {
            if (sessionInfo.getConfUser() != null) {
                return sessionInfo.getConfUser().getShowAvatarNick();
            }
            return "";
        }
    }

    public static String getUserAvatarNick(VideoConfSessionInfo sessionInfo) {
        String str = "";
        if (AndroidInstantRuntime.support($ipChange, "32958")) {
            return (String) $ipChange.ipc$dispatch("32958", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return str;
        } else {
            if (sessionInfo.getConfUser() != null) {
                return sessionInfo.getConfUser().getShowAvatarNick();
            }
            return str;
        }
    }

    /**
     * Matches one fixed staff id by exact string comparison; a null staffId gives false because
     * equals is called on the literal.
     */
    public static boolean isInBlackList(String staffId) {
        if (AndroidInstantRuntime.support($ipChange, "33096")) {
            return ((Boolean) $ipChange.ipc$dispatch("33096", new Object[]{staffId})).booleanValue();
        } else if ("400070".equals(staffId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The action extra is 1001 when deleteOnly is set or the user is not host; a host gets 1004
     * plus the conference id. Example: deleteOnly=false with a hosted session gives 1004 and
     * conf_reservation_id. With deleteOnly=false and no video session, the intent carries only
     * conf_type and no action extra.
     */
    public static void notifyApmtRecordsUpdate(boolean deleteOnly) {
        if (AndroidInstantRuntime.support($ipChange, "33103")) {
            $ipChange.ipc$dispatch("33103", new Object[]{Boolean.valueOf(deleteOnly)});
            return;
        }
        LogUtil.logD("SessionUtilV3", "notifyApmtRecordsUpdate " + deleteOnly);
        Intent reservationIntent = new Intent("com.workapp.teleconf.control.reservation");
        reservationIntent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
        if (deleteOnly) {
            reservationIntent.putExtra("conf_reservation_action", 1001);
        } else {
            VideoConfSession videoConfSession = VideoConfEngine.getInstance().getConfSession();
            if (videoConfSession != null) {
                boolean isHost = videoConfSession.isHost();
                reservationIntent.putExtra("conf_reservation_action", isHost ? 1004 : 1001);
                if (isHost) {
                    reservationIntent.putExtra("conf_reservation_id", videoConfSession.getConferenceId());
                    LogUtil.logD("SessionUtilV3", "notifyApmtRecordsUpdate isHost");
                }
            }
        }
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app
        // process for the reservation action.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(reservationIntent);
    }
}
