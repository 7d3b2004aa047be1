/*
 * A draggable thumb that shows a single line of white text on a red rounded-rectangle background,
 * wrapped in a ShadowLayout for a shadow. The constructor builds the whole view tree through
 * initView, with the label first set to a zero time format. update later replaces the label text,
 * and getView returns the thumb itself as its content view.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.bar.BaseSeekBarView;
import com.alibaba.android.uc.service.audio.detail.view.utils.AudioTimeUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 带文本的滑动滑块
 */
public class SeekTouchBarWithText extends BaseSeekBarView {
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String TAG;

    static {
        String simpleName = SeekTouchBarWithText.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * The label inside the shadow layout. It is created in initView, so update relies on the
     * constructor having run.
     */
    private TextView textView;

    public SeekTouchBarWithText(@NonNull Context context) {
        this(context, null);
    }

    public SeekTouchBarWithText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public View getView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93728")) {
            return (View) ipChange.ipc$dispatch("93728", new Object[]{this, context});
        }
        // Returns this, so the view handed to the base class is the thumb itself.
        return this;
    }

    private void initView(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93729")) {
            ipChange.ipc$dispatch("93729", new Object[]{this, context});
            return;
        }
        // Horizontal padding for the label; the vertical padding uses the smaller dimen below.
        int paddingValue = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        //背景颜色
        int radius = ResHelper.getDimenInt(R.dimen.st_audio_detail_seek_bar_radios);
        // Eight values give an x and a y radius for each of the four corners, all equal, so every
        // corner rounds the same; with no inner rect the shape is filled solid.
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(ResHelper.getColor(R.color.common_default_red_color));
        int pddingVerifySmall = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        textView = new TextView(context);
        // Pixel unit, matching the integer dimen passed in.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_seek_bar_text_size));
        textView.setSingleLine();
        // Starts as the time format of two zeros until update supplies real text.
        textView.setText(AudioTimeUtils.audioTimeFormat(0, 0));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setBackground(shapeDrawable);
        textView.setPadding(paddingValue, pddingVerifySmall, paddingValue, pddingVerifySmall);
        // These params centre the shadow layout, not the text view, inside this frame.
        FrameLayout.LayoutParams textViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.gravity = Gravity.CENTER;

        ShadowLayout shadowLayout = new ShadowLayout(context);
        shadowLayout.addView(textView);

        //阴影设置
        shadowLayout.setShadowInfoNoPaddingRadius(ResHelper.getDimen(R.dimen.infoflow_common_dimen_10), 0, ResHelper.getDimen(R.dimen.infoflow_common_dimen_3), ResHelper.getColor(R.integer.alpha_25, R.color.common_default_red_color));
        // The shadow layout holding the label is the only child added here, and its shadow colour
        // is the same red combined with the alpha_25 resource.
        addView(shadowLayout, textViewLP);
    }

    /**
     * Replaces the label text only. With wrap_content sizing, longer text can widen the thumb,
     * which shrinks the usable length that SeekBar computes.
     */
    public void update(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93730")) {
            ipChange.ipc$dispatch("93730", new Object[]{this, text});
            return;
        }
        textView.setText(text);
    }
}
