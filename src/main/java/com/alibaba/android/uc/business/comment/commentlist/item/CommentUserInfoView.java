/*
 * Lays out one horizontal row: the commenter's name, then a fixed-size label shown on the user's
 * own comments, then an optional reply icon and reply-target name. The child views are built and
 * added once in the constructor, in that left-to-right order. setUserInfo and setReplayUserInfo
 * only change text and visibility. onMeasure lets LinearLayout measure first. If the names
 * overflow the row, it re-measures the two name views with capped widths, so the label and icon
 * keep their full size and the names are cut off with an end ellipsis.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommentUserInfoView extends LinearLayout {
    /** 用户名 */
    private TextView userNameView;
    /** '我'的标签 */
    private TextView userLabelView;
    /** 回复图标 */
    private ImageView replyIconView;
    /** 回复对象的名字 */
    private TextView replyNameView;

    public CommentUserInfoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        initViews(context);
    }
    /**
     * Counts characters, not pixels. A GONE view counts as zero, which is how onMeasure treats a
     * hidden reply name as absent.
     */
    private int getVisibleTextLength(TextView tv){
        if(tv == null || tv.getText() == null){
            return 0;
        }
        if(tv.getVisibility() == View.GONE){
            return 0;
        }
        return tv.getText().length();
    }
    /**
     * No margins are set on the icon, so its measured width alone is what it takes from the row.
     */
    private int getReplyIconWidth(){
       return replyIconView.getVisibility()!=GONE?replyIconView.getMeasuredWidth(): 0;
    }

    /**
     * Includes the label's left and right margins because LinearLayout reserves them in the row as
     * well.
     */
    private int getUserLabelWidth(){
        int width = 0;
        if (userLabelView.getVisibility() != GONE) {
            width += userLabelView.getMeasuredWidth();
            LinearLayout.LayoutParams lp = (LayoutParams) userLabelView.getLayoutParams();
            width += lp.leftMargin + lp.rightMargin;
        }
        return width;
    }

    private void initReplyViews(Context context) {
        //回复图标
        replyIconView = new ImageView(context);
        replyIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        replyIconView.setImageDrawable(
                DrawableUtils.deepTintDrawable(R.drawable.comment_reply_to_icon, ResHelper.getColor(R.color.common_default_gold_color)));
        int iconSize = ResHelper.dpToPxI(14);
        replyIconView.setLayoutParams(new LayoutParams(iconSize, iconSize));
        // The icon and reply name stay GONE until setReplayUserInfo receives a non-empty name.
        replyIconView.setVisibility(GONE);

        //回复对象名字
        replyNameView = new TextView(context);
        replyNameView.setIncludeFontPadding(false);
        // Single line with an end ellipsis is what lets onMeasure shrink this view: a narrower
        // measure spec truncates the text instead of wrapping it. The user name is set up the same
        // way.
        replyNameView.setSingleLine();
        replyNameView.setMaxLines(1);
        replyNameView.setEllipsize(TextUtils.TruncateAt.END);
        replyNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        replyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(
                R.dimen.st_comment_list_card_user_name_size));
        replyNameView.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        replyNameView.setVisibility(GONE);
    }

    private void initUserLabel(Context context) {
        //背景
        int height = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_height);
        // The capsule is built from the label height, which is also the height of the layout
        // params below, so the rounded ends fit the view.
        GradientDrawable drawable = DrawableUtils.getCapsuleDrawable(height,
                                                                     ResHelper.getColor(R.integer.alpha_15, R.color.common_default_gold_color));
        //标签文字设置
        userLabelView = new TextView(context);
        userLabelView.setText(ResHelper.getString(R.string.st_feeds_comment_i));
        userLabelView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        userLabelView.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        userLabelView.setGravity(Gravity.CENTER);
        userLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(
                R.dimen.st_comment_list_card_user_label_size));
        userLabelView.setBackgroundDrawable(drawable);

        //布局参数设置
        int width = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_label_width);
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        userLabelView.setLayoutParams(params);
    }

    private void initUserName(Context context) {
        //用户名称设置
        userNameView = new TextView(context);
        userNameView.setIncludeFontPadding(false);
        userNameView.setSingleLine();
        userNameView.setMaxLines(1);
        userNameView.setEllipsize(TextUtils.TruncateAt.END);
        userNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(
                R.dimen.st_comment_list_card_user_name_size));
        userNameView.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));


    }

    private void initViews(Context context) {
        //用户名称
        initUserName(context);
        // The add order sets the row order. onMeasure subtracts only the label and the icon when
        // it caps the names.
        addView(userNameView);

        //"我"
        initUserLabel(context);
        addView(userLabelView);

        //初始化回复控件
        initReplyViews(context);
        addView(replyIconView);
        addView(replyNameView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout measures every child first; the code below only shrinks the name views
        // afterwards. LinearLayout positions children by their measured widths, so the new widths
        // take effect at layout without changing this view's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int userNameLength = getVisibleTextLength(userNameView);
        int replyNameLength = getVisibleTextLength(replyNameView);
        if(userNameLength==0 && replyNameLength==0){
            return;
        }
        // With no reply target, the name may use the whole row except the label. For example, a
        // width of 300 and a label of 40 plus 8 of margins give a cap of 252.
        if (replyNameView.getVisibility() == GONE) {
            int maxUserNameWidth = width - getUserLabelWidth();
            if(userNameView.getMeasuredWidth()<maxUserNameWidth){
                return;
            }
            // AT_MOST keeps a short name at its natural width, while a long one is cut to the cap
            // and ellipsized.
            userNameView.measure(
                    MeasureSpec.makeMeasureSpec(maxUserNameWidth, MeasureSpec.AT_MOST),
                    heightMeasureSpec);
        } else {
            //分配用户名称和回复用户
            int maxWidth = width - getUserLabelWidth() - getReplyIconWidth();
            if(userNameView.getMeasuredWidth()+replyNameView.getMeasuredWidth()<maxWidth){
                return;
            }
            // If the reply name has at least four times as many characters, the user name is
            // measured first and keeps its natural width up to the cap; the reply name gets what
            // is left. Integer division decides this, so 16/4 = 4 passes but 15/4 = 3 does not.
            // The next branch is the mirror case, and the zero checks avoid dividing by an empty
            // name's length.
            if (userNameLength != 0 && (replyNameLength / userNameLength)>3) {
                userNameView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                maxWidth = maxWidth - userNameView.getMeasuredWidth();
                replyNameView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                return;
            }
            if (replyNameLength != 0 && (userNameLength / replyNameLength)>3) {
                replyNameView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                maxWidth = maxWidth - replyNameView.getMeasuredWidth();
                userNameView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                return;
            }
            // Otherwise the width is split by each name's share of characters. tmpLength cannot be
            // zero because the early return handles two empty names. The products are divided as
            // ints before the float assignment: 238 with 6 and 10 characters gives 238*6/16 = 89
            // and 238*10/16 = 148.
            int tmpLength = userNameLength+replyNameLength;
            float userNameMaxWidth = maxWidth*userNameLength/tmpLength;
            float replyNameMaxWidth = maxWidth*replyNameLength/tmpLength;
            userNameView.measure(MeasureSpec.makeMeasureSpec((int)userNameMaxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            replyNameView.measure(MeasureSpec.makeMeasureSpec((int)replyNameMaxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        }


    }

    /**
     * 设置回复的对象信息
     * @param replyUserName 回复用户名称
     */
    public void setReplayUserInfo(String replyUserName){

        // An empty name hides both the icon and the reply name, and onMeasure then treats the row
        // as having no reply. Old text left in the hidden view is ignored because it is GONE.
        if (StringUtil.isNotEmpty(replyUserName)) {
            replyNameView.setText(replyUserName);
            replyIconView.setVisibility(VISIBLE);
            replyNameView.setVisibility(VISIBLE);
        } else {
            replyIconView.setVisibility(GONE);
            replyNameView.setVisibility(GONE);
        }

    }

    /**
     * 设置用户基础信息
     * @param userName 用户名称
     * @param myselfComment 当前评论数据是否是当前登录用户本人
     */
    public void setUserInfo(String userName,boolean myselfComment){
        userNameView.setText(userName);
        // The label reserves row width in onMeasure only while it is VISIBLE, so the user's own
        // comments leave less room for the names.
        userLabelView.setVisibility(myselfComment ? VISIBLE : GONE);
    }
}
