/*
 * Specialises the default web tool bar for circle pages. Comment counts are drawn in gray at the
 * button's top-right corner, and the comment input shows a configurable hint. Share and favourite
 * buttons follow article info that is fetched asynchronously. When that fetch succeeds, the
 * returned article id is stored and this bar registers as a favourite-status observer for it, so
 * later favourite changes for that id update the icon through onDataChanged. The observer is
 * unregistered for the stored id when the view is detached from its window.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class CircleToolBar extends DefaultToolBar implements IDataObserver<String, Boolean> {

    /**
     * Id from the last successful article info response; it is null until then, which makes
     * onDataChanged ignore every key.
     */
    private String articleId;

    public CircleToolBar(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        // Replaces the default count helper so comment counts use this class's position and
        // colour.
        mDrawCountHelper = new CommentCountHelper();
    }

    public static class CommentCountHelper extends DrawCountHelper {

        @Override
        public void drawCommentCount(@NonNull Canvas canvas, @NonNull View button, int count) {
            ensureCommentPaint();
            // The text baseline starts 1dp inside the button's right edge and 7dp below its top,
            // placing the count at the button's top-right corner.
            int baseX = button.getRight() - ResHelper.dpToPxI(1);
            int baseY = button.getTop() + ResHelper.dpToPxI(7);

            String str = CommonCountUtil.format(count);
            // The text size comes from findMaxTextSize with 32dp as the limit for this count
            // string. It is recomputed on every draw because the formatted string can change.
            mCommentCountPaint.setTextSize(findMaxTextSize(mCommentCountPaint, ResHelper.dpToPxI(32), str));
            // The rect is created once and reused across draws.
            if (mCommentRect == null) {
                mCommentRect = new Rect();
            }
            // Bounds are returned relative to the baseline origin; offsetting them by the draw
            // position gives the area the text covers on the canvas.
            mCommentCountPaint.getTextBounds(str, 0, str.length(), mCommentRect);
            mCommentRect.offset(baseX, baseY);
            canvas.drawText(str, baseX, baseY, mCommentCountPaint);
        }

        @Override
        protected void ensureCommentPaint() {
            // Created lazily on the first draw and kept afterwards.
            if (mCommentCountPaint == null) {
                mCommentCountPaint = createTextPaint(R.color.common_default_gray75_color);
            }
        }
    }


    @Override
    protected boolean ignoreMooc() {
        return true;
    }


    @Override
    public void onDataChanged(String key, Boolean faved) {
        // Ignores changes for other articles; a null faved value leaves the icon as it is.
        if (articleId != null && StringUtil.equals(key, articleId)) {
            if (faved != null) {
                setFavIconStatus(faved);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView commentInput = getCommentInput();
        if (commentInput != null) {
            // Uses the configured hint for this key, with the string resource as fallback, and
            // sets it as the input's text each time the bar is attached.
            String commentHint = AguaUtils.getCommentHint("ugc_comment_place_holder", ResHelper.getString(R.string.st_feeds_comment_show_comment_new));
            commentInput.setText(commentHint);
        }
    }

    @Override
    protected void onGetArticleAndSetShare(@NonNull AbstractCardData cardData, WebSource webSource) {
        // circle_id is read from the web source URL's query and sent only when non-empty;
        // item_type is always sent.
        String circleId = WebSourceHelper.getUrlQueryParamFromWebSource(webSource, "circle_id");
        IArticleInfoService articleInfoService = Services.get(IFeedDataService.class).getArticleInfoService();
        Map<String, String> params = new HashMap<>();
        if (!StringUtil.isEmptyWithNull(circleId)) {
            params.put("circle_id", circleId);
        }
        params.put("item_type", String.valueOf(cardData.getItem_type()));
        articleInfoService.asyncGetUgcRequestInfo(cardData.getId(), params, new IArticleInfoCallback<ArticleItemWrapper>() {

            @Override
            public void onCallback(ArticleItemWrapper itemWrapper) {
                // An empty response leaves share and favourite state unchanged.
                if (itemWrapper == null || itemWrapper.getItem() == null) {
                    return;
                }
                ArticleItem item = itemWrapper.getItem();
                WebTracker.info(
                        TOCTrackerMsgBean.builder()
                                .setInvokeInfo("CircleToolBar", "onGetArticleAndSetShare")
                                .addInvokeArgs("shareEnable", String.valueOf(item.shareEnable))
                                .addInvokeArgs("title", item.getTitle())
                                .build()
                );

                if (webSource != null) {
                    // Stores the item's commentImgEnabled flag in the source's extra map under a
                    // fixed key.
                    webSource.getExtra().put("B4041A8A1820682CF8A52698CE48B976", item.commentImgEnabled);
                }

                setBottomShareEnable(item.shareEnable);
                refreshFavButton(false);
                setFavBtnEnable(item.favEnable);
                updateFavIconStatus(item, false);

                // The id is stored before registering so that onDataChanged can match
                // notifications for it.
                CircleToolBar.this.articleId = item.id;
                registerFavStatusObserver(articleId);
            }

            @Override
            public void onError() {
            }
        });

    }

    private void registerFavStatusObserver(String articleId) {
        Services.get(IArticleService.class).getArticleFavService().registerStatusObserver(articleId, this);
    }

    private void unregisterFavStatusObserver(String articleId) {
        Services.get(IArticleService.class).getArticleFavService().unregisterStatusObserver(articleId, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters using the id stored by the last fetch callback, which is null if no callback
        // has arrived.
        unregisterFavStatusObserver(articleId);
    }
}
