/*
 * Exposes navigation-bar, drawer, action-sheet, menu and badge operations to mini-program script
 * as bridge methods that run on the UI thread. Most methods first check that the callback's
 * Android context is a WMLContainer. They then fetch its current PageFrame and apply the change
 * there. When either the container or the frame is missing, they report INVALID_OPERATION through
 * callError with a Chinese message. Drawer and action-sheet data is handed whole to the container,
 * while opening and closing the drawer go through the frame found by getIWMLPageFrame. Results
 * reach script only through the callback, as success with null or a small map under the key data,
 * or as callError.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import unnamed.BridgeCallback;
import unnamed.DebugFlags;
import unnamed.PageFrame;
import unnamed.WMLContainer;

/**
 * 小程序通用bridge
 * 包含导航栏 actionsheet drawer 等
 *
 */
public class NavigatorBar extends ContainerBaseBridge {

  private final String DRAWER_KEY = "drawerList";
  private final String ACTIONSHEET_KEY = "menuList";
  private final String MENU_EXTRA = "menuExtra";

  /**
   * Makes the current page's action bar visible. It fails with 导航栏不存在 (navigation bar does not
   * exist) when the container has no current frame, and with 该方法在小程序外调用无效 (invalid outside a mini
   * program) when the context is not a container.
   */
  @JSBridgeMethod(uiThread = true)
  public void show(Map<String, Object> params, BridgeCallback context) {
    // The container check must come first because getCurrentPageFrame is reached only through
    // WMLContainer; a plain Activity or any other Context falls to the outer else.
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {
        iwmlPageFrame.showActionbar(true);
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Mirror of show that passes false to showActionbar, with the same two failure messages in the
   * same order of checks.
   */
  @JSBridgeMethod(uiThread = true)
  public void hide(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {
        iwmlPageFrame.showActionbar(false);
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void setTitle(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        // Plain casts: a value that is present but not a String under title or icon throws
        // ClassCastException instead of reaching callError.
        String title = (String) params.get("title");
        String icon = (String) params.get("icon");
        // An icon wins over text: with {title:"Home", icon:"a.png"} only setTitleIcon runs and the
        // title is dropped.
        if (!TextUtils.isEmpty(icon)) {
          iwmlPageFrame.setTitleIcon(icon);
        } else if (!TextUtils.isEmpty(title)) {
          iwmlPageFrame.setTitle(title);
        }
        // Success is reported even when both keys are empty or absent and nothing on the frame
        // changed.
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }


  /**
   * Configures the right side of the action bar, first with one primary item built from the
   * top-level icon, text, url and event keys, then with an optional list under items.
   */
  @JSBridgeMethod(uiThread = true)
  public void setRightItem(final Map<String, Object> params, final BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      final WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {

        String icon = (String) params.get("icon");
        String text = (String) params.get("text");
        // url and event are final because the anonymous click listeners below capture them and
        // read them on each later tap, after this call has returned.
        final String url = (String) params.get("url");
        final String event = (String) params.get("event");

        //有url时点击跳转，否则发送event；优先用icon，其次用文字
        if (!TextUtils.isEmpty(url)) {
          if (!TextUtils.isEmpty(icon)) {
            iwmlPageFrame.setRightButton(icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                iwmlContext.getRouter().navigate(url);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            iwmlPageFrame.setRightText(text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                iwmlContext.getRouter().navigate(url);
              }
            });
          }
        } else {
          // Without a url, a tap sends the named event back to script through this same callback.
          // If both icon and text are empty in either branch, no listener is installed.
          if (!TextUtils.isEmpty(icon)) {
            iwmlPageFrame.setRightButton(icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.sendEvent(event, null);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            iwmlPageFrame.setRightText(text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.sendEvent(event, null);
              }
            });
          }
        }

        // items must arrive as a fastjson JSONArray for this cast; when the key is absent the
        // whole list step is skipped, including the reset.
        JSONArray items = (JSONArray) params.get("items");
        if (items != null) {
          // Runs once, before any add call, so each list is applied to whatever state the reset
          // leaves rather than stacking onto the add calls of an earlier setRightItem.
          iwmlPageFrame.resetRightButton();
          // length is read once. Each entry follows the same precedence as the primary item (url
          // over event, icon over text), but uses the add methods instead of the set methods.
          for (int i = 0, length = items.size(); i < length; i++) {
            JSONObject itemJson = items.getJSONObject(i);
            String itemIcon = itemJson.getString("icon");
            String itemText = itemJson.getString("text");
            // These finals are fresh for each loop pass, so each listener keeps its own entry's
            // values; tapping the third item uses the third entry's url or event.
            final String itemUrl = itemJson.getString("url");
            final String itemEvent = itemJson.getString("event");
            // An entry whose icon and text are both empty adds nothing, and the loop moves on to
            // the next entry.
            if (!TextUtils.isEmpty(itemUrl)) {
              if (!TextUtils.isEmpty(itemIcon)) {
                iwmlPageFrame.addRightButton(itemIcon, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    iwmlContext.getRouter().navigate(itemUrl);
                  }
                });
              } else if (!TextUtils.isEmpty(itemText)) {
                iwmlPageFrame.addRightText(itemText, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    iwmlContext.getRouter().navigate(itemUrl);
                  }
                });
              }
            } else {
              if (!TextUtils.isEmpty(itemIcon)) {
                iwmlPageFrame.addRightButton(itemIcon, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    context.sendEvent(itemEvent, null);
                  }
                });
              } else if (!TextUtils.isEmpty(itemText)) {
                iwmlPageFrame.addRightText(itemText, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    context.sendEvent(itemEvent, null);
                  }
                });
              }
            }
          }
        }

        // Success is sent once, after both the primary item and the list are handled, whether or
        // not anything was installed.
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Left-side counterpart of setRightItem. It handles a single item through setLeftButton and
   * setLeftText, and it reads no items list.
   */
  @JSBridgeMethod(uiThread = true)
  public void setLeftItem(final Map<String, Object> params, final BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      final WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {
        String icon = (String) params.get("icon");
        String text = (String) params.get("text");
        final String url = (String) params.get("url");
        final String event = (String) params.get("event");
        //有url时点击跳转，否则发送event；优先用icon，其次用文字
        if (!TextUtils.isEmpty(url)) {
          if (!TextUtils.isEmpty(icon)) {
            iwmlPageFrame.setLeftButton(icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                iwmlContext.getRouter().navigate(url);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            iwmlPageFrame.setLeftText(text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                iwmlContext.getRouter().navigate(url);
              }
            });
          }
        } else {
          // As on the right, an event-only item sends its event on tap, and an item with empty
          // icon and text installs nothing.
          if (!TextUtils.isEmpty(icon)) {
            iwmlPageFrame.setLeftButton(icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.sendEvent(event, null);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            iwmlPageFrame.setLeftText(text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.sendEvent(event, null);
              }
            });
          }
        }
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Applies action-bar styling from optional string parameters. A key that is absent or empty
   * leaves that aspect as it is.
   */
  @JSBridgeMethod(uiThread = true)
  public void setStyle(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        String backgroundColor = (String) params.get("backgroundColor");
        String backgroundBg = (String) params.get("backgroundBg");
        String barTextStyle = (String) params.get("barTextStyle");
        String favorStyle = (String) params.get("favorStyle");

        // A background image overrides a color: when both backgroundBg and backgroundColor are
        // sent, only setActionbarBg runs.
        if (!TextUtils.isEmpty(backgroundBg)) {
          iwmlPageFrame.setActionbarBg(backgroundBg);
        } else if (!TextUtils.isEmpty(backgroundColor)) {
          iwmlPageFrame.setActionbarBgColor(backgroundColor);
        }
        // Text style is independent of the background choice and is passed through unchanged.
        if (!TextUtils.isEmpty(barTextStyle)) {
          iwmlPageFrame.setBackgroundTextStyle(barTextStyle);
        }

        if (!TextUtils.isEmpty(favorStyle)) {
          // favorStyle goes through the generic setExtendStyle call under the same key name.
          iwmlPageFrame.setExtendStyle("favorStyle", favorStyle);
        }

        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Needs no page frame. The raw params map goes whole to setDrawerInfo on the container, which
   * does any reading of its keys.
   */
  @JSBridgeMethod(uiThread = true)
  public void setDrawer(Map<String, Object> params, BridgeCallback context) {
    Context wmlContext = context.getContext();
    if (wmlContext instanceof WMLContainer) {
      ((WMLContainer) wmlContext).setDrawerInfo(params);
      context.success((Object) null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }

  }


  /**
   * Same pattern as setDrawer: the params map goes unparsed to the container's setActionSheet, and
   * only the container check can fail.
   */
  @JSBridgeMethod(uiThread = true)
  public void setActionSheet(Map<String, Object> params, BridgeCallback context) {
    Context wmlContext = context.getContext();
    if (wmlContext instanceof WMLContainer) {
      ((WMLContainer) wmlContext).setActionSheet(params);
      context.success((Object) null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * getIWMLPageFrame folds the non-container case into null, so here a non-container context gets
   * the 导航栏不存在 message. A false return from openDrawer is reported as INVALID_OPERATION.
   */
  @JSBridgeMethod(uiThread = true)
  public void openDrawer(Map<String, Object> params, BridgeCallback context) {
    PageFrame iwmlPageFrame = getIWMLPageFrame(context);
    if (iwmlPageFrame != null) {
      if (iwmlPageFrame.openDrawer()) {
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
    }
  }

  /**
   * Same flow as openDrawer, with closeDrawer's boolean choosing between success and callError.
   */
  @JSBridgeMethod(uiThread = true)
  public void closeDrawer(Map<String, Object> params, BridgeCallback context) {
    PageFrame iwmlPageFrame = getIWMLPageFrame(context);
    if (iwmlPageFrame != null) {
      if (iwmlPageFrame.closeDrawer()) {
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void setStatusBarStyle(Map<String, Object> params, BridgeCallback context) {
  }

  /**
   * Replies with a map such as {"data": true}. When the container has no current frame, the error
   * text is 操作失败 (operation failed) instead of the navigation-bar message.
   */
  @JSBridgeMethod(uiThread = true)
  public void hasIndexBadge(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        Map<String, Boolean> hasIndexBadge = new HashMap<>();
        hasIndexBadge.put("data", iwmlPageFrame.hasIndexBadge());
        context.success((Object) hasIndexBadge);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Delegates to the frame's scaleIndexBadge and reports success. It shares hasIndexBadge's 操作失败
   * message when no frame exists.
   */
  @JSBridgeMethod(uiThread = true)
  public void scaleIndexBadge(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        iwmlPageFrame.scaleIndexBadge();
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Delegates to the frame's resetIndexBadge, with the same checks and messages as
   * scaleIndexBadge.
   */
  @JSBridgeMethod(uiThread = true)
  public void resetIndexBadge(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        iwmlPageFrame.resetIndexBadge();
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void getHeight(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();
      if (iwmlPageFrame != null) {
        Map<String, String> actionBarHeightMap = new HashMap<>();
        // Concatenating with "" turns the number into a string, so script receives, for example,
        // {"data":"48"} rather than a numeric value, in whatever unit getActionBarHeight uses.
        actionBarHeightMap.put("data", iwmlPageFrame.getActionBarHeight() + "");
        context.success((Object) actionBarHeightMap);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取当前页面导航栏高度");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Checks only for a container, not a frame. The height comes from DebugFlags.getStatusBarHeight
   * on the same context and is likewise returned as a string under data.
   */
  @JSBridgeMethod(uiThread = true)
  public void getStatusBarHeight(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      Map<String, String> statusBarHeightMap = new HashMap<>();
      statusBarHeightMap.put("data", DebugFlags.getStatusBarHeight(context.getContext()) + "");
      context.success((Object) statusBarHeightMap);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Calls showMenu(true) on the current frame; hideMenu below is identical except that it passes
   * false.
   */
  @JSBridgeMethod(uiThread = true)
  public void showMenu(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {
        iwmlPageFrame.showMenu(true);
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void hideMenu(Map<String, Object> params, BridgeCallback context) {
    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      PageFrame iwmlPageFrame = iwmlContext.getCurrentPageFrame();

      if (iwmlPageFrame != null) {
        iwmlPageFrame.showMenu(false);
        context.success((Object) null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
    }
  }

  /**
   * Returns null both for a non-container context and for a container without a current frame, so
   * callers cannot tell those two cases apart.
   */
  private PageFrame getIWMLPageFrame(BridgeCallback context) {
    PageFrame iwmlPageFrame = null;

    if (context.getContext() instanceof WMLContainer) {
      WMLContainer iwmlContext = (WMLContainer) context.getContext();
      iwmlPageFrame = iwmlContext.getCurrentPageFrame();
    }

    return iwmlPageFrame;
  }
}
