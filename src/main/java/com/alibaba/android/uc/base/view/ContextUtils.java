/*
 * Static helpers that resolve an Activity, its support FragmentManager or a LifecycleOwner from
 * any Context by unwrapping ContextWrapper layers. Two more checks report whether a Context is an
 * Activity that is neither finishing nor destroyed, and whether it is one named Activity class.
 */
package com.alibaba.android.uc.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContextUtils {
    private static transient IpChange $ipChange;

    /**
     * 根据Context获取所在的Activity
     *
     * @return Activity
     */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        if(AndroidInstantRuntime.support($ipChange,"37771")){
            return (Activity) $ipChange.ipc$dispatch("37771",new Object[]{context});
        }
        // Activity is itself a ContextWrapper, so it is tested inside the loop. A null context, or
        // a chain that ends in a base that is not a wrapper, returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 尝试获取高版本Fragment的FragmentManager
     */
    @Nullable
    public static FragmentManager getFragmentManager(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"37778")){
            return (FragmentManager) $ipChange.ipc$dispatch("37778",new Object[]{context});
        }
        Activity activity = getActivity(context);
        // Returns null for an Activity that is not a FragmentActivity, and also once its support
        // FragmentManager reports destroyed.
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (!fragmentManager.isDestroyed()) {
                return fragmentManager;
            }
        }
        return null;
    }

    @Nullable
    public static LifecycleOwner getLifecycleOwner(@Nullable Context context) {
        if(AndroidInstantRuntime.support($ipChange,"37786")){
            return (LifecycleOwner) $ipChange.ipc$dispatch("37786",new Object[]{context});
        }
        // A null context fails the instanceof test and is not a ContextWrapper, so it returns null
        // instead of looping.
        while (!(context instanceof LifecycleOwner)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return (LifecycleOwner) context;
    }

    /**
     * 判断Activity是否"活跃"
     */
    public static boolean isActivityActive(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"37793")){
            return (boolean) $ipChange.ipc$dispatch("37793",new Object[]{context});
        }
        // No unwrapping here, so a ContextWrapper around an Activity yields false.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            return !(act.isFinishing() || act.isDestroyed());
        }
        return false;
    }
    /**
     * 判断打开的Activity是否Home
     */
    public static boolean isHomeActivity(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"37799")){
            return (boolean) $ipChange.ipc$dispatch("37799",new Object[]{context});
        }
        String className = "com.alibaba.android.rimet.biz.home.activity.HomeActivity";
        String mainActClassName="";
        if(context!=null){
            mainActClassName=context.getClass().getName();
        }
        // Exact class-name match: a subclass of the named Activity returns false, and so does a
        // null context, whose name stays empty.
        return className.equals(mainActClassName);
    }
}
