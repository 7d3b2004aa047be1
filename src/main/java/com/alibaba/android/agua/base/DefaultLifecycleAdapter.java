/*
 * Always reports the app as being in the foreground, because isBackground returns false
 * unconditionally.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.ILifecycleAdapter;

public class DefaultLifecycleAdapter implements ILifecycleAdapter {
    @Override
    public boolean isBackground() {
        return false;
    }
}
