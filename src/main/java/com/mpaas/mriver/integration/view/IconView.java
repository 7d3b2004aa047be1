/*
 * Draws an icon-font glyph by wrapping one centered TextView that fills this FrameLayout. The font
 * asset, glyph text, colour and size are set through setters that all write to that TextView.
 * Every constructor calls initView, so the child exists before any setter can run.
 */
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.DimensionUtil;

public class IconView extends FrameLayout {

    private TextView textView;

    public IconView(@NonNull Context context) {
        super(context);
        initView();
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        this.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setIconfontColor(String textColor){
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise, and the text colour is then left unchanged.
        textView.setTextColor(Color.parseColor(textColor));
    }

    public void setIconfontColor(int textColor){
        textView.setTextColor(textColor);
    }

    public void setIconfontFileName(String iconfontFileName){
        // The asset is read again on every call. A file name that is not in the app's assets makes
        // createFromAsset fail instead of falling back to a default font.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), iconfontFileName);
        textView.setTypeface(typeFace);
    }

    public void setIconfontSize(int size){
        // The size goes through DimensionUtil.dip2px and the result is applied in raw pixel units,
        // so the TextView does not scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.dip2px(getContext(), size));
    }

    public void setIconfontUnicode(String unicode){
        // The string is shown literally. The icon appears only if the current typeface has a glyph
        // for that character.
        textView.setText(unicode);
    }

    /**
     * Applies a typeface that is already loaded, without reading an asset the way
     * setIconfontFileName does.
     */
    public void setTypeface(Typeface typeface){
        textView.setTypeface(typeface);
    }
}
