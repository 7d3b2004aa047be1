/*
 * Sets the home screen's header background from the active skin: it picks one of the skin's image
 * variants that fits the header's measured size, or falls back to a plain skin color. `init`
 * registers a single HomeHeadThemeFilter with SkinThemeManager. resizeHeaderBackground asks that
 * same filter first whether any variant fits, rolling the theme back if none does, and then which
 * variant fits best. The chosen variant's filter string is parsed into an ImageItem, whose image
 * is scaled to screen width and cropped to the header height by its alignment. The filter keeps
 * the last measured container size, which getCause reports.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.utils.ScreenUtils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.ISkinFilter;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomeHeadThemeHandler {

    /**
     * The one filter shared by init and resizeHeaderBackground; its containerSize field is
     * rewritten on every selection, so getCause reflects the latest measurement.
     */
    private final HomeHeadThemeFilter filter = new HomeHeadThemeFilter();

    private HomeHeadThemeHandler() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees that happens once.
     */
    private static final class InstanceHolder {
        static final HomeHeadThemeHandler instance = new HomeHeadThemeHandler();
    }

    public static HomeHeadThemeHandler getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        // Must run before the skin manager can call intercept(SkinInfo) on this filter, since this
        // registration is what hands the filter over.
        SkinThemeManager.instance().registerSkinFilter("navi_head", filter);
    }

    /**
     * Reads layout_height from the toolbar style; if the style lacks it, 48dp is used, and if
     * reading throws, the failure is reported and 0 is returned.
     */
    public static int getActionBarSize(Activity activity) {
        int[] attrs = new int[] { android.R.attr.layout_height };
        int result = 0;
        try {
            TypedArray array = activity.obtainStyledAttributes(R.style.DtTheme_Widget_Toolbar, attrs);
            result = array.getDimensionPixelOffset(0, ResHelper.dpToPxI(48));
            array.recycle();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return result;
    }

    /**
     * Fallback height for measureContainer when there is no laid-out anchor; the same 48dp the
     * toolbar style read falls back to.
     */
    private static int getDefaultToolbarHeight() {
        return ResHelper.dpToPxI(48);
    }

    public static int getTabBarHeight(@NonNull BaseActivity activity, View content) {
        if (content == null) {
            return 0;
        }

        int height = content.getHeight();
        // A height of 0 means the view has not been laid out yet, so the height is estimated as
        // the toolbar height plus the status bar height when the immersive status bar was set up.
        if (height == 0) {
            int policyHeight = getActionBarSize(activity);
            height = policyHeight;
            if (activity.isImmersiveStatusBarInitSuccess()) {
                height += activity.getStatusBarHeight();
            }
        }
        return height;
    }

    /**
     * Reads the status bar height from the system dimension resources.
     *
     * @param activity activity to fetch status bar height
     * @return status bar height, or 0 if it cannot be read
     */
    @SuppressLint("PrivateApi")
    private static int getStatusBarHeight(@Nullable Activity activity) {
        if (activity == null) {
            return 0;
        }
        try {
            // getIdentifier returns 0 when the resource is missing; getDimensionPixelSize then
            // throws, and the catch turns that into 0.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return activity.getResources().getDimensionPixelSize(resId);
        } catch (Throwable e) {
            logError("Get status bar height exception: " + e.getMessage());
            return 0;
        }
    }

    public void resizeHeaderBackground(@NonNull BaseActivity activity, @Nullable FrameLayout layout) {
        if (layout == null) {
            return;
        }
        // Plain skin color used on every fallback path: no skin, no fitting variant, invalid item,
        // non-bitmap image, or failed crop.
        Drawable defaultOne = new ColorDrawable(SkinThemeManager.getColor(layout.getContext(), R.color.skin_home_navi_head_background_color));
        SkinInfo current = SkinThemeManager.instance().getCurrentSkinInfo();
        if (current == null) {
            layout.setBackground(defaultOne);
        } else if (filter.intercept(current, activity, layout)) {
            // theme rollback if cannot find proper source
            SkinLoggerTracer.traceLog("The theme is rolling back, because no resource match current layout.");
            // The rollback cause mirrors getCause's format but uses the layout's own width and
            // height rather than the filter's measured container size.
            SkinThemeManager.instance()
                .rollbackTheme(String.format("HomeTitle_%s_%s", layout.getWidth(), layout.getHeight()));
            layout.setBackground(defaultOne);
        } else {
            // Repeats the selection intercept just made; the parsed result is still checked
            // because parse returns an empty, invalid item for null or malformed input.
            SkinInfo.MultiItem item = filter.findBestItem(current, activity, layout);
            ImageItem parsed = ImageItem.parse(item);
            if (parsed.isInvalid()) {
                layout.setBackground(defaultOne);
                return;
            }

            // Loads the image named by the item from the skin package; only a BitmapDrawable with
            // a non-null bitmap can be cropped.
            Drawable drawable = SkinThemeManager.getDrawables(
                activity, parsed.imageSource, "com.xuexi.android.skin");
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                if (bitmap != null) {
                    layout.setBackground(createHeaderDrawable(activity, layout, defaultOne, parsed, bitmap));
                    return;
                }
            }
            SkinLoggerTracer.traceLog("HomeActivity header image is not a valid bitmap!");
            layout.setBackground(defaultOne);
        }
    }

    /**
     * Scales the bitmap so its width fills the screen and crops it to the header height in source
     * pixels. Example: a 540x400 bitmap, a 1080-wide screen and a 300px container give scale 2, a
     * visible source height of 150 and excess 250. CENTER starts the crop at 125, TOP at 0 and any
     * other alignment at 250; each 540x150 crop becomes 1080x300.
     */
    private Drawable createHeaderDrawable(
            @NonNull BaseActivity activity, FrameLayout layout, Drawable defaultOne,
            ImageItem parsed, Bitmap bitmap) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int drawableWidth = ScreenUtils.getScreenPoint(activity).x;
        int containerHeight = getTabBarHeight(activity, layout);
        // Without a positive width and height there is nothing to fit, so the color fallback is
        // returned.
        if (drawableWidth <= 0 || containerHeight <= 0) {
            logError("container size zero!");
            return defaultOne;
        }
        float scaleWidth = ((float)drawableWidth) / originalWidth;

        //裁切高度
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        // Container height converted back into source-bitmap pixels, so the crop can be chosen
        // before scaling.
        float scaledHeight = containerHeight * 1.0f / scaleWidth;
        float excessHeight = originalHeight - scaledHeight;

        try {
            // Clamped at 0: a bitmap shorter than the header is kept whole and only scaled, ending
            // up shorter than the container.
            int excess = (int)Math.max(0f, excessHeight);
            int offsetY = excess;
            if (StringUtil.equalsIgnoreCase(parsed.alignment, Alignment.TOP)) {
                offsetY = 0;
            } else if (StringUtil.equalsIgnoreCase(parsed.alignment, Alignment.CENTER)) {
                offsetY = offsetY / 2;
            }
            Bitmap newBitmap = Bitmap.createBitmap(
                    bitmap, 0, offsetY, originalWidth, originalHeight - excess, matrix, true);
            defaultOne = new BitmapDrawable(activity.getResources(), newBitmap);
        } catch (Throwable e) {
            // Any failure from createBitmap leaves the color drawable as the result.
            logError("home title change skin error：" + e.getMessage());
        }
        return defaultOne;
    }

    /**
     * Source-only constants for ImageItem.alignment; matching ignores case, and anything other
     * than TOP or CENTER crops like BOTTOM, keeping the lower part.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Alignment {
        String TOP = "top";
        String CENTER = "center";
        String BOTTOM = "bottom";
    }

    /**
     * One skin image variant: the three ints come from the item's filter string and feed
     * computeScore's fit test and score.
     */
    public static class ImageItem {
        int widthRatio;
        int offsetRatio;
        int minHeight;
        String imageSource;
        @Nullable
        String alignment;

        ImageItem() {
        }

        @NonNull
        static ImageItem parse(@Nullable SkinInfo.MultiItem item) {
            ImageItem ret = new ImageItem();
            // A missing item, filter or source yields an all-zero item, which isInvalid rejects.
            if (item == null || TextUtils.isEmpty(item.filter) || TextUtils.isEmpty(item.source)) {
                return ret;
            }
            try {
                // The filter string is width ratio, minimum height and offset ratio joined by
                // underscores, e.g. "10_200_1" gives widthRatio 10, minHeight 200, offsetRatio 1.
                // Fewer than three parts or a non-number throws before imageSource is set, so the
                // item stays invalid.
                String[] arr = item.filter.split("_");
                ret.widthRatio = Integer.parseInt(arr[0]);
                ret.minHeight = Integer.parseInt(arr[1]);
                ret.offsetRatio = Integer.parseInt(arr[2]);
                ret.imageSource = item.source;
                ret.alignment = item.alignment;
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
            return ret;
        }

        /**
         * Requiring positive ratios also means computeScore never divides by a zero widthRatio.
         */
        boolean isInvalid() {
            return widthRatio <= 0
                    || minHeight <= 0
                    || offsetRatio <= 0
                    || TextUtils.isEmpty(imageSource);
        }
    }

    /**
     * Reports through the assertion helper and also records the message in the skin trace log.
     */
    private static void logError(String errInfo) {
        AssertUtil.fail(errInfo);
        SkinLoggerTracer.traceLog(errInfo);
    }

    /**
     * Chooses the skin variant for the header; the one-argument intercept is the ISkinFilter entry
     * point, using the top activity and no anchor, so the header height falls back to the default
     * toolbar height.
     */
    public static class HomeHeadThemeFilter implements ISkinFilter {
        @Nullable
        private Point containerSize;

        HomeHeadThemeFilter() {
        }

        private Activity currentActivity() {
            return AppLifeCycleMonitor.getTopActivity();
        }

        @Override
        public boolean intercept(SkinInfo skinInfo) {
            return intercept(skinInfo, currentActivity(), null);
        }

        public boolean intercept(SkinInfo skinInfo, Activity activity, View anchor) {
            List<SkinInfo.MultiItem> items = getMultiItems(skinInfo);
            if (CollectionUtil.isEmpty(items)) {
                // no filter config
                return false;
            }
            // Intercepting means the skin has variants but none fits; a skin without variants
            // passes through.
            return selectItem(items, activity, anchor) == null;
        }

        @Nullable
        private SkinInfo.MultiItem findBestItem(SkinInfo skinInfo, Activity activity, View anchor) {
            List<SkinInfo.MultiItem> items = getMultiItems(skinInfo);
            if (CollectionUtil.isEmpty(items)) {
                return null;
            }
            return selectItem(items, activity, anchor);
        }

        private List<SkinInfo.MultiItem> getMultiItems(@NonNull SkinInfo skinInfo) {
            // Only the variants listed under skin_home_navi_head_background are considered; null
            // when the skin has no multi map.
            return CollectionUtil.isEmpty(skinInfo.multi)
                ? null
                : skinInfo.multi.get("skin_home_navi_head_background");
        }

        @Nullable
        private SkinInfo.MultiItem selectItem(List<SkinInfo.MultiItem> items, Activity activity, View anchor) {
            SkinInfo.MultiItem result = null;

            // must positive, negative represent mismatch; the smallest score wins
            int score = Integer.MIN_VALUE;
            // Stored on the filter so getCause can describe the size that failed to match.
            this.containerSize = measureContainer(activity, anchor);
            for (SkinInfo.MultiItem item : items) {
                int s = computeScore(item, activity, containerSize);
                // Negative scores are skipped; the first non-negative score is taken, and later
                // ones replace it only when strictly smaller, so ties keep the earlier item.
                // Scores 36, 20, 20 pick the second item.
                if (s < 0 || (score >= 0 && score <= s)) {
                    continue;
                }
                result = item;
                score = s;
            }
            return result;
        }

        private int computeScore(SkinInfo.MultiItem item, Activity activity, Point containerSize) {
            final int negative = Integer.MIN_VALUE;
            ImageItem parsed = ImageItem.parse(item);
            if (parsed.isInvalid() || containerSize.y <= 0 || containerSize.x <= 0) {
                AssertUtil.fail("containerSize or drawable size zero!");
                return negative;
            }
            // A variant fits only when its minimum height exceeds the container height plus the
            // status bar: minHeight 200 fits a 144px container with a 48px status bar (192) but
            // not a 160px one (208).
            boolean match = parsed.minHeight > (containerSize.y + getStatusBarHeight(activity));
            if (!match) {
                return negative;
            }

            // Container height minus the scaled offset, with integer division: 1080 wide, 144
            // high, offsetRatio 1 and widthRatio 10 give 144 - 108 = 36. A negative result is
            // treated by selectItem as no match.
            return containerSize.y - (containerSize.x * parsed.offsetRatio) / parsed.widthRatio;
        }

        @NonNull
        private Point measureContainer(@Nullable Activity activity, @Nullable View anchor) {
            Point containerSize = new Point();
            // Without an activity, the width comes from the application's display metrics instead
            // of the activity's screen size.
            int containerWidth = activity == null
                    ? Foundation.getApplication().getResources().getDisplayMetrics().widthPixels
                    : ScreenUtils.getScreenPoint(activity).x;
            // An unmeasured anchor gives the default toolbar height; otherwise the status bar is
            // taken off the anchor's height, and computeScore adds it back for the fit test.
            int containerHeight = anchor == null || anchor.getHeight() <= 0
                    ? getDefaultToolbarHeight()
                    : anchor.getHeight() - getStatusBarHeight(activity);
            containerSize.set(containerWidth, containerHeight);
            return containerSize;
        }

        @Override
        public String getCause() {
            // Empty until the first selection has measured a container.
            return containerSize == null
                    ? ""
                    : String.format("HomeTitle_%s_%s", containerSize.x, containerSize.y);
        }
    }
}
