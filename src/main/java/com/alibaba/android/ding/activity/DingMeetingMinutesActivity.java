/*
 * Shows a ding's meeting minutes in a RecyclerView, fed by MeetingMinutesPresenter through
 * viewCallback. onCreate wires the views, builds the presenter from viewCallback and the launching
 * intent, then sets up the adapter and scroll listener. The presenter field is filled only when
 * the presenter calls setPresenter. The presenter pushes the list and the header ding through
 * showList and showHeader, the scroll listener asks it for further pages, and the create-task view
 * forwards taps to createSubTask.
 */
package com.alibaba.android.ding.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.MeetingMinutesAdapter;
import unnamed.MeetingMinutesContract;
import unnamed.MeetingMinutesPresenter;

public class DingMeetingMinutesActivity extends DingtalkBaseActivity {
    private LinearLayoutManager layoutManager;
    private MeetingMinutesAdapter adapter;
    MeetingMinutesContract.Presenter presenter;
    private View createTaskView;
    RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int lastVisibleItemPosition = DingMeetingMinutesActivity.this.layoutManager.findLastVisibleItemPosition();
            // Load the next page when scrolling stops within five items of the end
            if (newState == 0 && DingMeetingMinutesActivity.this.presenter.hasMore() && DingMeetingMinutesActivity.this.adapter.getItemCount() - lastVisibleItemPosition <= 5) {
                DingMeetingMinutesActivity.this.presenter.loadMore();
            }
        }
    };
    private MeetingMinutesContract.ViewCallback viewCallback = new MeetingMinutesContract.ViewCallback() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            // The only place the presenter field is assigned.
            MeetingMinutesContract.Presenter minutesPresenter = (MeetingMinutesContract.Presenter) basePresenter;
            DingMeetingMinutesActivity.this.presenter = minutesPresenter;
        }

        @Override
        public final void showList(List<ObjectDing> items) {
            MeetingMinutesAdapter minutesAdapter = DingMeetingMinutesActivity.this.adapter;
            minutesAdapter.items.clear();
            if (items != null && !items.isEmpty()) {
                minutesAdapter.items.addAll(items);
            }
            minutesAdapter.notifyDataSetChanged();
        }

        @Override
        public final void showHeader(ObjectDing details, boolean show) {
            MeetingMinutesAdapter minutesAdapter = DingMeetingMinutesActivity.this.adapter;
            // The header ding and the create-task button are set together. show picks VISIBLE (0)
            // or GONE (8).
            minutesAdapter.headerDing = details;
            minutesAdapter.notifyDataSetChanged();
            DingMeetingMinutesActivity.this.createTaskView.setVisibility(show ? 0 : 8);
        }

        @Override
        public final Activity getHostActivity() {
            return DingMeetingMinutesActivity.this;
        }

        @Override
        public final void onFinished() {
            DingMeetingMinutesActivity.this.finish();
        }

        @Override
        public final void showLoading() {
            DingMeetingMinutesActivity.this.showLoadingDialog();
        }

        @Override
        public final void hideLoading() {
            DingMeetingMinutesActivity.this.dismissLoadingDialog();
        }

        @Override
        public final void showError(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        @Override
        public final boolean isActive() {
            return ActivityUtils.isActivityAlive(DingMeetingMinutesActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ding_activity_ding_meeting_minutes);
        this.recyclerView = (RecyclerView) findViewById(AppResources.id.rv_content_list);
        this.createTaskView = findViewById(AppResources.id.ll_create_sub_task);
        this.createTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DingMeetingMinutesActivity.this.presenter.createSubTask();
            }
        });
        // The returned instance is not kept here, since the presenter field comes from
        // viewCallback.setPresenter.
        new MeetingMinutesPresenter(this.viewCallback, getIntent());
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter can ask the RecyclerView to stop intercepting touches, letting a child row
        // handle its own gestures.
        this.adapter = new MeetingMinutesAdapter(new MeetingMinutesAdapter.TouchInterceptListener() {
            @Override
            public final void onDisallowIntercept(boolean enable) {
                DingMeetingMinutesActivity.this.recyclerView.requestDisallowInterceptTouchEvent(enable);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity itself is torn down.
        this.presenter.destroy();
        super.onDestroy();
    }
}
