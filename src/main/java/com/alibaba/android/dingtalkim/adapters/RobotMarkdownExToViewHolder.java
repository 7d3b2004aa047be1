/*
 * Configures the RobotMarkdownExViewHolder base for the to side by passing true and returning the
 * to-side layouts, a fixed link color and a hover background. When child views are set up, it
 * builds a delegate from the row's root view. It also narrows the view stub to the screen width
 * minus 140 dp. Each display then hands the message to that delegate to show its send status.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

public class RobotMarkdownExToViewHolder extends RobotMarkdownExViewHolder {

    protected UserToBasicDataDelegate mUserToMsgDelegate;

    public RobotMarkdownExToViewHolder() {
        super(true);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_to_markdown_ex_text;
    }

    @Override
    protected void initChildViews(View convertView) {
        // Must run before showChildView, which calls this delegate without a null check.
        mUserToMsgDelegate = UserToBasicDataDelegate.genByCommonRootView(convertView, mOnItemListener);
        final ViewGroup.LayoutParams layoutParams = mViewStub.getLayoutParams();
        // For example, a 1080 px wide screen where 140 dp converts to 420 px gives a stub width of
        // 660 px.
        layoutParams.width = AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 140.0F);
        mViewStub.setLayoutParams(layoutParams);
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        // The inherited isOTO flag is passed through unchanged.
        mUserToMsgDelegate.showForSendMessageStatus(activity, message, isOTO);
    }

    @Override
    protected int getContentLinkColor() {
        return Color.parseColor("#3296FA");
    }

    @Override
    protected void updateHoverStateBg() {
        mViewStub.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.C6_2_2_0));
    }
}
