/*
 * Shows conference video participants as a horizontal list of cells, one per VideoConfSessionInfo,
 * inside a RecyclerView. setList copies the given entries into the adapter's own list and reports
 * each change as a range update. Each bound cell is tagged with its adapter position, and the
 * shared click listener reads that tag. Clicks on a different cell go through a throttle whose
 * interval comes from a dictionary setting, while a repeat click on the last cell that passed the
 * throttle reaches the adapter's onClick at once.
 */
package com.alibaba.android.teleconf.conf.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.video.view.TeleVideoUserItemView;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频通话
 */

public class TeleVideoUserAdapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {

    private static transient IpChange $ipChange;
    public static final String TAG = "TeleVideoUserAdapter";
    private final Context context;
    private List<VideoConfSessionInfo> infoList;

    /**
     * Read once per adapter instance from the conference module dictionary, with 500 as the
     * fallback; the value is narrowed to int and then stored as a long for the throttle.
     */
    private final long selectCellInterval = AguaEntry.getInstance().getDictValue(
            "st_conference_module", "video_conf_select_cell_interval", 500).intValue();
    /**
     * One listener instance is shared by every cell, so clickedPosition is remembered across cells
     * and not per cell.
     */
    private final View.OnClickListener throttleClickListener = new SelfThrottleClickListener(selectCellInterval) {

        private static transient IpChange $ipChange;
        // Starts at -1, which no adapter position can equal, so the first click on any cell always
        // goes through the throttle.
        private int clickedPosition = -1;

        @Override
        public void onClick(View v) {
            // When the runtime reports support for this key, the call is handed to $ipChange and
            // the body below is skipped; the same guard opens each method here.
            if (AndroidInstantRuntime.support($ipChange, "33634")) {
                $ipChange.ipc$dispatch("33634", new Object[]{this, v});
                return;
            }
            // The tag is the adapter position written by WindowViewHolder.showConfContent, so a
            // cell has to be bound before its click is handled.
            int position = (int) v.getTag();
            // a click on the already selected cell bypasses the throttle
            if (clickedPosition == position) {
                TeleVideoUserAdapter.this.onClick(v);
            } else {
                // Other cells get SelfThrottleClickListener's own handling, built with
                // selectCellInterval.
                super.onClick(v);
            }
        }

        @Override
        public void onSafeClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "33641")) {
                $ipChange.ipc$dispatch("33641", new Object[]{this, v});
                return;
            }
            // Records which cell passed the throttle, so that later clicks on that same cell skip
            // it.
            clickedPosition = (int) v.getTag();
            LogUtil.logD(TAG, "onSafeClick " + clickedPosition);
            TeleVideoUserAdapter.this.onClick(v);
        }
    };

    public TeleVideoUserAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private VideoConfSessionInfo getSessionInfo(int adapterPos) {
        if (AndroidInstantRuntime.support($ipChange, "33667")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("33667",
                    new Object[]{this, Integer.valueOf(adapterPos)});
        }
        VideoConfSessionInfo info = null;
        // Out-of-range or negative positions, or a list that was never set, give null instead of
        // throwing.
        if (infoList != null && adapterPos >= 0 && infoList.size() > adapterPos) {
            info = infoList.get(adapterPos);
        }
        return info;
    }

    @Override
    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "33700")) {
            return (int) $ipChange.ipc$dispatch("33700", new Object[]{this});
        }
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public void setList(List<VideoConfSessionInfo> list) {
        if (AndroidInstantRuntime.support($ipChange, "33775")) {
            $ipChange.ipc$dispatch("33775", new Object[]{this, list});
            return;
        }
        // The old size must be read before clear(), because infoList is reused and later refilled
        // in place.
        int oldSize = infoList != null ? infoList.size() : 0;
        if (infoList != null) {
            infoList.clear();
        } else {
            infoList = new ArrayList<>();
        }
        // A null list leaves the adapter empty, which then notifies only a removal of all old
        // rows.
        if (list != null) {
            infoList.addAll(list);
        }
        // Kept rows are reported changed, and the size difference as inserted or removed.
        if (Math.min(oldSize, infoList.size()) > 0) {
            // Example: going from 3 rows to 5 reports rows 0 to 2 as changed and 2 rows inserted
            // at 3. Going from 5 to 2 reports rows 0 and 1 as changed and 3 rows removed from 2.
            notifyItemRangeChanged(0, Math.min(oldSize, infoList.size()));
        }
        if (infoList.size() > oldSize) {
            notifyItemRangeInserted(oldSize, infoList.size() - oldSize);
        } else if (infoList.size() < oldSize) {
            notifyItemRangeRemoved(infoList.size(), oldSize - infoList.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "33708")) {
            $ipChange.ipc$dispatch("33708", new Object[]{this, baseViewHolder, Integer.valueOf(position)});
            return;
        }
        LogUtil.logD(TAG, "onBindViewHolder " + position);
        if (baseViewHolder instanceof WindowViewHolder) {
            WindowViewHolder viewHolder = (WindowViewHolder) baseViewHolder;
            // The listener is set again on every bind, so recycled cells always carry the shared
            // throttled listener.
            viewHolder.itemView.setOnClickListener(throttleClickListener);
            viewHolder.showConfContent(getSessionInfo(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (AndroidInstantRuntime.support($ipChange, "33766")) {
            return (BaseViewHolder) $ipChange.ipc$dispatch("33766",
                    new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        LogUtil.logD(TAG, "onCreateViewHolder " + viewGroup);
        // Inflating with the parent but not attaching gives the view layout params from the
        // parent, so they are non-null and can be edited here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_conf_video_item_view_v3, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The params object is changed in place, so no setLayoutParams call is needed before the
        // view is attached.
        layoutParams.width = mItemViewWidth;
        return new WindowViewHolder(itemView);
    }

    public static class WindowViewHolder extends BaseViewHolder {

        private static transient IpChange $ipChange;
        private final FrameLayout container;
        private final TeleVideoUserItemView userItemView;

        public WindowViewHolder (View view){
            super(view);
            // The whole cell is clickable so that taps anywhere on it reach the listener set in
            // onBindViewHolder.
            view.setClickable(true);
            container = view.findViewById(R.id.fl_item_surface_container);
            userItemView = view.findViewById(R.id.tele_video_user_item);
        }


        public void showConfContent(VideoConfSessionInfo sessionInfo, int position) {
            if (AndroidInstantRuntime.support($ipChange, "33653")) {
                $ipChange.ipc$dispatch("33653",
                        new Object[]{this, sessionInfo, Integer.valueOf(position)});
                return;
            }
            LogUtil.logD(TAG, "showConfContent: " + position + "," + sessionInfo);
            // Both views are tagged so that whichever receives the click can report the position.
            itemView.setTag(position);
            userItemView.setTag(position);
            // With a null entry, the cell keeps whatever content it last showed and only its tags
            // change.
            if (sessionInfo != null) {
                // The frame container is passed to the item view, which draws this participant
                // into it; bringToFront keeps the item view above what the container holds.
                userItemView.showConfContent(sessionInfo, container);
                userItemView.bringToFront();
            }
        }
    }
}
