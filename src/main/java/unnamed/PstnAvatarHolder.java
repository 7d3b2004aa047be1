package unnamed;

import android.content.Context;

/**
 * An avatar cell of a phone (PSTN) conference: called, on the line or hung up.
 */
public class PstnAvatarHolder extends ConfAvatarHolder {

    public PstnAvatarHolder(Context context) {
        super(context);
    }

    @Override
    protected String statusOf(ConfAvatar avatar) {
        switch (avatar.status) {
            case ConfAvatar.STATUS_CALLING:
                return context.getString(R.string.conf_txt_status_calling);
            case ConfAvatar.STATUS_IN:
                return context.getString(R.string.conf_txt_video_connected);
            case ConfAvatar.STATUS_OUT:
                return context.getString(R.string.conf_txt_video_hangup);
            default:
                return "";
        }
    }
}
