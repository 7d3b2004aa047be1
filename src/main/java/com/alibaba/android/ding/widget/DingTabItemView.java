/*
 * Shows one tab of the ding tab strip: a name label, a red dot view and an underline, inflated
 * from an item layout into this LinearLayout. Callers store the tab's index with setPosition and
 * call applySelectedState whenever the selection changes, to restyle the label and show or hide
 * the underline.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppResources;
import unnamed.TypefaceProvider;

public class DingTabItemView extends LinearLayout {
    TextView nameView;
    View redDotView;
    private View selectedLine;
    /**
     * Index kept for callers; nothing in this class reads it.
     */
    private int position;

    public DingTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DingTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DingTabItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so layout attributes on the item's root are dropped and
        // addView gives it this LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_item_ding_tab, null);
        nameView = (TextView) view.findViewById(AppResources.id.tv_name);
        redDotView = view.findViewById(AppResources.id.v_red_dot);
        selectedLine = view.findViewById(AppResources.id.selected_line);
        addView(view);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final void applySelectedState(boolean isSelected) {
        // Size and typeface are set on every call, whatever the state, so each call fully restyles
        // the label.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);//设置文字大小
        if (TypefaceProvider.getTypeface("DEFAULT") != null) {
            nameView.setTypeface(TypefaceProvider.getTypeface("DEFAULT"));
        }
        if (isSelected) {
            nameView.setTextColor(Color.parseColor("#FFE32416"));//选中后ＶＩＥＷ颜色
            nameView.getPaint().setFakeBoldText(true);
        } else {
            nameView.setTextColor(Color.parseColor("#80191F25"));
            nameView.getPaint().setFakeBoldText(false);
        }
        selectedLine.setBackgroundColor(Color.parseColor("#FFE32416"));//选中后下面ＶＩＥＷ颜色
        // INVISIBLE rather than GONE keeps the line's space, so the tab's height stays the same
        // when selection changes.
        selectedLine.setVisibility(isSelected ? VISIBLE : INVISIBLE);//控制下面的线条显示隐藏
    }

}
