/*
 * Concrete XuexiInterface whose init override receives the Application and does nothing.
 */
package com.alibaba.android.xuexi.impls;

import android.app.Application;

import com.alibaba.android.xuexi.base.XuexiInterface;

public class XuexiInterfaceImpl extends XuexiInterface {
    @Override
    public void init(final Application application) {
    }
}
