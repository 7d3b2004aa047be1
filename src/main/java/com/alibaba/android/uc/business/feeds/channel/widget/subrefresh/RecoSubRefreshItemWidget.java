/*
 * A vertical tile for one sub-item. It shows an image with op-mark and corner-tag overlays, a
 * title of up to two lines, and a single-line source label. The constructor adds the image, then
 * the title, then the source, which sets their vertical order; the two overlay helpers attach to
 * the image, so it must exist first. bindData fills every part from an ArticleItem, and the list
 * adapter calls it with one aspect ratio shared by the whole list.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class RecoSubRefreshItemWidget extends LinearLayout {

    private TextView titleView;
    private TextView sourceView;
    private RatioImageView imageView;
    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper cornerTagHelper; //左上角角标

    private ArticleItem data;

    public RecoSubRefreshItemWidget(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initImageView(context);
        // Both helpers attach to imageView, so they must be created after initImageView.
        initOpMarkHelper();
        initCornerTagHelper();
        initTitleView(context);
        initSourceView(context);
    }

    private void initImageView(Context context) {
        imageView = new RatioImageView(context);
        imageView.setBaseLint(1);
        // Full width with wrap-content height; the ratio set later in bindData drives the image's
        // shape.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);
    }

    private void initOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(imageView);
    }

    private void initSourceView(Context context) {
        sourceView = new TextView(context);
        // The source label ignores font-size changes, while the title allows them.
        sourceView.setEnableChangeFontSize(false);
        sourceView.setMaxLines(1);
        sourceView.setSingleLine();
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        sourceView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // Dimension resources are already in pixels, so the size unit is COMPLEX_UNIT_PX.
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The source sits 4-dimen below the title, and the title sits 8-dimen below the image.
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(sourceView, layoutParams);
    }

    private void initTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setEnableChangeFontSize(true);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        addView(titleView, layoutParams);
    }

    private void initCornerTagHelper() {
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(imageView);
    }

    /**
     * 绑定数据
     *
     * @param subItem 子内容
     * @param rate    图片高宽比
     */
    void bindData(ArticleItem subItem, float rate) {
        this.data = subItem;
        // Reset on every bind because the widget is reused across items and getTitleView hands the
        // view out to other code.
        titleView.setMaxLines(2);
        titleView.setText(subItem.getTitle());
        SiteLogo siteLogo = subItem.site_logo;
        // The source is shown only when the site logo has a non-empty title. When hidden, its text
        // is also cleared so a reused tile drops the previous item's source.
        if (siteLogo != null && !StringUtil.isEmptyWithNull(siteLogo.getSiteTitle())) {
            sourceView.setText(subItem.site_logo.getSiteTitle());
            sourceView.setVisibility(VISIBLE);
        } else {
            sourceView.setVisibility(GONE);
            sourceView.setText("");
        }
        // Takes the first thumbnail; the adapter's setItems already drops items without a usable
        // first thumbnail.
        Thumbnail thumbnail = subItem.thumbnails.get(0);
        // The rate is height over width of the list's first cover, so every tile in the list gets
        // the same image shape.
        imageView.setRatio(rate);
        imageView.loadImage(thumbnail.url);

        // Each helper is unbound before being bound to a fresh Article wrapping the sub-item.
        opMarkHelper.unbind();
        opMarkHelper.bind(new Article(subItem));
        cornerTagHelper.unbind();
        cornerTagHelper.bind(new Article(subItem));
    }

    ArticleItem getData() {
        return data;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
