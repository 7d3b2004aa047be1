/*
 * Forwards the drive's co-editing requests to OnlineDocService. Each outcome is relayed to a
 * DataCallback through the Forward adapter, which passes success results straight on.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.service.OnlineDocService;

import java.util.ArrayList;
import java.util.Map;

/**
 * The co-editing calls of the drive's dialogs (OnlineDocService): reminders and the lock release.
 */
public final class CSpaceApi {

    private static final CSpaceApi INSTANCE = new CSpaceApi();

    private CSpaceApi() {
    }

    public static CSpaceApi getInstance() {
        return INSTANCE;
    }

    public void sendRemindMessage(String spaceId, int fileType, String fileId, int remindType, Map<Long, String> atUsers,
            String text, String fileName, Object extra, DataCallback<Void> callback) {
        // The space id string is parsed to a long with 0 given as the fallback. Only the user ids
        // of atUsers are sent and their names are dropped; a null map sends null.
        ServiceLocator2.getService(OnlineDocService.class).sendRemindMessage(ValueUtils.parseLong(spaceId, 0L), fileType,
                fileId, remindType, atUsers == null ? null : new ArrayList<>(atUsers.keySet()), text, fileName,
                new Forward<Void>(callback));
    }

    public void unlockFile(String spaceId, String fileId, DataCallback<Boolean> callback) {
        ServiceLocator2.getService(OnlineDocService.class).unlockFile(ValueUtils.parseLong(spaceId, 0L), fileId,
                new Forward<Boolean>(callback));
    }

    /**
     * Bridges the RPC RequestCallback to a DataCallback of the same result type.
     */
    private static final class Forward<T> extends RequestCallback<T> {
        private final DataCallback<T> callback;

        Forward(DataCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(T result) {
            callback.onDataReceived(result);
        }

        /**
         * The Throwable is dropped; only the code and reason reach the DataCallback.
         */
        @Override
        public void onException(String code, String reason, Throwable error) {
            callback.onException(code, reason);
        }
    }
}
