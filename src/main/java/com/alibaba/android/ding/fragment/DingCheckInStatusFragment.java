/*
 * Lists the check-in members of a ding page by page, showing a progress view first and then the
 * list or an empty view when results arrive. onActivityCreated reads the arguments, binds the
 * adapter over the shared members list, creates a CheckInStatusLoader and requests the first page;
 * onScroll then asks for more pages near the end of the list. The loading, hasMore and offset
 * fields coordinate these requests. loading blocks a second request until a callback clears it,
 * offset grows by each page's size, and a page of exactly 50 members means more may follow.
 * setLazyReload and reloadIfNeeded let a caller reload at once or defer it.
 */
package com.alibaba.android.ding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources;
import unnamed.CheckInMemberAdapter;
import unnamed.CheckInPage;
import unnamed.CheckInStatusLoader;
import unnamed.CheckInMember;
import unnamed.ActivityUtils;
import unnamed.MessageUtil;
import unnamed.CallbackProxy2;

public class DingCheckInStatusFragment extends DingtalkBaseFragment implements AbsListView.OnScrollListener {
    private long dingId;
    private long meetingStartTime;
    private int signUpStatus;

    /**
     * The number of members already received; it is sent as the start of the next page and reset
     * to 0 on reload.
     */
    private int offset;

    /**
     * loading is true from a page request until its success or failure callback. needReload
     * records a deferred reload that reloadIfNeeded consumes.
     */
    private boolean loading;
    private boolean hasMore = true;
    private boolean needReload;

    private RimetListEmptyView emptyView;
    private ListView listView;

    private CheckInStatusLoader dataLoader;

    /**
     * Shared with the adapter, so callbacks change it in place and then notify the adapter instead
     * of replacing it.
     */
    private List<CheckInMember> members = new ArrayList<>();
    private CheckInMemberAdapter adapter;

    private View progressView;

    public static DingCheckInStatusFragment newInstance(String dingId, long startTime, int signUpStatus) {
        DingCheckInStatusFragment fragment = new DingCheckInStatusFragment();
        Bundle args = new Bundle();
        // The string id is parsed here, with 0 as the fallback value.
        args.putLong("ding_id", MessageUtil.parseLong(dingId, 0L));
        args.putLong("meeting_start_time", startTime);
        args.putInt("sign_up_status", signUpStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResources.layout.ding_fragment_ding_member_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reads its views from rootView after the super call.
        listView = (ListView) rootView.findViewById(AppResources.id.list_view);
        listView.setDividerHeight(0); // there is no divider

        progressView = rootView.findViewById(AppResources.id.rl_progress);
        emptyView = (RimetListEmptyView) rootView.findViewById(AppResources.id.list_empty_view);
        // The list stays hidden behind the progress view and its loading text until the first
        // callback.
        progressView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressView.findViewById(AppResources.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(AppResources.id.tv_empty)).setText(AppResources.string.loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            dingId = args.getLong("ding_id");
            meetingStartTime = args.getLong("meeting_start_time");
            signUpStatus = args.getInt("sign_up_status");
        }

        // init data
        adapter = new CheckInMemberAdapter(getActivity(), meetingStartTime, members);
        listView.setAdapter(adapter);

        // The loader needs dingId and signUpStatus, so it is created only after the arguments are
        // read.
        dataLoader = createDataLoader();
        loadNextPage();

        // set scroll listener
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
        // Loads when the last visible row is within five of the end, more may remain and at least
        // one full page of 50 is held. For example, rows 40 to 47 visible out of 50 give 48 > 45,
        // which triggers a load.
        if (lastItem > totalItemCount - 5 && hasMore && members != null && members.size() >= 50) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Returns without setting loading when the activity is gone, so a later call can still
        // request the page.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        // Stops repeated scroll events from sending overlapping requests.
        if (!loading) {
            loading = true;
            if (dataLoader != null) {
                dataLoader.loadPage(offset);
            }
        }
    }

    /**
     * True only records that a reload is pending; false clears the flag and reloads now.
     */
    public final void setLazyReload(boolean needReload) {
        this.needReload = needReload;
        if (!needReload) {
            reload();
        }
    }

    public final void reloadIfNeeded() {
        if (needReload) {
            needReload = false;
            reload();
        }
    }

    private void reload() {
        // Restarting from offset 0 makes the next callback clear members before adding. hasMore
        // stays false until that callback, which keeps onScroll from loading in the meantime.
        // loading is cleared so the new request is not blocked by the old one.
        offset = 0;
        hasMore = false;
        loading = false;

        if (dataLoader != null) {
            // The old loader is flagged cancelled before it is replaced.
            dataLoader.cancelled = true;
        }

        dataLoader = createDataLoader();
        loadNextPage();
    }

    private CheckInStatusLoader createDataLoader() {
        CheckInStatusLoader loader = null;
        // Returns null when there is no activity.
        if (getActivity() != null) {
            CheckInStatusLoader.LoadCallback callbackSelf = new CheckInStatusLoader.LoadCallback() {
                @Override
                public final void onPageLoaded(CheckInPage checkInPage) {
                    // Callbacks that arrive after the fragment is detached are ignored.
                    if (!isAdded()){
                        return;
                    }

                    loading = false;

                    if (checkInPage == null || adapter == null) {
                        return;
                    }

                    // Exactly 50 members means another page may exist. For example, pages of 50
                    // and then 20 give offset 50 and then 70, with hasMore ending false.
                    hasMore = checkInPage.memberList != null && checkInPage.memberList.size() == 50;
                    // offset 0 marks the first page after creation or reload, so old members are
                    // dropped before adding.
                    if (offset == 0) {
                        members.clear();

                        if (checkInPage.memberList != null) {
                            members.addAll(checkInPage.memberList);
                        }
                    } else {
                        if (checkInPage.memberList != null) {
                            members.addAll(checkInPage.memberList);
                        }
                    }
                    offset += checkInPage.memberList != null ? checkInPage.memberList.size() : 0;

                    // The empty view's icon and text depend on whether signUpStatus is 0.
                    if (members == null || members.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (signUpStatus == 0) {
                            emptyView.setEmptyIconFontResource(AppResources.string.icon_yes_people_fill);
                            emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_all_people_check_in);
                        } else {
                            emptyView.setEmptyIconFontResource(AppResources.string.icon_meeting_signin_);
                            emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_check_in);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    listView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public final void onLoadFailed() {
                    if (!isAdded()) {
                        return;
                    }

                    loading = false;

                    // A failure still swaps the progress view for the list and keeps the members
                    // already loaded. offset is unchanged, so the next request asks for the same
                    // page.
                    progressView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    if (members == null || members.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (signUpStatus == 0) {
                            emptyView.setEmptyIconFontResource(AppResources.string.icon_yes_people_fill);
                            emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_all_people_check_in);
                        } else {
                            emptyView.setEmptyIconFontResource(AppResources.string.icon_meeting_signin_);
                            emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_people_check_in);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            };

            // The callback goes through CallbackProxy2.wrap with the activity before it reaches
            // the loader.
            loader = new CheckInStatusLoader(dingId, 3, signUpStatus, CallbackProxy2.wrap(callbackSelf, CheckInStatusLoader.LoadCallback.class, getActivity()));
        }
        return loader;
    }
}
