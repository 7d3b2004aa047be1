package com.alibaba.android.dingtalk.anrcanary.base.defaults;

import android.os.Handler;

/**
 * Gives the handler of the background thread ANRCanary does its sampling on.
 */
public interface ISubThreadHandlerProvider {

    Handler getSubThreadHandler();
}
