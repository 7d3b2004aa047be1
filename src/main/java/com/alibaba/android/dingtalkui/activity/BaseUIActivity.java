/*
 * Builds an activity's screen from theme attributes. When the theme names a root layout,
 * setContentView inflates it, wires a toolbar, a divider and a content container found by
 * theme-supplied ids, and places the caller's layout inside that container. After any layout is
 * set, it can make the status bar transparent, draw content beneath it, size a placeholder view to
 * the status bar height, and pick dark or light status bar icons through platform flags or
 * brand-specific calls. Every theme attribute is read again on each call, and each method first
 * offers the call to the $ipChange dispatcher, running its own body only when
 * AndroidInstantRuntime.support declines.
 */
package com.alibaba.android.dingtalkui.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.actionbar.DtToolbar;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.CommonValues;
import com.alibaba.android.dingtalkui.utils.StatusbarColorUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The theme readers below are public and not final, and setupToolbar and setupImmersiveStatusBar
 * call them virtually, so a subclass can override one to change the page layout without defining a
 * new theme.
 */
public class BaseUIActivity extends AppCompatActivity {
    /**
     * Shared by all instances: when AndroidInstantRuntime.support returns true for a method's
     * string key, that method passes its receiver and arguments to ipc$dispatch under the key and
     * returns the result cast to its own type instead of running its body.
     */
    private static transient IpChange $ipChange;
    /**
     * Set by setupContent. It stays null when the theme names no root layout or no view matches
     * getContentId.
     */
    protected ViewGroup mContent;
    /**
     * Written only by setupImmersiveStatusBar. Both setImmersiveStatusBarBackgroundColor overloads
     * do nothing while it is false.
     */
    private boolean mIsImmersiveStatusBarInitSuccess = false;

    /** Told by a fragment once its view is made; a page that waits for it overrides this. */
    public void onFragmentViewCreated() {
    }
    /**
     * Assigned in setupToolbar, which runs only when a root layout is used. While it is null,
     * createNavigationIcon and createOverflowIcon return null and getNavigationDescription returns
     * an empty string.
     */
    protected DtToolbar mToolbar;
    /**
     * Shown with VISIBLE and hidden with GONE, so a hidden toolbar gives up its layout space.
     */
    protected View mToolbarContainer;
    /**
     * Hidden with INVISIBLE rather than GONE, so a hidden divider still takes its space in the
     * layout.
     */
    protected View mToolbarDivide;

