/*
 * Binds PanelBean items into the rows of a panel list and styles the row whose position equals
 * currentSelected as selected (red text, selected background, and bold or a different typeface),
 * and every other row as default. Each bind reads the grid-mode, gravity and font flags, so they
 * shape only rows bound after they are set. Their setters do not notify the adapter, unlike
 * setCurrentSelected, which rebinds the rows it affects.
 */
package com.alibaba.android.uc.service.video.controller.panel;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.ArrayList;

public class CommonPanelAdapter<T extends PanelBean> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Position of the highlighted row, where -1 means no row. The default 0 highlights the first
     * row until a caller chooses otherwise. It is compared against the adapter position in
     * convert, not against item identity.
     */
    int currentSelected = 0;
    /**
     * When true, every non-grid row uses the system default typeface. When false, selected and
     * unselected rows get two different typefaces from TypeFaceUtil.
     */
    private boolean useSysDefaultFont = true;
    private boolean useGridModel = false;
    private boolean itemGravityCenter = false;

    public CommonPanelAdapter() {
        super(R.layout.item_common_panel, new ArrayList<>());
    }

    public CommonPanelAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, new ArrayList<>());
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public boolean isItemGravityCenter() {
        return itemGravityCenter;
    }

    public boolean isUseGridModel() {
        return useGridModel;
    }

    /**
     * For any value except -1, both the old and new rows are rebound so only the new one shows as
     * selected. For -1 only the old row is rebound, so no row shows as selected.
     */
    public void setCurrentSelected(int currentSelected) {
        int oldValue = this.currentSelected;
        this.currentSelected = currentSelected;
        if (currentSelected == -1) {
            if (oldValue != -1) {
                notifyItemChanged(oldValue);
            }
            return;
        }

        // Rebinding the old row clears its highlight; for example, moving from 2 to 5 rebinds rows
        // 2 and 5 and leaves the rest untouched.
        notifyItemChanged(oldValue);
        notifyItemChanged(this.currentSelected);
    }

    public void setItemGravityCenter(boolean itemGravityCenter) {
        this.itemGravityCenter = itemGravityCenter;
    }

    public void setUseGridModel(boolean useGridModel) {
        this.useGridModel = useGridModel;
    }

    public void setUseSysDefaultFont(boolean v) {
        this.useSysDefaultFont = v;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item, int position) {
        // Color, bold and background below each check position == currentSelected, so a row only
        // changes its look when it is rebound.
        helper.setText(R.id.panel_item_text, item.getItem());
        helper.setTextColor(R.id.panel_item_text, ResHelper.getColor(position == currentSelected ?
              R.color.common_default_red_color : R.color.constant_white80));
        // Grid mode forces a 50dp square cell with centered 16dp system-font text and marks the
        // selection with bold. The font flag is ignored here.
        if (isUseGridModel()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.dpToPxI(50), ResHelper.dpToPxI(50));
            helper.setFrameLayoutParams(R.id.panel_item, lp);

            FrameLayout.LayoutParams txtLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            txtLp.gravity = Gravity.CENTER;
            helper.setFrameLayoutParams(R.id.panel_item_text, txtLp);
            helper.setTextSize(R.id.panel_item_text, TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16));
            helper.setTextFont(R.id.panel_item_text, TypeFaceUtil.getSysTypeface("DEFAULT"));
            helper.setTextBold(R.id.panel_item_text, position == currentSelected);
        } else {
            if (useSysDefaultFont) {
                helper.setTextFont(R.id.panel_item_text, TypeFaceUtil.getSysTypeface("DEFAULT"));
            } else {
                helper.setTextFont(R.id.panel_item_text, position == currentSelected ?
                    TypeFaceUtil.createFZTEYS(Foundation.getApplication()) : TypeFaceUtil.createFZRYS(Foundation.getApplication()));
            }
            // Fresh params replace whatever a recycled row had, so gravity and margins never carry
            // over from an earlier bind.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (itemGravityCenter) {
                lp.gravity = Gravity.CENTER;
            } else {
                lp.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
                lp.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
            helper.setFrameLayoutParams(R.id.panel_item_text, lp);
        }

        // The background is set after both branches, so list and grid rows share the same selected
        // and default drawables.
        helper.setBackgroundResource(R.id.panel_item, position == currentSelected ?
              R.drawable.item_common_panel_selected : R.drawable.item_common_panel_default);
    }
}
