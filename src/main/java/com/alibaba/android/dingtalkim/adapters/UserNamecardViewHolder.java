/*
 * Base holder for name card messages. initViewHolder fetches the image loader, looks up the avatar
 * and name views on the row root, then calls initChildViews. displayUserMsgItemView extracts a
 * NamecardDo from the message; when that succeeds it shows the avatar and name and binds a click
 * that records the tap and opens the user profile, otherwise it clears both views and removes the
 * click. Either way displayChildViews runs last so subclasses can draw their parts.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * 名片消息 的基类
 *
 */
public abstract class UserNamecardViewHolder extends AbsUserMsgHolder {
    protected AvatarImageView mNamecardAvatar;
    protected TextView mNamecardName;
    protected ImageMagician mImageMagician = null;
    protected Activity mActivity;
    /**
     * Holds the card from the most recent display; the click listener reads this field rather than
     * a local, so a click always uses the latest bound card.
     */
    private NamecardDo namecardData;


    public UserNamecardViewHolder(boolean isOTOMessage) {
        super(isOTOMessage);
    }

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        mActivity = activity;

        boolean bLoadOk = false;
        Object data;
        // The assignment inside the condition extracts the object only when message and content
        // are non-null; anything that is not a NamecardDo, including null, falls through to the
        // reset branch below.
        if (message != null && message.messageContent() != null
                && (data = DingtalkMessageUtils.getThirdPartyDo(message)) instanceof NamecardDo) {
            bLoadOk = true;
            namecardData = (NamecardDo) data;

            if (null != mNamecardAvatar) {
                String mediaId = null;
                try {
                    // An avatar media id that cannot be converted leaves mediaId null; the
                    // exception is swallowed and setAvatar still receives the name.
                    mediaId = MediaIdManager.transferToHttpUrl(namecardData.avatarMediaId);
                } catch (Exception e) {
                }
                mNamecardAvatar.setAvatar(namecardData.name, mediaId);
            }
            if (null != mNamecardName) {
                // A null or empty name is written as an empty string, so a reused row never keeps
                // the previous card's name.
                if (!TextUtils.isEmpty(namecardData.name)) {
                    mNamecardName.setText(namecardData.name);
                } else {
                    mNamecardName.setText("");
                }
            }
            mViewStub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In debug running mode a toast shows the target uid before navigation.
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        AndTools.showToast("跳转用户：uid：" + namecardData.uid);
                    }

                    // The click is tracked before the type check, so cards of type 5 are still
                    // recorded even though they do not navigate.
                    SeerSessionImpl.trackConvMsgClick(null, SessionTextItemHolder.NAMECARD_TIP, message);
                    if (namecardData.type == 5) {
                        return;
                    }
                    ContactInterface.getInterfaceImpl().navToUserProfile(activity, namecardData.uid, namecardData.phone, namecardData.name, namecardData.userProfileCode, true);
                }
            });
        }

        // Clearing avatar, name and click listener keeps a recycled row from showing or opening
        // the previous message's card.
        if (!bLoadOk) {
            if (null != mNamecardAvatar) {
                mNamecardAvatar.setAvatar("", null);
            }

            if (null != mNamecardName) {
                mNamecardName.setText("");
            }

            mViewStub.setOnClickListener(null);
        }

        displayChildViews(activity, message, position);
    }

    protected abstract void displayChildViews(Activity activity, Message message, int position);

    @Override
    public String getMessageContentDescription() {
        return StringUtils.getAppendString(getString(R.string.lst_msg_tip_namecard), getTextWithInTextView(mNamecardName));
    }

    @Override
    public String getTalkBackDescription() {
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_name_card), getTextWithInTextView(mNamecardName));
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // Views are looked up on the row root rather than mViewStub; a null root leaves both
        // fields null, and the display code skips null views.
        if (rootView != null) {
            mNamecardAvatar = (AvatarImageView) rootView.findViewById(R.id.namecard_avatar);
            mNamecardName = (TextView) rootView.findViewById(R.id.namecard_name);
        }

        initChildViews(rootView);
    }

    protected abstract void initChildViews(View baseRootView);

}
