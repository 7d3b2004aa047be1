/*
 * Builds a slide-in choice panel: a FrameLayout holding a vertical container, right-aligned at a
 * fixed panel width or full width in compact mode. The container holds a title row (outside
 * compact mode only) above a CustomRecycleView of PanelBean rows bound by CommonPanelAdapter.
 * setData and setPanelData replace the rows, mark the selected one and, if the panel is visible,
 * scroll it to the middle. Showing the panel through setVisibility scrolls again and, when
 * AguaUtils enables panel animation, slides it in, while hiding slides it out before the
 * visibility changes. Row clicks go to the PanelClickListener, except a click on the current
 * selection, which hides the panel and fires IPanelSameItemClick.
 */
package com.alibaba.android.uc.service.video.controller.panel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.bizwidget.common.decoration.DividerGridItemDecoration;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;

import java.util.List;

public class CommonPanelView<T extends PanelBean> extends FrameLayout implements ISlideControlPanel<T> {
    /**
     * Created by the overridable getCommonAdapter in initView, so subclasses can supply their own
     * row binding.
     */
    private CommonPanelAdapter adapter;
    private CustomRecycleView recyclerView;
    /**
     * Kept so setItemCountsInRow can remove the list spacing when it switches to a grid.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private IPanelSameItemClick sameItemClickListener;

    /**
     * True from the start to the end of the slide-out animation; row clicks are ignored meanwhile.
     */
    private boolean animating;
    /**
     * Set as the view tag when the panel is shown with animation. setVisibility compares tags by
     * reference, which matches because the same String instance is stored.
     */
    private final String animationTag = "hasAnimation";
    private LinearLayout container;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Only setData changes it; a click on a different row is forwarded but does not move it.
     */
    private int selectedPosition = 0; // 当前选中的位置
    private boolean compact = false; // 是否是紧凑模式

    public CommonPanelView(@NonNull Context context) {
        this(context, true, false);
    }

    public CommonPanelView(@NonNull Context context, boolean useSysTypeFace) {
        this(context, useSysTypeFace, false);
    }

