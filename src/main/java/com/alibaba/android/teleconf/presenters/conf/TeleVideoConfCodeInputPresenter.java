/*
 * Turns a conference code typed by the user into conference details and sends the view on to the
 * start screen. getTokenByCode checks the network and the code length, then calls
 * MeetingConfMgrAPIImpl.getTokenByCode, and the result arrives in an anonymous observer. A
 * conference whose status is 2 or 3 gets a terminated toast, a local broadcast and a list-change
 * notice. Any other status opens the start screen if the view is still active.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleVideoConfCodeInputPresenter implements TeleVideoConfCodeInputContract.Presenter {

    private static transient /* synthetic */ IpChange $ipChange;
    @NonNull
    private final TeleVideoConfCodeInputContract.View view;

    /**
     * Registers itself with the view right away, so the view holds its presenter once construction
     * returns.
     */
    public TeleVideoConfCodeInputPresenter(@NonNull TeleVideoConfCodeInputContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    public void getTokenByCode(final String code) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58013")) {
            ipChange.ipc$dispatch("58013", new Object[]{this, code});
            return;
        }
        LogUtil.logD("TeleVideoConfCodeInputPresenter", "getTokenByCode code = " + code);
        // When the network check fails, only a network toast is shown and no request is made.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleVideoConfCodeInputPresenter", "getTokenByCode: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
        } else if (code == null || code.length() != 11) {
            LogUtil.logW("TeleVideoConfCodeInputPresenter", "getTokenByCode code invalid");
        } else {
            MeetingConfMgrAPIImpl.getTokenByCode(code, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onOperFailed(String errcode, String errmsg, Throwable throwable) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57988")) {
                        ipChange.ipc$dispatch("57988", new Object[]{this, errcode, errmsg, throwable});
                        return;
                    }
                    LogUtil.logW("TeleVideoConfCodeInputPresenter", "getTokenByCode onOperFailed code = " + errcode + " reason = " + errmsg);
                    CheckCertifyUtil.showTipCheckConfPermission(errcode, errmsg);
                }

                public void onOperSuccess(MultiVideoConferenceInfoModel confModel) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57991")) {
                        ipChange.ipc$dispatch("57991", new Object[]{this, confModel});
                        return;
                    }
                    LogUtil.logW("TeleVideoConfCodeInputPresenter", "getTokenByCode onOperSuccess");
                    // A null model ends the callback silently, with no toast or navigation.
                    if (confModel != null) {
                        // A missing status becomes -1, so it takes the start path rather than the
                        // terminated one.
                        int confStatus = ConvertVoUtil.convertInteger(confModel.confStatus, -1);
                        if (confStatus == 2 || confStatus == 3) {
                            AndTools.showToast(R.string.conf_txt_terminated);
                            // Sends a local broadcast with type APMT_VIDEO_EXTRA and action 1001,
                            // then has TeleConfListManager notify its listeners of a list change,
                            // and does not navigate.
                            Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                            intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                            intent.putExtra("conf_reservation_action", 1001);
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                            TeleConfListManager.getInstance().notifyListChange();
                            return;
                        }
                        Bundle customBundle = new Bundle();
                        customBundle.putString("message", "conf_caller:conf_calling");
                        // The callback can arrive after the screen is gone, and isActive keeps an
                        // inactive view from navigating.
                        if (TeleVideoConfCodeInputPresenter.this.view.isActive()) {
                            TeleVideoConfCodeInputPresenter.this.view.gotoCodeStart(VideoConfInviteObject.fromIDL(confModel));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58006")) {
            ipChange.ipc$dispatch("58006", new Object[]{this});
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58019")) {
            ipChange.ipc$dispatch("58019", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58023")) {
            ipChange.ipc$dispatch("58023", new Object[]{this});
        }
    }
}
