/*
 * Builds an empty-state feed card: a fixed-height, centered vertical block holding a gray hint
 * line and a title line with a tinted follow icon on its left. onCreate builds the views once, so
 * it must run before bind. bind fills the title from the Article and makes the whole card open the
 * all-authors page. unbind clears the title, and onThemeChanged reapplies the skin color to the
 * title and the icon resource.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;

@SuppressLint("ViewConstructor")
public class STWeMedia104Card extends AbstractSTCard {
    private TextView hintView;
    private LinearLayout container;
    private TextView titleView;

    public STWeMedia104Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Lays out the fixed-height container, the hint and the title, then adds the container to the
     * card.
     */
    private void initViews(Context context) {
        //容器
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_104_height));
        // Centers the block inside the card, and the container's own gravity centers both lines
        // within it.
        layoutParams.gravity = Gravity.CENTER;
        container = new LinearLayout(context);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        //"暂无订阅内容标题"
        LinearLayout.LayoutParams hintParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin below the hint separates it from the title line.
        hintParam.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11);
        hintView = new TextView(context);
        hintView.setEnableChangeFontSize(true);
        // The dimension value is applied as a pixel size through COMPLEX_UNIT_PX.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_19));
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(R.string.st_feeds_subscribe_nocontent_title);
        hintView.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        hintView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        hintView.setLayoutParams(hintParam);

        //标题按钮
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_18));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(SkinColorUtils.getColor(context, R.color.skin_card_104_title_color));
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        Drawable titleDrawable = ResHelper.getDrawable(R.drawable.st_wemedia_list_empty_follow);
        // SRC_IN paints the icon's opaque pixels in the skin title color, so the icon matches the
        // title text.
        titleDrawable.setColorFilter(SkinColorUtils.getColor(context, R.color.skin_card_104_title_color), PorterDuff.Mode.SRC_IN);
        // Bounds are set by hand because setCompoundDrawables draws the drawable at its current
        // bounds, unlike the intrinsic-bounds variant; here it is a square of the 20 dimension.
        titleDrawable.setBounds(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        this.titleView.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_104_title_icon_text_margin));
        this.titleView.setCompoundDrawables(titleDrawable, null, null, null);
        titleView.setLayoutParams(btnParam);


        container.addView(hintView);
        container.addView(titleView);
        addView(container);
    }

    @Override
    public void bind(final int position, final AbstractCardData data) {
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }
        titleView.setText(((Article)data).getTitle());
        // The listener covers the whole card and is replaced on each bind; it reads the
        // ArticleItem from data only when clicked.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                STWeMediaDataUtils.openAllWeMediaPage(((Article)data).getBean(), STWeMedia104Card.this.mObserver);
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_WEMEDIA_104_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // Only a bottom block divider is set; initViews creates titleView, which bind and unbind
        // use.
        setBottomDividerStyle(CardDivider.Style.BLOCK);
        initViews(context);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        Context context = getContext();
        // The title color is reread from the skin on each theme change, while the hint keeps the
        // color it was given at creation.
        titleView.setTextColor(SkinColorUtils.getColor(context, R.color.skin_card_104_title_color));
        // Reapplies the skin tint to the follow icon resource returned by ResHelper.
        ResHelper.getDrawable(R.drawable.st_wemedia_list_empty_follow).setColorFilter(SkinColorUtils.getColor(context, R.color.skin_card_104_title_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void unbind() {
        // Only the text is cleared; the click listener set in bind remains.
        titleView.setText("");
    }
}
