/*
 * Collects activity, view, dialog, locale, time, id and flag helpers on top of DisplayUtils. Many
 * of them are one-line aliases of its methods. The liveness helpers either return or negate
 * isActivityAlive, except isDestroyed and isFinishing, which each check one platform flag. The
 * only state is one shared SecureRandom.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.doraemon.threadpool.Thread;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Activity and view helpers; the toast, liveness, unit, network and thread helpers come from
 * {@link DisplayUtils}.
 */
public class ActivityUtils extends DisplayUtils {

    /**
     * One generator serves both seed methods.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    protected ActivityUtils() {
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Gives the same answer as isActivityFinished, isActivityInvalid and
        // isFinishingOrDestroyed.
        return !isActivityAlive(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        // Unlike the helpers above, this looks only at the destroyed flag. An activity that is
        // finishing but not yet destroyed counts as not destroyed here.
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isFinishing(Activity activity) {
        // Null counts as finishing, so callers can return early with one check.
        return activity == null || activity.isFinishing();
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static void setVisibility(View view, int visibility) {
        // Null views are skipped, and a visibility that is already set is not set again.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /** Enables or disables the activity's content and dims it to {@code alpha}. */
    public static void setContentEnabled(Activity activity, boolean enabled, float alpha) {
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setEnabled(enabled);
            // An alpha of 1 leaves the content opaque; 0.5 dims it to half.
            content.setAlpha(alpha);
        }
    }

    public static ViewGroup getDecorView(Activity activity) {
        // Null when there is no activity or no window yet.
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public static Bitmap decodeBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        // Commits even after the activity's state is saved, so the call does not throw late in the
        // lifecycle; the added fragment may then be missing after a restore.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void show(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        Activity owner = dialog.getOwnerActivity();
        // A dialog whose owner screen is no longer alive is not shown. A dialog with no owner is
        // shown as long as it has a context.
        if (owner != null && !isActivityAlive(owner)) {
            return;
        }
        if (context != null) {
            dialog.show();
        }
    }

    public static int px2dp(Context context, float px) {
        return px2dip(context, px);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isEnglish() {
        return isEnglishLanguage();
    }

    public static boolean isChineseSimplified() {
        return isSimplifiedChinese();
    }

    public static boolean isChineseTraditional() {
        return isTraditionalChinese();
    }

    /** Latin scripts put a blank between words; Chinese and Japanese do not. */
    public static boolean needsWordSpace() {
        String lang = getCurrentLocale().getLanguage();
        // "zh" and "ja" give false; "en" or "ko" give true.
        return !"zh".equals(lang) && !"ja".equals(lang);
    }

    /** Compact labels are used where translations run long. */
    public static boolean isCompactText() {
        return !isChineseLanguage();
    }

    public static boolean isRtlLayout() {
        // True for right-to-left locales such as Arabic or Hebrew.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static long generateSeed() {
        return RANDOM.nextLong();
    }

    public static long nextSeed() {
        // Same as generateSeed: both draw from RANDOM.
        return RANDOM.nextLong();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getServerTime() {
        // Returns the device clock, the same value as nowMillis.
        return System.currentTimeMillis();
    }

    public static String getDeviceId() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            // Returns an empty string, not null, when there is no app context or no ANDROID_ID.
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static Thread getExecutor(String group) {
        return newThread(group);
    }

    public static boolean isServiceAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isServiceWhitelisted() {
        // Always false; no lookup is made.
        return false;
    }

    public static boolean isHelpEntryEnabled() {
        // Always true, as is isHelpEntryAllowed.
        return true;
    }

    public static boolean isHelpEntryAllowed() {
        return true;
    }

    /** Opens the global search page. */
    public static void gotoLauncherSearch(Activity activity) {
        // Opens the search page through CallbackFactory, and only while the activity is alive.
        if (isActivityAlive(activity)) {
            CallbackFactory.from(activity).to("https://qr.dingtalk.com/search/search_global_new.html");
        }
    }
}
