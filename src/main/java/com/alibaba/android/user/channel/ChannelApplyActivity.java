/*
 * Shows a paged list of channel applications and keeps it in step with outside changes. onCreate
 * wires the list, starts the first load and subscribes to local broadcasts and profile-change
 * messages that edit entries in place. loadApplyList asks ChannelApplyService for one page at
 * nextCursor; each response goes to an ApplyDataProcessor on a task runner, which labels entries
 * with local contact names, then posts to the main handler to append the page, advance nextCursor
 * and hasMore, batch-fetch profiles and refresh the view. applyList, nextCursor, hasMore and
 * lastRequestedIndex are shared by the scroll listener, the network callbacks and the processor.
 */
package com.alibaba.android.user.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.channel.model.ChannelApplyObject;
import com.alibaba.android.user.channel.model.ChannelApplyObjectList;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.ChannelApplyAdapter;
import unnamed.ChannelApplyResponse;
import unnamed.ChannelApplyService;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalContactHelper;
import unnamed.MainHandler;
import unnamed.MessageDispatcher;
import unnamed.ProfileBatchLoader;
import unnamed.ProfileChangeNotifier;
import unnamed.ResourceIds4;
import unnamed.StringUtils;

public class ChannelApplyActivity extends UserBaseActivity {

  ListView listView;
  /**
   * One panel serves as the loading, empty and error view; progressBar and the tv_empty text
   * inside it are toggled for each case.
   */
  View progressLayout;
  View progressBar;
  ChannelApplyAdapter adapter;
  /**
   * Copied from every onScroll call and read only when scrolling stops, to decide whether the end
   * of the list was reached.
   */
  private int firstVisibleItem;
  private int visibleItemCount;
  private int totalItemCount;
  private MessageDispatcher.MessageListener changeListener;
  /**
   * Processor for the newest response, kept so it can be released when a newer response arrives or
   * the activity is destroyed.
   */
  private ApplyDataProcessor processTask;

  /**
   * Sent with each request; starts at Long.MAX_VALUE for the first page and is replaced by the
   * response's nextCursor once a page is processed.
   */
  long nextCursor = Long.MAX_VALUE;
  private final int pageSize = 20;
  ArrayList<ChannelApplyObject> applyList = new ArrayList<ChannelApplyObject>();

