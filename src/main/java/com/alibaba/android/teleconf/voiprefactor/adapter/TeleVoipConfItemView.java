/*
 * Renders one participant tile: avatar, name, mute badge and status text, all driven by setData.
 * When the session info flags a change, the avatar flips between a front and a back view. The
 * status is applied once the animation ends. The flag is cleared as soon as the flip starts, so
 * binding the same info again draws it statically.
 */
package com.alibaba.android.teleconf.voiprefactor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.AnimationUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;

public class TeleVoipConfItemView extends RelativeLayout {

    private static final String TAG = "TeleVoipConfItemView";

    private final Context context;
    private AvatarImageView avatarView;
    /**
     * The other face of the flip animation. It is hidden at every bind and only shows while a flip
     * runs.
     */
    private AvatarImageView backAvatarView;
    private TextView statusText;
    private RelativeLayout muteLayout;
    private IconFontTextView muteIcon;
    private TextView userNameText;
    private TextView userNameAppendText;

    public TeleVoipConfItemView(Context context) {
        this(context, null);
    }

    public TeleVoipConfItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleVoipConfItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void handleAnim(VoipConfSessionInfo sessionInfo) {
        // Hide the back face first so a stale flip result never stays on screen.
        backAvatarView.setVisibility(View.INVISIBLE);
        if (sessionInfo.shouldApplyAnim()) {
            LogUtil.logD(TAG, "handleAnim hit " + sessionInfo.isRunning());
            // Member now running: the back face flips into the front avatar. At the end the front
            // is shown and setItemStatus clears the status text.
            if (sessionInfo.isRunning()) {
                setUserAvatar(sessionInfo);
                // The status is hidden during the flip and restored by setItemStatus in the end
                // callback.
                statusText.setVisibility(View.INVISIBLE);
                AnimationUtil.reverseView(backAvatarView, avatarView, new AnimationUtil.OnAnimEndListener() {
                    @Override
                    public void onAniEnd() {
                        LogUtil.logD(TAG, "onAniEnd");
                        backAvatarView.setVisibility(View.INVISIBLE);
                        avatarView.setVisibility(View.VISIBLE);
                        setItemStatus(sessionInfo);
                    }
                });
            } else {
                // Member not running: the front avatar flips to the back face. At the end,
                // setItemStatus hides the avatar and shows the state string, unless this is the
                // user's own tile.
                setUserAvatar(sessionInfo);
                statusText.setVisibility(View.INVISIBLE);
                AnimationUtil.reverseView(avatarView, backAvatarView, new AnimationUtil.OnAnimEndListener() {
                    @Override
                    public void onAniEnd() {
                        LogUtil.logD(TAG, "onAniEnd");
                        backAvatarView.setVisibility(View.INVISIBLE);
                        setItemStatus(sessionInfo);
                    }
                });
            }
            // Cleared right away, not at animation end, so a rebind during the flip takes the
            // non-animated branch.
            sessionInfo.resetApplyAnim();
        } else {
            LogUtil.logD(TAG, "handleAnim not hit");
            // No pending change: status and avatar are applied directly, without animation.
            setItemStatus(sessionInfo);
            setUserAvatar(sessionInfo);
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_voip_conf_new_item, this);
        avatarView = (AvatarImageView)findViewById(R.id.avatar_item_user);
        backAvatarView = (AvatarImageView)findViewById(R.id.back_avatar_item);
        statusText = (TextView)findViewById(R.id.tv_voip_status);
        muteLayout = (RelativeLayout)findViewById(R.id.rl_mute);
        muteIcon = (IconFontTextView)findViewById(R.id.ift_mute);
        userNameText = (TextView)findViewById(R.id.tv_user_name);
        userNameAppendText = (TextView)findViewById(R.id.tv_user_name_append);
    }

    /**
     * set item status
     * @param sessionInfo session info
     */
    private void setItemStatus(VoipConfSessionInfo sessionInfo) {
        // The user's own tile or a running member gets a white name, no status and a visible
        // avatar. Anyone else, such as a member still being called, gets a gray name, the state
        // string and a hidden avatar.
        if (sessionInfo.mIsSelf || sessionInfo.isRunning()) {
            statusText.setText("");
            statusText.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            userNameText.setTextColor(ResHelper.getColor(R.color.text_color_white));
        } else {
            statusText.setText(sessionInfo.getStateStr());
            statusText.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            userNameText.setTextColor(ResHelper.getColor(R.color.gray));
        }
    }

    /**
     * set user avatar, default avatar or user
     * @param sessionInfo session info
     */
    private void setUserAvatar(VoipConfSessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return;
        }
        // The avatar is built from a nick computed by SessionUtil plus the user's media id.
        String userAvatarNick = SessionUtil.getUserAvatarNick(sessionInfo);
        avatarView.setAvatar(userAvatarNick, sessionInfo.getUserMediaId());
    }

    public void setData(VoipConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "setData " + sessionInfo);
        // Null info or a missing conf user leaves every view untouched, so a recycled tile keeps
        // its previous content.
        if (sessionInfo == null || sessionInfo.getConfUser() == null) {
            return;
        }
        // The mute badge shows only when the mic is closed and the member is running. For example,
        // a closed mic on a member still ringing stays hidden.
        if (sessionInfo.mIsMicOpen) {
            muteLayout.setVisibility(View.INVISIBLE);
        } else {
            if (sessionInfo.isRunning()) {
                muteLayout.setVisibility(View.VISIBLE);
            } else {
                muteLayout.setVisibility(View.INVISIBLE);
            }
        }
        String userName = SessionUtil.getUserName(sessionInfo);
        userNameText.setText(userName);
        handleAnim(sessionInfo);
    }

}
