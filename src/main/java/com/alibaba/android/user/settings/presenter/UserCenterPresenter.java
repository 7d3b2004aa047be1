/*
 * Connects a user-center view to UserCenterModelManager. The two request methods pass this
 * presenter as the data listener, and the manager reports back through onSuccess or onFailure.
 * Results reach the view only while one is attached, so callers attach before requesting and
 * detach when the view goes away. Failures are not passed on to the view.
 */
package com.alibaba.android.user.settings.presenter;

import com.alibaba.android.user.settings.fragment.IUserCenterViewListener;
import com.alibaba.android.user.settings.manager.UserCenterModelManager;
import com.alibaba.android.user.settings.model.IUserCenterDataListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCenterPresenter extends UserCenterBasePresenter<IUserCenterViewListener>
        implements IUserCenterDataListener {
    private static transient IpChange $ipChange;

    public void requestUserCenterData(){
        if (AndroidInstantRuntime.support($ipChange, "77950")) {
            $ipChange.ipc$dispatch("77950", new Object[]{this});
            return;
        }
        // The manager is obtained through newInstance on each call and replies to this presenter's
        // onSuccess or onFailure, not to the view directly.
        UserCenterModelManager.newInstance().requestUserCenterData(this);
    }


    public void requestCurrentScore(){
        if (AndroidInstantRuntime.support($ipChange, "77949")) {
            $ipChange.ipc$dispatch("77949", new Object[]{this});
            return;
        }
        UserCenterModelManager.newInstance().requestUserCenterSignScores(this);
    }


    @Override
    public void onSuccess(Object data) {
        if (AndroidInstantRuntime.support($ipChange, "77947")) {
            $ipChange.ipc$dispatch("77947", new Object[]{this, data});
            return;
        }
        // Guards against a reply that arrives after detachView, when getAttachView would return
        // null.
        if(isViewAttached()){
            getAttachView().showSuccessData(data);
        }
    }

    @Override
    public void onFailure(Object errorData) {
        if (AndroidInstantRuntime.support($ipChange, "77944")) {
            $ipChange.ipc$dispatch("77944", new Object[]{this, errorData});
        }
    }
}
