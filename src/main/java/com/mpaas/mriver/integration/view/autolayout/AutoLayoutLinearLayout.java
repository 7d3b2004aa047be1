/*
 * A LinearLayout that, outside the layout editor, attaches AutoLayoutAttrs parsed from each
 * XML-inflated child's attributes to that child's layout params. The parsed values are reached
 * through AutoLayoutParams.getLayoutInfo. Measuring is left entirely to LinearLayout, so nothing
 * here applies those values.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AutoLayoutLinearLayout extends LinearLayout implements AutoLayoutable {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public AutoLayoutLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLayoutLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This constructor calls a LinearLayout constructor added in API 21. TargetApi does not guard
	 * it at runtime, so it must not be used on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoLayoutLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AutoLayoutLinearLayout(Context context) {
		super(context);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// The editor preview gets standard LinearLayout params, which skips AutoLayoutAttrs.parse
		// there.
		if (isInEditMode()) {
            return super.generateLayoutParams(attrs);
        }
		// Weight, gravity and the other standard attributes are still read by the super
		// constructor. The auto-layout attributes are added on top of them.
		return new LinearLayoutParams(getContext(), attrs);
	}

	/**
	 * Non-static, so each instance holds the enclosing layout. This works because it is only
	 * created from generateLayoutParams.
	 */
	final class LinearLayoutParams extends LayoutParams implements AutoLayoutParams {
		AutoLayoutAttrs layoutInfo;
		LinearLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Runs once for each inflated child, and the same result is then returned by
			// getLayoutInfo.
			layoutInfo = AutoLayoutAttrs.parse(c, attrs);
		}
		@Override
		public final AutoLayoutAttrs getLayoutInfo() {
			return layoutInfo;
		}
	}
}
