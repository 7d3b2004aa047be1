/*
 * Shows a live room's program schedule as one row per day in a RecyclerView, each row a
 * LiveRoomProgramDayItemWidget. setDataAndNotify copies the given days into the adapter's own list
 * and refreshes every row, while the status, play state and theme setters only store values that
 * the next bind hands to each row along with its day. Set the theme before data is shown, because
 * onBindViewHolder passes themeConfig through as-is and it starts null.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomProgramDayItemWidget;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间节目单 适配器
 */
public class LiveRoomProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder> {

    private static transient IpChange $ipChange;
    /**
     * 节目列表数据源(保持不变)
     */
    private List<LiveProgram.ProgramDayInfo> programDays = new ArrayList<>();

    /**
     * 回放|直播|预告
     */
    @ProgramStatus
    private int status = 1;

    /**
     * Passed to each day row on bind; changing it alone redraws nothing until rows are rebound.
     */
    private boolean playState;

    // view
    private Context context;
    private LiveRoomProgramThemeConfig themeConfig;

    public LiveRoomProgramAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88700")) {
            return ((Integer) change.ipc$dispatch("88700", new Object[]{this})).intValue();
        }
        // programDays is created at construction and only cleared or refilled, so the null branch
        // does not arise here.
        return null != programDays ? programDays.size() : 0;
    }

    public void setDataAndNotify(List<LiveProgram.ProgramDayInfo> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88703")) {
            change.ipc$dispatch("88703", new Object[]{this, data});
            return;
        }
        // Copies rather than keeping the caller's list, so later changes to data reach the adapter
        // only through another call; null or empty data leaves zero rows.
        programDays.clear();
        if (!CollectionUtil.isEmpty(data)) {
            programDays.addAll(data);
        }
        // Full refresh, so every visible row rebinds and picks up the current status, theme and
        // play state.
        notifyDataSetChanged();
    }

    /**
     * 设置 动画播放状态
     */
    public void setPlayState(boolean playState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88704")) {
            change.ipc$dispatch("88704", new Object[]{this, Boolean.valueOf(playState)});
            return;
        }
        this.playState = playState;
    }

    /**
     * 设置 回放、直播、预告 状态
     */
    public void setStatus(@ProgramStatus int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88705")) {
            change.ipc$dispatch("88705", new Object[]{this, Integer.valueOf(status)});
            return;
        }
        // Takes effect on the next bind; rows already shown keep the old status until the data is
        // set or notified again.
        this.status = status;
    }

    /**
     * 更新 主题结构体
     */
    public void setThemeConfig(LiveRoomProgramThemeConfig themeConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88706")) {
            change.ipc$dispatch("88706", new Object[]{this, themeConfig});
            return;
        }
        this.themeConfig = themeConfig;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder builds only LiveRoomProgramDayItemWidget
        // views for this adapter.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88701")) {
            change.ipc$dispatch("88701", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        ((LiveRoomProgramDayItemWidget) holder.itemView).bindData(programDays.get(position), themeConfig, status,
            playState);
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88702")) {
            return (ProgramViewHolder) change.ipc$dispatch("88702", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // A single view type: each holder wraps a new day widget at full parent width and content
        // height.
        View programDayItemView = new LiveRoomProgramDayItemWidget(context);
        programDayItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProgramViewHolder(programDayItemView);
    }
}
