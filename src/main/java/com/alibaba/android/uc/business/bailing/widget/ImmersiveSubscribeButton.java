/*
 * Builds a frame that centers a horizontal row holding a 16dp icon and a white 14dp label, all
 * created in code. Both constructors run setupViews, so the child views exist before any setter is
 * called. setBackgroundRes changes the frame's background, setIcon sets the icon image, and
 * setText sets the label text. The icon stays hidden until setIcon passes it to
 * ViewUtils.setViewVisibleWithAlphaAnimation.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveSubscribeButton extends FrameLayout {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's key, that method passes
     * its arguments to ipc$dispatch and skips its own body. Every method in this class starts with
     * this check.
     */
    private static transient IpChange $ipChange;
    /**
     * The text label. It is assigned only in setupViews, and the setters below read it from here.
     */
    TextView mSubscribeButton;
    ImageView mSubscribeIcon;

    public ImmersiveSubscribeButton(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public ImmersiveSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * The two children are added in order, icon first and then label, so the icon sits to the left
     * of the text inside the centered row.
     */
    private void setupViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71439")) {
            ipChange.ipc$dispatch("71439", new Object[]{this});
            return;
        }
        LinearLayout container = new LinearLayout(getContext());
        // Orientation 0 is HORIZONTAL. Wrap width with match height
        // lets the row sit centered horizontally while filling the frame's height.
        container.setOrientation(0);
        container.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        addView(container);
        this.mSubscribeIcon = new ImageView(getContext());
        // The icon is a fixed square whose side comes from the dp16 dimension resource, whatever
        // the drawable's own size.
        container.addView(this.mSubscribeIcon, new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp16), ResHelper.getDimenInt(R.dimen.dp16)));
        // The icon takes no space next to the label until setIcon shows
        // it.
        this.mSubscribeIcon.setVisibility(View.GONE);
        this.mSubscribeButton = new TextView(getContext());
        this.mSubscribeButton.setTextColor(ResHelper.getColor(R.color.constant_white));
        // The label size does not follow the system font scale.
        this.mSubscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        // Dropping the font padding makes the text box hug the glyphs, so Gravity.CENTER centers
        // the letters themselves in the row's height.
        this.mSubscribeButton.setIncludeFontPadding(false);
        this.mSubscribeButton.setGravity(Gravity.CENTER);
        this.mSubscribeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The label's width wraps its text and its height matches the row, so the centered gravity
        // also centers the text vertically.
        container.addView(this.mSubscribeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBackgroundRes(@DrawableRes int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71444")) {
            ipChange.ipc$dispatch("71444", new Object[]{this, id});
            return;
        }
        // The background goes on the frame itself, so it covers the whole button and not only the
        // centered row.
        setBackgroundResource(id);
    }

    public void setIcon(@DrawableRes int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71448")) {
            ipChange.ipc$dispatch("71448", new Object[]{this, id});
            return;
        }
        ImageView imageView = this.mSubscribeIcon;
        // The field is null only if setupViews was dispatched away, so this check stops a crash in
        // that case.
        if (imageView != null) {
            imageView.setImageResource(id);
            ViewUtils.setViewVisibleWithAlphaAnimation(this.mSubscribeIcon);
        }
    }

    public void setText(@StringRes int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71453")) {
            ipChange.ipc$dispatch("71453", new Object[]{this, id});
            return;
        }
        TextView textView = this.mSubscribeButton;
        if (textView != null) {
            // ResHelper.getText resolves the string resource id before it is handed to the
            // TextView.
            textView.setText(ResHelper.getText(id));
        }
    }
}
