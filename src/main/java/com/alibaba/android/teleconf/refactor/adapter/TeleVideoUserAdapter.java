/*
 * Shows conference participants' video as a horizontal row of cells, one per VideoConfSessionInfo,
 * copied from setList into the adapter's own list. Each bound cell gets its position as a view tag
 * and hands its session info and its surfaceContainer to TeleVideoUserItemView for drawing. All
 * cells share one click listener built on SelfThrottleClickListener. Repeated clicks on the last
 * accepted position skip the throttle. Other clicks go through the throttled path, and any click
 * that gets through is passed on to the base adapter's onClick.
 */
package com.alibaba.android.teleconf.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.view.TeleVideoUserItemView;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeleVideoUserAdapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {
    public static final String TAG = "TeleVideoUserAdapter";
    private final Context context;
    /**
     * Stays null until the first setList call, and getItemCount reads that as zero rows. After
     * that it is cleared and refilled rather than replaced.
     */
    private List<VideoConfSessionInfo> videoInfoList;


    /**
     * Returns null for a negative index, an index past the end, or before any setList call.
     * showConfContent then leaves the cell's content unchanged.
     */
    private VideoConfSessionInfo getSessionInfo(int position) {
        if (videoInfoList != null && position >= 0 && videoInfoList.size() > position) {
            return videoInfoList.get(position);
        }
        return null;
    }

    public TeleVideoUserAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (videoInfoList != null) {
            return videoInfoList.size();
        }
        return 0;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list empties it. Rows kept are reported as changed, and the size
     * difference as inserted or removed.
     */
    @Override
    public void setList(List<VideoConfSessionInfo> list) {
        int oldSize = getItemCount();
        if (videoInfoList != null) {
            videoInfoList.clear();
        } else {
            videoInfoList = new ArrayList<>();
        }
        if (list != null) {
            videoInfoList.addAll(list);
        }

        // Example: 3 rows replaced by 5 gives changed 0..2 and then 2 inserted at index 3. 5 rows
        // replaced by 2 gives changed 0..1 and then 3 removed at index 2.
        if (Math.min(oldSize, videoInfoList.size()) > 0) {

            notifyItemRangeChanged(0, Math.min(oldSize, videoInfoList.size()));
        }
        if (videoInfoList.size() > oldSize) {
            notifyItemRangeInserted(oldSize, videoInfoList.size() - oldSize);
        } else if (videoInfoList.size() < oldSize) {
            notifyItemRangeRemoved(videoInfoList.size(), oldSize - videoInfoList.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        LogUtil.logD(TAG, "onBindViewHolder " + position);
        if (holder instanceof WindowViewHolder) {
            WindowViewHolder windowViewHolder = (WindowViewHolder)holder;
            // Every row shares the same listener instance. The clicked row is identified only by
            // the tag that showConfContent sets below.
            windowViewHolder.itemView.setOnClickListener(itemClickListener);
            VideoConfSessionInfo sessionInfo = getSessionInfo(position);
            windowViewHolder.showConfContent(sessionInfo, position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.logD(TAG, "onCreateViewHolder " + parent);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_conf_video_item_view, parent, false);
        // Forces each cell to mItemViewWidth, overriding whatever width the inflated layout
        // declares.
        view.getLayoutParams().width = mItemViewWidth;
        return new WindowViewHolder(view);
    }

    public static class WindowViewHolder extends BaseViewHolder {
        private final FrameLayout surfaceContainer;
        private final TeleVideoUserItemView userItemView;

        public WindowViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            surfaceContainer = itemView.findViewById(R.id.fl_item_surface_container);
            userItemView = itemView.findViewById(R.id.tele_video_user_item);
        }

        public void showConfContent(VideoConfSessionInfo sessionInfo, int position) {
            LogUtil.logD(TAG, "showConfContent: " + position + "," + sessionInfo);
            // Both views carry the row position as an Integer tag. The shared click listener
            // unboxes itemView's tag to decide whether to throttle.
            itemView.setTag(position);
            userItemView.setTag(position);
            if (sessionInfo != null) {
                userItemView.showConfContent(sessionInfo, surfaceContainer);
                // bringToFront moves userItemView to the top of its parent's drawing order after
                // its content has been drawn.
                userItemView.bringToFront();
            }

        }
    }


    /**
     * Read from the AguaEntry dictionary, defaulting to 500. It is declared above
     * itemClickListener because instance fields initialise in textual order, and that listener's
     * constructor takes this value.
     */
    private final long selectInterval = (long) AguaEntry.getInstance().getDictValue(
            "st_conference_module", "video_conf_select_cell_interval", 500);

    private final View.OnClickListener itemClickListener = new SelfThrottleClickListener(selectInterval) {

        // Starts at -1, which matches no row, so the first click always takes the throttled path.
        // It is updated only in onSafeClick, so it holds the last position whose click got
        // through.
        private int lastClickedPosition = -1;

        @Override
        public void onClick(View v) {
            int tag = ((Integer) v.getTag());
            // clicking the already selected item again is not throttled
            if (lastClickedPosition == tag) {
                TeleVideoUserAdapter.this.onClick(v);
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void onSafeClick(View v) {
            // Records the accepted position before forwarding, so a second click on this same row
            // bypasses the throttle in onClick above.
            lastClickedPosition = (Integer) v.getTag();
            LogUtil.logD(TAG, "onSafeClick " + lastClickedPosition);
            TeleVideoUserAdapter.this.onClick(v);
        }
    };

}
