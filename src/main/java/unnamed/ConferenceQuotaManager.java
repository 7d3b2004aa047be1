/*
 * Keeps one shared instance and a callback type that passes a quota request's result on unchanged.
 * SubQuotaIServiceCallback sends a success or a failure to the DataCallback it was built with, and
 * does nothing more with the answer.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;

/** The phone-conference quota requests: each answer goes on to the page that asked. */
public final class ConferenceQuotaManager {

    private static final ConferenceQuotaManager INSTANCE = new ConferenceQuotaManager();

    private ConferenceQuotaManager() {
    }

    public static ConferenceQuotaManager getInstance() {
        return INSTANCE;
    }

    /** The answer of ConferenceIService.getConfQuotaInfo, on the main thread. */
    public static class SubQuotaIServiceCallback extends RequestCallback<ConfQuotaInfoModel> {
        private final ConferenceQuotaManager manager;
        private final ConfCallbacks.DataCallback callback;

        public SubQuotaIServiceCallback(ConferenceQuotaManager manager, ConfCallbacks.DataCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(ConfQuotaInfoModel quota) {
            // A null callback is allowed; the quota is then dropped without error.
            if (callback != null) {
                callback.onDataReceived(quota);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable t) {
            // The code, reason and throwable go on exactly as the RPC layer gave them, with no
            // retry or mapping.
            if (callback != null) {
                callback.onException(code, reason, t);
            }
        }
    }
}
