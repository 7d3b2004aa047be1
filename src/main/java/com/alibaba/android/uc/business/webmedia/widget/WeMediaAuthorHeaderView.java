/*
 * Builds, in code, the header of an author page: a round avatar on the left, a weighted text
 * column in the middle, and a follow button with a recommend toggle on the right. The text column
 * holds the name, optional mark and star icons, and a description. initView creates and places
 * every child once from the constructor. setWeMediaAuthor then fills them from a WeMediaAuthor,
 * choosing margins, which icons show and whether the toggle appears. The followed and
 * recommendExpanded fields carry state between calls, because the toggle's background and arrow
 * are redrawn from them on every bind and theme change.
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaFollowButton;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

public class WeMediaAuthorHeaderView extends ThemeFrameLayout {

    /**
     * Built once in initView and reused for every author bound later, so setWeMediaAuthor only
     * changes text, visibility and layout params.
     */
    private LinearLayout contentLayout;
    private StrokeCircleImageView authorAvatar;
    private LinearLayout textContainer;
    /**
     * Kept as a field so setWeMediaAuthor can change its topMargin and reassign it without
     * building new params.
     */
    private LinearLayout.LayoutParams textContainerParams;
    private TextWithCannotBeCoveredView nameContainer;
    private TextView nameView;
    private TextView descView;
    private WeMediaFollowButton followButton;
    private ImageView toggleButton;
    private ImageView authorMarkView;
    private LinearLayout markContainer;
    private ImageView starIcon;
    /**
     * Last expanded state passed to setRecommendToggleBtnState, so a later setWeMediaAuthor keeps
     * the same arrow direction.
     */
    private boolean recommendExpanded = false;
    /**
     * Copied from the bound author; the toggle background is gray50 when true and the skin toggle
     * color otherwise.
     */
    private boolean followed = false;
    /**
     * Pixel widths of the two name icons; setRightContainer adds them to size the mark container.
     */
    private int markWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_mark_width);
    private int starWidth = ResHelper.getDimenInt(R.dimen.dp17);

    public WeMediaAuthorHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int mTitleBarHeight = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_title_height);

        contentLayout = new LinearLayout(context);
        int headerContentHeight = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_content_height);
        // Full width with a fixed height, pushed down by the title bar height so the content
        // starts below that bar.
        LayoutParams headerContentLp = new LayoutParams(LayoutParams.MATCH_PARENT, headerContentHeight);
        headerContentLp.topMargin = mTitleBarHeight;
        headerContentLp.gravity = Gravity.TOP;
        addView(contentLayout, headerContentLp);

        int authorImgOverallSize = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_icon_size);
        authorAvatar = new StrokeCircleImageView(context);
        authorAvatar.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        authorAvatar.setStrokeWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(authorAvatar, R.drawable.st_feeds_we_media_author_default_icon, 1);
        LinearLayout.LayoutParams authorIconLp = new LinearLayout.LayoutParams(authorImgOverallSize, authorImgOverallSize);
        authorIconLp.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_icon_left_margin);
        authorIconLp.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_icon_top_margin);
        authorIconLp.gravity = Gravity.TOP | Gravity.LEFT;
        contentLayout.addView(authorAvatar, authorIconLp);

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        int textLeftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        int textContainerTopMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_text_container_top_margin);
        // Width 0 with weight 1 gives the text column all horizontal space left between the avatar
        // and the button layout.
        textContainerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textContainerParams.leftMargin = textLeftMargin;
        textContainerParams.topMargin = textContainerTopMargin;
        textContainerParams.gravity = Gravity.TOP | Gravity.LEFT;
        textContainerParams.weight = 1;
        contentLayout.addView(textContainer, textContainerParams);

        nameContainer = new TextWithCannotBeCoveredView(context);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        textContainer.addView(nameContainer);
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setEnableChangeFontSize(true);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_name_text_size));
        nameView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        // createFZTEYS may return null, in which case the name falls back to the system bold
        // typeface.
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        if (null != typeface) {
            nameView.setTypeface(typeface);
        } else {
            nameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        nameContainer.addView(nameView);

        //qiang guo mark
        markContainer = new LinearLayout(context);
        markContainer.setOrientation(LinearLayout.HORIZONTAL);
        markContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams markContainerLp = new LinearLayout.LayoutParams(markWidth + starWidth, LayoutParams.WRAP_CONTENT);
        int margin = ResHelper.getDimenInt(R.dimen.dp4);
        markContainerLp.leftMargin = margin;
        markContainerLp.rightMargin = 0;
        // Starts wide enough for both icons; setRightContainer replaces these params once an
        // author is bound.
        nameContainer.addView(markContainer, markWidth + starWidth, LayoutParams.WRAP_CONTENT);

        authorMarkView = new ImageView(context);
        ImageUtils.loadLocalImage(authorMarkView, R.drawable.st_feeds_we_media_qiang_guo_mark);
        LinearLayout.LayoutParams markIconLp = new LinearLayout.LayoutParams(markWidth, LayoutParams.WRAP_CONTENT);
        markContainer.addView(authorMarkView, markIconLp);

        starIcon = new ImageView(context);
        starIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_special_subscribe_start));
        LinearLayout.LayoutParams starIconLp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp17), LayoutParams.WRAP_CONTENT);
        // The same params object is then edited and passed to addView, so the bottom margin set on
        // the next line still applies.
        starIcon.setLayoutParams(starIconLp);
        starIconLp.bottomMargin = ResHelper.getDimenInt(R.dimen.dp1);
        markContainer.addView(starIcon, starIconLp);

        // Called after both nameView and markContainer are children of nameContainer, handing it
        // the two views it arranges.
        nameContainer.setView(nameView, markContainer);

        descView = new TextView(context);
        // The description wraps to at most two lines, and longer text is cut with an ellipsis at
        // the end.
        descView.setMaxLines(2);
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_desc_text_size));
        descView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descLp.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_author_desc_text_top_margin);
        textContainer.addView(descView, descLp);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutLp.gravity = Gravity.RIGHT | Gravity.TOP;
        int subscribeBtnTopMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_top_margin);
        int subscribeBtnRightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_right_margin);
        buttonLayoutLp.topMargin = subscribeBtnTopMargin;
        buttonLayoutLp.rightMargin = subscribeBtnRightMargin;
        buttonLayoutLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        contentLayout.addView(buttonLayout, buttonLayoutLp);

        followButton = new WeMediaFollowButton(context, WeMediaFollowButton.ButtonStyle.STYLE_TEXT_WITH_ICON);
        followButton.setNormalBgColorId(R.color.skin_subscription_subscript);
        // Hidden until setWeMediaAuthor runs, so an unbound header shows no follow button.
        followButton.setVisibility(GONE);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_width), ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_height));
        buttonLayout.addView(followButton, btnLp);

        toggleButton = new ImageView(context);
        LinearLayout.LayoutParams toggleBtnLp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_height), ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_height));
        toggleBtnLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        // Must follow the creation of toggleButton, because the method uses it right away. This
        // starts the toggle collapsed and hidden, with the unfollowed background since followed is
        // still false.
        setRecommendToggleBtnState(false, true);
        buttonLayout.addView(toggleButton, toggleBtnLp);

        setBackgroundResource(R.drawable.skin_subscription_head_background_image);
    }

    /**
     * Sizes the mark container to fit only the icons shown. Both icons give markWidth + starWidth
     * plus a 2dp gap before the star, for example 40 + 34 px plus the gap. Mark only gives markWidth, and
     * star only gives starWidth with a 2dp left margin. With neither, the container is hidden.
     */
    private void setRightContainer(WeMediaAuthor nm) {
        // A star counts only when the author both allows stars and has one; without allowStar,
        // isStar alone shows nothing.
        boolean isStar = nm.allowStar && nm.isStar;
        // wmType 1 marks a we-media account
        boolean isWeMedia = 1 == nm.wmType;
        // Only this branch gives the star a 2dp left margin, and the container adds that margin to
        // its width so the two icons fit side by side.
        if (isWeMedia && isStar) {
            LinearLayout.LayoutParams starIconLp = new LinearLayout.LayoutParams(starWidth, LayoutParams.WRAP_CONTENT);
            starIconLp.leftMargin = ResHelper.getDimenInt(R.dimen.dp2);
            starIconLp.bottomMargin = ResHelper.getDimenInt(R.dimen.dp1);
            starIcon.setLayoutParams(starIconLp);

            LinearLayout.LayoutParams markContainerLp = new LinearLayout.LayoutParams(markWidth + starWidth + starIconLp.leftMargin, LayoutParams.WRAP_CONTENT);
            markContainerLp.leftMargin = ResHelper.getDimenInt(R.dimen.dp4);
            markContainerLp.rightMargin = 0;
            markContainer.setLayoutParams(markContainerLp);
        } else if (isWeMedia) {
            LinearLayout.LayoutParams markIconLp = new LinearLayout.LayoutParams(markWidth, LayoutParams.WRAP_CONTENT);
            markIconLp.leftMargin = 0;
            authorMarkView.setLayoutParams(markIconLp);

            LinearLayout.LayoutParams markContainerLp = new LinearLayout.LayoutParams(markWidth, LayoutParams.WRAP_CONTENT);
            markContainerLp.leftMargin = ResHelper.getDimenInt(R.dimen.dp4);
            markContainerLp.rightMargin = 0;
            markContainer.setLayoutParams(markContainerLp);
        } else if (isStar) {
            LinearLayout.LayoutParams starIconLp = new LinearLayout.LayoutParams(starWidth, LayoutParams.WRAP_CONTENT);
            starIconLp.leftMargin = 0;
            starIconLp.bottomMargin = ResHelper.getDimenInt(R.dimen.dp1);
            starIcon.setLayoutParams(starIconLp);

            LinearLayout.LayoutParams markContainerLp = new LinearLayout.LayoutParams(starWidth, LayoutParams.WRAP_CONTENT);
            markContainerLp.leftMargin = ResHelper.getDimenInt(R.dimen.dp2);
            markContainerLp.rightMargin = 0;
            markContainer.setLayoutParams(markContainerLp);
        }

        // With neither flag, no branch runs and the old params stay, but the container is hidden,
        // so they have no visible effect.
        markContainer.setVisibility((isStar || isWeMedia) ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passes the avatar to Muses.unBind when the header leaves the window.
        Muses.unBind(authorAvatar);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Skips the repaint while toggleButton is still unassigned; otherwise the background is
        // rebuilt so a new skin color takes effect.
        if (null != toggleButton) {
            int toggleBtnBgColor = followed ? ResHelper.getColor(R.color.common_default_gray50_color) : SkinColorUtils.getColor(getContext(), R.color.skin_subscription_recommend_toggle_normal);
            Drawable btnBgDrawable = DrawableUtils.getGradientDrawable(toggleBtnBgColor, ResHelper.getDimen(R.dimen.st_feeds_we_media_subscribe_button_radius));
            toggleButton.setBackgroundDrawable(btnBgDrawable);
        }
    }

    public void setAuthorNameMark(@NonNull WeMediaAuthor weMediaAuthor) {
        boolean isWeMedia = 1 == weMediaAuthor.wmType;
        // Controls only the mark icon; the star icon and the container width are set separately in
        // setWeMediaAuthor and setRightContainer.
        authorMarkView.setVisibility(isWeMedia ? VISIBLE : GONE);
    }

    public void setOnRecommendToggleBtnListener(View.OnClickListener listener) {
        toggleButton.setOnClickListener(listener);
    }

    /**
     * Rebuilds the toggle's whole look from the followed field and the given flags. expand chooses
     * the up or down arrow, and isHide sets it GONE or VISIBLE.
     */
    public void setRecommendToggleBtnState(boolean expand, boolean isHide) {
        int toggleBtnBgColor = followed ? ResHelper.getColor(R.color.common_default_gray50_color) : SkinColorUtils.getColor(getContext(), R.color.skin_subscription_recommend_toggle_normal);
        Drawable btnBgDrawable = DrawableUtils.getGradientDrawable(toggleBtnBgColor, ResHelper.getDimen(R.dimen.st_feeds_we_media_subscribe_button_radius));
        toggleButton.setBackgroundDrawable(btnBgDrawable);
        toggleButton.setScaleType(ImageView.ScaleType.CENTER);
        Drawable toggleBtnDrawable = ResHelper.getDrawable(expand ? R.drawable.st_wemedia_arrow_up : R.drawable.st_wemedia_arrow_down);
        int toggleSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        // The arrow is resized to a 12-dimen square. mutate gives the tint its own drawable state,
        // so tinting does not change other drawables loaded from the same resource.
        Drawable dFocusDrawable = DrawableUtils.resizeBitmapDrawable(toggleBtnDrawable, toggleSize, toggleSize);
        Drawable toggleBtnDrawableCopy = dFocusDrawable == null ? null : dFocusDrawable.mutate();
        // SRC_IN keeps the arrow shape and fills it white.
        if (toggleBtnDrawableCopy != null) toggleBtnDrawableCopy.setColorFilter(ResHelper.getColor(R.color.common_default_white_color), android.graphics.PorterDuff.Mode.SRC_IN);
        toggleButton.setImageDrawable(toggleBtnDrawableCopy);
        toggleButton.setVisibility(isHide ? GONE : VISIBLE);
        // Stored so setWeMediaAuthor can reapply the expanded state when the author is rebound.
        this.recommendExpanded = expand;
    }

    public void setSubscribeBtnClickListener(View.OnClickListener listener) {
        followButton.setOnClickListener(listener);
    }

    public void setWeMediaAuthor(WeMediaAuthor author) {
        // A null author leaves every child as it was, including a previously bound author's data.
        if (author == null) return;

        nameView.setText(author.name);
        descView.setText(author.desc);
        // With an empty description the description is hidden, and a different top margin is used
        // for the text column with only the name.
        boolean isOnlyName = StringUtil.isEmpty(author.desc);
        descView.setVisibility(isOnlyName ? GONE: VISIBLE);

        int textVerticalAlign = isOnlyName ?
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_text_container_single_line_top_margin) :
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_page_header_text_container_top_margin);
        textContainerParams.topMargin = textVerticalAlign;
        // Reassigning the edited params makes the layout pick up the new top margin.
        textContainer.setLayoutParams(textContainerParams);

        followButton.setVisibility(VISIBLE);
        followButton.setAllowStar(author.allowStar);
        followButton.setFollowState(author.isFollowed);
        // Must be set before the toggle is redrawn below, because setRecommendToggleBtnState reads
        // followed for the background color.
        followed = author.isFollowed;

        // The toggle is hidden only when there are no sub-authors and no article sub-items. For
        // example, an empty subWeMediaAuthorList with an articleItem holding 3 sub_items keeps the
        // toggle visible.
        boolean hideBtn = false;
        if (CollectionUtil.isEmpty(author.subWeMediaAuthorList)) {
            ArticleItem articleItem = author.articleItem;
            if (articleItem == null || CollectionUtil.isEmpty(articleItem.sub_items)) {
                hideBtn = true;
            }
        }

        // Passes the stored recommendExpanded, so rebinding keeps the current arrow direction and
        // only updates visibility and background.
        setRecommendToggleBtnState(recommendExpanded, hideBtn);

        WeMediaAuthor.AuthorIcon authorIcon = author.authorIcon;
        // With no icon or an empty URL, the avatar keeps whatever image it already shows, either
        // the default or a previous author's.
        if (authorIcon != null && StringUtil.isNotEmpty(authorIcon.authorIconUrl)) {
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(authorAvatar, author.authorIcon.authorIconUrl, 1, null, null, null);
        }

        // Sets icon visibility first, then setRightContainer sizes and shows or hides their
        // container to match.
        setAuthorNameMark(author);
        starIcon.setVisibility(author.allowStar && author.isStar ? VISIBLE : GONE);
        setRightContainer(author);
    }

}
