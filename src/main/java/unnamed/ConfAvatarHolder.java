package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * The views of one avatar grid cell: the member's avatar, name and call state. A cell without a
 * user is the "add member" slot and shows its tip.
 */
public abstract class ConfAvatarHolder {

    protected final Context context;
    protected AvatarImageView avatarView;
    protected TextView nameText;
    protected TextView statusText;

    protected ConfAvatarHolder(Context context) {
        this.context = context;
    }

    public void bindView(View view) {
        avatarView = (AvatarImageView) view.findViewById(R.id.conf_avatar_image);
        nameText = (TextView) view.findViewById(R.id.conf_avatar_name);
        statusText = (TextView) view.findViewById(R.id.conf_avatar_status);
    }

    public void bindData(ConfAvatar avatar, int position) {
        if (avatar == null) {
            return;
        }
        if (avatar.user == null) {
            avatarView.setVisibility(View.INVISIBLE);
            nameText.setText(avatar.tailText);
            statusText.setText("");
            return;
        }
        avatarView.setVisibility(View.VISIBLE);
        String name = !TextUtils.isEmpty(avatar.user.nick) ? avatar.user.nick : avatar.user.mobile;
        avatarView.setAvatar(name, avatar.user.mediaId);
        nameText.setText(name);
        statusText.setText(statusOf(avatar));
    }

    /** The words for the member's state in this kind of call. */
    protected abstract String statusOf(ConfAvatar avatar);
}
