/*
 * Supplies a UC web-view text-selection client that either draws its own floating menu or hands
 * the menu to a fallback client. The constructor registers a "ui.menu" plugin whose
 * addWebFloatingMenu action lets the page send menu items. A non-empty item list removes the
 * fallback, and any call replaces menuItems and clears the cached controller, so the next show or
 * position update builds a controller with the new items. While fallbackClient is set,
 * needCustomMenu is false, show and position calls do nothing, and search and share questions go
 * to the fallback. Once it is null, search and share are off and the floating menu controller
 * handles display.
 */
package com.alibaba.lightapp.runtime.uc;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.uc.menu.IWebFloatingMenuController;
import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuController;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuHelper;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.uc.menu.action.WebMenuDynamicAction;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于U4的扩展两种模式，自定义文本选中菜单
 */
public class ExtCustomTextSelectionClient extends TextSelectionClient {
    /**
     * Shared by every method below: when AndroidInstantRuntime.support accepts the method's key,
     * the call goes to ipc$dispatch with the arguments and its result is returned instead of
     * running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Never null, because the constructor rejects null through Objects.requireNonNull before any
     * other step.
     */
    private final RimetWebView webView;
    private IWebFloatingMenuController floatingMenuController;

    /**
     * Replaced as a whole by the plugin, never changed in place, so a controller built earlier
     * keeps the list it was given.
     */
    private List<WebMenuItem> menuItems;
    /**
     * While non-null, menu display is left to this client. Only a non-empty addWebFloatingMenu
     * call sets it to null, and nothing sets it back.
     */
    private TextSelectionClient fallbackClient;

    public ExtCustomTextSelectionClient(@NonNull RimetWebView webView, @Nullable TextSelectionClient fallbackClient) {
        this.webView = Objects.requireNonNull(webView);
        // DynamicMenu is an inner class, so the plugin registered here writes this instance's
        // menuItems, fallbackClient and floatingMenuController.
        webView.registerPlugin("ui.menu", new DynamicMenu());
        // Starts with the helper's base list and no page-supplied items.
        this.menuItems = WebMenuHelper.buildMenuList(null);
        this.fallbackClient = fallbackClient;
    }

