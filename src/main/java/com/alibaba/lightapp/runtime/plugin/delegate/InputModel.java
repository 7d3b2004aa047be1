/*
 * Abstract input-box delegate: a subclass shows the box, then passes the entered text back to the
 * Input component through callbackResult.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.ui.Input;

public abstract class InputModel extends Component.DelegateModel<Input>  {
    public abstract void showInputBox(String title, String content);
    /**
     * Requires a bound component, because getComponent() is dereferenced with no null check.
     */
    public void callbackResult(String result) {
        getComponent().callbackResult(result);
    }
}
