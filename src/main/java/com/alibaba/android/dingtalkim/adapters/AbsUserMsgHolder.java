/*
 * Binds the parts of a chat message row that belong to a user sender: the avatar, the display
 * name, the attention and suffix tags, and the multi-select checkbox. The row is then handed to a
 * subclass through displayUserMsgItemView. displayItemView is the entry point and runs loadUser
 * and loadCommonTag on each bind. The conversation tag, type, org id and real-name setters must
 * run before it, because those two loaders read the flags they set. Names come back asynchronously
 * through GetNameToShowEvent, and suffix-tag profiles through a getUserProfile callback; both
 * compare a reply with what the holder is bound to now, because the holder can be rebound before
 * the reply arrives. Each method first asks AndroidInstantRuntime whether a handler is registered
 * for its key, and if so passes that handler its arguments and skips its own body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.android.dingtalkim.views.ChatItemContainer;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

/**
 * Subclasses draw the message body in displayUserMsgItemView, while the shared header views such
 * as mImgAvatar, mTvTitle and mRlTitle come from AbsChatViewHolder and are filled in here.
 */
public abstract class AbsUserMsgHolder extends AbsChatViewHolder {
    /**
     * Per-class handler slot consulted by AndroidInstantRuntime.support; while no handler is
     * registered for a key, the method runs its own body.
     */
    private static transient IpChange $ipChange;
    private boolean showOnlyRealName;
    /**
     * Sender of the previous bind of this holder, starting at 0; loadUser compares it with the new
     * sender to decide whether the old title text may stay visible until the new name arrives.
     */
    private long lastSenderId;
    /**
     * Set by setConversationType for type 1; it changes where an avatar tap leads and keeps the
     * suffix tag hidden.
     */
    protected boolean isOTO = false;
    /**
     * Derived from the conversation tag in setConversationTag; when true, loadCommonTag keeps the
     * suffix tag hidden.
     */
    protected boolean isEnterprise = false;
    /**
     * Passed into GetNameToShowEvent, which drops any name reply whose org id differs from it.
     */
    protected long orgId; // 将要显示的组织id
    /**
     * Message of the current bind; the select and org-home click listeners read it at tap time, so
     * they act on whatever message the holder shows at that moment.
     */
    protected Message mMessage;
    protected long mConversationTag;
    /**
     * Name request of the latest bind; loadUser stops it before starting another, so a slow reply
     * for an earlier sender cannot overwrite the title.
     */
    private GetNameToShowEvent nameToShowEvent;
    /**
     * Resolved once in the constructor and may be null; loadUser then treats every profile as not
     * cached.
     */
    private ContactInterface contactInterface;

    /**
     * 构造方法
     *
     * @param to 该条消息是否是自己发出的
     */
    public AbsUserMsgHolder(boolean to) {
        // The listeners and loadCommonTag resolve the contact interface again on their own instead
        // of reading this field.
        contactInterface = InterfaceFactory.getInstance().getInterface(ContactInterface.class);
        mIsTo = to;
    }

