/*
 * A FrameLayout that, outside the layout editor, gives each child inflated from XML a
 * layout-params object holding AutoLayoutAttrs parsed from the same attributes. Those attributes
 * are exposed through AutoLayoutParams. onMeasure only delegates to FrameLayout, so this class
 * does not apply them itself.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoLayoutFrameLayout extends FrameLayout implements AutoLayoutable {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public AutoLayoutFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AutoLayoutFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The four-argument FrameLayout constructor exists only from API 21. TargetApi only silences
	 * lint, so calling this on older versions fails.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoLayoutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AutoLayoutFrameLayout(Context context) {
		super(context);
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// In the editor preview, plain FrameLayout params are returned and AutoLayoutAttrs.parse
		// is never run.
		if (isInEditMode()) {
            return super.generateLayoutParams(attrs);
        }
		// Only this XML path is overridden. Children added in code without XML attributes get
		// ordinary LayoutParams with no layoutInfo.
		return new FrameLayoutParams(getContext(), attrs);
	}

	/**
	 * A non-static inner class, so each params object keeps a reference to the layout that created
	 * it.
	 */
	final class FrameLayoutParams extends LayoutParams implements AutoLayoutParams {
		AutoLayoutAttrs layoutInfo;
		FrameLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Parsed after super has read the standard layout attributes. It is set once here and
			// returned unchanged afterwards.
			layoutInfo = AutoLayoutAttrs.parse(c, attrs);
		}
		@Override
		public final AutoLayoutAttrs getLayoutInfo() {
			return layoutInfo;
		}
	}
}
