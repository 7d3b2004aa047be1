/*
 * Determines whether the device has a SIM card, whether it holds several cards or has several
 * slots, and lists per-card slot information for callers. On API 22 and later every answer comes
 * from SubscriptionManager counts or its active subscription list. On older releases the answers
 * rest on getSubscriberIdList, which merges subscriber ids from the default TelephonyManager,
 * optional per-slot phone services and four reflection-based probes. It keeps only ids that pass
 * isValidSubscriberId and drops duplicates. Failures in any probe are swallowed and become zero,
 * null or an empty list, so a query that cannot run reads as fewer cards. The only shared state is
 * the $ipChange hook that every method consults first, and no call order is required.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.SIMCardSlotInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话拨打工具类
 *
 */

public class PhoneCallUtil {

    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, that method
     * passes its arguments to ipc$dispatch and returns the dispatched result instead of running
     * its own body; every method below starts with that check.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "PhoneCallUtil";
    private static final String[] SIM_SLOT_EXTRAS = new String[]{"subscription", "Subscription", "com.android.phone.extra.slot", "phone",
            "com.android.phone.DialingMode", "simId", "simnum", "phone_type", "simSlot"};
    private static final String[] SUBSCRIPTION_EXTRAS = new String[]{"subscription", "calling_operation"};

