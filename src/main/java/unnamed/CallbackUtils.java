package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Hands a result to a wukong Callback on the main thread.
 */
public class CallbackUtils {

    public static <T> void deliver(Callback<T> callback, T result) {
        if (callback != null) {
            com.alibaba.wukong.CallbackUtils.onSuccess(callback, result);
        }
    }
}
