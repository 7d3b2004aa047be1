/*
 * Binds a chat-detail row that shows a shared contact card's avatar and name, and opens that
 * contact's profile when the row is tapped. displaySubView finds the two views, fills them from
 * the NamecardDo carried by the model's message and sets a click listener. Both the binding and
 * the click read the card from the message again and do nothing when it is not a NamecardDo.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.wukong.im.Message;
import com.selrovel.protocol.media.MediaIdManager;

public class ChatDetailNamecardViewHolder extends AbsChatDetailViewHolder {
    private AvatarImageView avatarView2;
    private TextView nameView2;

    public ChatDetailNamecardViewHolder(Activity activity, boolean isSingle) {
        super(activity, isSingle);
    }

    /**
     * Leaves the views untouched when there is no model or card, so they keep whatever they showed
     * before.
     */
    private void bindNamecard() {
        if (mChatDetailModel == null) {
            return;
        }

        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(mChatDetailModel.message);
        if (!(thirdPartyDo instanceof NamecardDo)) {
            return;
        }

        NamecardDo namecardDo = (NamecardDo) thirdPartyDo;
        String avatarUrl = null;
        // A media id that cannot be turned into an HTTP URL leaves avatarUrl null, so setAvatar
        // gets only the name.
        try {
            avatarUrl = MediaIdManager.transferToHttpUrl(namecardDo.avatarMediaId);
        } catch (Exception e) {
            // ignore
        }
        nameView2.setText(namecardDo.name);
        avatarView2.setAvatar(namecardDo.name, avatarUrl);
    }

    private void openUserProfile(Message message) {
        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
        if (!(thirdPartyDo instanceof NamecardDo)) {
            return;
        }

        NamecardDo namecardDo = (NamecardDo) thirdPartyDo;
        // Passes the card's uid, phone, name and profile code, with true as the last argument.
        ContactInterface.getInterfaceImpl().navToUserProfile(mContext, namecardDo.uid, namecardDo.phone, namecardDo.name,
                namecardDo.userProfileCode, true);
    }

    @Override
    protected void displaySubView(View parent, boolean isMe) {
        // Nothing is bound when the stub is absent.
        if (mViewStub == null) {
            return;
        }

        avatarView2 = (AvatarImageView) mViewStub.findViewById(R.id.namecard_avatar);
        nameView2 = (TextView) mViewStub.findViewById(R.id.namecard_name);

        bindNamecard();
        // The listener reads mChatDetailModel at tap time rather than at bind time, so it follows
        // whatever model the holder has then.
        mViewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChatDetailModel == null) {
                    return;
                }
                openUserProfile(mChatDetailModel.message);
            }
        });
    }

    @Override
    protected int getStubViewId() {
        return R.layout.view_chat_detail_item_namecard;
    }
}
