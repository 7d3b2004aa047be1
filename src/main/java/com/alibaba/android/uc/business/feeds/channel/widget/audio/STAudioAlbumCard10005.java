/*
 * Builds a feed card that shows an audio album as one horizontal row of three fixed item slots,
 * each with a square cover, a one-line title and a one-line summary. onCreate must run first
 * because it creates the list widget that bind and unbind use. bind accepts only Article data and
 * passes its sub_items to the list widget, which clears all three slots and then fills them in
 * order. Clicking a slot converts that sub item into an Article through the card's data and sends
 * it to the observer. A fold-screen listener recomputes item and cover sizes from the current
 * window width.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * Description: 专刊卡片
 */
public class STAudioAlbumCard10005 extends CommonSTCard {
    // 列表widget
    private AudioAlbumListWidget albumListWidget; 

    public STAudioAlbumCard10005(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData abstractCardData) {
        // Data that is not an Article is ignored, and the slots keep whatever they last showed
        // because nothing is unbound here.
        if (!checkValid(abstractCardData)) {
            return;
        }

        Article article = (Article) abstractCardData;
        // sub_items goes straight to the list widget, which calls size() on it, so it must not be
        // null.
        albumListWidget.bind(article.getBean().sub_items);
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        // instanceof is also false for null, so null card data is rejected here.
        return abstractCardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.AUDIO_ALBUM_CARD_10005;
    }

    @Override
    public void onCreate(Context context) {
        // The whole card is not clickable; each item slot sets its own click listener in bind.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.LINE);
        setBottomDividerStyle(CardDivider.Style.LINE);
        // The same dimension pads all four sides; setTopMarginVisible later replaces this with a
        // different dimension.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(padding, padding, padding, padding);

        albumListWidget = new AudioAlbumListWidget(context);
        addChildView(albumListWidget);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        // Hiding the top margin sets only the top padding to 0; the other three sides keep
        // infoflow_item_padding.
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }

    @Override
    public void unbind() {
        albumListWidget.unbind();
    }

    /**
     * Description: 列表展示的item
     */
    public class AudioAlbumListItemWidget extends LinearLayout {
        // 封面图
        private RatioImageView imageView;
        private OpMarkDescViewHelper opMarkHelper;
        private UpperLeftCornerTagViewHelper cornerTagHelper;
        // 文章标题
        private TextView titleView;
        // 简介
        private TextView subtitleView;

