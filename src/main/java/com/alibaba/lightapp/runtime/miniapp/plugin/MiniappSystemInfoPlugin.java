/*
 * Answers the getSystemInfo bridge call with a JSON object of display sizes in density-independent
 * units, device and system names, locale, app version, storage, battery and whether the page title
 * is transparent. onPrepare adds the action to the filter, interceptEvent and handleEvent build
 * and send the result, and handleEvent passes every other action to the parent plugin. Window
 * height comes from getHeight, which a config switch points at the web view or the display.
 * Storage and battery are read again on each call.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.tinyappcommon.h5plugin.H5SystemInfoPlugin;

import java.io.File;

import unnamed.ScreenUtils;
import unnamed.TaskExecutor;

/**
 * 重写 getSystemInfo API
 */
public class MiniappSystemInfoPlugin extends H5SystemInfoPlugin {
    private static final String TAG = "MiniappSystemInfoPlugin";

    /**
     * Returns true for every event, so the event is claimed here even when the action was passed
     * on to the parent plugin.
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        handleEvent(event, context);
        return true;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        final H5Page h5Page = event.getTarget() instanceof H5Page ? (H5Page)event.getTarget() : null;
        boolean handle = false;
        String action = event.getAction();
        if ("getSystemInfo".equals(action)) {
            handle = true;
            // These zeros are sent when there is no activity or display metrics. If the try block
            // throws partway, values set before the throw are kept and the rest stay zero.
            int windowWidth = 0;
            int windowHeight = 0;
            int screenWidth = 0;
            int screenHeight = 0;
            float scale = 0;
            Activity sender = event.getActivity();
            if(sender != null) {
                DisplayMetrics dm = sender.getResources().getDisplayMetrics();
                if(dm != null) {
                    try {
                        scale = dm.density;
                        int widthPixels = dm.widthPixels;
                        windowHeight = getHeight(h5Page,scale,dm);
                        // Converts pixels to density-independent units, for example 1080 px at
                        // density 3.0 gives 360.
                        windowWidth = Math.round(widthPixels/scale);
                        screenWidth = ScreenUtils.convertPixels(sender,dm.widthPixels);
                        screenHeight = ScreenUtils.convertPixels(sender,dm.heightPixels);
                    } catch (Exception e) {
                        H5Log.e(TAG, "exception detail", e);
                    }
                }
            }
            String version = TaskExecutor.getAppVersion(null);
            JSONObject result = new JSONObject();
            result.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            result.put("pixelRatio", Float.valueOf(scale));
            result.put("windowWidth", Integer.valueOf(windowWidth));
            result.put("windowHeight", Integer.valueOf(windowHeight));
            result.put("language", LocaleHelper.getInstance().getAlipayLocaleDes());
            result.put("version", version);
            result.put("screenWidth", Integer.valueOf(screenWidth));
            result.put("screenHeight", Integer.valueOf(screenHeight));
            result.put("system", Build.VERSION.RELEASE);
            result.put("platform", "Android");
            // Storage is an empty string below API 18 or when reading the data partition fails.
            result.put("storage", getInternalStorageSize(H5Utils.getContext()));
            // A failed battery read gives "0%".
            result.put("currentBattery", getBatteryPercentage() + "%");
            result.put("brand", Build.BRAND);
            if (h5Page == null) {
                result.put("transparentTitle", Boolean.valueOf(false));
            } else {
                String transparentTitle = H5Utils.getString(h5Page.getParams(), "transparentTitle");
                // Only the exact values "auto", "always" and "custom" give true. A missing or
                // other value, or different letter case, gives false.
                if (!TextUtils.equals(transparentTitle, "auto") && !TextUtils.equals(transparentTitle, "always") && !TextUtils.equals(transparentTitle, "custom")) {
                    result.put("transparentTitle", Boolean.valueOf(false));
                } else {
                    result.put("transparentTitle", Boolean.valueOf(true));
                }
            }

            context.sendBridgeResult(result);
        }
        // Actions other than getSystemInfo are handled by the parent plugin.
        if (!handle) {
            handle = super.handleEvent(event, context);
        }
        return handle;
    }

    @Override
    public int getHeight(H5Page h5Page, float scale, DisplayMetrics dm) {
        int height = 0;
        boolean getHeightFromWebView = true;
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        // Without a config provider the height is 0, and neither the page nor the display metrics
        // are read.
        if(configProvider == null) {
            return height;
        }
        String config = configProvider.getConfig("h5_getWebViewHeight");
        // Only the value "no", in any letter case, switches to the display height. An unset or
        // other value reads the web view, or the display height when there is no page.
        if(!TextUtils.isEmpty(config) && "no".equalsIgnoreCase(config)) {
            getHeightFromWebView = false;
        }

        if(getHeightFromWebView && h5Page != null) {
            // For example, a web view 2000 px tall at density 2.5 gives 800.
            height = Math.round(h5Page.getWebView().getView().getHeight() / scale);
        } else if(dm != null) {
            height = Math.round(dm.heightPixels/scale);
        }
        return height;
    }

    /**
     * Total size of the data partition, found as block size times block count and formatted as
     * readable text. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes.
     * The API 18 check guards the long block getters.
     */
    private static String getInternalStorageSize(Context context) {
        String size = "";
        if (Build.VERSION.SDK_INT < 18) {
            return size;
        }
        long blockSize;
        long totalMemorySize;
        try {
            File data = Environment.getDataDirectory();
            StatFs statFs = new StatFs(data.getPath());
            blockSize = statFs.getBlockSizeLong();
            totalMemorySize = blockSize * statFs.getBlockCountLong();
            size = Formatter.formatFileSize(context, totalMemorySize);
        } catch (Throwable e) {
            H5Log.e(TAG, "getInternalMemorySize...", e);
        }
        return size;
    }

    private int getBatteryPercentage() {
        int percentage = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        try {
            // The receiver does nothing. Registering for the sticky battery action returns the
            // last battery intent at once, so the registration serves only to read that intent.
            // The receiver is then unregistered in both branches.
            BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                }
            };
            Intent batteryIntent = H5Utils.getContext().registerReceiver(batteryLevelReceiver, intentFilter);
            if ("android.intent.action.BATTERY_CHANGED".equals(batteryIntent.getAction())) {
                int level = batteryIntent.getIntExtra("level", 0);
                int scale = batteryIntent.getIntExtra("scale", 100);
                H5Utils.getContext().unregisterReceiver(batteryLevelReceiver);
                // Integer division truncates. For example, level 90 with scale 200 gives 45, and
                // level 45 with the default scale 100 also gives 45.
                percentage = (level * 100) / scale;
            } else {
                H5Utils.getContext().unregisterReceiver(batteryLevelReceiver);
            }
        } catch (Exception e) {
            H5Log.e("getCurrentBatteryPercentage...e=" + e);
        }
        return percentage;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        //注册事件
        filter.addAction("getSystemInfo");
    }

}
