/*
 * Builds a vertical action button from an icon-font glyph above a text label. The label shows the
 * formatted count when it is positive and otherwise the default description, so setDefaultDesc
 * should run before setCount, which asserts that description is non-empty. updateFavData stores
 * the favorite flag, sets the label and chooses glyph and color: the moco style switches between
 * two glyphs, while the plain style keeps one star glyph and changes only its color. The favorite
 * flag itself is only stored and read back.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveRightFuncWidget extends LinearLayout {

    /**
     * Each non-constructor method checks this first; when AndroidInstantRuntime.support accepts it
     * with the method's key, ipc$dispatch runs in its place and the body is skipped.
     */
    private static transient IpChange $ipChange;
    private IconFontTextView iconView;
    private TextView countView;
    /**
     * Label text for counts of zero or less; setCount asserts it is non-empty.
     */
    private String defaultDesc;
    private boolean favorite = false;

    public ImmersiveRightFuncWidget(Context context) {
        super(context);
        // Orientation 1 is VERTICAL, so the glyph stacks above the label.
        setOrientation(1);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73814")) {
            ipChange.ipc$dispatch("73814", new Object[]{this});
            return;
        }
        this.iconView = new IconFontTextView(getContext());
        // The unit matches the pixel value returned for the dimension.
        this.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
        this.iconView.setMaxLines(1);
        this.iconView.setTextColor(ResHelper.getColor(R.color.common_default_white95_color));
        this.iconView.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtils.addTextViewShadow(this.iconView);
        // The icon is a fixed 64-dimen wide with wrapped height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_64), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.iconView, layoutParams);
        // The label sits under the glyph with a 4 dimen gap and starts empty until setDefaultDesc
        // or setCount fills it.
        this.countView = new TextView(getContext());
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.countView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.countView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.countView.setMaxLines(1);
        ViewUtils.addTextViewShadow(this.countView);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(this.countView, layoutParams2);
    }

    /**
     * The glyph is drawn as text, so its color is the text color.
     */
    private void setIconColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73830")) {
            ipChange.ipc$dispatch("73830", new Object[]{this, color});
            return;
        }
        IconFontTextView iconFontTextView = this.iconView;
        if (iconFontTextView != null) {
            iconFontTextView.setTextColor(color);
        }
    }

    /**
     * Returns whatever the label currently shows, the description or a formatted count, or an
     * empty string if the label was never built.
     */
    public CharSequence getText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73813")) {
            return (CharSequence) ipChange.ipc$dispatch("73813", new Object[]{this});
        }
        TextView textView = this.countView;
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    public boolean isFavorite() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73817")) {
            return (Boolean) ipChange.ipc$dispatch("73817", new Object[]{this});
        }
        return this.favorite;
    }

    /**
     * Example: setCount(0) shows defaultDesc, while a positive count shows its
     * CommonCountUtil.format result. The assertion runs before either branch, so it applies even
     * when a count will be shown.
     */
    public void setCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73819")) {
            ipChange.ipc$dispatch("73819", new Object[]{this, count});
            return;
        }
        TextView textView = this.countView;
        if (textView != null) {
            AssertUtil.mustNotEmpty(this.defaultDesc);
            if (count <= 0) {
                textView.setText(this.defaultDesc);
            } else {
                textView.setText(CommonCountUtil.format(count));
            }
        }
    }

    /**
     * Shows the description at once, replacing any count on screen; call setCount afterwards to
     * show a count again.
     */
    public void setDefaultDesc(String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73825")) {
            ipChange.ipc$dispatch("73825", new Object[]{this, desc});
            return;
        }
        AssertUtil.mustNotEmpty(desc);
        this.defaultDesc = desc;
        TextView textView = this.countView;
        if (textView != null) {
            textView.setText(desc);
        }
    }

    /**
     * The string is rendered by the icon font, so it is taken from string resources rather than a
     * drawable.
     */
    public void setIcon(String icon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73826")) {
            ipChange.ipc$dispatch("73826", new Object[]{this, icon});
            return;
        }
        IconFontTextView iconFontTextView = this.iconView;
        if (iconFontTextView != null) {
            iconFontTextView.setText(icon);
        }
    }

    public void setIsFavorite(boolean favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73833")) {
            ipChange.ipc$dispatch("73833", new Object[]{this, favorite});
            return;
        }
        this.favorite = favorite;
    }

    public void showIcon(boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73836")) {
            ipChange.ipc$dispatch("73836", new Object[]{this, show});
        } else {
            // GONE drops the icon's space, so the label moves up.
            // iconView has no null check here, unlike the other setters.
            this.iconView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The count rule matches ImmersiveListenVideoFavoriteItem.updateFavData: a favorited item
     * shows at least 1 when counts are shown, and showCount false falls back to the description.
     */
    public void updateFavData(boolean showCount, int count, boolean mocoStyle, boolean favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73841")) {
            ipChange.ipc$dispatch("73841", new Object[]{this, showCount, count, mocoStyle, favorite});
            return;
        }
        setIsFavorite(favorite);
        if (!showCount) {
            setCount(0);
        } else {
            setCount(favorite ? Math.max(1, count) : count);
        }
        if (mocoStyle) {
            if (favorite) {
                setIcon(ResHelper.getString(R.string.icon_Y_muke_later));
                setIconColor(ResHelper.getColor(R.color.st_bailing_favorite_icon_color));
                // Returning early keeps the unfavorited moco glyph and white color from
                // overwriting the favorited ones.
                return;
            }
            setIcon(ResHelper.getString(R.string.icon_Y_muke_before));
            setIconColor(ResHelper.getColor(R.color.common_default_white_color));
        } else if (favorite) {
            setIcon(ResHelper.getString(R.string.icon_Y_star2));
            setIconColor(ResHelper.getColor(R.color.st_bailing_favorite_icon_color));
        } else {
            setIcon(ResHelper.getString(R.string.icon_Y_star2));
            setIconColor(ResHelper.getColor(R.color.common_default_white_color));
        }
    }
}
