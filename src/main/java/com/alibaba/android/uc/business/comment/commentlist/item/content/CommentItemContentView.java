/*
 * Renders one comment's body as a vertical stack: a message text view above a frame that holds
 * either a single image or a three-column gallery. The constructor builds both children once. Each
 * bindData call then sets the line limit, the link click handler, the message and the images from
 * the given model. Link and image taps go to CommentItemUtils together with the observer given at
 * construction. Expansion is driven from outside through setExpandListener and setIsExpanded.
 */
package com.alibaba.android.uc.business.comment.commentlist.item.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.comment.commentlist.item.CommentItemUtils;
import com.alibaba.android.uc.business.comment.commentlist.text.CommentTagHelper;
import com.alibaba.android.uc.business.comment.commentlist.text.CommentTagInfo;
import com.alibaba.android.uc.business.comment.commentlist.text.CommentTextViewV2;
import com.alibaba.android.uc.business.comment.commentlist.text.OnCommentTagClickListener;
import com.alibaba.android.uc.business.comment.commentlist.text.OnCommentTextExpandListener;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * 评论Item内容
 */
public class CommentItemContentView extends LinearLayout {
    private RatioImageView imageView;
    private CommentItemGallery gallery;
    private CommentTextViewV2 textView;
    private FrameLayout imageContainer;
    private IObserver observer;

