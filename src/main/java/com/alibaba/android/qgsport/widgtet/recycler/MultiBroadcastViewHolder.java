/*
 * Shows a vertically auto-scrolling list of broadcast messages inside a RecyclerView row and
 * reports each message's exposure once. A main-looper Handler posts mLoopRunnable, which
 * smooth-scrolls one item further and re-posts itself through loopStart() every
 * VERTICAL_LOOP_TIMER ms. That chain is started by attach, activity start, foreground, page 0 and
 * new data, and cleared by detach, stop, background, other pages and destroy. setViewModel()
 * subscribes to the view model's broadcast and page-index LiveData, and bind() gives the adapter
 * the view model, the shared Handler and the first list. When scrolling settles, the first visible
 * position is mapped onto the data and sent as an exposure event.
 */
package com.alibaba.android.qgsport.widgtet.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.widgtet.recycler.adapter.BroadcastAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ExposureEvent;

import java.util.HashMap;
import java.util.List;

public class MultiBroadcastViewHolder extends BaseViewHolder implements LifecycleObserver, AppStateListener {

    /**
     * When $ipChange reports support for a method's key, that method passes its arguments to
     * ipc$dispatch and skips its own body; the methods below follow this pattern.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "MultiBroadcastViewHolder";


    private RecyclerView mRecyclerView;
    private ImageView mIvClose;
    private SportViewModel mSportViewModel;
    private BroadcastAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearSmoothScroller mSmoothScroller;
    private final Context mContext;
    /**
     * Delay in milliseconds between automatic scroll steps; the 4500 default is replaced in the
     * constructor by the marquee config's vertical_shift_interval.
     */
    private long VERTICAL_LOOP_TIMER = 4500;


    //广播消息变化监听
    private Observer<List<BroadcastBean>> mObserver = new Observer<List<BroadcastBean>>() {
        // Receives broadcast lists from mBroadcastLiveData once setViewModel() has subscribed it.
        // A list whose size equals the adapter's current size is ignored, even if its items
        // differ. Any other list, for example 3 items arriving while 5 are shown, replaces the
        // data, returns to position 0 and restarts the timer.
        @Override
        public void onChanged(List<BroadcastBean> broadcastBeans) {
            if (AndroidInstantRuntime.support($ipChange, "40790")) {
                $ipChange.ipc$dispatch("40790", new Object[]{this, broadcastBeans});
            } else {
                if (broadcastBeans == null || mAdapter == null || mRecyclerView == null) {
                    return;
                }
                if (mAdapter.getDataSize() == broadcastBeans.size()) {
                    return;
                }
                // The new data replaces whatever bind() gave the adapter, even an empty list.
                // Jumping back to 0 keeps the position inside the new data.
                mAdapter.updateData(broadcastBeans);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
                // loopStart() schedules a tick only when the new list has at least two items.
                loopStart();
            }
        }
    };

    //页面切换时：回到首页开始轮播，否则停止
    private Observer<Integer> mPageChangeObserver = new Observer<Integer>() {
        // Page index 0 restarts the scroll timer; any other index clears what is queued on
        // mHandler, so the list stays still while another page is shown.
        @Override
        public void onChanged(Integer integer) {
            if (AndroidInstantRuntime.support($ipChange, "40808")) {
                $ipChange.ipc$dispatch("40808", new Object[]{this, integer});
            } else {
                if (integer == 0) {
                    loopStart();
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    /**
     * 垂直循环
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One automatic step: it scrolls to the item after the first visible one and re-arms itself
     * through loopStart(), so ticks keep coming every VERTICAL_LOOP_TIMER ms until something
     * clears mHandler.
     */
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "40828")) {
                $ipChange.ipc$dispatch("40828", new Object[]{this});
            } else {
                // Positions keep growing (first visible 4 leads to 5); the idle scroll listener
                // folds them back onto the data with pos % getDataSize().
                int pos = mLayoutManager.findFirstVisibleItemPosition() + 1;
                // This goes through mLayoutManager.smoothScrollToPosition, which uses
                // mSmoothScroller's speed and snap-to-start.
                mRecyclerView.smoothScrollToPosition(pos);
                // Rebinds the target item so it shows current content as it scrolls into view.
                mAdapter.notifyItemChanged(pos);
                loopStart();
                Logger.d(TAG, "loop post:" + pos);
            }
        }
    };

