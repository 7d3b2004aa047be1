/*
 * Static helpers for UI code. Each helper looks up the app context from AppContextHolder at call
 * time unless one is passed, so the class keeps no state of its own. Many public methods are
 * alternate names that delegate to one implementation: toasts end in showToastWithDuration or the
 * positioned showToast, errors in showError, liveness checks in isActivityAlive, conversions in
 * dp2px, network checks in activeNetwork, and worker threads in newThread. Toasts are built inside
 * the runnable handed to MainHandler.runOnUiThread, while dialog, keyboard and view helpers act
 * directly on the caller's thread. Every locale check reads getCurrentLocale, which prefers the
 * app configuration over the JVM default.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.app.KeyguardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Common UI helpers: toasts, activity liveness checks, unit conversion, screen size, soft keyboard,
 * network state, locale checks and named worker threads from the Doraemon THREAD artifact.
 */
public class DisplayUtils {

    /**
     * Log tag passed to AppLogger2 by showError and prepareOptionsMenu.
     */
    private static final String TAG = "DisplayUtils";

    /**
     * Protected rather than private, so the class can be subclassed even though every member is
     * static.
     */
    protected DisplayUtils() {
    }

    // ---------------------------------------------------------------- toasts

    public static void showToast(String text) {
        // Short toast. Empty or null text is dropped inside showToastWithDuration.
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // The string is resolved only when an app context exists. Without one, nothing is shown
        // and the resource is never looked up.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        showToast(text);
    }

    /** Shows the reason of a failure; the code is kept in the log. */
    public static void showToast(String code, String reason) {
        // Delegates to showError, which logs the code and prefers a translated text.
        showError(code, reason);
    }

