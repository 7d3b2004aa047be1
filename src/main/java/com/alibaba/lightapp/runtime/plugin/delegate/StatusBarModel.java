/*
 * Abstract delegate whose subclasses apply a status bar color, given as a string, for the
 * StatusBar component.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.ui.StatusBar;

public abstract class StatusBarModel extends Component.DelegateModel<StatusBar> {
    public abstract void setStatusBarColor(String color);
}
