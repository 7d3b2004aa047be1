/*
 * Footer with two clickable text operations and a split line between them, inflated from
 * msg_item_two_operations_view. The constructor inflates the views, wires both clicks to an
 * optional listener, then applies the textLeft and textRight attributes. The hide and show methods
 * keep the split line visible only while both operations are visible.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;

/**
 * footer view with a left and a right operation, separated by a split line
 */
public class MsgItemTwoOperationsView extends RelativeLayout {

    public interface LeftAndRightOperationViewListener {
        void onLeftClick();
        void onRightClick();
    }

    private TextView leftView;
    private TextView rightView;
    private View splitView;

    private LeftAndRightOperationViewListener operationListener;

    public MsgItemTwoOperationsView(Context context) {
        this(context, null);
    }

    public MsgItemTwoOperationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgItemTwoOperationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initViews must run before the attributes are applied, since the text views are looked up
        // there.
        super(context, attrs, defStyleAttr);
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LeftAndRightOperationsView);
        if (typedArray!=null){
            try {
                // An absent attribute makes getString return null, which leaves the text empty.
                leftView.setText(typedArray.getString(R.styleable.LeftAndRightOperationsView_textLeft));
                rightView.setText(typedArray.getString(R.styleable.LeftAndRightOperationsView_textRight));
            } finally {
                typedArray.recycle();
            }
        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout directly to this view.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.msg_item_two_operations_view, this);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        rightView = (TextView) view.findViewById(R.id.tv_right);
        splitView = findViewById(R.id.iv_horizontal_split);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOperationViewListener supplies a listener.
                if (operationListener != null) {
                    operationListener.onLeftClick();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onRightClick();
                }
            }
        });
    }

    public void changeTextLeft(@StringRes int strId) {
        leftView.setText(strId);
    }

    public void changeTextLeft(String text) {
        leftView.setText(text);
    }

    public void changeTextRight(@StringRes int strId) {
        rightView.setText(strId);
    }

    public void changeTextRight(String text) {
        rightView.setText(text);
    }

    /**
     * Hiding either side also hides the split line, since a single operation needs no separator.
     */
    public void hideLeftOperation() {
        leftView.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    public void hideRightOperation() {
        rightView.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    public void setOperationViewListener(LeftAndRightOperationViewListener operationListener){
        this.operationListener = operationListener;
    }

    public void showLeftOperation(){
        leftView.setVisibility(VISIBLE);
        // The split line returns only if the other side is visible: after hideRight then showLeft
        // it stays hidden until showRightOperation runs.
        if(rightView.getVisibility() == VISIBLE){
            splitView.setVisibility(VISIBLE);
        }
    }

    public void showRightOperation(){
        rightView.setVisibility(VISIBLE);
        if(leftView.getVisibility() == VISIBLE){
            splitView.setVisibility(VISIBLE);
        }
    }
}