    /** Shows the text at the given gravity and offsets, briefly. */
    public static void showToast(String text, int gravity, int xOffset, int yOffset) {
        showToast(text, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    /** Shows the text at the given gravity and offsets; {@code duration} is Toast.LENGTH_SHORT or LONG. */
    public static void showToast(final String text, final int gravity, final int xOffset, final int yOffset,
            final int duration) {
        // Empty text returns before anything is posted, so no blank toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts need a looper thread, so creation happens inside the runnable. The context is
        // read there, so it is the one current when the runnable runs.
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }
                Toast toast = Toast.makeText(context, text, duration);
                // The offsets are pixels applied relative to the chosen gravity.
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }

    public static void showToastWithDuration(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Same main-thread posting as the positioned variant, but at the platform's default toast
        // position.
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    Toast.makeText(context, text, duration).show();
                }
            }
        });
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastResource(int resId) {
        showToast(resId);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showTextToast(String text) {
        showToast(text);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void toast(String text) {
        showToast(text);
    }

    public static void toast(String code, String reason) {
        showError(code, reason);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(String code, String reason) {
        showError(code, reason);
    }

    /** Shows the message in a dialog with an ok button; nothing when the activity is finishing. */
    public static void showMessage(Activity activity, String message) {
        // Showing a dialog on a finishing or destroyed activity raises
        // WindowManager.BadTokenException, so the liveness check comes first.
        if (isActivityAlive(activity)) {
            new android.app.AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * A null code means only the reason, or its translation, can be shown.
     */
    public static void showError(String reason) {
        showError(null, reason);
    }

    /**
     * Shows the server's reason for a failed call; when there is none the code is shown, so the
     * user always learns that the action failed.
     */
    public static void showError(String code, String reason) {
        // The code and reason are logged before anything is shown, so the log keeps the code even
        // when the toast shows only text.
        AppLogger2.log(TAG, "error", StringUtils2.concat("code=", code, " reason=", reason));
        // An installed translator gets first say, and a non-empty result replaces both the reason
        // and the code.
        AppContextHolder.ErrorTranslator translator = AppContextHolder.getInstance().errorTranslator;
        if (translator != null) {
            String text = translator.translate(code, reason);
            if (!TextUtils.isEmpty(text)) {
                showToast(text);
                return;
            }
        }
        // Fallback order is reason, then code. Example: code "404" with an empty reason toasts
        // "404", and when both are empty only the log line is written.
        if (!TextUtils.isEmpty(reason)) {
            showToast(reason);
        } else if (!TextUtils.isEmpty(code)) {
            showToast(code);
        }
    }

    public static void showErrorToast(String code, String reason) {
        showError(code, reason);
    }

    public static void showErrorTip(String code, String reason) {
        showError(code, reason);
    }

    public static void showErrorMessage(String code, String reason) {
        showError(code, reason);
    }

    public static void showTip(String code, String reason) {
        showError(code, reason);
    }

    // ---------------------------------------------------------------- activity state

    /**
     * Shows a message with cancel and ok buttons; the listener runs on ok. Nothing is shown when
     * the activity is finishing.
     */
    public static Dialog showMessageDialog(Activity activity, String message,
                                           android.content.DialogInterface.OnClickListener okListener) {
        // Returns null instead of a dialog when the activity can't host one, so callers must
        // null-check before dismissing.
        if (!isActivityAlive(activity)) {
            return null;
        }
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, okListener)
                .create();
        // Shown before returning, so the caller receives a live dialog it can dismiss later.
        dialog.show();
        return dialog;
    }

    public static boolean isActivityAlive(Activity activity) {
        // Null counts as dead. isFinishing turns true as soon as finish() is called, before
        // destruction completes.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed catches activities torn down without finishing, such as after a
        // configuration change.
        return !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Context context) {
        // Only an Activity context is checked for liveness. Any other non-null context, such as
        // the application, counts as alive.
        return context instanceof Activity ? isActivityAlive((Activity) context) : context != null;
    }

    public static boolean isActivityActive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isAvailable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean canShowDialog(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isSafeToShowDialog(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isInputEnabled(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    /** True while the fragment is attached to a live activity and not being removed. */
    public static boolean isFragmentAlive(Object fragment) {
        if (fragment == null) {
            return false;
        }
        // Platform fragments are checked directly, including whether they are being removed.
        if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            return f.isAdded() && !f.isRemoving() && isActivityAlive(f.getActivity());
        }
        // Other fragment classes are probed by reflection for isAdded and getActivity, and this
        // path does not look at isRemoving.
        try {
            Object added = fragment.getClass().getMethod("isAdded").invoke(fragment);
            Object activity = fragment.getClass().getMethod("getActivity").invoke(fragment);
            return Boolean.TRUE.equals(added) && activity instanceof Activity && isActivityAlive((Activity) activity);
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- units and screen

    private static DisplayMetrics metrics(Context context) {
        // Falls back to the app context when none is passed.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            // With no context at all, the system resources' metrics are used, so conversions still
            // work before the app context is set.
            return android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        return ctx.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        // A null context means the app context, or system metrics when there is none.
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixel(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        // Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33
        // dp.
        return (int) (px / metrics(context).density + 0.5f);
    }

    /** Converts a text size in pixels to scaled pixels of the current font scale. */
    public static float convertTextSize(Context context, float px) {
        // scaledDensity includes the user's font scale, and no rounding is applied. Example: 42 px
        // at density 3 with font scale 1.0 gives 14.
        return px / metrics(context).scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        // The current display width in pixels, which follows the device orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * A dimension resource: in pixels when {@code pixels} is set (as the callers ask), else in dp.
     */
    public static float resolve(boolean pixels, int dimenId) {
        // Density comes from metrics(null), while the dimension is read from the app context.
        DisplayMetrics dm = metrics(null);
        Context ctx = AppContextHolder.getContext();
        // getDimension already returns pixels. With no app context the result is 0 on either
        // branch.
        float px = ctx == null ? 0 : ctx.getResources().getDimension(dimenId);
        // Example: a 16dp dimension at density 3 reads as 48 px. It is returned as 48 when pixels
        // is true, or as 48 / 3 = 16 otherwise.
        return pixels ? px : px / dm.density;
    }

    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return 0;
        }
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the name is unknown, which yields a height of 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height for a picture shown at the given width. Media ids carry no size here, so pictures are
     * laid out at the common 16:9 ratio.
     */
    public static int getImageHeight(String mediaId, int width) {
        // Integer math truncates. Example: width 1080 gives 1080 * 9 = 9720, and 9720 / 16 = 607.
        return width * 9 / 16;
    }

    public static boolean isTablet() {
        return isTablet(AppContextHolder.getContext());
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        // Masks the size bucket out of screenLayout. The size constants grow from small to xlarge,
        // so large and xlarge count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---------------------------------------------------------------- keyboard and views

    /** The width the view takes at its own size, measured now (before it is laid out). */
    public static int measureWidth(View view) {
        // UNSPECIFIED on both axes lets the view report its natural size with no limit. This
        // overwrites the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public static void hideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        // Without a context, the view's own context supplies the input method service.
        Context ctx = context != null ? context : view.getContext();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown, using the window the view is
            // attached to.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        Context ctx = context != null ? context : view.getContext();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    /** Adds the view at the bottom of the activity's content frame. */
    public static void attachView(Activity activity, View view) {
        // A view that already has a parent is skipped, because addView would throw
        // IllegalStateException for it.
        if (activity == null || view == null || view.getParent() != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            // Added as the last child, so it is drawn above the content frame's earlier children.
            content.addView(view);
        }
    }

    public static SearchView createSearchView(Activity activity, int hintResId) {
        SearchView searchView = new SearchView(activity);
        // Not iconified, so the query field is expanded from the start instead of showing only a
        // search icon.
        searchView.setIconifiedByDefault(false);
        // 0 means no hint, since 0 is never a valid resource id.
        if (hintResId != 0) {
            searchView.setQueryHint(activity.getString(hintResId));
        }
        return searchView;
    }

    public static void prepareDialog(Dialog dialog) {
        if (dialog != null) {
            // Touching outside the dialog cancels it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public static void adjustDialog(Dialog dialog) {
        prepareDialog(dialog);
    }

    public static void prepareOptionsMenu() {
        AppLogger2.log(TAG, "menu", "prepare options menu");
    }

    public static boolean isMenuEnabled() {
        return true;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean shouldShowHelpEntry() {
        return true;
    }

    public static boolean canAutoDownloadImages(Context context) {
        // Images download automatically only on a connected Wi-Fi network.
        return isWifiConnected(context);
    }

    public static void vibrate(Context context, long millis) {
        // Falls back to the app context, and does nothing when there is neither.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    public static boolean hasSystemScreenLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True only when the keyguard needs a PIN, pattern or password, or a SIM is locked. A
        // plain swipe lock does not count.
        return km != null && km.isKeyguardSecure();
    }

    public static boolean hasPermission(Activity activity) {
        return isActivityAlive(activity);
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        // Shared by the network checks. Returns null when there is no context, no connectivity
        // service or no active network.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Having an active network is not enough: it must also be connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkDown(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the type of the active network is compared, so a Wi-Fi link that is not the active
        // network does not count.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiEnabled(Context context) {
        // Reports whether the Wi-Fi radio is on, connected or not, using the service from the
        // application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Whether the device shares its connection as a hotspot. */
    public static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Called by reflection because the method is hidden from the public SDK. Any failure,
            // including a missing method or denied access, reports false.
            Object on = WifiManager.class.getMethod("isWifiApEnabled").invoke(wm);
            return Boolean.TRUE.equals(on);
        } catch (Exception e) {
            return false;
        }
    }

    /** "wifi", "mobile", another type name, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also reads "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types return the platform's type name, for example "ETHERNET" for a wired link.
        return info.getTypeName();
    }

    public static boolean isLocationEnabled() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // ---------------------------------------------------------------- locale

    public static Locale getCurrentLocale() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // The first locale of the app's configuration is the one in use. Without a context,
            // the JVM default is used.
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    public static String getLanguage() {
        Locale locale = getCurrentLocale();
        String country = locale.getCountry();
        // Example: zh-CN gives "zh_CN", while a locale with no country, such as plain "en", gives
        // "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    private static boolean isChineseRegion(String... countries) {
        Locale locale = getCurrentLocale();
        // Only Chinese locales can match. The listed countries are compared case-insensitively
        // with the locale's country.
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        for (String c : countries) {
            if (c.equalsIgnoreCase(locale.getCountry())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(getCurrentLocale().getLanguage());
    }

    public static boolean isChinese() {
        return isChineseLanguage();
    }

    public static boolean isChineseLocale() {
        return isChineseLanguage();
    }

    public static boolean isSimplifiedChinese() {
        Locale locale = getCurrentLocale();
        // Simplified unless the country is TW, HK or MO, or the script is Hant. Plain zh with no
        // country counts as simplified, zh_TW does not, and zh-Hant-CN fails on its script.
        return "zh".equals(locale.getLanguage()) && !isChineseRegion("TW", "HK", "MO")
                && !"Hant".equals(locale.getScript());
    }

    public static boolean isZhCn() {
        return isSimplifiedChinese();
    }

    public static boolean isTraditionalChinese() {
        // Any Chinese locale that fails the simplified test counts, so zh-Hant-CN is traditional
        // even though its country is CN.
        return isChineseLanguage() && !isSimplifiedChinese();
    }

    public static boolean isZhTw() {
        // Matches only country TW, whatever the script.
        return isChineseRegion("TW");
    }

    public static boolean isTaiwanChinese() {
        return isChineseRegion("TW");
    }

    public static boolean isHongKongChinese() {
        return isChineseRegion("HK");
    }

    public static boolean isEnglishLanguage() {
        return "en".equals(getCurrentLocale().getLanguage());
    }

    public static boolean isEnUs() {
        Locale locale = getCurrentLocale();
        // Both language and country must match, so en_GB is false.
        return "en".equals(locale.getLanguage()) && "US".equalsIgnoreCase(locale.getCountry());
    }

    public static boolean isJapanese() {
        return "ja".equals(getCurrentLocale().getLanguage());
    }

    public static boolean isJaJp() {
        return isJapanese();
    }

    public static boolean isVietnamese() {
        return "vi".equals(getCurrentLocale().getLanguage());
    }

    public static boolean isInChina() {
        // Compares the country code only: an en_CN locale counts as in China, and zh_TW does not.
        return "CN".equalsIgnoreCase(getCurrentLocale().getCountry());
    }

    /** Features limited by region are off outside mainland China. */
    public static boolean isRegionLimited() {
        // A locale with no country is not CN, so it counts as limited.
        return !isInChina();
    }

    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        // Checks each UTF-16 char. Only the CJK Unified Ideographs block and Extension A match, so
        // Chinese punctuation alone returns false.
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- app and system

    public static boolean isSdkAtLeast(int level) {
        // Compares against the running device's API level, not the build target.
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isSdkVersionAtLeast(int level) {
        return isSdkAtLeast(level);
    }

    public static boolean isApiLevelAtLeast(int level) {
        return isSdkAtLeast(level);
    }

    public static String getAppVersion(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        try {
            // Reads the installed package's versionName. A missing name or a failed lookup gives
            // an empty string.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** "model,os version,app version" for feedback and logs. */
    public static String getRuntimeInfo(Context context) {
        // Joins the model, ",Android " with the OS release, then a comma and the app version. An
        // empty app version leaves a trailing comma.
        return StringUtils2.concat(Build.MODEL, ",Android ", Build.VERSION.RELEASE, ",", getAppVersion(context));
    }

    /** Personal edition: the user belongs to no organisation. */
    public static boolean isPersonalEdition() {
        return false;
    }

    public static boolean isStatisticsEnabled(Context context) {
        return true;
    }

    public static boolean isImEnabled(Context context) {
        return true;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes both format as "0B", which also keeps log10 away from
        // non-positive input.
        if (size <= 0) {
            return "0B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Picks the power of 1024 from the base-1024 logarithm. Example: 1536 gives about 1.06, so
        // group 1 and KB, while 1023 gives about 0.9999, so group 0 and B.
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // Caps the unit at TB, so sizes of 1024 TB and above still print in TB.
        group = Math.min(group, units.length - 1);
        // Prints at most one decimal with thousands grouping in the default locale's symbols.
        // Example: 1536 prints "1.5KB" and 1023 prints "1,023B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + units[group];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    // ---------------------------------------------------------------- threads

    /** A Doraemon thread in the named group; threads of one group run one after another by default. */
    public static com.alibaba.doraemon.threadpool.Thread newThread(String group) {
        // The THREAD artifact is fetched from Doraemon and cast on each call. It can be null, in
        // which case null is returned and callers must check.
        com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        // An empty or null group leaves the thread ungrouped.
        if (thread != null && !TextUtils.isEmpty(group)) {
            thread.addThread2Group(group);
        }
        return thread;
    }

    /** A thread of the named group that lets up to {@code concurrents} tasks of the group run at once. */
    public static com.alibaba.doraemon.threadpool.Thread newThread(String group, int concurrents) {
        com.alibaba.doraemon.threadpool.Thread thread = newThread(group);
        // Concurrency is set after the group is joined. Zero or a negative count leaves the
        // group's setting unchanged.
        if (thread != null && concurrents > 0) {
            thread.setGroupConcurrents(concurrents);
        }
        return thread;
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread getThread(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread newWorker(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread createWorker(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread getWorkThread(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread getTaskThread(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread getTaskRunner(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread newThreadRunner(String group) {
        return newThread(group);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainThread(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainTaskRunner(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread newThreadOfType(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread newThreadWithPriority(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread newAsyncThread(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread createTask(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    /** Decodes a drawable resource into a bitmap, or null when it is not a bitmap resource. */
    public static android.graphics.Bitmap loadBitmap(android.content.res.Resources res, int resId) {
        // Null resources give null instead of throwing.
        return res == null ? null : android.graphics.BitmapFactory.decodeResource(res, resId);
    }
}
