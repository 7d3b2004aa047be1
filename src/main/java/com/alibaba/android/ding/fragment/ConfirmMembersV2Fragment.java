/*
 * Shows the members of one ding in a paged list and, when the current user sent their own ding,
 * lets them pick members and remind them again. Arguments built by newInstance are read in
 * onActivityCreated, which wires the adapter, the bottom bar buttons and a status listener on
 * DingService, and then starts loading. Pages of up to 50 members come from MemberListRequest, and
 * offset and hasMore carry paging state between the request callback and onScroll. The members
 * list and the selectedIds set are shared by reference with the adapter. A CountdownTimer set from
 * nextRemindTime keeps the bottom bar in its waiting state until reminding is allowed again.
 */
package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.data.object.RemindAgainResultObject;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AdapterListener;
import unnamed.CallbackProxy2;
import unnamed.ConfirmMemberItem;
import unnamed.ConfirmStatusObject;
import unnamed.CountdownTimer;
import unnamed.DataCallback;
import unnamed.DateTimeFormatter;
import unnamed.DingService;
import unnamed.DingServiceRegisterTask;
import unnamed.DingServiceUnregisterTask;
import unnamed.DingTaskUtil;
import unnamed.ListenerHolder;
import unnamed.Logger;
import unnamed.MemberItem;
import unnamed.ConfirmMemberListAdapter;
import unnamed.MemberListRequest;
import unnamed.MemberListResult;
import unnamed.MessageUtil;
import unnamed.R;
import unnamed.StringUtils;

/**
 * Implements the scroll listener itself so that onScroll can trigger the next page.
 */
public class ConfirmMembersV2Fragment extends BaseDingListOperationFragment implements AbsListView.OnScrollListener {
    private ListView listView;
    private View progressView;
    private ViewGroup remindLayout;
    private Button urgeButton;
    private TextView disableTipsView;
    private TextView selectAllView;
    private TextView cancelSelectAllView;
    private TextView confirmButton;
    private RimetListEmptyView emptyView;
    private ConfirmMemberListAdapter adapter;

    /**
     * The current page loader. refresh marks the old one cancelled and replaces it, and loadMore
     * creates one when there is none.
     */
    private MemberListRequest memberRequest;
    /**
     * Count of members received so far. It is the start position of the next page, and zero means
     * the next response replaces the list.
     */
    private int offset;
    /**
     * Created on the first response that needs it and reused after that. While it runs with time
     * left, updateBottomBar shows the wait tip instead of the remind buttons.
     */
    CountdownTimer countdownTimer;
    /**
     * Starts true and is then set from whether the last page was full. onScroll only loads while
     * it holds.
     */
    private boolean hasMore = true;

    /**
     * Also handed to the adapter. A first page replaces this reference, so adapter.items must be
     * reassigned after each load.
     */
    private List<MemberItem> members = new ArrayList<MemberItem>();
    /**
     * Uids of the members chosen for reminding, shared with the adapter. Because it is a set, each
     * uid counts once.
     */
    HashSet<Long> selectedIds = new HashSet<Long>();
    private AdapterListener adapterListener;

    private int lastVisibleIndex;

    private boolean mySelfDing;
    private boolean confirmedList;
    private boolean hasSent;

    /**
     * Passed through to MemberListRequest unchanged.
     */
    private int bizStatus;
    /**
     * Read from the ding_id argument and used by both the member request and remindAgain.
     */
    long dingId;

