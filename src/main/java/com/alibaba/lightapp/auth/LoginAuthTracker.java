/*
 * Reports auth-login analytics events. Static helpers tag an activity with a business page name,
 * send a click event for a module and element pair, and send a named state event with a result.
 * The string constants give the page, module, button and state names that callers pass in. No
 * state is kept between calls.
 */
package com.alibaba.lightapp.auth;

import android.app.Activity;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

public class LoginAuthTracker {

    public static final String USER_TRIPARTITE_AUTHLOGIN_PAGE = "user_tripartite_authlogin_page";
    public static final String USER_TRIPARTITE_AUTHLOGIN_MDL = "user_tripartite_authlogin_mdl";
    public static final String USER_REFUSE_AUTHLOGIN_BTN = "user_refuse_authlogin_btn";
    public static final String USER_CONFIRM_AUTHLOGIN_BTN = "user_confirm_authlogin_btn";
    public static final String USER_CANCEL_AUTHLOGIN_BTN = "user_cancel_authlogin_btn";
    public static final String USER_TRIPARTITE_AUTHLOGIN_STATE = "user_tripartite_authlogin_state";
    /**
     * Paired with the state name above as the result argument of onTrackerState.
     */
    public static final String USER_TRIPARTITE_AUTHLOGIN_STATE_CODE = "1";

    public static void onTrackerBizPage(Activity activity, String bizPage) {
        TrackerHelper.putBizPage(activity, bizPage);
    }

    public static void onTrackerClick(String mdl, String btn) {
        // Builds a fresh event on each call and hands it straight to the shared tracker.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(mdl);
        clickEvent.setElement(btn);
        // Element and module positions are both fixed at "0", so callers can set only the module
        // and element names.
        clickEvent.setElementPosition(String.valueOf(0));
        clickEvent.setModulePosition(String.valueOf(0));
        Seer.getTracker().click(clickEvent);
    }

    public static void onTrackerState(String state, String result) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(state);
        stateEvent.setResult(result);
        Seer.getTracker().state(stateEvent);
    }
}
