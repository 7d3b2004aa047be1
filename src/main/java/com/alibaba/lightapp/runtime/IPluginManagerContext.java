package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;

/**
 * Per-call context handed to plugins: container id, activity, console, nuva context and page URLs.
 */
public interface IPluginManagerContext {

    /**
     * Each level takes any number of values of any type.
     */
    interface IConsole {
        void log(Object... message);

        void info(Object... message);

        void warn(Object... message);

        void error(Object... message);

        void debug(Object... message);
    }

    /**
     * return a console for debugging purpose
     */
    IConsole console();

    /**
     * @return identifier of container.
     */
    String getContainerId();


    /**
     * @return the real activity context for this call
     */
    Activity getActivity();


    /**
     * return nuva context provides many utils and capabilities
     */
    INuvaContext getNuvaContext();



    /**
     * so that page could reload itself
     */
    void reload();
    /**
     * @return android plugin context for current call
     */
    Context getContext();

    /**
     * 获取当前webView的url
     */
    String getCurrentUrl();

    /**
     * 获取真实的页面地址
     */
    String getRealUrl(String originUrl);
}