  /**
   * Set from each processed response; while false, reaching the end of the list requests nothing.
   */
  boolean hasMore = true;
  /**
   * End position that last triggered a page request, so repeated idle events at the same position
   * do not request it twice; reset to -1 on failure so the same position can retry.
   */
  private int lastRequestedIndex = -1;
  /**
   * For this error code the server's reason is shown in the panel and no error is reported through
   * DisplayUtils.
   */
  private String expectedErrorCode = "12034";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds4.layout.activity_channel_apply);
    listView = (ListView) findViewById(ResourceIds4.id.list_view);
    progressLayout = findViewById(ResourceIds4.id.ll_progress);
    progressBar = progressLayout.findViewById(ResourceIds4.id.progress_bar);
    // The adapter is built on applyList, so edits to applyList appear after notifyDataSetChanged.
    adapter = new ChannelApplyAdapter(this, applyList);
    mActionBar.setTitle(getResources()
        .getString(ResourceIds4.string.dt_channel_apply_list_title));
    listView.setAdapter(adapter);
    listView.setDividerHeight(0);

    // load the next page once the list has been scrolled to its end
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public final void onScrollStateChanged(final AbsListView absListView,
          final int scrollState) {

        // Example: firstVisibleItem 12 and visibleItemCount 8 give lastItem 20; with
        // totalItemCount 20 the next page is requested. firstVisibleItem 0 means the whole list
        // fits on screen, so no request is made.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
          if (hasMore) {
            int lastItem = ChannelApplyActivity.this.firstVisibleItem
                + ChannelApplyActivity.this.visibleItemCount;
            if (ChannelApplyActivity.this.visibleItemCount > 0
                && lastItem == ChannelApplyActivity.this.totalItemCount && ChannelApplyActivity
                .this.firstVisibleItem != 0) {
              if (lastItem != lastRequestedIndex) {
                lastRequestedIndex = lastItem;
                loadApplyList(true);
              }
            }
          }
        }
      }

      @Override
      public final void onScroll(final AbsListView absListView, final int firstVisibleItem,
          final int visibleItemCount, final int totalItemCount) {
        // Only caches positions; all loading decisions wait for the idle state above.
        ChannelApplyActivity.this.visibleItemCount = visibleItemCount;
        ChannelApplyActivity.this.firstVisibleItem = firstVisibleItem;
        ChannelApplyActivity.this.totalItemCount = totalItemCount;
      }
    });
    // First load shows the loading panel until the page is processed.
    loadApplyList(false);

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(final Context context, final Intent intent) {
        // Clear action empties the list and shows the no-applications text in the panel.
        if (TextUtils.equals("com.workapp.channel_apply_clear_change", intent.getAction())) {
          if (applyList != null) {
            applyList.clear();
          }
          if (applyList.size() == 0) {
            listView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            ((TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty)).
                setText(ResourceIds4.string.no_org_apply);
          } else {
            listView.setVisibility(
                View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
          }
        } else if (TextUtils.equals("com.workapp.channel_apply_change", intent.getAction())) {
          // Change action updates one row's status; a missing position (-1), an out-of-range
          // position or a status of 0 leaves the list untouched.
          int pos = intent.getIntExtra("list_view_position", -1);

          if (applyList != null && pos >= 0 && applyList.size() > pos) {
            int status = intent.getIntExtra("channel_apply_status", 0);
            if (status != 0 && applyList.get(pos) != null) {
              applyList.get(pos).status = status;
              runOnUiThread(new Runnable() {
                @Override
                public final void run() {

                  adapter.notifyDataSetChanged();
                }
              });
            }
          }
        } else if (TextUtils.equals("com.workapp.org.external.added", intent.getAction())) {
          // External-added action: when the identifier is "CHANNEL_APPLY", rows whose profile
          // mobile equals the added employee's mobile are removed; a null employee shows a network
          // toast instead.
          String id = intent.getStringExtra("activity_identify");
          OrgEmployeeExtensionObject orgEmployee = (OrgEmployeeExtensionObject) intent
              .getSerializableExtra("employee_info");
          if ("CHANNEL_APPLY".equals(id)) {
            if (orgEmployee != null) {
              String orgUserMobile = orgEmployee.orgUserMobile;
              if (adapter.dataList != null && !TextUtils.isEmpty(orgUserMobile)) {
                // Iterates over a copy because removeItem changes the adapter's list during the
                // loop.
                for (ChannelApplyObject object : new ArrayList<ChannelApplyObject>(adapter.dataList)) {
                  if (object != null && object.userProfileObject != null
                      && orgUserMobile.equals(object.userProfileObject.mobile)) {
                    adapter.removeItem(object);
                  }
                }
              }
            } else {
              DisplayUtils.showToast(ResourceIds4.string.dt_oa_attend_assist_networkexception);
            }
          }

          // The identifier is also read as JSON holding a "pos" field; text that is not JSON, such
          // as "CHANNEL_APPLY", raises a JSONException that is only printed.
          try {
            JSONObject parsedId = new JSONObject(id);
            int pos = parsedId.getInt("pos");
            // Removes the row at pos only when pos is below the list size.
            if (pos < adapter.dataList.size()) {
              adapter.removeItem(adapter.dataList.get(pos));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };
    // All three actions are delivered through the event butler's local receiver, registered with
    // this activity.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.workapp.channel_apply_clear_change");
    intentFilter.addAction("com.workapp.channel_apply_change");
    intentFilter.addAction("com.workapp.org.external.added");
    EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    eventButler.registerLocalReceiver(mBroadcastReceiver, this, intentFilter);

    // On a profile change, copies alias and aliasPinyin into the matching entry by uid; with an
    // adapter present it refreshes and stops after the first match.
    changeListener = new MessageDispatcher.MessageListener() {
      @Override public final void onMessage(final MessageDispatcher.Message msg) {

        if (msg != null && msg.payload != null && msg.payload instanceof UserProfileObject) {
          UserProfileObject newUser = (UserProfileObject) msg.payload;
          for (ChannelApplyObject applyObj : applyList) {
            if (applyObj != null && applyObj.userProfileObject != null) {
              if (newUser.uid == applyObj.userProfileObject.uid) {
                applyObj.userProfileObject.alias = newUser.alias;
                applyObj.userProfileObject.aliasPinyin = newUser.aliasPinyin;
                if (adapter != null) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {

                      adapter.notifyDataSetChanged();
                    }
                  });
                  return;
                }
              }
            }
          }
        }
      }
    };

    ProfileChangeNotifier.getInstance().addListener(changeListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Releasing the processor clears its activity, so callbacks still queued on the main handler
    // skip all UI work.
    ProfileChangeNotifier.getInstance().removeListener(changeListener);
    changeListener = null;
    if (processTask != null) {
      processTask.release();
    }
  }

  private void loadApplyList(final boolean loadMore) {
    // Only the first load replaces the list with the loading panel; a load-more request keeps the
    // list visible.
    if (!loadMore) {
      progressLayout.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      ((TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.loading);
      progressLayout.findViewById(ResourceIds4.id.tv_empty).setVisibility(View.VISIBLE);
    }
    DataCallback<ChannelApplyResponse> apiEventListener = new DataCallback<ChannelApplyResponse>() {
      @Override
      public final void onProgress(final Object obj, final int progress) {
      }

      @Override
      public final void onDataReceived(final ChannelApplyResponse data) {
        // A full reload drops old entries before the new page is appended by the processor.
        if (!loadMore) {
          applyList.clear();
        }
        ChannelApplyObjectList channelApplyObjectList = ChannelApplyObjectList
            .fromIdl(data);

        // The previous processor is released so its pending posts ignore their results.
        if (processTask != null) {
          processTask.release();
        }
        processTask = new ApplyDataProcessor(channelApplyObjectList, ChannelApplyActivity.this);
        // Contact lookups and list building happen in the named task runner rather than inside
        // this callback.
        DisplayUtils
            .getTaskRunner(ChannelApplyActivity.class.getSimpleName()).start(processTask);
      }

      @Override
      public final void onException(final String code, final String reason) {
        lastRequestedIndex = -1;
        if (!loadMore) {
          progressLayout.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          ((TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty)).setText(expectedErrorCode.equals(code)?reason:getString(ResourceIds4.string.load_error));
          progressLayout.findViewById(ResourceIds4.id.tv_empty).setVisibility(View.VISIBLE);
        }
        if(!expectedErrorCode.equals(code)){
          DisplayUtils.showError(code, reason);
        }
      }

    };
    // The service receives the wrapper made by CallbackFactory for this activity, not the listener
    // built above.
    apiEventListener = CallbackFactory.getInstance()
        .newCallback(apiEventListener, DataCallback.class, ChannelApplyActivity.this);
    ChannelApplyService.getInstance().fetchApplyList(nextCursor, pageSize, apiEventListener);
  }

  /**
   * Holds the activity in a field that release clears; every step after the background pass checks
   * that field before touching the activity.
   */
  final static class ApplyDataProcessor implements Runnable {
    ChannelApplyObjectList data;
    ChannelApplyActivity activity;

    public ApplyDataProcessor(ChannelApplyObjectList data,
        ChannelApplyActivity activity) {
      this.data = data;
      this.activity = activity;
    }

    /**
     * Clearing data as well makes run do nothing if release happens before the runner starts it.
     */
    public final void release() {
      activity = null;
      data = null;
    }

    @Override public final void run() {
      // Entries without a profile are dropped; every other entry is kept and its profile is queued
      // for the batch fetch.
      if (data != null && data.values != null) {
        final List<UserProfileObject> userProfileObjects = new ArrayList<UserProfileObject>();
        // get user profile from data object
        final ArrayList<ChannelApplyObject> tmpList = new ArrayList<ChannelApplyObject>();

        for (ChannelApplyObject channelApplyObject : data.values) {
          if (channelApplyObject != null && channelApplyObject.userProfileObject != null) {
            userProfileObjects.add(channelApplyObject.userProfileObject);
            // With a mobile number, local contacts are looked up by uid and mobile, and only the
            // first match is used.
            if (channelApplyObject.userProfileObject.mobile != null) {
              List<LocalContactObject> contactObjects = LocalContactHelper
                  .findLocalContacts(
                      channelApplyObject.userProfileObject.uid,
                      channelApplyObject.userProfileObject.mobile);
              if (contactObjects != null && contactObjects.size() > 0) {
                // Example: a contact named "Li" gives the nick "Li(" + my_local_contact string +
                // ")".
                channelApplyObject.userProfileObject.nick = StringUtils.concat(
                    contactObjects.get(0).name,
                    "(", AppContextHolder.getInstance().getContext()
                        .getString(ResourceIds4.string.my_local_contact), ")");
              }
            }
            tmpList.add(channelApplyObject);
          }
        }
        // List and cursor changes happen on the main handler, the thread that also runs adapter
        // refreshes.
        MainHandler.getInstance().post(new Runnable() {
          @Override
          public final void run() {
            if (activity != null && !tmpList.isEmpty()) {
              activity.applyList.addAll(tmpList);
            }
            if (activity != null) {
              activity.nextCursor = data.nextCursor;
              activity.hasMore = data.hasMore;
            }
            // The view is refreshed only when the profile batch finishes, whether it succeeds or
            // fails.
            ProfileBatchLoader.getInstance().fetchProfiles(userProfileObjects, new DataCallback() {
              @Override
              public void onProgress(Object object, int process) {
              }

              @Override
              public void onDataReceived(Object obj) {
                MainHandler.getInstance().post(new Runnable() {
                  @Override
                  public void run() {
                    if(activity!=null&&activity.adapter!=null){
                      // An empty list shows the no-applications text; otherwise the list replaces
                      // the panel.
                      if (activity.applyList.size() == 0) {
                        activity.listView.setVisibility(View.GONE);
                        activity.progressLayout.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.GONE);
                        ((TextView) activity.progressLayout.findViewById(ResourceIds4.id.tv_empty))
                            .setText(ResourceIds4.string.no_org_apply);
                      } else {
                        activity.listView.setVisibility(View.VISIBLE);
                        activity.progressLayout.setVisibility(View.GONE);
                      }
                      activity.adapter.notifyDataSetChanged();
                    }
                  }
                });
              }

              @Override
              public void onException(String errorCode, String reason) {
                // A failed profile fetch still shows the list, with the profile data it already
                // had.
                onDataReceived(null);
              }
            });
          }
        });
      }
    }
  }
}
