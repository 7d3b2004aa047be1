/*
 * Abstract base for episode panel styles that stores the mutable layout flags and answers the
 * style interface's getters from them. Defaults are: width from infoflow_common_dimen_50, list
 * mode, label not centred, system font, and focusMediaDataChange off. Subclasses still supply
 * covert and the layout id. Decoration space, default width, touch interception and attach/detach
 * handling are passed to static AbsConfigDelegate helpers along with this instance. The setters
 * only change fields and notify nothing, so a change shows on the next bind, for example after
 * EpisodePanelAdapter.updateConfig rebinds every row.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.PanelBean;

public abstract class EpisodePanelAdapterAbsConfig<T extends PanelBean> implements EpisodePanelAdapter.EpisodePanelAdapterStyleFactory<T> {
    private static transient IpChange $ipChange;
    private T item;
    /**
     * Resolved through ResHelper when the instance is created, so resources must be available at
     * construction time.
     */
    private int itemWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
    private boolean itemGravityCenter = false;
    private boolean useGridModel = false;
    /**
     * Defaults to true, so the two-typeface list mode in the default style stays off until this is
     * set to false.
     */
    private boolean useSysDefaultFont = true;
    /**
     * Only stored here and returned by isFocusMediaDataChange.
     */
    private boolean focusMediaDataChange = false;

    public T getItem() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74683")) {
            return (T) change.ipc$dispatch("74683", new Object[]{this});
        }
        return this.item;
    }

    /**
     * The width is used as both sides of the square grid cell; it has no effect in list mode,
     * where covert ignores it.
     */
    public void setItemWidth(int itemWidth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74706")) {
            change.ipc$dispatch("74706", new Object[]{this, itemWidth});
            return;
        }
        this.itemWidth = itemWidth;
    }

    public void setFocusMediaDataChange(boolean focusMediaDataChange) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74699")) {
            change.ipc$dispatch("74699", new Object[]{this, focusMediaDataChange});
            return;
        }
        this.focusMediaDataChange = focusMediaDataChange;
    }

    public void setItemGravityCenter(boolean itemGravityCenter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74702")) {
            change.ipc$dispatch("74702", new Object[]{this, itemGravityCenter});
            return;
        }
        this.itemGravityCenter = itemGravityCenter;
    }

    /**
     * Besides choosing covert's branch, EpisodePanelAdapterConfig uses this flag to pick its
     * layout. EpisodePanelAdapter's constructor reads that layout id only once, for the base
     * class.
     */
    public void setUseGridModel(boolean useGridModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74709")) {
            change.ipc$dispatch("74709", new Object[]{this, useGridModel});
            return;
        }
        this.useGridModel = useGridModel;
    }

    public void setUseSysDefaultFont(boolean useSysDefaultFont) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74710")) {
            change.ipc$dispatch("74710", new Object[]{this, useSysDefaultFont});
            return;
        }
        this.useSysDefaultFont = useSysDefaultFont;
    }

    @Override
    public int getItemWidth() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74686")) {
            return (Integer) change.ipc$dispatch("74686", new Object[]{this});
        }
        return this.itemWidth;
    }

    @Override
    public boolean isFocusMediaDataChange() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74689")) {
            return (Boolean) change.ipc$dispatch("74689", new Object[]{this});
        }
        return this.focusMediaDataChange;
    }

    @Override
    public boolean isItemGravityCenter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74692")) {
            return (Boolean) change.ipc$dispatch("74692", new Object[]{this});
        }
        return this.itemGravityCenter;
    }

    @Override
    public boolean isUseGridModel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74694")) {
            return (Boolean) change.ipc$dispatch("74694", new Object[]{this});
        }
        return this.useGridModel;
    }

    @Override
    public boolean isUseSysDefaultFont() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74696")) {
            return (Boolean) change.ipc$dispatch("74696", new Object[]{this});
        }
        return this.useSysDefaultFont;
    }

    /**
     * This and the four methods below pass this instance to AbsConfigDelegate, so their behaviour
     * lives there. Subclasses can override them, as EpisodePanelAdapterConfig does for touch
     * interception.
     */
    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public int getCommonPanelItemDecorationSpace() {
        return AbsConfigDelegate.getCommonPanelItemDecorationSpace(this);
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public int getDefaultItemWidth() {
        return AbsConfigDelegate.getDefaultItemWidth(this);
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public boolean getEnableDisallowInterceptTouchEvent() {
        return AbsConfigDelegate.getEnableDisallowInterceptTouchEvent(this);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder, boolean isSelectedItem) {
        AbsConfigDelegate.onViewAttachedToWindow(this, holder, isSelectedItem);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        AbsConfigDelegate.onViewDetachedFromWindow(this, holder);
    }
}
