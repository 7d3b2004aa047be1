/*
 * Reports user-interface analytics to the Seer tracker: the short click and state helpers fill in
 * defaults and funnel into the two full overloads, which build a ClickEvent or StateEvent and hand
 * it to Seer.getTracker(). Every method first checks the shared static $ipChange hook and, when
 * AndroidInstantRuntime supports that method's id, forwards its arguments through ipc$dispatch and
 * skips its own body. The page-name constants give callers fixed page identifiers, and
 * isNeedDegrade reads a remote flag from the Agua config.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.Map;

import org.json.JSONObject;

public class MokeySeerUtil {
    /**
     * Static hook read at the top of every method; only when AndroidInstantRuntime does not
     * support the method's id does the method's own body run.
     */
    private static transient IpChange $ipChange;
    public static final String PN_ACCOUNT_SAFE_ACTIVITY = "mokey_account_safe_page";
    public static final String PN_MOKEY_SETTING_ACTIVITY = "mokey_admin_operate_page";
    public static final String PN_NEW_SETTING_ACTIVITY = "my_setting_page";

    public static void click(String element) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78935")) {
            ipChange.ipc$dispatch("78935", new Object[]{element});
            return;
        }
        // Passing null for module makes the full overload fall back to module "card_0"; no
        // position or business arguments are sent.
        click(null, element, null, null);
    }

    public static void moduleClick(String module, String element) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78940")) {
            ipChange.ipc$dispatch("78940", new Object[]{module, element});
            return;
        }
        click(module, element, null, null);
    }

    public static void state(String name, String result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78941")) {
            ipChange.ipc$dispatch("78941", new Object[]{name, result});
            return;
        }
        state(name, result, null);
    }

    public static void stateFail(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78945")) {
            ipChange.ipc$dispatch("78945", new Object[]{name});
            return;
        }
        // Failure is reported as result "0", while stateSuccess reports "1"; neither attaches
        // business arguments.
        state(name, "0");
    }

    public static void stateSuccess(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78947")) {
            ipChange.ipc$dispatch("78947", new Object[]{name});
            return;
        }
        state(name, "1");
    }

    public static void click(String module, String element, String modulePosition, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78937")) {
            ipChange.ipc$dispatch("78937", new Object[]{module, element, modulePosition, map});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(element);
        // TextUtils.isEmpty treats null and "" alike, so both click(element) and moduleClick("",
        // element) report under "card_0".
        if (TextUtils.isEmpty(module)) {
            clickEvent.setModule("card_0");
        } else {
            clickEvent.setModule(module);
        }
        // The position is only set when non-empty; otherwise it is left unset on the event.
        if (!TextUtils.isEmpty(modulePosition)) {
            clickEvent.setModulePosition(modulePosition);
        }
        // The map is passed as is, null included, as the event's business arguments.
        clickEvent.setBizArgs(map);
        Seer.getTracker().click(clickEvent);
    }

    public static void state(String name, String result, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78944")) {
            ipChange.ipc$dispatch("78944", new Object[]{name, result, map});
            return;
        }
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(name);
        stateEvent.setResult(result);
        stateEvent.setBizArgs(map);
        Seer.getTracker().state(stateEvent);
    }

    public static boolean isNeedDegrade() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78938")) {
            return ((Boolean) ipChange.ipc$dispatch("78938", new Object[0])).booleanValue();
        }
        // Reads the "admin_auth_key" config object; the result is true only when that object
        // exists and optBoolean finds "reset_key_old_process" true, so a missing config or field
        // yields false.
        JSONObject config = AguaEntry.getInstance().getValue("admin_auth_key", JSONObject.class);
        if (config != null) {
            return config.optBoolean("reset_key_old_process", false);
        }
        return false;
    }
}
