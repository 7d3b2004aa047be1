/*
 * Shows a live room's program schedule as a vertical list of day groups, or an empty-state view
 * when there are no days. Callers store status, play state and theme first, then call setData,
 * which hands them to the adapter before the data. Later, updateStatus and updatePlayState push
 * changes straight to the adapter, and scrollToByPos moves to a group and child position through
 * the nested scroller. The hasData flag, set by showList and showEmpty, decides whether refreshes
 * and scrolls happen at all.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.LiveRoomProgramAdapter;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.ProgramStatus;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.NestedRecyclerViewScroller;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class LiveRoomProgramView extends RelativeLayout {
    private NestedRecyclerViewScroller scroller;
    private RecyclerView recyclerView;
    private LiveRoomProgramAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ScrollView emptyScrollView;
    private STCommonNoContentView emptyView;

    private LiveRoomProgramThemeConfig themeConfig;
    private boolean playState;
    /**
     * Last position scrolled to; since both start at 0, a first scrollToByPos(0, 0) is treated as
     * a repeat and does nothing.
     */
    private int lastGroupPos = 0;
    private int lastChildPos = 0;
    @ProgramStatus
    private int status = 1;

    /**
     * True only while the list is showing, so refreshes and scrolls are skipped while the empty
     * view is up.
     */
    private boolean hasData = false;

    public LiveRoomProgramView(Context context) {
        this(context, null);
    }

    public LiveRoomProgramView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void refreshIfHasData() {
        if (!hasData) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showList() {
        hasData = true;
        emptyView.setVisibility(GONE);
        emptyScrollView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_room_program_view, this);
        emptyScrollView = findViewById(R.id.sv_program_empty);
        emptyView = findViewById(R.id.program_empty_view);
        emptyView.setText(R.string.st_feeds_list_no_content_tips);
        recyclerView = findViewById(R.id.rv_program);

        adapter = new LiveRoomProgramAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The scroller wraps the list so scrollToByPos can target a child inside a group instead
        // of a flat adapter index.
        scroller = new NestedRecyclerViewScroller(recyclerView);
    }

    public void scrollToByPos(int groupPos, int childPos) {
        if (!hasData) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        // status 0: no scrolling to the current program
        if (status == 0) {
            return;
        }
        if (groupPos == -1 || childPos == -1) {
            return;
        }
        // Repeated positions are skipped: after scrolling to (2, 1), another call with (2, 1)
        // returns here, while (2, 3) scrolls and becomes the new last position.
        if (lastGroupPos == groupPos && lastChildPos == childPos) {
            return;
        }
        lastGroupPos = groupPos;
        lastChildPos = childPos;
        scroller.scrollToNestedPosition(groupPos, childPos);
    }

    public void setData(List<LiveProgram.ProgramDayInfo> dayList) {
        if (CollectionUtil.isEmpty(dayList)) {
            showEmpty();
        } else {
            showList();
            // Stored status, play state and theme are pushed before the data so the first bind
            // already uses them; the plain setters below only store values, which take effect here
            // or through the update methods.
            if (adapter != null) {
                adapter.setStatus(status);
                adapter.setPlayState(playState);
                adapter.setThemeConfig(themeConfig);
                adapter.setDataAndNotify(dayList);
            }
        }
    }

    public void setPlayState(boolean playState) {
        this.playState = playState;
    }

    public void setStatus(@ProgramStatus int status) {
        this.status = status;
    }

    public void setThemeConfig(LiveRoomProgramThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    /**
     * Clears hasData, so later update calls stop refreshing; the empty image and text color come
     * from the theme config, so setThemeConfig has to be called before this runs.
     */
    public void showEmpty() {
        hasData = false;
        emptyView.setVisibility(VISIBLE);
        emptyScrollView.setVisibility(VISIBLE);
        emptyView.showText();
        emptyView.setImageDrawableRes(themeConfig.noContentDrawable);
        emptyView.setTextColor(themeConfig.noContentColor);
        recyclerView.setVisibility(GONE);
    }

    public void update(int groupPos, int childPos) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the value for the next setData, passes it to the adapter now, and redraws only when
     * the list is showing.
     */
    public void updatePlayState(boolean playState) {
        this.playState = playState;
        adapter.setPlayState(playState);
        refreshIfHasData();
    }

    /**
     * Same order as updatePlayState: keep the field for later setData calls, update the adapter,
     * refresh only while data is shown.
     */
    public void updateStatus(@ProgramStatus int status) {
        setStatus(status);
        adapter.setStatus(status);
        refreshIfHasData();
    }
}
