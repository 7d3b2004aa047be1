/*
 * Shows one day of a live room program schedule: a date header above a vertical list of program
 * items with no item animations. bindData gives the adapter the theme, the playback flag and the
 * index of the live item before handing it that day's items. scrollTo is redefined to bring a
 * given item to the top of that list.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.tabcontent.program.LiveRoomProgramItemAdapter;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class LiveRoomProgramDayItemWidget extends LinearLayout {

    private LiveProgram.ProgramDayInfo dayInfo;
    private LiveRoomProgramThemeConfig themeConfig;

    private TextView dayDescTv;
    private RecyclerView itemListView;
    private LiveRoomProgramItemAdapter itemAdapter;

    private LinearLayoutManager layoutManager;

    private Context context;

    public LiveRoomProgramDayItemWidget(Context context) {
        this(context, null);
    }

    public LiveRoomProgramDayItemWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomProgramDayItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.live_room_program_day_item_view, this);
        dayDescTv = (TextView) this.findViewById(R.id.tv_program_day_desc);
        dayDescTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        itemListView = (RecyclerView) this.findViewById(R.id.program_item_list);
        itemAdapter = new LiveRoomProgramItemAdapter(getContext());
        itemListView.setAdapter(itemAdapter);
        // With no item animator, updates to the list are drawn immediately without change
        // animations.
        itemListView.setItemAnimator(null);
        // Nested scrolling is disabled, so the list does not take part in a parent's nested
        // scroll.
        itemListView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        itemListView.setLayoutManager(layoutManager);
        itemListView.setFocusableInTouchMode(false);
        itemListView.requestFocus();
    }

    public void bindData(LiveProgram.ProgramDayInfo dayInfo, LiveRoomProgramThemeConfig themeConfig, int livingNodeIndex, boolean isPlayBackMode) {
        this.dayInfo = dayInfo;
        this.themeConfig = themeConfig;
        // A null day leaves the header and list as they were, though the stored day and theme
        // fields are still overwritten.
        if (null != dayInfo) {
            // The header is set only for a positive dayTime; otherwise it keeps whatever text and
            // color it had before.
            if (dayInfo.dayTime > 0) {
                dayDescTv.setText(ProgramUtils.processDataByTime(dayInfo.dayTime, dayInfo.title));
                dayDescTv.setTextColor(themeConfig.dayColor);
            }
            itemAdapter.setThemeConfig(this.themeConfig);
            itemAdapter.setPlayState(isPlayBackMode);
            itemAdapter.setStatus(livingNodeIndex);
            // The items are handed over last, after the theme, playback flag and live index are
            // stored on the adapter.
            itemAdapter.setData(dayInfo.programItemInfoList);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Unlike the standard pixel scroll, x is ignored and y is an item position: scrollTo(0, 3)
        // places item 3 at the top of the list with no offset.
        layoutManager.scrollToPositionWithOffset(y, 0);
    }
}
