/*
 * Shows an empty-state panel made of an image, a description and an action button, inflated once
 * in the constructor and held in final fields. Each setter shows its view when given a non-zero
 * resource id or a non-empty string and hides it otherwise. Callers configure the panel by calling
 * only the setters they need, in any order.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class UserContactEmptyView extends FrameLayout {
    private final ImageView emptyImageView;
    private final TextView emptyDescView;
    private final TextView emptyActionButton;

    public UserContactEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public UserContactEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserContactEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot false so the layout's root gets layout params from this
        // parent; it is added as the single child below, after its child views are looked up.
        View rootView = LayoutInflater.from(context).inflate(R.layout.user_contact_empty_view, this, false);
        emptyImageView = rootView.findViewById(R.id.iv_empty_image);
        emptyDescView = rootView.findViewById(R.id.tv_empty_desc);
        emptyActionButton = rootView.findViewById(R.id.tv_empty_btn);
        // Fonts are applied before the panel is attached: the button gets its own typeface while
        // the description follows the shared default font.
        emptyActionButton.setTypeface(TypeFaceUtil.createFZTEYS(context));
        TypefaceManager.setTextViewDefaultFont(emptyDescView);
        addView(rootView);
    }

    public void setEmptyImageResource(@DrawableRes int imageResId) {
        // Zero is treated as no image, so the view is hidden and keeps whatever drawable it had
        // before.
        if (imageResId != 0) {
            emptyImageView.setImageResource(imageResId);
            emptyImageView.setVisibility(View.VISIBLE);
        } else {
            emptyImageView.setVisibility(View.GONE);
        }
    }

    public void setEmptyTextContent(@StringRes int strRes) {
        if (strRes != 0) {
            emptyDescView.setText(strRes);
            emptyDescView.setVisibility(View.VISIBLE);
        } else {
            emptyDescView.setVisibility(View.GONE);
        }
    }

    public void setEmptyTextContent(String content) {
        // TextUtils.isEmpty treats both null and "" as empty, so the description is hidden instead
        // of showing blank text.
        if (!TextUtils.isEmpty(content)) {
            emptyDescView.setText(content);
            emptyDescView.setVisibility(View.VISIBLE);
        } else {
            emptyDescView.setVisibility(View.GONE);
        }
    }

    public void setEmptyActionText(@StringRes int spaceActionText) {
        if (spaceActionText != 0) {
            emptyActionButton.setText(spaceActionText);
            emptyActionButton.setVisibility(View.VISIBLE);
        } else {
            emptyActionButton.setVisibility(View.GONE);
        }
    }

    public void setEmptyActionText(String spaceActionText) {
        if (!TextUtils.isEmpty(spaceActionText)) {
            emptyActionButton.setText(spaceActionText);
            emptyActionButton.setVisibility(View.VISIBLE);
        } else {
            emptyActionButton.setVisibility(View.GONE);
        }

    }

    /**
     * The listener is set on the button whether or not it is visible, so it can be attached before
     * or after setEmptyActionText.
     */
    public void setEmptyActionListener(OnClickListener clickListener) {
        emptyActionButton.setOnClickListener(clickListener);
    }
}