    public CommentItemContentView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(LinearLayout.VERTICAL);
        // The left padding indents the whole content. The bottom padding separates it from
        // whatever follows in the item.
        setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_left), 0, 0, ResHelper.getDimenInt(R.dimen.st_comment_dimen_4));
        // The text view is added before the image container, so in this vertical layout the
        // message always sits above the images.
        initTextView(context);
        initImageViews(context);
    }

    private void initImageViews(Context context) {
        // container for both the single image and the gallery
        imageContainer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.dpToPxI(2f);
        addView(imageContainer, params);

        // for single image
        imageView = new RatioImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setUseDrawV2(true);
        imageView.setLoadWhenDetach(true);
        imageContainer.addView(imageView);

        // for multiple images
        gallery = new CommentItemGallery(context);
        imageContainer.addView(gallery);

        // The container stays hidden until bindImages finds at least one thumbnail.
        imageContainer.setVisibility(GONE);
        STFeedsUtils.ignoreItemViewForceDark(imageContainer);
    }

    private void initTextView(Context context) {
        textView = new CommentTextViewV2(context);
        textView.setEnableChangeFontSize(true);
        // Extra line spacing is the comment text-size dimension in pixels, and the spacing
        // multiplier is 0.5.
        textView.setLineSpacing(ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_size), 0.5f);
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        textView.setExpandHint(ResHelper.getString(R.string.st_feeds_comment_unfold));
        textView.setExpandTextColor(ResHelper.getColor(R.color.comment_expand_text_color));
        updateTextSize();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.st_comment_dimen_4);
        addView(textView, params);
        STFeedsUtils.ignoreItemViewForceDark(textView);
    }

    /**
     * Sets the size in raw pixels so the dimension resource is not scaled a second time. It runs
     * once at setup and again after every message bind.
     */
    private void updateTextSize() {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_size));
    }

    /**
     * A gallery tap passes the tapped cell's adapter position as the index, so the photo window
     * opens on that image.
     */
    private void bindMultipleImages(@NonNull List<CommentImgInfo> thumbnails, @NonNull final CommentModel model) {
        gallery.setDataSet(thumbnails, new CommentItemGallery.OnPreviewClickListener() {
            @Override
            public void onPreview(int index, View view) {
                CommentItemUtils.toPhotoWindow(getContext(), observer, model, view, index);
            }
        });
    }

    private void bindSingleImage(@NonNull List<CommentImgInfo> thumbnails, @NonNull final CommentModel model) {
        // The caller guarantees exactly one element here. The ratio is height over width: for
        // example, 300 wide and 450 high gives 1.5. A zero width with a non-zero height counts as
        // tall (1.5), and a zero height counts as wide (2/3). Null info or both sizes zero leaves
        // 1.
        CommentImgInfo info = thumbnails.get(0);
        float ratio = 1f;
        if (info != null && (info.width != 0 || info.height != 0)) {
            if (info.width == 0) {
                ratio = 1.5f;
            } else if (info.height == 0) {
                ratio = 0.6666667f;
            } else {
                ratio = 1f * info.height / info.width;
            }
        }
        // The cast holds because imageView was added to the FrameLayout container.
        FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // A tall image (ratio above 1) gets a fixed 144dp height, base lint 2 and the inverted
        // ratio, so 1.5 becomes setRatio(0.667). A square or wide image gets a fixed 144dp width,
        // base lint 1 and the ratio as is, so 0.5 stays 0.5.
        if (ratio > 1f) {
            imageViewParams.height = ResHelper.dpToPxI(144);
            imageView.setBaseLint(2);
            imageView.setRatio(1 / ratio);
        } else {
            imageViewParams.width = ResHelper.dpToPxI(144);
            imageView.setBaseLint(1);
            imageView.setRatio(ratio);
        }
        // A null info loads an empty URL instead of failing.
        imageView.simpleLoadImage(info == null ? "" : info.url);
        imageView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The single image always opens the photo window at index 0.
                CommentItemUtils.toPhotoWindow(getContext(), observer, model, v, 0);
            }
        });
    }

    /**
     * A null or empty thumbnail list hides the whole container. One thumbnail selects the single
     * image view, and two or more select the gallery, which shows at most three.
     */
    private void bindImages(CommentModel model) {
        List<CommentImgInfo> thumbnails = model.getThumbnails();
        int visibleCount = thumbnails == null ? 0 : thumbnails.size();
        if (visibleCount > 1) {
            imageContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            bindMultipleImages(thumbnails, model);
        } else if (visibleCount == 1) {
            gallery.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            bindSingleImage(thumbnails, model);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An empty message hides the text view. Otherwise the model's hyperlinks become tag infos
     * sized with the same comment text dimension, and the message is set together with them.
     */
    private void setMessageText(CommentModel model) {
        if (StringUtil.isEmpty(model.getMessage())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            List<CommentTagInfo> linkTags = CommentTagHelper.buildLinkTagInfo(getContext(), model.getHyperLinks(), ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_size));
            textView.setTextWithTags(model.getMessage(), linkTags);
            updateTextSize();
        }
    }

    /**
     * A null model is reported through AssertUtil and leaves the view unchanged. Only a first
     * comment is limited while collapsed: it uses getCommentMaxLines when that is positive, else
     * 5. With a value of 3 and no expansion, the text shows 3 lines. Expanded and non-first
     * comments are unlimited.
     */
    public void bindData(final CommentModel model) {
        if (model == null) {
            AssertUtil.fail("CommentItemContentView bindData with null");
            return;
        }
        boolean isFirst = model.isFirst();
        if (isFirst) {
            if (model.getCommentMaxLines() > 0) {
                textView.setMaxLines(model.isExpandStatus() ? Integer.MAX_VALUE : (int) model.getCommentMaxLines());
            } else {
                textView.setMaxLines(model.isExpandStatus() ? Integer.MAX_VALUE : 5);
            }
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
        textView.setOnTagClickListener(new OnCommentTagClickListener() {
            @Override
            public void onTagClick(@NonNull CommentTagInfo tag) {
                // The tag's index selects which of the model's hyperlinks is opened.
                CommentItemUtils.toJumpLink(getContext(), observer, model.getHyperLinks(), tag.getIndex());
            }
        });
        // The line limit is set before the text so the new text is measured against it.
        setMessageText(model);
        bindImages(model);
    }

    public void setExpandListener(OnCommentTextExpandListener listener) {
        textView.setOnExpandClickListener(listener);
    }

    public void setIsExpanded(boolean isExpanded) {
        // The text view takes a collapsed flag, so the argument is inverted here.
        textView.setIsCollapsed(!isExpanded);
    }

}
