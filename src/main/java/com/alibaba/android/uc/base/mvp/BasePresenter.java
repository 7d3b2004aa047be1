/*
 * Holds the view a presenter drives and supplies empty lifecycle hooks around one required
 * onAttach. The view is fixed in the constructor and returned by getView. BaseFrameView calls
 * onAttach and onDetach as it joins and leaves a window. Each concrete method first checks
 * AndroidInstantRuntime.support for its key and dispatches when that answers true.
 */
package com.alibaba.android.uc.base.mvp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BasePresenter<V extends IBaseView> {
    private static transient IpChange $ipChange;
    /**
     * Set once by the constructor and never changed or cleared here, so the view stays referenced
     * after onDetach.
     */
    protected V view;

    public BasePresenter(V v) {
        this.view = v;
    }

    public V getView() {
        return (V) (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16328") ?
            BasePresenter.$ipChange.ipc$dispatch("16328", new Object[]{this}) : this.view);
    }

    /**
     * Empty default; the boolean argument is not used in this class.
     */
    public void loadData(boolean z) {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16340")) {
            BasePresenter.$ipChange.ipc$dispatch("16340", new Object[]{this, Boolean.valueOf(z)});
        }
    }

    /**
     * The only abstract hook, so every presenter must define what happens when its view is
     * attached.
     */
    public abstract void onAttach();

    public void onDetach() {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16404")) {
            BasePresenter.$ipChange.ipc$dispatch("16404", new Object[]{this});
        }
    }

    public void onPause() {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16415")) {
            BasePresenter.$ipChange.ipc$dispatch("16415", new Object[]{this});
        }
    }

    public void onResume() {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16428")) {
            BasePresenter.$ipChange.ipc$dispatch("16428", new Object[]{this});
        }
    }

    public void onStop() {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16442")) {
            BasePresenter.$ipChange.ipc$dispatch("16442", new Object[]{this});
        }
    }

    public void refreshData() {
        if (AndroidInstantRuntime.support(BasePresenter.$ipChange, "16455")) {
            BasePresenter.$ipChange.ipc$dispatch("16455", new Object[]{this});
        }
    }
}
