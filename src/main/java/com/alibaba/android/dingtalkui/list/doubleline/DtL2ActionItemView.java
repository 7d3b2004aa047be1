/*
 * Two-line row with a title, content and caption, plus an action on the right with a red bubble
 * and a right-hand text. bindView inflates the arrow layout into this view and assigns the fields
 * the base classes read. onCreateView runs the base attribute handling first, then reads this
 * class's attributes for the bubble and the right text. The setters change those same views later,
 * and setEnabled passes the enabled state on to the right text.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

/**
 * 带标题和描述内容的列表；右边有红点以及文本的跳转
 */
public class DtL2ActionItemView extends AbsDoubleActionListItemView {
    private TextView rightTextView;
    private DtRedBubble redBubble;

    public DtL2ActionItemView(Context context) {
        super(context);
    }

    public DtL2ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // With attachToRoot true, inflate returns this view, so each lookup below searches the
        // newly added children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_double_arrow, this, true);

        rootView = view.findViewById(R.id.root_view);
        titleView = (TextView) view.findViewById(R.id.text_title);
        contentTextView = (TextView) view.findViewById(R.id.text_content);
        dividerView = view.findViewById(R.id.bottom_divider);
        imgAvatarView = (ImageView) view.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) view.findViewById(R.id.iconfont_avatar);
        layoutContent = view.findViewById(R.id.layout_content);

        // The action fields feed the inherited action styling, so they must be bound before the
        // base onCreateView reads attributes.
        rightActionView = (TextView) view.findViewById(R.id.ic_action);
        rightActionLayout = view.findViewById(R.id.layout_action);
        redBubble = (DtRedBubble) view.findViewById(R.id.red_bubble);
        rightTextView = (TextView) view.findViewById(R.id.right_text);
        captionView = (TextView) view.findViewById(R.id.text_caption);
        rightDivider = view.findViewById(R.id.right_divider);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // The base attributes go first; the reads below only touch views this class added.
        super.onCreateView(attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DtL2ActionItemView);
            if (array != null) {
                // 设置红点的状态，gone / visible
                boolean showRedBubble = array.getBoolean(R.styleable.DtL2ActionItemView_list_bubble_visible, false);
                // The bubble is GONE by default, so it takes no space unless the XML asks for it.
                redBubble.setVisibility(showRedBubble ? View.VISIBLE : View.GONE);

                // 内置红点文本
                redBubble.setText(array.getString(R.styleable.DtL2ActionItemView_bubble_text));

                // 设置右侧文本
                rightTextView.setText(array.getText(R.styleable.DtL2ActionItemView_list_right_text));

                array.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The right text follows the enabled state of the rest of the row.
        safeSetEnable(rightTextView, enabled);
    }

    /**
     * 设置红点内的文本
     *
     * @param txt
     */
    public void setRedDotText(String txt) {
        if (redBubble != null) {
            redBubble.setText(txt);
        }
    }

    /**
     * 设置红点的显示隐藏
     *
     * @param visibility
     */
    public void setRedDotVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
        safeSetVisibility(redBubble, visibility);
    }

    /**
     * 设置右侧文本
     *
     * @param txt
     */
    public void setRightText(String txt) {
        if (rightTextView != null) {
            rightTextView.setText(txt);
        }
    }

    /**
     * 设置右侧文本
     *
     * @param res
     */
    public void setRightText(@StringRes int res) {
        // The int overload treats its argument as a string resource id, so a number meant as text
        // must go through setRightText(String).
        if (rightTextView != null) {
            rightTextView.setText(res);
        }
    }
}
