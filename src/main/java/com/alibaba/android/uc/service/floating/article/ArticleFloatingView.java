/*
 * A draggable floating icon made of two stacked images that shows a cancel window while it is
 * dragged and reports a cancel when it is dropped over that window's enlarged area. onDragBegin
 * creates the cancel view and shows it through STFeedsFloatingManager. onDragging switches its
 * background using the drop test in isClearOfCancelArea. onDragEnd reads the big-background state,
 * hides the window through the manager and clears the reference. Permission events and recorded
 * positions go to optional callbacks, and each forward is skipped when its callback is null.
 */
package com.alibaba.android.uc.service.floating.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.base.SimpleFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IPermissionCallback;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ArticleFloatingView extends SimpleFloatingView {

    private ArticleFloatingCancelView cancelView;//取消窗口
    private OnArticleFloatingListener listener;
    private IPermissionCallback permissionCallback;
    private int dragOffset;//偏移量

    public ArticleFloatingView(@NonNull Context context) {
        // Both the superclass and setupViews get the application context, so the view never keeps
        // the caller's context.
        super(context.getApplicationContext());
        setupViews(context.getApplicationContext());
    }

    private void setupViews(Context context) {
        {
            final int size = ResHelper.getDimenInt(R.dimen.st_article_floating_icon_big_size);

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.article_float_icon_bg_circle, imageView);
            Drawable bg = ResHelper.getDrawable(R.drawable.article_float_icon_bg_circle_big);
            bg.setAlpha(ResHelper.getInteger(255, R.integer.alpha_50));
            imageView.setBackground(bg);
            // This first child has no gravity, so FrameLayout puts it at the top-left; at the big
            // icon size it sets the overall footprint.
            addView(imageView, new FrameLayout.LayoutParams(size, size));
        }


        {
            final int size = ResHelper.getDimenInt(R.dimen.st_article_floating_icon_size);

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.article_float_thumbnail_icon, imageView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            // The smaller thumbnail is centred over the big circle, and because it is added second
            // it draws on top.
            layoutParams.gravity = Gravity.CENTER;
            addView(imageView, layoutParams);
        }

        // This offset is taken off the touch point before it is compared with the cancel window's
        // origin.
        dragOffset = ResHelper.getDimenInt(R.dimen.st_article_floating_icon_drag_offset);
    }

    /**
     * The point counts as inside only when the cancel view is showing, both of its coordinates are
     * non-zero, and the offset point lies right of and below its origin. Example: offset 20 and
     * origin (600, 1500): (650, 1530) gives 630 > 600 and 1510 > 1500, so true; (615, 1530) gives
     * 595, so false. The caller must make sure cancelView is not null.
     */
    private boolean isClearOfCancelArea(int x, int y) {
        if (cancelView.isShowing()) {
            //取消窗口的坐标都不为0才计算
            return cancelView.getFloatX() != 0 && cancelView.getFloatY() != 0 && (x - dragOffset > cancelView.getFloatX() && y - dragOffset > cancelView.getFloatY());
        }
        return false;
    }

    @Override
    public void onDragBegin() {
        //1.显示取消窗口
        ArticleFloatingCancelViewFactory factory = new ArticleFloatingCancelViewFactory();
        // A new factory and cancel view are made on every drag start, and this reference lives
        // until onDragEnd clears it.
        cancelView = factory.createView(getContext());
        STFeedsFloatingManager.getInstance().show(cancelView, factory.createConfig());
    }

    @Override
    public void onDragging(int x, int y) {
        // There is no cancel view once onDragEnd has cleared it, so late drag events are ignored.
        if (cancelView != null) {
            //2.直接设置显示背景或者小背景
            cancelView.setBackgroundParams(isClearOfCancelArea(x, y));
        }
    }

    @Override
    public void onPermissionDenied() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied();
        }
    }

    @Override
    public void onPermissionGrant() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGrant();
        }
    }

    @Override
    public void onPermissionHasGranted() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionHasGranted();
        }
    }

    @Override
    public void onRecordXy(final int x, final int y) {
        if (listener != null) {
            listener.onRecordXy(x, y);
        }
    }

    @Override
    public void onDragEnd(int x, int y) {
        // A cancel is reported only if the cancel view is visible and in its big-background state.
        // The view is hidden and the reference dropped either way, so the next drag starts fresh.
        if (cancelView != null) {
            if (cancelView.getVisibility() == View.VISIBLE) {
                //显示大背景
                if (cancelView.isBigBackground()) {
                    if (listener != null) {
                        listener.onFloatCancel();
                    }
                }
            }
            STFeedsFloatingManager.getInstance().hide(3);
            cancelView = null;
        }
    }

    @Override
    public String getComponentName() {
        return "ArticleFloatingView";
    }

    @Override
    public int getFloatingWindowLevel() {
        return 1;
    }

    public void setOnArticleFloatingListener(OnArticleFloatingListener listener) {
        this.listener = listener;
    }

    public void setPermissionCallback(IPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * The callback receives the drop-to-cancel event and the positions forwarded from onRecordXy.
     */
    public interface OnArticleFloatingListener {

        void onFloatCancel();

        void onRecordXy(int x, int y);
    }
}
