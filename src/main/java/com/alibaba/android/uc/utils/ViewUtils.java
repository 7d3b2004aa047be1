/*
 * Static view helpers for feed UI code. The fade and scale helpers run the ViewPropertyAnimator
 * from view.animate() and change visibility inside its listener: VISIBLE at animation start when
 * showing, GONE or INVISIBLE at animation end when hiding, and some then call an
 * OnViewAnimationListener. areViewsOverLapping and viewVisibleInScreenRegion compare screen
 * rectangles, doIterateViewGroup walks a view tree with a pruning callback, and doOnceOnPreDraw
 * runs a Function before one draw. The force-dark helpers share isIgnoreForceDarkBrand and the
 * same API 29 and night-mode gates. No state is shared between calls apart from the hook fields.
 */
package com.alibaba.android.uc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.AguaBrandWhiteListUtil;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ViewUtils {
	/**
	 * When a hook is installed here and supports a method's key, that method hands its arguments
	 * to the hook and returns without running its own body; the anonymous listeners carry their
	 * own hook fields.
	 */
	private static transient IpChange $ipChange;

	/**
	 * True when the device brand and SDK version match the whitelist read from
	 * ImmersiveAguaSwitcher; it gates the image tint in ignoreForceDark and the result of
	 * isDarkModeForOppoAndOnePlus.
	 */
	private static boolean isIgnoreForceDarkBrand() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100277")) {
			return ((Boolean) ipChange.ipc$dispatch("100277", new Object[0])).booleanValue();
		}
		return AguaBrandWhiteListUtil.isBrandSdkVersionWhiteList(ImmersiveAguaSwitcher.fixIgnoreForceDarkWhiteList());
	}

	public static void addTextViewShadow(@NonNull TextView textView) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100270")) {
			ipChange.ipc$dispatch("100270", new Object[]{textView});
			return;
		}
		// dp2 padding at left and right and dp1 at the bottom sit beside the shadow set next,
		// which has no horizontal shift, a dp1 downward offset and blur radius
		// infoflow_common_dimen_2.
		textView.setPadding(ResHelper.getDimenInt(R.dimen.dp2), 0, ResHelper.getDimenInt(R.dimen.dp2), ResHelper.getDimenInt(R.dimen.dp1));
		textView.setShadowLayer(ResHelper.getDimen(R.dimen.infoflow_common_dimen_2), 0.0f, (float) ResHelper.getDimenInt(R.dimen.dp1), ResHelper.getColor(R.color.common_default_black25_color));
	}

	/**
	 * Returns false when either view is null or GONE; INVISIBLE views still take part. Otherwise
	 * the result is true when the screen rectangles intersect or when one view's bottom and the
	 * other's top are within i pixels. Only vertical edge gaps are measured, so views far apart
	 * horizontally can still pass the gap test.
	 */
	public static boolean areViewsOverLapping(View view, View view2, int i) {
		boolean z;
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100271")) {
			return ((Boolean) ipChange.ipc$dispatch("100271", new Object[]{view, view2, Integer.valueOf(i)})).booleanValue();
		} else if (view == null || view2 == null || view.getVisibility() == View.GONE || view2.getVisibility() == View.GONE) {
			return false;
		} else {
			int[] iArr = new int[2];
			int[] iArr2 = new int[2];
			view.getLocationOnScreen(iArr);
			view2.getLocationOnScreen(iArr2);
			Rect viewScreenLocation = com.calteno.open.foundation.utils.ui.ViewUtils.getViewScreenLocation(view);
			Rect viewScreenLocation2 = com.calteno.open.foundation.utils.ui.ViewUtils.getViewScreenLocation(view2);
			// Rect.intersect shrinks viewScreenLocation to the overlap when it returns true; the
			// gap test below then sees the altered rect, but the result is already true in that
			// case.
			boolean intersect = viewScreenLocation.intersect(viewScreenLocation2);
			// edges closer than the given distance also count as overlapping
			if (Math.abs(viewScreenLocation.bottom - viewScreenLocation2.top) <= i || Math.abs(viewScreenLocation2.bottom - viewScreenLocation.top) <= i) {
				z = true;
			} else {
				z = false;
			}
			// Example: with i = 10, a view whose bottom is 500 and another whose top is 508 give
			// |500 - 508| = 8 <= 10, so they count as overlapping without intersecting.
			if (intersect || z) {
				return true;
			}
			return false;
		}
	}

	/**
	 * A null view is ignored; any Throwable from building the cache goes to AssertUtil.fail and is
	 * not rethrown by this method.
	 */
	public static void buildDrawingCache(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100272")) {
			ipChange.ipc$dispatch("100272", new Object[]{view});
		} else if (view != null) {
			try {
				view.buildDrawingCache();
			} catch (Throwable throwable) {
				AssertUtil.fail(throwable);
			}
		}
	}

	/**
	 * Callback that doOnceOnPreDraw runs once.
	 */
	public interface Function {
		void apply();
	}

	/**
	 * Called after a fade helper's animation ends, after any visibility change that helper makes.
	 */
	public interface OnViewAnimationListener {
		void onAnimationEnd();
	}

	/**
	 * Only a context that is itself an Activity counts, so a wrapped or application context gives
	 * false; so does an activity that is finishing or destroyed.
	 */
	public static boolean isViewContextValid(@NonNull View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100278")) {
			return ((Boolean) ipChange.ipc$dispatch("100278", new Object[]{view})).booleanValue();
		} else if (!Activity.class.isInstance(view.getContext())) {
			return false;
		} else {
			Activity activity = (Activity) view.getContext();
			if (activity.isFinishing() || activity.isDestroyed()) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Falls back to the system DEFAULT_BOLD typeface when TypeFaceUtil.createFZTEYS returns null.
	 */
	public static void setFzTysTypeface(@NonNull TextView textView) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100279")) {
			ipChange.ipc$dispatch("100279", new Object[]{textView});
			return;
		}
		Typeface createFZTEYS = TypeFaceUtil.createFZTEYS(textView.getContext());
		if (createFZTEYS != null) {
			textView.setTypeface(createFZTEYS);
		} else {
			textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
		}
	}

	/**
	 * Fades to alpha 0 over 200 ms, then sets GONE, with no end callback.
	 */
	public static void setViewGoneWithAlphaAnimation(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100280")) {
			ipChange.ipc$dispatch("100280", new Object[]{view});
			return;
		}
		setViewGoneWithAlphaAnimation(view, null);
	}

	public static void setViewInvisibleWithAlphaAnimation(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100283")) {
			ipChange.ipc$dispatch("100283", new Object[]{view});
		} else if (view != null) {
			// Only the end callback acts, setting INVISIBLE after 200 ms. Alpha is left at 0, so a
			// later show must animate alpha back to 1.
			view.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
				private static transient IpChange $ipChange;

				@Override
				public void onAnimationCancel(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100258")) {
						ipChange.ipc$dispatch("100258", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100259")) {
						ipChange.ipc$dispatch("100259", new Object[]{this, animator});
						return;
					}
					// Visibility INVISIBLE keeps the view's layout space, unlike the GONE
					// variants.
					view.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100260")) {
						ipChange.ipc$dispatch("100260", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100261")) {
						ipChange.ipc$dispatch("100261", new Object[]{this, animator});
					}
				}
			}).start();
		}
	}

	/**
	 * Delegates with no end callback: the view becomes VISIBLE at start and fades to alpha 1 over
	 * 200 ms.
	 */
	public static void setViewVisibleWithAlphaAnimation(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100284")) {
			ipChange.ipc$dispatch("100284", new Object[]{view});
			return;
		}
		setViewVisibleWithAlphaAnimation(view, null);
	}

	public static void setViewVisibleWithScaleAnimation(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100286")) {
			ipChange.ipc$dispatch("100286", new Object[]{view});
		} else if (view != null) {
			// Scales to 1 from whatever scale the view has now, and the start callback makes it
			// VISIBLE as the 200 ms animation begins. A view already at scale 1 just appears with
			// no growth.
			view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
				private static transient IpChange $ipChange;

				@Override
				public void onAnimationCancel(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100262")) {
						ipChange.ipc$dispatch("100262", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100263")) {
						ipChange.ipc$dispatch("100263", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100264")) {
						ipChange.ipc$dispatch("100264", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100265")) {
						ipChange.ipc$dispatch("100265", new Object[]{this, animator});
						return;
					}
					view.setVisibility(View.VISIBLE);
				}
			}).start();
		}
	}

	/**
	 * True when the view's global visible rect is non-empty and its top-left corner lies inside
	 * the screen; the rect fields decide, not the boolean from getGlobalVisibleRect. Example: on a
	 * 1080 x 1920 screen, a rect with left 100 and top 2000 fails top < 1920 and gives false.
	 */
	public static final boolean viewVisibleInScreenRegion(View view) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100287")) {
			return ((Boolean) ipChange.ipc$dispatch("100287", new Object[]{view})).booleanValue();
		} else if (view == null) {
			return false;
		} else {
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			int screenWidth = SystemInfo.INSTANCE.getScreenWidth(view.getContext());
			int screenHeight = SystemInfo.INSTANCE.getScreenHeight(view.getContext());
			if (rect.width() > 0 && rect.height() > 0 && rect.left >= 0 && rect.left < screenWidth && rect.top >= 0 && rect.top < screenHeight) {
				return true;
			}
			return false;
		}
	}

	public interface Function2<Input, Output> {
		Output apply(Input input);
	}

	public static void ignoreForceDark(Context context, View view, boolean z) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100275")) {
			ipChange.ipc$dispatch("100275", new Object[]{context, view, Boolean.valueOf(z)});
		} else if (AguaUtils.enableCommonIgnoreForceDark() && view != null && Build.VERSION.SDK_INT >= 29 && NightModeUtil.getNightModelState(context) == 1) {
			view.setForceDarkAllowed(false);
			// The extra tint applies only when z is true, the brand is whitelisted and the view is
			// an ImageView. SRC_IN replaces the image's colors with the color built from alpha_100
			// and the black25 resource while keeping the image's alpha shape.
			if (isIgnoreForceDarkBrand() && z && (view instanceof ImageView)) {
				((ImageView) view).setColorFilter(ResHelper.getColor(R.integer.alpha_100, R.color.common_default_black25_color), PorterDuff.Mode.SRC_IN);
			}
		}
	}

	/**
	 * Uses the same API 29, night-mode state 1 and brand whitelist checks as ignoreForceDark but
	 * not its config switch, so it can be true while ignoreForceDark does nothing.
	 */
	public static boolean isDarkModeForOppoAndOnePlus(Context context) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100276")) {
			return ((Boolean) ipChange.ipc$dispatch("100276", new Object[]{context})).booleanValue();
		} else if (Build.VERSION.SDK_INT < 29 || NightModeUtil.getNightModelState(context) != 1 || !isIgnoreForceDarkBrand()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Pre-order depth-first walk: the callback sees a view before its children. Returning true
	 * stops descent below that view while its siblings are still visited. For example, true for a
	 * container means none of that container's children reach the callback.
	 */
	public static void doIterateViewGroup(View view, Function2<View, Boolean> function2) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100273")) {
			ipChange.ipc$dispatch("100273", new Object[]{view, function2});
		} else if (!function2.apply(view).booleanValue() && (view instanceof ViewGroup)) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				doIterateViewGroup(viewGroup.getChildAt(i), function2);
			}
		}
	}

	public static void doOnceOnPreDraw(@NonNull View view, @NonNull Function apply) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100274")) {
			ipChange.ipc$dispatch("100274", new Object[]{view, apply});
			return;
		}
		// If the observer is missing or no longer alive at registration, nothing is registered and
		// apply never runs.
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				private static transient IpChange $ipChange;
				private boolean fired;

				@Override
				public boolean onPreDraw() {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100249")) {
						return ((Boolean) ipChange.ipc$dispatch("100249", new Object[]{this})).booleanValue();
					}
					// The observer is fetched again because the one captured at registration may
					// have been replaced or died by draw time; fired stops apply from running
					// twice when removal could not happen.
					if (!this.fired) {
						ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
						if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
							viewTreeObserver.removeOnPreDrawListener(this);
						}
						apply.apply();
						this.fired = true;
					}
					// Returning true lets the current draw go ahead, with apply having run just
					// before it.
					return true;
				}
			});
		}
	}

	/**
	 * The view is set GONE before the callback runs, so the callback sees the final visibility;
	 * alpha stays at 0 afterwards.
	 */
	public static void setViewGoneWithAlphaAnimation(View view, OnViewAnimationListener onViewAnimationListener) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100281")) {
			ipChange.ipc$dispatch("100281", new Object[]{view, onViewAnimationListener});
		} else if (view != null) {
			view.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
				private static transient IpChange $ipChange;

				@Override
				public void onAnimationCancel(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100250")) {
						ipChange.ipc$dispatch("100250", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100251")) {
						ipChange.ipc$dispatch("100251", new Object[]{this, animator});
						return;
					}
					view.setVisibility(View.GONE);
					OnViewAnimationListener listener = onViewAnimationListener;
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100252")) {
						ipChange.ipc$dispatch("100252", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100253")) {
						ipChange.ipc$dispatch("100253", new Object[]{this, animator});
					}
				}
			}).start();
		}
	}

	public static void setViewVisibleWithAlphaAnimation(View view, OnViewAnimationListener onViewAnimationListener) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100285")) {
			ipChange.ipc$dispatch("100285", new Object[]{view, onViewAnimationListener});
		} else if (view != null) {
			// Animates alpha to 1 from its current value without resetting it first, so a view
			// already at alpha 1 simply becomes visible at once. The callback runs when the 200 ms
			// animation ends.
			view.animate().alpha(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
				private static transient IpChange $ipChange;

				@Override
				public void onAnimationCancel(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100266")) {
						ipChange.ipc$dispatch("100266", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100267")) {
						ipChange.ipc$dispatch("100267", new Object[]{this, animator});
						return;
					}
					OnViewAnimationListener listener = onViewAnimationListener;
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100268")) {
						ipChange.ipc$dispatch("100268", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100269")) {
						ipChange.ipc$dispatch("100269", new Object[]{this, animator});
						return;
					}
					// The view becomes visible at the start of the fade-in so the fade can be seen.
					view.setVisibility(View.VISIBLE);
				}
			}).start();
		}
	}

	/**
	 * Same as the two-argument fade-out, but the duration is the caller's j milliseconds instead
	 * of 200.
	 */
	public static void setViewGoneWithAlphaAnimation(View view, OnViewAnimationListener onViewAnimationListener, long j) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100282")) {
			ipChange.ipc$dispatch("100282", new Object[]{view, onViewAnimationListener, Long.valueOf(j)});
		} else if (view != null) {
			view.animate().alpha(0.0f).setDuration(j).setListener(new Animator.AnimatorListener() {
				private static transient IpChange $ipChange;

				@Override
				public void onAnimationCancel(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100254")) {
						ipChange.ipc$dispatch("100254", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100255")) {
						ipChange.ipc$dispatch("100255", new Object[]{this, animator});
						return;
					}
					view.setVisibility(View.GONE);
					OnViewAnimationListener listener = onViewAnimationListener;
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100256")) {
						ipChange.ipc$dispatch("100256", new Object[]{this, animator});
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {
					IpChange ipChange = $ipChange;
					if (AndroidInstantRuntime.support(ipChange, "100257")) {
						ipChange.ipc$dispatch("100257", new Object[]{this, animator});
					}
				}
			}).start();
		}
	}
}
