/*
 * Lists the program items of a schedule in a RecyclerView, one LiveRoomProgramItemWidget per item.
 * Unlike the day adapter, it keeps the caller's list reference from setData, so the caller must
 * not change that list without telling the adapter. Status, play state and theme are stored by
 * their setters and reach a row only when it is next bound.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;

import java.util.List;

/**
 * 直播间节目单list列表  适配器
 */
public class LiveRoomProgramItemAdapter extends RecyclerView.Adapter<ProgramItemViewHolder> {

    private static transient IpChange $ipChange;
    /**
     * 节目列表数据源
     */
    private List<LiveProgram.ProgramItemInfo> items;

    /**
     * 回放|直播|预告
     */
    @ProgramStatus
    private int status;

    // 动画相关
    private boolean playState;

    // view
    private Context context;
    /**
     * Starts null and is passed to rows as-is, while LiveRoomProgramItemWidget reads its colors,
     * so set it before rows bind.
     */
    private LiveRoomProgramThemeConfig themeConfig;

    public LiveRoomProgramItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88707")) {
            return ((Integer) change.ipc$dispatch("88707", new Object[]{this})).intValue();
        }
        // A null list, before setData or after setData(null), counts as zero rows.
        return null != items ? items.size() : 0;
    }

    public void setData(List<LiveProgram.ProgramItemInfo> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88710")) {
            change.ipc$dispatch("88710", new Object[]{this, data});
            return;
        }
        // Any list, including null, replaces the current one, and every row is then refreshed.
        this.items = data;
        notifyDataSetChanged();
    }

    /**
     * 设置 动画播放状态
     */
    public void setPlayState(boolean playState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88711")) {
            change.ipc$dispatch("88711", new Object[]{this, Boolean.valueOf(playState)});
            return;
        }
        // No refresh follows, so rows see the new value only when rebound.
        this.playState = playState;
    }

    /**
     * 设置 回放、直播、预告 状态
     */
    public void setStatus(@ProgramStatus int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88712")) {
            change.ipc$dispatch("88712", new Object[]{this, Integer.valueOf(status)});
            return;
        }
        // Status stays 0 until set, and the widget treats only 1 as the state that checks time
        // ranges and shows the animation.
        this.status = status;
    }

    /**
     * 更新 主题结构体
     */
    public void setThemeConfig(LiveRoomProgramThemeConfig themeConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88713")) {
            change.ipc$dispatch("88713", new Object[]{this, themeConfig});
            return;
        }
        this.themeConfig = themeConfig;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramItemViewHolder holder, int position) {
        // Casting itemView is sound because onCreateViewHolder makes only
        // LiveRoomProgramItemWidget views.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88708")) {
            change.ipc$dispatch("88708", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        ((LiveRoomProgramItemWidget) holder.itemView).bindData(items.get(position), themeConfig, status, playState);
    }

    @NonNull
    @Override
    public ProgramItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88709")) {
            return (ProgramItemViewHolder) change.ipc$dispatch("88709", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // Each holder gets a new widget at full parent width and content height, and the view type
        // argument is not used.
        View programItemView = new LiveRoomProgramItemWidget(context);
        programItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProgramItemViewHolder(programItemView);
    }

}
