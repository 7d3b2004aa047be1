/*
 * Provides a collapsible filter panel for message search that lets the user narrow results by
 * sender, by conversation and by a start date, and reports the chosen values through the getFilter
 * getters. Tapping a row opens the contact picker, the forward picker or a date dialog. Picker
 * results come back as local broadcasts, which the receiver matches against this instance's
 * identify flags. Each update method then redraws its row, rebuilds the summary text and refreshes
 * the reset button, and calls onConfirmClicked on the callback only when the selection actually
 * changed. Expand and collapse animate the panel height to a value cached in onMeasure.
 */
package com.alibaba.android.search.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.IMsgSearchFilterView;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.search.R;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A LinearLayout that inflates its own content; all filter state lives in the three selection
 * fields, and the getters read that state directly without asking the views.
 */
public class MsgSearchFilterView extends IMsgSearchFilterView implements View.OnClickListener {
    private static final String TAG = MsgSearchFilterView.class.getSimpleName();

    private View rootDivider;

    private View contactFilterLayout;
    private View groupFilterLayout;

    private View contactAddIcon;
    private View groupAddIcon;

    private TextView tvStartTime;
    private TextView tvFilterConditions;
    protected TextView mTvFilterConditionsHint;
    protected IconFontTextView mTvFilterExpand;
    private TextView contactCountView;
    private TextView groupCountView;
    private IconFontTextView iconFilter;
    private View filterRootLayout;

    private View fillView;

    /**
     * Starts true so that the collapse() call at the end of initView passes its guard and leaves
     * the panel closed by default.
     */
    private boolean expanded = true;
    private DropDownAnimation expandAnimation;
    private DropDownAnimation collapseAnimation;
    /**
     * Stays 0 until the first onMeasure, so the collapse run from the constructor builds its
     * animation with a height of 0.
     */
    private int filterHeight;                           // root layout's height after measuring

    /**
     * The creation time is appended so results sent to pickers that another instance opened carry
     * a different flag and are ignored by this instance's receiver.
     */
    private String contactIdentifyFlag = StringUtils.getAppendString("SEARCH_FILTER_VIEW_IDENTIFY_CHOOSE_CONTACT",
            String.valueOf(System.currentTimeMillis()));                 // identifyFlag while choose contact
    private String groupIdentifyFlag = StringUtils.getAppendString("SEARCH_FILTER_VIEW_IDENTIFY_CHOOSE_GROUP",
            String.valueOf(System.currentTimeMillis()));                   // identifyFlag while choose group
    private ContactChooseRequest contactChooseRequest;  // contact choose request used to config
    /**
     * Replaced by the list taken from the broadcast, not edited in place; it is also handed to the
     * picker as the preselected users.
     */
    private ArrayList<UserIdentityObject> selectedUsers = new ArrayList<>(); // selected users
    private ArrayList<MessageRecipientDataObject> selectedConversations = new ArrayList<>(); // selected conversations
    /**
     * Start of the time filter in epoch millis; any value of 0 or below means no time filter is
     * set.
     */
    private long filterTimeMillis = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private ViewCallback callback;

    /**
     * Maximum picks allowed in both pickers; it is read each time a picker opens, so setLimit
     * affects the next navigation.
     */
    private int chooseLimit = 3;

