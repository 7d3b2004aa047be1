/*
 * Abstract pull-to-refresh delegate: subclasses apply colors, enabled state and refreshing state,
 * each returning a boolean. isEnabled and onRefresh consult or notify the bound PullToRefresh
 * component.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.ui.PullToRefresh;

public abstract class PullToRefreshModel extends Component.DelegateModel<PullToRefresh> {
    public abstract boolean setColors(int... colors);
    public abstract boolean setEnabled(boolean enable);
    public abstract boolean setRefreshing(boolean enable);

    /**
     * Returns false when no component is bound, and otherwise the component's own enabled state
     * rather than any state kept by the subclass.
     */
    public boolean isEnabled() {
        return getComponent() != null && getComponent().isEnabled();
    }

    public void onRefresh() {
        if (getComponent() != null) {
            getComponent().onRefresh();
        }
    }
}
