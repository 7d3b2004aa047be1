/*
 * Abstract base for one chat-message row. generateView inflates the subclass's row layout, then
 * inflates the subclass's content layout into the content stub. It binds the shared avatar, title,
 * tip, timestamp, divider, hidden-time and selection views, and finally calls initViewHolder so
 * subclasses can bind their own views. On each bind, displayItemView records the activity and
 * message id and rebuilds the highlight animator, while setMessage stores the message separately.
 * Later calls such as showCreatedTime, setHiddenTimeOffset and the blink methods work on the views
 * found by generateView and mostly skip ones that were absent, so generateView must run first.
 * Every non-abstract outer-class method except the constructor first asks AndroidInstantRuntime
 * about its string key and, if supported, forwards the call to $ipChange instead of running its
 * body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.DecorationRelativeLayout;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @brief 聊天界面视图基类, 定义每种消息展示的布局信息
 *        子类需要提供布局id以及初始化View组件
 */
public abstract class AbsChatViewHolder {
    /**
     * Static dispatch target consulted at the top of each method; while it reports no support for
     * a key, the local body runs.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    protected static final String MESSAGE_ERROR_INFO = "UNKNOWN MESSAGE";
    /**
     * Shared listener that reports the long click as not consumed, so the event keeps propagating
     * to other handlers.
     */
    protected final static View.OnLongClickListener EMPTY_LONG_CLICK = new View.OnLongClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public boolean onLongClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "56541")) {
                return ((Boolean) $ipChange.ipc$dispatch("56541", new Object[]{this, v})).booleanValue();
            }
            return false;
        }
    };
    protected View parent;
    protected Message mMessage;
    protected View rootView;

    protected View mChatItemContainer;

    protected View mViewStub;

    protected View mViewTips;

    protected AvatarImageView mImgAvatar;

    protected DecorationRelativeLayout mDecorationForAvatar;
    protected ViewGroup mRlTitle;
    protected TextView mTvTitle;
    protected TextView mTvSpecialTips;
    protected TextView mTvTitleSuffixCommonTag;
    protected ImageView mTvDtSignal;

    protected ImageView mImgTip;

    protected TextView mMsgTipsText;

    public TextView mTranslateStatusTv; // 翻译整个状态栏

    protected ImageView mMsgTipsIcon;

    protected View mMsgTips;

    protected TextView mStatusTip;


    protected ViewGroup mViewsContainer;

    /**
     * Stays null when getGmtCreatedViewResourceId returns -1, which turns off every timestamp
     * operation in this class.
     */
    private TextView mGmtCreatedView = null;
    /**
     * Container shown and hidden together with the timestamp text; it is only looked up when a
     * timestamp view id exists.
     */
    private View mOverlayView = null;

    /**
     * Holds both the plain divider and the new-message-start banner; the two show methods differ
     * only in whether its inner text is visible.
     */
    private View mNewMessageStartView = null;

    protected ImageView mDevicesFromIcon;
    protected TextView mDevicesFromText;
    protected View mDevicesFromTip;

    protected OnItemListener mOnItemListener;

    protected CheckBox mHiddenSelect;

    protected TextView mHiddenTime;

    /**
     * 倒计时文字
     */
    public TextView mCountDownView;

    /**
     * Defaults to -1 until setViewTag is called; this class only stores it.
     */
    private int viewTag = -1;

    /**
     * Filled from the message by displayItemView through setMsgId, so it is 0 before the first
     * bind.
     */
    private long msgId = 0;

    protected View mMessageSafeIcon;

    protected TextView mTvAtReadStatus;

    protected TextView mTvUnreadCount;

    //是否自己发的，左右显示用到
    protected boolean mIsTo = false;

    /**
     * Rebuilt on every displayItemView call, and only when mViewsContainer exists; the start and
     * stop methods do nothing while it is null.
     */
    private ValueAnimator blinkAnimator;
    /**
     * Set only in displayItemView, so the loading-dialog and blink methods have no effect before
     * the first bind.
     */
    protected Activity mActivity;

    /**
     * Puts a star icon-font drawable, 9dp in size, at the left of the special-tips label, with an
     * 8dp left padding and a 6dp gap between icon and text; the label's other paddings are kept.
     */
    private void applySpecialTipsStyle(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "56576")) {
            $ipChange.ipc$dispatch("56576", new Object[]{this, context});
        } else if (mTvSpecialTips == null) {
        } else {
            IconFontDrawable specialTipsStarIconFontDrawable = new IconFontDrawable(context.getString(R.string.icon_star_fill), context.getResources().getColor(R.color.ui_common_warming_text_color));
            specialTipsStarIconFontDrawable.setSize(AndTools.dp2px(context, 9.0f));

            mTvSpecialTips.setCompoundDrawables(specialTipsStarIconFontDrawable, null, null, null);
            mTvSpecialTips.setPadding(AndTools.dp2px(context, 8.0f),
                    mTvSpecialTips.getPaddingTop(),
                    mTvSpecialTips.getPaddingRight(),
                    mTvSpecialTips.getPaddingBottom());
            mTvSpecialTips.setCompoundDrawablePadding(AndTools.dp2px(context, 6.0f));
        }
    }

    public AbsChatViewHolder() {

    }

    protected final void dismissLoadingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "56561")) {
            $ipChange.ipc$dispatch("56561", new Object[]{this});
        } else if (mActivity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
        }
    }

    /**
     * Must be given a non-null message, because its id is read at the end. Subclasses that
     * override this are expected to call it so the activity, animator and id get set.
     */
    public void displayItemView(Activity activity, long conversationId, Message message, int position) {
        if (AndroidInstantRuntime.support($ipChange, "56567")) {
            $ipChange.ipc$dispatch("56567", new Object[]{this, activity, Long.valueOf(conversationId), message, Integer.valueOf(position)});
            return;
        }
        this.mActivity = activity;

        if (mViewsContainer != null) {
            Resources r = mViewsContainer.getResources();
            // Animates the container's background colour from transparent to the highlight colour;
            // ArgbEvaluator below blends the channels, since plain int interpolation of packed
            // colours would give wrong colours.
            blinkAnimator = ObjectAnimator.ofInt(mViewsContainer, "backgroundColor", r.getColor(android.R.color.transparent), r.getColor(R.color.im_card_bg_anim_color));
            blinkAnimator.setDuration(500);
            blinkAnimator.setEvaluator(new ArgbEvaluator());
            // A repeat count of 3 in REVERSE mode gives four 500ms passes: up, down, up, down.
            // That ends back at transparent after 2000ms.
            blinkAnimator.setRepeatCount(3);
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }

        setMsgId(message.messageId());
    }

    /**
     * Builds the row once per holder. The order matters: the content stub is inflated before the
     * lookups, and initViewHolder runs last so subclasses see every shared field already set.
     */
    public final View generateView(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "56580")) {
            return (View) $ipChange.ipc$dispatch("56580", new Object[]{this, activity});
        }
        rootView = ((LayoutInflater) activity.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE)).inflate(getViewLayoutId(), null);
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.chatting_content_view_stub);
        // The content stub is inflated only if the row layout has it and the subclass gives a
        // non-zero layout id; otherwise mViewStub is not set here, and content-based methods skip
        // it or fail.
        if (viewStub != null && getViewStubLayoutId() != 0) {
            viewStub.setLayoutResource(getViewStubLayoutId());
            mViewStub = viewStub.inflate();
        }
        mImgAvatar = (AvatarImageView) rootView.findViewById(R.id.chattting_avatar);
        mDecorationForAvatar = (DecorationRelativeLayout) rootView.findViewById(R.id.decoration_for_avatar);
        mRlTitle = (ViewGroup) rootView.findViewById(R.id.rl_title);
        mTvTitle = (TextView) rootView.findViewById(R.id.chatting_title);
        mTvSpecialTips = (TextView) rootView.findViewById(R.id.special_tips);
        // Needs mTvSpecialTips to be set on the line above; it does nothing when the layout has no
        // special_tips view.
        applySpecialTipsStyle(activity);
        mTvTitleSuffixCommonTag = (TextView) rootView.findViewById(R.id.title_suffix_tips_2);
        mTvDtSignal = (ImageView) rootView.findViewById(R.id.dt_signal);
        int gmtCreatedViewId = getGmtCreatedViewResourceId();
        // A subclass can return -1 to opt out of the timestamp, which leaves both mGmtCreatedView
        // and mOverlayView null.
        if (gmtCreatedViewId != -1) {
            mGmtCreatedView = (TextView) rootView.findViewById(gmtCreatedViewId);
            mOverlayView = rootView.findViewById(R.id.tv_overlay);
        }
        mViewTips = rootView.findViewById(R.id.rl_tips);
        // The tip, status and icon views are searched only inside rl_tips, so layouts without that
        // container leave all five null.
        if (mViewTips != null) {
            mImgTip = (ImageView) mViewTips.findViewById(R.id.tips_setting);
            mMsgTips = mViewTips.findViewById(R.id.msg_tips);
            mMsgTipsText = (TextView) mViewTips.findViewById(R.id.msg_tips_text);
            mMsgTipsIcon = (ImageView) mViewTips.findViewById(R.id.msg_tips_icon);
            mStatusTip = (TextView) mViewTips.findViewById(R.id.msg_status_tip);
        }
        mNewMessageStartView = rootView.findViewById(R.id.tv_overlay_new_message_start);
        mHiddenTime = (TextView) rootView.findViewById(R.id.chatting_item_hidden_time);
        mViewsContainer = (ViewGroup) rootView.findViewById(R.id.chatting_content_view_container);
        mHiddenSelect = (CheckBox) rootView.findViewById(R.id.chatting_item_hidden_select);
        // The row root also serves as the item container; the device-source tip below is looked up
        // through it.
        mChatItemContainer = rootView;

        mDevicesFromTip = mChatItemContainer.findViewById(R.id.msg_devices_from);
        mDevicesFromText = (TextView) rootView.findViewById(R.id.msg_devices_from_text);
        mDevicesFromIcon = (ImageView) rootView.findViewById(R.id.msg_devices_from_icon);
        mCountDownView = (TextView) rootView.findViewById(R.id.tv_chatting_count_down);

        mTranslateStatusTv = (TextView) rootView.findViewById(R.id.chatting_translate_status_tv);
        // Hidden by default so a reused view never shows a stale translation status before a
        // subclass decides to show it.
        if (mTranslateStatusTv != null) {
            mTranslateStatusTv.setVisibility(View.GONE);
        }

        mMessageSafeIcon = rootView.findViewById(R.id.msg_safe_icon);
        mTvAtReadStatus = (TextView) rootView.findViewById(R.id.tv_at_read_status);

        mTvUnreadCount = (TextView) rootView.findViewById(R.id.chatting_unreadcount_tv1);

        // Subclass hook called after all shared views exist; it can also use mViewStub when a
        // content layout was inflated.
        initViewHolder(activity, rootView);

        return rootView;
    }

    

    /**
     * 获取显示消息时间的TextView
     */
    public TextView getGmtCreatedView() {
        if (AndroidInstantRuntime.support($ipChange, "56586")) {
            return (TextView) $ipChange.ipc$dispatch("56586", new Object[]{this});
        }
        return mGmtCreatedView;
    }

    /**
     * Default id of the timestamp TextView; subclasses can override this with another id, or with
     * -1 to drop the timestamp.
     */
    protected int getGmtCreatedViewResourceId() {
        if (AndroidInstantRuntime.support($ipChange, "56589")) {
            return ((Integer) $ipChange.ipc$dispatch("56589", new Object[]{this})).intValue();
        }
        return R.id.chatting_time_tv;
    }

    public Message getMessage() {
        if (AndroidInstantRuntime.support($ipChange, "56593")) {
            return (Message) $ipChange.ipc$dispatch("56593", new Object[]{this});
        }
        return mMessage;
    }

    /**
     * Returns the inflated content layout, or null when no content stub was inflated.
     */
    public View getMessageContentView() {
        if (AndroidInstantRuntime.support($ipChange, "56599")) {
            return (View) $ipChange.ipc$dispatch("56599", new Object[]{this});
        }
        return mViewStub;
    }

    /**
     * Default empty accessibility text for the content view, applied by updateTalkBackDescription;
     * subclasses can override it.
     */
    public String getMessageContentDescription() {
        if (AndroidInstantRuntime.support($ipChange, "56597")) {
            return (String) $ipChange.ipc$dispatch("56597", new Object[]{this});
        }
        return "";
    }

    public long getMsgId() {
        if (AndroidInstantRuntime.support($ipChange, "56603")) {
            return ((Long) $ipChange.ipc$dispatch("56603", new Object[]{this})).longValue();
        }
        return msgId;
    }

    /**
     * For rows the user sent (mIsTo) it returns the localized "me" string; otherwise it returns
     * the title text, or "" if the title view is missing.
     */
    protected String getSenderName() {
        if (AndroidInstantRuntime.support($ipChange, "56606")) {
            return (String) $ipChange.ipc$dispatch("56606", new Object[]{this});
        }
        // 子类可以根据isTo重写这个方法
        return mIsTo ? getString(R.string.me) : getTextWithInTextView(mTvTitle);
    }

    /**
     * Resolves through the application rather than mActivity, so it works before displayItemView
     * has set an activity.
     */
    protected String getString(int textResId) {
        if (AndroidInstantRuntime.support($ipChange, "56609")) {
            return (String) $ipChange.ipc$dispatch("56609", new Object[]{this, Integer.valueOf(textResId)});
        }
        return DingtalkBase.getInstance().getApplication().getString(textResId);
    }

    /**
     * Default empty accessibility text for the whole row, applied to rootView by
     * updateTalkBackDescription.
     */
    public String getTalkBackDescription() {
        if (AndroidInstantRuntime.support($ipChange, "56617")) {
            return (String) $ipChange.ipc$dispatch("56617", new Object[]{this});
        }
        return "";
    }

    /**
     * Adds the timestamp text only while it is visible, so hidden or collapsed timestamps are
     * never read out.
     */
    protected String getTalkBackAppendInfo() {
        if (AndroidInstantRuntime.support($ipChange, "56613")) {
            return (String) $ipChange.ipc$dispatch("56613", new Object[]{this});
        }
        if (mGmtCreatedView != null && mGmtCreatedView.getVisibility() == View.VISIBLE) {
            return getTextWithInTextView(mGmtCreatedView);
        }
        return "";
    }

    /**
     * Returns "" for a null view or null text, so callers can concatenate without checks.
     */
    protected String getTextWithInTextView(TextView textview) {
        if (AndroidInstantRuntime.support($ipChange, "56621")) {
            return (String) $ipChange.ipc$dispatch("56621", new Object[]{this, textview});
        }
        if (textview == null) {
            return "";
        }

        return textview.getText() != null ? textview.getText().toString() : "";
    }

    public int getViewTag() {
        if (AndroidInstantRuntime.support($ipChange, "56622")) {
            return ((Integer) $ipChange.ipc$dispatch("56622", new Object[]{this})).intValue();
        }
        return viewTag;
    }

    protected abstract int getViewLayoutId();

    protected abstract int getViewStubLayoutId();

    protected abstract void initViewHolder(Activity activity, View rootView);

    protected abstract boolean isTo();

    /**
     * INVISIBLE keeps the timestamp's space in the layout; showCreatedTime uses GONE instead to
     * collapse it.
     */
    public void resetPreViewResource() {
        if (AndroidInstantRuntime.support($ipChange, "56625")) {
            $ipChange.ipc$dispatch("56625", new Object[]{this});
            return;
        }
        TextView textView = getGmtCreatedView();
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public abstract void setConversationTag(long conversationTag);

    public abstract void setConversationType(int type);

    /**
     * Shows the time in 24-hour form on the hidden label that is revealed when the row is swiped
     * sideways.
     */
    public void setHiddenTimeContent(long timestamp) {
        if (AndroidInstantRuntime.support($ipChange, "56626")) {
            $ipChange.ipc$dispatch("56626", new Object[]{this, Long.valueOf(timestamp)});
        } else if (mHiddenTime != null) {
            mHiddenTime.setText(DateUtil.get24HourTime(timestamp));
        }
    }

    /**
     * Slides the hidden time label by offset and pushes the other children left only once the
     * label would overlap the content's right edge. Example: container 1080, label 120, offset
     * -100 gives 860; content at x=200, width 700, no translation gives 900; 860 < 900, so the
     * rest shift by -40.
     */
    public void setHiddenTimeOffset(float offset) {
        if (AndroidInstantRuntime.support($ipChange, "56629")) {
            $ipChange.ipc$dispatch("56629", new Object[]{this, Float.valueOf(offset)});
        } else if (mHiddenTime != null && mViewsContainer != null && mViewStub != null) {
            this.mHiddenTime.setTranslationX(offset);
            float moveLength = 0;

            // Any zero width means the views are not laid out yet; moveLength then stays 0 and the
            // loop resets the children to no shift.
            if (mViewsContainer.getWidth() > 0 && mViewStub.getWidth() > 0 &&
                    mHiddenTime.getWidth() > 0) {

                // the right hidden time position without move
                int rightLocation[] = new int[2];// x,y
                mViewStub.getLocationInWindow(rightLocation);

                float realRightTimePosition = mViewsContainer.getWidth()
                        - mHiddenTime.getWidth() + offset;
                // getLocationInWindow includes the current translation, so subtracting
                // translationX gives the content's resting right edge.
                float minRightTimePosition = rightLocation[0] + mViewStub.getWidth()
                        - mViewStub.getTranslationX();

                if (realRightTimePosition < minRightTimePosition) {
                    moveLength = realRightTimePosition - minRightTimePosition;
                }
            }

            int count = mViewsContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mViewsContainer.getChildAt(i);
                // The hidden time label and the selection checkbox keep their own positions; every
                // other child gets the same shift.
                if (child != mHiddenTime && child != mHiddenSelect) {
                    child.setTranslationX(moveLength);
                }
            }
        }
    }

    public void setMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "56633")) {
            $ipChange.ipc$dispatch("56633", new Object[]{this, message});
            return;
        }
        this.mMessage = message;
    }

    /**
     * Also called from displayItemView with the bound message's id.
     */
    public void setMsgId(long msgId) {
        if (AndroidInstantRuntime.support($ipChange, "56636")) {
            $ipChange.ipc$dispatch("56636", new Object[]{this, Long.valueOf(msgId)});
        } else {
            this.msgId = msgId;
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "56638")) {
            $ipChange.ipc$dispatch("56638", new Object[]{this, listener});
            return;
        }
        this.mOnItemListener = listener;
    }

    /**
     * Without forwarding this does nothing here; the org id is not stored.
     */
    public void setOrgId(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "56642")) {
            $ipChange.ipc$dispatch("56642", new Object[]{this, Long.valueOf(orgId)});
        }
    }

    public void setParent(View parent) {
        if (AndroidInstantRuntime.support($ipChange, "56645")) {
            $ipChange.ipc$dispatch("56645", new Object[]{this, parent});
            return;
        }
        this.parent = parent;
    }

    public void setRootView(View rootView) {
        if (AndroidInstantRuntime.support($ipChange, "56649")) {
            $ipChange.ipc$dispatch("56649", new Object[]{this, rootView});
            return;
        }
        this.rootView = rootView;
    }

    /**
     * Like setOrgId, this has no local effect when the call is not forwarded.
     */
    public void setShowOnlyRealName(boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "56655")) {
            $ipChange.ipc$dispatch("56655", new Object[]{this, Boolean.valueOf(show)});
        }
    }

    public void setViewTag(int viewTag) {
        if (AndroidInstantRuntime.support($ipChange, "56657")) {
            $ipChange.ipc$dispatch("56657", new Object[]{this, Integer.valueOf(viewTag)});
        } else {
            this.viewTag = viewTag;
        }
    }

    /**
     * 是否显示时间标签
     */
    public final void showCreatedTime(int position, boolean openForCloudMessage, long timestamp) {
        if (AndroidInstantRuntime.support($ipChange, "56660")) {
            $ipChange.ipc$dispatch("56660", new Object[]{this, Integer.valueOf(position), Boolean.valueOf(openForCloudMessage), Long.valueOf(timestamp)});
            return;
        }
        // position is not used locally; openForCloudMessage alone decides whether the timestamp
        // and its container show.
        TextView tv = getGmtCreatedView();
        if (tv == null) {
            return;
        }

        //是否显示时间戳
        if (openForCloudMessage) {
            tv.setVisibility(View.VISIBLE);
            // The second argument to the formatter is fixed to true for every timestamp shown
            // here.
            tv.setText(DateUtil.formatImMsgShowTime(timestamp, true));//格式化时间戳

            if (mOverlayView != null) {
                mOverlayView.setVisibility(View.VISIBLE);//时间戳容器
            }


        } else {
            tv.setVisibility(View.GONE);
            if (mOverlayView != null) {
                mOverlayView.setVisibility(View.GONE);
            }
        }

        if (mOverlayView != null) {
            // The container is tagged even when hidden, so code that looks it up by this tag finds
            // it in either state.
            mOverlayView.setTag("chatting_time_tv_parent");
        }
    }

    /**
     * 展示LoadingDialog
     */

    protected final void showLoadingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "56667")) {
            $ipChange.ipc$dispatch("56667", new Object[]{this});
        } else if (mActivity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) mActivity).showLoadingDialog();
        }
    }

    /**
     * Shows the same strip as showNewMessageStart but hides its text label, leaving a bare
     * divider; this assumes the strip contains tv_msg_start_text.
     */
    public final void showMessageDivider(boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "56673")) {
            $ipChange.ipc$dispatch("56673", new Object[]{this, Boolean.valueOf(show)});
        } else if (mNewMessageStartView != null) {
            if (show) {
                mNewMessageStartView.findViewById(R.id.tv_msg_start_text).setVisibility(View.GONE);
                mNewMessageStartView.setVisibility(View.VISIBLE);
            } else {
                mNewMessageStartView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用于通知viewholder，在此条消息显示的新消息提示条 -- "NEW MESSAGE START"
     */
    public final void showNewMessageStart(boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "56676")) {
            $ipChange.ipc$dispatch("56676", new Object[]{this, Boolean.valueOf(show)});
        } else if (mNewMessageStartView != null) {
            if (show) {
                // Here the "new message start" text is made visible as well, which is the only
                // difference from showMessageDivider.
                mNewMessageStartView.findViewById(R.id.tv_msg_start_text).setVisibility(View.VISIBLE);
                mNewMessageStartView.setVisibility(View.VISIBLE);
            } else {
                mNewMessageStartView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only after displayItemView has built the animator, and only while the activity is still
     * active.
     */
    public void startBlinkAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "56679")) {
            $ipChange.ipc$dispatch("56679", new Object[]{this});
        } else if (mActivity != null && AndTools.isActivityActive(mActivity) &&
                mViewsContainer != null && blinkAnimator != null) {
            blinkAnimator.start();
        }
    }

    /**
     * Only acts on a started animator, so calling it on a row that never blinked changes nothing.
     */
    public void stopBlinkAnimationIfNecessary() {
        if (AndroidInstantRuntime.support($ipChange, "56682")) {
            $ipChange.ipc$dispatch("56682", new Object[]{this});
        } else if (mActivity != null && AndTools.isActivityActive(mActivity) &&
                mViewsContainer != null && blinkAnimator != null && blinkAnimator.isStarted()) {
            blinkAnimator.cancel();

            // cancel() leaves the background at whatever colour the animation had reached, so it
            // is reset to transparent here.
            mViewsContainer.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Pushes the two description hooks onto the row and content views; with the defaults both
     * become "".
     */
    protected void updateTalkBackDescription() {
        if (AndroidInstantRuntime.support($ipChange, "56685")) {
            $ipChange.ipc$dispatch("56685", new Object[]{this});
            return;
        }
        if (rootView != null) {
            rootView.setContentDescription(getTalkBackDescription());
        }

        if (mViewStub != null) {
            mViewStub.setContentDescription(getMessageContentDescription());
        }
    }

    /**
     * Callback for like requests: onFinish reports the result, while resetLike carries an extra
     * flag for whether the like state was changed.
     */
    public static interface OnProcessingListener {
        public void onFinish(String result, boolean isSuccess);

        public void resetLike(String result, boolean isSuccess, boolean isModify);
    }

    /**
     * Row events sent to the host screen through mOnItemListener; the like callbacks take an
     * OnProcessingListener for reporting the outcome back.
     */
    public static interface OnItemListener {
        public void onGoodLike(Message message, OnProcessingListener listener);

        public void onGoodLikeCancel(Message message, OnProcessingListener listener);

        public void onComment(Message message);

        public void onReply(Message message);

        public void onOnlineUnEditClick(Message message);

        public void onGetView(int position, Message message, View convertView);

        public void onResend(Message message);

        public void onMessageChange(Message message, boolean isReEdit);

        /// 重新编辑撤回的消息
        public void onReeditRecallMsg(Message message);

        public void onPartialItemClick(Message message, ClickedItem item);

        public void onUnreadMemberClick(Message message, boolean isClickConversationIcon);

        public void onOnlineEditInvite(Message message, String action);
    }

    /**
     * Describes which part of a row was tapped: mItemType is one of the mail-action constants, and
     * mItemData carries optional data.
     */
    public static class ClickedItem {
        /**
         * These type codes are static but not final, so any code can change them.
         */
        public static int TYPE_MAIL_REPLY = 0; // 邮件回复
        public static int TYPE_MAIL_REPLY_ALL = 1; // 邮件回复全部
        public static int TYPE_MAIL_FOWARD = 2; // 邮件转发

        public int mItemType;
        public Object mItemData;

        public ClickedItem(int itemType) {
            // With only a type, the item has null data.
            this(itemType, null);
        }

        public ClickedItem(int itemType, Object itemData) {
            mItemType = itemType;
            mItemData = itemData;
        }
    }
}
