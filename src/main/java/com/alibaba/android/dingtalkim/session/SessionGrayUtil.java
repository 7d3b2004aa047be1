/*
 * Creates a new SessionFragmentImplV2 on every call and returns it as its SessionFragment base
 * type.
 */
package com.alibaba.android.dingtalkim.session;

import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;

public class SessionGrayUtil {
    public static SessionFragment getSessionFragment(){
        return new SessionFragmentImplV2();
    }
}
