/*
 * Base holder for chat file messages. initViewHolder looks up the name, size and icon views inside
 * mViewStub, then passes the row root to the subclass through initChildViews.
 * displayUserMsgItemView casts the message content to FileContent, fills those views, binds a
 * click listener and calls showChildView last so the subclass can draw its own parts. The click
 * opens the download page only for sent messages whose content type matches, and records the click
 * for tracking. initViewHolder must run before any display call, since the view fields stay null
 * until then.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IconTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import pl.droidsonroids.gif.GifImageView;

/**
 * 文件消息的基类
 */
public abstract class UserFileViewHolder extends AbsUserMsgHolder {

    private TextView fileNameTextView;

    private TextView fileSizeTextView;

    private ImageView fileIconView;

    private View containerView;

    private View rootView;

    private GifImageView remindGifView;

    public UserFileViewHolder(boolean isOTOMessage) {
        super(isOTOMessage);
    }

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        // A new listener is bound on each display because holders are reused across rows; it
        // captures this message and activity, so a click acts on the row now shown.
        containerView.setOnClickListener(createClickListener(activity, message));
        // The cast assumes the holder is only bound to file messages; other content would throw
        // ClassCastException here.
        MessageContent.FileContent fileContent = (MessageContent.FileContent) message.messageContent();
        fileNameTextView.setText(fileContent.fileName());
        fileSizeTextView.setText(formatFileSize(fileContent));
        // The icon is chosen from the file type, the same lookup the click handler repeats for the
        // download page.
        int fileIconResId = IconTools.getFileImageIconResource(fileContent.fileType());
        fileIconView.setImageResource(fileIconResId);
        // Runs last, so subclass views are drawn after the shared name, size and icon are filled
        // for this message.
        showChildView(activity, message, position);
    }

    /**
     * Turns the raw size into display text through AndTools.getFileSize; the row and the download
     * page both use it, so they show the same string.
     */
    private String formatFileSize(MessageContent.FileContent fileContent) {
        return AndTools.getFileSize(fileContent.size());
    }

    /**
     * 点击已发送的文件，下载文件
     * @param activity  activity
     * @param message  消息
     * @return onclickListener
     */
    private View.OnClickListener createClickListener(final Activity activity, final Message message) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 4: file content type
                if(message.messageContent().type() == 4 && message.status() == Message.MessageStatus.SENT) {
                    // The conversation id goes with the file details to nav2FileDownloadPage.
                    long convId =  ConversationUtils.getConversationOid(message.conversation());
                    MessageContent.FileContent fileContent = (MessageContent.FileContent) message.messageContent();
                    int fileIconResId = IconTools.getFileImageIconResource(fileContent.fileType());
                    MainModuleInterface.getInterfaceImpl()
                            .nav2FileDownloadPage(activity, message.messageId(), fileIconResId, fileContent.fileName(),
                                    formatFileSize(fileContent), fileContent.url(), fileContent.fileType(), convId);
                    // The tracking call records the file URL, labelled with the localized file tip
                    // string.
                    SeerSessionImpl.trackConvMsgClick(fileContent.url(), DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_file),
                            message);
                }
            }
        };
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        this.rootView = rootView;
        // The content views live inside the stub layout, while the remind view is looked up on the
        // full row root.
        containerView = mViewStub.findViewById(R.id.container);
        fileNameTextView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv);
        fileSizeTextView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_tips);
        fileIconView = (ImageView) mViewStub.findViewById(R.id.chatting_content_image);
        remindGifView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        // Called after the shared views are bound, so subclasses can find their own views on the
        // same root.
        initChildViews(rootView);
    }

    /**
     * 初始化子view
     * @param baseRootView 根view
     */
    protected abstract void initChildViews(View baseRootView);

    /**
     * 显示子view
     * @param activity  activity
     * @param message  消息记录
     * @param position  消息位置
     */
    protected abstract void showChildView(Activity activity, Message message, int position);

}
