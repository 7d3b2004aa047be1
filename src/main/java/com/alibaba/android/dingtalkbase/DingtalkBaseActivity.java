/*
 * Base activity for app screens that keeps locale, font scale, statistics, permission checks and
 * dialogs consistent across pages. attachBaseContext wraps the context with the app locale, and
 * onCreate pushes the stored font scale and default locale into resources. onResume writes page
 * info into the intent, reports page entry and schedules a delayed necessary-permissions check;
 * onPause reports page leave and cancels that check. Loading and progress dialogs are shown
 * through main-looper posts tagged with tokens, so dismiss methods and onDestroy can cancel shows
 * still pending. Registered callbacks get the first chance at back presses.
 */
package com.alibaba.android.dingtalkbase;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.dingtalk.permission.compat.necessary.NecessaryPermissionsManager;
import com.alibaba.android.dingtalkbase.compat.RegisterCompat;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.memory.MemoryLeakManager;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.LandscapeUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.skinmanager.IEnableThemeChange;
import com.calteno.open.theme.extra.activity.ThemeAppDelegateFactory;
import com.calteno.open.theme.inflate.IThemeObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DingtalkBaseActivity extends BaseUIActivity implements IThemeObserver, IEnableThemeChange {
    private static final String TAG = "DingtalkBaseActivity";

    /**底层UT方法*/
    protected boolean mNeedBaseUt = true;
    /**
     * Filled by setContentView(int) from getSupportActionBar(), so it stays null until a layout is
     * set.
     */
    public ActionBar mActionBar;

    private static final String TOKEN_DELAY_SHOW = "token_delay_show";
    /**
     * Milliseconds to wait before retrying a loading dialog that was requested before the window
     * was attached.
     */
    private static final int DIALOG_SHOW_DELAY = 500;

    /**加载进度提示框*/
    protected DDProgressDialog mLoadingDialog = null;
    /**页面销毁标志位*/
    private boolean mDestroyed = true;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; showLoadingDialogDelay uses
     * it to decide whether the dialog can be shown at once.
     */
    private boolean mIsWindowAttached = false;
    /**
     * Copy-on-write, so a callback may unregister itself inside onBackPressed while
     * handleOnBackPressed is still iterating, without a ConcurrentModificationException.
     */
    private final List<IActivityCallback> mActivityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();
    //页面名
    private String mPageName = getClass().getSimpleName();
    //页面点位
    private String mSpmCnt;
    //页面沉浸式状态栏背景色
    private int mImmersiveStatusBarBackgroundColor;
    private boolean mIsDark;
    /**
     * Kept so removeCheckNecessaryPermissions can cancel exactly the runnable that was posted.
     */
    private Runnable mCheckNecessaryPermissionsRunnable;
    private static final String UT_MAP = "ut-map";
    /**
     * Static, so one callback is shared by every instance; startActivity(Intent) notifies it
     * before launching.
     */
    private static GlobalActivityCallback sGlobalActivityCallback;

    /**
     * 将页面名和点位写入intent的seer参数中
     */
    private void adaptSeerArgs() {
        // If the intent has no "seer" bundle, an empty one is created and attached first, so the
        // page name and spm lines below always have a bundle to write into.
        Bundle extras = getIntent().getExtras();
        Bundle seerBundle = extras != null ? extras.getBundle("seer") : null;
        if (seerBundle == null) {
            seerBundle = new Bundle();
            getIntent().putExtra("seer", seerBundle);
        }
        seerBundle.putString("biz_page", getPageName());
        seerBundle.putString("SPM_CNT", getPageSpmCnt());
    }

    /**
     * 将默认locale同步到Application的资源配置中
     */
    private void overwriteConfigurationLocale() {
        Configuration configuration = getResources().getConfiguration();
        Locale locale = Locale.getDefault();

        if (null == configuration) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(getClass().getSimpleName(), " config:null"));
            return;
        }

        if (null == locale) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(getClass().getSimpleName(), " locale:null"));
            return;
        }


        TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(getClass().getSimpleName(),
                " locale:", locale.toString(), " config.locale", null == configuration.locale ? "null" : configuration.locale.toString()));

        // Exits when language and country already match, so resources update only on a real
        // change. Example: config zh_CN with default zh_CN returns here; config en_US with default
        // zh_CN falls through.
        if ((null != configuration.locale) && TextUtils.equals(configuration.locale.getLanguage(), locale.getLanguage())
                && TextUtils.equals(configuration.locale.getCountry(), locale.getCountry()))
            return;

        configuration.locale = locale;
        // The Application base context's resources are updated, not this activity's own.
        getApplication().getBaseContext().getResources().updateConfiguration(configuration,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }
    /**
     * 延迟检测必要权限
     */
    private void postDelayCheckNecessaryPermissions() {
        long delayMillis = getNecessaryPermissionsDelayMillis();
        // A subclass returning a negative delay turns the check off for that page.
        if (delayMillis < 0) {
            return;
        }

        if (NecessaryPermissionsManager.getInstance(this).hasNecessaryPermissions()) {
            return;
        }

        // The runnable is built lazily and then reused. Removal sets it back to null, so the next
        // resume builds a fresh one.
        if (mCheckNecessaryPermissionsRunnable == null) {
            mCheckNecessaryPermissionsRunnable = new Runnable() {
                @Override
                public void run() {
                    NecessaryPermissionsManager.getInstance(DingtalkBaseActivity.this).checkRequest(DingtalkBaseActivity.this);
                }
            };
        }
        // onPause cancels this post, so the check only runs if the page stays resumed for the
        // whole delay.
        MainLooperHandler.instance().postDelayed(mCheckNecessaryPermissionsRunnable, delayMillis);
    }

    private void removeCheckNecessaryPermissions() {
        if (mCheckNecessaryPermissionsRunnable != null) {
            MainLooperHandler.instance().removeCallbacks(mCheckNecessaryPermissionsRunnable);
            mCheckNecessaryPermissionsRunnable = null;
        }
    }

    public static void setGlobalActivityCallback(GlobalActivityCallback callback) {
        sGlobalActivityCallback = callback;
    }
    //检测必要权限前延迟的时间，小于0则不检测
    protected long getNecessaryPermissionsDelayMillis() {
        // Default wait is 800 ms.
        return 800L;
    }
    /**
     * 显示loading对话框
     */
    private void showLoadingDialogInternal(@StringRes int titleId) {
        // The dialog is created once and then reused. On later calls the titleId is ignored,
        // because an existing dialog is shown again with its first text.
        if (mLoadingDialog == null) {
            mLoadingDialog = DDProgressDialog.show(this, null, getString(titleId), true, true);
        }
        mLoadingDialog.show();
    }

    /**
     * 更新系统字体大小
     */
    private void updateFontScale() {
        // The stored scale defaults to 1. Resources update only on a difference; for example,
        // stored 1.15 against a current 1.0 updates, while 1.0 against 1.0 does nothing.
        float scale = PreferenceUtils.getFloat(this, "pref_font_scale", 1);
        Configuration config = getResources().getConfiguration();
        if (config.fontScale != scale) {
            config.fontScale = scale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // With no app locale set, the system context is passed through unwrapped.
        Locale locale = DingtalkBase.getInstance().getBaseDDContext().getLocale();
        if (locale != null) {
            base = DingtalkContextWrapper.wrapLocaleContext(base, locale);
        }
        super.attachBaseContext(base);
    }

    /**
     * 创建一个自定义menu view
     *
     * @param title menu的标题
     * @return View 自定义的view
     */
    protected View createCustomMenuView(@StringRes int title) {
        return createCustomMenuView(ContextUtils.getString(title));
    }
    public void dismissLoadingDialog() {
        // Pending delayed shows are cancelled first, so one posted earlier cannot pop up after
        // this dismiss. mLoadingDialog is kept for reuse.
        MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** The progress dialog of showProgressDialog, null while none is shown. */
    protected DDProgressDialog progressDialog = null;

    /**
     * Shows a progress dialog with the given text, after delayMillis when that is positive; a
     * dialog already shown just changes its text.
     */
    public void showProgressDialog(@StringRes final int titleId, long delayMillis) {
        // The delayed path cancels any earlier pending show and reposts this method with a delay
        // of 0. Example: a delay of 300 shows the dialog 300 ms later, unless
        // dismissProgressDialog runs first. The activity-active check is made only when the post
        // runs.
        if (delayMillis > 0) {
            MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_PROGRESS);
            MainLooperHandler.instance().postAtTime(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(titleId, 0L);
                }
            }, TOKEN_DELAY_PROGRESS, SystemClock.uptimeMillis() + delayMillis);
            return;
        }
        // No dialog is shown for a finishing or inactive activity, whether the call is direct or
        // delayed.
        if (!AndTools.isActivityActive(this)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DDProgressDialog.show(this, null, getString(titleId), true, true);
        } else {
            progressDialog.setMessage(getString(titleId));
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Pending delayed shows are cancelled before dismissing. The field is then nulled, so the
        // next show creates a new dialog.
        MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_PROGRESS);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Each instance has its own token object, so cancelling progress posts affects only this
     * activity's runnables.
     */
    private final Object TOKEN_DELAY_PROGRESS = new Object();
    @NonNull
    @Override
    public AppCompatDelegate getDelegate(){
        // isEnableChangeSkin is false here, so the theme delegate is used only by subclasses that
        // override it.
        if (isEnableChangeSkin()) {
            return ThemeAppDelegateFactory.instance().create(this);
        }
        return super.getDelegate();
    }
    protected String getPageName() {
        return mPageName;
    }
    protected String getPageSpmCnt() {
        return mSpmCnt;
    }
    /**
     * 处理返回事件
     *
     * @return true: 事件已处理, false 未处理事件
     */
    @UiThread
    protected boolean handleOnBackPressed() {
        boolean hasConsumedEvent = false;
        // Every callback is asked, even after one has consumed the event; the result is true if
        // any of them returned true.
        for (IActivityCallback callback : mActivityCallbacks) {
            if (callback.onBackPressed()) {
                hasConsumedEvent = true;
            }
        }
        return hasConsumedEvent;
    }

    /**
     * view是否被添加到window上
     *
     * @return true added, false not added
     */
    public boolean isAttachedToWindow() {
        return mIsWindowAttached;
    }


    @Override
    public boolean isDestroyed() {
        // mDestroyed starts as true and is only cleared in onCreate, so the activity reports
        // destroyed before creation, while finishing and after onDestroy begins. The platform flag
        // is added on API 17 and up.
        boolean destroyed = (mDestroyed || isFinishing());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                destroyed |= super.isDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return destroyed;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsWindowAttached = true;
    }
    @Override
    public void onBackPressed() {
        // Back presses are ignored while the activity is inactive. Exceptions from callbacks or
        // from the default handling are caught and printed.
        if (AndTools.isActivityActive(this)) {
            try {
                if (!handleOnBackPressed()) {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the recent-tasks entry is labelled with the app name.
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name)));
        }
        mDestroyed = false;
        updateFontScale();
        // The locale is set in the base context first, so overwriteConfigurationLocale then
        // compares and syncs against it.
        DingtalkBase.getInstance().getBaseDDContext().setLocale();
        overwriteConfigurationLocale();
        RimetLog.i(TAG, getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyed already reports true while teardown runs.
        mDestroyed = true;
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RegisterCompat.compat();
        MemoryLeakManager.getInstance().fixLeak();
        // Pending posts are removed and both dialogs dismissed, so no delayed runnable touches
        // this activity after destruction.
        MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
        removeCheckNecessaryPermissions();
        dismissLoadingDialog();
        dismissProgressDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        mIsWindowAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the page, but the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page leave is reported only when base statistics are on; setUseBaseUt(false) lets a
        // subclass report on its own.
        if (mNeedBaseUt) {
            trackPageLeave();
        }
        removeCheckNecessaryPermissions();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //在这里设置bundle的classloader，再恢复父类数据
        if (savedInstanceState != null) {
            // The app class loader is set so saved parcelables of app classes can be unmarshalled.
            // The nested view-hierarchy bundle gets the same loader.
            savedInstanceState.setClassLoader(DingtalkBaseActivity.class.getClassLoader());
            Bundle viewState = savedInstanceState.getBundle("android:viewHierarchyState");
            if (viewState != null) {
                viewState.setClassLoader(DingtalkBaseActivity.class.getClassLoader());
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        try {
            // Runs before trackPageEnter, which reads the intent extras that now carry the page
            // name and spm.
            adaptSeerArgs();
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNeedBaseUt) {
            trackPageEnter();
        }
        // Paired with removeCheckNecessaryPermissions in onPause.
        postDelayCheckNecessaryPermissions();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.setClassLoader(DingtalkBaseActivity.class.getClassLoader());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Orientation is applied before super.onStart unless the page controls its own
        // orientation.
        if (!isFixedOrientation()) {
            LandscapeUtils.setActivityOrientation(this);
        }
        super.onStart();
    }

    /**
     * 注册activity event回调监听器
     *
     * @param callback 监听器
     */
    @UiThread
    public void registerActivityCallbacks(IActivityCallback callback) {
        mActivityCallbacks.add(callback);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mActionBar = getSupportActionBar();
    }

    @Override
    public void setImmersiveStatusBarBackgroundColor(int bgColor, boolean dark) {
        super.setImmersiveStatusBarBackgroundColor(bgColor, dark);
        // Remembered so updateImmersiveStatusBar can apply the same color and dark flag again.
        mImmersiveStatusBarBackgroundColor = bgColor;
        mIsDark = dark;
    }
    public void setUseBaseUt(boolean useBase) {
        this.mNeedBaseUt = useBase;
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.loading);
    }

    /**
     * 显示loading对话框
     * @param delayMillis
     */
    public void showLoadingDialogDelay(long delayMillis) {
        showLoadingDialogDelay(R.string.loading, delayMillis);
    }
    @Override
    public void startActivity(Intent intent) {
        try {
            // The global callback sees every launch, including those that fail in
            // super.startActivity.
            if (sGlobalActivityCallback != null) {
                sGlobalActivityCallback.onStartActivity(this, intent);
            }
            super.startActivity(intent);
        } catch (Exception e) {
            // In debug mode a launch failure is rethrown; otherwise it is only printed.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    protected void trackPageEnter() {
        Bundle bundle = getIntent().getExtras();
        DoraemonUT.trackPageEnter(this, getPageName(), bundle);
        DoraemonUT.updatePageSpmCnt(this, getPageSpmCnt());
    }

    protected void trackPageLeave() {
        //just send leavePage ut for this activity
        Bundle extraInfo = getIntent().getExtras();
        Map<String, String> map = new HashMap<String, String>();
        // An extra stored under UT_MAP is merged into the leave-page properties when it is a Map.
        // A failing cast is caught and traced, and an empty map is reported instead.
        if (extraInfo != null && extraInfo.containsKey(UT_MAP)
                && extraInfo.get(UT_MAP) instanceof Map) {
            try {
                map.putAll((HashMap<String, String>) extraInfo.get(UT_MAP));
            } catch (Exception ex) {
                TraceUtils.trace("DingtalkBase", TAG, "[DingtalkBaseActivity]trackPageLeave : " + ex.getMessage());
            }
        }
        // Looks up the statistics artifact by name and reports leaving this page.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.leavePage(this, null, map);
    }

    /**
     * 反注册activity event回调监听器
     *
     * @param callback 监听器
     */
    @UiThread
    public void unregisterActivityCallbacks(IActivityCallback callback) {
        mActivityCallbacks.remove(callback);
    }
    public void updateImmersiveStatusBar() {
        // A color of 0 means none was set, so the default immersive setup is used.
        if (mImmersiveStatusBarBackgroundColor != 0) {
            setImmersiveStatusBarBackgroundColor(mImmersiveStatusBarBackgroundColor, mIsDark);
        } else {
            setupImmersiveStatusBar();
        }
    }

    protected void updateSystemUiVisibility() {
        try {
            FeatureInterface featureInterface = DingtalkBase.getInstance().getFeatureInterfaceImpl();
            // Adds LAYOUT_STABLE while keeping the flags already set. Any exception is swallowed.
            if (null != featureInterface && featureInterface.isSystemUiFlagOpen() && null != getWindow() && null != getWindow().getDecorView()) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            return;
        }
    }
    /**
     * 显示loading对话框
     */
    public void showLoadingDialog(@StringRes int titleId) {
        showLoadingDialogDelay(titleId, 0);
    }


    /**
     * 显示loading对话框
     *
     * @param delayMillis
     */
    public void showLoadingDialogDelay(@StringRes final int titleId, long delayMillis) {
        // There are three branches. A positive delay on an active activity schedules the show.
        // Otherwise, an attached window shows the dialog at once. An active but unattached
        // activity retries after 500 ms. Example: delay 0 before attach leads to a show 500 ms
        // later; an inactive, unattached activity shows nothing.
        if (delayMillis > 0 && AndTools.isActivityActive(this)) {
            // Replaces any earlier pending loading show, so only the latest request fires.
            MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
            MainLooperHandler.instance().postAtTime(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialogInternal(titleId);
                }
            }, TOKEN_DELAY_SHOW, SystemClock.uptimeMillis() + delayMillis);
        } else if (isAttachedToWindow()) {
            showLoadingDialogInternal(titleId);
        } else if (AndTools.isActivityActive(this)) {
            //尚未添加到window上，延迟500ms做show处理
            MainLooperHandler.instance().removeCallbacksAndMessages(TOKEN_DELAY_SHOW);
            MainLooperHandler.instance().postAtTime(new Runnable() {
                @Override
                public void run() {
                    // The retry does not check attachment again; it shows the dialog after the
                    // fixed wait.
                    showLoadingDialogInternal(titleId);
                }
            }, TOKEN_DELAY_SHOW, SystemClock.uptimeMillis() + DIALOG_SHOW_DELAY);
        }
    }
    /**
     * 创建一个自定义menu view
     *
     * @param title menu的标题
     * @return View 自定义的view
     */
    protected View createCustomMenuView(String title) {
        // Inflated with no parent, so the caller decides where the view is placed.
        View customView = LayoutInflater.from(this).inflate(R.layout.actbar_menu_textview, null);
        TextView actionBarActivityHostView = (TextView) customView.findViewById(R.id.tv_menu_title);
        actionBarActivityHostView.setText(title);

        //设置title的字体
        Typeface tf = TypefaceManager.getSysTypeface("DEFAULT");
        // The system default typeface is applied only when TypefaceManager provides one.
        if (tf != null) {
            actionBarActivityHostView.setTypeface(tf);
        }
        return customView;
    }
    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public boolean isEnableChangeSkin() {
        // Skin changing is off by default, which keeps the standard AppCompat delegate in
        // getDelegate.
        return false;
    }

    /**
     * 此页面是否固定屏幕方向
     * 如果返回true，由页面控制横竖屏
     *
     * @return
     */
    public boolean isFixedOrientation() {
        // Returning true skips LandscapeUtils in onStart, leaving orientation to the page.
        return false;
    }
    /**
     * No reaction to theme changes here; subclasses may override.
     */
    @Override
    public void onThemeChanged() {

    }
}
