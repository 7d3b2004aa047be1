/*
 * Opens a DangShi web page in the app, but from the home entry only on device models listed in
 * remote config. home2DangShiPage checks Build.MODEL with isWhitelistedModel and only on a match
 * calls jumpDangShiPage. jumpDangShiPage takes an address template from getDangShiUrl, fills in
 * its timestamp and navigates internally. In every method, when AndroidInstantRuntime supports the
 * method's key, the call goes to $ipChange.ipc$dispatch and the body below is skipped.
 */
package com.alibaba.android.rimet.biz.home.switcher;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DangShiSwitcher {
    private static transient IpChange $ipChange;

    /**
     * Returns a template, not a finished address: both variants carry the literal $TIMESTAMP$
     * token, which jumpDangShiPage replaces. The first address is chosen only when getDevMode
     * equals DEV_ONLINE, and every other mode gets the second.
     */
    private static String getDangShiUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44315")) {
            return (String) ipChange.ipc$dispatch("44315", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE ? "https://app.example/h5-competition-dangshi/index.html?showmenu=false&dd_full_screen=true&dd_load_failed_navibar_visible=true&dd_progress=false&dd_func_wk=true&largeDevice=true&timestamp=$TIMESTAMP$#/index" : "https://staging.example/l3/test/h5-competition-dangshi/index.html?showmenu=false&dd_full_screen=true&dd_load_failed_navibar_visible=true&dd_progress=false&dd_func_wk=true&largeDevice=true&timestamp=$TIMESTAMP$#/index";
    }

    // The configured value is a colon-separated list of device models.
    private static boolean isWhitelistedModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44318")) {
            return ((Boolean) ipChange.ipc$dispatch("44318", new Object[0])).booleanValue();
        }
        String dictValue = AguaEntry.getInstance().getDictValue("ds_home_config", "ds_m_wl", "ZC-328");
        if (TextUtils.isEmpty(dictValue)) {
            return false;
        }
        // String.split drops trailing empty entries, so "A:B:" gives ["A","B"]. TextUtils.equals
        // needs an exact, case-sensitive match. For example, a model "B" matches "A:B", but "b"
        // does not.
        String[] split = dictValue.split(":");
        if (CollectionUtil.isEmpty(split)) {
            return false;
        }
        for (String str : split) {
            if (TextUtils.equals(str, Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Models not in the list get no navigation and no signal back to the caller.
     */
    public static void home2DangShiPage(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44324")) {
            ipChange.ipc$dispatch("44324", new Object[]{activity});
        } else if (isWhitelistedModel()) {
            jumpDangShiPage(activity);
        }
    }

    public static void jumpDangShiPage(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44325")) {
            ipChange.ipc$dispatch("44325", new Object[]{activity});
            return;
        }
        // String.replace swaps every $TIMESTAMP$ token for the time read at this moment from
        // AndTools.getLwpOrSystemTime, so each jump carries a fresh value. The "#/index" fragment
        // stays as it is.
        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(getDangShiUrl().replace("$TIMESTAMP$", String.valueOf(AndTools.getLwpOrSystemTime()))), null);
    }
}
