/*
 * A horizontal, centred LinearLayout holding one white text label over a rounded background
 * drawable. syncTag fills the label from the feeds config's VR mark title, recolours the drawable
 * from the current skin, and then attaches it as the background. The constructor registers the
 * view as a theme observer, so syncTag runs again on every theme change. The background is not
 * attached until syncTag or setBgDrawable is called.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

public class STVRTagView extends LinearLayout implements IThemeObserver {

    private TextView tagTextView;
    private GradientDrawable bgDrawable;

    public STVRTagView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        initViews(context);
        // Registration comes after initViews, so both tagTextView and bgDrawable already exist if
        // onThemeChanged calls syncTag.
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    private void initViews(Context context) {
        tagTextView = new TextView(context);
        tagTextView.setGravity(Gravity.CENTER);
        tagTextView.setIncludeFontPadding(false);
        tagTextView.setEnableChangeFontSize(false);
        tagTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tagTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_live_status_text_size));
        final int PADDING = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
        tagTextView.setPadding(PADDING, 0, PADDING, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tagTextView, params);
        // mutate() gives this view its own drawable state, so the setColor call in
        // updateTagContent does not change other users of the same drawable. The drawable is only
        // attached later, by syncTag.
        bgDrawable = (GradientDrawable) DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2), ResHelper.getColor(R.color.common_default_translate)).mutate();
    }

    @Override
    public void onThemeChanged() {
        syncTag();
    }

    public void setBgDrawable(int topLeftRadius) {
        // This replaces the drawable with a new one using the given radius and the translucent
        // colour. It keeps that colour until the next syncTag recolours it.
        bgDrawable = (GradientDrawable) DrawableUtils.getCornerDrawable(topLeftRadius, ResHelper.getColor(R.color.common_default_translate)).mutate();
        setBackgroundDrawable(bgDrawable);
    }

    public void setTagTextPadding(int left, int top, int right, int bottom){
        tagTextView.setPadding(left, top, right, bottom);
    }

    public void setVRTagTextSize(int size) {
        // initViews sets the size with an explicit pixel unit, but this call uses the
        // single-argument overload.
        tagTextView.setTextSize(size);
    }

    public void syncTag() {
        // The skin colour is set before the drawable is attached, so the background never shows
        // the old colour.
        updateTagContent();
        setBackgroundDrawable(bgDrawable);
    }

    public void unbind() {
        // Only the text is cleared; the background and its colour stay as they were.
        tagTextView.setText("");
    }

    private void updateTagContent() {
        bgDrawable.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_video_vr_view_bg));
        tagTextView.setText(STFeedsConfigHelper.instance().getVrMarkTitle());
    }
}
