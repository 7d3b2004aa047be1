/*
 * A follow button laid out as a centered row holding a label and a down-arrow icon-font glyph.
 * setFollowState switches the label between the follow and followed strings and shows the arrow
 * only when following with allowStar set. It also reapplies any stored text-color and background
 * pair. The pairs hold the normal value first and the following value second, and their setters
 * show the side for the current state immediately.
 */
package com.alibaba.android.uc.business.circle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class SchoolCircleFollowButton extends ThemeLinearLayout {

    private static transient IpChange $ipChange;

    private TextView followText;
    private IconFontTextView arrowIcon;

    /**
     * Read only by setFollowState, so changing it does not update the arrow until the next
     * setFollowState call.
     */
    private boolean allowStar;

    private Pair<Drawable, Drawable> bgDrawablePair;
    private Pair<Integer, Integer> textColorPair;

    /**
     * Current state, also used by the pair setters to pick which side to show immediately.
     */
    private boolean following = false;

    public SchoolCircleFollowButton(Context context) {
        this(context, null);
    }

    public SchoolCircleFollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER);
        // The label starts white, at the subscribe-button text size and with no text;
        // setFollowState supplies its text.
        followText = new TextView(context);
        followText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        followText.setTextColor(
                ResHelper.getColor(R.color.common_default_white_color));
        followText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_text_size));
        followText.setVisibility(VISIBLE);
        addView(followText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 关注状态下，显示箭头图标
        arrowIcon = new IconFontTextView(getContext());
        // The arrow is vertically centered with a small left margin so it sits beside the label.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp2);
        arrowIcon.setText(R.string.icon_Y_arrow_16_down);
        arrowIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.common_dimen_12));
        arrowIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        arrowIcon.setVisibility(GONE); // 默认隐藏
        addView(arrowIcon, iconParams);
    }


    @Override
    public void onThemeChanged() {

        if (AndroidInstantRuntime.support($ipChange, "78705")) {
            $ipChange.ipc$dispatch("78705", new Object[]{this});
            return;
        }

        // Only defers to ThemeLinearLayout; the stored colors and drawables are not resolved again
        // here.
        super.onThemeChanged();
    }

    public void setAllowStar(boolean allowStar) {

        if (AndroidInstantRuntime.support($ipChange, "78706")) {
            $ipChange.ipc$dispatch("78706", new Object[]{this, allowStar});
            return;
        }

        this.allowStar = allowStar;
    }

    /**
     * Pair keeps the given drawable references, so the same instances are shown on every state
     * change.
     */
    public void setBgDrawable(@NonNull Drawable normalDrawable, @NonNull Drawable followingDrawable) {

        if (AndroidInstantRuntime.support($ipChange, "78707")) {
            $ipChange.ipc$dispatch("78707", new Object[]{this, normalDrawable, followingDrawable});
            return;
        }

        bgDrawablePair = new Pair<>(normalDrawable, followingDrawable);

        // 主动去更新一下背景
        setBackgroundDrawable(following ? followingDrawable : normalDrawable);
    }

    public void setFollowState(boolean isFollowing) {

        if (AndroidInstantRuntime.support($ipChange, "78708")) {
            $ipChange.ipc$dispatch("78708", new Object[]{this, isFollowing});
            return;
        }

        // For example, setAllowStar(true) followed by setFollowState(true) shows the followed
        // string, the arrow, and the second color and drawable; setFollowState(false) hides the
        // arrow whatever allowStar is.
        String text = isFollowing ? ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_followed) : ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_follow);
        following = isFollowing;
        followText.setText(text);

        if (!isFollowing) {
            arrowIcon.setVisibility(GONE);
        } else {

            // 是否允许星标
            arrowIcon.setVisibility(allowStar ? VISIBLE : GONE);
        }

        // 如果存在颜色，主动去更新一下颜色
        if (textColorPair != null) {
            followText.setTextColor(isFollowing ? textColorPair.second : textColorPair.first);
        }

        // 如果存在背景图，主动去更新一下背景图
        if (bgDrawablePair != null) {
            setBackgroundDrawable(isFollowing ? bgDrawablePair.second : bgDrawablePair.first);
        }

    }

    public void setTextColor(@ColorRes int normalColor, @ColorRes int followingColor) {

        if (AndroidInstantRuntime.support($ipChange, "78709")) {
            $ipChange.ipc$dispatch("78709", new Object[]{this, normalColor, followingColor});
            return;
        }

        // Both colors are resolved through SkinColorUtils when set and stored as ints, so
        // setFollowState reuses these values without resolving them again.
        textColorPair = new Pair<>(SkinColorUtils.getColor(getContext(), normalColor), SkinColorUtils.getColor(getContext(), followingColor));

        // 主动更新一下颜色
        followText.setTextColor(SkinColorUtils.getColor(getContext(), following ? followingColor : normalColor));
    }
}
