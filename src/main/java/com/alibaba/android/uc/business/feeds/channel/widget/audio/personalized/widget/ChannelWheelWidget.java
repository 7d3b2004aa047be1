/*
 * Builds the horizontal channel wheel: an endless ChannelWheelRecyclerView of titles, with a
 * bottom wave, side fade gradients and a centre indicator stacked over it. bindData and refresh
 * jump to a position far from zero. When a scroll settles, CenterSnapHelper finds the centred
 * child, and taps or select smooth-scroll to a position. selectPosition and smoothScrollToPosition
 * record currentPosition, update the adapter highlight and notify IChanelWheelChangeListener;
 * startSmoothScrollTo only records the position and scrolls. currentPosition is a raw adapter
 * position that the adapter maps to data by modulo.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.snaper.CenterSnapHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeView;

import java.util.List;

public class ChannelWheelWidget extends FrameLayout {

    private CenterSnapHelper snapHelper;

    private LinearLayoutManager layoutManager;

    private RecyclerView.SmoothScroller smoothScroller;

    private ChannelWheelRecyclerView recyclerView;

    private ChannelWheelClassifyAdapter classifyAdapter;

    /**
     * Raw adapter position of the selected item, starting at 0.
     */
    private int currentPosition;

    private IChanelWheelChangeListener changeListener;

    public ChannelWheelWidget(@NonNull Context context) {
        super(context);
        initViews();
    }

    // 创建底部波纹背景
    private WheelBottomWaveWidget createWaveWidget() {
        return new WheelBottomWaveWidget(getContext());
    }

    // 创建指示器背景
    private View createIndicator() {
        ThemeView indicator = new ThemeView(getContext());
        indicator.setBackgroundResource(R.color.skin_broadcast_channel_select_indicator);
        return indicator;
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the child snapped to the centre gives the new
                    // position, and 0 if there are no children. Only a different position triggers
                    // selectPosition. The tap path sets currentPosition before scrolling, so its
                    // settle normally does not reach here.
                    View centerView = snapHelper.findSnapView(layoutManager);
                    int pos = centerView == null ? 0 : ChannelWheelWidget.this.recyclerView.getChildLayoutPosition(centerView);
                    if (pos != currentPosition) {
                        selectPosition(pos);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    // 创建渐变背景, 左右两个渐变
    private LinearLayout createGradientBackground() {
        Context context;
        LinearLayout.LayoutParams lp;

        context = getContext();
        // Two equal-weight halves fill the widget width. The left half fades from the color_FFF4E8
        // resource to transparent and the right half fades back, so titles fade at both edges and
        // stay clear in the middle.
        LinearLayout container = new LinearLayout(context);

        context = getContext();
        View gradientLeft = new View(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        container.addView(gradientLeft, lp);
        GradientDrawable left = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                ResHelper.getColor(R.color.color_FFF4E8),
                ResHelper.getColor(R.color.common_default_translate)
        });
        gradientLeft.setBackground(left);

        context = getContext();
        View gradientRight = new View(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        container.addView(gradientRight, lp);
        GradientDrawable right = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                ResHelper.getColor(R.color.common_default_translate),
                ResHelper.getColor(R.color.color_FFF4E8)
        });
        gradientRight.setBackground(right);

        return container;
    }

    private int measureTextWidth(String text) {
        // Uses 18dp scaled by the font scale, the size the adapter gives the selected title, to
        // estimate that item's width for centring.
        Paint paint = new Paint();
        float textSize = DisplayUtil.dip2px(18) * FontSizeUtil.getFontScale(getContext());
        paint.setTextSize(textSize);
        return (int) paint.measureText(text);
    }

    private void initViews() {
        classifyAdapter = new ChannelWheelClassifyAdapter(getContext());
        classifyAdapter.setOnItemClickListener(new ChannelWheelClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                smoothScrollToPosition(position);
            }
        });

        // Children are added in order (list, wave, gradient, indicator), so each later one is
        // drawn over the earlier ones.
        recyclerView = new ChannelWheelRecyclerView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        snapHelper = new CenterSnapHelper(recyclerView);
        smoothScroller = snapHelper.createSnapScroller(layoutManager);
        recyclerView.setAdapter(classifyAdapter);
        // With no item animator, the notifyItemChanged calls from setCurrentSelected repaint rows
        // at once, without change animations.
        recyclerView.setItemAnimator(null);

        FrameLayout.LayoutParams lp;
        // List height is the 54 dimen scaled by the font scale, matching the adapter's scaled text
        // and row heights.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_54) * FontSizeUtil.getFontScale(getContext())));
        addView(recyclerView, lp);

        WheelBottomWaveWidget wave = createWaveWidget();
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.dp17));
        lp.gravity = Gravity.BOTTOM;
        addView(wave, lp);

        LinearLayout grad =  createGradientBackground();
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(grad, lp);

        View indicator = createIndicator();
        lp = new LayoutParams(ResHelper.getDimenInt(R.dimen.dp3), ResHelper.getDimenInt(R.dimen.dp24));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(indicator, lp);

        attachScrollListener(recyclerView);
    }

    /**
     * 根据position， 设置当前选中item
     */
    private void selectPosition(int position) {
        // 窗口宽度
        int screenWidth = DisplayUtil.getCurrentWindowWidth(getContext());

        ArticleItem data = classifyAdapter.getItemAt(position);
        // With empty data or a blank title it returns before currentPosition changes, so nothing
        // is selected or notified.
        if(data == null || TextUtils.isEmpty(data.getTitle())) {
            return;
        }

        try {
            this.currentPosition = position;
            // 选中item的宽度
            int textWidth = measureTextWidth(data.getTitle());
            int itemWidth = DisplayUtil.dip2px(20) * 2 + textWidth;
            layoutManager.scrollToPositionWithOffset(position, screenWidth / 2 - itemWidth / 2);

            // 更新当前选中
            classifyAdapter.setCurrentSelected(position);
            if (changeListener != null) {
                changeListener.onChannelChange(classifyAdapter.getItemAt(position));
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    // 平滑移动到位置
    private void startSmoothScrollTo(int position) {

        try {
            this.currentPosition = position;
            // Reuses the single snap scroller. No highlight change or listener call happens here.
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    public void bindData(List<ArticleItem> channelVOList) {
        if (classifyAdapter == null) {
            return;
        }

        if (CollectionUtil.isEmpty(channelVOList)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        try {
            classifyAdapter.clear();
            classifyAdapter.addData(channelVOList);
            // Starts far from zero so the user can scroll left a long way. A multiple of the data
            // size maps to data index 0: 6 items give position 12000, which is item 0.
            selectPosition(classifyAdapter.getDataSize() * 2000);

        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Nullable
    public ArticleItem getCurrentSelectItem() {
        if (classifyAdapter == null) {
            return null;
        }

        // Returns null when there is no data, because getItemAt returns null for size 0.
        return classifyAdapter.getItemAt(currentPosition);
    }

    public void refresh() {
        if (classifyAdapter == null) {
            return;
        }

        classifyAdapter.notifyDataSetChanged();

        // A single item is placed at position 0. With no data, selectPosition(0) finds no item and
        // returns.
        if (classifyAdapter.getDataSize() > 1) {
            selectPosition(classifyAdapter.getDataSize() * 2000);
        } else {
            selectPosition(0);
        }
    }

    public void select(int position) {
        startSmoothScrollTo(position);
    }

    public void setCommonChanelChangeListener(IChanelWheelChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void smoothScrollToPosition(int position) {
        try {
            // Tapping the item that is already current does nothing, because the same position is
            // ignored.
            if (currentPosition == position) {
                return;
            }
            currentPosition = position;

            if (layoutManager != null && smoothScroller != null) {
                // Jumps the target into the layout first, then the snap scroller animates it to
                // the centre.
                layoutManager.scrollToPosition(position);
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
            }

            // The highlight is updated only together with notifying a listener; with no listener
            // set, the adapter's selection is left unchanged here.
            if (classifyAdapter != null && changeListener != null) {
                classifyAdapter.setCurrentSelected(position);
                changeListener.onChannelChange(classifyAdapter.getItemAt(position));
            }

        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Clears only the adapter data; the listener and currentPosition are kept.
     */
    public void unbind() {
        try {
            if(classifyAdapter != null) {
                classifyAdapter.clear();
            }
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
    }
}
