/*
 * Shows a caller-supplied list of members, lets the user tick them one at a time or all at once,
 * and sends back the ticked set. onCreate reads the intent extras, preticks every member when the
 * list fits the count limit, builds the header rows and registers a local receiver. setupAdapter
 * then sorts the members by pinyin initial and builds the per-row check flags and the letter-index
 * tables. The adapter, the check-all box and the header handlers all update checkedMembers and
 * checkedStates, which must stay in step because checkedStates is indexed by position in the
 * sorted selectedMembers list.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.StringUtils2;

/**
 * Member review screen: the members come in through the intent, and the result goes out as a local
 * broadcast with the action also used by the contact chooser.
 */
public class TeleBusinessConfSelectedActivity extends DingtalkBaseActivity {
    private boolean needCheckAll;
    String activityIdentify;
    boolean canChooseCurrentUser = false;
    boolean filterMyself = false;
    String nextTitle;
    List<UserIdentityObject> selectedMembers;
    private String title;
    /**
     * Largest number of members that may be ticked; set from "count_limit", which defaults to 16.
     */
    int countLimit;
    private boolean needShowHeader;
    private View checkHeaderView;
    /** CheckBox for choosing all members. */
    CheckBox checkAll;
    private ListView listView;

    private String headerTitle;
    private View addHeaderView;
    private View addLayout;
    private TextView overlayText;
    private LetterListView letterListView;
    /**
     * Maps each initial letter to the first list position (not counting header rows) whose member
     * starts with it, for example A→0 and C→2 for the initials A, A, C.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Sparse and parallel to selectedMembers: only the first row of each letter group has a label;
     * the other slots stay null.
     */
    private String[] sectionLabels;
    private String sendText;

    /** Marks whether a member is checked. */
    boolean[] checkedStates;
    /**
     * String resource ID for the limit toast; 0 means the default limit message is used.
     */
    int limitTips;

    private Handler handler;
    MemberAdapter adapter;
    private BroadcastReceiver receiver;

    /**
     * Members currently ticked, in tick order; it is sent back on confirm and passed to the
     * contact chooser as its preselection.
     */
    List<UserIdentityObject> checkedMembers;

    /** Action bar. */
    private Button okButton;
    private View actionBarView;

    /** Letters shown in the index bar. */
    public final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Jumps the list to the first member of the touched letter and briefly shows that letter in an
     * overlay.
     */
    final class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {
        private LetterTouchListener() {
        }

