/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * base of the mini-app option menu capsule; follows the page's title view and action state.
 */
package com.alipay.mobile.nebula.view;

import android.view.View;

import com.alipay.mobile.nebula.tiny.menu.TinyAppActionState;

public abstract class AbsTinyOptionMenuView {
    private H5TitleView titleView;

    public abstract View getView();

    public abstract void onStateChanged(TinyAppActionState state);

    protected abstract void onTitleChange(H5TitleView titleView);

    public abstract void hideOptionMenu();

    public abstract void setCloseButtonOnClickListener(View.OnClickListener listener);

    public abstract void setCloseButtonOnLongClickListener(View.OnLongClickListener listener);

    public abstract void setOptionMenuOnClickListener(View.OnClickListener listener);

    /** Called by the container when the page's title view is (re)created. */
    public void setH5TitleView(H5TitleView titleView) {
        this.titleView = titleView;
        onTitleChange(titleView);
    }

    public H5TitleView getH5TitleView() {
        return titleView;
    }
}
