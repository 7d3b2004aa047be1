/*
 * Shows one carousel page image with a black shade view stacked over it, and uses the shade's
 * alpha to dim pages that are not the one in front. updateCurrentShownTabIndex sets the shade
 * fully on or off, and onTabScrolling fades it while the pager scrolls on its own, using this
 * widget's tabIndex and the tabCount to find which page is coming in with wraparound. setTabIndex
 * and setTabCount therefore have to be called before scrolling starts for the fade to pick the
 * right page. The image size and height can be changed later, and on folding-screen devices a
 * height change also forces the image to lay out again.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * STCarouselImageWidget is the container of the big image-type picture
 * used for carousel(轮播) articles. To distinguish pictures seen in
 * the horizontal slide view, this class provides a gray shade over the
 * picture.
 */
@SuppressLint("ViewConstructor")
public class STCarouselImageWidget extends FrameLayout implements TabPager.TabScrollChangedListener {
    private static transient /* synthetic */ IpChange $ipChange;

    private ListImageWrapper carouselImage;
    private View shadeView;
    private IObserver observer;

    /**
     * This widget's own page position in the carousel, compared against the pager's indexes to
     * decide its shade.
     */
    private int tabIndex;
    /**
     * Number of pages, used to wrap from the first page to the last and back when finding the next
     * page.
     */
    private int tabCount;

    public STCarouselImageWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews();
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71400")) {
            change.ipc$dispatch("71400", new Object[]{this});
            return;
        }
        carouselImage = new ListImageWrapper(getContext(), observer);
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The shade is added after the image, so it is drawn over the whole picture.
        addView(carouselImage, imgLp);

        shadeView = new View(getContext());
        // The shade colour is built from alpha_50 and common_default_black_color; its alpha is
        // then changed with setAlpha as pages move.
        shadeView.setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
        addView(shadeView, imgLp);
    }

    public ListImageWrapper getCarouselImageView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71396")) {
            return (ListImageWrapper) change.ipc$dispatch("71396", new Object[]{this});
        }
        return this.carouselImage;
    }

    @Override
    public void onTabScrolling(int oldIndex, int shownIndex, int width, boolean isUserDragging) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71403")) {
            change.ipc$dispatch("71403", new Object[]{this, oldIndex, shownIndex, width, isUserDragging});
            return;
        }
        // An offset of 0 means nothing has moved, and scrolls the user is dragging by hand leave
        // the shade as it is.
        if (shownIndex == 0 || shadeView == null) {
            return;
        }
        if (isUserDragging) {
            return;
        }
        // ratio is the fraction of a page already scrolled: an offset of 270 with a width of 1080
        // gives 0.25.
        float ratio = (Math.abs(shownIndex) / (width * 1f));
        if (oldIndex == tabIndex) {
            // For the page leaving, the shade grows with the scroll, so at ratio 0.25 its alpha is
            // 0.25.
            shadeView.setAlpha(ratio);
        } else {
            int nextPagePosition;
            if (shownIndex < 0) {
                // Wraps around the ends: with 5 tabs, scrolling back from page 0 brings in page 4,
                // and scrolling forward from page 4 brings in page 0.
                nextPagePosition = oldIndex == 0 ? tabCount - 1 : oldIndex - 1;
            } else if (shownIndex > 0) {
                nextPagePosition = oldIndex == (tabCount - 1) ? 0 : oldIndex + 1;
            } else {
                return;
            }
            if (nextPagePosition == tabIndex) {
                // The page coming in gets lighter as the scroll goes on: at ratio 0.25 its shade
                // alpha is 0.75.
                shadeView.setAlpha(1f - ratio);
            }
        }
    }

    public void setImageHeight(final int height) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71408")) {
            change.ipc$dispatch("71408", new Object[]{this, height});
            return;
        }
        FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) carouselImage.getLayoutParams();
        imageLp.height = height;
        carouselImage.setLayoutParams(imageLp);
        // Outside folding-screen devices, the new layout params are the only step taken here.
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            // Layout and redraw calls are only made directly on the main thread; from any other
            // thread they are handed to ThreadManager.post.
            if (ThreadManager.isMainThread()) {
                carouselImage.requestLayout();
                carouselImage.invalidate();
            } else {
                ThreadManager.post(2, new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "71388")) {
                            runChange.ipc$dispatch("71388", new Object[]{this});
                            return;
                        }
                        carouselImage.requestLayout();
                        carouselImage.invalidate();
                    }
                });
            }
        }
    }

    public void setImageSize(int width, int height) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71414")) {
            change.ipc$dispatch("71414", new Object[]{this, width, height});
            return;
        }
        // Skips silently while the image has not been created yet.
        if (carouselImage != null) {
            carouselImage.setImageViewSize(width, height);
        }
    }

    public void setTabCount(int tabCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71419")) {
            change.ipc$dispatch("71419", new Object[]{this, tabCount});
            return;
        }
        this.tabCount = tabCount;
    }

    public void setTabIndex(int tabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71424")) {
            change.ipc$dispatch("71424", new Object[]{this, tabIndex});
            return;
        }
        this.tabIndex = tabIndex;
    }

    /**
     * Hides the shade when the shown tab index is this widget's own tab index,
     * otherwise shows it fully.
     */
    public void updateCurrentShownTabIndex(int tabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71428")) {
            change.ipc$dispatch("71428", new Object[]{this, tabIndex});
            return;
        }
        // Alpha 0 shows the picture with no shade and alpha 1 shows the full shade, so only the
        // page at this widget's own index is left undimmed.
        if (tabIndex == this.tabIndex) {
            shadeView.setAlpha(0);
        } else {
            shadeView.setAlpha(1);
        }
    }
}