        @Override
        public final void onTouchingLetterChanged(String s) {
            // Letters with no members, such as "#" when no name lacks an initial, have no entry
            // and are ignored.
            if (letterPositions != null && letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                // Header rows come before the adapter rows in the ListView, so their count is
                // added to turn an adapter index into a list position.
                listView.setSelection(position + listView.getHeaderViewsCount());
                // The position is always the start of a letter group, so this label is never one
                // of the null slots.
                overlayText.setText(sectionLabels[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Each touch posts its own hide task, so after fast scrubbing the overlay hides
                // 500 ms after the earliest touch still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        overlayText.setVisibility(View.GONE);
                    }
                }, 500L);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no launch intent there are no members or settings to show, so the screen closes at
        // once.
        if(getIntent() == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_teleconf_selected);

        Intent intent = getIntent();
        // Parcelable extras can be missing, so a null list is replaced with an empty one so that
        // later size and index checks work.
        selectedMembers = intent.getParcelableArrayListExtra("seleced_members");
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        countLimit = intent.getIntExtra("count_limit", 16);
        needCheckAll = intent.getBooleanExtra("need_check_all", true);
        needShowHeader = intent.getBooleanExtra("need_show_header", true);
        sendText = intent.getStringExtra("send_text");
        checkedMembers = new ArrayList<>();
        checkedMembers.clear();
        // Members are preticked only when the whole list fits the limit: with 10 members and the
        // default limit of 16 all 10 are ticked, while with 20 none are.
        if (selectedMembers != null && countLimit > 0 && selectedMembers.size() <= countLimit && needCheckAll) {
            checkedMembers.addAll(selectedMembers);
        }
        activityIdentify = intent.getStringExtra("activity_identify");
        title = intent.getStringExtra("title");
        limitTips = intent.getIntExtra("count_limit_tips", 0);
        nextTitle = intent.getStringExtra("conf_next_title");
        headerTitle = intent.getStringExtra("conf_header_title");
        canChooseCurrentUser = intent.getBooleanExtra("can_choose_current_user", false);
        filterMyself = intent.getBooleanExtra("filter_myself", false);
        // The confirm button lives in its own inflated view, which onCreateOptionsMenu later
        // attaches to the menu item.
        View view = LayoutInflater.from(this).inflate(R.layout.actbar_button, null);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setText(R.string.sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        actionBarView = view;
        listView = (ListView) findViewById(R.id.list_view);
        letterListView = (LetterListView) findViewById(R.id.letter_list);
        letterListView.setLetters(letters);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        overlayText = (TextView) findViewById(R.id.tv_overlay);
        overlayText.setVisibility(View.GONE);

        if (needShowHeader) {
            addHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_teleconf_selected_add_header, null);
            TextView contentView = (TextView) addHeaderView.findViewById(R.id.add_receiver_tip_tv);
            if (TextUtils.isEmpty(headerTitle)) {
                contentView.setText(R.string.conf_txt_conference_add_member);
            } else {
                contentView.setText(headerTitle);
            }
            listView.addHeaderView(addHeaderView);
            addLayout = findViewById(R.id.ding_selected_add_layout);
            addLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The chooser is opened only while another member can still be added; at the
                    // limit only the toast is shown.
                    if (isUnderLimit()) {
                        Bundle data = new Bundle();
                        data.putInt("choose_mode", 0);
                        data.putInt("count_limit", countLimit);
                        // The chooser gets the same limit, filters and identify string as this
                        // screen, so that its result broadcast can be matched back here.
                        data.putString("title", !TextUtils.isEmpty(nextTitle) ? nextTitle : getString(R.string.conf_txt_select_member_title));
                        data.putInt("count_limit_tips", (limitTips > 0 ? limitTips : R.string.conference_choose_limit));
                        data.putString("activity_identify", activityIdentify);
                        data.putInt("choose_people_action", 0);
                        data.putBoolean("filter_myself", filterMyself);
                        data.putBoolean("can_choose_current_user", canChooseCurrentUser);
                        // The cast holds because checkedMembers was created as an ArrayList above.
                        data.putParcelableArrayList("seleced_members", (ArrayList<UserIdentityObject>) checkedMembers);
                        data.putBoolean("hide_org_external", false);
                        ContactInterface.getInstance().chooseContacts(TeleBusinessConfSelectedActivity.this, data);
                    } else {
                        showLimitTip();
                    }
                }
            });
        }

        checkHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_conf_header_check, null);
        checkAll = (CheckBox) checkHeaderView.findViewById(R.id.checkbox);
        // The check-all box starts ticked only when the prefill above ticked every member of a
        // non-empty list.
        if (checkedMembers != null && selectedMembers != null && !checkedMembers.isEmpty() && !selectedMembers.isEmpty()
                && checkedMembers.size() == selectedMembers.size() && needCheckAll) {
            checkAll.setChecked(true);
        }

        // A click on the CheckBox itself has already toggled it, so its new state decides the
        // action.
        checkAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkAll.isChecked()) {
                    checkAllMembers();
                } else {
                    uncheckAllMembers();
                }
            }
        });

        checkHeaderView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click on the header row does not toggle the box, so it is flipped by hand
                // before the same check or uncheck step runs.
                checkAll.setChecked(!checkAll.isChecked());
                if (checkAll.isChecked()) {
                    checkAllMembers();
                } else {
                    uncheckAllMembers();
                }
            }
        });

        // This header is added after the optional add header, so it sits second when both are
        // shown.
        listView.addHeaderView(checkHeaderView);
        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        }

        // Closes this screen when a chooser result carries this screen's identify string, so a
        // finished selection flow does not leave it on the back stack.
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                    String identify = intent.getStringExtra("activity_identify");
                    if (activityIdentify.equals(identify)) {
                        finish();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, filter);
        // Must run after checkAll exists, because setupAdapter reads its state to fill the row
        // flags.
        setupAdapter();
    }

    /**
     * Shows the plain confirm text when nothing is ticked, and otherwise the formatted count, for
     * example the count 3 for three ticked members.
     */
    void updateButtonText() {
        if (checkedMembers.size() == 0) {
            okButton.setText(R.string.sure);
        } else {
            okButton.setText(getString(R.string.ding_select_user_count, new Object[]{checkedMembers.size()}));
        }
    }

    /**
     * Sorts the members, then builds structures that depend on that order, so the sort must come
     * first: row flags, letter positions and section labels all use the sorted indices.
     */
    private void setupAdapter() {
        updateButtonText();
        List<UserIdentityObject> list = selectedMembers;
        if (list != null && !list.isEmpty()) {
            // Orders by the first pinyin letter only, with '#' for a missing one; '#' has a lower
            // char code than any letter, so those members come first. Collections.sort is stable,
            // so members with the same letter keep their incoming order.
            Collections.sort(list, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    UserIdentityObject model1 = (UserIdentityObject) o;
                    UserIdentityObject model2 = (UserIdentityObject) o1;
                    char char1 = model1 != null ? StringUtils2.getFirstLetter(model1.nickPinyin, '#') : '#';
                    char char2 = model2 != null ? StringUtils2.getFirstLetter(model2.nickPinyin, '#') : '#';
                    return char1 - char2;
                }
            });
        }

        // Row flags start all false and become all true only when the check-all box was preticked
        // in onCreate.
        int listSize = selectedMembers.size();
        checkedStates = new boolean[listSize];
        if (checkAll.isChecked()) {
            for (int i = 0; i < listSize; i++) {
                checkedStates[i] = true;
            }
        }

        sectionLabels = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            // The first row is compared with a space, which never equals an initial, so index 0
            // always opens a group.
            char previous = i - 1 >= 0 ? StringUtils2.getFirstLetter(selectedMembers.get(i - 1).nickPinyin, '#') : ' ';
            char current = StringUtils2.getFirstLetter(selectedMembers.get(i).nickPinyin, '#');
            if (previous != current) {
                char label = StringUtils2.getFirstLetter(selectedMembers.get(i).nickPinyin, '#');
                letterPositions.put(String.valueOf(label), i);
                sectionLabels[i] = String.valueOf(label);
            }
        }

        handler = new Handler();
        adapter = new MemberAdapter();
        // Keeps checkedMembers and the check-all box in step with single-row changes: the box
        // turns on when the last member is ticked and turns off on any untick.
        adapter.listener = new MemberSelectionListener() {
            public final void onMemberAdded(final UserIdentityObject model) {
                checkedMembers.add(model);
                if (checkedMembers.size() == selectedMembers.size()) {
                    checkAll.setChecked(true);
                }
                updateButtonText();
            }

            public final void onMemberRemoved(final UserIdentityObject model) {
                checkedMembers.remove(model);
                checkAll.setChecked(false);
                updateButtonText();
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * The receiver is null when onCreate returned early with no intent, so nothing was registered
     * then.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * True while one more member fits: with a limit of 16, 15 ticked members gives true and 16
     * gives false.
     */
    private boolean isUnderLimit() {
        return checkedMembers == null || checkedMembers.size() < countLimit;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, 1, 0, getString(R.string.sure));
        item.setActionView(actionBarView);
        item.setShowAsAction(2);// SHOW_AS_ACTION_ALWAYS
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the ticked members with this screen's identify string, so the listener can tell which
     * selection flow the result belongs to.
     */
    private void finishWithSelection() {
        Intent intent = new Intent("com.workapp.choose.people.from.contact");
        intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<UserIdentityObject>) checkedMembers);
        intent.putExtra("activity_identify", activityIdentify);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /** Checks selection for all members. */
    private void checkAllMembers() {
        // Ticking all is refused when the list is bigger than the limit; the box is turned back
        // off so that it matches the unchanged rows.
        if (selectedMembers != null && !selectedMembers.isEmpty() && selectedMembers.size() > countLimit) {
            showLimitTip();
            checkAll.setChecked(false);
        } else {
            int length = checkedStates.length;
            for (int i = 0; i < length; i++) {
                checkedStates[i] = true;
            }
            // Replaces the list rather than adding to it, so members that were already ticked are
            // not added twice.
            checkedMembers.clear();
            checkedMembers.addAll(selectedMembers);
            updateButtonText();
            adapter.notifyDataSetChanged();
        }
    }

    /** Unchecks all members. */
    private void uncheckAllMembers() {
        int length = checkedStates.length;
        for (int i = 0; i < length; i++) {
            checkedStates[i] = false;
        }
        checkedMembers.clear();
        updateButtonText();
        // Row checkboxes are only synced in getView, so a redraw is needed for them to show the
        // cleared flags.
        adapter.notifyDataSetChanged();
    }

    void showLimitTip() {
        int limitTip = limitTips > 0 ? limitTips : R.string.conference_choose_limit;
        // The limit message is a format string that gets countLimit as its one argument.
        String hint = String.format(getString(limitTip), countLimit);
        DisplayUtils.showToast(hint);
    }

    /**
     * Binds the sorted selectedMembers to rows; each row's tick state comes from checkedStates at
     * the same position.
     */
    public final class MemberAdapter extends BaseAdapter {
        MemberSelectionListener listener;
        
        public final int getCount() {
            return selectedMembers.size();
        }

        public final Object getItem(int position) {
            return selectedMembers.get(position);
        }

        public final long getItemId(int id) {
            return id;
        }

        /**
         * Recycled rows keep their old visibility and listeners, so every bind sets each view's
         * state and rebuilds click handlers that capture this position and member.
         */
        public final View getView(final int position, View currentView, ViewGroup parent) {
            ViewHolder holder;
            if (currentView == null) {
                holder = new ViewHolder();
                currentView = LayoutInflater.from(TeleBusinessConfSelectedActivity.this).inflate(R.layout.item_member, null);
                holder.titleView = (TextView) currentView.findViewById(R.id.tv_letter);
                holder.dividerView = currentView.findViewById(R.id.letter_divider);
                holder.avatar = (AvatarImageView) currentView.findViewById(R.id.tv_avatar);
                holder.nameView = (TextView) currentView.findViewById(R.id.tv_contact_name);
                holder.lineView = currentView.findViewById(R.id.divider_line);
                holder.clickView = currentView.findViewById(R.id.click_view);
                holder.checkBox = (CheckBox) currentView.findViewById(R.id.checkbox);
                // The owner label is never shown on this screen.
                currentView.findViewById(R.id.tv_conversation_owner).setVisibility(View.GONE);
                holder.unregisteredView = (TextView) currentView.findViewById(R.id.tv_contact_unregister);
                currentView.setTag(holder);
            } else {
                holder = (ViewHolder) currentView.getTag();
            }

            final UserIdentityObject currentUserModel = (UserIdentityObject) getItem(position);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.nameView.setText(currentUserModel.displayName);
            holder.titleView.setText(String.valueOf(StringUtils2.getFirstLetter(currentUserModel.nickPinyin, '#')));

            // Members with incomplete data get a gray default avatar and, further down, the
            // unregistered label.
            if (currentUserModel.isDataComplete) {
                holder.avatar.setDefaultColor(0);
            } else {
                holder.avatar.setDefaultColor(Color.GRAY);
            }

            // The list is passed to the avatar load along with the member's name and media ID.
            holder.avatar.loadAvatar(StringUtils2.formatName(currentUserModel.nick), currentUserModel.mediaId, (AbsListView) parent);
            holder.nameView.setText(currentUserModel.displayName);

            // The letter heading and divider show only on the first row of each letter group,
            // matching the labels built in setupAdapter.
            if (position > 0) {
                UserIdentityObject previousModel = (UserIdentityObject) getItem(position - 1);
                char previous = StringUtils2.getFirstLetter(previousModel.nickPinyin, '#');
                char current = StringUtils2.getFirstLetter(currentUserModel.nickPinyin, '#');
                if (previous == current) {
                    holder.titleView.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                // A recycled view may have its letter header hidden; the first item always shows it
                holder.titleView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // The CheckBox always mirrors the stored flag, so a recycled view never shows an old
            // tick.
            if (checkedStates[position]) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            final CheckBox checkBox = holder.checkBox;
            // The CheckBox has already toggled itself when this runs, so isChecked is the
            // requested state; a tick over the limit is undone and the flag stays false.
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Without a listener the box still toggles visually, but no flag or list is
                    // updated.
                    if (listener != null) {
                        if (checkBox.isChecked()) {
                            if (isUnderLimit()) {
                                checkedStates[position] = true;
                                listener.onMemberAdded(currentUserModel);
                            } else {
                                showLimitTip();
                                checkBox.setChecked(false);
                                checkedStates[position] = false;
                            }
                        } else {
                            listener.onMemberRemoved(currentUserModel);
                            checkedStates[position] = false;
                        }
                    }
                }
            });

            // A tap on the row does not toggle the box, so the current tick decides the action: a
            // ticked row is unticked, and an unticked row is ticked only while under the limit.
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        if (checkBox.isChecked()) {
                            listener.onMemberRemoved(currentUserModel);
                            checkBox.setChecked(false);
                            checkedStates[position] = false;
                        } else if (isUnderLimit()) {
                            listener.onMemberAdded(currentUserModel);
                            checkBox.setChecked(true);
                            checkedStates[position] = true;
                        } else {
                            showLimitTip();
                        }
                    }
                }
            });

            // Shown only for members whose data is incomplete.
            if (currentUserModel.isDataComplete) {
                holder.unregisteredView.setVisibility(View.GONE);
            } else {
                holder.unregisteredView.setVisibility(View.VISIBLE);
            }
            return currentView;
        }

    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        AvatarImageView avatar;
        View lineView;
        TextView nameView;
        TextView titleView;
        View dividerView;
        TextView unregisteredView;
        View clickView;
        CheckBox checkBox;
    }

    /**
     * Reports single-row tick changes so that the activity can update checkedMembers, the
     * check-all box and the button text.
     */
    interface MemberSelectionListener {
        void onMemberAdded(UserIdentityObject membermodel);
        void onMemberRemoved(UserIdentityObject membermodel);
    }
}
