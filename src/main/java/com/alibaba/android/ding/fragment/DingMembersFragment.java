/*
 * Shows the members of a ding in a list with an alphabet index strip and, in choose mode 0, a
 * select-all header, and keeps each member's check state in step with either an activity listener
 * or a ChooseBinder. onActivityCreated wires the views and adapter and calls loadMembers, which
 * fetches member uids through MemberLoader. Its callback drops the current user, splits the uids
 * into chunks of 750 and hands them to fetchUserProfiles. That method requests profiles one chunk
 * after another, advancing the shared loadIndex and gathering results into collectedUids; on the
 * last chunk it fills allMembers, sorts it and builds the letter sections. Failures at any stage
 * go through showLoadError, whose click handler restarts loading, while the binder pushes
 * selection changes in through getSelectionCallback and an alias-change broadcast refreshes one
 * member's alias in place.
 */
package com.alibaba.android.ding.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.ding.activity.DingMembersActivity;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.ChooseBinder;
import unnamed.DataCallback;
import unnamed.DingService;
import unnamed.IdUtils;
import unnamed.MemberLoader;
import unnamed.MemberLoaderTask;
import unnamed.MembersAdapter;
import unnamed.R;
import unnamed.StringUtils;
import unnamed.TaskComparator;
import unnamed.UserListUtils;
import unnamed.ValueUtils;

/**
 * Selection state lives in two places: adapter.checkedUids drives the checkboxes, while
 * selectedUsers and uncheckedUsers mirror the binder's lists and decide which events selectAll and
 * clearAll send.
 */
public class DingMembersFragment extends DingtalkBaseFragment {
    private ListView listView;
    private LetterListView letterListView;
    private LinearLayout headerContainer;
    /**
     * Indexed by list position, not by section: only the first member of each letter group holds
     * its letter and every other slot stays null; LetterScrollListener reads it with a position
     * taken from letterPositions.
     */
    private String[] sectionLetters;
    /**
     * Maps each section letter to the position of its first member in the sorted allMembers;
     * entries are only ever put, never removed, so a later load overwrites positions letter by
     * letter.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    private Handler handler;
    private DingMembersFragment.OverlayHider hideOverlayTask;
    private TextView overlayText;

    private View headerView;

    private MemberLoader memberLoader;
    private BroadcastReceiver aliasChangeReceiver;
    /**
     * allMembers is the list handed to the adapter, so it is refilled in place rather than
     * replaced; members is a working copy filled from collectedUids when the last chunk arrives.
     */
    public ArrayList<UserProfileObject> allMembers;
    public ArrayList<UserProfileObject> members;

    public MembersAdapter adapter;
    private String dingId;

    private TextView emptyText;
    private View progressView;

    private int countLimit;
    private int countLimitTips;
    public DingMembersActivity.MemberChooseListener callback;
    /**
     * Index of the chunk that fetchUserProfiles is requesting; it moves forward after each
     * successful chunk and is set back to 0 in onException.
     */
    private int loadIndex;
    /**
     * Largest number of uids sent in one profile request; onLoaded splits longer uid lists into
     * pieces of this size.
     */
    private final int chunkSize = 750;
    /**
     * Read from the choose_mode argument with a default of 2; mode 0 shows the select-all header,
     * and any mode other than 2 lets a finished load pre-tick checkAll.
     */
    public int chooseMode = 2;
    public CheckBox checkAll;

    /**
     * Requires a run of letters, one or more carets, then at least one more letter or caret;
     * getPinyinInitials applies it to the lower-cased input.
     */
    private static final Pattern pinyinPattern = Pattern.compile("[a-zA-z]+[\\^]+[a-zA-z\\^]+");
    /**
     * Replaced wholesale in getSelectionCallback with the binder's lists; selectAll and clearAll
     * skip members in uncheckedUsers when sending events.
     */
    List<UserIdentityObject> uncheckedUsers = new ArrayList<UserIdentityObject>();
    List<UserIdentityObject> selectedUsers = new ArrayList<UserIdentityObject>();

