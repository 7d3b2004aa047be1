package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-back that a phone call placed through the server brings: the call's uuid, the numbers
 * the server calls back from and the callee's mobile, kept until the waiting page closes
 * ({@link #releaseTask}).
 */
public final class PickupManager {

    public static final String TAG = "PickupManager";

    private static final PickupManager INSTANCE = new PickupManager();

    private static volatile String callUuid;

    public volatile String mobile;
    volatile boolean bizCall;
    volatile CallNumInfo bizCallbackNum;
    final List<String> callbackNumbers = new ArrayList<>();

    public final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            synchronized (callbackNumbers) {
                callbackNumbers.clear();
            }
            callUuid = null;
            mobile = null;
            bizCall = false;
            bizCallbackNum = null;
        }
    };

    private PickupManager() {
    }

    public static PickupManager get() {
        return INSTANCE;
    }

    public static void setCallUuid(String uuid) {
        callUuid = uuid;
    }

    /** A business call's call-back number. */
    public void setCallback(boolean bizCall, CallNumInfo callbackNum) {
        this.bizCall = bizCall;
        this.bizCallbackNum = callbackNum;
    }

    public void setCallbackNumbers(List<String> numbers) {
        synchronized (callbackNumbers) {
            callbackNumbers.clear();
            if (numbers != null) {
                callbackNumbers.addAll(numbers);
            }
        }
    }
}
