package unnamed;

import android.util.Log;

import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;

/**
 * Shared handling of the speech SDK's assist events (side information such as server-side
 * dialog extras that arrive beside recognition results). The recognizers act on none of them, so
 * each one is written to the log with its sequence id and payload size.
 */
public final class AssistEventDispatcher {

    private static final String TAG = "NuiAssistEvent";

    private AssistEventDispatcher() {
    }

    public static void onNuiAssistEventCallback(INativeNuiCallback receiver, Constants.NuiEvent event,
                                                String info, int seqId, byte[] data) {
        dispatchAssistEvent(receiver, event, info, seqId, data);
    }

    public static void dispatchAssistEvent(INativeNuiCallback receiver, Constants.NuiEvent event,
                                           String info, int code, byte[] data) {
        Log.d(TAG, "event=" + event + " code=" + code + " info=" + info
                + " bytes=" + (data == null ? 0 : data.length)
                + " receiver=" + (receiver == null ? "null" : receiver.getClass().getSimpleName()));
    }
}
