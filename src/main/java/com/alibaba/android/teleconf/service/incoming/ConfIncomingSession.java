package com.alibaba.android.teleconf.service.incoming;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * Incoming multi-person conference invite (voice or video). Shown by joining through
 * Navigation.joinVideoConf, the same route an invite tapped elsewhere takes; while held in the
 * background the notification opens the same page with the same extras.
 */
public class ConfIncomingSession extends AbstractIncomingSession {

    private static final String TAG = "ConfIncomingSession";
    private static final String PAGE_VOIP = "/page/videoConferenceNewVoipV3";
    private static final String PAGE_VIDEO = "/page/videoConferenceV3";
    /**
     * confType 2 is a voice conference, which goes to the VoIP page (see Navigation.joinVideoConf).
     */
    private static final int CONF_TYPE_VOIP = 2;

    private final VideoConfInviteObject invite;
    private final Bundle extras;

    private ConfIncomingSession(VideoConfInviteObject invite, Bundle extras) {
        this.invite = invite;
        this.extras = extras;
    }

    /**
     * @return null for a null invite, which the manager logs and ignores.
     */
    public static ConfIncomingSession create(VideoConfInviteObject invite, Bundle extras) {
        if (invite == null) {
            return null;
        }
        return new ConfIncomingSession(invite, extras == null ? new Bundle() : new Bundle(extras));
    }

    public VideoConfInviteObject getInvite() {
        return invite;
    }

    @Override
    protected void onShowForeground(Context context) {
        LogUtil.logD(TAG, "showForeground " + invite.conferenceId);
        Navigation.joinVideoConf(invite, new Bundle(extras));
    }

    @Override
    public String getNotificationContent() {
        Context context = DingtalkBase.getInstance().getApplication();
        String nick = TextUtils.isEmpty(invite.callerNick) ? invite.title : invite.callerNick;
        if (nick == null) {
            nick = "";
        }
        return String.format(context.getString(R.string.st_video_conference_notification_invite), nick);
    }

    @Override
    public Intent buildNotificationIntent() {
        Context context = DingtalkBase.getInstance().getApplication();
        boolean voip = invite.confType == CONF_TYPE_VOIP;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TeleConfConsts.genScheme(voip ? PAGE_VOIP : PAGE_VIDEO)));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtras(new Bundle(extras));
        // Put after the bundle so the invite replaces any page extra the bundle carried.
        intent.putExtra("conf_video_from_page", (Parcelable) invite);
        return intent;
    }
}
