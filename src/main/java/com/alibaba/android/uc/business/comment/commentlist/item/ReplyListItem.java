/*
 * Renders one reply in a comment list as a single rich text view: a bold gray header made of the
 * replier's name, an optional reply icon with the parent name, and a full-width colon, followed by
 * the message with image and hyperlink tags attached. The constructor builds the view once. Each
 * onBindData call rebuilds the text from the model, caps the visible lines and installs a tag
 * click listener that sends link tags and other tags to CommentItemUtils, together with the stored
 * observer. Expand state is handed to CommentItemBinder.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.comment.commentlist.text.CommentTagHelper;
import com.alibaba.android.uc.business.comment.commentlist.text.CommentTagInfo;
import com.alibaba.android.uc.business.comment.commentlist.text.CommentTextViewV2;
import com.alibaba.android.uc.business.comment.commentlist.text.OnCommentTagClickListener;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentItemBinder;

public class ReplyListItem extends LinearLayout implements ICommentItem {
    private CommentTextViewV2 contentView;
    /**
     * Default line cap, used when the model gives no positive reply line limit; it is held as a
     * long and narrowed to int when applied.
     */
    private long maxLines = 2;
    /**
     * Multiplier passed to setLineSpacing in initView, together with the extra-spacing dimension.
     */
    private float lineSpacingMult = 0.5f;
    /**
     * Observer passed to CommentItemUtils when a tag is clicked; it is set before initView runs.
     */
    private IObserver observer;

    public ReplyListItem(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        this.initView();
    }

    /**
     * Builds the header prefix as either "name：" or "name", a zero-width space carrying the icon,
     * then "parent：". The colour and bold spans are added only after all of this is appended, so
     * they cover the whole header. Because they are SPAN_EXCLUSIVE_EXCLUSIVE, text appended later
     * (the message in setCommentMessage) is not covered by them.
     */
    private SpannableStringBuilder buildHeaderSpan(CommentModel model) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(model.getUserName());
        // The reply icon and parent name are added only when a parent name is present; a null or
        // empty one leaves just the user name and the colon.
        if (!TextUtils.isEmpty(model.getParentName())) {
            Drawable replyImage = DrawableUtils.deepTintDrawable(R.drawable.comment_reply_to_icon, ResHelper.getColor(R.color.common_default_gray_color));
            int replyImageSize = ResHelper.dpToPxI(14);
            CommentTagInfo tagInfo = new CommentTagInfo.Builder()
                    .setDrawable(replyImage)
                    .setWidth(replyImageSize)
                    .setHeight(replyImageSize)
                    .build();
            // zero-width placeholder that carries the reply icon span
            spanBuilder.append("\u200b ",
                    new CommentTextViewV2.CustomImageSpan(tagInfo), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanBuilder.append(model.getParentName());
        }
        spanBuilder.append("：");

        int color = ResHelper.getColor(R.color.common_default_gray_color);
        // Length is read after the colon is appended, so both spans include the colon. For
        // example, user "Ann" with no parent gives "Ann：", length 4, and the spans cover 0 to 4.
        int length = spanBuilder.length();
        spanBuilder.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The TypefaceSpan constructor that takes a Typeface exists only from API 28 (P). Older
        // versions fall back to a StyleSpan with BOLD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spanBuilder.setSpan(new TypefaceSpan(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanBuilder;
    }

    /**
     * Lays the item out vertically with equal left and right margins and a top margin, then adds
     * the single content text view. The expand hint is cleared and expanding is not clickable, so
     * long replies are simply cut at the max line count.
     */
    private void initView() {
        this.setId(ViewIdUtils.COMMENT_ITEM_SINGLE_REPLY_ITEM);

        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        replyParams.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_reply_item_left);
        replyParams.topMargin = ResHelper.getDimenInt(R.dimen.st_comment_reply_item_top);
        replyParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_reply_item_left);
        this.setLayoutParams(replyParams);

        contentView = new CommentTextViewV2(getContext());
        STFeedsUtils.ignoreItemViewForceDark(contentView);
        contentView.setExpandHint(null);
        contentView.setExpandClickable(false);
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentViewParams);
        contentView.setEnableChangeFontSize(true);
        // contentView was assigned just above, so updateTextSize takes effect here instead of
        // returning early.
        updateTextSize();
        // Extra line spacing reuses the same dimension as the text size.
        contentView.setLineSpacing(ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_size), lineSpacingMult);
        contentView.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));
        addView(contentView);
    }

    /**
     * Sets the text size in raw pixels from the dimension. The null check covers calls made before
     * initView has created the view.
     */
    private void updateTextSize() {
        if (contentView == null) {
            return;
        }
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_size));
    }

    /**
     * The header is built first and the message appended after it, so the header's spans stay
     * confined to the prefix. Image tags go into tagInfo before link tags, and each helper list is
     * skipped when it is empty.
     */
    private void setCommentMessage(final CommentModel model) {
        SpannableStringBuilder spanBuilder = buildHeaderSpan(model);
        spanBuilder.append(model.getMessage());
        List<CommentTagInfo> tagInfo = new ArrayList<>();

        Context context = getContext();
        List<CommentImgInfo> commentInfo = model.getImages();
        List<CommentTagInfo> imgTagInfo = CommentTagHelper.buildImgTagInfo(context, commentInfo, ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_size));
        if (!CollectionUtil.isEmpty(imgTagInfo)) {
            tagInfo.addAll(imgTagInfo);
        }

        List<CommentTagInfo> linkTagInfo = CommentTagHelper.buildLinkTagInfo(getContext(), model.getHyperLinks(), ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_size));
        if (!CollectionUtil.isEmpty(linkTagInfo)) {
            tagInfo.addAll(linkTagInfo);
        }

        contentView.setTextWithTags(spanBuilder, tagInfo);
        updateTextSize();
    }

    /**
     * A null model returns at once, leaving the previous content in place. The line cap falls back
     * to 2 when the model gives zero or a negative value (0 gives 2, 5 gives 5). The listener
     * captures this model, and each bind replaces it, so clicks always refer to the current model.
     */
    @Override
    public void onBindData(CommentModel model) {
        if (model == null) {
            return;
        }
        setCommentMessage(model);
        maxLines = model.getReplyMaxLines() <= 0 ? 2 : model.getReplyMaxLines();
        contentView.setMaxLines((int) maxLines);
        contentView.setOnTagClickListener(new OnCommentTagClickListener() {
            @Override
            public void onTagClick(@NonNull CommentTagInfo info) {
                // Type 2 opens the hyperlink at the tag's index in the model's link list. Any
                // other type opens the photo window for the model at the tag's index.
                if (info.getType() == 2) {
                    CommentItemUtils.toJumpLink(getContext(), observer, model.getHyperLinks(), info.getIndex());
                } else {
                    CommentItemUtils.toPhotoWindow(getContext(), observer, model, null, info.getIndex());
                }
            }
        });
    }

    @Override
    public void onExpandStatus(boolean expanded) {
        CommentItemBinder.onExpandStatus(this, expanded);
    }
}
