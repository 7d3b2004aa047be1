/*
 * Runs camera autofocus in a loop, starting the next attempt a set delay after each one ends.
 * startAutoFocus posts a main-looper message that calls runAutoFocus. camera.autoFocus then calls
 * back onAutoFocus, which notifies the listener, and requestAutoFocus starts an AsyncTask that
 * sleeps for autoFocusInterval on a pool thread before calling runAutoFocus again. The stopped,
 * focusing and focusTask fields are shared by the handler, the camera callback and the task, so
 * the methods that change them are synchronized. stopAutoFocus breaks the loop, and restart clears
 * stopped and focuses at once.
 */
package com.alibaba.selrovel.photokit.picker.edit.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

public final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusManager.class.getSimpleName();
    /**
     * The loop runs only when the camera's current focus mode is one of these two.
     */
    private static final Collection<String> FOCUS_MODES = new ArrayList<>(2);

    private final boolean autoFocusEnabled;
    private final Camera camera;
    private AsyncTask<?, ?, ?> focusTask;
    private Handler handler;
    private boolean stopped;
    private boolean focusing;
    /**
     * Delay between the end of one focus and the start of the next; the default is 2000 ms.
     */
    private long autoFocusInterval = 2 * 1000L; // 2s
    private OnAutoFocusListener focusListener = null;

    static {
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runAutoFocus();
            }
        };
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentFocusMode = camera.getParameters().getFocusMode();
        // The preference defaults to true, so the current focus mode alone decides when the key is
        // unset.
        this.autoFocusEnabled = sharedPrefs.getBoolean("preferences_auto_focus", true) && FOCUS_MODES.contains(currentFocusMode);
        new StringBuilder().append("Current focus mode '").append(currentFocusMode).append("'; use auto focus? ").append(this.autoFocusEnabled);
    }

    private synchronized void requestAutoFocus() {
        // The null check keeps at most one sleeping task pending at a time.
        if (!this.stopped && this.focusTask == null) {
            AutoFocusManager.AutoFocusTask newTask = new AutoFocusManager.AutoFocusTask();
            try {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Set only after the executor accepts the task, so a rejected task leaves the slot
                // empty and a later request can try again.
                this.focusTask = newTask;
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "Could not request auto focus", e);
            }
        }
    }

    private synchronized void cancelAutoFocusTask() {
        if (this.focusTask != null) {
            if (this.focusTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.focusTask.cancel(true);
            }
            this.focusTask = null;
        }
    }

    private synchronized void runAutoFocus() {
        if (autoFocusEnabled) {
            // Clears the slot because the task that called this has finished sleeping, so the next
            // onAutoFocus can schedule a new one.
            this.focusTask = null;
            // The focusing flag blocks a second autoFocus call while one is still waiting for its
            // callback.
            if (!this.stopped && !this.focusing) {
                try {
                    this.camera.autoFocus(this);
                    this.focusing = true;
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unexpected exception while focusing", e);
                    // reschedule the autofocus
                    requestAutoFocus();
                }
            }
        }
    }

    synchronized void stopAutoFocus() {
        this.stopped = true;
        if (this.handler != null) {
            // Removes the pending start message, which startAutoFocus posts with code 0.
            this.handler.removeMessages(0);
        }
        if (this.autoFocusEnabled) {
            this.cancelAutoFocusTask();
            try {
                this.camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", e);
            }
            // Reset here so that restart can call autoFocus again after a cancel.
            this.focusing = false;
        }

    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        this.focusing = false;
        if (this.focusListener != null) {
            this.focusListener.onFocus(success);
        }
        // Schedules the next attempt; requestAutoFocus does nothing once stopped is set.
        requestAutoFocus();
    }

    public synchronized void restart() {
        this.stopped = false;
        this.runAutoFocus();
    }

    public void setAutoFocusInterval(long interval) {
        // Negative values are ignored; 0 makes the next attempt start right after the callback.
        if (interval >= 0L) {
            this.autoFocusInterval = interval;
        }

    }

    public void setFocusListener(OnAutoFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void startAutoFocus(long delayMillis) {
        // A negative delay or a missing handler posts nothing.
        if (delayMillis >= 0L && handler != null) {
            this.handler.sendEmptyMessageDelayed(0, delayMillis);
        }

    }

    public static interface OnAutoFocusListener {
        void onFocus(boolean isSuccess);
    }

    public final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
        private AutoFocusTask() {
        }

        @Override
        protected Object doInBackground(Object... voids) {
            try {
                // An interrupt from cancel(true) only ends the sleep early; runAutoFocus still
                // runs, and its stopped check then skips the camera call.
                Thread.sleep(AutoFocusManager.this.autoFocusInterval);
            } catch (InterruptedException e) {
                ;
            }

            AutoFocusManager.this.runAutoFocus();
            return null;
        }
    }
}
