package com.alibaba.android.teleconf.service.incoming;

import android.content.Context;
import android.content.Intent;

/**
 * One incoming conference invite waiting for the user. TeleIncomingManager either shows it at
 * once (showForeground) or, while the app is in the background on Android 10+, holds it
 * (showBackground) and posts a call notification built from getNotificationContent and
 * buildNotificationIntent. finish() ends the session once and tells the ConfStateListener.
 */
public abstract class AbstractIncomingSession {

    /**
     * Told once, when the session is finished.
     */
    public interface ConfStateListener {
        void onDestroyed();
    }

    private volatile ConfStateListener confStateListener;
    private volatile boolean finished;
    private volatile boolean heldInBackground;

    public void setConfStateListener(ConfStateListener listener) {
        this.confStateListener = listener;
    }

    /**
     * Opens the incoming page from the given context (an activity or the application). Does
     * nothing once the session is finished.
     */
    public final void showForeground(Context context) {
        if (finished) {
            return;
        }
        heldInBackground = false;
        onShowForeground(context);
    }

    /**
     * Holds the session until the app returns to the foreground or the notification is tapped.
     */
    public final void showBackground() {
        if (finished) {
            return;
        }
        heldInBackground = true;
        onShowBackground();
    }

    /**
     * Ends the session; the listener is told once, later calls do nothing.
     */
    public final void finish() {
        if (finished) {
            return;
        }
        finished = true;
        heldInBackground = false;
        onFinish();
        ConfStateListener listener = confStateListener;
        if (listener != null) {
            listener.onDestroyed();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isHeldInBackground() {
        return heldInBackground;
    }

    /**
     * Title of the call notification posted while the session is held in the background.
     */
    public abstract String getNotificationContent();

    /**
     * Intent the call notification opens; it leads to the same page as showForeground.
     */
    public abstract Intent buildNotificationIntent();

    protected abstract void onShowForeground(Context context);

    protected void onShowBackground() {
    }

    protected void onFinish() {
    }
}
