/*
 * Shows a list of dings loaded by a FocusRecyclePresenter, with pull-to-refresh, load-on-scroll
 * and a multi-select delete mode. onCreate builds the views and listeners, then hands the
 * presenter a ViewCallback. Through that callback, results, titles, loading dialogs and errors
 * come back, and all but onFinished are skipped once the activity is no longer alive. Selection
 * mode is switched by a local broadcast that carries this instance's seed. The adapter reports
 * picks through selectListener into selectedKeys, and updateActionBar redraws the top bar from
 * chooseMode and that set. The delete and clear actions confirm in a dialog before calling the
 * presenter or DingService.
 */
package com.alibaba.android.ding.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.widget.DingRimetListEmptyView;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.CallbackProxy2;
import unnamed.DataCallback;
import unnamed.DingAlertDialog;
import unnamed.DingCacheManager;
import unnamed.DingListAdapter;
import unnamed.DingListLoader;
import unnamed.DingSelectListener;
import unnamed.DingService;
import unnamed.DingSyncManager;
import unnamed.FocusRecycleContract;
import unnamed.FocusRecycleListAdapter;
import unnamed.FocusRecyclePresenter;
import unnamed.FocusRecyclePresenter$2;
import unnamed.FocusRecyclePresenter$4;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger;
import unnamed.MessageUtil;
import unnamed.Preferences;
import unnamed.TrackingUtil;

