/*
 * A RelativeLayout that, outside the layout editor, wraps each XML-inflated child's params in a
 * type carrying AutoLayoutAttrs parsed from that child's attributes. getLayoutInfo exposes them
 * through AutoLayoutParams. The onMeasure override only calls RelativeLayout's measure, so these
 * values are not applied in this class.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoLayoutRelativeLayout extends RelativeLayout implements AutoLayoutable {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public AutoLayoutRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The four-argument super constructor exists only on API 21 and later. The TargetApi
	 * annotation does not stop calls on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoLayoutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AutoLayoutRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoLayoutRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// In the layout editor, the plain RelativeLayout params are returned and no auto-layout
		// parsing happens.
		if (isInEditMode()) {
            return super.generateLayoutParams(attrs);
        }
		// The standard relative rules such as alignment and below are still parsed by the super
		// constructor inside RelativeLayoutParams.
		return new RelativeLayoutParams(getContext(), attrs);
	}

	final class RelativeLayoutParams extends LayoutParams implements AutoLayoutParams {
		AutoLayoutAttrs layoutInfo;
		RelativeLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Parsed from the same attribute set as the standard params, stored once, and never
			// changed afterwards.
			layoutInfo = AutoLayoutAttrs.parse(c, attrs);
		}
		@Override
		public final AutoLayoutAttrs getLayoutInfo() {
			return layoutInfo;
		}
	}
}
