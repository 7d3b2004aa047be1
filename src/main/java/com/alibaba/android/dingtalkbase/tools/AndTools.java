/*
 * Static helpers used across the app: dp/px conversion, screen, network, telephony and
 * device-state queries, keyboard and dialog helpers, WebView cookie setup, search-view styling,
 * crop and capture intents, and a toast pipeline. Every method except updateLastToastMessage first
 * checks the static $ipChange hook; when AndroidInstantRuntime reports support for that method's
 * string key, the arguments go to ipc$dispatch and its result is returned instead of running the
 * body. Many methods that take a context fall back to the application from DingtalkBase when given
 * null. The toast methods share static state: lastToastMessage suppresses repeats in showToast,
 * and currentToast lets the throttled path cancel its predecessor. Calls made off the main looper
 * are posted to it before any toast is built.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.KeyguardManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.alrebex.securityapimanager.proxy.XTelephonyManagerProxy;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.hooktoast.HookUtil;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StackTraceUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.OnePressBackSearchView;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.camera.CropImage;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndTools {
    /**
     * Hook read at the top of each method. When AndroidInstantRuntime.support accepts it for the
     * method's key, the call is forwarded through ipc$dispatch and that result is returned. Each
     * anonymous Runnable and listener below declares its own copy and checks it the same way.
     */
    private static transient IpChange $ipChange;

    /**
     * Both constants use the Locale.toString() form, language and country joined by an underscore.
     * getCurrentLanguage returns LANG_EN_US when the base context has no locale.
     */
    public static final String LANG_ZH_CN = "zh_CN";
    public static final String LANG_EN_US = "en_US";
    /**
     * Matches one character in the range U+4E00 to U+9FA5. isContainChinese needs only a single
     * find(), so one such character anywhere in the text is enough.
     */
    private static final Pattern chineseCharPattern = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Last toast built by showSingleToast. It is cancelled before the next one is created, so
     * throttled toasts replace each other instead of queueing one after another.
     */
    private static Toast currentToast;
    /**
     * Text of the most recent toast shown through showToast. showToast drops any message equal to
     * it. A delayed task resets it to the empty string 2000 ms after each show, so the same text
     * can be shown again after that.
     */
    private static String lastToastMessage;

    /**
     * Request codes a caller can pass as the type to openCapture or as the requestCode to the crop
     * starters, and then match in onActivityResult.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_PHOTO_LIBRARY = 2;
    public static final int REQUEST_PHOTO_CROP = 3;


    /**
     * Stores the text and returns it unchanged, so the call can be used inline. It is the one
     * writer of lastToastMessage. It is called with the message when a toast is built, and again
     * with an empty string by the delayed reset.
     */
    static String updateLastToastMessage(final String toast){
        lastToastMessage=toast;
        return toast;
    }



    /**
     * Measures the view with an unspecified width and a height capped at (1<<29)-1, which is
     * 536870911 px, so the view reports the size its content wants whatever its parent allows. The
     * measured values are overwritten until the next layout pass. The getViewMeasured helpers call
     * this before they read them.
     */
    public static void calcViewMeasure(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49192")) {
            ipChange.ipc$dispatch("49192", new Object[]{view});
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
    }

    /**
     * Derives a display height for an image at a given width from the dimensions stored in its
     * media id, keeping the aspect ratio. Any unusable input gives 0 rather than an exception.
     */
    public static int calculateDesiredHeight(String url, int desiredWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49195")) {
            return ((Integer) ipChange.ipc$dispatch("49195", new Object[]{url, Integer.valueOf(desiredWidth)})).intValue();
        } else if (desiredWidth <= 0) {
            return 0;
        } else {
            MediaId mediaId = null;
            // A parse failure is printed and leaves mediaId null, which returns 0 below.
            try {
                mediaId = MediaIdManager.transferToMediaIdObj(url);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            if (mediaId == null) {
                return 0;
            }
            // Both stored dimensions must be positive. This also keeps the division below from
            // dividing by zero.
            if (mediaId.getHeight() <= 0 || mediaId.getWidth() <= 0) {
                return 0;
            }
            // Scales the stored height by desiredWidth/width and rounds half up by adding 0.5
            // before the int cast. Example: a stored image 1000 wide and 333 high with
            // desiredWidth 500 gives 333*500/1000 = 166.5, plus 0.5 = 167.
            return (int) (mediaId.getHeight() * desiredWidth * 1.0d / mediaId.getWidth() + 0.5d);
        }
    }

    /**
     * Fetches the THREAD artifact from Doraemon, adds it to the named group, sets that group's
     * concurrency to 1 and gives it IMMEDIATE priority. Whether each call returns a new object
     * depends on Doraemon.getArtifact.
     */
    public static com.alibaba.doraemon.threadpool.Thread createThread(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49196")) {
            return (com.alibaba.doraemon.threadpool.Thread)ipChange.ipc$dispatch("49196", new Object[]{group});
        }
        com.alibaba.doraemon.threadpool.Thread thread= (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(group);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    /**
     * Same as the one-argument form, but the group's concurrency comes from concurrents, which is
     * passed through without any range check.
     */
    public static com.alibaba.doraemon.threadpool.Thread createThread(String group, int concurrents) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49197")) {
            return (com.alibaba.doraemon.threadpool.Thread)ipChange.ipc$dispatch("49197", new Object[]{group, Integer.valueOf(concurrents)});
        }
        com.alibaba.doraemon.threadpool.Thread thread= (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(group);
        thread.setGroupConcurrents(concurrents);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    /**
     * Main-looper half of showToast. It builds the toast on the application context, records the
     * message in lastToastMessage before showing, and schedules the reset. HookUtil.hookToast runs
     * on the toast before show(). A Throwable from either call is printed and swallowed, but the
     * 2000 ms reset is still posted, so a failed show does not block that text for good.
     */
    private static void showToastWithDelayedReset(final String message, final int gravity, final int xOffset, final int yOffset, final int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49851")) {
            ipChange.ipc$dispatch("49851", new Object[]{message, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration)});
            return;
        }
        final Toast toast = Toast.makeText(DingtalkBase.getInstance().getApplication(), message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        updateLastToastMessage(message);
        try {
            HookUtil.hookToast(toast);
            toast.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        MainLooperHandler.instance().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49173")) {
                    ipChange.ipc$dispatch("49173", new Object[]{this});
                    return;
                }
                // Clears the remembered text so that showToast accepts the same message again.
                AndTools.updateLastToastMessage("");
            }
        }, 2000);
    }

    /**
     * Returns null for null resources. Otherwise it loads the drawable. A BitmapDrawable hands
     * back its bitmap directly. Any other drawable makes BitmapFactory decode the resource
     * instead, which returns null when the resource is not a decodable image.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49199")) {
            return (Bitmap) ipChange.ipc$dispatch("49199", new Object[]{res, Integer.valueOf(id)});
        } else if (res == null) {
            return null;
        } else {
            Drawable dr = res.getDrawable(id);
            return dr != null && (dr instanceof BitmapDrawable) ? ((BitmapDrawable) dr).getBitmap() : BitmapFactory.decodeResource(res, id);
        }
    }

    /**
     * Converts dp to whole pixels using the display density, rounding half up by adding 0.5 before
     * the int cast. Example: density 3.0 and 16.5 dp give 49.5 + 0.5 = 50 px. For negative input
     * the cast truncates toward zero, so -1 dp at density 3.0 gives -2. With no usable context,
     * resources or metrics, the dp value itself is truncated and returned.
     */
    public static int dp2px(Context context, float dpValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49200")) {
            return ((Integer) ipChange.ipc$dispatch("49200", new Object[]{context, Float.valueOf(dpValue)})).intValue();
        } else if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return (int) dpValue;
        }
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    /**
     * Float form of dp2px. It adds the same 0.5 but has no cast, so density 2.0 and 10 dp return
     * 20.5. With no metrics the input comes back unchanged.
     */
    public static float dp2pxFloat(Context context, float dpValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49223")) {
            return ((Float) ipChange.ipc$dispatch("49223", new Object[]{context, Float.valueOf(dpValue)})).floatValue();
        } else if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return dpValue;
        }
        return (context.getResources().getDisplayMetrics().density * dpValue) + 0.5f;
    }

    /**
     * Main-looper half of showToastThrottle. It cancels the previous throttled toast, if any, and
     * stores a new one in currentToast, so rapid calls end up showing only the latest text. It
     * never reads or writes lastToastMessage, so it neither blocks showToast's repeat check nor is
     * blocked by it.
     */
    private static void showSingleToast(String message, int gravity, int xOffset, int yOffset, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49866")) {
            ipChange.ipc$dispatch("49866", new Object[]{message, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration)});
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(DingtalkBase.getInstance().getApplication(), message, duration);
        currentToast.setGravity(gravity, xOffset, yOffset);
        try {
            HookUtil.hookToast(currentToast);
            currentToast.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Decides whether the accessToken cookie gets the secure attribute. Any domain other than the
     * single one compared here is traced and gets false. For that domain the cloud setting
     * dt_function/enable_cookie_secure is read. A value of exactly disable gives false, any other
     * value or a missing setting gives true, and an exception while reading is traced and gives
     * false.
     */
    public static boolean enableCookieSecure(String domain) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49231")) {
            return ((Boolean) ipChange.ipc$dispatch("49231", new Object[]{domain})).booleanValue();
        } else if (!TextUtils.equals(".dingtalk.com", domain)) {
            TraceUtils.trace("dingtalkbase", AndTools.class.getSimpleName(), StringUtils.getAppendString("domain in enableCookieSecure", domain));
            return false;
        } else {
            try {
                CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "enable_cookie_secure");
                if (setting != null) {
                    String value = setting.getValue();
                    TraceUtils.trace("dingtalkbase", AndTools.class.getSimpleName(), StringUtils.getAppendString("cloudsetting enable cookie value =", value));
                    if (TextUtils.equals(value, "disable")) {
                        return false;
                    }
                }
                return true;
            } catch (Throwable e) {
                TraceUtils.trace("dingtalkbase", AndTools.class.getSimpleName(), StringUtils.getAppendString("cloudSetting exception in enableCookieSecure", e.getMessage()));
                return false;
            }
        }
    }

    /**
     * Returns WIFI for network type 1. For type 0 with non-empty extra info, it returns cmnet when
     * that info equals cmnet ignoring case, and cmwap for any other value. No active network, type
     * 0 with empty extra info, or any other type all give null, as does a null context when there
     * is no application.
     */
    public static String getAPNType(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49237")) {
            return (String) ipChange.ipc$dispatch("49237", new Object[]{context});
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager = null;
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkINfo = connectivityManager.getActiveNetworkInfo();
        String netType = null;
        if (networkINfo == null) {
            return null;
        }
        int nType = networkINfo.getType();
        if (nType == 0) {
            String extraInfo = networkINfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = "cmnet";
                } else {
                    netType = "cmwap";
                }
            }
        } else if (nType == 1) {
            netType = "WIFI";
        }
        return netType;
    }

    public static int getAndroidSDKVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49254")) {
            return ((Integer) ipChange.ipc$dispatch("49254", new Object[0])).intValue();
        }
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersionName() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49262") ? (String) ipChange.ipc$dispatch("49262", new Object[0]) : Build.VERSION.RELEASE;
    }

    /**
     * Returns Locale.toString() of the base context's locale. A locale with language zh and
     * country CN gives zh_CN, matching LANG_ZH_CN, while a language-only locale gives just the
     * language code. A null locale gives LANG_EN_US.
     */
    public static String getCurrentLanguage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49268")) {
            return (String) ipChange.ipc$dispatch("49268", new Object[0]);
        }
        Locale locale = DingtalkBase.getInstance().getBaseDDContext().getLocale();
        if (locale == null) {
            return LANG_EN_US;
        }
        return locale.toString();
    }

    /**
     * Prefers the dingtalk.versionName entry in this package's manifest metadata, which is fetched
     * with flag 128. When the info, its metadata or the key is missing, or the lookup throws, it
     * falls back to getVerName, which delegates to VersionUtil.
     */
    public static String getDingTalkVerName(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49272")) {
            return (String) ipChange.ipc$dispatch("49272", new Object[]{context});
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (!(info == null || info.metaData == null || !info.metaData.containsKey("dingtalk.versionName"))) {
                return info.metaData.getString("dingtalk.versionName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getVerName(context);
    }

    /**
     * Reads densityDpi of the default display through the window service. With neither a context
     * nor an application it returns the fixed 240. Unlike getScreenWidth and getScreenHeight,
     * exceptions here are not caught.
     */
    public static int getDisplayMetricDensityDpi(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49288")) {
            return ((Integer) ipChange.ipc$dispatch("49288", new Object[]{context})).intValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return 240;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Formats a byte count in steps of 1024: below 1024 it is the raw count with B, then KB, M, G
     * and T. A whole quotient prints without decimals; otherwise NumberFormat for the default
     * locale keeps at most one fraction digit and uses that locale's separators. Examples: 500
     * gives 500B, 2048 gives 2KB, 1536 gives 1.5KB and 1572864 gives 1.5M. A negative size takes
     * the first branch, so -5 gives -5B.
     */
    public static String getFileSize(long size) {
        double div;
        String unit;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49295")) {
            return (String) ipChange.ipc$dispatch("49295", new Object[]{Long.valueOf(size)});
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1048576) {
            div = (((double) size) * 1.0d) / 1024.0d;
            unit = "KB";
        } else if (size < 1073741824) {
            div = (((double) size) * 1.0d) / 1048576.0d;
            unit = "M";
        } else if (size < 1099511627776L) {
            div = (((double) size) * 1.0d) / 1.073741824E9d;
            unit = "G";
        } else {
            div = (((double) size) * 1.0d) / 1.099511627776E12d;
            unit = "T";
        }
        Double sizeL = Double.valueOf(div);
        // Whole-number test: longValue truncates, so the two are equal only when div has no
        // fraction, for example 2.0 but not 1.5.
        if (sizeL.longValue() == div) {
            return StringUtils.getAppendString(String.valueOf(sizeL.longValue()), unit);
        }
        // Values that round to a whole number at one digit drop the fraction, so 1100 bytes, about
        // 1.07, print as 1.1KB and 1030 bytes print as 1KB.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        return StringUtils.getAppendString(nf.format(div), unit);
    }

    /**
     * Holds the first non-empty device id read by getImei. Nothing in this class clears it, so
     * later calls skip the telephony lookup.
     */
    private static String cachedImei = null;
    /**
     * Returns the cached id when present. Otherwise it reads the device id through
     * XTelephonyManagerProxy; an exception is printed and treated as no id. When no id is found
     * the literal string imei is returned and nothing is cached, so the next call tries the lookup
     * again.
     */
    public static String getImei(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49305")) {
            return (String) ipChange.ipc$dispatch("49305", new Object[]{context});
        }
        if(!TextUtils.isEmpty(cachedImei)){
            return cachedImei;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        String imei = null;
        if (context != null) {
            TelephonyManager telManger = (TelephonyManager) context.getSystemService("phone");
            if (telManger != null) {
                try {
                    imei = XTelephonyManagerProxy.getDeviceId(telManger);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(imei)) {
            return "imei";
        }
        cachedImei=imei;
        return imei;
    }

    /**
     * Reads the subscriber id from TelephonyManager. When it is empty or the read throws, it falls
     * back to getImei, which may itself return the literal imei. That fallback runs only when a
     * context was available, so with neither a context nor an application the result is null.
     */
    public static String getImsi(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49311")) {
            return (String) ipChange.ipc$dispatch("49311", new Object[]{context});
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        String imsi = null;
        if (context != null) {
            TelephonyManager telManger = (TelephonyManager) context.getSystemService("phone");
            if (telManger != null) {
                try {
                    imsi = telManger.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = getImei(context);
            }
        }
        return imsi;
    }

    /**
     * True only when the java.vm.version system property exists and starts with the character 2.
     * Any other value, or a missing property, gives false.
     */
    public static boolean getIsArtInUse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49316")) {
            return ((Boolean) ipChange.ipc$dispatch("49316", new Object[0])).booleanValue();
        }
        boolean bRet = false;
        String vmVersion = System.getProperty("java.vm.version");
        if (vmVersion != null && vmVersion.startsWith("2")) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Prefers LWP.currentServerTime() when it is positive. Zero or a negative value falls back to
     * System.currentTimeMillis().
     */
    public static long getLwpOrSystemTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49327")) {
            return ((Long) ipChange.ipc$dispatch("49327", new Object[0])).longValue();
        }
        long time = LWP.currentServerTime();
        if (time <= 0) {
            return System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Classifies the connection as wifi, 2g, 3g, 4g or other. An active network of type 1 wins.
     * Otherwise the telephony network type decides, even when there is no active network at all.
     * The case groups below are the mapping this method uses. Any unlisted code, a missing context
     * or an exception gives other.
     */
    public static String getNetInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49348")) {
            return (String) ipChange.ipc$dispatch("49348", new Object[]{context});
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return "other";
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                return "wifi";
            }
            switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2g";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3g";
                case 13:
                    return "4g";
                default:
                    return "other";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "other";
        }
    }

    /**
     * Looks up this app's own package with flags 0. An unknown name gives null without logging;
     * any other exception is printed and also gives null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49360")) {
            return (PackageInfo) ipChange.ipc$dispatch("49360", new Object[]{context});
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 for a null activity. Otherwise it returns the window's current screenBrightness
     * attribute, which holds whatever setScreenBrightnessAndKeepOn or other code last stored
     * there, or the window default.
     */
    public static float getScreenBrightness(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49371")) {
            return ((Float) ipChange.ipc$dispatch("49371", new Object[]{activity})).floatValue();
        } else if (activity == null) {
            return -1.0f;
        } else {
            return activity.getWindow().getAttributes().screenBrightness;
        }
    }

    /**
     * Height in pixels from the default display's metrics. It returns 0 when no context is
     * available or the lookup throws.
     */
    public static int getScreenHeight(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49377")) {
            return ((Integer) ipChange.ipc$dispatch("49377", new Object[]{context})).intValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Width in pixels from the default display's metrics, with the same 0 fallbacks as
     * getScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49386")) {
            return ((Integer) ipChange.ipc$dispatch("49386", new Object[]{context})).intValue();
        } else if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * First uses the top of the window's visible display frame. When that top is 0, it falls back
     * to the framework dimen status_bar_height. It returns 0 if that resource is missing or
     * reading it throws, and also for a null activity.
     */
    public static int getStatusBarHeight(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49390")) {
            return ((Integer) ipChange.ipc$dispatch("49390", new Object[]{activity})).intValue();
        } else if (activity == null) {
            return 0;
        } else {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (rect.top != 0) {
                return rect.top;
            }
            try {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static int getVerCode(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49395")) {
            return ((Integer) ipChange.ipc$dispatch("49395", new Object[]{context})).intValue();
        }
        return VersionUtil.getVerCode(context);
    }

    public static String getVerName(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49399")) {
            return (String) ipChange.ipc$dispatch("49399", new Object[]{context});
        }
        return VersionUtil.getVerName(context);
    }

    /**
     * Remeasures the view with calcViewMeasure and returns the new measured height. The value
     * therefore reflects the content's size under an unconstrained width, not the view's laid-out
     * size.
     */
    public static int getViewMeasuredHeight(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49401")) {
            return ((Integer) ipChange.ipc$dispatch("49401", new Object[]{view})).intValue();
        }
        calcViewMeasure(view);
        return view.getMeasuredHeight();
    }

    /**
     * Width counterpart of getViewMeasuredHeight. Because the width spec is unspecified, this is
     * the width the content asks for.
     */
    public static int getViewMeasuredWidth(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49406")) {
            return ((Integer) ipChange.ipc$dispatch("49406", new Object[]{view})).intValue();
        }
        calcViewMeasure(view);
        return view.getMeasuredWidth();
    }

    /**
     * The view only supplies the window token, so any view attached to the same window can be
     * used. A null view does nothing.
     */
    public static void hideKeyboard(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49410")) {
            ipChange.ipc$dispatch("49410", new Object[]{context, view});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null && view != null) {
            ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as initSearchView(activity, resourceId, true), so the text field requests focus. Here
     * resourceId is the hint string resource.
     */
    public static SearchView initSearchView(Activity activity, int resourceId) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49417") ? (SearchView) ipChange.ipc$dispatch("49417", new Object[]{activity, Integer.valueOf(resourceId)}) : initSearchView(activity, resourceId, true);
    }

    /**
     * For DingtalkBaseActivity only its own isDestroyed() is consulted, so a finishing but not yet
     * destroyed base activity still counts as active. Other activities must be neither destroyed
     * nor finishing on API 17 and above, where Activity.isDestroyed exists, and only not finishing
     * below that. Null gives false.
     */
    public static boolean isActivityActive(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49433")) {
            return ((Boolean) ipChange.ipc$dispatch("49433", new Object[]{activity})).booleanValue();
        } else if (activity == null) {
            return false;
        } else {
            if (activity instanceof DingtalkBaseActivity) {
                return !((DingtalkBaseActivity) activity).isDestroyed();
            } else if (Build.VERSION.SDK_INT >= 17) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
    }

    /**
     * Stricter than isActivityActive for DingtalkBaseActivity: the activity must also be attached
     * to a window and not finishing. Other activities get the same checks as in isActivityActive,
     * and null gives false.
     */
    public static boolean isActivitySafeForDialog(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49439")) {
            return ((Boolean) ipChange.ipc$dispatch("49439", new Object[]{activity})).booleanValue();
        }
        boolean isSafe = false;
        if (activity != null) {
            if (activity instanceof DingtalkBaseActivity) {
                isSafe = !((DingtalkBaseActivity) activity).isDestroyed() && ((DingtalkBaseActivity) activity).isAttachedToWindow() && !activity.isFinishing();
            } else if (Build.VERSION.SDK_INT < 17) {
                isSafe = !activity.isFinishing();
            } else if (!activity.isDestroyed() && !activity.isFinishing()) {
                isSafe = true;
            }
        }
        return isSafe;
    }

    /**
     * Reads the isFirstTime preference, defaulting to true when it has never been written.
     * setAppFirstInstalled stores false, after which this returns false.
     */
    public static boolean isAppFirstInstalled() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49444") ? ((Boolean) ipChange.ipc$dispatch("49444", new Object[0])).booleanValue() : PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication().getApplicationContext(), "isFirstTime", true);
    }

    /**
     * Per-user variant. The key is isFirstTime followed by the current uid, so uid 42 reads
     * isFirstTime42. Each account starts as true until setAppFirstInstalledPerUser writes false
     * under its own key.
     */
    public static boolean isAppFirstInstalledPerUser() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49451") ? ((Boolean) ipChange.ipc$dispatch("49451", new Object[0])).booleanValue() : PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication().getApplicationContext(), StringUtils.getAppendString("isFirstTime", String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid())), true);
    }

    /**
     * Compares the package of the top activity in the first running task with this context's
     * package. An empty or null list, or a task without a top activity, gives false. Any
     * exception, including the one a null context causes, is traced and gives false.
     */
    public static boolean isAppForeground(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49455")) {
            return ((Boolean) ipChange.ipc$dispatch("49455", new Object[]{context})).booleanValue();
        }
        try {
            List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(Integer.MAX_VALUE);
            if (taskList != null && taskList.size() > 0) {
                ActivityManager.RunningTaskInfo task = taskList.get(0);
                if (task != null && task.topActivity != null) {
                    return task.topActivity.getPackageName().equals(context.getPackageName());
                }
            }
            return false;
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", AndTools.class.getSimpleName(), "Exception isAppForeground");
            return false;
        }
    }

    /**
     * False when there is no default adapter or the query throws; the Throwable is printed.
     */
    public static boolean isBluetoothEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49473")) {
            return ((Boolean) ipChange.ipc$dispatch("49473", new Object[0])).booleanValue();
        }
        boolean isOpen = false;
        try {
            BluetoothAdapter defAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defAdapter != null) {
                isOpen = defAdapter.isEnabled();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return isOpen;
    }

    /**
     * True when the running API level is at least level. For example, level 21 on an API 29 device
     * gives true.
     */
    public static boolean isCompatibleApiLevel(int level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49484")) {
            return ((Boolean) ipChange.ipc$dispatch("49484", new Object[]{Integer.valueOf(level)})).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= level) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one character in the U+4E00 to U+9FA5 range appears anywhere in name.
     * name must not be null, because Pattern.matcher throws on null.
     */
    public static boolean isContainChinese(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49495")) {
            return ((Boolean) ipChange.ipc$dispatch("49495", new Object[]{name})).booleanValue();
        }
        Matcher m = chineseCharPattern.matcher(name);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Only an Activity can count as active here. An application or service context, or null, gives
     * false; an Activity goes through isActivityActive.
     */
    public static boolean isContextActive(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49503")) {
            return ((Boolean) ipChange.ipc$dispatch("49503", new Object[]{context})).booleanValue();
        }
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        return isActivityActive((Activity) context);
    }

    /**
     * On API 16 and above, the answer is KeyguardManager.isKeyguardSecure, which reports whether a
     * secure lock is configured rather than whether the screen is locked right now. Below API 16
     * it combines the lock_pattern_autolock setting with a password quality read by reflection,
     * and reports true when either one indicates a lock. A null context, a missing setting or any
     * exception gives false.
     */
    public static boolean isDeviceLocked(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49510")) {
            return ((Boolean) ipChange.ipc$dispatch("49510", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            boolean blnLock = false;
            try {
                if (Build.VERSION.SDK_INT >= 16) {
                    KeyguardManager km = (KeyguardManager) context.getSystemService("keyguard");
                    if (km != null && km.isKeyguardSecure()) {
                        blnLock = true;
                    }
                    return blnLock;
                }
                boolean isPwd = false;
                ContentResolver cr = context.getApplicationContext().getContentResolver();
                int systemVersion = Build.VERSION.SDK_INT;
                // The setting is read from Settings.System below API 8 and from Settings.Secure
                // from API 8 on. A missing entry throws SettingNotFoundException, which is handled
                // below.
                if (systemVersion < 8) {
                    isPwd = Settings.System.getInt(cr, "lock_pattern_autolock") == 1;
                } else {
                    isPwd = Settings.Secure.getInt(cr, "lock_pattern_autolock") == 1;
                }
                // hidden framework class, reached through reflection
                Class<?> clsLockPtr = Class.forName("com.android.internal.widget.LockPatternUtils");
                Object lpu = clsLockPtr.getConstructor(Context.class).newInstance(context);
                Method mthGetPwdQuality = clsLockPtr.getMethod("getActivePasswordQuality");
                // A missing method or a quality below 131072 counts as no password. Quality at or
                // above that threshold counts as a lock.
                if (mthGetPwdQuality == null || ((Integer) mthGetPwdQuality.invoke(lpu)).intValue() < 131072) {
                    blnLock = false;
                } else {
                    blnLock = true;
                }
                // Locked when either source says so; only both false gives false.
                if (!isPwd && !blnLock) {
                    return false;
                }
                return true;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Asks the root-detection component of SecurityGuardManager, which is obtained with the
     * context wrapped in a ContextWrapper. A missing component or any exception gives false.
     */
    public static boolean isDeviceRoot(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49523")) {
            return ((Boolean) ipChange.ipc$dispatch("49523", new Object[]{context})).booleanValue();
        } else {
            try {
                IRootDetectComponent rootDetect = SecurityGuardManager.getInstance(new ContextWrapper(context)).getRootDetectComp();
                return rootDetect != null && rootDetect.isRoot();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * True only when the fragment is added and its host activity passes isActivityActive. A
     * fragment with no host returns a null activity, which fails the first check.
     */
    public static boolean isFragmentAttached(Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49535")) {
            return ((Boolean) ipChange.ipc$dispatch("49535", new Object[]{fragment})).booleanValue();
        } else if (fragment == null) {
            return false;
        } else {
            Activity activity = fragment.getActivity();
            if (!isActivityActive(activity) || !fragment.isAdded()) {
                return false;
            }
            return true;
        }
    }

    /**
     * On API 19 and above it reads the location_mode secure setting and treats any non-zero mode
     * as enabled. Below that, any non-empty location_providers_allowed string counts as enabled.
     * Failures, including a missing setting, are logged once through TraceUtil.errorOnce and give
     * false.
     */
    public static boolean isLocationServiceEnabledV2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49542")) {
            return ((Boolean) ipChange.ipc$dispatch("49542", new Object[0])).booleanValue();
        }
        boolean z = false;
        try {
            Context app = DingtalkBase.getInstance().getApplication();
            if (Build.VERSION.SDK_INT >= 19) {
                if (Settings.Secure.getInt(app.getContentResolver(), "location_mode") != 0) {
                    z = true;
                }
                return z;
            }
            return !TextUtils.isEmpty(Settings.Secure.getString(app.getContentResolver(), "location_providers_allowed"));
        } catch (Throwable throwable) {
            String append = StringUtils.getAppendString("isLocationServiceEnabledV2 exp: ", throwable.getMessage());
            TraceUtil.errorOnce("AndTools", append);
            return false;
        }
    }

    /**
     * Enabled when either the gps provider or the network provider is on. A missing location
     * service or any Throwable gives false.
     */
    public static boolean isLocationSeviceEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49561")) {
            return ((Boolean) ipChange.ipc$dispatch("49561", new Object[0])).booleanValue();
        }
        Context context = DingtalkBase.getInstance().getApplication();
        boolean isEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            boolean gpsIsEnabled = locationManager.isProviderEnabled("gps");
            boolean netIsEnabled = locationManager.isProviderEnabled("network");
            if (gpsIsEnabled || netIsEnabled) {
                isEnabled = true;
            }
            return isEnabled;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike isNetworkConnected, this reads isAvailable rather than isConnected on the active
     * network. Exceptions are ignored without logging and leave the result false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49564")) {
            return ((Boolean) ipChange.ipc$dispatch("49564", new Object[]{context})).booleanValue();
        } else if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return false;
        }
        boolean isNetAvailable = false;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
            if (!(connectMgr == null || (activeNetworkInfo = connectMgr.getActiveNetworkInfo()) == null)) {
                isNetAvailable = activeNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
        }
        return isNetAvailable;
    }

    /**
     * Reads isConnected on the active network. A failure to get the service or the info is printed
     * and leaves the result false.
     */
    public static boolean isNetworkConnected(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49571")) {
            return ((Boolean) ipChange.ipc$dispatch("49571", new Object[]{context})).booleanValue();
        }
        boolean isConnected = false;
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null) {
            ConnectivityManager manager = null;
            try {
                manager = (ConnectivityManager) context.getSystemService("connectivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (manager != null) {
                try {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        isConnected = info.isConnected();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return isConnected;
    }

    /**
     * True only for call state 1; every other state gives false.
     */
    public static boolean isPhoneRinging(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49576")) {
            return ((Boolean) ipChange.ipc$dispatch("49576", new Object[]{context})).booleanValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        if (1 == tm.getCallState()) {
            return true;
        }
        return false;
    }

    /**
     * True for any call state other than 0, so it covers the state isPhoneRinging checks as well
     * as every other non-zero state.
     */
    public static boolean isPhoneUsing(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49580")) {
            return ((Boolean) ipChange.ipc$dispatch("49580", new Object[]{context})).booleanValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        if (tm.getCallState() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Compares calendar field 6 and the year of time against the current moment, using one
     * calendar from CalendarProxy for both readings. Both are read in that calendar's time zone,
     * so a time of 23:59 yesterday gives false even when it was only a minute ago.
     */
    public static boolean isSameDayValid(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49585")) {
            return ((Boolean) ipChange.ipc$dispatch("49585", new Object[]{Long.valueOf(time)})).booleanValue();
        }
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(time);
        int targetDay = calendar.get(6);
        int targetYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean isSameDay = true;
        if (calendar.get(6) != targetDay || calendar.get(Calendar.YEAR) != targetYear) {
            isSameDay = false;
        }
        return isSameDay;
    }

    /**
     * True only when an active network exists and has type 1. A failure reading the info is
     * printed and treated as no network.
     */
    public static boolean isWifi(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49588")) {
            return ((Boolean) ipChange.ipc$dispatch("49588", new Object[]{context})).booleanValue();
        } else if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo == null || networkInfo.getType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Calls isWifiApEnabled on the WifiManager by reflection. When the method does not exist or
     * invoking it throws, false is returned.
     */
    public static boolean isWifiApEnabled(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49595")) {
            return ((Boolean) ipChange.ipc$dispatch("49595", new Object[]{context})).booleanValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return ((Boolean) method.invoke(wifiManager)).booleanValue();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Checks only the network provider, so GPS alone gives false here while
     * isLocationSeviceEnabled would give true.
     */
    public static boolean isWifiLocationSeviceEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49604")) {
            return ((Boolean) ipChange.ipc$dispatch("49604", new Object[0])).booleanValue();
        }
        Context context = DingtalkBase.getInstance().getApplication();
        boolean isEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            boolean netIsEnabled = locationManager.isProviderEnabled("network");
            if (netIsEnabled) {
                isEnabled = true;
            }
            return isEnabled;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Turns off focus on the dialog's DatePicker in touch mode and otherwise, and sets its
     * descendant focusability to 393216 so the setting reaches its child views too. A null dialog
     * is ignored.
     */
    public static void makeDatePickerNoInput(final DatePickerDialog datePickerDialog) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49651")) {
            ipChange.ipc$dispatch("49651", new Object[]{datePickerDialog});
        } else if (datePickerDialog != null) {
            datePickerDialog.getDatePicker().setFocusableInTouchMode(false);
            datePickerDialog.getDatePicker().setFocusable(false);
            datePickerDialog.getDatePicker().setDescendantFocusability(393216);
        }
    }

    /**
     * Reads the private mTimePicker field by reflection and applies the same focus settings as
     * makeDatePickerNoInput. getDeclaredField looks only at the runtime class itself, so for a
     * subclass of TimePickerDialog it throws NoSuchFieldException. That failure, and any other, is
     * printed and leaves the picker unchanged.
     */
    public static void makeTimePickerNoInput(final TimePickerDialog tpd) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49658")) {
            ipChange.ipc$dispatch("49658", new Object[]{tpd});
        } else if (tpd != null) {
            try {
                Field mTimePickerField = tpd.getClass().getDeclaredField("mTimePicker");
                if (mTimePickerField != null) {
                    mTimePickerField.setAccessible(true);
                    Object obj = mTimePickerField.get(tpd);
                    if (obj != null && (obj instanceof TimePicker)) {
                        TimePicker timePicker = (TimePicker) obj;
                        timePicker.setFocusable(false);
                        timePicker.setFocusableInTouchMode(false);
                        timePicker.setDescendantFocusability(393216);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Needs usable external storage; without it, it returns null and starts nothing. The photo
     * file is FileUtil's base path plus the current time in milliseconds followed by .jpg, and
     * missing parent directories are created first. The returned Uri is the one handed to the
     * camera in the output extra, so the caller keeps it to read the photo when the result for
     * request code type arrives. Any exception gives null.
     */
    public static Uri openCapture(Activity activity, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49700")) {
            return (Uri) ipChange.ipc$dispatch("49700", new Object[]{activity, Integer.valueOf(type)});
        }
        if (!FileUtil.isCanUseSDCard()) {
            return null;
        }
        try {
            String fileName = System.currentTimeMillis() + ".jpg";
            File capture = new File(FileUtil.getBasePath(), fileName);
            File parent = capture.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Uri outputUri = Uri.fromFile(capture);
            Intent intentC = new Intent("android.media.action.IMAGE_CAPTURE");
            intentC.putExtra("output", outputUri);
            activity.startActivityForResult(intentC, type);
            return outputUri;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null activity fails isActivityActive, so nothing is started for it.
     */
    public static void openLocationSetting(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49706")) {
            ipChange.ipc$dispatch("49706", new Object[]{activity});
        } else if (isActivityActive(activity)) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // Settings open only for an active
            // activity, and a launch failure is logged once.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Throwable e) {
                String append = StringUtils.getAppendString("openLocationSetting exp: ", e.getMessage());
                TraceUtil.errorOnce("AndTools", append);
            }
        }
    }

    /**
     * Vibrates for millis milliseconds through the single-duration Vibrator.vibrate call. A
     * missing service is skipped, and an exception is printed and ignored.
     */
    public static void playVibrator(Context context, long millis) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49709")) {
            ipChange.ipc$dispatch("49709", new Object[]{context, Long.valueOf(millis)});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                if (vibrator != null) {
                    vibrator.vibrate(millis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divides by density and rounds half up through the 0.5 offset and the int cast. Example: 100
     * px at density 3.0 gives 33.33 + 0.5, truncated to 33. With no metrics, the px value is
     * truncated and returned.
     */
    public static int px2dip(Context context, float pxValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49717")) {
            return ((Integer) ipChange.ipc$dispatch("49717", new Object[]{context, Float.valueOf(pxValue)})).intValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return (int) pxValue;
        }
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Float conversion that takes the scale from densityDpi/160 instead of density, with no
     * rounding. At 480 dpi the scale is 3.0, so 100 px becomes 33.333. With no metrics the input
     * comes back unchanged.
     */
    public static float px2dp(Context context, float pxValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49724")) {
            return ((Float) ipChange.ipc$dispatch("49724", new Object[]{context, Float.valueOf(pxValue)})).floatValue();
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return pxValue;
        }
        float scale = ((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f;
        return pxValue / scale;
    }

    /**
     * Removes every WebView cookie, then calls CookieSyncManager.sync so the removal is written
     * out. Exceptions are printed and ignored.
     */
    public static void removeWebKitCookies() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49729")) {
            ipChange.ipc$dispatch("49729", new Object[0]);
            return;
        }
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes false under isFirstTime, so isAppFirstInstalled returns false from then on.
     */
    public static void setAppFirstInstalled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49733")) {
            ipChange.ipc$dispatch("49733", new Object[0]);
            return;
        }
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication().getApplicationContext(), "isFirstTime", false);
    }

    /**
     * Writes false under isFirstTime followed by the current uid, which isAppFirstInstalledPerUser
     * reads back. Each uid has its own key.
     */
    public static void setAppFirstInstalledPerUser() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49735")) {
            ipChange.ipc$dispatch("49735", new Object[0]);
            return;
        }
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication().getApplicationContext(), StringUtils.getAppendString("isFirstTime", String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid())), false);
    }

    /**
     * Sets two cookies for domain through WebView's CookieManager: accessToken=<token>; and
     * deviceId=<id>;. Example: token abc gives accessToken=abc;, or accessToken=abc; secure; when
     * enableCookieSecure allows it. An empty domain does nothing, and any Throwable is printed and
     * ignored.
     */
    public static void setCookeWithAccessToken(String domain, String accessToken, String deviceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49739")) {
            ipChange.ipc$dispatch("49739", new Object[]{domain, accessToken, deviceId});
        } else if (!TextUtils.isEmpty(domain)) {
            try {
                CookieManager manager = CookieManager.getInstance();
                if (manager != null) {
                    String tokenCookie = StringUtils.getAppendString("accessToken", "=", accessToken, ";");
                    // The secure attribute is added to the accessToken cookie, only when
                    // enableCookieSecure allows it for this domain.
                    if (enableCookieSecure(domain)) {
                        tokenCookie = StringUtils.getAppendString(tokenCookie, " secure;");
                    }
                    manager.setCookie(domain, tokenCookie);
                    // Set after the token cookie, so if setting the token throws, the deviceId
                    // cookie is not written either.
                    manager.setCookie(domain, StringUtils.getAppendString("deviceId", "=", deviceId, ";"));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Same as the three-argument form, plus a third cookie, appKey=<secret>;. The three setCookie
     * calls run in order, so an exception partway leaves only the earlier cookies set.
     */
    public static void setCookeWithAccessToken(String domain, String accessToken, String deviceId, String secret) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49744")) {
            ipChange.ipc$dispatch("49744", new Object[]{domain, accessToken, deviceId, secret});
        } else if (!TextUtils.isEmpty(domain)) {
            try {
                CookieManager manager = CookieManager.getInstance();
                if (manager != null) {
                    String tokenCookie = StringUtils.getAppendString("accessToken", "=", accessToken, ";");
                    if (enableCookieSecure(domain)) {
                        tokenCookie = StringUtils.getAppendString(tokenCookie, " secure;");
                    }
                    manager.setCookie(domain, tokenCookie);
                    manager.setCookie(domain, StringUtils.getAppendString("deviceId", "=", deviceId, ";"));
                    manager.setCookie(domain, StringUtils.getAppendString("appKey", "=", secret, ";"));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Gives the field the search_cursor drawable. API 29 and above use the public
     * setTextCursorDrawable. Older levels write the private TextView field mCursorDrawableRes by
     * reflection, and any failure there is ignored, leaving the default cursor.
     */
    public static void setCursorDrawableColor(EditText searchView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49749")) {
            ipChange.ipc$dispatch("49749", new Object[]{searchView});
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            searchView.setTextCursorDrawable(R.drawable.search_cursor);
        } else {
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(searchView, Integer.valueOf(R.drawable.search_cursor));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds window flag 128 when keepOn is true and clears it otherwise, then writes brightness
     * into the window attributes. Values above 1.0 are clamped to 1.0, while values below are
     * stored as given, negatives included. A null activity does nothing.
     */
    public static void setScreenBrightnessAndKeepOn(Activity activity, boolean keepOn, float brightness) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49767")) {
            ipChange.ipc$dispatch("49767", new Object[]{activity, Boolean.valueOf(keepOn), Float.valueOf(brightness)});
        } else if (activity != null) {
            if (keepOn) {
                activity.getWindow().addFlags(128);
            } else {
                activity.getWindow().clearFlags(128);
            }
            if (brightness > 1.0f) {
                brightness = 1.0f;
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Shortcut with no listener, so the positive button simply dismisses the dialog.
     */
    public static void showAlert(Context context, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49771")) {
            ipChange.ipc$dispatch("49771", new Object[]{context, message});
        } else {
            showAlert(context, message, (DialogInterface.OnClickListener) null);
        }
    }

    /**
     * Builds and shows a dialog with the message and a single positive button labelled by
     * R.string.sure, and returns the shown dialog. The button forwards to clickListener when one
     * is given. Only with a null listener does it call dismiss itself.
     */
    public static AlertDialog showAlert(Context context, String message, final DialogInterface.OnClickListener clickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49768")) {
            return (AlertDialog)ipChange.ipc$dispatch("49768", new Object[]{context, message, clickListener});
        }
        return new DDAppCompatAlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49062")) {
                    ipChange.ipc$dispatch("49062", new Object[]{this, dialog, Integer.valueOf(which)});
                } else if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Resolves the string through context and shows it. A null context does nothing.
     */
    public static void showAlert(Context context, int messageResId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49773")) {
            ipChange.ipc$dispatch("49773", new Object[]{context, Integer.valueOf(messageResId)});
        } else if (context != null) {
            showAlert(context, context.getString(messageResId));
        }
    }

    /**
     * Turns errorCode and msg into display text with the base error converter when one is
     * registered, and otherwise uses msg unchanged. The text goes to showToast with gravity 17, no
     * offsets and duration 0. Empty text ends in showToast's empty-message tracking.
     */
    public static void showErrorToast(String errorCode, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49777")) {
            ipChange.ipc$dispatch("49777", new Object[]{errorCode, msg});
            return;
        }
        showToast(DingtalkBase.getInstance().getErrorConverter() != null ? DingtalkBase.getInstance().getErrorConverter().processError(errorCode, msg) : msg, 17, 0, 0, 0);
    }

    /**
     * Same as showErrorToast but with duration 1, the long toast.
     */
    public static void showErrorToastLong(String errorCode, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49780")) {
            ipChange.ipc$dispatch("49780", new Object[]{errorCode, msg});
            return;
        }
        showToast(DingtalkBase.getInstance().getErrorConverter() != null ? DingtalkBase.getInstance().getErrorConverter().processError(errorCode, msg) : msg, 17, 0, 0, 1);
    }

    /**
     * Toggles the soft input with flags 0 and 2, then requests it for view with flag 0. A null
     * view, or no context and no application, does nothing.
     */
    public static void showKeyboard(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49784")) {
            ipChange.ipc$dispatch("49784", new Object[]{context, view});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            imm.toggleSoftInput(0, 2);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Requests the keyboard for view with flag 2. A Throwable from the input method manager is
     * reported through AssertUtil.fail rather than printed.
     */
    public static void showKeyboardForce(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49833")) {
            ipChange.ipc$dispatch("49833", new Object[]{context, view});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null && view != null) {
            try {
                ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view, 2);
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
            }
        }
    }

    /**
     * Requests the keyboard with flag 1 and no toggle. Unlike showKeyboardForce, nothing here
     * catches exceptions.
     */
    public static void showKeyboardImplicit(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49835")) {
            ipChange.ipc$dispatch("49835", new Object[]{context, view});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        if (context != null && view != null) {
            ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view, 1);
        }
    }

    /**
     * Resolves id against the application's resources, so the caller needs no context. It then
     * shows the text through showToast with gravity 17, no offsets and a short duration.
     */
    public static void showToast(int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49836")) {
            ipChange.ipc$dispatch("49836", new Object[]{Integer.valueOf(id)});
            return;
        }
        showToast(DingtalkBase.getInstance().getApplication().getResources().getString(id), 17, 0, 0, 0);
    }

    /**
     * Default form: gravity 17, no offsets, duration 0.
     */
    public static void showToast(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49838")) {
            ipChange.ipc$dispatch("49838", new Object[]{message});
            return;
        }
        showToast(message, 17, 0, 0, 0);
    }

    /**
     * Default gravity and offsets with a caller-chosen duration, 0 or 1 per the note on the
     * five-argument form.
     */
    public static void showToast(String message, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49849")) {
            ipChange.ipc$dispatch("49849", new Object[]{message, Integer.valueOf(duration)});
            return;
        }
        showToast(message, 17, 0, 0, duration);
    }

    /**
     * Caller-chosen placement with duration 0.
     */
    public static void showToast(String message, int gravity, int xOffset, int yOffset) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49840")) {
            ipChange.ipc$dispatch("49840", new Object[]{message, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset)});
            return;
        }
        showToast(message, gravity, xOffset, yOffset, 0);
    }


    /*
     *  duration  0 short 1 long
     * */
    public static void showToast(final String message, final int gravity, final int xOffset, final int yOffset, final int duration) {
        // Every showToast overload and both error toasts end here. Empty text is never shown; the
        // current stack trace goes to ToastTracker instead. Text equal to lastToastMessage is
        // dropped, so a message sent again within 2000 ms of being shown appears only once.
        // Otherwise the toast is built on the main looper, either directly or through a posted
        // Runnable.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49850")) {
            ipChange.ipc$dispatch("49850", new Object[]{message, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration)});
            return;
        } else if (TextUtils.isEmpty(message)) {
            ToastTracker.trackToastEmptyState(StackTraceUtil.getCurrentThreadStackTrace());
            return;
        } else {
            // The repeat check runs on the caller's thread before anything is posted, while
            // lastToastMessage is only updated once showToastWithDelayedReset runs on the main
            // looper.
            if (message.equals(AndTools.lastToastMessage)) {
                return;
            }
            // Callers already on the main looper show the toast at once. Any other thread posts a
            // Runnable through MainLooperHandler, which runs the same helper later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToastWithDelayedReset(message, gravity, xOffset, yOffset, duration);
            } else {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "49135")) {
                            ipChange.ipc$dispatch("49135", new Object[]{this});
                        } else {
                            AndTools.showToastWithDelayedReset(message, gravity, xOffset, yOffset, duration);
                        }
                    }
                });
            }
        }
    }

    /**
     * Throttled variant with a short duration.
     */
    public static void showToastThrottle(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49854")) {
            ipChange.ipc$dispatch("49854", new Object[]{message});
            return;
        }
        showToastThrottle(message, 0);
    }

    /**
     * Unlike showToast, this has no repeat suppression. Every non-empty message is shown and
     * cancels the previous throttled toast first, so a burst of calls ends with only the newest
     * text visible. Empty text is ignored without any tracking.
     */
    public static void showToastThrottle(final String message, final int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49860")) {
            ipChange.ipc$dispatch("49860", new Object[]{message, Integer.valueOf(duration)});
        } else if (!TextUtils.isEmpty(message)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showSingleToast(message, 17, 0, 0, duration);
            } else {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "49186")) {
                            ipChange.ipc$dispatch("49186", new Object[]{this});
                        } else {
                            AndTools.showSingleToast(message, 17, 0, 0, duration);
                        }
                    }
                });
            }
        }
    }
    /**
     * Starts intent as a service through context; a null intent or context does nothing. A failure
     * is rethrown wrapped in a RuntimeException in any running mode other than
     * Doraemon.MODE_RELEASE, and is swallowed in release mode.
     */
    public static void startCrossProcessService(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49909")) {
            ipChange.ipc$dispatch("49909", new Object[]{context, intent});
        } else if (intent != null && context != null) {
            try {
                context.startService(intent);
            } catch (Throwable t) {
                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    throw new RuntimeException(t);
                }
            }
        }
    }


    /**
     * Default crop with a 100:100 aspect ratio and no output size.
     */
    public static void startCropImageActivityForResult(Activity activity, Uri uri, boolean equalCropWithOriginSize, int requestCode,
                                                       String defaultReturnFileName){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49877")) {
            ipChange.ipc$dispatch("49877", new Object[]{activity, uri, Boolean.valueOf(equalCropWithOriginSize),
                    Integer.valueOf(requestCode), defaultReturnFileName});
        } else {
            startCropImageActivityForResult(activity, uri, equalCropWithOriginSize, requestCode, defaultReturnFileName, 100, 100);
        }
    }

    /**
     * Passes 0 for outputX and outputY. The full form only adds positive values, so these extras
     * are left out of the intent.
     */
    public static void startCropImageActivityForResult(Activity activity, Uri uri, boolean equalCropWithOriginSize, int requestCode,
                                                       String defaultReturnFileName, int ratioX, int ratioY){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49893")) {
            ipChange.ipc$dispatch("49893", new Object[]{activity, uri, Boolean.valueOf(equalCropWithOriginSize),
                    Integer.valueOf(requestCode), defaultReturnFileName, Integer.valueOf(ratioX), Integer.valueOf(ratioY)});
        } else {
            startCropImageActivityForResult(activity, uri, equalCropWithOriginSize, requestCode, defaultReturnFileName,
                    ratioX, ratioY, 0, 0);
        }
    }

    public static void startCropImageActivityForResult(Activity activity, Uri uri, boolean equalCropWithOriginSize, int requestCode,
                                                       String defaultReturnFileName, int ratioX, int ratioY, int outputX, int outputY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49898")) {
            ipChange.ipc$dispatch("49898", new Object[]{activity, uri, Boolean.valueOf(equalCropWithOriginSize),
                    Integer.valueOf(requestCode), defaultReturnFileName, Integer.valueOf(ratioX), Integer.valueOf(ratioY),
                    Integer.valueOf(outputX), Integer.valueOf(outputY)});
        } else {
            try{
                Intent intent = new Intent(activity, CropImage.class);
                intent.setDataAndType(uri,"image/*");

                if(ratioX > 0){
                    intent.putExtra("aspectX",ratioX);
                }
                if(ratioY > 0){
                    intent.putExtra("aspectY",ratioY);
                }
                if(outputX > 0) {
                    intent.putExtra("outputX", outputX);
                }
                if(outputY > 0){
                    intent.putExtra("outputY",outputY);
                }

                intent.putExtra("crop", "true");

                intent.putExtra("return-data", true);
                //根据原图大小来显示截图大小
                if(equalCropWithOriginSize)
                    intent.putExtra("defaultCropRectangleSize", "same-with-same-image");
                if(defaultReturnFileName != null){
                    intent.putExtra("return-data-file-name", defaultReturnFileName);
                }
                activity.startActivityForResult(intent,requestCode);
            }catch (Throwable throwable){

            }
        }
    }

    /**
     * Builds an OnePressBackSearchView, expanded by default, with the activity's searchable info.
     * It then restyles the inner framework views found by id name: search_edit_frame,
     * search_plate, search_src_text, search_mag_icon and search_close_btn. Sizes go through dp2px;
     * for example, the edit frame is 36 dp tall with 6 dp top and bottom margins. If a lookup
     * fails, the cast or null view throws, the exception is printed, and the view is returned with
     * only the styling applied up to that point.
     */
    public static SearchView initSearchView(Activity activity, int hintResId, boolean focusable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49423")) {
            return (SearchView) ipChange.ipc$dispatch("49423", new Object[]{activity, Integer.valueOf(hintResId), Boolean.valueOf(focusable)});
        }
        SearchView searchView = new OnePressBackSearchView(activity);
        searchView.setMaxWidth(10000);
        searchView.setIconifiedByDefault(false);
        // The search service is first used inside the try below, so a missing service also ends in
        // the printed exception.
        SearchManager searchManager = (SearchManager) activity.getSystemService("search");
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            LinearLayout editFrame = (LinearLayout) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_edit_frame", "id", "android"));
            editFrame.setBackgroundResource(R.drawable.search_conor_bg);
            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) editFrame.getLayoutParams();
            frameParams.height = dp2px(activity.getApplicationContext(), 36.0f);
            frameParams.bottomMargin = dp2px(activity.getApplicationContext(), 6.0f);
            frameParams.topMargin = dp2px(activity.getApplicationContext(), 6.0f);
            frameParams.leftMargin = 0;
            frameParams.rightMargin = dp2px(activity.getApplicationContext(), 10.0f);
            LinearLayout editPlate = (LinearLayout) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_plate", "id", "android"));
            ((LinearLayout.LayoutParams) editPlate.getLayoutParams()).leftMargin = dp2px(activity.getApplicationContext(), 8.0f);
            editPlate.setBackgroundResource(R.drawable.global_search_plate_selector);
            EditText textView = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_src_text", "id", "android"));
            textView.setHintTextColor(activity.getResources().getColor(R.color.search_hint_color));
            textView.setHint(activity.getString(hintResId));
            setCursorDrawableColor(textView);
            textView.setTextColor(-16777216);
            // The dimension is already in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContextUtils.getDimensionPixelOffset(R.dimen.dp16));
            textView.setPadding(0, 0, 0, 0);
            // Only callers passing true, including the two-argument form, move focus to the text
            // field here.
            if (focusable) {
                textView.requestFocus();
            }
            ImageView imageView = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_mag_icon", "id", "android"));
            imageView.setImageDrawable(new DtIconFontDrawable(ContextUtils.getString(R.string.icon_search), ContextUtils.getColor(R.color.ui_common_level1_icon_bg_color)));
            LinearLayout.LayoutParams ivSearchParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            ivSearchParams.width = dp2px(activity.getApplicationContext(), 16.0f);
            ivSearchParams.height = dp2px(activity.getApplicationContext(), 16.0f);
            ivSearchParams.leftMargin = dp2px(activity.getApplicationContext(), 12.0f);
            ImageView searchImageView = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_close_btn", "id", "android"));
            searchImageView.setPadding(dp2px(activity.getApplicationContext(), 8.0f), 0, dp2px(activity.getApplicationContext(), 8.0f), 0);
            DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(ContextUtils.getString(R.string.icon_roundclose_fill), ContextUtils.getColor(R.color.ui_common_level1_icon_bg_color));
            // The close icon is 15 dp square, its height copied from its width, with 1.5 dp
            // padding. It sits in the 38 dp square area set on its layout params below.
            dtIconFontDrawable.setIntrinsicWidth(dp2px(activity.getApplicationContext(), 15.0f));
            dtIconFontDrawable.setIntrinsicHeight(dtIconFontDrawable.getIntrinsicWidth());
            dtIconFontDrawable.setPadding(dp2px(activity.getApplicationContext(), 1.5f));
            searchImageView.setImageDrawable(dtIconFontDrawable);
            LinearLayout.LayoutParams ivCloseParams = (LinearLayout.LayoutParams) searchImageView.getLayoutParams();
            ivCloseParams.width = dp2px(activity.getApplicationContext(), 38.0f);
            ivCloseParams.height = dp2px(activity.getApplicationContext(), 38.0f);
            ivCloseParams.gravity = 17;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchView;
    }
}
