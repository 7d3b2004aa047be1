/*
 * A row with a title and a content text, built by inflating a layout into this LinearLayout. Every
 * constructor runs initView, which inflates the row and looks up both text views, so the two
 * setters can be called on any instance right after construction.
 */
package com.alibaba.lightapp.about.weiget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.lightapp.runtime.R;

public class SingleTitleListItem extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public SingleTitleListItem(Context context) {
        super(context);
        initView(context);
    }

    public SingleTitleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleTitleListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleTitleListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The inflate call attaches the layout to this view, which is why the findViewById calls on
     * this that follow find the row's text views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_single_title_list, this);
        titleView = findViewById(R.id.tv_item_title);
        contentView = findViewById(R.id.tv_item_content);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
