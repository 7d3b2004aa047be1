/*
 * Registers two conference calls with the service hub under a router path. config reports the
 * video member limit and whether only friends may be picked. promptUpgrade shows either an update
 * tip or a toast. init does nothing, so the class keeps no state.
 */
package com.alibaba.android.teleconf.impls.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.operation.TeleUpdateManager;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/internal/conference", group = "tele")
public class ConferenceServiceImpl implements IService {

    private final static String TAG = "ConferenceServiceImpl";

    @Override
    public void init(Context context) {

    }

    /**
     * Returns a map whose key memberLimitSize holds an int and whose key onlyFriendPicked holds a
     * boolean. It logs the map at debug level before reporting success.
     */
    @Method(name = "config")
    public static void config(Map<String, Object> args, ServiceCallback callback) {
        int memberLimitSize = TeleConfVideoHelper.instance().getSupportMaxNumber();
        boolean onlyfriendPicked = CheckCertifyUtil.isOnlySelectFriends();

        Map<String, Object> result = new HashMap<>(1);
        result.put("memberLimitSize", memberLimitSize);
        result.put("onlyFriendPicked", onlyfriendPicked);

        LogUtil.logD(TAG, StringUtils.getAppendString("config :  " + result.toString()));
        callback.onSuccess(Response.newInstance(result));
    }


    @Method(name = "promptUpgrade")
    public static void promptUpgrade(Map<String, Object> args, ServiceCallback callback) {
        // The casts throw ClassCastException if args holds non-string values here. A missing key
        // gives null.
        String code = (String) args.get("code");
        String reason = (String) args.get("reason");
        // The constant is on the left, so a null code takes the toast branch instead of throwing.
        if ("4500001".equals(code)) {
            TeleUpdateManager.showUpdateTip(reason);
        } else {
            AndTools.showToast(reason);
        }
        // Success is reported with an empty map whichever branch ran.
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

}