    // updates the confirm time of listed members when the ding service reports a newer status
    private ListenerHolder.Listener<ConfirmStatusObject> memberListener = new ListenerHolder.Listener<ConfirmStatusObject>() {
        @Override
        public final void onResult(ConfirmStatusObject data) {
            // Events are ignored unless the fragment is attached, reminding is enabled and the
            // event lists at least one id.
            if (!isAdded() || !isRemindEnabled() || data == null || data.ids == null || data.ids.isEmpty()) {
                return;
            }
            boolean changed = false;
            for (ConfirmMemberItem member : members) {
                if (member == null) {
                    continue;
                }
                // A member takes the new confirmTime only when its uid is listed and the event is
                // later than its remindTime. For example, remindTime 1000 and timestamp 900 leave
                // the member unchanged.
                if (data.ids.contains(member.uid) && data.timestamp > member.remindTime) {
                    member.confirmTime = data.confirmTime;
                    changed = true;
                }
            }
            // The list is redrawn only when at least one member changed.
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Packs the values into arguments under keys that must match those read in onActivityCreated.
     * bizId becomes a long through MessageUtil.parseLong, with 0L given as the fallback.
     */
    public static ConfirmMembersV2Fragment newInstance(String bizId, int bizStatus, boolean mySelfDing, boolean hasSent, boolean confirmedList) {
        ConfirmMembersV2Fragment fragment = new ConfirmMembersV2Fragment();
        Bundle args = new Bundle();
        args.putLong("ding_id", MessageUtil.parseLong(bizId, 0L));
        args.putBoolean("ding_my_self", mySelfDing);
        args.putInt("biz_status", bizStatus);
        args.putBoolean("intent_key_has_sent", hasSent);
        args.putBoolean("intent_key_is_confirmed_list", confirmedList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ding_fragment_ding_complete_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        progressView = rootView.findViewById(R.id.rl_progress);

        remindLayout = (ViewGroup) rootView.findViewById(R.id.ll_remind);
        urgeButton = (Button) rootView.findViewById(R.id.btn_urge);
        disableTipsView = (TextView) rootView.findViewById(R.id.tv_disable_tips);
        selectAllView = (TextView) rootView.findViewById(R.id.tv_select_all);
        cancelSelectAllView = (TextView) rootView.findViewById(R.id.tv_cancel_select_all);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm_to_send);

        emptyView = (RimetListEmptyView) rootView.findViewById(R.id.list_empty_view);

        // Until the first response, only the progress view with the loading text shows. onSuccess
        // and onFailure later swap it for the list.
        progressView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.loading);
        urgeButton.setText(R.string.dt_task_urge);
        confirmButton.setText(R.string.and_ding_inform_confirm);
        // The flags are not read yet and the list is still empty, so this hides the remind bar
        // either way.
        updateBottomBar();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments all flags stay false, so isRemindEnabled returns false and no remind
        // UI shows.
        Bundle args = getArguments();
        if (args != null) {
            dingId = args.getLong("ding_id");
            bizStatus = args.getInt("biz_status");
            mySelfDing = args.getBoolean("ding_my_self");
            hasSent = args.getBoolean("intent_key_has_sent");
            confirmedList = args.getBoolean("intent_key_is_confirmed_list");
        }

        // The adapter receives the same list and set objects, so selection changes made here reach
        // it after notifyDataSetChanged.
        adapter = new ConfirmMemberListAdapter(getActivity(), members, selectedIds);
        listView.setAdapter(adapter);
        // Starts in the normal mode (2), not the choosing mode (0), before the first load.
        switchMode(2);
        loadData();

        // Whenever the adapter reports a data change, the bottom bar is recomputed so the confirm
        // count and the select-all toggles stay current.
        adapterListener = new AdapterListener() {
            @Override
            public void onDataChanged() {
                updateBottomBar();
            }
        };
        adapter.adapterListener = adapterListener;
        listView.setOnScrollListener(this);


        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });

        cancelSelectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the set into a list for the request. With nothing selected the tap does
                // nothing, which matches the disabled button.
                List<Long> ids = new ArrayList<Long>();
                for (Long userId : selectedIds) {
                    ids.add(userId);
                }
                if (ids.isEmpty()) {
                    return;
                }

                DataCallback callback = new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        // The isAdded checks in both callbacks drop results that arrive after the
                        // fragment is detached.
                        if (!isAdded()) {
                            return;
                        }
                        // A successful reminder leaves choosing mode.
                        switchMode(2);

