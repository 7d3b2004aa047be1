/*
 * Inflates one title bar layout, keeps its child views in final fields, and turns clicks on them
 * into calls on an ITitleEventDispatcher. The container configures it through setters. Both
 * setPage and setTitleEventDispatcher must have been called before clicks have any effect, because
 * onClick drops events while either is null. Back and home buttons exclude each other when shown.
 * Setting an option menu image targets the second option button. Setting a status bar color also
 * resizes a spacer view to the status bar height.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarFrameLayout;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 *  Title bar view for mini apps in the mRiver container: a status bar spacer,
 *  back and home buttons, the title and two option menu buttons.
 */
public class MiniAppNavigatorView implements ITitleView, View.OnClickListener {

    private final TextView titleTextView;
    private final TextView navBackTextView;
    private final TextView navHomeTextView;
    private final TitleBarFrameLayout titleBarFrameLayout;

    /**
     * The first options container also receives the capsule group. A click on optionButton is
     * reported as menu index 0, and a click on secondOptionButton as index 1.
     */
    private final ViewGroup optionsContainer;
    private final ImageButton optionButton;
    private final ViewGroup secondOptionsContainer;
    private final ImageButton secondOptionButton;
    private final View statusBarAdjustView;

    private final Context context;
    private ITitleEventDispatcher titleEventDispatcher;
    private Page page;

    /**
     * The activity content view is passed as the parent only so the layout root gets matching
     * layout params, and with attachToRoot false nothing is attached here; the caller places the
     * view obtained from getContentView. For a non-Activity context the parent is null, so the
     * root's layout params from the XML are not applied.
     */
    public MiniAppNavigatorView(Context context) {
        this.context = context;
        ViewGroup mContentView = null;
        if(context instanceof Activity && ((Activity) context).getWindow() != null){
            mContentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        // The cast requires the layout's root element to be a TitleBarFrameLayout.
        titleBarFrameLayout = (TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.mini_app_navigator_mriver, mContentView, false);
        statusBarAdjustView = titleBarFrameLayout.findViewById(R.id.h5_status_bar_adjust_view);
        titleTextView = titleBarFrameLayout.findViewById(R.id.h5_tv_title);
        navBackTextView = titleBarFrameLayout.findViewById(R.id.h5_tv_nav_back);
        navHomeTextView = titleBarFrameLayout.findViewById(R.id.h5_tv_nav_back_to_home);
        optionsContainer = titleBarFrameLayout.findViewById(R.id.h5_nav_options);
        optionButton = titleBarFrameLayout.findViewById(R.id.h5_bt_image);
        secondOptionsContainer = titleBarFrameLayout.findViewById(R.id.h5_nav_options1);
        secondOptionButton = titleBarFrameLayout.findViewById(R.id.h5_bt_image1);

        navBackTextView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        navHomeTextView.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);
        titleTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
    }

    private boolean isNotUrl(@NonNull String title) {
        return !title.startsWith("http://") && !title.startsWith("https://");
    }

