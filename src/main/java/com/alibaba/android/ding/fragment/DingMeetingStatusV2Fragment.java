/*
 * Shows the members of one ding that have a given status as a paged list and, when allowed, lets
 * the user remind them again. Arguments are read in onActivityCreated, and the adapter is built
 * over the shared items and selectedIds. Pages of 50 come from a DingMemberLoader whose callback
 * appends them, advances loadOffset and redraws. The bottom bar drawn by refreshViews has three
 * states: the urge button in mode 2, selection with confirm and select-all controls in mode 0, or
 * a cooldown tip while the CountdownTimer has time left. Helper listeners reach back through the
 * package-private fields selectedIds, dingId and countdownTimer, and they call refreshViews.
 */
package com.alibaba.android.ding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.CallbackProxy2;
import unnamed.CountdownTimer;
import unnamed.DateTimeFormatter;
import unnamed.DingMemberLoader;
import unnamed.DingMemberObject;
import unnamed.DingMembersV3Object;
import unnamed.DingTaskUtil;
import unnamed.MeetingMemberAdapter;
import unnamed.MemberObject;
import unnamed.MessageUtil;
import unnamed.OnMemberSelectListener;
import unnamed.StringUtils;

public class DingMeetingStatusV2Fragment extends BaseDingListOperationFragment implements AbsListView.OnScrollListener {
    /**
     * Built over the items list and the selectedIds set; after each load its members reference is
     * pointed at the current items.
     */
    private MeetingMemberAdapter adapter;
    private int bizStatus;
    /**
     * Created lazily, either by the first successful load or by a remind result, and only when
     * operations are enabled. While it is running with time left, the bar shows the cooldown tip
     * instead of any reminder control.
     */
    CountdownTimer countdownTimer;
    private Button urgeButton;
    private TextView disableTipsView;
    /**
     * Parsed from the string id in newInstance; ConfirmClickListener reads it for the remind
     * request.
     */
    long dingId;
    private ViewGroup remindLayout;
    /**
     * This is only half of the check; isOperationEnabled also requires an unconfirmed status.
     */
    private boolean operationEnabled;
    /**
     * A first page replaces this list with the response list, and later pages are appended to it.
     */
    private List<DingMemberObject> items = new ArrayList<>();
    private ListView listView;
    /**
     * After a load, this is true only when the last page held exactly 50 members. It starts true
     * and onReset clears it.
     */
    private boolean hasMore = true;
    /**
     * Counts the members loaded so far and is the offset of the next page; zero makes the next
     * result count as a first page.
     */
    private int loadOffset;
    private int lastVisibleItem;
    private View progressView;
    /**
     * Uids of the selected members. The adapter shares this set, and ConfirmClickListener copies
     * it when sending.
     */
    HashSet<Long> selectedIds = new HashSet<>();
    private TextView selectAllView;
    private TextView cancelSelectAllView;
    private TextView confirmView;
    private RimetListEmptyView emptyView;
    /**
     * Null until onLoad or onReset creates one, and it stays null while no activity is attached.
     */
    private DingMemberLoader loader;
    private OnMemberSelectListener refreshListener;