                        if (data != null) {
                            if (isRemindEnabled()) {
                                if (countdownTimer == null) {
                                    countdownTimer = new CountdownTimer(1000L);
                                    countdownTimer.listener = new CountdownTimer.Listener() {
                                        @Override
                                        public void onTick() {
                                            updateBottomBar();
                                        }
                                    };
                                }
                                // The remaining wait is the server's next allowed remind time
                                // minus now. For example, 60000 ms ahead starts a 60000 ms
                                // countdown, while a time already passed stops the timer so urging
                                // is offered at once.
                                long timestamp = (((RemindAgainResultObject) data).nextRemindTime - ActivityUtils.getCurrentTimeMillis());
                                if (timestamp <= 0) {
                                    countdownTimer.setRunning(false);
                                } else {
                                    countdownTimer.setRunning(true);
                                    countdownTimer.setRemainingMillis(timestamp);
                                }
                                updateBottomBar();
                            }
                        }
                        ActivityUtils.showToast(R.string.and_ding_inform_again_success);
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        if (!isAdded()) {
                            return;
                        }
                        // For these three error codes, a non-empty reason is shown in a tip
                        // dialog. Any other failure, or these codes without a reason, goes to the
                        // generic error display.
                        if ((TextUtils.equals("431018", errorCode) || TextUtils.equals("431033", errorCode) || TextUtils.equals("431036", errorCode))
                                && !TextUtils.isEmpty(reason)) {
                            DingTaskUtil.showTipDialog(getActivity(), reason, null);
                        } else {
                            ActivityUtils.showError(errorCode, reason);
                        }
                        Logger.log("[DingMeetingStatusV2Fragment] remindUnresponseUser failed, errorCode:", errorCode, ", errorMsg:", reason);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                };
                remindAgain(dingId, 0, ids, CallbackProxy2.wrap(callback, DataCallback.class, getActivity()));
            }
        });
        urgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Urging enters choosing mode (0), and the confirm button then sends the reminder
                // for the selection.
                switchMode(0);
            }
        });

        // listen for confirm status changes
        DingService dingService = DingService.getInstance();
        ListenerHolder.Listener<ConfirmStatusObject> callback = memberListener;
        // Registration runs as a task on the service's executor. onDestroy posts the matching
        // unregister task the same way.
        dingService.executor.execute(new DingServiceRegisterTask(dingService, callback));
    }

    @Override
    protected final void setChoosingMode(int choosingMode) {
        // Mode 0 preselects every loaded member, and any other mode drops the selection.
        if (choosingMode == 0) {
            selectAll();
        } else {
            clearSelection();
        }
        updateBottomBar();
        // The adapter is given the mode and then notified, so it redraws with both the new mode
        // and the new selection.
        adapter.choosingMode = choosingMode;
        adapter.notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        // Compares sizes instead of contents, so 3 members and 3 selected uids return true. An
        // empty list never counts as all selected.
        return members != null && !members.isEmpty() && members.size() <= selectedIds.size();
    }

    final void selectAll() {
        selectedIds.clear();
        // Skips null rows and notifies the adapter only when there were members to select.
        if (members != null && !members.isEmpty()) {
            for (ConfirmMemberItem member : members) {
                if (member != null) {
                    selectedIds.add(member.uid);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    final void clearSelection() {
        selectedIds.clear();
        adapter.notifyDataSetChanged();
    }

    final void updateBottomBar() {
        // The bar is hidden unless reminding is enabled and at least one member is loaded.
        if (!isRemindEnabled()) {
            remindLayout.setVisibility(View.GONE);
        } else {
            if (members != null && !members.isEmpty()) {
                remindLayout.setVisibility(View.VISIBLE);
                // A running countdown with time left wins over the mode. Only the wait tip with
                // the formatted remaining time shows, with no selection controls.
                if (countdownTimer != null && countdownTimer.running && countdownTimer.remainingMillis > 0) {
                    urgeButton.setVisibility(View.GONE);
                    disableTipsView.setText(getString(R.string.dt_ding_later_can_urge_at,
                            DateTimeFormatter.formatDuration(getContext(), countdownTimer.remainingMillis)));
                    disableTipsView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);

                    cancelSelectAllView.setVisibility(View.GONE);
                    selectAllView.setVisibility(View.GONE);

                } else {
                    disableTipsView.setVisibility(View.GONE);
                    // Normal mode offers just the urge button. Choosing mode shows the confirm
                    // button and one of the select-all toggles.
                    if (choosingMode == 2) {
                        urgeButton.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.GONE);

                        cancelSelectAllView.setVisibility(View.GONE);
                        selectAllView.setVisibility(View.GONE);
                    } else {
                        int size = selectedIds.size();
                        // With no selection, the confirm button shows its plain label and is
                        // disabled. For example, 3 selected uids give the label followed by (3)
                        // and enable it.
                        if (size <= 0) {
                            confirmButton.setText(R.string.and_ding_inform_confirm);
                            confirmButton.setClickable(false);
                            confirmButton.setEnabled(false);
                        } else {
                            confirmButton.setText(StringUtils.concat(
                                    getString(R.string.and_ding_inform_confirm), "(", String.valueOf(size), ")"));
                            confirmButton.setClickable(true);
                            confirmButton.setEnabled(true);
                        }

                        urgeButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);

                        boolean isSelectAll = isAllSelected();
                        // Only one toggle shows: cancel when every member is selected, select all
                        // otherwise.
                        if (isSelectAll) {
                            cancelSelectAllView.setVisibility(View.VISIBLE);
                            selectAllView.setVisibility(View.GONE);
                        } else {
                            cancelSelectAllView.setVisibility(View.GONE);
                            selectAllView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                remindLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row is within the final five. For example, 50 rows with 6
        // visible from row 40 give 46, which is above 45. The 50-member minimum skips paging when
        // the first page was short.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        if (lastVisibleIndex > totalItemCount - 5 && hasMore && members != null && members.size() >= 50) {
            loadData();
        }
    }

    @Override
    protected final void refresh() {
        // Resets paging so the next response replaces the list. hasMore stays false until that
        // response reports a full page, which stops onScroll from loading in the meantime.
        offset = 0;
        hasMore = false;
        if (memberRequest != null) {
            // The old request is only flagged cancelled and a new one is created. This method does
            // not start a load itself.
            memberRequest.cancelled = true;
        }
        memberRequest = createMemberRequest();
    }

    @Override
    protected final void loadMore() {
        // The request is created lazily. It stays null while the fragment has no activity, and
        // then nothing loads.
        if (memberRequest == null) {
            memberRequest = createMemberRequest();
        }
        if (memberRequest != null) {
            memberRequest.load(offset);
        }
    }

    private MemberListRequest createMemberRequest() {
        Activity activity = getActivity();
        return activity != null ? new MemberListRequest(dingId, 0, bizStatus, CallbackProxy2.wrap(new MemberListRequest.Callback() {
            @Override
            public void onSuccess(MemberListResult response) {
                if (!isAdded()) {
                    return;
                }
                // loading is cleared before the null checks, so a null response still ends the
                // load.
                loading = false;
                long timestamp = 0;
                // Both values are taken before the list changes. firstPage decides between
                // replacing and appending, and lastSelectAll lets new members join a full
                // selection.
                boolean firstPage = offset == 0;
                boolean lastSelectAll = isAllSelected();
                if (response != null && response.members != null) {
                    if (adapter != null) {
                        // A full page of 50 means more may follow. For example, 50 rows keep
                        // paging on, while 30 rows end it.
                        hasMore = (response.members.size() == 50) ? true : false;
                        if (offset == 0) {
                            members.clear();
                            // The first page swaps in the response's list and keeps its
                            // nextRemindTime. Later pages append and leave timestamp at 0.
                            members = response.members;
                            timestamp = response.nextRemindTime;
                        } else {
                            members.addAll(response.members);
                        }
                        // offset grows by the page size, so the next load starts after the last
                        // received member.
                        offset += response.members.size();
                        // If everything was selected before this page, the new members are
                        // selected too.
                        if (lastSelectAll) {
                            selectAll();
                        }

                        progressView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        if (members != null && !members.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            if (!confirmedList) {
                                emptyView.setEmptyIconFontResource(R.string.icon_yes_people_fill);
                                emptyView.setEmptyTextContent(R.string.dt_ding_empty_all_people_read);
                            } else {
                                emptyView.setEmptyIconFontResource(R.string.icon_no_people_fill);
                                emptyView.setEmptyTextContent(R.string.dt_ding_empty_no_people_read);
                            }
                        }

                        updateBottomBar();

                        if (adapter != null) {
                            // Reassigned because a first page replaces the members reference the
                            // adapter was built with.
                            adapter.items = members;
                            adapter.mySelfDing = mySelfDing;
                            adapter.confirmedList = confirmedList;
                            adapter.notifyDataSetChanged();
                        }

                        // nothing left to select, so leave the choosing mode
                        if (isRemindEnabled() && choosingMode == 0 && (members == null || members.isEmpty())) {
                            switchMode(2);
                        }

                        // The countdown is only set from a first page, because later pages leave
                        // timestamp at 0, which would stop it.
                        if (isRemindEnabled() && firstPage) {
                            if (countdownTimer == null) {
                                countdownTimer = new CountdownTimer(1000L);
                                countdownTimer.listener = new CountdownTimer.Listener() {
                                    @Override
                                    public void onTick() {
                                        updateBottomBar();
                                    }
                                };
                            }

                            // For example, a nextRemindTime 90000 ms after now gives timp 90000
                            // and a running timer. Zero or a past time gives a value of 0 or less
                            // and stops it.
                            long timp = timestamp - ActivityUtils.getCurrentTimeMillis();
                            if (timp <= 0) {
                                countdownTimer.setRunning(false);
                            } else {
                                countdownTimer.setRunning(true);
                                countdownTimer.setRemainingMillis(timp);
                            }
                            updateBottomBar();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                // A failure keeps whatever is already loaded. Only the views are settled and
                // loading is cleared, while offset and hasMore stay as they were.
                loading = false;

                progressView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                if (members != null && !members.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (!confirmedList) {
                        emptyView.setEmptyIconFontResource(R.string.icon_yes_people_fill);
                        emptyView.setEmptyTextContent(R.string.dt_ding_empty_all_people_read);
                    } else {
                        emptyView.setEmptyIconFontResource(R.string.icon_no_people_fill);
                        emptyView.setEmptyTextContent(R.string.dt_ding_empty_no_people_read);
                    }
                }

                updateBottomBar();

                if (adapter != null) {
                    adapter.items = members;
                    adapter.mySelfDing = mySelfDing;
                    adapter.confirmedList = confirmedList;
                    adapter.notifyDataSetChanged();
                }
                // nothing left to select, so leave the choosing mode
                if (isRemindEnabled() && choosingMode == 0
                        && (members == null || members.isEmpty())) {
                    switchMode(2);
                }
            }
        }, MemberListRequest.Callback.class, activity)) : null;
    }

    /**
     * Remind controls apply only to the unconfirmed list of a ding the current user sent
     * themselves and that has been sent.
     */
    final boolean isRemindEnabled() {
        return !confirmedList && mySelfDing && hasSent;
    }

    @Override
    public void onDestroy() {
        // Stopping the timer and dropping its listener keeps later ticks from calling
        // updateBottomBar after destruction.
        if (countdownTimer != null) {
            countdownTimer.setRunning(false);
            countdownTimer.listener = null;
        }

        DingService dingService = DingService.getInstance();
        ListenerHolder.Listener<ConfirmStatusObject> callback = memberListener;
        // Unregistered through the same executor that was used for registration, and the field is
        // then cleared.
        dingService.executor.execute(new DingServiceUnregisterTask(dingService, callback));
        memberListener = null;
        super.onDestroy();
    }
}
