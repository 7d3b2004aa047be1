/*
 * Hooks given to the splash module at init: which pages to exclude from the splash screen, and the
 * call that shows it.
 */
package com.calteno.open.splashscreen;

import java.util.List;

public interface IShowSplashScreen {
    /**
     * 过滤不需要显示启动页的页面配置列表
     * @return 页面列表
     */
    List<String> filterDisplayPages();

    void showSplashScreen();
}
