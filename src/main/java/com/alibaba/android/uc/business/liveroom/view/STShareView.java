/*
 * A share button for a live-room article, built from a caller-supplied layout once init is called.
 * init stores the article before inflateLayout runs, because inflateLayout reads it. When the
 * article and its bean are present, the view binds the share icon to the live-room share flow and
 * requests the article's like status, which it passes on to the article like service.
 * updateThemeConfig recolors the icon and background later; until the views are bound, the color
 * setters do nothing because the fields are still null.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomShareHelper;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomBottomThemeConfig;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class STShareView extends FrameLayout {

    /**
     * Stays null until init; inflateLayout and syncLikeStatus return early while it or its bean is
     * null.
     */
    private Article article = null;
    private ImageView shareIcon;
    private View shareBackground;

    public STShareView(Context context) {
        this(context, null);
    }

    /**
     * Passed to STLikeUtil.getArticleLikeStatus; each status it receives is forwarded to
     * syncLikeStatus.
     */
    private STLikeUtil.ArticleLikeStatueCallback likeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        @Override
        public void onArticleLikeStatus(int likeStatus) {
            syncLikeStatus(likeStatus);
        }
    };

    private void inflateLayout(@LayoutRes int layoutId) {
        inflate(getContext(), layoutId, this);

        // Returning here still leaves the inflated layout in place, but shareIcon and
        // shareBackground stay null, so the theme setters skip their work.
        if (article == null || article.getBean() == null) {
            return;
        }

        shareIcon = findViewById(R.id.iv_share);
        shareBackground = findViewById(R.id.v_bg);
        // The result arrives asynchronously through likeStatusCallback rather than as a return
        // value.
        STLikeUtil.getArticleLikeStatus(article.getId(), likeStatusCallback);
        // Clicks on the whole view are throttled; when offline they show the network-error toast.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
                    return;
                }
            }
        });
        // Starting tint; a later updateThemeConfig call replaces it with the theme's icon color.
        Drawable shareDrawable = DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.st_container_share), ResHelper.getColor(R.color.common_default_white80_color));
        shareIcon.setImageDrawable(shareDrawable);
        // 2dp converted to whole pixels, used to enlarge the icon's touch zone.
        int expandSize = ResHelper.dpToPxI(2.0F);
        ViewUtils.expandTouchZone(shareIcon, expandSize);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view to be created with an Activity context; any other
                // context throws here on click.
                LiveRoomShareHelper.Config config = new LiveRoomShareHelper.Config.Builder()
                        .setContext((Activity) getContext()).setArticle(article)
                        .setFromTop(false).setShowComplain(false).setNeedVideoSetting(false)
                        .build();
                LiveRoomShareHelper.onShare(config);
            }
        });
        // Visibility is set explicitly in both branches, so the bean's shareEnable flag alone
        // decides whether icon and background show.
        if (!article.getBean().shareEnable) {
            shareBackground.setVisibility(GONE);
            shareIcon.setVisibility(GONE);
        } else {
            shareBackground.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the article id, the received status and the bean's current likeCount to the like
     * service.
     */
    private void syncLikeStatus(int status) {
        if (article == null || article.getBean() == null) {
            return;
        }

        IArticleService articleService = Services.get(IArticleService.class);
        articleService.getArticleLikeService()
                .syncLikeCount(article.getId(), status, article.getBean().likeCount);
    }

    private void setShareIconColor(int color) {
        if (shareIcon != null) {
            Drawable shareDrawable = DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.st_container_share), color);
            shareIcon.setImageDrawable(shareDrawable);
        }
    }

    /**
     * Builds a gradient drawable from the color and the infoflow_common_dimen_40 dimension.
     */
    private void setShareBackgroundColor(int color) {
        if (shareBackground != null) {
            shareBackground.setBackground(DrawableUtils.getGradientDrawable(color,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40)));
        }
    }

    public STShareView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before updateThemeConfig, or the theme colors have no views to apply to.
     */
    public void init(@LayoutRes int layoutId, Article article){
        this.article = article;

        inflateLayout(layoutId);
    }

    public void updateThemeConfig(LiveRoomBottomThemeConfig themeConfig) {
        if (themeConfig == null) {
            return;
        }

        setShareBackgroundColor(themeConfig.shareBackgroundColor);
        setShareIconColor(themeConfig.shareIconColor);
    }
}
