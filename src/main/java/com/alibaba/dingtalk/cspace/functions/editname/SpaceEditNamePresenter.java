/*
 * Serves as the shared base for edit-name presenters. The constructor stores the context and view,
 * then registers itself with the view, so building a subclass is enough to connect the two.
 * reportInvalidParam shows the invalid-parameter toast and closes the screen; destroy, pause and
 * resume have no body beyond the hook.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.content.Context;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class SpaceEditNamePresenter implements SpaceEditNameContract.Presenter {
    private static transient IpChange $ipChange;
    protected Context mContext;
    protected SpaceEditNameContract.View mView;

    SpaceEditNamePresenter(SpaceEditNameContract.View view, Context context) {
        this.mContext = Preconditions.checkNotNull(context);
        this.mView = Preconditions.checkNotNull(view);
        // Runs before any subclass constructor body, so subclass fields are still unset at this
        // point. The view must not call start until construction finishes, and the fragment waits
        // until onActivityCreated.
        this.mView.setPresenter(this);
    }

    void reportInvalidParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54881")) {
            ipChange.ipc$dispatch("54881", new Object[]{this});
            return;
        }
        // The error toast is shown before exit, so the message still appears as the activity
        // finishes.
        this.mView.showError("", this.mContext.getString(R.string.dt_cspace_invalid_param_tip));
        this.mView.exit();
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54874")) {
            ipChange.ipc$dispatch("54874", new Object[]{this});
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54887")) {
            ipChange.ipc$dispatch("54887", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54892")) {
            ipChange.ipc$dispatch("54892", new Object[]{this});
        }
    }
}