	@Override
	public void setTitle(String title) {
		// URLs are never shown as title; an empty title keeps the current one.
        if (title != null && isNotUrl(title)) {
            // Example: with "Home" shown, setTitle("") keeps "Home". With an empty current title,
            // "" is set and the view is made visible.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(getTitle())) {
                return;
            }
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void setTitleImage(Bitmap bitmap, String text) {
	}

	@Override
	public String getTitle() {
	    if (titleTextView == null) {
            return "";
        }

	    return String.valueOf(titleTextView.getText());
	}

	@Override
	public View getDivider() {
		return null;
	}

	@Override
	public void addCapsuleButtonGroup(View view) {
	    // A null group is ignored without hiding anything.
	    if (view == null) {
	        return;
        }
		// Every existing child is hidden, including option buttons and any group added earlier, so
		// repeated calls stack hidden groups and show only the newest.
		for (int i = 0; i < optionsContainer.getChildCount(); i++) {
		    View child = optionsContainer.getChildAt(i);
		    if (child != null) {
                child.setVisibility(View.GONE);
            }
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		// A 10dp end gap is converted to pixels for the current density.
		layoutParams.rightMargin = DimensionUtil.dip2px(context, 10.0F);
		optionsContainer.addView(view, layoutParams);
	}
	
	@Override
	public View getOptionMenuContainer() {
		return null;
	}

	@Override
    public View getOptionMenuContainer(int menuId) {
        return null;
    }

	@Override
	public void applyTheme(TitleBarTheme titleBarTheme) {
		Resources resources = context.getResources();
        // Only DARK and LIGHT change colors, and any other theme keeps the current ones. DARK uses
        // white text for contrast on a dark bar.
        if (titleBarTheme == TitleBarTheme.DARK) {
            applyTextColor(resources.getColor(R.color.white));
        } else if (titleBarTheme == TitleBarTheme.LIGHT) {
            applyTextColor(resources.getColor(R.color.ui_common_text_color));
        }
	}

	/**
	 * Only the three text views are recolored, and the image option buttons keep their look.
	 */
	private void applyTextColor(@ColorInt int color) {
		navBackTextView.setTextColor(color);
		titleTextView.setTextColor(color);
		navHomeTextView.setTextColor(color);
	}

	@Override
	public View getContentView() {
		return titleBarFrameLayout;
	}

    @Override
    public boolean isShowHomeButton() {
        return false;
    }

	@Override
	public void onClick(View view) {
	    // The trace is written before the null checks, so clicks that are dropped still appear in
	    // the log.
	    MiniAppTrace.traceInfo("MiniAppNavigatorView", "onClick " + view);
	    if (page == null) {
	        return;
        }
        if (titleEventDispatcher == null) {
            return;
        }
		if (view.equals(navBackTextView)) {
            titleEventDispatcher.onBackPressed();
		} else if (view.equals(titleTextView)) {
            titleEventDispatcher.onTitleClick();
		} else if (view.equals(navHomeTextView)) {
            titleEventDispatcher.onHomeClick();
		} else if (view.equals(secondOptionButton)) {
            titleEventDispatcher.onOptionMenuClick(1);
        } else if (view.equals(optionButton)) {
            titleEventDispatcher.onOptionMenuClick(0);
        }
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

    @Override
    public void onRelease() {

    }

    @Override
    public void setAlpha(int alpha, boolean applyTitle) {
        // alpha is expected in 0..255. The background gets the value as is, while the title gets a
        // 0..1 float, e.g. 128 becomes about 0.5.
        titleBarFrameLayout.getContentBgView().setAlpha(alpha);
        if (applyTitle) {
            titleTextView.setAlpha(alpha / 255f);
        }
	}

	@Override
	public void setBackgroundColor(int color) {
		titleBarFrameLayout.getContentBgView().setColor(color);
	}

	@Override
	public void setOptionMenu(Bitmap optionImage) {
		// Both option containers are made visible. The image goes on the second button, whose
		// clicks report menu index 1.
		showOptionMenu(true);
		secondOptionButton.setImageBitmap(optionImage);
	}

    @Override
    public void setStatusBarColor(int color) {
        // When unsupported or when the height is 0, the method returns before touching the spacer
        // or the color.
        if (!StatusBarUtils.isSupport()) {
            return;
        }

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        if (statusBarHeight == 0) {
            return;
        }

        // size the spacer view to the status bar height
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarAdjustView.setLayoutParams(layoutParams);
        statusBarAdjustView.setVisibility(View.VISIBLE);

        // finally, set the color of status bar
        try {
            // For a non-Activity context the cast throws. The exception is caught and only traced,
            // and the spacer has already been shown by then.
            StatusBarUtils.setTransparentColor((Activity) context, color);
        } catch (Exception e) {
            MiniAppTrace.traceInfo("MiniAppNavigatorView", e.getMessage());
        }
    }

	@Override
	public void setTitleEventDispatcher(ITitleEventDispatcher dispatcher) {
		this.titleEventDispatcher = dispatcher;
	}

	@Override
	public void setTitlePenetrate(boolean b) {
		// Penetrate true turns touch prevention off, so touches pass through the bar to the views
		// beneath.
		titleBarFrameLayout.setPreventTouchEvent(!b);
	}

	@Override
    public void showBackButton(boolean show) {
        // Showing back hides home, but hiding back does not bring home back.
        navBackTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && navHomeTextView != null) {
            navHomeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHomeButton(boolean show) {
        // Showing home hides back. The mirror-image rule is in showBackButton.
        navHomeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            navBackTextView.setVisibility(View.GONE);
        }
    }

	@Override
	public void showOptionMenu(boolean optionMenu) {
	    // Both containers always share one visibility, so one menu cannot be shown alone.
	    optionsContainer.setVisibility(optionMenu ? View.VISIBLE : View.GONE);
		secondOptionsContainer.setVisibility(optionMenu ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showTitleLoading(boolean show) {

    }
}
