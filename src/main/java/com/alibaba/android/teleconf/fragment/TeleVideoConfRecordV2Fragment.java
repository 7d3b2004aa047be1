/*
 * Shows the user's video conference records in a pull-to-refresh list and offers entry points to
 * create, reserve or join a conference. The fragment is the view half of a presenter contract:
 * onViewCreated builds or keeps a presenter, finds the views, wires the listeners and then asks
 * the presenter to load, and the presenter answers through showList, showLoading, dismissLoading
 * and the empty-view methods. Row taps come back from the adapter's record-item callbacks and lead
 * to navigation, joining, paging or a delete dialog. A local broadcast receiver and a conference
 * message listener reload the list while the activity is active, and both are removed along with
 * the presenter in onDestroyView.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.TeleVideoConfRecordAdapter;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoConfRecordObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfRecordContract;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfRecordPresenter;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.NetErrorView;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class TeleVideoConfRecordV2Fragment extends DingtalkBaseFragment implements TeleVideoConfRecordContract.View, TeleVideoConfRecordAdapter.OnRecordItemListener {
    private static final String TAG = "TeleVideoConfRecordV2Fragment";

    private View loadingView;
    private TextView titleView;
    private IconFontTextView backButton;
    private LinearLayout createConfLayout;
    private LinearLayout reservedConfLayout;
    private LinearLayout joinConfLayout;
    private RecyclerView recordList;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private NetErrorView netErrorView;

    /**
     * Built in initData, so it is null until the first view has been created.
     */
    private TeleVideoConfRecordAdapter adapter;
    private BroadcastReceiver reservationReceiver;
    /**
     * Kept so onDestroyView can unregister the same instance that registerConfStatusListener
     * registered.
     */
    private EventCenterAPI.EventListener confStatusListener;

    /**
     * Kept as a field because the scroll listener reads the last completely visible position from
     * it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Set to null in onDestroyView, so the null checks in the callbacks below make late dialog
     * clicks, broadcasts and pushes do nothing.
     */
    private TeleVideoConfRecordContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initView, because initListener and
        // initData use those views without null checks.
        return R.layout.activity_teleconf_video_record_list_v2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A presenter handed in earlier through setPresenter is kept; otherwise a new one is built
        // and bound to this view.
        if (null == presenter) {
            presenter = new TeleVideoConfRecordPresenter(this);
        }
        // initView must run first because both later steps use the views it assigns, and
        // initListener registers the receivers before initData starts the first load.
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onHistoryDetail(@NonNull TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "onHistoryDetail conferenceId = " + item.mConfId);
        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "onReservedDetail activity is null");
            return;
        }
        // History rows open the detail page for the row's conference id.
        Navigation.gotoConfDetail(activity, item.mConfId);
    }

    @Override
    public void onReservedDetail(@NonNull TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "onReservedDetail conferenceId = " + item.mConfId);
        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "onReservedDetail activity is null");
            return;
        }

        Navigation.gotoReservedConf(activity, item.mConfId);
    }

    @Override
    public void onIntoConf(@NonNull TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "onIntoConf conferenceId = " + item.mConfId);
        VideoConfSeerUtil.trackClick("feeds_conference_items_mdl", "conference_oncall_join_btn");

        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "onIntoConf activity is null");
            return;
        }

        // If a conference is already running, tapping its own row resumes it and tapping any other
        // row only shows the ongoing-call toast; with nothing running, the row's conference is
        // joined.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            VideoConfRoomInfoObject runningRoom = TeleVideoConfDataCenter.getInstance().getCurrVideoConfRoomInfo();

            if (null == runningRoom) {
                LogUtil.logW(TAG, "running room is null");
                return;
            }

            final String runningRoomConfId = runningRoom.getConferenceId();
            // An empty id never counts as a match. For example, with conference A running, tapping
            // A recovers it, while tapping B or a row with no id shows the toast.
            if (!TextUtils.isEmpty(item.mConfId) && TextUtils.equals(item.mConfId, runningRoomConfId)) {
                Navigation.recoverVideoConf(activity, null);
            } else {
                TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            }
        } else {
            TelConfInterface.getInterfaceImpl().joinVideoConf(activity, item.mConfId);
        }
    }

    @Override
    public void onLoadMore(@NonNull TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "onLoadMore mConfType = " + item.mConfType);

        if (null == presenter) {
            return;
        }

        // A type of 1 pages running conferences and 2 pages reserved ones; any other value returns
        // before the load-more row is refreshed.
        if (item.mConfType == 1) {
            presenter.loadMoreRunning();
        } else if (item.mConfType == 2) {
            presenter.loadMoreReserved();
        } else {
            return;
        }

        // Posting delays the adapter update to a later turn of the main thread, so it does not run
        // inside the adapter's own item callback.
        recordList.post(new Runnable() {
            @Override
            public void run() {
                adapter.updateLoadItem();
            }
        });
    }

    @Override
    public void onDeleteRecord(@NonNull final TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "onDeleteRecord conferenceId = " + item.mConfId);
        showDeleteRecordDialog(item);
    }

    private void showDeleteRecordDialog(@NonNull final TeleVideoConfRecordObject item) {
        LogUtil.logD(TAG, "showDeleteRecordDialog item.mConfId = " + item.mConfId);
        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "showDeleteRecordDialog activity is null");
            return;
        }

        // The confirm button deletes through the presenter, which is checked again because the
        // view may have been destroyed while the dialog was open; cancel only closes the dialog.
        StCenterTipDialog.from(activity)
                .setTitle(R.string.delete_tele_record)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != presenter) {
                            presenter.deleteRecord(item);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            // Resume and pause are forwarded so the presenter can follow the fragment's visible
            // lifecycle.
            presenter.resume();
        }
    }

    /**
     * Reloads the records through the same path that pull to refresh and the network retry use.
     */
    public void onNewIntent() {
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both listeners are removed before the presenter is destroyed, so no broadcast or push
        // reaches a destroyed presenter.
        unregisterReservationReceiver();
        unregisterConfStatusListener();

        if (null != presenter) {
            presenter.destroy();
        }
        presenter = null;
    }

    @Override
    public void setPresenter(TeleVideoConfRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns false once the fragment is detached; otherwise the answer comes from
     * AndTools.isActivityActive.
     */
    @Override
    public boolean isActive() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "isActive activity is null");
            return false;
        }
        return AndTools.isActivityActive(activity);
    }

    @Override
    public void dismissLoading() {
        // Clears both indicators, the swipe spinner and the full-screen loading view, and then
        // refreshes the load-more row so it shows that the load has finished.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != adapter) {
            adapter.updateLoadItem();
        }
    }

    @Override
    public void showLoading() {
        // When the swipe spinner is already showing, the full-screen loading view stays hidden so
        // the two indicators never appear together.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showList(@NonNull List<TeleVideoConfRecordObject> list) {
        LogUtil.logD(TAG, "showList");
        if (null != adapter) {
            // Data has arrived, so the network error view is hidden; the empty view is left alone
            // because the presenter toggles it through separate calls.
            adapter.setCopyList(list);
        }

        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmptyView() {
        LogUtil.logD(TAG, "hideEmptyView");
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        LogUtil.logD(TAG, "showEmptyView");
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String title, String s) {
        // Only the message is shown as a toast; the title is not used.
        AndTools.showToast(s);
    }

    private void initView(@NonNull View rootView) {
        LogUtil.logD(TAG, "initView");
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = (IconFontTextView) rootView.findViewById(R.id.ift_back);
        createConfLayout = (LinearLayout) rootView.findViewById(R.id.ll_create_conf);
        reservedConfLayout = (LinearLayout) rootView.findViewById(R.id.ll_reserved_conf);
        joinConfLayout = (LinearLayout) rootView.findViewById(R.id.ll_into_conf);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        recordList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        emptyView = rootView.findViewById(R.id.cl_empty);
        loadingView = rootView.findViewById(R.id.fl_loading);
        netErrorView = (NetErrorView) rootView.findViewById(R.id.nev_net_error);
    }

    private void initData() {
        LogUtil.logD(TAG, "initData");
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        adapter = new TeleVideoConfRecordAdapter(recordList.getContext());
        adapter.setOnRecordItemListener(this);

        layoutManager = new LinearLayoutManager(recordList.getContext());
        // Stable ids are turned on before the adapter is attached, because RecyclerView.Adapter
        // rejects this change once observers are registered.
        adapter.setHasStableIds(true);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(adapter);
        recordList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // When offline at start, only the error view is shown and nothing is loaded; its refresh
        // listener in initListener starts the load later.
        boolean isNetworkConnected = AndTools.isNetworkConnected(recordList.getContext());
        if (!isNetworkConnected) {
            LogUtil.logD(TAG, "initData isNetworkConnected false");
            netErrorView.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }
    }

    private void initListener() {
        LogUtil.logD(TAG, "initListener");
        // Back closes the whole host activity, not just this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (null == activity) {
                    LogUtil.logE(TAG, "mIftBack onClick activity is null");
                    return;
                }
                activity.finish();
            }
        });
        // Each button navigates first and then sends its click-tracking event; the throttled
        // listener limits repeated taps.
        createConfLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                gotoCreateConf();
                VideoConfSeerUtil.trackClick("conference_start_popup_mdl", "conference_video_btn");

            }
        });
        reservedConfLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                gotoReservedConf();
                VideoConfSeerUtil.trackClick("conference_start_popup_mdl", "conference_order_btn");
            }
        });
        joinConfLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                gotoJoinConf();
                VideoConfSeerUtil.trackClick("conference_start_popup_mdl", "conference_join_btn");
            }
        });
        // A swipe reloads the records, and dismissLoading later turns the spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        netErrorView.setOnNetErrorRefreshListener(new NetErrorView.OnNetErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // When the last item in the adapter becomes completely visible, the presenter's
        // canAutoLoadMore decides whether another page of history is requested. For example, with
        // 20 items, index 19 becoming fully visible leads to that check.
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != layoutManager) {
                    final int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.logD(TAG, "onScrollSateChanged lastVisiblePosition:" + lastVisiblePosition);

                    // An empty adapter gives -1 on both sides, so this comparison can also pass
                    // when the list has no items.
                    if (lastVisiblePosition == adapter.getItemCount() - 1) {
                        if (presenter.canAutoLoadMore()) {
                            presenter.loadMoreHistory();
                            recordList.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.updateLoadItem();
                                }
                            });
                        }
                    }
                }
            }
        });

        // Registration happens here on each view creation and is paired with the unregister calls
        // in onDestroyView.
        registerReservationReceiver();
        registerConfStatusListener();
    }

    private void gotoCreateConf() {
        LogUtil.logD(TAG, "gotoCreateConf");

        // Every entry action checks connectivity first and shows the network exception toast
        // without navigating when offline.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "gotoCreateConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        FragmentActivity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "gotoCreateConf activity is null");
            return;
        }

        Navigation.gotoVideoConf(activity);
    }

    private void gotoJoinConf() {
        LogUtil.logD(TAG, "gotoJoinConf");

        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "gotoJoinConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        final Activity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "gotoReservedConf checkConfPermissionAndCertify activity is null");
            return;
        }

        // Opening the code-entry screen is passed as a callback to the permission check instead of
        // being called directly.
        CheckCertifyUtil.checkConfPermission(activity, new Runnable() {
            @Override
            public void run() {
                Navigation.gotoIntoConfInputCode(activity);
            }
        });

    }

    private void gotoReservedConf() {
        LogUtil.logD(TAG, "gotoReservedConf");

        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "gotoReservedConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        final Activity activity = getActivity();
        if (null == activity) {
            LogUtil.logE(TAG, "gotoReservedConf checkConfPermissionAndCertify activity is null");
            return;
        }

        // Reserving uses the combined permission and certification check, a stricter call than the
        // one used for joining.
        CheckCertifyUtil.checkConfPermissionAndCertify(activity, new Runnable() {
            @Override
            public void run() {
                Navigation.gotoReservedConf(activity);
            }
        });
    }

    private void loadData() {
        LogUtil.logD(TAG, "loadData");
        // No-op after onDestroyView has cleared the presenter.
        if (null != presenter) {
            presenter.loadData();
        }
    }

    private void registerReservationReceiver() {
        LogUtil.logD(TAG, "registerReceiver");
        // Reloads the list only for reservation broadcasts about video conferences.
        reservationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.teleconf.control.reservation".equals(intent.getAction())) {//预约相关Broadcast
                    final ApmtBaseObject.ApmtConfType apmtConfType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
                    // A missing action extra reads as 0, which is not 1000, so it still triggers a
                    // reload.
                    final int action = intent.getIntExtra("conf_reservation_action", 0);

                    // Any other conference type is ignored, including a null type when the
                    // conf_type extra is missing.
                    if (apmtConfType == ApmtBaseObject.ApmtConfType.APMT_VIDEO || apmtConfType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                        // action 1000 does not trigger a reload
                        if (1000 != action) {
                            // isActive keeps a broadcast from reloading while the host activity is
                            // finishing or detached.
                            if (null != presenter && isActive()) {
                                LogUtil.logD(TAG, "receiver conf reservation");
                                presenter.loadData();
                            }
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.teleconf.control.reservation");
        // Registered with the application-scoped LocalBroadcastManager, so only broadcasts sent
        // inside this app process are received.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
        localBroadcastManager.registerReceiver(reservationReceiver, intentFilter);
    }

    private void unregisterReservationReceiver() {
        LogUtil.logD(TAG, "unRegisterReceiver");
        if (null != reservationReceiver) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
            localBroadcastManager.unregisterReceiver(reservationReceiver);
            // Clearing the field makes a second unregister call a no-op.
            reservationReceiver = null;
        }
    }

    private void unregisterConfStatusListener() {
        LogUtil.logD(TAG, "unRegisterConfStatusListener");
        if (null != confStatusListener) {
            // Removes the exact listener instance created in registerConfStatusListener.
            ConfMessageCenter.getInstance().unregisterListener(confStatusListener);
        }
    }

    private void registerConfStatusListener() {
        LogUtil.logD(TAG, "registerConfStatusListener");
        // Message codes 3432, 3430 and 3433 each reload the records while the presenter exists and
        // the activity is active; every other code and a null event are ignored.
        confStatusListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                if (null == messageEvent) {
                    LogUtil.logW(TAG, "onEvent messageEvent is null");
                    return;
                }

                // conference status pushes reload the records
                final int what = messageEvent.what;
                if (what == 3432) {
                    LogUtil.logD(TAG, "listener receive push 3432 next loadRecords");
                    if (null != presenter && isActive()) {
                        presenter.loadData();
                    }
                } else if (what == 3430) {
                    LogUtil.logD(TAG, "listener receive push 3430 next loadRecords");
                    if (null != presenter && isActive()) {
                        presenter.loadData();
                    }
                } else if (what == 3433) {
                    LogUtil.logD(TAG, "listener receive push 3433 next loadRecords");
                    if (null != presenter && isActive()) {
                        presenter.loadData();
                    }
                }
            }
        };
        // The listener stays registered with ConfMessageCenter until onDestroyView removes it.
        ConfMessageCenter.getInstance().registerListener(confStatusListener);
    }
}
