/*
 * Builds one row of a personal-center comment list entirely in code and fills it from an
 * STCommentInfo. The constructor stacks four parts into the item view: a header (avatar, name,
 * time, label, delete button, like count and icon), the comment text, a source box and a divider.
 * It keeps references to every piece that changes later. onBindData stores the comment in
 * mCommentInfo, then bindComment renders the text and updateLikeState colours the like controls.
 * Four inner click listeners read that same stored comment and report taps to the IObserver as
 * events 2000 to 2003, so each click reflects whichever comment was bound last.
 */
package com.alibaba.android.uc.business.personal.comment.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.comment.commentlist.item.CommentTextView;
import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STPersonalCenterCommentItemHolder extends STPersonalCenterCommentBaseHolder implements ISTPersonalCenterCommentItem {
    /**
     * Checked at the top of every method except the constructor. When
     * AndroidInstantRuntime.support accepts it for that method's id string, the call and its
     * arguments go to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    private Context mContext;
    /**
     * Comment last passed to onBindData. bindComment and all four click listeners read this field
     * rather than a parameter.
     */
    private STCommentInfo mCommentInfo;
    /**
     * Receives the delete, like, comment and source events (2000, 2001, 2002, 2003) raised by the
     * inner listeners.
     */
    private IObserver mObserver;
    private TextView mTimeView;
    private TextView mLabelView;
    private RoundedFrameLayout mAvatarLayer;
    private StrokeCircleImageView mAvatarView;
    private LinearLayout mHeaderLayout = null;
    private LinearLayout mCommentLayout = null;
    private LinearLayout mLikeLayout = null;
    public LinearLayout mItemContainer;
    public CommentTextView mCommentView;
    public TextView mLikeNumber;
    public ImageView mLikeIcon;
    public ImageView mDeleteView;
    public TextView mUserName;
    public LinearLayout mSourceLayer;
    public ImageView mSourceIcon;
    public TextView mSourceTitle;
    public View mBottomLine;
    /**
     *  行间距
     */
    private float mLineSpacingMultiplier = 0.5f;

    /**
     * itemView must be a LinearLayout, because it is cast directly and any other view type throws
     * ClassCastException. The four children are added in this order, so the header comes first and
     * the divider last. Each create method also assigns the fields that onBindData writes to
     * later.
     */
    public STPersonalCenterCommentItemHolder(Context context, View itemView, IObserver observer) {
        super(itemView);
        mContext = context;
        mItemContainer = (LinearLayout) itemView;
        mObserver = observer;
        mItemContainer.addView(createHeaderLayout());
        mItemContainer.addView(createCommentLayout());
        mItemContainer.addView(createSourceLayout());
        mItemContainer.addView(createBottomLine());

    }


    private View createBottomLine() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89599")) {
            return (View) change.ipc$dispatch("89599", new Object[]{this});
        } else {
            // Full width and one dimen_1 high, inset by dimen_58 on the left and dimen_18 on the
            // right. These are the same horizontal margins as the source box, so the divider lines
            // up under it.
            mBottomLine = new View(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
            layoutParams.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_58), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
            mBottomLine.setLayoutParams(layoutParams);
            mBottomLine.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
            return mBottomLine;
        }

    }

    private LinearLayout createCommentLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89600")) {
            return (LinearLayout) change.ipc$dispatch("89600", new Object[]{this});
        } else {
            // Horizontal margins equal the header's padding. The extra left padding from
            // st_comment_list_card_comment_left moves the text in, clear of the avatar column.
            mCommentLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParamse = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamse.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
            layoutParamse.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
            mCommentLayout.setLayoutParams(layoutParamse);
            mCommentLayout.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_left), 0, 0, 0);

            mCommentView = new CommentTextView(mContext);
            mCommentView.setOnClickListener(new OnCommentViewClickListener());
            LinearLayout.LayoutParams commentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // TextView line spacing is roughly the line height times the multiplier plus the added
            // amount. Here the added amount is the comment text size itself, so with a 16 px size
            // each line gets about half its natural height plus 16 px.
            mCommentView.setLineSpacing(ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_size), mLineSpacingMultiplier);
            mCommentView.setLayoutParams(commentViewParams);
            mCommentView.setEnableChangeFontSize(true);
            mCommentView.setTrimText(ResHelper.getString(R.string.st_feeds_comment_unfold));
            mCommentView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
            mCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_size));
            mCommentView.setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_text_padding_bottom));

            mCommentLayout.addView(mCommentView);
            return mCommentLayout;
        }
    }

    private TextView createTimeView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89601")) {
            return (TextView) change.ipc$dispatch("89601", new Object[]{this});
        } else {
            // The time stamp follows the user name in the name column, top-aligned, in gray50 at
            // text size 14. onBindData fills it with the output of TimeUtil.formatTime.
            mTimeView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
            mTimeView.setGravity(Gravity.TOP);
            mTimeView.setLayoutParams(layoutParams);
            mTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            mTimeView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
            return mTimeView;
        }

    }

    private View createDeleteView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89602")) {
            return (View) change.ipc$dispatch("89602", new Object[]{this});
        } else {
            // The icon is st_comment_delete tinted gray50 through getDyeDrawable, placed at the
            // top right of its slot. A tap goes to OnDeleteClickListener, which raises event 2000.
            mDeleteView = new ImageView(mContext);
            mDeleteView.setOnClickListener(new OnDeleteClickListener());
            LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            deleteLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            mDeleteView.setLayoutParams(deleteLayoutParams);
            Drawable drawableDelete = DrawableUtils.getDyeDrawable(R.drawable.st_comment_delete, ResHelper.getColor(R.color.common_default_gray50_color));

            mDeleteView.setImageDrawable(drawableDelete);
            // The padding enlarges the view's bounds, and the wider dimen_10 on the left gives the
            // icon more room on the spacer side.
            mDeleteView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5), 0);

            return mDeleteView;
        }
    }

    private View createLikeLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89603")) {
            return (View) change.ipc$dispatch("89603", new Object[]{this});
        } else {
            // Both children are built first because they are added to mLikeLayout just below.
            // Creating them after the addView calls would pass null children, which the add would
            // refuse.
            createLikeNumberView();
            createLikeIconView();

            mLikeLayout = new LinearLayout(mContext);
            mLikeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams likeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            likeLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
            mLikeLayout.setLayoutParams(likeLayoutParams);

            mLikeLayout.addView(mLikeNumber);
            mLikeLayout.addView(mLikeIcon);

            // The listener sits on the whole row, so tapping either the count or the icon counts
            // as a like.
            mLikeLayout.setOnClickListener(new OnLikeClickListener());

            return mLikeLayout;
        }
    }

    private void createLikeNumberView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89604")) {
            change.ipc$dispatch("89604", new Object[]{this});
        } else {
            mLikeNumber = new TextView(mContext);
            // Shows "0" until binding replaces it. The fixed width and height and the right,
            // vertically centred gravity keep the number against the icon whatever its digit
            // count.
            mLikeNumber.setText(String.valueOf(0));
            mLikeNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_size));
            mLikeNumber.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            mLikeNumber.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            LinearLayout.LayoutParams likeNumberParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_width), ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_height));
            mLikeNumber.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mLikeNumber.setLayoutParams(likeNumberParams);
        }


    }

    private void createLikeIconView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89605")) {
            change.ipc$dispatch("89605", new Object[]{this});
        } else {
            mLikeIcon = new ImageView(mContext);
            LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_icon_width), LinearLayout.LayoutParams.WRAP_CONTENT);

            mLikeIcon.setLayoutParams(likeIconParams);
            // Starts with the plain st_comment_like bitmap. updateLikeState later swaps in a
            // tinted drawable for the liked or unliked state.
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_comment_like, mLikeIcon);
            mLikeIcon.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_icon_left), 0, 0, 0);
        }

    }

    private LinearLayout createSourceLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89606")) {
            return (LinearLayout) change.ipc$dispatch("89606", new Object[]{this});
        } else {
            // Uses the same 58/18 horizontal margins as the divider and a rounded rectangle filled
            // with black at the alpha_3 level. A tap on the box raises event 2003.
            mSourceLayer = new LinearLayout(mContext);
            LinearLayout.LayoutParams sourceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sourceLayoutParams.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_58), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
            mSourceLayer.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
            mSourceLayer.setOrientation(LinearLayout.HORIZONTAL);
            mSourceLayer.setOnClickListener(new OnSourceLayerClickListener());
            GradientDrawable bgGradientDrawable = new GradientDrawable();
            bgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            bgGradientDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
            bgGradientDrawable.setColor(ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
            mSourceLayer.setBackground(bgGradientDrawable);
            mSourceLayer.setLayoutParams(sourceLayoutParams);

            mSourceIcon = new ImageView(mContext);
            LinearLayout.LayoutParams sourceIconparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_comment_like, mSourceIcon);
            mSourceIcon.setLayoutParams(sourceIconparams);
            // The icon is added but hidden with GONE, so it takes no space and the title starts
            // right at the box's left padding.
            mSourceIcon.setVisibility(View.GONE);

            mSourceTitle = new TextView(mContext);
            LinearLayout.LayoutParams sourceTitleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // One line with an end ellipsis, so a long title never makes the box taller.
            mSourceTitle.setMaxLines(1);
            mSourceTitle.setEllipsize(TextUtils.TruncateAt.END);
            mSourceTitle.setLayoutParams(sourceTitleparams);

            mSourceLayer.addView(mSourceIcon);
            mSourceLayer.addView(mSourceTitle);

            return mSourceLayer;
        }
    }

    private View createSpacerView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89607")) {
            return (View) change.ipc$dispatch("89607", new Object[]{this});
        } else {
            // Zero width plus weight 1 makes this view absorb all leftover header width, which
            // pushes the delete button and like row to the right edge.
            View spacer = new View(mContext);
            LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            spacerLayoutParams.weight = 1;
            spacer.setLayoutParams(spacerLayoutParams);
            return spacer;
        }
    }

    private RoundedFrameLayout createAvatarLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89608")) {
            return (RoundedFrameLayout) change.ipc$dispatch("89608", new Object[]{this});
        } else {
            // The same dimension sizes both sides of the frame, making it square, and a corner
            // radius of half that size turns it into a circle. For example, a 36 px height gives a
            // radius of 36 / 2L = 18. Odd heights round down, so 37 also gives 18.
            int avatarHeight = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height);

            mAvatarLayer = new RoundedFrameLayout(mContext);
            mAvatarLayer.setRadius(avatarHeight / 2L);

            mAvatarView = new StrokeCircleImageView(mContext);
            // A thin stroke in black at alpha_10 outlines the picture. A faint alpha_3 fill shows
            // wherever no image covers the view. CENTER_CROP fills the circle without distorting
            // the image.
            mAvatarView.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
            mAvatarView.setStrokeWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
            mAvatarView.setBackgroundDrawable(new ColorDrawable(ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color)));
            mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mAvatarLayer.addView(mAvatarView);

            LinearLayout.LayoutParams avatarLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height), ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height));
            avatarLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_right);
            avatarLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);

            mAvatarLayer.setLayoutParams(avatarLayoutParams);

            return mAvatarLayer;
        }

    }

    private LinearLayout createHeaderLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89609")) {
            return (LinearLayout) change.ipc$dispatch("89609", new Object[]{this});
        } else {
            // Fixed height from dimen_40 with a dimen_12 top gap. Children go in as avatar, name
            // column, spacer, delete button and like row. Because the spacer takes the leftover
            // width, everything after it is right-aligned.
            mHeaderLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40));
            headerLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
            mHeaderLayout.setLayoutParams(headerLayoutParams);
            mHeaderLayout.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding), 0, ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding), 0);

            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            nameLayout.setLayoutParams(nameLayoutParams);
            // The name column holds the user name, time and label side by side, all aligned to the
            // top.
            nameLayout.setGravity(Gravity.TOP);

            mHeaderLayout.addView(createAvatarLayout());
            nameLayout.addView(createUserNameView());
            nameLayout.addView(createTimeView());
            nameLayout.addView(createLabelView());

            mHeaderLayout.addView(nameLayout);
            mHeaderLayout.addView(createSpacerView());

            mHeaderLayout.addView(createDeleteView());
            mHeaderLayout.addView(createLikeLayout());

            return mHeaderLayout;
        }
    }


    private TextView createLabelView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89610")) {
            return (TextView) change.ipc$dispatch("89610", new Object[]{this});
        } else {
            // A capsule background in gold at alpha_15, sized to the label's fixed height, sits
            // behind gold text from st_feeds_comment_i.
            GradientDrawable drawableStudent = DrawableUtils.getCapsuleDrawable(ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_height), ResHelper.getColor(R.integer.alpha_15, R.color.common_default_gold_color));

            mLabelView = new TextView(mContext);
            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_width), ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_height));
            labelLayoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
            labelLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
            labelLayoutParams.gravity = Gravity.TOP;
            mLabelView.setLayoutParams(labelLayoutParams);
            mLabelView.setText(ResHelper.getString(R.string.st_feeds_comment_i));
            mLabelView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            mLabelView.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
            mLabelView.setGravity(Gravity.CENTER);
            mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_size));
            mLabelView.setBackgroundDrawable(drawableStudent);
            // INVISIBLE rather than GONE, so the label still reserves its width in the name column
            // while hidden.
            mLabelView.setVisibility(View.INVISIBLE);

            return mLabelView;
        }
    }

    private TextView createUserNameView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89611")) {
            return (TextView) change.ipc$dispatch("89611", new Object[]{this});
        } else {
            mUserName = new TextView(mContext);
            LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            userNameParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
            // The name's maximum width is the screen width minus everything else in the header
            // row: label, like number and like icon widths, both card paddings, the avatar and its
            // right margin, and twice the name margin. For example, take a 1080 px screen, label
            // 60, number 60, icon 40, padding 30, avatar 90, avatar margin 20 and name margin 10.
            // That gives 1080 - 60 - 60 - 40 - 60 - 90 - 20 - 20 = 730 px. Longer names are cut to
            // a single line with an end ellipsis.
            int maxNameWidth = DisplayUtil.getScreenWidth()
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_width)
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_width)
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_icon_width)
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding) * 2
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height)
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_right)
                    - ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_name_right) * 2;
            mUserName.setMaxWidth(maxNameWidth);
            mUserName.setSingleLine();
            mUserName.setEllipsize(TextUtils.TruncateAt.END);
            mUserName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            mUserName.setGravity(Gravity.TOP);
            mUserName.setLayoutParams(userNameParams);
            mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
            mUserName.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));

            return mUserName;
        }

    }

    /**
     * Raises event 2001 with the adapter position and the bound comment. If that comment is
     * already liked, the tap is ignored and no event is sent. The params are recycled right after
     * handleEvent returns.
     */
    public class OnLikeClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;

        private OnLikeClickListener() {}

        @Override
        public void onClick(View v) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89597")) {
                change.ipc$dispatch("89597", new Object[]{this, v});
            } else {
                if (mCommentInfo.isLiked()) {
                    return;
                }

                EventParams eventParams = EventParams.obtain();
                // getAdapterPosition is read at click time, so it gives the row's current place in
                // the adapter rather than its place when it was bound.
                eventParams.put(EventParamsKey.Position, getAdapterPosition());
                eventParams.put(EventParamsKey.PersonalCenterCommentItem, mCommentInfo);
                mObserver.handleEvent(2001, eventParams, null);
                eventParams.recycle();
            }
        }
    }

    /**
     * Raises event 2000 with the adapter position and the bound comment. Nothing here checks the
     * comment's state, so the observer decides what the delete does.
     */
    public class OnDeleteClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;

        private OnDeleteClickListener() {}

        @Override
        public void onClick(View v) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89596")) {
                change.ipc$dispatch("89596", new Object[]{this, v});
            } else {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.Position, getAdapterPosition());
                eventParams.put(EventParamsKey.PersonalCenterCommentItem, mCommentInfo);

                mObserver.handleEvent(2000, eventParams, null);
            }
        }
    }

    /**
     * Raises event 2002 with only the bound comment, no position, when the comment text is tapped
     * and the type/status check below allows it.
     */
    public class OnCommentViewClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;

        private OnCommentViewClickListener() {}

        @Override
        public void onClick(View v) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89595")) {
                change.ipc$dispatch("89595", new Object[]{this, v});
            } else {

                // The tap goes through when the type is 1 or the status is non-zero. For example,
                // type 1 with status 0 fires, type 2 with status 0 is ignored, and type 2 with
                // status 1 fires.
                if (mCommentInfo.getType() != 1
                        && mCommentInfo.getCommentStatus() == 0) {
                    return;
                }

                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.PersonalCenterCommentItem, mCommentInfo);
                mObserver.handleEvent(2002, eventParams, null);
                eventParams.recycle();
            }
        }
    }

    /**
     * Raises event 2003 with the bound comment when the source box is tapped. Like the comment
     * listener, it sends no position.
     */
    public class OnSourceLayerClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;

        private OnSourceLayerClickListener() {}

        @Override
        public void onClick(View v) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "89598")) {
                change.ipc$dispatch("89598", new Object[]{this, v});
            } else {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.PersonalCenterCommentItem, mCommentInfo);
                mObserver.handleEvent(2003, eventParams, null);
                eventParams.recycle();
            }
        }
    }


    /**
     * Renders the stored comment's text into mCommentView. The body reads mCommentInfo, not the
     * parameter, so onBindData must assign the field first; the parameter is used only for the
     * null check. An empty message, or a type other than 1, 2 or 3, leaves mCommentView's existing
     * text as it is.
     */
    private void bindComment(STCommentInfo commentInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89614")) {
            change.ipc$dispatch("89614", new Object[]{this, commentInfo});
        } else {
            if (commentInfo == null) {
                return;
            }

            int type = mCommentInfo.getType();
            String message = mCommentInfo.getMessage();
            String parentName = mCommentInfo.getParentName();
            String parentMessage = mCommentInfo.getParentMessage();

            if (TextUtils.isEmpty(message)) {
                return;
            }

            // Type 1 shows the message unchanged.
            if (type == 1) {
                mCommentView.setText(message);
            } else if (type == 2 || type == 3) {
                // Types 2 and 3 append the quoted parent as "//@name：parentMessage" and colour
                // only the marker and name gold. The span runs from the end of the message to the
                // start of the parent message. For message "hi", parent name "Ann" and parent
                // message "ok", the content is "hi//@Ann：ok" (11 chars) and the span covers
                // indexes 2 to 9, which is "//@Ann：".
                String content = message + "//@" + parentName + "：" + parentMessage;
                SpannableStringBuilder msb = new SpannableStringBuilder(content);
                ForegroundColorSpan fcs = new ForegroundColorSpan(
                        ResHelper.getColor(R.color.common_default_gold_color));
                msb.setSpan(fcs, message.length(), content.length() - parentMessage.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCommentView.setText(msb);
            }
        }


    }

    /**
     * Sets the count text and the colours. Liked turns both red and uses st_comment_like_clicked;
     * unliked uses gray50 and st_comment_like. Zero is special in both branches: liked with 0
     * shows "1", and unliked with 0 shows an empty count. Other counts are shown as given, so
     * liked with 5 shows "5".
     */
    private void updateLikeState(long likeNum, boolean isLiked) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89615")) {
            change.ipc$dispatch("89615", new Object[]{this, likeNum, isLiked});
        } else {
            mLikeNumber.setText(String.valueOf(likeNum));
            if (isLiked) {
                if (likeNum == 0) {
                    mLikeNumber.setText(String.valueOf(likeNum + 1));
                }
                mLikeNumber.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                mLikeIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_comment_like_clicked, ResHelper.getColor(R.color.common_default_red_color)));
            } else {
                if (likeNum == 0) {
                    mLikeNumber.setText("");
                }
                mLikeNumber.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                mLikeIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_comment_like, ResHelper.getColor(R.color.common_default_gray50_color)));
            }
        }

    }


    @Override
    public void onBindData(STCommentInfo commentInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89612")) {
            change.ipc$dispatch("89612", new Object[]{this, commentInfo});
        } else {
            // Assigned before bindComment, which reads this field. From this point the click
            // listeners also use this comment.
            mCommentInfo = commentInfo;

            bindComment(commentInfo);
            updateLikeState(commentInfo.getLikeNum(), commentInfo.isLiked());
            // Loads the comment's user image into mAvatarView through the Muses image loader. The
            // request is sized to the view's current width and height.
            Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class).size(mAvatarView.getWidth(), mAvatarView.getHeight())
                    .load(commentInfo.getUserImage()).into(mAvatarView).display();
            mUserName.setText(commentInfo.getUserName());
            // TimeUtil.formatTime turns the creation time into display text.
            mTimeView.setText(TimeUtil.formatTime(commentInfo.getCreateTime()));
            mLikeNumber.setText("" + commentInfo.getLikeNum());
            // The source line is the st_feeds_original string, a full-width colon, then the title
            // passed through StringUtil.getNotNullString.
            mSourceTitle.setText(ResHelper.getString(R.string.st_feeds_original) + "：" + StringUtil.getNotNullString(commentInfo.getTitle()));
        }
    }

    @Override
    public void onExpandStatus(boolean expand) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89613")) {
            change.ipc$dispatch("89613", new Object[]{this, expand});
        }
    }

}