public class DingMeetingFocusRecycleListActivity extends DingtalkBaseActivity {
    SwipeRefreshLayout refreshLayout;
    private MotionTrackListView listView;
    DingRimetListEmptyView emptyView;
    private int headerHeight;
    private IconFontTextView backButton;
    TextView titleView;
    private TextView cancelDeleteView;
    private TextView deleteAllView;
    IconFontTextView clearView;
    ProgressBar loadingIndicator;
    DingListAdapter adapter;
    FocusRecyclePresenter presenter;
    private AbsListView.OnScrollListener scrollListener;
    DingSelectListener selectListener;
    /**
     * Selection state shared with the adapter. 2 is the normal, non-selecting state that
     * exitChooseMode restores, and any other value puts the top bar into delete mode.
     */
    int chooseMode = 2;
    /**
     * Ding ids of the picked rows, kept as strings. The same set instance is passed to the adapter
     * on every setChooseMode, so it is cleared in place and never replaced.
     */
    Set<String> selectedKeys = new HashSet();
    private BroadcastReceiver modeReceiver;
    /**
     * Per-instance id given to the adapter. Mode-change broadcasts are matched against it, so a
     * broadcast carrying another seed is ignored by this screen.
     */
    long seed = ActivityUtils.nextSeed();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(AppResources.layout.ding_activity_meeting_focus_recycle_list);
        this.backButton = (IconFontTextView) findViewById(AppResources.id.iv_back);
        this.titleView = (TextView) findViewById(AppResources.id.tv_title);
        this.cancelDeleteView = (TextView) findViewById(AppResources.id.tv_cancel_delete);
        this.clearView = (IconFontTextView) findViewById(AppResources.id.iv_clear);
        this.deleteAllView = (TextView) findViewById(AppResources.id.tv_delete_all);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(AppResources.id.swipe_layout_ding_list);
        this.refreshLayout.setColorScheme(AppResources.color.swipe_refresh_color1, AppResources.color.swipe_refresh_color2, AppResources.color.swipe_refresh_color1, AppResources.color.swipe_refresh_color2);
        this.listView = (MotionTrackListView) findViewById(AppResources.id.home_ding_list);
        this.headerHeight = getResources().getDimensionPixelSize(AppResources.dimen.ding_list_default_header_height);
        // Offsets the refresh spinner by the default list header height read just above.
        this.refreshLayout.setProgressViewOffset(false, this.headerHeight, 64);
        this.emptyView = (DingRimetListEmptyView) findViewById(AppResources.id.list_empty_view);
        this.loadingIndicator = (ProgressBar) findViewById(AppResources.id.loading_indicator);
        // The adapter starts in the same chooseMode, 2, and receives the seed that the mode
        // receiver below checks.
        this.adapter = new FocusRecycleListAdapter(this, this.listView, this.chooseMode, this.seed);
        this.listView.setAdapter(this.adapter);
        // Pull-to-refresh reloads through the presenter and stops the spinner on both success and
        // failure. The listener is wrapped by CallbackProxy2 with this activity as its host.
        this.refreshLayout.setOnRefreshListener(CallbackProxy2.wrap(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                Logger.log("[DingMeetingFocusRecycleListActivity] onRefresh");
                DingMeetingFocusRecycleListActivity.this.presenter.loadDings(new DingListLoader.LoadCallback() {
                    @Override
                    public final void onLoaded() {
                        DingMeetingFocusRecycleListActivity.this.refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public final void onFailed() {
                        DingMeetingFocusRecycleListActivity.this.refreshLayout.setRefreshing(false);
                    }
                });
            }
        }, SwipeRefreshLayout.OnRefreshListener.class, this));
        this.scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int i, int totalItemCount) {
                // Load more while roughly seven screens of items are still ahead
                if (firstVisibleItem + i + i * 7 > totalItemCount) {
                    // Passes a null callback, since scroll-driven loads have no refresh spinner to
                    // stop.
                    DingMeetingFocusRecycleListActivity.this.presenter.loadDings(null);
                }
            }
        };
        this.listView.setOnScrollListener(this.scrollListener);
        // The adapter calls these as rows are toggled. Ids are turned into strings to match
        // selectedKeys, and the delete button label is refreshed after each change.
        this.selectListener = new DingSelectListener() {
            @Override
            public final void onSelected(ObjectDing objectDing) {
                DingMeetingFocusRecycleListActivity.this.selectedKeys.add(String.valueOf(objectDing.getDingId()));
                DingMeetingFocusRecycleListActivity.this.updateActionBar();
            }

            @Override
            public final void onUnselected(ObjectDing objectDing) {
                DingMeetingFocusRecycleListActivity.this.selectedKeys.remove(String.valueOf(objectDing.getDingId()));
                DingMeetingFocusRecycleListActivity.this.updateActionBar();
            }
        };
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DingMeetingFocusRecycleListActivity.this.finish();
            }
        });
        this.cancelDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DingMeetingFocusRecycleListActivity.this.exitChooseMode();
            }
        });
        this.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final DingMeetingFocusRecycleListActivity activity = DingMeetingFocusRecycleListActivity.this;
                // Outside selection mode, chooseMode 2, this button does nothing.
                if (activity.chooseMode != 2) {
                    final List<Long> list;
                    // With no row picked, the button means delete everything. A confirm dialog
                    // leads straight to DingService.deleteAllDings with the presenter's
                    // filterType, after showing a loading dialog, and the result goes to
                    // FocusRecyclePresenter$4.
                    if (activity.selectedKeys.isEmpty()) {
                        DingAlertDialog.Builder builder = new DingAlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(AppResources.string.ding_delete_all_confirm));
                        builder.setPositiveButton(activity.getString(AppResources.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                final FocusRecyclePresenter recyclePresenter = activity.presenter;
                                DataCallback callback = CallbackProxy2.wrap(new FocusRecyclePresenter$4(recyclePresenter), DataCallback.class, recyclePresenter.view.getHostActivity());
                                recyclePresenter.view.showLoading(AppResources.string.loading);
                                DingService.getInstance().deleteAllDings(null, Integer.valueOf(2), Integer.valueOf(recyclePresenter.filterType), callback);
                            }
                        });
                        builder.setNegativeButton(activity.getString(AppResources.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        // Keys are turned back into longs. A key that does not parse becomes 0
                        // through the default.
                        list = new ArrayList();
                        for (String ox : activity.selectedKeys) {
                            list.add(Long.valueOf(MessageUtil.parseLong(ox, 0)));
                        }
                        // The confirm dialog appears only until the user first accepts it.
                        // Accepting stores the preference, so later deletions of picked rows go
                        // straight to the presenter.
                        if (Preferences.getBoolean("pref_key_has_shown_delete_ding_confirm_dialog", false)) {
                            activity.presenter.deleteDings(list);
                        } else {
                            DingAlertDialog.Builder builder2 = new DingAlertDialog.Builder(activity);
                            builder2.setMessage(AppResources.string.dt_ding_delete_confirm);
                            builder2.setPositiveButton(AppResources.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    Preferences.putBoolean("pref_key_has_shown_delete_ding_confirm_dialog", true);
                                    activity.presenter.deleteDings(list);
                                }
                            });
                            builder2.setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder2.show();
                        }
                    }
                }
            }
        });
        // Clearing asks for confirmation. The tracking event is sent when the dialog opens,
        // whether or not the user then confirms.
        this.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DingAlertDialog.Builder builder = new DingAlertDialog.Builder(DingMeetingFocusRecycleListActivity.this);
                builder.setTitle(AppResources.string.ding_clear_deleted);
                builder.setMessage(AppResources.string.ding_clear_cannot_undo);
                builder.setPositiveButton(AppResources.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Without network, nothing is cleared and only a toast is shown.
                        if (!ActivityUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                            ActivityUtils.showToast(AppResources.string.ding_network_error);
                            return;
                        }
                        final FocusRecyclePresenter recyclePresenter = presenter;
                        recyclePresenter.view.showLoading(AppResources.string.ding_list_cleaning);
                        DingSyncManager.getInstance();
                        // The local cache under the presenter's cacheKey is dropped before the
                        // server request starts, so the cache is already empty whatever that
                        // request returns.
                        DingCacheManager.getInstance().clearCache(recyclePresenter.cacheKey);
                        DingService.getInstance().clearDeletedDings(CallbackProxy2.wrap(new FocusRecyclePresenter$2(recyclePresenter), DataCallback.class, recyclePresenter.view.getHostActivity()));
                    }
                });
                builder.setNegativeButton(AppResources.string.cancel, null);
                builder.setCanceledOnTouchOutside(true).show();
                TrackingUtil.track("ding_deleted_deleteall");
            }
        });
        // The presenter is created after all the listeners above. Those listeners read the
        // presenter field when they fire, not when they are built.
        this.presenter = new FocusRecyclePresenter(getIntent(), new FocusRecycleContract.ViewCallback() {
            @Override
            public final void setPresenter(BasePresenter basePresenter) {
            }

            @Override
            public final Activity getHostActivity() {
                // Returns null once the activity is gone, and the CallbackProxy2 wrappers built
                // from getHostActivity receive that null as their host.
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    return DingMeetingFocusRecycleListActivity.this;
                }
                return null;
            }

            @Override
            public final void showLoading(int title) {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    showLoadingDialog(title);
                }
            }

            @Override
            public final void showTitle(int title) {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    DingMeetingFocusRecycleListActivity.this.titleView.setText(title);
                }
            }

            @Override
            public final void setClearVisible(boolean show) {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    DingMeetingFocusRecycleListActivity.this.clearView.setVisibility(show ? 0 : 8);
                }
            }

            @Override
            public final void showLoading() {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    showLoadingDialog();
                }
            }

            @Override
            public final void hideLoading() {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public final void showError(String code, String reason) {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    ActivityUtils.showError(code, reason);
                }
            }

            @Override
            public final boolean isActive() {
                return ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this);
            }

            @Override
            public final void showDings(Collection<ObjectDing> list, int filter) {
                if (ActivityUtils.isActivityAlive(DingMeetingFocusRecycleListActivity.this)) {
                    DingMeetingFocusRecycleListActivity.this.loadingIndicator.setVisibility(View.GONE);
                    // A null or empty list shows the empty view, themed by filter. Filter 6 gets
                    // the pinned icon and texts, and any other filter gets the deleted ones. The
                    // adapter still receives the list either way.
                    if (list == null || list.isEmpty()) {
                        DingMeetingFocusRecycleListActivity.this.emptyView.setVisibility(View.VISIBLE);
                        if (filter == 6) {
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_ping_fill);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_pinned_tips);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyDescription(AppResources.string.dt_ding_empty_pinned_tips_message, AppResources.color.ui_common_level4_text_color, null);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyButton(0, null);
                        } else {
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyIconFontResource(AppResources.string.icon_delete_fill);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_deleted_tips);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyDescription(AppResources.string.dt_ding_empty_deleted_tips2, AppResources.color.ui_common_level4_text_color, null);
                            DingMeetingFocusRecycleListActivity.this.emptyView.setEmptyButton(0, null);
                        }
                    } else {
                        DingMeetingFocusRecycleListActivity.this.emptyView.setVisibility(View.GONE);
                    }
                    DingMeetingFocusRecycleListActivity.this.adapter.setDings(list, filter);
                }
            }

            @Override
            public final void onFinished() {
                // The presenter's finish signal leaves selection mode, clearing picked rows and
                // restoring the top bar. Unlike the other callbacks, it has no liveness check.
                DingMeetingFocusRecycleListActivity.this.exitChooseMode();
            }
        });
        // The receiver is registered only while the field is null and is released in onDestroy.
        if (this.modeReceiver == null) {
            this.modeReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Only react to mode changes addressed to this list instance
                    if ("com.workapp.ding.choose.mode.change".equals(intent.getAction()) && DingMeetingFocusRecycleListActivity.this.seed == intent.getLongExtra("intent_key_seed", 0)) {
                        // A missing choose_mode extra falls back to 2, the normal state. The
                        // selection is cleared before the adapter gets the new mode, the select
                        // listener and the shared set.
                        DingMeetingFocusRecycleListActivity.this.chooseMode = intent.getIntExtra("choose_mode", 2);
                        DingMeetingFocusRecycleListActivity.this.selectedKeys.clear();
                        DingMeetingFocusRecycleListActivity.this.updateActionBar();
                        DingMeetingFocusRecycleListActivity.this.adapter.setChooseMode(DingMeetingFocusRecycleListActivity.this.chooseMode, DingMeetingFocusRecycleListActivity.this.selectListener, DingMeetingFocusRecycleListActivity.this.selectedKeys);
                    }
                }
            };
            LocalBroadcastHelper.getInstance(this).registerReceiver(this.modeReceiver, new IntentFilter("com.workapp.ding.choose.mode.change"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and nulls the receiver so no mode broadcast reaches this activity after it
        // is destroyed.
        if (this.modeReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.modeReceiver);
            this.modeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the top bar from chooseMode and selectedKeys. In selection mode, back and clear are
     * hidden and cancel and delete are shown. The delete label reads delete-all when nothing is
     * picked; otherwise it is formatted with the count, so three picked rows pass "3" into
     * ding_home_menu_delete.
     */
    public final void updateActionBar() {
        if (this.chooseMode != 2) {
            this.backButton.setVisibility(View.GONE);
            this.clearView.setVisibility(View.GONE);
            this.cancelDeleteView.setVisibility(View.VISIBLE);
            this.deleteAllView.setVisibility(View.VISIBLE);
            if (this.selectedKeys.isEmpty()) {
                this.deleteAllView.setText(getString(AppResources.string.ding_home_menu_delete_all));
                return;
            } else {
                this.deleteAllView.setText(getString(AppResources.string.ding_home_menu_delete, new Object[]{String.valueOf(this.selectedKeys.size())}));
                return;
            }
        }
        this.backButton.setVisibility(View.VISIBLE);
        // In normal mode, the clear button shows only for filterType 4. This overrides whatever
        // setClearVisible last set.
        if (this.presenter.filterType == 4) {
            this.clearView.setVisibility(View.VISIBLE);
        } else {
            this.clearView.setVisibility(View.GONE);
        }
        this.cancelDeleteView.setVisibility(View.GONE);
        this.deleteAllView.setVisibility(View.GONE);
    }

    /**
     * Returns to mode 2 locally, without a broadcast. The adapter gets a null listener, so row
     * taps no longer report selections.
     */
    public final void exitChooseMode() {
        this.chooseMode = 2;
        this.selectedKeys.clear();
        this.adapter.setChooseMode(this.chooseMode, null, this.selectedKeys);
        updateActionBar();
    }
}
