/*
 * Received-packets list that loads pages from RedEnvelopQueryIService into the base class's
 * dataList and supplies each row's delete key. loadData drops calls while a request is pending,
 * asks for PAGE_SIZE rows starting at 0 or at the current row count, and keeps the first page's
 * reply as the summary shown in a header. Header and footer views are added on the first reply
 * that carries a list, and the adapter is created once and only notified after that.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopQueryIService;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsReceivedListObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PacketListAdapter;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.ServiceLocator2;

public class ReceivedRedPacketsFragment<T> extends MyRedPacketsFragment {
    private View footerView;
    private View loadingView;
    private TextView footerTipView;
    /**
     * Set from each first-page reply; its totals drive the header and the empty state for later
     * pages too.
     */
    RedPacketsReceivedListObject summary;
    /**
     * True while a request is out; only the reply and error callbacks set it back to false.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView.setEmptyImageResource(ResourceIds2.drawable.redpackets_my_empty_icon);
        mEmptyView.setEmptyTextContent(ResourceIds2.string.redpackets_my_received_empty_title);
        return v;
    }

    @Override
    public final void loadData(final boolean loadmore) {
        // A call made while one is pending is dropped, such as a scroll-idle trigger during the
        // initial load.
        if (loading) {
            return;
        }
        loading = true;

        if(loadmore) {
            // Footer views are null until the first reply adds them, so a load-more before then
            // shows no spinner.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (footerTipView != null) {
                footerTipView.setVisibility(View.GONE);
            }
        }

        // The offset is the number of rows already held: with 40 rows the next request starts at
        // 40.
        int offset   = loadmore ? dataList.size() : 0;
        RequestManager mgr = RequestManager.getInstance();
        DataCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(final Object result) {
                RedPacketsReceivedListObject packetsList = (RedPacketsReceivedListObject)result;
                loading = false;
                // Reset so the same end position can trigger another load after this reply.
                mRequestOffset = -1;
                if (!loadmore) {
                    summary = packetsList;
                }

                // The empty state follows the summary total, not this page's rows, and a load-more
                // reply keeps the first page's summary.
                if (summary != null && summary.mTotalRedEnvelop > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }


                if (packetsList.mReceivedList != null) {
                    if (!loadmore) {
                        dataList.clear();
                    }

                    dataList.addAll(packetsList.mReceivedList);
                    // A short page ends paging: 20 rows keep mHasmore true, 7 set it false, and an
                    // empty list after a full last page also sets it false.
                    if (packetsList.mReceivedList.size() < PAGE_SIZE) {
                        mHasmore = false;
                    } else {
                        mHasmore = true;
                    }

                    // Added the first time a list arrives; this header count is what the base
                    // class subtracts in its long-press index.
                    if (mHeaderView == null) {
                        mHeaderView = LayoutInflater.from(getActivity()).inflate(ResourceIds2.layout.header_my_packets, null);
                        mListView.addHeaderView(mHeaderView);
                    }
                    if(footerView == null) {
                        footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds2.layout.redpackets_footer_view, null);
                        loadingView = footerView.findViewById(ResourceIds2.id.rl_loading);
                        footerTipView = (TextView)footerView.findViewById(ResourceIds2.id.tv_desc);
                        loadingView.setVisibility(View.GONE);
                        footerTipView.setVisibility(View.GONE);
                        mListView.addFooterView(footerView);
                    }
                    if(loadmore) {
                        loadingView.setVisibility(View.GONE);
                    }

                    TextView headerTipView = (TextView) mHeaderView.findViewById(ResourceIds2.id.header_tips);
                    View headerContentLayout = mHeaderView.findViewById(ResourceIds2.id.ll_content);
                    TextView headerContent = (TextView)mHeaderView.findViewById(ResourceIds2.id.header_content);

                    // 描述
                    int color = getResources().getColor(ResourceIds2.color.redpackets_red_text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // The count is found in the formatted text so only its digits are colored: if
                    // the text were "received 12 packets", indexOf gives 9 and the span covers 9
                    // to 11.
                    String numStr = String.valueOf(summary.mTotalRedEnvelop);
                    String tipStr = getString(ResourceIds2.string.redpackets_received_total, numStr);
                    String tip = tipStr;
                    int startIndex = tip.indexOf(numStr);
                    int endIndex = startIndex + numStr.length();
                    SpannableStringBuilder tips = new SpannableStringBuilder();
                    tips.append(tip);
                    tips.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    headerTipView.setText(tips);


                    // 共
                    if (TextUtils.isEmpty(summary.mTotalAmount)) {
                        headerContentLayout.setVisibility(View.GONE);
                    } else {
                        headerContentLayout.setVisibility(View.VISIBLE);
                        String amount = String.format("%.2f", Double.valueOf(summary.mTotalAmount));
                        headerContent.setText(amount);
                    }

                    // Created on the first reply that carries a list, after the header and footer
                    // were added; later replies only notify it.
                    if (mAdapter == null) {
                        mAdapter = new PacketListAdapter<>(getActivity(), dataList, getItemViewType());
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply without a list ends paging and hides the load-more spinner.
                    mHasmore = false;
                    if (loadmore && loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onProgress(Object object, int progress) {

            }
            @Override
            public void onException(String error, String reason) {
                // Errors release the pending guard and the trigger position so a later scroll or
                // refresh can retry.
                loading = false;
                mRequestOffset = -1;
                if (loadmore && loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                DisplayUtils.showError(error, reason);
            }
        },  DataCallback.class, getActivity());

        RequestManager.QueryCallback callbackWrapper = new RequestManager.QueryCallback(mgr, callback);

        RedEnvelopQueryIService mServiceQuest = ServiceLocator2.getService(RedEnvelopQueryIService.class);
        if (mServiceQuest != null) {
            mServiceQuest.queryReceivedRedEnvelops(0, offset, PAGE_SIZE, callbackWrapper);
        }
    }

    @Override
    public final ClusterKey getClusterParams(int position) {
        // Null is returned for out-of-range positions, rows that are not RedPacketsObject, a
        // sender id of 0 or less, or an empty cluster id, which turns off delete for that row.
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) return null;
        ClusterKey key = null;
        Object o = dataList.get(position);
        if (o instanceof RedPacketsObject) {
            RedPacketsObject info = (RedPacketsObject)o;
            if (info.sender > 0 && !TextUtils.isEmpty(info.clusterId)) {
                // false marks a received cluster, so the base class calls the received delete with
                // this sender id.
                key = new ClusterKey(false, info.sender, info.clusterId);
            }
        }
        return key;
    }

    /**
     * View type handed to PacketListAdapter's constructor for these rows.
     */
    public static int getItemViewType() {
        return 1;
    }
}
