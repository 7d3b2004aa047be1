/*
 * Detects whether the device is a foldable and keeps registered views and dialogs sized to the
 * screen after configuration changes. Detection checks the switch, then the model blacklist, then
 * the whitelist, and finally a cached chain of manufacturer probes. Callers register receivers per
 * Context; each is stored in sReceiverMap and added to LocalBroadcastManager under the single
 * action from getFoldAction. sendConfigurationChangedBroadcast stores the new Configuration in
 * sNewConfiguration before broadcasting, so receivers can read the new size through
 * getWindowWidth. The first local registration installs an activity lifecycle callback that drops
 * an Activity's receivers when it is destroyed.
 */
package com.calteno.open.foundation.utils.fold;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helper that detects foldable devices by manufacturer and adjusts views and dialogs when a
 * configuration change is broadcast locally. All state is static and lives for the whole process.
 * Every register and send path does nothing unless foldEnabled is on and the device counts as
 * foldable. Unregister paths also run once any receiver has been registered.
 */
public class FoldScreenUtil {

    /**
     * 缺省值为false
     */
    private static boolean foldEnabled = false;
    public static final String TAG = "FoldScreenUtil";

    /**
     * Manufacturer names are matched against Build.MANUFACTURER with equalsIgnoreCase, so the
     * letter case here does not matter.
     */
    public static final String VIVO = "vivo";
    public static final String OPPO = "oppo";
    public static final String XIAOMI = "Xiaomi";
    public static final String SAMSUNG = "samsung";
    public static final String HUAWEI = "HUAWEI";
    public static final String HONOR = "HONOR";
    /**
     * Preference file and key that hold the activity-embedding switch read by isActivityEmbedding
     * and written by setActivityEmbedding.
     */
    public static final String SP_NAME = "FOLD_SCREEN_SP";
    public static final String SP_KEY_ACTIVITY_EMBEDDING_SWITCH = "activity_embedding_switch";

    /**
     * Receivers grouped by the Context they were registered for, created lazily with capacity 8 in
     * recordAndRegisterReceiver. The three helpers that read and write it are run on the main
     * thread by their public wrappers.
     */
    @Nullable
    public static Map<Context, List<BroadcastReceiver>> sReceiverMap;
    /**
     * Set to true once by registerLifecycleCallback and never reset. The unregister paths check it
     * so that receivers can still be removed after the switch is turned off.
     */
    private static volatile boolean lifecycleCallbackRegistered = false;  //是否已经注册activity生命周期回调
    /**
     * Last configuration passed to sendConfigurationChangedBroadcast. It stays null until the
     * first send and is read only on vivo foldables by getWindowWidth and getWindowHeight.
     */
    public static Configuration sNewConfiguration;
    //白名单
    @Nullable
    public static List<String> modelWhiteList;
    //黑名单
    @Nullable
    public static List<String> modelBlacklist;

    @Nullable
    /**
     * get model blacklist
     */
    public static List<String> getModelBlacklist() {
        return modelBlacklist;
    }

    /**
     * set model blacklist
     * @param modelBlacklist
     */
    public static void setModelBlacklist(List<String> modelBlacklist) {
        FoldScreenUtil.modelBlacklist = modelBlacklist;
    }

    @Nullable
    /**
     * get model whitelist
     */
    public static List<String> getModelWhiteList() {
        return modelWhiteList;
    }

    /**
     * set model whitelist
     * @param modelWhiteList
     */
    public static void setModelWhiteList(List<String> modelWhiteList) {
        FoldScreenUtil.modelWhiteList = modelWhiteList;
    }

    /**
     * Returns false when the list is null or empty or the model is empty; otherwise an exact,
     * case-sensitive List.contains match.
     */
    private static boolean isInModelWhiteList(String model) {
        return !CollectionUtil.isEmpty(getModelWhiteList()) && StringUtil.isNotEmpty(model) && getModelWhiteList().contains(model);
    }

    private static boolean isInModelBlacklist(String model) {
        return !CollectionUtil.isEmpty(getModelBlacklist()) && StringUtil.isNotEmpty(model) && getModelBlacklist().contains(model);
    }

    /**
     * 缓存折叠屏设备检测结果
     */
    private static Boolean cachedFoldingDevice = null;