    /**
     * 所有User资料状态的加载。
     *  @param activity    上下文
     * @param conversationTag
     * @param message       消息对象
     * @param position      列表中的位置
     */
    @Override
    public final void displayItemView(Activity activity, long conversationTag, Message message, int position) {
        // Order matters here: the superclass bind runs first, mMessage is stored before the
        // selection state is read from it, and the subclass hook runs last, so anything it shows
        // is not hidden again by the resets below.
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56923")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56923", new Object[]{this, activity, conversationTag, message, position});
        } else {
            super.displayItemView(activity, conversationTag, message, position);
            mMessage = message;
            loadUser(activity, message);
            loadCommonTag(activity, message);
            // The holder is reused for other messages, so every tip view is hidden and the tip
            // made unclickable before the subclass draws; the inner tip views are assumed to exist
            // whenever mViewTips does.
            if (mViewTips != null) {
                mViewTips.setVisibility(View.GONE);
                mImgTip.setVisibility(View.GONE);
                mMsgTips.setVisibility(View.GONE);
                mMsgTipsText.setVisibility(View.GONE);
                mMsgTipsIcon.setVisibility(View.GONE);
                mMsgTips.setClickable(false);
            }
            if (mDevicesFromTip != null) {
                mDevicesFromTip.setVisibility(View.GONE);
            }
            if (mMessageSafeIcon != null && mActivity != null && mActivity instanceof ChatMsgBaseActivity) {
                mMessageSafeIcon.setVisibility(View.GONE);
            }
            // Selection state is restored only inside ChatMsgBaseActivity, which owns the
            // MessagesSelectManager; the checkbox is set from whether this exact message is
            // already selected, so a selection survives scrolling.
            if (mActivity != null && mActivity instanceof ChatMsgBaseActivity) {
                MessagesSelectManager messagesSelectManager = ((ChatMsgBaseActivity) mActivity).getMessagesSelectManager();
                if (messagesSelectManager != null) {
                    if (messagesSelectManager.isSelectMessagePresenter()) {
                        mHiddenSelect.setBackground(mActivity.getResources().getDrawable(R.drawable.select_msg_page_chat_item_select));
                    }
                    setHiddenSelect(messagesSelectManager.isMessageSelected(mMessage));
                }
            }
            onDisplayed();
            this.displayUserMsgItemView(activity, message, position);
        }
    }

    protected abstract void displayUserMsgItemView(Activity activity, Message message, int position);

    /**
     * Returns the direction fixed by the constructor argument; it never changes for the life of
     * the holder.
     */
    @Override
    protected boolean isTo() {
        return AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56934") ? (Boolean) AbsUserMsgHolder.$ipChange.ipc$dispatch("56934", new Object[]{this}) : mIsTo;
    }

    /**
     * 头像等资料的加载，主要目标是控制聊天人信息的加载。
     *
     * @param activity    上下文信息
     * @param message 消息对象
     */
    protected void loadUser(final Activity activity, final Message message) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56943")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56943", new Object[]{this, activity, message});
        } else {
            // 设置用户信息
            AvatarImageView mImgAvatar = this.mImgAvatar;
            ImageView mTvDtSignal = this.mTvDtSignal;
            // The signal icon and avatar decoration are reset first, so a reused row does not show
            // the previous sender's extras.
            if (mTvDtSignal != null) {
                mTvDtSignal.setImageBitmap(null);
                mTvDtSignal.setVisibility(View.INVISIBLE);
            }
            clearAvatarDecoration();

            if (mImgAvatar != null) {
                final long senderId = message.senderId();
                // This default long press does nothing and returns false. It stays in place when
                // the sender id is 0 or no profile is cached, and is replaced further down once a
                // cached profile is found.
                mImgAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public boolean onLongClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "56786")) {
                            return (Boolean) $ipChange.ipc$dispatch("56786", new Object[]{this, v});
                        } else {
                            return false;
                        }
                    }
                });
                // A sender id of 0 skips the profile lookup entirely and falls through to clearing
                // the avatar text at the end.
                if (senderId != 0) {
                    // 加载头像，显示名称
                    UserProfileObject profile = (contactInterface == null) ? null : contactInterface.getUserProfileFromCache(message.senderId());
                    // The tap reads the cache again at tap time instead of using the profile found
                    // during binding, so a profile cached after the bind is still used; with
                    // nothing cached the tap does nothing.
                    mImgAvatar.setOnClickListener(new View.OnClickListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onClick(View v) {
                            if (AndroidInstantRuntime.support($ipChange, "56798")) {
                                $ipChange.ipc$dispatch("56798", new Object[]{this, v});
                            } else {
                                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(senderId);
                                if (profile != null) {
                                    // userType 11 opens the link entry of extensionMap through
                                    // internal URL navigation instead of a profile page; an empty
                                    // or missing link leaves the tap without effect.
                                    if (profile.userType == 11) {
                                        HashMap<String, String> extension = profile.extensionMap;
                                        String link = extension != null ? extension.get("link") : null;
                                        if (!TextUtils.isEmpty(link)) {
                                            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(link), null);
                                        }

                                    } else {
                                        // In one-to-one chats the profile page opens with a
                                        // single-chat friend-request source added to extensionMap.
                                        // When adding friends is forbidden for the conversation,
                                        // the extra true argument is passed instead and
                                        // extensionMap is left as it is.
                                        if (isOTO) {
                                            if (ConversationUtils.isAddFriendForbidden(message.conversation())) {
                                                ContactInterface.getInterfaceImpl().navToUserProfile(activity, profile, true);
                                            } else {
                                                HashMap<String, String> profileExtraInfo = profile.extensionMap;
                                                if (profileExtraInfo != null) {
                                                    profileExtraInfo.put("fr_source", String.valueOf(FriendRequestObject.FriendRequestSource.SINGLE_CHAT.getValue()));
                                                }
                                                ContactInterface.getInterfaceImpl().navToUserProfile(activity, profile);
                                            }
                                        } else if (message.conversation() != null) {
                                            if (ConversationUtils.isAddFriendForbidden(message.conversation())) {
                                                ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, profile, message.conversation().title(), true);
                                            } else {
                                                ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, profile, message.conversation().title());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // 资料尚未取到时显示默认头像
                    if (profile == null) {
                        mImgAvatar.setImageResource(R.drawable.icon_avatar_default_round);
                    } else {
                        clearAvatarDecoration();

                        mImgAvatar.setBurnChat(false);
                        mImgAvatar.setAvatar(profile.nick, profile.avatarMediaId);
                        mImgAvatar.setContentDescription(profile.nick);
                        // With a cached profile the real avatar is drawn and the long press is
                        // replaced. It broadcasts the profile locally under com.workapp.msg.at,
                        // but only for another user's message, and returns true, so the press is
                        // consumed in both cases.
                        mImgAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public boolean onLongClick(View v) {
                                if (AndroidInstantRuntime.support($ipChange, "56809")) {
                                    return (Boolean) $ipChange.ipc$dispatch("56809", new Object[]{this, v});
                                } else {
                                    if (message != null && message.senderId() != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                                        Intent intent = new Intent("com.workapp.msg.at");
                                        intent.putExtra("user", (Parcelable) profile);
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                    }
                                    return true;
                                }
                            }
                        });
                    }
                    // 设置聊天人名称.
                    TextView mTvTitle = this.mTvTitle;
                    // Names need both title views. Without a cached profile the title is hidden,
                    // any running name request stopped and the attention tip hidden, so nothing
                    // from an earlier bind shows until a later bind finds the profile.
                    if (mTvTitle != null && mRlTitle != null) {
                        mTvTitle.setTag(senderId);
                        if (profile == null) {// 先隐藏没有拉下来的名字
                            if (nameToShowEvent != null) {
                                nameToShowEvent.stop();
                            }
                            mTvTitle.setVisibility(View.INVISIBLE);
                            mRlTitle.setVisibility(View.VISIBLE);
                            mTvSpecialTips.setVisibility(View.GONE);
                        } else {
                            // The attention tip appears only for users the contact layer reports
                            // as concerned, and a tap on it opens that list; a null
                            // contactInterface counts as not concerned.
                            boolean isAttention = contactInterface != null && contactInterface.isConcern(profile.uid);
                            if (isAttention) {
                                mTvSpecialTips.setVisibility(View.VISIBLE);
                                mTvSpecialTips.setOnClickListener(new View.OnClickListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onClick(View v) {
                                        if (AndroidInstantRuntime.support($ipChange, "56820")) {
                                            $ipChange.ipc$dispatch("56820", new Object[]{this, v});
                                        } else {
                                            ContactInterface.getInterfaceImpl().nav2ConcenList(activity);
                                        }
                                    }
                                });
                            } else {
                                mTvSpecialTips.setVisibility(View.GONE);
                            }
                            // 发送者与上一个不同时先隐藏名称，等名称取回后再显示
                            if (lastSenderId != senderId) {
                                mTvTitle.setVisibility(View.INVISIBLE);
                                mRlTitle.setVisibility(View.VISIBLE);
                            }
                            lastSenderId = senderId;
                            // A name request needs the conversation id and its naming scheme; with
                            // a null conversation no request starts and the title keeps the
                            // visibility set just above.
                            if (message.conversation() != null) {
                                if (nameToShowEvent != null) {
                                    nameToShowEvent.stop();
                                }
                                DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(message.conversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
                                nameToShowEvent = new GetNameToShowEvent();
                                nameToShowEvent.start(message.conversation().conversationId(), orgId, profile.uid, nameScheme);
                            }
                        }
                    }
                } else {
                    // Sender id 0: avatar text and content description are cleared, with a null
                    // media id.
                    mImgAvatar.setAvatar("", null);
                    mImgAvatar.setContentDescription("");
                }
            }
        }
    }

    /**
     * Hide common tag
     */
    private void hideTitleSuffixTag(UserProfileObject profile, final Message message) {
        // Hides the suffix tag only when both arguments are non-null; otherwise its visibility is
        // left as it was.
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56930")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56930", new Object[]{this, profile, message});
        } else if (profile != null && message != null) {
            mTvTitleSuffixCommonTag.setVisibility(View.GONE);
        }
    }

    /**
     * Load common tag
     */
    private void loadCommonTag(final Activity activity, final Message message) {
        // The suffix tag is handled only when its view, the message and the activity all exist; if
        // any is missing the view is left untouched.
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56937")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56937", new Object[]{this, activity, message});
        } else if (mTvTitleSuffixCommonTag != null && message != null && activity != null) {
            // No tag for sender id 0, the user's own messages, one-to-one chats or enterprise
            // conversations. Listener and view tag are cleared as well, so a reused row cannot
            // open an org page for an earlier sender.
            if (message.senderId() == 0 || mIsTo || isOTO || isEnterprise) {
                mTvTitleSuffixCommonTag.setVisibility(View.GONE);
                mTvTitleSuffixCommonTag.setOnClickListener(null);
                mTvTitleSuffixCommonTag.setTag(null);
            } else {
                mTvTitleSuffixCommonTag.setOnClickListener(orgHomeClickListener);
                // The sender id is stored as a boxed Long view tag; the profile callback below
                // checks against it to see whether the row still shows this sender.
                mTvTitleSuffixCommonTag.setTag(message.senderId());

                final ContactInterface contactInterface = InterfaceFactory.getInstance().getInterface(ContactInterface.class);
                UserProfileObject profile = contactInterface.getUserProfileFromCache(message.senderId());
                if (profile != null) {
                    hideTitleSuffixTag(profile, message);
                } else {
                    // Not cached: the tag stays hidden and the profile is fetched. The reply is
                    // applied only if the view tag still equals that profile's uid. For example,
                    // bound to 42, then rebound to 57 before 42's reply arrives: tag 57 differs
                    // from 42, so the reply is ignored. Errors are only traced.
                    mTvTitleSuffixCommonTag.setVisibility(View.GONE);
                    contactInterface.getUserProfile(message.senderId(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onException(String errCode, String errMsg) {
                            if (AndroidInstantRuntime.support($ipChange, "56860")) {
                                $ipChange.ipc$dispatch("56860", new Object[]{this, errCode, errMsg});
                            } else {
                                TraceUtils.trace("im", null, StringUtils.getAppendString("[loadCommonTag] getUserProfile error, errCode:", errCode, ",errMsg", errMsg));
                            }
                        }

                        @Override
                        public void onDataReceived(UserProfileObject userProfile) {
                            if (AndroidInstantRuntime.support($ipChange, "56853")) {
                                $ipChange.ipc$dispatch("56853", new Object[]{this, userProfile});
                            } else if (userProfile != null && mTvTitleSuffixCommonTag.getTag() != null && mTvTitleSuffixCommonTag.getTag() instanceof Long && (((Long) mTvTitleSuffixCommonTag.getTag()).longValue() == userProfile.uid)) {
                                hideTitleSuffixTag(userProfile, message);
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            if (AndroidInstantRuntime.support($ipChange, "56866")) {
                                $ipChange.ipc$dispatch("56866", new Object[]{this, data, progress});
                            }
                        }
                    }, ApiEventListener.class, activity));
                }
            }
        }
    }

    /**
     * Empties the avatar decoration image and does nothing for layouts without a decoration view.
     * It runs when loadUser starts, before a cached avatar is drawn, and when a name reply is
     * applied, so a decoration from an earlier bind does not stay.
     */
    private void clearAvatarDecoration() {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56981")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56981", new Object[]{this});
        } else {
            if (mDecorationForAvatar == null) {
                return;
            }
            mDecorationForAvatar.setImage(null, null);
        }
    }

    /**
     * Stores the tag and derives isEnterprise from it: tag 2 sets the flag and any other value
     * clears it, so the flag follows the latest tag.
     */
    @Override
    public final void setConversationTag(long tag) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56946")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56946", new Object[]{this, tag});
        } else {
            mConversationTag = tag;
            if (tag == 2L) {
                isEnterprise = true;
            } else {
                isEnterprise = false;
            }
        }
    }

    /**
     * 设置会话类型，单聊特殊处理公司和人名称
     */
    @Override
    public final void setConversationType(int type) {
        // Type 1 sets isOTO; other values leave the flag as it was.
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56950")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56950", new Object[]{this, type});
        } else if (type == 1) {
            isOTO = true;
        }
    }

    /**
     * Changes only the checkbox view, not the MessagesSelectManager, and does nothing for layouts
     * without the checkbox.
     */
    public void setHiddenSelect(boolean select) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56956")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56956", new Object[]{this, select});
        } else if (mHiddenSelect != null) {
            mHiddenSelect.setChecked(select);
        }
    }

    /**
     * Slides the selection checkbox in from the left by the given offset, and for incoming layouts
     * shifts the rest of the row with it; this runs only inside ChatMsgBaseActivity with a select
     * manager present.
     */
    public void setHiddenSelectOffset(final float offset) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56959")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56959", new Object[]{this, offset});
        } else if (mActivity != null && (mActivity instanceof ChatMsgBaseActivity)) {
            MessagesSelectManager messagesSelectManager = ((ChatMsgBaseActivity) mActivity).getMessagesSelectManager();
            if (messagesSelectManager != null) {
                float mHiddenSelectWidth = messagesSelectManager.getHiddenSelectWidth();
                // A positive offset puts the row in select mode: the container intercepts touches
                // and a tap toggles selection through messageSelectClickListener. Zero or a
                // negative offset restores normal touches and removes that click listener.
                if (offset > 0) {
                    if (mChatItemContainer != null && mChatItemContainer instanceof ChatItemContainer) {
                        ((ChatItemContainer) mChatItemContainer).interceptTouchEvent(true);
                        mChatItemContainer.setOnClickListener(messageSelectClickListener);
                    }
                } else {
                    if (mChatItemContainer != null && mChatItemContainer instanceof ChatItemContainer) {
                        ((ChatItemContainer) mChatItemContainer).interceptTouchEvent(false);
                        mChatItemContainer.setOnClickListener(null);
                    }
                }
                // The offset is clamped to the range 0 to the checkbox width. With width 60:
                // offset 25 gives the checkbox translation -35 and the content 25; offset 90 gives
                // 0 and 60; offset -10 gives -60 and 0, leaving the checkbox fully off to the
                // left.
                if (mHiddenSelect != null) {
                    float maxW = mHiddenSelectWidth;
                    float moveW = offset;
                    if (offset > maxW) {
                        moveW = maxW;
                    } else if (offset < 0) {
                        moveW = 0;
                    }

                    mHiddenSelect.setTranslationX(moveW - mHiddenSelectWidth);
                    // Only the three incoming layouts shift their other children right, keeping
                    // them beside the checkbox; the checkbox itself and mHiddenTime are excluded
                    // from the shift.
                    if (getViewLayoutId() == R.layout.chatting_item_from || getViewLayoutId() == R.layout.encrypt_picture_chatting_item_from || getViewLayoutId() == R.layout.chatting_item_markdown_from) {
                        for (int i = 0, count = mViewsContainer.getChildCount(); i < count; i++) {
                            View child = mViewsContainer.getChildAt(i);
                            if (child != null && (child != mHiddenSelect) && (child != mHiddenTime)) {
                                child.setTranslationX(moveW);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles this row's selection in select mode. Deselecting always goes through. Selecting is
     * silently refused when canMessageSelected says no, and with 100 or more already selected it
     * shows the limit dialog and changes nothing. For example, at 99 selected a tap selects and
     * the count becomes 100; the next tap on another row only shows the dialog.
     */
    private View.OnClickListener messageSelectClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "56765")) {
                $ipChange.ipc$dispatch("56765", new Object[]{this, view});
            } else if (mActivity != null && (mActivity instanceof ChatMsgBaseActivity) && mMessage != null) {
                MessagesSelectManager messagesSelectManager = ((ChatMsgBaseActivity) mActivity).getMessagesSelectManager();
                if (messagesSelectManager != null && mHiddenSelect != null) {
                    boolean select = !messagesSelectManager.isMessageSelected(mMessage);
                    if (select) {
                        if (!messagesSelectManager.canMessageSelected(mMessage)) {
                            return;
                        }
                        if (messagesSelectManager.getSelectedMessagesCount() >= 100) {
                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
                            builder.setMessage(mActivity.getString(R.string.dt_im_chat_select_msg_limit, String.valueOf(100)));
                            builder.setPositiveButton(R.string.sure, null);
                            builder.show();
                            return;
                        }
                    }

                    // The manager is updated first and the checkbox then mirrors the same value,
                    // so the two stay in agreement.
                    messagesSelectManager.setMessageSelected(mMessage, select);
                    setHiddenSelect(select);
                }
            }
        }
    };

    /**
     * Replaces the view's single touch listener with one that handles nothing and returns false.
     * This removes the darkening handler set by setImgViewHoverTransparent; a null view is
     * ignored.
     */
    protected void setImgViewHoverDisable(ImageView imgView) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56968")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56968", new Object[]{this, imgView});
        } else if (imgView == null) {
            return;
        } else {
            imgView.setOnTouchListener(new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (AndroidInstantRuntime.support($ipChange, "56844")) {
                        return (Boolean) $ipChange.ipc$dispatch("56844", new Object[]{this, v, event});
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * 按下时给图片加上深色滤镜，抬起或取消时清除
     *
     * @param imgView
     */
    protected void setImgViewHoverTransparent(final ImageView imgView) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56970")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56970", new Object[]{this, imgView});
        } else if (imgView == null) {
            return;
        } else {
            // The listener returns false, so the view's own click and long-click handling still
            // runs after the filter changes.
            imgView.setOnTouchListener(new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (AndroidInstantRuntime.support($ipChange, "56825")) {
                        return (Boolean) $ipChange.ipc$dispatch("56825", new Object[]{this, v, event});
                    }
                    // DOWN darkens the image and UP or CANCEL clears it. Other actions
                    // leave it unchanged. The drawable is used when present, otherwise the
                    // background.
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            Drawable background;
                            if (imgView.getDrawable() == null) {
                                background = imgView.getBackground();
                            } else {
                                background = imgView.getDrawable();
                            }
                            if (background != null) {
                                background.clearColorFilter();
                            }
                        }
                    } else {
                        Drawable background;
                        if (imgView.getDrawable() == null) {
                            background = imgView.getBackground();
                        } else {
                            background = imgView.getDrawable();
                        }
                        if (background != null) {
                            // SRC_ATOP draws the filter colour only over the drawable's opaque
                            // pixels, so transparent areas of the image stay transparent.
                            background.setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stored for the next bind; loadUser passes it to GetNameToShowEvent, whose reply must carry
     * the same org id to be shown.
     */
    @Override
    public final void setOrgId(long orgId) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56973")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56973", new Object[]{this, orgId});
        } else {
            this.orgId = orgId;
        }
    }

    @Override
    public final void setShowOnlyRealName(boolean showOnlyRealName) {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56978")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56978", new Object[]{this, showOnlyRealName});
        } else {
            this.showOnlyRealName = showOnlyRealName;
        }
    }

    private void onDisplayed() {
        if (AndroidInstantRuntime.support(AbsUserMsgHolder.$ipChange, "56984")) {
            AbsUserMsgHolder.$ipChange.ipc$dispatch("56984", new Object[]{this});
        }
    }

    /**
     * Tapping the suffix tag opens the home page of an org shown for the sender of the current
     * mMessage. Nothing happens when the profile is not cached, for userType 5, for a workmate of
     * the current main org, or when no displayable org with a corp id is found.
     */
    private View.OnClickListener orgHomeClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "56877")) {
                $ipChange.ipc$dispatch("56877", new Object[]{this, view});
            } else if (mMessage != null) {
                ContactInterface contactInterface = InterfaceFactory.getInstance().getInterface(ContactInterface.class);
                UserProfileObject userProfile = contactInterface.getUserProfileFromCache(mMessage.senderId());
                if (userProfile == null) {
                } else if (userProfile.userType == 5) {
                } else if (ContactInterface.getInterfaceImpl().isMainOrgWorkmate(userProfile)) {
                    // 如果是当前主组织的同事，不弹
                } else {
                    AuthOrgObject orgObject = ConversationUtils.getCanDisplayUserOrgInfo(userProfile, mMessage.conversation());

                    if (orgObject == null || TextUtils.isEmpty(orgObject.corpId)) {
                        return;
                    }
                    //跳转公司首页
                    ContactInterface.getInterfaceImpl().nav2OrgHome(mActivity, orgObject, "imchatMessage");
                }
            }
        }
    };

    /**
     * One name request per bind. stop only raises a flag, so a late reply still arrives but is
     * dropped. onSuccess also drops replies whose cid, org id or uid differ from those start
     * stored, and any reply when cid is empty or the title view is missing.
     */
    public class GetNameToShowEvent implements Callback<NameWrapper> {
        private static transient IpChange $ipChange;
        private boolean stopped = false;
        private String cid;
        private long orgId;
        private long uid;

        GetNameToShowEvent() {
        }

        /**
         * Resets the stopped flag and records the request key before sending; with an empty cid
         * nothing is sent, and onSuccess would reject any reply anyway.
         */
        public void start(String cid, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme) {
            if (AndroidInstantRuntime.support(AbsUserMsgHolder.GetNameToShowEvent.$ipChange, "56914")) {
                AbsUserMsgHolder.GetNameToShowEvent.$ipChange.ipc$dispatch("56914", new Object[]{this, cid, Long.valueOf(orgId), Long.valueOf(uid), scheme});
                return;
            }

            stopped = false;
            this.cid = cid;
            this.orgId = orgId;
            this.uid = uid;
            if (!TextUtils.isEmpty(cid)) {
                NameInterface.getInterfaceImpl().getNameToShow(cid, orgId, uid, scheme, this);
            }
        }

        /**
         * The pending callback is not withdrawn; only the flag changes, which onSuccess checks
         * first.
         */
        public void stop() {
            if (AndroidInstantRuntime.support(AbsUserMsgHolder.GetNameToShowEvent.$ipChange, "56917")) {
                AbsUserMsgHolder.GetNameToShowEvent.$ipChange.ipc$dispatch("56917", new Object[]{this});
                return;
            }

            stopped = true;
        }

        /**
         * A matching reply writes the name into the title and shows both title views. The avatar
         * is then redrawn from the cached profile, or from the name alone when none is cached, and
         * the content descriptions and talkback text are updated.
         */
        @Override
        public void onSuccess(final NameWrapper nameWrapper) {
            if (AndroidInstantRuntime.support(AbsUserMsgHolder.GetNameToShowEvent.$ipChange, "56908")) {
                AbsUserMsgHolder.GetNameToShowEvent.$ipChange.ipc$dispatch("56908", new Object[]{this, nameWrapper});
                return;
            }
            if (stopped) {
                return;
            }
            if (nameWrapper == null) {

            } else if (TextUtils.isEmpty(cid)) {
            } else if (mTvTitle == null) {
            } else if (!cid.equals(nameWrapper.getCid())) {
            } else if (orgId != nameWrapper.getOrgId()) {
            } else if (uid != nameWrapper.getUid()) {
            } else {
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
                clearAvatarDecoration();
                if (mRlTitle != null && mTvTitle != null) {
                    mTvTitle.setText(nameWrapper.getName());
                    mTvTitle.setVisibility(View.VISIBLE);
                    mRlTitle.setVisibility(View.VISIBLE);

                    if (profile != null) {
                        mImgAvatar.setBurnChat(false);
                        mImgAvatar.setAvatar(profile.nick, profile.avatarMediaId);
                    } else {
                        mImgAvatar.setAvatar(nameWrapper.getName(), null);
                    }
                    if (mImgAvatar != null) {
                        mImgAvatar.setContentDescription(nameWrapper.getName());
                    }
                    updateTalkBackDescription();
                }
            }
        }

        /**
         * Failures change nothing, so the title keeps the visibility loadUser gave it, which may
         * be invisible.
         */
        @Override
        public void onException(String s, String s1) {
            if (AndroidInstantRuntime.support(AbsUserMsgHolder.GetNameToShowEvent.$ipChange, "56901")) {
                AbsUserMsgHolder.GetNameToShowEvent.$ipChange.ipc$dispatch("56901", new Object[]{this, s, s1});
            }
        }

        @Override
        public void onProgress(NameWrapper nameWrapper, int i) {
            if (AndroidInstantRuntime.support(AbsUserMsgHolder.GetNameToShowEvent.$ipChange, "56903")) {
                AbsUserMsgHolder.GetNameToShowEvent.$ipChange.ipc$dispatch("56903", new Object[]{this, nameWrapper, Integer.valueOf(i)});
            }
        }
    }
}
