/*
 * Builds a horizontal strip that shows a small thumbnail and a one-line title with a trailing
 * icon, and fills it from an Article. Every constructor ends in initViews, which creates both
 * children once, so they exist before any data arrives. setArticleData picks a RedirectionInfo
 * according to the configured style, fades the view in, then hands the same info to bindThumbnail
 * and bindTitle. The thumbnail keeps a fixed height and takes its width from getThumbnailRatio,
 * and each child hides itself on its own when its part of the data is missing.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class ImmersiveListenVideoRedirectionView extends LinearLayout {
    private static transient IpChange $ipChange;
    /**
     * Created in initViews. Its width stays 0 until bindThumbnail sizes it.
     */
    private RatioImageView thumbnailView;
    private TextView titleView;

    public ImmersiveListenVideoRedirectionView(@NonNull Context context) {
        this(context, null, 0);
    }

    private float getThumbnailRatio(Thumbnail thumbnail) {
        IpChange change = $ipChange;
        // When the IpChange hook reports support for this method id, the whole call is handed to
        // ipc$dispatch and the body below is skipped; the same guard opens every method here.
        if (AndroidInstantRuntime.support(change, "69473")) {
            return (Float) change.ipc$dispatch("69473", new Object[]{this, thumbnail});
        }
        // A missing thumbnail or any zero dimension falls back to a square ratio, which also keeps
        // the division below from using a zero height.
        if (thumbnail == null || thumbnail.height == 0 || thumbnail.width == 0) {
            return 1.0f;
        }
        // Width over height, capped by the configured maximum: 300x200 gives 1.5, but if the
        // configured maximum were 1.2 the result would be 1.2.
        return Math.min(RedirectionConfigUtils.getImmersiveIconMaxScale(), ((float) thumbnail.width) / ((float) thumbnail.height));
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69476")) {
            change.ipc$dispatch("69476", new Object[]{this});
            return;
        }
        // 0 is LinearLayout.HORIZONTAL, so the thumbnail and the title sit side by side.
        setOrientation(0);
        setBackground(ResHelper.getDrawable(R.drawable.st_immersive_listen_redirection_bg));
        this.thumbnailView = new RatioImageView(getContext());
        this.thumbnailView.setRadius(ResHelper.dpToPxI(3.0f));
        this.thumbnailView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        this.thumbnailView.setBorderWidth(0.0f);
        // Width 0 is only a starting value; bindThumbnail replaces it with height times ratio once
        // data is bound.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_4);
        addView(this.thumbnailView, layoutParams);
        this.titleView = new TextView(getContext());
        this.titleView.setMaxLines(1);
        this.titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The size is given in raw pixels.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.titleView.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_4);
        layoutParams2.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_4);
        // setCompoundDrawables draws a drawable using the bounds it already has, so explicit
        // bounds are set here; a null drawable simply leaves the title without the trailing icon.
        Drawable drawable = ResHelper.getDrawable(R.drawable.st_card_see_more);
        if (drawable != null) {
            drawable.setBounds(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        }
        this.titleView.setCompoundDrawables(null, null, drawable, null);
        addView(this.titleView, layoutParams2);
    }

    private void bindThumbnail(RedirectionConfigUtils.RedirectionInfo info) {
        ViewGroup.LayoutParams layoutParams;
        int dimenInt;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69482")) {
            change.ipc$dispatch("69482", new Object[]{this, info});
        } else if (this.thumbnailView == null || info == null) {
        } else {
            // With no URL or no inner image view, there is nothing to load, so only the thumbnail
            // is removed and the title still binds normally.
            if (info.thumbnail == null || TextUtils.isEmpty(info.thumbnail.url) || this.thumbnailView.getInnerImageView() == null) {
                this.thumbnailView.setVisibility(View.GONE);
                return;
            }
            Thumbnail thumbnail = info.thumbnail;
            float thumbnailRatio = getThumbnailRatio(thumbnail);
            this.thumbnailView.setRatio(thumbnailRatio);
            this.thumbnailView.setVisibility(View.VISIBLE);
            // These are the LinearLayout params attached in initViews, so they are non-null and
            // already belong to this view.
            ViewGroup.LayoutParams layoutParams2 = this.thumbnailView.getLayoutParams();
            layoutParams2.height = ResHelper.getDimenInt(R.dimen.dp20);
            if (thumbnail.width > thumbnail.height) {
                layoutParams = layoutParams2;
                dimenInt = (int) (((float) ResHelper.getDimenInt(R.dimen.dp20)) * thumbnailRatio);
            } else {
                layoutParams = layoutParams2;
                dimenInt = (int) (((float) ResHelper.getDimenInt(R.dimen.dp20)) * thumbnailRatio);
            }
            // The width follows the fixed height: if dp20 resolves to 40 px and the ratio is 1.5,
            // the thumbnail becomes 60 px wide by 40 px tall.
            layoutParams.width = dimenInt;
            // Transparent while the image loads and gray if loading fails, so the slot keeps its
            // size in both cases.
            ImageKnife.with(getContext()).url(thumbnail.getUrl()).placeholder(R.color.common_default_translate).errorholder(R.color.common_default_gray03_color).into(this.thumbnailView.getInnerImageView());
        }
    }

    private void bindTitle(RedirectionConfigUtils.RedirectionInfo info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69485")) {
            change.ipc$dispatch("69485", new Object[]{this, info});
        } else if (this.titleView != null && info != null) {
            // An empty or null title hides only the title view and leaves the thumbnail as bound.
            if (TextUtils.isEmpty(info.title)) {
                this.titleView.setVisibility(View.GONE);
                return;
            }
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(info.title);
        }
    }

    public void setArticleData(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69479")) {
            change.ipc$dispatch("69479", new Object[]{this, article});
            return;
        }
        RedirectionConfigUtils.RedirectionInfo redirectionInfo;
        // Style 0 uses the full redirection info and style 2 hides the whole strip. Every other
        // value falls through to the small info variant.
        int redirectionStyle = RedirectionConfigUtils.getRedirectionStyle(article);
        if (redirectionStyle == 0) {
            redirectionInfo = RedirectionConfigUtils.getRedirectionInfo(article);
        } else if (redirectionStyle == 2) {
            setVisibility(View.GONE);
            return;
        } else {
            redirectionInfo = RedirectionConfigUtils.getSmallRedirectionInfo2(article);
        }
        // The view is shown before binding. A null info makes both bind methods return without
        // changing their children.
        ViewUtils.setViewVisibleWithAlphaAnimation(this);
        bindThumbnail(redirectionInfo);
        bindTitle(redirectionInfo);
    }

    public ImmersiveListenVideoRedirectionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ImmersiveListenVideoRedirectionView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // All three constructors reach this one, so the children are always built exactly once per
        // instance.
        initViews();
    }
}