    /**
     * Counts the SIM subscriptions currently active through SubscriptionManager. It yields 0 for a
     * null context, below API 22, or when the query throws (for example without permission), in
     * which case only a trace is written. hasSimCard and isMultiSimCard read that 0 as no card.
     */
    @TargetApi(23)
    private static int getActiveSubscriptionCount(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59242")) {
            return ((Integer) ipChange.ipc$dispatch("59242", new Object[]{context})).intValue();
        } else if (context == null) {
            return 0;
        } else {
            int activeSubscriptionCount = 0;
            try {
                if (Build.VERSION.SDK_INT >= 22) {
                    activeSubscriptionCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
                }
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", TAG, "getActiveSubscriptionInfoCount exp");
            }
            return activeSubscriptionCount;
        }
    }

    /**
     * Reports how many subscriptions the device can hold at once, which is its slot capacity, with
     * the same 0 fallback for a null context, an old API or an exception. isMultiSlots compares
     * the result with 2, so a failed query reads as single-slot.
     */
    @TargetApi(23)
    private static int getMaxSubscriptionCount(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59246")) {
            return ((Integer) ipChange.ipc$dispatch("59246", new Object[]{context})).intValue();
        } else if (context == null) {
            return 0;
        } else {
            int activeSubscriptionInfoCountMax = 0;
            try {
                if (Build.VERSION.SDK_INT >= 22) {
                    activeSubscriptionInfoCountMax = SubscriptionManager.from(context).getActiveSubscriptionInfoCountMax();
                }
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", TAG, "getActiveSubscriptionInfoCountMax exp");
            }
            return activeSubscriptionInfoCountMax;
        }
    }

    /**
     * Reads subscriber ids for two SIMs through a per-index getSubscriberIdGemini method looked up
     * reflectively on TelephonyManager. Returns null when the context is null or any reflective
     * step fails, and an empty list when neither id passes isValidSubscriberId.
     */
    private static List<String> getSubscriberIdsGemini(Context context) {
        Integer num;
        Integer num2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59252")) {
            return (List) ipChange.ipc$dispatch("59252", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> cls = Class.forName("com.android.internal.telephony.Phone");
                // The two index values come from constants on the internal Phone class when it
                // exposes them; otherwise indexes 0 and 1 are used. A missing Phone class is not
                // handled here and ends in the outer catch with null.
                try {
                    Field field = cls.getField("GEMINI_SIM_1");
                    field.setAccessible(true);
                    num2 = (Integer) field.get(null);
                    Field field2 = cls.getField("GEMINI_SIM_2");
                    field2.setAccessible(true);
                    num = (Integer) field2.get(null);
                } catch (Exception e) {
                    num2 = 0;
                    num = 1;
                }
                // getDeclaredMethod finds only methods declared directly on TelephonyManager, so
                // an absent or merely inherited method makes the whole probe return null.
                Method declaredMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", Integer.TYPE);
                String str = (String) declaredMethod.invoke(telephonyManager, num2);
                String str2 = (String) declaredMethod.invoke(telephonyManager, num);
                ArrayList arrayList = new ArrayList();
                if (isValidSubscriberId(str)) {
                    arrayList.add(str);
                }
                if (isValidSubscriberId(str2)) {
                    arrayList.add(str2);
                }
                return arrayList;
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Uses the same index lookup as getSubscriberIdsGemini, but asks a getDefault(int) method for
     * one TelephonyManager per index and reads each one's subscriber id. If getDefault yields
     * null, the getSubscriberId call throws and the method returns null.
     */
    private static List<String> getSubscriberIdsByDefault(Context context) {
        Integer num;
        Integer num2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59257")) {
            return (List) ipChange.ipc$dispatch("59257", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> cls = Class.forName("com.android.internal.telephony.Phone");
                try {
                    Field field = cls.getField("GEMINI_SIM_1");
                    field.setAccessible(true);
                    num2 = (Integer) field.get(null);
                    Field field2 = cls.getField("GEMINI_SIM_2");
                    field2.setAccessible(true);
                    num = (Integer) field2.get(null);
                } catch (Exception e) {
                    num2 = 0;
                    num = 1;
                }
                Method method = TelephonyManager.class.getMethod("getDefault", Integer.TYPE);
                TelephonyManager telephonyManager2 = (TelephonyManager) method.invoke(telephonyManager, num2);
                TelephonyManager telephonyManager3 = (TelephonyManager) method.invoke(telephonyManager, num);
                String subscriberId = telephonyManager2.getSubscriberId();
                String subscriberId2 = telephonyManager3.getSubscriberId();
                ArrayList arrayList = new ArrayList();
                if (isValidSubscriberId(subscriberId)) {
                    arrayList.add(subscriberId);
                }
                if (isValidSubscriberId(subscriberId2)) {
                    arrayList.add(subscriberId2);
                }
                return arrayList;
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Queries a "phone_msim" system service through the MSimTelephonyManager class with fixed
     * indexes 0 and 1. If the class is missing or the service is null, the reflective invoke
     * throws and null is returned.
     */
    private static List<String> getMsimSubscriberIds(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59263")) {
            return (List) ipChange.ipc$dispatch("59263", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            try {
                Class<?> cls = Class.forName("android.telephony.MSimTelephonyManager");
                Object systemService = context.getSystemService("phone_msim");
                Integer num = 0;
                Integer num2 = 1;
                Method method = cls.getMethod("getSubscriberId", Integer.TYPE);
                String str = (String) method.invoke(systemService, num);
                String str2 = (String) method.invoke(systemService, num2);
                ArrayList arrayList = new ArrayList();
                if (isValidSubscriberId(str)) {
                    arrayList.add(str);
                }
                if (isValidSubscriberId(str2)) {
                    arrayList.add(str2);
                }
                return arrayList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Builds the pre-API-22 view of inserted SIMs as an ordered list of subscriber ids without
     * duplicates, gathered from several sources in turn. Its size is what hasSimCard,
     * isMultiSimCard and getSimCardInfo count. It returns null only for a null context; otherwise
     * it returns a list, possibly empty.
     */
    private static List<String> getSubscriberIdList(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59269")) {
            return (List) ipChange.ipc$dispatch("59269", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            try {
                // The default TelephonyManager is read first and outside any inner try. If it
                // throws, the outer catch prints the trace and the empty list is returned without
                // trying any other source.
                String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                if (isValidSubscriberId(subscriberId)) {
                    arrayList.add(subscriberId);
                }
                // The "phone1" and "phone2" services exist only on some devices; each sits in its
                // own try so a failure or a missing service skips just that source.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone1");
                    if (telephonyManager != null) {
                        String subscriberId2 = telephonyManager.getSubscriberId();
                        if (subscriberId2 != null && isValidSubscriberId(subscriberId2) && !arrayList.contains(subscriberId2)) {
                            arrayList.add(subscriberId2);
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService("phone2");
                    if (telephonyManager2 != null) {
                        String subscriberId3 = telephonyManager2.getSubscriberId();
                        if (subscriberId3 != null && isValidSubscriberId(subscriberId3) && !arrayList.contains(subscriberId3)) {
                            arrayList.add(subscriberId3);
                        }
                    }
                } catch (Exception e2) {
                }
                // Each vendor probe returns null on failure. Its ids are appended only when not
                // already present, so an id seen by several probes counts once. Example: default
                // id A, then factory probe [A, B], gives [A, B].
                List<String> msimSubscriberIds2 = getMsimSubscriberIds(context);
                if (msimSubscriberIds2 != null && msimSubscriberIds2.size() > 0) {
                    for (String str : msimSubscriberIds2) {
                        if (!arrayList.contains(str)) {
                            arrayList.add(str);
                        }
                    }
                }
                List<String> subscriberIdsGemini = getSubscriberIdsGemini(context);
                if (subscriberIdsGemini != null && subscriberIdsGemini.size() > 0) {
                    for (String str2 : subscriberIdsGemini) {
                        if (!arrayList.contains(str2)) {
                            arrayList.add(str2);
                        }
                    }
                }
                List<String> subscriberIdsByDefault = getSubscriberIdsByDefault(context);
                if (subscriberIdsByDefault != null && subscriberIdsByDefault.size() > 0) {
                    for (String str3 : subscriberIdsByDefault) {
                        if (!arrayList.contains(str3)) {
                            arrayList.add(str3);
                        }
                    }
                }
                List<String> subscriberIdsFromFactory = getSubscriberIdsFromFactory(context);
                if (subscriberIdsFromFactory != null && subscriberIdsFromFactory.size() > 0) {
                    for (String str4 : subscriberIdsFromFactory) {
                        if (!arrayList.contains(str4)) {
                            arrayList.add(str4);
                        }
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Pairs the default TelephonyManager's id with the id from the service named by
     * PhoneFactory.getServiceName("phone", 1). Two device models matched by Build.MODEL are
     * excluded up front and get null, and any reflective or lookup failure also yields null.
     */
    private static List<String> getSubscriberIdsFromFactory(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59284")) {
            return (List) ipChange.ipc$dispatch("59284", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            if (Build.MODEL.contains("Coolpad") || Build.MODEL.equalsIgnoreCase("dazen X7")) {
                return null;
            }
            try {
                Class<?> cls = Class.forName("com.android.internal.telephony.PhoneFactory");
                String str = (String) cls.getMethod("getServiceName", String.class, Integer.TYPE).invoke(cls, "phone", 1);
                String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                String subscriberId2 = ((TelephonyManager) context.getSystemService(str)).getSubscriberId();
                ArrayList arrayList = new ArrayList();
                if (isValidSubscriberId(subscriberId)) {
                    arrayList.add(subscriberId);
                }
                if (isValidSubscriberId(subscriberId2)) {
                    arrayList.add(subscriberId2);
                }
                return arrayList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns true when every character equals the first, e.g. "7777" gives true and "7787" gives
     * false; null or empty gives false. isValidSubscriberId uses it to reject ids made of a single
     * repeated character.
     */
    private static boolean isRepeatedChars(String str) {
        boolean z;
        char c;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59292")) {
            return ((Boolean) ipChange.ipc$dispatch("59292", new Object[]{str})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            if (str.length() > 0) {
                c = str.charAt(0);
                z = true;
            } else {
                z = true;
                c = '0';
            }
            for (int i = 0; i < str.length(); i++) {
                if (c != str.charAt(i)) {
                    return false;
                }
            }
            return z;
        }
    }

    /**
     * On API 22+ a card is present when at least one subscription is active; below that, when
     * getSubscriberIdList finds at least one valid id. A null context answers true, unlike
     * isMultiSimCard and isMultiSlots, which answer false. The result is traced together with the
     * manufacturer and model.
     */
    @TargetApi(23)
    public static boolean hasSimCard(Context context) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59288")) {
            return ((Boolean) ipChange.ipc$dispatch("59288", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return true;
        } else {
            boolean z2 = false;
            if (Build.VERSION.SDK_INT >= 22) {
                if (getActiveSubscriptionCount(context) > 0) {
                    z2 = true;
                }
                z = z2;
            } else {
                List<String> subscriberIdList = getSubscriberIdList(context);
                if (subscriberIdList != null && subscriberIdList.size() > 0) {
                    z2 = true;
                }
                z = z2;
            }
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(Build.MANUFACTURER, Build.MODEL, "has sim card ", Boolean.valueOf(z).toString()));
            return z;
        }
    }

    /**
     * Accepts only ids whose length is 11 to 19 and that are not one repeated character after
     * trimming. Example: a 15-digit id of mixed digits passes, fifteen zeros fail, and a
     * 10-character id fails on length. The length is measured before trimming, while the repeat
     * check uses the trimmed text.
     */
    private static boolean isValidSubscriberId(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59295")) {
            return ((Boolean) ipChange.ipc$dispatch("59295", new Object[]{str})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            Integer valueOf = Integer.valueOf(str.length());
            if (valueOf.intValue() <= 10 || valueOf.intValue() >= 20 || isRepeatedChars(str.trim())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Counts inserted cards, not slots. It needs two or more active subscriptions on API 22+, or
     * two or more distinct valid subscriber ids below it; a null context gives false.
     */
    @TargetApi(23)
    public static boolean isMultiSimCard(Context context) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59298")) {
            return ((Boolean) ipChange.ipc$dispatch("59298", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            boolean z2 = false;
            if (Build.VERSION.SDK_INT >= 22) {
                if (getActiveSubscriptionCount(context) >= 2) {
                    z2 = true;
                }
                z = z2;
            } else {
                List<String> subscriberIdList = getSubscriberIdList(context);
                if (subscriberIdList != null && subscriberIdList.size() >= 2) {
                    z2 = true;
                }
                z = z2;
            }
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(Build.MANUFACTURER, Build.MODEL, "is multi-card ", Boolean.valueOf(z).toString()));
            return z;
        }
    }

    /**
     * On API 22+ this compares the slot capacity from getMaxSubscriptionCount with 2, so a
     * dual-slot phone holding one card answers true. Below API 22 there is no capacity query, so
     * it falls back to isMultiSimCard, and the same phone answers false unless both slots hold
     * valid cards.
     */
    public static boolean isMultiSlots(Context context) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59301")) {
            return ((Boolean) ipChange.ipc$dispatch("59301", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= 22) {
                z = getMaxSubscriptionCount(context) >= 2;
            } else {
                z = isMultiSimCard(context);
            }
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(Build.MANUFACTURER, Build.MODEL, "is multi-slot ", Boolean.valueOf(z).toString()));
            return z;
        }
    }

    /**
     * Returns one SIMCardSlotInfo per active card. It returns null when the context is null, no
     * subscriptions are listed, or the list query throws SecurityException, so callers must handle
     * null rather than expect an empty list. Other exceptions from SubscriptionManager are not
     * caught here.
     */
    @TargetApi(23)
    public static List<SIMCardSlotInfo> getSimCardInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59275")) {
            return (List) ipChange.ipc$dispatch("59275", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            ArrayList arrayList = null;
            if (Build.VERSION.SDK_INT >= 22) {
                SubscriptionManager from = SubscriptionManager.from(context);
                if (from != null) {
                    List<SubscriptionInfo> activeSubscriptionInfoList;
                    try {
                        activeSubscriptionInfoList = from.getActiveSubscriptionInfoList();
                    } catch (SecurityException e) {
                        activeSubscriptionInfoList = null;
                        TraceUtils.trace("dingtalkbase", TAG, "getActiveSubscriptionInfoList exp");
                    }
                    // Each entry carries the system's display name, phone number, slot index and
                    // subscription id, and null entries are skipped. If every listed entry is
                    // null, the result is an empty list rather than null.
                    if (!(activeSubscriptionInfoList == null || activeSubscriptionInfoList.isEmpty())) {
                        ArrayList arrayList2 = new ArrayList();
                        for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                            if (subscriptionInfo != null) {
                                int simSlotIndex = subscriptionInfo.getSimSlotIndex();
                                int subscriptionId = subscriptionInfo.getSubscriptionId();
                                // getDisplayName may return null, so it is converted to a String
                                // only when present.
                                String charSequence = subscriptionInfo.getDisplayName() != null ? subscriptionInfo.getDisplayName().toString() : null;
                                String number = subscriptionInfo.getNumber();
                                SIMCardSlotInfo sIMCardSlotInfo = new SIMCardSlotInfo(charSequence, number, simSlotIndex, 1, subscriptionId);
                                arrayList2.add(sIMCardSlotInfo);
                                TraceUtils.trace("dingtalkbase", TAG, sIMCardSlotInfo.toString());
                            }
                        }
                        arrayList = arrayList2;
                    }
                }
            } else {
                // Below API 22 only the number of ids is known, so entry i gets an empty display
                // name, no number, and i as both slot index and subscription id. With two ids the
                // entries are (slot 0, id 0) and (slot 1, id 1), numbered in the order the ids
                // were found rather than by a slot the system reports.
                List<String> subscriberIdList = getSubscriberIdList(context);
                if (subscriberIdList != null && !subscriberIdList.isEmpty()) {
                    ArrayList arrayList3 = new ArrayList();
                    for (int i2 = 0; i2 < subscriberIdList.size(); i2++) {
                        SIMCardSlotInfo sIMCardSlotInfo2 = new SIMCardSlotInfo("", null, i2, 1, i2);
                        arrayList3.add(sIMCardSlotInfo2);
                        TraceUtils.trace("dingtalkbase", TAG, sIMCardSlotInfo2.toString());
                    }
                    return arrayList3;
                }
            }
            return arrayList;
        }
    }
}
