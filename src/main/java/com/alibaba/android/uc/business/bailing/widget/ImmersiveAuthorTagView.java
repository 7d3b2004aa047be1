/*
 * A single-line label with a leading icon. It stays hidden until setTagText supplies non-empty
 * text, and an empty or null tag hides it again.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveAuthorTagView extends AppCompatTextView {
    public ImmersiveAuthorTagView(Context context) {
        super(context);
        applyStyle();
    }

    private void applyStyle(){
        setVisibility(GONE);
        setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        setMaxLines(1);
        setSingleLine();
        setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        setIncludeFontPadding(false);
        // The icon is drawn at its intrinsic size to the left of the text, spaced by the compound
        // padding set above.
        setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(R.drawable.icon_wm_own_marks), null,null,null);
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Clickable, so taps on the tag are consumed here.
        setClickable(true);
    }

    public void setTagText(String tagText){
        if (TextUtils.isEmpty(tagText)){
            setVisibility(GONE);
            return;
        }
        setText(tagText);
        setVisibility(VISIBLE);
    }
}
