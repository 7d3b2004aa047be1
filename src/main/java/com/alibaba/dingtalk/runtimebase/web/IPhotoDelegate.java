/*
 * Create and destroy callbacks plus a hook that fills a view's context menu, with the same
 * arguments as Android's onCreateContextMenu.
 */
package com.alibaba.dingtalk.runtimebase.web;

import android.view.ContextMenu;
import android.view.View;

public interface IPhotoDelegate {

    void onCreate();

    void onDestroy();

    void createContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
}
