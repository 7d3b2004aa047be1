/*
 * Stand-in for the result reporter of the vendor mobile key SDK: it knows the key screen on top
 * and the listener waiting for the state of a key operation, and reports codes to both.
 */
package cn.veltanix;

import android.app.Activity;
import android.widget.Toast;

import cn.veltanix.mobile.key.sdk.api.Interface.OnGenerteSecretKeyStatusResult;

public class ResultReporter {

    private Activity activity;
    private OnGenerteSecretKeyStatusResult keyStatusListener;
    private int lastCode;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setKeyStatusListener(OnGenerteSecretKeyStatusResult listener) {
        this.keyStatusListener = listener;
    }

    public int getLastCode() {
        return lastCode;
    }

    /** Reports a key state: 0 is success, other values are SDK error codes. */
    public void reportStatus(int status) {
        lastCode = status;
        OnGenerteSecretKeyStatusResult listener = keyStatusListener;
        if (listener != null) {
            listener.oGenerteSecretKeyStatusResult(status);
        }
    }

    /** Reports an error code with its message, shown on the key screen when one is open. */
    public void reportResult(int code, String data, String message) {
        lastCode = code;
        Activity a = activity;
        if (a != null && !a.isFinishing()) {
            Toast.makeText(a, message != null ? message : ErrorTexts.of(code), Toast.LENGTH_SHORT).show();
        }
    }

    /** Texts of the codes the key screens report. */
    static final class ErrorTexts {
        static String of(int code) {
            switch (code) {
                case 135002:
                    return "密钥操作失败";
                case 135004:
                    return "操作口令错误";
                case 135701:
                    return "用户取消";
                default:
                    return "错误码 " + code;
            }
        }
    }
}
