/*
 * Chooses and sizes the home header background from the current skin, falling back to the skin's
 * plain header color. resizeHeaderBackground asks the shared HomeHeadThemeFilter whether the skin
 * has image variants but none fits the header. If so, the theme is rolled back. Otherwise it picks
 * the best variant, loads its bitmap, and has createScaledDrawable scale it to the screen width
 * and crop it to the header height. Variants are described by ImageItem, parsed from a filter
 * string of the form "width_height_offset". The filter stores the container size of its last
 * selection, and getCause reports that size.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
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

import java.util.List;

/**
 * Description :  沉浸式Header皮肤适配，自适应皮肤过滤
 */
public class FeedsImmersiveHeadThemeHandler {
    private static transient /* synthetic */ IpChange $ipChange;
    private final HomeHeadThemeFilter homeHeadThemeFilter = new HomeHeadThemeFilter();

    private static final class InstanceHolder {
        /**
         * The holder class is loaded only on the first getInstance call, and class loading makes
         * the creation thread-safe.
         */
        static final FeedsImmersiveHeadThemeHandler instance = new FeedsImmersiveHeadThemeHandler();
    }

    public static FeedsImmersiveHeadThemeHandler getInstance() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83582")) {
            return (FeedsImmersiveHeadThemeHandler) ipChange2.ipc$dispatch("83582", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private FeedsImmersiveHeadThemeHandler() {
    }

    public void init() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83587")) {
            ipChange2.ipc$dispatch("83587", new Object[]{this});
        }
    }

    public static int getActionBarSize(Activity activity) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83580")) {
            return ((Integer) ipChange2.ipc$dispatch("83580", new Object[]{activity})).intValue();
        }
        int i = 0;
        try {
            // Reads one dimension from the toolbar style with a 48dp default. If anything throws,
            // the error is asserted and i is returned, which is still 0 unless the read had
            // already succeeded.
            TypedArray obtainStyledAttributes = activity.obtainStyledAttributes(R.style.DtTheme_Widget_Toolbar, new int[]{16842997});
            i = obtainStyledAttributes.getDimensionPixelOffset(0, ResHelper.dpToPxI(48.0f));
            obtainStyledAttributes.recycle();
            return i;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return i;
        }
    }

    private static int getDefaultTitleHeight() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83581")) {
            return ((Integer) ipChange2.ipc$dispatch("83581", new Object[0])).intValue();
        }
        return ResHelper.dpToPxI(48.0f);
    }

    @SuppressLint({"PrivateApi"})
    private static int getStatusBarHeight(@Nullable Activity activity) {
        int i;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83584")) {
            return ((Integer) ipChange2.ipc$dispatch("83584", new Object[]{activity})).intValue();
        } else if (activity == null) {
            return 0;
        } else {
            try {
                Resources resources = activity.getResources();
                // The system status bar height is looked up by resource name. A null activity or
                // any failure gives 0, and a failure is also reported.
                i = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            } catch (Throwable throwable) {
                reportError("Get status bar height exception: " + throwable.getMessage());
                i = 0;
            }
            return i;
        }
    }

    private static int getHeaderHeight(@NonNull DingtalkBaseActivity activity, View view) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83586")) {
            return ((Integer) ipChange2.ipc$dispatch("83586", new Object[]{activity, view})).intValue();
        }
        if (view == null) {
            return 0;
        }
        int height = view.getHeight();
        // A height of 0 means the view has not been laid out yet. The height is then estimated as
        // the action bar size, plus the status bar when the activity's immersive status bar
        // initialised.
        if (height == 0) {
            height = getActionBarSize(activity);
            if (activity.isImmersiveStatusBarInitSuccess()) {
                height += activity.getStatusBarHeight();
            }
        }
        return height;
    }

    private static void reportError(String str) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83589")) {
            ipChange2.ipc$dispatch("83589", new Object[]{str});
            return;
        }
        // Errors are both asserted and written to the skin trace log.
        AssertUtil.fail(str);
        SkinLoggerTracer.traceLog(str);
    }

    public static class ImageItem {
        private static transient /* synthetic */ IpChange $ipChange;
        @Nullable
        String alignment;
        int heightRatio;
        String imageSource;
        int offsetY;
        int widthRatio;

        ImageItem() {
        }

        boolean isInvalid() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83578")) {
                return ((Boolean) ipChange2.ipc$dispatch("83578", new Object[]{this})).booleanValue();
            }
            // A variant is usable only when all three numbers are positive and an image source is
            // present, so an offset of 0 also rejects it.
            return this.widthRatio <= 0 || this.heightRatio <= 0 || this.offsetY <= 0 || TextUtils.isEmpty(this.imageSource);
        }

        @NonNull
        static ImageItem fromMultiItem(@Nullable SkinInfo.MultiItem multiItem) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83579")) {
                return (ImageItem) ipChange2.ipc$dispatch("83579", new Object[]{multiItem});
            }
            ImageItem imageItem = new ImageItem();
            // A null item, or one missing its filter or source, yields an empty ImageItem, which
            // isInvalid rejects.
            if (multiItem == null || TextUtils.isEmpty(multiItem.filter) || TextUtils.isEmpty(multiItem.source)) {
                return imageItem;
            } else {
                try {
                    // "750_400_120" gives widthRatio 750, heightRatio 400 and offsetY 120. If
                    // there are fewer than three parts or a number is malformed, the exception is
                    // caught. imageSource then stays unset, so the returned item is invalid.
                    String[] split = multiItem.filter.split("_");
                    imageItem.widthRatio = Integer.parseInt(split[0]);
                    imageItem.heightRatio = Integer.parseInt(split[1]);
                    imageItem.offsetY = Integer.parseInt(split[2]);
                    imageItem.imageSource = multiItem.source;
                    imageItem.alignment = multiItem.alignment;
                    return imageItem;
                } catch (Throwable throwable) {
                    AssertUtil.fail(throwable);
                    return imageItem;
                }
            }
        }
    }

    private Drawable createScaledDrawable(@NonNull DingtalkBaseActivity dingtalkBaseActivity, View view, Drawable drawable, ImageItem imageItem, Bitmap bitmap) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83585")) {
            return (Drawable) ipChange2.ipc$dispatch("83585", new Object[]{this, dingtalkBaseActivity, view, drawable, imageItem, bitmap});
        }
        Drawable drawable2 = drawable;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Point displaySize = getDisplaySize(dingtalkBaseActivity);
        int i = displaySize.x;
        int headerHeight = getHeaderHeight(dingtalkBaseActivity, view);
        if (i <= 0 || headerHeight <= 0) {
            reportError("container size zero!");
            return drawable2;
        }
        // The scale maps the bitmap width onto the screen width. Its inverse converts the header
        // height back into bitmap rows. For example, a 750x600 bitmap on a 1080 px screen with a
        // 288 px header gives f = 1.44, 288 / 1.44 = 200 rows, f1 = 400 and i2 = 400.
        float f = ((float) i) / ((float) width);
        Matrix matrix = new Matrix();
        matrix.postScale(f, f);
        float f1 = height - headerHeight / f;
        try {
            int i2 = (int) Math.abs(f1);
            // The crop keeps height - i2 rows, which is 200 in that example, and scales them to
            // 1080x288. "top" starts at row 0, "center" at i2/2 = 200, and any other alignment at
            // i2 = 400, keeping the bottom. If the crop throws, it is reported and the fallback
            // drawable is returned.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, StringUtil.equalsIgnoreCase(imageItem.alignment, "top") ? 0 : StringUtil.equalsIgnoreCase(imageItem.alignment, "center") ? i2 / 2 : i2, width, height - i2, matrix, true);
            Resources resources = dingtalkBaseActivity.getResources();
            drawable2 = new BitmapDrawable(resources, createBitmap);
        } catch (Throwable throwable) {
            reportError("home title change skin error：" + throwable.getMessage());
        }
        return drawable2;
    }

    public void resizeHeaderBackground(@NonNull DingtalkBaseActivity dingtalkBaseActivity, @Nullable View view) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83588")) {
            ipChange2.ipc$dispatch("83588", new Object[]{this, dingtalkBaseActivity, view});
        } else if (view != null) {
            // The skin's header color is the fallback for every case that cannot produce a fitted
            // image.
            ColorDrawable colorDrawable = new ColorDrawable(SkinThemeManager.getColor(view.getContext(), R.color.skin_home_navi_head_background_color));
            SkinInfo currentSkinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
            if (currentSkinInfo == null) {
                view.setBackground(colorDrawable);
                return;
            }
            // intercept is true only when the skin has header variants and none of them scores as
            // fitting. The rollback cause string matches the format getCause builds.
            boolean intercept = this.homeHeadThemeFilter.intercept(currentSkinInfo, dingtalkBaseActivity, view);
            if (intercept) {
                SkinLoggerTracer.traceLog("The theme is rolling back, because no resource match current layout.");
                SkinThemeManager.instance().rollbackTheme(String.format("HomeTitle_%s_%s", Integer.valueOf(view.getWidth()), Integer.valueOf(view.getHeight())));
                view.setBackground(colorDrawable);
                return;
            }
            Drawable drawable = colorDrawable;
            // This runs selection a second time. When the skin has no variants, findMatchingItem
            // gives null, which becomes an invalid ImageItem, so the color is used.
            ImageItem fromMultiItem = ImageItem.fromMultiItem(this.homeHeadThemeFilter.findMatchingItem(currentSkinInfo, dingtalkBaseActivity, view));
            if (fromMultiItem.isInvalid()) {
                view.setBackground(colorDrawable);
                return;
            }
            Drawable drawables = SkinThemeManager.getDrawables(dingtalkBaseActivity, fromMultiItem.imageSource, "com.xuexi.android.skin");
            // Only bitmap-backed drawables can be cropped and scaled. Any other drawable type
            // falls back to the color.
            if (!(drawables instanceof BitmapDrawable) || ((BitmapDrawable) drawables).getBitmap() == null) {
                SkinLoggerTracer.traceLog("HomeActivity header image is not a valid bitmap!");
                view.setBackground(colorDrawable);
                return;
            }
            view.setBackground(createScaledDrawable(dingtalkBaseActivity, view, drawable, fromMultiItem, ((BitmapDrawable) drawables).getBitmap()));
        }
    }

    private static Point getDisplaySize(Activity activity) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83583")) {
            return (Point) ipChange2.ipc$dispatch("83583", new Object[]{activity});
        } else if (activity == null) {
            // Callers here pass a non-null activity. A null one would return null, which
            // createScaledDrawable dereferences.
            return null;
        } else {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point;
        }
    }

    public static class HomeHeadThemeFilter implements ISkinFilter {
        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * Written by every selectBestItem call, so it always reflects the most recent selection.
         */
        private Point containerSize;

        HomeHeadThemeFilter() {
        }

        @Override // com.calteno.open.skinmanager.ISkinFilter
        public String getCause() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83572")) {
                return (String) ipChange2.ipc$dispatch("83572", new Object[]{this});
            } else if (this.containerSize != null) {
                // Reports the last container size as "HomeTitle_width_height", or an empty string
                // before any selection has run.
                return String.format("HomeTitle_%s_%s", Integer.valueOf(this.containerSize.x), Integer.valueOf(this.containerSize.y));
            } else {
                return "";
            }
        }

        @Override // com.calteno.open.skinmanager.ISkinFilter
        public boolean intercept(SkinInfo skinInfo) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83576")) {
                return ((Boolean) ipChange2.ipc$dispatch("83576", new Object[]{this, skinInfo})).booleanValue();
            }
            // The skin manager's entry point has no view, so the container height falls back to
            // the default 48dp title height.
            return intercept(skinInfo, getCurrentActivity(), null);
        }

        public boolean intercept(SkinInfo skinInfo, Activity activity, View view) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83577")) {
                return ((Boolean) ipChange2.ipc$dispatch("83577", new Object[]{this, skinInfo, activity, view})).booleanValue();
            }
            List<SkinInfo.MultiItem> multiItems = getMultiItems(skinInfo);
            if (CollectionUtil.isEmpty(multiItems)) {
                return false;
            }
            // A skin without header variants is never intercepted.
            return selectBestItem(multiItems, activity, view) == null;
        }

        private Activity getCurrentActivity() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83569")) {
                return (Activity) ipChange2.ipc$dispatch("83569", new Object[]{this});
            }
            return AppLifeCycleMonitor.getTopActivity();
        }

        @Nullable
        private SkinInfo.MultiItem findMatchingItem(SkinInfo skinInfo, Activity activity, View view) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83570")) {
                return (SkinInfo.MultiItem) ipChange2.ipc$dispatch("83570", new Object[]{this, skinInfo, activity, view});
            }
            List<SkinInfo.MultiItem> multiItems = getMultiItems(skinInfo);
            if (CollectionUtil.isEmpty(multiItems)) {
                return null;
            }
            return selectBestItem(multiItems, activity, view);
        }

        @Nullable
        private SkinInfo.MultiItem selectBestItem(List<SkinInfo.MultiItem> list, Activity activity, View view) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83571")) {
                return (SkinInfo.MultiItem) ipChange2.ipc$dispatch("83571", new Object[]{this, list, activity, view});
            }
            SkinInfo.MultiItem multiItem = null;
            int i = Integer.MIN_VALUE;
            this.containerSize = computeContainerSize(activity, view);
            for (SkinInfo.MultiItem multiItem2 : list) {
                int scoreItem = scoreItem(multiItem2, activity, this.containerSize);
                // Keeps the smallest non-negative score, and the first such item wins a tie.
                // Scores of 30, -5 and 10 select the item scoring 10. If nothing is non-negative,
                // the result is null.
                if (scoreItem >= 0 && (i < 0 || i > scoreItem)) {
                    multiItem = multiItem2;
                    i = scoreItem;
                }
            }
            return multiItem;
        }

        private int scoreItem(SkinInfo.MultiItem multiItem, Activity activity, Point point) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83573")) {
                return ((Integer) ipChange2.ipc$dispatch("83573", new Object[]{this, multiItem, activity, point})).intValue();
            }
            ImageItem fromMultiItem = ImageItem.fromMultiItem(multiItem);
            if (fromMultiItem.isInvalid() || point.y <= 0 || point.x <= 0) {
                AssertUtil.fail("containerSize or drawable size zero!");
                return Integer.MIN_VALUE;
            }
            // Items not taller than the container plus status bar do not qualify
            if (fromMultiItem.heightRatio <= point.y + FeedsImmersiveHeadThemeHandler.getStatusBarHeight(activity)) {
                return Integer.MIN_VALUE;
            }
            // The score is the container height minus the item's offset scaled to the container
            // width, using integer division. For example, a 1080x240 container with offsetY 120
            // and widthRatio 750 gives 120*1080/750 = 172 and a score of 68. An offset taller than
            // the container gives a negative score and the item is rejected.
            return point.y - ((fromMultiItem.offsetY * point.x) / fromMultiItem.widthRatio);
        }

        private List<SkinInfo.MultiItem> getMultiItems(@NonNull SkinInfo skinInfo) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83574")) {
                return (List) ipChange2.ipc$dispatch("83574", new Object[]{this, skinInfo});
            } else if (CollectionUtil.isEmpty(skinInfo.multi)) {
                return null;
            } else {
                // Variants are looked up under the header background key. The result may be null
                // when that key is absent.
                return skinInfo.multi.get("skin_home_navi_head_background");
            }
        }

        @NonNull
        private Point computeContainerSize(@Nullable Activity activity, @Nullable View view) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "83575")) {
                return (Point) ipChange2.ipc$dispatch("83575", new Object[]{this, activity, view});
            }
            Point point = new Point();
            int i;
            // The width is the activity's display width, or the application's display metrics when
            // there is no activity.
            int i2 = activity != null ? FeedsImmersiveHeadThemeHandler.getDisplaySize(activity).x : Foundation.getApplication().getResources().getDisplayMetrics().widthPixels;
            if (view != null && view.getHeight() > 0) {
                // A laid-out view's height minus the status bar gives the container height. An
                // unmeasured or missing view falls back to 48dp. A null activity makes the status
                // bar term 0.
                i = view.getHeight() - FeedsImmersiveHeadThemeHandler.getStatusBarHeight(activity);
            } else {
                i = FeedsImmersiveHeadThemeHandler.getDefaultTitleHeight();
            }
            point.set(i2, i);
            return point;
        }
    }
}
