/*
 * Builds the comment detail view in two stages and then feeds it data. The constructor makes the
 * root column and the input bar but attaches only the title bar. The first non-null presenter
 * given to setPresenter creates the comment list from that presenter's bundle, then appends the
 * list and the input bar. setCommentDataKey passes the key to the page presenter and to the list,
 * so it must follow setPresenter or the list never gets the key.
 */
package com.alibaba.android.uc.business.comment.commentdetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.comment.commentlist.CommentListPresenter;
import com.alibaba.android.uc.business.comment.commentlist.CommentListView;
import com.alibaba.android.uc.business.comment.commentlist.ICommentListContract;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

/**
 * The comment detail window: a title bar with a close button, the comment and its replies (a
 * CommentListView in detail mode, since the key carries the comment id), and an input bar at the
 * bottom. The input box sends event 16 and the picture button event 20 to the presenter, which
 * opens the reply dialog (20 also opens the album). A read-only comment gets no input bar.
 */
public class CommentDetailWindow extends ICommentDetailContract.AbstractCommentDetailWindow implements View.OnClickListener {
    /** Opens the reply input dialog. */
    public static final int EVENT_OPEN_INPUT = 16;
    /** Opens the reply input dialog together with the photo album. */
    public static final int EVENT_OPEN_INPUT_WITH_PICTURE = 20;

    /**
     * Root column, filled top to bottom with the title bar, the comment list and the input bar;
     * the last two are added in setPresenter.
     */
    private final LinearLayout contentContainer;
    /**
     * Built here but attached only in setPresenter; setCommentDataKey hides it for a read-only
     * comment, and nothing in this class shows it again.
     */
    private final LinearLayout inputBar;
    /**
     * Starts with the generic hint; setCommentDataKey replaces it with the reply placeholder plus
     * the comment author's name.
     */
    private final TextView inputTextView;
    private final IconFontTextView picInputView;
    /**
     * Null until setPresenter gets a non-null presenter, so it also marks whether the list and the
     * input bar have been attached.
     */
    private CommentListView commentListView;

    public CommentDetailWindow(Context context, IObserver parentObserver) {
        super(context, parentObserver);
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        STFeedsUtils.ignoreItemViewForceDark(contentContainer);
        contentContainer.addView(createTitleBar(context));

        inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        inputBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        inputTextView = new TextView(context);
        inputTextView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_INPUT);
        inputTextView.setMaxLines(1);
        inputTextView.setEllipsize(TextUtils.TruncateAt.END);
        inputTextView.setText(AguaUtils.getCommentHint("comment_place_holder",
                ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)));
        inputTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        inputTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        inputTextView.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                ResHelper.getColor(R.color.common_default_gray10_color)));
        inputTextView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6));
        // Width 0 with weight 1 lets the input box take all the width that the picture button and
        // its margin leave free, which keeps the button at the right edge.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 1;
        inputTextView.setOnClickListener(this);
        inputBar.addView(inputTextView, inputParams);

        picInputView = new IconFontTextView(context);
        picInputView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT);
        picInputView.setGravity(Gravity.CENTER);
        picInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(24));
        picInputView.setText(ResHelper.getText(R.string.icon_Y_picture));
        picInputView.setOnClickListener(this);
        // Hidden by default; setPresenter and setCommentDataKey show it only when the presenter's
        // commentImgEnable returns true.
        picInputView.setVisibility(View.GONE);
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        picParams.leftMargin = ResHelper.dpToPxI(18);
        inputBar.addView(picInputView, picParams);

        addLayer(contentContainer);
    }

    private View createTitleBar(Context context) {
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(48)));

        IconFontTextView closeView = new IconFontTextView(context);
        closeView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_TITLE_BAR_CLOSE);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(24));
        closeView.setText(ResHelper.getText(R.string.icon_Y_close));
        closeView.setOnClickListener(this);
        titleBar.addView(closeView, new LinearLayout.LayoutParams(ResHelper.dpToPxI(48), ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleView = new TextView(context);
        titleView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_TITLE_BAR_TITLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        titleView.setText(ResHelper.getString(R.string.st_feeds_comment_detail_comments));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.weight = 1;
        // A right margin equal to the close button's width centres the title on the whole bar: in
        // a 360dp bar the title spans 48dp to 312dp, centred at 180dp.
        titleParams.rightMargin = ResHelper.dpToPxI(48);
        titleBar.addView(titleView, titleParams);
        return titleBar;
    }

    /** Builds the list once the presenter (and so the page's bundle) is known. */
    @Override
    public void setPresenter(ICommentDetailContract.AbstractCommentDetailPresenter presenter) {
        super.setPresenter(presenter);
        // The build runs once. A later call only updates the stored presenter and window callbacks
        // in super. A null presenter builds nothing, so a later non-null call can still build.
        if (commentListView != null || presenter == null) {
            return;
        }
        // A null bundle is replaced by an empty one, so the list presenter always receives a
        // Bundle.
        Bundle extras = presenter.getExtraBundle();
        ICommentListContract.AbstractCommentListPresenter listPresenter =
                new CommentListPresenter(this, extras == null ? new Bundle() : extras);
        commentListView = new CommentListView(getContext(), this);
        listPresenter.setView(commentListView);
        listPresenter.showCommentHeader(false);
        commentListView.setPresenter(listPresenter);
        // Height 0 with weight 1 makes the list fill whatever the 48dp title bar and the
        // wrap-content input bar leave of the column.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        listParams.weight = 1;
        contentContainer.addView(commentListView, listParams);
        // Added after the list, so the input bar is the last child and sits at the bottom.
        contentContainer.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        picInputView.setVisibility(presenter.commentImgEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCommentDataKey(CommentDataKey key, CommentModel model) {
        // The key goes to the presenter first and commentImgEnable is asked afterwards, so the
        // picture button follows the presenter's state for this key; with no presenter the key
        // reaches only the list.
        if (mPresenter != null) {
            mPresenter.setCommentDataKey(key);
            picInputView.setVisibility(mPresenter.commentImgEnable() ? View.VISIBLE : View.GONE);
        }
        // A null model changes neither the bar nor the text. Read-only wins over the name: the bar
        // is hidden and the placeholder is kept. Otherwise a non-empty name, say Lee, yields the
        // reply placeholder string with Lee appended directly, with no separator added.
        if (model != null && model.isReadOnly()) {
            inputBar.setVisibility(View.GONE);
        } else if (model != null && !TextUtils.isEmpty(model.getUserName())) {
            inputTextView.setText(ResHelper.getString(R.string.st_feeds_comment_reply_placeholder) + model.getUserName());
        }
        // Until setPresenter has built the list this is null, and the list never receives this
        // key.
        if (commentListView != null) {
            commentListView.setCommentDataKey(key, model);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three ids set in this class are handled; a click on any other view is ignored.
        int id = v.getId();
        if (id == ViewIdUtils.COMMENT_DETAIL_WINDOW_TITLE_BAR_CLOSE) {
            if (mPresenter != null) {
                mPresenter.onWindowExitEvent(true);
            }
        } else if (id == ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_INPUT) {
            // handleEvent from the base window forwards to the presenter, or to the parent
            // observer when no presenter is set; both args are null, so the event code alone
            // carries the request.
            handleEvent(EVENT_OPEN_INPUT, null, null);
        } else if (id == ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT) {
            handleEvent(EVENT_OPEN_INPUT_WITH_PICTURE, null, null);
        }
    }
}
