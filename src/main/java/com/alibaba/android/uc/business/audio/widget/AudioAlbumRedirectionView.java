/*
 * Shows an audio album's redirection card, built from an Article: a cover, a title, a summary and
 * an op mark. bindData stores the article and album item, then updateRedirection gets the display
 * info from RedirectionConfigUtils and passes it to the cover, text and op mark updaters. After
 * that, bindData reports an exposure stat. The root layout's click listener reads the stored
 * article at tap time, so bindData must run before any click. A click with an empty URL is only
 * traced; otherwise a click stat is sent and the URL is opened.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.tracker.AudioAlbumPageTracker;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.audio.util.SafeClickListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.calteno.open.video.videocache.utils.Logger;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class AudioAlbumRedirectionView extends LinearLayout {
    /**
     * Right margin of the op mark view: 16 dp, converted to pixels once when the class loads.
     */
    private static final int marginPx = ResHelper.dpToPxI(16);

    private RatioImageView coverView;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Set by bindData and read by the click handler, the op mark checks and updateRedirection; it
     * is replaced on every bind.
     */
    private Article article;
    private BriefAudioAlbumItem albumItem;
    private OpMarkDescView opMarkView;

    public AudioAlbumRedirectionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * True when the article bean has no display info, no op mark, or an op mark whose content is
     * null or empty; updateOpMark then hides the mark.
     */
    private boolean isOpMarkEmpty() {
        final ArticleItem articleItem = article.getBean();
        final DisplayInfo displayInfo = articleItem.display_info;
        return displayInfo == null || displayInfo.getOpMark() == null || StringUtil.isEmptyWithNull(displayInfo.getOpMark().getContent());
    }

    /**
     * Width over height of the thumbnail, capped by getAlbumIconMaxScale. A null thumbnail or a
     * zero side gives 1.0, which also avoids dividing by zero. For 300 by 200 the ratio is 1.5,
     * unless the cap is smaller.
     */
    private float getCoverRatio(final Thumbnail thumbnail) {
        float ratio = 1.0f;
        if (thumbnail == null) {
            return ratio;
        }
        if (thumbnail.height == 0 || thumbnail.width == 0) {
            return ratio;
        }
        ratio = Math.min(RedirectionConfigUtils.getAlbumIconMaxScale(), ((float) thumbnail.width) / ((float) thumbnail.height));

        return ratio;
    }

    /**
     * Added as the last child of the root layout, 28 dp high, with wrap-content width and vertical
     * centring.
     */
    private void addOpMarkView(ViewGroup rootLayout) {
        opMarkView = new OpMarkDescView(getContext(), 1);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28));
        layoutParams.rightMargin = marginPx;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        rootLayout.addView(opMarkView, layoutParams);
    }

    private void initView(Context context) {
        // The layout is inflated into this view first, so the lookups below and the op mark
        // insertion can find their children.
        LayoutInflater.from(context).inflate(R.layout.album_business_redirection_layout, this);
        coverView = (RatioImageView) findViewById(R.id.iv_cover);
        titleView = (TextView) findViewById(R.id.tv_title_first);
        // The font is applied only when it could be created; otherwise the title keeps the
        // layout's typeface.
        Typeface fzryFont = TypeFaceUtil.createFZRYS(getContext());
        if (fzryFont != null) {
            titleView.setTypeface(fzryFont);
        }
        titleView.setIncludeFontPadding(false);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        subTitleView.setIncludeFontPadding(false);

        final ViewGroup wholeLayout = (ViewGroup) findViewById(R.id.ll_whole_layout);
        addOpMarkView(wholeLayout);
        wholeLayout.setOnClickListener(new SafeClickListener(1000) {
            @Override
            public void onSafeClick(final View v) {

                final String contentUrl = article.getUrl();
                if (StringUtil.isEmptyWithNull(contentUrl)) {
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
                    return;
                }
                // Clicks pass true; bindData reports exposure through the same call with false.
                AudioAlbumPageTracker.getInstance().statRedirectionClickOrExposure(article, albumItem, true);
                Logger.i("AudioAlbumRedirection", "url = " + contentUrl);
                STPageNavigation.navigate(contentUrl, v.getContext());
            }
        });
    }

    private void updateRedirection() {
        // A null result hides the whole card, but the op mark is still updated afterwards so it
        // follows the current article.
        final RedirectionConfigUtils.RedirectionInfo redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        if (redirectionInfo != null) {
            setVisibility(VISIBLE);
            updateCover(redirectionInfo);
            updateTexts(redirectionInfo);
        } else {
            setVisibility(GONE);
        }
        updateOpMark();
    }

    private void updateOpMark() {
        if (isOpMarkEmpty()) {
            opMarkView.setVisibility(GONE);
            opMarkView.unbind();
        } else {
            final DisplayInfo displayInfo = article.getBean().display_info;
            opMarkView.bind(displayInfo.getOpMark());
            opMarkView.setVisibility(VISIBLE);
        }
    }

    private void updateCover(@NonNull final RedirectionConfigUtils.RedirectionInfo redirectionInfo) {

        final Thumbnail thumbnail = redirectionInfo.thumbnail;
        // With no thumbnail or an empty URL, the cover is hidden and none of the styling below
        // runs.
        if (thumbnail == null || TextUtils.isEmpty(thumbnail.url)) {
            coverView.setVisibility(GONE);
            return;
        }
        float coverRatio = getCoverRatio(thumbnail);
        coverView.setVisibility(VISIBLE);
        //先设置图片显示基准，再设置Ratio
        coverView.setBaseLint(2);
        coverView.setRatio(coverRatio);
        coverView.setRadius( ResHelper.dpToPxI(3.2f));
        coverView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        coverView.setBorderWidth(0);
        // The image loads only when the inner image view exists; the placeholder and error colours
        // are the same grey.
        if (coverView.getInnerImageView() != null) {
            ImageKnife.with(coverView.getContext()).url(thumbnail.getUrl()).placeholder(R.color.common_default_gray03_color).errorholder(R.color.common_default_gray03_color).into(coverView.getInnerImageView());
        }
    }

    private void updateTexts(@NonNull final RedirectionConfigUtils.RedirectionInfo redirectionInfo) {

        final String title = redirectionInfo.title;
        final String summary = redirectionInfo.summary;
        // Each text view is hidden when its string is empty and shown with the new text otherwise,
        // so a rebind does not leave old text visible.
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }

        if (StringUtil.isEmpty(summary)) {
            subTitleView.setVisibility(GONE);
        } else {
            // The summary typeface is set to the system default on every bind that has a summary.
            subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(summary);
        }
    }

    public void bindData(final Article articleBean, final BriefAudioAlbumItem albumItem) {
        this.article = articleBean;
        this.albumItem = albumItem;
        updateRedirection();
        // The exposure stat is sent after the update, whether or not the card ended up visible.
        AudioAlbumPageTracker.getInstance().statRedirectionClickOrExposure(this.article, this.albumItem, false);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the LinearLayout pass, the op mark is measured again with this view's own measure
        // specs.
        measureChild(opMarkView, widthMeasureSpec, heightMeasureSpec);
    }
}
