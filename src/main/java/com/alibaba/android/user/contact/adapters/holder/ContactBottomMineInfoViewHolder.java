/*
 * Renders the contact home block with a friends entry, a groups entry and a new-request cell, and
 * routes taps from them. The constructor's initViews binds both entries and builds a
 * NewFriendRequestViewManager over the same content view. Refresh then hands each header model to
 * that manager, which picks the empty, single or multiple layout and stores requestType. The
 * manager's click handler reads that stored requestType, so the page a tap opens follows the most
 * recent refresh. Each branch of the update resets visibility and text explicitly, because a
 * recycled holder keeps whatever the previous bind left.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.NewFriendUnreadObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHeaderHomePageModel;
import com.alibaba.android.user.contact.homepage.ContactHomeFragment;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBottomMineInfoViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {

    /**
     * Request kinds stored in requestType and matched case by case in the click switch; the values
     * are only compared, never combined.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_BOTH = 4;

    private TextView friendsText;
    private View friendsLayout;
    /**
     * Taken from the item view; initViews also fills it, because initViews runs before this
     * constructor's body assigns it.
     */
    private Context context;
    private NewFriendRequestViewManager newFriendManager;

    /**
     * Written by updateView and read by onClick, so until a refresh sets it a tap behaves as
     * TYPE_NONE, the int default of zero.
     */
    private int requestType;

    public ContactBottomMineInfoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * Derives one request kind from the unread users and sets the matching title. Users that are
     * null or carry no type are skipped; the first typed user fixes the kind, and any later user
     * of another type makes it mixed. Example: [FRIEND_APPLY, null, FRIEND_APPLY] gives
     * TYPE_FRIEND with the new-friend title, while [FRIEND_APPLY, GROUP_APPLY] stops at the second
     * entry with TYPE_BOTH.
     */
    private int resolveRequestType(TextView title, List<NewFriendUnreadObject.NewFriendUnreadObjectUser> users) {

        if (users == null || users.isEmpty()) {
            title.setText(R.string.friend_request);
            return TYPE_NONE;
        }

        NewFriendUnreadObject.TYPE currentType = null;
        boolean mixType = false;

        for (NewFriendUnreadObject.NewFriendUnreadObjectUser user : users) {
            if (user == null || user.mTYPE == null) {
                continue;
            }
            if (currentType == null) {
                currentType = user.mTYPE;
            } else if (currentType != user.mTYPE) {
                mixType = true;
                break;
            }

        }

        // When no user had a type, the title is left as it was and TYPE_NONE is returned; a single
        // type other than the two apply kinds also falls through to TYPE_NONE at the end without
        // touching the title.
        if (!mixType && currentType == null) {
            return TYPE_NONE;
        } else if (!mixType && currentType == NewFriendUnreadObject.TYPE.FRIEND_APPLY) {
            title.setText(R.string.dt_contact_new_friend);
            return TYPE_FRIEND;
        } else if (!mixType && currentType == NewFriendUnreadObject.TYPE.GROUP_APPLY) {
            title.setText(R.string.st_contact_st_org_apply);
            return TYPE_GROUP;
        } else if (mixType) {
            title.setText(R.string.friend_request);
            return TYPE_BOTH;
        }

        return TYPE_NONE;
    }

    /**
     * Owns the three mutually exclusive new-request layouts (none, one, many); each layout uses
     * this manager as its click listener, so every tap goes through onClick and the stored
     * requestType.
     */
    public class NewFriendRequestViewManager implements View.OnClickListener {
        // 各个view
        private View noUnreadLayout;
        private TextView titleText;
        private TextView descText;

        private View oneUnreadLayout;
        private AvatarImageView oneAvatar;
        private TextView nickText;
        private TextView remarkText;
        private AdsView oneRedDot;
        private TextView orgNameText;

        private View multiUnreadLayout;
        /**
         * Six fixed avatar slots for the multiple-request layout; updateView fills them from the
         * users list and hides the rest.
         */
        private AvatarImageView multiAvatars[];
        private AdsView multiRedDot;

        private NewFriendRequestViewManager() {
        }

        /**
         * Looks up every view once; the three layouts must exist in the content view because their
         * click listeners are set on them directly.
         */
        private void bindViews(View contentView) {
            // 新的朋友
            {
                titleText = (TextView) contentView.findViewById(R.id.new_friend_title);

                // 新的朋友 - no unread
                noUnreadLayout = contentView.findViewById(R.id.new_friend_no_unread);
                noUnreadLayout.setOnClickListener(this);
                descText = (TextView) contentView.findViewById(R.id.new_friend_desc_text);

                // 新的朋友 - one unread
                oneUnreadLayout = contentView.findViewById(R.id.new_friend_one_unread);
                oneUnreadLayout.setOnClickListener(this);
                oneAvatar = (AvatarImageView) contentView.findViewById(R.id.new_friend_one_unread_avatar);
                nickText = (TextView) contentView.findViewById(R.id.new_friend_one_unread_nick);
                orgNameText = (TextView) contentView.findViewById(R.id.new_friend_one_unread_org_name);
                remarkText = (TextView) contentView.findViewById(R.id.new_friend_one_unread_remark);
                oneRedDot = (AdsView) contentView.findViewById(R.id.new_friend_one_unread_red_dot);

                // 新的朋友 - multi unread
                multiUnreadLayout = contentView.findViewById(R.id.new_friend_multi_unread);
                multiUnreadLayout.setOnClickListener(this);
                multiAvatars = new AvatarImageView[]{
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_0),
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_1),
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_2),
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_3),
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_4),
                        (AvatarImageView) contentView.findViewById(R.id.new_friend_multi_unread_avatar_5),};
                multiRedDot = (AdsView) contentView.findViewById(R.id.new_friend_multi_unread_red_dot);
            }
        }

        /**
         * Chooses the layout from unreadCount and the users list: a missing object or a zero count
         * shows the empty layout, exactly one unread with exactly one user shows the single
         * layout, and anything else, such as one unread with three users, shows the multiple
         * layout.
         */
        private void updateView(ContactHeaderHomePageModel headerHomePageModel) {
            if (headerHomePageModel == null) {
                UserTraceUtil.traceNewFriend("headerHomePageModel is null");
                return;
            }

            NewFriendUnreadObject unreadObject = headerHomePageModel.getNewFriendUnreadObject();
            UserTraceUtil.traceNewFriend("unreadCount=%d,userCount=%d", unreadObject != null ? unreadObject.unreadCount : 0,
                    unreadObject != null && unreadObject.users != null ? unreadObject.users.size() : 0);

            if (unreadObject != null && unreadObject.unreadCount != 0) {
                if (unreadObject.unreadCount == 1 && unreadObject.users != null && unreadObject.users.size() == 1) {
                    titleText.setVisibility(View.VISIBLE);
                    noUnreadLayout.setVisibility(View.GONE);

                    oneUnreadLayout.setVisibility(View.VISIBLE);
                    multiUnreadLayout.setVisibility(View.GONE);

                    UserTraceUtil.traceNewFriend("unreadCount 1");
                    // The single-layout guard above ensures index 0 exists; the user itself may
                    // still be null, in which case only the layouts and the red dot change.
                    NewFriendUnreadObject.NewFriendUnreadObjectUser user = unreadObject.users.get(0);
                    if (user != null) {
                        // requestType and the title change only for the two apply types; a null
                        // user or any other type leaves both as the previous refresh set them.
                        if (user.mTYPE == NewFriendUnreadObject.TYPE.FRIEND_APPLY) {
                            requestType = TYPE_FRIEND;
                            titleText.setText(R.string.dt_contact_new_friend);
                        } else if (user.mTYPE == NewFriendUnreadObject.TYPE.GROUP_APPLY) {
                            requestType = TYPE_GROUP;
                            titleText.setText(R.string.st_contact_st_org_apply);
                        }

                        oneAvatar.setAvatar(user.nick, user.avatar);
                        nickText.setText(user.nick);

                        // Visibility is reset first because a recycled holder may have hidden this
                        // row on an earlier bind. Group applies always show a labelled line, using
                        // "-" when the org name is empty; other applies show the bare org name or
                        // hide the row.
                        orgNameText.setVisibility(View.VISIBLE);
                        if (user.mTYPE == NewFriendUnreadObject.TYPE.GROUP_APPLY) {
                            orgNameText.setText(StringUtils.getAppendString(ContextUtils.getString(R.string.dt_group_apply_organization), ": ", user.orgName));
                            if (TextUtils.isEmpty(user.orgName)) {
                                orgNameText.setText(StringUtils.getAppendString(ContextUtils.getString(R.string.dt_group_apply_organization), ": ", "-"));
                            }
                        } else {
                            if (TextUtils.isEmpty(user.orgName)) {
                                orgNameText.setVisibility(View.GONE);
                            } else {
                                orgNameText.setText(user.orgName);
                            }
                        }

                        // An authentication icon, sized 13dp square, is drawn to the right of the
                        // org name only for a positive level; otherwise, or when no icon is found,
                        // the right drawable is cleared so a recycled row shows no stale icon.
                        if (user.orgAuthLevel > 0 && context != null && context.getResources() != null) {
                            DtIconFontDrawable orgAuthLevelDrawable = ContactUtils.getOrgAuthLevelIcon(user.orgAuthLevel);
                            if (orgAuthLevelDrawable != null) {
                                orgAuthLevelDrawable.setIntrinsicWidth(AndTools.dp2px(context, 13));
                                orgAuthLevelDrawable.setIntrinsicHeight(AndTools.dp2px(context, 13));
                            }
                            orgNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, orgAuthLevelDrawable, null);
                        } else {
                            orgNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }

                        // Same pattern as the org name: group applies always show a labelled
                        // remark with "-" for empty text, while other applies hide the row when
                        // the remark is empty.
                        remarkText.setVisibility(View.VISIBLE);
                        if (user.mTYPE == NewFriendUnreadObject.TYPE.GROUP_APPLY) {
                            if (!TextUtils.isEmpty(user.remark)) {
                                remarkText.setText(StringUtils.getAppendString(context.getString(R.string.dt_group_apply_remark), ": ", user.remark));
                            } else {
                                remarkText.setText(StringUtils.getAppendString(context.getString(R.string.dt_group_apply_remark), ": ", "-"));
                            }
                        } else {
                            if (TextUtils.isEmpty(user.remark)) {
                                remarkText.setVisibility(View.GONE);
                            } else {
                                remarkText.setText(user.remark);
                            }
                        }
                    }

                    // The red dot is refreshed from the model's new-friend view object in both the
                    // single and the multiple layout.
                    oneRedDot.updateContent(headerHomePageModel.getViewObjectNewFriend());

                } else {

                    // Also sets the title text; for a null or empty users list it returns
                    // TYPE_NONE, so a tap then opens the general request list.
                    requestType = resolveRequestType(titleText, unreadObject.users);

                    titleText.setVisibility(View.VISIBLE);
                    noUnreadLayout.setVisibility(View.GONE);

                    oneUnreadLayout.setVisibility(View.GONE);
                    multiUnreadLayout.setVisibility(View.VISIBLE);

                    int unreadCount = unreadObject.unreadCount;

                    UserTraceUtil.traceNewFriend(StringUtils.getAppendString("unreadCount multiple:", String.valueOf(unreadCount)));

                    int userCount = unreadObject.users == null ? 0 : unreadObject.users.size();
                    // Clamping keeps the start index inside users: unreadCount 10 with four users
                    // becomes 4, so filling starts at index 3.
                    if (unreadCount > userCount) {
                        unreadCount = userCount;
                    }

                    // begin, close, reverse
                    int begin = unreadCount - 1;

                    // Slots are filled from index count-1 downward. Example: unreadCount 3 with
                    // five users puts users 2, 1 and 0 into slots 0 to 2 and hides slots 3 to 5;
                    // unreadCount 8 with eight users shows users 7 down to 2 and leaves users 1
                    // and 0 out.
                    for (int i = 0; i < multiAvatars.length; ++i) {
                        // begin drops on every pass, hidden or not, so once it goes negative all
                        // remaining slots are hidden. A null users list never reaches the size
                        // call, because clamping to a user count of 0 leaves begin at -1 or below.
                        if (begin < 0 || begin >= unreadObject.users.size()) {
                            multiAvatars[i].setVisibility(View.INVISIBLE);
                            --begin;
                            continue;
                        }

                        NewFriendUnreadObject.NewFriendUnreadObjectUser user = unreadObject.users.get(begin);
                        if (user != null) {
                            multiAvatars[i].setVisibility(View.VISIBLE);
                            multiAvatars[i].setAvatar(user.nick, user.avatar);
                        } else {
                            // A null entry keeps its slot but leaves it blank, so later users do
                            // not shift left.
                            multiAvatars[i].setVisibility(View.INVISIBLE);
                        }

                        --begin;
                    }

                    multiRedDot.updateContent(headerHomePageModel.getViewObjectNewFriend());
                }

            } else {
                // No object or a zero count: the title is hidden and a later tap goes to the
                // general request list.
                requestType = TYPE_NONE;

                titleText.setVisibility(View.GONE);
                noUnreadLayout.setVisibility(View.VISIBLE);

                oneUnreadLayout.setVisibility(View.GONE);
                multiUnreadLayout.setVisibility(View.GONE);

                descText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);

                UserTraceUtil.traceNewFriend("unreadCount 0");
            }
        }

        @Override
        public void onClick(View v) {
            UserTraceUtil.traceNewFriend("click on newFriend cell");
            UserTraceUtil.clickStatistics("contacts_notifications_enter");
            // Taps from any of the three layouts are counted and traced first; navigation needs an
            // Activity context and is skipped otherwise.
            if (!(context instanceof Activity)) {
                UserTraceUtil.traceNewFriend("mContext is not Activity");
                return;
            }
            Activity mActivity = (Activity) context;
            // TYPE_NONE and TYPE_BOTH open the combined request list; TYPE_FRIEND and TYPE_GROUP
            // open their dedicated pages through the navigator and then reset the friend-request
            // unread count, which the other two cases leave alone.
            switch (requestType) {
                case TYPE_NONE:
                    UserTraceUtil.traceNewFriend("new request click ,none request");
                    ContactUtils.nav2FriendRequest(mActivity, "contacts");
                    break;
                case TYPE_FRIEND:
                    UserTraceUtil.traceNewFriend("new request click ,has friend request");
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(context).to("https://qr.dingtalk.com/page/friendrequest");
                    ContactUtils.resetFriendRequestUnreadCount();
                    break;
                case TYPE_GROUP:
                    UserTraceUtil.traceNewFriend("new request click ,has group request");
                    Navigator navigator1 = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator1.from(context).to("https://qr.dingtalk.com/page/orgapplylist");
                    ContactUtils.resetFriendRequestUnreadCount();
                    break;
                case TYPE_BOTH:
                    UserTraceUtil.traceNewFriend("new request click ,has both request");
                    ContactUtils.nav2FriendRequest(mActivity, "contacts");
                    break;
                default:
                    UserTraceUtil.traceNewFriend("illegal type");
                    break;
            }
        }
    }


    @Override
    public void initViews(View contentView) {
        // Called from the base constructor before this class's constructor assigns context, so the
        // field is still null here and is filled from the view; the click listeners below rely on
        // it.
        if (context == null) {
            context = contentView.getContext();
        }

        friendsText = (TextView) contentView.findViewById(R.id.friends_text);
        TextView groupText = (TextView) contentView.findViewById(R.id.group_text);

        friendsLayout = contentView.findViewById(R.id.friends_layout);
        // This listener stays in place until the first refresh replaces it with a version that
        // also reports a tracking click event.
        friendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("userType", "contact");
                Statistics s = (Statistics) Doraemon.getArtifact("STATISTICS");
                s.ctrlClicked(ContactHomeFragment.class.getSimpleName(), "contact_myfriend_button_click",paramMap);

                Navigator navigator=DoraemonTools.getNavigator(context);
                navigator.to("https://qr.dingtalk.com/friend.html");
            }
        });

        View groupsLayout = contentView.findViewById(R.id.group_layout);

        // Records the click, starts the group-page duration timers, then opens the user's group
        // conversation list with context cast to Activity.
        groupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics s = (Statistics) Doraemon.getArtifact("STATISTICS");
                s.ctrlClicked(ContactHomeFragment.class.getSimpleName(), "contact_mygroup_button_click",null);
                startGroupStatistics("group_conversation", "to_group_fragement");
                IMInterface.getInterfaceImpl().navToMineGroupConversationPage((Activity)context);
            }
        });
        // Created last, after context is set, because its onClick reads the outer context; refresh
        // skips the update while this is still null.
        newFriendManager = new NewFriendRequestViewManager();
        newFriendManager.bindViews(contentView);
    }

    /**
     * Layout resource for this holder; initViews and bindViews expect all of their ids to be
     * present in it.
     */
    public static int getLayoutId() {
        return R.layout.fragment_contact_bottom_mine_info;
    }

    @Override
    public void refresh(ContactHomePageModel homePageModel) {
        // Only header models carry the unread data; any other model, or null, is ignored and
        // leaves the holder as last drawn.
        if (!(homePageModel instanceof ContactHeaderHomePageModel)) {
            return;
        }

        ContactHeaderHomePageModel headerHomePageModel = (ContactHeaderHomePageModel) homePageModel;

        if (friendsLayout != null) {
            // Each refresh installs a new listener that, besides the statistics call and the
            // navigation done by the initial one, sends a click event tagged with a module and an
            // element name.
            friendsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("userType", "contact");
                    Statistics s = (Statistics) Doraemon.getArtifact("STATISTICS");
                    s.ctrlClicked(ContactHomeFragment.class.getSimpleName(), "contact_myfriend_button_click",paramMap);
                    ClickEvent event = new ClickEvent();
                    Map<String, String> eventArgs = new HashMap<>();
                    eventArgs.put("moduel", "m_conversation_mdl");
                    eventArgs.put("element", "im_newfriend_btn");
                    event.setEventArgs(eventArgs);
                    Seer.getTracker().click(event);
                    Navigator navigator=DoraemonTools.getNavigator(context);
                    navigator.to("https://qr.dingtalk.com/friend.html");
                }
            });
        }

        // The manager picks the layout, fills it and updates requestType for the next tap.
        if (newFriendManager != null) {
            newFriendManager.updateView(headerHomePageModel);
        }
    }


    /**
     * Starts the offline total, offline per-module and regular duration timers under the given
     * type; this method only starts them.
     */
    private void startGroupStatistics(String type, String moduleName) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineDurationStatistics(type);
        statistics.startOffLineSubDurationStatistics(type, moduleName);
        statistics.startDurationStatistics("DD", type, "totalTime");
    }
}
