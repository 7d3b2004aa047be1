package unnamed;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.IMTask;

import java.util.concurrent.Executor;

/**
 * An RPC task run on the given executor whose answer reaches the callback on the main thread; see
 * {@link IMTask}. The priority tells how urgent the call is.
 */
public abstract class AsyncRpc<V, T> extends IMTask<V, T> {

    public final Priority priority;

    public AsyncRpc(Callback<? super T> callback, boolean needAfterRpc, Executor executor, Priority priority) {
        super(callback, needAfterRpc, executor);
        this.priority = priority;
    }
}
