/*
 * Subclasses put their work in excuteTask; doInBackground is final, so every task gets the same
 * catch-all.
 */
package com.ali.user.enterprise.base.thread;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.ali.user.enterprise.base.log.TLogAdapter;

/**
 * 后台执行登录操作的 AsyncTask，异常只记日志。
 */
public abstract class LoginAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = "login.LoginAsyncTask";

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return excuteTask(params);
        } catch (Throwable t) {
            // Any Throwable, Errors included, is swallowed, so onPostExecute receives null both
            // for a failure and for a task that returned null.
            TLogAdapter.e(TAG, "task failed", t);
            return null;
        }
    }

    public abstract Result excuteTask(Params... params) throws RemoteException;
}
