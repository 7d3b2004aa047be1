/*
 * Shows which receivers of one chat message have and have not read it, on two swipeable pages
 * (unread, then read) under a tab strip. onCreate takes the message from the intent and builds the
 * pager, then calls loadReceivers. loadReceivers fetches the receivers and their profiles, splits
 * them by read status in fillMemberProfiles, and hands the two halves to unreadCallback and
 * readCallback. Those listeners store the profiles in unreadMembers and readMembers, resolve
 * display names, sort @-mentioned members first and install a MyListAdapter on each page.
 * currentTab switches between browsing and a selection mode in which unread rows gain checkboxes
 * backed by selectedUids and the tab strip slides away.
 */
package com.alibaba.android.dingtalkim.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.EventButlerUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationNameUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.android.dingtalkim.models.MessageReceiverMemberObject;
import com.alibaba.android.dingtalkim.models.ReceiverMemberProfile;
import com.alibaba.android.dingtalkim.views.ScrollableViewPager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.MessageReceiver;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inner classes (row holders, adapters, listeners) read and write these fields directly through
 * NewMsgUnreadActivity.this, so the activity's fields are the shared state that ties loading,
 * paging, selection and animation together.
 */
public class NewMsgUnreadActivity extends IMBaseActivity {
    private static transient IpChange $ipChange;
    /**
     * Both animators stay null until setupAnimations runs after the tab strip's first layout,
     * which is why animateTabBarShow and animateTabBarHide null-check them before use.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Measured pixel height of the tab strip. It is the translation distance for both animators,
     * and through setViewPagerTopMargin it also becomes the pager's top margin, so the pager
     * follows the strip as it slides. It is 0 until the first layout.
     */
    private int tabStripHeight;
    private ScrollableViewPager viewPager;
    /**
     * Message whose receivers are listed, read from the "message" extra in onCreate. While it is
     * null, loadReceivers does nothing, no member is flagged as @-mentioned, and taps on a row
     * open profiles as if adding friends were allowed.
     */
    private com.alibaba.wukong.im.Message message = null;
    /**
     * Organization id, assigned only for conversations whose tag is 2 and otherwise left at 0. A
     * value of 0 keeps the inactive-member invite banner in showUnreadList from appearing, because
     * that banner requires orgId > 0.
     */
    private long orgId;

    /**
     * One row of a member list: the resolved display profile plus whether the member was
     * @-mentioned in the message. sortByPinyin groups rows by isAtMember, and
     * ListItemHolder.fillData uses the flag again to place the section headers.
     */
    private static class MemberEntry {
        public ConversationUserProfileObject conversationProfile;
        public boolean isAtMember;
    }