    /**
     * Ignores its argument and returns the same flag as isEnable.
     */
    @Deprecated
    public static boolean getEnable(boolean toDelete) {
        return foldEnabled;
    }

    public static boolean isEnable() {
        return foldEnabled;
    }

    /**
     * 设置折叠屏适配开关
     */
    public static void setEnable(boolean enable) {
        // Turning the switch off does not unregister receivers already added; the unregister paths
        // still run because lifecycleCallbackRegistered stays true.
        FoldScreenUtil.foldEnabled = enable;
    }

    /**
     * 判断是否为パラレルホリゾンタルモデル
     * 1.hw-magic-windows折叠屏模式
     * 2.samsung-activity-embedding折叠模式
     *
     * @param activity
     * @return
     */
    public static boolean isParallelHorizonOrActivityEmbeddingModel(Activity activity) {
        // A null activity skips the Huawei check and falls through to the stored Samsung embedding
        // switch. Neither branch consults the fold switch or isFoldingScreenDevice.
        boolean parallelHorizon = activity != null && isHwMagicWindow(activity);
        if (!parallelHorizon) {
            parallelHorizon = isActivityEmbedding();
        }
        Logger.i(TAG, " FoldScreenUtil:  isParallelHorizonOrActivityEmbeddingModel " + parallelHorizon);
        return parallelHorizon;
    }

    /**
     * 判断pad是否是华为parallel horizon mode
     *
     * @param activity
     */
    public static boolean isHwMagicWindow(Activity activity) {
        boolean isHwMagicWindow = false;
        if (isHwFoldScreen(activity)) {
            //曲面屏有可能是展开模式也可能是普通模式，需要用resourceConfig来区分
            isHwMagicWindow = activity.getResources().getConfiguration().toString().contains("hw-magic-windows");
            Logger.i(TAG, " FoldScreenUtil:  isHwMagicWindow" + isHwMagicWindow);
        }
        return isHwMagicWindow;
    }


    /**
     * On a vivo foldable after at least one broadcast, the width comes from the stored
     * configuration's screenWidthDp passed through dip2px. Every other case asks DisplayUtil for
     * the screen width. isVivoFoldScreen runs its reflection on every call, because only the
     * combined probe result is cached.
     */
    public static int getWindowWidth(Context context) {
        int screenWidth;
        if (isVivoFoldScreen(context) && sNewConfiguration != null) {
            screenWidth = DisplayUtil.dip2px(sNewConfiguration.screenWidthDp);
        } else {
            screenWidth = DisplayUtil.getScreenWidth();
        }
        Logger.i(TAG, " FoldScreenUtil  getScreenWidth " + screenWidth);
        return screenWidth;
    }

    public static int getWindowHeight(Context context) {
        int screenHeight;
        if (isVivoFoldScreen(context) && sNewConfiguration != null) {
            screenHeight = DisplayUtil.dip2px(sNewConfiguration.screenHeightDp);
        } else {
            screenHeight = DisplayUtil.getScreenHeight();
        }
        Logger.i(TAG, " FoldScreenUtil  getWindowHeight " + screenHeight);
        return screenHeight;
    }

    /**
     * 是否开启了samsung-activity-embedding折叠模式
     *
     * @return
     */
    public static boolean isActivityEmbedding() {
        // The switch reads false until setActivityEmbedding has stored a value.
        return getFoldScreenSP().getBoolean(SP_KEY_ACTIVITY_EMBEDDING_SWITCH, false);
    }

    /**
     * samsung activity embedding模式才需要设置
     *
     * @param state
     */
    public static void setActivityEmbedding(boolean state) {
        Logger.i(TAG, " FoldScreenUtil:  setActivityEmbedding state " + state);
        getFoldScreenSP().setBoolean(SP_KEY_ACTIVITY_EMBEDDING_SWITCH, state);
    }

    /**
     * 是否是折叠屏mode模式
     *
     * @param context
     * @return
     */
    public static boolean isMagicWindow(Context context) {
        // Equals the inverse of isNotMagicWindow, since that method already returns true for
        // non-foldables. A Huawei foldable gives true whatever the embedding switch says; a
        // Samsung foldable gives true only with the switch on.
        return isFoldingScreenDevice() && !isNotMagicWindow(context);
    }

