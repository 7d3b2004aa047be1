/*
 * A circle short-video card for type CIRCLE_SHORT_VIDEO_CARD_20005 that shows a cover image with a
 * play icon instead of an inline player. The card holds one CircleShortVideoWidget. bind passes
 * the Article to the widget and sets the card's own click through bindAnchorClick with action 0.
 * bindAnchorClick asks STFeedsConfigHelper for an anchor URL for each action. If that URL is
 * empty, the supplied fallback listener is installed. Otherwise a click registers the article,
 * tracks a cover click and navigates to the URL as an immersive window. Inside the widget the
 * cover uses action 2, with playing in UgcPlayerActivity as the fallback, and the content view
 * uses action 1, with opening the article URL as the fallback.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.AbsCircleWidgetWithBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.AbsWithTagCircleCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleContentWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleUtil;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.ugc.UgcPlayerActivity;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class CircleShortVideoCardV2 extends AbsWithTagCircleCard {
    private CircleShortVideoWidget videoWidget;

    public CircleShortVideoCardV2(Context context, IObserver mIObserver) {
        super(context, mIObserver);
    }

    @Override
    public void bind(int sequence, final AbstractCardData data) {
        // For invalid data only super.bind runs, so the widget and card click keep the previous
        // article.
        super.bind(sequence, data);
        if (!checkValid(data)) {
            return;
        }
        final Article article = (Article) data;
        videoWidget.bind(article);

        // The card view itself is the click target with action 0; its fallback opens the article
        // URL with tracking.
        videoWidget.bindAnchorClick(article, this, 0, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                CircleUtil.openUrlWidthTrack(article.getUrl(), article.getTitle(), article, null, getContext());
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Accepts only Article data whose card type matches getCardType.
        return data instanceof Article && getCardType() == data.getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005;
    }

    @Override
    public void onCreate(Context context) {
        setTopDividerStyle(CardDivider.Style.BLOCK50);
        setBottomDividerStyle(CardDivider.Style.BLOCK50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoWidget = new CircleShortVideoWidget(context, mObserver);
        // Full width; the 18dp side margins are applied inside the widget to its content and cover
        // instead.
        addChildView(videoWidget, params);
    }

    /**
     * Stacks the text content, a cover image and the bottom bar vertically; the cover is sized per
     * article in bind.
     */
    public static class CircleShortVideoWidget extends AbsCircleWidgetWithBottomBar {
        // (视频资源宽高比1:1.5 || 1.5:1)
        private static final int coverWidth = ResHelper.dpToPxI(170);
        private static final int coverHeight = ResHelper.dpToPxI(255);

        private CircleContentWidget contentWidget;
        private RatioImageView coverView;

        public CircleShortVideoWidget(Context context, IObserver mIObserver) {
            super(context, mIObserver);
            contentWidget = new CircleContentWidget(context, mIObserver);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = contentParams.rightMargin = ResHelper.dpToPxI(18);
            addView(contentWidget, contentParams);

            // These starting sizes are changed on each bind by adjustCoverSize.
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            coverParams.leftMargin = coverParams.rightMargin = ResHelper.dpToPxI(18);
            addView(createCoverView(context), coverParams);
            addView(createBottomBar());

            // Visit counts are shown with the "play" string as their prefix.
            setVisitCountPrefix(ResHelper.getString(R.string.st_common_play));
        }

        /**
         * The 60dp play icon is added as a centered child of the cover, so it overlays the image;
         * the returned view is the one stored in coverView.
         */
        private View createCoverView(Context context) {
            coverView = new RatioImageView(context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageView playIndicator = new ImageView(context);
            playIndicator.setImageResource(R.drawable.ugc_video_play);
            int indicatorWidth = ResHelper.dpToPxI(60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(indicatorWidth, indicatorWidth);
            params.gravity = Gravity.CENTER;
            coverView.addView(playIndicator, params);
            return coverView;
        }

        private void setCoverRatio(float ratio, @RatioFrameLayout.Baseline int baseline) {
            coverView.setRatio(ratio);
            coverView.setBaseLint(baseline);
        }

        /**
         * The article is registered for the URL before tracking and navigation; the Bundle carries
         * a bridge holding the article, configured under "immersive_window".
         */
        private void navigateToImmersive(@NonNull Article article, String navigationUrl, int position) {
            // 注册实体对象
            ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(navigationUrl, article, mIObserver);

            // 埋点
            BailingTracker.trackBailingItemCoverClick(article);

            // 跳转
            Bundle bundle = new Bundle();
            NavigationBridge bridge = NavigationBridge.newBuilder()
                    .setData(article)
                    .build();
            STSchemaBridgeHelper.configBridge(bundle, bridge, "immersive_window");
            STPageNavigation.navigate(navigationUrl, getContext(), bundle);
        }

        // 跟随视频资源宽高设置封面宽高
        private void adjustCoverSize(Thumbnail thumbnail) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            // A 1280×720 thumbnail is landscape: width fills the parent with ratio 2/3 and
            // baseline 1. A 720×1280 or square thumbnail takes the else branch and gets the fixed
            // 170×255dp size with ratio 0. In the landscape branch height is not reset, so it
            // keeps its prior value (MATCH_PARENT at first, or coverHeight after a portrait bind).
            if (thumbnail.width > thumbnail.height) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setCoverRatio(2 / 3f, 1);
            } else {
                params.width = coverWidth;
                params.height = coverHeight;
                setCoverRatio(0, 0);
            }
            // The mutated params are set again so the new size takes effect.
            coverView.setLayoutParams(params);
        }

        private void bindAnchorClick(Article article, View web, int action,
                                     @NonNull View.OnClickListener originOnClickListener) {
            // The action picks which anchor URL applies: 0 for the whole card, 1 for the content
            // view and 2 for the cover.
            final String navigationUrl = STFeedsConfigHelper.getAnchorUrl(article, action);
            // A null or empty URL keeps the view's original behaviour.
            if (StringUtil.isEmpty(navigationUrl)) {
                web.setOnClickListener(originOnClickListener);
                return;
            }

            // Replaces any listener set on the view earlier; the URL is fixed at bind time, not
            // looked up again on click.
            web.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View throttleLimitView) {
                    navigateToImmersive(article, navigationUrl, action);
                }
            });
        }

        @Override
        public void bind(final Article data) {
            super.bind(data);
            contentWidget.bind(data);

            // With no thumbnails, the cover keeps the size and image from the previous bind.
            if (!CollectionUtil.isEmpty(data.getThumbnails())) {
                // 只要第1个封面
                Thumbnail thumbnail = data.getThumbnails().get(0);

                adjustCoverSize(thumbnail);

                coverView.loadImage(thumbnail.url);
            }

            //【原始点击意图】 点击封面打开播放器
            // 【跳转意图】点封面跳转沉浸式
            bindAnchorClick(data, coverView, 2, new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The player receives the article's bean in serialized form.
                    UgcPlayerActivity.play(v.getContext(), data.getBean().serializeTo());
                }
            });

            //【原始点击意图】 空白处点击跳页面
            // 【跳转意图】点空白处跳
            bindAnchorClick(data, contentWidget.getContentView(), 1, new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // 需要点击跳转
                    CircleUtil.openUrlWidthTrack(data.getUrl(), data.getTitle(), data, null, getContext());
                }
            });
        }

    }
}
