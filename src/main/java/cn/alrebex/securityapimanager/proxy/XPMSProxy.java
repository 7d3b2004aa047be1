/*
 * Static wrappers for the two PackageManager queries that list installed applications and
 * installed packages. Each builds its own SecurityApiRequest naming its specific method, reports
 * it to SecurityApiManager.invade, then returns the real PackageManager result with the caller's
 * flags passed through unchanged.
 */
package cn.alrebex.securityapimanager.proxy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

import java.util.List;

/**
 * 应用安装信息对应的消息种类：
 * 1、在XPMSProxy中进行埋点，用于检测
 */
public class XPMSProxy {

    /** 获取已安装应用的API*/
    public static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
        Logger.d("XPMSProxy", "getInstalledApplications(flags)插桩成功！！！");
        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/content/pm/PackageManager");
        // The method name is what separates this request from getInstalledPackages, since both
        // share the PackageManager class name; the list is returned as the platform produced it,
        // with no filtering.
        request.setMethodName("getInstalledApplications");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        return packageManager.getInstalledApplications(flags);
    }

    /** 获取已安装应用的API*/
    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
        Logger.d("XPMSProxy", "getInstalledPackages(flags)插桩成功！！！");
        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/content/pm/PackageManager");
        // Same sequence as getInstalledApplications; invade runs before the query, so the report
        // is made even when the query throws.
        request.setMethodName("getInstalledPackages");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        return packageManager.getInstalledPackages(flags);
    }

}
