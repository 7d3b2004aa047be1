/*
 * Builds a vertical, centred empty-state panel for lists by inflating a layout into itself and
 * caching its image, icon-font, title, description, extended-description, button-caption and
 * action-button views. Callers then set each piece through setters. Most setters show their view
 * for a non-zero resource id or non-empty text, and hide it with GONE otherwise. The image and the
 * icon font share one slot: setting a non-zero resource on either one hides the other. The action
 * button starts hidden and appears only once a non-null click listener is set.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

/**
 * 列表里的EmptyView，通用性比较强。
 */
public class RimetListEmptyView extends LinearLayout {
    
    /**
     * Its top margin is the one that setLayoutMarginTop changes.
     */
    private RelativeLayout layoutContent;
    
    private ImageView      contentImage;
    
    private IconFontTextView iconView;
    
    private TextView       emptyTitle;
    
    private TextView       emptyDescription;
    
    private TextView extendedDescription;
    
    private TextView       btnDescription;

    
    /**
     * Hidden during initViews; setEmptyActionListener shows it for a non-null listener and hides
     * it again for null.
     */
    private Button         emptyAction;
    
    public RimetListEmptyView(Context context) {
        super(context);
        initViews(context, null);
    }
    
    public RimetListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }
    
    public RimetListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }
    
    /**
     * initViews inflates this layout. An override must still supply every id looked up there,
     * because the setters use the cached views with no null checks.
     */
    public int getLayoutId() {
        return R.layout.view_rimet_list_empty;
    }
    
    /**
     * Every constructor calls this, so the cached fields are ready before any setter can run.
     */
    protected void initViews(Context context, final AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        
        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below reach them.
        inflate(context, getLayoutId(), this);
        
        layoutContent = findViewById(R.id.layout_content);
        contentImage = findViewById(R.id.iv_content);
        iconView = findViewById(R.id.iv_icon);
        emptyTitle = findViewById(R.id.tv_empty);
        emptyDescription = findViewById(R.id.tv_empty_description);
        extendedDescription = findViewById(R.id.tv_extended_description);
        btnDescription = findViewById(R.id.tv_btn_description);
        
        emptyAction = findViewById(R.id.btn_empty_action);
        emptyAction.setVisibility(GONE);
        // When TypefaceManager returns a typeface, all four text views and the button use it. When
        // it returns null, they keep whatever typeface the layout gave them.
        Typeface typeface = TypefaceManager.getSysTypeface(
            "DEFAULT");
        if (typeface != null) {
            emptyTitle.setTypeface(typeface);
            emptyDescription.setTypeface(typeface);
            extendedDescription.setTypeface(typeface);
            btnDescription.setTypeface(typeface);
            emptyAction.setTypeface(typeface);
        }
    }
    
    /**
     * A zero id only hides the caption. Its old text stays in place until a non-zero id replaces
     * it.
     */
    public void setBtnDescription(@StringRes int strId) {
        if (strId != 0) {
            btnDescription.setVisibility(VISIBLE);
            btnDescription.setText(strId);
        } else {
            btnDescription.setVisibility(GONE);
        }
    }
    
    public void setBtnDescriptionColor(@ColorInt int colorId) {
        btnDescription.setTextColor(colorId);
    }
    
    /**
     * Does nothing when the button's layout params don't carry margins. Setting the params again
     * makes the new margin take effect in the next layout.
     */
    public void setBtnMarginTop(int margin) {
        if (emptyAction.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams
                = (MarginLayoutParams)emptyAction.getLayoutParams();
            marginLayoutParams.topMargin = margin;
            emptyAction.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * A zero id is ignored, so the current background stays.
     */
    public void setEmptyActionBackgroundResource(@DrawableRes int drawableId) {
        if (drawableId != 0) {
            emptyAction.setBackgroundResource(drawableId);
        }
    }
    
    /**
     * 点击事件，传入 null 则隐藏
     */
    public void setEmptyActionListener(OnClickListener onClickListener) {
        // A non-null listener also makes the button clickable and enabled again, undoing any
        // earlier disable. Null only hides the button; the old listener stays attached.
        if (onClickListener != null) {
            emptyAction.setOnClickListener(onClickListener);
            emptyAction.setVisibility(VISIBLE);
            emptyAction.setClickable(true);
            emptyAction.setEnabled(true);
        } else {
            emptyAction.setVisibility(GONE);
        }
    }
    
    public void setEmptyActionText(@StringRes int emptyActionText) {
        // A zero id is ignored, so the previous label stays.
        if (emptyActionText != 0) {
            emptyAction.setText(emptyActionText);
        }
    }
    
    public void setEmptyActionText(String emptyActionText) {
        // Unlike the id overload, this sets any string as given, including an empty one, and never
        // changes visibility.
        emptyAction.setText(emptyActionText);
    }
    
    public void setEmptyActionTextColor(@ColorInt int color) {
        emptyAction.setTextColor(color);
    }
    
    /**
     * empty 副标题，总是显示
     */
    public void setEmptyDescription(String emptyDescription) {
        // There is no empty check, so an empty string still shows the subtitle as a blank line.
        this.emptyDescription.setText(emptyDescription);
        this.emptyDescription.setVisibility(VISIBLE);
    }
    
    /**
     * empty 副标题，传入空则隐藏
     */
    public void setEmptyDescriptionSpanStringBuilder(SpannableStringBuilder emptyDescriptionSpan) {
        // TextUtils.isEmpty treats null and zero length the same. Either one hides the subtitle
        // but keeps its previous text.
        if (TextUtils.isEmpty(emptyDescriptionSpan)) {
            emptyDescription.setVisibility(GONE);
        } else {
            emptyDescription.setVisibility(VISIBLE);
            emptyDescription.setText(emptyDescriptionSpan);
        }
    }
    
    public void setEmptyDescription(@StringRes int emptyResId) {
        // A zero id clears the text as well as hiding the subtitle, unlike the spannable variant.
        if (emptyResId != 0) {
            emptyDescription.setText(emptyResId);
            emptyDescription.setVisibility(VISIBLE);
        } else {
            emptyDescription.setText("");
            emptyDescription.setVisibility(GONE);
        }
    }
    
    public void setEmptyIconFontResource(@StringRes int iconResId) {
        // A zero id hides only the icon. It does not bring the image back; the image has to be set
        // again.
        if (iconResId != 0) {
            iconView.setText(iconResId);
            iconView.setVisibility(VISIBLE);
            contentImage.setVisibility(GONE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * empty 图片
     */
    public void setEmptyImage(Drawable image) {
        // Unlike setEmptyImageResource, a non-null drawable does not hide the icon-font view, so
        // both can show at once.
        if (image != null) {
            contentImage.setVisibility(VISIBLE);
            contentImage.setImageDrawable(image);
        } else {
            contentImage.setVisibility(GONE);
        }
    }
    
    public void setEmptyImageResource(@DrawableRes int emptyResId) {
        // A zero id makes the image INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        if (emptyResId != 0) {
            contentImage.setImageResource(emptyResId);
            contentImage.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        } else {
            contentImage.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * empty 主标题字串ID，传入 0 则隐藏
     */
    public void setEmptyTextContent(@StringRes int emptyResId) {
        // Hiding also clears the text, so later making the view visible without new text shows a
        // blank title.
        if (emptyResId != 0) {
            emptyTitle.setVisibility(VISIBLE);
            emptyTitle.setText(emptyResId);
        } else {
            emptyTitle.setVisibility(GONE);
            emptyTitle.setText("");
        }
    }
    
    /**
     * The value goes straight to setTextColor, so it must be a resolved color and not a resource
     * id.
     */
    public void setEmptyTextContentColor(int color) {
        emptyTitle.setTextColor(color);
    }
    
    /**
     * empty 主标题，传入空则隐藏
     */
    public void setEmptyTextContentSpanStringBuilder(SpannableStringBuilder emptyTextContentSpan) {
        if (TextUtils.isEmpty(emptyTextContentSpan)) {
            emptyTitle.setVisibility(GONE);
        } else {
            emptyTitle.setVisibility(VISIBLE);
            emptyTitle.setText(emptyTextContentSpan);
        }
    }
    
    /**
     * empty 主标题字符串，传入 null 则隐藏
     */
    public void setEmptyTextContentString(String emptyText) {
        // An empty string hides the title just as null does, and the old text is kept.
        if (TextUtils.isEmpty(emptyText)) {
            emptyTitle.setVisibility(GONE);
        } else {
            emptyTitle.setVisibility(VISIBLE);
            emptyTitle.setText(emptyText);
        }
    }

    public void setExtendedDescription(@StringRes int iconResId) {
        // The parameter is the string resource for the text. Zero hides the view.
        if (iconResId != 0) {
            extendedDescription.setVisibility(VISIBLE);
            extendedDescription.setText(iconResId);
        } else {
            extendedDescription.setVisibility(GONE);
        }
    }

    public void setExtendedDescriptionSpanStringBuilder(SpannableStringBuilder description) {
        // Null or empty text hides the line without clearing what it showed before.
        if (!TextUtils.isEmpty(description)) {
            extendedDescription.setVisibility(VISIBLE);
            extendedDescription.setText(description);
        } else {
            extendedDescription.setVisibility(GONE);
        }
    }

    public void setLayoutMarginTop(int layoutMarginTop) {
        // Same guarded margin update as setBtnMarginTop, applied to the content layout.
        if (layoutContent.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams
                = (MarginLayoutParams)layoutContent.getLayoutParams();
            marginLayoutParams.topMargin = layoutMarginTop;
            layoutContent.setLayoutParams(marginLayoutParams);
        }
    }
}