    @Override
    public final int getLayoutId() {
        return R.layout.ding_fragment_ding_members;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // args is supplied by the base fragment; count_limit and count_limit_tips fall back to 0
        // when missing and are passed unchanged to the adapter.
        this.dingId = args.getString("ding_id");
        this.chooseMode = args.getInt("choose_mode", 2);
        countLimit = args.getInt("count_limit");
        countLimitTips = args.getInt("count_limit_tips");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is set up by the base class's onCreateView, so these lookups follow that call.
        listView = (ListView) rootView.findViewById(R.id.list_view);

        letterListView = (LetterListView) rootView.findViewById(R.id.letter_list);

        overlayText = (TextView) rootView.findViewById(R.id.tv_overlay);

        progressView = rootView.findViewById(R.id.rl_progress);
        emptyText = (TextView) progressView.findViewById(R.id.tv_empty);
        // The select-all row is inflated here but attached only later, inside headerContainer,
        // when chooseMode is 0.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ding_header_check, null);
        checkAll = (CheckBox)headerView.findViewById(R.id.checkbox);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);

        // Both lists are created before the adapter, which keeps a reference to allMembers; later
        // loads fill that same list.
        members = new ArrayList<UserProfileObject>();
        allMembers = new ArrayList<UserProfileObject>();

        handler = new Handler();
        hideOverlayTask = new DingMembersFragment.OverlayHider();
        letterListView.setVisibility(View.GONE);
        overlayText.setVisibility(View.GONE);

