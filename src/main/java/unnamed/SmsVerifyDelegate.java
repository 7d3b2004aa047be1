package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.login.verify.VerifyContract;

/**
 * The upstream-SMS verification page's side of the check (SendMsmVerifyActivity): a failed check
 * is reported only after a delay, in which the SMS may still arrive and be checked again; a passed
 * check ends in the signed-in user's home.
 */
public class SmsVerifyDelegate implements VerifyContract.VerifyPresenter {

    /** Told when a failed check is finally reported. */
    public interface OnDelayErrorListener {
        void onDelayError(String errorMsg);
    }

    /** How long a failed check waits for the SMS before it is reported. */
    static final long ERROR_DELAY_MS = 10_000;

    private final Activity activity;
    private final OnDelayErrorListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VerifyContract.VerifyView presenter;
    private Runnable pendingError;

    public SmsVerifyDelegate(Activity activity, OnDelayErrorListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void setPresenter(VerifyContract.VerifyView presenter) {
        this.presenter = presenter;
    }

    /** Checks again whether the code came by SMS. */
    @Override
    public void sendVerifyCode(String phone, String areaCode, VerifyContract.VerifyContext verifyContext) {
        if (presenter != null) {
            presenter.showVerify(phone, areaCode, verifyContext, true);
        }
    }

    /** The check passed and the user is signed in: the home opens. */
    @Override
    public void verifyUser(UserProfileExtensionObject profile, VerifyContract.VerifyContext verifyContext) {
        cancelDelayError();
        if (profile == null || !DisplayUtils.isActive(activity)) {
            return;
        }
        LoginUtils.handleLoginStatus(profile);
        ContactInterface.getInterfaceImpl().nav2Home(activity);
        activity.finish();
    }

    /** Reports the failed check after the delay, unless a later check passes first. */
    public void postDelayError(final String errorMsg) {
        cancelDelayError();
        pendingError = new Runnable() {
            @Override
            public void run() {
                pendingError = null;
                if (listener != null) {
                    listener.onDelayError(errorMsg);
                }
                DisplayUtils.showToast(errorMsg);
            }
        };
        handler.postDelayed(pendingError, ERROR_DELAY_MS);
    }

    public boolean hasPendingError() {
        return pendingError != null;
    }

    public void cancelDelayError() {
        if (pendingError != null) {
            handler.removeCallbacks(pendingError);
            pendingError = null;
        }
    }
}
