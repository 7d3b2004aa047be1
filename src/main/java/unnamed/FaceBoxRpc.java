package unnamed;

import android.os.Handler;

/**
 * Client side of the face box RPC service: answers of the "faceboxrpc" service calls are handed to
 * the caller's listener on the main thread through this.
 */
public final class FaceBoxRpc {

    private static final FaceBoxRpc INSTANCE = new FaceBoxRpc();

    private FaceBoxRpc() {
    }

    public static FaceBoxRpc getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        Handler handler = MainHandler.getInstance();
        handler.post(task);
    }
}
