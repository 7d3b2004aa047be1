/*
 * Shows one day's attendance for a department as a paged list of OrgNodeModel rows. Query
 * parameters come from the arguments, and mode chooses the service call: DEPT_MODE uses
 * getNodesFromDirectDeptOneDay and SUB_DEPT_MODE uses getUserNodesFromCurDeptOneDay. The first
 * page loads in onActivityCreated, and later pages load when scrolling stops with the last row in
 * view. Both loaders share offset, hasMore and items, and they grow offset by each page's size. On
 * failure they swap the list for a tap-to-retry panel that restarts from offset 0.
 */
package com.alibaba.android.oa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.oa.rpc.impl.CalendarServiceImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttendanceListAdapter;
import unnamed.OrgNodeModel;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.R;

/**
 * one day 考勤分组的详细考勤列表
 *
 */
public class AttendanceListFragment extends DingtalkBaseFragment {

    /**
     * This is the backing list handed to the adapter. The loaders clear it on a first-page load
     * and append to it on load-more, then notify the adapter.
     */
    List<OrgNodeModel> items = new ArrayList<OrgNodeModel>();
    AttendanceListAdapter adapter;
    MotionTrackListView listView;
    /**
     * Set to false when a page returns fewer than 20 rows or none, which stops any further
     * scroll-triggered requests.
     */
    boolean hasMore = true;//是否还有更多
    View progressView;
    View footerView;
    /**
     * These are updated on every onScroll call and read when scrolling goes idle to decide whether
     * the bottom has been reached.
     */
    private int firstVisibleIndex;   // 第一个显示的cell的index
    private int visibleCount;        // 当前屏幕显示cell的数量
    private int totalCount;          // 列表中的cell数
    /**
     * Holds the last reqIndex that started a load-more, so stopping again at the same bottom
     * position does not send a repeat request. Retry resets it to -1.
     */
    private int lastRequestedIndex = -1;

    private long orgId;//组织id

    private long deptId;//部门id

    private long dateTimeMillis;//指定时间的毫秒数

    private int attendanceType;//考勤类型

    private String appId;

    private String subAppId;

    public enum FragmentMode {
        DEPT_MODE,      //按部门显示
        SUB_DEPT_MODE   //显示部门下一层的子部门及人
    }

    /**
     * Defaults to DEPT_MODE. A host must change it before onActivityCreated for the sub-department
     * loader to run.
     */
    public FragmentMode mode = FragmentMode.DEPT_MODE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing ids, time and type default to 0, and appId and subAppId default to null.
        orgId = arguments.getLong("org_id", 0);
        deptId = arguments.getLong("dept_id", 0);
        dateTimeMillis = arguments.getLong("date_time_millis", 0);
        attendanceType = arguments.getInt("attendance_type", 0);
        appId = arguments.getString("appId");
        subAppId = arguments.getString("subAppId");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.oa_fragment_attendance_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (MotionTrackListView) rootView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (hasMore) {
                        // Example: 20 rows plus the footer give a totalCount of 21, because the
                        // footer added to the list counts as a row. With firstVisibleIndex 12 and
                        // visibleCount 9, reqIndex is 21, which equals totalCount, so the next
                        // page loads and lastRequestedIndex becomes 21. A firstVisibleIndex of 0
                        // means the list has not scrolled, so a short list that fits on one screen
                        // never asks for more.
                        int reqIndex = firstVisibleIndex + visibleCount;
                        if ((visibleCount > 0) &&
                                (reqIndex == totalCount) &&
                                firstVisibleIndex != 0 &&
                                reqIndex != lastRequestedIndex) {
                            lastRequestedIndex = reqIndex;
                            if (mode == FragmentMode.DEPT_MODE) {
                                loadDeptAttendance(true);
                            } else if (mode == FragmentMode.SUB_DEPT_MODE) {
                                loadSubDeptAttendance(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
                firstVisibleIndex = firstVisibleItem;
                totalCount = totalItemCount;
            }
        });
        progressView = rootView.findViewById(R.id.rl_progress);
        // The footer row is shown only while a load-more request runs, and it starts hidden.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.oa_fragment_footer_loading_view, null);
        footerView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Start index of the next request, equal to the number of rows received so far. It is shared
     * by both loaders and reset to 0 only by the retry panel.
     */
    int offset = 0;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here but is attached to the list only after the first page with
        // rows arrives.
        listView.addFooterView(footerView);
        adapter = new AttendanceListAdapter(getActivity(), items);

        if (mode == FragmentMode.DEPT_MODE) {
            loadDeptAttendance(false);
        } else if (mode == FragmentMode.SUB_DEPT_MODE) {
            loadSubDeptAttendance(false);
        }
    }

