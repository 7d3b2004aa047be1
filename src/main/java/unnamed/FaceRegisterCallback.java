/*
 * FaceRegisterCallback adapts the RPC's ResultCallback to a DataCallback. A success is posted to
 * the handler, or run on the calling thread when there is none. An exception goes through
 * FaceRegisterHelper.notifyException, which follows the same thread rule. A null callback drops
 * both outcomes.
 */
package unnamed;

import android.os.Handler;

import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;

/**
 * Result of the face register RPC (DidoFaceConfigIService.registerUserFace), handed to the screen's
 * callback on the given (main) thread.
 */
public class FaceRegisterCallback extends ResultCallback<RegisterResultModel> {

    /**
     * May be null, and then results are delivered on the thread that reports them.
     */
    private final Handler handler;
    private final DataCallback callback;

    public FaceRegisterCallback(Handler handler, DataCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final RegisterResultModel result) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // DataCallback is used without a type argument, hence the unchecked suppression.
                callback.onDataReceived(result);
            }
        });
    }

    @Override
    public void onException(String code, String reason) {
        FaceRegisterHelper.notifyException(handler, callback, code, reason);
    }

    private void post(Runnable task) {
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
