/*
 * Builds a single-line list row from the arrow layout: a title, an optional iconfont or image
 * avatar, right-hand text, a red bubble and a right action area with its divider. bindView
 * inflates the layout and stores its child views in this class's fields and in the inherited ones.
 * onCreateView then applies the XML attributes to those views, and relayoutAvatar moves the title
 * next to whichever avatar is in use. The public setters change the right text and the bubble
 * after creation.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleActionListItemView;

/**
 * L1 基本的列表项
 *
 */
public class DtL1ActionItemView extends AbsSingleActionListItemView {

    /**
     * Text on the right of the row, set from list_right_text in XML or through setRightText.
     */
    private TextView rightTextView;
    /**
     * Bubble whose visibility and text come from list_bubble_visible and bubble_text, or later
     * from setRedDotVisibility and setRedDotText.
     */
    private DtRedBubble redDot;

    /**
     * Title container that relayoutAvatar re-anchors beside the avatar.
     */
    private View titleLayout;

    public DtL1ActionItemView(Context context) {
        super(context);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindView() {
        // With attachToRoot true the inflated children are added under this view and the returned
        // view is this view itself, so the lookups below search those children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_single_arrow, this, true);

        // These lookups fill this class's fields and the inherited ones; findViewById returns null
        // for an id the layout lacks.
        rootView = contentView.findViewById(R.id.root_view);
        titleView = (TextView) contentView.findViewById(R.id.text_title);
        titleLayout = contentView.findViewById(R.id.layout_title);
        rightTextView = (TextView) contentView.findViewById(R.id.text_righttext);
        redDot = (DtRedBubble) contentView.findViewById(R.id.iv_red_dot);
        dividerView = contentView.findViewById(R.id.bottom_divider);
        imgAvatarView = (ImageView) contentView.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) contentView.findViewById(R.id.iconfont_avatar);
        rightActionView = (TextView) contentView.findViewById(R.id.ic_action);
        rightActionLayout = contentView.findViewById(R.id.layout_action);
        rightDivider = contentView.findViewById(R.id.right_divider);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // Base attribute handling runs before this class's own styleable is read.
        super.onCreateView(attrs, defStyleAttr);

        // When built from code there are no attributes, so the right text and bubble keep their
        // layout defaults.
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DtL1ActionItemView);
        if (a == null) {
            return;
        }

        String rightText = a.getString(R.styleable.DtL1ActionItemView_list_right_text);
        // rightTextView is used without a null check, so bindView must already have filled it; an
        // absent list_right_text gives null, which shows empty text.
        rightTextView.setText(rightText);

        boolean bubbleVisible = a.getBoolean(R.styleable.DtL1ActionItemView_list_bubble_visible, false);
        // The bubble stays GONE unless list_bubble_visible is true, which maps to VISIBLE.
        safeSetVisibility(redDot, bubbleVisible ? View.VISIBLE : View.GONE);
        String text = a.getString(R.styleable.DtL1ActionItemView_bubble_text);
        // bubble_text is applied even while the bubble is hidden, so the text is already there
        // when setRedDotVisibility shows it.
        setRedDotText(text);

        // The TypedArray must not be read after it is recycled.
        a.recycle();
    }

    @Override
    protected void relayoutAvatar() {
        // 调整标题的位置 (1: iconfont avatar, 2: image avatar)
        if (avatarType == 1) {
            // The cast requires layout_title to sit in a RelativeLayout. addRule keeps one anchor
            // per verb, so going from type 1 to 2 replaces the RIGHT_OF target instead of adding a
            // second one. Any other avatarType leaves the params unchanged.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.iconfont_avatar);
            // Setting the params again requests a layout pass, so the new anchor takes effect.
            titleLayout.setLayoutParams(params);
        } else if (avatarType == 2) {
            // 调整标题的位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
            titleLayout.setLayoutParams(params);
        }
    }


    /**
     * 设置红点的文本内容
     * @param text 文本
     */
    public void setRedDotText(String text) {
        // The guard makes the call do nothing if iv_red_dot was not found.
        if (redDot != null) {
            redDot.setText(text);
        }
    }

    /**
     * 设置红点可见性
     * @param visibility 可见性
     */
    public void setRedDotVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE and hands the work to safeSetVisibility.
        safeSetVisibility(redDot, visibility);
    }

    /**
     * 设置右侧的文案信息
     *
     * @param text 文字
     */
    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    /**
     * 设置右侧的文案信息
     *
     * @param resId 文字
     */
    public void setRightText(int resId) {
        if (rightTextView != null) {
            // The int overload resolves a string resource; an unknown id makes TextView throw
            // Resources.NotFoundException.
            rightTextView.setText(resId);
        }
    }

}