        // A wrapper container is registered as the list header once, so the select-all row can be
        // added and removed later without calling addHeaderView again; ListView counts it in
        // getHeaderViewsCount, which LetterScrollListener adds to each jump position.
        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        listView.addHeaderView(headerContainer);
        // Makes sure the select-all row starts detached; it is attached only after a load in mode
        // 0.
        removeHeader(headerView);
        // callback and binder are captured as they are now; onBinderAttached later copies a newly
        // attached binder into adapter.binder.
        adapter = new MembersAdapter(getActivity(), allMembers, chooseMode,uncheckedUsers,countLimit,countLimitTips ,callback, binder);
        listView.setAdapter(adapter);
        loadMembers();
        letterListView.setOnTouchingLetterChangedListener(new DingMembersFragment.LetterScrollListener());
        // A tap on the checkbox has already toggled it, so its new state picks the action, whereas
        // a tap on the rest of the header row toggles the box itself before choosing.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAll.isChecked()) {
                    selectAll();
                } else {
                    clearAll();
                }
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                checkAll.setChecked(!checkAll.isChecked());
                if (checkAll.isChecked()) {
                    selectAll();
                } else {
                    clearAll();
                }
            }
        });
        // Returning false leaves every touch to the list's normal scrolling and item handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        // For a user_id other than 0, finds the first member with that uid, copies the alias from
        // the contact profile when one is returned, refreshes the adapter and stops scanning; the
        // refresh happens even when no profile was found.
        aliasChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                long uid = intent.getLongExtra("user_id", 0L);
                if (uid != 0L) {
                    for(UserProfileObject userProfileObject : allMembers){
                        int index = allMembers.indexOf(userProfileObject);
                        if(userProfileObject.uid == uid ){
                            if(ContactInterface.getInstance().getUserProfile(uid) != null){
                                userProfileObject.alias = ContactInterface.getInstance().getUserProfile(userProfileObject.uid).alias;
                                allMembers.set(index ,userProfileObject);
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.alias_change");
        // Registered with the local broadcast manager and unregistered again in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(aliasChangeReceiver, filter);
    }

    /**
     * Marks every loaded member checked in the adapter, then reports the change: with an activity
     * callback the whole list goes over as a copy; otherwise each member the binder lists neither
     * as unchecked nor as already selected is sent with event 1001, so repeated taps do not resend
     * members already selected.
     */
    private void selectAll() {
        for (int i = 0; i < allMembers.size(); i++) {
            UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(allMembers.get(i));
            adapter.checkedUids.put(userIdentityObject.uid, true);
        }
        if (callback != null) {
            ArrayList<UserProfileObject> list = new ArrayList<UserProfileObject>(allMembers);
            callback.selectAll(list);
        } else if (binder != null) {
            for (int i = 0; i < allMembers.size(); i++) {
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(allMembers.get(i));
                if (uncheckedUsers == null || !uncheckedUsers.contains(userIdentityObject)) {
                    adapter.checkedUids.put(userIdentityObject.uid, true);
                    if (selectedUsers == null || !selectedUsers.contains(userIdentityObject)) {
                        // 通知选中
                        binder.sendEvent(1001, userIdentityObject);
                    }
                }
            }
        }
        // The adapter receives this fragment's selectedUsers list, which getSelectionCallback
        // replaces when the binder reports a change.
        adapter.selectedUsers = selectedUsers;
        adapter.notifyDataSetChanged();
    }

    /**
     * The callback path clears in one call, while the binder path sends event 1002 for each member
     * not in uncheckedUsers, whether or not it is selected; checkedUids is emptied afterwards in
     * every case, including when neither callback nor binder is set.
     */
    private void clearAll() {
        if (callback != null) {
            callback.clearAll();
        } else if (binder != null) {
            for (int i = 0; i < allMembers.size(); i++) {
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(allMembers.get(i));
                if (uncheckedUsers == null || !uncheckedUsers.contains(userIdentityObject)) {
                    // 通知取消选中
                    binder.sendEvent(1002, userIdentityObject);
                }
            }
        }
        adapter.checkedUids.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final ChooseBinder.SelectionListener getSelectionCallback() {
        // o1 and o2 are cast to the selected and uncheckable user lists; updates are ignored when
        // the binder is missing or not in MODE_MULTI. checkedUids is rebuilt from scratch so
        // members unselected elsewhere lose their check.
        return new ChooseBinder.SelectionListener() {
            @Override
            public void onSelectionChanged(final Object o1, final Object o2) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (binder == null || binder.mode != ChooseBinder.MODE_MULTI) {
                    return;
                }
                List<UserIdentityObject> selectedUsers = (List<UserIdentityObject>)o1;
                List<UserIdentityObject> unCheckableUsers = (List<UserIdentityObject>)o2;
                if (adapter != null) {
                    adapter.uncheckableUsers = unCheckableUsers;
                    adapter.selectedUsers = selectedUsers;
                    adapter.checkedUids.clear();
                    for(UserIdentityObject userIdentityObject : selectedUsers){
                        adapter.checkedUids.put(userIdentityObject.uid ,true);
                    }
                    // notifyDataSetChanged is skipped until the adapter has been set on the list
                    // view.
                    if (listView.getAdapter() != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                if (callback != null) {
                    callback.onSelectionChanged(selectedUsers);
                }
                // Keeping the lists here lets a later load pre-check members and lets selectAll
                // and clearAll filter their events.
                DingMembersFragment.this.selectedUsers = selectedUsers;
                DingMembersFragment.this.uncheckedUsers = unCheckableUsers;
            }
        };
    }

    @Override
    public void onDestroy() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The loader is only flagged as canceled here; loadMembers sets the flag back to false
        // before each fetch.
        if (aliasChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(aliasChangeReceiver);
        }
        if (memberLoader != null) {
            memberLoader.canceled = true;
        }
        super.onDestroy();
    }

    @Override
    public final void onBinderAttached(ChooseBinder luxService) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onBinderAttached(luxService);
        // The adapter may already exist from an earlier binder state, so its field is refreshed;
        // an adapter created later takes binder from its constructor.
        if (adapter != null) {
            adapter.binder = binder;
        }
    }

    public final void updateCheckAllState() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Used only with an activity callback: ticks checkAll when the chosen count is above 0 and
        // equals the number of loaded members, e.g. 12 chosen of 12 loaded. It never unticks the
        // box.
        if (callback == null || uncheckedUsers == null) {
            return;
        }

        //判断checkAll 是否全选
        int count = callback.getChosenCount();
        if (count > 0 && count == allMembers.size() && checkAll != null) {
            checkAll.setChecked(true);
        }
    }

    /**
     * 加载群成员
     */
    private void loadMembers() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Resets the progress area to its loading state, then starts a uid fetch with a single
        // MemberLoader that is created on the first call and reused by every retry.
        progressView.setVisibility(View.VISIBLE);

        // While loading, a tap on the progress area does not start another load.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressView.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE) {
                    loadMembers();
                }
            }
        });

        progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        emptyText.setText(R.string.loading);

        if (memberLoader == null) {
            memberLoader = new MemberLoader(this.dingId, CallbackProxy2.wrap(new MemberLoader.Callback() {
                @Override
                public void onLoaded(List<Long> members) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (isAdded()) {
                        if (members != null) {
                            // The list is copied before the current user's uid is removed, leaving
                            // the loader's list unchanged; the long uid is boxed, so remove
                            // deletes that value, not an index.
                            List<Long> cloneMembers = new ArrayList<Long>(members);
                            long uid = AppContext.getInstance().getUserContext().getCurrentUid();
                            cloneMembers.remove(uid);
                            if (!cloneMembers.isEmpty()) {
                                List<List<Long>> listList = new ArrayList<List<Long>>();
                                int length = cloneMembers.size();
                                // Example: 1600 uids give page = 1600 / 750 + 1 = 3, with sublists
                                // 0 to 750, 750 to 1500 and 1500 to 1600; exactly 1500 gives 2
                                // pages. The sublists are views of cloneMembers.
                                if (length > chunkSize) {
                                    int page = length % chunkSize == 0 ? length
                                            / chunkSize : length / chunkSize + 1;
                                    for (int i = 0; i < page; i++) {
                                        int start = i * chunkSize;
                                        int end = (start + chunkSize) > length ? length : (start + chunkSize);
                                        List<Long> subList = cloneMembers.subList(start,
                                                end);
                                        listList.add(subList);
                                    }
                                } else {
                                    listList.add(cloneMembers);
                                }
                                fetchUserProfiles(listList);
                            } else {
                                // A ding whose only member is the current user shows the same
                                // message as an empty or missing list.
                                showLoadError(getString(R.string.ding_members_no_at));
                            }
                        } else {
                            showLoadError(getString(R.string.ding_members_no_at));
                        }
                    }
                }

                @Override
                public void onFailed() {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (isAdded()) {
                        showLoadError(getString(R.string.ding_members_no_at));
                    }
                }
            }, MemberLoader.Callback.class, getActivity()));
        }

        MemberLoader loader = memberLoader;
        loader.canceled = false;
        // parseLong falls back to 0 when dingId is not a number; when the id check fails, failure
        // is reported through the loader's callback without any service call.
        if (!IdUtils.isValidId(ValueUtils.parseLong(loader.dingId, 0L))) {
            if (loader.callback != null) {
                loader.callback.onFailed();
            }
        } else {
            DingService.getInstance().fetchMemberUids(loader.dingId, new MemberLoaderTask(loader));
        }
    }

    /**
     * Profiles gathered from every chunk so far; copied into members when the last chunk arrives
     * and cleared in onException.
     */
    private Collection<UserProfileObject> collectedUids = new ArrayList<UserProfileObject>();

    /**
     * 获取群成员个人信息
     *
     * @param listList 分组后的userid
     */
    private void fetchUserProfiles(final List<List<Long>> listList) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Requests only the chunk at loadIndex; each successful response increments loadIndex and
        // calls this method again, so chunks are fetched one at a time in order. A HashSet removes
        // duplicate uids within the chunk before the request.
        final int size = listList.size();
        final List<Long> uids = new ArrayList<Long>(new HashSet<Long>(listList.get(loadIndex)));
        if (getActivity() != null && isAdded()) {
            DataCallback<List<UserProfileObject>> apiEventListener = CallbackProxy2.wrap(new DataCallback<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> userProfileObjectList) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (isAdded()) {
                        ArrayList<UserProfileObject> arrayList = new ArrayList<UserProfileObject>(
                                userProfileObjectList);
                        // Received profiles go through UserListUtils.filterUsers, then a HashSet
                        // collapses equal profiles before they are added.
                        UserListUtils.filterUsers(arrayList);
                        HashSet<UserProfileObject> userProfileObjectHashSet = new HashSet<UserProfileObject>(
                                arrayList);
                        collectedUids.addAll(userProfileObjectHashSet);
                        // With 3 chunks, the responses at loadIndex 0 and 1 recurse and the
                        // response at loadIndex 2 builds the list.
                        if (loadIndex == size - 1) {
                            listView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                            members.clear();
                            members.addAll(collectedUids);
                            allMembers.clear();
                            allMembers.addAll(members);
                            if (!members.isEmpty()) {
                                sortUsers(allMembers);
                                int length = members.size();
                                // Only allMembers was sorted, but this loop matches by identity,
                                // so order does not matter; members already selected before
                                // loading get their checkbox set.
                                for (int i = 0; i < length; i++) {
                                    UserIdentityObject object = UserIdentityObject.getUserIdentityObject(members.get(i));
                                    if (selectedUsers.contains(object)) {
                                        adapter.checkedUids.put(members.get(i).uid,true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (callback != null) {
                                    callback.onMembersLoaded(members.size());
                                }

                                if (chooseMode == 0) {
                                    addHeader(headerView);
                                } else {
                                    removeHeader(headerView);
                                }

                                if (2 != chooseMode) {
                                    if (callback != null) {
                                        DingMembersActivity.MemberChooseListener activityCallback = callback;
                                    }
                                    // checkAll is ticked when selected plus uncheckable counts add
                                    // up to the number of members, e.g. 8 selected and 2
                                    // uncheckable out of 10.
                                    if (selectedUsers.size() + uncheckedUsers.size() == allMembers.size()) {
                                        checkAll.setChecked(true);
                                    }
                                }

                                // 把每个字母的索引保存进hashmap中
                                int count = allMembers.size();
                                sectionLetters = new String[count];
                                List<String> sectionList = new ArrayList<String>();
                                // allMembers is sorted, so a new section starts wherever a
                                // member's first sort-key character differs from the previous one,
                                // with '#' passed as the fallback character. Example: first
                                // characters a, b, b, c give sections a, b, c at positions 0, 1
                                // and 3, and sectionLetters holds values only at indices 0, 1 and
                                // 3.
                                for (int i = 0; i < count; i++) {
                                    char todayChar = StringUtils.getFirstChar(ContactInterface.getInstance().getSortKey(allMembers.get(i)), '#');
                                    char lastChar = (i - 1 >= 0) ? StringUtils.getFirstChar(
                                            ContactInterface.getInstance().getSortKey(allMembers.get(i - 1)), '#') : ' ';
                                    if (lastChar != todayChar) {
                                        char item = StringUtils.getFirstChar(ContactInterface.getInstance().getSortKey(allMembers.get(i)), '#');
                                        sectionList.add(String.valueOf(item));
                                        letterPositions.put(String.valueOf(item), i);
                                        sectionLetters[i] = String.valueOf(item);
                                    }
                                }
                                String[] sections = new String[sectionList.size()];
                                sectionList.toArray(sections);
                                letterListView.setLetters(sections);
                                ViewGroup.LayoutParams layoutParams = letterListView.getLayoutParams();
                                // The strip is sized at 20dp per letter, e.g. 3 letters make 60dp,
                                // converted to pixels for the layout params.
                                layoutParams.height = ActivityUtils.dp2px(AppContext.getInstance().getContext(), sections.length * 20);
                                letterListView.setLayoutParams(layoutParams);
                                letterListView.setVisibility(View.VISIBLE);
                            }
                            // Runs also when the result is empty, so the select-all row is removed
                            // when there is nothing to select.
                            updateHeaderVisibility();
                        } else {
                            loadIndex++;
                            fetchUserProfiles(listList);
                        }
                    }
                }

                @Override
                public void onProgress(Object o, int progress) {
                }

                @Override
                public void onException(String code, String msg) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (isAdded()) {
                        // 获取群成员信息失败时重置分页并清空已获取的成员
                        loadIndex = 0;
                        collectedUids.clear();
                        // After this reset a tap on the error view runs loadMembers, which fetches
                        // uids again and starts chunking from chunk 0.
                        showLoadError(getString(R.string.ding_members_load_error));
                        ActivityUtils.showErrorToast(code, msg);
                    }
                }
            }, DataCallback.class, getActivity());
            // The first argument is passed as true for every chunk; the answer arrives through
            // apiEventListener.
            ContactInterface.getInstance().fetchUserProfiles(true, uids, apiEventListener);
        }
    }

    private void addHeader(View header) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The parent check keeps the row from being added to headerContainer twice.
        if (headerContainer != null && header != null && header.getParent() != headerContainer) {
            headerContainer.addView(header);
        }
    }

    private void removeHeader(View header) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (headerContainer != null && header != null && header.getParent() == headerContainer) {
            headerContainer.removeView(header);
        }
    }

    private class LetterScrollListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
            // Letters without a recorded position are ignored. The position is shifted by the
            // header count because headerContainer occupies the first row, and each new letter
            // restarts the 500 ms timer that hides the overlay.
            if (letterPositions != null && letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                listView.setSelection(position + listView.getHeaderViewsCount());
                overlayText.setText(sectionLetters[position]);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 500);
            }
        }
    }

    private class OverlayHider implements Runnable {
        @Override
        public void run() {
            dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
            // Posted by LetterScrollListener; a newer letter removes the pending run first, so the
            // overlay stays up while the user keeps dragging.
            overlayText.setVisibility(View.GONE);
        }
    }


    /**
     * 获取拼音的首字母
     *
     * @param pinyin 某个字的两个拼音,例如：张 pinyin =  zhang^long
     */
    public static String getPinyinInitials(String pinyin) {
        // Returns the first letter of each caret-separated syllable in lower case, or an empty
        // string when the input is null or does not match pinyinPattern; empty pieces from
        // repeated carets are skipped, so a^^b yields ab.
        DDStringBuilder pinyinInitials = new DDStringBuilder();
        if (pinyin != null && pinyinPattern.matcher(pinyin.toLowerCase()).matches()) {

            String[] pinyins = pinyin.toLowerCase().split("\\^");
            int length = pinyins.length;
            if (length > 0) {
                for (String pinyinWord : pinyins) {
                    if (pinyinWord != null && !pinyinWord.isEmpty()) {
                        pinyinInitials.append(pinyinWord.substring(0, 1));
                    }
                }
            }
        }

        return pinyinInitials.toString();
    }

    public void updateHeaderVisibility() {
        // The select-all row is shown only in choose mode 0 with at least one loaded member.
        if (!allMembers.isEmpty() && chooseMode == 0) {
            addHeader(headerView);
        } else {
            removeHeader(headerView);
        }
    }

    public static void sortUsers(List<UserProfileObject> userProfileObjectList) {
        // Sorts in place; the letter sections built after loading group members by first
        // character, which relies on this order.
        Collections.sort(userProfileObjectList, TaskComparator.USER_COMPARATOR);
    }

    //加载失败
    void showLoadError(CharSequence error) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Turns the progress area into an error view: the spinner is hidden and the whole area
        // becomes a retry button that calls loadMembers without checking the spinner.
        progressView.setVisibility(View.VISIBLE);
        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMembers();
            }
        });
        emptyText.setText(error);
    }
}