    final void loadDeptAttendance(final boolean isLoadMore) {
        // A load-more shows only the footer spinner and keeps the current rows. A first-page load
        // hides the list behind the loading panel.
        if (isLoadMore) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }
        // This is the page size. The less-than-20 check in the callback must use the same number,
        // or hasMore will stop or continue paging at the wrong point.
        int count = 20;
        CalendarServiceImpl.getInstance().getNodesFromDirectDeptOneDay(
                orgId, deptId, dateTimeMillis, appId, subAppId, attendanceType, offset,
                count, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object o) {
                        // The payload must be a List of OrgNodeModel; any other type throws
                        // ClassCastException.
                        final List<OrgNodeModel> d = (List<OrgNodeModel>) o;
                        // A full page of 20 means more rows may follow. Example: with offset 20, a
                        // page of 7 rows gives offset 27 and sets hasMore to false.
                        if (d != null && d.size() > 0) {
                            if (d.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            offset += d.size();
                            // The adapter is attached to the list only on this path, so the list
                            // has no adapter until a first page with rows arrives.
                            if (!isLoadMore) {
                                items.clear();
                                items.addAll(d);
                                listView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                footerView.setVisibility(View.GONE);
                                items.addAll(d);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // A null or empty page ends paging. On a first-page load the list also
                            // stays hidden, because showLoading hid it and only the success path
                            // shows it again.
                            hasMore = false;
                            progressView.setVisibility(View.GONE);
                            footerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onException(String error, String reason) {
                        // A failed load-more also replaces the whole list with the error panel,
                        // hiding the rows already loaded.
                        if (isLoadMore) {
                            footerView.setVisibility(View.GONE);
                        }
                        DisplayUtils.showError(error, reason);
                        progressView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        // Tapping the panel restarts from offset 0 and clears lastRequestedIndex
                        // so the same bottom position can request again. A non-empty first page
                        // then replaces items.
                        progressView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                offset = 0;
                                lastRequestedIndex = -1;
                                if (mode == FragmentMode.DEPT_MODE) {
                                    loadDeptAttendance(false);
                                } else if (mode == FragmentMode.SUB_DEPT_MODE) {
                                    loadSubDeptAttendance(false);
                                }
                            }
                        });
                        ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.load_error_retry);
                    }
                }, DataCallback.class, AttendanceListFragment.this.getActivity())
        );
    }


    /**
     * Follows the same flow as loadDeptAttendance but calls getUserNodesFromCurDeptOneDay with an
     * extra true argument. Its paging, page size and error handling must stay in step with that
     * method, since both share offset, hasMore and items.
     */
    public final void loadSubDeptAttendance(final boolean isLoadMore) {
        if (isLoadMore) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }
        int count = 20;
        CalendarServiceImpl.getInstance().getUserNodesFromCurDeptOneDay(orgId, deptId, dateTimeMillis,
                appId, subAppId, attendanceType, offset, count, true, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object o) {
                        final List<OrgNodeModel> d = (List<OrgNodeModel>) o;
                        if (d != null && d.size() > 0) {
                            if (d.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            offset += d.size();
                            if (!isLoadMore) {
                                items.clear();
                                items.addAll(d);
                                listView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                footerView.setVisibility(View.GONE);
                                items.addAll(d);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            hasMore = false;
                            progressView.setVisibility(View.GONE);
                            footerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onException(String error, String reason) {
                        if (isLoadMore) {
                            footerView.setVisibility(View.GONE);
                        }
                        DisplayUtils.showError(error, reason);
                        progressView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        progressView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                offset = 0;
                                lastRequestedIndex = -1;
                                if (mode == FragmentMode.DEPT_MODE) {
                                    loadDeptAttendance(false);
                                } else if (mode == FragmentMode.SUB_DEPT_MODE) {
                                    loadSubDeptAttendance(false);
                                }
                            }
                        });
                        ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.load_error_retry);
                    }
                }, DataCallback.class, AttendanceListFragment.this.getActivity())
        );
    }

    /**
     * Puts the panel into its loading state, with the spinner and loading text visible and the
     * list hidden. The error path reuses the same panel with the spinner hidden.
     */
    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.loading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
