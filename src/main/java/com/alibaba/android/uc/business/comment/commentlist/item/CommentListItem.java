/*
 * Builds one comment card in a comment list: a row with the avatar, user info and like counter,
 * then the comment text, then an action bar with time, reply, delete and "more", then a block of
 * up to two reply rows and a "view all replies" entrance. The constructor builds the whole view
 * tree once. onBindData then fills it from a CommentModel and keeps that model as commentModel,
 * which later binds compare against so unchanged parts are skipped. Clicks on children become
 * numeric status codes that go to the IObserver with the bound model attached. Attach, detach and
 * layout callbacks reload the avatar and widen the touch areas of the small action views.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.business.comment.commentlist.item.content.CommentItemContentView;
import com.alibaba.android.uc.business.comment.commentlist.text.OnCommentTextExpandListener;
import com.alibaba.android.uc.business.comment.util.EventParamsKey;
import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表视图
 * 头像：moses加载容错机制，加载失败则显示默认头像；加载成功则显示自定义头像
 */
public class CommentListItem extends ThemeLinearLayout implements View.OnClickListener, ICommentItem {


    /**
     * Callback for expand and collapse of the comment text; bindModel wires it through the content
     * view's expand listener and passes the model that was being bound.
     */
    public interface OnItemClickListener {
        void onExpand(boolean expand, CommentModel commentModel);
    }

    /**
     * Every method first asks AndroidInstantRuntime.support whether its string key is registered;
     * if so, the arguments go to $ipChange.ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Model from the previous onBindData call; bindModel runs before this is reassigned, so the
     * setters compare incoming data against the old model to skip unchanged work.
     */
    private CommentModel commentModel;
    private IObserver observer = null;

    /**
     * 用户信息+点赞区域
     */
    private LinearLayout userRow = null;
    /**
     * The container clips the avatar image with a corner radius of half the avatar size, so the
     * image shows as a circle.
     */
    private RoundedFrameLayout avatarContainer;
    private StrokeCircleImageView avatarImage;
    private CommentUserInfoView userInfoView = null;
    private ImageView likeIcon;
    private TextView likeCountView;
    private LinearLayout likeArea;

    /**
     * 评论内容布局
     */
    private CommentItemContentView contentView;

    /**
     * 交互区域
     */
    private LinearLayout actionBar = null;
    private TextView timeView;
    private TextView replyView;
    private TextView deleteView;
    private IconFontTextView moreView;

    /**
     * 回复区域
     */
    private LinearLayout replyArea = null;
    /**
     * Reply rows are created once in initReplyArea and reused on every bind; their count equals
     * maxVisibleReplies at construction time.
     */
    private List<ReplyListItem> replyItems;
    private LinearLayout allReplyEntrance;
    private TextView allReplyText;

    /**
     * Upper bound on reply rows shown inline; it sizes replyItems and is also the threshold in
     * updateReplyQueryText for hiding the "view all" entrance.
     */
    private int maxVisibleReplies = 2;

    private OnItemClickListener itemClickListener;

    /**
     * When true, the reply block is hidden, the delete button turns invisible and the content and
     * action bar padding are tightened; see setTitle.
     */
    private boolean hasTitle = false;

    /**
     * 因为View太小，扩大点击区域，减少用户点击偏移率，更加友好
     */
    private int expandClickWidth = ResHelper.getDimenInt(R.dimen.st_comment_expand_clicked_width);
    /**
     * Reusable rectangles holding the enlarged hit area of each small view, refreshed on each
     * layout change by expandTouchArea.
     */
    private Rect likeTouchRect = new Rect();
    private Rect replyTouchRect = new Rect();
    private Rect deleteTouchRect = new Rect();
    private Rect moreTouchRect = new Rect();

    public CommentListItem(Context context, IObserver listener) {
        super(context);
        // The observer must be stored before initView, because the content view and the reply rows
        // built there receive it in their constructors.
        observer = listener;
        initView();
    }

    private void applyTitleState() {
        if (AndroidInstantRuntime.support($ipChange, "79128")) {
            $ipChange.ipc$dispatch("79128", new Object[]{this});
            return;
        }
        // Only acts when hasTitle is true; setting it back to false does not restore the reply
        // area or the delete button here.
        if (hasTitle) {
            if (replyArea != null) {
                replyArea.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the delete button's space in the action bar, so
                // the more icon does not shift left.
                deleteView.setVisibility(INVISIBLE);
            }
        }
    }

    private void updateTouchDelegates() {
        if (AndroidInstantRuntime.support($ipChange, "79131")) {
            $ipChange.ipc$dispatch("79131", new Object[]{this});
            return;
        }
        // Each enlarged rectangle is taken from the child's layout coordinates, so this is only
        // useful after layout; onLayout calls it when bounds change.
        expandTouchArea(likeArea, likeTouchRect);
        expandTouchArea(replyView, replyTouchRect);
        expandTouchArea(deleteView, deleteTouchRect);
        expandTouchArea(moreView, moreTouchRect);
    }

