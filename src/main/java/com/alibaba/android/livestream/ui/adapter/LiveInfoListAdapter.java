/*
 * Lists live channels in a RecyclerView, each row showing the title, an optional share icon, and a
 * line built from the creator's nickname and the conversation title. setData stores the caller's
 * list as is, getItemCount treats a null list as empty, and onBindViewHolder fills each recycled
 * holder, resetting every per-row state it may have set before: the click handler, divider
 * visibility and title icon. A row whose channel has both cid and channelId gets a
 * ThrottleClickListener whose onSafeClick calls StartWatchUtil to open that channel.
 */
package com.alibaba.android.livestream.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.StartWatchUtil;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoListAdapter extends BaseRecyclerViewAdapter<LiveInfoListAdapter.LiveViewHolder> {

    private static transient IpChange $ipChange;

    /**
     * Holds the row's title, content and divider views, looked up once per inflated row.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {
        /**
         * 列表标题
         */
        public TextView mLiveTitle;
        /**
         * 列表内容
         */
        public TextView mLiveContent;
        /**
         * 间隔线
         */
        View divider;

        public LiveViewHolder(View itemView) {
            super(itemView);
            mLiveTitle = (TextView) itemView.findViewById(R.id.live_title);
            mLiveContent = (TextView) itemView.findViewById(R.id.live_content);
            divider = itemView.findViewById(R.id.line);
        }
    }

    private Context context;
    /**
     * Starts as an empty list, but setData replaces the reference, so the adapter shares the
     * caller's list and later edits to it show up at the next bind.
     */
    private List<LiveChannelInfoObject> channels = new ArrayList<LiveChannelInfoObject>();

    public LiveInfoListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37433")) {
            return (Integer) change.ipc$dispatch("37433", new Object[]{this});
        }
        // A null list from setData counts as zero items, so RecyclerView does not call
        // onBindViewHolder while the list is null.
        return channels != null ? channels.size() : 0;
    }

    public void setData(List<LiveChannelInfoObject> channels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37478")) {
            change.ipc$dispatch("37478", new Object[]{this, channels});
            return;
        }
        this.channels = channels;
    }

    @Override
    public void onBindViewHolder(final LiveViewHolder holder, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37447")) {
            change.ipc$dispatch("37447", new Object[]{this, holder, position});
            return;
        }
        if (this.channels.isEmpty()) {
            return;
        }
        final LiveChannelInfoObject channelInfo = this.channels.get(position);
        if (channelInfo == null) {
            return;
        }

        // Both ids are needed to navigate; rows missing either get their listener cleared,
        // otherwise a recycled holder would keep the click handler of a previous channel.
        if (!TextUtils.isEmpty(channelInfo.cid) && !TextUtils.isEmpty(channelInfo.channelId)) {
            holder.itemView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange clickChange = $ipChange;
                    if (AndroidInstantRuntime.support(clickChange, "37412")) {
                        clickChange.ipc$dispatch("37412", new Object[]{this, v});
                        return;
                    }
                    // channelInfo is captured final, so the handler opens the channel this holder
                    // was bound to at the time of binding.
                    StartWatchUtil.nav2WatchActivityByStrictCheck(context, channelInfo.cid, channelInfo.channelId);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

        // Hides the separator on the last row only; it is set both ways because holders are
        // reused.
        if (position == channels.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        Drawable livetypeIcon = null;
        // 分享直播在标题右侧显示图标
        if (channelInfo.isShareLive) {
            // Only share lives get an icon, loaded from the application's resources.
            livetypeIcon = DingtalkBase.getInstance().getApplication().getResources().getDrawable(R.drawable.icon_live_share_type);
        }

        if (livetypeIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; the else branch clears any icon left from an earlier binding.
            livetypeIcon.setBounds(0, 0, livetypeIcon.getIntrinsicWidth(), livetypeIcon.getIntrinsicHeight());
            holder.mLiveTitle.setCompoundDrawables(null, null, livetypeIcon, null);
        } else {
            holder.mLiveTitle.setCompoundDrawables(null, null, null, null);
        }
        holder.mLiveTitle.setText(channelInfo.title);
        String name = channelInfo.creatorNick;
        if (!TextUtils.isEmpty(name)) {
            // Truncation counts code points so a surrogate pair is never split: "ABCDE" has 5,
            // offsetByCodePoints(0, 3) gives 3, and the name becomes "ABC..."; names of 3 or fewer
            // code points stay whole.
            int codePointCount = name.codePointCount(0, name.length());
            if (codePointCount > 3) {
                int offset = name.offsetByCodePoints(0, 3);
                name = name.substring(0, offset) + "...";
            }
        }
        // The localized format receives the possibly shortened nickname and the conversation title
        // as its two arguments.
        String liveName = String.format(TransformUtil.getChar(R.string.st_livestream_from_live_name), name, channelInfo.conversationTitle);
        holder.mLiveContent.setText(liveName);
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37462")) {
            return (LiveViewHolder) change.ipc$dispatch("37462", new Object[]{this, parent, viewType});
        }
        // Inflated against the parent without attaching, so the row gets layout params suited to
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_info_list_item, parent, false);
        LiveViewHolder holder = new LiveViewHolder(view);
        return holder;
    }
}
