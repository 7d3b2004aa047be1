/*
 * Renders a chat message that carries a space file: it takes the SpaceDo out of the message and
 * fills in the file name, size, icon, encryption mark and tip row. It then either configures the
 * bottom operation bar, when the file supports online editing, or falls back to the comment view,
 * and finally hands off to subclasses through showChildView. initViewHolder must run before any
 * bind, because it looks up the views that displayUserMsgItemView later writes to without null
 * checks, and it ends by calling initChildViews. Taps on the file area go through the static
 * getFileOpenClickListener, which marks the message read, builds a Bundle of conversation data and
 * opens the space detail page.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.cspacebase.model.HybridEditSupportModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import pl.droidsonroids.gif.GifImageView;

public abstract class UserSpaceViewHolder extends AbsCommentMsgHolder {

    /**
     * Each method first checks this hook; when the runtime reports support for the method's id,
     * the call is forwarded through ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;
    private TextView fileNameView;
    private TextView fileSizeView;
    private ImageView fileIconView;
    private ImageView encryptIconView;
    private TextView onlineEditTipsView;
    private GifImageView remindView;
    /**
     * Wraps tipView1 and tipView2; it is shown when at least one tip is visible, and the divider
     * is shown only when both are.
     */
    private View fileTipsLayout;
    private View tipDividerView;
    private TextView tipView1;
    private TextView tipView2;
    private View containerView;

    /**
     * Set only when a message's third-party object is a SpaceDo and never reset here, so on other
     * messages it keeps its previous value; subclasses can read it.
     */
    protected SpaceDo mSpaceDo;

    public UserSpaceViewHolder(boolean isSelf) {
        super(isSelf);
    }

    /**
     * Order matters: the click listener is attached first, then the comment view and bottom bar
     * are hidden so each bind starts from a hidden state, then the file fields and tips are
     * filled, then the edit-or-comment choice is made, and the subclass content comes last.
     */
    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, final int position) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62191")) {
            UserSpaceViewHolder.$ipChange.ipc$dispatch("62191", new Object[]{this, activity, message, position});
            return;
        }
        if (containerView != null) {
            // The listener is rebuilt on every bind so that it captures the current message and
            // mConversationTag.
            containerView.setOnClickListener(getFileOpenClickListener(activity, message, this, mConversationTag));
        }

        if (mCommentView != null) {
            mCommentView.setVisibility(View.GONE);
        }
        if (mBottomOperationView != null) {
            mBottomOperationView.setVisibility(View.GONE);
            mBottomOperationView.setOperationViewListener(null);
        }

        if (message != null && message.messageContent() != null) {
            // Only a SpaceDo fills the file views; for any other object the name, size and icon
            // keep the text they already had.
            Object thirdPartyObj = DingtalkMessageUtils.getThirdPartyDo(message);
            if (thirdPartyObj instanceof SpaceDo) {
                SpaceDo spaceDo = (SpaceDo) thirdPartyObj;
                mSpaceDo = spaceDo;
                fileNameView.setText(mSpaceDo.fileName);
                fileSizeView.setText(AndTools.getFileSize(mSpaceDo.fileSize));

                // A privateTag of 1 gets a fixed drawable; any other value has its icon resolved
                // from the file name, fileType and type.
                if (spaceDo.privateTag == 1) {
                    fileIconView.setImageResource(R.drawable.chat_app_mail_btn_normal);
                } else {
                    int resId = SpaceInterface.getInterfaceImpl().getFileIconByFileNameAndMineType(mSpaceDo.fileName, mSpaceDo.fileType, mSpaceDo.type);
                    fileIconView.setImageResource(resId);
                }
                // The encryption mark is visible only when isESafeNetEncrypt is exactly 2.
                encryptIconView.setVisibility(spaceDo.isESafeNetEncrypt == 2 ? View.VISIBLE : View.GONE);

                updateGroupTips(message, spaceDo);
                hideSecondTip(message);
            }
            // Example: tip1 VISIBLE and tip2 GONE gives b1 true and b2 false, so the layout is
            // shown and the divider hidden; with both GONE the whole layout is hidden. This block
            // runs even when no SpaceDo was found, using whatever visibility the tips already
            // have.
            boolean b1 = tipView1.getVisibility() == View.VISIBLE || tipView2.getVisibility() == View.VISIBLE;
            boolean b2 = tipView1.getVisibility() == View.VISIBLE && tipView2.getVisibility() == View.VISIBLE;
            fileTipsLayout.setVisibility(b1 ? View.VISIBLE : View.GONE);
            tipDividerView.setVisibility(b2 ? View.VISIBLE : View.GONE);
        }

        if (mSpaceDo != null) {
            // 支持在线编辑时更新底部操作栏,否则展示评论内容
            HybridEditSupportModel hybridEditSupportModel = SpaceInterface.getInterfaceImpl().
                    getHybridEditSupportModel(mSpaceDo.fileType, MessageUtils.isReadOnlySpaceFile(message), false);
            // A null model is handled the same way as a support type of -1, by showing the comment
            // view instead.
            if (hybridEditSupportModel != null && hybridEditSupportModel.getSupportType() != -1) {
                updateBottomOperation(hybridEditSupportModel);
            } else {
                displayCommentView(message);
            }
        }

        showChildView(activity, message, position);
        // Runs after showChildView, so the comment view ends hidden whatever displayCommentView or
        // the subclass did to it.
        if (mCommentView != null) {
            mCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that other holders can build the same listener; the tap handler works only from
     * the captured activity, message and holder.
     */
    public static View.OnClickListener getFileOpenClickListener(final Activity activity, final Message message, final AbsChatViewHolder holder, final long mConversationTag) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62198")) {
            return (View.OnClickListener) UserSpaceViewHolder.$ipChange.ipc$dispatch("62198", new Object[]{activity, message, holder, mConversationTag});
        }
        return (View.OnClickListener) new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(final View v) {
                if (AndroidInstantRuntime.support($ipChange, "62162")) {
                    $ipChange.ipc$dispatch("62162", new Object[]{this, v});
                    return;
                }
                final Activity tempActivity = activity;
                final AbsChatViewHolder tempHolder = holder;
                // With no activity or holder the tap does nothing.
                if (tempActivity != null && tempHolder != null) {
                    final Message tempMessage = message;
                    if (tempMessage == null) {
                        return;
                    }
                    final Object thirdPartyObj = DingtalkMessageUtils.getThirdPartyDo(tempMessage);
                    if (!(thirdPartyObj instanceof SpaceDo)) {
                        return;
                    }
                    final SpaceDo spaceDo = (SpaceDo) thirdPartyObj;
                    final long conversationId = ConversationUtils.getConversationOid(tempMessage.conversation());
                    // The message is marked read only when it is unread and its sender is not the
                    // current user.
                    if (!tempMessage.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != tempMessage.senderId()) {
                        tempMessage.read();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("space_transfer_src", SpaceStatisticsConsts.getStatisticSrc(tempMessage.conversation()));

                    // cid stays empty when the message has no conversation, and in that case no
                    // conversation keys go into the bundle.
                    String cid = "";
                    if (tempMessage.conversation() != null) {
                        bundle.putLong("space_conversation_owner_id", tempMessage.conversation().getOwnerId());
                        bundle.putLong("intent_key_conversation_tag", tempMessage.conversation().tag());
                        UserProfileObject profileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                        // is_space_admin is added only when a profile is available, and is true
                        // when the conversation owner id equals the profile uid.
                        if (profileObject != null) {
                            bundle.putBoolean("is_space_admin", tempMessage.conversation().getOwnerId() == profileObject.uid);
                        }
                        // doc_readonly and watermark are copied as raw strings from the
                        // conversation extension map.
                        if (tempMessage.conversation().extension() != null) {
                            bundle.putString("doc_readonly", tempMessage.conversation().extension().get("doc_readonly"));
                            bundle.putString("watermark", tempMessage.conversation().extension().get("watermark"));
                        }
                        cid = tempMessage.conversation().conversationId();
                    }

                    // A privateTag of 1 records an extra statistics event before the common open
                    // event.
                    if (spaceDo.privateTag == 1) {
                        DoraemonTools.getStatistics().ctrlClicked("chat_mail_read_click");
                    }
                    DoraemonTools.getStatistics().ctrlClicked("cspace_chat_msg_open_click");
                    SpaceInterface.getInterfaceImpl().nav2SpaceDetail(tempActivity, spaceDo, conversationId, tempMessage.messageId(), cid, bundle);

                    // Defaults to FILE_TIP; video display types in either direction map to
                    // COMMON_VIDEO_TIP, picture types map to IMAGE_TIP, and a null type keeps
                    // FILE_TIP. Tracking runs after navigation has been started.
                    String trackTip = SessionTextItemHolder.FILE_TIP;
                    MsgDisplayType type = DingtalkMessageUtils.getDisplayType(tempMessage);
                    if (type != null) {
                        switch (type) {
                            case FromSpaceVideo:
                                trackTip = SessionTextItemHolder.COMMON_VIDEO_TIP;
                                break;
                            case ToSpaceVideo:
                                trackTip = SessionTextItemHolder.COMMON_VIDEO_TIP;
                                break;
                            case FromSpacePicture:
                                trackTip = SessionTextItemHolder.IMAGE_TIP;
                                break;
                            case ToSpacePicture:
                                trackTip = SessionTextItemHolder.IMAGE_TIP;
                                break;
                            default:
                                break;
                        }
                    }
                    SeerSessionImpl.trackConvMsgClick(null, trackTip, tempMessage);
                } else {
                    return;
                }
            }
        };
    }

    /**
     * Writes the support type as the bar's tag and the model title as its left text. The right
     * operation is hidden when the file's creator is not the current user or isOTO is set. After
     * that the comment view is displayed and the online edit tip is filled in from the message
     * extensions.
     */
    private void updateBottomOperation(@NonNull HybridEditSupportModel model) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62188")) {
            UserSpaceViewHolder.$ipChange.ipc$dispatch("62188", new Object[]{this, model});
            return;
        }
        // mMessage is the holder's bound message, not a parameter; nothing is changed when it or
        // the bar is missing.
        if (mBottomOperationView == null || mMessage == null) {
            return;
        }
        mBottomOperationView.setTag(model.getSupportType());
        mBottomOperationView.changeTextLeft(model.getTitle());
        mBottomOperationView.hideLeftOperation();
        mBottomOperationView.hideRightOperation();

        if (model.getSupportType() == 1) {
        } else if (model.getSupportType() == 2 && !model.isCanLocalWrite()) {
            mBottomOperationView.hideLeftOperation();
        }
        if (MessageUtils.getSpaceFileCreatorId(mMessage) != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() || isOTO) {
            mBottomOperationView.hideRightOperation();
        }
        mBottomOperationView.setVisibility(View.GONE);
        mBottomOperationView.setOperationViewListener(null);

        displayCommentView(mMessage);

        onlineEditTipsView.setVisibility(View.GONE);
        String editorName = mMessage.extension("sp_last_editor_name");
        long modifyTime = ConvertVoUtil.toLong(mMessage.extension("sp_last_edit_time"));
        // A parsed edit time of 0 or less leaves the tip hidden; otherwise the format string
        // receives the formatted time first and then the editor name.
        if (modifyTime > 0) {
            onlineEditTipsView.setVisibility(View.VISIBLE);
            onlineEditTipsView.setText(String.format(DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_space_online_edit_modify_tips_at2), SpaceInterface.getInterfaceImpl().formatTimeWithSpace(modifyTime), editorName));
        }
        mCommentView.setVisibility(View.GONE);
    }

    /**
     * tipView1 is shown only when the conversation type is 2 and its id equals spaceDo.cid; a tap
     * records a statistics event and opens the space for that conversation using mActivity. In
     * every other case, including null inputs, the tip is hidden.
     */
    private void updateGroupTips(final Message message, final SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62211")) {
            UserSpaceViewHolder.$ipChange.ipc$dispatch("62211", new Object[]{this, message, spaceDo});
            return;
        }
        if (message != null && message.conversation() != null && spaceDo != null) {
            Conversation conversation = message.conversation();
            if (conversation.type() == 2 && TextUtils.equals(conversation.conversationId(), spaceDo.cid)) {
                tipView1.setText(R.string.space_common_group_tips);
                tipView1.setVisibility(View.VISIBLE);
                tipView1.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(final View v) {
                        if (AndroidInstantRuntime.support($ipChange, "62179")) {
                            $ipChange.ipc$dispatch("62179", new Object[]{this, v});
                            return;
                        }
                        DoraemonTools.getStatistics().ctrlClicked("chat_tag_enterspace_click");
                        SpaceInterface.getInterfaceImpl().navForConversation(mActivity, message.conversation());
                    }
                });
            } else {
                tipView1.setVisibility(View.GONE);
            }
        } else {
            tipView1.setVisibility(View.GONE);
        }
    }

    /**
     * The only place in this class that sets tipView2's visibility, and it always sets GONE.
     */
    private void hideSecondTip(Message message) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62214")) {
            UserSpaceViewHolder.$ipChange.ipc$dispatch("62214", new Object[]{this, message});
            return;
        }
        tipView2.setVisibility(View.GONE);
    }

    /**
     * Built from the text currently shown in the name and size views, so it reflects the last
     * bind.
     */
    @Override
    public String getMessageContentDescription() {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62202")) {
            return (String) UserSpaceViewHolder.$ipChange.ipc$dispatch("62202", new Object[]{this});
        }
        return StringUtils.getAppendString(getString(R.string.lst_msg_tip_file), getTextWithInTextView(fileNameView), getTextWithInTextView(fileSizeView));
    }

    @Override
    public String getTalkBackDescription() {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62205")) {
            return (String) UserSpaceViewHolder.$ipChange.ipc$dispatch("62205", new Object[]{this});
        }
        // Reads as sender name, the send-file label, a space, then name and size separated by a
        // space.
        final String fileString = getString(R.string.dt_accessibility_conversation_send_file);
        final String detailsString = StringUtils.getAppendString(getTextWithInTextView(fileNameView), " ", getTextWithInTextView(fileSizeView));
        return StringUtils.getAppendString(getSenderName(), fileString, " ", detailsString);
    }

    @Override
    protected void initViewHolder(final Activity activity, final View rootView) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolder.$ipChange, "62208")) {
            UserSpaceViewHolder.$ipChange.ipc$dispatch("62208", new Object[]{this, activity, rootView});
            return;
        }
        // The parent runs first; the lookups below read the stub views, except remindView, which
        // comes from rootView. initChildViews is called last, so subclasses see the base views
        // already bound.
        super.initViewHolder(activity, rootView);
        this.rootView = rootView;
        this.fileNameView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv);
        this.fileSizeView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_tips);
        this.fileIconView = (ImageView) mViewStub.findViewById(R.id.chatting_content_image);
        this.encryptIconView = (ImageView) mViewStub.findViewById(R.id.img_esafenet_encrypt);
        this.onlineEditTipsView = (TextView) mViewStub.findViewById(R.id.tv_online_edit_des);
        this.remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        this.fileTipsLayout = mViewStub.findViewById(R.id.layout_file_tips);
        this.tipDividerView = mViewStub.findViewById(R.id.v_tip_divider);
        this.tipView1 = (TextView) mViewStub.findViewById(R.id.tv_tip1);
        this.tipView2 = (TextView) mViewStub.findViewById(R.id.tv_tip2);
        this.containerView = mViewStub.findViewById(R.id.container);
        initChildViews(rootView);
    }

    protected abstract void initChildViews(View view);

    protected abstract void showChildView(Activity activity, Message message, int position);
}
