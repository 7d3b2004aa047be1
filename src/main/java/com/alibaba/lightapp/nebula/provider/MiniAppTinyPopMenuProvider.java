/*
 * Builds the custom items of a mini app's pop-up menu for the app id passed to fetchMenuItems.
 * Share, add-to-home and about are always listed, feedback is listed unless the id equals the
 * configured feedback app id, and debug settings only when the app's qgStatus is 1 or 2. Click
 * listeners read the app id from the Bundle they receive and look the app up in
 * MiniAppStackManager, except the debug listener, which uses the id captured at fetch time. Items
 * are returned in the order they are added.
 */
package com.alibaba.lightapp.nebula.provider;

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
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.share.MiniAppShareHelper;
import com.alipay.mobile.nebula.provider.TinyPopMenuItem;
import com.alipay.mobile.nebula.provider.TinyPopMenuProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MiniAppTinyPopMenuProvider implements TinyPopMenuProvider {
    /**
     * Both format strings take the app id and then the version; getAboutUrl repeats the same two
     * strings as literals instead of reading these constants, so an edit must touch both places.
     */
    public static final String ABOUT_URL = "https://open.example/m/about/index.html?appId=%s&version=%s#/about";
    public static final String ABOUT_URL_PRE = "https://openapi-assets-pre.example/test/open-platform-mobile-fe/about/index.html?appId=%s&version=%s#/about";
    /**
     * Ids given to the menu items through the builder's setId.
     */
    public static final String MENU_ABOUT_ID = "1000";
    public static final String MENU_DEBUG_ID = "1004";
    public static final String MENU_DESKTOP_ID = "1003";
    public static final String MENU_FEEDBACK_ID = "1001";
    public static final String MENU_RE_OPEN_ID = "1005";
    public static final String MENU_SHARE_ID = "1002";
    private static transient IpChange $ipChange;

    // Online builds use the production about page, others the pre-release one
    private String getAboutUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41091")) {
            return (String) change.ipc$dispatch("41091", new Object[]{this});
        }
        // The dev mode is read on every call, so a mode change affects the next about link without
        // rebuilding the menu; any mode other than DEV_ONLINE gets the pre-release page.
        return InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE ? "https://open.example/m/about/index.html?appId=%s&version=%s#/about" : "https://openapi-assets-pre.example/test/open-platform-mobile-fe/about/index.html?appId=%s&version=%s#/about";
    }

    @Override
    public List<TinyPopMenuItem> fetchMenuItems(final String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41069")) {
            return (List) change.ipc$dispatch("41069", new Object[]{this, str});
        }
        // Resources come from the application context and are captured by the listeners, so toast
        // text does not depend on the context passed at click time.
        final Context applicationContext = MPFramework.getApplicationContext();
        final Resources resources = applicationContext.getResources();
        ArrayList arrayList = new ArrayList();
        // Only the share item is marked as override and given no icon or name of its own.
        arrayList.add(new TinyPopMenuItem.Builder().setId(MENU_SHARE_ID).setOverride(true).setCallback(new TinyPopMenuItem.TinyPopMenuItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(Context context, Bundle bundle) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "40959")) {
                    change1.ipc$dispatch("40959", new Object[]{this, context, bundle});
                    return;
                }
                String string = bundle.getString("appId");
                String string2 = bundle.getString("page");
                // A page carrying __appxPageId has that parameter removed by UrlUtil before it is
                // encoded and shared.
                if (!TextUtils.isEmpty(string2) && string2.contains("__appxPageId")) {
                    string2 = UrlUtil.removeUrlParams(string2, "__appxPageId");
                }
                // The one-argument URLEncoder.encode uses the platform default charset, and a null
                // page throws NullPointerException here.
                String encode = URLEncoder.encode(string2);
                MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(string);
                // Sharing proceeds only when the resource check passes; a nonzero shared value
                // then shows the no-share toast instead.
                if (MiniAppUtils.miniAppResourceCheck(context, miniAppInfo)) {
                    if (miniAppInfo.shared != 0) {
                        ToastManager.getInstance().showToast(resources.getString(R.string.st_tinyapp_noshare_name), 1);
                    } else {
                        MiniAppShareHelper.share(context, miniAppInfo, encode);
                    }
                }
            }
        }).build());
        arrayList.add(new TinyPopMenuItem.Builder().setId(MENU_DESKTOP_ID).setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_desktop)).setName(resources.getString(R.string.st_tinyapp_popmenu_add_home)).setCallback(new TinyPopMenuItem.TinyPopMenuItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(Context context, Bundle bundle) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "40982")) {
                    change1.ipc$dispatch("40982", new Object[]{this, context, bundle});
                    return;
                }
                // The shortcut is added only after the same resource check that guards sharing.
                MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(bundle.getString("appId"));
                if (MiniAppUtils.miniAppResourceCheck(context, miniAppInfo)) {
                    MiniAppShortCutHelper.addShortCut(context, miniAppInfo);
                }
            }
        }).build());
        // When the fetched id equals the configured feedback app id, the feedback item is left out
        // of the list.
        if (!MiniAppAguaConfigHelper.instance().getFeedbackId().equals(str)) {
            arrayList.add(new TinyPopMenuItem.Builder().setId(MENU_FEEDBACK_ID).setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_feedback)).setName(resources.getString(R.string.st_tinyapp_popmenu_feedback)).setCallback(new TinyPopMenuItem.TinyPopMenuItemClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(Context context, Bundle bundle) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "41003")) {
                        change1.ipc$dispatch("41003", new Object[]{this, context, bundle});
                        return;
                    }
                    // The clicked app's id is passed together with the pieces "&query=" and
                    // "appId=" to StringUtils.getAppendString to form the feedback page URL.
                    String appendString = StringUtils.getAppendString(MiniAppUtils.getMiniAppUrlBy(MiniAppAguaConfigHelper.instance().getFeedbackId()), "&query=", "appId=", bundle.getString("appId"));
                    AssertUtil.mustNotNull(appendString);
                    // The URL is put into the same Bundle the menu delivered, and that Bundle is
                    // then handed to the common web view navigation; logs are uploaded after
                    // navigation starts.
                    bundle.putString("url", appendString);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, bundle);
                    MiniAppUtils.uploadMiniAppLog();
                }
            }).build());
        }
        arrayList.add(new TinyPopMenuItem.Builder().setId(MENU_ABOUT_ID).setIcon(resources.getDrawable(R.drawable.ic_miniapp_menu_about)).setName(resources.getString(R.string.st_tinyapp_popmenu_about)).setCallback(new TinyPopMenuItem.TinyPopMenuItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(Context context, Bundle bundle) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "41018")) {
                    change1.ipc$dispatch("41018", new Object[]{this, context, bundle});
                    return;
                }
                String string = bundle.getString("appId");
                // The id fills the first slot and the app's version the second, for example id a1
                // and version 2.0 give appId=a1 and version=2.0 in the query; the stack lookup is
                // dereferenced without a null check.
                String format = String.format(MiniAppTinyPopMenuProvider.this.getAboutUrl(), new Object[]{string, MiniAppStackManager.getInstance().getMiniAppInfo(string).version});
                Bundle bundle2 = new Bundle();
                // The about page is opened with show_options_menu set to false.
                bundle2.putBoolean("show_options_menu", false);
                WebViewInterface.getInterfaceImpl().nav2WebView(context, format, null, bundle2);
            }
        }).build());
        // This lookup is also dereferenced without a null check, so fetchMenuItems expects the app
        // to be present in the stack.
        MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(str);
        int i = miniAppInfo.qgStatus;
        if (i == 1 || i == 2) {
            arrayList.add(new TinyPopMenuItem.Builder().setId(MENU_DEBUG_ID).setIcon(new DtIconFontDrawable(resources.getString(R.string.icon_Y_setting), 0)).setName(resources.getString(R.string.st_tinyapp_popmenu_debug_settings)).setCallback(new TinyPopMenuItem.TinyPopMenuItemClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(Context context, Bundle bundle) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "41032")) {
                        change1.ipc$dispatch("41032", new Object[]{this, context, bundle});
                        return;
                    }
                    Intent intent = new Intent(context, MiniAppDebugSettingsActivity.class);
                    // The id comes from the fetchMenuItems argument, not from the click Bundle.
                    intent.putExtra("appId", str);
                    context.startActivity(intent);
                }
            }).build());
        }
        return arrayList;
    }
}
