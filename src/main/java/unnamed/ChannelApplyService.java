/*
 * A single instance forwards calls to the ChannelIService found through ServiceLocator. Each
 * public method first asks service(), which reports a missing service to the callback, and then
 * returns quietly. Otherwise it wraps the callback so results arrive as onDataReceived and
 * failures as onException with code and reason. The page fetch turns the IDL page into a
 * ChannelApplyResponse, while accept and status changes pass null on success.
 */
package unnamed;

import com.alibaba.android.user.channel.model.ChannelApplyObject;
import com.alibaba.android.user.idl.services.ChannelIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Applications to follow an org's channel, through the channel service: the page list, accepting
 * and rejecting (or blocking) an application. Answers come on the main thread.
 */
public final class ChannelApplyService {

    private static final ChannelApplyService INSTANCE = new ChannelApplyService();

    private ChannelApplyService() {
    }

    public static ChannelApplyService getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the service up on every call; when it is absent the callback gets code err_service,
     * and callers must stop on the null return.
     */
    private static ChannelIService service(DataCallback<?> callback) {
        ChannelIService service = ServiceLocator.getService(ChannelIService.class);
        if (service == null && callback != null) {
            callback.onException("err_service", "channel service unavailable");
        }
        return service;
    }

    /** A page of applications older than cursor; the callback gets a ChannelApplyResponse. */
    @SuppressWarnings("unchecked")
    public void fetchApplyList(long cursor, int size, final DataCallback callback) {
        ChannelIService service = service(callback);
        if (service == null) {
            return;
        }
        service.getChannelApplyList(cursor, size, new LoadCallback<ChannelApplyPage>() {
            @Override
            public void onLoadSuccess(ChannelApplyPage result) {
                ChannelApplyResponse response = new ChannelApplyResponse();
                response.values = new ArrayList<>();
                // A null page still answers with an empty list, hasMore false and cursor 0, so the
                // callback always gets a response.
                if (result != null) {
                    if (result.list != null) {
                        for (ChannelApplyModel model : result.list) {
                            // Null entries are skipped, so values can be shorter than the page
                            // that was sent.
                            if (model != null) {
                                response.values.add(new ChannelApplyObject().fromIDLModel(model));
                            }
                        }
                    }
                    // Boolean.TRUE.equals maps null and false alike to false; a missing cursor
                    // becomes 0.
                    response.hasMore = Boolean.TRUE.equals(result.hasMore);
                    response.nextCursor = result.nextCursor == null ? 0 : result.nextCursor;
                }
                if (callback != null) {
                    callback.onDataReceived(response);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    // The throwable is dropped; only code and reason reach the callback.
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Accepts the application; the callback gets null. */
    public void approve(long applyId, DataCallback callback) {
        ChannelIService service = service(callback);
        if (service != null) {
            service.acceptChannelApply(applyId, new VoidCallback(callback));
        }
    }

    /** Sets the application to status (rejected or blocked, see ChannelApplyObject.ApplyStatus). */
    public void updateStatus(long applyId, int status, DataCallback callback) {
        ChannelIService service = service(callback);
        if (service != null) {
            // One server call covers both rejecting and blocking; the given status chooses which.
            service.rejectChannelApply(applyId, status, new VoidCallback(callback));
        }
    }

    /**
     * Adapts a no-result load callback to DataCallback, passing null on success and code and
     * reason on failure; with a null callback both are silent.
     */
    static final class VoidCallback extends LoadCallback<Void> {
        private final DataCallback callback;

        VoidCallback(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadSuccess(Void result) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }
}
