/*
 * Pre-permission hook for mini-app API calls. hasPermission traces the app id, service and action
 * and always grants. interceptPermission returns true only for the validDomain action on an app
 * whose stored info is a debug release with a positive last version segment.
 */
package com.alibaba.lightapp.nebula.provider;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebulaappproxy.api.MPPrePermissionProvider;

public class MiniAppPrePermissionProvider implements MPPrePermissionProvider {

    @Override
    public boolean hasPermission(String appId, String serviceName, String action, H5Page h5Page) {
        MiniAppTrace.traceInfo("pre_permission", StringUtils.getAppendString(appId, "|", serviceName, "|", action));
        return true;
    }

    @Override
    public boolean interceptPermission(String appId, String serviceName, String action, H5Page h5Page) {
        // Any other action returns false, as does a missing DB service; the app info is looked up
        // with an empty second argument.
        if ("validDomain".equals(action)) {
            H5AppDBService dbService = H5ServiceUtils.getAppDBService();
            if (dbService == null) {
                return false;
            }

            AppInfo appInfo = dbService.getAppInfo(appId, "");
            return isDebugVersion(appInfo);
        }

        return false;
    }

    // A debug release whose last version segment is positive
    private boolean isDebugVersion(AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.version)) {
            return false;
        }

        // The release type is compared ignoring case, so debug in lower case also counts.
        if (!"DEBUG".equalsIgnoreCase(appInfo.release_type)) {
            return false;
        }

        // Example: version 1.0.3 splits into 1, 0 and 3, so the last part 3 gives true, while
        // 1.0.0 gives false.
        String[] verions = appInfo.version.split("\\.");
        if (CollectionUtil.isEmpty(verions)) {
            return false;
        }

        int lastNum = StringUtils.parseInt(verions[verions.length - 1]);
        return lastNum > 0;
    }
}
