/*
 * The presenter half of the upstream-SMS check, paired with a VerifyPresenter delegate that it
 * registers itself with on construction. showVerify chains two server calls: checkUpstreamToken,
 * then loginWithTempToken with a description of this device. The login's outcome is posted to the
 * main thread, with a profile going to the delegate's verifyUser and an error going to failed.
 * onClose drops the activity and delegate, and the callbacks check both, so answers that arrive
 * after close do nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.user.login.verify.VerifyContract;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The upstream-SMS check: asks the server whether the code came by SMS from the user's mobile
 * (LoginI/checkUpstreamToken); when it did, logs in with the temporary token the server answers
 * and hands the user to the page (verifyUser). A check that fails is reported by the page's
 * delegate after its delay; a check on the SMS-arrived broadcast leaves a pending report as it
 * is.
 */
public class SmsVerifyPresenter implements VerifyContract.VerifyView {

    private Activity activity;
    private VerifyContract.VerifyPresenter delegate;

    public SmsVerifyPresenter(Activity activity, VerifyContract.VerifyPresenter delegate) {
        this.activity = activity;
        this.delegate = delegate;
        // Wires the delegate back to this object; SmsVerifyDelegate.sendVerifyCode reaches
        // showVerify only through this link, always passing reSet as true.
        delegate.setPresenter(this);
    }

    @Override
    public void showVerify(final String phone, String code, final VerifyContract.VerifyContext verifyContext, final boolean reSet) {
        // A null activity means onClose has already run.
        if (activity == null) {
            return;
        }
        ServiceFactory.get(LoginIService.class).checkUpstreamToken(phone, code, new RequestCallback<String>() {
            @Override
            public void onLoadSuccess(String tempToken) {
                // Checked again because the server's answer can arrive after onClose.
                if (activity == null) {
                    return;
                }
                LoginServiceProvider.getLoginService().loginWithTempToken(
                        new DeviceModelBuilder(null, Build.MODEL, Build.VERSION.RELEASE, DeviceIdUtils.getDeviceId(activity)).build(),
                        phone, tempToken, null, 0, "", new DataCallback() {
                            @Override
                            public void onDataReceived(final Object data) {
                                // Posted so that verifyUser, which opens the home and finishes the
                                // activity, runs on the main thread; the delegate is read inside
                                // the runnable, so a close in between skips it.
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delegate != null) {
                                            delegate.verifyUser((UserProfileExtensionObject) data, verifyContext);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onException(final String errorCode, final String reason) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed login always restarts the delay, whatever
                                        // started this check.
                                        failed(reason, true);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                failed(reason, reSet);
            }
        });
    }

    void failed(String reason, boolean reSet) {
        // Only SmsVerifyDelegate can delay a report; any other delegate, or none after onClose,
        // drops the failure.
        if (!(delegate instanceof SmsVerifyDelegate)) {
            return;
        }
        SmsVerifyDelegate smsDelegate = (SmsVerifyDelegate) delegate;
        // With reSet false and a report pending, the earlier timer keeps running, so a report due
        // in 4 s still fires then; otherwise postDelayError cancels any pending report and starts
        // a fresh 10 s wait.
        if (reSet || !smsDelegate.hasPendingError()) {
            smsDelegate.postDelayError(reason);
        }
    }

    @Override
    public void onClose() {
        // Cancels the pending report so no toast shows after the page closes.
        if (delegate instanceof SmsVerifyDelegate) {
            ((SmsVerifyDelegate) delegate).cancelDelayError();
        }
        activity = null;
        delegate = null;
    }
}
