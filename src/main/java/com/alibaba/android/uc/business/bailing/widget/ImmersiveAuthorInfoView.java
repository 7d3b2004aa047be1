/*
 * Builds a horizontal author row: a single-line name that ellipsizes at the end, followed by a
 * suffix badge. initViews creates and adds both children once. setWeMediaAuthInfo fills them from
 * a WeMediaAuthor or hides the whole row. Clicks on the name reach the registered
 * OnAuthorInfoClickListener through a ThrottleClickListener.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class ImmersiveAuthorInfoView extends LinearLayout {
    private TextView nameView;
    private TextView suffixView;
    private OnAuthorInfoClickListener clickListener;
    public ImmersiveAuthorInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ImmersiveAuthorInfoView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        initViews();
    }

    private TextView createNameView() {
        // System font scaling is honored but capped at 1.2; for example, if the dimension resolves
        // to 40 px, a scale of 1.5 gives 48 px rather than 60.
        float scale = Math.min(FontSizeUtil.getFontScaleSize(), 1.2f);
        TextView view = new TextView(getContext());
        view.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16) * scale);
        view.setMaxLines(1);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        // The custom typeface is applied only when it loads; otherwise the default typeface stays.
        Typeface fzryksTypeface = TypeFaceUtil.createFZRYS(getContext());
        if (fzryksTypeface != null) {
            view.setTypeface(fzryksTypeface);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        // Weight 1 gives the name all leftover row space, positive or negative, so a long name is
        // the child that shrinks and ellipsizes while the suffix keeps its width.
        params.weight = 1f;
        view.setLayoutParams(params);
        return view;
    }

    private TextView createSuffixView(){
        TextView view = new TextView(getContext());
        // Starts GONE and is 16dp tall with 4dp side padding and no font padding, so its text sits
        // centered in a small badge.
        view.setVisibility(GONE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setIncludeFontPadding(false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        view.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        view.setTextColor(ResHelper.getColor(R.color.skin_circle_header_mark_text_color));
        final int hPadding = ResHelper.dpToPxI(4f);
        view.setPadding(hPadding, 0, hPadding, 0);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(16f)));
        return view;
    }

    private void initViews(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        nameView = createNameView();
        nameView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(clickListener != null){
                    clickListener.onAuthorInfoClick();
                }
            }
        });
        addView(nameView);
        suffixView = createSuffixView();
        // Because it is clickable, the suffix consumes its own taps instead of letting them reach
        // this row.
        suffixView.setClickable(true);
        addView(suffixView);
    }

    /**
     * 设置Info点击回调
     * @param clickListener 回调
     */
    public void setOnAuthorInfoClickListener(OnAuthorInfoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置作者昵称和后缀信息
     * @param weMediaAuthor 作者昵称信息
     */
    public void setWeMediaAuthInfo(WeMediaAuthor weMediaAuthor) {
        // A null author hides the whole row.
        if (weMediaAuthor == null || nameView == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // An empty name falls back to a placeholder string, and a non-empty namePrefix is joined
        // directly in front; for example, prefix "@" and name "Author" give "@Author".
        String name = TextUtils.isEmpty(weMediaAuthor.name)
                ? ResHelper.getString(R.string.st_immersive_default_placeholder)
                : weMediaAuthor.name;
        final ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
        if (layoutParams != null) {
            // Width is reset to WRAP_CONTENT so the weighted measurement starts from the new
            // text's own width.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        nameView.setText(TextUtils.isEmpty(weMediaAuthor.namePrefix) ? name : weMediaAuthor.namePrefix + name);

        // The suffix view and nameSuffix are handed to CircleUtil.inflateOfficeMark for the suffix
        // badge.
        CircleUtil.inflateOfficeMark(suffixView, weMediaAuthor.nameSuffix);
    }

    /**
     * Callback for taps on the author name.
     */
    public interface OnAuthorInfoClickListener{
        public void onAuthorInfoClick();
    }
}
