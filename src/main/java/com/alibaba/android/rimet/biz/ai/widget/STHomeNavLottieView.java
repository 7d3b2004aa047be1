/*
 * Home navigation bar AI entry animation; a skin color decides gray mode, and the gray asset name
 * is fixed.
 */
package com.alibaba.android.rimet.biz.ai.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.alrebex.android.R;

import com.calteno.open.skinmanager.SkinThemeManager;

public class STHomeNavLottieView extends BaseSTLottieAIView {

	public STHomeNavLottieView(Context context) {
		super(context);
	}

	public STHomeNavLottieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isLottieGray(Context context) {
		// Any nonzero color value from the skin turns gray mode on; 0 keeps the normal animation.
		int color = SkinThemeManager.getColor(context, R.color.skin_home_nav_bar_entry_lottie);
		return color != 0;
	}

	@Override
	public String getGrayLottieResName() {
		return "skin_home_nav_bar_entry_lottie.json";
	}

	@Override
	public String getLoggerTAG() {
		return "STHomeNavLottieView";
	}
}
