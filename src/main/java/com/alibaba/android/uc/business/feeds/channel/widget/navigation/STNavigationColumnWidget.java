/*
 * Shows one navigation entry as an icon paired with a one-line title, stacked or side by side
 * according to the orientation passed to the constructor. The constructor adds the icon first and
 * the title second, so the title always follows the icon. bind turns an ArticleItem into a
 * HyperLink that feeds both child views. On a throttled click, that same HyperLink is handed to
 * the registered OnColumnClickListener together with the view's tag as the position.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class STNavigationColumnWidget extends LinearLayout {
    private static transient IpChange $ipChange;
    private RatioImageView iconView;
    private HyperLink hyperLink;
    private ArticleItem data;
    private TextView titleView;
    private OnColumnClickListener listener;

    public STNavigationColumnWidget(Context context, int orientation) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(orientation);
        addIconView();
        addTitleView();
        // The tag is cast straight to Integer, so whoever sets the tag must store an Integer
        // position (or leave it null). Clicks are dropped when no listener has been set.
        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (listener != null)
                    listener.onColumnClick(hyperLink, (Integer) v.getTag());
            }
        });
    }

    /**
     * Also stores the view in iconView as a side effect. A radius of half the side length turns
     * the square icon into a circle, e.g. a 40 px icon gets radius 20.
     */
    private RatioImageView createIconView(int iconSize) {
        iconView = new RatioImageView(getContext());
        iconView.setUseDrawV2(true);
        iconView.setRadius(iconSize / 2);
        iconView.setBorderColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray75_color));
        iconView.setBorderWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
        iconView.setClickable(false);
        return iconView;
    }

    private TextView createTitleView() {
        TextView layout = new TextView(getContext());
        layout.setMaxLines(1);
        layout.setEllipsize(TextUtils.TruncateAt.END);
        layout.setGravity(Gravity.CENTER);
        layout.setEnableChangeFontSize(true);
        layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.iflow_navigation_card_column_name_text_size));
        layout.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        layout.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return layout;
    }

    private void addIconView() {
        final int iconSize = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_columns_icon_size);
        iconView = createIconView(iconSize);
        // Square params of iconSize on both axes match the half-size radius set in createIconView,
        // which keeps the icon circular.
        addView(iconView, new LayoutParams(iconSize, iconSize));
    }

    private void addTitleView() {
        titleView = createTitleView();
        STFeedsUtils.fixFeedCardTextBlink(titleView);
        LayoutParams layoutParams;
        // Vertical columns stretch the title to the column width and place it under the icon.
        // Horizontal ones size the title to its text and space it to the right of the icon.
        if (getOrientation() == LinearLayout.VERTICAL) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_column_name_top_margin);
        } else {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_column_name_left_margin);
        }

        final int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        titleView.setPadding(padding, padding, padding, padding);

        addView(titleView, layoutParams);
    }

    private void setAuthorIcon(String icon) {
        iconView.loadImageWithBgColor(icon, ResHelper.getColor(R.color.common_default_white_color));
    }

    public ArticleItem getData() {
        return data;
    }

    /**
     * Expects non-null data, since data.thumbnails is read without a check. A fresh HyperLink is
     * built on every call, so a click never carries values from a previously bound item.
     */
    void bind(ArticleItem data) {
        this.data = data;
        hyperLink = new HyperLink();
        // 设置icon
        List<Thumbnail> thumbnails = data.thumbnails;
        // Only the first thumbnail is used. A null list, an empty list or a null first entry all
        // fall back to an empty icon URL.
        if (thumbnails != null && thumbnails.size() > 0 && data.thumbnails.get(0) != null) {
            hyperLink.setIcon(data.thumbnails.get(0).url);
        } else {
            hyperLink.setIcon("");
        }

        hyperLink.setUrl(data.url);
        hyperLink.setTitle(data.title);

        setAuthorIcon(hyperLink.getIcon());
        titleView.setText(hyperLink.getTitle());
    }

    void setOnColumnClickListener(OnColumnClickListener listener) {
        this.listener = listener;
    }

    void unbind() {
        // Only the title text is cleared; the icon image, data and HyperLink remain until the next
        // bind.
        titleView.setText("");
    }

    public interface OnColumnClickListener {
        void onColumnClick(HyperLink hyperLink, Integer position);
    }
}
