/*
 * Stand-in for com.alipay.mobile.nebula.activity.H5ActivityResultManager (Nebula H5 container, the
 * maker's SDK; a host, not served): keeps the registered result listeners and hands each activity
 * result of a container page to them.
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5ActivityResultManager {
    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> listeners = new CopyOnWriteArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnH5ActivityResult listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /** Called by the container activity from onActivityResult. */
    public void sendResult(int requestCode, int resultCode, Intent intent) {
        for (OnH5ActivityResult listener : new ArrayList<>(listeners)) {
            listener.onGetResult(requestCode, resultCode, intent);
        }
    }
}
