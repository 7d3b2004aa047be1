/*
 * Adds its own cancellation flag on top of AsyncTask, so a result delivered after new_cancel goes
 * to onCancelled instead of the subclass. Callers cancel through new_cancel, and subclasses put
 * their result handling in new_onPostExecute.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask_fixAndroidBug<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final AtomicBoolean cancelled = new AtomicBoolean();

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * call this instead of {@link AsyncTask#cancel(boolean)}
     */
    public final boolean new_cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancel, so onPostExecute sees it even if the task finishes during
        // the cancel call.
        cancelled.set(true);
        return cancel(mayInterruptIfRunning);
    }

    public final boolean new_isCancelled() {
        return cancelled.get();
    }

    protected abstract void new_onPostExecute(Result res);

    @Deprecated
    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(Result res) {
        if (cancelled.get()) {
            LogEx.e(logTag(), "task has been cancelled yet");
            // onCancelled(Result) exists only from API level 11, so older platforms get the
            // no-argument form.
            if (Build.VERSION.SDK_INT > 10) {
                onCancelled(res);
            } else {
                onCancelled();
            }
        } else {
            new_onPostExecute(res);
        }
    }

}