    /**
     * Registered only while the view is attached, so picker results arriving while it is detached
     * are lost.
     */
    private BroadcastReceiver pickResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                // Ignores results meant for other screens or instances that share the same
                // broadcast action.
                if (contactIdentifyFlag.equals(intent.getStringExtra("activity_identify"))) {
                    ArrayList<UserIdentityObject> userIdentities = intent.getExtras().getParcelableArrayList(
                            "choose_user_identities"
                    );
                    // The callback is told to apply the filter only when the list differs from the
                    // current one, so confirming an unchanged pick sends no notification.
                    if (updateSelectedUsers(userIdentities) && callback != null) {
                        callback.onConfirmClicked();
                    }
                }
            }  else if ("intent_action_forward_pick_data".equals(intent.getAction())) {
                if (groupIdentifyFlag.equals(intent.getStringExtra("activity_identify"))) {
                    ArrayList<MessageRecipientDataObject> choiceMembers = intent.getParcelableArrayListExtra("intent_key_forward_pick_data");
                    if (updateSelectedConversations(choiceMembers) && callback != null) {
                        callback.onConfirmClicked();
                    }
                }
            }
        }
    };

    /**
     * Common display shape for both users and conversations; userId holds either a uid as a string
     * or a conversation id, and showAvatars reads only nick and avatarMediaId.
     */
    private class SelectedItem {
        String userId;
        String nick;
        String avatarMediaId;
    }

    public MsgSearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MsgSearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgSearchFilterView(Context context) {
        super(context);
        initView();
    }

    /**
     * show avatars
     *
     * @param selectedItems items
     * @param container     container
     */
    private void showAvatars(List<SelectedItem> selectedItems, ViewGroup container) {
        container.removeAllViews();
        for (SelectedItem userIdentityObject : selectedItems) {
            // A null parent means the layout's root layout params are not applied; addView then
            // gives each item the container's default params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_condition_group, null);
            ((AvatarImageView) view.findViewById(R.id.avatar_view)).setAvatar(userIdentityObject.nick, userIdentityObject.avatarMediaId);
            TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            if (selectedItems.size() == 1) {
                tvGroupName.setText(userIdentityObject.nick);
                tvGroupName.setVisibility(VISIBLE);
            }
            container.addView(view);
        }
    }

    /**
     * refresh the reset button status
     */
    private void refreshResetButton() {
        // Failures are recorded through the search trace instead of being thrown, so a missing
        // view cannot break the update methods that call this.
        try {
            // The filter counts as empty only when all three filters are unset; a null list is
            // treated the same as an empty one.
            if (filterTimeMillis <= 0 && (selectedUsers == null || selectedUsers.isEmpty()) && (selectedConversations == null || selectedConversations.isEmpty())) {
                findViewById(R.id.btn_reset).setEnabled(false);
                iconFilter.setText(R.string.icon_filter);
                iconFilter.setTextColor(getResources().getColor(R.color.ui_common_level1_icon_bg_color));
            } else {
                findViewById(R.id.btn_reset).setEnabled(true);
                // Any active filter turns the icon into its filled glyph and gives it the theme
                // color.
                iconFilter.setText(R.string.icon_filter_fill);
                iconFilter.setTextColor(getResources().getColor(R.color.ui_common_theme_icon_bg_color));
            }
        } catch (Throwable t) {
            SearchTraceUtils.oopsTrace("checkResetBtnStatus error: " + Log.getStackTraceString(t));
        }
    }

    /**
     * update selected user
     *
     * @param newSelected the fresh selected user list
     * @return has data changed
     */
    private boolean updateSelectedUsers(ArrayList<UserIdentityObject> newSelected) {
        if (newSelected == null) {
            newSelected = new ArrayList<>();
        }
        boolean isChanged = !newSelected.equals(selectedUsers);
        if (isChanged) {
            List<SelectedItem> selectedItems = new ArrayList<>();
            selectedUsers = newSelected;
            for (UserIdentityObject uio : selectedUsers) {
                SelectedItem item = new SelectedItem();
                item.userId = String.valueOf(uio.uid);
                item.avatarMediaId = uio.mediaId;
                item.nick = uio.nick;
                selectedItems.add(item);
            }

            // An empty selection leaves the count blank instead of showing zero.
            String countText = selectedItems.isEmpty() ? "" : getContext().getString(R.string.dt_search_filter_sender_counts, String.valueOf(selectedItems.size()));
            contactCountView.setText(countText);
            contactAddIcon.setVisibility(selectedUsers.isEmpty() ? VISIBLE : GONE);
            showAvatars(selectedItems, (ViewGroup) contactFilterLayout.findViewById(R.id.ll_avatars));
            tvFilterConditions.setText(getFilterConditions());
        }

        // Runs even when nothing changed, so the button state always matches the current filters.
        refreshResetButton();
        return isChanged;
    }

    /**
     * update selected conversation
     *
     * @param newSelected the fresh list
     * @return has changed
     */
    private boolean updateSelectedConversations(ArrayList<MessageRecipientDataObject> newSelected) {
        if (newSelected == null) {
            newSelected = new ArrayList<>();
        }
        boolean isChanged = !newSelected.equals(selectedConversations);
        if (isChanged) {
            List<SelectedItem> selectedItems = new ArrayList<>();
            selectedConversations = newSelected;
            for (MessageRecipientDataObject conversation : selectedConversations) {
                // Null entries stay in the stored list but produce no avatar.
                if (conversation == null || conversation.getData() == null) {
                    continue;
                }

                if (conversation.getData() instanceof DingtalkConversation) {
                    DingtalkConversation dingtalkConversation = (DingtalkConversation) conversation.getData();
                    SelectedItem item = new SelectedItem();
                    // A live conversation object is preferred; otherwise the id, title and icon
                    // are read from the map under the keys cid, title and groupIcon. An entry with
                    // neither source adds no item.
                    if (dingtalkConversation.mConversation != null) {
                        item.userId = dingtalkConversation.mConversation.conversationId();
                        item.nick = dingtalkConversation.mConversation.title();
                        item.avatarMediaId = IMInterface.getInterfaceImpl().getConversationIcon(dingtalkConversation.mConversation);
                        selectedItems.add(item);
                    } else if (dingtalkConversation.mConversationMap != null) {
                        item.userId = dingtalkConversation.mConversationMap.get("cid");
                        item.nick = dingtalkConversation.mConversationMap.get("title");
                        item.avatarMediaId = dingtalkConversation.mConversationMap.get("groupIcon");
                        selectedItems.add(item);
                    }
                } else if (conversation.getData() instanceof UserIdentityObject) {
                    UserIdentityObject uio = (UserIdentityObject) conversation.getData();
                    // Users without a positive uid are skipped for display.
                    if (uio.uid > 0) {
                        SelectedItem item = new SelectedItem();
                        item.userId = String.valueOf(uio.uid);
                        item.nick = uio.nick;
                        item.avatarMediaId = uio.mediaId;
                        selectedItems.add(item);
                    }
                }
            }

            // This count covers only the entries that produced an avatar, while the summary from
            // getFilterConditions counts every stored entry, so the two numbers can differ.
            String countText = selectedItems.isEmpty() ? "" : getContext().getString(R.string.dt_search_filter_group_counts, String.valueOf(selectedItems.size()));
            groupCountView.setText(countText);
            // The add icon depends on the raw list, so it stays hidden while the list holds
            // entries even if none of them could be shown.
            groupAddIcon.setVisibility(selectedConversations.isEmpty() ? VISIBLE : GONE);
            showAvatars(selectedItems, (ViewGroup) groupFilterLayout.findViewById(R.id.ll_avatars));
            tvFilterConditions.setText(getFilterConditions());
        }

        refreshResetButton();
        return isChanged;
    }


    /**
     * Null means clear: it becomes a calendar at epoch 0, which fails the greater-than-zero test
     * below. For example, picking a date while the filter is 0 stores that date's millis, shows
     * the start-from label and hides the add icon.
     */
    private boolean updateStartTime(Calendar calendar) {
        if (calendar == null) {
            calendar = CalendarProxy.getCalendar();
            calendar.setTimeInMillis(0);
        }
        boolean isChanged = calendar.getTimeInMillis() != filterTimeMillis;
        if (isChanged) {
            filterTimeMillis = calendar.getTimeInMillis();
            if (filterTimeMillis > 0) {
                tvStartTime.setText(getContext().getString(R.string.dt_search_narrow_startFrom, dateFormat.format(calendar.getTime())));
                findViewById(R.id.iv_filter_time_add).setVisibility(GONE);
            } else {
                findViewById(R.id.iv_filter_time_add).setVisibility(VISIBLE);
                tvStartTime.setText("");
            }
            tvFilterConditions.setText(getFilterConditions());
        }

        refreshResetButton();
        return isChanged;
    }

    /**
     * init view
     */
    private void initView() {
        // Attaching to this view makes the filter layout its child, so findViewById on this finds
        // every filter view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_view, this, true);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setLayoutParams(layoutParams);

        rootDivider = findViewById(R.id.filter_root_divider);

        // Both rows use the same child ids, so each lookup has to be scoped to its own row to get
        // the right view.
        contactAddIcon = findViewById(R.id.layout_contact_filter).findViewById(R.id.iv_filter_add);
        groupAddIcon = findViewById(R.id.layout_group_filter).findViewById(R.id.iv_filter_add);

        contactFilterLayout = findViewById(R.id.layout_contact_filter);
        groupFilterLayout = findViewById(R.id.layout_group_filter);

        ((TextView) contactFilterLayout.findViewById(R.id.tv_title)).setText(R.string.dt_search_category_sender);
        ((TextView) groupFilterLayout.findViewById(R.id.tv_title)).setText(R.string.dt_search_narrow_group);

        contactCountView = (TextView) findViewById(R.id.layout_contact_filter).findViewById(R.id.tv_count);
        groupCountView = (TextView) findViewById(R.id.layout_group_filter).findViewById(R.id.tv_count);

        tvFilterConditions = (TextView) findViewById(R.id.tv_filter_conditions);      //显示带筛选条件标签
        mTvFilterConditionsHint = (TextView) findViewById(R.id.tv_filter_conditions_hint);      //显示列表页的筛选提示
        iconFilter = (IconFontTextView) findViewById(R.id.icon_filter);
        contactFilterLayout.setOnClickListener(this);
        groupFilterLayout.setOnClickListener(this);
        findViewById(R.id.ll_layout_start_time).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvFilterExpand = (IconFontTextView) findViewById(R.id.tv_filter_expand);
        findViewById(R.id.rl_filter_conditions).setOnClickListener(this);
        filterRootLayout = findViewById(R.id.ll_filter_root);
        fillView = findViewById(R.id.fill_view);
        fillView.setOnClickListener(this);

        // 监听广播
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.workapp.choose.people.from.contact");
                filter.addAction("intent_action_forward_pick_data");
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(pickResultReceiver, filter);
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pickResultReceiver);
            }
        });

        // 默认关闭
        collapse();
    }

    /**
     * 导航至选人
     */
    private void navToContactChoose() {
        // A request supplied through setContactChooseRequest is used as a template, but the limit,
        // the current-user option, the preselection and the identify flag set below always
        // override it.
        ContactChooseRequest.Builder builder;
        if (contactChooseRequest == null) {
            builder = new ContactChooseRequest.Builder();
            builder.setHideExternalContact(false);
            builder.setChooseMode(3);
        } else {
            builder = contactChooseRequest.builder();
        }
        builder.setChooseCountLimit(chooseLimit);
        builder.setCanChooseCurrentUser(true);
        builder.setSelectedUserList(selectedUsers);
        builder.setIdentifyFlag(contactIdentifyFlag);
        Bundle params = new Bundle();
        params.putSerializable("intent_key_contact_choose_request", builder.build());
        // The cast relies on the Activity check at the top of onClick, which is the only caller.
        ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), params);
    }

    /**
     * 导航至选团队、群、人转发页面
     */
    private void navToGroupForward() {
        // The current conversations go to the forward page for preselection, and the identify flag
        // is sent so the result broadcast can be matched to this instance.
        Bundle extras = new Bundle();
        extras.putInt("count_limit", chooseLimit);
        extras.putString("activity_identify", groupIdentifyFlag);
        extras.putInt("intent_key_im_forward_edit_mode", 2);
        extras.putInt("intent_key_im_forward_mode", 1);
        extras.putBoolean("intent_key_pick_org_contact", false);
        extras.putParcelableArrayList("conversation", selectedConversations);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(getContext(), "", extras);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored outside an Activity context, including expand, collapse and
        // reset.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (v.getId() == R.id.layout_contact_filter) {
            navToContactChoose();
        } else if (v.getId() == R.id.layout_group_filter) {
            navToGroupForward();
        } else if (v.getId() == R.id.ll_layout_start_time) {
            final SelectDateDialog dialog = new SelectDateDialog(getContext());
            dialog.setShowSelectFixedTime(false);
            dialog.setShowSelectConcreteTime(false);
            dialog.setNegativeButton(getContext().getString(R.string.dt_common_clean_time), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.clearTime();
                }
            });
            // With no filter set, the dialog opens on the current time; otherwise it opens on the
            // stored start.
            dialog.setSelectedTimeMillis(filterTimeMillis <= 0 ? System.currentTimeMillis() : filterTimeMillis);
            dialog.setOnDateSelectListener(new SelectDateDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long timeMillis) {
                    Calendar calendar = CalendarProxy.getCalendar();
                    calendar.setTimeInMillis(timeMillis);
                    // As with the pickers, the callback fires only when the date actually changed.
                    if (updateStartTime(calendar) && callback != null) {
                        callback.onConfirmClicked();
                    }
                }

                @Override
                public void onClearTime() {
                    if (updateStartTime(null) && callback != null) {
                        callback.onConfirmClicked();
                    }
                }

                @Override
                public void onDateSelectCanceled() {

                }
            });
            dialog.show();
        } else if (v.getId() == R.id.btn_reset) {
            // Clears all three filters and always notifies the callback, even if nothing was set.
            reset(true);
        }  else if (v.getId() == R.id.btn_confirm) {
            // Confirm only asks for a collapse; the filters were already applied to the callback
            // as each one changed.
            if (callback != null) {
                callback.onRequestCollapse();
            }
        } else if (v.getId() == R.id.rl_filter_conditions) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        } else if (v.getId() == R.id.fill_view) {
            collapse();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the panel once with an unspecified height to get its full natural height for
        // the animations. The value is cached while it is nonzero, and a result of 0 is measured
        // again on the next pass.
        if (filterHeight == 0) {
            filterRootLayout.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
            filterHeight = filterRootLayout.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Joins the active filters with slashes in the order senders, conversations, start date. For
     * two users and a start date it gives the sender-count text, a slash, then the start-from
     * text. It also switches the hint between its none and active strings as a side effect.
     */
    private String getFilterConditions() {
        DDStringBuilder strBuilder = new DDStringBuilder();
        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            strBuilder.append(getContext().getString(R.string.dt_search_filter_sender_counts, String.valueOf(selectedUsers.size())));
            // A slash is added only when a later part follows, so the text never ends with a
            // separator.
            if ((selectedConversations != null && !selectedConversations.isEmpty()) || filterTimeMillis > 0) {
                strBuilder.append("/");
            }
        }
        if (selectedConversations != null && !selectedConversations.isEmpty()) {
            strBuilder.append(getContext().getString(R.string.dt_search_filter_group_counts, String.valueOf(selectedConversations.size())));
            if (filterTimeMillis > 0) {
                strBuilder.append("/");
            }
        }
        if (filterTimeMillis > 0) {
            Calendar calendar = CalendarProxy.getCalendar();
            calendar.setTimeInMillis(filterTimeMillis);
            strBuilder.append(getContext().getString(R.string.dt_search_narrow_startFrom, dateFormat.format(calendar.getTime())));
        }
        String filterConditions = strBuilder.toString();
        if (TextUtils.isEmpty(filterConditions)) {
            mTvFilterConditionsHint.setText(R.string.dt_search_narrow_condition_none);
        } else {
            mTvFilterConditionsHint.setText(R.string.dt_search_narrow_condition);
        }
        return filterConditions;
    }

    @Override
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        mTvFilterExpand.setText(R.string.icon_act_open);
        LayoutParams params = (LayoutParams) rootDivider.getLayoutParams();
        if (params != null) {
            // When collapsed, the divider spans the full width and uses the border color; expand
            // indents it again.
            params.leftMargin = 0;
            rootDivider.setLayoutParams(params);
            rootDivider.setBackgroundColor(getResources().getColor(R.color.ui_common_button_border_color));
        }
        // The animation is reused. Its maxHeight is fixed at creation, so it is rebuilt when
        // filterHeight has changed since then.
        if (collapseAnimation == null || collapseAnimation.maxHeight != filterHeight) {
            collapseAnimation = new DropDownAnimation(filterRootLayout, fillView, filterHeight, false);
            collapseAnimation.setDuration(200);
        }
        // The animation runs on this view, but its frames resize the inner panel and fade the fill
        // view that lies behind it.
        startAnimation(collapseAnimation);

        if (callback != null) {
            // Notifies the callback right away, while the animation is still running.
            callback.onCollapsed();
        }
    }

    @Override
    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        mTvFilterExpand.setText(R.string.icon_act_close);
        // Both views are made visible first, because the end of a collapse leaves the fill view
        // GONE.
        filterRootLayout.setVisibility(View.VISIBLE);
        fillView.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) rootDivider.getLayoutParams();
        if (params != null) {
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.global_search_homepage_normal_padding);
            rootDivider.setLayoutParams(params);
            rootDivider.setBackgroundColor(getResources().getColor(R.color.ui_common_level2_line_bg_color));
        }
        // Built once, with the filterHeight in effect at the first expand.
        if (expandAnimation == null) {
            expandAnimation = new DropDownAnimation(filterRootLayout, fillView, filterHeight, true);
            expandAnimation.setDuration(200);
        }
        startAnimation(expandAnimation);

        if (callback != null) {
            callback.onExpanded();
        }
    }

    @Override
    public List<String> getFilterConversations() {
        List<String> conversations = new ArrayList<>();
        if (selectedConversations != null) {
            for (MessageRecipientDataObject selectedConversation : selectedConversations) {
                if (selectedConversation == null || selectedConversation.getData() == null) {
                    continue;
                }
                if (selectedConversation.getData() instanceof DingtalkConversation) {
                    DingtalkConversation dingtalkConversation = (DingtalkConversation) selectedConversation.getData();
                    if (dingtalkConversation.mConversation != null) {
                        conversations.add(dingtalkConversation.mConversation.conversationId());
                    } else if (dingtalkConversation.mConversationMap != null) {
                        conversations.add(dingtalkConversation.mConversationMap.get("cid"));
                    }
                } else if (selectedConversation.getData() instanceof UserIdentityObject) {
                    UserIdentityObject uio = (UserIdentityObject) selectedConversation.getData();
                    if (uio.uid > 0) {
                        conversations.add(IMInterface.getInterfaceImpl().getConversationIdByUids(
                                UserEngine.getInstance().getCurrentUid(), uio.uid, false));
                    }
                }
            }
        }
        return conversations;
    }

    @Override
    public long getFilterStartTimeSpan() {
        return 0;
    }

    @Override
    public long getFilterEndTimeSpan() {
        return 0;
    }

    @Override
    public long getFilterTimeSpan() {
        return filterTimeMillis;
    }

    @Override
    public List<Long> getFilterUsers() {
        List<Long> userIds = new ArrayList<>();
        if (selectedUsers != null) {
            for (UserIdentityObject userIdentityObject : selectedUsers) {
                if (userIdentityObject != null) {
                    userIds.add(userIdentityObject.uid);
                }
            }
        }
        return userIds;
    }

    @Override
    public void reset(boolean notifyCallback) {
        updateSelectedUsers(null);
        updateSelectedConversations(null);
        updateStartTime(null);
        refreshResetButton();
        if (notifyCallback && callback != null) {
            callback.onConfirmClicked();
        }
    }

    @Override
    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setContactChooseRequest(ContactChooseRequest chooseRequest) {
        contactChooseRequest = chooseRequest;
    }

    @Override
    public void setLimit(int limit) {
        this.chooseLimit = limit;
    }

    @Override
    public void setShowFilters(int showFilter) {
        // bit 1: contact filter, bit 2: group filter, bit 4: time filter
        findViewById(R.id.layout_contact_filter).setVisibility((showFilter & 1) != 0 ? VISIBLE : GONE);
        findViewById(R.id.divider_contact_filter).setVisibility((showFilter & 1) != 0 ? VISIBLE : GONE);

        findViewById(R.id.layout_group_filter).setVisibility((showFilter & 2) != 0 ? VISIBLE : GONE);
        findViewById(R.id.divider_group_filter).setVisibility((showFilter & 2) != 0 ? VISIBLE : GONE);

        findViewById(R.id.ll_layout_start_time).setVisibility((showFilter & 4) != 0 ? VISIBLE : GONE);
        findViewById(R.id.divider_time_filter).setVisibility((showFilter & 4) != 0 ? VISIBLE : GONE);
    }

    /**
     * Drives the panel height and the background fade from the interpolated time. For example,
     * with maxHeight 600 at time 0.5 while expanding, the height is 300 and the alpha is 51, half
     * of the 102 peak (255 × 0.4).
     */
    public static class DropDownAnimation extends Animation {
        private View slideView;
        private View backgroundView;
        private int maxHeight;
        private boolean expanding;

        public DropDownAnimation(View slideView, View backgroundView, int maxHeight, boolean expanding) {
            this.slideView = slideView;
            this.backgroundView = backgroundView;
            this.maxHeight = maxHeight;
            this.expanding = expanding;
        }

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final int viewHeight, maskAlphaValue;
            if (expanding) {
                // Expanding grows the height from 0 up to maxHeight; collapsing runs the same path
                // in reverse.
                viewHeight = (int) (interpolatedTime * maxHeight);
                maskAlphaValue = (int) (255 * 0.4f * interpolatedTime);
            } else {
                viewHeight = (int) (maxHeight * (1 - interpolatedTime));
                maskAlphaValue = (int) (255 * 0.4f * (1 - interpolatedTime));
            }
            // Setting layout params height and then requesting layout on every frame is what
            // resizes the panel.
            slideView.getLayoutParams().height = viewHeight;
            slideView.requestLayout();

            Drawable maskDrawable = backgroundView.getBackground();
            if (maskDrawable == null || !(maskDrawable instanceof ColorDrawable)) {
                maskDrawable = new ColorDrawable(backgroundView.getResources().getColor(R.color.uidic_global_color_transparent));
            }
            maskDrawable.setAlpha(maskAlphaValue);

            // Only the final frame of a collapse hides the fill view, so it cannot take taps while
            // the panel is closed.
            if (!expanding && interpolatedTime >= 1.0f) {
                backgroundView.setVisibility(View.GONE);
            }
        }
    }
}