    /**
     * 是否不是折叠屏 mode模式
     * 1 不是折叠屏设备
     * 2 三星mode模式activity_embedding开关没打开，即未开启三星折叠屏mode模式
     *
     * @param context
     * @return
     */
    public static boolean isNotMagicWindow(Context context) {
        if (!isFoldingScreenDevice()) {
            return true;
        }
        if (isSamSungFoldScreen() && !isActivityEmbedding()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前设备是不是折叠屏设备
     *
     * @return
     */
    public static boolean isFoldingScreenDevice() {
        // Unregister paths still run after the switch is turned off once a receiver was registered.
        if (!foldEnabled) {
            return false;
        }
        // The blacklist is checked first, so a model in both lists counts as not foldable. A
        // whitelisted model skips the probes and their cache entirely.
        final String model = Build.MODEL;
        if (isInModelBlacklist(model)) {
            return false;
        }
        if (isInModelWhiteList(model)) {
            return true;
        }
        /**在黑白名单没有命中以下区分折叠屏方案*/
        return isFoldingScreenDeviceReal(Foundation.getApplication());
    }

    public static boolean isFoldingScreenDeviceReal(@NonNull Context context) {

        // The probe result is computed at most once per process, and the first answer sticks even
        // if it was false. The field is not guarded, so concurrent first calls may each run the
        // probes.
        if (cachedFoldingDevice != null) {
            return cachedFoldingDevice;
        }
        try {
            // The chain stops at the first probe that returns true. Any Throwable from a probe is
            // turned into a cached false rather than being propagated.
            cachedFoldingDevice = isHwFoldScreen(context) ||
                    isHonorFoldScreen(context) ||
                    isSamSungFoldScreen() ||
                    isVivoFoldScreen(context) ||
                    isOppoFoldScreen(context) ||
                    isXiaomiFoldScreen();
        } catch (Throwable e) {
            cachedFoldingDevice = false;
        }
        return cachedFoldingDevice;
    }

    /**
     * 判断是否是三星折叠屏设备
     *
     * @return
     */
    public static boolean isSamSungFoldScreen() {
        // Only Samsung devices are probed. The system floating-feature flag must read exactly
        // "TRUE", with the case as written.
        if (!SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        final String value = getSemFloatingFeatureString("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
        if (value.equals("TRUE")) {
            Logger.i(TAG, "isSmFoldScreen true manufacturer " + SAMSUNG);
            return true;
        }
        return false;
    }

    /**
     * 判断是否是华为折叠屏设备
     *
     * @param context
     * @return
     */
    public static boolean isHwFoldScreen(Context context) {
        // Needs a non-null context, the Huawei manufacturer and the posture system feature
        // together; any one missing gives false.
        if (context != null && HUAWEI.equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager() != null && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
            Logger.i(TAG, "isHwFoldScreen true manufacturer " + HUAWEI);
            return true;
        }
        return false;
    }

    /**
     * 判断是否是荣耀折叠屏设备
     *
     * @param context
     * @return
     */
    public static boolean isHonorFoldScreen(Context context) {
        if (context != null && HONOR.equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager() != null && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
            Logger.i(TAG, "isHonorFoldScreen true manufacturer " + HONOR);
            return true;
        }
        return false;
    }

    /**
     * 判断是否是vivo 折叠屏
     *
     * @param context
     * @return
     */
    public static boolean isVivoFoldScreen(Context context) {
        if (context != null && VIVO.equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                // Looks up the hidden device-info class by reflection. The class object is passed
                // as the receiver, which Method.invoke ignores for a static method. Any exception
                // is printed and the method returns false.
                Class<?> ftDeviceInfor = Class.forName("android.util.FtDeviceInfo");
                Method getType = ftDeviceInfor.getMethod("getDeviceType");
                final String fdType = (String) getType.invoke(ftDeviceInfor);
                if (fdType != null && fdType.equalsIgnoreCase("foldable")) {
                    Logger.i(TAG, "isVivoFoldScreen true manufacturer " + VIVO);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断是否是OPPO 折叠屏
     *
     * @param context
     * @return
     */
    public static boolean isOppoFoldScreen(Context context) {
        if (context != null && OPPO.equalsIgnoreCase(Build.MANUFACTURER)) {
            // getIdentifier returns 0 when the framework resource is absent. In that case, or when
            // the resource is false, the method falls through to the reflective feature check.
            final int resId = context.getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
            if (resId > 0) {
                boolean fold = context.getResources().getBoolean(resId);
                if (fold) {
                    Logger.i(TAG, "isOppoFoldScreen true manufacturer " + OPPO);
                    return true;
                }
            }
            try {
                Class foldScreenClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Method getInstance = foldScreenClazz.getMethod("getInstance");
                // A feature result that is not a Boolean, or any exception from the reflection,
                // leaves the method returning false.
                Object obj = getInstance.invoke(null);
                getInstance = foldScreenClazz.getDeclaredMethod("hasFeature", String.class);
                obj = getInstance.invoke(obj, "oplus.hardware.type.fold");
                if (obj instanceof Boolean) {
                    return (boolean) obj;
                }
            } catch (Exception e) {

            }
        }
        return false;

    }

    /**
     * 判断是否是小米 折叠屏
     *
     * @return
     */
    public static boolean isXiaomiFoldScreen() {
        if (!XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Class<?> ftDeviceInfor = Class.forName("android.os.SystemProperties");
            Method getType = ftDeviceInfor.getMethod("get", String.class);
            // Reads the system property through the hidden SystemProperties class by reflection.
            // Only a value equal to "2" counts as foldable.
            final String fdType = (String) getType.invoke(ftDeviceInfor, "persist.sys.muiltdisplay_type");
            if (fdType != null && fdType.equalsIgnoreCase("2")) {
                Logger.i(TAG, "isXiaomiFoldScreen true manufacturer " + XIAOMI);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getSemFloatingFeatureString(String tagName) {
        // Starts from an empty string, so a failed reflective lookup returns "" and compares
        // unequal to "TRUE" in isSamSungFoldScreen.
        String result = "";
        try {
            Class<?> semFloatingFeatureClazz = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Method method = semFloatingFeatureClazz.getMethod("getInstance");
            Object object = method.invoke(null);
            method = semFloatingFeatureClazz.getDeclaredMethod("getString", String.class);
            result = (String) method.invoke(object, tagName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static PreferencesUtils.SharedPreferencesProxy getFoldScreenSP() {
        return PreferencesUtils.getInstance(SP_NAME);
    }

    /**
     * Registers with a filter for the single fold action, then makes sure the process-wide
     * lifecycle callback exists. The callback is installed only after the first registration that
     * passes both checks.
     */
    public static void registerLocalBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        if (!isFoldingScreenDevice()) {
            return;
        }
        if (Foundation.getApplication() == null || broadcastReceiver == null) {
            Logger.i(TAG, "registerLocalBroadcastReceiver context or receiver is null");
            return;
        }
        Logger.i(TAG, "registerLocalBroadcastReceiver");
        IntentFilter intentFilter = new IntentFilter(getFoldAction());
        LocalBroadcastManager.getInstance(Foundation.getApplication()).registerReceiver(broadcastReceiver, intentFilter);
        registerLifecycleCallback();
    }

    public static void unregisterLocalBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        // Proceeds if the device is still foldable, or if anything was ever registered, so
        // switching the feature off later does not leave receivers attached.
        if (!isFoldingScreenDevice() && !lifecycleCallbackRegistered) {
            return;
        }
        if (Foundation.getApplication() == null || broadcastReceiver == null) {
            Logger.i(TAG, "unregisterLocalBroadcastReceiver context or receiver is null");
            return;
        }
        Logger.i(TAG, "unregisterLocalBroadcastReceiver receiver " + broadcastReceiver);
        LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(broadcastReceiver);

    }

    /**
     * 发送广播
     *
     * @param newConfig
     */
    public static void sendConfigurationChangedBroadcast(Configuration newConfig) {
        // The configuration is stored before the broadcast is sent. Receivers read the static
        // field when they run, so they see whichever configuration was stored last.
        if (!isFoldingScreenDevice()) {
            return;
        }
        Logger.i(TAG, "sendConfigurationChangedBroadcast");
        Intent intent = new Intent(getFoldAction());
        sNewConfiguration = newConfig;
        // 发送本地广播
        LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);

    }

    @Nullable
    public static String getFoldAction() {
        // The same action string must be used by the register and send paths for receivers to
        // match.
        return "action_fold_screen_device_config_change";
    }

    /**
     * 当折叠屏上registerReceiver时，监听屏幕状态的变化，动态更新view的宽高
     *
     * @param context
     * @param view
     */
    @UiThread
    @Nullable
    public static BroadcastReceiver registerReceiver(Context context, View view, UpdateViewSizeListener updateViewSizeListener) {

        // The returned receiver is the handle to pass to unregisterReceiver(Context,
        // BroadcastReceiver). It holds the view and listener until it is removed or its Activity
        // is destroyed.
        if (!isFoldingScreenDevice()) {
            return null;
        }

        if (context == null || view == null) {
            Logger.i(TAG, "registerReceiver params is null");
            return null;
        }

        // A finishing Activity gets no receiver, and the method returns null.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.i(TAG, "registerReceiver Activity is Finishing");
                return null;
            }
        }
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // On the main thread the view is updated directly; otherwise the update is posted
                // through ThreadManager.
                if (ThreadManager.isMainThread()) {
                    updateViewSize(receiverContext, view, updateViewSizeListener);
                } else {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            updateViewSize(receiverContext, view, updateViewSizeListener);
                        }
                    });
                }
            }
        };
        //把BroadcastReceiver 记录和注册
        registerReceiver(context, broadcastReceiver);
        return broadcastReceiver;
    }

    /**
     * 当折叠屏上registerReceiver时，监听屏幕状态的变化，动态更新AlertDialog的宽度
     *
     * @param dialog
     */
    @UiThread
    @Nullable
    public static BroadcastReceiver registerReceiver(Dialog dialog) {
        // The receiver is keyed by the hosting Activity when one is found, so onActivityDestroyed
        // clears it. Otherwise it is keyed by the dialog's own context, which that callback does
        // not clear.
        if (dialog != null) {
            Activity activity = ViewUtils.findActivity(dialog.getContext());
            return registerReceiver(activity != null ? activity : dialog.getContext(), dialog);
        }
        return null;
    }

    /**
     * 当折叠屏上registerReceiver时，监听屏幕状态的变化，动态更新AlertDialog的宽度
     *
     * @param dialog
     */
    @UiThread
    @Nullable
    public static BroadcastReceiver registerReceiver(Context context, Dialog dialog) {

        if (!isFoldingScreenDevice()) {
            return null;
        }

        // Only a dialog that is already showing is handled.
        if (context == null || dialog == null || !dialog.isShowing()) {
            Logger.i(TAG, "registerReceiver AlertDialog is null");
            return null;
        }
        // The width is applied once right away, then again on each broadcast, while the window's
        // current height is kept.
        adjustDialogWidth(context, dialog);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                adjustDialogWidth(receiverContext, dialog);
            }
        };
        //把BroadcastReceiver 记录和注册
        registerReceiver(context, broadcastReceiver);

        return broadcastReceiver;
    }

    /**
     * With no listener nothing changes and no layout pass is requested. The listener edits the
     * layout params, and requestLayout plus invalidate make the new size take effect.
     */
    static void updateViewSize(Context context, View view, UpdateViewSizeListener updateViewSizeListener) {
        if (context == null || view == null || view.getLayoutParams() == null) {
            Logger.i(TAG, "updateViewSize params is null");
            return;
        }
        if (updateViewSizeListener != null) {
            //回调出去，真正更新
            updateViewSizeListener.updateViewSize(context, view, view.getLayoutParams());
            //为了确保view的layout重新走一遍生命周期，这边重新触发
            view.requestLayout();
            view.invalidate();
        }
    }

    /**
     * Off the main thread the registration is posted, so it may happen after this method returns.
     */
    @UiThread
    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver) {

        if (ThreadManager.isMainThread()) {
            recordAndRegisterReceiver(context, broadcastReceiver);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    recordAndRegisterReceiver(context, broadcastReceiver);
                }
            });
        }

    }

    @UiThread
    public static void unregisterReceiver(Context context) {
        // Removes and unregisters every receiver recorded for this context; a context with none
        // recorded is a no-op.
        if (ThreadManager.isMainThread()) {
            unregisterReceiversOfContext(context);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    unregisterReceiversOfContext(context);
                }
            });
        }
    }

    @UiThread
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (ThreadManager.isMainThread()) {
            removeReceiver(context, broadcastReceiver);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    removeReceiver(context, broadcastReceiver);
                }
            });
        }
    }

    /**
     * Posting keeps all Window changes on the main thread when a receiver runs elsewhere.
     */
    private static void adjustDialogWidth(Context context, Dialog dialog) {
        if (ThreadManager.isMainThread()) {
            setDialogWidth(context, dialog);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    setDialogWidth(context, dialog);
                }
            });
        }
    }

    /**
     * The showing check is repeated because posted work can run after the dialog has been
     * dismissed.
     */
    private static void setDialogWidth(Context context, Dialog dialog) {
        if (context == null || dialog == null || !dialog.isShowing()) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null || window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width follows getWindowWidth, so on vivo foldables it tracks the last broadcast
        // configuration; the height stays as the window attributes already hold it.
        window.setLayout(FoldScreenUtil.getWindowWidth(context), layoutParams.height);
    }

    /**
     * The foldable check is repeated here because this can run later from a posted task.
     */
    private static void recordAndRegisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {

        if (!isFoldingScreenDevice()) {
            return;
        }

        if (context == null || broadcastReceiver == null) {
            return;
        }

        if (sReceiverMap == null) {
            sReceiverMap = new HashMap<>(8);
        }
        Logger.i(TAG, "registerReceiver  " + context + " broadcastReceiver " + broadcastReceiver);
        List<BroadcastReceiver> broadcastReceiverList = sReceiverMap.get(context);
        if (broadcastReceiverList == null) {
            broadcastReceiverList = new ArrayList<>();
            sReceiverMap.put(context, broadcastReceiverList);
        }
        // Duplicates are not filtered, so registering the same receiver twice stores it twice. The
        // map entry is kept even if the local registration then returns early.
        broadcastReceiverList.add(broadcastReceiver);
        //这里注意，需要对所有的注册进去的广播绑定activity生命周期监听注销，避免进入B界面不需要再注册了，用户就收到了冗余的广播
        registerLocalBroadcastReceiver(broadcastReceiver);
    }

    /**
     * Uses the same guard as the other unregister paths, so removal still runs after the switch is
     * turned off.
     */
    private static void unregisterReceiversOfContext(Context context) {
        if (!isFoldingScreenDevice() && !lifecycleCallbackRegistered) {
            return;
        }
        if (context == null || sReceiverMap == null) {
            return;
        }
        Logger.i(TAG, "unregisterReceiver " + context);
        // remove takes the whole list out of the map, so a second call for the same context finds
        // nothing and returns.
        List<BroadcastReceiver> broadcastReceivers = sReceiverMap.remove(context);
        if (CollectionUtil.isEmpty(broadcastReceivers)) {
            return;
        }

        for (BroadcastReceiver receiver : broadcastReceivers) {
            unregisterLocalBroadcastReceiver(receiver);
        }
    }

    /**
     * The receiver is unregistered locally even when it is not found in the map. An emptied list
     * stays in the map until unregisterReceiversOfContext removes the entry.
     */
    private static void removeReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        Logger.i(TAG, "unRegisterReceiver  " + context + " broadcastReceiver " + broadcastReceiver);
        if (!isFoldingScreenDevice() && !lifecycleCallbackRegistered) {
            return;
        }
        if (context == null || broadcastReceiver == null) {
            return;
        }
        if (sReceiverMap != null) {
            List<BroadcastReceiver> receiverList = sReceiverMap.get(context);
            if (receiverList != null) {
                receiverList.remove(broadcastReceiver);
            }
        }
        unregisterLocalBroadcastReceiver(broadcastReceiver);
    }

    /**
     * A single callback serves the whole process. Each destroyed Activity triggers
     * unregisterReceiver(activity), which clears only receivers keyed by that Activity object.
     */
    private static void registerLifecycleCallback() {
        if (lifecycleCallbackRegistered) {
            return;
        }
        // The flag is set before the callback is added, so a second call returns at the check
        // above.
        lifecycleCallbackRegistered = true;
        Logger.i(TAG, "addRegisterActivityLifecycleCallback ");
        Foundation.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                FoldScreenUtil.unregisterReceiver(activity);
            }
        });
    }
}
