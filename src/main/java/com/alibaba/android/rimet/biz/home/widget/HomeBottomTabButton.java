package com.alibaba.android.rimet.biz.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One button of the home bottom tab bar: the tab's label and an unread badge. The label is drawn
 * in the selected color while its tab shows. A count above zero shows the count (99+ above 99); a
 * "dot" unread shows a small red dot; zero hides the badge.
 */
public class HomeBottomTabButton extends FrameLayout {

    /**
     * Unread shown as a number.
     */
    public static final int UNREAD_TYPE_COUNT = 0;
    /**
     * Unread shown as a dot (muted conversations).
     */
    public static final int UNREAD_TYPE_DOT = 1;

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFE42417;

    private final TextView mLabel;
    private final TextView mBadge;
    private String mTag;
    private int mUnreadCount;
    private int mUnreadType;
    private float mThemeProgress = 1f;

    public HomeBottomTabButton(Context context) {
        this(context, null);
    }

    public HomeBottomTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mLabel.setTextColor(COLOR_NORMAL);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mBadge = new TextView(context);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mBadge.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_SELECTED);
        bg.setCornerRadius(dp(9));
        mBadge.setBackground(bg);
        mBadge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(18);
        badgeParams.topMargin = dp(2);
        addView(mBadge, badgeParams);
    }

    public void setTabTag(String tag) {
        mTag = tag;
    }

    public String getTabTag() {
        return mTag;
    }

    public void setText(CharSequence text) {
        mLabel.setText(text);
        setContentDescription(text);
    }

    public CharSequence getText() {
        return mLabel.getText();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyColor();
    }

    /**
     * Blends the label toward the immersive (light) look: 0 is fully immersive, 1 the normal look.
     */
    public void changeTheme(float progress) {
        mThemeProgress = Math.max(0f, Math.min(1f, progress));
        applyColor();
    }

    private void applyColor() {
        int base = isSelected() ? COLOR_SELECTED : COLOR_NORMAL;
        if (mThemeProgress >= 1f) {
            mLabel.setTextColor(base);
            return;
        }
        mLabel.setTextColor(blend(Color.WHITE, base, mThemeProgress));
    }

    private static int blend(int from, int to, float ratio) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }

    /**
     * @param count unread count; 0 or less hides the badge
     * @param type  {@link #UNREAD_TYPE_COUNT} or {@link #UNREAD_TYPE_DOT}
     */
    public void setUnread(int count, int type) {
        mUnreadCount = Math.max(0, count);
        mUnreadType = type;
        if (mUnreadCount <= 0) {
            mBadge.setVisibility(GONE);
            mBadge.setText(null);
            return;
        }
        mBadge.setVisibility(VISIBLE);
        ViewGroupSize size = new ViewGroupSize();
        if (type == UNREAD_TYPE_DOT) {
            mBadge.setText(null);
            size.width = dp(8);
            size.height = dp(8);
            mBadge.setPadding(0, 0, 0, 0);
        } else {
            mBadge.setText(mUnreadCount > 99 ? "99+" : String.valueOf(mUnreadCount));
            size.width = LayoutParams.WRAP_CONTENT;
            size.height = dp(18);
            mBadge.setMinWidth(dp(18));
            mBadge.setPadding(dp(5), 0, dp(5), 0);
        }
        LayoutParams lp = (LayoutParams) mBadge.getLayoutParams();
        lp.width = size.width;
        lp.height = size.height;
        mBadge.setLayoutParams(lp);
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public int getUnreadType() {
        return mUnreadType;
    }

    /**
     * Text of the badge as shown, or null when hidden or a dot.
     */
    public CharSequence getBadgeText() {
        return mBadge.getVisibility() == VISIBLE ? mBadge.getText() : null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static final class ViewGroupSize {
        int width;
        int height;
    }
}
