package com.renretra.tv.lib.ali_tvsharelib.all.permission;

/**
 * Definitions for {@link PermissionObserver}.
 */
public class PermissionDef {
    /**
     * Told when the app's runtime permissions may have changed (and once on registration), so the
     * listener can re-check the ones it needs.
     */
    public interface IPermissionChangeListener {
        void onPermissionChanged();
    }
}
