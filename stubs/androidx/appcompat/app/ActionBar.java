/*
 * Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat library, not served here).
 * The action bar API of AppCompat; the activity's one wraps the platform ActionBar.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ActionBar {
    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    public abstract void setCustomView(View view);

    public abstract void setDisplayOptions(int options);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void setDisplayShowHomeEnabled(boolean showHome);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract void setDisplayShowCustomEnabled(boolean showCustom);

    public abstract void setHomeButtonEnabled(boolean enabled);

    public abstract void setHomeAsUpIndicator(Drawable indicator);

    public abstract void setHomeAsUpIndicator(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setIcon(Drawable icon);

    public abstract void setIcon(int resId);

    public abstract void setLogo(Drawable logo);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract CharSequence getTitle();

    public abstract void setBackgroundDrawable(Drawable d);

    public abstract void setElevation(float elevation);

    public abstract View getCustomView();

    public abstract int getHeight();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract Context getThemedContext();

    /**
     * AppCompat's own bars, WindowDecorActionBar and ToolbarActionBar, draw their own views; here
     * each call goes straight to the platform android.app.ActionBar, so the look and behaviour are
     * the platform bar's.
     */
    static final class PlatformActionBar extends ActionBar {
        private final android.app.ActionBar mBar;

        PlatformActionBar(android.app.ActionBar bar) {
            mBar = bar;
        }

        @Override
        public void setCustomView(View view) {
            mBar.setCustomView(view);
        }

        @Override
        public void setDisplayOptions(int options) {
            mBar.setDisplayOptions(options);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        @Override
        public void setDisplayShowHomeEnabled(boolean showHome) {
            mBar.setDisplayShowHomeEnabled(showHome);
        }

        @Override
        public void setDisplayShowTitleEnabled(boolean showTitle) {
            mBar.setDisplayShowTitleEnabled(showTitle);
        }

        @Override
        public void setDisplayShowCustomEnabled(boolean showCustom) {
            mBar.setDisplayShowCustomEnabled(showCustom);
        }

        @Override
        public void setHomeButtonEnabled(boolean enabled) {
            mBar.setHomeButtonEnabled(enabled);
        }

        @Override
        public void setHomeAsUpIndicator(Drawable indicator) {
            mBar.setHomeAsUpIndicator(indicator);
        }

        @Override
        public void setHomeAsUpIndicator(int resId) {
            mBar.setHomeAsUpIndicator(resId);
        }

        @Override
        public void setTitle(CharSequence title) {
            mBar.setTitle(title);
        }

        @Override
        public void setIcon(Drawable icon) {
            mBar.setIcon(icon);
        }

        @Override
        public void setIcon(int resId) {
            mBar.setIcon(resId);
        }

        @Override
        public void setLogo(Drawable logo) {
            mBar.setLogo(logo);
        }

        @Override
        public void setTitle(int resId) {
            mBar.setTitle(resId);
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            mBar.setSubtitle(subtitle);
        }

        @Override
        public CharSequence getTitle() {
            return mBar.getTitle();
        }

        @Override
        public void setBackgroundDrawable(Drawable d) {
            mBar.setBackgroundDrawable(d);
        }

        @Override
        public void setElevation(float elevation) {
            mBar.setElevation(elevation);
        }

        @Override
        public View getCustomView() {
            return mBar.getCustomView();
        }

        @Override
        public int getHeight() {
            return mBar.getHeight();
        }

        @Override
        public void show() {
            mBar.show();
        }

        @Override
        public void hide() {
            mBar.hide();
        }

        @Override
        public boolean isShowing() {
            return mBar.isShowing();
        }

        @Override
        public Context getThemedContext() {
            return mBar.getThemedContext();
        }
    }
}
