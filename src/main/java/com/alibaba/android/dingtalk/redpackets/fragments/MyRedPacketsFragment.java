/*
 * Base list screen for a user's red packet records. Subclasses supply paging through loadData and
 * a per-row delete key through getClusterParams, while this class wires the list's scroll,
 * long-press and contact-change handling. When scrolling stops with the last item on screen and
 * the top item off screen, it calls loadData(true) once per end position, guarded by mHasmore and
 * mRequestOffset. A long press, when the config switch allows it and the row has a key, offers a
 * delete dialog that calls the sent or received cluster delete and removes the row on success. The
 * contact listener is registered in onActivityCreated, removed in onDestroy, and only redraws the
 * list.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopQueryIService;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;

import unnamed.AppLogger2;
import unnamed.ConfigManager;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventMessages;
import unnamed.MainHandler;
import unnamed.PacketListAdapter;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;

public abstract class MyRedPacketsFragment<T> extends DingtalkBaseFragment {
    /**
     * Rows behind the adapter; header views are not in it, so list positions must be shifted by
     * getHeaderViewsCount() before indexing.
     */
    public ArrayList<T> dataList = new ArrayList<>();
    public PacketListAdapter mAdapter;
    public ListView mListView;
    public View mHeaderView;
    public RimetListEmptyView mEmptyView;
    private EventMessages.Listener mContactListener;

    /**
     * Cleared when a page returns fewer than PAGE_SIZE rows; while false, scroll-idle never asks
     * for more, and refresh(false) sets it back to true.
     */
    public boolean mHasmore = true;
    // 上一次触发加载更多时的末端位置，-1表示尚未触发
    public int mRequestOffset = -1;
    /**
     * Rows requested per page; a reply shorter than this marks the end of the data.
     */
    public final int PAGE_SIZE = 20;

    /**
     * Latest values from onScroll, kept because onScrollStateChanged receives no positions and
     * reads these when scrolling goes idle.
     */
    private int mVisibleCount;
    private int mFirstVisibleIndex;
    private int mTotalCount;
    /**
     * Bound to the looper of the thread that constructs the fragment; the contact-change redraw is
     * posted through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected final int getLayoutId() {
        return ResourceIds2.layout.fragment_my_redpackets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        mListView = (ListView)rootView.findViewById(ResourceIds2.id.redpackets_list);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mHasmore) {
                    // 可视见的末端Item的index
                    int lastViewIndex =  mFirstVisibleIndex + mVisibleCount;
                    // Example: 20 rows plus one header and one footer give a total of 22; first 14
                    // plus 8 visible is 22, so the end is on screen. A first index of 0 means the
                    // top row is still visible, as when every row fits, so nothing loads, and
                    // matching mRequestOffset stops a second request for the same end before the
                    // reply resets it.
                    if (mVisibleCount > 0 && lastViewIndex == mTotalCount
                            && mFirstVisibleIndex != 0 && lastViewIndex != mRequestOffset) {
                        mRequestOffset = lastViewIndex;
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mVisibleCount = visibleItemCount;
                mFirstVisibleIndex = firstVisibleItem;
                mTotalCount = totalItemCount;
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                // List positions count header views first, so with one header, position 1 maps to
                // dataList index 0; header and footer positions fall outside the range checked
                // below.
                final int dataIndex = position - mListView.getHeaderViewsCount();

                // 非法数据
                if (dataIndex < 0 || dataIndex > dataList.size() - 1) {
                    return false;
                }

                // 开关关闭
                if (!ConfigManager.getInstance().getBoolean("f_redpack_record_delete_enable", true)) {
                    return false;
                }

                // A null key means the row cannot be deleted: no dialog opens and the press is not
                // consumed.
                final ClusterKey clusterParams = getClusterParams(dataIndex);
                // The row object is captured now because remove(item) later drops the first equal
                // element, so rows shifting meanwhile do not remove the wrong one.
                final T item = dataList.get(dataIndex);
                if (clusterParams != null) {
                    consumed = true;
                    DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                    builder.setItems(new String[]{getString(ResourceIds2.string.dt_redpack_record_delete)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clusterParams != null) {
                                final boolean sendCluster = clusterParams.isSend;
                                final Long senderId = clusterParams.senderId;
                                final String clusterId = clusterParams.clusterId;

                                final RequestManager mgr = RequestManager.getInstance();
                                DataCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                    @Override
                                    public void onDataReceived(Object result) {
                                        // The list change is posted through MainHandler, and only
                                        // done while DensityUtil.isActivityAlive reports the
                                        // activity alive.
                                        MainHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (DensityUtil.isActivityAlive(getActivity())) {
                                                    // remove item
                                                    dataList.remove(item);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onException(String error, String reason) {
                                        // A failed delete is only logged; the row stays in the
                                        // list and no message is shown.
                                        AppLogger2.log("redpackets", "deleteRedPackRecord", StringUtils2.concat("deleteRedPackRecord exception code:", error, " reason:",
                                                reason));
                                    }

                                    @Override
                                    public void onProgress(Object object, int progress) {

                                    }
                                }, DataCallback.class, MyRedPacketsFragment.this);

                                RequestManager.DeleteCallback delCallback = new RequestManager.DeleteCallback(mgr, callback);

                                RedEnvelopQueryIService redenvelopService = ServiceLocator2.getService(RedEnvelopQueryIService.class);
                                // With no service found, nothing is sent, but the dialog still
                                // closes below.
                                if (redenvelopService != null) {
                                    // isSend picks the call: sent clusters are deleted by cluster
                                    // id alone, received ones also pass the sender id.
                                    if (sendCluster) {
                                        redenvelopService.deleteSendedRedEnvelopCluster(clusterId, delCallback);
                                    } else {
                                        redenvelopService.deleteReceivedRedEnvelopCluster(senderId, clusterId, delCallback);
                                    }
                                }
                            }

                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return consumed;
            }
        });

        mEmptyView = (RimetListEmptyView)rootView.findViewById(ResourceIds2.id.list_empty_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested before the contact listener exists; contact changes only
        // redraw rows and never reload data.
        loadData(false);
        mContactListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new EventMessages.Listener() {
            @Override
            public void onMessage(EventMessages.Message msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, EventMessages.Listener.class, getActivity());

        // Paired with the unregister in onDestroy, whose null check covers the case where
        // onActivityCreated never ran.
        ContactInterface.getInstance().registerContactListener(mContactListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactListener != null) {
            ContactInterface.getInstance().unregisterContactListener(mContactListener);
        }
    }

    /**
     * false fetches the first page to replace dataList, true appends the next page; called from
     * onActivityCreated, scroll-idle and refresh.
     */
    public abstract void loadData(boolean loadmore);

    /** Reloads the list: the first page again (replacing the rows), or the next page when loadMore. */
    public void refresh(boolean loadMore) {
        // A full reload clears the end-of-data flag and the last trigger position so paging can
        // start over.
        if (!loadMore) {
            mHasmore = true;
            mRequestOffset = -1;
        }
        loadData(loadMore);
    }

    /**
     * 红包的标识，参数
     */
    public abstract ClusterKey getClusterParams(int position);

    /**
     * 标识红包的key
     */
    public static final class ClusterKey {
        /**
         * isSend selects the sent or received delete call; senderId is used only by the received
         * one.
         */
        public boolean isSend;
        public long senderId;
        public String clusterId;

        public ClusterKey(boolean isSend, long senderId, String clusterId) {
            this.isSend = isSend;
            this.senderId = senderId;
            this.clusterId = clusterId;
        }
    }
}
