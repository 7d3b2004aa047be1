/*
 * Shows one author as a row with a round avatar, a single-line name, an optional description and
 * an icon-only follow button, and a thin divider under every row except the last. The constructor
 * builds the views once. bind fills them from a WeMediaAuthor and then sends two events through
 * the observer: code 1002 on a follow click, asking for the opposite of the current state, and
 * code 1003 to fetch the current state, which comes back through a callback. The followed field
 * and the button are always changed together through setFollowState, which the callback and
 * onChanged also use.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.uc.bizwidget.wemedia.WeMediaFollowButton;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;
import java.util.Map;

/**
 * wemedia horizontal widget
 */
@SuppressLint("ViewConstructor")
public class STWeMediaAuthorHorizontalWidget extends LinearLayout {

    /**
     * Receives the follow-click and follow-state-query events that bind sends.
     */
    private IObserver observer;

    private LinearLayout contentLayout;
    private STWeMediaAuthorIconWidget iconWidget;
    private TitleTextView titleView;
    private TextView descView;
    private WeMediaFollowButton followButton;

    private View divider;

    /**
     * Holds the follow button's bounds after they are grown for the touch delegate, reused across
     * layout passes.
     */
    private Rect touchRect = new Rect();

    /**
     * Copy of the state shown on the button; the click handler reads it to ask for the opposite
     * state.
     */
    private boolean followed;

    /**
     * Key of the bound author, built from wmId and wmType; the async callback and onChanged use it
     * to pick this author's entry.
     */
    private String uniqueKey;

    public STWeMediaAuthorHorizontalWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // Vertical so the content row sits above the divider. initDivider must run after initView
        // because it reads the icon widget's size.
        setOrientation(VERTICAL);
        initView();
        initDivider();
    }

    private void initView() {
        contentLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(HORIZONTAL);
        addView(contentLayout);

        int leftRightPadding = STCardStyleHelper.getGeneralCardLeftRightPadding();
        int topBottomPadding = STCardStyleHelper.getGeneralCardTopBottomPadding();
        contentLayout.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);

        initIconWidget();
        initTitleAndDesc();
        initFollowButton();
    }

    private void initTitleAndDesc() {
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text column all width left between the icon and the follow button, so
        // a long title is ellipsized instead of pushing the button out.
        textLayoutParams.weight = 1;
        textLayoutParams.gravity = Gravity.CENTER;
        textLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_desc_left_margin);
        // The left-margin dimension is used on both sides, so the text keeps equal gaps from the
        // icon and the button.
        textLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_desc_left_margin);

        LinearLayout descLayout = new LinearLayout(getContext());
        descLayout.setOrientation(VERTICAL);
        contentLayout.addView(descLayout, textLayoutParams);

        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        titleView = new TitleTextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descLayout.addView(titleView, titleLayoutParams);

        LayoutParams descLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descView = new TextView(getContext());
        descView.setEnableChangeFontSize(true);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_desc_size));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_gray_color));
        descLayout.addView(descView, descLayoutParams);
    }

    private void initFollowButton() {
        int width = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_follow_button_with);
        int height = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_follow_button_height);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        followButton = new WeMediaFollowButton(getContext(), WeMediaFollowButton.ButtonStyle.STYLE_ICON_ONLY);
        followButton.setNormalBgColorId(R.color.skin_document_subscription);
        contentLayout.addView(followButton, layoutParams);
    }

    private void initIconWidget() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        iconWidget = new STWeMediaAuthorIconWidget(getContext());
        contentLayout.addView(iconWidget, layoutParams);
    }

    private void initDivider() {
        divider = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) STAppContext.getAppContext().getResources().getDimension(R.dimen.infoflow_common_dimen_05));
        layoutParams.gravity = Gravity.BOTTOM;
        int leftRightPadding = STCardStyleHelper.getGeneralCardLeftRightPadding();
        // Lines the divider up with the text column: card padding plus icon size plus the text's
        // left margin, so it starts under the title rather than under the avatar.
        layoutParams.leftMargin = leftRightPadding + iconWidget.getImageSize() + ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_desc_left_margin);
        layoutParams.rightMargin = leftRightPadding;
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_default_gray10_color));
        divider.setLayoutParams(layoutParams);
        addView(divider);
    }

    /**
     * Keeps the field and the button in step; the click handler depends on the field matching what
     * is shown.
     */
    private void setFollowState(boolean followed) {
        this.followed = followed;
        followButton.setFollowState(followed);
    }

    public void bind(final WeMediaAuthor author, int position, int itemCount) {
        uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
        titleView.setText(author.name);
        // A null or empty description hides the view, so only the title shows.
        if (TextUtils.isEmpty(author.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(author.desc);
        }
        WeMediaAuthor.AuthorIcon authorIcon = author.authorIcon;
        if (authorIcon != null) {
            iconWidget.setImageUrl(authorIcon.authorIconUrl);
        } else {
            // Without an icon the old drawable is removed, so a reused row does not keep the
            // previous author's avatar.
            iconWidget.clear();
        }
        // First shows the state carried in the data; the 1003 callback below may replace it.
        setFollowState(author.isFollowed);

        // With itemCount 5, positions 0 to 3 show the divider and position 4 hides it.
        if (position >= itemCount - 1) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }
        // Replaced on every bind so a click carries the author bound now.
        followButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Asks for the inverse of followed, so with followed false it requests a follow.
                // The button itself only changes later, through the callback or onChanged.
                EventParams.obtain().put(EventParamsKey.WeMediaAuthor, author)
                        .put(EventParamsKey.FollowState, Boolean.valueOf(!followed))
                        .send(1002, observer)
                        .recycle();
            }
        });
        // init follow state
        EventParams.obtain().put(EventParamsKey.WeMediaAuthor, author)
                .put(EventParamsKey.Listener, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> authorMap) {
                        // Reads the uniqueKey field when the callback runs, not when the request
                        // was sent. A missing entry leaves the current state as it is.
                        WeMediaAuthor authorInfo = authorMap.get(uniqueKey);
                        if (authorInfo != null) {
                            setFollowState(authorInfo.isFollowed);
                        }
                    }
                })
                .send(1003, observer)
                .recycle();
    }

    public void onChanged(List<STSubscriptionInfo> followChannelInfoList) {
        if (CollectionUtil.isEmpty(followChannelInfoList)) {
            return;
        }
        // No early exit, so every matching entry is applied in turn and the last match wins.
        for (STSubscriptionInfo followChannelInfo : followChannelInfoList) {
            String currentInfoUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(followChannelInfo.wmId,
                    followChannelInfo.wmType);
            if (TextUtils.equals(currentInfoUniqueKey, uniqueKey)) {
                setFollowState(followChannelInfo.isFollowed);
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only recomputed when the layout changed, since the button's bounds are fixed otherwise.
        if (changed) {
            // make follow button easily touched
            int px = ResHelper.dpToPxI(20f);
            touchRect.set(followButton.getLeft(), followButton.getTop(), followButton.getRight(), followButton.getBottom());
            // A negative inset grows the rectangle by 20 dp on each side, so a 40 by 40 dp button
            // gets an 80 by 80 dp touch area.
            touchRect.inset(-px, -px);
            setTouchDelegate(new TouchDelegate(touchRect, followButton));
        }
    }

    public void unbind() {

    }
}
