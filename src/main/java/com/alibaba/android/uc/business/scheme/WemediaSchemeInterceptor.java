/*
 * Supplies page info for the wemedia_author scheme. It maps the bean's media type to a page name
 * and wraps it as a one-key JSON object, which AuthSchemeManager sends as out_routing in the
 * checkApp request.
 */
package com.alibaba.android.uc.business.scheme;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class WemediaSchemeInterceptor implements ISchemeInterceptor {

    private static transient /* synthetic */ IpChange $ipChange;
    public static final String KEY_PAGE = "page";
    /**
     * 资讯号类型
     */
    public static final String WEMEDIA_QG = "wemedia_qg";
    /**
     * 企业站号类型
     */
    public static final String WEMEDIA_PLATFORM = "wemedia_platform";

    @Override
    public String getSchemePageInfo(XueXiSchemeBean schemeBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89983")) {
            return (String) change.ipc$dispatch("89983", new Object[]{this, schemeBean});
        }

        String pageName = "";
        // Type 2, which getWemediaType also returns when the field is empty or not a number, gives
        // wemedia_platform, and 1 gives wemedia_qg. Any other number leaves the page empty; for
        // example, type 3 yields a page of "".
        if (schemeBean.getWemediaType() == 2) {
            pageName = WEMEDIA_PLATFORM;
        } else if (schemeBean.getWemediaType() == 1) {
            pageName = WEMEDIA_QG;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PAGE, pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getWindowName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89984")) {
            return (String) change.ipc$dispatch("89984", new Object[]{this});
        }

        return "wemedia_author";
    }
}
