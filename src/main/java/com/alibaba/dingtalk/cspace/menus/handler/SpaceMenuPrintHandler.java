/*
 * Handles the print-label menu entry by running the shared parameter check with its flag set to
 * true; once the check passes, the method returns without further action.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

/**
 * 打印标签的handler
 *
 */
public class SpaceMenuPrintHandler extends SpaceMenuHandler {

    @Override
    protected void handle(Context context, SpaceMenuParamModel param, Object opaque) {
        if (!checkParamValid(context, param, true)) {
            return;
        }

    }
}
