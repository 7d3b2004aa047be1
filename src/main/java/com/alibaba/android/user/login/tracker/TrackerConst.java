/*
 * Constants for login state events: the event name, the result_type key, and the fail and success
 * codes.
 */
package com.alibaba.android.user.login.tracker;

public interface TrackerConst {

    interface State{
        String NAME_LOGIN = "login";
        String RESULT_TYPE = "result_type";
        String RESULT_FAIL = "0";
        String RESULT_SUCC = "1";
    }

}
