/*
 * Describes one component of a template page: its ComponentType id, the layout id of the view it
 * replaces, a payload bean and a status bar flag. STFeedsTemplatePageInfo keys components by type
 * when they are added, so calling setType afterwards does not move the map entry.
 */
package com.alibaba.android.uc.business.template.model;

import androidx.annotation.IdRes;

public class STFeedsTemplateComponentInfo<T> {
    @ComponentType
    private int type;
    @IdRes
    private int replaceContentId;

    protected T mBean;

    private boolean adapterStatusBar;

    /**
     * This constructor leaves replaceContentId at 0.
     */
    public STFeedsTemplateComponentInfo(int type, T bean) {
        this.type = type;
        this.mBean = bean;
    }

    public T getBean() {
        return mBean;
    }

    public int getReplaceContentId() {
        return replaceContentId;
    }

    public int getType() {
        return type;
    }

    public boolean isAdapterStatusBar() {
        return adapterStatusBar;
    }

    public void setAdapterStatusBar(boolean adapterStatusBar) {
        this.adapterStatusBar = adapterStatusBar;
    }

    public void setBean(T bean) {
        mBean = bean;
    }

    public void setType(int type) {
        this.type = type;
    }

    public STFeedsTemplateComponentInfo(int type, T bean, int contentId) {
        this.type = type;
        this.mBean = bean;

        this.replaceContentId = contentId;
    }
}
