/*
 * Lazily created singleton that chooses a floating-view handler by the permission flag and returns
 * a new handler instance on every call.
 */
package com.alibaba.android.uc.service.floating.base;

public class FloatingViewHandlerFactory {

    public static FloatingViewHandlerFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class defers creation until getInstance first runs; JVM class initialization makes
     * that happen once.
     */
    private static class InstanceHolder {
        private static FloatingViewHandlerFactory instance = new FloatingViewHandlerFactory();
    }

    public AbstractFloatingViewHandler createFloatingViewListener(boolean permission) {
        if (permission) {
            return new PermissionFloatingViewHandler();
        } else {
            return new NoPermissionFloatingViewHandler();
        }
    }
}
