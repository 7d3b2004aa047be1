/*
 * Base class for rows with a title plus a content line and a caption, which sit in layoutContent
 * next to the avatar. onCreateView reads the two texts from attributes during the base
 * constructor. relayoutAvatar anchors layoutContent to the right of whichever avatar view
 * avatarType selects. setEnabled adds the three views to the parent's enabled handling.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 两行字的列表 item
 *
 */
public abstract class AbsDoubleListItemView extends AbsAvatarListItemView {

    /**
     * Same dispatch pattern: a supported method id sends the call to $ipChange and skips the body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 内容
     */
    protected TextView contentTextView;

    /**
     * 内容里的 layout
     */
    protected View layoutContent;

    /**
     * 副标题
     */
    protected TextView captionView;

    public AbsDoubleListItemView(Context context) {
        super(context);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24328")) {
            $ipChange.ipc$dispatch("24328", new Object[]{this, attrs, Integer.valueOf(defStyleAttr)});
            return;
        }

        if (null != attrs) {
            // Texts that are not set come back as null, which hides the content line but leaves
            // the caption empty.
            TypedArray tintTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsDoubleListItemView);
            setContextText(tintTypedArray.getString(R.styleable.AbsDoubleListItemView_list_content_text));
            setCaptionText(tintTypedArray.getString(R.styleable.AbsDoubleListItemView_list_caption_text));
            tintTypedArray.recycle();
        }
    }

    @Override
    protected void relayoutAvatar() {
        if (AndroidInstantRuntime.support(
                $ipChange, "24343")) {
            $ipChange.ipc$dispatch("24343", new Object[]{this});
            return;
        }

        // 1: iconfont 头像，2: 图片头像
        if (avatarType == 1) {
            // addRule with RIGHT_OF replaces any earlier RIGHT_OF anchor, so switching from type 1
            // to type 2 moves the content from the icon view to the image view. Type 0 changes no
            // rule, so the last anchor stays. layoutContent must be bound before setAvatarType
            // runs, which the constructor order guarantees.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iconfont_avatar);
            layoutContent.setLayoutParams(layoutParams);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
            layoutContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置副标题
     *
     * @param captionText <p>
     */
    public void setCaptionText(String captionText) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24358")) {
            $ipChange.ipc$dispatch("24358", new Object[]{this, captionText});
            return;
        }

        if (null != captionView) {
            // The caption stays visible even when its text is null or empty.
            captionView.setText(captionText);
        }
    }

    /**
     * 设置内容（标题下方）
     *
     * @param contentText <p>
     */
    public void setContextText(String contentText) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24363")) {
            $ipChange.ipc$dispatch("24363", new Object[]{this, contentText});
            return;
        }

        if (null != contentTextView) {
            contentTextView.setText(contentText);

            // Null or empty text hides the content line with GONE, so the surrounding views close
            // the gap. Any non-empty text shows it again.
            contentTextView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24375")) {
            $ipChange.ipc$dispatch("24375", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }

        super.setEnabled(enabled);

        // The base class has already handled the title and avatar views, so only this class's
        // three views remain to update.
        safeSetEnable(contentTextView, enabled);
        safeSetEnable(captionView, enabled);
        safeSetEnable(layoutContent, enabled);
    }
}
