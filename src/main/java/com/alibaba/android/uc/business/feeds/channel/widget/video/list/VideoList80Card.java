/*
 * Builds a feed card that shows a titled vertical list of video rows on a rounded panel, with a
 * background image and a rank icon in the top-right corner. onCreate builds the view tree once:
 * RoundedFrameLayout, then BgHolderView holding rankIcon and itemContainer, with titleBar as
 * itemContainer's first child. bind sets the title and its click handler, then calls bindExtension
 * to load the background and rank icon, then addItems to rebuild the rows after the title.
 * onThemeChanged reruns only bindExtension, and unbind drops the rows. Title and row taps are
 * forwarded to mObserver as event codes 47 and 22.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.bizwidget.common.GraySkinUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.NormalTitleWithMore;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.ArrayList;
import java.util.List;

public class VideoList80Card extends AbstractSTCard {
    @SuppressLint({"ViewConstructor"})
    public VideoList80Card(@NonNull Context context, @Nullable IObserver pObserver) {
        super(context, pObserver);
    }

    private NormalTitleWithMore titleBar;
    private LinearLayout itemContainer;
    private BgHolderView bgHolder;
    private ImageView rankIcon;

    /**
     * Panel whose background is a flat gray fill, a default drawable or a remote image, and whose
     * children set its size.
     */
    public static class BgHolderView extends FrameLayout {
        public BgHolderView(@NonNull Context context) {
            super(context);
        }

        void loadBg(String thumbUrl, boolean needGray) {
            // Cancels any Glide request still aimed at this view, so a slow load from an earlier
            // bind cannot replace the background chosen now.
            Glide.with(getContext()).clear(this);
            // With gray skin or this dark-mode check, a flat gray fill is used and no image is
            // requested.
            if (needGray || ViewUtils.isDarkModeForOppoAndOnePlus(getContext())) {
                setBackground(DrawableUtils.getRectShapeDrawableUseFill(
                        ResHelper.getColor(R.color.common_default_gray10_color))
                );
            } else {
                // The default drawable is set first, so it shows while the image loads and stays
                // when the URL is empty.
                setBackground(ResHelper.getDrawable(R.drawable.card_80_default_content_bg));
                if (StringUtil.isNotEmpty(thumbUrl)) {
                    Glide.with(getContext())
                            .load(thumbUrl)
                            .into(new CustomViewTarget<View, Drawable>(this) {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    setBackground(ResHelper.getDrawable(R.drawable.card_80_default_content_bg));
                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {
                                    setBackground(ResHelper.getDrawable(R.drawable.card_80_default_content_bg));
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // A drawable with no intrinsic size, such as a plain color
                                    // drawable that reports -1, would not describe an image, so
                                    // the default is restored.
                                    if (resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                                        setBackground(resource);
                                    } else {
                                        setBackground(ResHelper.getDrawable(R.drawable.card_80_default_content_bg));
                                    }
                                }
                            });
                }
            }
        }

        /**
         * View's default takes the background's minimum size into account; returning 0 stops a
         * large background image from making the panel bigger than its children.
         */
        @Override
        protected int getSuggestedMinimumHeight() {
            return 0;
        }

        @Override
        protected int getSuggestedMinimumWidth() {
            return 0;
        }
    }

    /**
     * Rebuilds the rows from sub_items, keeping the title at index 0. Every row shares one
     * thumbnail ratio. It defaults to 1.5 and is replaced by the first item's width/height when
     * both are positive; for example, a 720x1280 thumbnail gives 0.5625. If the first item is
     * null, the ratio stays 1.5.
     */
    private void addItems(Article article) {
        removeItems();

        List<ArticleItem> itemList = new ArrayList<>(
                article.getBean().sub_items);
        float ratio = 1.5f;
        for (int i = 0; i < itemList.size(); i++) {
            ArticleItem item = itemList.get(i);
            if (item == null) {
                continue;
            }
            // Each sub-item gets its own Article, which the row binds and the click event sends as
            // CardData.
            Article cardData = new Article(item);
            if (i == 0) {
                Thumbnail thumbnail = cardData.getThumbnail();
                if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0) {
                    ratio = 1.0f * thumbnail.width / thumbnail.height;
                }
            }

            VideoList80ItemWidget itemWidget = new VideoList80ItemWidget(getContext(), ratio);
            itemWidget.bind(cardData);
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10dp top margin separates each row from the title or from the row above.
            itemLp.topMargin = ResHelper.dpToPxI(10);
            itemContainer.addView(itemWidget, itemLp);

            // Position is the index in sub_items, so skipped null items leave gaps in the
            // positions sent.
            final int position = i;
            itemWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventParams eventParams = EventParams.obtain()
                            .put(EventParamsKey.Parent, article)
                            .put(EventParamsKey.CardData, cardData)
                            .put(EventParamsKey.NeedChangeCardStatus, false)
                            .put(EventParamsKey.Position, position);
                    // The params are recycled as soon as handleEvent returns, so the observer must
                    // read them during the call.
                    mObserver.handleEvent(22,
                            eventParams, null);
                    eventParams.recycle();
                }
            });
        }
    }

    /**
     * Child 0 is titleBar, added in onCreate, so only children from index 1 on are removed; with
     * the title alone nothing happens.
     */
    private void removeItems() {
        if (itemContainer.getChildCount() > 1) {
            itemContainer.removeViews(1, itemContainer.getChildCount() - 1);
        }
    }

    @Override
    protected void bind(int cardPosition, AbstractCardData data) {
        titleBar.getTitleTv().setText(data.getTitle());
        titleBar.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Without a URL, a tap on the title does nothing.
                if (StringUtil.isEmpty(data.getUrl())) {
                    return;
                }
                EventParams eventParams = EventParams.obtain()
                        .put(EventParamsKey.Url, data.getUrl())
                        .put(EventParamsKey.CardData, data);
                mObserver.handleEvent(47,
                        eventParams, null);
                eventParams.recycle();
            }
        });

        // The cast relies on checkValid accepting only Article data.
        Article article = ((Article) data);
        // The background and icon come before the rows; rows are rebuilt on every bind, so earlier
        // rows never remain.
        bindExtension(article);
        addItems(article);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截卡片自身的点击
            }
        });
    }

    /**
     * Chooses the background and rank icon from the article's extension and the gray-skin state. A
     * missing extension gives an empty background URL, which leaves the default background.
     * Without a head-pic URL, the remote dictionary value card_80_need_default_rank_icon decides
     * between the bundled icon and no icon; it defaults to TRUE when unset.
     */
    private void bindExtension(Article article) {
        Extension extension = article.getBean().extension;
        boolean needGray = GraySkinUtils.isHomePageGray(getContext());
        String bottomBgUrl = extension == null ? "" : extension.doubleColumnRankBgPic;
        bgHolder.loadBg(bottomBgUrl, needGray);
        if (needGray) {
            // INVISIBLE, unlike GONE, keeps the icon in bgHolder's wrap_content measuring while
            // hiding it.
            rankIcon.setVisibility(View.INVISIBLE);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            boolean hasRankIcon = extension != null
                    && StringUtil.isNotEmpty(extension.doubleColumnRankHeadPic);
            if (!hasRankIcon) {
                if (AguaEntry.getInstance().getDictValue(
                        "card_config",
                        "card_80_need_default_rank_icon",
                        Boolean.TRUE)) {
                    rankIcon.setImageDrawable(
                            ResHelper.getDrawable(R.drawable.card_80_default_content_icon));
                } else {
                    rankIcon.setImageDrawable(null);
                }
            } else {
                // The bundled icon is the placeholder, so it shows until the remote head image
                // arrives.
                ImageKnife.with(getContext())
                        .url(extension.doubleColumnRankHeadPic)
                        .placeholder(R.drawable.card_80_default_content_icon)
                        .into(rankIcon);
            }
        }
    }

    @Override
    public boolean checkValid(@Nullable AbstractCardData data) {
        // A null value fails instanceof, so null data is rejected.
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.VIDEO_LIST_80_CARD;
    }

    /**
     * Order matters. rankIcon is added to bgHolder before itemContainer, so the rows draw over the
     * icon. titleBar is added while itemContainer is still empty, which puts it at index 0, the
     * index removeItems keeps.
     */
    @Override
    public void onCreate(@NonNull Context context) {
        RoundedFrameLayout cardBgRoot = new RoundedFrameLayout(context);
        cardBgRoot.setUseDrawV2(true);
        // The rounded frame clips the background and rows to the item-image corner radius.
        cardBgRoot.setRadius(ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius));
        addView(cardBgRoot,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bgHolder = new BgHolderView(context);
        cardBgRoot.addView(bgHolder,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rankIcon = new ImageView(context);
        rankIcon.setAdjustViewBounds(true);
        // The icon is 74dp wide; adjustViewBounds derives its height from the image's aspect
        // ratio.
        FrameLayout.LayoutParams rankLp = new FrameLayout.LayoutParams(
                ResHelper.dpToPxI(74), LayoutParams.WRAP_CONTENT);
        rankLp.gravity = Gravity.RIGHT | Gravity.TOP;
        bgHolder.addView(rankIcon, rankLp);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        itemContainer.setPadding(padding, padding, padding, padding);
        bgHolder.addView(itemContainer,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleBar = new NormalTitleWithMore(context);
        // A transparent title background lets bgHolder's background show behind the title.
        titleBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        titleBar.getTitleTv().setTypeface(TypeFaceUtil.createFZTEYS(context));
        titleBar.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));

        titleBar.getTitleTv().setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleBar.getTitleTv().setPadding(0, 0, 0, 0);
        Drawable tinted = DrawableUtils.deepTintDrawable(
                ResHelper.getDrawable(R.drawable.st_feeds_arrow_right_bold),
                ResHelper.getColor(R.color.common_default_gray_color));
        titleBar.getMoreIconIv().setImageDrawable(tinted);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        titleLp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        itemContainer.addView(titleBar, titleLp);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the background and rank icon depend on gray skin and dark mode, so only
        // bindExtension runs again; the rows and title stay as they are.
        if (checkValid(getData())) {
            Article article = (Article) getData();
            bindExtension(article);
        }
    }

    @Override
    public void unbind() {
        // Only the rows are removed; the title, background and listeners stay until the next bind.
        removeItems();
    }
}
