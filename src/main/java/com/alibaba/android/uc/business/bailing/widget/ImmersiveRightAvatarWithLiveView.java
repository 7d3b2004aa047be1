/*
 * Builds a fixed stack of child views in code: an author avatar, a round border drawn over it, two
 * red outline rings and a red live tag, all created and added once from the constructor through
 * initViews. Each child gets a shared static ID and keeps a field reference. At runtime
 * setHeadInfo is the only entry point that changes state. It either hides the whole widget or
 * makes it visible and loads the author icon into the avatar. The rings and the tag start
 * INVISIBLE, and nothing in this class makes them visible.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * <pre>
 * <b>描述:</b>
 *      组合视图：作者头像 - 白色实心外边框 - 直播标签 - 透明空心大小圆环
 * </pre>
 */
public class ImmersiveRightAvatarWithLiveView extends FrameLayout {

    /**
     * These IDs are generated once, when the class loads, so every instance gives its children the
     * same IDs; a lookup by one of them is only unambiguous within a single instance's subtree.
     */
    public static final int AUTHOR_AVATAR_WITH_LIVE_ID = ViewUtils.generateViewId();
    public static final int AUTHOR_AVATAR_ID = ViewUtils.generateViewId();
    public static final int AUTHOR_AVATAR_BORDER_ID = ViewUtils.generateViewId();
    public static final int AUTHOR_AVATAR_MIDDLE_RING_ID = ViewUtils.generateViewId();
    public static final int AUTHOR_AVATAR_OUTER_RING_ID = ViewUtils.generateViewId();
    public static final int AVATAR_LIVING_TIP_ID = ViewUtils.generateViewId();

    private AvatarImageView avatarView;
    private View roundWhiteBorder;
    private View avatarMiddleRing;
    private View avatarOuterRing;
    private View livingTipView;

    public ImmersiveRightAvatarWithLiveView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveRightAvatarWithLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveRightAvatarWithLiveView(@NonNull Context context,
                                            @Nullable AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 46 + 6 gives a 52 dp floor on both sides, whatever size the children ask for.
        setMinimumWidth(ResHelper.dpToPxI(46 + 6));
        setMinimumHeight(ResHelper.dpToPxI(46 + 6));

        initViews();
    }

    private AvatarImageView createAvatarView() {
        AvatarImageView avatarImageView = new AvatarImageView(getContext());
        avatarImageView.setId(AUTHOR_AVATAR_ID);

        // The avatar is sized from a dimension resource and centred, so the border and rings line
        // up around it.
        int avatarSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        LayoutParams avatarLP = new LayoutParams(avatarSize, avatarSize);
        avatarLP.gravity = Gravity.CENTER;
        avatarImageView.setLayoutParams(avatarLP);

        return avatarImageView;
    }

    /**
     * The result is a rectangle with one corner radius on all four corners, filled with a solid
     * colour; it is used for the live tag's red background.
     */
    private GradientDrawable createRoundedBackground(@ColorInt int color, @Px float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);