    private void expandTouchArea(View targetView, Rect targetRect) {
        if (AndroidInstantRuntime.support($ipChange, "79134")) {
            $ipChange.ipc$dispatch("79134", new Object[]{this, targetView, targetRect});
            return;
        }
        // Hidden views get no delegate, so a GONE more button or reply button never catches
        // touches around it.
        if (targetView.getVisibility() != VISIBLE) {
            return;
        }
        View parent = (View) targetView.getParent();
        if (null == parent) {
            return;
        }
        // Example: a 30x20 px view at left 100, top 10 with expandClickWidth 8 becomes the
        // rectangle 92,2 to 138,38 after the negative inset.
        targetRect.set(targetView.getLeft(), targetView.getTop(), targetView.getRight(), targetView.getBottom());
        targetRect.inset(-expandClickWidth, -expandClickWidth);
        // The delegate is installed on the parent, because a TouchDelegate forwards touches that
        // land on its host view within the given rectangle to the target.
        parent.setTouchDelegate(new TouchDelegate(targetRect, targetView));
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "79140")) {
            $ipChange.ipc$dispatch("79140", new Object[]{this});
            return;
        }
        // Children are stacked top to bottom in the order the init methods add them: user row,
        // comment text, action bar, reply block.
        setOrientation(VERTICAL);
        setPadding(
            0,
            0,
            0,
            ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding)
        );
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        initTopRow();
        initContentView();
        initActionBar();
        initReplyArea();
        // Must run after initContentView and initActionBar, since it pads both views when hasTitle
        // is set.
        updateCommentPadding();
    }

    /**
     * 初始化 action bar
     */
    private void initActionBar() {
        if (AndroidInstantRuntime.support($ipChange, "79142")) {
            $ipChange.ipc$dispatch("79142", new Object[]{this});
            return;
        }
        // The action bar shares the card's side margins and is indented by the comment-left
        // padding so the time and reply text line up under the comment text rather than under the
        // avatar.
        actionBar = new LinearLayout(getContext());
        LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        actionBarParams.leftMargin = actionBarParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        actionBar.setLayoutParams(actionBarParams);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_left), 0, 0, 0);

        //时间
        timeView = new TextView(getContext());
        timeView.setId(ViewIdUtils.COMMENT_ITEM_TIME);
        timeView.setOnClickListener(this);
        LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(timeViewParams);
        timeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        timeView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            ResHelper.getDimenInt(R.dimen.st_comment_list_card_time_size));
        STFeedsUtils.ignoreItemViewForceDark(timeView);
        actionBar.addView(timeView);

        //回复
        replyView = new TextView(getContext());
        replyView.setId(ViewIdUtils.COMMENT_ITEM_REPLY);
        replyView.setOnClickListener(this);
        LinearLayout.LayoutParams replyViewParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        replyView.setLayoutParams(replyViewParams);
        replyView.setText(ResHelper.getString(R.string.st_feeds_comment_reply));
        replyView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        replyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            ResHelper.getDimenInt(R.dimen.st_comment_list_card_reply_size));
        replyView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        STFeedsUtils.ignoreItemViewForceDark(replyView);
        actionBar.addView(replyView);

        // 空隙
        actionBar.addView(createSpacerView());

        // Delete and more are added after the weighted spacer, so they sit at the right end of the
        // bar while time and reply stay on the left.
        initDeleteView();
        initMoreView();
        addView(actionBar);
    }

    private void initMoreView() {
        // The more icon starts hidden; setMoreVisible shows it only for other users' comments that
        // allow complaints.
        moreView = new IconFontTextView(getContext());
        moreView.setId(ViewIdUtils.COMMENT_ITEM_MORE);
        moreView.setOnClickListener(this);
        LinearLayout.LayoutParams moreViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        moreView.setLayoutParams(moreViewParams);
        moreView.setText(R.string.icon_more);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.dp14));
        moreView.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        moreView.setVisibility(View.GONE);
        STFeedsUtils.ignoreItemViewForceDark(moreView);
        actionBar.addView(moreView);
    }

    /**
     * 初始化 DeleteView
     */
    private void initDeleteView() {
        // Visibility of the delete button is decided per bind in setUserName (own comments only)
        // and may be overridden by applyTitleState.
        deleteView = new TextView(getContext());
        deleteView.setId(ViewIdUtils.COMMENT_ITEM_DELETE);
        deleteView.setOnClickListener(this);
        LinearLayout.LayoutParams replyViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteView.setLayoutParams(replyViewParams);
        deleteView.setText(ResHelper.getString(R.string.st_feeds_comment_delete));
        deleteView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_reply_size));
        deleteView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        STFeedsUtils.ignoreItemViewForceDark(deleteView);
        actionBar.addView(deleteView);
    }

    /**
     * 初始化 评论内容布局
     */
    private void initContentView() {
        if (AndroidInstantRuntime.support($ipChange, "79143")) {
            $ipChange.ipc$dispatch("79143", new Object[]{this});
            return;
        }
        // The content view gets the same observer so it can raise its own events; tapping it
        // reaches onClick here with the comment-text id.
        contentView = new CommentItemContentView(getContext(), observer);
        contentView.setId(ViewIdUtils.COMMENT_ITEM_COMMENT_TEXT);
        contentView.setOnClickListener(this);
        // Long clicks are disabled so a long press does not trigger the long-click handling of the
        // content view.
        contentView.setLongClickable(false);
        STFeedsUtils.ignoreItemViewForceDark(contentView);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParams.leftMargin = contentLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        addView(contentView, contentLayoutParams);
    }


    /**
     * @param model this comment info show in item view& replies
     *              bind comment info by model
     */
    private void bindModel(final CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79145")) {
            $ipChange.ipc$dispatch("79145", new Object[]{this, model});
            return;
        }
        // Order matters: setUserName sets the delete button before setTitle, so a titled card ends
        // with delete invisible; each setter compares against the still-unchanged commentModel to
        // skip redundant work.
        setUserImage(model);
        setUserName(model.getUserId(), model.getUserName());
        setMoreVisible(model);
        updateLikeState(model.getLike(), model.isClickedLike());
        setCommentMessage(model);
        timeView.setText(TimeUtil.formatTime(model.getCreateTime()));
        bindReplies(model.getCommentReplies());
        updateReplyQueryText(model);
        setTitle(hasTitle);
        // A new listener is set on every bind; it records the expand state on the bound
        // commentModel so a recycled card can restore it, then reports the model that was passed
        // in here.
        contentView.setExpandListener(new OnCommentTextExpandListener() {
            @Override
            public void onExpandClick(boolean expand) {
                if (AndroidInstantRuntime.support($ipChange, "79116")) {
                    $ipChange.ipc$dispatch("79116", new Object[]{this, expand});
                    return;
                }
                if (null != commentModel) {
                    commentModel.setExpandStatus(expand);
                }

                if (itemClickListener != null) {
                    itemClickListener.onExpand(expand, model);
                }
            }
        });

        // Read-only comments lose the reply button; this runs on every bind, so a recycled card
        // shows the button again for writable comments.
        updateReplyVisibility(model);
    }


    /**
     * 初始化评论回复列表
     */
    private List<ReplyListItem> getReplyItemViewList() {
        if (AndroidInstantRuntime.support($ipChange, "79136")) {
            return (List<ReplyListItem>) $ipChange.ipc$dispatch("79136", new Object[]{this});
        }
        // One row per allowed reply, all added to the reply area up front so binding only toggles
        // visibility and data.
        List<ReplyListItem> replyItems = new ArrayList<>();
        for (int i = 0; i < maxVisibleReplies; i++) {
            ReplyListItem replyItem = new ReplyListItem(getContext(), observer);
            replyItems.add(replyItem);
        }
        return replyItems;
    }

    /**
     * 点赞区域，包含点赞计数和图标
     */
    private View createLikeArea() {
        if (AndroidInstantRuntime.support($ipChange, "79146")) {
            return (View) $ipChange.ipc$dispatch("79146", new Object[]{this});
        }
        // The count view is added before the icon, so the number sits to the left of the thumb
        // icon inside one clickable area.
        createLikeIcon();
        createLikeCountView();
        likeArea = new LinearLayout(getContext());
        likeArea.setOrientation(LinearLayout.HORIZONTAL);
        likeArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        likeArea.addView(likeCountView);
        likeArea.addView(likeIcon);
        likeArea.setOnClickListener(this);
        likeArea.setId(ViewIdUtils.COMMENT_ITEM_LIKE_AREA);
        return likeArea;
    }

    private void createLikeCountView() {
        if (AndroidInstantRuntime.support($ipChange, "79148")) {
            $ipChange.ipc$dispatch("79148", new Object[]{this});
            return;
        }
        likeCountView = new TextView(getContext());
        likeCountView.setId(ViewIdUtils.COMMENT_ITEM_LIKE_COUNT);
        likeCountView.setOnClickListener(this);
        // Starts at "0"; updateLikeState replaces it on bind, possibly with an empty string.
        likeCountView.setText(String.valueOf(0));
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_size));
        likeCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        likeCountView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        LinearLayout.LayoutParams likeCountViewParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_width),
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_number_height)
        );
        // Fixed width with right gravity keeps the number aligned against the icon whatever its
        // digit count.
        likeCountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        likeCountView.setLayoutParams(likeCountViewParams);
    }

    private void createLikeIcon() {
        if (AndroidInstantRuntime.support($ipChange, "79149")) {
            $ipChange.ipc$dispatch("79149", new Object[]{this});
            return;
        }
        likeIcon = new ImageView(getContext());
        likeIcon.setId(ViewIdUtils.COMMENT_ITEM_LIKE);
        likeIcon.setOnClickListener(this);
        LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_like_icon_width),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        likeIcon.setLayoutParams(likeIconParams);
        likeIcon.setImageResource(R.drawable.st_comment_like);
        // Left padding on the icon puts a gap between the count and the icon.
        likeIcon.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_icon_left), 0, 0, 0);
    }

    /**
     * @param model 根据评论数据来决定是否显示
     */
    private void updateReplyVisibility(CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79151")) {
            $ipChange.ipc$dispatch("79151", new Object[]{this, model});
            return;
        }
        // GONE rather than INVISIBLE, so the spacer absorbs the freed width.
        replyView.setVisibility(model.isReadOnly() ? View.GONE : View.VISIBLE);
    }


    /**
     * @param replies 绑定评论内容数据
     */
    private void bindReplies(List<CommentModel> replies) {
        if (AndroidInstantRuntime.support($ipChange, "79152")) {
            $ipChange.ipc$dispatch("79152", new Object[]{this, replies});
            return;
        }
        // An empty or null list hides the whole reply block, including the "view all" entrance.
        if (CollectionUtil.isEmpty(replies)) {
            replyArea.setVisibility(GONE);
            return;
        }

        replyArea.setVisibility(VISIBLE);

        // Example with two rows: one reply binds row 0 and hides row 1; three replies bind rows 0
        // and 1, and the third is reached only through the "view all" entrance.
        for (int i = 0; i < maxVisibleReplies; i++) {
            if (i > replies.size() - 1) {
                replyItems.get(i).setVisibility(View.GONE);
            } else {
                replyItems.get(i).setVisibility(View.VISIBLE);
                replyItems.get(i).onBindData(replies.get(i));
            }
        }
    }

    /**
     * @param model update reply more info
     */
    private void updateReplyQueryText(CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79154")) {
            $ipChange.ipc$dispatch("79154", new Object[]{this, model});
            return;
        }
        // With a null reply list the entrance keeps whatever visibility the previous bind left.
        if (model.getCommentReplies() == null) {
            return;
        }

        // The entrance hides only when all replies are already loaded and they fit in the inline
        // rows; with maxReplies 2 and two loaded it hides, with maxReplies 5 and two loaded it
        // shows the text formatted with 5.
        if (model.getMaxReplies() == model.getCommentReplies().size() && model.getMaxReplies() <= maxVisibleReplies) {
            allReplyEntrance.setVisibility(View.GONE);
        } else {
            allReplyEntrance.setVisibility(View.VISIBLE);
            allReplyText.setText(String.format(ResHelper.getString(R.string.st_feeds_comment_query_all),
                    model.getMaxReplies()));
        }
    }

    /**
     * 初始化评论回复区域
     */
    private void initReplyArea() {
        if (AndroidInstantRuntime.support($ipChange, "79156")) {
            $ipChange.ipc$dispatch("79156", new Object[]{this});
            return;
        }
        // The reply block is itself clickable and reports a separate status from the individual
        // reply rows.
        replyArea = new LinearLayout(getContext());
        STFeedsUtils.ignoreItemViewForceDark(replyArea);
        replyArea.setId(ViewIdUtils.COMMENT_ITEM_REPLY_ITEM_AREA);
        replyArea.setOnClickListener(this);
        replyArea.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams replyAreaLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ( (LinearLayout.LayoutParams) replyAreaLayoutParams ).leftMargin =
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_left) + ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        ( (LinearLayout.LayoutParams) replyAreaLayoutParams ).topMargin = ResHelper.getDimenInt(R.dimen.st_comment_reply_top);
        ( (LinearLayout.LayoutParams) replyAreaLayoutParams ).rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        // The left margin adds the comment-left indent to the card padding, so the grey reply
        // block starts under the comment text, clear of the avatar column.
        replyArea.setLayoutParams(replyAreaLayoutParams);

        // 初始化评论
        replyItems = getReplyItemViewList();
        // Rows come first, then the "view all" entrance, then a bottom padding view, which fixes
        // their vertical order.
        for (View item : replyItems) {
            ViewUtils.addViewSafe(replyArea, item);
        }

        // 查看所有评论
        allReplyEntrance = new LinearLayout(getContext());
        // Visibility and text of this entrance are set per bind in updateReplyQueryText.
        allReplyEntrance.setId(ViewIdUtils.COMMENT_ITEM_ALL_REPLY_ENTRANCE);
        allReplyEntrance.setOnClickListener(this);
        allReplyEntrance.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams allReplyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        allReplyEntrance.setLayoutParams(allReplyParams);
        allReplyEntrance.setPadding(
                ResHelper.getDimenInt(R.dimen.st_comment_reply_padding),
                ResHelper.getDimenInt(R.dimen.st_comment_reply_padding),
                0,
                0
        );
        replyArea.addView(allReplyEntrance);

        allReplyText = new TextView(getContext());
        STFeedsUtils.ignoreItemViewForceDark(allReplyText);
        LinearLayout.LayoutParams allReplyTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        allReplyText.setLayoutParams(allReplyTextParams);
        allReplyText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        allReplyText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        allReplyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_size));
        allReplyEntrance.addView(allReplyText);

        ImageView arrow = new ImageView(getContext());
        STFeedsUtils.ignoreItemViewForceDark(arrow);
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12)
        );
        arrowLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_reply_extra_icon_left);

        arrow.setLayoutParams(arrowLayoutParams);
        // The arrow bitmap is filled by ImageKnifeResLoader rather than setImageResource.
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_comment_all_reply_entrance_arrow, arrow);
        allReplyEntrance.addView(arrow);

        // A plain view whose height equals the reply padding gives the grey block bottom spacing
        // matching the entrance's top padding.
        View padding = new View(getContext());
        ViewGroup.LayoutParams paddingLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_comment_reply_padding)
        );
        padding.setLayoutParams(paddingLayoutParams);
        replyArea.addView(padding);
        replyArea.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

        addView(replyArea);
    }

    /**
     * create space view
     */
    private View createSpacerView() {
        if (AndroidInstantRuntime.support($ipChange, "79159")) {
            return (View) $ipChange.ipc$dispatch("79159", new Object[]{this});
        }
        // Zero width with weight 1 makes this view take all leftover width in the action bar,
        // pushing later children to the right edge.
        View spaceView = new View(getContext());
        ViewGroup.LayoutParams spaceViewParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        ( (LinearLayout.LayoutParams) spaceViewParams ).weight = 1;
        spaceView.setLayoutParams(spaceViewParams);
        return spaceView;
    }

    /**
     * create user avatar
     */
    private void initAvatar() {
        if (AndroidInstantRuntime.support($ipChange, "79161")) {
            $ipChange.ipc$dispatch("79161", new Object[]{this});
            return;
        }
        int avatarSize = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height);
        avatarContainer = new RoundedFrameLayout(getContext());
        // Half the avatar size as radius turns the square container into a circle; an odd size
        // loses its remainder in the integer division.
        avatarContainer.setRadius((long) (avatarSize / 2));
        avatarImage = new StrokeCircleImageView(getContext());
        avatarImage.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        avatarImage.setStrokeWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
        // A faint black fill shows behind the image while nothing has loaded; loadBgDrawable can
        // later replace the background.
        avatarImage.setBackgroundDrawable(new ColorDrawable(ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color)));
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Image animation is turned off on the avatar.
        avatarImage.setEnableAnmator(false);
        STFeedsUtils.ignoreItemViewForceDark(avatarImage);
        avatarContainer.addView(avatarImage);
        avatarImage.setId(ViewIdUtils.COMMENT_ITEM_AVATAR);
        avatarImage.setOnClickListener(this);
        LinearLayout.LayoutParams avatarLayoutParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height),
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_height)
        );
        avatarLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_avatar_right);

        avatarContainer.setLayoutParams(avatarLayoutParams);
    }

    private void initUserInfo() {
        if (AndroidInstantRuntime.support($ipChange, "79164")) {
            $ipChange.ipc$dispatch("79164", new Object[]{this});
            return;
        }
        userInfoView = new CommentUserInfoView(getContext());
        LinearLayout.LayoutParams userInfoViewLayoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Zero width with weight 1 lets the user info take all width between the avatar and the
        // like area, so long names cannot push the like area off the row.
        userInfoViewLayoutParams.weight = 1;
        userInfoView.setLayoutParams(userInfoViewLayoutParams);
    }

    /**
     * init userRow, include user info,avatar, like info
     */
    private void initTopRow() {
        if (AndroidInstantRuntime.support($ipChange, "79166")) {
            $ipChange.ipc$dispatch("79166", new Object[]{this});
            return;
        }
        userRow = new LinearLayout(getContext());
        userRow.setOrientation(LinearLayout.HORIZONTAL);
        userRow.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        userRow.setPadding(
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding),
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding),
                ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding),
                0
        );
        STFeedsUtils.ignoreItemViewForceDark(userRow);
        initAvatar();
        userRow.addView(avatarContainer);
        initUserInfo();
        userRow.addView(userInfoView);
        userRow.addView(createLikeArea());
        addView(userRow);
    }


    private boolean isCurrentUser(String sourceUserId) {
        if (AndroidInstantRuntime.support($ipChange, "79167")) {
            return ( (Boolean) $ipChange.ipc$dispatch("79167", new Object[]{this, sourceUserId}) ).booleanValue();
        }
        // The current uid is turned into a string and compared by content; a null userId never
        // matches.
        return TextUtils.equals(sourceUserId, String.valueOf(UserEngine.getInstance().getCurrentUid()));
    }

    private void setCommentMessage(final CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79191")) {
            $ipChange.ipc$dispatch("79191", new Object[]{this, model});
            return;
        }
        // Skips rebinding text when the new model equals the one already shown, which is what
        // happens when onAttachedToWindow rebinds the stored model.
        if (commentModel != null && commentModel.equals(model)) {
            return;
        }
        // The parent name sent to the user info view shows whose comment this one replies to.
        userInfoView.setReplayUserInfo(model.getParentName());
        contentView.bindData(model);
    }

    private void setMoreVisible(final CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79197")) {
            $ipChange.ipc$dispatch("79197", new Object[]{this, model});
            return;
        }

        if (moreView == null || model == null) {
            return;
        }
        // The more icon is hidden for the current user's own comments and for comments with
        // complaints disabled; every other case shows it.
        moreView.setVisibility(isCurrentUser(model.getUserId()) || !model.isComplaintEnable() ? View.GONE : View.VISIBLE);
        String msg = "setMoreVisible: commentId" + model.getCommentId() +
                " complaintEnable = " + model.isComplaintEnable() +
                " isOwner = " + isCurrentUser(model.getUserId()) +
                " visibility = " + moreView.getVisibility();
        // Each call logs comment id, complaint flag, ownership and final visibility to the feeds
        // trace.
        STFeedsTraceUtils.info("CommentListItem", TOCTrackerMsgBean.builder()
                .setInvokeInfo("setMoreVisible")
                .setMsg(msg)
                .build());
    }

    /**
     * Starts true and is set true again on detach, so the first bind and any bind after re-attach
     * reload the avatar even when the URL has not changed.
     */
    private boolean avatarReloadPending = true;

    private void setUserImage(final CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79205")) {
            $ipChange.ipc$dispatch("79205", new Object[]{this, model});
            return;
        }

        // Skips reloading only when a model was bound before, its avatar URL matches and no reload
        // is pending.
        if (commentModel != null) {
            if (TextUtils.equals(commentModel.getUserAvatar(), model.getUserAvatar()) && !avatarReloadPending) {
                return;
            }
        }
        // 容错机制
        loadDefaultAvatar();
        // The default avatar goes in first so something shows while the real one loads; if loading
        // fails, avatarFailListener puts the default back.
        Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class)
                .size(avatarImage.getWidth(), avatarImage.getHeight())
                .load(model.getUserAvatar())
                .registerFailListener(avatarFailListener)
                .into(avatarImage)
                .display();
        // Cleared after both loads are started, so later binds with the same URL do nothing until
        // the next detach.
        avatarReloadPending = false;
    }

    /**
     * 加载默认头像
     */
    private void loadDefaultAvatar() {
        if (AndroidInstantRuntime.support($ipChange, "79172")) {
            $ipChange.ipc$dispatch("79172", new Object[]{this});
            return;
        }
        // Guards calls arriving from the failure listener or from setUserImage before initAvatar
        // has run.
        if (avatarImage == null) {
            return;
        }
        // Placeholder and error image are the same local head icon, so a missing or empty
        // defaultAvatarPath still ends with that icon shown.
        Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class)
                .size(avatarImage.getWidth(), avatarImage.getHeight())
                .load(defaultAvatarPath)
                .placeholder(R.drawable.st_comment_default_head_icon)
                .errorholder(R.drawable.st_comment_default_head_icon)
                .into(avatarImage)
                .display();
    }

    private void updateCommentPadding() {
        if (AndroidInstantRuntime.support($ipChange, "79175")) {
            $ipChange.ipc$dispatch("79175", new Object[]{this});
            return;
        }
        // Only the titled layout changes padding; with hasTitle false the values from init are
        // left as they are.
        if (hasTitle) {
            contentView.setPadding(0, ResHelper.getDimenInt(R.dimen.st_comment_dimen_4),
                    0, contentView.getPaddingBottom());
            // This replaces the action bar's left indent from initActionBar with zero, so in
            // titled cards the time text starts at the card margin.
            actionBar.setPadding(0, ResHelper.getDimenInt(R.dimen.st_comment_list_card_comment_text_padding_bottom), 0, 0);
        }
    }

    /**
     * dispatch event to parent
     */
    private boolean dispatchEvent(int status) {
        if (AndroidInstantRuntime.support($ipChange, "79189")) {
            return ( (Boolean) $ipChange.ipc$dispatch("79189", new Object[]{this, status}) ).booleanValue();
        }
        // With no observer the click is dropped; the result is false in every case.
        if (observer != null) {
            // Params come from a pool and are recycled as soon as handleEvent returns, so they
            // carry the model only during that call.
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.COMMENT_DATA, commentModel);
            observer.handleEvent(status, eventParams, null);
            eventParams.recycle();
        }
        return false;
    }

    private void updateLikeState(long like, boolean isLiked) {
        if (AndroidInstantRuntime.support($ipChange, "79194")) {
            $ipChange.ipc$dispatch("79194", new Object[]{this, new Long(like), new Boolean(isLiked)});
            return;
        }
        // Skips the update when the previously bound model already has the same count and liked
        // flag, so rebinding an unchanged model leaves the views alone.
        if (null != commentModel && commentModel.getLike() == like && commentModel.isClickedLike() == isLiked) {
            return;
        }
        likeCountView.setText(CommonCountUtil.format(like));
        if (isLiked) {
            // A liked comment with a zero count shows 1, so the user's own like is visible before
            // the server count catches up.
            if (like == 0) {
                likeCountView.setText(CommonCountUtil.format(like + 1));
            }
            likeCountView.setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_document_thumbsup_text));

            // The liked icon is tinted with a skin color so it follows the current theme.
            likeIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_comment_like_clicked,
                    SkinColorUtils.getColor(getContext(), R.color.skin_document_thumbsup_icon)));
        } else {
            // An unliked comment with a count of zero or less shows no number, only the grey icon.
            if (like <= 0) {
                likeCountView.setText("");
            }
            likeCountView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            likeIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_comment_like,
                    ResHelper.getColor(R.color.common_default_gray50_color)));
        }

    }

    /**
     * File path of a custom default avatar, set by setDefaultAvatarPath; it is passed to the image
     * loader in loadDefaultAvatar and to loadBgDrawable.
     */
    private String defaultAvatarPath;

    /**
     * 加载头像背景
     */
    public void loadBgDrawable() {
        if (AndroidInstantRuntime.support($ipChange, "79170")) {
            $ipChange.ipc$dispatch("79170", new Object[]{this});
            return;
        }
        // Does nothing until the avatar view exists; callers may invoke it before a model is
        // bound.
        if (avatarImage == null) {
            return;
        }
        // 加载路径为空，使用默认本地资源
        if (StringUtil.isEmptyWithNull(defaultAvatarPath)) {
            // A null or empty path falls back to the bundled head icon as background.
            avatarImage.setBackground(ResHelper.getDrawable(R.drawable.st_comment_default_head_icon));
        } else {
            // 自定义头像
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), defaultAvatarPath);
            // The BitmapDrawable constructor decodes the file at that path, with system resources
            // for density.
            avatarImage.setBackground(bitmapDrawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "79176")) {
            $ipChange.ipc$dispatch("79176", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // After a re-attach the background is refreshed and the stored model rebound; the equality
        // checks in the setters skip most parts, while the pending flag forces the avatar reload.
        if (avatarImage != null && commentModel != null) {
            loadBgDrawable();
            bindModel(commentModel);
        }
    }

    @Override
    public void onBindData(CommentModel model) {
        if (AndroidInstantRuntime.support($ipChange, "79177")) {
            $ipChange.ipc$dispatch("79177", new Object[]{this, model});
            return;
        }
        // Null models are ignored and the card keeps its previous content.
        if (model == null) {
            return;
        }
        bindModel(model);
        // Assigned after bindModel so the setters' comparisons see the previous model, not the new
        // one.
        this.commentModel = model;
    }

    @Override
    public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "79179")) {
            $ipChange.ipc$dispatch("79179", new Object[]{this, v});
            return;
        }
        if (v == null) {
            return;
        }
        // Each known view id maps to a status code for the observer; the like icon and the whole
        // like area both report 6.
        int id = v.getId();
        if (ViewIdUtils.COMMENT_ITEM_AVATAR == id) {
            dispatchEvent(2);
        } else if (ViewIdUtils.COMMENT_ITEM_USER_NAME == id) {
            dispatchEvent(3);
        } else if (ViewIdUtils.COMMENT_ITEM_USER_TAG == id) {
            dispatchEvent(4);
        } else if (ViewIdUtils.COMMENT_ITEM_LIKE_COUNT == id) {
            dispatchEvent(5);
        } else if (ViewIdUtils.COMMENT_ITEM_LIKE == id) {
            dispatchEvent(6);
        } else if (ViewIdUtils.COMMENT_ITEM_SHARE == id) {
            dispatchEvent(7);
        } else if (ViewIdUtils.COMMENT_ITEM_COMMENT_TEXT == id) {
            // Taps on the comment text are reported only for writable comments; with no bound
            // model nothing is sent.
            if (commentModel != null && !commentModel.isReadOnly()) {
                dispatchEvent(8);
            }
        } else if (ViewIdUtils.COMMENT_ITEM_TIME == id) {
            dispatchEvent(9);
        } else if (ViewIdUtils.COMMENT_ITEM_REPLY == id) {
            dispatchEvent(10);
        } else if (ViewIdUtils.COMMENT_ITEM_DELETE == id) {
            dispatchEvent(11);
        } else if (ViewIdUtils.COMMENT_ITEM_MORE == id) {
            dispatchEvent(18);
        } else if (ViewIdUtils.COMMENT_ITEM_REPLY_ITEM_AREA == id) {
            dispatchEvent(12);
        } else if (ViewIdUtils.COMMENT_ITEM_SINGLE_REPLY_ITEM == id) {
            dispatchEvent(13);
        } else if (ViewIdUtils.COMMENT_ITEM_ALL_REPLY_ENTRANCE == id) {
            dispatchEvent(14);
        } else if (ViewIdUtils.COMMENT_ITEM_LIKE_AREA == id) {
            dispatchEvent(6);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "79180")) {
            $ipChange.ipc$dispatch("79180", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Unbinding the avatar and dropping the failure listener stop loads from reaching a
        // detached view; the pending flag makes the next bind load again.
        Muses.unBind(avatarImage);
        Muses.unregisterFailureListener(avatarFailListener);
        avatarReloadPending = true;
    }

    @Override
    public void onExpandStatus(boolean isExpand) {
        if (AndroidInstantRuntime.support($ipChange, "79182")) {
            $ipChange.ipc$dispatch("79182", new Object[]{this, new Boolean(isExpand)});
            return;
        }
        // Lets the list restore an expand state it saved, for example from the value stored on the
        // model by the expand listener.
        contentView.setIsExpanded(isExpand);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (AndroidInstantRuntime.support($ipChange, "79184")) {
            $ipChange.ipc$dispatch("79184", new Object[]{this, new Boolean(changed), new Integer(l), new Integer(t),
                new Integer(r), new Integer(b)});
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // Touch rectangles depend on child positions, so they are rebuilt only when this view's
        // bounds changed.
        if (changed) {
            updateTouchDelegates();
        }
    }

    // 加载失败 则使用自定义头像
    private IMusesListener avatarFailListener = new IMusesListener<MusesEventFail>() {
        @Override
        public boolean onHappen(MusesEventFail event) {
            if (AndroidInstantRuntime.support($ipChange, "79119")) {
                return ( (Boolean) $ipChange.ipc$dispatch("79119", new Object[]{this, event}) ).booleanValue();
            }
            // Returning true marks the failure as handled; the view then shows the default avatar
            // or its local icon.
            loadDefaultAvatar();
            return true;
        }
    };

    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "79187")) {
            $ipChange.ipc$dispatch("79187", new Object[]{this});
            return;
        }
        // Reapplies the like state so its skin colors follow the new theme.
        super.onThemeChanged();
        if (commentModel != null) {
            updateLikeState(commentModel.getLike(), commentModel.isClickedLike());
        }
    }

    public void setDefaultAvatarPath(String path) {
        if (AndroidInstantRuntime.support($ipChange, "79193")) {
            $ipChange.ipc$dispatch("79193", new Object[]{this, path});
            return;
        }
        // Only stored here; it takes effect on the next loadDefaultAvatar or loadBgDrawable call.
        defaultAvatarPath = path;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79201")) {
            $ipChange.ipc$dispatch("79201", new Object[]{this, listener});
            return;
        }
        this.itemClickListener = listener;
    }

    public void setTitle(boolean hasTitle) {
        if (AndroidInstantRuntime.support($ipChange, "79202")) {
            $ipChange.ipc$dispatch("79202", new Object[]{this, new Boolean(hasTitle)});
            return;
        }
        // Applying the title state right away lets a caller switch modes without rebinding;
        // bindModel also calls this with the stored flag.
        this.hasTitle = hasTitle;
        updateCommentPadding();
        applyTitleState();
    }

    public void setUserName(String userId, String userName) {
        if (AndroidInstantRuntime.support($ipChange, "79207")) {
            $ipChange.ipc$dispatch("79207", new Object[]{this, userId, userName});
            return;
        }
        // Skips the update when the previous model has the same user id and name, since ownership
        // and delete visibility cannot have changed.
        if (commentModel != null) {
            if (TextUtils.equals(commentModel.getUserId(), userId)
                    && TextUtils.equals(commentModel.getUserName(), userName)) {
                return;
            }
        }
        userInfoView.setUserInfo(userName, isCurrentUser(userId));
        // Only the author of the comment sees the delete button; applyTitleState may later turn it
        // invisible for titled cards.
        deleteView.setVisibility(isCurrentUser(userId) ? View.VISIBLE : View.GONE);
    }
}
