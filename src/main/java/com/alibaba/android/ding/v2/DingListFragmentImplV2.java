/*
 * Shows the home list of dings. It asks DingService for data through two DingDataSet pages, one
 * for all dings and one for deleted dings. Each refresh then takes a subset of the held
 * collection, chosen by the current filter type and a per-filter sub-filter preference, and hands
 * it to the adapter. Swipe refresh, scroll paging and the eager load chain only send requests; the
 * list is redrawn by refreshList, which runs from the data-set listener, ad changes, visibility
 * changes, resume and filter switches. A title bar passed to initTitleViews switches between a
 * normal title and a choose mode for bulk deletion. filterType, chooseMode, selectedIds and
 * clearable are shared by the toolbar, list and delete actions, so changes to them must be
 * followed by updateToolbar or refreshList.
 */
package com.alibaba.android.ding.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.widget.DingAdsView;
import com.alibaba.android.ding.widget.DingRimetListEmptyView;
import com.alibaba.android.ding.widget.SolicitudeFooterView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DingAdsManager;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.ActivityUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.ConfirmStatusCache;
import unnamed.DataCallback;
import unnamed.DingAdapter;
import unnamed.DingCleaner;
import unnamed.DingDataSet;
import unnamed.DingFilter;
import unnamed.DingListAdapter;
import unnamed.DingOperateListener;
import unnamed.DingService;
import unnamed.ExtensionSerializer;
import unnamed.FeatureSwitch;
import unnamed.ListHelpers;
import unnamed.ListScroller;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MessageUtil;
import unnamed.Preferences;
import unnamed.ProfileEvents;
import unnamed.R;
import unnamed.StringUtils;
import unnamed.TaskComparator;
import unnamed.TrackingUtil;
import unnamed.AudioController;

public class DingListFragmentImplV2 extends DingtalkBaseFragment {
    private TextView cancelDeleteText;
    private IconFontTextView clearIcon;
    private TextView deleteAllText;
    private TextView calendarModeIcon;
    View titleBar;
    private TextView titleText;

    private LinearLayout dateLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout notifyLayout;
    private IconFontTextView searchIcon;

    private DingAdsView adsView;
    private ISolicitudeFooterView footerView;
    private DingRimetListEmptyView emptyView;
    /**
     * Set on the first visible call after onActivityCreated; until then scroll paging is off, so
     * no loadMore runs before the first page has been requested.
     */
    boolean firstLoaded;
    private boolean activityCreated;
    private LinearLayout headerContainer;
    /**
     * Height in pixels of the spacer put at the top of the list header; the same value is the
     * swipe spinner's start offset, so the spinner starts below the space the spacer takes.
     */
    private int headerHeight;
    private View spacerView;

    /**
     * Gates the clear-deleted dialog. showDings sets it true only when filter 4 shows a non-empty
     * list, and the clear action sets it false while its request runs so repeated taps open no
     * second dialog.
     */
    boolean clearable = true;

    /**
     * 2 is the value exitChooseMode restores and the broadcast default; updateToolbar and the
     * delete button treat any other value as choose mode.
     */
    int chooseMode = 2;

    /**
     * Ids of dings picked in choose mode, stored as strings of getDingId and turned back into
     * longs in deleteSelectedDings; the set is cleared on every mode change.
     */
    Set<String> selectedIds = new HashSet<>();
    MotionTrackListView dingListView;
    SwipeRefreshLayout swipeRefreshLayout;
    DingAdapter adapter;

    private DDProgressDialog loadingDialog;

    /**
     * Identifies this fragment in choose-mode broadcasts; only an intent carrying the same seed
     * changes this instance's mode, and the adapter gets the same seed.
     */
    long seed = ActivityUtils.generateSeed();
    private BroadcastReceiver chooseModeReceiver;

    /**
     * Paged views over the service data: allDataSet serves every filter except 4, deletedDataSet
     * serves filter 4, and both are advanced by loadMore from the scroll listener and the
     * first-visible path.
     */
    DingDataSet allDataSet = new DingDataSet(IDataDingProvider.DataSetType.DingAll);
    DingDataSet deletedDataSet = new DingDataSet(IDataDingProvider.DataSetType.DingDeleted);

    /**
     * Current filter; 7 is the default. refreshList maps 0, 3, 4, 5, 6 and 7 to filters, and any
     * other value leaves the list unchanged.
     */
    int filterType = 7;
    /**
     * Keyed by filter type, these remember the first visible position and its top offset so
     * switchFilter can return each filter to where the user left it.
     */
    private SparseArray<Integer> scrollPositions = new SparseArray<>();
    private SparseArray<Integer> scrollOffsets = new SparseArray<>();
    private AbsListView.OnScrollListener scrollListener;
    private ProfileEvents.ProfileListener profileListener;
    private ListHelpers.ListHelper listHelper;

    DingOperateListener dingOperateListener;

    /**
     * Every ding last delivered by the data-set listener; refreshList filters from this
     * collection, and showDings reads its emptiness to pick the empty view.
     */
    Collection<ObjectDing> dings = new ArrayList<>();

