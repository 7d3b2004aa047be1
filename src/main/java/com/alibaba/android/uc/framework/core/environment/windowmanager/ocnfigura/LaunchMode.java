/*
 * The four launch modes a window can be given through Navigation.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura;

public enum LaunchMode {
    standard,
    singleTop,
    singleTask,
    singleInstance,
}