    /**
     * Each theme reader follows the same pattern: a one-entry TypedArray from the current theme,
     * index 0 read with a default, and recycle in finally so the array is released even if the
     * read throws. Nothing is cached, so a theme change before the call changes the answer. Here 0
     * means the attribute is absent, which setContentView treats as having no wrapper layout.
     */
    public int getRootContentViewLayoutRes() {
        if (AndroidInstantRuntime.support($ipChange, "5095")) {
            return ((Integer) $ipChange.ipc$dispatch("5095", new Object[]{this})).intValue();
        }
        int rootContentViewLayoutRes = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_rootContentViewLayout});
        if (attr != null) {
            try {
                rootContentViewLayoutRes = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return rootContentViewLayoutRes;
    }

    /**
     * Defaults to false, so setupToolbar hides the toolbar container unless the theme turns it on.
     */
    public boolean hasToolbar() {
        if (AndroidInstantRuntime.support($ipChange, "6016")) {
            return ((Boolean) $ipChange.ipc$dispatch("6016", new Object[]{this})).booleanValue();
        }
        boolean hasToolbar = false;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_hasToolbar});
        if (attr != null) {
            try {
                hasToolbar = attr.getBoolean(0, false);
            } finally {
                attr.recycle();
            }
        }
        return hasToolbar;
    }

    /**
     * Returns 0 when unset. setupToolbar casts whatever view this id finds to DtToolbar.
     */
    public int getToolbarId() {
        if (AndroidInstantRuntime.support($ipChange, "5643")) {
            return ((Integer) $ipChange.ipc$dispatch("5643", new Object[]{this})).intValue();
        }
        int toolbarId = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarId});
        if (attr != null) {
            try {
                toolbarId = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return toolbarId;
    }

    /**
     * The view with this id is what showToolbar and hideToolbar toggle, not the toolbar itself.
     */
    public int getToolbarContainerId() {
        if (AndroidInstantRuntime.support($ipChange, "5343")) {
            return ((Integer) $ipChange.ipc$dispatch("5343", new Object[]{this})).intValue();
        }
        int toolbarContainerId = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarContainerId});
        if (attr != null) {
            try {
                toolbarContainerId = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return toolbarContainerId;
    }

    /**
     * Defaults to false, so the divider is made INVISIBLE unless the theme turns it on.
     */
    public boolean hasToolbarDivide() {
        if (AndroidInstantRuntime.support($ipChange, "6259")) {
            return ((Boolean) $ipChange.ipc$dispatch("6259", new Object[]{this})).booleanValue();
        }
        boolean hasToolbarDivide = false;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_hasToolbarDivide});
        if (attr != null) {
            try {
                hasToolbarDivide = attr.getBoolean(0, false);
            } finally {
                attr.recycle();
            }
        }
        return hasToolbarDivide;
    }

    public int getToolbarDivideId() {
        if (AndroidInstantRuntime.support($ipChange, "5456")) {
            return ((Integer) $ipChange.ipc$dispatch("5456", new Object[]{this})).intValue();
        }
        int toolbarDivideId = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarDivideId});
        if (attr != null) {
            try {
                toolbarDivideId = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return toolbarDivideId;
    }

    /**
     * Id of the container that receives the caller's inflated layout. compatFixSystemWindows also
     * uses it as the view whose window insets it rewrites.
     */
    public int getContentId() {
        if (AndroidInstantRuntime.support($ipChange, "4611")) {
            return ((Integer) $ipChange.ipc$dispatch("4611", new Object[]{this})).intValue();
        }
        int contentId = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_contentId});
        if (attr != null) {
            try {
                contentId = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return contentId;
    }

    /**
     * The first of three gates in setupImmersiveStatusBar; the others are SDK 21 or higher and a
     * manufacturer not in the excluded list.
     */
    public boolean hasImmersiveStatusBar() {
        if (AndroidInstantRuntime.support($ipChange, "5888")) {
            return ((Boolean) $ipChange.ipc$dispatch("5888", new Object[]{this})).booleanValue();
        }
        boolean hasImmersiveStatusBar = false;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_hasImmersiveStatusBar});
        if (attr != null) {
            try {
                hasImmersiveStatusBar = attr.getBoolean(0, false);
            } finally {
                attr.recycle();
            }
        }
        return hasImmersiveStatusBar;
    }

    /**
     * When true, immersive setup succeeds only if a dark-icon call succeeds; when false, setup
     * counts as successful without making any call.
     */
    public boolean isImmersiveStatusBarTextDarkMode() {
        if (AndroidInstantRuntime.support($ipChange, "6950")) {
            return ((Boolean) $ipChange.ipc$dispatch("6950", new Object[]{this})).booleanValue();
        }
        boolean isImmersiveStatusBarTextDarkMode = false;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode});
        if (attr != null) {
            try {
                isImmersiveStatusBarTextDarkMode = attr.getBoolean(0, false);
            } finally {
                attr.recycle();
            }
        }
        return isImmersiveStatusBarTextDarkMode;
    }

    public int getImmersiveStatusBarPlaceholderId() {
        if (AndroidInstantRuntime.support($ipChange, "4748")) {
            return ((Integer) $ipChange.ipc$dispatch("4748", new Object[]{this})).intValue();
        }
        int immersiveStatusBarPlaceholderId = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderId});
        if (attr != null) {
            try {
                immersiveStatusBarPlaceholderId = attr.getResourceId(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return immersiveStatusBarPlaceholderId;
    }

    /**
     * getColor with default 0 gives a fully transparent color when the theme sets nothing.
     */
    public int getImmersiveStatusBarPlaceholderColor() {
        if (AndroidInstantRuntime.support($ipChange, "4675")) {
            return ((Integer) $ipChange.ipc$dispatch("4675", new Object[]{this})).intValue();
        }
        int immersiveStatusBarPlaceholderColor = 0;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor});
        if (attr != null) {
            try {
                immersiveStatusBarPlaceholderColor = attr.getColor(0, 0);
            } finally {
                attr.recycle();
            }
        }
        return immersiveStatusBarPlaceholderColor;
    }

    /**
     * False (the default) makes setupImmersiveStatusBar hide the placeholder with GONE instead of
     * sizing it.
     */
    public boolean needImmersiveStatusBarPlaceholder() {
        if (AndroidInstantRuntime.support($ipChange, "7488")) {
            return ((Boolean) $ipChange.ipc$dispatch("7488", new Object[]{this})).booleanValue();
        }
        boolean needImmersiveStatusBarPlaceholder = false;
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder});
        if (attr != null) {
            try {
                needImmersiveStatusBarPlaceholder = attr.getBoolean(0, false);
            } finally {
                attr.recycle();
            }
        }
        return needImmersiveStatusBarPlaceholder;
    }

    public boolean isImmersiveStatusBarInitSuccess() {
        if (AndroidInstantRuntime.support($ipChange, "6828")) {
            return ((Boolean) $ipChange.ipc$dispatch("6828", new Object[]{this})).booleanValue();
        }
        return this.mIsImmersiveStatusBarInitSuccess;
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize(0)
     * then throws. The catch turns that, or any other failure, into a height of 0.
     */
    public int getStatusBarHeight() {
        if (AndroidInstantRuntime.support($ipChange, "5277")) {
            return ((Integer) $ipChange.ipc$dispatch("5277", new Object[]{this})).intValue();
        }
        try {
            return getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Called only from setupImmersiveStatusBar, whose SDK 21 check keeps the WindowInsets calls
     * here within the API level they need.
     */
    @RequiresApi(api = 20)
    private void compatFixSystemWindows() {
        if (!AndroidInstantRuntime.support($ipChange, "4241")) {
            View decorView = findViewById(getContentId());
            // Without a content container no listener is set, and the container keeps the default
            // inset handling.
            if (decorView != null) {
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if (AndroidInstantRuntime.support($ipChange, "4187")) {
                            return (WindowInsets) $ipChange.ipc$dispatch("4187", new Object[]{this, v, insets});
                        }
                        // Drop the top/side system window insets, keep only the bottom one
                        WindowInsets adjustedInsets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
                        // Setting a listener replaces the view's own onApplyWindowInsets, so
                        // calling it here keeps the default handling, now with the adjusted
                        // insets.
                        v.onApplyWindowInsets(adjustedInsets);
                        return adjustedInsets;
                    }
                });
            }
        } else {
            $ipChange.ipc$dispatch("4241", new Object[]{this});
        }
    }

    /**
     * Works only after setupToolbar has assigned mToolbar. The icon name is the theme string,
     * which may be null when the attribute is unset.
     */
    public Drawable createNavigationIcon() {
        if (AndroidInstantRuntime.support($ipChange, "4304")) {
            return (Drawable) $ipChange.ipc$dispatch("4304", new Object[]{this});
        } else if (this.mToolbar == null) {
            return null;
        } else {
            TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarNavigationIcon});
            if (attr != null) {
                try {
                    return this.mToolbar.createActionIcon(attr.getString(0));
                } finally {
                    attr.recycle();
                }
            }
            return null;
        }
    }

    public Drawable createOverflowIcon() {
        if (AndroidInstantRuntime.support($ipChange, "4484")) {
            return (Drawable) $ipChange.ipc$dispatch("4484", new Object[]{this});
        } else if (this.mToolbar == null) {
            return null;
        } else {
            TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarOverflowIcon});
            if (attr != null) {
                try {
                    return this.mToolbar.createActionIcon(attr.getString(0));
                } finally {
                    attr.recycle();
                }
            }
            return null;
        }
    }

    /**
     * With a root layout, the order is: set the wrapper, wire the toolbar, then add the caller's
     * layout to the container. Without one, the caller's layout becomes the whole content view.
     * Status bar setup runs last in both cases, since it looks up the placeholder and content
     * views that must already exist.
     */
    @Override
    public void setContentView(int resId) {
        if (!AndroidInstantRuntime.support($ipChange, "7678")) {
            int rootResId = getRootContentViewLayoutRes();
            if (rootResId > 0) {
                super.setContentView(rootResId);
                setupToolbar();
                // Inflating with a null parent drops the layout params from the XML root, so
                // setupContent assigns MATCH_PARENT params. If no content container is found, the
                // inflated view is never attached.
                setupContent(getLayoutInflater().inflate(resId, (ViewGroup) null));
            } else {
                super.setContentView(resId);
            }
            setupImmersiveStatusBar();
            return;
        }
        $ipChange.ipc$dispatch("7678", new Object[]{this, resId});
    }

    /**
     * Each view is looked up before its show or hide call, because those calls skip a null field.
     * mToolbar is assigned before the icon and description helpers run, since they return empty
     * results while it is null.
     */
    private void setupToolbar() {
        if (!AndroidInstantRuntime.support($ipChange, "9343")) {
            this.mToolbarContainer = findViewById(getToolbarContainerId());
            if (hasToolbar()) {
                showToolbar();
            } else {
                hideToolbar();
            }
            // The cast throws ClassCastException if the view with this id is not a DtToolbar.
            this.mToolbar = (DtToolbar) findViewById(getToolbarId());
            if (this.mToolbar != null) {
                this.mToolbar.setNavigationIcon(createNavigationIcon());
                this.mToolbar.setNavigationContentDescription(getNavigationDescription());
                this.mToolbar.setOverflowIcon(createOverflowIcon());
                // The toolbar must become the support action bar first; only then does
                // getSupportActionBar refer to it for the up-button call.
                setSupportActionBar(this.mToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitleStyle();
            }
            this.mToolbarDivide = findViewById(getToolbarDivideId());
            if (hasToolbarDivide()) {
                showToolbarDivide();
            } else {
                hideToolbarDivide();
            }
        } else {
            $ipChange.ipc$dispatch("9343", new Object[]{this});
        }
    }

    /**
     * Returns false for exactly two Build.MANUFACTURER values, compared case-sensitively. Any
     * other value, including null, returns true, which lets immersive setup go ahead.
     */
    private boolean notInImmersiveStatusBarBlackList() {
        if (AndroidInstantRuntime.support($ipChange, "7608")) {
            return ((Boolean) $ipChange.ipc$dispatch("7608", new Object[]{this})).booleanValue();
        }
        String manufacturer = Build.MANUFACTURER;
        if ("Everest".equals(manufacturer)) {
            return false;
        }
        if ("HTC".equals(manufacturer)) {
            return false;
        }
        return true;
    }

    /**
     * Picks the icon mode from the color: a light background gets dark icons. For example, white
     * gives darkMode true, and pure red gives false.
     */
    public void setImmersiveStatusBarBackgroundColor(int color) {
        if (!AndroidInstantRuntime.support($ipChange, "8140")) {
            if (isLightColor(color)) {
                setImmersiveStatusBarBackgroundColor(color, true);
            } else {
                setImmersiveStatusBarBackgroundColor(color, false);
            }
        } else {
            $ipChange.ipc$dispatch("8140", new Object[]{this, color});
        }
    }

    /**
     * Treats a color as a point (1 - V, S) in HSV and calls it light when that point is within 0.5
     * of white, ignoring hue. For example, 0x808080 has V 0.502 and S 0, a distance of 0.498, so
     * it is light; 0x7F7F7F has V 0.498, a distance of 0.502, so it is dark; pure red has S 1 and
     * V 1, a distance of 1, so it is dark.
     */
    public static boolean isLightColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "7013")) {
            return ((Boolean) $ipChange.ipc$dispatch("7013", new Object[]{color})).booleanValue();
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (Math.sqrt(Math.pow(1.0f - hsv[2], 2.0d) + Math.pow((double) hsv[1], 2.0d)) < 0.5d) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless immersive setup succeeded, so calling it before setContentView, or on a
     * page whose theme leaves immersion off, has no effect. Unlike setupImmersiveStatusBar, it
     * ignores the result of every icon-mode call.
     */
    public void setImmersiveStatusBarBackgroundColor(int color, boolean darkMode) {
        if (!AndroidInstantRuntime.support($ipChange, "7877")) {
            if (this.mIsImmersiveStatusBarInitSuccess) {
                View placeholderView = findViewById(getImmersiveStatusBarPlaceholderId());
                if (placeholderView != null) {
                    placeholderView.setBackgroundColor(color);
                }
                // On SDK 23 or higher, the platform light-status-bar flag is set and a
                // brand-specific call is made as well. Below 23, only the brand-specific calls can
                // change the icons.
                if (Build.VERSION.SDK_INT >= 23) {
                    setStatusBarModeFor6_0(getWindow(), darkMode);
                    if (isXiaomi()) {
                        setStatusBarFontForMiui(getWindow(), darkMode);
                    } else if (isMeizu()) {
                        setStatusBarFontForMeizu(this, darkMode);
                    }
                } else if (isXiaomi()) {
                    setStatusBarFontForMiui(getWindow(), darkMode);
                } else if (isMeizu()) {
                    setStatusBarFontForMeizu(this, darkMode);
                }
            }
        } else {
            $ipChange.ipc$dispatch("7877", new Object[]{this, color, darkMode});
        }
    }

    public void showToolbar() {
        if (!AndroidInstantRuntime.support($ipChange, "9417")) {
            if (this.mToolbarContainer != null) {
                this.mToolbarContainer.setVisibility(View.VISIBLE);
            }
        } else {
            $ipChange.ipc$dispatch("9417", new Object[]{this});
        }
    }

    public void hideToolbar() {
        if (!AndroidInstantRuntime.support($ipChange, "6576")) {
            if (this.mToolbarContainer != null) {
                this.mToolbarContainer.setVisibility(View.GONE);
            }
        } else {
            $ipChange.ipc$dispatch("6576", new Object[]{this});
        }
    }

    public void showToolbarDivide() {
        if (!AndroidInstantRuntime.support($ipChange, "9560")) {
            if (this.mToolbarDivide != null) {
                this.mToolbarDivide.setVisibility(View.VISIBLE);
            }
        } else {
            $ipChange.ipc$dispatch("9560", new Object[]{this});
        }
    }

    public void hideToolbarDivide() {
        if (!AndroidInstantRuntime.support($ipChange, "6657")) {
            if (this.mToolbarDivide != null) {
                this.mToolbarDivide.setVisibility(View.INVISIBLE);
            }
        } else {
            $ipChange.ipc$dispatch("6657", new Object[]{this});
        }
    }

    /**
     * Protected so a subclass can place the content differently. It is called only on the
     * root-layout path of setContentView.
     */
    protected void setupContent(View contentView) {
        if (!AndroidInstantRuntime.support($ipChange, "9106")) {
            this.mContent = (ViewGroup) findViewById(getContentId());
            if (this.mContent != null) {
                // The inflated view fills the container.
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.mContent.addView(contentView);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("9106", new Object[]{this, contentView});
    }

    /**
     * Runs once at the end of setContentView. Its only outputs are window flags, the placeholder
     * view, a decor view tag, and mIsImmersiveStatusBarInitSuccess, which gates the later color
     * setters.
     */
    protected void setupImmersiveStatusBar() {
        boolean success;
        if (!AndroidInstantRuntime.support($ipChange, "9188")) {
            if (hasImmersiveStatusBar() && Build.VERSION.SDK_INT >= 21 && notInImmersiveStatusBarBlackList()) {
                if (isImmersiveStatusBarTextDarkMode()) {
                    // On SDK 23 or higher, success depends only on the platform flag call; the
                    // brand-specific call after it is extra and its result is ignored.
                    if (Build.VERSION.SDK_INT >= 23) {
                        success = setStatusBarModeFor6_0(getWindow(), true);
                        if (isXiaomi()) {
                            setStatusBarFontForMiui(getWindow(), true);
                        } else if (isMeizu()) {
                            setStatusBarFontForMeizu(this, true);
                        }
                    } else if (isXiaomi()) {
                        success = setStatusBarFontForMiui(getWindow(), true);
                    } else if (isMeizu()) {
                        setStatusBarFontForMeizu(this, true);
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    success = true;
                }
                if (success) {
                    // The flag is set before the window null check, so it reads true even if the
                    // window steps below are skipped.
                    this.mIsImmersiveStatusBarInitSuccess = true;
                    if (getWindow() != null && getWindow().getDecorView() != null) {
                        getWindow().clearFlags(67108864);
                        getWindow().addFlags(Integer.MIN_VALUE);
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | 1024 | 256);
                        // Color 0 makes the status bar fully transparent, so the placeholder or
                        // the content drawn under it shows through.
                        getWindow().setStatusBarColor(0);
                        // Records the result on the decor view under
                        // CommonValues.TAG_IMMERSIVE_KEY, so code that holds only the view can
                        // read it.
                        getWindow().getDecorView().setTag(CommonValues.TAG_IMMERSIVE_KEY, Boolean.valueOf(this.mIsImmersiveStatusBarInitSuccess));
                        View placeholder = findViewById(getImmersiveStatusBarPlaceholderId());
                        if (placeholder != null) {
                            if (needImmersiveStatusBarPlaceholder()) {
                                placeholder.setVisibility(View.VISIBLE);
                                placeholder.setBackgroundColor(getImmersiveStatusBarPlaceholderColor());
                                ViewGroup.LayoutParams placeholderLayoutParams = placeholder.getLayoutParams();
                                // The placeholder's height is set to the status bar height, so
                                // content below it starts under the bar. If that height lookup
                                // fails, the height is 0.
                                placeholderLayoutParams.height = getStatusBarHeight();
                                placeholder.setLayoutParams(placeholderLayoutParams);
                            } else {
                                placeholder.setVisibility(View.GONE);
                            }
                        }
                        // Runs after the window flags are set, so the content container keeps only
                        // the bottom inset and is not pushed down by the top one.
                        compatFixSystemWindows();
                    }
                }
            }
        } else {
            $ipChange.ipc$dispatch("9188", new Object[]{this});
        }
    }

    /**
     * TypedArray.getString returns null when the attribute is unset, so the description passed to
     * the toolbar can be null as well as empty.
     */
    private String getNavigationDescription() {
        if (AndroidInstantRuntime.support($ipChange, "4900")) {
            return (String) $ipChange.ipc$dispatch("4900", new Object[]{this});
        } else if (this.mToolbar == null) {
            return "";
        } else {
            TypedArray attr = getTheme().obtainStyledAttributes(new int[]{R.attr.ui_common_base_ui_attr_toolbarNavigationDescription});
            if (attr != null) {
                try {
                    return attr.getString(0);
                } finally {
                    attr.recycle();
                }
            }
            return "";
        }
    }

    /**
     * Every step uses reflection, and any missing class, field or method, or failed invoke, is
     * caught and reported as false. The window's class must have a public setExtraFlags(int, int).
     */
    private static boolean setStatusBarFontForMiui(Window window, boolean flag) {
        if (AndroidInstantRuntime.support($ipChange, "8472")) {
            return ((Boolean) $ipChange.ipc$dispatch("8472", new Object[]{window, flag})).booleanValue();
        } else if (window == null) {
            return false;
        } else {
            Class<?> clazz = window.getClass();
            try {
                // MIUI exposes the dark status bar flag only through its own hidden API
                Class<?> clazzLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeIcon = clazzLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazzLayoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                // setExtraFlags takes a value and a mask: true sets the flag bits under the mask,
                // false writes 0 under the same mask to clear them.
                if (flag) {
                    extraFlagField.invoke(window, Integer.valueOf(darkModeIcon), Integer.valueOf(darkModeIcon));
                    return true;
                }
                extraFlagField.invoke(window, 0, Integer.valueOf(darkModeIcon));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Changes only the one bit and leaves the rest of the visibility as it was. For example, vis
     * 1280 becomes 9472 when flag is true and stays 1280 when it is false.
     */
    private static boolean setStatusBarModeFor6_0(Window window, boolean flag) {
        if (AndroidInstantRuntime.support($ipChange, "8652")) {
            return ((Boolean) $ipChange.ipc$dispatch("8652", new Object[]{window, flag})).booleanValue();
        } else if (window == null) {
            return false;
        } else {
            try {
                View decorView = window.getDecorView();
                int vis = decorView.getSystemUiVisibility();
                // 8192 = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.setSystemUiVisibility(flag ? vis | 8192 : vis & ~8192);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns nothing, so callers that need a success value assume the call worked.
     */
    private static void setStatusBarFontForMeizu(Activity activity, boolean flag) {
        if (!AndroidInstantRuntime.support($ipChange, "8303")) {
            StatusbarColorUtils.setStatusBarDarkIcon(activity, flag);
        } else {
            $ipChange.ipc$dispatch("8303", new Object[]{activity, flag});
        }
    }

    /**
     * Any Throwable, such as from a null Build.BRAND, makes this return false.
     */
    public static boolean isMeizu() {
        if (AndroidInstantRuntime.support($ipChange, "7188")) {
            return ((Boolean) $ipChange.ipc$dispatch("7188", new Object[0])).booleanValue();
        }
        try {
            return Build.BRAND.toLowerCase().equals("meizu");
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Lowercases with Locale.ROOT before the comparison; any Throwable makes this return false.
     */
    public static boolean isXiaomi() {
        if (AndroidInstantRuntime.support($ipChange, "7309")) {
            return ((Boolean) $ipChange.ipc$dispatch("7309", new Object[0])).booleanValue();
        }
        try {
            return Build.BRAND.toLowerCase(Locale.ROOT).equals("xiaomi");
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Called only after mToolbar is set. When TypefaceManager returns null, both title views keep
     * their current typeface.
     */
    private void setTitleStyle() {
        if (!AndroidInstantRuntime.support($ipChange, "8832")) {
            Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
            if (typeface != null) {
                setTvTypeface(this.mToolbar.getTitleTextView(), typeface, true);
                setTvTypeface(this.mToolbar.getSubtitleTextView(), typeface, false);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("8832", new Object[]{this});
    }

    /**
     * A null TextView or typeface is skipped. The title is given style 1, and the subtitle gets
     * the typeface with no style argument.
     */
    private void setTvTypeface(TextView tv, Typeface typeface, boolean isTitle) {
        if (!AndroidInstantRuntime.support($ipChange, "8922")) {
            if (tv != null && typeface != null) {
                if (isTitle) {
                    tv.setTypeface(typeface, 1);
                } else {
                    tv.setTypeface(typeface);
                }
            }
        } else {
            $ipChange.ipc$dispatch("8922", new Object[]{this, tv, typeface, isTitle});
        }
    }
}
