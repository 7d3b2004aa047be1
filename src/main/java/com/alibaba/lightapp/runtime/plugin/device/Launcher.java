/*
 * Lets a web page find out which of a list of packages are installed and launch another app.
 * checkInstalledApps reads the "apps" array, keeps the names that resolve through PackageManager
 * and returns them under "installed". launchApp reads "app" and an optional "activity" and passes
 * them to openActivity. With an activity name, openActivity starts only an exported activity,
 * through MultiTaskManager.jumpActivity. Without one, openApp starts the package's first launcher
 * activity. Both actions reply with status OK even when nothing is found or launched.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Launcher extends Plugin {
    /**
     * Builds {"installed": [...]} in the list's order; an empty list gives an empty array.
     */
    private JSONObject buildInstallPackages(List<String> packages) {
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        for (String pkg : packages) {
            arr.put(pkg);
        }
        try {
            obj.put("installed", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private JSONObject buildLaunchAppResult(boolean res) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * True only when the lookup succeeds and the returned package name equals the requested one;
     * an unknown name throws NameNotFoundException and gives false.
     */
    private boolean checkShowItem(String packageName) {
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo tempPackageInfo = null;
        try {
            tempPackageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            tempPackageInfo = null;
        }
        if (tempPackageInfo == null) {
            return false;
        }
        return TextUtils.equals(tempPackageInfo.packageName, packageName);
    }

    private boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * optString yields "" for a missing "activity", so a request with only "app" falls through to
     * openApp.
     */
    private boolean openActivity(String packageName, String className) {
        if (TextUtils.isEmpty(className)) {
            return openApp(packageName);
        }
        if (isAppInstalled(getContext(), packageName)) {
            ComponentName componentName = new ComponentName(packageName, className);
            // Activities that are not exported cannot be started by another app, so they are
            // refused here and launchApp reports false.
            if (!isExportedActivity(componentName)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(componentName);
            return MultiTaskManager.jumpActivity(getContext(), intent);
        }
        return false;
    }

    /**
     * A component that does not exist throws NameNotFoundException and counts as not exported.
     */
    private boolean isExportedActivity(ComponentName componentName) {
        try {
            ActivityInfo info = getContext().getPackageManager().getActivityInfo(componentName, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves the package's MAIN/LAUNCHER activities and starts the first match; returns false
     * for an unknown package or one with no launcher entry.
     */
    private boolean openApp(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        // an installed package may have no launcher activity
        Iterator<ResolveInfo> appIterator = apps.iterator();
        ResolveInfo ri = appIterator.hasNext() ? appIterator.next() : null;
        if (ri != null) {
            final String curPackageName = ri.activityInfo.packageName;
            final String launchClassName = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets startActivity work even when the plugin context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(curPackageName, launchClassName);
            intent.setComponent(cn);
            getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    @PluginAction(async = false)
    public ActionResponse checkInstalledApps(ActionRequest request) {
        List<String> tmpApps = new ArrayList<String>();
        try {
            JSONArray tmpArr = request.args.getJSONArray("apps");
            // getJSONArray throws when "apps" is missing or not an array; the catch below then
            // leaves the list empty, so the reply is {"installed": []}.
            final int length = (tmpArr == null) ? 0 : tmpArr.length();
            for (int index = 0; index < length; index++) {
                String item = tmpArr.getString(index);
                tmpApps.add(item);
            }
            // Removes entries through the iterator to avoid ConcurrentModificationException; for
            // example ["a","b"] with only "a" installed yields ["a"], and duplicate names are
            // kept.
            for (Iterator<String> it = tmpApps.iterator(); it.hasNext();) {
                String packageName = it.next();
                boolean isShow = checkShowItem(packageName);
                if (!isShow) {
                    it.remove();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonData = buildInstallPackages(tmpApps);
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, jsonData);
        return response;
    }

    @PluginAction(async = false)
    public ActionResponse launchApp(ActionRequest request) {
        // Missing keys become "", so an absent "app" fails the package lookup and returns false.
        String app = request.args.optString("app");
        String activity = request.args.optString("activity");
        final boolean realResult = openActivity(app, activity);
        JSONObject jsonData = buildLaunchAppResult(realResult);
        // Status is OK whether or not the launch worked; callers must read "result".
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, jsonData);
        return response;
    }
}
