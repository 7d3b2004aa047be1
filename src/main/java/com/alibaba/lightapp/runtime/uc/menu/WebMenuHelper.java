/*
 * Builds the item list for the floating text-selection menu over a web view, and answers feature
 * switches read from the config value stored under web_floating_menu_config through AguaEntry.
 * loadConfig parses that JSON string into a Config the first time it is needed and keeps it in a
 * static field, so every later query reads the same object. buildMenuList calls supportShareMenu
 * to decide whether the share item is included. Each method first checks whether
 * AndroidInstantRuntime supports $ipChange for its key; if so, ipc$dispatch handles the call and
 * the body below is skipped.
 */
package com.alibaba.lightapp.runtime.uc.menu;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.uc.menu.action.WebMenuCopyAction;
import com.alibaba.lightapp.runtime.uc.menu.action.WebMenuSearchAction;
import com.alibaba.lightapp.runtime.uc.menu.action.WebMenuSelectAllAction;
import com.alibaba.lightapp.runtime.uc.menu.action.WebMenuShareAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.List;

public class WebMenuHelper {
    private static transient IpChange $ipChange;
    /**
     * Parsed once and then reused; nothing in this class resets it, so later changes to the stored
     * value are not picked up here.
     */
    private static Config cachedConfig;

    @NonNull
    private static Config loadConfig() {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75866")) {
            return (Config)$ipChange.ipc$dispatch("75866", new Object[0]);
        }
        // Cache hit: the stored value is not read or parsed again.
        if (WebMenuHelper.cachedConfig != null) {
            return WebMenuHelper.cachedConfig;
        }
        WebMenuHelper.cachedConfig = GsonUtil.parse(AguaEntry.getInstance().getValue("web_floating_menu_config"), Config.class);
        // A null parse result is replaced by a default Config, so callers can always dereference
        // the @NonNull return.
        if (WebMenuHelper.cachedConfig == null) {
            WebMenuHelper.cachedConfig = new Config();
        }
        return WebMenuHelper.cachedConfig;
    }

    @NonNull
    public static List<WebMenuItem> buildMenuList(final List<WebMenuItem> extraItems) {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75859")) {
            return (List<WebMenuItem>)$ipChange.ipc$dispatch("75859", new Object[] { extraItems });
        }
        final List<WebMenuItem> list = new ArrayList<WebMenuItem>();
        list.add(new WebMenuItem.Builder(ResHelper.getString(R.string.web_menu_item_copy)).setAction(new WebMenuCopyAction()).create());
        list.add(new WebMenuItem.Builder(ResHelper.getString(R.string.web_menu_item_selectall)).setAction(new WebMenuSelectAllAction()).create());
        if (!CollectionUtil.isEmpty(extraItems)) {
            list.addAll(extraItems);
        }
        // The switch is read from the cached config each time the list is built, and a warning is
        // logged when share is off.
        if (supportShareMenu()) {
            list.add(new WebMenuItem.Builder(ResHelper.getString(R.string.web_menu_item_share)).setAction(new WebMenuShareAction()).create());
        }
        list.add(new WebMenuItem.Builder(ResHelper.getString(R.string.web_menu_item_search)).setAction(new WebMenuSearchAction()).create());
        return list;
    }

    /**
     * True only when the configured black list is non-empty and holds a string equal to s;
     * List.contains uses equals, so the match is exact and case-sensitive.
     */
    public static boolean customMenuHitTitleBlackList(@NonNull final String s) {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75863")) {
            return (boolean)$ipChange.ipc$dispatch("75863", new Object[] { s });
        }
        final List<String> customMenuTitleBlackList = loadConfig().customMenuTitleBlackList;
        return !CollectionUtil.isEmpty(customMenuTitleBlackList) && customMenuTitleBlackList.contains(s);
    }

    /**
     * Defaults to true when the JSON omits enable_custom, because of the Config constructor; a
     * warning is logged only when the result is false.
     */
    public static boolean needCustomMenu() {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75868")) {
            return (boolean)$ipChange.ipc$dispatch("75868", new Object[0]);
        }
        final boolean enableCustom = loadConfig().enableCustom;
        if (!enableCustom) {
            RLog.w("H5", "CustomWebMenu", "disable web custom text selection menu !");
        }
        return enableCustom;
    }

    /**
     * Defaults to false when the JSON omits support_share, so the share item is off unless the
     * config turns it on.
     */
    public static boolean supportShareMenu() {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75872")) {
            return (boolean)$ipChange.ipc$dispatch("75872", new Object[0]);
        }
        final boolean supportShare = loadConfig().supportShare;
        if (!supportShare) {
            RLog.w("H5", "CustomWebMenu", "disable web share menu !");
        }
        return supportShare;
    }

    /**
     * Unlike the two switches above, this one logs when the value is true, and it defaults to
     * true.
     */
    public static boolean useU4WhenNotCustom() {
        final IpChange $ipChange = WebMenuHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75874")) {
            return (boolean)$ipChange.ipc$dispatch("75874", new Object[0]);
        }
        final boolean useU4WhenNotCustom = loadConfig().useU4WhenNotCustom;
        if (useU4WhenNotCustom) {
            RLog.w("H5", "CustomWebMenu", "use u4 when not custom !");
        }
        return useU4WhenNotCustom;
    }

    /**
     * JSON shape of the config value; each SerializedName maps a snake_case key onto the field
     * below it.
     */
    public static class Config
    {
        @SerializedName("enable_custom")
        public boolean enableCustom;
        @SerializedName("support_share")
        public boolean supportShare;
        @SerializedName("use_u4_when_not_custom")
        public boolean useU4WhenNotCustom;
        @SerializedName("custom_menu_title_black_list")
        public List<String> customMenuTitleBlackList;

        /**
         * Gson fills fields after calling this no-arg constructor, so any key missing from the
         * JSON keeps these defaults. Custom menu is on, share is off and useU4WhenNotCustom is on,
         * while the black list stays null.
         */
        public Config() {
            this.enableCustom = true;
            this.supportShare = false;
            this.useU4WhenNotCustom = true;
        }
    }
}
