/*
 * Static helpers that derive display text for conference participants and tell listeners that
 * appointment records have changed. The name and avatar-nick overloads for VoipConfSessionInfo and
 * VideoConfSessionInfo follow the same rules: a null input or a missing conf user gives "", and
 * the user's own entry is named with a localized resource string. notifyApmtRecordsUpdate builds a
 * local broadcast whose action extra depends on needRefresh and on whether the current video
 * session is hosted by this user.
 */
package com.alibaba.android.teleconf.refactor.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SessionUtil {
    private static transient IpChange $ipChange;
    public static final int WINDOW_SIZE_PER_PAGE = 4;

    public static String getUserAvatarNick(VoipConfSessionInfo voipConfSessionInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63887")) {
            return (String) change.ipc$dispatch("63887", new Object[]{voipConfSessionInfo});
        } else if (voipConfSessionInfo == null) {
            return "";
        } else {
            // Returns "" when the session has no conf user attached.
            return voipConfSessionInfo.getConfUser() != null ? voipConfSessionInfo.getConfUser().getShowAvatarNick() : "";
        }
    }

    public static String getUserName(VoipConfSessionInfo voipConfSessionInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63894")) {
            return (String) change.ipc$dispatch("63894", new Object[]{voipConfSessionInfo});
        } else if (voipConfSessionInfo == null) {
            return "";
        } else {
            // The self check comes before the user lookup, so the own entry gets the resource
            // string even when its conf user is null.
            return voipConfSessionInfo.mIsSelf ? ResHelper.getString(R.string.conf_txt_me_flag) : voipConfSessionInfo.getConfUser() != null ? voipConfSessionInfo.getConfUser().getShowUserNick() : "";
        }
    }

    public static boolean isInBlackList(String callee) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63907")) {
            return ((Boolean) change.ipc$dispatch("63907", new Object[]{callee})).booleanValue();
        }
        // Exact string match against the literal, so a null callee returns false instead of
        // throwing.
        return "400070".equals(callee);
    }

    public static void notifyApmtRecordsUpdate(boolean needRefresh) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63909")) {
            change.ipc$dispatch("63909", new Object[]{needRefresh});
            return;
        }
        LogUtil.logD("SessionUtilV3", "notifyApmtRecordsUpdate " + needRefresh);
        Intent apmtIntent = new Intent("com.workapp.teleconf.control.reservation");
        apmtIntent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
        // needRefresh always sends action 1001. Otherwise a host sends 1004 plus the conference
        // id, a non-host sends 1001, and with no session the intent carries no action extra at
        // all.
        if (needRefresh) {
            apmtIntent.putExtra("conf_reservation_action", 1001);
        } else {
            VideoConfSession videoConfSession = VideoConfEngine.getInstance().getConfSession();
            if (videoConfSession != null) {
                boolean isHost = videoConfSession.isHost();
                apmtIntent.putExtra("conf_reservation_action", isHost ? 1004 : 1001);
                if (isHost) {
                    apmtIntent.putExtra("conf_reservation_id", videoConfSession.getConferenceId());
                    LogUtil.logD("SessionUtilV3", "notifyApmtRecordsUpdate isHost");
                }
            }
        }
        // LocalBroadcastManager delivers the intent only to receivers registered within this app's
        // process.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(apmtIntent);
    }

    public static String getUserAvatarNick(VideoConfSessionInfo sessionInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63890")) {
            return (String) change.ipc$dispatch("63890", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return "";
        } else {
            return sessionInfo.getConfUser() != null ? sessionInfo.getConfUser().getShowAvatarNick() : "";
        }
    }

    public static String getUserName(VideoConfSessionInfo sessionInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63899")) {
            return (String) change.ipc$dispatch("63899", new Object[]{sessionInfo});
        } else if (sessionInfo == null) {
            return "";
        } else {
            // Same precedence as the VoIP overload: the self flag first, then the conf user's
            // nick, then "".
            return sessionInfo.mIsSelf ? ResHelper.getString(R.string.conf_txt_me_flag) : sessionInfo.getConfUser() != null ? sessionInfo.getConfUser().getShowUserNick() : "";
        }
    }

    public static String getUserName(UserIdentityObject identity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63901")) {
            return (String) change.ipc$dispatch("63901", new Object[]{identity});
        } else if (identity == null) {
            return "";
        } else {
            // A non-empty alias wins; otherwise nick is returned as stored, which may itself be
            // null or empty.
            if (!TextUtils.isEmpty(identity.alias)) {
                return identity.alias;
            }
            return identity.nick;
        }
    }
}
