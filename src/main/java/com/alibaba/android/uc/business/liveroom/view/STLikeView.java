/*
 * Shows an article's like count and liked state and toggles both on tap. Callers must use the
 * public init with layout, default colour and a data source: it inflates the layout, finds the
 * icon and count views, shows the count, asks STLikeUtil for the stored like status, and installs
 * a throttled click listener. The liked state lives only in the icon's glyph text, which the click
 * handler reads back to decide which way to toggle. Count changes are written straight into the
 * article bean's likeCount, so the article object shares them.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * 点赞 View
 */
@Keep
public class STLikeView extends FrameLayout {

    // 数据
    private DataInject mInject;

    // 点赞文字信息
    private TextView mLike;
    // 点赞图标
    private IconFontTextView mLikeIcon;
    /**
     * Colour used for icon and count when not liked; liked state always uses the red colour.
     */
    @ColorRes
    private int mDefaultColorId;

    /****************************构造器**********************************/
    public STLikeView(Context context) {
        this(context, null);
    }

    public STLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    /****************************构造器**********************************/

    // 点赞文章状态回调
    private STLikeUtil.ArticleLikeStatueCallback mArticleLikeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        @Override
        public void onArticleLikeStatus(int likeStatus) {
            updateLikeView(likeStatus);
        }
    };

    // 更新点赞视图
    private void updateLikeView(int likeStatus) {
        AbstractCardData<ArticleItem> cardData = mInject.getArticle();
        // 更新点赞状态
        if (cardData != null && cardData.getBean() != null) {
            // The service receives the bean's count as it stands before the zero-to-one adjustment
            // below.
            Services.get(IArticleService.class).getArticleLikeService().syncLikeCount(
                    cardData.getId(), likeStatus, cardData.getBean().likeCount);
            String like = (likeStatus == 1) ? ResHelper.getString(R.string.icon_Y_like_like2) : ResHelper.getString(R.string.icon_Y_like);
            // 更新图标
            mLikeIcon.setText(like);
            //更新颜色
            mLikeIcon.setTextColor(ResHelper.getColor((likeStatus == 1) ? R.color.common_default_red_color : mDefaultColorId));
            mLike.setTextColor(ResHelper.getColor((likeStatus == 1) ? R.color.common_default_red_color : mDefaultColorId));
            // 同步数字
            if (likeStatus == 1 && cardData.getBean() != null && cardData.getBean().likeCount <= 0) {
                cardData.getBean().likeCount = 1;
            }
            mLike.setText(CommonCountUtil.format(cardData.getBean().likeCount));
        }
    }

    /**
     * 初始化
     * @param layoutId 布局文件
     * @param colorId 颜色
     * @param inject 数据
     */
    public void init(@LayoutRes int layoutId, @ColorRes int colorId, DataInject inject) {
        // Stored first because the private init reads the article from it.
        mInject = inject;
        init(layoutId, colorId);
    }

    /**
     * 初始化view
     */
    private void init(@LayoutRes int layoutId, @ColorRes int colorId) {
        mDefaultColorId = colorId;
        // Inflates the layout directly into this view.
        FrameLayout.inflate(getContext(), layoutId, this);
        Article cardData = mInject.getArticle();
        // Without an article bean the views are never looked up and no click listener is set, so
        // the view stays inert.
        if (cardData != null && cardData.getBean() != null) {
            //设置点赞数字
            mLikeIcon = findViewById(R.id.iv_like);
            mLike = findViewById(R.id.tv_like);
            mLike.setText(CommonCountUtil.format(cardData.getBean().likeCount));
            mLike.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

            // Requested only after both views are assigned, since the callback writes into them.
            STLikeUtil.getArticleLikeStatus(cardData.getId(), mArticleLikeStatusCallback);

            // 添加点赞事件
            setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // When offline only a toast appears; neither the request nor the local toggle
                    // happens.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(
                                R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_SHORT);
                        return;
                    }

                    // True when the icon currently shows the unliked glyph, that is when this tap
                    // is a like; passed as is to doArticleLike.
                    final boolean isLiked = ResHelper.getString(R.string.icon_Y_like).equals(mLikeIcon.getText());
                    // The request goes out before the local toggle, and its callbacks do nothing,
                    // so the toggle below stands whatever the server answers.
                    STLikeUtil.doArticleLike("from_broadcast_room", cardData, mInject.getReadId(),
                            "broadcast_room", isLiked, new ArticleLikeActionCallback() {
                                @Override
                                public void onLikeActionResponse(final boolean isAlreadyLiked) {
                                }

                                @Override
                                public void onCancelLikeActionResponse(final boolean isAlreadyDisliked) {
                                }

                                @Override
                                public void onError(String errCode, String msg) {
                                }
                            });

                    // 点赞
                    if (mLike == null || TextUtils.isEmpty(mLike.getText())) {
                        return;
                    }

                    String thumb = ResHelper.getString(R.string.icon_Y_like);
                    // Glyph comparison decides the direction, e.g. unliked with count 5 becomes
                    // liked with 6.
                    if (thumb.contentEquals(mLikeIcon.getText())) {
                        // 变成已点赞
                        mLikeIcon.setText(ResHelper.getString(R.string.icon_Y_like_like2));
                        mLikeIcon.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                        mLike.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                        cardData.getBean().likeCount++;
                        mLike.setText(CommonCountUtil.format(cardData.getBean().likeCount));
                        FeedsTracker.trackCardClickEvent(cardData, "page_bottom_toolbar_mdl",
                                "like_confirm_btn");
                    } else {
                        // 变成未点赞
                        mLikeIcon.setText(ResHelper.getString(R.string.icon_Y_like));
                        mLikeIcon.setTextColor(ResHelper.getColor(mDefaultColorId));
                        mLike.setTextColor(ResHelper.getColor(mDefaultColorId));
                        cardData.getBean().likeCount--;
                        // Keeps the count from going negative, e.g. unliking at 0 gives -1, which
                        // is clamped back to 0.
                        if (cardData.getBean().likeCount <= 0) {
                            cardData.getBean().likeCount = 0;
                        }
                        mLike.setText(CommonCountUtil.format(cardData.getBean().likeCount));
                        FeedsTracker.trackCardClickEvent(cardData, "page_bottom_toolbar_mdl",
                                "like_cancel_btn");
                    }
                }
            });
        }
    }

    // 数据注入
    public interface DataInject {
        // 获取文章卡片
        Article getArticle();
        // 获取阅读id
        String getReadId();
    }

}
