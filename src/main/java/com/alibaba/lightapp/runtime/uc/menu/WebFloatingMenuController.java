/*
 * Takes over the text-selection menu of a web view. It keeps the menu item list and creates one
 * toolbar on the web view's root view the first time it is needed. It forwards show and hide
 * requests to that toolbar, and turns selection start and end points into a screen rectangle for
 * it. The toolbar places itself at the last rectangle given through updatePosition. Until
 * updatePosition has run, that rectangle is empty (all zero).
 */
package com.alibaba.lightapp.runtime.uc.menu;

import static com.alibaba.lightapp.runtime.uc.menu.WebMenuCons.MODULE;
import static com.alibaba.lightapp.runtime.uc.menu.WebMenuCons.MODULE_TAG;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;

import java.util.List;
import java.util.Objects;

/**
 * android下UC内核，接管Selection菜单项定义，绘制等逻辑。
 */
public class WebFloatingMenuController implements IWebFloatingMenuController {

  private final RimetWebView webView;

  private WebFloatingMenuToolbar toolbar;

  private List<WebMenuItem> menuList;



  public WebFloatingMenuController(@NonNull RimetWebView webView, @NonNull List<WebMenuItem> menuList) {
    this.webView = Objects.requireNonNull(webView);
    this.menuList = menuList;
  }

  /**
   * Builds the toolbar on first use and returns the same instance after that. The web view's
   * context must be an Activity. The toolbar is given this controller so it can ask for the
   * current menu list each time it is shown.
   */
  private WebFloatingMenuToolbar getToolbar() {
    if (toolbar == null) {
      AssertUtil.mustNotNull(webView.getContext());
      AssertUtil.mustOk(webView.getContext() instanceof Activity);
      toolbar = new WebFloatingMenuToolbar(webView.getRootView());
      toolbar.setController(this);
    }
    return toolbar;
  }

  @Override
  public List<WebMenuItem> getMenuList() {
    return menuList;
  }

  @Override
  public void show(boolean visible) {
    RLog.i(MODULE, MODULE_TAG,"showSelectionMenu "+visible);
    toolbar = getToolbar();
    if (visible) {
      toolbar.show(webView);
    } else {
      toolbar.hide();
    }
  }

  @Override
  public void updatePosition(Point startPoint, Point endPoint, Rect contentFrame, Rect titleWindowFrame) {
    if (startPoint == null || endPoint == null) {
      RLog.e(MODULE, MODULE_TAG,"onUpdateMenuPosition point null ");
      return;
    }
    RLog.i(MODULE, MODULE_TAG,"onUpdateMenuPosition "+startPoint+" "+endPoint);
    // The start point becomes the top-left corner and the end point the bottom-right, both in web
    // view coordinates; for example start (10,300) and end (80,340) give left 10, top 300, right
    // 80, bottom 340.
    Rect rect = new Rect();
    rect.left = startPoint.x;
    rect.right = endPoint.x;
    rect.top = startPoint.y;
    rect.bottom = endPoint.y;

    // The web view's screen x and y are added. For example, a start y of 300 in a view at screen y
    // 200 gives a top of 500, and x is shifted the same way.
    int[] location = new int[2];
    webView.getLocationOnScreen(location);
    rect.left += location[0];
    rect.right += location[0];
    rect.top += location[1];
    rect.bottom += location[1];

    // The toolbar moves an already visible popup only when this rectangle differs from the last
    // one it was given.
    toolbar = getToolbar();
    toolbar.setContentRect(rect);
  }



}