    /**
     * Sets the view up once: it reads the interval, registers for activity lifecycle and app
     * foreground/background callbacks, then wires the RecyclerView to a custom scroller, layout
     * manager and adapter. mSportViewModel stays null until setViewModel() is called.
     */
    public MultiBroadcastViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);

        //如果想要在 onDestroy 中去除定时器，需要 注册 lifecycleOwner
        VERTICAL_LOOP_TIMER = ConfigManager.getInstance().getMarqueeConfig().vertical_shift_interval;
        mContext = context;
        // Only an AppCompatActivity context gets lifecycle callbacks here; with any other context
        // onStart, onStop and onDestroy never run.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(MultiBroadcastViewHolder.this);
        }
        AppLifeCycleMonitor.registerAppStateListener(this);

        mRecyclerView = (RecyclerView) getView(R.id.rcy_broadcast);
        mIvClose = (ImageView) getView(R.id.iv_close);

        mSmoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (AndroidInstantRuntime.support($ipChange, "40849")) {
                    return (Float) $ipChange.ipc$dispatch("40849", new Object[]{this, displayMetrics});
                } else {
                    // The result is milliseconds per pixel: at a density of 2 this gives 1.5 ms
                    // per pixel, so a 100 px row takes about 150 ms to move.
                    return 3f / displayMetrics.density;
                }
            }

            @Override
            protected int getVerticalSnapPreference() {
                if (AndroidInstantRuntime.support($ipChange, "40853")) {
                    return (Integer) $ipChange.ipc$dispatch("40853", new Object[]{this});
                } else {
                    // Aligns the target item's top with the list's top, so each step leaves one
                    // whole message at the top.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            }
        };
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (AndroidInstantRuntime.support($ipChange, "40877")) {
                    $ipChange.ipc$dispatch("40877", new Object[]{this, recyclerView, newState});
                } else {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposure is checked only once a scroll has stopped, so an item passed
                    // mid-scroll is not reported.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Logger.d(TAG, "pos:" + mLayoutManager.findFirstVisibleItemPosition());
                        int pos = mLayoutManager.findFirstVisibleItemPosition();
                        // Guards the modulo below against division by zero on an empty list.
                        if (mAdapter.getDataSize() <= 0) {
                            return;
                        }
                        // Maps adapter positions onto the data: with 3 items, position 7 gives 1.
                        // NO_POSITION (-1) stays -1 because Java's remainder keeps the sign, and
                        // the range check then drops it.
                        pos = pos % mAdapter.getDataSize();
                        if (pos < 0 || pos >= mAdapter.getDataSize()) {
                            return;
                        }
                        BroadcastBean data = mAdapter.getData().get(pos);
                        // hasExposure is stored on the bean itself, so a bean object is reported
                        // at most once however often it scrolls back into view.
                        if (data.hasExposure) {
                            return;
                        }
                        ExposureEvent exposureEvent = new ExposureEvent();
                        exposureEvent.setElement("movement_focus_btn");
                        exposureEvent.setModule(SportTracker.MODULE_BROADCAST);
                        HashMap<String, String> eventArgs = new HashMap<>();
                        eventArgs.put("element_id", data.state);
                        eventArgs.put("element_name", data.content);
                        exposureEvent.setEventArgs(eventArgs);
                        Seer.getTracker().exposure(exposureEvent);
                        data.hasExposure = true;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (AndroidInstantRuntime.support($ipChange, "40887")) {
                    $ipChange.ipc$dispatch("40887", new Object[]{this, recyclerView, dx, dy});
                } else {
                    super.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        mAdapter = new BroadcastAdapter(context);
        // Routes each smoothScrollToPosition call through the single mSmoothScroller, setting its
        // target each time, so the speed and snap set above apply to the timer's steps.
        mLayoutManager = new LinearLayoutManager(context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                if (AndroidInstantRuntime.support($ipChange, "41088")) {
                    $ipChange.ipc$dispatch("41088", new Object[]{this, recyclerView, state, position});
                } else {
                    mSmoothScroller.setTargetPosition(position);
                    super.startSmoothScroll(mSmoothScroller);
                }
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "41117")) {
                    $ipChange.ipc$dispatch("41117", new Object[]{this, v});
                } else {
                    //收起栏位
                    if (mSportViewModel != null) {
                        // Asks the page to collapse this row by publishing an event on the view
                        // model's event LiveData; nothing happens before setViewModel() has run.
                        // setValue is allowed here because clicks arrive on the main thread.
                        EventBean eventBean = new EventBean(12);
                        mSportViewModel.getEventLiveData().setValue(eventBean);
                    }
                }
            }
        });
    }

    /**
     * Clears the queue before posting, so only one tick is pending however many start signals
     * arrive. It needs at least two items, since a single message has nothing to scroll to; with
     * fewer it leaves the queue untouched.
     */
    private void loopStart() {
        if (AndroidInstantRuntime.support($ipChange, "41163")) {
            $ipChange.ipc$dispatch("41163", new Object[]{this});
        } else {
            if (mAdapter != null && mAdapter.getDataSize() > 1) {
                // mHandler is also given to the adapter in bind(), so this and the other
                // removeCallbacksAndMessages(null) calls clear anything queued on it, not only
                // mLoopRunnable.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(mLoopRunnable, VERTICAL_LOOP_TIMER);
            }
        }
    }

    /**
     * Stops the timer and undoes both registrations made in the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "41182")) {
            $ipChange.ipc$dispatch("41182", new Object[]{this});
        } else {
            mHandler.removeCallbacksAndMessages(null);
            if (mContext instanceof AppCompatActivity) {
                ((AppCompatActivity) mContext).getLifecycle().removeObserver(MultiBroadcastViewHolder.this);
                Logger.d(TAG, "onDestroy");
            }
            AppLifeCycleMonitor.unregisterAppStateListener(this);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "41205")) {
            $ipChange.ipc$dispatch("41205", new Object[]{this});
        } else {
            loopStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        if (AndroidInstantRuntime.support($ipChange, "41215")) {
            $ipChange.ipc$dispatch("41215", new Object[]{this});
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes the adapter the current mSportViewModel, so setViewModel() must run first for the
     * adapter to get a non-null model; it also shares mHandler and loads the row's broadcast list.
     * It neither notifies the adapter nor starts the timer; the attach callback starts it.
     */
    public void bind(BaseViewHolder baseViewHolder, RankListBean rankListBean) {
        if (AndroidInstantRuntime.support($ipChange, "41154")) {
            $ipChange.ipc$dispatch("41154", new Object[]{this, baseViewHolder, rankListBean});
        } else {
            mAdapter.setViewHolder(mSportViewModel);
            mAdapter.setHandler(mHandler);
            mAdapter.updateData(rankListBean.getBroadcastBeans());
        }
    }

    @Override
    public void onEnterBackground() {
        if (AndroidInstantRuntime.support($ipChange, "41189")) {
            $ipChange.ipc$dispatch("41189", new Object[]{this});
        } else {
            mHandler.removeCallbacksAndMessages(null);
            Logger.d(TAG, "stop from background");
        }
    }

    @Override
    public void onEnterForeground() {
        if (AndroidInstantRuntime.support($ipChange, "41199")) {
            $ipChange.ipc$dispatch("41199", new Object[]{this});
        } else {
            // Returns to the first message after a stay in the background, then restarts the
            // timer; the reset is skipped when there is no data.
            if (mAdapter.getDataSize() > 0) {
                mRecyclerView.scrollToPosition(0);
            }
            loopStart();
            Logger.d(TAG, "start from foreground");
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "41227")) {
            $ipChange.ipc$dispatch("41227", new Object[]{this});
        } else {
            super.onViewAttachedToWindow();
            // Attach starts the timer and detach clears it, so a row that is off screen does not
            // keep scrolling.
            loopStart();
            Logger.d(TAG, "start from attach view");
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "41233")) {
            $ipChange.ipc$dispatch("41233", new Object[]{this});
        } else {
            super.onViewDetachedFromWindow();
            mHandler.removeCallbacksAndMessages(null);
            Logger.d(TAG, "stop from detach view");
        }
    }

    /**
     * Subscribes both observers with the activity as lifecycle owner, which happens only when the
     * context is a LifecycleOwner. Removing each observer first means calling this again with the
     * same view model leaves one registration per LiveData.
     */
    public void setViewModel(SportViewModel viewModel) {
        if (AndroidInstantRuntime.support($ipChange, "41250")) {
            $ipChange.ipc$dispatch("41250", new Object[]{this, viewModel});
        } else {
            mSportViewModel = viewModel;
            if (mContext instanceof LifecycleOwner && mSportViewModel != null) {
                mSportViewModel.mBroadcastLiveData.removeObserver(mObserver);
                mSportViewModel.mBroadcastLiveData.observe((LifecycleOwner) mContext, mObserver);

                mSportViewModel.mPageIndexChangeLiveData.removeObserver(mPageChangeObserver);
                mSportViewModel.mPageIndexChangeLiveData.observe((LifecycleOwner) mContext, mPageChangeObserver);
            }
        }

    }


}
