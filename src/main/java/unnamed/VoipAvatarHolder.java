package unnamed;

import android.content.Context;

/**
 * An avatar cell of a voice (VoIP) conference: called, in the call or hung up.
 */
public class VoipAvatarHolder extends ConfAvatarHolder {

    public VoipAvatarHolder(Context context) {
        super(context);
    }

    @Override
    protected String statusOf(ConfAvatar avatar) {
        switch (avatar.status) {
            case ConfAvatar.STATUS_CALLING:
                return context.getString(R.string.conf_txt_status_calling);
            case ConfAvatar.STATUS_IN:
                return context.getString(R.string.conf_txt_video_call_in_conf);
            case ConfAvatar.STATUS_OUT:
                return context.getString(R.string.conf_txt_voip_hangup);
            default:
                return "";
        }
    }
}
