/*
 * Binds chat-row views for picture messages received from the other party. It supplies the
 * incoming row and picture layouts to UserPictureViewHolder and adds no child views of its own.
 * Per photo, it adjusts the image's left margin and its bubble-arrow foreground.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 对方的图片消息视图holder
 */
public class UserPictureFromViewHolder extends UserPictureViewHolder {
    public UserPictureFromViewHolder() {
        // Passing false marks this holder, for both the base class and AbsUserMsgHolder, as one
        // for messages not sent by the user.
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_from_picture;
    }

    @Override
    protected void initChildViews(View rootView) {

    }

    @Override
    public void setImageProperties(PhotoObject photo){
        // Returns without changes when there is no image view, the view is not a MakeupImageView
        // (the casts below need one), or the photo is null.
        if (mChatImgView == null || mChatImgView instanceof MakeupImageView == false || photo == null) { return; }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mChatImgView.getLayoutParams();
        // The margin is reset to zero before the += below, so a reused row does not pile up margin
        // across binds.
        layoutParams.leftMargin = 0;

        //表情不显示气泡箭头前景
        if (photo.extension!=null&&photo.extension.get("e_id")!=null) {
            ((MakeupImageView) mChatImgView).setForgroundDrawable(null);
            // Extra spacing applies only when the p_id entry is exactly the string "1";
            // EMOTION_MARGIN (6) is run through AndTools.dp2px for the application context.
            if (String.valueOf(1L).equals(photo.extension.get("p_id"))) {
                layoutParams.leftMargin += AndTools.dp2px(DingtalkBase.getInstance().getApplication(), EMOTION_MARGIN);
            }
        }else{
            ((MakeupImageView) mChatImgView).setForgroundDrawable(DingtalkBase.getInstance().getApplication().getResources().getDrawable(R.drawable.im_chat_arrow_left));
        }
        // The params are set back on the view so that the margin change takes effect.
        mChatImgView.setLayoutParams(layoutParams);
    }
    @Override
    protected void displayChildViews(Activity activity, Message message, MessageContent.ImageContent imageContent) {
    }
}