    /**
     * Created lazily on first use and then kept. It is built with the menuItems list of that
     * moment; a later reassignment of menuItems clears it so the next use rebuilds it.
     */
    private IWebFloatingMenuController getFloatingMenuController() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75693")) {
            return (IWebFloatingMenuController) ipChange.ipc$dispatch("75693", new Object[]{this});
        }
        if (this.floatingMenuController == null) {
            this.floatingMenuController = new WebFloatingMenuController(this.webView, this.menuItems);
        }
        return this.floatingMenuController;
    }

    @Override
    public boolean needCustomMenu() {
        IpChange ipChange = $ipChange;
        // The custom menu is requested only when there is no fallback to defer to.
        return AndroidInstantRuntime.support(ipChange, "75695") ? ((Boolean) ipChange.ipc$dispatch("75695", new Object[]{this})).booleanValue() : this.fallbackClient == null;
    }

    @Override
    public boolean onSearchClicked(String msg) {
        IpChange ipChange = $ipChange;
        // With no fallback, search clicks are not handled and false is returned.
        return AndroidInstantRuntime.support(ipChange, "75697") ? ((Boolean) ipChange.ipc$dispatch("75697", new Object[]{this, msg})).booleanValue() : this.fallbackClient != null ? this.fallbackClient.onSearchClicked(msg) : false;
    }

    @Override
    public void onUpdateMenuPosition(Point position, Point referenceSize, Rect startRect, Rect endRect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75698")) {
            ipChange.ipc$dispatch("75698", new Object[]{this, position, referenceSize, startRect, endRect});
        } else if (this.fallbackClient != null) {
        } else {
            // Reached only without a fallback. With a fallback the position update is ignored
            // here. The first call may create the controller from the current menuItems.
            getFloatingMenuController().updatePosition(position, referenceSize, startRect, endRect);
        }
    }

    @Override
    public boolean shouldShowSearchItem() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75701") ? ((Boolean) ipChange.ipc$dispatch("75701", new Object[]{this})).booleanValue() : this.fallbackClient != null ? this.fallbackClient.shouldShowSearchItem() : false;
    }

    @Override
    public boolean shouldShowShareItem() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75703") ? ((Boolean) ipChange.ipc$dispatch("75703", new Object[]{this})).booleanValue() : this.fallbackClient != null ? this.fallbackClient.shouldShowShareItem() : false;
    }

    @Override
    public void showSelectionMenu(boolean showInView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75706")) {
            ipChange.ipc$dispatch("75706", new Object[]{this, Boolean.valueOf(showInView)});
        } else if (this.fallbackClient != null) {
        } else {
            // Like position updates, showing is skipped entirely while a fallback is present.
            getFloatingMenuController().show(showInView);
        }
    }

    /**
     * Plugin whose synchronous action lets the page replace the floating menu's items, acting on
     * the enclosing client's fields.
     */
    public class DynamicMenu extends Plugin {
        private static transient IpChange $ipChange;

        /**
         * Always answers OK with an empty JSON object. An empty or missing menu_list keeps the
         * fallback, but still resets menuItems to the base list and drops the controller. For
         * example, two valid entries clear the fallback and set menuItems to buildMenuList of
         * those two items.
         */
        @PluginAction(async = false)
        public ActionResponse addWebFloatingMenu(ActionRequest request) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75681")) {
                return (ActionResponse) ipChange.ipc$dispatch("75681", new Object[]{this, request});
            }
            List<WebMenuItem> dynamicMenuList = buildDynamicMenuList(request);
            if (!CollectionUtil.isEmpty(dynamicMenuList)) {
                ExtCustomTextSelectionClient.this.fallbackClient = null;
            }
            ExtCustomTextSelectionClient.this.menuItems = WebMenuHelper.buildMenuList(dynamicMenuList);
            // Clearing the cached controller makes getFloatingMenuController rebuild with the new
            // list. Without this, the old items would keep showing.
            ExtCustomTextSelectionClient.this.floatingMenuController = null;
            return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
        }

        /**
         * Turns args.menu_list into menu items and never returns null. Each element must be an
         * object with a non-empty menu_id and menu_title whose title is not blacklisted. Others
         * are skipped, and the non-object ones are skipped without a log. For example,
         * [{"menu_id":"a","menu_title":"T"}, "x", {"menu_id":"","menu_title":"T"}] gives at most
         * one item.
         */
        private List<WebMenuItem> buildDynamicMenuList(ActionRequest request) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75682")) {
                return (List) ipChange.ipc$dispatch("75682", new Object[]{this, request});
            }
            ArrayList menuList = new ArrayList();
            JSONObject args = request.args;
            // optJSONArray yields null when the key is missing or is not an array, so both cases
            // give an empty list.
            JSONArray menuArray = args == null ? null : args.optJSONArray("menu_list");
            if (menuArray != null && menuArray.length() > 0) {
                int length = menuArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject menuObject = menuArray.optJSONObject(i);
                    if (menuObject == null) {
                        continue;
                    }
                    String menuId = menuObject.optString("menu_id");
                    String menuTitle = menuObject.optString("menu_title");
                    if (StringUtil.isEmpty(menuId) || StringUtil.isEmpty(menuTitle)) {
                        RLog.w("H5", "CustomWebMenu", "buildDynamicMenuList drop with menuId or menuTitle empty !");
                    } else if (WebMenuHelper.customMenuHitTitleBlackList(menuTitle)) {
                        RLog.w("H5", "CustomWebMenu", "buildDynamicMenuList drop with hit black list " + menuTitle + " !");
                    } else {
                        // Every dynamic item shares the WebMenuDynamicAction type, and the menu_id
                        // set here tells the items apart.
                        menuList.add(new WebMenuItem.Builder(menuTitle).setId(menuId).setAction(new WebMenuDynamicAction()).create());
                    }
                }
            }
            return menuList;
        }
    }
}
