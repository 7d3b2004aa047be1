/*
 * Shows a list of user profiles fetched for a set of uids and lets the user pick from them, with
 * the behaviour chosen by the "choose_mode" extra: mode 0 adds a select-all header, mode 1 shows
 * only a cancel button, mode 2 hides the search header and action button, and other modes show a
 * confirm button with a running count. Selection state lives in a UserSelection built with this
 * activity as its SelectionListener, so onSelect and onDeselect keep selectedCount, the confirm
 * button and the avatar strip in step with it. onCreate reads the extras, builds the views and
 * adapter, registers a contact message listener and then calls loadContacts; onDestroy unregisters
 * that listener. Search text is filtered against the loaded profiles after a 500 ms pause in
 * typing. finish always sends a local broadcast carrying the selected ids, and adds the full
 * identities and the mode unless skipResult is set.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.AvatorHorizontalListView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MessageBus;
import unnamed.PinyinHelper;
import unnamed.ResourceIds4;
import unnamed.SelectionCollector;
import unnamed.SelectionListener;
import unnamed.UserListAdapter;
import unnamed.UserSelection;

public class TowerSelectActivity extends UserBaseActivity implements SelectionListener {
    /**
     * Matches sort keys made of at least two letter segments joined by '^', such as "zhang^san"; a
     * single segment like "zhang" does not match, so getInitials returns it unchanged.
     */
    private static final Pattern PINYIN_PATTERN = Pattern.compile("[a-zA-z]+[\\^]+[a-zA-z\\^]+");
    /**
     * Created when the activity is constructed, so posted search runnables run on the main thread.
     */
    Handler handler = new Handler();
    private MessageBus.Listener messageListener;
    private HashMap<Long, String> nameMap;
    /**
     * Full list from the last successful load; searchUser always filters from this list and never
     * from the adapter's current, already filtered, list.
     */
    List<UserProfileObject> profiles;
    RimetListEmptyView emptyView;
    AvatorHorizontalListView selectedScroller;
    MotionTrackListView listView;
    ClearableEditText searchEdit;
    UserListAdapter adapter;
    SelectionCollector selectionHolder;
    Runnable searchRunnable;
    String keyword;
    CheckBox selectAllBox;
    /**
     * Mirrors the select-all box after each tap and decides whether the loop selects or deselects.
     */
    boolean allChecked = false;
    /**
     * Defaults to 2 when the extra is missing; 0, 1 and 2 get special handling here, and every
     * other value gets the counted confirm button (3 also rechecks countLimit on confirm).
     */
    int chooseMode;
    /**
     * Raised in onSelect and lowered in onDeselect, never below zero; it drives the button label
     * and the cancel prompt.
     */
    int selectedCount;
    private long enterpriseOid;
    /**
     * Zero means no limit; it is only read from the intent when chooseMode is not 2.
     */
    int countLimit;
    RelativeLayout progressLayout;
    View headerView;
    private View actionBarView;
    private Button okButton;

    private final float ITEM_WIDTH_DP = 60f;
    private final float MAX_WIDTH_DP = 100f;

    /**
     * When true, finish broadcasts only the selected ids, without identities or mode, which is how
     * the cancel paths report.
     */
    boolean skipResult;
    private final int defaultMode = 1;

    /**
     * Uids whose profiles loadContacts requests: the positive entries of "uid_list" plus any new
     * positive preselected or disabled uids.
     */
    private List<Long> selectedUids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.common_list_layout);
        // Must exist before the preselect and predisable calls below and before the adapter is
        // wired to it.
        selectionHolder = new UserSelection(this);

        final Intent intent = getIntent();
        chooseMode = intent.getIntExtra("choose_mode", 2);
        enterpriseOid = getIntent().getLongExtra("display_enterprise_oid", 0);

        long[] selectedUids = getIntent().getLongArrayExtra("uid_list");
        // Cleared so that a re-run of onCreate does not keep stale uids.
        this.selectedUids.clear();
        if (selectedUids != null) {
            for (int i = 0; i < selectedUids.length; i++) {
                // Non-positive uids are dropped; entries from "uid_list" are not checked for
                // duplicates, unlike the two lists below.
                if (selectedUids[i] > 0) {
                    this.selectedUids.add(selectedUids[i]);
                }
            }
        }

        if (chooseMode != 2) {
            countLimit = intent.getIntExtra("count_limit", 0);
        }

        long[] selectedObjs = getIntent().getLongArrayExtra("KEY_SELECTED_UIDS");
        long[] disableObjs = getIntent().getLongArrayExtra("KEY_DISABLED_UIDS");
        // Null when the extra is absent; it is handed to the adapter as is.
        nameMap = (HashMap<Long, String>) getIntent().getSerializableExtra("intent_key_name_map");

        List<UserIdentityObject> objs;

        // Preselected users are passed as bare identities carrying only the uid, and are also
        // added to selectedUids so that their profiles get loaded.
        if (selectedObjs != null && selectedObjs.length > 0) {
            objs = new ArrayList<UserIdentityObject>();
            for (long uid : selectedObjs) {
                if (uid > 0) {
                    final UserIdentityObject obj = new UserIdentityObject();
                    obj.uid = uid;
                    objs.add(obj);
                    if (!this.selectedUids.contains(uid)) {
                        this.selectedUids.add(uid);
                    }
                }
            }

            selectionHolder.preselect(objs);
        }

        // Disabled users are handled the same way, so they appear in the list but cannot be
        // toggled by select-all.
        if (disableObjs != null && disableObjs.length > 0) {
            objs = new ArrayList<UserIdentityObject>();
            for (long uid : disableObjs) {
                if (uid > 0) {
                    final UserIdentityObject obj = new UserIdentityObject();
                    obj.uid = uid;
                    objs.add(obj);
                    if (!this.selectedUids.contains(uid)) {
                        this.selectedUids.add(uid);
                    }
                }
            }

            selectionHolder.predisable(objs);
        }
        final String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(ResourceIds4.string.select_title);
        }

        listView = (MotionTrackListView) findViewById(ResourceIds4.id.list_view);
        emptyView = (RimetListEmptyView) findViewById(ResourceIds4.id.list_empty_view);
        progressLayout = (RelativeLayout) findViewById(ResourceIds4.id.rl_progress);

        // Only mode 0 builds the select-all header; it is attached to the list later, once
        // profiles have arrived.
        if (chooseMode == 0) {
            headerView = LayoutInflater.from(this).inflate(ResourceIds4.layout.header_org_all_check, null);
            selectAllBox = (CheckBox) headerView.findViewById(ResourceIds4.id.checkbox);
            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allChecked = selectAllBox.isChecked();
                    List<UserProfileObject> userProfileObjectList = adapter.profiles;
                    // If the list is longer than a positive countLimit, select-all is refused and
                    // the box is flipped back. Disabled users, and users already in the target
                    // state, are skipped.
                    if (allChecked && countLimit > 0 && userProfileObjectList.size() > countLimit) {
                        DisplayUtils.showToast(getString(ResourceIds4.string.can_choose_people, countLimit));
                        selectAllBox.setChecked(!allChecked);
                    } else {
                        UserIdentityObject userIdentityObject;
                        for (UserProfileObject profile : userProfileObjectList) {
                            if (profile != null) {
                                userIdentityObject = UserIdentityObject.getUserIdentityObject(profile);
                                // Unchecking walks only the selected users and passes them to
                                // setSelected(..., true), the same call the avatar strip uses to
                                // drop an entry.
                                if (selectionHolder.isDisabled(userIdentityObject) || selectionHolder.isSelected(userIdentityObject) == allChecked) {
                                    continue;
                                }
                                if (allChecked) {
                                    selectionHolder.addSelected(userIdentityObject);
                                } else {
                                    selectionHolder.setSelected(userIdentityObject, true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row outside the box toggles the box first, then repeats the
                    // box's logic; for example, with countLimit 5 and 8 listed users, checking
                    // shows the toast and flips the box back.
                    selectAllBox.setChecked(!selectAllBox.isChecked());
                    allChecked = selectAllBox.isChecked();
                    List<UserProfileObject> userProfileObjectList = adapter.profiles;
                    if (allChecked && countLimit > 0 && userProfileObjectList.size() > countLimit) {
                        DisplayUtils.showToast(getString(ResourceIds4.string.can_choose_people, countLimit));
                        selectAllBox.setChecked(!allChecked);
                    } else {
                        UserIdentityObject userIdentityObject;
                        for (UserProfileObject obj : userProfileObjectList) {
                            if (obj != null) {
                                userIdentityObject = UserIdentityObject.getUserIdentityObject(obj);
                                if (selectionHolder.isDisabled(userIdentityObject) || selectionHolder.isSelected(userIdentityObject) == allChecked) {
                                    continue;
                                }
                                if (allChecked) {
                                    selectionHolder.addSelected(userIdentityObject);
                                } else {
                                    selectionHolder.setSelected(userIdentityObject, true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }

        // Every mode except 2 gets the search field, the avatar strip and the action-bar button,
        // which is shown later through the options menu.
        if (2 != chooseMode) {
            if (1 == chooseMode) {
                actionBarView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
                okButton = (Button) actionBarView.findViewById(ResourceIds4.id.btn_ok);
                // In mode 1 the action button is relabelled as cancel and always finishes without
                // identities.
                okButton.setText(ResourceIds4.string.cancel);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipResult = true;
                        finish();
                    }
                });
            } else {
                actionBarView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
                okButton = (Button) actionBarView.findViewById(ResourceIds4.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming needs at least one pick; in mode 3 a positive limit is
                        // rechecked, so countLimit 3 with 4 picks shows a toast and stays open.
                        if (selectedCount == 0) {
                            DisplayUtils.showToastResource(ResourceIds4.string.choose_at_least_one_mem);
                            return;
                        }

                        if (chooseMode == 3) {
                            if (countLimit > 0 && countLimit < selectedCount) {
                                DisplayUtils.showToastResource(ResourceIds4.string.create_conversation_choose_limit);
                                return;
                            }
                        }

                        finish();
                    }
                });
            }

            findViewById(ResourceIds4.id.ll_choose_header).setVisibility(View.VISIBLE);

            searchEdit = (ClearableEditText) findViewById(ResourceIds4.id.edt_search);
            searchEdit.setHint(ResourceIds4.string.search);

            searchEdit.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // The keyword is refreshed on every key event, so the checks below see the
                    // text as it was before this key was applied.
                    keyword = searchEdit.getText().toString().trim();
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && keyword.length() > 0) {
                        DisplayUtils.hideSoftInput(TowerSelectActivity.this, searchEdit);
                        result = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && keyword.length() == 0) {
                        // Delete on an empty field starts removal of the last avatar in the strip;
                        // the event is not consumed, so the field still receives it.
                        if (selectionHolder.getSelected().size() > 0) {
                            // selectedScroller is assigned further down in onCreate, but key
                            // events only arrive after onCreate has returned.
                            selectedScroller.prepareRemovingLaseOne();
                        }
                    }

                    return result;
                }
            });

            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        findViewById(ResourceIds4.id.search_container).setBackgroundResource(ResourceIds4.drawable.edit_bg_focus);
                    else
                        findViewById(ResourceIds4.id.search_container).setBackgroundResource(ResourceIds4.drawable.edit_bg_normal);
                }
            });

            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable runs, not when the edit happened, so only
                    // the latest text is searched.
                    keyword = searchEdit.getText().toString().trim();
                    searchUser(keyword);
                }
            };

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (searchEdit.getText().toString().length() == 0) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit cancels the pending search and schedules a new one, so a search
                    // runs only after typing pauses for 500 ms.
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 500);
                }
            });

            updateSearchIcon();

            selectedScroller = (AvatorHorizontalListView) findViewById(ResourceIds4.id.horizontal_scroller);
            // Leaves 160 dp of screen width for the search field; for example, if 160 dp converts
            // to 480 px on a 1080 px wide screen, the strip may grow to 600 px.
            int maxWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dipToPixel(this, 60 + 100);
            selectedScroller.setMaxWidth(maxWidth);
            selectedScroller.setItemWidth(DisplayUtils.dipToPixel(AppContextHolder.getInstance().getContext(), AvatarImageView.AVATAR_SIZE_DP));
            selectedScroller.setOnItemRemovedListener(new AvatorHorizontalListView.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(Object item) {
                    // Removing an avatar feeds back into the selection holder, and the adapter
                    // refresh then unchecks the row in the list.
                    selectionHolder.setSelected(item, true);

                    if (selectionHolder.getSelected().size() == 0) {
                        updateSearchIcon();
                    }

                    adapter.notifyDataSetChanged();
                }
            });
            selectedScroller.setAvatarDataGenerator(new AvatorHorizontalListView.AvatarDataGenerator() {
                @Override
                public String getAvatarAlt(Object obj) {
                    // The alt text for an avatar is the pinyin of the nickname, and the image
                    // comes from the identity's media id.
                    return PinyinHelper.toPinyin(((UserIdentityObject) obj).nick);
                }

                @Override
                public String getAvatarMediaId(Object obj) {
                    return ((UserIdentityObject) obj).mediaId;
                }
            });
            //使SureButton可见

            supportInvalidateOptionsMenu();
        } else {
            findViewById(ResourceIds4.id.ll_choose_header).setVisibility(View.GONE);
        }

        // The adapter is fully wired before loadContacts, because the load callback hands it the
        // profiles.
        adapter = new UserListAdapter(this, chooseMode);
        adapter.enterpriseOid = enterpriseOid;
        adapter.selectionCollector = selectionHolder;
        adapter.nameMap = nameMap;

        messageListener = new MessageBus.Listener() {
            @Override
            public void onMessage(MessageBus.MessageEvent msg) {
                if (msg == null) {
                    return;
                }

                // Only message type 1 redraws the list, so rows can pick up changed contact data;
                // null messages are ignored.
                if (msg.type == 1 && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Stays registered until onDestroy removes it.
        ContactInterface.getInstance().registerListener(messageListener);

        loadContacts();
    }

    @Override
    public void onDestroy() {
        if (messageListener != null) {
            ContactInterface.getInstance().unregisterListener(messageListener);
            messageListener = null;
        }

        // Breaks the links between adapter, collector and activity once the screen is gone.
        if (adapter != null) {
            adapter.selectionCollector = null;
            selectionHolder = null;
        }

        super.onDestroy();
    }

    /**
     * Shows the progress layout with a loading text, then requests profiles for selectedUids; the
     * same method is reused as the retry action after an error.
     */
    final void loadContacts() {
        // show list loading
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressLayout.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.loading);
        ContactInterface.getInstance().getUserProfiles(selectedUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                List<UserProfileObject> userProfiles = (List<UserProfileObject>) data;
                // A null or empty result leaves the progress layout visible and the list hidden,
                // and only the empty view below reflects it.
                if (userProfiles != null && userProfiles.size() > 0) {
                    profiles = userProfiles;
                    //先让界面显示出来
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Header views are added before setAdapter, which older ListView
                            // versions require; mode 0 gets the select-all header and all other
                            // modes get an 8 dp spacer.
                            if (chooseMode == 0) {
                                if (profiles.size() > 0) {
                                    listView.addHeaderView(headerView);
                                }
                            } else {
                                // header padding
                                View headerPadding = new View(TowerSelectActivity.this);
                                headerPadding.setMinimumHeight(DisplayUtils.dipToPixel(TowerSelectActivity.this, 8));
                                listView.addHeaderView(headerPadding);
                            }

                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // The adapter gets its data at once, even though it is attached to the list
                    // only when the posted runnable runs.
                    adapter.setProfiles(profiles);

                    // show list result
                    listView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
                // show empty view
                if (emptyView != null) {
                    // adapter.profiles may still be null if no load has succeeded, so both the
                    // null check and the size check decide between hiding and showing the empty
                    // view.
                    if (adapter.profiles != null && adapter.profiles.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setEmptyImageResource(ResourceIds4.drawable.icon_empty_people);
                        emptyView.setEmptyTextContent(ResourceIds4.string.empty_no_people);
                        emptyView.setEmptyDescription("");
                    }
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                DisplayUtils.showErrorToast(code, reason);
                // On failure the spinner is hidden and the progress layout turns into a tap target
                // that calls loadContacts again.
                progressLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                progressLayout.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.GONE);
                progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadContacts();
                    }
                });
                ((TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.load_error_retry);
            }
        }, DataCallback.class, this));
    }

    /**
     * Builds initials from the first two '^'-separated segments of a matching sort key:
     * "zhang^san" gives "zs" and "li^xiao^ming" gives "lx"; a key that does not match is returned
     * unchanged. searchUser skips null keys before calling this.
     */
    static String getInitials(final String pinyin) {
        String validPinyin = pinyin;
        if (PINYIN_PATTERN.matcher(pinyin).matches()) {
            String[] pys = pinyin.split("\\^");
            if (pys.length > 1) {
                String firstPy = pys[0];
                String secondPy = pys[1];
                if (firstPy.length() > 1) {
                    firstPy = firstPy.substring(0, 1);
                }
                if (secondPy.length() > 1) {
                    secondPy = secondPy.substring(0, 1);
                }
                validPinyin = firstPy + secondPy;
            }
        }
        return validPinyin;
    }


    /**
     * Shows the clear icon at the right end of the field only while it holds text, and removes all
     * compound drawables otherwise.
     */
    final void updateSearchIcon() {
        if (null != searchEdit) {
            if (searchEdit.getText().toString().length() > 0) {
                searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds4.drawable.icon_clear, 0);
            } else {
                searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is added only in modes that built actionBarView, and the custom view
        // replaces the item's plain title.
        if (2 != chooseMode) {
            MenuItem sureMenu = menu.add(Menu.NONE, Menu.FIRST, 0, ResourceIds4.string.sure);
            sureMenu.setActionView(actionBarView);
            sureMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            refreshSureButton();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // Home behaves like back: with picks made it asks for confirmation, otherwise it
            // finishes without identities; mode 2 finishes with the full result.
            case android.R.id.home:
                ret = false;
                if (2 != chooseMode) {
                    if (selectedCount > 0) {
                        showCancelDialog();
                    } else {
                        skipResult = true;
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Mode 1 keeps its cancel label; other modes show the count, for example "(2)" with no limit
     * or "(2/10)" with countLimit 10, and the button is disabled while nothing is picked.
     */
    private void refreshSureButton() {
        if (2 == chooseMode) {
            okButton.setVisibility(View.GONE);
        } else if (1 == chooseMode) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            if (0 == countLimit) {
                okButton.setText(String.format("%s(%d)", getString(ResourceIds4.string.sure), selectedCount));
            } else {
                okButton.setText(String.format("%s(%d/%d)", getString(ResourceIds4.string.sure), selectedCount, countLimit));
            }
            if (0 == selectedCount) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    @Override
    public final boolean onSelect(SelectModel model) {
        boolean ret = true;

        // Refuses a pick once a positive limit is reached; with countLimit 3 and 3 picks it shows
        // the toast, returns false and leaves the count unchanged.
        if (countLimit > 0 && selectedCount >= countLimit) {
            DisplayUtils.showToast(getString(ResourceIds4.string.create_conversation_choose_limit, countLimit));
            ret = false;
        } else {
            selectedCount++;
            refreshSureButton();
            selectedScroller.add(model.userIdentityObject);
        }

        return ret;
    }

    @Override
    public final boolean onDeselect(SelectModel model) {
        // Kept from going negative, so the label never shows a count below zero.
        if (selectedCount > 0) {
            selectedCount--;
        }
        refreshSureButton();

        selectedScroller.remove(model.userIdentityObject);
        // 只有全选模式才有全选框
        if (selectAllBox != null) {
            selectAllBox.setChecked(false);
        }
        return true;
    }

    @Override
    public final void onConfirm(SelectModel model) {
        finish();
    }

    @Override
    public void finish() {
        // The selected ids are always sent, even on cancel; identities and mode go out only when
        // skipResult is false.
        Intent intent = new Intent("com.workapp.choose.people.from.new.contact");
        intent.putExtra("choose_user_ids", selectionHolder.getSelectedIds());
        if (!skipResult) {
            intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) selectionHolder.getSelected());
            intent.putExtra("choose_mode", chooseMode);
        }

        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);

        // super.finish runs after the broadcast, while selectionHolder is still set.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving with picks made in a selecting mode needs confirmation; leaving with none, or
        // from mode 2, goes straight to finish.
        if (2 != chooseMode) {
            if (selectedCount > 0) {
                showCancelDialog();

                return;
            } else {
                skipResult = true;
            }
        }

        finish();
    }

    private void showCancelDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage(getString(ResourceIds4.string.cancel_create_conversation_tips))
                .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming the discard finishes with skipResult set, so only ids are
                        // broadcast; the negative button takes no action.
                        skipResult = true;
                        finish();
                    }
                })
                .setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    protected void searchUser(final String keyword) {
        final String searchKey = keyword.trim();

        // An empty key restores the full list; a non-empty key with no profiles loaded yet leaves
        // the adapter unchanged.
        if (TextUtils.isEmpty(searchKey)) {
            adapter.setProfiles(profiles);
        } else if (profiles != null) {
            final List<UserProfileObject> user_list = new ArrayList<UserProfileObject>();
            for (final UserProfileObject profile : profiles) {
                String uNick = ContactInterface.getInstance().getDisplayName(profile);
                String uPinyin = ContactInterface.getInstance().getSortKey(profile);
                // Profiles without a display name or sort key are skipped completely, so even a
                // matching phone number cannot bring them in.
                if (uNick == null || uPinyin == null) {
                    continue;
                }
                uNick = uNick.toLowerCase();
                uPinyin = uPinyin.toLowerCase();
                final String search = searchKey.toLowerCase();

                // Matching ignores case: a name containing the key, a sort key starting with it
                // with or without '^', or initials that start with or contain it; for "zhang^san",
                // both "zs" and "zhangs" match.
                if (uNick.contains(search) ||
                        uPinyin.startsWith(search) ||
                        // 忽略拼音分隔符进行匹配
                        uPinyin.replace("^", "").startsWith(search) ||
                        getInitials(uPinyin).startsWith(search) ||
                        getInitials(uPinyin).contains(search)) {
                    user_list.add(profile);
                } else if (profile.mobile != null && profile.mobile.startsWith(searchKey)) {
                    user_list.add(profile);
                }
            }
            adapter.setProfiles(user_list);
        }
    }
}
