/*
 * Feeds a RecyclerView a looping list of broadcast items. It reports Integer.MAX_VALUE items and
 * maps each position back into the data with a modulo. Each holder shows the item text, then
 * switches the text to marquee after a configured delay by posting to the shared Handler. It shows
 * an action button only when the item carries enough button data, and a click sends an EventBean
 * with the item to the SportViewModel's event live data. setHandler must be called before the
 * first bind, and the Handler's pending callbacks are cleared when an observed activity is
 * destroyed.
 */
package com.alibaba.android.qgsport.widgtet.recycler.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.BroadcastViewHolder> implements LifecycleObserver {

    private Context mContext;
    /**
     * 列表数据
     */
    private List<BroadcastBean> mData;

    /**
     * 主要负责延迟设置文字跑马灯的handler
     */
    private Handler mHandler;

    /**
     * 用户点击事件可以通过这个ViewModel处理
     */
    private SportViewModel mSportViewModel;

    /**
     * Registers as a lifecycle observer only when the context is an AppCompatActivity; for any
     * other context onDestroy is never invoked by a lifecycle.
     */
    public BroadcastAdapter(Context context) {
        this.mContext = context;
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Passing null as the token removes every pending callback and message on this handler,
        // including the marquee runnables posted by all holders.
        mHandler.removeCallbacksAndMessages(null);
        if (mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) mContext).getLifecycle().removeObserver(this);
        }
    }

    public List<BroadcastBean> getData(){
        return mData;
    }

    /**
     * Returns 0 when CollectionUtil.isEmpty reports no data, otherwise the real item count, unlike
     * getItemCount, which always reports Integer.MAX_VALUE.
     */
    public int getDataSize() {
        if (CollectionUtil.isEmpty(mData)) {
            return 0;
        } else {
            return mData.size();
        }
    }

    /**
     * onBind posts to this handler with no null check, so it must be set before any row is bound.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setViewHolder(SportViewModel mViewHolder) {
        this.mSportViewModel = mViewHolder;
    }

    /**
     * Only swaps the reference; nothing is notified here, so rows already on screen keep their old
     * content until they are rebound.
     */
    public void updateData(List<BroadcastBean> data) {
        mData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull BroadcastViewHolder holder, int position) {
        if (!CollectionUtil.isEmpty(mData) && position >= 0) {
            // 获取真实的数据源的索引
            int realIndex = position % mData.size();
            holder.onBind(mData.get(realIndex), realIndex);
        }
    }

    @NonNull
    @Override
    public BroadcastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BroadcastViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_multi_broadcast, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BroadcastViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BroadcastViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getItemCount() {
        /**
         * 此处设置成当前列表数据量的最大值，确保可以无限循环滚动
         */
        return Integer.MAX_VALUE;
    }


    public class BroadcastViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent, mTvClick;

        /**
         * Delay in milliseconds, as postDelayed takes it, read from the marquee config once per
         * holder when the holder is created.
         */
        private long HORIZONTAL_MARQUEE_TIMER;

        private final Runnable mMarqueeRunnable = new Runnable() {
            @Override
            public void run() {
                mTvContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        };

        public BroadcastViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_broadcast);
            mTvClick = itemView.findViewById(R.id.tv_click);
            HORIZONTAL_MARQUEE_TIMER = ConfigManager.getInstance().getMarqueeConfig().first_run_stop_interval;
        }

        public void onBind(final BroadcastBean bean, int position) {
            mTvContent.setText(bean.content);
            // Clearing the ellipsize and then removing the runnable left over from this holder's
            // previous bind keeps a recycled row from starting its marquee early; each bind
            // restarts the full delay.
            mTvContent.setEllipsize(null);
            mHandler.removeCallbacks(mMarqueeRunnable);
            mHandler.postDelayed(mMarqueeRunnable, HORIZONTAL_MARQUEE_TIMER);
            // The button is hidden when the text or the action is empty, or when the action is
            // "open_link" with no link; all listeners are also cleared so a recycled row cannot
            // fire the previous item's click.
            if (TextUtils.isEmpty(bean.btnText) || TextUtils.isEmpty(bean.btnAction)
                    || (TextUtils.equals(bean.btnAction, "open_link") && TextUtils.isEmpty(bean.btnLink))) {
                mTvClick.setVisibility(View.GONE);
                mTvClick.setOnClickListener(null);
                mTvClick.setOnTouchListener(null);
                mTvContent.setOnTouchListener(null);
                mTvContent.setOnClickListener(null);
            } else {
                mTvClick.setVisibility(View.VISIBLE);
                mTvClick.setText(bean.btnText);
                // One throttled listener serves both the button and the text, so tapping either
                // sends the same event; the click does nothing when no SportViewModel was set.
                ThrottleClickListener listener = new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if(null != mSportViewModel){
                            EventBean eventBean = new EventBean(15);
                            eventBean.setArgs(bean);
                            mSportViewModel.getEventLiveData().setValue(eventBean);
                        }
                    }
                };
                mTvClick.setOnTouchListener(mFocusTouchListener);
                mTvClick.setOnClickListener(listener);
                mTvContent.setOnTouchListener(mFocusTouchListener);
                mTvContent.setOnClickListener(listener);
            }
        }

        public void onViewAttachedToWindow() {
            // A TextView marquee only scrolls while the view is selected, so selecting on attach
            // and deselecting on detach limits scrolling to rows that are in the window.
            mTvContent.setSelected(true);
        }

        public void onViewDetachedFromWindow() {
            mTvContent.setSelected(false);
        }

        private View.OnTouchListener mFocusTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested only on ACTION_DOWN; every other action passes through
                // unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                //需要进行点击事件的分发
                return false;
            }
        };
    }
}
