/*
 * Fragment that fills an inherited list with pages of sent red-packet clusters and a summary
 * header. loadData sends a paged query through the query service. Its callback either replaces or
 * appends to the shared dataList and sets mHasmore from the page size. It also builds the header
 * and footer views on first use, writes the count and amount from the stored summary, and creates
 * or refreshes the adapter. The loading flag keeps a single request in flight, and
 * getClusterParams turns a row index back into a cluster key.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopQueryIService;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterSentListObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import unnamed.DataCallback;
import unnamed.PacketListAdapter;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.SentListRequest;
import unnamed.ServiceLocator2;

public class SentRedPacketsFragment<T> extends MyRedPacketsFragment {
    /**
     * Inflated and added as the list footer on the first page that carries a list; its children
     * loadingView and descView stay null until then, which is why the earlier uses in loadData and
     * onException check them for null.
     */
    private View footerView;
    private View loadingView;
    private TextView descView;
    /**
     * Set when loadData starts a request and cleared by the callback on data or on an exception;
     * while it is set, further loadData calls do nothing.
     */
    private boolean loading;
    /**
     * Summary from the last fresh load only; load-more pages are appended to dataList but never
     * replace this object, so the header totals and the empty-view decision keep using the first
     * page's figures.
     */
    private RedPacketsClusterSentListObject sentListObject;

    /**
     * The parent's onCreateView runs first and its view is returned unchanged; only afterwards is
     * mEmptyView given the sent-list image and text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.mEmptyView.setEmptyImageResource(ResourceIds2.drawable.redpackets_my_empty_icon);
        this.mEmptyView.setEmptyTextContent(ResourceIds2.string.redpackets_my_sent_empty_title);
        return view;
    }

    /**
     * Mode value handed to the adapter when it is first created.
     */
    public static int getDefaultMode() {
        return 0;
    }

    /**
     * loadMore true asks for the next page at an offset of dataList.size() and swaps the footer
     * description for the spinner; false asks from offset zero and later replaces dataList instead
     * of appending.
     */
    @Override
    public final void loadData(boolean loadMore) {
        if (!this.loading) {
            this.loading = true;
            if (loadMore) {
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(View.VISIBLE);
                }
                if (this.descView != null) {
                    this.descView.setVisibility(View.GONE);
                }
            }
            // The callback is wrapped by the event butler artifact together with the activity, and
            // the resulting request object is what the query service receives as its callback.
            SentListRequest request = new SentListRequest(RequestManager.getInstance(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public final void onDataReceived(Object result) {
                    RedPacketsClusterSentListObject data = (RedPacketsClusterSentListObject) result;
                    // Cleared before any early return so that a later loadData call is not
                    // blocked.
                    SentRedPacketsFragment.this.loading = false;
                    // Only a fresh load replaces the stored summary; with loadMore the earlier
                    // totals stay.
                    if (!loadMore) {
                        SentRedPacketsFragment.this.sentListObject = data;
                    }
                    // Chooses between list and empty view from the stored summary, not from this
                    // page, so a load-more page never switches them.
                    if (SentRedPacketsFragment.this.sentListObject == null || SentRedPacketsFragment.this.sentListObject.mTotalRedEnvelop <= 0) {
                        SentRedPacketsFragment.this.mListView.setVisibility(View.GONE);
                        SentRedPacketsFragment.this.mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        SentRedPacketsFragment.this.mListView.setVisibility(View.VISIBLE);
                        SentRedPacketsFragment.this.mEmptyView.setVisibility(View.GONE);
                    }
                    SentRedPacketsFragment.this.mRequestOffset = -1;
                    // A null result or list ends paging, hides the footer spinner and returns
                    // before dataList, the header or the adapter are touched.
                    if (data == null || data.mSentList == null) {
                        SentRedPacketsFragment.this.mHasmore = false;
                        if (SentRedPacketsFragment.this.loadingView != null) {
                            SentRedPacketsFragment.this.loadingView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (!loadMore) {
                        SentRedPacketsFragment.this.dataList.clear();
                    }
                    SentRedPacketsFragment.this.dataList.addAll(data.mSentList);
                    // The page size is 20, matching the limit sent below: 20 rows and then 7 rows
                    // ends paging after the second request with 27 rows held, and an empty but
                    // non-null list also ends it.
                    if (data.mSentList.size() < 20) {
                        SentRedPacketsFragment.this.mHasmore = false;
                    } else {
                        SentRedPacketsFragment.this.mHasmore = true;
                    }
                    // Header and footer are each created and attached once, on the first page that
                    // carries a list.
                    if (SentRedPacketsFragment.this.mHeaderView == null) {
                        SentRedPacketsFragment.this.mHeaderView = LayoutInflater.from(SentRedPacketsFragment.this.getActivity()).inflate(ResourceIds2.layout.header_my_packets, (ViewGroup) null);
                        SentRedPacketsFragment.this.mListView.addHeaderView(SentRedPacketsFragment.this.mHeaderView);
                    }
                    if (SentRedPacketsFragment.this.footerView == null) {
                        SentRedPacketsFragment.this.footerView = LayoutInflater.from(SentRedPacketsFragment.this.getActivity()).inflate(ResourceIds2.layout.redpackets_footer_view, (ViewGroup) null);
                        SentRedPacketsFragment.this.loadingView = SentRedPacketsFragment.this.footerView.findViewById(ResourceIds2.id.rl_loading);
                        SentRedPacketsFragment.this.descView = (TextView) SentRedPacketsFragment.this.footerView.findViewById(ResourceIds2.id.tv_desc);
                        // Both footer children start hidden; the spinner is shown only by a later
                        // load-more call.
                        SentRedPacketsFragment.this.loadingView.setVisibility(View.GONE);
                        SentRedPacketsFragment.this.descView.setVisibility(View.GONE);
                        SentRedPacketsFragment.this.mListView.addFooterView(SentRedPacketsFragment.this.footerView);
                    }
                    // The spinner shown in loadData for a load-more is hidden once that page has
                    // been appended.
                    if (loadMore) {
                        SentRedPacketsFragment.this.loadingView.setVisibility(View.GONE);
                    }
                    if (SentRedPacketsFragment.this.sentListObject != null) {
                        TextView headerTips = (TextView) SentRedPacketsFragment.this.mHeaderView.findViewById(ResourceIds2.id.header_tips);
                        View ll_content = SentRedPacketsFragment.this.mHeaderView.findViewById(ResourceIds2.id.ll_content);
                        TextView headerContent = (TextView) SentRedPacketsFragment.this.mHeaderView.findViewById(ResourceIds2.id.header_content);
                        int color = SentRedPacketsFragment.this.getResources().getColor(ResourceIds2.color.redpackets_red_text);
                        ForegroundColorSpan foreColor = new ForegroundColorSpan(color);
                        int count = SentRedPacketsFragment.this.sentListObject.mTotalRedEnvelop;
                        String countText = SentRedPacketsFragment.this.getString(ResourceIds2.string.redpackets_sent_total, new Object[]{Integer.valueOf(count)});
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(countText);
                        // highlight the total count inside the header text
                        int index = countText.indexOf(String.valueOf(count));
                        // indexOf finds the first occurrence of the count's digits, so with a
                        // count of 12 found at position 3 the span covers 3 to 5; when the digits
                        // are absent the text is shown uncoloured.
                        if (index != -1) {
                            builder.setSpan(foreColor, index, String.valueOf(count).length() + index, 33);
                        }
                        headerTips.setText(builder);
                        // An empty amount hides the amount row; otherwise the string is parsed as
                        // a double and shown with two decimals, so 8.5 becomes 8.50.
                        if (TextUtils.isEmpty(SentRedPacketsFragment.this.sentListObject.mTotalAmount)) {
                            ll_content.setVisibility(View.GONE);
                        } else {
                            ll_content.setVisibility(View.VISIBLE);
                            headerContent.setText(String.format("%.2f", Double.valueOf(SentRedPacketsFragment.this.sentListObject.mTotalAmount)));
                        }
                    }
                    // The adapter is built over dataList itself on the first page, so later pages
                    // only change that list and call notifyDataSetChanged.
                    if (SentRedPacketsFragment.this.mAdapter == null) {
                        SentRedPacketsFragment.this.mAdapter = new PacketListAdapter<>(SentRedPacketsFragment.this.getActivity(), SentRedPacketsFragment.this.dataList, SentRedPacketsFragment.getDefaultMode());
                        SentRedPacketsFragment.this.mListView.setAdapter(SentRedPacketsFragment.this.mAdapter);
                        return;
                    }
                    SentRedPacketsFragment.this.mAdapter.notifyDataSetChanged();
                }

                // Progress updates are ignored.
                @Override
                public final void onProgress(Object data, int progress) {
                }

                // Ends the request without touching dataList, mHasmore or the empty view, so the
                // list keeps whatever was loaded before; only the spinner is hidden.
                @Override
                public final void onException(String code, String reason) {
                    SentRedPacketsFragment.this.loading = false;
                    SentRedPacketsFragment.this.mRequestOffset = -1;
                    if (SentRedPacketsFragment.this.loadingView != null) {
                        SentRedPacketsFragment.this.loadingView.setVisibility(View.GONE);
                    }
                }
            }, DataCallback.class, getActivity()));
            RedEnvelopQueryIService service = ServiceLocator2.getService(RedEnvelopQueryIService.class);
            if (service != null) {
                // Type 0, offset equals the number of rows already held for a load-more and zero
                // for a fresh load, and the limit is 20, which is the same page size as the
                // hasMore check.
                service.querySentRedEnvelopClusters(0, Integer.valueOf(loadMore ? this.dataList.size() : 0), 20, request);
            }
        }
    }

    /**
     * Returns a key only when index lies inside dataList and that row is a RedPacketsClusterObject
     * with a positive sender and a non-empty clusterId; an empty or null list, an out-of-range
     * index or any other row yields null. The first constructor argument is true for every row.
     */
    @Override
    public final MyRedPacketsFragment.ClusterKey getClusterParams(int index) {
        RedPacketsClusterObject obj;
        if (this.dataList != null && !this.dataList.isEmpty() && index >= 0 && index < this.dataList.size() && (this.dataList.get(index) instanceof RedPacketsClusterObject) && (obj = (RedPacketsClusterObject) this.dataList.get(index)) != null && obj.sender > 0 && !TextUtils.isEmpty(obj.clusterId)) {
            return new MyRedPacketsFragment.ClusterKey(true, obj.sender, obj.clusterId);
        }
        return null;
    }
}
