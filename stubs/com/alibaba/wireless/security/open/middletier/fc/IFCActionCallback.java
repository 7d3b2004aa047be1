/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): callback
 * of the traffic-control component with the action chosen for a blocked request.
 */
package com.alibaba.wireless.security.open.middletier.fc;

import java.util.HashMap;

public interface IFCActionCallback {

    void onPreAction(long bizCode, boolean mayContinue);

    void onAction(long bizCode, FCAction.FCMainAction mainAction, long subAction, HashMap actionInfo);
}