    /**
     * The string id goes through MessageUtil.parseLong with 0L as its fallback; the status and the
     * operation flag are stored as given.
     */
    public static DingMeetingStatusV2Fragment newInstance(String dingId, int status, boolean enableOperation) {
        DingMeetingStatusV2Fragment dingMeetingStatusV2Fragment = new DingMeetingStatusV2Fragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ding_id", MessageUtil.parseLong(dingId, 0L));
        bundle.putInt("biz_status", status);
        bundle.putBoolean("enable_operation", enableOperation);
        dingMeetingStatusV2Fragment.setArguments(bundle);
        return dingMeetingStatusV2Fragment;
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources.layout.ding_fragment_ding_complete_list;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.listView = (ListView) rootView.findViewById(AppResources.id.list_view);
        this.listView.setDividerHeight(0);
        this.progressView = rootView.findViewById(AppResources.id.rl_progress);
        this.remindLayout = (ViewGroup) rootView.findViewById(AppResources.id.ll_remind);
        this.urgeButton = (Button) rootView.findViewById(AppResources.id.btn_urge);
        this.disableTipsView = (TextView) rootView.findViewById(AppResources.id.tv_disable_tips);
        this.selectAllView = (TextView) rootView.findViewById(AppResources.id.tv_select_all);
        this.cancelSelectAllView = (TextView) rootView.findViewById(AppResources.id.tv_cancel_select_all);
        this.confirmView = (TextView) rootView.findViewById(AppResources.id.tv_confirm_to_send);
        this.emptyView = (RimetListEmptyView) rootView.findViewById(AppResources.id.list_empty_view);
        // The list stays hidden behind the loading view until the first load result, success or
        // failure, swaps the two.
        this.progressView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.progressView.findViewById(AppResources.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) this.progressView.findViewById(AppResources.id.tv_empty)).setText(AppResources.string.loading);
        this.urgeButton.setText(AppResources.string.dt_ding_confirm_tips);
        this.confirmView.setText(AppResources.string.and_ding_inform_confirm);
        // Arguments have not been read yet, so operationEnabled is still false and this call only
        // hides the bottom bar.
        refreshViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dingId = arguments.getLong("ding_id");
            this.bizStatus = arguments.getInt("biz_status");
            this.operationEnabled = arguments.getBoolean("enable_operation", false);
        }
        // Arguments must be read before this line, because the adapter takes bizStatus at
        // construction. A missing bundle leaves dingId at 0 and operations off.
        this.adapter = new MeetingMemberAdapter(getActivity(), this.items, this.selectedIds, this.bizStatus);
        this.listView.setAdapter(this.adapter);
        // Starts in mode 2, the plain urge-button state.
        setChoosingMode(2);
        loadData();
        // Handed to the adapter, so each selection change there redraws the bar.
        this.refreshListener = new ReloadListener(this);
        this.adapter.selectListener = this.refreshListener;
        this.listView.setOnScrollListener(this);
        this.selectAllView.setOnClickListener(new DingMeetingStatusV2Fragment$3(this));
        this.cancelSelectAllView.setOnClickListener(new DingMeetingStatusV2Fragment$4(this));
        this.confirmView.setOnClickListener(new ConfirmClickListener(this));
        this.urgeButton.setOnClickListener(new UrgeClickListener(this));
    }

    /**
     * Mode 0 selects every loaded member, and any other mode clears the selection. The adapter
     * then gets the new mode and is refreshed.
     */
    @Override
    protected final void onChoosingModeChanged(int choosingMode) {
        if (choosingMode == 0) {
            selectAll();
        } else {
            clearSelection();
        }
        refreshViews();
        MeetingMemberAdapter adapter = this.adapter;
        adapter.choosingMode = choosingMode;
        adapter.notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Compares sizes, not contents: 3 items with 3 selected uids count as all selected, while
        // an empty or null list never does.
        return !(this.items == null || this.items.isEmpty()) && this.items.size() <= this.selectedIds.size();
    }

    /**
     * Called after loads, selection changes, mode switches and every countdown tick. It sets only
     * visibility, text and the enabled state.
     */
    final void refreshViews() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // There is no bar when reminding is not allowed or when there is nobody to remind.
        if (!isOperationEnabled()) {
            this.remindLayout.setVisibility(View.GONE);
        } else if (this.items == null || this.items.isEmpty()) {
            this.remindLayout.setVisibility(View.GONE);
        } else {
            // the bar holds the controls set up below
            this.remindLayout.setVisibility(View.VISIBLE);
            // Reminding is open once no timer exists, the timer is stopped, or its remaining time
            // has run out.
            if (this.countdownTimer == null || !this.countdownTimer.running || this.countdownTimer.remainingTime <= 0) {
                this.disableTipsView.setVisibility(View.GONE);
                if (this.choosingMode == 2) {
                    this.urgeButton.setVisibility(View.VISIBLE);
                    this.confirmView.setVisibility(View.GONE);
                    this.cancelSelectAllView.setVisibility(View.GONE);
                    this.selectAllView.setVisibility(View.GONE);
                    return;
                }
                // The confirm label carries the count: 3 selected gives the label followed by
                // "(3)". With none selected the label is plain and the control is disabled, so an
                // empty request cannot be sent from here.
                int size = this.selectedIds.size();
                if (size <= 0) {
                    this.confirmView.setText(AppResources.string.and_ding_inform_confirm);
                    this.confirmView.setClickable(false);
                    this.confirmView.setEnabled(false);
                } else {
                    this.confirmView.setText(StringUtils.concat(getString(AppResources.string.and_ding_inform_confirm), "(", String.valueOf(size), ")"));
                    this.confirmView.setClickable(true);
                    this.confirmView.setEnabled(true);
                }
                this.urgeButton.setVisibility(View.GONE);
                this.confirmView.setVisibility(View.VISIBLE);
                // Exactly one of select-all and cancel-select-all is shown, as chosen by
                // isAllSelected.
                boolean isAllSelected = isAllSelected();
                if (isAllSelected) {
                    this.cancelSelectAllView.setVisibility(View.VISIBLE);
                    this.selectAllView.setVisibility(View.GONE);
                    return;
                }
                this.cancelSelectAllView.setVisibility(View.GONE);
                this.selectAllView.setVisibility(View.VISIBLE);
                return;
            }
            // reminding is still locked: show when it can be done again
            this.urgeButton.setVisibility(View.GONE);
            // The remaining time is formatted into the tip. Since each tick lands here, the wait
            // shown counts down.
            this.disableTipsView.setText(getString(AppResources.string.dt_ding_later_can_urge_at, DateTimeFormatter.formatDuration(getContext(), this.countdownTimer.remainingTime)));
            this.disableTipsView.setVisibility(View.VISIBLE);
            this.confirmView.setVisibility(View.GONE);
            this.cancelSelectAllView.setVisibility(View.GONE);
            this.selectAllView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the set from the loaded items and skips null entries. With no items the set is left
     * empty and the adapter is not notified.
     */
    final void selectAll() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        this.selectedIds.clear();
        if (this.items != null && !this.items.isEmpty()) {
            for (MemberObject member : this.items) {
                if (member != null) {
                    this.selectedIds.add(Long.valueOf(member.uid));
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike selectAll, this notifies the adapter even when the list is empty.
     */
    final void clearSelection() {
        this.selectedIds.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Starts paging over. Offset 0 makes the next result replace the list, and the old loader is
     * flagged cancelled before a fresh one takes its place.
     */
    @Override
    protected final void onReset() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        this.loadOffset = 0;
        this.hasMore = false;
        if (this.loader != null) {
            this.loader.cancelled = true;
        }
        this.loader = createLoader();
    }

    @Override
    protected final void onLoad() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // createLoader returns null without an activity, so in that case the load is skipped.
        if (this.loader == null) {
            this.loader = createLoader();
        }
        if (this.loader != null) {
            this.loader.load(this.loadOffset);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Loads the next page when the user scrolls within 5 rows of the end. Example: 50 rows, first
     * visible 42 and 4 visible give 46, which is above 45, so loadData runs if hasMore is set.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Requiring at least 50 loaded items means paging only follows a full first page.
        if (this.lastVisibleItem > totalItemCount - 5 && this.hasMore && this.items != null && this.items.size() >= 50) {
            loadData();
        }
    }

    private DingMemberLoader createLoader() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (getActivity() != null) {
            // The loader takes dingId and bizStatus. Its callback below does nothing once the
            // fragment is no longer added.
            return new DingMemberLoader(this.dingId, 2, this.bizStatus, CallbackProxy2.wrap(new DingMemberLoader.Callback() {
                @Override
                public final void onSuccess(DingMembersV3Object dingMemberV3Response) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    boolean fullPage;
                    if (DingMeetingStatusV2Fragment.this.isAdded()) {
                        DingMeetingStatusV2Fragment.this.loading = false;
                        // Taken before the list changes, so that if everyone was selected, the new
                        // page's members are selected too. Example: 50 of 50 selected plus a
                        // 20-member page gives 70 selected.
                        boolean isAllSelected = DingMeetingStatusV2Fragment.this.isAllSelected();
                        long nextRemindTime = 0L;
                        boolean firstPage = false;
                        if (dingMemberV3Response != null && dingMemberV3Response.members != null && DingMeetingStatusV2Fragment.this.adapter != null) {
                            // a full page of 50 means more members may follow
                            if (dingMemberV3Response.members.size() == 50) {
                                fullPage = true;
                            } else {
                                fullPage = false;
                            }
                            DingMeetingStatusV2Fragment.this.hasMore = fullPage;
                            // Offset 0 marks a first page, whether from the initial load or after
                            // onReset. Here the list is replaced, and the next remind time is read
                            // only on this path.
                            if (DingMeetingStatusV2Fragment.this.loadOffset == 0) {
                                DingMeetingStatusV2Fragment.this.items.clear();
                                DingMeetingStatusV2Fragment.this.items = dingMemberV3Response.members;
                                nextRemindTime = dingMemberV3Response.nextRemindTime;
                                firstPage = true;
                            } else {
                                DingMeetingStatusV2Fragment.this.items.addAll(dingMemberV3Response.members);
                            }
                            // Example: pages of 50 and then 20 move the offset from 0 to 50 to 70,
                            // so the next request starts at 70.
                            DingMeetingStatusV2Fragment.this.loadOffset = DingMeetingStatusV2Fragment.this.loadOffset + dingMemberV3Response.members.size();
                            if (isAllSelected) {
                                DingMeetingStatusV2Fragment.this.selectAll();
                            }
                            DingMeetingStatusV2Fragment.this.progressView.setVisibility(View.GONE);
                            DingMeetingStatusV2Fragment.this.listView.setVisibility(View.VISIBLE);
                            // With no members, the empty view's icon and text depend on the
                            // status: confirmed-join, confirmed-not-join, or any other.
                            if (DingMeetingStatusV2Fragment.this.items != null && !DingMeetingStatusV2Fragment.this.items.isEmpty()) {
                                DingMeetingStatusV2Fragment.this.emptyView.setVisibility(View.GONE);
                            } else {
                                DingMeetingStatusV2Fragment.this.emptyView.setVisibility(View.VISIBLE);
                                if (DingTaskUtil.isConfirmJoinStatus(DingMeetingStatusV2Fragment.this.bizStatus)) {
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_no_people_fill);
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_confirm_join);
                                } else if (DingTaskUtil.isConfirmNotJoinStatus(DingMeetingStatusV2Fragment.this.bizStatus)) {
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_no_people_fill);
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_confirm_not_join);
                                } else {
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_yes_people_fill);
                                    DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_all_people_confirm);
                                }
                            }
                            DingMeetingStatusV2Fragment.this.refreshViews();
                            if (DingMeetingStatusV2Fragment.this.adapter != null) {
                                MeetingMemberAdapter adapter = DingMeetingStatusV2Fragment.this.adapter;
                                // Reset because a first page replaced the list object the adapter
                                // held.
                                adapter.members = DingMeetingStatusV2Fragment.this.items;
                                if (adapter.members == null) {
                                    adapter.members = new ArrayList<>();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // An empty list leaves nothing to select, so mode 0 falls back to mode
                            // 2.
                            if (DingMeetingStatusV2Fragment.this.isOperationEnabled() && DingMeetingStatusV2Fragment.this.choosingMode == 0 && (DingMeetingStatusV2Fragment.this.items == null || DingMeetingStatusV2Fragment.this.items.isEmpty())) {
                                DingMeetingStatusV2Fragment.this.setChoosingMode(2);
                            }
                            if (DingMeetingStatusV2Fragment.this.isOperationEnabled()) {
                                // Created once and reused; its listener redraws the bar on each
                                // tick.
                                if (DingMeetingStatusV2Fragment.this.countdownTimer == null) {
                                    DingMeetingStatusV2Fragment.this.countdownTimer = new CountdownTimer(1000L);
                                    DingMeetingStatusV2Fragment.this.countdownTimer.listener = new CountdownListener(DingMeetingStatusV2Fragment.this);
                                }
                                // Cooldown left is the next remind time minus now. Example: 90000
                                // ms ahead keeps the timer running with 90000 left. Zero or less
                                // stops it on the first page; later pages leave it as it is.
                                long delay = nextRemindTime - ActivityUtils.getCurrentTimeMillis();
                                if (delay <= 0 && firstPage) {
                                    DingMeetingStatusV2Fragment.this.countdownTimer.setRunning(false);
                                } else if (delay > 0) {
                                    DingMeetingStatusV2Fragment.this.countdownTimer.setRunning(true);
                                    DingMeetingStatusV2Fragment.this.countdownTimer.setRemainingTime(delay);
                                }
                                DingMeetingStatusV2Fragment.this.refreshViews();
                            }
                        }
                    }
                }

                // A failed page leaves items, loadOffset and hasMore as they were; only the
                // loading flag and the views are updated.
                @Override
                public final void onFailure() {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (DingMeetingStatusV2Fragment.this.isAdded()) {
                        DingMeetingStatusV2Fragment.this.loading = false;
                        DingMeetingStatusV2Fragment.this.progressView.setVisibility(View.GONE);
                        DingMeetingStatusV2Fragment.this.listView.setVisibility(View.VISIBLE);
                        if (DingMeetingStatusV2Fragment.this.items != null && !DingMeetingStatusV2Fragment.this.items.isEmpty()) {
                            DingMeetingStatusV2Fragment.this.emptyView.setVisibility(View.GONE);
                        } else {
                            DingMeetingStatusV2Fragment.this.emptyView.setVisibility(View.VISIBLE);
                            if (DingTaskUtil.isConfirmJoinStatus(DingMeetingStatusV2Fragment.this.bizStatus)) {
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_no_people_fill);
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_confirm_join);
                            } else if (DingTaskUtil.isConfirmNotJoinStatus(DingMeetingStatusV2Fragment.this.bizStatus)) {
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_no_people_fill);
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_confirm_not_join);
                            } else {
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_yes_people_fill);
                                DingMeetingStatusV2Fragment.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_all_people_confirm);
                            }
                        }
                        DingMeetingStatusV2Fragment.this.refreshViews();
                        if (DingMeetingStatusV2Fragment.this.adapter != null) {
                            MeetingMemberAdapter adapter = DingMeetingStatusV2Fragment.this.adapter;
                            adapter.members = DingMeetingStatusV2Fragment.this.items;
                            if (adapter.members == null) {
                                adapter.members = new ArrayList<>();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if (DingMeetingStatusV2Fragment.this.isOperationEnabled() && DingMeetingStatusV2Fragment.this.choosingMode == 0 && (DingMeetingStatusV2Fragment.this.items == null || DingMeetingStatusV2Fragment.this.items.isEmpty())) {
                            DingMeetingStatusV2Fragment.this.setChoosingMode(2);
                        }
                    }
                }
            }, DingMemberLoader.Callback.class, getActivity()));
        }
        // Reached only when no activity is attached, which is why onLoad checks the loader for
        // null.
        return null;
    }

    /**
     * Needs both the caller's flag and an unconfirmed status, so a list in any other status never
     * shows the remind bar.
     */
    final boolean isOperationEnabled() {
        return this.operationEnabled && DingTaskUtil.isUnconfirmedStatus(this.bizStatus);
    }

    /**
     * Stopping the timer and dropping its listener keeps later ticks from calling refreshViews on
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (this.countdownTimer != null) {
            this.countdownTimer.setRunning(false);
            this.countdownTimer.listener = null;
        }
        super.onDestroy();
    }
}