        /**
         * imageSize sets both the width and height of the square cover.
         */
        public AudioAlbumListItemWidget(Context context, int imageSize) {
            super(context);
            // 封面图、标题、简介纵向排列
            setOrientation(LinearLayout.VERTICAL);

            // 1:1 封面图
            imageView = new RatioImageView(context);
            imageView.setRatio(1f);
            // The cover stays invisible until bind, so an unfilled slot shows no image but still
            // takes up its space.
            imageView.setVisibility(View.INVISIBLE);
            addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

            cornerTagHelper = new UpperLeftCornerTagViewHelper();
            cornerTagHelper.attach(imageView);

            // 文章标题
            titleView = new TextView(context);
            titleView.setEnableChangeFontSize(true);
            // Title and summary are each cut to one line with a trailing ellipsis.
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_title_size));
            titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_title_margin_top);
            addView(titleView, layoutParams);

            // 简介
            subtitleView = new TextView(context);
            subtitleView.setEnableChangeFontSize(true);
            subtitleView.setMaxLines(1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_subtitle_size));
            subtitleView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_subtitle_margin_top);
            addView(subtitleView, layoutParams);

            // op标
            opMarkHelper = new OpMarkDescViewHelper();
            opMarkHelper.attach(imageView);
        }

        /**
         * 绑定文章信息
         */
        void bind(final ArticleItem item) {
            // Each call replaces all text, cover, tags and the click listener, so a reused slot
            // shows nothing from its previous item.
            titleView.setText(item.title);
            subtitleView.setText(item.summary);
            imageView.setVisibility(View.VISIBLE);
            // The op-mark helper works on an Article, so the sub item is wrapped in a new one.
            opMarkHelper.bind(new Article(item));
            // With no thumbnails an empty URL is passed instead of reading index 0.
            imageView.loadImage(CollectionUtil.isEmpty(item.thumbnails) ? "" : item.thumbnails.get(0).url);
            cornerTagHelper.bind(item);
            setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    EventParams params = EventParams.obtain();
                    // 点击时将子文章转换为article
                    params.put(EventParamsKey.CardData, ((Article)mAbstractCardData).create(item));
                    params.put(EventParamsKey.View, STAudioAlbumCard10005.this);
                    params.put(EventParamsKey.Parent, mAbstractCardData);
                    // The event goes out with code 22 and the card as the view; params is recycled
                    // right after handleEvent returns, so the observer must not keep it.
                    mObserver.handleEvent(22, params, null);
                    params.recycle();
                }
            });
        }

        /**
         * Called by the fold-screen listener; it does nothing until the cover has layout params,
         * and it keeps the cover square by setting width and height to the same size.
         */
        public void setImageViewSize(int size) {
            if (imageView == null) {
                return;
            }
            if (imageView.getLayoutParams() == null) {
                return;
            }
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            imageView.setLayoutParams(layoutParams);
        }

        /**
         * 解绑文章
         */
        void unbind() {
            // Puts the slot back into its constructor state and drops the click listener.
            titleView.setText("");
            subtitleView.setText("");
            imageView.setVisibility(View.INVISIBLE);
            opMarkHelper.unbind();
            cornerTagHelper.unbind();
            setOnClickListener(null);
        }
    }

    /**
     * Description: 横向的item列表
     */
    public class AudioAlbumListWidget extends LinearLayout {
        public AudioAlbumListWidget(Context context) {
            super(context);
            initItems();
        }

        /**
         * 计算item的宽度 = (窗口宽度 - 2 * (卡片内边距 + item间距)) / 3
         */
        private int getItemWidth() {
            // Three items share the window width after subtracting twice the card padding plus
            // item margin; for example a 1080 px window with padding 36 and margin 12 gives (1080
            // - 96) / 3 = 328 px.
            return (SystemInfo.INSTANCE.getCurrentWindowWidth(getContext()) -
                    (ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding) +
                            ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_item_margin)) * 2) / 3;
        }

        /**
         * 获取item间的margin值, 第一个item为0.
         */
        private int getItemMargin(int index) {
            // Only the second and third items get a left margin, so gaps appear between items and
            // not before the first.
            return index == 0 ? 0 : ResHelper.getDimenInt(R.dimen.st_feeds_audio_card_10005_item_margin);
        }

        /**
         * 初始化3个item
         */
        private void initItems() {
            Context context = getContext();
            int itemWidth = getItemWidth();
            // The count of 3 is also hard-coded in the bind and unbind loops and in the width
            // divisor, so all of them must change together.
            for (int i = 0; i < 3; i++) {
                AudioAlbumListItemWidget itemWidget = new AudioAlbumListItemWidget(context, itemWidth);
                LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getItemMargin(i);
                addView(itemWidget, layoutParams);

                // 注册折叠屏尺寸变化监听
                FoldScreenUtil.registerReceiver(getContext(), itemWidget, new UpdateViewSizeListener() {
                    @Override
                    public void updateViewSize(@NonNull Context context, @NonNull View view, @NonNull ViewGroup.LayoutParams layoutParams) {
                        int itemWidth = getItemWidth();
                        layoutParams.width = itemWidth;
                        if (view instanceof AudioAlbumListItemWidget) {
                            ((AudioAlbumListItemWidget) view).setImageViewSize(itemWidth);
                        }
                    }
                });
            }
        }

        /**
         * 绑定专刊列表数据
         */
        void bind(List<ArticleItem> articleList) {
            int articleSize = articleList.size();
            for (int i = 0; i < 3; i++) {
                // The cast relies on the children being exactly the three item widgets added by
                // initItems, in order.
                AudioAlbumListItemWidget itemWidget = (AudioAlbumListItemWidget) getChildAt(i);
                // Every slot is cleared first, so a list shorter than three leaves the rest blank;
                // for example two items fill slots 0 and 1 and slot 2 stays empty, while items
                // beyond the third are not shown.
                itemWidget.unbind();
                if (i < articleSize) {
                    itemWidget.bind(articleList.get(i));
                }
            }
        }

        /**
         * 解绑数据
         */
        void unbind() {
            // Clears all three slots whatever was bound before.
            for (int i = 0; i < 3; i++) {
                AudioAlbumListItemWidget itemWidget = (AudioAlbumListItemWidget) getChildAt(i);
                itemWidget.unbind();
            }
        }
    }
}
