package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds which pay channel the device offers before a red packet page opens: {@link #TYPE_ALIPAY}
 * when the Alipay app is installed, otherwise {@link #TYPE_BALANCE} (the in-app balance). The
 * answer goes to the listener right away on the calling thread.
 */
public class PayChannelHelper {
    public static final int TYPE_BALANCE = 0;
    public static final int TYPE_ALIPAY = 1;

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public interface Listener {
        void onChecked(int type);
    }

    public static void check(Activity activity, Listener listener) {
        if (listener == null) {
            return;
        }
        int type = TYPE_BALANCE;
        if (activity != null) {
            try {
                activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                type = TYPE_ALIPAY;
            } catch (PackageManager.NameNotFoundException e) {
                type = TYPE_BALANCE;
            }
        }
        listener.onChecked(type);
    }
}
