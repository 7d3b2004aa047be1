package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.redpackets.models.RedEnvelopGoodTimeObject;

/**
 * Service callback of the red packet requests that answers a {@link DataCallback} with the
 * screen model: a good-time answer becomes a {@link RedEnvelopGoodTimeObject}; other answers pass
 * through unchanged. The callback gets them on the main thread (the pages update their views from them).
 */
public class RequestManagerCallback<T> extends ResultCallback<T> {
    private final DataCallback<Object> callback;

    @SuppressWarnings("unchecked")
    public RequestManagerCallback(RequestManager manager, DataCallback<?> callback) {
        super(manager, null);
        this.callback = (DataCallback<Object>) callback;
    }

    /**
     * The answer's type, for its decoding: a good time (the call this callback serves, calGoodTime);
     * the type argument of a raw callback names none.
     */
    @Override
    public java.lang.reflect.Type getType() {
        return GoodTimeResult.class;
    }

    @Override
    public void onSuccess(T result) {
        if (callback == null) {
            return;
        }
        final Object out = result instanceof GoodTimeResult
                ? RedEnvelopGoodTimeObject.fromIDL((GoodTimeResult) result) : result;
        new Handler(Looper.getMainLooper()).post(() -> callback.onDataReceived(out));
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onException(code, reason));
        }
    }
}
