/*
 * Shows a popular-university feed card: a rounded panel with a cover image, a title, a description
 * and a row of up to four overlapping round badges. The outer card creates a single
 * CirclePopularUnivWidget in onCreate and insets it 18dp on each side. bind adjusts the top
 * padding by position and forwards each valid Article to the widget. The widget's bind fills the
 * texts, restarts the cover load and rebuilds the badge row from the sub items' thumbnails, and
 * onSizeChanged keeps the cover sized to the widget. Data is accepted only when it is an Article
 * whose card type equals this card's type.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class CirclePopularUnivCard
extends CommonSTCard {
    private static transient IpChange $ipChange;
    /**
     * Created in onCreate, so bind must not run before onCreate.
     */
    private CirclePopularUnivWidget univWidget;

    public CirclePopularUnivCard(Context context, IObserver iObserver) {
        super(context, iObserver);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84551")) {
            ipChange.ipc$dispatch("84551", new Object[]{this, position, data});
            return;
        }
        // Invalid data returns early and leaves the previous content and padding in place.
        if (!this.checkValid(data)) {
            return;
        }
        int padding = ResHelper.dpToPxI(8.0f);
        // The first card gets double top padding
        int topPadding = position == 0 ? padding << 1 : padding;
        // Bottom padding is always 8dp, while the top is 16dp for position 0 and 8dp for every
        // other position.
        this.setParentLayoutPadding(0, topPadding, 0, padding);
        this.univWidget.bind((Article)data);
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84552")) {
            return (Boolean)ipChange.ipc$dispatch("84552", new Object[]{this, abstractCardData});
        }
        if (!(abstractCardData instanceof Article)) return false;
        // Beyond the class, the data's own card type must match, so an Article meant for another
        // card type is refused.
        if (abstractCardData.getCardType() != this.getCardType()) return false;
        return true;
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84553")) {
            return (Integer)ipChange.ipc$dispatch("84553", new Object[]{this});
        }
        return STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050;
    }

    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84554")) {
            ipChange.ipc$dispatch("84554", new Object[]{this, context});
            return;
        }
        this.univWidget = new CirclePopularUnivWidget(context);
        // The bottom divider is drawn as a line between consecutive cards.
        this.setBottomDividerStyle(CardDivider.Style.LINE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal 18dp side margins inset the widget from the card's edges.
        layoutParams.leftMargin = layoutParams.rightMargin = ResHelper.dpToPxI(18.0f);
        this.addChildView(this.univWidget, layoutParams);
    }

    /**
     * Holds the view references from circle_popular_univ_card_layout and keeps no other state, so
     * each bind overwrites what the previous one set.
     */
    public static class CirclePopularUnivWidget
    extends RoundedFrameLayout {
        private static transient IpChange $ipChange;
        private FrameLayout badgeContainer;
        private ImageView coverImage;
        private TextView descText;
        private TextView titleText;

        CirclePopularUnivWidget(@NonNull Context context) {
            super(context);
            this.setRadius(ResHelper.dpToPxI(6.0f));
            FrameLayout.inflate(context, R.layout.circle_popular_univ_card_layout, this);
            this.coverImage = (ImageView)this.findViewById(R.id.bg);
            this.titleText = (TextView)this.findViewById(R.id.title);
            this.descText = (TextView)this.findViewById(R.id.desc);
            this.descText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.badgeContainer = (FrameLayout)this.findViewById(R.id.univ_badge_container);
        }

        /**
         * Builds one circular badge view with a stroke ring; padding equal to the stroke width on
         * every side insets the image by the stroke's thickness.
         */
        private ImageView createStrokeImageView(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84547")) {
                return (ImageView)ipChange.ipc$dispatch("84547", new Object[]{this, context});
            }
            StrokeCircleImageView imageView = new StrokeCircleImageView(context);
            int strokeWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
            imageView.setStrokeWidth(strokeWidth);
            imageView.setStrokeColor(ResHelper.getColor(R.integer.alpha_8, R.color.skin_circle_univ_badge_stroke));
            imageView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
            return imageView;
        }

        // First thumbnail url of each sub item, at most four
        private List<String> collectThumbnailUrls(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84548")) {
                return (List)ipChange.ipc$dispatch("84548", new Object[]{this, articleItem});
            }
            // Returns null rather than an empty list when there are no sub items; the caller
            // treats both cases the same through CollectionUtil.isEmpty.
            if (CollectionUtil.isEmpty(articleItem.sub_items)) {
                return null;
            }
            ArrayList<String> arrayList = new ArrayList<String>();
            for (ArticleItem subItem : articleItem.sub_items) {
                // Sub items with no thumbnails, or with an empty first URL, are skipped and don't
                // count toward the limit. E.g. with six sub items where the second has no images,
                // the URLs come from the first, third, fourth and fifth.
                if (CollectionUtil.isEmpty(subItem.thumbnails)) continue;
                String url = subItem.thumbnails.get(0).url;
                if (StringUtil.isEmpty(url)) continue;
                arrayList.add(url);
                if (arrayList.size() >= 4) break;
            }
            return arrayList;
        }

        private void showUnivBadges(@NonNull ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84549")) {
                ipChange.ipc$dispatch("84549", new Object[]{this, articleItem});
                return;
            }
            // Old badges are removed first, so a rebind with no URLs leaves the row empty instead
            // of showing the previous item's badges.
            this.badgeContainer.removeAllViews();
            List<String> urls = this.collectThumbnailUrls(articleItem);
            if (CollectionUtil.isEmpty(urls)) {
                return;
            }
            int size = urls.size();
            Context context = this.getContext();
            int badgeSize = ResHelper.dpToPxI(38.0f);
            // index walks the URLs backwards while offset counts up; both stop after size steps.
            int index = size - 1;
            int offset = 0;
            // Badges overlap from the right, each shifted by 20dp
            while (index >= 0 && offset < size) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(badgeSize, badgeSize);
                // Margins are measured from the right edge.
                layoutParams.gravity = Gravity.RIGHT;
                // With three URLs, urls[2] gets 0dp, urls[1] gets 20dp and urls[0] gets 40dp. The
                // 38dp badges therefore overlap by 18dp, and since later FrameLayout children draw
                // above earlier ones, the first URL ends up leftmost and on top.
                layoutParams.rightMargin = ResHelper.dpToPxI(offset * 20);
                ImageView imageView = this.createStrokeImageView(context);
                this.badgeContainer.addView(imageView, layoutParams);
                // Each badge loads its own URL and shows the school_logo drawable as its error
                // image.
                Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class).load(urls.get(index)).into(imageView).transform(1).errorholder(R.drawable.school_logo).display();
                ++offset;
                --index;
            }
        }

        void bind(@NonNull Article article) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84546")) {
                ipChange.ipc$dispatch("84546", new Object[]{this, article});
                return;
            }
            // A missing bean returns early and leaves every view as the previous bind left it.
            ArticleItem bean = article.getBean();
            if (bean == null) {
                return;
            }
            this.titleText.setText(bean.title);
            this.descText.setText(bean.sub_title);
            // Clearing the cover first keeps the previous item's image from showing while the new
            // one loads, or from staying when there are no thumbnails.
            this.coverImage.setImageDrawable(null);
            if (!CollectionUtil.isEmpty(bean.thumbnails)) {
                // Only the first thumbnail's URL is used for the cover.
                Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class).load(bean.thumbnails.get(0).url).into(this.coverImage).display();
            }
            this.showUnivBadges(bean);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84550")) {
                ipChange.ipc$dispatch("84550", new Object[]{this, width, height, oldWidth, oldHeight});
                return;
            }
            // The cover image takes exactly the widget's new width and height, so it always spans
            // the whole rounded panel.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.coverImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            this.coverImage.setLayoutParams(layoutParams);
        }
    }

}
