/*
 * Appends the app's package name, by reflection, to a whitelist held by the mReceiverResource
 * object of the application's LoadedApk. compat is the entry point: it checks compatPending,
 * requires a Huawei ROM below API 28 and isCompatEnabled, then calls addPackageToWhiteList, which
 * uses findField to locate the whitelist field. compatPending is the shared state: every outcome
 * except a base context that is not a ContextImpl clears it, so later calls return at once.
 */
package com.alibaba.android.dingtalkbase.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * On Huawei ROMs below Android P, adds this package to the receiver whitelist of the LoadedApk.
 */
public class RegisterCompat {

    /**
     * When AndroidInstantRuntime.support accepts this for a method's id string, that method hands
     * its arguments to ipc$dispatch and skips its own body; each method here starts with that
     * check.
     */
    private static transient IpChange $ipChange;
    private static boolean compatPending = true;

    @SuppressLint("PrivateApi")
    private static void addPackageToWhiteList() throws Throwable {
        IpChange ipChange = $ipChange;
        boolean isContextImpl = true;
        if (AndroidInstantRuntime.support(ipChange, "28962")) {
            ipChange.ipc$dispatch("28962", new Object[0]);
            return;
        }
        Context baseContext = DingtalkBase.getInstance().getApplication().getBaseContext();
        // The field paths below exist on ContextImpl; any other base context class makes the
        // method return unchanged without clearing compatPending, so the next compat call tries
        // again.
        if (!TextUtils.equals("ContextImpl", baseContext.getClass().getSimpleName())) {
            isContextImpl = false;
        }
        if (isContextImpl) {
            Field receiverResourceField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceiverResource");
            receiverResourceField.setAccessible(true);
            Field declaredField = Class.forName("android.app.ContextImpl").getDeclaredField("mPackageInfo");
            declaredField.setAccessible(true);
            Object receiverResource = receiverResourceField.get(declaredField.get(baseContext));
            // mWhiteListMap is tried before mWhiteList, each searched up the class hierarchy.
            Field whiteListField = findField(receiverResource.getClass(), "mWhiteListMap");
            if (whiteListField == null) {
                whiteListField = findField(receiverResource.getClass(), "mWhiteList");
            }
            // If neither name exists whiteListField is null and this throws; compat catches it,
            // clears compatPending and traces the message.
            whiteListField.setAccessible(true);
            Object whiteList = whiteListField.get(receiverResource);
            // A value of any other type, or null, matches no branch yet still reaches the success
            // trace below.
            if (whiteList instanceof String[]) {
                String[] oldList = (String[]) whiteList;
                // Arrays cannot grow, so a copy one slot longer is written back: 3 names become 4,
                // with the package name at index 3.
                String[] newList = new String[(oldList.length + 1)];
                System.arraycopy(oldList, 0, newList, 0, oldList.length);
                newList[newList.length - 1] = baseContext.getPackageName();
                whiteListField.set(receiverResource, newList);
            } else if (whiteList instanceof List) {
                ((List) whiteList).add(baseContext.getPackageName());
            } else if (whiteList instanceof Map) {
                Map map = (Map) whiteList;
                // Key 0 is autoboxed to Integer; its list is created and stored first when absent.
                List list = (List) map.get(0);
                if (list == null) {
                    list = new ArrayList();
                    map.put(0, list);
                }
                list.add(baseContext.getPackageName());
            }
            compatPending = false;
            TraceUtils.trace("dingtalkbase", null, "Register compat completed");
        }
    }

    /**
     * getDeclaredField ignores inherited fields, so this walks each superclass in turn and returns
     * null once the chain ends without a match.
     */
    private static Field findField(Class<?> clazz, String fieldName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28984")) {
            return (Field) ipChange.ipc$dispatch("28984", new Object[]{clazz, fieldName});
        }
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(fieldName);
            } catch (NoSuchFieldException unused) {
            }
        }
        return null;
    }

    /**
     * Defaults to false when getFeatureInterfaceImpl returns null or throws, so the whitelist
     * change runs only when the feature interface answers true.
     */
    private static boolean isCompatEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28997")) {
            return ((Boolean) ipChange.ipc$dispatch("28997", new Object[0])).booleanValue();
        }
        try {
            FeatureInterface featureInterfaceImpl = DingtalkBase.getInstance().getFeatureInterfaceImpl();
            if (featureInterfaceImpl != null) {
                return featureInterfaceImpl.isRegisterCompatEnabled();
            }
            return false;
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("failed to get key isRegisterCompatEnabled, error=", e.getMessage()));
            return false;
        }
    }

    public static void compat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28949")) {
            ipChange.ipc$dispatch("28949", new Object[0]);
        } else if (!compatPending) {
        } else {
            if (!DDRomUtils.isHuaweiRom() || Build.VERSION.SDK_INT >= 28) {
                compatPending = false;
            } else if (!isCompatEnabled()) {
                compatPending = false;
            } else {
                try {
                    addPackageToWhiteList();
                } catch (Throwable error) {
                    compatPending = false;
                    TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("RegisterCompat failed, error=", error.getMessage()));
                }
            }
        }
    }
}
