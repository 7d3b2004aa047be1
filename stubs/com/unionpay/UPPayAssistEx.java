// Stand-in for the UnionPay (Cloud QuickPass) payment SDK (payment host). There is no UnionPay
// app here: startPay answers the calling activity's onActivityResult with pay_result "fail", so
// nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /**
     * Returns PLUGIN_NOT_FOUND even though it still posts the "fail" result. The UnionPay SDK
     * instead starts its payment plugin.
     */
    public static int startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        if (activity == null) {
            return PLUGIN_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "fail");
                deliverResult(activity, data);
            }
        });
        return PLUGIN_NOT_FOUND;
    }

    /**
     * Always false in this stub, whereas the UnionPay SDK checks whether the wallet app is
     * installed.
     */
    public static boolean checkWalletInstalled(android.content.Context context) {
        return false;
    }

    private static void deliverResult(Activity activity, Intent data) {
        Class<?> type = activity.getClass();
        while (type != null) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                type = type.getSuperclass();
            } catch (Exception e) {
                return;
            }
        }
    }
}
