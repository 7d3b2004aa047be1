/*
 * Shows a horizontal, endlessly looping strip of play items with a centred background and an
 * indicator, and reports which item settles at the centre. Data comes in through setDatas: the
 * first load jumps deep into the adapter's huge virtual range so the strip can scroll both ways,
 * and later loads scroll to the nearest virtual copy of the given data index. When a scroll goes
 * idle, the scroll listener finds the snapped child and passes its virtual position to
 * onPositionSettled, which either restarts a pending programmatic target or stores the position
 * and calls onSelected. userTouched, pendingPosition, position and skipSelect are shared by these
 * paths, and the listener must be set before any scroll settles because onSelected calls it
 * without a null check.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.radio.view.header.layoutmanager.RadioHistoryLayoutManager;
import com.alibaba.android.uc.business.radio.view.header.snaper.CenterSnapHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeView;

import java.util.List;

public class RadioHeaderHistoryView extends FrameLayout {
    /**
     * Each method first asks AndroidInstantRuntime.support with its own key and, when that returns
     * true, forwards the call through ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    public static final String TAG = RadioHeaderHistoryView.class.getSimpleName();

    /**
     * userSelect receives userTouched, which is true only if a touch happened after the last
     * programmatic scroll started.
     */
    public interface OnScrollSelectedListener {
        /**
         * 选中的回调，有可能是loop中的重复值
         */
        void onScrollSelected(PlayItem item, boolean userSelect);
    }

    private OnScrollSelectedListener scrollSelectedListener;
    private RadioHeaderRecyclerViewAdapter adapter;
    private RadioHistoryLayoutManager layoutManager;
    private RadioHeaderRecyclerView recyclerView;
    /**
     * 触屏操作
     */
    private volatile boolean userTouched;

    /**
     * Used both to find the centred child when scrolling stops and to create the single
     * smoothScroller that every programmatic scroll reuses with a new target.
     */
    private CenterSnapHelper snapHelper;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * 当前最接近中心的pos，在loop模式下每一轮循环的pos已经不一样了，需要在主动控制下使用
     */
    private int position;

    /**
     * 正在滚动中的pos
     */
    private int pendingPosition = -1;

    /**
     * Set only by select with force, and cleared by resetState or by onSelected when the newly
     * centred item differs from it.
     */
    private PlayItem selectedItem;

    /**
     * 跳过切换
     */
    private volatile boolean skipSelect = true;

    public RadioHeaderHistoryView(Context context) {
        super(context);

        initView();
    }

    /**
     * Converts a data index into the virtual position nearest the current one, so the scroll goes
     * the short way round the loop. Example with size 5 and this.position 10004 (index 4): target
     * 0 gives move -4, which is more than 2, so it becomes 1 and the result is 10005 instead of
     * 10000.
     */
    private int getNearestPosition(int position) {
        if (AndroidInstantRuntime.support($ipChange, "89895")) {
            return (int)$ipChange.ipc$dispatch("89895", new Object[]{this, position});
        }

        int size = adapter.getDataSize();

        // With no data there is nothing to wrap around, so position 0 is returned.
        if (size == 0) {
            return 0;
        }

        // The % binds before the minus, so this is the target index minus the current index, not a
        // modulo of the difference.
        int move = position - this.position % size;
        // A move longer than half the list is replaced by the same move in the other direction, so
        // its length is never more than size / 2.
        if (Math.abs(move) > (size / 2)) {
            if (move > 0) {
                move = move - size;
            } else {
                move = move + size;
            }
        }

        return this.position + move;
    }

    /**
     * Builds a margin-padded container with the recycler inside, wires the adapter, layout
     * manager, listeners and snap helper, and then adds the background view and the indicator.
     * These last two are added after the recycler, so they are drawn above it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "89896")) {
            $ipChange.ipc$dispatch("89896", new Object[]{this});
            return;
        }

        FrameLayout recyclerContainerLayout = new FrameLayout(this.getContext());
        FrameLayout.LayoutParams recyclerContainerLayoutLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ResHelper.getDimenInt(R.dimen.st_radio_channel_header_history_margin);
        recyclerContainerLayoutLayoutParams.setMargins(margin, margin, margin, 0);
        addView(recyclerContainerLayout, recyclerContainerLayoutLayoutParams);

        recyclerView = new RadioHeaderRecyclerView(this.getContext());
        FrameLayout.LayoutParams hcLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hcLayoutParams.topMargin = hcLayoutParams.bottomMargin = ResHelper.dpToPxI(5);
        recyclerContainerLayout.addView(recyclerView, hcLayoutParams);

        adapter = new RadioHeaderRecyclerViewAdapter(this.getContext());
        layoutManager = new RadioHistoryLayoutManager(this.getContext());

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (AndroidInstantRuntime.support($ipChange, "89888")) {
                    $ipChange.ipc$dispatch("89888", new Object[]{this, recyclerView, newState});
                    return;
                }

                super.onScrollStateChanged(recyclerView, newState);

                // Only an idle state means the snap has finished; if no child can be found,
                // position 0 is reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View snapView = snapHelper.findSnapView(layoutManager);
                    int nextPos = snapView != null ? recyclerView.getChildLayoutPosition(snapView) : 0;

                    onPositionSettled(nextPos);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AndroidInstantRuntime.support($ipChange, "89889")) {
                    return (boolean)$ipChange.ipc$dispatch("89889", new Object[]{this, v, event});
                }

                // Returning false leaves the touch to the RecyclerView, so the listener only
                // records that the user took part.
                userTouched = true;
                return false;
            }
        });

        // Image loading follows attach and detach. The casts hold because the adapter's
        // onCreateViewHolder always creates a RadioHeaderItemView.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (AndroidInstantRuntime.support($ipChange, "89890")) {
                    $ipChange.ipc$dispatch("89890", new Object[]{this, view});
                    return;
                }

                ((RadioHeaderItemView)view).bind();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (AndroidInstantRuntime.support($ipChange, "89891")) {
                    $ipChange.ipc$dispatch("89891", new Object[]{this, view});
                    return;
                }

                ((RadioHeaderItemView)view).unbind();
            }
        });

        FoldScreenUtil.registerReceiver(getContext(), recyclerView, new UpdateViewSizeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View view, @NonNull ViewGroup.LayoutParams lp) {
                if (AndroidInstantRuntime.support($ipChange, "89893")) {
                    $ipChange.ipc$dispatch("89893", new Object[]{this, context, view, lp});
                    return;
                }

                // After a fold-screen size change, scrolling again to the stored virtual position
                // 500 ms later keeps the same item centred at the new width.
                view.postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "89892")) {
                            $ipChange.ipc$dispatch("89892", new Object[]{this});
                            return;
                        }

                        select(position);
                    }
                }, 500);
            }
        });

        // Has to exist before the first idle callback, because the scroll listener calls
        // snapHelper.findSnapView.
        snapHelper = new CenterSnapHelper(recyclerView);
        smoothScroller = snapHelper.createSnapScroller(layoutManager);

        View centerContainer = new View(getContext());
        centerContainer.setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_audio_channel_history_bg));
        FrameLayout.LayoutParams centerContainerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerContainerLayout.addView(centerContainer, centerContainerLayoutParams);

        // A 4 dp by 30 dp bar at the bottom centre marks the snapped slot.
        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(ResHelper.dpToPxI(4),
                ResHelper.dpToPxI(30));
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        ThemeView indicator = new ThemeView(getContext());
        indicator.setBackgroundResource(R.color.skin_broadcast_channel_select_indicator);
        recyclerContainerLayout.addView(indicator, indicatorLayoutParams);

    }

    private void onPositionSettled(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "89897")) {
            $ipChange.ipc$dispatch("89897", new Object[]{this, pos});
            return;
        }

        // A touch scroll that settles where it started does not report the same selection again.
        if (userTouched && this.position == pos) {
            return;
        }

        // A programmatic target that was interrupted and stopped somewhere else is retried once.
        // pendingPosition is cleared here, so the next settle is accepted wherever it lands.
        if (pendingPosition >= 0 && pendingPosition != pos) {
            smoothScrollTo(pendingPosition);
            pendingPosition = -1;
            return;
        }

        pendingPosition = -1;
        position = pos;

        onSelected(pos);
    }

    private void smoothScrollTo(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "89905")) {
            $ipChange.ipc$dispatch("89905", new Object[]{this, pos});
            return;
        }

        // Cleared so the settle caused by this scroll reports userSelect false unless the user
        // touches the strip again.
        userTouched = false;
        smoothScroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * 获取当前选中的位置
     */
    public int getCurrentPosition() {
        if (AndroidInstantRuntime.support($ipChange, "89894")) {
            return (int)$ipChange.ipc$dispatch("89894", new Object[]{this});
        }

        // Returns a data index rather than a virtual position, for example 10007 with 5 items
        // gives 2, or -1 when there is no data.
        if (adapter.isDataEmpty()) {
            return -1;
        }

        return position % adapter.getDataSize();
    }

    public void onSelected(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "89898")) {
            $ipChange.ipc$dispatch("89898", new Object[]{this, pos});
            return;
        }

        // adapter.getItem reduces the stored virtual position modulo the data size to find the
        // item.
        PlayItem item = adapter.getItem(position);
        // selectedItem survives only while it equals the item that is now centred.
        if (selectedItem == null || !selectedItem.equals(item)) {
            selectedItem = null;
        }

        scrollSelectedListener.onScrollSelected(item, userTouched);
    }

    public void resetState() {
        if (AndroidInstantRuntime.support($ipChange, "89899")) {
            $ipChange.ipc$dispatch("89899", new Object[]{this});
            return;
        }

        // With skipSelect set, the next setDatas call after the first load returns without
        // scrolling.
        skipSelect = true;
        selectedItem = null;
    }

    public void select(PlayItem item, int playerPos, boolean force) {
        if (AndroidInstantRuntime.support($ipChange, "89900")) {
            $ipChange.ipc$dispatch("89900", new Object[]{this, item, playerPos, force});
            return;
        }

        if (force) {
            this.selectedItem = item;
        }

        // playerPos is a data index, and it becomes the closest virtual position before scrolling.
        select(getNearestPosition(playerPos));
    }

    /**
     * 点选历史FM列表
     */
    public void select(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "89901")) {
            $ipChange.ipc$dispatch("89901", new Object[]{this, pos});
            return;
        }

        // Recorded so onPositionSettled can retry if the scroll stops somewhere else.
        pendingPosition = pos;

        smoothScrollTo(pos);
    }

    public void setDatas(List<PlayItem> items, int realPos, boolean force) {
        if (AndroidInstantRuntime.support($ipChange, "89902")) {
            $ipChange.ipc$dispatch("89902", new Object[]{this, items, realPos, force});
            return;
        }

        adapter.setListData(items);
        recyclerView.getAdapter().notifyDataSetChanged();

        // position still has its default 0 until the first load places the strip, so this branch
        // marks initial placement.
        if (position == 0) {
            // The 100 ms delay lets the recycler measure and lay out children, because their
            // widths are read for the offset.
            postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "89887")) {
                        $ipChange.ipc$dispatch("89887", new Object[]{this});
                        return;
                    }

                    // A multiple of the size keeps index alignment, so initPosition + realPos maps
                    // back to realPos. With 5 items and realPos 3, initPosition is 10000 and the
                    // scroll goes to 10003.
                    int initPosition = adapter.getDataSize() * 2000;
                    position = initPosition;
                    skipSelect = false;

                    int headerWidth = recyclerView.getMeasuredWidth();
                    View view = recyclerView.getChildAt(0);
                    int viewWidth = view != null ? view.getMeasuredWidth() : 0;

                    // The offset centres the item. For example, a 360 px header and a 72 px child
                    // give 180 - 36 = 144 px from the left edge.
                    layoutManager.scrollToPositionWithOffset(initPosition + realPos, headerWidth / 2 - viewWidth / 2);
                }
            }, 100);

        } else {
            if (skipSelect) {
                skipSelect = false;
                return;
            }

            // realPos must be a valid index into items, because it is used directly with get.
            select(items.get(realPos), realPos, force);
        }
    }

    public void setOnItemClickListener(RadioHeaderRecyclerViewAdapter.OnItemClickListener clickListener) {
        if (AndroidInstantRuntime.support($ipChange, "89903")) {
            $ipChange.ipc$dispatch("89903", new Object[]{this, clickListener});
            return;
        }

        adapter.setOnItemClickListener(clickListener);
    }

    public void setScrollSelectedListener(OnScrollSelectedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "89904")) {
            $ipChange.ipc$dispatch("89904", new Object[]{this, listener});
            return;
        }

        this.scrollSelectedListener = listener;
    }

    /**
     * 强制停止滚动，由外部控制
     */
    public void stopScroll() {
        if (AndroidInstantRuntime.support($ipChange, "89906")) {
            $ipChange.ipc$dispatch("89906", new Object[]{this});
            return;
        }

        recyclerView.forceStopScroll();
    }
}
