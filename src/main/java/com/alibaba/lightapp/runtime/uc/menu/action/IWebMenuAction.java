/*
 * Contract for what a menu item does on tap: it receives the web view, the tapped item and the
 * toolbar that showed it.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

public interface IWebMenuAction
{
    void doAction(@NonNull final RimetWebView p0, @NonNull final WebMenuItem p1, @NonNull final WebFloatingMenuToolbar p2);
}