        return gradientDrawable;
    }


    /**
     * Only the oval's stroke is painted and the fill is transparent, so the avatar under the ring
     * stays visible inside it.
     */
    private GradientDrawable createRingBackground(@Px int ringWidth, @ColorInt int ringColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(ringWidth, ringColor);
        gradientDrawable.setColor(Color.TRANSPARENT);

        return gradientDrawable;
    }

    private TextView createLivingTipView() {
        TextView liveTipTextView = new TextView(getContext());
        liveTipTextView.setId(AVATAR_LIVING_TIP_ID);
        liveTipTextView.setText(ResHelper.getString(R.string.st_live_card_status_text));
        liveTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        liveTipTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        liveTipTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        liveTipTextView.setIncludeFontPadding(false);
        liveTipTextView.setGravity(Gravity.CENTER);

        liveTipTextView.setBackground(createRoundedBackground(
                ResHelper.getColor(R.color.common_default_red_color),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3))
        );

        int smallPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        liveTipTextView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);

        LayoutParams livingTipLP = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_38),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        livingTipLP.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // The negative bottom margin pushes the tag past the bottom edge by one dimen_3, so it
        // overlaps the lower rim while CENTER | BOTTOM keeps it centred horizontally.
        livingTipLP.bottomMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);

        liveTipTextView.setLayoutParams(livingTipLP);
        // INVISIBLE rather than GONE keeps the tag measured and laid out, so showing it later does
        // not shift the other children.
        liveTipTextView.setVisibility(View.INVISIBLE);

        return liveTipTextView;
    }

    /**
     * A FrameLayout draws later children over earlier ones, so this order puts the border over the
     * avatar, the rings over the border and the tag on top; reordering these addView calls changes
     * which layer covers which.
     */
    private void initViews() {
        setId(AUTHOR_AVATAR_WITH_LIVE_ID);

        avatarView = createAvatarView();
        addView(avatarView);

        roundWhiteBorder = createRoundWhiteBorder();
        addView(roundWhiteBorder);

        avatarMiddleRing = createAvatarMiddleRingView();
        addView(avatarMiddleRing);

        avatarOuterRing = createAvatarOuterRingView();
        addView(avatarOuterRing);

        livingTipView = createLivingTipView();
        addView(livingTipView);
    }

    public View createRoundWhiteBorder() {
        View whiteRoundBorderView = new View(getContext());
        whiteRoundBorderView.setId(AUTHOR_AVATAR_BORDER_ID);
        whiteRoundBorderView.setBackground(ResHelper.getDrawable(R.drawable.avata_round_border));

        // The border is a fixed 45 dp in density pixels, not a dimension resource like the avatar,
        // and it is centred on the same point as the avatar.
        int roundBorderSize = ResHelper.dpToPxI(45);
        LayoutParams whiteBorderViewLP = new LayoutParams(roundBorderSize, roundBorderSize);
        whiteBorderViewLP.gravity = Gravity.CENTER;
        whiteRoundBorderView.setLayoutParams(whiteBorderViewLP);

        return whiteRoundBorderView;
    }

    public View createAvatarMiddleRingView() {
        View middleAvatarRingView = new View(getContext());
        middleAvatarRingView.setId(AUTHOR_AVATAR_MIDDLE_RING_ID);
        middleAvatarRingView.setBackground(
                createRingBackground(
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2),
                        ResHelper.getColor(R.color.common_default_red_color))
        );

        final int avatarMiddleRingSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52);
        LayoutParams avatarMiddleRingLP = new LayoutParams(avatarMiddleRingSize, avatarMiddleRingSize);
        // Unlike the avatar and border, the ring is anchored to the top and centred horizontally,
        // not centred on both axes.
        avatarMiddleRingLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        middleAvatarRingView.setLayoutParams(avatarMiddleRingLP);
        middleAvatarRingView.setVisibility(INVISIBLE);

        return middleAvatarRingView;
    }

    /**
     * This ring has the same size and gravity as the middle ring, so the two sit in exactly the
     * same place and differ only in stroke width (dimen_1 against dimen_2).
     */
    public View createAvatarOuterRingView() {
        View outerAvatarRingView = new View(getContext());
        outerAvatarRingView.setId(AUTHOR_AVATAR_OUTER_RING_ID);
        outerAvatarRingView.setBackground(
                createRingBackground(
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1),
                        ResHelper.getColor(R.color.common_default_red_color))
        );

        final int avatarOuterRingSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52);
        LayoutParams avatarOuterRingLP = new LayoutParams(avatarOuterRingSize, avatarOuterRingSize);
        avatarOuterRingLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        outerAvatarRingView.setLayoutParams(avatarOuterRingLP);
        outerAvatarRingView.setVisibility(INVISIBLE);

        return outerAvatarRingView;
    }

    public AvatarImageView getAuthorAvatarView() {
        return avatarView;
    }

    private void loadAuthorIcon(WeMediaAuthor.AuthorIcon authorIcon) {
        if (avatarView == null) {
            return;
        }

        // A null icon or an empty URL skips the network load and shows the default circle at once.
        if (authorIcon == null || StringUtil.isEmpty(authorIcon.authorIconUrl)) {
            avatarView.setImageResource(R.drawable.st_immersive_default_author_circle);
            return;
        }

        // Placeholder and error drawable are the same default circle, so the avatar looks the same
        // while loading and after a failed load.
        ImageKnife.with(getContext()).url(authorIcon.authorIconUrl)
                .transform(1)
                .placeholder(R.drawable.st_immersive_default_author_circle)
                .errorholder(R.drawable.st_immersive_default_author_circle)
                .into(avatarView);
    }

    public void setHeadInfo(WeMediaAuthor item) {
        // GONE removes the whole composite from layout, so it takes no space. Visibility stays as
        // last set, which is why the allowed path sets VISIBLE again before loading the icon.
        if (!ArticleHelper.isAllowSubscribe(item)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        loadAuthorIcon(item.authorIcon);
    }
}
