/*
 * Bottom-anchored popup that shows a book's cover and title over a dimmed activity. The
 * constructor finds the top or started activity, inflates a layout capped at 70% of the window
 * height and styles the views. bindDisplayData then fills the views and sets the title's line
 * limit, and showAtBottom shows the popup. Showing adds a translucent shadow to the root view's
 * overlay, kept sized by a layout listener, and dismiss removes it. Calls must run construct,
 * bind, show; showing without a bound non-empty title only logs a trace.
 */
package com.alibaba.android.uc.business.book.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.uc.base.share.poster.PosterUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.MaxHeightView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class BookIntroductionPopupWindow extends PopupWindow {
    private TextView titleView;
    private RatioImageView coverImage;
    private Activity activity;
    private MaxHeightView contentView;
    private BookIntroductionData bookData;

    public static class BookIntroductionData {
        public String title;
        public String coverUrl;
    }

    public BookIntroductionPopupWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null) {
            activity = AppLifeCycleMonitor.getStartedActivity();
        }

        // With no activity the popup stays empty: titleView remains null, so bindDisplayData and
        // showAtBottom return at once, and a dismiss is posted through ThreadManager.
        if (activity == null) {
            AssertUtil.fail("BookIntroductionPopupWindow constructor 失败，当前Activity不合法");
            PosterUtil.fireTrace("BookIntroductionPopupWindow constructor 失败，当前Activity不合法");
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }

        contentView = (MaxHeightView) LayoutInflater.from(activity).inflate(R.layout.book_title_tiap_popup_layout, null);
        // Caps the content at 70% of the current window height; computeMaxLines uses the same
        // fraction so the title fits inside this cap.
        contentView.setMaxHeight((int) (SystemInfo.INSTANCE.getCurrentWindowHeight(contentView.getContext())
                * 0.7f));
        initViews();

        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupFromBottom);
        setContentView(contentView);
    }

    /**
     * Dims the whole window by adding a shadow drawable to the root view's overlay, sized to the
     * root view's current width and height. It also listens for layout changes so the shadow can
     * follow size changes. Skipped when the activity is finishing or destroyed.
     */
    private void addOverlay() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            int color = ResHelper.getColor(R.color.common_default_black25_color);
            Drawable shadow = DrawableUtils.getColorDrawable(color, color);
            shadow.setBounds(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
            viewGroup.getOverlay().add(shadow);
            viewGroup.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void removeOverlay() {

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            viewGroup.removeOnLayoutChangeListener(layoutChangeListener);
            // Clearing removes every drawable in the root overlay, not only the shadow added here.
            viewGroup.getOverlay().clear();
        }
    }

    /**
     * On any relayout, drops the old shadow and adds one with the new bounds. Removing the
     * listener first means addOverlay's re-registration does not stack listeners.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            removeOverlay();
            addOverlay();
        }
    };

    /**
     * Lines that fit = (window height × 0.7 − 52dp) divided by one line's height, floored, and at
     * least 1. Example: a 2000 px window with 52dp = 156 px gives 1244 px. A font
     * ascent-to-descent of 60 px, extra 0 and multiplier 1.2 on a 50 px text size give 60 + 0 + 10
     * = 70 px per line. 1244 / 70 = 17.7, so 17 lines.
     */
    private int computeMaxLines() {
        // 根据弹层容器的高度最大值计算出最大行数
        int mContainerMaxHeight = (int) (SystemInfo.INSTANCE.getCurrentWindowHeight(contentView.getContext()) * 0.7f - ResHelper.dpToPxI(52f));
        float spacingMultiplier = titleView.getLineSpacingMultiplier();
        float spacingExtra = titleView.getLineSpacingExtra();
        float textSize = titleView.getTextSize();
        Paint paint = titleView.getPaint();
        float height = paint.getFontMetrics().descent - paint.getFontMetrics().ascent + spacingExtra + (textSize
                * (spacingMultiplier - 1));
        return Math.max(1, (int) (mContainerMaxHeight / height));
    }


    private void initViews() {
        coverImage = (RatioImageView) contentView.findViewById(R.id.iv_cover);
        coverImage.setRadius(2);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setEnableApplicationTypeface(true);
        titleView.setIncludeFontPadding(false);
        // Extra 0 and multiplier 1.2 are the values computeMaxLines reads back for the line
        // height.
        titleView.setLineSpacing(0, 1.2f);

        Typeface typeface;
        typeface = TypeFaceUtil.createFZRYS(activity);
        // Falls back to the system bold typeface when the custom one can't be created.
        if (typeface != null) {
            titleView.setTypeface(typeface);
        } else {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
    }

    public void bindDisplayData(BookIntroductionData bookData) {
        if (titleView == null || coverImage == null) {
            return;
        }
        // Stored so showAtLocation can check the title before showing.
        this.bookData = bookData;
        titleView.setText(bookData.title);
        int maxLines = computeMaxLines();
        titleView.setMaxLines(maxLines);

        //加载书籍封面
        ImageKnife.with(coverImage.getContext())
                .url(StringUtil.isEmptyWithNull(bookData.coverUrl)? "" : bookData.coverUrl)
                .placeholder(R.color.common_default_gray03_color).errorholder(R.color.common_default_gray03_color)
                .into(coverImage.getInnerImageView());
    }

    @Override
    public final void dismiss() {
        // Removes the shadow before the window closes; this override also serves the dismiss
        // posted by a failed constructor.
        removeOverlay();
        super.dismiss();
    }

    public void showAtBottom() {
        if (titleView == null || coverImage == null) {
            return;
        }
        // Each failed check logs a trace and returns without showing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            PosterUtil.fireTrace("BookIntroductionPopupWindow showAtBottom失败，当前Activity不合法");
            return;
        }
        if (activity.getWindow() == null) {
            PosterUtil.fireTrace("BookIntroductionPopupWindow showAtBottom失败，当前Window为空");
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shadow is added only when a title is bound, so a rejected show leaves the screen
        // undimmed.
        if (bookData != null && !StringUtil.isEmpty(bookData.title)) {
            addOverlay();
            super.showAtLocation(parent, gravity, x, y);
        } else {
            PosterUtil.fireTrace("BookIntroductionPopupWindow showAtLocation，下发的mBookIntroductionData数据为空，无法调起弹窗");
        }
    }
}
