/*
 * A RelativeLayout widget that shows the chosen receivers of a Ding and lets the user change them.
 * Tapping it copies the configured fields into a DingSelectUserParamsV2 and opens either a
 * recent-choices page or the user selection screen. The result comes back as a local broadcast,
 * which is accepted only when its identifier matches. The accepted uids replace or extend
 * profileUids, the listener is told and updateReceivers redraws up to three avatars plus a count
 * or a single name. Setters must run before the tap, the context must be an Activity, and
 * unregisterReceiver releases the registration made at construction.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingSelectUserParamsV2;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.CallbackProxy2;
import unnamed.DataCallback;
import unnamed.DebugFlags;
import unnamed.DingNavigator;
import unnamed.DingNavigator$24;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger;
import unnamed.NameTruncator;
import unnamed.CallbackProxy;
import unnamed.StringUtils;
import unnamed.DingUidUtil;
import unnamed.UserProfileLoader;

/**
 * Every constructor runs initView, which inflates the layout, starts the recent-Ding query and
 * registers the broadcast receiver, so each instance holds its own registration.
 */
public class ReceiverSelector extends RelativeLayout {

    /**
     * These sizes are computed once when the class loads and are shared by every instance; each
     * avatar is avatarWidth by avatarHeight, with avatarSpacing as its right margin.
     */
    private final static int avatarSpacing = ActivityUtils.dpToPx(null, 4.0f);
    private final static int avatarWidth = ActivityUtils.dpToPx(null, 35.0f);
    private final static int avatarHeight = ActivityUtils.dpToPx(null, 35.0f);
    /**
     * In updateReceivers, more than one uid in this mode is only logged in release mode and throws
     * otherwise; showNameDesc shows one name instead of a count.
     */
    boolean singleChooseMode;
    /**
     * Must be non-empty: clicks return early without it, and broadcast results are applied only
     * when their activity_identify extra equals it, which keeps several selectors on one screen
     * apart.
     */
    String identifier;
    String cid;
    String parentDingId;
    /**
     * The value 3 always blocks the recent-choices page on click.
     */
    int bizType = 0;
    /**
     * Only the value 11 is read, and it sets the params' from-space-file-unread flag, which also
     * blocks the recent-choices page.
     */
    int dingFrom;
    boolean mailMessage;
    boolean canSendToAll;
    /**
     * 是否展示最近的选项
     */
    boolean hasRecentDing;
    int subBizType = 0;
    /**
     * Holds the current selection; getProfileUids hands out this list itself rather than a copy,
     * so callers' edits change what updateReceivers draws.
     */
    ArrayList<Long> profileUids = new ArrayList();    //指定成员的profile列表
    /**
     * Unlike the other two uid setters, setDisabledUids ignores null and keeps the previous
     * contents.
     */
    ArrayList<Long> disabledUids = new ArrayList();
    /**
     * Besides being passed to the selection screen, a non-empty list stops the recorder identifier
     * from preselecting the current user.
     */
    ArrayList<Long> displayProfileUids = new ArrayList<>();
    boolean hasSendToMe;
    /**
     * 本次选人的结果是否替换之前选中的人员
     */
    boolean modifySelectedUser = true;
    /**
     * Shows either the receiver count or one name; its tag holds the uid whose name load is still
     * allowed to write here.
     */
    public TextView descriptionView;
    /**
     * Called only from the broadcast path, after profileUids changes and before the avatars are
     * redrawn.
     */
    protected ReceiverChangeListener listener;
    private LinearLayout avatarLayout;
    private TextView titleView;
    private View receiverLayout;
    private View arrowView;
    private View addUserView;
    /**
     * Created and registered in initView; it stays registered until unregisterReceiver is called.
     */
    private BroadcastReceiver broadcastReceiver;

    public ReceiverSelector(Context context) {
        super(context);
        initView();
    }

