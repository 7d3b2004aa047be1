/*
 * Tracks the soft keyboard of one activity window by checking, on each global layout pass of the
 * view given to setActivityView, how far the visible display frame falls short of the root view
 * height less the stable bottom inset. A gap above 300 pixels counts as the keyboard being up: the
 * height, raised to minHeight, goes to the saver and the height listeners, and screen listeners
 * get onSquish; a gap of zero or less sends onRecover. showState is shared by this detection and
 * the explicit show and hide calls, so each path changes it only when it disagrees, and ShowStatus
 * gets one notice per change. setActivityView must run first, or neither detection nor the
 * setSoftInputMode methods do anything.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SoftInputManager implements ShowStatus.Owner {
	/**
	 * Asks for the keyboard to start hidden and for the window to be resized around it, which is
	 * what shrinks the visible frame that detection measures.
	 */
	public static final int ADJUST_RESIZE = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

	/**
	 * Same hidden start, but the window is panned instead of resized.
	 */
	public static final int ADJUST_PAN = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

	/**
	 * 键盘行为拦截
	 */
	public interface KeyboardActionIntercept {
		/**
		 * @return { true:消耗 }
		 */
		default boolean onShowKeyboard() { return false; }

		/**
		 * @return { true:消耗 }
		 */
		default boolean onHideKeyboard() { return false; }

		/**
		 * @return { true:消耗 }
		 */
		default boolean onPauseHide() { return false; }
	}

	/**
	 * 键盘高度保存器
	 */
	public interface KeyboardHeightSaver {
		/* 保存高度 */
		void saveHeight(int height);

		/* 获取高度 */
		int getHeight();
	}

	public interface OnKeyboardHeightChangedListener {
		/**
		 * 键盘高度变化
		 */
		void onChanged(int newHeight);
	}

	public interface OnScreenChangedListener {
		void onSquish();
		void onRecover();
	}

	/**
	 * Owner id for show and hide notices raised by layout detection; the explicit show and hide
	 * calls use the caller's ownerId instead.
	 */
	private final String id = PanelID.createSoftInputId();
	private Activity activity;
	private Context context;

	private View activityView;
	/* 键盘显示状态：0~未显示；1~已显示。 */
	private int showState = 0;
	/**
	 * Lower bound for dispatched heights, and the threshold below which a saved height counts as
	 * not saved.
	 */
	private int minHeight = 100;
	/**
	 * Last dispatched height. It starts at 0 and detection only passes heights above 300, so the
	 * first keyboard seen always dispatches.
	 */
	private int keyboardHeight = 0;
	private final List<OnKeyboardHeightChangedListener> heightListeners = new ArrayList<>();
	private final List<OnScreenChangedListener> screenListeners = new ArrayList<>();
	private final ShowStatus showStatus = new ShowStatus();
	/**
	 * True from onSquish until the next onRecover.
	 */
	private boolean squish = false;
	private KeyboardHeightSaver heightSaver;
	private KeyboardActionIntercept actionIntercept;
	/**
	 * Gates only the explicit show and hide calls; layout detection runs regardless.
	 */
	private boolean enabled= true;

	private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		// Last height above 300 while the keyboard is up; zero or negative once it is gone. Starts
		// at 0, so the first keyboard seen fires onSquish.
		private int previousHeight;

		@Override
		public void onGlobalLayout() {
			View view = activityView;
			Context activityContext = context;
			// Nothing is measured until setActivityView has supplied a view and context.
			if (view == null || activityContext == null) {
				return;
			}
			Rect r = new Rect();
			view.getWindowVisibleDisplayFrame(r);
			// Display height is only a fallback; the root view height replaces it whenever a root
			// view exists.
			int screenHeight = Utils.getScreenHeight(view.getContext());
			View rootView = view.getRootView();
			int stableBottom = 0;
			if (rootView != null) {
				screenHeight = rootView.getHeight();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& rootView.getRootWindowInsets() != null) {
					stableBottom = rootView.getRootWindowInsets().getStableInsetBottom();
				}
			}

			// Example: root height 2400, visible frame bottom 1500 and stable inset 120 give 2400
			// - 1500 - 120 = 780, which counts as a shown keyboard.
			int keyboardHeight = screenHeight - r.bottom - stableBottom;
			// From API 23, values from 1 to 300 change nothing, and previousHeight keeps its old
			// value. Below API 23 the stable inset is unknown, so they count as no keyboard.
			if (keyboardHeight > 300) {
				dispatchKeyboardHeight(keyboardHeight);
				// Only the step from not shown to shown fires onSquish; later layouts with the
				// keyboard still up only re-dispatch the height.
				if (previousHeight <= 0) {
					// showKeyboard may already have set showState to 1, in which case no second
					// show notice is sent.
					if (showState == 0) {
						showState = 1;
						showStatus.onShowById(id);
					}
					squish = true;
					for (OnScreenChangedListener l : screenListeners) {
						l.onSquish();
					}
				}
				previousHeight = keyboardHeight;
			} else if (keyboardHeight <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Only the step from shown to hidden fires onRecover.
				if (previousHeight > 0) {
					if (showState == 1) {
						showState = 0;
						showStatus.onHideById(id);
					}
					squish = false;
					for (OnScreenChangedListener l : screenListeners) {
						l.onRecover();
					}
				}
				// Keeps a negative height and turns a small positive one (possible below API 23)
				// into 0, so previousHeight is never positive here.
				previousHeight = Math.min(keyboardHeight, 0);
			}
		}
	};

	/**
	 * Raises the height to minHeight, for example 350 becomes 400 when minHeight is 400, and does
	 * nothing if the result equals the last dispatched height; otherwise it saves, notifies, then
	 * records the height.
	 */
	private void dispatchKeyboardHeight(int height) {
		if (height < minHeight) height = minHeight;
		if (keyboardHeight != height) {
			if (heightSaver != null) {
				heightSaver.saveHeight(height);
			}
			for (OnKeyboardHeightChangedListener l : heightListeners) {
				l.onChanged(height);
			}
			keyboardHeight = height;
		}
	}

	/**
	 * Duplicate listeners are kept and notified once per registration.
	 */
	public void addOnKeyboardHeightChangedListener(OnKeyboardHeightChangedListener listener) {
		heightListeners.add(listener);
	}

	public void addOnScreenChangedListener(OnScreenChangedListener listener) {
		screenListeners.add(listener);
	}

	public String getId() {
		return id;
	}

	/**
	 * 获取保存小于0，即未保存。
	 */
	public int getSaveHeight() {
		// Returns -1 when there is no saver or the stored height is below minHeight.
		if (heightSaver != null) {
			int h = heightSaver.getHeight();
			if (h >= minHeight) {
				return h;
			}
		}
		return -1;
	}

	@NonNull
	@Override
	public ShowStatus getShowStatus() {
		return showStatus;
	}

	/**
	 * The interceptor is asked first, even when disabled. The notice uses the caller's ownerId,
	 * and showState becomes 0 at once, so when detection later sees the keyboard gone it sends no
	 * second hide notice, though screen listeners still get onRecover.
	 */
	public void hideKeyboard(@NonNull View v, @NonNull String ownerId) {
		if (actionIntercept != null && actionIntercept.onHideKeyboard()) {
			return;
		}

		if (enabled && showState != 0) {
			showState = 0;
			Utils.hideKeyboard(v);
			showStatus.onHideById(ownerId);
		}
	}

	public boolean isSquish() {
		return squish;
	}

	@Override
	public void addShowStatusChangedListener(ShowStatus.OnChangedListener listener) {
		ShowStatusHelper.addListener(this, listener);
	}

	@Override
	public void removeShowStatusChangedListener(ShowStatus.OnChangedListener listener) {
		ShowStatusHelper.removeListener(this, listener);
	}

	@Override
	public void clearShowStatusChangedListeners() {
		ShowStatusHelper.clearListeners(this);
	}

	@Override
	public boolean isShow() {
		return ShowStatusHelper.isShow(this);
	}

	/**
	 * Two interceptor hooks apply in turn: onPauseHide here, then onHideKeyboard inside
	 * hideKeyboard; either can cancel the hide.
	 */
	public void onPauseHideKeyboard(@NonNull View v, @NonNull String ownerId) {
		if (actionIntercept != null && actionIntercept.onPauseHide()) {
			return;
		}
		hideKeyboard(v, ownerId);
	}

	public void removeOnKeyboardHeightChangedListener(OnKeyboardHeightChangedListener listener) {
		heightListeners.remove(listener);
	}

	public void removeOnScreenChangedListener(OnScreenChangedListener listener) {
		screenListeners.remove(listener);
	}

	/**
	 * 设置 activity 根布局，用于协助键盘高度变化检测。
	 */
	public void setActivityView(@NonNull View view) {
		// Stores the view and the context and activity derived from it, which onGlobalLayout and
		// the setSoftInputMode methods rely on.
		activityView = view;
		context = view.getContext();
		activity = Utils.getActivity(context);
		activityView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	/**
	 * 设置键盘行为拦截
	 */
	public void setKeyboardActionIntercept(KeyboardActionIntercept intercept) {
		actionIntercept = intercept;
	}
	/**
	 * 设置键盘高度保存器
	 */
	public void setKeyboardHeightSaver(KeyboardHeightSaver saver) {
		heightSaver = saver;
	}

	/**
	 * 设置键盘高度最小值，参考值100
	 */
	public void setKeyboardMinHeight(int height) {
		minHeight = height;
	}

	/**
	 * 设置键盘交互模式
	 */
	public void setSoftInputMode(int modeAndState) {
		if (activity != null) {
			activity.getWindow().setSoftInputMode(modeAndState);
		}
	}

	/**
	 * 设置键盘交互模式 SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_PAN
	 */
	public void setSoftInputModeAdjustPan() {
		if (activity != null) {
			activity.getWindow().setSoftInputMode(ADJUST_PAN);
		}
	}

	/**
	 * 设置键盘交互模式 SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_RESIZE
	 */
	public void setSoftInputModeAdjustResize() {
		if (activity != null) {
			activity.getWindow().setSoftInputMode(ADJUST_RESIZE);
		}
	}

	/**
	 * Mirrors hideKeyboard: showState is set before the keyboard appears, so detection sends no
	 * second show notice but still fires onSquish.
	 */
	public void showKeyboard(@NonNull View v, @NonNull String ownerId) {
		if (actionIntercept != null && actionIntercept.onShowKeyboard()) {
			return;
		}

		if (enabled && showState != 1) {
			showState = 1;
			Utils.showKeyboard(v);
			showStatus.onShowById(ownerId);
		}
	}

	/**
	 * Same checks and state change as showKeyboard, but shows the keyboard through
	 * Utils.showKeyboard2.
	 */
	public void showKeyboard2(@NonNull View v, @NonNull String ownerId) {
		if (actionIntercept != null && actionIntercept.onShowKeyboard()) {
			return;
		}

		if (enabled && showState != 1) {
			showState = 1;
			Utils.showKeyboard2(v);
			showStatus.onShowById(ownerId);
		}
	}
}
