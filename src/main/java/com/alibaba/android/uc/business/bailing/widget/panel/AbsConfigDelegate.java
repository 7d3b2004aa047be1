package com.alibaba.android.uc.business.bailing.widget.panel;

import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.PanelBean;

/**
 * Shared behaviour of {@link EpisodePanelAdapterAbsConfig}: the members of
 * {@link EpisodePanelAdapter.EpisodePanelAdapterStyleFactory} that every style has in common.
 * Styles override the config method to change one of them.
 */
public final class AbsConfigDelegate {

    private AbsConfigDelegate() {
    }

    /** The plain style (item_common_panel rows) for panels that set no style of their own. */
    public static <T extends PanelBean> EpisodePanelAdapterAbsConfig<T> createDefaultConfig() {
        return new EpisodePanelAdapter.EpisodePanelAdapterDefaultStyle<>();
    }

    /** Gap in pixels below each list row. */
    public static int getCommonPanelItemDecorationSpace(EpisodePanelAdapterAbsConfig<?> config) {
        return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
    }

    /**
     * Width in pixels the grid layout starts from before splitting the row into columns; the
     * computed width is then stored with setItemWidth.
     */
    public static int getDefaultItemWidth(EpisodePanelAdapterAbsConfig<?> config) {
        return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
    }

    /** The list keeps its touch events from the parent by default (as CustomRecycleView does). */
    public static boolean getEnableDisallowInterceptTouchEvent(EpisodePanelAdapterAbsConfig<?> config) {
        return true;
    }

    /** Keeps the row's selected state in line with the adapter's selection when it shows again. */
    public static void onViewAttachedToWindow(EpisodePanelAdapterAbsConfig<?> config, BaseViewHolder holder, boolean isSelectedItem) {
        if (holder != null && holder.itemView != null) {
            holder.itemView.setSelected(isSelectedItem);
        }
    }

    public static void onViewDetachedFromWindow(EpisodePanelAdapterAbsConfig<?> config, BaseViewHolder holder) {
        if (holder != null && holder.itemView != null) {
            holder.itemView.clearAnimation();
        }
    }
}
