/*
 * Builds a one-line bar on a translucent white background, with a playlist icon-font glyph on the
 * left, an ellipsized title in the middle and a tinted see-more arrow on the right. The overridden
 * setVisibility keeps the bar GONE while the title is empty, and setTitle updates the text and
 * then requests VISIBLE, so the bar only appears when it has a title. Calls go to
 * $ipChange.ipc$dispatch instead when AndroidInstantRuntime reports their key as supported.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class ImmersiveEpisodeTips extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Package-private, so other classes in the package can read or change the title directly. Text
     * set that way does not change visibility until setVisibility is called again.
     */
    TextView mTitleView;

    public ImmersiveEpisodeTips(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveEpisodeTips(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveEpisodeTips(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "68949")) {
            $ipChange.ipc$dispatch("68949", new Object[]{this});
            return;
        }
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white10_color));
        // The icon is a glyph drawn by IconFontTextView from a string resource, not a bitmap, so
        // its size is set as a text size.
        TextView iconImage = new IconFontTextView(getContext());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp18);
        iconImage.setText(R.string.icon_Y_playlist);
        iconImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        iconImage.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        addView(iconImage, iconParams);
        this.mTitleView = new TextView(getContext());
        this.mTitleView.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        // The icon, by contrast, is sized in pixels from a dimension.
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.mTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.mTitleView.setMaxLines(1);
        this.mTitleView.setSingleLine();
        this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.mTitleView.setCompoundDrawablePadding(ResHelper.dpToPxI(8.0f));
        // Long titles are cut with an ellipsis at the end; the 46dp left and 38dp right margins
        // leave room for the icon and the arrow on either side.
        this.mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ResHelper.dpToPxI(46.0f);
        textParams.rightMargin = ResHelper.dpToPxI(38.0f);
        addView(this.mTitleView, textParams);
        ImageView seeMoreImage = new ImageView(getContext());
        seeMoreImage.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_card_see_more, ResHelper.getColor(R.color.common_default_white80_color)));
        FrameLayout.LayoutParams seeMoreParams = new FrameLayout.LayoutParams(ResHelper.dpToPxI(14.0f), ResHelper.dpToPxI(14.0f));
        // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL (5 | 16), so the arrow is vertically
        // centred at the right edge, 18dp in.
        seeMoreParams.gravity = 21;
        seeMoreParams.rightMargin = ResHelper.dpToPxI(18.0f);
        addView(seeMoreImage, seeMoreParams);
    }

    /**
     * Any request is turned into GONE while the title view is missing or its text is empty; only
     * when a title is present is the requested value used. For example,
     * setVisibility(View.VISIBLE) before any setTitle leaves the bar GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        if (!AndroidInstantRuntime.support($ipChange, "68956")) {
            TextView textView = this.mTitleView;
            if (textView != null && !TextUtils.isEmpty(textView.getText())) {
                super.setVisibility(visibility);
            } else {
                super.setVisibility(View.GONE);
            }
        } else {
            $ipChange.ipc$dispatch("68956", new Object[]{this, Integer.valueOf(visibility)});
        }
    }

    /**
     * Null or empty input clears the title and hides the bar; setVisibility would force GONE
     * anyway because the text is now empty.
     */
    public void setTitle(String str) {
        if (!AndroidInstantRuntime.support($ipChange, "68952")) {
            TextView textView = this.mTitleView;
            if (textView == null || TextUtils.isEmpty(str)) {
                TextView textView2 = this.mTitleView;
                if (textView2 != null) {
                    textView2.setText("");
                }
                setVisibility(View.GONE);
                return;
            }
            // The text must be set before setVisibility(View.VISIBLE). Otherwise the override would see the
            // old, possibly empty, text and force GONE.
            textView.setText(str);
            setVisibility(View.VISIBLE);
        } else {
            $ipChange.ipc$dispatch("68952", new Object[]{this, str});
        }
    }
}
