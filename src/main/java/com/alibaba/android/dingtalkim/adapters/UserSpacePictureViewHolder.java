/*
 * Loads the picture of a space image message into the chat item. initViewHolder finds the image,
 * watermark and remind views and then calls initChildViews. displayUserMsgItemView resolves a
 * preview URL from the message's SpaceDo and hands it to ChatMsgImageCalculator with the shared
 * ImageMagician. It then sets the open-file click, calls displayChildeViews, and finally sets the
 * image's content description.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * 只负责处理图类型文件的加载，具体的操作预览交给外层的类处理
 */
public abstract class UserSpacePictureViewHolder extends AbsUserMsgHolder {

    private static transient IpChange $ipChange;
    //文件图片内容
    protected MakeupImageView mChatImgView;

    //水印
    protected ImageView mWatermarkView;

    //提醒图标
    private GifImageView remindView;

    /**
     * Image loader taken once per holder from the "IMAGE" artifact of Doraemon in the constructor.
     */
    protected ImageMagician mImageMagician = null;
    public UserSpacePictureViewHolder(boolean isSelf) {
        super(isSelf);
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void displayUserMsgItemView(Activity mActivity, Message mMessage, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61998")) {
            change.ipc$dispatch("61998", new Object[]{this, mActivity, mMessage, position});
            return;
        }
        // Without content or a SpaceDo nothing is loaded, but the click listeners, the child hook
        // and the description below are still set.
        if(mMessage != null && mMessage.messageContent() != null){
            //主要是加载图类型文件的展示内容
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(mMessage);
            if(thirdPartyDo instanceof SpaceDo){
                SpaceDo spaceImgDo = (SpaceDo) thirdPartyDo;
                ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
                property.buildIsBackGround(false);
                property.buildtDecodeOption(0);
                property.buildShouldNeedTfs(true);
                // A plain picAuthUrl is used as is. A media id string is first looked up in
                // IMPathUrlMap and converted to a URL only if no path is found, and only this
                // branch appends download auth info to the property.
                String previewUrl  = spaceImgDo.picAuthUrl;
                if(MediaIdManager.isMediaIdString(previewUrl)){
                    String fileId = spaceImgDo.picAuthUrl;
                    //先从本地路径映射中查找
                    previewUrl = IMPathUrlMap.getInstance().findPath(fileId);

                    if(TextUtils.isEmpty(previewUrl)){
                        try {
                            String url = MediaIdManager.convertToUrl(fileId);
                            previewUrl = url;
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    //获取授权
                    MessageUtils.appendImageDownloadAuthInfo(property, IMUtils.buildAuthInfo("DINGDRIVE",
                            UserSpaceViewHolderHelper.buildAuthParams(spaceImgDo), spaceImgDo.picAuthCode, null));
                }
                // The image is keyed by localId when present, otherwise by messageId as a string;
                // parent must be an AbsListView for the cast.
                if(!TextUtils.isEmpty(mMessage.localId())){
                    ChatMsgImageCalculator.fixImageView(mActivity, mChatImgView, mMessage.localId(),
                            previewUrl, mImageMagician, (AbsListView) parent,property);
                }else{
                    ChatMsgImageCalculator.fixImageView(mActivity, mChatImgView, String.valueOf(mMessage.messageId()),
                            previewUrl, mImageMagician, (AbsListView) parent,property);
                }
            }
        }
        // Set even when no picture was loaded; the long-click listener is the shared empty one.
        mChatImgView.setOnClickListener(UserSpaceViewHolder.getFileOpenClickListener(mActivity,mMessage, this,mConversationTag));
        mChatImgView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        //还需要处理其余的子类的内容
        displayChildeViews(mActivity,mMessage);

        // Set last, after the subclass hook, from getMessageContentDescription, which here returns
        // the picture tip string.
        mChatImgView.setContentDescription(getMessageContentDescription());
    }



    @Override
    public String getMessageContentDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62010")) {
            return (String) change.ipc$dispatch("62010", new Object[]{this});
        }
        return getString(R.string.lst_msg_tip_pic);
    }

    @Override
    public String getTalkBackDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62015")) {
            return (String) change.ipc$dispatch("62015", new Object[]{this});
        }
        //TalkBack描述
        String sendImageStr= getString(R.string.dt_accessibility_conversation_send_image);
        // Sender name followed by the send-image string.
        return StringUtils.getAppendString(getSenderName(), sendImageStr);
    }


    @Override
    protected void initViewHolder(Activity mActivity, View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62021")) {
            change.ipc$dispatch("62021", new Object[]{this, mActivity, rootView});
            return;
        }
        // Content views come from mViewStub; the remind icon comes from rootView.
        mChatImgView = (MakeupImageView) mViewStub.findViewById(R.id.chatting_content_image);
        mWatermarkView = (ImageView) mViewStub.findViewById(R.id.cspace_watermark);
        // The watermark image is set once here, not on each display.
        mWatermarkView.setImageResource(UserSpaceViewHolderHelper.getWatermarkResId());
        //提醒图标
        remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        setImgViewHoverTransparent(mChatImgView);
        // Called last so subclass setup sees the base views already found.
        initChildViews(rootView);
    }

    protected abstract void displayChildeViews(Activity mActivity, Message mMessage);

    protected abstract void initChildViews(View rootView);

}
