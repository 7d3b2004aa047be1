/*
 * Builds and maintains the horizontal bottom bar of an article web page, with comment, favourite,
 * like and share controls, and paints comment and like counts over them. processCommand is the
 * entry point. Some commands rebuild the whole bar from the WebSource carried in the event through
 * refreshBottomBar, which reads card data, registers a comment-status observer and starts
 * asynchronous favourite, like and article-info lookups whose callbacks later update the same
 * views. The fields isFavourite, commentCount, likeCount and likeEnabled are shared between those
 * callbacks, the command handlers and onDrawForeground, which reads the counts on every draw.
 * DrawCountHelper holds the paints and the text-size fitting, and is created in onInit, which the
 * constructor reaches through initView.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class DefaultToolBar extends AbstractToolBar {

    private static final String TAG = DefaultToolBar.class.getSimpleName();

    /**
     * Current favourite state, written by the toggle, the command handlers and the favourite
     * lookups, and shown through setFavIconStatus.
     */
    private boolean isFavourite = false;

    /**
     * Comment count painted in onDrawForeground; it is stored only when both comment views exist
     * and drawn only when above zero.
     */
    private int commentCount;

    /**
     * Like count painted in onDrawForeground when above zero; the async like-status callback may
     * raise it to at least 1.
     */
    private int likeCount;

    /**
     * Last like-enabled flag taken from card data, reused when a like-count command arrives
     * without its own flag.
     */
    private boolean likeEnabled = false;

    /**
     * Receives comment status changes for the article registered in refreshBottomBar and pushes
     * them straight into the comment views.
     */
    private IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus> commentStatusObserver = new
            IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>() {
        @Override
        public void onDataChanged(String sourceId, IArticleCommentStatusDataService.ArticleCommentStatus status) {
            updateCommentView(status.commentEnabled, status.commentCount);
        }
    };

    public DefaultToolBar(Context context) {
        super(context);
        // initView sets layout and padding, then calls onInit, which creates the count helper that
        // onDrawForeground needs.
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));
        // An override of onInit runs during this constructor, before any subclass constructor body
        // has run.
        onInit();
    }

    /**
     * Subclasses may return true to skip the mooc handling of the toolbar icons.
     */
    protected boolean ignoreMooc() {
        return false;
    }

    /**
     * A view counts as a mooc icon only when the feature is active and refreshFavButton has tagged
     * it "mooc_item"; a null view never counts.
     */
    private boolean isMoocView(ImageView view) {
        return !ignoreMooc() && CommonFunSwitch.getMoocFunctionEnable() && view != null && "mooc_item".equals(
            view.getTag());
    }

    // process the command
    @Override
    public boolean processCommand(int command, EventParams from, EventParams params) {
        // Commands not listed are ignored, and every command returns false.
        switch (command) {
            // Both commands rebuild the bar from the WebSource carried in the from params.
            case 1006:
            case 1009:
                refreshBottomBar(from);
                break;
            case 1012:
                toggleFavIcon();
                break;
            case 1014:
                isFavourite = true;
                setFavIconStatus(isFavourite);
                break;
            case 1026:
                // The like count comes from the event, defaulting to 0, while the enabled flag is
                // the one kept from the last card data refresh; this path does not sync the count
                // back to the like service.
                String likedArticleId = (String) from.get(EventParamsKey.ARTICLE_ID);
                if (!StringUtil.isEmpty(likedArticleId)) {
                    updateLikeView(likedArticleId, likeEnabled, from.get(EventParamsKey.LIKE_COUNT, 0), false);
                }
                break;
        }
        return false;
    }

    private void toggleFavIcon() {
        // The XOR-assign flips the flag and passes the new value, so true becomes false and is
        // shown as not favourited.
        setFavIconStatus(isFavourite ^= true);
    }

    protected void setFavIconStatus(boolean fav) {
        ImageView iv = getFavIcon();
        if (iv != null) {
            // Mooc icons keep an empty description, since only the non-mooc branches fill it.
            String contentDescription = "";
            if (fav) {
                if (!isMoocView(iv)) {
                    iv.setImageResource(R.drawable.st_container_star_bling);
                    contentDescription = ResHelper.getString(R.string.study_favorite_success);
                } else {
                    iv.setImageResource(R.drawable.st_container_added_study);
                }
            } else {
                if (!isMoocView(iv)) {
                    int colorSt = ResHelper.getColor(R.color.common_default_gray75_color);
                    Drawable favIcon = DrawableUtils.getDyeDrawable(R.drawable.st_container_star, colorSt);
                    contentDescription = ResHelper.getString(R.string.study_favorite_cancel);
                    iv.setImageDrawable(favIcon);
                } else {
                    iv.setImageResource(R.drawable.st_container_add_study);
                }
            }
            // Content descriptions are applied only outside release environments.
            if (!STEnvironment.isRelease()) {
                iv.setContentDescription(contentDescription);
            }
        }
    }

    private ImageView getCommentBtn() {
        return (ImageView) findViewById(ViewIdUtils.TOOL_BAR_COMMENT);
    }

    protected TextView getCommentInput() {
        return (TextView) findViewById(ViewIdUtils.TOOL_BAR_COMMENT_INPUT);
    }

    private ImageView getFavIcon() {
        return (ImageView) findViewById(ViewIdUtils.TOOL_BAR_FAVOURITE);
    }

    private IconFontTextView getLikeBtn() {
        return (IconFontTextView) findViewById(ViewIdUtils.TOOL_BAR_LIKE);
    }

    private View getShare() {
        return findViewById(ViewIdUtils.TOOL_BAR_SHARE);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        ImageView comment = getCommentBtn();
        // Counts are painted after the children so they sit on top of the icons; a count of zero
        // or less draws nothing.
        if (comment != null && comment.getVisibility() == View.VISIBLE && getCommentInput() != null && commentCount
            > 0) {
            mDrawCountHelper.drawCommentCount(canvas, comment, commentCount);
        }

        TextView likeBtn = getLikeBtn();
        if (likeBtn != null && likeBtn.getVisibility() == View.VISIBLE && likeCount > 0) {
            mDrawCountHelper.drawLikeCount(canvas, likeBtn, likeCount);
        }
    }

    protected void refreshFavButton(boolean mooc) {
        ImageView view = getFavIcon();
        if (view == null) {
            return;
        }
        view.setClickable(true);
        view.setVisibility(View.VISIBLE);
        // Returns early when the tag already matches the wanted mode, e.g. mooc true with tag
        // "mooc_item", so the image is replaced only on a mode change; visibility and clickability
        // are still reset first.
        if ("mooc_item".equals(view.getTag()) == mooc) {
            return;
        }
        if (mooc) {
            view.setTag("mooc_item");
            view.setImageResource(R.drawable.st_container_add_study);
        } else {
            int colorSt = ResHelper.getColor(R.color.common_default_gray75_color);
            Drawable favIcon = DrawableUtils.getDyeDrawable(R.drawable.st_container_star, colorSt);
            view.setTag("fav_item");
            view.setImageDrawable(favIcon);
        }
    }

    private void refreshBottomBar(EventParams from) {
        if (from == null) {
            return;
        }
        WebSource source = from.get(EventParamsKey.WebSource, null);
        WebSourceHelper.getStudyStyleIdFromWebSource(source);
        // When this lookup returns null, the else branch retries with the single-argument overload
        // and uses only the share, like and comment-enabled fields.
        AbstractCardData cardData = WebSourceHelper.getSTCardDataFromWebSource(source, true);

        boolean hasCommentView;
        // Comments default to visible with a count of 0. Later steps overwrite these in order,
        // card data, then the URL parameter, then the stored comment status, so the last source
        // that has a value wins.
        boolean commentVisible = true;
        int commentCount = 0;
        if (getCommentInput() != null && getCommentBtn() != null) {
            hasCommentView = true;
        } else {
            hasCommentView = false;
        }

        if (cardData != null) {
            String articleId = cardData.getId();
            if (hasCommentView) {
                if (cardData instanceof Article) {
                    commentVisible = ((Article)cardData).isCommentEnabled();
                    commentCount = ((Article)cardData).getCommentCount();
                }
            }

            // Registering here lets later status changes for this article reach updateCommentView
            // through the observer.
            Services.get(ICommentDataService.class).getArticleCommentStatusDataService().registerStatusObserver(
                articleId, commentStatusObserver);

            // The plain favourite lookup runs only when mooc handling is off; otherwise the lookup
            // comes from the article-info callback reached through refreshShare, which runs only
            // when a share view exists.
            if (ignoreMooc() || !CommonFunSwitch.getMoocFunctionEnable()) {
                // check whether are fav items
                Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(articleId,
                    new DataCallback<Boolean>() {
                        @Override
                        public void onDataCallback(Boolean result) {
                            isFavourite = result;
                            setFavIconStatus(isFavourite);
                        }
                    });
            }

            if (cardData instanceof Article) {
                // syncLikeCount is true on this path, so the like-status callback also pushes the
                // count to the like service.
                updateLikeView(cardData.getId(),
                                ((Article)cardData).getBean().likeEnable,
                                ((Article)cardData).getBean().likeCount, true);
            }

            refreshShare(cardData, source);
        } else {
            AbstractCardData stCardData = WebSourceHelper.getSTCardDataFromWebSource(source);
            if (stCardData instanceof Article) {
                boolean shareEnable = ((Article)stCardData).getBean().shareEnable;
                String title = stCardData.getTitle();
                WebTracker.info(TOCTrackerMsgBean.builder().setInvokeInfo(
                    "DefaultToolBar", "refreshBottomBar").addInvokeArgs("shareEnable", String.valueOf(shareEnable))
                    .addInvokeArgs("title", title).build());
                setBottomShareEnable(shareEnable);

                updateLikeView(stCardData.getId(), ((Article)stCardData).getBean().likeEnable,
                                ((Article)stCardData).getBean().likeCount, false);

                commentVisible = ((Article)stCardData).isCommentEnabled();
            }
        }

        // set fav btn visible or gone
        AbstractCardData data = source != null ? (AbstractCardData)source.getExtra().get(
            "A9165258893D3E905956C6091D4A34F6") : null;
        // The favourite button follows favEnable of the card data stored in the source extras
        // under a fixed key, and is shown when that entry is not an Article.
        if (data instanceof Article) {
            setFavBtnEnable(((Article)data).getBean().favEnable);
        } else {
            setFavBtnEnable(true);
        }

        if (hasCommentView) {
            // A non-empty study_comment_disable query parameter overrides the card value: "0"
            // keeps comments visible, while e.g. "1" hides them.
            String commentParam = WebSourceHelper.getUrlQueryParamFromWebSource(source,
                                                                                "study_comment_disable");
            if (StringUtil.isNotEmpty(commentParam)) {
                commentVisible = StringUtil.parseInt(commentParam, 0) == 0;
            }

            IArticleCommentStatusDataService dataService = Services.get(
                ICommentDataService.class).getArticleCommentStatusDataService();
            // A stored status for the article wins over both the card data and the URL parameter,
            // for visibility and count alike.
            if (null != cardData && dataService.getArticleCommentStatus(cardData.getId()) != null) {
                commentVisible = dataService.isArticleCommentEnable(cardData.getId());
                commentCount = dataService.getArticleCommentCount(cardData.getId());
            }
        }

        // Runs even without comment views, in which case updateCommentView removes them.
        updateCommentView(commentVisible, commentCount);

    }

    private void refreshShare(@NonNull AbstractCardData data, WebSource webSource) {
        if (getShare() != null) {
            onGetArticleAndSetShare(data, webSource);
        }
    }

    protected void onGetArticleAndSetShare(@NonNull AbstractCardData data, final WebSource webSource) {
        // The callback may arrive well after this refresh, so its view updates land whenever the
        // info service answers.
        Services.get(IFeedDataService.class).getArticleInfoService().asyncGetRequestInfo(data.getId(), new IArticleInfoCallback<ArticleItemWrapper>() {
            @Override
            public void onCallback(ArticleItemWrapper itemWrapper) {
                if (null == itemWrapper) {
                    return;
                }
                final ArticleItem article = itemWrapper.getItem();
                if (article == null) {
                    return;
                }

                if (null != webSource) {
                    // Stores the article's comment image flag in the source extras under a fixed
                    // key for later readers of the WebSource.
                    webSource.getExtra().put("B4041A8A1820682CF8A52698CE48B976", article.commentImgEnabled);
                }

                WebTracker.info(TOCTrackerMsgBean.builder().setInvokeInfo(
                        "DefaultToolBar", "onGetArticleAndSetShare").addInvokeArgs(
                        "shareEnable", String.valueOf(article.shareEnable)).addInvokeArgs(
                        "title", article.title).build());
                setBottomShareEnable(article.shareEnable);
                // Mooc mode needs the subclass not to ignore it, the feature switch on and the
                // article itself marked mooc.
                boolean mooc = !ignoreMooc() && CommonFunSwitch.getMoocFunctionEnable() && article.isMooc();
                // Order matters: refreshFavButton sets the tag that setFavIconStatus later checks
                // through isMoocView, and setFavBtnEnable may then hide the button it has just
                // made visible.
                refreshFavButton(mooc);
                setFavBtnEnable(article.favEnable);
                updateFavIconStatus(article, mooc);

                if (mooc) {
                    // copy the extension info onto the card data of the web source
                    syncArticleExtension(article, webSource);
                }
            }

            @Override
            public void onError() {
                // On failure the favourite icon is hidden only when mooc handling is active;
                // otherwise it is left as it is.
                if (!ignoreMooc() && CommonFunSwitch.getMoocFunctionEnable() && getFavIcon() != null) {
                    getFavIcon().setVisibility(View.GONE);
                }
            }
        });
    }

    private void syncArticleExtension(ArticleItem item, WebSource webSource) {
        // Copies bizIdentifier and extension from the fetched article into the ArticleItem held by
        // the source's card data, when its bean is one.
        AbstractCardData cardData = WebSourceHelper.getSTCardDataFromWebSource(webSource, true);
        if (cardData.getBean() instanceof ArticleItem) {
            ArticleItem article = (ArticleItem)cardData.getBean();
            article.bizIdentifier = item.bizIdentifier;
            article.extension = item.extension;
        }
    }

    protected void updateFavIconStatus(ArticleItem article, boolean mooc) {
        if (mooc) {
            // Mooc favourites are looked up by the article part id, falling back to the article id
            // when the part id is empty or null.
            String realId = article.getArticlePartId();
            String queryId = TextUtils.isEmpty(realId) ? article.id : realId;
            Services.get(IArticleService.class).getArticleFavService().isMoocFavourite(queryId,
                    new DataCallback<Boolean>() {
                        @Override
                        public void onDataCallback(Boolean object) {
                            isFavourite = object;
                            setFavIconStatus(isFavourite);
                        }
                    });
        } else {
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(article.id,
                    new DataCallback<Boolean>() {
                        @Override
                        public void onDataCallback(Boolean result) {
                            isFavourite = result;
                            setFavIconStatus(isFavourite);
                        }
                    });
        }
    }

    protected void setBottomShareEnable(boolean enable) {
        View shareView = getShare();
        if (shareView == null) {
            return;
        }
        // Visibility changes only when it differs from the wanted state: a visible view with
        // enable false becomes GONE, while an INVISIBLE view with enable false stays INVISIBLE.
        boolean current = shareView.getVisibility() == View.VISIBLE;
        if (current ^ enable) {
            shareView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    protected void setFavBtnEnable(boolean enable) {
        View view = getFavIcon();
        if (view != null) {
            view.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private void updateCommentView(boolean commentVisible, int commentCount) {
        View commentInput = getCommentInput();
        ImageView commentBtn = getCommentBtn();
        // Without both views the bar removes them, and commentCount is left unchanged.
        if (commentInput == null || commentBtn == null) {
            // remove the two views
            removeView(commentInput);
            removeView(commentBtn);
        } else {
            this.commentCount = commentCount;
            // The input goes INVISIBLE and keeps its layout space, while the button goes GONE.
            commentInput.setVisibility(commentVisible ? VISIBLE : INVISIBLE);
            commentBtn.setVisibility(commentVisible ? VISIBLE : GONE);

            // Redraws so onDrawForeground paints the new count.
            invalidate();
        }
    }

    private void updateLikeView(final String articleId, final boolean likeEnable,
                                final int likeCount, final boolean syncLikeCount) {
        final IconFontTextView likeBtn = getLikeBtn();
        if (likeBtn == null) {
            return;
        }
        // The count is stored before the async status arrives, so the first draw shows the raw
        // count.
        likeBtn.setVisibility(likeEnable ? VISIBLE : GONE);
        this.likeEnabled = likeEnable;
        this.likeCount = likeCount;
        if (likeEnable) {
            // Once the like status is known, the callback updates the count, icon text and
            // colours; status 1 selects the filled icon and red.
            STLikeUtil.getArticleLikeStatus(articleId, new STLikeUtil.ArticleLikeStatueCallback() {
                @Override
                public void onArticleLikeStatus(int status) {
                    if (status == 1) {
                        // A liked article shows at least 1: a count of 0 with status 1 becomes 1,
                        // while a count of 7 stays 7.
                        DefaultToolBar.this.likeCount = Math.max(likeCount, 1);
                    }
                    if (syncLikeCount) {
                        Services.get(IArticleService.class).getArticleLikeService().syncLikeCount(articleId, status, DefaultToolBar.this.likeCount);
                    }
                    likeBtn.setText(ResHelper.getString(status == 1 ? R.string.icon_Y_like_like2 : R.string.icon_Y_like));
                    likeBtn.setTextColor(ResHelper.getColor(status == 1 ? R.color.common_default_red_color : R.color.common_default_gray75_color));
                    // The helper's like-count paint follows the icon colour, red for status 1 and
                    // gray otherwise.
                    mDrawCountHelper.setCountColor(status == 1 ? R.color.common_default_red_color : R.color.common_default_gray75_color);
                    invalidate();
                }
            });
        }
        invalidate();
    }

    /**
     * Created in onInit during construction; onDrawForeground and updateLikeView rely on it being
     * set.
     */
    protected DrawCountHelper mDrawCountHelper;

    protected void onInit() {
        mDrawCountHelper = new DrawCountHelper();
    }

    /**
     * Paints count badges: comment counts as white bold text on a red pill, and like counts as
     * bold text whose colour follows the like status. Each paint is created lazily on first use.
     */
    public static class DrawCountHelper {
        protected TextPaint mCommentCountPaint;

        protected Rect mCommentRect;

        private TextPaint countPaint;

        private TextPaint measurePaint;

        private RectF roundRect;

        private Paint roundRectPaint;

        /**
         * Pill padding around the text bounds, converted once from 5dp and 3dp.
         */
        private final int horizontalPadding;

        private final int verticalPadding;

        private final int minTextSize = 10;

        public DrawCountHelper() {
            horizontalPadding = ResHelper.dpToPxI(5f);
            verticalPadding = ResHelper.dpToPxI(3f);
        }

        public void drawCommentCount(@NonNull Canvas canvas, @NonNull View commentView, int count) {
            ensureCommentPaint();

            final int countMaxWidth = ResHelper.dpToPxI(34f);
            // The text baseline starts 6dp left of the comment view's right edge and 7dp below its
            // top, so the badge overlaps the icon's top-right corner.
            final int offsetX = commentView.getRight() - ResHelper.dpToPxI(6f);
            final int offsetY = commentView.getTop() + ResHelper.dpToPxI(7f);

            String text = CommonCountUtil.format(count);
            mCommentCountPaint.setTextSize(findMaxTextSize(mCommentCountPaint, countMaxWidth, text));

            if (mCommentRect == null) {
                mCommentRect = new Rect();
            }
            // Text bounds are measured relative to the baseline origin, so top is negative;
            // offsetting by the draw position turns them into canvas coordinates around the drawn
            // text.
            mCommentCountPaint.getTextBounds(text, 0, text.length(), mCommentRect);

            mCommentRect.offset(offsetX, offsetY);
            if (roundRect == null) {
                roundRect = new RectF();
            }

            // The pill is padded 5dp horizontally and 3dp vertically, and a corner radius of half
            // its height makes the ends fully round.
            roundRect.set(mCommentRect.left - horizontalPadding, mCommentRect.top - verticalPadding,
                          mCommentRect.right + horizontalPadding, mCommentRect.bottom + verticalPadding);

            canvas.drawRoundRect(roundRect, roundRect.height() / 2f, roundRect.height() / 2f, roundRectPaint);

            canvas.drawText(text, offsetX, offsetY, mCommentCountPaint);
        }

        private void drawLikeCount(@NonNull Canvas canvas, @NonNull View likeView, int count) {
            ensureCountPaint();

            final int countMaxWidth = ResHelper.dpToPxI(26f);
            // The like count starts 9dp left of the view's right edge, with a 26dp width limit
            // instead of the 34dp used for comments.
            final int offsetX = likeView.getRight() - ResHelper.dpToPxI(9f);
            final int offsetY = likeView.getTop() + ResHelper.dpToPxI(7f);

            String text = CommonCountUtil.format(count);
            countPaint.setTextSize(findMaxTextSize(countPaint, countMaxWidth, text));

            canvas.drawText(text, offsetX, offsetY, countPaint);
        }

        /**
         * The comment text paint and the red pill paint are created together, keyed on the text
         * paint being null, so a subclass that sets mCommentCountPaint itself would leave
         * roundRectPaint unset.
         */
        protected void ensureCommentPaint() {
            if (mCommentCountPaint == null) {
                mCommentCountPaint = createTextPaint(R.color.common_default_white_color);
                roundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                roundRectPaint.setColor(ResHelper.getColor(R.color.common_default_red_color));
            }
        }

        private void ensureCountPaint() {
            if (countPaint == null) {
                countPaint = createTextPaint(R.color.common_default_gray75_color);
            }
        }

        protected TextPaint createTextPaint(@ColorRes int colorRes) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            paint.setColor(ResHelper.getColor(colorRes));

            return paint;
        }

        /**
         * Creates the paint first if needed, so a colour set before any like count is drawn is
         * kept for the first draw.
         */
        private void setCountColor(@ColorRes int colorRes) {
            ensureCountPaint();

            countPaint.setColor(ResHelper.getColor(colorRes));
        }

        /**
         * Shrinks the size in 1dp steps from 10dp until the text fits within countMaxWidth pixels,
         * measuring on a copy so the caller's paint is untouched. For example, a text too wide at
         * 10dp but fitting at 9dp returns the pixel size of 9dp.
         */
        protected int findMaxTextSize(TextPaint textPaint, int countMaxWidth, String text) {
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            } else {
                // Resets the reused paint before copying so no state from the previous measurement
                // carries over.
                measurePaint.reset();
            }
            measurePaint.set(textPaint);

            // Starts at 11 because the decrement happens before the first measurement, making 10dp
            // the largest size tried.
            int size = 11;
            do {
                measurePaint.setTextSize(ResHelper.dpToPxI(--size));
            } while (measurePaint.measureText(text) > countMaxWidth);
            return ResHelper.dpToPxI(size);
        }
    }

}
