/*
 * Shows the current user's live channels in a vertical RecyclerView and swaps in an empty layout
 * when there are none. Each onResume fetches live info through
 * LiveStreamingMgrAPIImpl.getLiveInfo. On success the response is stored in LiveInfoDataLoader and
 * its channel list goes to refreshListView; on failure only a toast is shown. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, redraws the same list from
 * cached live info whenever the update action arrives. initView must run before anything calls
 * refreshListView, because that method uses the views and adapter it assigns.
 */
package com.alibaba.android.livestream.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.LiveInfoDataLoader;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.ui.adapter.LiveInfoListAdapter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class LiveStreamListActivity extends DingtalkBaseActivity {
    /**
     * Every method first offers its call to this field through AndroidInstantRuntime.support and
     * ipc$dispatch, and runs its own body only when that is declined.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private View listEmptyView;
    private RecyclerView listView;
    private LiveInfoListAdapter liveInfoAdapter;
    /**
     * Held so that onDestroy can unregister this same instance; null means no receiver is
     * registered.
     */
    private BroadcastReceiver liveInfoReceiver;

    public LiveStreamListActivity() {
    }

    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33947")) {
            ipChange.ipc$dispatch("33947", new Object[]{this});
        } else {
            this.listView = (RecyclerView)this.findViewById(R.id.list);
            this.listEmptyView = this.findViewById(R.id.layout_none_list);
            this.liveInfoAdapter = new LiveInfoListAdapter(this);
            // Orientation 1 is RecyclerView's vertical orientation, and false keeps items in
            // normal, non-reversed order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
            this.listView.setLayoutManager(layoutManager);
            this.listView.setAdapter(this.liveInfoAdapter);
        }
    }

    private void loadData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33953")) {
            ipChange.ipc$dispatch("33953", new Object[]{this});
        } else {
            LogUtils.logD("live_stream", "LiveStreamListActivity loadData");
            LiveInfoReqObject reqObject = new LiveInfoReqObject();
            // The request carries only the signed-in user's uid, taken from UserEngine.
            reqObject.uid = UserEngine.getInstance().getCurrentUid();
            // The anonymous observer keeps a reference to this activity and calls back into
            // refreshListView on success.
            LiveStreamingMgrAPIImpl.getLiveInfo(reqObject, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onPullSuccess(LiveInfoRspObject outData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "33927")) {
                        ipChange.ipc$dispatch("33927", new Object[]{this, outData});
                    } else {
                        LogUtils.logD("live_stream", "LiveStreamListActivity getLiveInfo onPullSuccess");
                        // The raw response, which may be null, is handed to the shared
                        // LiveInfoDataLoader singleton before the list is redrawn.
                        LiveInfoDataLoader.getInstance().updateLiveInfoList(outData);
                        // A null response or null infoObjects leaves this null, which
                        // refreshListView treats the same as an empty list.
                        List<LiveChannelInfoObject> channelInfoObjectList = null;
                        if (outData != null && outData.infoObjects != null) {
                            channelInfoObjectList = outData.infoObjects;
                        }

                        LiveStreamListActivity.this.refreshListView((List)channelInfoObjectList);
                    }
                }

                public void onOpenFailed(String errorCode, String errorMsg, Throwable e) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "33911")) {
                        ipChange.ipc$dispatch("33911", new Object[]{this, errorCode, errorMsg, e});
                    } else {
                        LogUtils.logD("live_stream", "LiveStreamListActivity getLiveInfo onOpenFailed code = " + errorCode + "  reason = " + errorMsg);
                        // On failure the list and its visibility stay as they were; only errorMsg
                        // is shown as a toast.
                        AndTools.showToast(errorMsg);
                    }
                }
            });
        }
    }

    private void refreshListView(List<LiveChannelInfoObject> channelInfoObjectList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34059")) {
            ipChange.ipc$dispatch("34059", new Object[]{this, channelInfoObjectList});
        } else {
            LogUtils.logD("live_stream", "LiveStreamListActivity refreshListView");
            // A null or empty list hides the list and shows
            // the empty layout.
            if (channelInfoObjectList != null && channelInfoObjectList.size() != 0) {
                this.listView.setVisibility(View.VISIBLE);
                this.listEmptyView.setVisibility(View.GONE);
            } else {
                this.listView.setVisibility(View.GONE);
                this.listEmptyView.setVisibility(View.VISIBLE);
            }

            // The adapter receives the list as given, null included, and is told to redraw
            // everything.
            this.liveInfoAdapter.setData(channelInfoObjectList);
            this.liveInfoAdapter.notifyDataSetChanged();
        }
    }

    private void registerLiveInfoReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34119")) {
            ipChange.ipc$dispatch("34119", new Object[]{this});
        } else {
            // This guard keeps repeated calls from registering a second receiver.
            if (this.liveInfoReceiver == null) {
                this.liveInfoReceiver = new BroadcastReceiver() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onReceive(Context context, Intent intent) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "33883")) {
                            ipChange.ipc$dispatch("33883", new Object[]{this, context, intent});
                        } else {
                            LogUtils.logD("live_stream", "LiveStreamListActivity BroadcastReceiver onReceive");
                            // The intent's extras are not read; the list always comes from
                            // getLiveInfoFormCache on the live streaming interface.
                            if (intent != null) {
                                List<LiveChannelInfoObject> channelInfoObjectList = LiveStreamingInterface.getInterfaceImpl().getLiveInfoFormCache();
                                LiveStreamListActivity.this.refreshListView(channelInfoObjectList);
                            }

                        }
                    }
                };
                IntentFilter infoFilter = new IntentFilter();
                infoFilter.addAction("action_live_info_update");
                // The receiver is registered with the application-wide LocalBroadcastManager for
                // action_live_info_update, so only broadcasts sent through that same manager reach
                // it.
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.liveInfoReceiver, infoFilter);
            }

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33958")) {
            ipChange.ipc$dispatch("33958", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_live_streaming_list);
            if (this.mActionBar != null) {
                // The title is set only when the base activity provides an action bar.
                this.mActionBar.setTitle(TransformUtil.getChar(R.string.st_livestream_living_list_title));
            }

            // initView must come first: a broadcast handled after registration calls
            // refreshListView, which dereferences listView, listEmptyView and liveInfoAdapter.
            this.initView();
            this.registerLiveInfoReceiver();
        }
    }

    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33989")) {
            ipChange.ipc$dispatch("33989", new Object[]{this});
        } else {
            super.onDestroy();
            // Unregisters from the same application-scoped manager and clears the field, so the
            // null guard in registerLiveInfoReceiver would allow a fresh registration.
            if (this.liveInfoReceiver != null) {
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(this.liveInfoReceiver);
                this.liveInfoReceiver = null;
            }

        }
    }

    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34052")) {
            ipChange.ipc$dispatch("34052", new Object[]{this});
        } else {
            super.onResume();
            // Fetching here rather than in onCreate gives the first load after creation and a new
            // fetch each time the screen returns to the foreground.
            this.loadData();
        }
    }
}
