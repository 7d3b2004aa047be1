/*
 * Keeps one process-wide set of permission-change listeners and passes a single change signal on
 * to all of them. The instance is made once by createInst, read through getInst and dropped by
 * freeInstIf, which reports an assertion failure if any listener is still registered at that
 * point. Registration calls the new listener at once, so it can read the current permission state
 * without waiting for the next notifyChanged.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.permission;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.LinkedList;

public class PermissionObserver {
    private static PermissionObserver instance = null;
    private LinkedList<PermissionDef.IPermissionChangeListener> listeners = new LinkedList<>();

    private PermissionObserver() {
    }

    private void assertNoListeners() {
        AssertEx.checkEmptyArr(listeners.toArray(), getClass().getName());
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(instance == null);
        instance = new PermissionObserver();
    }

    public static void freeInstIf() {
        PermissionObserver t = instance;
        if (t != null) {
            // The static reference is cleared before the listener check, so even when that check
            // throws the instance is already gone and createInst can run again.
            instance = null;
            t.assertNoListeners();
        }
    }

    public static PermissionObserver getInst() {
        AssertEx.logic(instance != null);
        return instance;
    }

    public static boolean haveInst() {
        return instance != null;
    }

    public void notifyChanged() {
        LogEx.i(logTag(), "hit");
        // Iterates over a snapshot array so a listener may register or unregister itself during
        // its callback without disturbing the loop.
        Object[] items = listeners.toArray();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < items.length; ++i) {
            ((PermissionDef.IPermissionChangeListener) items[i]).onPermissionChanged();
        }
    }

    public void registerListener(PermissionDef.IPermissionChangeListener listener) {
        AssertEx.logic(listener != null);
        AssertEx.logic("duplicated register", !listeners.contains(listener));
        listeners.add(listener);
        listener.onPermissionChanged();
    }

    public void unregisterListenerIf(PermissionDef.IPermissionChangeListener listener) {
        AssertEx.logic(listener != null);
        // A listener that was never added is ignored, since LinkedList.remove then just returns
        // false.
        listeners.remove(listener);
    }
}
