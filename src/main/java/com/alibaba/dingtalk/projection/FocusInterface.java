package com.alibaba.dingtalk.projection;

import android.content.Context;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;

/**
 * Contract of the screen projection module, implemented by the projection module and found
 * through InterfaceFactory: opens the projection home page.
 */
public abstract class FocusInterface extends BaseInterface {

    public static FocusInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(FocusInterface.class);
    }

    public abstract void openHome(Context context);
}
