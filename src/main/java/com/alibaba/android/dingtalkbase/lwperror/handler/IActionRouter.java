/*
 * Contract for opening an action URL from an error dialog button.
 */
package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.content.Context;

/**
 *  error handler 路由接口,供路由时使用
 */
public interface IActionRouter {

    void route(Context context,String url);

}
