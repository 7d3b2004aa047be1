/*
 * Lays out the favourite button as a vertical icon-font glyph over a fixed label, built once in
 * initViews. The favourite flag is stored separately from the visuals. updateFavoriteStatus keeps
 * the two together by setting the flag, picking a glyph and choosing the glyph colour from two
 * booleans. The plain setters change one piece at a time and leave the flag and visuals free to
 * disagree.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveRightFavoriteWidget extends LinearLayout {
    /**
     * Calling setIsFavorite on its own changes only this flag; updateFavoriteStatus is the call
     * that keeps the glyph and colour in step with it.
     */
    private boolean favorite = false;

    private IconFontTextView iconView;
    private TextView textView;

    public ImmersiveRightFavoriteWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    private void initViews() {
        iconView = new IconFontTextView(getContext());
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
        iconView.setMaxLines(1);
        iconView.setTextColor(ResHelper.getColor(R.color.common_default_white95_color));
        iconView.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtils.addTextViewShadow(iconView);
        LayoutParams iconLP = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_64), LayoutParams.WRAP_CONTENT);
        iconLP.gravity = Gravity.CENTER;
        addView(iconView, iconLP);

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setMaxLines(1);
        // The label is a fixed string resource, not a count, so it reads the same in both
        // favourite states.
        textView.setText(ResHelper.getString(R.string.st_bailing_favorite_text));
        ViewUtils.addTextViewShadow(textView);
        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        textLP.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(textView, textLP);
    }

    public CharSequence getText() {
        return textView != null ? textView.getText() : "";
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setIcon(String icon) {
        if (iconView != null) {
            iconView.setText(icon);
        }
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        // Only the glyph is recoloured; the label stays white in every state.
        if (iconView != null) {
            iconView.setTextColor(color);
        }
    }

    public void showIcon(boolean show) {
        iconView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Four cases come from the two flags. When isMuke is true, the glyph itself switches between
     * two resources and the colour switches too; for example (true, true) gives the "later" glyph
     * in the favourite colour. When isMuke is false, one star glyph is used for both states and
     * only the colour marks it; for example (false, true) gives the star in the favourite colour,
     * and (false, false) gives it in white.
     */
    public void updateFavoriteStatus(boolean isMuke, boolean isFavorate) {
        setIsFavorite(isFavorate);
        if (isMuke) {
            if (isFavorate) {
                setIcon(ResHelper.getString(R.string.icon_Y_muke_later));
                setTextColor(ResHelper.getColor(R.color.st_bailing_favorite_icon_color));
            } else {
                setIcon(ResHelper.getString(R.string.icon_Y_muke_before));
                setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            }
        } else {
            // The star glyph is set before the colour branch because both non-muke states share
            // it.
            setIcon(ResHelper.getString(R.string.icon_Y_star2));
            if (isFavorate) {
                setTextColor(ResHelper.getColor(R.color.st_bailing_favorite_icon_color));
            } else {
                setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            }
        }
    }

}