    /**
     * compact is assigned before initView because initView reads it to pick the widths, the
     * gravity and whether the title row exists.
     */
    public CommonPanelView(@NonNull Context context, boolean useSysTypeFace, boolean compact) {
        super(context);

        this.compact = compact;
        initView(useSysTypeFace);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Requires container to exist. Called only outside compact mode, so titleView and subTitleView
     * stay null in compact mode, which setTitle and setSubTitle check for.
     */
    private void initTitleViews() {
        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int titleViewHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
        titleContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleViewHeight));
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(titleContainer);
        //标题
        titleView = new TextView(getContext());
        titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_16));
        titleView.setTextColor(ResHelper.getColor(R.color.constant_white));
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        titleContainer.addView(titleView);
        //文案
        subTitleView = new TextView(getContext());
        subTitleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_12));
        subTitleView.setTextColor(ResHelper.getColor(R.color.constant_white80));
        subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subTitleView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0, 0, 0);
        titleContainer.addView(subTitleView);
    }

    private void initView(boolean useSysTypeFace) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 默认强制黑色模式
            setForceDarkAllowed(false);
        }
        // 使用固定的宽度
        int width = Math.min(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_light_container_width),
            DisplayUtil.getScreenWidth());
        // In compact mode the panel fills its parent instead of taking the capped fixed width.
        if (compact) {
            width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));

        int panelWidth = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_light_panel_width);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Outside compact mode the container is pinned to the right edge at the fixed panel width;
        // compact mode centers it at full width.
        LayoutParams containerLayoutParams = new LayoutParams(panelWidth, LayoutParams.MATCH_PARENT);
        containerLayoutParams.gravity = Gravity.RIGHT;
        if (compact) {
            containerLayoutParams.width = LayoutParams.MATCH_PARENT;
            containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        container.setLayoutParams(containerLayoutParams);
        addView(container);
        if (!compact) {
            initTitleViews();
        }

        recyclerView = new CustomRecycleView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // getCommonAdapter runs from the constructor, so an override executes before the
        // subclass's own field initializers. The font flag is set before the adapter is attached.
        adapter = getCommonAdapter();
        adapter.setUseSysDefaultFont(useSysTypeFace);
        itemDecoration = getCommonPanelItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        LinearLayout.LayoutParams rcLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        if (!compact) {
            rcLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            rcLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        }
        container.addView(recyclerView, rcLayoutParams);
        setBackground(getContext().getDrawable(R.drawable.panel_gradient_bg));
    }

    /**
     * A zero height means the list has not been laid out yet, so the scroll is posted to run after
     * layout, when scrollToCenter can use the real height.
     */
    private void scrollToPositionWhenReady(final int position) {
        if (recyclerView.getHeight() == 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToCenter(position);
                }
            });
        } else {
            scrollToCenter(position);
        }
    }

    private void scrollToCenter(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Places the row's top this far from the list top, which centers a row about 60dp
            // tall; for example, a 600px list at density 3 gives (600 - 180) / 2 = 210px.
            // GridLayoutManager extends LinearLayoutManager, so grid mode is scrolled too.
            int offset = (int) ((recyclerView.getHeight() - ResHelper.dpToPxF(60)) / 2.0f);
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    protected CommonPanelAdapter getCommonAdapter() {
        return new CommonPanelAdapter<T>();
    }

    @NonNull
    protected RecyclerView.ItemDecoration getCommonPanelItemDecoration() {
        return new CommonPanelItemDecoration();
    }

    @Override
    public void setContainerLayoutWidth(int width) {
        if (container != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // The width is capped at the screen height that DisplayUtil reports.
            lp.width = Math.min(width, DisplayUtil.getScreenHeight());
            container.setLayoutParams(lp);
        }
    }

    /**
     * Null or empty data returns early and keeps the previous rows and selection. The adapter is
     * cleared before adding so rows never accumulate. The scroll is skipped while hidden because
     * setVisibility(VISIBLE) scrolls to selectedPosition anyway.
     */
    public void setData(List<T> mData, int selectedPosition) {
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }
        adapter.clear();
        adapter.addData(mData);
        adapter.setCurrentSelected(selectedPosition);
        this.selectedPosition = selectedPosition;
        if (getVisibility() == VISIBLE) {
            scrollToPositionWhenReady(this.selectedPosition);
        }
    }

    @Override
    public void setItemClickListener(PanelClickListener clickListener) {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<PanelBean>() {
            @Override
            public void onClick(View clickView, PanelBean item, int position) {
                if (animating) {
                    return;
                }

                // Clicking the already-selected row hides the panel through the overridden
                // setVisibility, so it slides out when animation is enabled, and the click
                // listener is not called.
                if (position == selectedPosition) {
                    setVisibility(GONE);
                    if (sameItemClickListener != null) {
                        sameItemClickListener.onSameItemClick();
                    }
                    return;
                }
                if (clickListener != null) {
                    clickListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public void setItemCountsInRow(int count) {
        // A count of one or less leaves the list layout unchanged. Otherwise the list becomes a
        // grid of count columns, the list spacing is replaced by a 10dp grid divider, and the
        // adapter switches to grid cells.
        if (count > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), count));
            recyclerView.removeItemDecoration(itemDecoration);
            DividerGridItemDecoration gridItemDecoration = new DividerGridItemDecoration(
                ResHelper.dpToPxI(10), ResHelper.dpToPxI(10));
            recyclerView.addItemDecoration(gridItemDecoration);
            if (adapter != null) {
                adapter.setUseGridModel(true);
            }
        }
    }

    public void setItemGravityCenter(boolean v) {
        if (adapter != null) {
            adapter.setItemGravityCenter(v);
        }
    }

    @Override
    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Caps the whole panel's width the same way setContainerLayoutWidth caps the container.
        // Layout params exist here because initView sets them.
        lp.width = Math.min(width, DisplayUtil.getScreenHeight());
        setLayoutParams(lp);
    }

    @Override
    public void setPanelData(List<T> data, int defaultIndex) {
        setData(data, defaultIndex);
    }

    public void setSameItemClick(IPanelSameItemClick sameItemClickListener) {
        this.sameItemClickListener = sameItemClickListener;
    }

    @Override
    public void setSubTitle(String title) {
        // Null or empty titles are ignored, as is any call in compact mode, where no title row
        // exists.
        if (StringUtil.isNotEmpty(title) && subTitleView != null) {
            subTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(String title) {
        if (StringUtil.isNotEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Recentering happens before the animation check, so a shown panel scrolls to its
        // selection either way.
        if (visibility == VISIBLE) {
            scrollToPositionWhenReady(selectedPosition);
        }
        if (!AguaUtils.enablePanelAnimation()) {
            super.setVisibility(visibility);
            return;
        }
        if (visibility == VISIBLE) { // 显示
            super.setVisibility(visibility);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            startAnimation(animation);
            setTag(animationTag);
        } else { // 消失
            // Slides out only when the last show was animated and no slide-out has finished since;
            // otherwise the visibility changes at once.
            if (getTag() == animationTag) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                // Shortened to 150ms whatever duration the animation resource declares.
                animation.setDuration(1 * 150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Apply the requested visibility only once the slide-out has finished
                        CommonPanelView.super.setVisibility(visibility);
                        // Clearing the tag means the next hide without a new show changes
                        // visibility directly.
                        setTag(null);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(animation);
            } else {
                super.setVisibility(visibility);
            }
        }
    }

    public class CommonPanelItemDecoration extends RecyclerView.ItemDecoration {
        CommonPanelItemDecoration() {}

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first row gets no top gap and every later row gets 12dp, so spacing sits only
            // between rows; at density 2, the row at position 3 gets 24px above it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            } else {
                outRect.top = ResHelper.dpToPxI(12);
            }
        }
    }
}