    /**
     * Replaces the held collection with the new data, ordered list first and then the unordered
     * one, and skips the work once the fragment is detached.
     */
    private ObjectDing.DataSetChangeListener dataListener = new ObjectDing.DataSetChangeListener() {
        @Override
        public final void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData) {
            if (DingListFragmentImplV2.this.isAdded()) {
                DingListFragmentImplV2.this.dings.clear();
                if (orderlyData != null) {
                    DingListFragmentImplV2.this.dings.addAll(orderlyData);
                }
                if (orderlessData != null) {
                    DingListFragmentImplV2.this.dings.addAll(orderlessData);
                }
                // When hidden, only the collection is updated; the next setUserVisibleHint or
                // onResume redraws from it.
                if (DingListFragmentImplV2.this.getUserVisibleHint()) {
                    DingListFragmentImplV2.this.refreshList();
                }
                Logger.log("dingListFragment, onDataSetChanged: orderlyData", String.valueOf(orderlyData != null ? orderlyData.size() : 0),
                        ", orderlessData:", String.valueOf(orderlessData != null ? orderlessData.size() : 0));
            }
        }
    };

    /**
     * Any ad change redraws the list, because showDings rebuilds the header ad and the empty-view
     * choice from DingAdsManager each time.
     */
    private DingInterface.DingAdsChangeListener refreshListener = new DingInterface.DingAdsChangeListener() {
        @Override
        public final void onDingAdsChanged(int type) {
            DingListFragmentImplV2.this.refreshList();
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.ding_fragment_home_ding_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout directly and stores it in rootView at the end, which getListView and
        // showDings read.
        View root = inflater.inflate(R.layout.ding_fragment_home_ding_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout_ding_list);
        swipeRefreshLayout.setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
        dingListView = (MotionTrackListView) root.findViewById(R.id.home_ding_list);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.ding_list_default_header_height);
        // The spinner starts at headerHeight and ends at 64, the distance used for its resting
        // position.
        swipeRefreshLayout.setProgressViewOffset(false, headerHeight, 64);
        emptyView = (DingRimetListEmptyView) root.findViewById(R.id.list_empty_view);

        // One header container is added once; showDings empties and refills it on every redraw so
        // the ad and spacer can change without adding or removing header views.
        headerContainer = new LinearLayout(getActivity(), null);
        AbsListView.LayoutParams headerContainerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(headerContainerParams);
        headerContainer.setGravity(Gravity.CENTER);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        dingListView.addHeaderView(headerContainer);

        spacerView = new View(getActivity());
        spacerView.setBackgroundColor(ColorResolver.getColor(getContext(), R.color.ui_common_page_bg_color));
        footerView = new SolicitudeFooterView(getContext());
        // The footer is added before any adapter is set in onActivityCreated; showDings calls
        // refreshSolicitude on it after each redraw.
        dingListView.addFooterView((View) footerView);
        listHelper = new ListHelpers.ListHelper();
        listHelper.attach(dingListView);

        swipeRefreshLayout.setOnRefreshListener(CallbackProxy2.wrap(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                // Filter 4 refreshes the deleted set, every other filter the all set. Both
                // outcomes only stop the spinner, and the isAdded check avoids touching views
                // after detach; the list itself is redrawn through the data-set listener.
                if (4 == filterType) {
                    DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingDeleted, new DataCallback() {
                        public final void onDataReceived(Object data) {
                            if (DingListFragmentImplV2.this.isAdded()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        public final void onProgress(Object progressItem, int progress) {
                        }

                        public final void onException(String code, String reason) {
                            if (DingListFragmentImplV2.this.isAdded()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } else {
                    DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, new DataCallback() {
                        public final void onDataReceived(Object data) {
                            if (DingListFragmentImplV2.this.isAdded()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        public final void onProgress(Object progressItem, int progress) {
                        }

                        public final void onException(String code, String reason) {
                            if (DingListFragmentImplV2.this.isAdded()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        }, SwipeRefreshLayout.OnRefreshListener.class, getActivity()));
        scrollListener = new AbsListView.OnScrollListener() {
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more once fewer than seven screens of items remain below; task and calendar filters are not paged
                if (firstLoaded && firstVisibleItem + visibleItemCount + (visibleItemCount * 7) > totalItemCount && DingListFragmentImplV2.this.filterType != 3 && DingListFragmentImplV2.this.filterType != 5) {
                    if (DingListFragmentImplV2.this.filterType == 4) {
                        DingListFragmentImplV2.this.deletedDataSet.loadMore(null);
                    } else {
                        DingListFragmentImplV2.this.allDataSet.loadMore(null);
                    }
                }
            }
        };
        dingListView.setOnScrollListener(scrollListener);
        // onCreateView can run again for the same instance, so the earlier profile listener is
        // removed before a new one is registered, leaving only one; onDestroy removes the last.
        if (profileListener != null) {
            ContactInterface.getInstance().unRegisterUserProfileListener(profileListener);
        }
        profileListener = CallbackProxy2.wrap(new ProfileEvents.ProfileListener() {
            public final void onProfileChanged(ProfileEvents.ProfileMessage profileMessage) {
                boolean needNotify = false;
                // Looks for dings whose sender id equals the updated profile's uid and attaches
                // the profile to each match as a local extra, so rows can show the new profile
                // without reloading.
                if (profileMessage != null && (profileMessage.data instanceof UserProfileObject)) {
                    UserProfileObject profile = (UserProfileObject) profileMessage.data;
                    if (DingListFragmentImplV2.this.adapter.getDings() != null) {
                        for (ObjectDing ding : DingListFragmentImplV2.this.adapter.getDings()) {
                            if (!(ding == null || ding.getSenderId() != profile.uid)) {
                                ding.putLocalExtra(19841212, profile);
                                needNotify = true;
                            }
                        }
                    }
                    if (needNotify) {
                        // The adapter notify is posted through MainHandler's handler, and isAdded
                        // is checked again when it runs because the fragment may have been removed
                        // in the meantime.
                        MainHandler.getHandler().post(new Runnable() {
                            public final void run() {
                                if (DingListFragmentImplV2.this.isAdded()) {
                                    DingListFragmentImplV2.this.adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }, ProfileEvents.ProfileListener.class, getActivity());
        ContactInterface.getInstance().registerUserProfileListener(profileListener);

        // Called by the adapter in choose mode; each selection change rewrites selectedIds and
        // then refreshes the delete button's count.
        dingOperateListener = new DingOperateListener() {
            public final void onDingSelected(ObjectDing ding) {
                DingListFragmentImplV2.this.selectedIds.add(String.valueOf(ding.getDingId()));
                DingListFragmentImplV2.this.updateToolbar();
            }

            public final void onDingUnselected(ObjectDing ding) {
                DingListFragmentImplV2.this.selectedIds.remove(String.valueOf(ding.getDingId()));
                DingListFragmentImplV2.this.updateToolbar();
            }
        };
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gates setUserVisibleHint, which may be called before the adapter exists; onDestroy
        // resets it.
        activityCreated = true;
        // The adapter starts in the current chooseMode and with this fragment's seed.
        adapter = new DingListAdapter(getActivity(), dingListView, chooseMode, seed);
        dingListView.setAdapter(adapter);
        // Confirm-status info is prepared off the calling thread: the last fetch time and language
        // are read from preferences, then the map in ConfirmStatusCache is either parsed from the
        // locally saved JSON or fetched from DingService.
        ActivityUtils.createThread(getClass().getSimpleName()).start(new Runnable() {
            public final void run() {
                long lastLoadConfirmStatusInfoTime = Preferences.getLong(AppContext.getInstance().getContext(), "load_confirm_status_info_time", 0L);
                final DataCallback<String> fetchCallback = new DataCallback<String>() {
                    public final void onProgress(Object progress, int amount) {
                    }

                    public final void onException(String code, String reason) {
                        Logger.log("[DingListFragmentV2] fetchConfirmStatusInfo failed, code:", code, ", reason:", reason);
                    }

                    // The result is parsed on a new worker thread. The old map is cleared first,
                    // so a parse that throws leaves it empty and saves nothing; the time stamp and
                    // language stay unchanged and the next start fetches again.
                    public final void onDataReceived(final String result) {
                        if (TextUtils.isEmpty(result)) {
                            Logger.log("fetchConfirmStatusInfo result is empty");
                        } else {
                            ActivityUtils.createThread(getClass().getSimpleName()).start(new Runnable() {
                                public final void run() {
                                    if (ConfirmStatusCache.statusMap != null) {
                                        ConfirmStatusCache.statusMap.clear();
                                    }
                                    JsonReader reader = new JsonReader(new StringReader(result));
                                    reader.setLenient(true);
                                    try {
                                        ConfirmStatusCache.statusMap = (Map) ExtensionSerializer.fromJson(AppContext.getInstance().getGsonProvider().getGson(), reader, HashMap.class);
                                        // Time, language and raw JSON are saved only after a parse
                                        // succeeds, so the next start can take the local branch
                                        // below.
                                        if (ConfirmStatusCache.statusMap != null) {
                                            Preferences.putLong(AppContext.getInstance().getContext(), "load_confirm_status_info_time", System.currentTimeMillis());
                                            Preferences.putString(AppContext.getInstance().getContext(), "confirm_status_info_language", ActivityUtils.getLanguage());
                                            ContactInterface.getInstance().saveLocalConfig("confirm_status_info_key", result);
                                        }
                                    } catch (Throwable t) {
                                        AppLogger.error("[DingListFragmentV2]fetchConfirmStatusInfo failed", t);
                                    }
                                }
                            });
                        }
                    }
                };
                // Cached status info is refetched after a day, after a language change, or when nothing is stored
                if (System.currentTimeMillis() - lastLoadConfirmStatusInfoTime > 86400000) {
                    Logger.log("fetchConfirmStatusInfo when expired");
                    DingService.getInstance().fetchConfirmStatusInfo(CallbackProxy2.wrap(fetchCallback, DataCallback.class, getActivity()));
                    return;
                }
                String lastLoadConfirmStatusLanguage = Preferences.getString(AppContext.getInstance().getContext(), "confirm_status_info_language", "");
                // Same language and fresh data: the saved JSON is parsed leniently into the map,
                // and a parse failure is only logged, leaving the map as it was.
                if (TextUtils.equals(ActivityUtils.getLanguage(), lastLoadConfirmStatusLanguage)) {
                    String statusInfo = ContactInterface.getInstance().getLocalConfig("confirm_status_info_key");
                    if (TextUtils.isEmpty(statusInfo)) {
                        Logger.log("fetchConfirmStatusInfo when having no local data");
                        DingService.getInstance().fetchConfirmStatusInfo(CallbackProxy2.wrap(fetchCallback, DataCallback.class, getActivity()));
                        return;
                    }
                    try {
                        JsonReader reader = new JsonReader(new StringReader(statusInfo));
                        reader.setLenient(true);
                        ConfirmStatusCache.statusMap = (Map) ExtensionSerializer.fromJson(AppContext.getInstance().getGsonProvider().getGson(), reader, HashMap.class);
                        return;
                    } catch (RuntimeException e) {
                        AppLogger.error("[DingListFragmentV2]initConfirmStatusInfo failed", e);
                        return;
                    }
                }
                Logger.log("fetchConfirmStatusInfo when language changed");
                DingService.getInstance().fetchConfirmStatusInfo(CallbackProxy2.wrap(fetchCallback, DataCallback.class, getActivity()));
            }
        });
        // The receiver is made and registered once per instance and unregistered in onDestroy.
        if (chooseModeReceiver == null) {
            chooseModeReceiver = new BroadcastReceiver() {
                public final void onReceive(Context context, Intent intent) {
                    if ("com.workapp.ding.choose.mode.change".equals(intent.getAction())) {
                        long seed = intent.getLongExtra("intent_key_seed", 0);
                        // Broadcasts with another seed belong to other instances and are ignored;
                        // a missing seed reads as 0.
                        if (DingListFragmentImplV2.this.seed == seed) {
                            // A mode change always starts with an empty selection, and the toolbar
                            // is updated before the adapter gets the new mode and listener.
                            DingListFragmentImplV2.this.chooseMode = intent.getIntExtra("choose_mode", 2);
                            DingListFragmentImplV2.this.selectedIds.clear();
                            DingListFragmentImplV2.this.updateToolbar();
                            DingListFragmentImplV2.this.adapter.setChooseMode(DingListFragmentImplV2.this.chooseMode, DingListFragmentImplV2.this.dingOperateListener, DingListFragmentImplV2.this.selectedIds);
                        }
                    }
                }
            };
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(chooseModeReceiver, new IntentFilter("com.workapp.ding.choose.mode.change"));
        }

        // The data-set listener is registered only for the all set, so this fragment's held
        // collection is filled from it alone.
        DingService.getInstance().registerDataSetListener(IDataDingProvider.DataSetType.DingAll, dataListener);
        DingAdsManager.getInstance().addAdsChangeListener(refreshListener);
        // Last step of the eager load chain; on success it clears the all set's loadMoreCallback,
        // and a failure is only logged.
        final Runnable loadTaskAndMeetingDings = new Runnable() {
            public final void run() {
                DingService.getInstance().loadTaskAndMeetingDingsToCache(new DataCallback() {
                    public final void onDataReceived(Object data) {
                        allDataSet.loadMoreCallback = null;
                    }

                    public final void onProgress(Object progressItem, int progress) {
                    }

                    public final void onException(String code, String reason) {
                        Logger.log("[DingListFragment]eager load, loadTaskAndMeetingDingsToCache failed, code:", code, ", reason:", reason);
                    }
                });
            }
        };
        // Loads the next page of the all set, then runs the task-and-meeting step whether the page
        // load succeeded or failed.
        final Runnable loadAll = new Runnable() {
            public final void run() {
                allDataSet.loadMore(CallbackProxy2.wrap(new DingDataSet.DataSetCallback() {
                    public final void onSuccess() {
                        loadTaskAndMeetingDings.run();
                    }

                    public final void onFailed() {
                        Logger.log("[DingListFragment]eager load, request more failed");
                        loadTaskAndMeetingDings.run();
                    }
                }, DingDataSet.DataSetCallback.class, getActivity()));
            }
        };
        // Eager load: refresh the list when needed, then load more, then cache task and meeting dings
        final Runnable eagerLoad = new Runnable() {
            public final void run() {
                if (FeatureSwitch.isEnabled()) {
                    loadAll.run();
                } else {
                    DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, new DataCallback() {
                        public final void onDataReceived(Object data) {
                            loadAll.run();
                        }

                        public final void onProgress(Object progressItem, int progress) {
                        }

                        public final void onException(String code, String reason) {
                            Logger.log("[DingListFragment]eager load, requestRefresh failed, code:", code, ", reason:", reason);
                            loadAll.run();
                        }
                    });
                }
            }
        };
        // prepareData runs first and starts the chain on both outcomes.
        DingService.getInstance().prepareData(new DataCallback() {
            public final void onDataReceived(Object data) {
                eagerLoad.run();
            }

            public final void onProgress(Object progress, int amount) {
            }

            public final void onException(String code, String reason) {
                eagerLoad.run();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Works only after onActivityCreated; earlier calls just record the hint. The first
        // visible call issues the one-time requests, and every visible call redraws.
        if (isVisibleToUser && activityCreated) {
            if (!firstLoaded && getUserVisibleHint()) {
                firstLoaded = true;
                if (FeatureSwitch.isEnabled()) {
                    DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, null);
                }
                // The first page of the deleted set is requested here rather than in the eager
                // chain, so filter 4 has data when first shown.
                deletedDataSet.loadMore(null);
            }
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume only when visible, since showDings draws nothing while hidden.
        if (getUserVisibleHint()) {
            refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any audio started from the list when the fragment pauses.
        AudioController.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        // Every registration made in onCreateView and onActivityCreated is undone here;
        // profileListener and chooseModeReceiver are nulled so a later creation registers new
        // ones.
        activityCreated = false;
        DingService.getInstance().unregisterDataSetListener(IDataDingProvider.DataSetType.DingAll, dataListener);
        DingAdsManager.getInstance().removeAdsChangeListener(refreshListener);
        ContactInterface.getInstance().unRegisterUserProfileListener(profileListener);
        profileListener = null;
        if (chooseModeReceiver != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(chooseModeReceiver);
            chooseModeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The helper is attached in onCreateView and detached with the view, which can happen more
        // than once during one instance's life.
        if (listHelper != null) {
            listHelper.detach();
        }
        super.onDestroyView();
    }

    public final void switchFilter(int filterType) {
        // Scrolling is stopped first so the saved position is not changed by a fling still
        // running.
        ListScroller.stopScroll(dingListView);

        // The offset is the top of the first child view, or 0 when the list has no children, so
        // the row's partial scroll is restored too.
        int firstVisiblePosition = dingListView.getFirstVisiblePosition();
        View firstVisibleView = dingListView.getChildAt(0);
        int firstVisibleViewTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
        scrollPositions.put(this.filterType, firstVisiblePosition);
        scrollOffsets.put(this.filterType, firstVisibleViewTop);

        // The toolbar and list are updated before restoring, so the saved position applies to the
        // new filter's rows. Example: leaving filter 7 at position 12, offset -30, saves 12 and
        // -30 under key 7; returning to 7 restores them, and a filter never visited starts at 0,
        // 0.
        this.filterType = filterType;
        updateToolbar();
        refreshList();
        int selection = MessageUtil.toInt(scrollPositions.get(this.filterType), 0);
        int offset = MessageUtil.toInt(scrollOffsets.get(this.filterType), 0);
        // Below API 21 no saved position is applied and the list keeps its current scroll.
        if (Build.VERSION.SDK_INT >= 21) {
            dingListView.setSelectionFromTop(selection, offset);
        }
    }

    /**
     * Binds the host's title bar; until a non-null bar is passed, updateToolbar does nothing and
     * the delete and clear actions have no buttons.
     */
    public final void initTitleViews(View titleBar) {
        if (titleBar != null) {
            this.titleBar = titleBar;
            this.titleText = (TextView) titleBar.findViewById(R.id.tv_title);

            this.dateLayout = (LinearLayout) titleBar.findViewById(R.id.ll_date);
            this.cancelDeleteText = (TextView) titleBar.findViewById(R.id.tv_cancel_delete);
            this.clearIcon = (IconFontTextView) titleBar.findViewById(R.id.iv_clear);
            this.deleteAllText = (TextView) titleBar.findViewById(R.id.tv_delete_all);

            this.calendarModeIcon = (IconFontTextView) titleBar.findViewById(R.id.iv_calendar_mode);
            this.settingLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_setting);
            this.searchIcon = (IconFontTextView) titleBar.findViewById(R.id.iv_search);
            this.notifyLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_notify);

            // Cancel leaves choose mode and drops the selection without deleting anything.
            this.cancelDeleteText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    exitChooseMode();
                }
            });
            this.deleteAllText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {

                    final DingListFragmentImplV2 fragment = DingListFragmentImplV2.this;
                    // The button acts only in choose mode. On success the dialog is dismissed,
                    // choose mode ends and the list is redrawn; on failure only the dialog is
                    // dismissed, so the selection stays for another try.
                    if (chooseMode != 2) {
                        final DataCallback callback = CallbackProxy2.wrap(new DataCallback() {
                            public final void onDataReceived(Object data) {
                                if (fragment.isAdded()) {
                                    fragment.dismissLoading();
                                    fragment.exitChooseMode();
                                    fragment.refreshList();
                                }
                            }

                            public final void onProgress(Object obj, int i) {
                            }

                            public final void onException(String code, String reason) {
                                if (fragment.isAdded()) {
                                    fragment.dismissLoading();
                                }
                            }
                        }, DataCallback.class, fragment.getActivity());
                        // With nothing selected the button reads as delete all: after a confirm
                        // dialog the request carries no id list, only the current filter.
                        if (selectedIds.isEmpty()) {
                            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
                            builder.setMessage(fragment.getString(R.string.ding_delete_all_confirm));
                            builder.setPositiveButton(fragment.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    fragment.showLoading(fragment.getString(R.string.loading));
                                    DingService.getInstance().deleteDings(null, Integer.valueOf(2), Integer.valueOf(filterType), callback);
                                }
                            });
                            builder.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        } else if (!Preferences.getBoolean("pref_key_has_shown_delete_ding_confirm_dialog", false)) {
                            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
                            builder.setMessage(R.string.dt_ding_delete_confirm);
                            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    Preferences.putBoolean("pref_key_has_shown_delete_ding_confirm_dialog", true);
                                    fragment.deleteSelectedDings(callback);
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        } else {
                            fragment.deleteSelectedDings(callback);
                        }
                    }
                }
            });
            this.clearIcon.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    final DingListFragmentImplV2 fragment = DingListFragmentImplV2.this;
                    // Tracking fires on every tap, even when clearable is false and no dialog
                    // opens.
                    if (clearable) {
                        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(fragment.getContext());
                        builder.setTitle(fragment.getString(R.string.ding_clear_deleted));
                        builder.setMessage(fragment.getString(R.string.ding_clear_cannot_undo));
                        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                // Without a network connection the clear is not sent and clearable
                                // keeps its value.
                                if (!ActivityUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
                                    ActivityUtils.showToast(R.string.ding_network_error);
                                } else {
                                    DingCleaner.getInstance();
                                    DingFilter.getInstance().filterDeleted(dings);
                                    // clearable stays false until the clear request answers; both
                                    // outcomes restore it and dismiss the loading dialog.
                                    clearable = false;
                                    fragment.showLoading(fragment.getString(R.string.ding_list_cleaning));
                                    DingService.getInstance().clearDeletedDings(new DataCallback() {
                                        public final void onDataReceived(Object data) {
                                            clearable = true;
                                            fragment.dismissLoading();
                                        }

                                        public final void onProgress(Object progressItem, int progress) {
                                        }

                                        public final void onException(String code, String reason) {
                                            ActivityUtils.showErrorToast(code, reason);
                                            clearable = true;
                                            fragment.dismissLoading();
                                        }
                                    });
                                }
                            }
                        });
                        // The negative button has no listener and only closes the dialog, which a
                        // touch outside also dismisses.
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setDismissOnTouchOutside(true).show();
                    }
                    TrackingUtil.track("ding_deleted_deleteall");
                }
            });
        }
    }

    public final void updateToolbar() {
        // The date, calendar and setting controls are hidden and the notify control shown in both
        // modes; the rest depends on chooseMode.
        if (this.titleBar != null) {
            this.dateLayout.setVisibility(View.GONE);
            this.calendarModeIcon.setVisibility(View.GONE);
            this.settingLayout.setVisibility(View.GONE);
            this.notifyLayout.setVisibility(View.VISIBLE);

            int deleteAllTextRes;
            if (this.chooseMode != 2) {
                this.searchIcon.setVisibility(View.GONE);
                this.titleText.setVisibility(View.GONE);
                this.clearIcon.setVisibility(View.GONE);
                this.cancelDeleteText.setVisibility(View.VISIBLE);
                this.deleteAllText.setVisibility(View.VISIBLE);
                // Example: with three ids selected the button shows the delete string formatted
                // with "3"; with none it shows the delete-all string, matching the empty-selection
                // branch of the click handler.
                if (selectedIds.isEmpty()) {
                    deleteAllText.setText(getString(R.string.ding_home_menu_delete_all));
                } else {
                    deleteAllText.setText(getString(R.string.ding_home_menu_delete, String.valueOf(selectedIds.size())));
                }
                return;
            }

            this.searchIcon.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.VISIBLE);
            // Filters 3 to 7 each have a title string; 0 and other values leave whatever title was
            // set before.
            switch (this.filterType) {
                case 3:
                    deleteAllTextRes = R.string.ding_filter_deadline;
                    break;
                case 4:
                    deleteAllTextRes = R.string.ding_filter_deleted;
                    break;
                case 5:
                    deleteAllTextRes = R.string.ding_filter_calendar;
                    break;
                case 6:
                    deleteAllTextRes = R.string.ding_filter_focus;
                    break;
                case 7:
                    deleteAllTextRes = R.string.dt_ding_filter_ding;
                    break;
                default:
                    deleteAllTextRes = 0;
            }
            if (deleteAllTextRes != 0) {
                this.titleText.setText(deleteAllTextRes);
            }
            // The clear-deleted icon is shown only on filter 4 outside choose mode.
            if (this.filterType == 4) {
                this.clearIcon.setVisibility(View.VISIBLE);
            } else {
                this.clearIcon.setVisibility(View.GONE);
            }
            this.cancelDeleteText.setVisibility(View.GONE);
            this.deleteAllText.setVisibility(View.GONE);
        }
    }

    public final void exitChooseMode() {
        // Mode 2 is passed with a null listener, so the adapter gets no selection callbacks after
        // leaving choose mode.
        chooseMode = 2;
        selectedIds.clear();
        adapter.setChooseMode(chooseMode, null, selectedIds);
        updateToolbar();
    }

    /**
     * Ids are parsed back from their strings, with 0 for any that fail to parse, and the loading
     * dialog is shown before the request is sent; the caller's callback dismisses it.
     */
    void deleteSelectedDings(DataCallback<Void> callback) {
        List<Long> tids = new ArrayList<>();
        for (String sid : selectedIds) {
            tids.add(MessageUtil.toLong(sid, 0l));
        }
        showLoading(getString(R.string.loading));
        DingService.getInstance().deleteDings(tids, 1, filterType, callback);
    }

    @Override
    public final ListView getListView() {
        // Null before onCreateView has set rootView, or when the found view is not a ListView.
        if (rootView == null) {
            return null;
        }
        View listView = rootView.findViewById(R.id.home_ding_list);
        return listView instanceof ListView ? (ListView) listView : null;
    }

    private void showLoading(CharSequence message) {
        // Any earlier dialog is closed first, so this fragment holds one loading dialog at a time.
        dismissLoading();
        loadingDialog = new DDProgressDialog(getActivity());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    final void dismissLoading() {
        // An IllegalArgumentException from dismiss is logged instead of thrown, and the finally
        // block clears the reference in every case, so a later call starts fresh.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            AppLogger.error("[DingListFragmentV2]dismissLoadingDialog failed", e);
        } finally {
            loadingDialog = null;
        }
    }

    final void refreshList() {
        // The sub-filter index is stored per filter type; 0, a missing value or an index with no
        // branch uses the filter's default subset. Example: filter 3 with a stored 2 reads key
        // "pref_key_sub_filter_ding_selected_index3" and shows the second task subset.
        int selectedIndex = Preferences.getInt(getSubFilterPrefKey(filterType), 0);
        switch (filterType) {
            case 0:
                showDings(DingFilter.getInstance().filterAll(dings, false), 0);
                break;
            case 3:
                if (selectedIndex == 1) {
                    showDings(DingFilter.getInstance().filterTasksForFirstSubFilter(dings), 3);
                    break;
                } else if (selectedIndex == 2) {
                    showDings(DingFilter.getInstance().filterTasksForSecondSubFilter(dings), 3);
                    break;
                } else if (selectedIndex == 3) {
                    showDings(DingFilter.getInstance().filterTasksForThirdSubFilter(dings), 3);
                    break;
                } else if (selectedIndex == 4) {
                    showDings(DingFilter.getInstance().filterTasksForFourthSubFilter(dings), 3);
                    break;
                } else {
                    showDings(DingFilter.getInstance().filterTasks(dings), 3);
                    break;
                }
            case 4:
                List<ObjectDing> deletedDings = DingFilter.getInstance().filterDeleted(dings);
                // The clear icon is enabled only when the deleted subset is non-empty; it is
                // checked for null because initTitleViews may not have run.
                if (this.clearIcon != null) {
                    IconFontTextView iconFontTextView = this.clearIcon;
                    boolean z = (deletedDings == null || deletedDings.isEmpty()) ? false : true;
                    iconFontTextView.setEnabled(z);
                }
                showDings(deletedDings, 4);
                break;
            case 5:
                // Sub-filter 1 merges three type lists into a set, so a ding matching more than
                // one type appears once; the set has no defined order, so the merged list is
                // sorted with TaskComparator before showing.
                if (selectedIndex == 1) {
                    DingFilter.getInstance();
                    List<ObjectDing> taskDings = DingFilter.filterByType(dings, 1048641);
                    List<ObjectDing> arrangingMeeting = DingFilter.filterByType(dings, 4194369);
                    List<ObjectDing> calledMeeting = DingFilter.filterByType(dings, 16777281);
                    Set<ObjectDing> meetingDingSet = new HashSet<>();
                    if (taskDings != null) {
                        meetingDingSet.addAll(taskDings);
                    }
                    if (arrangingMeeting != null) {
                        meetingDingSet.addAll(arrangingMeeting);
                    }
                    if (calledMeeting != null) {
                        meetingDingSet.addAll(calledMeeting);
                    }
                    List<ObjectDing> meetingDings = new ArrayList<>(meetingDingSet);
                    Collections.sort(meetingDings, TaskComparator.getComparator());
                    showDings(meetingDings, 5);
                    break;
                } else if (selectedIndex == 2) {
                    showDings(DingFilter.getInstance().filterMeetingsForSecondSubFilter(dings), 5);
                    break;
                } else if (selectedIndex == 3) {
                    showDings(DingFilter.getInstance().filterMeetingsForThirdSubFilter(dings), 5);
                    break;
                } else {
                    showDings(DingFilter.getInstance().filterMeetings(dings), 5);
                    break;
                }
            case 6:
                showDings(DingFilter.getInstance().filterPinned(dings), 6);
                break;
            case 7:
                if (selectedIndex == 2) {
                    showDings(DingFilter.getInstance().filterDingsForSecondSubFilter(dings), 7);
                    break;
                } else if (selectedIndex == 1) {
                    showDings(DingFilter.getInstance().filterDingsForFirstSubFilter(dings), 7);
                    break;
                } else {
                    showDings(DingFilter.getInstance().filterDings(dings, false), 7);
                    break;
                }
        }
    }

    private void showDings(Collection<ObjectDing> collection, int type) {
        // Draws only when visible and after onCreateView; a dropped call is made up for by the
        // next visibility change or resume.
        if (getUserVisibleHint() && rootView != null) {
            boolean needHideEmptyView;
            // An ad for the current filter (7 uses ad slot 2, 3 uses 3, 5 uses 4) hides the empty
            // view, since the ad in the header fills the page instead.
            if (filterType == 7 && DingAdsManager.getInstance().getAds(2) != null) {
                needHideEmptyView = true;
            } else if (filterType == 3 && DingAdsManager.getInstance().getAds(3) != null) {
                needHideEmptyView = true;
            } else if (filterType == 5 && DingAdsManager.getInstance().getAds(4) != null) {
                needHideEmptyView = true;
            } else {
                needHideEmptyView = false;
            }
            rootView.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
            // Two empty cases: nothing received at all, or nothing left after filtering, which
            // also disables clearing. A non-empty subset enables clearing only for type 4 and
            // always hides the empty view.
            if (dings == null || dings.isEmpty()) {
                showEmptyView(type, !needHideEmptyView);
            } else if (collection == null || collection.isEmpty()) {
                clearable = false;
                showEmptyView(type, !needHideEmptyView);
            } else {
                clearable = type == 4;
                showEmptyView(type, false);
            }
            // The adapter is always updated, even with an empty or null collection, so stale rows
            // from the previous filter do not stay.
            adapter.setDings(collection, type);
            // The header is rebuilt on each call: the optional ad view, which is created once and
            // reused, then the spacer. removeAllViews detaches the spacer, so it is added again
            // each time with height headerHeight.
            headerContainer.removeAllViews();
            if (filterType == 7 && DingAdsManager.getInstance().getAds(2) != null) {
                if (adsView == null) {
                    adsView = new DingAdsView(getContext());
                }
                adsView.setAdsStyle(2, DingAdsManager.getInstance().getAdsStyle(2));
                headerContainer.addView(adsView);
            } else if (filterType == 3 && DingAdsManager.getInstance().getAds(3) != null) {
                if (adsView == null) {
                    adsView = new DingAdsView(getContext());
                }
                adsView.setAdsStyle(3, DingAdsManager.getInstance().getAdsStyle(3));
                headerContainer.addView(adsView);
            } else if (filterType == 5 && DingAdsManager.getInstance().getAds(4) != null) {
                if (adsView == null) {
                    adsView = new DingAdsView(getContext());
                }
                adsView.setAdsStyle(4, DingAdsManager.getInstance().getAdsStyle(4));
                headerContainer.addView(adsView);
            }
            headerContainer.addView(spacerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
            footerView.refreshSolicitude();
        }
    }

    private void showEmptyView(int filterType, boolean visible) {
        // Filter 0 and other values have no branch and show the view with whatever content it held
        // before.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            // Filters 3, 5 and 7 pick their main text from a string array by the stored sub-filter
            // index, so the empty message names the subset being viewed; 4 and 6 use fixed
            // strings.
            int selectedIndex = Preferences.getInt(getSubFilterPrefKey(filterType), 0);
            switch (filterType) {
                case 3:
                    emptyView.setEmptyIconFontResource(R.string.icon_task_fill);
                    emptyView.setEmptyTextContentString(getSubFilterText(selectedIndex, getResources().getStringArray(R.array.ding_dt_task_sub_filter_empty)));
                    emptyView.setEmptyDescription(R.string.dt_ding_empty_task_tips_link, R.color.ui_common_level4_text_color, null);
                    emptyView.setEmptyButton(0, null);
                    break;
                case 4:
                    emptyView.setEmptyIconFontResource(R.string.icon_delete_fill);
                    emptyView.setEmptyTextContent(R.string.dt_ding_empty_deleted_tips);
                    emptyView.setEmptyDescription(R.string.dt_ding_empty_deleted_tips2, R.color.ui_common_level4_text_color, null);
                    emptyView.setEmptyButton(0, null);
                    break;
                case 5:
                    emptyView.setEmptyIconFontResource(R.string.icon_meeting_fill);
                    emptyView.setEmptyTextContentString(getSubFilterText(selectedIndex, getResources().getStringArray(R.array.ding_dt_meeting_sub_filter_empty)));
                    emptyView.setEmptyDescription(R.string.dt_ding_empty_meeting_tips_message, R.color.ui_common_level4_text_color, null);
                    emptyView.setEmptyButton(0, null);
                    break;
                case 6:
                    emptyView.setEmptyIconFontResource(R.string.icon_ping_fill);
                    emptyView.setEmptyTextContent(R.string.dt_ding_empty_pinned_tips);
                    emptyView.setEmptyDescription(R.string.dt_ding_empty_pinned_tips_message, R.color.ui_common_level4_text_color, null);
                    emptyView.setEmptyButton(0, null);
                    break;
                case 7:
                    emptyView.setEmptyIconFontResource(R.string.icon_ding_fill);
                    emptyView.setEmptyTextContentString(getSubFilterText(selectedIndex, getResources().getStringArray(R.array.ding_dt_ding_sub_filter_empty)));
                    emptyView.setEmptyDescription(R.string.dt_ding_empty_content_tips_link, R.color.ui_common_level4_text_color, null);
                    emptyView.setEmptyButton(0, null);
                    break;
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private static CharSequence getSubFilterText(int selectedIndex, String[] stringArray) {
        // An index outside the array falls back to the first entry, for example 5 with a
        // four-entry array gives entry 0; an empty array would still fail on that access.
        if (selectedIndex < 0 || selectedIndex >= stringArray.length) {
            selectedIndex = 0;
        }
        return stringArray[selectedIndex];
    }

    private static String getSubFilterPrefKey(int filterType) {
        // The filter type is appended to a fixed prefix, giving one preference key per filter,
        // such as "pref_key_sub_filter_ding_selected_index7" for filter 7.
        return StringUtils.concat(new String[]{"pref_key_sub_filter_ding_selected_index", String.valueOf(filterType)});
    }
}
