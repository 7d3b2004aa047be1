/*
 * Static helpers that find the Activity behind a Context, read the display height, and show or
 * hide the soft keyboard through InputMethodManager. The show helpers first make the view
 * focusable and focused, because showSoftInput acts on the view that holds focus.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 工具
 */
public class Utils {
	Utils() {
	}

	@Nullable
	public static Activity getActivity(@Nullable Context context) {
		// Unwraps ContextWrapper layers recursively until it reaches an Activity; an application
		// context or any other non-wrapper context gives null.
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity)context;
		} else if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper)context).getBaseContext());
		}

		return null;
	}

	/**
	 * 获取屏幕高度
	 * @return 屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(@NonNull Context context) {
		// Returns 0 when there is no window manager, since the new DisplayMetrics is left
		// unfilled, and also when reading the metrics throws.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		try {
			if(wm != null){
				wm.getDefaultDisplay().getMetrics(metric);
			}
			return metric.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void hideKeyboard(@NonNull View v) {
		Context context = v.getContext();
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
					.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Hiding goes by the view's window token, so v does not need to hold focus.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	public static void showKeyboard(@NonNull View v) {
		Context context = v.getContext();
		if (context != null) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
					.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(v, 0);
			}
		}
	}

	public static void showKeyboard2(@NonNull View v) {
		Context context = v.getContext();
		if (context != null) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
					.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Toggles the keyboard with no show flags and HIDE_NOT_ALWAYS as the hide flag,
				// then also requests the keyboard for v.
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				imm.showSoftInput(v,0);
			}
		}
	}

}
