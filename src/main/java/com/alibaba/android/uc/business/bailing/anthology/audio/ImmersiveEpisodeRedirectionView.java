/*
 * Shows a redirection card for an article, with a cover image, a title, a subtitle and an op-mark
 * label, and opens the article's URL when tapped. The constructor calls initView, which inflates
 * the layout, looks up the child views and installs the click handler. bindData stores the article
 * and brief item and then calls updateContent. updateContent asks RedirectionConfigUtils for a
 * RedirectionInfo and hides the whole view when none comes back; otherwise bindCover and bindText
 * fill the children. Before each tracking call, on binding and on tapping, addLocalExtParams tags
 * the article's local ext map. The click handler reads the stored fields when it runs, so bindData
 * must be called before the first tap.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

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
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.audio.util.SafeClickListener;
import com.alibaba.android.uc.business.bailing.anthology.EpisodeAnthologyBriefItem;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.calteno.open.video.videocache.utils.Logger;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method first asks AndroidInstantRuntime whether its key is supported and, if so, passes the
 * call to $ipChange and skips the body below.
 */
public class ImmersiveEpisodeRedirectionView extends LinearLayout {
    private static transient IpChange $ipChange;

    /**
     * Computed once when the class loads and shared by every instance; it is used as the right
     * margin of the op-mark view.
     */
    private static final int rightMarginPx = ResHelper.dpToPxI(16);
    private RatioImageView coverImageView;
    private TextView titleView;
    private TextView subTitleView;
    private OpMarkDescView opMarkView;
    /**
     * Set by bindData and read later by the click handler and the op-mark check, so both see the
     * most recent binding.
     */
    private Article article;
    /**
     * Its articleItem becomes the detail article passed to the tracker when the card is clicked.
     */
    private EpisodeAnthologyBriefItem briefItem;

    public ImmersiveEpisodeRedirectionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Adds the module and element tags that the following tracking call sends along with the
     * article.
     */
    private void addLocalExtParams() {
        if (AndroidInstantRuntime.support($ipChange, "60383")) {
            $ipChange.ipc$dispatch("60383", new Object[]{this});
            return;
        }

        if (article != null) {
            Map<String, String> extMap = article.getLocalExt();
            // Creates the map and attaches it to the article when the article has none, so the
            // puts below always land in the article's own map.
            if (extMap == null) {
                extMap = new HashMap<>();
                article.setLocalExt(extMap);
            }
            // Fixed keys and values, so calling this on every bind and every click overwrites the
            // same two entries and never adds duplicates.
            extMap.put("module", "page_content_mdl");
            extMap.put("element", "recommend_jump_btn");
        }
    }