    /**
     * Raw receiver profiles. The update listeners replace them only when an update carries at
     * least one profile, so an empty update keeps the previous contents. Their sizes drive the tab
     * titles, the empty views and updateSplitVisibility.
     */
    private final List<UserProfileObject> unreadMembers = new ArrayList<>();
    private final List<UserProfileObject> readMembers = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private View activeTipView;
    private View activeTipShadowView;
    /**
     * Page views are inflated lazily by MyPagerAdapter.instantiateItem and then reused. Their list
     * views and adapters stay null until the page has been instantiated and the first data
     * callback has arrived.
     */
    private View readPageView;
    private ListView readListView;
    private BaseAdapter readAdapter;
    // 2 is the normal browsing mode; any other value is the selection mode
    private int currentTab = 2;
    private View unreadPageView;
    /**
     * Uids checked in selection mode. updateCheckState derives each row's checkbox and background
     * from membership in this set rather than from the CheckBox itself, so a recycled row shows
     * the right state for the profile it is bound to.
     */
    private HashSet<Long> selectedUids = new HashSet<>();
    /**
     * View on the unread page whose visibility updateSplitVisibility controls. It is looked up
     * when the unread page is inflated and stays null before that.
     */
    private View splitView;
    private ListView unreadListView;
    private BaseAdapter unreadAdapter;
    /**
     * Both listeners are wrapped by EventButler.newCallback with this activity passed in.
     * loadReceivers and fillMemberProfiles call these wrappers rather than the listener objects
     * themselves.
     */
    ApiEventListener<MessageReceiverMemberObject> unreadCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UnreadUpdateListener(), ApiEventListener.class, this);
    ApiEventListener<MessageReceiverMemberObject> readCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ReadUpdateListener(), ApiEventListener.class, this);
    /**
     * scheduleLoading posts message 0 with a delay, and this callback shows the loading dialog
     * when that message arrives. hideLoading removes a pending message, so a load that finishes
     * first shows no dialog. Returning false passes the message on to the Handler's own
     * handleMessage, which does nothing here.
     */
    private Handler loadingHandler = new Handler(new Handler.Callback() {
        private static transient IpChange $ipChange;

        @Override
        public boolean handleMessage(Message message) {
            if (AndroidInstantRuntime.support($ipChange, "52262")) {
                return ((Boolean) $ipChange.ipc$dispatch("52262", new Object[]{this, message})).booleanValue();
            }
            NewMsgUnreadActivity.this.showLoadingDialog();
            // The dialog is null-checked after showLoadingDialog. Once shown, a touch outside the
            // dialog does not dismiss it, so the user cannot close it while loading continues.
            if (NewMsgUnreadActivity.this.mLoadingDialog != null) {
                NewMsgUnreadActivity.this.mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            return false;
        }
    });

    /**
     * Registers a local receiver for "com.workapp.alias_change" broadcasts. The receiver writes
     * the new alias and alias pinyin into the matching in-memory profile and refreshes the lists,
     * so the rows show the renamed contact without another load.
     */
    private void registerAliasReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "52705")) {
            $ipChange.ipc$dispatch("52705", new Object[]{this});
            return;
        }
        BroadcastReceiver aliasReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "52341")) {
                    $ipChange.ipc$dispatch("52341", new Object[]{this, context, intent});
                    return;
                }
                // A missing user_id extra reads as 0, which the check below treats as having no
                // target, so nothing is updated or refreshed.
                long longExtra = intent.getLongExtra("user_id", 0);
                String stringExtra = intent.getStringExtra("user_alias");
                String stringExtra2 = intent.getStringExtra("user_aliaspinyin");
                if (longExtra != 0) {
                    // The unread list is searched first. The first profile with a matching uid is
                    // updated, its adapter is refreshed, and the method returns, so a uid present
                    // in both lists is updated only in the unread list.
                    Iterator<UserProfileObject> it = NewMsgUnreadActivity.this.unreadMembers.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            Iterator<UserProfileObject> it2 = NewMsgUnreadActivity.this.readMembers.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    // Reached when neither list holds the uid: both adapters are
                                    // still notified, provided they exist.
                                    if (NewMsgUnreadActivity.this.unreadAdapter != null) {
                                        NewMsgUnreadActivity.this.unreadAdapter.notifyDataSetChanged();
                                    }
                                    if (NewMsgUnreadActivity.this.readAdapter != null) {
                                        NewMsgUnreadActivity.this.readAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                UserProfileObject userProfileObject = it2.next();
                                if (userProfileObject.uid == longExtra) {
                                    userProfileObject.alias = stringExtra;
                                    userProfileObject.aliasPinyin = stringExtra2;
                                    if (NewMsgUnreadActivity.this.readAdapter != null) {
                                        NewMsgUnreadActivity.this.readAdapter.notifyDataSetChanged();
                                    }
                                    return;
                                }
                            }
                        } else {
                            UserProfileObject userProfileObject2 = it.next();
                            if (userProfileObject2.uid == longExtra) {
                                userProfileObject2.alias = stringExtra;
                                userProfileObject2.aliasPinyin = stringExtra2;
                                if (NewMsgUnreadActivity.this.unreadAdapter != null) {
                                    NewMsgUnreadActivity.this.unreadAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.alias_change");
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(aliasReceiver, this, intentFilter);
    }

    /**
     * Cancels a running slide-in before starting the slide-out, so the two animators do not both
     * drive translationY at once. Until setupAnimations has run, the strip simply does not move.
     */
    private void animateTabBarHide() {
        if (AndroidInstantRuntime.support($ipChange, "52697")) {
            $ipChange.ipc$dispatch("52697", new Object[]{this});
            return;
        }
        ObjectAnimator objectAnimator = this.slideInAnimator;
        if (objectAnimator != null && objectAnimator.isStarted()) {
            this.slideInAnimator.cancel();
        }
        ObjectAnimator objectAnimator2 = this.slideOutAnimator;
        if (objectAnimator2 != null) {
            objectAnimator2.start();
        }
    }

    /**
     * Builds the two 500 ms translationY animators from the measured strip height. Each update
     * also copies the animated value into the pager's top margin. Example: with a 120 px strip,
     * halfway through a slide-out the strip sits at -60 and the pager margin is -60, so the pager
     * rises by the same amount the strip has moved.
     */
    private void setupAnimations() {
        if (AndroidInstantRuntime.support($ipChange, "52720")) {
            $ipChange.ipc$dispatch("52720", new Object[]{this});
            return;
        }
        this.slideInAnimator = ObjectAnimator.ofFloat(this.tabStrip, "translationY", -((float) this.tabStripHeight), 0.0f);
        this.slideInAnimator.setDuration(500L);
        this.slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (AndroidInstantRuntime.support($ipChange, "52234")) {
                    $ipChange.ipc$dispatch("52234", new Object[]{this, valueAnimator});
                    return;
                }
                // The animated value is a Float in pixels and is truncated to an int margin, so a
                // value of -59.7 gives a margin of -59.
                NewMsgUnreadActivity.this.setViewPagerTopMargin((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        this.slideOutAnimator = ObjectAnimator.ofFloat(this.tabStrip, "translationY", 0.0f, (float) (-this.tabStripHeight));
        this.slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (AndroidInstantRuntime.support($ipChange, "52241")) {
                    $ipChange.ipc$dispatch("52241", new Object[]{this, valueAnimator});
                    return;
                }
                NewMsgUnreadActivity.this.setViewPagerTopMargin((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        this.slideOutAnimator.setDuration(500L);
    }

    /**
     * View holder for one member row. It inflates item_new_msg_unread_member once and stores
     * itself as the view's tag, so MyListAdapter.getView can recover it from a recycled view.
     * fillData rebinds it for each position it is reused at.
     */
    public class ListItemHolder {
        private static transient IpChange $ipChange;
        /**
         * Profile currently bound to this row. It is null until fillData binds a row with a user
         * profile, and both click handlers ignore clicks while it is null.
         */
        private UserProfileObject profile;
        private View itemView = View.inflate(NewMsgUnreadActivity.this, R.layout.item_new_msg_unread_member, null);
        private CheckBox checkBox = (CheckBox) this.itemView.findViewById(R.id.checkbox);
        private AvatarImageView avatarView = (AvatarImageView) this.itemView.findViewById(R.id.tv_avatar);
        private TextView headerView = (TextView) this.itemView.findViewById(R.id.tv_header);
        private TextView nameView = (TextView) this.itemView.findViewById(R.id.tv_contact_name);
        private View noActiveView = this.itemView.findViewById(R.id.tv_no_active);
        private View dividerView = this.itemView.findViewById(R.id.divider_line);

        public ListItemHolder() {
            // The tag must be set before the view is returned, because MyListAdapter.getView casts
            // getTag back to a ListItemHolder when the view is recycled.
            this.itemView.setTag(this);
            bindListeners();
        }

        private void bindListeners() {
            if (AndroidInstantRuntime.support($ipChange, "52384")) {
                $ipChange.ipc$dispatch("52384", new Object[]{this});
                return;
            }
            // When this onClick runs, the CheckBox has already toggled, so isChecked gives the new
            // state. The uid is added to or removed from selectedUids and the background is set to
            // match. The unread adapter is then refreshed and the split view re-evaluated, so
            // every row redraws from the set.
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "52349")) {
                        $ipChange.ipc$dispatch("52349", new Object[]{this, view});
                    } else if (ListItemHolder.this.profile != null) {
                        if (ListItemHolder.this.checkBox.isChecked()) {
                            NewMsgUnreadActivity.this.selectedUids.add(ListItemHolder.this.profile.uid);
                            ListItemHolder.this.itemView.setBackgroundColor(NewMsgUnreadActivity.this.getResources().getColor(R.color.ui_common_white_icon_pressed_bg_color));
                        } else {
                            NewMsgUnreadActivity.this.selectedUids.remove(ListItemHolder.this.profile.uid);
                            ListItemHolder.this.itemView.setBackgroundResource(R.drawable.common_white_cell_selector);
                        }
                        NewMsgUnreadActivity.this.unreadAdapter.notifyDataSetChanged();
                        NewMsgUnreadActivity.this.updateSplitVisibility();
                    }
                }
            });
            // In selection mode, a tap on the row toggles the checkbox by hand and updates
            // selectedUids the same way as a checkbox tap; setChecked does not fire the CheckBox's
            // own OnClickListener, so the work is not done twice. In browsing mode, the tap opens
            // the tapped user's profile instead.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "52359")) {
                        $ipChange.ipc$dispatch("52359", new Object[]{this, view});
                    } else if (ListItemHolder.this.profile != null) {
                        if (2 != NewMsgUnreadActivity.this.currentTab) {
                            ListItemHolder.this.checkBox.setChecked(!ListItemHolder.this.checkBox.isChecked());
                            if (ListItemHolder.this.checkBox.isChecked()) {
                                NewMsgUnreadActivity.this.selectedUids.add(ListItemHolder.this.profile.uid);
                                ListItemHolder.this.itemView.setBackgroundColor(NewMsgUnreadActivity.this.getResources().getColor(R.color.ui_common_white_icon_pressed_bg_color));
                            } else {
                                NewMsgUnreadActivity.this.selectedUids.remove(ListItemHolder.this.profile.uid);
                                ListItemHolder.this.itemView.setBackgroundResource(R.drawable.common_white_cell_selector);
                            }
                            NewMsgUnreadActivity.this.unreadAdapter.notifyDataSetChanged();
                            NewMsgUnreadActivity.this.updateSplitVisibility();
                        } else if (NewMsgUnreadActivity.this.message == null || !ConversationUtils.isAddFriendForbidden(NewMsgUnreadActivity.this.message.conversation())) {
                            if (!(ListItemHolder.this.profile == null || ListItemHolder.this.profile.extensionMap == null)) {
                                // fr_source marks the conversation as the friend-request source,
                                // stored as the enum's numeric value in text form. When
                                // extensionMap is null, nothing is recorded and the profile still
                                // opens.
                                ListItemHolder.this.profile.extensionMap.put("fr_source", String.valueOf(FriendRequestObject.FriendRequestSource.CONVERSATION.getValue()));
                            }
                            ContactInterface.getInterfaceImpl().navToUserProfile(ListItemHolder.this.getActivity(), ListItemHolder.this.profile);
                        } else {
                            ContactInterface.getInterfaceImpl().navToUserProfile(ListItemHolder.this.getActivity(), ListItemHolder.this.profile, true);
                        }
                    }
                }
            });
        }

        /**
         * Membership is tested by uid, so a row's selection follows the profile rather than the
         * recycled view. A row with no bound profile reports false.
         */
        private boolean isSelected() {
            if (AndroidInstantRuntime.support($ipChange, "52387")) {
                return ((Boolean) $ipChange.ipc$dispatch("52387", new Object[]{this})).booleanValue();
            } else if (this.profile == null) {
                return false;
            } else {
                return NewMsgUnreadActivity.this.selectedUids.contains(this.profile.uid);
            }
        }

        /**
         * Rebuilds the checkbox visibility, checked state and background from currentTab and
         * selectedUids. In browsing mode (2) the checkbox is hidden and the plain selector
         * background is restored. fillData calls this last, so a reused view drops any state left
         * from its previous position.
         */
        private void updateCheckState() {
            if (AndroidInstantRuntime.support($ipChange, "52393")) {
                $ipChange.ipc$dispatch("52393", new Object[]{this});
            } else if (2 != NewMsgUnreadActivity.this.currentTab) {
                this.checkBox.setVisibility(View.VISIBLE);
                boolean isSelected = isSelected();
                if (isSelected) {
                    this.itemView.setBackgroundColor(NewMsgUnreadActivity.this.getResources().getColor(R.color.ui_common_white_icon_pressed_bg_color));
                } else {
                    this.itemView.setBackgroundResource(R.drawable.common_white_cell_selector);
                }
                this.checkBox.setChecked(isSelected);
            } else {
                this.checkBox.setVisibility(View.GONE);
                this.itemView.setBackgroundResource(R.drawable.common_white_cell_selector);
            }
        }

        public void fillData(List<MemberEntry> list, int i) {
            if (AndroidInstantRuntime.support($ipChange, "52370")) {
                $ipChange.ipc$dispatch("52370", new Object[]{this, list, Integer.valueOf(i)});
                return;
            }
            // A null list, an out-of-range index or a null entry returns without touching the
            // view, so the row keeps whatever it showed before.
            if (list != null && i >= 0 && i < list.size() && list.get(i) != null) {
                ConversationUserProfileObject conversationUserProfileObject = list.get(i).conversationProfile;
                UserProfileObject userProfileObject = conversationUserProfileObject.mUserProfile;
                // A profile without a user profile is not rebound; the holder keeps its previous
                // profile and display.
                if (userProfileObject != null) {
                    this.profile = userProfileObject;
                    // A divider is drawn under every row except the last. It is also dropped under
                    // row 0 when that row is an @-member and row 1 is not, because row 1 then
                    // starts with its own header. Example: [@A, C] gives A no divider.
                    boolean showDivider = i != list.size() - 1;
                    boolean isAtMember = list.get(i).isAtMember;
                    if (isAtMember && i == 0) {
                        this.headerView.setText(R.string.dt_im_receiver_by_at);
                        this.headerView.setVisibility(View.VISIBLE);
                        int i2 = i + 1;
                        if (i2 < list.size() && list.get(i2) != null && !list.get(i2).isAtMember) {
                            showDivider = false;
                        }
                    } else if (!isAtMember) {
                        int i3 = i - 1;
                        if (i3 < 0 || list.get(i3) == null || !list.get(i3).isAtMember) {
                            this.headerView.setVisibility(View.GONE);
                        } else {
                            this.headerView.setText(R.string.dt_im_receiver_other);
                            this.headerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.headerView.setVisibility(View.GONE);
                    }
                    // The avatar is built from the raw nick and avatar media id, while the visible
                    // name is the resolved mName, which can differ from the nick.
                    this.avatarView.setAvatar(conversationUserProfileObject.mUserProfile.nick, conversationUserProfileObject.mUserProfile.avatarMediaId);
                    this.nameView.setText(conversationUserProfileObject.mName);
                    // The not-activated marker is shown for profiles whose isActive is false, the
                    // same flag that selects members for the invite banner.
                    if (conversationUserProfileObject.mUserProfile.isActive) {
                        this.noActiveView.setVisibility(View.GONE);
                    } else {
                        this.noActiveView.setVisibility(View.VISIBLE);
                    }
                    // 0 and 8 are the values of View.VISIBLE and View.GONE.
                    this.dividerView.setVisibility(showDivider ? 0 : 8);
                    updateCheckState();
                }
            }
        }

        public View getView() {
            return AndroidInstantRuntime.support($ipChange, "52378") ? (View) $ipChange.ipc$dispatch("52378", new Object[]{this}) : this.itemView;
        }

        final NewMsgUnreadActivity getActivity() {
            return NewMsgUnreadActivity.this;
        }
    }

    /**
     * Adapter over the MemberEntry list it is given. The update listeners create a new instance
     * for each refresh instead of changing items, and a null list reports a count of 0.
     */
    public class MyListAdapter extends BaseAdapter {
        private static transient IpChange $ipChange;
        private List<MemberEntry> items;

        public MyListAdapter(List<MemberEntry> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            if (AndroidInstantRuntime.support($ipChange, "52412")) {
                return ((Integer) $ipChange.ipc$dispatch("52412", new Object[]{this})).intValue();
            }
            List<MemberEntry> list = this.items;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int i) {
            // Ids are the positions, so they do not identify members across refreshes.
            return AndroidInstantRuntime.support($ipChange, "52424") ? ((Long) $ipChange.ipc$dispatch("52424", new Object[]{this, Integer.valueOf(i)})).longValue() : (long) i;
        }

        @Override
        public Object getItem(int i) {
            if (AndroidInstantRuntime.support($ipChange, "52417")) {
                return $ipChange.ipc$dispatch("52417", new Object[]{this, Integer.valueOf(i)});
            }
            List<MemberEntry> list = this.items;
            if (list != null) {
                return list.get(i);
            }
            return null;
        }

        /**
         * Reuses the holder stored in a recycled view's tag and rebinds it. This relies on
         * convertView having been created by this adapter, whose views always carry a
         * ListItemHolder tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (AndroidInstantRuntime.support($ipChange, "52429")) {
                return (View) $ipChange.ipc$dispatch("52429", new Object[]{this, Integer.valueOf(i), view, viewGroup});
            }
            ListItemHolder listItemHolder;
            if (view == null) {
                listItemHolder = new ListItemHolder();
                view = listItemHolder.getView();
            } else {
                listItemHolder = (ListItemHolder) view.getTag();
            }
            listItemHolder.fillData(this.items, i);
            return view;
        }
    }

    /**
     * Empties selectedUids and rebinds the unread rows so their checkboxes clear, then
     * re-evaluates the split view. It calls unreadAdapter without a check, so it relies on the
     * unread list having been shown.
     */
    private void clearSelection() {
        if (AndroidInstantRuntime.support($ipChange, "52684")) {
            $ipChange.ipc$dispatch("52684", new Object[]{this});
            return;
        }
        this.selectedUids.clear();
        this.unreadAdapter.notifyDataSetChanged();
        updateSplitVisibility();
    }

    /**
     * Handles the read receivers built by fillMemberProfiles. It stores them, resolves display
     * names asynchronously, and builds the read page. It also marks the message's @-mention
     * statuses for members who have read the message.
     */
    public class ReadUpdateListener implements ApiEventListener<MessageReceiverMemberObject> {
        private static transient IpChange $ipChange;

        private ReadUpdateListener() {
        }

        @Override
        public void onDataReceived(MessageReceiverMemberObject messageReceiverMemberObject) {
            if (AndroidInstantRuntime.support($ipChange, "52531")) {
                $ipChange.ipc$dispatch("52531", new Object[]{this, messageReceiverMemberObject});
                return;
            }
            if (messageReceiverMemberObject != null) {
                if (messageReceiverMemberObject.memberList != null) {
                    // Profiles are keyed by uid, so duplicate receivers collapse to one, with the
                    // last one winning. readMembers then takes HashMap iteration order, which
                    // sortByPinyin refines only by initial letter.
                    HashMap hashMap = new HashMap();
                    for (ReceiverMemberProfile receiverMemberProfile : messageReceiverMemberObject.memberList) {
                        if (!(receiverMemberProfile == null || receiverMemberProfile.userProfile == null)) {
                            hashMap.put(Long.valueOf(receiverMemberProfile.userProfile.uid), receiverMemberProfile.userProfile);
                        }
                    }
                    // An update with no usable profiles leaves readMembers as it was, so the tab
                    // title and the empty check still reflect the earlier list.
                    if (hashMap.size() > 0) {
                        NewMsgUnreadActivity.this.readMembers.clear();
                        NewMsgUnreadActivity.this.readMembers.addAll(hashMap.values());
                    }
                    // Keys of the message's atOpenIds map, used to flag @-mentioned members. When
                    // the message or the map is absent this is null, and every isAtMember then
                    // stays false.
                    final Set atOpenIds = (NewMsgUnreadActivity.this.message == null || NewMsgUnreadActivity.this.message.atOpenIds() == null) ? null : NewMsgUnreadActivity.this.message.atOpenIds().keySet();
                    final Conversation conversation = NewMsgUnreadActivity.this.message != null ? NewMsgUnreadActivity.this.message.conversation() : null;
                    Callback<List<ConversationUserProfileObject>> fetchCallback = new Callback<List<ConversationUserProfileObject>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onProgress(List<ConversationUserProfileObject> list, int i) {
                            if (AndroidInstantRuntime.support($ipChange, "52493")) {
                                $ipChange.ipc$dispatch("52493", new Object[]{this, list, Integer.valueOf(i)});
                            }
                        }

                        @Override
                        public void onSuccess(List<ConversationUserProfileObject> list) {
                            if (AndroidInstantRuntime.support($ipChange, "52499")) {
                                $ipChange.ipc$dispatch("52499", new Object[]{this, list});
                                return;
                            }
                            // Null profiles are dropped. Each remaining profile becomes a
                            // MemberEntry, flagged as @-mentioned when its uid is among atOpenIds.
                            // The list is then sorted and shown.
                            ArrayList<MemberEntry> arrayList = new ArrayList<>(list != null ? list.size() : 0);
                            if (list != null) {
                                for (ConversationUserProfileObject conversationUserProfileObject : list) {
                                    if (conversationUserProfileObject != null) {
                                        MemberEntry memberEntry = new MemberEntry();
                                        memberEntry.conversationProfile = conversationUserProfileObject;
                                        if (!(atOpenIds == null || conversationUserProfileObject.mUserProfile == null)) {
                                            memberEntry.isAtMember = atOpenIds.contains(Long.valueOf(conversationUserProfileObject.mUserProfile.uid));
                                        }
                                        arrayList.add(memberEntry);
                                    }
                                }
                            }
                            NewMsgUnreadActivity.this.sortByPinyin(arrayList);
                            ReadUpdateListener.this.showReadList(arrayList);
                        }

                        @Override
                        public void onException(String str, String str2) {
                            if (AndroidInstantRuntime.support($ipChange, "52490")) {
                                $ipChange.ipc$dispatch("52490", new Object[]{this, str, str2});
                                return;
                            }
                            // A name-resolution failure is only traced. The read page is not
                            // built, and loading is not hidden from this path.
                            TraceUtils.trace("im", null, StringUtils.getAppendString("fetchObjects failed, code=", str, ", reason=", str2));
                        }
                    };
                    // When the activity is active, the callback is wrapped with
                    // EventButlerUtil.newCallback bound to this activity; otherwise it is passed
                    // on unwrapped.
                    if (AndTools.isActivityActive(NewMsgUnreadActivity.this)) {
                        fetchCallback = EventButlerUtil.newCallback(fetchCallback, Callback.class, NewMsgUnreadActivity.this);
                    }
                    // Names are resolved in the context of orgId and the conversation, starting
                    // from the profiles just stored in readMembers, and the result comes back
                    // through fetchCallback.
                    ConversationNameUtils.fetchObjects(NewMsgUnreadActivity.this.orgId, conversation, NewMsgUnreadActivity.this.readMembers, NewMsgUnreadActivity.this, fetchCallback);
                    // This runs right after the fetch is started and does not wait for it. Each
                    // @-status that is not yet 2 and whose openId is a reader uid is set to 2. If
                    // any changed, the whole list is written back once. Example: statuses for uids
                    // 7 and 9 with reader uids {7} change only uid 7's status and cause one
                    // updateLocalAtStatus call.
                    if (NewMsgUnreadActivity.this.message != null) {
                        List<AtMeStatusObject> atStatusObjects = NewMsgUnreadActivity.this.message.atStatusObjects();
                        if (atStatusObjects != null && !atStatusObjects.isEmpty()) {
                            boolean changed = false;
                            Set readUids = hashMap.keySet();
                            for (AtMeStatusObject atMeStatusObject : atStatusObjects) {
                                if (atMeStatusObject != null && atMeStatusObject.readStatus != 2 && readUids.contains(atMeStatusObject.openId)) {
                                    atMeStatusObject.readStatus = 2;
                                    changed = true;
                                }
                            }
                            if (changed) {
                                NewMsgUnreadActivity.this.message.updateLocalAtStatus(atStatusObjects);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Installs a new adapter on the read list, shows the empty view when readMembers is empty,
         * then hides the loading dialog. It uses readListView and readPageView directly, so it
         * relies on the read page having been instantiated by the pager.
         */
        private void showReadList(List<MemberEntry> list) {
            if (AndroidInstantRuntime.support($ipChange, "52513")) {
                $ipChange.ipc$dispatch("52513", new Object[]{this, list});
                return;
            }
            NewMsgUnreadActivity.this.readAdapter = new MyListAdapter(list);
            NewMsgUnreadActivity.this.readListView.setAdapter(NewMsgUnreadActivity.this.readAdapter);
            // The empty test checks readMembers, not the list passed in. Because readMembers is
            // replaced only by a non-empty update, the empty view appears when no read profile has
            // arrived yet.
            if (NewMsgUnreadActivity.this.readMembers.size() == 0) {
                RimetListEmptyView rimetListEmptyView = (RimetListEmptyView) NewMsgUnreadActivity.this.readPageView.findViewById(R.id.list_empty_view);
                rimetListEmptyView.setVisibility(View.VISIBLE);
                rimetListEmptyView.setEmptyImageResource(R.drawable.msg_confirm_none_new);
                rimetListEmptyView.setEmptyTextContent(R.string.msg_confirmer_all_unconfirmed);
            }
            NewMsgUnreadActivity.this.hideLoading();
        }

        /**
         * Errors are ignored here. loadReceivers and fillMemberProfiles pass each failure to both
         * listeners, and the unread listener is the one that shows a toast.
         */
        @Override
        public void onException(String str, String str2) {
            if (AndroidInstantRuntime.support($ipChange, "52540")) {
                $ipChange.ipc$dispatch("52540", new Object[]{this, str, str2});
            }
        }

        @Override
        public void onProgress(Object obj, int i) {
            if (AndroidInstantRuntime.support($ipChange, "52544")) {
                $ipChange.ipc$dispatch("52544", new Object[]{this, obj, Integer.valueOf(i)});
            }
        }
    }

    /**
     * Only MarginLayoutParams can carry a margin, so other layout params leave the pager
     * untouched. The params are set back on the view so the new top margin is applied.
     */
    private void setViewPagerTopMargin(int i) {
        if (AndroidInstantRuntime.support($ipChange, "52816")) {
            $ipChange.ipc$dispatch("52816", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, i, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            this.viewPager.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Wires the pager, its adapter and the tab strip, starting on tab 0 (unread). It then waits
     * for the strip's first global layout to learn its height before the animators are built,
     * since tabStripHeight is 0 until then.
     */
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "52725")) {
            $ipChange.ipc$dispatch("52725", new Object[]{this});
            return;
        }
        this.viewPager = (ScrollableViewPager) findViewById(R.id.view_pager);
        this.pagerAdapter = new MyPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setCurrentItem(0);
        this.tabStrip.setTextColorSeletor(R.color.color_pager_tab_text_color);
        this.tabStrip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onGlobalLayout() {
                if (AndroidInstantRuntime.support($ipChange, "52224")) {
                    $ipChange.ipc$dispatch("52224", new Object[]{this});
                    return;
                }
                // removeGlobalOnLayoutListener is the name used below API 16. Removing the
                // listener first means the height is read and the animators built just once.
                if (Build.VERSION.SDK_INT < 16) {
                    NewMsgUnreadActivity.this.tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    NewMsgUnreadActivity.this.tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                NewMsgUnreadActivity.this.tabStripHeight = NewMsgUnreadActivity.this.tabStrip.getHeight();
                NewMsgUnreadActivity.this.setupAnimations();
            }
        });
    }

    /**
     * Two fixed pages: position 0 is the unread list and any other position the read list. Both
     * use the same list layout, and their views are cached on the activity so that instantiating a
     * page again reuses them.
     */
    public class MyPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private static transient IpChange $ipChange;

        private MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            return AndroidInstantRuntime.support($ipChange, "52450") ? ((Integer) $ipChange.ipc$dispatch("52450", new Object[]{this})).intValue() : 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return AndroidInstantRuntime.support($ipChange, "52474") ? ((Boolean) $ipChange.ipc$dispatch("52474", new Object[]{this, view, obj})).booleanValue() : view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            if (AndroidInstantRuntime.support($ipChange, "52443")) {
                $ipChange.ipc$dispatch("52443", new Object[]{this, viewGroup, Integer.valueOf(i), obj});
                return;
            }
            // The view is removed from the container but stays cached on the activity, so
            // instantiateItem can add it back later.
            if (viewGroup != null && obj != null && (obj instanceof View)) {
                viewGroup.removeView((View) obj);
            }
        }

        /**
         * Titles embed the current list sizes. Example: with 3 unread members, page 0 formats
         * msg_unread_count with 3. updateTabTitles copies these titles into the strip after each
         * load, because the strip does not recompute them on its own.
         */
        @Override
        public CharSequence getPageTitle(int i) {
            if (AndroidInstantRuntime.support($ipChange, "52459")) {
                return (CharSequence) $ipChange.ipc$dispatch("52459", new Object[]{this, Integer.valueOf(i)});
            } else if (i == 0) {
                return NewMsgUnreadActivity.this.getString(R.string.msg_unread_count, new Object[]{Integer.valueOf(NewMsgUnreadActivity.this.unreadMembers.size())});
            } else {
                return NewMsgUnreadActivity.this.getString(R.string.msg_read_count, new Object[]{Integer.valueOf(NewMsgUnreadActivity.this.readMembers.size())});
            }
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view;
            if (AndroidInstantRuntime.support($ipChange, "52467")) {
                return $ipChange.ipc$dispatch("52467", new Object[]{this, viewGroup, Integer.valueOf(i)});
            }
            // Only the unread page looks up splitView; updateSplitVisibility null-checks it
            // because it is null until this page is inflated.
            if (i == 0) {
                if (NewMsgUnreadActivity.this.unreadPageView == null) {
                    View inflate = View.inflate(NewMsgUnreadActivity.this, R.layout.new_msg_unread_member_list, null);
                    NewMsgUnreadActivity.this.unreadPageView = inflate;
                    NewMsgUnreadActivity.this.splitView = inflate.findViewById(R.id.v_split);
                    NewMsgUnreadActivity.this.unreadListView = (ListView) inflate.findViewById(R.id.list_view);
                    view = inflate;
                } else {
                    view = NewMsgUnreadActivity.this.unreadPageView;
                }
            } else if (NewMsgUnreadActivity.this.readPageView == null) {
                View inflate2 = View.inflate(NewMsgUnreadActivity.this, R.layout.new_msg_unread_member_list, null);
                NewMsgUnreadActivity.this.readPageView = inflate2;
                NewMsgUnreadActivity.this.readListView = (ListView) inflate2.findViewById(R.id.list_view);
                view = inflate2;
            } else {
                view = NewMsgUnreadActivity.this.readPageView;
            }
            // A cached view is added back to the container. A View can have one parent at a time,
            // so this relies on destroyItem having removed it from the container earlier.
            viewGroup.addView(view);
            return view;
        }

        @Override
        public int getNoticeColorResId(int i) {
            // Returns 0 for both tabs.
            if (AndroidInstantRuntime.support($ipChange, "52453")) {
                return ((Integer) $ipChange.ipc$dispatch("52453", new Object[]{this, Integer.valueOf(i)})).intValue();
            }
            return 0;
        }
    }

    /**
     * Sorts in place. @-mentioned entries come first, then entries that have a profile before
     * those that do not, then by the first letter of the name pinyin, falling back to the alias
     * pinyin when mNamePinyin is empty. '#' becomes '{', which follows the letters in char order.
     * Example: initials W (@), L and # sort as [W, L, #].
     */
    private void sortByPinyin(List<MemberEntry> list) {
        if (AndroidInstantRuntime.support($ipChange, "52802")) {
            $ipChange.ipc$dispatch("52802", new Object[]{this, list});
            return;
        }
        Collections.sort(list, new Comparator<MemberEntry>() {
            private static transient IpChange $ipChange;

            @Override
            public int compare(MemberEntry memberEntry, MemberEntry memberEntry2) {
                if (AndroidInstantRuntime.support($ipChange, "52327")) {
                    return ((Integer) $ipChange.ipc$dispatch("52327", new Object[]{this, memberEntry, memberEntry2})).intValue();
                }
                boolean z = memberEntry.isAtMember;
                boolean z2 = memberEntry2.isAtMember;
                if (z && !z2) {
                    return -1;
                }
                if (!z && z2) {
                    return 1;
                }
                ConversationUserProfileObject conversationUserProfileObject = memberEntry.conversationProfile;
                ConversationUserProfileObject conversationUserProfileObject2 = memberEntry2.conversationProfile;
                // An entry without a conversation profile sorts after one that has a profile.
                if (conversationUserProfileObject != null && conversationUserProfileObject2 == null) {
                    return -1;
                }
                if (conversationUserProfileObject == null && conversationUserProfileObject2 != null) {
                    return 1;
                }
                // Names without a letter initial ('#') sort after 'z'
                char alpha = StringUtils.getAlpha(TextUtils.isEmpty(conversationUserProfileObject.mNamePinyin) ? ContactInterface.getInterfaceImpl().getAliasPinyin(conversationUserProfileObject.mUserProfile) : conversationUserProfileObject.mNamePinyin, '#');
                if (alpha == '#') {
                    alpha = '{';
                }
                char alpha2 = StringUtils.getAlpha(TextUtils.isEmpty(conversationUserProfileObject2.mNamePinyin) ? ContactInterface.getInterfaceImpl().getAliasPinyin(conversationUserProfileObject2.mUserProfile) : conversationUserProfileObject2.mNamePinyin, '#');
                if (alpha2 == '#') {
                    alpha2 = '{';
                }
                // Only initials are compared, so names sharing an initial compare equal.
                // Collections.sort is stable, so those names keep their incoming order.
                if (alpha == alpha2) {
                    return 0;
                }
                if (alpha <= alpha2) {
                    return -1;
                }
                return 1;
            }
        });
    }

    /**
     * Mirror of animateTabBarHide: it cancels a running slide-out and then slides the strip back
     * to 0, with the pager margin following. Nothing moves before setupAnimations has run.
     */
    private void animateTabBarShow() {
        if (AndroidInstantRuntime.support($ipChange, "52798")) {
            $ipChange.ipc$dispatch("52798", new Object[]{this});
            return;
        }
        ObjectAnimator objectAnimator = this.slideOutAnimator;
        if (objectAnimator != null && objectAnimator.isStarted()) {
            this.slideOutAnimator.cancel();
        }
        ObjectAnimator objectAnimator2 = this.slideInAnimator;
        if (objectAnimator2 != null) {
            objectAnimator2.start();
        }
    }

    /**
     * Cancels a pending delayed show before dismissing the dialog, so a load that ends before the
     * scheduled show leaves no dialog on screen.
     */
    protected void hideLoading() {
        if (AndroidInstantRuntime.support($ipChange, "52692")) {
            $ipChange.ipc$dispatch("52692", new Object[]{this});
            return;
        }
        this.loadingHandler.removeMessages(0);
        dismissLoadingDialog();
    }

    /**
     * Same flow as ReadUpdateListener, for unread receivers. It also offers the invite banner for
     * inactive members, updates the split view, and is the listener whose onException shows errors
     * to the user.
     */
    public class UnreadUpdateListener implements ApiEventListener<MessageReceiverMemberObject> {
        private static transient IpChange $ipChange;

        private UnreadUpdateListener() {
        }

        @Override
        public void onDataReceived(MessageReceiverMemberObject messageReceiverMemberObject) {
            if (AndroidInstantRuntime.support($ipChange, "52629")) {
                $ipChange.ipc$dispatch("52629", new Object[]{this, messageReceiverMemberObject});
                return;
            }
            if (messageReceiverMemberObject != null) {
                if (messageReceiverMemberObject.memberList != null) {
                    // As on the read side, duplicate uids collapse to one profile, and
                    // unreadMembers is replaced only when at least one usable profile arrived.
                    HashMap hashMap = new HashMap();
                    for (ReceiverMemberProfile receiverMemberProfile : messageReceiverMemberObject.memberList) {
                        if (!(receiverMemberProfile == null || receiverMemberProfile.userProfile == null)) {
                            hashMap.put(Long.valueOf(receiverMemberProfile.userProfile.uid), receiverMemberProfile.userProfile);
                        }
                    }
                    if (hashMap.size() > 0) {
                        NewMsgUnreadActivity.this.unreadMembers.clear();
                        NewMsgUnreadActivity.this.unreadMembers.addAll(hashMap.values());
                    }
                    final Set atOpenIds = (NewMsgUnreadActivity.this.message == null || NewMsgUnreadActivity.this.message.atOpenIds() == null) ? null : NewMsgUnreadActivity.this.message.atOpenIds().keySet();
                    final Conversation conversation = NewMsgUnreadActivity.this.message != null ? NewMsgUnreadActivity.this.message.conversation() : null;
                    Callback<List<ConversationUserProfileObject>> fetchCallback = new Callback<List<ConversationUserProfileObject>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onProgress(List<ConversationUserProfileObject> list, int i) {
                            if (AndroidInstantRuntime.support($ipChange, "52597")) {
                                $ipChange.ipc$dispatch("52597", new Object[]{this, list, Integer.valueOf(i)});
                            }
                        }

                        @Override
                        public void onSuccess(List<ConversationUserProfileObject> list) {
                            if (AndroidInstantRuntime.support($ipChange, "52602")) {
                                $ipChange.ipc$dispatch("52602", new Object[]{this, list});
                                return;
                            }
                            // Each resolved profile becomes a MemberEntry flagged against
                            // atOpenIds, and the list is sorted with @-members first before being
                            // shown.
                            ArrayList<MemberEntry> arrayList = new ArrayList<>(list != null ? list.size() : 0);
                            if (list != null) {
                                for (ConversationUserProfileObject conversationUserProfileObject : list) {
                                    if (conversationUserProfileObject != null) {
                                        MemberEntry memberEntry = new MemberEntry();
                                        memberEntry.conversationProfile = conversationUserProfileObject;
                                        if (!(atOpenIds == null || conversationUserProfileObject.mUserProfile == null)) {
                                            memberEntry.isAtMember = atOpenIds.contains(Long.valueOf(conversationUserProfileObject.mUserProfile.uid));
                                        }
                                        arrayList.add(memberEntry);
                                    }
                                }
                            }
                            NewMsgUnreadActivity.this.sortByPinyin(arrayList);
                            UnreadUpdateListener.this.showUnreadList(arrayList);
                        }

                        @Override
                        public void onException(String str, String str2) {
                            if (AndroidInstantRuntime.support($ipChange, "52592")) {
                                $ipChange.ipc$dispatch("52592", new Object[]{this, str, str2});
                                return;
                            }
                            // A failure is traced only, so the unread page is not built, and the
                            // loading dialog and split view are not updated from here.
                            TraceUtils.trace("im", null, StringUtils.getAppendString("fetchObjects failed, code=", str, ", reason=", str2));
                        }
                    };
                    if (AndTools.isActivityActive(NewMsgUnreadActivity.this)) {
                        fetchCallback = EventButlerUtil.newCallback(fetchCallback, Callback.class, NewMsgUnreadActivity.this);
                    }
                    // Resolves display names for the just-stored unreadMembers in the orgId and
                    // conversation context; the result arrives through fetchCallback.
                    ConversationNameUtils.fetchObjects(NewMsgUnreadActivity.this.orgId, conversation, NewMsgUnreadActivity.this.unreadMembers, NewMsgUnreadActivity.this, fetchCallback);
                }
            }
        }

        /**
         * Does nothing until the unread page has been instantiated, so a result that arrives
         * earlier is dropped rather than kept. Otherwise it may show the invite banner, installs a
         * new adapter, handles the empty case, hides loading and refreshes the split view.
         */
        private void showUnreadList(List<MemberEntry> list) {
            if (AndroidInstantRuntime.support($ipChange, "52617")) {
                $ipChange.ipc$dispatch("52617", new Object[]{this, list});
            } else if (NewMsgUnreadActivity.this.unreadPageView != null) {
                // In organization groups, offer to invite members who have not activated their accounts
                if (NewMsgUnreadActivity.this.orgId > 0 && !PreferenceUtils.getBoolean(NewMsgUnreadActivity.this, "group_active_tip_shown", false)) {
                    // inactiveProfiles holds the members whose profile isActive is false. nameMap
                    // maps their uid to display name and is handed to the invite screen together
                    // with their profiles.
                    final ArrayList inactiveProfiles = new ArrayList();
                    final HashMap nameMap = new HashMap();
                    for (MemberEntry memberEntry : list) {
                        if (!(memberEntry == null || memberEntry.conversationProfile == null || memberEntry.conversationProfile.mUserProfile == null || memberEntry.conversationProfile.mUserProfile.isActive)) {
                            inactiveProfiles.add(memberEntry.conversationProfile);
                        }
                    }
                    if (inactiveProfiles.size() > 0) {
                        NewMsgUnreadActivity.this.activeTipView = NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip);
                        NewMsgUnreadActivity.this.activeTipShadowView = NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_shadow);
                        NewMsgUnreadActivity.this.activeTipView.setVisibility(View.VISIBLE);
                        NewMsgUnreadActivity.this.activeTipShadowView.setVisibility(View.VISIBLE);
                        Iterator it = inactiveProfiles.iterator();
                        while (it.hasNext()) {
                            ConversationUserProfileObject conversationUserProfileObject = (ConversationUserProfileObject) it.next();
                            nameMap.put(Long.valueOf(conversationUserProfileObject.mUserProfile.uid), conversationUserProfileObject.mName);
                        }
                        // Up to 3 inactive members are named in the banner, joined by commas with
                        // no space, followed by the tip text. Example: A, B and C give "A,B,C"
                        // plus the tip. Four or more show the count through
                        // new_msg_unread_active_tip2 instead.
                        if (inactiveProfiles.size() <= 3) {
                            // Index 0 exists because this branch is entered only when
                            // inactiveProfiles is non-empty.
                            String names = ((ConversationUserProfileObject) inactiveProfiles.get(0)).mName;
                            for (int i = 1; i < inactiveProfiles.size(); i++) {
                                names = StringUtils.getAppendString(names, ",", ((ConversationUserProfileObject) inactiveProfiles.get(i)).mName);
                            }
                            String appendString = StringUtils.getAppendString(names, NewMsgUnreadActivity.this.getString(R.string.new_msg_unread_active_tip));
                            ((TextView) NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_title)).setText(appendString);
                            ((TextView) NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_action)).setText(NewMsgUnreadActivity.this.getString(R.string.new_msg_unread_active_tip_action));
                            // Opens the invite screen with the org id, the inactive members'
                            // profiles and their uid-to-name map.
                            NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_action).setOnClickListener(new View.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(View view) {
                                    if (AndroidInstantRuntime.support($ipChange, "52559")) {
                                        $ipChange.ipc$dispatch("52559", new Object[]{this, view});
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("org_id", NewMsgUnreadActivity.this.orgId);
                                    bundle.putSerializable("key_selected_user_list", ConversationUserProfileObject.getUserProfileList(inactiveProfiles));
                                    bundle.putSerializable("key_selected_user_name_map", nameMap);
                                    ContactInterface.getInterfaceImpl().navToActiveInvite(NewMsgUnreadActivity.this, bundle);
                                }
                            });
                        } else {
                            ((TextView) NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_title)).setText(NewMsgUnreadActivity.this.getString(R.string.new_msg_unread_active_tip2, new Object[]{Integer.valueOf(inactiveProfiles.size())}));
                            ((TextView) NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_action)).setText(NewMsgUnreadActivity.this.getString(R.string.new_msg_unread_active_tip2_action));
                            // Same navigation as the short-list button, but it also records a
                            // click statistic first.
                            NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_action).setOnClickListener(new View.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(View view) {
                                    if (AndroidInstantRuntime.support($ipChange, "52567")) {
                                        $ipChange.ipc$dispatch("52567", new Object[]{this, view});
                                        return;
                                    }
                                    DoraemonTools.getStatistics().ctrlClicked("chat_unreadlist_invitebanner_invite_click");
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("org_id", NewMsgUnreadActivity.this.orgId);
                                    bundle.putSerializable("key_selected_user_list", ConversationUserProfileObject.getUserProfileList(inactiveProfiles));
                                    bundle.putSerializable("key_selected_user_name_map", nameMap);
                                    ContactInterface.getInterfaceImpl().navToActiveInvite(NewMsgUnreadActivity.this, bundle);
                                }
                            });
                        }
                        // The close button asks for confirmation. Cancel only dismisses the
                        // dialog. Confirm hides the banner and its shadow and stores
                        // group_active_tip_shown, which the condition at the top of this method
                        // checks, so later loads skip the banner.
                        NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.new_msg_active_tip_close).setOnClickListener(new View.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(View view) {
                                if (AndroidInstantRuntime.support($ipChange, "52590")) {
                                    $ipChange.ipc$dispatch("52590", new Object[]{this, view});
                                    return;
                                }
                                DoraemonTools.getStatistics().ctrlClicked("chat_unreadlist_invitebanner_cancel_click");
                                new DDAppCompatAlertDialog.Builder(NewMsgUnreadActivity.this).setMessage(R.string.new_msg_unread_active_close_alert).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (AndroidInstantRuntime.support($ipChange, "52585")) {
                                            $ipChange.ipc$dispatch("52585", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                                            return;
                                        }
                                        dialogInterface.dismiss();
                                    }
                                }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (AndroidInstantRuntime.support($ipChange, "52574")) {
                                            $ipChange.ipc$dispatch("52574", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                                            return;
                                        }
                                        if (NewMsgUnreadActivity.this.activeTipView != null) {
                                            NewMsgUnreadActivity.this.activeTipView.setVisibility(View.GONE);
                                        }
                                        if (NewMsgUnreadActivity.this.activeTipShadowView != null) {
                                            NewMsgUnreadActivity.this.activeTipShadowView.setVisibility(View.GONE);
                                        }
                                        PreferenceUtils.setBoolean(NewMsgUnreadActivity.this, "group_active_tip_shown", true);
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                            }
                        });
                    }
                }
                // A new adapter replaces the previous one. Checked rows survive the swap because
                // selection lives in selectedUids rather than in the adapter.
                NewMsgUnreadActivity.this.unreadAdapter = new MyListAdapter(list);
                NewMsgUnreadActivity.this.unreadListView.setAdapter(NewMsgUnreadActivity.this.unreadAdapter);
                // As on the read side, the empty test uses unreadMembers, so the "all confirmed"
                // view appears only while no unread profile has arrived.
                if (NewMsgUnreadActivity.this.unreadMembers.size() == 0) {
                    RimetListEmptyView rimetListEmptyView = (RimetListEmptyView) NewMsgUnreadActivity.this.unreadPageView.findViewById(R.id.list_empty_view);
                    rimetListEmptyView.setVisibility(View.VISIBLE);
                    rimetListEmptyView.setEmptyImageResource(R.drawable.msg_unconfirm_none_new);
                    rimetListEmptyView.setEmptyTextContent(R.string.msg_confirmer_all_confirmed);
                }
                NewMsgUnreadActivity.this.hideLoading();
                // The split view is updated after the unread members are known, since its
                // visibility depends on unreadMembers being non-empty.
                NewMsgUnreadActivity.this.updateSplitVisibility();
            }
        }

        /**
         * Failures from loadReceivers and fillMemberProfiles arrive here. For a message that has
         * already been deleted, the message in str2 is shown; for anything else, the generic load
         * error is shown.
         */
        @Override
        public void onException(String str, String str2) {
            if (AndroidInstantRuntime.support($ipChange, "52640")) {
                $ipChange.ipc$dispatch("52640", new Object[]{this, str, str2});
                return;
            }
            if (MessageUtils.isAlreadyDeleteMsg(str)) {
                AndTools.showToast(str2);
            } else {
                AndTools.showToast(R.string.load_error);
            }
        }

        @Override
        public void onProgress(Object obj, int i) {
            if (AndroidInstantRuntime.support($ipChange, "52646")) {
                $ipChange.ipc$dispatch("52646", new Object[]{this, obj, Integer.valueOf(i)});
            }
        }
    }

    /**
     * Starts the load chain: messageReceivers, then getUserProfileList, then fillMemberProfiles,
     * an optional remote refresh, and finally the two listeners. Nothing happens without a message
     * or when its id is 0. scheduleLoading runs first, so the dialog appears only if the chain is
     * slow.
     */
    private void loadReceivers() {
        if (AndroidInstantRuntime.support($ipChange, "52779")) {
            $ipChange.ipc$dispatch("52779", new Object[]{this});
        } else if (this.message != null && this.message.messageId() != 0L) {
            scheduleLoading();
            TraceUtils.trace("im", null, "NewMsgUnreadActivity.pullUnreadMemberList");
            this.message.messageReceivers(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<MessageReceiver>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(List<MessageReceiver> list, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "52292")) {
                        $ipChange.ipc$dispatch("52292", new Object[]{this, list, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onSuccess(List<MessageReceiver> list) {
                    if (AndroidInstantRuntime.support($ipChange, "52298")) {
                        $ipChange.ipc$dispatch("52298", new Object[]{this, list});
                        return;
                    }
                    TraceUtils.trace("im", null, "NewMsgUnreadActivity.messageReceivers complete");
                    // An empty or null receiver list only hides loading; neither page gets an
                    // adapter or an empty view.
                    if (list != null && list.size() > 0) {
                        // unreadObject and readObject wrap the lists that fillMemberProfiles
                        // fills. profileMap indexes one placeholder ReceiverMemberProfile per
                        // receiver openId, so the fetched profiles can be attached by uid.
                        final MessageReceiverMemberObject unreadObject = new MessageReceiverMemberObject();
                        final MessageReceiverMemberObject readObject = new MessageReceiverMemberObject();
                        final ArrayList unreadList = new ArrayList();
                        final ArrayList readList = new ArrayList();
                        unreadObject.memberList = unreadList;
                        readObject.memberList = readList;
                        final HashMap profileMap = new HashMap();
                        final ArrayList<Long> uids = new ArrayList<>();
                        for (MessageReceiver messageReceiver : list) {
                            // Receivers without a user or a read status are skipped, so they
                            // appear in neither list.
                            if (!(messageReceiver == null || messageReceiver.user() == null || messageReceiver.readStatus() == null)) {
                                ReceiverMemberProfile receiverMemberProfile = new ReceiverMemberProfile();
                                // Only the read status is known at this point; the placeholder
                                // gets its userProfile later in fillMemberProfiles.
                                receiverMemberProfile.status = messageReceiver.readStatus().typeValue();
                                uids.add(Long.valueOf(messageReceiver.user().openId()));
                                profileMap.put(Long.valueOf(messageReceiver.user().openId()), receiverMemberProfile);
                            }
                        }
                        if (uids.size() > 0) {
                            // Profiles are looked up for the collected openIds, passed as uids.
                            // Receivers whose uids all failed to be collected never reach this
                            // call, and loading is hidden instead.
                            ContactInterface.getInterfaceImpl().getUserProfileList(uids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<UserProfileObject>>() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onDataReceived(List<UserProfileObject> profiles) {
                                    if (AndroidInstantRuntime.support($ipChange, "52273")) {
                                        $ipChange.ipc$dispatch("52273", new Object[]{this, profiles});
                                        return;
                                    }
                                    TraceUtils.trace("im", null, "NewMsgUnreadActivity.getUserProfileList complete");
                                    NewMsgUnreadActivity.this.fillMemberProfiles(profiles, unreadObject, readObject, unreadList, readList, profileMap);
                                }

                                @Override
                                public void onException(String str, String str2) {
                                    if (AndroidInstantRuntime.support($ipChange, "52277")) {
                                        $ipChange.ipc$dispatch("52277", new Object[]{this, str, str2});
                                        return;
                                    }
                                    NewMsgUnreadActivity.this.hideLoading();
                                    // Loading is hidden first, then both listeners get the error;
                                    // only the unread listener shows a toast.
                                    NewMsgUnreadActivity.this.unreadCallback.onException(str, str2);
                                    NewMsgUnreadActivity.this.readCallback.onException(str, str2);
                                }

                                @Override
                                public void onProgress(Object obj, int i) {
                                    if (AndroidInstantRuntime.support($ipChange, "52279")) {
                                        $ipChange.ipc$dispatch("52279", new Object[]{this, obj, Integer.valueOf(i)});
                                    }
                                }
                            }, ApiEventListener.class, NewMsgUnreadActivity.this));
                        } else {
                            NewMsgUnreadActivity.this.hideLoading();
                        }
                    } else {
                        NewMsgUnreadActivity.this.hideLoading();
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    if (AndroidInstantRuntime.support($ipChange, "52287")) {
                        $ipChange.ipc$dispatch("52287", new Object[]{this, str, str2});
                        return;
                    }
                    NewMsgUnreadActivity.this.hideLoading();
                    NewMsgUnreadActivity.this.unreadCallback.onException(str, str2);
                    NewMsgUnreadActivity.this.readCallback.onException(str, str2);
                }
            }, Callback.class, this));
        }
    }

    /**
     * Attaches each fetched profile to its placeholder in map by uid and sorts the placeholders by
     * status: READ goes to list3, the read list, and any other status to list2, the unread list.
     * The current user is left out of the read list but not the unread list. Profiles without a
     * placeholder are ignored.
     */
    private void fillMemberProfiles(List<UserProfileObject> list, final MessageReceiverMemberObject messageReceiverMemberObject, final MessageReceiverMemberObject messageReceiverMemberObject2, List<ReceiverMemberProfile> list2, List<ReceiverMemberProfile> list3, final Map<Long, ReceiverMemberProfile> map) {
        if (AndroidInstantRuntime.support($ipChange, "52735")) {
            $ipChange.ipc$dispatch("52735", new Object[]{this, list, messageReceiverMemberObject, messageReceiverMemberObject2, list2, list3, map});
            return;
        }
        final ArrayList<Long> inactiveUids = new ArrayList<>();
        if (list != null) {
            for (UserProfileObject userProfileObject : list) {
                if (userProfileObject != null) {
                    ReceiverMemberProfile receiverMemberProfile = map.get(Long.valueOf(userProfileObject.uid));
                    if (receiverMemberProfile != null) {
                        receiverMemberProfile.userProfile = userProfileObject;
                        if (receiverMemberProfile.status == com.alibaba.wukong.im.Message.ReadStatus.READ.typeValue()) {
                            if (receiverMemberProfile.userProfile.uid != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                                list3.add(receiverMemberProfile);
                            }
                        } else {
                            list2.add(receiverMemberProfile);
                        }
                        // Inactive uids are collected from both lists, so a read member who is not
                        // activated is refreshed too.
                        if (!userProfileObject.isActive) {
                            inactiveUids.add(Long.valueOf(userProfileObject.uid));
                        }
                    }
                }
            }
        }
        // Inactive users are refreshed from the server before the lists are shown
        if (inactiveUids.size() > 0) {
            // The refreshed profiles replace userProfile on the same ReceiverMemberProfile objects
            // already placed in list2 and list3, so the lists pick them up without re-adding.
            // Delivery to the listeners waits for this refresh. If it fails, both listeners get
            // the error and neither page is built.
            ContactInterface.getInterfaceImpl().getUserProfileListRemote(inactiveUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<UserProfileObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(List<UserProfileObject> profiles) {
                    if (AndroidInstantRuntime.support($ipChange, "52308")) {
                        $ipChange.ipc$dispatch("52308", new Object[]{this, profiles});
                        return;
                    }
                    if (profiles != null) {
                        for (UserProfileObject userProfileObject : profiles) {
                            if (userProfileObject != null) {
                                ReceiverMemberProfile receiverMemberProfile = map.get(Long.valueOf(userProfileObject.uid));
                                if (receiverMemberProfile != null) {
                                    receiverMemberProfile.userProfile = userProfileObject;
                                }
                            }
                        }
                    }
                    // Unread is delivered first, then read, then the titles, which are computed
                    // from the sizes of unreadMembers and readMembers.
                    NewMsgUnreadActivity.this.unreadCallback.onDataReceived(messageReceiverMemberObject);
                    NewMsgUnreadActivity.this.readCallback.onDataReceived(messageReceiverMemberObject2);
                    NewMsgUnreadActivity.this.updateTabTitles();
                }

                @Override
                public void onException(String str, String str2) {
                    if (AndroidInstantRuntime.support($ipChange, "52311")) {
                        $ipChange.ipc$dispatch("52311", new Object[]{this, str, str2});
                        return;
                    }
                    NewMsgUnreadActivity.this.hideLoading();
                    NewMsgUnreadActivity.this.unreadCallback.onException(str, str2);
                    NewMsgUnreadActivity.this.readCallback.onException(str, str2);
                }

                @Override
                public void onProgress(Object obj, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "52314")) {
                        $ipChange.ipc$dispatch("52314", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            }, ApiEventListener.class, this), null);
        } else {
            // When no member is inactive, the lists are delivered immediately without the remote
            // refresh.
            this.unreadCallback.onDataReceived(messageReceiverMemberObject);
            this.readCallback.onDataReceived(messageReceiverMemberObject2);
            updateTabTitles();
        }
    }

    /**
     * The split view is shown only when MessageUtils.canMessageDing allows the message and at
     * least one unread member exists; otherwise it is hidden. A null splitView is skipped.
     */
    private void updateSplitVisibility() {
        if (AndroidInstantRuntime.support($ipChange, "52782")) {
            $ipChange.ipc$dispatch("52782", new Object[]{this});
        } else if (!MessageUtils.canMessageDing(this.message) || this.unreadMembers.isEmpty()) {
            View view = this.splitView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            View view2 = this.splitView;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selects every unread uid for selection mode. When unreadMembers is empty, the selection is
     * cleared but the rows and the split view are not refreshed.
     */
    private void selectAllUnread() {
        if (AndroidInstantRuntime.support($ipChange, "52787")) {
            $ipChange.ipc$dispatch("52787", new Object[]{this});
            return;
        }
        this.selectedUids.clear();
        if (!this.unreadMembers.isEmpty()) {
            for (UserProfileObject userProfileObject : this.unreadMembers) {
                if (userProfileObject != null) {
                    this.selectedUids.add(Long.valueOf(userProfileObject.uid));
                }
            }
            this.unreadAdapter.notifyDataSetChanged();
            updateSplitVisibility();
        }
    }

    /**
     * Calling this with the current value does nothing. Passing 2 returns to browsing: the
     * selection is cleared, swiping is enabled again and the strip slides back. Any other value
     * enters selection mode: all unread members are preselected, swiping is locked and the strip
     * slides away. clearSelection and selectAllUnread rely on the unread list having been shown.
     */
    private void switchTab(int i) {
        if (AndroidInstantRuntime.support($ipChange, "52793")) {
            $ipChange.ipc$dispatch("52793", new Object[]{this, Integer.valueOf(i)});
        } else if (this.currentTab != i) {
            this.currentTab = i;
            if (i == 2) {
                clearSelection();
                this.viewPager.setScrollable(true);
                animateTabBarShow();
            } else {
                selectAllUnread();
                this.viewPager.setScrollable(false);
                animateTabBarHide();
            }
            updateSplitVisibility();
        }
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "52746")) {
            $ipChange.ipc$dispatch("52746", new Object[]{this});
            return;
        }
        // In selection mode, back leaves selection mode and keeps the activity open.
        if (this.currentTab != 2) {
            switchTab(2);
            return;
        }
        super.onBackPressed();
        // finish is called only when the activity is still active after the default back handling.
        if (AndTools.isActivityActive(this)) {
            finish();
        }
    }

    // Shows the loading dialog only if loading takes longer than 500 ms
    private void scheduleLoading() {
        if (AndroidInstantRuntime.support($ipChange, "52799")) {
            $ipChange.ipc$dispatch("52799", new Object[]{this});
            return;
        }
        // Removing a pending message first means repeated calls restart the delay rather than
        // queueing a second show.
        this.loadingHandler.removeMessages(0);
        this.loadingHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Copies both page titles into the strip, since the strip does not recompute them when the
     * list sizes change. The null checks cover calls made before initView has set the strip and
     * adapter.
     */
    private void updateTabTitles() {
        if (AndroidInstantRuntime.support($ipChange, "52812")) {
            $ipChange.ipc$dispatch("52812", new Object[]{this});
            return;
        }
        PagerSlidingTabStrip pagerSlidingTabStrip = this.tabStrip;
        if (!(pagerSlidingTabStrip == null || this.pagerAdapter == null)) {
            pagerSlidingTabStrip.updateTabText(0, String.valueOf(this.pagerAdapter.getPageTitle(0)));
            this.tabStrip.updateTabText(1, String.valueOf(this.pagerAdapter.getPageTitle(1)));
        }
    }

    /**
     * initView runs before loadReceivers, so the pager and strip exist by the time load results
     * arrive. registerAliasReceiver comes last.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "52770")) {
            $ipChange.ipc$dispatch("52770", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_unread_members);
        Intent intent = getIntent();
        if (intent != null) {
            this.message = (com.alibaba.wukong.im.Message) intent.getSerializableExtra("message");
            com.alibaba.wukong.im.Message message2 = this.message;
            if (message2 != null) {
                Conversation conversation = message2.conversation();
                // orgId is set only for conversations whose tag is 2; other conversations keep 0,
                // which disables the invite banner.
                if (conversation != null && conversation.tag() == 2) {
                    this.orgId = ConversationUtils.getConversationOid(conversation);
                }
            }
        }
        initView();
        loadReceivers();
        registerAliasReceiver();
    }
}
