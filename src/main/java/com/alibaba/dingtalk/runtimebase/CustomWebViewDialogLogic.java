package com.alibaba.dingtalk.runtimebase;

import android.app.Activity;

import java.io.Serializable;

/**
 * Content of the custom web view dialog page, passed to it in the intent: the layout to show and
 * how to fill it. The page offers a LogicEnvironment to load a web view into a container.
 */
public interface CustomWebViewDialogLogic extends Serializable {

    /**
     * What the hosting page offers the logic.
     */
    interface LogicEnvironment {
        /**
         * Loads url in a web view placed in the container with the given view id.
         */
        void initWebView(int containerId, String url);
    }

    int getLayoutResId();

    void initView(Activity activity, LogicEnvironment environment);

    void onDestroy(Activity activity);
}