    /**
     * Returns true when there is no display info, no op-mark, or op-mark content that is null or
     * empty; updateOpMark uses this result to choose between hiding and binding the label.
     */
    private boolean isOpMarkEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "60391")) {
            return (Boolean) $ipChange.ipc$dispatch("60391", new Object[]{this});
        }

        ArticleItem articleItem = article.getBean();
        DisplayInfo displayInfo = articleItem.display_info;
        if (displayInfo == null || displayInfo.getOpMark() == null) {
            return true;
        }
        // isEmptyWithNull treats null content the same as empty content.
        return StringUtil.isEmptyWithNull(displayInfo.getOpMark().getContent());
    }

    /**
     * 计算图片比例
     */
    private float calcCoverRatio(Thumbnail thumbnail) {
        if (AndroidInstantRuntime.support($ipChange, "60398")) {
            return (Float) $ipChange.ipc$dispatch("60398", new Object[]{this, thumbnail});
        }

        // Requiring both sides to be non-zero keeps the division below from producing infinity or
        // NaN.
        if (thumbnail != null && thumbnail.height != 0 && thumbnail.width != 0) {
            // Width over height, capped by the configured maximum. For example, 300 by 200 gives
            // 1.5, which is kept if the maximum is 2 and becomes 1.2 if the maximum is 1.2.
            return Math.min(RedirectionConfigUtils.getAlbumIconMaxScale(), (float) thumbnail.width / (float) thumbnail.height);
        }
        // A missing thumbnail or a zero side falls back to a square ratio.
        return 1;
    }

    private void addOpMarkView(ViewGroup containerLayout) {
        if (AndroidInstantRuntime.support($ipChange, "60403")) {
            $ipChange.ipc$dispatch("60403", new Object[]{this, containerLayout});
            return;
        }

        // The op-mark view is created in code rather than inflated, and is added last, after the
        // inflated children of the container.
        opMarkView = new OpMarkDescView(getContext(), 1);
        // Its height is fixed at 28dp and its width wraps its content.
        LayoutParams opMarkViewParams = new LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28));
        opMarkViewParams.rightMargin = rightMarginPx;
        opMarkViewParams.gravity = Gravity.CENTER_VERTICAL;
        containerLayout.addView(opMarkView, opMarkViewParams);
    }

    private void initView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "60405")) {
            $ipChange.ipc$dispatch("60405", new Object[]{this, context});
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.album_business_redirection_layout, this);
        coverImageView = findViewById(R.id.iv_cover);
        titleView = findViewById(R.id.tv_title_first);
        Typeface fzryTn = TypeFaceUtil.createFZRYS(getContext());
        if (fzryTn != null) {
            titleView.setTypeface(fzryTn);
        }
        titleView.setIncludeFontPadding(false);
        subTitleView = findViewById(R.id.tv_sub_title);
        subTitleView.setIncludeFontPadding(false);
        ViewGroup containerLayout = findViewById(R.id.ll_whole_layout);
        addOpMarkView(containerLayout);
        // The listener reads article and briefItem when it is tapped, not when it is created, so
        // later bindData calls are picked up without reinstalling it.
        containerLayout.setOnClickListener(new SafeClickListener(1000) {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "60360")) {
                    $ipChange.ipc$dispatch("60360", new Object[]{this, v});
                    return;
                }

                String url = article.getUrl();
                // With no URL, the handler writes a trace message and returns without tagging,
                // tracking or navigating.
                if (StringUtil.isEmptyWithNull(url)) {
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
                    return;
                }
                // Tags the article before the click is tracked, in the same order bindData uses
                // for exposure.
                addLocalExtParams();
                // Wraps the brief item's ArticleItem in a new Article so the tracker receives it
                // as the detail.
                ArticleItem detailArticleItem = briefItem.articleItem;
                Article detail = new Article();
                detail.setBean(detailArticleItem);
                // The third argument is true here, while the call in bindData passes false.
                BailingTracker.statRedirectionClickOrExposure(article, detail, true, false);
                Logger.i("AudioAlbumRedirection", "url = " + url);
                STPageNavigation.navigate(url, v.getContext());
            }
        });
    }

    private void updateContent() {
        if (AndroidInstantRuntime.support($ipChange, "60414")) {
            $ipChange.ipc$dispatch("60414", new Object[]{this});
            return;
        }

        // A null RedirectionInfo hides the whole card; otherwise the card is shown and the cover
        // and text are bound from it.
        RedirectionConfigUtils.RedirectionInfo redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        if (redirectionInfo != null) {
            setVisibility(VISIBLE);
            bindCover(redirectionInfo);
            bindText(redirectionInfo);
        } else {
            setVisibility(GONE);
        }
        // Runs even when the card is hidden, so the op-mark label always matches the current
        // article.
        updateOpMark();
    }

    private void updateOpMark() {
        if (AndroidInstantRuntime.support($ipChange, "60422")) {
            $ipChange.ipc$dispatch("60422", new Object[]{this});
            return;
        }

        // When the label is empty it is hidden and unbound, so it does not keep content from a
        // previous article.
        if (isOpMarkEmpty()) {
            opMarkView.setVisibility(GONE);
            opMarkView.unbind();
        } else {
            // Safe to chain here only because isOpMarkEmpty has just confirmed that display_info
            // and its op-mark are not null.
            opMarkView.bind(article.getBean().display_info.getOpMark());
            opMarkView.setVisibility(VISIBLE);
        }
    }

    /**
     * 绑定图标
     */
    private void bindCover(@NonNull RedirectionConfigUtils.RedirectionInfo redirectionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "60429")) {
            $ipChange.ipc$dispatch("60429", new Object[]{this, redirectionInfo});
            return;
        }

        Thumbnail coverImage = redirectionInfo.thumbnail;
        // The cover is shown only when the thumbnail exists and has a non-empty URL; otherwise the
        // image view is hidden.
        if (coverImage != null && !TextUtils.isEmpty(coverImage.url)) {
            // Passes the thumbnail to calcCoverRatio, which caps its aspect ratio; the result sets
            // the image view's ratio.
            float ratioValue = calcCoverRatio(coverImage);
            coverImageView.setVisibility(VISIBLE);
            coverImageView.setBaseLint(2);
            coverImageView.setRatio(ratioValue);
            coverImageView.setRadius(ResHelper.dpToPxI(3.2f));
            coverImageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
            coverImageView.setBorderWidth(0);
            // Loads the image only when the inner image view exists; the same gray color is used
            // while loading and on error.
            if (coverImageView.getInnerImageView() != null) {
                ImageKnife.with(coverImageView.getContext()).url(coverImage.getUrl()).
                    placeholder(R.color.common_default_gray03_color).
                    errorholder(R.color.common_default_gray03_color).
                    into(coverImageView.getInnerImageView());
            }
        } else {
            coverImageView.setVisibility(GONE);
        }
    }

    /**
     * 绑定文字
     */
    private void bindText(@NonNull RedirectionConfigUtils.RedirectionInfo redirectionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "60437")) {
            $ipChange.ipc$dispatch("60437", new Object[]{this, redirectionInfo});
            return;
        }

        String title = redirectionInfo.title;
        String subTitle = redirectionInfo.summary;
        // Each text view is hidden when its string is empty, so a missing title or summary takes
        // up no space.
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        if (StringUtil.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            // The default system typeface is applied to the subtitle each time it is shown, while
            // the title keeps the font set in initView.
            subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Stores both arguments, refreshes every child view, tags the article, and then records a
     * tracking event with false as the third argument.
     */
    public void bindData(Article data, EpisodeAnthologyBriefItem brief) {
        if (AndroidInstantRuntime.support($ipChange, "60378")) {
            $ipChange.ipc$dispatch("60378", new Object[]{this, data, brief});
            return;
        }

        this.article = data;
        this.briefItem = brief;
        updateContent();
        // Tagging runs after updateContent and before the tracker call, so the exposure event
        // carries the module and element keys.
        addLocalExtParams();
        BailingTracker.statRedirectionClickOrExposure(this.article, data, false, false);
    }

    /**
     * After the normal measure pass, the op-mark view is measured again with this view's own
     * measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "60409")) {
            $ipChange.ipc$dispatch("60409", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(opMarkView, widthMeasureSpec, heightMeasureSpec);
    }
}
