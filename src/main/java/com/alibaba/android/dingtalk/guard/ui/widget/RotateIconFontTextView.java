/*
 * Makes an icon-font text view spin: each time the view is attached to a window, it loads the
 * device_loading_rotate_anim resource and starts that rotation.
 */
package com.alibaba.android.dingtalk.guard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.pnf.dex2jar5;

import unnamed.ResourceIds;

public class RotateIconFontTextView extends IconFontTextView {
	public RotateIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateIconFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateIconFontTextView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		super.onAttachedToWindow();
		try {
			// The cast fails if the resource is not a RotateAnimation. That failure, like a
			// missing resource, is caught and ignored, which leaves the icon still.
			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),
					ResourceIds.anim.device_loading_rotate_anim);
			RotateIconFontTextView.this.setAnimation(rotateAnimation);
			RotateIconFontTextView.this.startAnimation(rotateAnimation);
		} catch (Exception e) {
		}
	}
}
