/*
 * Renders one conference participant tile. It inflates an item layout, then setData fills in the
 * mic badge and the name, and decides whether to flip between the front and back avatar. When the
 * session info asks for an animation, handleAnim marks the info as animating and starts
 * AnimationUtil.reverseView in the direction set by the running state. It then clears the request,
 * and the end callback restores the status text, avatar visibility and mic badge. Otherwise the
 * status and avatar are applied at once.
 */
package com.alibaba.android.teleconf.conf.voip.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.utils.AnimationUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

public class TeleVoipConfItemView extends RelativeLayout {
    private AvatarImageView userAvatar;
    private AvatarImageView backAvatar;
    private TextView statusText;
    private RelativeLayout muteLayout;
    private IconFontTextView muteIcon;
    private TextView userNameText;
    private TextView userNameAppendText;
    /**
     * Kept only so initViews can inflate the layout with it.
     */
    private final Context context;

    public TeleVoipConfItemView(Context context) {
        this(context, null);
    }

    public TeleVoipConfItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so initViews runs once per instance whichever
     * constructor is used.
     */
    public TeleVoipConfItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view, which is why
        // the findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_voip_conf_new_item, this);
        userAvatar = findViewById(R.id.avatar_item_user);
        backAvatar = findViewById(R.id.back_avatar_item);
        statusText = findViewById(R.id.tv_voip_status);
        muteLayout = findViewById(R.id.rl_mute);
        muteIcon = findViewById(R.id.ift_mute);
        userNameText = findViewById(R.id.tv_user_name);
        userNameAppendText = findViewById(R.id.tv_user_name_append);
    }

    /**
     * Self or running participants show the avatar and a white name with no status text; all
     * others hide the avatar and show the state string in gray. There is no null check, so callers
     * must pass a non-null info.
     */
    private void setItemStatus(VoipConfSessionInfo info) {
        if (info.mIsSelf || info.isRunning()) {
            statusText.setText("");
            statusText.setVisibility(INVISIBLE);
            userAvatar.setVisibility(VISIBLE);
            userNameText.setTextColor(ResHelper.getColor(R.color.text_color_white));
        } else {
            statusText.setText(info.getStateStr());
            statusText.setVisibility(VISIBLE);
            userAvatar.setVisibility(INVISIBLE);
            userNameText.setTextColor(ResHelper.getColor(R.color.gray));
        }
    }

    /**
     * The avatar is drawn from the combined avatar/nick string built by SessionUtilV3 plus the
     * user's media id.
     */
    private void setUserAvatar(VoipConfSessionInfo info) {
        if (info == null) {
            return;
        }
        String userAvatarAndNick = SessionUtilV3.getUserAvatarNick(info);
        userAvatar.setAvatar(userAvatarAndNick, info.getUserMediaId());
    }


    /**
     * The mute badge is visible only when the mic is closed and the session is running; for
     * example, a closed mic on a non-running session stays hidden.
     */
    private void setUserMicStatus(VoipConfSessionInfo info) {
        if (info == null) {
            return;
        }
        if (info.mIsMicOpen) {
            muteLayout.setVisibility(INVISIBLE);
        } else if (info.isRunning()) {
            muteLayout.setVisibility(VISIBLE);
        } else {
            muteLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null info, or one without a conference user, leaves the tile exactly as the previous bind
     * left it.
     */
    public void setData(VoipConfSessionInfo info) {
        LogUtil.logD("TeleVoipConfItemView", "setData " + info);
        if (info != null && info.getConfUser() != null) {
            setUserMicStatus(info);
            String displayName = SessionUtilV3.getUserName(info);
            userNameText.setText(displayName);
            handleAnim(info);
        }
    }

    // Flips between the front and back avatar when the session's running state changed
    private void handleAnim(VoipConfSessionInfo info) {
        // The back avatar is hidden at the start of each bind and again when a flip ends.
        backAvatar.setVisibility(INVISIBLE);
        if (info.shouldApplyAnim()) {
            // Set before the flip starts and cleared in both end callbacks.
            info.isApplyAnimRunning = true;
            LogUtil.logD("TeleVoipConfItemView", "handleAnim hit " + info.isRunning());
            // Becoming running flips from the back avatar to the user avatar; the end callback
            // shows the avatar, then reapplies status and mic state.
            if (info.isRunning()) {
                setUserAvatar(info);
                statusText.setVisibility(INVISIBLE);
                AnimationUtil.reverseView(backAvatar, userAvatar, new AnimationUtil.OnAnimEndListener() {
                    @Override
                    public void onAniEnd() {
                        info.isApplyAnimRunning = false;
                        LogUtil.logD("TeleVoipConfItemView", "onAniEnd");
                        backAvatar.setVisibility(INVISIBLE);
                        userAvatar.setVisibility(VISIBLE);
                        setItemStatus(info);
                        setUserMicStatus(info);
                    }
                });
            } else {
                // Leaving the running state flips the other way; the end callback's setItemStatus
                // hides the user avatar for a non-self participant.
                setUserAvatar(info);
                statusText.setVisibility(INVISIBLE);
                AnimationUtil.reverseView(userAvatar, backAvatar, new AnimationUtil.OnAnimEndListener() {
                    @Override
                    public void onAniEnd() {
                        info.isApplyAnimRunning = false;
                        LogUtil.logD("TeleVoipConfItemView", "onAniEnd");
                        backAvatar.setVisibility(INVISIBLE);
                        setItemStatus(info);
                    }
                });
            }
            // The request is reset right after the flip is started, not in the end callback.
            info.resetApplyAnim();
        } else {
            LogUtil.logD("TeleVoipConfItemView", "handleAnim not hit");
            // No flip: status visibility and colors are applied before the avatar image.
            setItemStatus(info);
            setUserAvatar(info);
        }
    }

}
