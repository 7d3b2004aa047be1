/*
 * Sends login and registration analytics events to the tracker. State events record an outcome as
 * "1" or "0" plus reason fields, exposure events mark an element being shown, and click events
 * mark a tap. State events are built and sent on the calling thread. expose and trackSeerClick
 * instead hand their work to ThreadManager.runOnUiThread. The string constants are the element,
 * page and module names that callers pass in, and the short helpers fill in fixed names or default
 * modules before delegating to the general methods.
 */
package com.alibaba.android.user.settings.utils;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class LoginRegisterTracker {

    public static final String TAG = "LoginRegisterTracker";

    public static final String REGISTER_HOME_PAGE = "register_home_page";
    public static final String REGISTER_USER_LOGIN_BTN = "register_user_login_btn";
    public static final String REGISTER_NEWUSER_REGISTER_BTN = "register_newuser_register_btn";
    public static final String REGISTER_FIND_PASSWORD_BTN = "register_find_password_btn";

    public static final String REGISTER_SWIPE_MDL = "register_swipe_mdl";
    public static final String REGISTER_SMS_CHECK_STATE = "register_sms_check_state";
    public static final String ID_VERIFY_STATE = "id_verify_state";
    public static final String PASSWORD_CHANGE_STATE = "password_change_state";
    public static final String ID_VERIFY_PAGE = "id_verify_page";
    public static final String ID_VERIFY_SMS_BTN = "id_verify_sms_btn";
    public static final String ID_VERIFY_FACE_BTN = "id_verify_face_btn";
    public static final String ID_VERIFY_ALIPAY_BTN = "id_verify_alipay_btn";
    public static final String ID_VERIFY_ORI_BTN = "id_verify_ori_btn";

    public static final String FIND_PASSWORD_OTHER_WAY_BTN = "find_password_otherway_btn";
    public static final String REGISTER_SMS_CHECK_PAGE = "register_sms_check_page";
    public static final String REGISTER_ORG_PAGE = "register_org_page";
    public static final String REGISTER_INPUT_NICKNAME_PAGE = "register_input_nickname_page";
    public static final String REGISTER_INPUT_NUMBERS_PAGE = "register_input_numbers_page";
    public static final String REGISTER_NEXT_BTN = "register_next_btn";
    public static final String REGISTER_SETTING_PASSWORD_PAGE = "register_setting_password_page";
    public static final String EMERGENCY_CONTACT_ENTRANCE_BTN = "emergency_contact_entrance_btn";
    public static final String EMERGENCY_CONTACT_PAGE = "emergency_contact_page";
    public static final String REGISTER_RELOSS_PASSWORD_BTN = "register_reloss_password_btn";
    public static final String REGISTER_LOSS_SMS_BTN = "register_loss_sms_btn";
    public static final String REGISTER_PRIVACY_PAGE = "register_privacy_page";
    public static final String REGISTER_PRIVACY_CANCEL_BTN = "register_privacy_cancel_btn";
    public static final String REGISTER_PRIVACY_CONFIRM_BTN = "register_privacy_confirm_btn";
    public static final String REGISTER_ENTRANCE_APP_BTN = "register_entrance_app_btn";

    public static final String CARD_DEFAULT_MDL = "card_default_mdl";

    public static final String MODULE_DEFAULT = "card_0";
    public static final String MODULE_REGISTER_TOOS_MDL = "register_tools_mdl";

    public static final String REGISTER_SWIPE_BTN = "register_swipe_btn";
    public static final String REGISTER_SWIPE_CHECK_STATE = "register_swipe_check_state";

    /**
     * Reports that the swipe button was shown under the swipe module, through expose.
     */
    public static void exposeSwipeBtn() {
        expose(REGISTER_SWIPE_BTN, REGISTER_SWIPE_MDL);
    }

    public static void trackSwipeState(boolean result, String reason) {
        // The result is encoded as "1" for true and "0" for false, the same convention every state
        // helper here uses.
        trackState(REGISTER_SWIPE_CHECK_STATE, result ? "1" : "0", reason);
    }

    /**
     * Unlike trackState, the reason argument goes under "result_type" and bizArgs under "reason".
     * Both keys are always put, even when a value is null.
     */
    public static void trackSmsCheckState(boolean result, String reason, String bizArgs) {
        StateEvent event = new StateEvent();
        event.setName(REGISTER_SMS_CHECK_STATE);
        event.setResult(result ? "1" : "0");
        Map<String, String> ext = new HashMap<>();
        ext.put("result_type", reason);
        ext.put("reason", bizArgs);
        event.setBizArgs(ext);
        Seer.getTracker().state(event);
    }

    public static void trackVerifyState(boolean result, int reason) {
        // The integer reason is sent as decimal text under "result_type", e.g. 3 becomes "3".
        trackState(ID_VERIFY_STATE, result ? "1" : "0", String.valueOf(reason));
    }

    public static void trackChangePwdState(boolean result, String reason, String bizArgs, String source) {
        StateEvent event = new StateEvent();
        event.setName(PASSWORD_CHANGE_STATE);
        event.setResult(result ? "1" : "0");
        Map<String, String> ext = new HashMap<>();
        // Empty or null values are left out of the map rather than sent as blank fields. bizArgs
        // maps to "result_type", reason to "result_reason" and source to "source".
        if (!TextUtils.isEmpty(bizArgs)) {
            ext.put("result_type", bizArgs);
        }
        if (!TextUtils.isEmpty(reason)) {
            ext.put("result_reason", reason);
        }
        if (!TextUtils.isEmpty(source)) {
            ext.put("source", source);
        }
        event.setBizArgs(ext);
        Seer.getTracker().state(event);
    }

    /**
     * General state event with a single "result_type" field; the caller's result string is sent
     * unchanged.
     */
    public static void trackState(String name, String result, String reason) {
        StateEvent event = new StateEvent();
        event.setName(name);
        event.setResult(result);
        Map<String, String> ext = new HashMap<>();
        ext.put("result_type", reason);
        event.setBizArgs(ext);
        Seer.getTracker().state(event);
    }

    public static void expose(final String element, final String module) {
        // The parameters are final so the Runnable can capture them; the event is built and sent
        // only when ThreadManager runs that Runnable.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExposureEvent exposureEvent = new ExposureEvent();
                exposureEvent.setElement(element);
                exposureEvent.setModule(module);
                Seer.getTracker().exposure(exposureEvent);
            }
        });
    }

    public static void trackSeerClick(String click) {
        // Defaults to the card_0 module and an empty position, which the general method then
        // leaves unset.
        trackSeerClick(click, MODULE_DEFAULT, "");
    }

    public static void trackVerifyClick(String click) {
        // Verification clicks use the card_default_mdl module instead of card_0.
        trackSeerClick(click, CARD_DEFAULT_MDL, "");
    }

    public static void trackVerifyClick(String click, int index) {
        // The index is sent as the element position text, e.g. 2 becomes "2".
        trackSeerClick(click, CARD_DEFAULT_MDL, String.valueOf(index));
    }

    /**
     * @param click           点
     * @param module          元素模块位置
     * @param elementPosition 可选，元素所在模块位置
     */
    public static void trackSeerClick(final String click, final String module, final String elementPosition) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                // Every click is logged under the Normal log category.
                clickEvent.setLogCategory(LogCategory.Normal);
                clickEvent.setElement(click);
                clickEvent.setModule(module);
                // An empty or null position is not set, so callers can pass "" to mean no
                // position.
                if (!TextUtils.isEmpty(elementPosition)) {
                    clickEvent.setElementPosition(elementPosition);
                }
                Seer.getTracker().click(clickEvent);
            }
        });
    }
}
