/*
 * Renders a chat message that carries a space link and wires its clicks. initViewHolder looks up
 * the stub views and then calls the subclass initChildViews hook; displayUserMsgItemView binds the
 * link through bindSpaceLinkData and then calls showChildView. Binding pulls a SpaceLinkDo from
 * the message, asks SpaceInterface for a view model that fills the icon, title and path, and
 * configures the bottom operation bar. mSpaceLinkDo is shared state that the click handlers read
 * later. The two description methods build accessibility text from whatever the title and path
 * views currently show.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.MsgItemTwoOperationsView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.dingtalk.cspacebase.model.HybridEditSupportModel;
import com.alibaba.dingtalk.cspacebase.model.SpaceLinkViewModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import pl.droidsonroids.gif.GifImageView;

/**
 * 云盘快捷方式---消息信息展示块
 */
public abstract class UserSpaceLinkViewHolder extends AbsBottomOperationMsgHolder {


    /**
     * Dispatch hook: each method here first offers its call to ipc$dispatch when
     * AndroidInstantRuntime.support accepts it.
     */
    private static transient IpChange $ipChange;
    /**
     * 云盘快捷方式
     */
    protected SpaceLinkDo mSpaceLinkDo;

    /**
     * View model from SpaceInterface for the current mSpaceLinkDo; supplies the icon, name and
     * path shown in the item.
     */
    protected SpaceLinkViewModel mViewModel;

    //提醒图标
    private GifImageView remindView;
    private FrameLayout containerView;
    private ImageView iconView;
    private TextView linkTipsView;
    private TextView titleView;


    public UserSpaceLinkViewHolder(boolean isSelf) {
        super(isSelf);
    }

