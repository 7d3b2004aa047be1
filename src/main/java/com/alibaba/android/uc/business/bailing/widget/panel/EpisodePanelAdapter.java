/*
 * Adapter for a panel list that keeps one selected position and hands all row styling to a
 * pluggable style factory. Each bind calls the factory's covert with the row and a flag that is
 * true when its position equals currentSelected. View attach and detach events are forwarded to
 * the factory in the same way. The layout id also comes from the factory: the constructor passes
 * it to the base class once, while getLayoutId asks the current factory each time. updateConfig
 * swaps the factory and rebinds every row, and the nested default style draws a single text label.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.ArrayList;

public class EpisodePanelAdapter<T extends PanelBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Static hook checked at the top of each method: when AndroidInstantRuntime.support accepts it
     * for that method's key, the call goes through ipc$dispatch and the normal body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Starts at 0, so the first row is drawn as selected before any setCurrentSelected call; -1
     * means no row is selected.
     */
    int currentSelected = 0;
    /**
     * Read on every bind and every attach or detach, so replacing it through updateConfig changes
     * how later binds look.
     */
    private EpisodePanelAdapterStyleFactory<T> styleFactory;

    @Override // com.alibaba.android.uc.base.adapter.BaseQuickAdapter
    public int getLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74660")) {
            return (Integer) change.ipc$dispatch("74660", new Object[]{this});
        }
        // Reads the factory at call time, so after updateConfig this follows the new factory,
        // unlike the id the constructor passed to the base class.
        return this.styleFactory.getViewHolderViewId();
    }

    /**
     * Any index other than -1 refreshes both the old and the new row so the highlight moves. -1
     * stores "no selection" and refreshes only the old row. Selecting the current index again refreshes
     * that row twice.
     */
    public void setCurrentSelected(int newSelect) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74669")) {
            change.ipc$dispatch("74669", new Object[]{this, newSelect});
            return;
        }
        int oldSelect = this.currentSelected;
        this.currentSelected = newSelect;
        if (this.currentSelected != -1) {
            notifyItemChanged(oldSelect);
            notifyItemChanged(this.currentSelected);
        } else if (oldSelect != -1) {
            notifyItemChanged(oldSelect);
        }
    }

    /**
     * Built-in style with one text view: it shows the item text and picks the colour and
     * background drawable from the selected flag. The grid and list flags it reads come from
     * EpisodePanelAdapterAbsConfig.
     */
    public static class EpisodePanelAdapterDefaultStyle<T extends PanelBean> extends EpisodePanelAdapterAbsConfig<T> {
        private static transient IpChange $ipChange;

        EpisodePanelAdapterDefaultStyle() {
        }

        @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
        public int getViewHolderViewId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74643")) {
                return (Integer) change.ipc$dispatch("74643", new Object[]{this});
            }
            return R.layout.item_common_panel;
        }

        @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
        public void covert(@NonNull BaseViewHolder helper, PanelBean episode, int position, boolean isSelectedItem) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74635")) {
                change.ipc$dispatch("74635", new Object[]{this, helper, episode, position, isSelectedItem});
                return;
            }
            helper.setText(R.id.panel_item_text, episode.getItem());
            helper.setTextColor(R.id.panel_item_text, ResHelper.getColor(isSelectedItem ? R.color.common_default_red_color : R.color.constant_white80));
            if (isUseGridModel()) {
                // Grid mode makes the cell a square with getItemWidth() on each side, which is the
                // infoflow_common_dimen_50 value unless setItemWidth changed it.
                FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(getItemWidth(), getItemWidth());
                helper.setFrameLayoutParams(R.id.panel_item, itemParams);
                // The label sits in the
                // middle of the square.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                helper.setFrameLayoutParams(R.id.panel_item_text, params);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, and the 16dp value is already converted to
                // pixels, so the size follows screen density and not the user's font scale.
                helper.setTextSize(R.id.panel_item_text, 0, ResHelper.dpToPxI(16.0f));
                helper.setTextFont(R.id.panel_item_text, TypeFaceUtil.getSysTypeface("DEFAULT"));
                // Only the selected cell is bold, so rebinding the old and new rows is what moves
                // the bold text.
                helper.setTextBold(R.id.panel_item_text, isSelectedItem);
            } else {
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // In list mode the system font is used unless useSysDefaultFont is false. In that
                // case selected and unselected rows get two different TypeFaceUtil typefaces built
                // from the application context.
                if (isUseSysDefaultFont()) {
                    helper.setTextFont(R.id.panel_item_text, TypeFaceUtil.getSysTypeface("DEFAULT"));
                } else {
                    helper.setTextFont(R.id.panel_item_text, isSelectedItem ? TypeFaceUtil.createFZTEYS(Foundation.getApplication()) : TypeFaceUtil.createFZRYS(Foundation.getApplication()));
                }
                if (isItemGravityCenter()) {
                    params2.gravity = Gravity.CENTER;
                } else {
                    // When not centered, the label gets common_dimen_12 margins on both sides and
                    // gravity CENTER_VERTICAL, so it stays at the start edge.
                    params2.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
                    params2.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
                    params2.gravity = Gravity.CENTER_VERTICAL;
                }
                helper.setFrameLayoutParams(R.id.panel_item_text, params2);
            }
            // Applied after both branches, so the background follows the selected flag in grid and
            // list mode alike.
            helper.setBackgroundResource(R.id.panel_item, isSelectedItem ? R.drawable.item_common_panel_selected : R.drawable.item_common_panel_default);
        }
    }

    /**
     * Rebinds positions 0 to getItemCount() - 1 with the new factory's covert; with no items
     * nothing is refreshed.
     */
    public void updateConfig(@NonNull EpisodePanelAdapterStyleFactory<T> factory) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74672")) {
            change.ipc$dispatch("74672", new Object[]{this, factory});
            return;
        }
        this.styleFactory = factory;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * The base class gets the factory's layout id once and starts with an empty list, so rows
     * exist only after data is added through the base class.
     */
    public EpisodePanelAdapter(@NonNull EpisodePanelAdapterStyleFactory<T> styleFactory) {
        super(styleFactory.getViewHolderViewId(), new ArrayList());
        this.styleFactory = styleFactory;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T episode, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74658")) {
            change.ipc$dispatch("74658", new Object[]{this, helper, episode, position});
            return;
        }
        // The position comes from the base class bind, so the highlight depends only on index
        // equality, not on which item sits there.
        this.styleFactory.covert(helper, episode, position, this.currentSelected == position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74663")) {
            change.ipc$dispatch("74663", new Object[]{this, holder});
            return;
        }
        super.onViewAttachedToWindow(holder);
        // The factory learns whether the attached holder is the selected one, using the holder's
        // current adapter position.
        this.styleFactory.onViewAttachedToWindow(holder, holder.getAdapterPosition() == this.currentSelected);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74666")) {
            change.ipc$dispatch("74666", new Object[]{this, holder});
            return;
        }
        super.onViewDetachedFromWindow(holder);
        this.styleFactory.onViewDetachedFromWindow(holder);
    }

    /**
     * Contract each style implements: covert binds one row given its selected flag, and the rest
     * report layout, sizing, font and touch settings and receive attach and detach events.
     */
    public interface EpisodePanelAdapterStyleFactory<T extends PanelBean> {
        void covert(@NonNull BaseViewHolder baseViewHolder, T t, int i, boolean z);

        int getCommonPanelItemDecorationSpace();

        int getDefaultItemWidth();

        boolean getEnableDisallowInterceptTouchEvent();

        int getItemWidth();

        int getViewHolderViewId();

        boolean isFocusMediaDataChange();

        boolean isItemGravityCenter();

        boolean isUseGridModel();

        boolean isUseSysDefaultFont();

        void onViewAttachedToWindow(BaseViewHolder baseViewHolder, boolean z);

        void onViewDetachedFromWindow(BaseViewHolder baseViewHolder);
    }
}
