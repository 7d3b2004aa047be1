/*
 * Lists the viewers of one live session, in pages, for the viewer stat that LiveDetailsActivity
 * sets in the arguments. onCreate reads the cid, stat and uuid. onViewCreated attaches a
 * ViewersAdapter, registers itself as scroll listener and loads the first page. loadViewers and
 * onScroll share the loading, endReached and pageIndex fields: a request goes out only when none
 * is in flight and the end has not been reached, and scrolling near the bottom asks for the next
 * page.
 */
package com.alibaba.android.dingtalk.live.ui.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveViewerObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.wukong.Callback;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CallbackProxy;
import unnamed.AccountManager;
import unnamed.LiveService;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.StringUtils;
import unnamed.ViewersAdapter;

public class LiveDetailsFragment extends DingtalkBaseFragment implements AbsListView.OnScrollListener {
    /**
     * 0 when the argument is missing, since Bundle.getInt defaults to 0.
     */
    private int viewerStat;
    /**
     * Set just before each request and cleared in both the success and the failure callback.
     */
    private boolean loading;
    private boolean endReached;
    /**
     * Offset sent as the request index, advanced per successful response.
     */
    private int pageIndex;
    private String liveUuid;
    private ViewersAdapter viewersAdapter;
    private ListView listView;
    private String cid;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_live_details_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getString("cid");
            viewerStat = bundle.getInt("intent_extra_viewer_stat");
            liveUuid = bundle.getString("intent_extra_live_uuid");
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        viewersAdapter = new ViewersAdapter(getContext(), viewerStat);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(viewersAdapter);
        listView.setOnScrollListener(this);

        loadViewers();
    }

    private void loadViewers() {
        // onScroll fires often, so this guard keeps requests from overlapping.
        if (!endReached && !loading) {
            Callback<ListLiveViewersRspObject> callback = new Callback<ListLiveViewersRspObject>() {
                @Override
                public void onSuccess(ListLiveViewersRspObject rspObject) {
                    // Advances by the full page size whatever the response holds. For example,
                    // after two successes the next index is 6000.
                    pageIndex += 3000;
                    loading = false;
                    if (rspObject != null) {
                        // isEnd from the server stops further loads, and a null response ends
                        // paging too.
                        endReached = rspObject.isEnd;
                        ViewersAdapter adapter = viewersAdapter;
                        List<LiveViewerObject> liveViewers = rspObject.liveViewers;
                        boolean changed = false;
                        if (liveViewers != null) {
                            // Null entries are dropped, and a viewer whose openId is already
                            // listed is skipped, so overlapping pages add nothing twice. The check
                            // scans the whole current list for each new viewer.
                            for (LiveViewerObject viewer : liveViewers) {
                                if (viewer != null) {
                                    // skip viewers whose openId is already listed
                                    boolean exists = false;
                                    for (LiveViewerObject existing : adapter.viewers) {
                                        if (existing != null && existing.openId == viewer.openId) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        adapter.viewers.add(viewer);
                                        changed = true;
                                    }
                                }
                            }
                        }
                        // Notify only when something was added, sparing a redraw for empty or
                        // duplicate-only pages.
                        if (changed) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        endReached = true;
                    }

                    // The empty view is attached once, after the first response, so its message
                    // does not flash during the initial load. Stat 1 gets the no-member text, and
                    // any other stat gets the all-members text.
                    if (getView() != null && listView.getEmptyView() == null) {
                        RimetListEmptyView emptyView = (RimetListEmptyView) getView().findViewById(R.id.empty);
                        emptyView.setEmptyIconFontResource(R.string.icon_live_fill);
                        emptyView.setEmptyTextContent(viewerStat == 1 ? R.string.dt_lv_no_member_involved : R.string.dt_lv_all_member_involved);
                        listView.setEmptyView(emptyView);
                    }
                }

                @Override
                public void onProgress(ListLiveViewersRspObject listLiveViewersRspObject, int i) {
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    // Clearing loading lets a later scroll retry; endReached and pageIndex stay as
                    // they were.
                    loading = false;
                    LogUtils.log("live", null, StringUtils.join("listLiveViewers failed, code=", errCode, ", reason=", errMsg));
                }
            };
            // The callback is wrapped with the activity only when it is alive; otherwise the plain
            // callback is used.
            if (ActivityUtils.isAlive(getActivity())) {
                callback = CallbackProxy.wrap(callback, Callback.class, getActivity());
            }

            ListLiveViewersReqObject reqObject = new ListLiveViewersReqObject();
            reqObject.cid = cid;
            reqObject.stat = viewerStat;
            reqObject.liveUuid = liveUuid;
            // anchorId is the signed-in user's id.
            reqObject.anchorId = AccountManager.getInstance().getCurrentUserId();
            // Page size, matching the 3000 added to pageIndex on success.
            reqObject.count = 3000;
            reqObject.index = pageIndex;
            loading = true;
            LiveService.getInstance().listViewers(reqObject, callback);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row is within five of the end. For example, with 100 rows,
        // first 90 and 6 visible, 96 > 95 triggers a load. An empty list also triggers one, and
        // the loading guard keeps it single.
        if (!endReached && firstVisibleItem + visibleItemCount > totalItemCount - 5) {
            loadViewers();
        }
    }
}
