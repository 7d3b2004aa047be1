/*
 * Binds chat-row views for picture messages the user sent. It supplies the outgoing row and
 * picture layouts, and builds a UserToBasicDataDelegate from the row root. On each bind, that
 * delegate shows the message's send status. Per photo, the holder adjusts the image's right margin
 * and its foreground. initChildViews must run before displayChildViews, because the delegate is
 * assigned only there.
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
 * 自己的图片消息视图holder
 */
public class UserPictureToViewHolder extends UserPictureViewHolder {
    /**
     * Null until initChildViews runs; displayChildViews dereferences it without a check.
     */
    protected UserToBasicDataDelegate delegate;

    public UserPictureToViewHolder() {
        super(true);
    }

    @Override
    protected void displayChildViews(Activity activity, Message message, MessageContent.ImageContent imageContent) {
        //处理发送状态
        delegate.showForSendMessageStatus(activity, message, isOTO);

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_to_picture;
    }

    @Override
    protected void initChildViews(View rootView) {
        // The delegate receives whatever mOnItemListener holds at this moment.
        delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, mOnItemListener);
    }

    @Override
    public void setImageProperties(PhotoObject photo){
        if (mChatImgView == null || mChatImgView instanceof MakeupImageView == false || photo == null) { return; }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mChatImgView.getLayoutParams();
        // The right margin is reset to zero before any emoticon margin is added, so reused rows
        // don't accumulate it.
        layoutParams.rightMargin = 0;

        //表情不显示气泡箭头前景
        if (photo.extension!=null&&photo.extension.get("e_id")!=null) {
            ((MakeupImageView) mChatImgView).setForgroundDrawable(null);
            // EMOTION_MARGIN spacing is added only when p_id is exactly the string "1".
            if (String.valueOf(1L).equals(photo.extension.get("p_id"))) {
                layoutParams.rightMargin += AndTools.dp2px(DingtalkBase.getInstance().getApplication(),EMOTION_MARGIN);
            }
        }else{
            ((MakeupImageView) mChatImgView).setForgroundDrawable(DingtalkBase.getInstance().getApplication().getResources().getDrawable(R.drawable.im_chat_arrow_left));
        }
        mChatImgView.setLayoutParams(layoutParams);
    }
}
