/*
 * Holds one view reference for a presenter: attachView stores it, detachView clears it, and
 * subclasses check isViewAttached before calling getAttachView so that replies arriving after
 * detach are dropped. Every method first asks AndroidInstantRuntime whether $ipChange has a
 * replacement; if so, it forwards the call there and skips its own body.
 */
package com.alibaba.android.user.settings.presenter;

import com.alibaba.android.user.settings.base.IUserCenterBaseCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCenterBasePresenter<V extends IUserCenterBaseCallback> {
    private static transient IpChange $ipChange;
    /**
     * Null means detached; it is set only through attachView and cleared by detachView.
     */
    public V mView;

    public void attachView(final V v) {
        if (AndroidInstantRuntime.support($ipChange, "77927")) {
            $ipChange.ipc$dispatch("77927", new Object[]{this, v});
            return;
        }
        this.mView = v;
    }

    public void detachView() {
        if (AndroidInstantRuntime.support($ipChange, "77930")) {
            $ipChange.ipc$dispatch("77930", new Object[]{this});
            return;
        }
        if (this.mView != null) {
            this.mView = null;
        }
    }

    public V getAttachView() {
        if (AndroidInstantRuntime.support($ipChange, "77933")) {
            return (V)$ipChange.ipc$dispatch("77933", new Object[]{this});
        }
        return this.mView;
    }

    public boolean isViewAttached() {
        if (AndroidInstantRuntime.support($ipChange, "77935")) {
            return (Boolean)$ipChange.ipc$dispatch("77935", new Object[]{this});
        }
        return this.mView != null;
    }
}
