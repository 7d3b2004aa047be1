/*
 * Shows a swipe-refreshable list of dings, narrowed by a filter and a sub-filter, with a choose
 * mode for deleting either the selected dings or every ding under the current filter. The ding
 * service pushes data to dataSetListener, which rebuilds the shared dings collection.
 * refreshDingList then narrows that collection by currentFilter and by a sub-filter index stored
 * in preferences, and showDings hands the result to the adapter or shows a filter-specific empty
 * view. onActivityCreated must follow onCreateView, because it builds the adapter over the list
 * view created there and starts the eager load chain. Choose-mode changes arrive as local
 * broadcasts matched by this instance's seed, and the action bar bound through bindActionBar shows
 * chooseMode and the selection count.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.widget.DingNewTabActionBar;
import com.alibaba.android.ding.widget.DingRimetListEmptyView;
import com.alibaba.android.ding.widget.SolicitudeFooterView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AudioController;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.ConfirmStatusCache;
import unnamed.DataCallback;
import unnamed.DimenResolver;
import unnamed.DingAdapter;
import unnamed.DingListAdapter;
import unnamed.DingDataSet;
import unnamed.DingFilter;
import unnamed.DingService;
import unnamed.ExtensionSerializer;
import unnamed.FeatureSwitch;
import unnamed.ListScroller;
import unnamed.ListHelpers;
import unnamed.LocalBroadcaster;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MessageBus;
import unnamed.MessageUtil;
import unnamed.Preferences;
import unnamed.R;
import unnamed.DingOperateListener;
import unnamed.ProfileEvents;
import unnamed.StringUtils;
import unnamed.TrackingUtil;
import unnamed.WebLauncher;

public class DingNewTabListFragmentImpl
  extends DingtalkBaseFragment
{
  /**
   * Set only by bindActionBar; until then updateActionBar does nothing, so mode and selection
   * changes leave no visible trace.
   */
  DingNewTabActionBar actionBar;
  /**
   * True from onActivityCreated until onDestroy; setUserVisibleHint ignores visibility outside
   * that window, because the adapter does not exist before onActivityCreated.
   */
  private boolean activityCreated;
  DingAdapter adapter;
  /**
   * Paged loaders for the full set and the deleted set; onScroll and pull-to-refresh pick the
   * deleted one only when currentFilter is 4.
   */
  DingDataSet allDingsLoader = new DingDataSet(IDataDingProvider.DataSetType.DingAll);
  private View backgroundView;
  /**
   * 2 is the normal browsing mode, as exitChooseMode and updateActionBar treat it; any other value
   * shows the delete controls and lets rows be selected.
   */
  int chooseMode = 2;
  private ProfileEvents.ProfileListener contactListener;
  /**
   * Starts at 7; refreshDingList renders only for 3 and 7, so any other value leaves the adapter
   * showing what it had before.
   */
  int currentFilter = 7;
  DingDataSet deletedDingsLoader = new DingDataSet(IDataDingProvider.DataSetType.DingDeleted);
  /**
   * Holds the latest orderly data followed by the orderless data from dataSetListener; every
   * filter in refreshDingList reads this collection.
   */
  private Collection<ObjectDing> dings = new ArrayList();
  private ObjectDing.DataSetListener dataSetListener = new ObjectDing.DataSetListener()
  {
    @Override
    public final void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData)
    {
      if (DingNewTabListFragmentImpl.this.isAdded())
      {
        // Clearing first makes the collection a snapshot of the last callback rather than a
        // growing list; a null list adds nothing, so two nulls leave it empty.
        DingNewTabListFragmentImpl.this.dings.clear();
        if (orderlyData != null) {
          DingNewTabListFragmentImpl.this.dings.addAll(orderlyData);
        }
        if (orderlessData != null) {
          DingNewTabListFragmentImpl.this.dings.addAll(orderlessData);
        }
        // Only a visible fragment re-renders here; a hidden one picks up the new data later in
        // onResume or setUserVisibleHint.
        if (DingNewTabListFragmentImpl.this.getUserVisibleHint()) {
          DingNewTabListFragmentImpl.this.refreshDingList();
        }
        Logger.log("dingListFragment, onDataSetChanged: orderlyData", String.valueOf(orderlyData != null ? orderlyData.size() : 0), ", orderlessData:", String.valueOf(orderlessData != null ? orderlessData.size() : 0));
      }
    }
  };
  private DingRimetListEmptyView emptyView;
  private ISolicitudeFooterView footerView;
  /**
   * Set on the first visible show; until then onScroll never asks either loader for more.
   */
  boolean hasLoadedOnce;
  private DDProgressDialog loadingDialog;
  private ListHelpers.ListHelper listHelper;
  MotionTrackListView listView;
  private BroadcastReceiver modeChangeReceiver;
  /**
   * Handed to the adapter only when a choose-mode broadcast arrives; it keeps selectedIds in step
   * with the rows the user checks.
   */
  DingOperateListener selectionListener;
  /**
   * Ding ids kept as strings; deleteSelected parses them back to longs, and a string that does not
   * parse is sent as 0.
   */
  Set<String> selectedIds = new HashSet();
  /**
   * Scroll position and top pixel offset of the first visible row, keyed by filter value, so each
   * filter returns to where it was left in switchFilter.
   */
  private SparseArray<Integer> savedFirstPositions = new SparseArray();
  private SparseArray<Integer> savedOffsets = new SparseArray();
  private AbsListView.OnScrollListener scrollListener;
  /**
   * Identifies this fragment instance; the adapter receives the same seed, and the choose-mode
   * receiver reacts only to intents carrying it.
   */
  long seed = ActivityUtils.generateSeed();
  SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Builds the views and most listeners; the adapter is created later in onActivityCreated and
   * attached to the list view there.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.ding_fragment_home_ding_list, container, false);
    this.swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout_ding_list);
    this.swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
    this.listView = (MotionTrackListView)rootView.findViewById(R.id.home_ding_list);
    this.swipeRefreshLayout.setProgressViewOffset(false, 0, 64);
    this.emptyView = (DingRimetListEmptyView)rootView.findViewById(R.id.list_empty_view);
    this.backgroundView = new View(getActivity());
    this.backgroundView.setBackgroundColor(ColorResolver.getColor(getContext(), R.color.ui_common_page_bg_color));
    this.footerView = new SolicitudeFooterView(getContext());
    // The footer is added before setAdapter runs in onActivityCreated, which older ListView
    // versions require.
    this.listView.addFooterView(this.footerView);
    this.listHelper = new ListHelpers.ListHelper();
    this.listHelper.attach(this.listView);
    // Pull-to-refresh refreshes the deleted set while filter 4 is shown and the full set
    // otherwise; the spinner stops on both success and failure, but only while the fragment is
    // still attached.
    this.swipeRefreshLayout.setOnRefreshListener(CallbackProxy2.wrap(new SwipeRefreshLayout.b()
    {
      @Override
      public final void a()
      {
        if (4 == DingNewTabListFragmentImpl.this.currentFilter) {
          DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingDeleted, new DataCallback()
          {
            @Override
            public final void onDataReceived(Object data)
            {
              if (DingNewTabListFragmentImpl.this.isAdded()) {
                DingNewTabListFragmentImpl.this.swipeRefreshLayout.setRefreshing(false);
              }
            }

            @Override
            public final void onProgress(Object data, int progress)
            {
            }

            @Override
            public final void onException(String code, String reason)
            {
              if (DingNewTabListFragmentImpl.this.isAdded()) {
                DingNewTabListFragmentImpl.this.swipeRefreshLayout.setRefreshing(false);
              }
            }
          });
        } else {
          DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, new DataCallback()
          {
            @Override
            public final void onDataReceived(Object data)
            {
              if (DingNewTabListFragmentImpl.this.isAdded()) {
                DingNewTabListFragmentImpl.this.swipeRefreshLayout.setRefreshing(false);
              }
            }

            @Override
            public final void onProgress(Object data, int progress)
            {
            }

            @Override
            public final void onException(String code, String reason)
            {
              if (DingNewTabListFragmentImpl.this.isAdded()) {
                DingNewTabListFragmentImpl.this.swipeRefreshLayout.setRefreshing(false);
              }
            }
          });
        }
      }
    }, SwipeRefreshLayout.b.class, getActivity()));
    this.scrollListener = new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      @Override
      public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // No paging happens until the fragment has been shown once.
        if (DingNewTabListFragmentImpl.this.hasLoadedOnce)
        {
          // load more once the end of the list is within seven more screens
          if ((firstVisibleItem + visibleItemCount + visibleItemCount * 7 > totalItemCount) && (DingNewTabListFragmentImpl.this.currentFilter != 3) && (DingNewTabListFragmentImpl.this.currentFilter != 5))
          {
            if (DingNewTabListFragmentImpl.this.currentFilter == 4) {
              DingNewTabListFragmentImpl.this.deletedDingsLoader.loadMore(null);
            } else {
              DingNewTabListFragmentImpl.this.allDingsLoader.loadMore(null);
            }
          }
        }
      }
    };
    this.listView.setOnScrollListener(this.scrollListener);
    // A listener left from an earlier view creation is removed first, so rebuilding the view does
    // not leave two registered.
    if (this.contactListener != null) {
      ContactInterface.getInstance().unRegisterUserProfileListener(this.contactListener);
    }
    this.contactListener = CallbackProxy2.wrap(new ProfileEvents.ProfileListener()
    {
      @Override
      public final void onProfileChanged(ProfileEvents.ProfileMessage message)
      {
        // Only UserProfileObject payloads count; every ding in the adapter whose sender id equals
        // the profile uid gets the profile attached, and one match is enough to notify.
        if ((message != null) && ((message.data instanceof UserProfileObject)))
        {
          boolean needNotify = false;
          UserProfileObject userProfileObject = (UserProfileObject)message.data;
          if (DingNewTabListFragmentImpl.this.adapter.getDings() != null) {
            for (ObjectDing objectDing : DingNewTabListFragmentImpl.this.adapter.getDings()) {
              if ((objectDing != null) && (objectDing.getSenderId() == userProfileObject.uid))
              {
                // attach the updated sender profile to the ding
                objectDing.putLocalExtra(19841212, userProfileObject);
                needNotify = true;
              }
            }
          }
          if (needNotify) {
            // The notification is posted to the main handler so it runs on the UI thread, and it
            // is skipped if the fragment has been detached by then.
            MainHandler.getInstance().post(new Runnable()
            {
              @Override
              public final void run()
              {
                if (DingNewTabListFragmentImpl.this.isAdded()) {
                  DingNewTabListFragmentImpl.this.adapter.notifyDataSetChanged();
                }
              }
            });
          }
        }
      }
    }, ProfileEvents.ProfileListener.class, getActivity());
    ContactInterface.getInstance().registerUserProfileListener(this.contactListener);
    // Each check or uncheck updates the id set and refreshes the action bar, so the delete label
    // always shows the current count.
    this.selectionListener = new DingOperateListener()
    {
      @Override
      public final void onDingSelected(ObjectDing objectDing)
      {
        DingNewTabListFragmentImpl.this.selectedIds.add(String.valueOf(objectDing.getDingId()));
        DingNewTabListFragmentImpl.this.updateActionBar();
      }

      @Override
      public final void onDingUnselected(ObjectDing objectDing)
      {
        DingNewTabListFragmentImpl.this.selectedIds.remove(String.valueOf(objectDing.getDingId()));
        DingNewTabListFragmentImpl.this.updateActionBar();
      }
    };
    this.rootView = rootView;
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.activityCreated = true;
    // The adapter starts with the current chooseMode and the shared seed; listeners set in
    // onCreateView that reach the adapter depend on this line having run.
    this.adapter = new DingListAdapter(getActivity(), this.listView, this.chooseMode, this.seed);
    this.listView.setAdapter(this.adapter);
    ActivityUtils.newWorker(getClass().getSimpleName()).start(new Runnable()
    {
      @Override
      public final void run()
      {
        // A missing timestamp reads as 0, so the first run always fetches: now minus 0 exceeds
        // 86400000 ms. Otherwise a fetch also happens on a language change or when no cached JSON
        // exists.
        long lastLoadTime = Preferences.getLong(AppContext.getInstance().getContext(), "load_confirm_status_info_time", 0L);
        // the cached confirm status info is refetched after one day
        if (System.currentTimeMillis() - lastLoadTime > 86400000L)
        {
          Logger.log(new String[] { "fetchConfirmStatusInfo when expired" });
          DingNewTabListFragmentImpl.this.fetchConfirmStatusInfo();
        }
        else
        {
          // Reached only while the cache is fresh; a different app language forces a fetch so the
          // status info matches the current language.
          String preSaveLanguage = Preferences.getString(AppContext.getInstance().getContext(), "confirm_status_info_language", "");
          if (!TextUtils.equals(ActivityUtils.getLanguage(), preSaveLanguage))
          {
            Logger.log(new String[] { "fetchConfirmStatusInfo when language changed" });
            DingNewTabListFragmentImpl.this.fetchConfirmStatusInfo();
          }
          else
          {
            String data = ContactInterface.getInstance().getLocalData("confirm_status_info_key");
            if (TextUtils.isEmpty(data))
            {
              Logger.log(new String[] { "fetchConfirmStatusInfo when having no local data" });
              DingNewTabListFragmentImpl.this.fetchConfirmStatusInfo();
            }
            else
            {
              try
              {
                // Lenient parsing accepts slightly malformed JSON; a RuntimeException leaves
                // ConfirmStatusCache.statusInfo as it was and is only logged.
                JsonReader reader = new JsonReader(new StringReader(data));
                reader.setLenient(true);
                ConfirmStatusCache.statusInfo = (Map)ExtensionSerializer.fromJson(AppContext.getInstance().getEnvironment().getGson(), reader, HashMap.class);
              }
              catch (RuntimeException e)
              {
                AppLogger.logException("[DingListFragmentV2]initConfirmStatusInfo failed", e);
              }
            }
          }
        }
      }
    });
    // Registered at most once per instance; onDestroy unregisters it and clears the field, so a
    // later onActivityCreated would register a fresh one.
    if (this.modeChangeReceiver == null)
    {
      this.modeChangeReceiver = new BroadcastReceiver()
      {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
          if ("com.workapp.ding.choose.mode.change".equals(intent.getAction()))
          {
            long receivedSeed = intent.getLongExtra("intent_key_seed", 0L);
            // Intents from other fragments carry other seeds and are ignored; an intent without a
            // seed reads as 0.
            if (DingNewTabListFragmentImpl.this.seed == receivedSeed)
            {
              // A missing mode extra falls back to 2. The selection is cleared before the adapter
              // gets the new mode, so every mode change starts with nothing checked.
              DingNewTabListFragmentImpl.this.chooseMode = intent.getIntExtra("choose_mode", 2);
              DingNewTabListFragmentImpl.this.selectedIds.clear();
              DingNewTabListFragmentImpl.this.updateActionBar();
              DingNewTabListFragmentImpl.this.adapter.setChooseMode(DingNewTabListFragmentImpl.this.chooseMode, DingNewTabListFragmentImpl.this.selectionListener, DingNewTabListFragmentImpl.this.selectedIds);
            }
          }
        }
      };
      IntentFilter filter = new IntentFilter("com.workapp.ding.choose.mode.change");
      LocalBroadcaster.getInstance(getActivity()).registerReceiver(this.modeChangeReceiver, filter);
    }
    // Updates to the full set reach dataSetListener from here until onDestroy removes it.
    DingService.getInstance().addDataSetListener(IDataDingProvider.DataSetType.DingAll, this.dataSetListener);
    // The chain always moves on: success or failure of the eager load leads to an optional
    // refresh, then a page of the full set, then caching of task and meeting dings.
    DingService.getInstance().eagerLoad(new DataCallback()
    {
      @Override
      public final void onDataReceived(Object data)
      {
        afterEagerLoad();
      }

      @Override
      public final void onProgress(Object data, int progress)
      {
      }

      @Override
      public final void onException(String code, String reason)
      {
        afterEagerLoad();
      }

      // With the feature switch on, no refresh is requested here; setUserVisibleHint requests one
      // on the first visible show instead.
      private void afterEagerLoad()
      {
        if (FeatureSwitch.isEnabled()) {
          loadMoreDings();
        } else {
          DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, new DataCallback()
          {
            @Override
            public final void onDataReceived(Object data)
            {
              loadMoreDings();
            }

            @Override
            public final void onProgress(Object data, int progress)
            {
            }

            @Override
            public final void onException(String code, String reason)
            {
              Logger.log("[DingListFragment]eager load, requestRefresh failed, code:", code, ", reason:", reason);
              loadMoreDings();
            }
          });
        }
      }

      // Caching of task and meeting dings follows whether this page load succeeds or fails.
      void loadMoreDings()
      {
        DingNewTabListFragmentImpl.this.allDingsLoader.loadMore(CallbackProxy2.wrap(new DingDataSet.DataSetCallback()
        {
          @Override
          public final void onSuccess()
          {
            loadTaskAndMeetingDingsToCache();
          }

          @Override
          public final void onFailed()
          {
            Logger.log(new String[] { "[DingListFragment]eager load, request more failed" });
            loadTaskAndMeetingDingsToCache();
          }
        }, DingDataSet.DataSetCallback.class, DingNewTabListFragmentImpl.this.getActivity()));
      }

      private void loadTaskAndMeetingDingsToCache()
      {
        DingService.getInstance().loadTaskAndMeetingDingsToCache(new DataCallback()
        {
          @Override
          public final void onDataReceived(Object data)
          {
            // The stored load-more callback of the full-set loader is dropped only when caching
            // tasks and meetings succeeds.
            DingNewTabListFragmentImpl.this.allDingsLoader.loadMoreCallback = null;
          }

          @Override
          public final void onProgress(Object data, int progress)
          {
          }

          // On failure the stored load-more callback is kept and the error is only logged; nothing
          // later in the chain runs.
          @Override
          public final void onException(String code, String reason)
          {
            Logger.log("[DingListFragment]eager load, loadTaskAndMeetingDingsToCache failed, code:", code, ", reason:", reason);
          }
        });
      }
    });
  }

  /**
   * Re-renders from the current dings collection while visible, which picks up data that arrived
   * while the fragment was hidden.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (getUserVisibleHint()) {
      refreshDingList();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    AudioController.getInstance().stop();
  }

  /**
   * Undoes the registrations made in onCreateView and onActivityCreated; clearing activityCreated
   * first stops setUserVisibleHint from rendering during teardown.
   */
  @Override
  public void onDestroy()
  {
    this.activityCreated = false;
    DingService.getInstance().removeDataSetListener(IDataDingProvider.DataSetType.DingAll, this.dataSetListener);
    ContactInterface.getInstance().unRegisterUserProfileListener(this.contactListener);
    this.contactListener = null;
    if (this.modeChangeReceiver != null)
    {
      LocalBroadcaster.getInstance(getActivity()).unregisterReceiver(this.modeChangeReceiver);
      this.modeChangeReceiver = null;
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    // listHelper is null if the view was never created.
    if (this.listHelper != null) {
      this.listHelper.detach();
    }
    super.onDestroyView();
  }

  private void fetchConfirmStatusInfo()
  {
    // The callback parses and caches the result on a worker thread.
    DingService.getInstance().fetchConfirmStatusInfo(CallbackProxy2.wrap(new DingNewTabListFragmentImplConfirmStatusCallback(this), DataCallback.class, getActivity()));
  }

  /**
   * Sends every selected id with the mode value 1 and the current filter. The loading dialog shown
   * here stays up until the passed callback dismisses it, as the callback built in bindActionBar
   * does on both outcomes.
   */
  void deleteSelected(DataCallback<Void> callback)
  {
    ArrayList dingIds = new ArrayList();
    Iterator iterator = this.selectedIds.iterator();
    while (iterator.hasNext()) {
      dingIds.add(Long.valueOf(MessageUtil.parseLong((String)iterator.next(), 0L)));
    }
    showLoadingDialog(getString(R.string.loading));
    DingService.getInstance().deleteDings(dingIds, Integer.valueOf(1), Integer.valueOf(this.currentFilter), callback);
  }

  /**
   * An IllegalArgumentException from dismiss is logged and swallowed; the finally block nulls the
   * field on every path, so showLoadingDialog can always create a new dialog.
   */
  final void dismissLoadingDialog() {
    try {
      if (this.loadingDialog != null) {
        boolean showing = this.loadingDialog.isShowing();
        if (showing) {
          this.loadingDialog.dismiss();
        }
      }
      return;
    } catch (IllegalArgumentException e) {
      AppLogger.logException("[DingListFragmentV2]dismissLoadingDialog failed", e);
      return;
    } finally {
      this.loadingDialog = null;
    }
  }

  /**
   * Each filter gets its own preference key, the prefix followed by the filter number, so each
   * filter remembers its own sub-filter index.
   */
  private static String getSubFilterKey(int currentFilter)
  {
    return StringUtils.concat(new String[] { "pref_key_sub_filter_ding_selected_index", String.valueOf(currentFilter) });
  }

  /**
   * An index outside the array falls back to entry 0; for example, index 5 with a three-entry
   * array returns the first entry.
   */
  private static CharSequence getSubFilterText(int selectedIndex, String[] dingFilterArray)
  {
    if ((selectedIndex < 0) || (selectedIndex >= dingFilterArray.length)) {
      selectedIndex = 0;
    }
    return dingFilterArray[selectedIndex];
  }

  /**
   * The introduction button text is enabled only for Simplified or Traditional Chinese.
   */
  private static boolean isIntroductionEnabled()
  {
    return (ActivityUtils.isChineseSimplified()) || (ActivityUtils.isChineseTraditional());
  }

  /**
   * Does nothing before the view exists. Otherwise it hides the loading indicator, chooses between
   * the list and the empty view, and passes the filtered dings to the adapter in both cases.
   */
  private void showDings(Collection<ObjectDing> filteredDings, int filterType)
  {
    if (this.rootView != null)
    {
      this.rootView.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
      // The empty view shows when there are no dings at all, or when the filter leaves none of
      // them.
      if ((this.dings != null) && (!this.dings.isEmpty()))
      {
        if ((filteredDings != null) && (!filteredDings.isEmpty())) {
          this.emptyView.setVisibility(View.GONE);
        } else {
          showEmptyView(filterType);
        }
      }
      else
      {
        showEmptyView(filterType);
      }
      this.adapter.setDings(filteredDings, filterType);
      this.footerView.refreshSolicitude();
    }
  }

  /**
   * Filters 3, 5 and 7 take their text from a sub-filter array indexed by the stored sub-filter
   * index, and their button text depends on the locale. Filters 4 and 6 use fixed texts and no
   * button. Any other filter only makes the view visible, keeping whatever it showed before.
   */
  private void showEmptyView(int filterType)
  {
    this.emptyView.setVisibility(View.VISIBLE);
    int selectedSubFilterIndex = Preferences.getInt(getSubFilterKey(filterType), 0);
    switch (filterType)
    {
    case 3:
      this.emptyView.setEmptyIconFontResource(R.string.icon_task_fill);
      this.emptyView.setEmptyTextContentString(getSubFilterText(selectedSubFilterIndex, getResources().getStringArray(R.array.ding_dt_task_sub_filter_empty)));
      this.emptyView.setEmptyDescription(R.string.dt_ding_empty_task_tips_link, R.color.ui_common_level4_text_color, null);
      // Stays 0 unless isIntroductionEnabled is true; the click listener is attached in both
      // cases.
      int taskActionText = 0;
      if (isIntroductionEnabled()) {
        taskActionText = R.string.dt_ding_view_introduction;
      }
      this.emptyView.setEmptyButton(taskActionText, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          WebLauncher.getInstance().open(DingNewTabListFragmentImpl.this.getActivity(), "https://guide.example/intro/task", null);
          TrackingUtil.track("ding_task_guide_click");
        }
      });
      break;
    case 4:
      this.emptyView.setEmptyIconFontResource(R.string.icon_delete_fill);
      this.emptyView.setEmptyTextContent(R.string.dt_ding_empty_deleted_tips);
      this.emptyView.setEmptyDescription(R.string.dt_ding_empty_deleted_tips2, R.color.ui_common_level4_text_color, null);
      this.emptyView.setEmptyButton(0, null);
      break;
    case 5:
      this.emptyView.setEmptyIconFontResource(R.string.icon_meeting_fill);
      this.emptyView.setEmptyTextContentString(getSubFilterText(selectedSubFilterIndex, getResources().getStringArray(R.array.ding_dt_meeting_sub_filter_empty)));
      this.emptyView.setEmptyDescription(R.string.dt_ding_empty_meeting_tips_message, R.color.ui_common_level4_text_color, null);
      int meetingActionText = 0;
      if (isIntroductionEnabled()) {
        meetingActionText = R.string.dt_ding_view_introduction;
      }
      this.emptyView.setEmptyButton(meetingActionText, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          WebLauncher.getInstance().open(DingNewTabListFragmentImpl.this.getActivity(), "https://guide.example/intro/meeting", null);
          TrackingUtil.track("ding_meeting_guide_click");
        }
      });
      break;
    case 6:
      this.emptyView.setEmptyIconFontResource(R.string.icon_ping_fill);
      this.emptyView.setEmptyTextContent(R.string.dt_ding_empty_pinned_tips);
      this.emptyView.setEmptyDescription(R.string.dt_ding_empty_pinned_tips_message, R.color.ui_common_level4_text_color, null);
      this.emptyView.setEmptyButton(0, null);
      break;
    case 7:
      this.emptyView.setEmptyIconFontResource(R.string.icon_ding_fill);
      this.emptyView.setEmptyTextContentString(getSubFilterText(selectedSubFilterIndex, getResources().getStringArray(R.array.ding_dt_ding_sub_filter_empty)));
      this.emptyView.setEmptyDescription(R.string.dt_ding_empty_content_tips_link, R.color.ui_common_level4_text_color, null);
      int dingActionText = 0;
      if (isIntroductionEnabled()) {
        dingActionText = R.string.dt_ding_view_introduction;
      }
      this.emptyView.setEmptyButton(dingActionText, new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          WebLauncher.getInstance().open(DingNewTabListFragmentImpl.this.getActivity(), "https://guide.example/intro/notice", null);
          TrackingUtil.track("ding_ding_guide_click");
        }
      });
      break;
    default:
      break;
    }
  }

  /**
   * Any view that is not a DingNewTabActionBar is ignored, leaving actionBar as it was.
   */
  public final void bindActionBar(View view)
  {
    if ((view instanceof DingNewTabActionBar))
    {
      this.actionBar = ((DingNewTabActionBar)view);
      this.actionBar.setNewTabActionbarListener(new DingNewTabActionBar.ActionBarListener()
      {
        @Override
        public final void onCancelDeleteClick()
        {
          DingNewTabListFragmentImpl.this.exitChooseMode();
        }

        // Does nothing in mode 2. With nothing selected, it confirms and then deletes every ding
        // under the current filter (mode value 2 and a null id list). With a selection, it deletes
        // the selected ids, asking for confirmation only until the user has confirmed once.
        @Override
        public final void onDeleteAllClick()
        {
          final DingNewTabListFragmentImpl fragment = DingNewTabListFragmentImpl.this;
          if (fragment.chooseMode != 2)
          {
            // Shared by both delete paths. Success dismisses the dialog, leaves choose mode and
            // re-renders; failure only dismisses the dialog and keeps the selection, so the user
            // can retry.
            final DataCallback deleteCallback = CallbackProxy2.wrap(new DataCallback()
            {
              @Override
              public final void onDataReceived(Object data)
              {
                if (fragment.isAdded())
                {
                  fragment.dismissLoadingDialog();
                  fragment.exitChooseMode();
                  fragment.refreshDingList();
                }
              }

              @Override
              public final void onException(String code, String reason)
              {
                if (fragment.isAdded()) {
                  fragment.dismissLoadingDialog();
                }
              }

              @Override
              public final void onProgress(Object data, int progress)
              {
              }
            }, DataCallback.class, fragment.getActivity());
            if (fragment.selectedIds.isEmpty())
            {
              AlertDialogBuilder.DialogBuilder deleteAllDialog = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
              deleteAllDialog.setMessage(fragment.getString(R.string.ding_delete_all_confirm));
              deleteAllDialog.setPositiveButton(fragment.getString(R.string.sure), new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  fragment.showLoadingDialog(fragment.getString(R.string.loading));
                  DingService.getInstance().deleteDings(null, Integer.valueOf(2), Integer.valueOf(fragment.currentFilter), deleteCallback);
                }
              });
              deleteAllDialog.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                }
              });
              deleteAllDialog.show();
            }
            else if (!Preferences.getBoolean("pref_key_has_shown_delete_ding_confirm_dialog", false))
            {
              AlertDialogBuilder.DialogBuilder confirmDialog = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
              confirmDialog.setMessage(R.string.dt_ding_delete_confirm);
              confirmDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  // The flag is saved only on confirm, so cancelling brings the dialog back on the
                  // next delete.
                  Preferences.putBoolean("pref_key_has_shown_delete_ding_confirm_dialog", true);
                  fragment.deleteSelected(deleteCallback);
                }
              });
              confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                }
              });
              confirmDialog.show();
            }
            else
            {
              fragment.deleteSelected(deleteCallback);
            }
          }
        }
      });
    }
  }

  /**
   * Resets to mode 2 and clears the selection; the adapter receives a null listener, so rows stop
   * reporting selection changes.
   */
  public final void exitChooseMode()
  {
    this.chooseMode = 2;
    this.selectedIds.clear();
    this.adapter.setChooseMode(this.chooseMode, null, this.selectedIds);
    updateActionBar();
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.ding_fragment_home_ding_list;
  }

  /**
   * Looks the list up again through rootView rather than using the field; it returns null before
   * the view exists, or if that id holds something other than a ListView.
   */
  @Override
  public final ListView getListView()
  {
    if (this.rootView == null) {
      return null;
    }
    View view = this.rootView.findViewById(R.id.home_ding_list);
    if ((view instanceof ListView)) {
      return (ListView)view;
    }
    return null;
  }

  /**
   * Only filters 3 and 7 render here. The stored sub-filter index picks a DingFilter method, and
   * any index without its own branch falls back to the whole category. For example, filter 7 with
   * stored index 3 shows filterDings with false, and filter 3 with index 0 shows filterTasks.
   */
  final void refreshDingList()
  {
    int selectedSubFilterIndex = Preferences.getInt(getSubFilterKey(this.currentFilter), 0);
    switch (this.currentFilter)
    {
    case 3:
      if (selectedSubFilterIndex == 1)
      {
        showDings(DingFilter.getInstance().filterTasksForFirstSubFilter(this.dings), 3);
        return;
      }
      if (selectedSubFilterIndex == 2)
      {
        showDings(DingFilter.getInstance().filterTasksForSecondSubFilter(this.dings), 3);
        return;
      }
      if (selectedSubFilterIndex == 3)
      {
        showDings(DingFilter.getInstance().filterTasksForThirdSubFilter(this.dings), 3);
        return;
      }
      if (selectedSubFilterIndex == 4)
      {
        showDings(DingFilter.getInstance().filterTasksForFourthSubFilter(this.dings), 3);
        return;
      }
      showDings(DingFilter.getInstance().filterTasks(this.dings), 3);
      return;
    case 7:
      if (selectedSubFilterIndex == 2)
      {
        showDings(DingFilter.getInstance().filterDingsForSecondSubFilter(this.dings), 7);
        return;
      }
      if (selectedSubFilterIndex == 1)
      {
        showDings(DingFilter.getInstance().filterDingsForFirstSubFilter(this.dings), 7);
        return;
      }
      showDings(DingFilter.getInstance().filterDings(this.dings, false), 7);
      return;
    default:
      return;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    // Nothing happens before onActivityCreated. The first visible show sets hasLoadedOnce,
    // requests a full refresh when the feature switch is on, and loads the first page of the
    // deleted set. Every visible show then re-renders.
    if ((isVisibleToUser) && (this.activityCreated))
    {
      if ((!this.hasLoadedOnce) && (getUserVisibleHint()))
      {
        this.hasLoadedOnce = true;
        if (FeatureSwitch.isEnabled()) {
          DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, null);
        }
        this.deletedDingsLoader.loadMore(null);
      }
      refreshDingList();
    }
  }

  private void showLoadingDialog(CharSequence loadingText)
  {
    // The previous dialog is dismissed first, so at most one dialog is held.
    dismissLoadingDialog();
    this.loadingDialog = new DDProgressDialog(getActivity());
    this.loadingDialog.setMessage(loadingText);
    this.loadingDialog.show();
  }

  public final void switchFilter(int filter)
  {
    // Stopping a fling first keeps the list from moving after its position has been read.
    ListScroller.stopScroll(this.listView);
    int firstVisiblePosition = this.listView.getFirstVisiblePosition();
    View firstChild = this.listView.getChildAt(0);
    int top = 0;
    if (firstChild != null) {
      top = firstChild.getTop();
    }
    this.savedFirstPositions.put(this.currentFilter, Integer.valueOf(firstVisiblePosition));
    this.savedOffsets.put(this.currentFilter, Integer.valueOf(top));
    this.currentFilter = filter;
    updateActionBar();
    refreshDingList();
    // A filter with nothing saved restores to position 0 and offset 0; the restore is applied only
    // on API 21 and above.
    int position = MessageUtil.toInt(this.savedFirstPositions.get(this.currentFilter), 0);
    int offset = MessageUtil.toInt(this.savedOffsets.get(this.currentFilter), 0);
    if (Build.VERSION.SDK_INT >= 21) {
      this.listView.setSelectionFromTop(position, offset);
    }
  }

  /**
   * Mode 2 shows the tabs, settings and notify areas. Any other mode replaces them with the cancel
   * and delete controls, labelled delete-all when nothing is selected and otherwise with the
   * count, so 3 selected formats the delete string with 3.
   */
  public final void updateActionBar()
  {
    if (this.actionBar != null)
    {
      DingNewTabActionBar bar = this.actionBar;
      int mode = this.chooseMode;
      int selectedCount = this.selectedIds.size();
      if (mode == 2)
      {
        bar.tabContainer.setVisibility(View.VISIBLE);
        bar.cancelDeleteText.setVisibility(View.GONE);
        bar.deleteAllText.setVisibility(View.GONE);
        bar.settingLayout.setVisibility(View.VISIBLE);
        bar.notifyLayout.setVisibility(View.VISIBLE);
        return;
      }
      bar.tabContainer.setVisibility(View.GONE);
      bar.cancelDeleteText.setVisibility(View.VISIBLE);
      bar.deleteAllText.setVisibility(View.VISIBLE);
      bar.settingLayout.setVisibility(View.GONE);
      bar.notifyLayout.setVisibility(View.GONE);
      if (selectedCount == 0)
      {
        bar.deleteAllText.setText(DimenResolver.getString(R.string.ding_home_menu_delete_all));
        return;
      }
      bar.deleteAllText.setText(bar.getContext().getString(R.string.ding_home_menu_delete, new Object[] { String.valueOf(selectedCount) }));
    }
  }
}
