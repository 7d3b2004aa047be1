/*
 * An AppCompatImageView that follows the app theme. It registers itself with ThemeManager as an
 * observer and has a background helper and an image helper read its XML attributes, then passes
 * attach and theme-change events to both. Each background or image setter override reports to the
 * matching helper: it passes the resource id for resource setters and 0 for drawables, colours,
 * bitmaps and URIs. The superSet methods reach the plain superclass setters without that
 * bookkeeping. Every method first checks the instant runtime for a replacement under its own key
 * and, if one exists, hands the call to it and returns.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeImageHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatImageView extends AppCompatImageView implements IThemeObserver, IBackgroundSetter,
        IImageSetter {
    // Hot-patch dispatcher, set by the instant runtime
    private static transient IpChange $ipChange;

    /**
     * Both helper fields stay null while the AppCompatImageView constructor runs, because Java
     * assigns them only after super returns. Any overridden setter reached from that constructor
     * therefore finds them null, which is why every use is guarded.
     */
    private ThemeBackgroundHelper backgroundHelper;
    private ThemeImageHelper imageHelper;

    public ThemeCompatImageView(Context context) {
        this(context, null);
    }

    public ThemeCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens before either helper exists, so an onThemeChanged delivered before
        // the next lines run would find both fields null and do nothing.
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        // Each helper reads attributes with the same defStyleAttr the superclass received; through
        // the two shorter constructors that value is 0.
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        imageHelper = new ThemeImageHelper(this);
        imageHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // If the runtime reports a replacement for this key, it receives the view and the body
        // below is skipped, including the super call.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14928")) {
            change.ipc$dispatch("14928", new Object[]{this});
            return;
        }

        // The superclass attach work finishes before either helper is notified, and the background
        // helper is told before the image helper.
        super.onAttachedToWindow();
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
        if (imageHelper != null) {
            imageHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14972")) {
            change.ipc$dispatch("14972", new Object[]{this});
            return;
        }

        // The background is re-skinned before the image; a helper that has not been created yet is
        // skipped.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }

        if (imageHelper != null) {
            imageHelper.applySkin();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15005")) {
            change.ipc$dispatch("15005", new Object[]{this, background});
            return;
        }

        // A background that is not a resource replaces the helper's recorded id with 0 before the
        // drawable is applied; setBackgroundResource reports the real id instead.
        if (backgroundHelper != null) backgroundHelper.onSetBackgroundResource(0);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15040")) {
            change.ipc$dispatch("15040", new Object[]{this, color});
            return;
        }

        if (backgroundHelper != null) backgroundHelper.onSetBackgroundResource(0);
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15084")) {
            change.ipc$dispatch("15084", new Object[]{this, background});
            return;
        }

        if (backgroundHelper != null) backgroundHelper.onSetBackgroundResource(0);
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15178")) {
            change.ipc$dispatch("15178", new Object[]{this, resid});
            return;
        }

        // The order is reversed here: super applies the resource first, then the helper gets the
        // id. Calling this with 0 sends the helper the same 0 the drawable setters send.
        super.setBackgroundResource(resid);
        if (backgroundHelper != null) backgroundHelper.onSetBackgroundResource(resid);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15207")) {
            change.ipc$dispatch("15207", new Object[]{this, bm});
            return;
        }

        // Bitmaps, drawables and URIs carry no resource id, so the image helper is given 0 in each
        // of these setters.
        if (imageHelper != null) imageHelper.setImageResource(0);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15220")) {
            change.ipc$dispatch("15220", new Object[]{this, drawable});
            return;
        }

        if (imageHelper != null) imageHelper.setImageResource(0);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15259")) {
            change.ipc$dispatch("15259", new Object[]{this, resId});
            return;
        }

        // super.setImageResource is not called here; the id goes only to the image helper, and
        // while that helper is null nothing is set.
        if (imageHelper != null) imageHelper.setImageResource(resId);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15315")) {
            change.ipc$dispatch("15315", new Object[]{this, uri});
            return;
        }

        if (imageHelper != null) imageHelper.setImageResource(0);
        super.setImageURI(uri);
    }

    @Override
    public void superSetBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15378")) {
            change.ipc$dispatch("15378", new Object[]{this, background});
            return;
        }

        // Calls the superclass directly without touching backgroundHelper, so a caller that holds
        // this view as an IBackgroundSetter can change the drawable while the helper's recorded id
        // stays as it was.
        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15385")) {
            change.ipc$dispatch("15385", new Object[]{this, background});
            return;
        }

        super.setBackgroundDrawable(background);
    }

    @Override
    public void superSetImageDrawable(@Nullable Drawable drawable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15452")) {
            change.ipc$dispatch("15452", new Object[]{this, drawable});
            return;
        }

        // Unlike the setImageDrawable override above, this does not pass 0 to imageHelper before
        // setting the drawable.
        super.setImageDrawable(drawable);
    }
}
