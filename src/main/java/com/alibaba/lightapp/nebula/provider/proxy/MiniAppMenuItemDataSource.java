/*
 * Builds the mini app's drop-down menu. getDataSource returns, in order, a share entry,
 * add-to-home-screen, feedback, about and reopen, plus debug settings when the app's qgStatus is 1
 * or 2. Feedback is left out when the app is the feedback app itself. Each entry is a
 * MriverMenuItem with a fixed id and a ClickListener, which reads the current appId from the click
 * Bundle and looks up MiniAppInfo through MiniAppStackManager. Every method and listener first
 * asks AndroidInstantRuntime whether its key is supported and, if so, hands the call and its
 * arguments to the IpChange dispatcher instead of running the local body.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.about.MiniAppDebugSettingsActivity;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.MiniAppShortCutHelper;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.share.MiniAppShareHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.uc.webview.export.WebStorage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MiniAppMenuItemDataSource implements MenuItemDataSource {

  private static transient IpChange $ipChange;

  // About page URL template (appId, version); the pre-release page is used outside online dev mode.
  private String getAboutPageUrl() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41624")) {
      return (String) change.ipc$dispatch("41624", new Object[]{this});
    } else {
      // Dev mode is read on every call rather than cached, so the about link follows the current
      // mode each time About is tapped.
      return InterfaceFactory.getInstance().getInterface(ContactInterface.class)
            .getDevMode() == ContactInterface.DEV_ONLINE ? "https://open.portal.example/m/about/index.html?appId=%s&version=%s#/about"
            : "https://assets-pre.portal.example/test/open-platform-mobile-fe/about/index.html?appId=%s&version=%s#/about";
    }
  }

  @Override
  public List<MriverMenuItem> getDataSource(final String appId) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41605")) {
      return (List) change.ipc$dispatch("41605", new Object[]{this, appId});
    } else {
      // Labels and icons are resolved from the application context's resources once, when the list
      // is built, not from the click context.
      final Resources resources = MPFramework.getApplicationContext().getResources();
      ArrayList items = new ArrayList();
      // With custom share enabled, the container's createShareMenu entry (built with a null second
      // argument) is used; otherwise the item with id 1002 runs its own share logic.
      if (MiniAppAguaConfigHelper.instance().enableCustomShare()) {
        MriverMenuItem shareMenuItem = MriverMenuItem
              .createShareMenu(resources.getString(R.string.lightapp_nav_drop_item_share), null, resources.getDrawable(R.drawable.ic_miniapp_menu_share));
        items.add(shareMenuItem);
      } else {
        MriverMenuItem shareItem = (new MriverMenuItem.Builder()).setId("1002")
              .setName(resources.getString(R.string.lightapp_nav_drop_item_share))
              .setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_share))
              .setListener(new MriverMenuItem.ClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(Context context, Bundle bundle) {
                  IpChange change = $ipChange;
                  if (AndroidInstantRuntime.support($ipChange, "41427")) {
                    change.ipc$dispatch("41427", new Object[]{this, context, bundle});
                  } else {
                    // The click Bundle, not the appId passed to getDataSource, decides which app
                    // is shared.
                    String currentAppId = bundle.getString("appId");
                    String page = bundle.getString("page");
                    String cleanPage;
                    // Strips the __appxPageId parameter from the page before sharing; an empty
                    // page, or one without that parameter, is used unchanged.
                    if (!TextUtils.isEmpty(page)
                          && page.contains("__appxPageId")) {
                      cleanPage = UrlUtil.removeUrlParams(page, "__appxPageId");
                    } else {
                      cleanPage = page;
                    }

                    String encodedPage = cleanPage;
                    // The cleaned page is form-encoded with the platform default charset before it
                    // is handed to MiniAppShareHelper.share.
                    encodedPage = URLEncoder.encode(encodedPage);
                    MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance()
                          .getMiniAppInfo(currentAppId);
                    // Nothing happens unless miniAppResourceCheck accepts the app info; a non-zero
                    // shared flag then shows a no-share toast instead of sharing.
                    if (MiniAppUtils.miniAppResourceCheck(context, miniAppInfo)) {
                      if (miniAppInfo.shared != 0) {
                        ToastManager.getInstance().showToast(resources.getString(R.string.st_tinyapp_noshare_name), 1);
                      } else {
                        MiniAppShareHelper.share(context, miniAppInfo, encodedPage);
                      }
                    }

                  }
                }
              }).build();
        items.add(shareItem);
      }

      // Add-to-home, about and reopen are added for every app; only the share form, feedback and
      // debug settings vary.
      MriverMenuItem addHomeItem = (new MriverMenuItem.Builder()).setId("1003").setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_desktop))
            .setName(resources.getString(R.string.st_tinyapp_popmenu_add_home))
            .setListener(new MriverMenuItem.ClickListener() {
              private static transient IpChange $ipChange;

              @Override
              public void onClick(Context context, Bundle bundle) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support($ipChange, "41460")) {
                  change.ipc$dispatch("41460", new Object[]{this, context, bundle});
                } else {
                  String currentAppId = bundle.getString("appId");
                  MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(currentAppId);
                  // Creating the shortcut is gated by the same miniAppResourceCheck used for
                  // sharing.
                  if (MiniAppUtils.miniAppResourceCheck(context, miniAppInfo)) {
                    MiniAppShortCutHelper.addShortCut(context, miniAppInfo);
                  }

                }
              }
            }).build();
      items.add(addHomeItem);
      // The feedback entry is hidden when the menu belongs to the feedback app itself, because
      // tapping it would open that same app.
      if (!MiniAppAguaConfigHelper.instance().getFeedbackId().equals(appId)) {
        MriverMenuItem feedbackItem = (new MriverMenuItem.Builder()).setId("1001")
              .setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_feedback))
              .setName(resources.getString(R.string.st_tinyapp_popmenu_feedback))
              .setListener(new MriverMenuItem.ClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(Context context, Bundle bundle) {
                  IpChange change = $ipChange;
                  if (AndroidInstantRuntime.support($ipChange, "41485")) {
                    change.ipc$dispatch("41485", new Object[]{this, context, bundle});
                  } else {
                    // The feedback link is built from the feedback app's id plus the current appId
                    // taken from the click Bundle, so feedback is tied to the app whose menu was
                    // opened.
                    String feedbackUrl = MiniAppUtils.getMiniAppUrlBy(
                          MiniAppAguaConfigHelper.instance().getFeedbackId());
                    String currentAppId = bundle.getString("appId");
                    String url = StringUtils
                          .getAppendString(feedbackUrl, "&query=", "appId=", currentAppId);
                    AssertUtil.mustNotNull(url);
                    // The click Bundle is reused as the navigation Bundle, so its existing keys
                    // travel along with the new url entry.
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl()
                          .navToCommonWebView(context, bundle);
                    // Every feedback tap also triggers an upload of the mini-app log.
                    MiniAppUtils.uploadMiniAppLog();
                  }
                }
              }).build();
        items.add(feedbackItem);
      }

      MriverMenuItem aboutItem = (new MriverMenuItem.Builder()).setId("1000")
            .setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_about))
            .setName(resources.getString(R.string.st_tinyapp_popmenu_about))
            .setListener(new MriverMenuItem.ClickListener() {
              private static transient IpChange $ipChange;

              @Override
              public void onClick(Context context, Bundle bundle) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support($ipChange, "41501")) {
                  change.ipc$dispatch("41501", new Object[]{this, context, bundle});
                } else {
                  String currentAppId = bundle.getString("appId");
                  MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(currentAppId);
                  // The template's two %s slots are filled with the current appId and then the
                  // app's version, in that order.
                  String url = String.format(MiniAppMenuItemDataSource.this.getAboutPageUrl(), currentAppId, miniAppInfo.version);
                  Bundle extras = new Bundle();
                  extras.putBoolean("show_options_menu", false);
                  WebViewInterface.getInterfaceImpl().nav2WebView(context, url, null, extras);
                }
              }
            }).build();
      items.add(aboutItem);
      MriverMenuItem reopenItem = (new MriverMenuItem.Builder()).setId("1005")
            .setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_reopen))
            .setName(resources.getString(R.string.sttiny_refresh_app_name))
            .setListener(new MriverMenuItem.ClickListener() {
              private static transient IpChange $ipChange;

              @Override
              public void onClick(Context context, Bundle bundle) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support($ipChange, "41535")) {
                  change.ipc$dispatch("41535", new Object[]{this, context, bundle});
                } else {
                  // The clearing is submitted to ThreadManager.execute and not waited for here, so
                  // the exit and restart below need not wait for it to finish.
                  ThreadManager.execute(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                      IpChange change = $ipChange;
                      if (AndroidInstantRuntime.support($ipChange, "41517")) {
                        change.ipc$dispatch("41517", new Object[]{this});
                      } else {
                        WebStorage.getInstance().deleteAllData();
                        InterfaceFactory
                              .getInstance()
                              .getInterface(LightAppRuntimeReverseInterface.class).clearCache();
                        // clearMiniAppCache uses the appId captured from getDataSource, while the
                        // restart below uses the appId from the click Bundle.
                        InterfaceFactory
                              .getInstance()
                              .getInterface(LightAppRuntimeReverseInterface.class).clearMiniAppCache(
                              appId);
                      }
                    }
                  });
                  String currentAppId = bundle.getString("appId");
                  // A restart follows only a successful exit, with start mode 2 passed as-is; a
                  // failed exit is only traced.
                  if (MiniAppUtils.exitMiniApp(currentAppId)) {
                    MiniAppUtils.startMiniApp(currentAppId, 2);
                  } else {
                    MiniAppTrace.traceError("MiniApp_Menu", "reOpen MiniApp failed");
                  }

                }
              }
            }).build();
      items.add(reopenItem);
      // Debug settings depend on the app info for the appId given to getDataSource. Only qgStatus
      // 1 or 2 adds the entry; any other value leaves the menu at five items, or four when
      // feedback is hidden.
      MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(appId);
      int qgStatus = miniAppInfo.qgStatus;
      if (qgStatus == 1 || qgStatus == 2) {
        MriverMenuItem debugSettingsItem = (new MriverMenuItem.Builder()).setId("1004")
              .setIcon(new DtIconFontDrawable(resources.getString(R.string.icon_Y_setting), 0))
              .setName(resources.getString(R.string.st_tinyapp_popmenu_debug_settings))
              .setListener(new MriverMenuItem.ClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(Context context, Bundle bundle) {
                  IpChange change = $ipChange;
                  if (AndroidInstantRuntime.support($ipChange, "41573")) {
                    change.ipc$dispatch("41573", new Object[]{this, context, bundle});
                  } else {
                    Intent intent = new Intent(context, MiniAppDebugSettingsActivity.class);
                    // Passes the appId captured when the menu was built, not the one in the click
                    // Bundle.
                    intent.putExtra("appId", appId);
                    context.startActivity(intent);
                  }
                }
              }).build();
        items.add(debugSettingsItem);
      }

      return items;
    }
  }
}
