/*
 * Supplies the mini-app container's option menu view: each createView call returns a new
 * MiniAppNavigatorOptionMenuView built on the given context.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.Context;

import com.alibaba.lightapp.nebula.navigator.MiniAppNavigatorOptionMenuView;
import com.alipay.mobile.nebula.provider.TinyOptionMenuViewProvider;
import com.alipay.mobile.nebula.view.AbsTinyOptionMenuView;

public class MiniAppOptionMenuViewProvider implements TinyOptionMenuViewProvider {
    @Override
    public AbsTinyOptionMenuView createView(Context context) {
        return new MiniAppNavigatorOptionMenuView(context);
    }
}
