/*
 * A compound view splits into two tappable halves, each with an icon and a label, separated by a
 * divider. The constructor inflates the layout first and only then applies the XML attributes,
 * because the attributes are written into the child views that inflation looks up. Taps on either
 * half go to one optional listener. The show and hide methods keep the divider visible only while
 * both halves are visible.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class LeftAndRightOperationsView extends RelativeLayout {

    /**
     * Callbacks fired by the click listeners that initViews attaches to the left and right halves.
     */
    public interface LeftAndRightOperationViewListener {
        void onLeftClick();
        void onRightClick();
    }

    private View leftLayout;
    private View rightLayout;
    private IconFontTextView leftIcon;
    private IconFontTextView rightIcon;
    private TextView leftText;
    private TextView rightText;
    private View splitView;
    /**
     * Stays null until setOperationViewListener is called; taps before then do nothing.
     */
    private LeftAndRightOperationViewListener listener;

    public LeftAndRightOperationsView(Context context) {
        this(context, null);
    }

    public LeftAndRightOperationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftAndRightOperationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are read, since it assigns the icon and text fields that
        // the lines below write to.
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftAndRightOperationsView);
        if (typedArray != null) {
            try {
                // getResourceId falls back to the given default string resource when the attribute
                // is absent, so both icons always get some text.
                leftIcon.setText(typedArray.getResourceId(R.styleable.LeftAndRightOperationsView_iconLeft, R.string.icon_ding_ding_fill));
                rightIcon.setText(typedArray.getResourceId(R.styleable.LeftAndRightOperationsView_iconRight, R.string.icon_ding_ding_fill));
                // getString returns null for an absent attribute, which leaves the label empty.
                leftText.setText(typedArray.getString(R.styleable.LeftAndRightOperationsView_textLeft));
                rightText.setText(typedArray.getString(R.styleable.LeftAndRightOperationsView_textRight));
                // Colors are optional attributes; keep the default text colors when they are absent
                ColorStateList leftColor = typedArray.getColorStateList(R.styleable.LeftAndRightOperationsView_colorLeft);
                if (leftColor != null) {
                    leftIcon.setTextColor(leftColor);
                    leftText.setTextColor(leftColor);
                }
                ColorStateList rightColor = typedArray.getColorStateList(R.styleable.LeftAndRightOperationsView_colorRight);
                if (rightColor != null) {
                    rightIcon.setTextColor(rightColor);
                    rightText.setTextColor(rightColor);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if applying an attribute
                // throws.
                typedArray.recycle();
            }
        }
    }

    private void initViews() {
        // Passing this as root attaches the layout and returns this, so content.findViewById and
        // the plain findViewById for the divider search the same tree.
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.two_split_operations_view, this);
        leftLayout = content.findViewById(R.id.rl_left);
        rightLayout = content.findViewById(R.id.rl_right);
        leftIcon = content.findViewById(R.id.icon_left);
        rightIcon = content.findViewById(R.id.icon_right);
        leftText = content.findViewById(R.id.tv_left);
        rightText = content.findViewById(R.id.tv_right);
        splitView = findViewById(R.id.view_split);

        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Takes a string resource id, the same kind of value as the iconLeft attribute.
     */
    public void changeIconLeft(@StringRes int iconRes) {
        leftIcon.setText(iconRes);
    }

    public void changeIconRight(@StringRes int iconRes) {
        rightIcon.setText(iconRes);
    }

    public void changeTextLeft(String text) {
        leftText.setText(text);
    }

    public void changeTextLeft(@StringRes int stringRes) {
        leftText.setText(stringRes);
    }

    public void changeTextRight(String text) {
        rightText.setText(text);
    }

    public void changeTextRight(@StringRes int stringRes) {
        rightText.setText(stringRes);
    }

    /**
     * The divider is hidden too, because it only makes sense between two visible halves.
     */
    public void hideLeftOperation() {
        leftLayout.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    public void hideRightOperation() {
        rightLayout.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    public void setOperationViewListener(LeftAndRightOperationViewListener listener) {
        this.listener = listener;
    }

    /**
     * The divider comes back only if the other half is visible. For example, after
     * hideRightOperation then showLeftOperation, the divider stays gone until showRightOperation
     * is called.
     */
    public void showLeftOperation() {
        leftLayout.setVisibility(VISIBLE);
        if (rightLayout.getVisibility() == VISIBLE) {
            splitView.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirrors showLeftOperation: the divider is shown only when the left half is also visible.
     */
    public void showRightOperation() {
        rightLayout.setVisibility(VISIBLE);
        if (leftLayout.getVisibility() == VISIBLE) {
            splitView.setVisibility(VISIBLE);
        }
    }
}
