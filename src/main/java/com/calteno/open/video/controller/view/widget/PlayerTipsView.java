/*
 * Builds a centered vertical tip block with a clickable action row on top and a message text below
 * it. The action row holds an icon and a one-line label. The icon, label and message start with
 * values from resources, and callers replace them through setTipImg, setTipImgVis and setTipText.
 * No text color is set at construction: until onThemeChanged runs, both texts keep TextView's
 * default color. The click listener is attached to the whole action row.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

public class PlayerTipsView extends LinearLayout {

    private transient static IpChange $ipChange;

    /**
     * Icon at the start of the action row.
     */
    private ImageView tipImage;

    /**
     * Label in the action row, next to the icon.
     */
    private TextView actionText;

    /**
     * Message line shown below the action row.
     */
    private TextView titleText;

    /**
     * Horizontal row holding the icon and the label; it is the click target and carries the button
     * background.
     */
    private LinearLayout actionLayout;

    public PlayerTipsView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "42277")) {
            $ipChange.ipc$dispatch("42277", new Object[]{this, context});
            return;
        }
        // Children stack from top to bottom in the order they are added: the action row first,
        // then the message.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        this.actionLayout = new LinearLayout(context);
        this.actionLayout.setGravity(Gravity.CENTER);
        this.actionLayout.setOrientation(HORIZONTAL);
        this.tipImage = new ImageView(context);
        this.tipImage.setImageResource(R.drawable.icon_c_refresh);
        // One dimension is used for both sides, which keeps the icon square; the right margin
        // separates it from the label.
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_icon_size_16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimenInt, dimenInt);
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_icon_margin);
        this.actionLayout.addView(this.tipImage, layoutParams);
        String string = ResHelper.getString(R.string.st_feeds_player_refresh);
        float dimen = ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_button_text_size_13);
        this.actionText = new TextView(context);
        // The float dimension is truncated to whole pixels first.
        this.actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) dimen);
        this.actionText.setText(string);
        // One line with an ellipsis at the end stops a long label from growing the row past its
        // fixed height.
        this.actionText.setMaxLines(1);
        this.actionText.setEllipsize(TextUtils.TruncateAt.END);
        this.actionText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.actionLayout.addView(this.actionText, layoutParams2);
        // Padding of 14 dp on each side is converted to pixels by ResHelper; there is no vertical
        // padding because the row height is fixed.
        this.actionLayout.setPadding(ResHelper.dpToPxI(14.0f), 0, ResHelper.dpToPxI(14.0f), 0);
        this.actionLayout.setBackgroundResource(R.drawable.st_videoplayer_tips_bg);
        // The row height is fixed at 32 dp, and its width wraps the icon and label.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(32.0f));
        addView(this.actionLayout, layoutParams3);
        String string2 = ResHelper.getString(R.string.st_feeds_player_play_fail);
        float dimen2 = ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_text_size);
        this.titleText = new TextView(context);
        // The message size is truncated to whole pixels in the same way as the action label.
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) dimen2);
        this.titleText.setText(string2);
        this.titleText.setGravity(Gravity.CENTER);
        // Gap between the action row and the message, truncated to whole pixels.
        int dimen3 = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_button_margin);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = dimen3;
        addView(this.titleText, layoutParams4);
    }

    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "42292")) {
            $ipChange.ipc$dispatch("42292", new Object[]{this});
            return;
        }
        // Both labels are set to the constant_white color resource; the icon and the backgrounds
        // are not changed.
        this.titleText.setTextColor(ResHelper.getColor(R.color.constant_white));
        this.actionText.setTextColor(ResHelper.getColor(R.color.constant_white));
    }

    public void setActionViewClickListener(View.OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "42303")) {
            $ipChange.ipc$dispatch("42303", new Object[]{this, onClickListener});
            return;
        }
        // The listener is set on the row rather than the label, so a tap on the icon, the label or
        // the padding triggers it.
        LinearLayout linearLayout = this.actionLayout;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Expects a drawable resource id.
     */
    public void setTipImg(@DrawableRes int i) {
        if (AndroidInstantRuntime.support($ipChange, "42326")) {
            $ipChange.ipc$dispatch("42326", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        ImageView imageView = this.tipImage;
        if (imageView != null) {
            imageView.setImageResource(i);
        }
    }

    /**
     * Takes a View visibility constant; hiding the icon with GONE frees its space for the label.
     */
    public void setTipImgVis(int i) {
        if (AndroidInstantRuntime.support($ipChange, "42345")) {
            $ipChange.ipc$dispatch("42345", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        ImageView imageView = this.tipImage;
        if (imageView != null) {
            imageView.setVisibility(i);
        }
    }

    /**
     * str sets the message below the row, and str2 sets the action label.
     */
    public void setTipText(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "42365")) {
            $ipChange.ipc$dispatch("42365", new Object[]{this, str, str2});
            return;
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(str);
            // An empty string hides the view with GONE so it takes no space; a later non-empty
            // value shows it again.
            this.titleText.setVisibility(StringUtil.isEmpty(str) ? GONE : View.VISIBLE);
        }
        TextView textView2 = this.actionText;
        if (textView2 != null) {
            textView2.setText(str2);
            // The action row stays visible even when its label is hidden, so the icon alone can
            // remain as the button.
            this.actionText.setVisibility(StringUtil.isEmpty(str2) ? View.GONE : View.VISIBLE);
        }
    }
}
