/*
 * Fills the brand header of a template page from a TemplateInfo: title, optional description,
 * round icon and background image. onViewInit finds the views and sets the icon stroke and fonts.
 * onDataInit fills them and, when there is a background image, sizes the image and title block
 * from the brand component info through adjustTitleLayout.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.template.model.STFeedsBrandComponentInfo;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STFeedsBrandComponentFragment extends STFeedsBaseComponentFragment<TemplateInfo> {

    /**
     * Icon size in pixels, 71dp, used in place of the icon width while the icon has not been
     * measured yet.
     */
    public static final int DEFAULT_ICON_HEAT = ResHelper.dpToPxI(71.0F);

    private ImageView bgImage;
    private TextView descriptionText;
    private StrokeCircleImageView iconImage;
    private View imageMask;
    private TextView titleText;
    private View titleInfoLayout;

    @Override
    protected int getContentId() {
        return R.layout.fragment_template_brand_head;
    }

    @Override
    protected void onViewInit(View contentView) {
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        descriptionText = (TextView) contentView.findViewById(R.id.description_text);
        bgImage = (ImageView) contentView.findViewById(R.id.bg_image);
        imageMask = contentView.findViewById(R.id.image_mask);
        iconImage = (StrokeCircleImageView) contentView.findViewById(R.id.icon_image);
        titleInfoLayout = contentView.findViewById(R.id.title_info_layout);

        // Draws a white ring of the dimension's width around the round icon.
        iconImage.setStrokeWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        iconImage.setStrokeColor(Color.WHITE);
        descriptionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The custom font can be missing (null), so the title falls back to the system bold font.
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        if (typeface != null) {
            titleText.setTypeface(typeface);
        } else {
            titleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
    }

    @Override
    protected void onDataInit(TemplateInfo templateInfo) {
        titleText.setText(templateInfo.title);
        // A null or empty description is hidden with GONE so that it takes no space.
        if (TextUtils.isEmpty(templateInfo.description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(templateInfo.description);
        }

        // Only the first icon thumbnail is shown; the logo drawable is used both when loading
        // fails and when there is no icon.
        if (!CollectionUtil.isEmpty(templateInfo.icon_thumbnails)) {
            Thumbnail thumbnail = templateInfo.icon_thumbnails.get(0);
            Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(thumbnail.url)
                .into(iconImage)
                .transform(1)
                .errorholder(R.drawable.skin_band_logo)
                .display();
        } else {
            iconImage.setImageResource(R.drawable.skin_band_logo);
        }

        // Sizes are adjusted before the load starts. With no thumbnails the logo background is set
        // as the view background and the layout keeps its XML sizes.
        if (!CollectionUtil.isEmpty(templateInfo.thumbnails)) {
            Thumbnail thumbnail = templateInfo.thumbnails.get(0);
            adjustTitleLayout(thumbnail);
            Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(thumbnail.url)
                .into(bgImage)
                .errorholder(R.drawable.skin_band_bg)
                .display();
        } else {
            bgImage.setBackgroundResource(R.drawable.skin_band_bg);
        }
    }

    /**
     * Sets the mask and background height to the component's title image height. It places the
     * title block so that the icon's center lies on the image's bottom edge: topMargin = height -
     * iconWidth / 2. For example, a height of 300 with an unmeasured icon (width 0) uses
     * DEFAULT_ICON_HEAT; at density 2 that is 142px, giving 300 - 71 = 229.
     */
    private void adjustTitleLayout(Thumbnail thumbnail) {
        AssertUtil.mustNotNull(thumbnail);

        // Other component info types leave the layout as defined in the XML.
        if (!(getComponentInfo() instanceof STFeedsBrandComponentInfo)) {
            return;
        }
        STFeedsBrandComponentInfo componentInfo = (STFeedsBrandComponentInfo) getComponentInfo();

        // 重新计算布局
        imageMask.getLayoutParams().height = componentInfo.getTitleImageViewHeight();
        bgImage.getLayoutParams().height = componentInfo.getTitleImageViewHeight();
        ((FrameLayout.LayoutParams)titleInfoLayout.getLayoutParams()).topMargin =
            componentInfo.getTitleImageViewHeight() - (iconImage.getWidth()==0? DEFAULT_ICON_HEAT : iconImage.getWidth()) / 2;
        // Asks for a new layout so the changed heights and margin take effect.
        titleInfoLayout.requestLayout();
    }
}
