/*
 * A vertical cell with a round icon above a one-line title for one article item. Binding stores
 * the item, sets the title and schedules the icon load through a loader shared by all cells, which
 * returns a delay for each new load. A load still pending is cancelled when the cell is rebound.
 * The dataBound flag, cleared on detach, makes the cell fill itself again from its stored item
 * when it is attached once more.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abacus;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.ProgressiveLoader;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

public class AbacusItemWidget extends ThemeLinearLayout {

    /**
     * Shared by every cell. Each scheduled load calls incrementAndGet once and minus once, either
     * when it runs or when it is cancelled.
     */
    private static ProgressiveLoader loader = new ProgressiveLoader(5, 1000);
    /**
     * Icon top margin for cells outside the first row. bind sets it to zero for first-row cells.
     */
    private final int iconTopMargin = ResHelper.dpToPxI(16);
    private RatioImageView iconView;
    private TextView titleView;
    private String iconUrl;
    private ArticleItem data;

    // Set once data is filled; cleared on detach so the data is filled again when re-attached
    private boolean dataBound = false;
    private Runnable iconLoadTask;

    public AbacusItemWidget(Context context, int imageSize, int textSize) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        addIconView(imageSize);
        addTitleView(textSize);
    }

    private RatioImageView createIconView(int imageSize) {
        iconView = new RatioImageView(getContext());
        iconView.setUseDrawV2(true);
        // The radius is half the size, so the square icon is drawn as a circle: a 48 px icon gets
        // radius 24.
        iconView.setRadius((int) ((float) imageSize/2));
        iconView.setBorderColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray75_color));
        iconView.setBorderWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
        iconView.setClickable(false);
        return iconView;
    }

    private TextView createTitleView(int textSize) {
        TextView titleView = new TextView(getContext());
        titleView.setEnableChangeFontSize(true);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return titleView;
    }

    private void addIconView(int imageSize) {
        // Zero means no size was given, so the dimension resource default is used for both the
        // icon's size and its radius.
        if (imageSize == 0) {
            imageSize = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_columns_icon_size);
        }
        iconView = createIconView(imageSize);
        LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(imageSize, imageSize);
        iconViewLp.topMargin = iconTopMargin;
        addView(iconView, iconViewLp);
    }

    private void addTitleView(int textSize) {
        titleView = createTitleView(textSize);
        LinearLayout.LayoutParams titleViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewLp.bottomMargin = ResHelper.dpToPxI(13);
        int hp = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        titleView.setPadding(hp, hp, hp, hp);
        addView(titleView, titleViewLp);
    }

    private void fillArticle(ArticleItem item) {
        dataBound = true;
        data = item;
        // The icon is loaded only when a first thumbnail exists. Otherwise it is cleared.
        if(item.thumbnails!=null &&item.thumbnails.size()>0&& item.thumbnails.get(0)!=null){
            setAuthorIcon(item.thumbnails.get(0).url);
        } else {
            setAuthorIcon("");
        }
        titleView.setText(item.getTitle());
    }

    private String getIconUrl() {
        return iconUrl;
    }

    private void setAuthorIcon(String url) {
        this.iconUrl = url;
        iconView.loadImage("");
        // The icon is loaded after the delay given by the shared loader,
        // or at once when the loader gives a negative delay
        if (iconLoadTask != null) {
            // Cancel a load still waiting from an earlier bind and give back its loader count, so
            // the count matches the loads that are still pending.
            iconView.removeCallbacks(iconLoadTask);
            loader.minus();
        }
        iconLoadTask = new Runnable() {
            @Override
            public void run() {
                // Reads the url through getIconUrl at run time.
                iconView.loadImage(getIconUrl());
                loader.minus();
                iconLoadTask = null;
            }
        };
        long increase = loader.incrementAndGet();
        if (increase >= 0) {
            iconView.postDelayed(iconLoadTask, increase);
        } else {
            iconLoadTask.run();
        }
    }

    public void bind(ArticleItem item, boolean showImage) {
        fillArticle(item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        // Only update the layout params when the margin actually changes, which avoids a layout
        // request on every rebind.
        if (layoutParams.topMargin != (showImage ? iconTopMargin : 0)) {
            layoutParams.topMargin = showImage ? iconTopMargin : 0;
            iconView.setLayoutParams(layoutParams);
        }
    }

    public ArticleItem getData() {
        return data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refill only when a detach has cleared the flag and an item was bound before. Refilling
        // schedules the icon load again.
        if (!dataBound && data != null) {
            fillArticle(data);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dataBound = false;
    }
}