    public ReceiverSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReceiverSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Releases the registration made in initView; this returns without doing anything when there
     * is no context or no receiver.
     */
    public final void unregisterReceiver() {
        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
        if (getContext() == null || broadcastReceiver == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * 设置titleview
     *
     * @param title title
     */
    public void setTitle(CharSequence title) {
        // An empty or null title is ignored, so this method cannot clear the title.
        if (titleView == null || TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * 设置标识
     *
     * @param identifier 标识自身
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 设置单选模式
     *
     * @param singleChooseMode 是否需要单选模式
     */
    public void setSingleChooseMode(boolean singleChooseMode) {
        this.singleChooseMode = singleChooseMode;
    }

    /**
     * 设置群聊id
     *
     * @param cid                cid
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 设置钉钉父id
     *
     * @param parentDingId 父id
     */
    public void setParentDingId(String parentDingId) {
        this.parentDingId = parentDingId;
    }

    /**
     * 设置dingFrom
     *
     * @param dingFrom from
     */
    public void setDingFrom(int dingFrom) {
        this.dingFrom = dingFrom;
    }

    /**
     * 设置是否是邮件消息
     *
     * @param mailMessage 是否是邮件消息
     */
    public void setMailMessage(boolean mailMessage) {
        this.mailMessage = mailMessage;
    }

    /**
     * 设置可以发给所有人
     * @param canSendToAll 可以发给所有人
     */
    public void setCanSendToAll(boolean canSendToAll) {
        this.canSendToAll = canSendToAll;
    }
    /**
     * 设置biztype
     *
     * @param bizType biztype
     */
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * 设置subbiztype
     *
     * @param subBizType subbiztype
     */
    public void setSubBizType(int subBizType) {
        this.subBizType = subBizType;
    }

    /**
     * 设置是否有发送给自己的选项
     *
     * @param hasSendToMe 是否有发送给自己的选项
     */
    public void setHasSendToMe(boolean hasSendToMe) {
        this.hasSendToMe = hasSendToMe;
    }

    /**
     * 设置指定的receiver profile列表
     *
     * @param profiles 指定的receiver profile列表
     */
    public void setProfileUids(Collection<Long> profiles) {
        // Null clears the selection and leaves it empty.
        profileUids.clear();
        if (profiles != null) {
            profileUids.addAll(profiles);
        }
    }

    /**
     * 设置需要展示的profile
     *
     * @param profiles 需要展示的profile
     */
    public void setDisplayProfileUids(Collection<Long> profiles) {
        displayProfileUids.clear();
        if (profiles != null) {
            displayProfileUids.addAll(profiles);
        }
    }

    /**
     * 设置选人列表中，需要灰掉的项
     *
     * @param disabledProfiles 需要灰掉的项
     */
    public void setDisabledUids(Collection<Long> disabledProfiles) {
        if (disabledProfiles != null) {
            disabledUids.clear();
            disabledUids.addAll(disabledProfiles);
        }
    }

    /**
     * 获取指定的receiver列表
     *
     * @return 指定的receiver列表
     */
    public ArrayList<Long> getProfileUids() {
        // This is the live list, not a copy.
        return profileUids;
    }

    /**
     * 设置本次选人的结果是否替换之前选中的人员
     *
     * @param notInAddedMode 本次选人的结果是否替换之前选中的人员
     */
    public void setModifySelectedUser(boolean notInAddedMode) {
        // True makes the next broadcast result replace profileUids; false appends it, and
        // duplicates are removed afterwards.
        modifySelectedUser = notInAddedMode;
    }

    /**
     * 禁用选人控件
     *
     */
    public final void disableSelector() {
        // Turns off clicks on the receiver row, hides the arrow without collapsing its space and
        // dims the avatars to 40% opacity; nothing in this class turns them back on.
        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
        receiverLayout.setEnabled(false);
        receiverLayout.setClickable(false);
        titleView.setEnabled(false);
        arrowView.setVisibility(INVISIBLE);
        avatarLayout.setAlpha(0.4f);
    }

    /**
     * 更新头像 和 人数
     */
    public final void updateReceivers() {
        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
        // Release builds log a multi-selection made in single mode and go on drawing; any other
        // running mode throws.
        if (singleChooseMode && profileUids.size() > 1) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
                Logger.log(new String[]{"[ReceiverSelector] select more than one in singleChoose mode"});
            } else {
                throw new RuntimeException("[ReceiverSelector] select more than one in singleChoose mode");
            }
        }
        // Old avatars are removed first, so each call rebuilds the row from profileUids alone.
        avatarLayout.removeAllViews();
        if (!profileUids.isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);

            showNameDesc();

            // At most three avatars are drawn. For example, five uids in multi mode give three
            // avatars, while the description still reports five.
            int count = Math.min(profileUids.size(), 3);
            for (int i = 0; i < count; i++) {
                Long uid = profileUids.get(i);
                // Null entries are skipped without taking another uid, so fewer than three avatars
                // can appear.
                if (uid == null) {
                    continue;
                }
                final AvatarImageView avatarImageView = new AvatarImageView(getContext());
                avatarImageView.setTextSize(10);
                // The profile arrives asynchronously. The empty avatar view is added right away
                // and filled in later; a null or failed result only logs and leaves it blank.
                ContactInterface.getInstance().getUserProfile(uid, new DataCallback() {
                    @Override
                    public void onDataReceived(Object result) {
                        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                        final UserProfileObject iprofile = (UserProfileObject) result;
                        if (iprofile == null) {
                            Logger.log(new String[]{"[ReceiverSelector]getUserProfile: result null"});
                            return;
                        }
                        avatarImageView.showAvatar(iprofile.nick, iprofile.avatarMediaId, null);
                    }

                    @Override
                    public void onProgress(Object progress, int pg) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                        Logger.log("[ReceiverSelector]getUserProfile error, code:", code, ", reason:", reason);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarWidth, avatarHeight);
                lp.rightMargin = avatarSpacing;
                avatarImageView.setLayoutParams(lp);
                avatarLayout.addView(avatarImageView);
            }
            // The add-user view appears only when the selection is empty, and then the description
            // is hidden instead.
            addUserView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.GONE);
            addUserView.setVisibility(View.VISIBLE);
        }

        // This reads the description text as it is now. In single mode the name may arrive later,
        // and it is not in the accessibility text until another call.
        updateContentDescription();
    }

    private void showNameDesc() {
        // Clearing the tag cancels any earlier pending name load, because every load callback
        // compares its uid with the tag before writing.
        descriptionView.setTag(null);
        // In multi mode only the count is shown; for example, three uids format
        // ding_receiver_count with "3".
        if (!singleChooseMode) {
            descriptionView.setText(getContext().getString(AppResources.string.ding_receiver_count, String.valueOf(profileUids.size())));
            return;
        }

        if (profileUids == null || profileUids.isEmpty() || profileUids.get(0) == null) {
            descriptionView.setText("");
            return;
        }
        final long uid = profileUids.get(0);

        long me = AccountManager.getInstance().getCurrentUid();

        // The current user gets the fixed sender-me string, and no profile is loaded.
        if (uid == me) {
            descriptionView.setText(AppResources.string.ding_txt_sender_me);
            return;
        }

        // A later call that changes or clears this tag makes this load's result be dropped.
        descriptionView.setTag(uid);

        // The cast means a context that is not an Activity throws ClassCastException here.
        new UserProfileLoader(uid, CallbackProxy2.wrap(new UserProfileLoader.Listener() {

            @Override
            public final void onLoaded(UserProfileObject userProfileObject) {
                dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                // Stale-result guard: if uid 7 was loading and the selection then changed to uid
                // 9, the tag is 9, so 7's result is ignored.
                if (!Long.valueOf(uid).equals(descriptionView.getTag())) {
                    return;
                }
                if (userProfileObject == null) {
                    Logger.log(new String[]{"[ReceiverSelector] showNameDesc userProfile is null"});
                    descriptionView.setText("");
                } else {
                    String name = ContactInterface.getInstance().getDisplayName(userProfileObject);
                    if (TextUtils.isEmpty(name)) {
                        descriptionView.setText("");
                    } else {
                        // A non-empty display name is shortened by NameTruncator with a limit of 8
                        // before it is shown.
                        descriptionView.setText(NameTruncator.truncate(name, 8, true));
                    }
                }
            }

            @Override
            public final void onFailed(String code, String reason) {
                dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                if (!Long.valueOf(uid).equals(descriptionView.getTag())) {
                    return;
                }
                descriptionView.setText("");
                Logger.log("[ReceiverSelector] showNameDesc failed, code:", code, ", reason:", reason);
            }

        }, UserProfileLoader.Listener.class, (Activity) getContext())).start();
    }

    private void initView() {
        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
        // Inflating with a null parent ignores the root's XML layout params; the view is then
        // added with wrap_content in both directions.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_receiver_selector, null);
        addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarLayout = (LinearLayout) view.findViewById(AppResources.id.layout_avatar);
        titleView = (TextView) view.findViewById(AppResources.id.tv_receiver_title);
        receiverLayout = view.findViewById(AppResources.id.layout_ding_receiver);
        arrowView = view.findViewById(AppResources.id.arrow_avatar);
        descriptionView = (TextView) view.findViewById(AppResources.id.tv_desc);
        addUserView = view.findViewById(AppResources.id.if_add_user);
        // The click handler copies all configured fields into a new params object at click time,
        // so setters called before a tap take effect on that tap.
        receiverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                // Outside an Activity, debug builds throw and other builds ignore the tap.
                if (!(getContext() instanceof Activity)) {
                    if (DebugFlags.isDebug()) {
                        throw new RuntimeException("context not Activity");
                    }
                    return;
                }
                if (TextUtils.isEmpty(ReceiverSelector.this.identifier)) {
                    Logger.log(new String[]{"[ReceiverSelector] identifier null"});
                    return;
                }
                if (getContext() instanceof Activity) {
                    // For the recorder identifier with nothing selected or displayed, the current
                    // user is added to profileUids before navigating, but the row is not redrawn
                    // until a result broadcast.
                    if (TextUtils.equals(identifier, "identifier_recorder_selector") && profileUids.isEmpty() && displayProfileUids.isEmpty()) {
                        //记录人选择时，默认选中自己
                        profileUids.add(AccountManager.getInstance().getCurrentUid());
                    }
                    DingSelectUserParamsV2 dingSelectUserParams = new DingSelectUserParamsV2();
                    dingSelectUserParams.setIdentityFlag(identifier);
                    dingSelectUserParams.setCid(cid);
                    dingSelectUserParams.setParentDingId(parentDingId);
                    dingSelectUserParams.setBizType(bizType);
                    dingSelectUserParams.setSubBizType(subBizType);
                    dingSelectUserParams.setFromSpaceFileUnread(dingFrom == 11);
                    dingSelectUserParams.setMailMessage(mailMessage);
                    dingSelectUserParams.setCanSendToAll(canSendToAll);
                    dingSelectUserParams.setUserIdentityObjectUids(profileUids);
                    dingSelectUserParams.setDisplayIdentityObjectUids(displayProfileUids);
                    dingSelectUserParams.setDisabledIdentityObjectUids(disabledUids);
                    dingSelectUserParams.setHasSendToMe(hasSendToMe);
                    dingSelectUserParams.setModifySelectedUser(modifySelectedUser);
                    dingSelectUserParams.setSingleChooseMode(singleChooseMode);
                    dingSelectUserParams.setHasRecentDing(hasRecentDing);
                    Activity activity = (Activity) getContext();
                    // 无群聊、无预选人员且可发给所有人时，先进入最近选择页
                    if (TextUtils.isEmpty(dingSelectUserParams.getCid()) && !dingSelectUserParams.isFromSpaceFileUnread()
                            && dingSelectUserParams.getBizType() != 3
                            && (dingSelectUserParams.getUserIdentityObjectUids() == null || dingSelectUserParams.getUserIdentityObjectUids().isEmpty())
                            && dingSelectUserParams.isCanSendToAll() && dingSelectUserParams.isHasRecentDing()) {
                        // The recent-choices page opens only if there is no cid, dingFrom is not
                        // 11, bizType is not 3, no uids are preselected, and both canSendToAll and
                        // hasRecentDing are true; otherwise the normal selection screen opens. A
                        // recorder selector with an empty list thus goes to the normal screen,
                        // because the self uid was just added.
                        CallbackProxy.from(activity).to("https://nav.example/ding/recent_v2", new DingNavigator$24(dingSelectUserParams));
                    } else {
                        DingNavigator.navToSelectUser(activity, dingSelectUserParams);
                    }
                }
            }
        });

        // hasRecentDing starts false and is set only when this asynchronous query succeeds, so
        // taps made before it returns go to the normal selection screen.
        if (!(getContext() instanceof Activity)) {
            if (DebugFlags.isDebug()) {
                throw new RuntimeException("context not Activity");
            }
        } else {
            final Callback iCallback4Ding = CallbackProxy2.wrap(new Callback() {
                @Override
                public void onSuccess(final Object res) {
                    dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                    // A null result leaves hasRecentDing unchanged, and so does an exception.
                    Boolean result = (Boolean) res;
                    if (result != null) {
                        hasRecentDing = result;
                    }
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(Object arg0, int arg1) {

                }
            }, Callback.class, (Activity) getContext());
            DingInterface.getInstance().hasRecentDing(iCallback4Ding);
        }
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(final Context context, final Intent intent) {
                dex2jar8.mark(dex2jar8.check() ? 1 : 0);
                Logger.log("ding create event: receiver_action:", String.valueOf(intent.getAction()));
                // Only these three actions are handled; any other action is just logged.
                if ("com.workapp.choose.people.from.group.member".equals(intent.getAction()) ||
                        "com.workapp.choose.people.from.contact".equals(intent.getAction()) ||
                        "com.workapp.ding.choose.myself".equals(intent.getAction())) {
                    String activityIdentify = IntentUtils.getStringExtra(intent, "activity_identify");
                    // A broadcast meant for another selector, or one arriving while identifier is
                    // unset, is dropped without touching the selection.
                    if (TextUtils.isEmpty(ReceiverSelector.this.identifier) || !ReceiverSelector.this.identifier.equals(activityIdentify)) {
                        Logger.log(new String[]{"receiver_identify wrong"});
                        return;
                    }
                    List<UserIdentityObject> uis = IntentUtils.getListExtra(intent, "choose_user_identities");
                    // A missing user list leaves the selection unchanged and logs a size of zero.
                    if (uis != null) {
                        // For example, with [1,2] selected and a result of [2,3], replace mode
                        // yields [2,3]; append mode adds to [1,2], and removeDuplicates then runs
                        // on the combined list.
                        if (modifySelectedUser) {
                            ReceiverSelector.this.profileUids.clear();
                        }
                        List<Long> addedList = DingUidUtil.toUidList(uis);
                        if (addedList != null) {
                            ReceiverSelector.this.profileUids.addAll(addedList);
                        }
                        DingUidUtil.removeDuplicates(ReceiverSelector.this.profileUids);

                        // The listener sees the new profileUids while the old avatars are still
                        // displayed, because the redraw comes after it.
                        if (listener != null) {
                            listener.onReceiverChanged();
                        }
                        ReceiverSelector.this.updateReceivers();
                        Logger.log("receiver_size:", String.valueOf(uis.size()));
                    } else {
                        Logger.log(new String[]{"receiver_size:0"});
                    }
                }
            }
        };
        // The filter lists the same three actions the receiver checks, and registration happens
        // during construction.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.ding.choose.myself");
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Joins the fixed receiver tip with whatever the description shows at call time.
     */
    public void updateContentDescription() {
        dex2jar8.mark(dex2jar8.check() ? 1 : 0);
        setContentDescription(StringUtils.concat(new String[]{getContext().getString(AppResources.string.ding_receiver_tip), descriptionView.getText().toString()}));
    }

    /**
     * 设置观察者
     *
     * @param receiverSelectorListener 观察者
     */
    public void setReceiverSelectorListener(ReceiverChangeListener receiverSelectorListener) {
        listener = receiverSelectorListener;
    }

    /**
     * Fired only when a matching selection broadcast is applied, not by setProfileUids or
     * updateReceivers.
     */
    public interface ReceiverChangeListener {
        void onReceiverChanged();
    }

}