    /**
     * Marks the message read only when it exists, is unread and was sent by someone other than the
     * current user. It then navigates using mSpaceLinkDo from the last bind; navigation happens
     * even when message is null.
     */
    private void openSpaceLink(Message message, Activity activity){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61921")) {
            change.ipc$dispatch("61921", new Object[]{this, message, activity});
            return;
        }
        if (message != null && !message.iHaveRead() && message.senderId() !=
                DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            message.read();
        }
        SpaceInterface.getInterfaceImpl().navToSpaceLink(activity,mSpaceLinkDo);
    }

    private void bindSpaceLinkData(final Activity mActivity, final Message mMessage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61924")) {
            change.ipc$dispatch("61924", new Object[]{this, mActivity, mMessage});
            return;
        }
        // Each early return leaves the views, mSpaceLinkDo and mViewModel as a previous bind left
        // them.
        if(mMessage == null || mMessage.messageContent() == null){
            return;
        }
        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(mMessage);
        if(!(thirdPartyDo instanceof SpaceLinkDo)) {
            return ;
        }
        // Assigned before the view model check, so a null model still changes the link that the
        // click handlers open.
        mSpaceLinkDo = (SpaceLinkDo)thirdPartyDo;

        mViewModel = SpaceInterface.getInterfaceImpl().getSpaceLinkViewModel(mSpaceLinkDo);
        if(mViewModel == null){
            return ;
        }

        iconView.setImageResource(mViewModel.getIconResId());
        titleView.setText(mViewModel.getName());
        linkTipsView.setText(mViewModel.getPath());
        // This click captures the message and activity parameters of this call, unlike the
        // bottom-bar right click below, which reads the holder's mMessage and mActivity fields.
        containerView.setOnClickListener(new View.OnClickListener() {

            private static transient IpChange $ipChange;
            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "61846")) {
                    change.ipc$dispatch("61846", new Object[]{this, v});
                    return;
                }
                 openSpaceLink(mMessage,mActivity);
            }
        });

        //设置操作栏信息
        if(mBottomOperationView == null){
            return ;
        }

        // Reached only when the holder has a bottom operation view; the bar is made visible on
        // each bind that gets this far.
        mBottomOperationView.setVisibility(View.VISIBLE);
        HybridEditSupportModel hybridEditSupportModel = SpaceInterface.getInterfaceImpl()
                .getHybridEditSupportModel(mSpaceLinkDo.fileExtension, MessageUtils.isReadOnlySpaceFile(mMessage),false);

        // The support type, computed from the file extension and whether the message is a
        // read-only space file, is stored as the bar's tag.
        mBottomOperationView.setTag(hybridEditSupportModel.getSupportType());
        //隐藏左侧按钮
        mBottomOperationView.hideLeftOperation();

        //只展示右侧按钮
        mBottomOperationView.changeTextRight(R.string.dt_im_open_folder);
        mBottomOperationView.showRightOperation();
        // Only the right button does anything: the left callback ignores the click.
        mBottomOperationView.setOperationViewListener(new MsgItemTwoOperationsView.LeftAndRightOperationViewListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onLeftClick() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "61871")) {
                    change.ipc$dispatch("61871", new Object[]{this});
                }
                //不做处理
            }

            @Override
            public void onRightClick() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "61879")) {
                    change.ipc$dispatch("61879", new Object[]{this});
                    return;
                }
                if(mSpaceLinkDo == null){
                    return ;
                }

                // Folders open the link itself, files open their parent location, and any other
                // fileType does nothing.
                if(TextUtils.equals(mSpaceLinkDo.fileType, "folder")){
                    openSpaceLink(UserSpaceLinkViewHolder.this.mMessage, UserSpaceLinkViewHolder.this.mActivity);
                    return;
                }

                if(TextUtils.equals(mSpaceLinkDo.fileType, "file")){
                    SpaceInterface.getInterfaceImpl().navToSpaceLinkParent(UserSpaceLinkViewHolder.this.mActivity,mSpaceLinkDo);
                }

            }


        });
    }



    @Override
    protected void displayUserMsgItemView(Activity mActivity, Message mMessage, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61894")) {
            change.ipc$dispatch("61894", new Object[]{this, mActivity, mMessage, position});
            return;
        }

        // Binding must come before showChildView so subclass status display runs against the
        // filled views.
        bindSpaceLinkData(mActivity,mMessage);

        showChildView(mActivity, mMessage, position);
    }





    @Override
    public String getMessageContentDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61902")) {
            return (String) change.ipc$dispatch("61902", new Object[]{this});
        }
        // Built from the file tip string plus the current texts of the title and path views, so it
        // reflects the last bind.
        String linkInfo = StringUtils.getAppendString(getString(R.string.lst_msg_tip_file),
                getTextWithInTextView(titleView),
                getTextWithInTextView(linkTipsView));
        return linkInfo;
    }

    @Override
    public String getTalkBackDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61910")) {
            return (String) change.ipc$dispatch("61910", new Object[]{this});
        }
        //发送文件
        String sendFileStr = getString(R.string.dt_accessibility_conversation_send_file);
        // Title and path are joined with a space, then placed after the sender name and the
        // send-file string.
        String linkInfo = StringUtils.getAppendString(getTextWithInTextView(titleView), " ",
                getTextWithInTextView(linkTipsView));
        //对于用户名称的处理
        return StringUtils.getAppendString(getSenderName(), sendFileStr, " ", linkInfo);
    }


    @Override
    protected void initViewHolder(Activity mActivity, View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61914")) {
            change.ipc$dispatch("61914", new Object[]{this, mActivity, rootView});
            return;
        }
        super.initViewHolder(mActivity, rootView);

        this.rootView = rootView;

        // Link content views come from mViewStub, while the remind icon is looked up from
        // rootView.
        containerView = (FrameLayout)mViewStub.findViewById(R.id.container);
        titleView = (TextView)mViewStub.findViewById(R.id.chatting_content_tv);
        linkTipsView = (TextView)mViewStub.findViewById(R.id.chatting_content_tv_link_tips);
        iconView = (ImageView)mViewStub.findViewById(R.id.chatting_content_image);

        //提醒图标
        remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);

        // Called last so subclasses can rely on the base views being found; sent-side subclasses
        // create their delegate here.
        initChildViews(rootView);
    }

    protected abstract void initChildViews(View rootView);

    protected abstract void showChildView(Activity mActivity, Message mMessage, int position);


}
