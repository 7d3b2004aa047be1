/*
 * Builds and drives a navigation bar for a Weex page. The constructor inflates one toolbar layout,
 * looks up its child views and wires back and close to the hosting activity, and getContentView
 * hands the root to the caller. Callers then fill the bar through the title, left and right
 * setters. Right-side items share two slots, a more slot and an option-menu slot, and the choice
 * between them rests on the fields mRightIcon, mRightText, mRightMoreIcon and mRightMoreText.
 * resetTitleColor recolors the background, tints the status bar and picks a dark-on-light or
 * light-on-dark theme, and onResume reapplies the stored status bar mode.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.pnf.dex2jar9;

import unnamed.LoadingResourceIds;
import unnamed.ColorUtils;
import unnamed.WMLContainer;
import unnamed.StatusBarModeHelper;
import unnamed.WMLEvent;

public class WeexNavBarView {
    private static final int FULLY_OPAQUE = 255;
    private static final int FULLY_TRANSPARENT = 0;

    /**
     * Status bar mode chosen by the last theme switch: true after the blue theme, false after the
     * white one. It starts false until resetTitleColor runs, and onResume passes it to
     * StatusBarModeHelper again.
     */
    private boolean isDark;
    private Activity mActivity;

    /**
     * Background of the root view. setBackgroundColor replaces it, and doSwitchToWhiteTheme reads
     * its color to build the button backgrounds, so it must hold the new color before a theme
     * switch runs.
     */
    private ColorDrawable mContentBgView = null;

    private View mNavbarcontentview;
    private View mNavBarTitleLayout;
    private View mStatusBarAdjustView;
    private View mVerticalLine;
    private View mHorizontalLine;

    private RelativeLayout mMoreViewGroup;
    private RelativeLayout mBackViewGroup;
    private RelativeLayout mCloseViewGroup;
    private RelativeLayout mOptionMenuGroup;

    private ImageView mOptionMenuImageView;

    private TextView mItemTextView;
    private TextView mBackView;
    private TextView mCloseView;

    private ImageView mMoreImageView;
    private TextView mMoreTextView;

    private GestureDetectorTextView mTitleTextView;

    /**
     * Record whether the more slot was last given an icon or a text by addRightButton or
     * addRightText; each of those calls clears the other field.
     */
    private String mRightIcon;
    private String mRightText;
    /**
     * Mark the more slot as claimed, which sends further add calls of the same kind to the
     * option-menu slot. resetRightButton clears them, and a non-empty mRightMoreIcon is reloaded
     * after each theme switch.
     */
    private String mRightMoreIcon;
    private String mRightMoreText;

    private ImageView mLeftImageView;

    public WeexNavBarView(Context context) {
        // The context is cast to Activity, so any other Context fails here with a
        // ClassCastException.
        mActivity = (Activity) context;
        mContentBgView = new ColorDrawable(
                context.getResources().getColor(LoadingResourceIds.color.lightapp_actionbar_bg));
        // Inflated with no parent, so nothing shows until the caller attaches the root returned by
        // getContentView. The background starts from the resource color lightapp_actionbar_bg
        // until resetTitleColor replaces it.
        mNavbarcontentview = View.inflate(this.mActivity, LoadingResourceIds.layout.miniapp_toolbar_layout, null);

        mNavBarTitleLayout = mNavbarcontentview.findViewById(LoadingResourceIds.id.toolbar);
        mNavbarcontentview.setBackgroundDrawable(mContentBgView);

        mStatusBarAdjustView = mNavbarcontentview.findViewById(LoadingResourceIds.id.h5_status_bar_adjust_view);
        mVerticalLine = mNavbarcontentview.findViewById(LoadingResourceIds.id.vertical_line);
        mHorizontalLine = mNavbarcontentview.findViewById(LoadingResourceIds.id.horizontal_line);

        mMoreViewGroup = (RelativeLayout) mNavbarcontentview.findViewById(LoadingResourceIds.id.more_layout);
        mBackViewGroup = (RelativeLayout) mNavbarcontentview.findViewById(LoadingResourceIds.id.back_layout);
        mCloseViewGroup = (RelativeLayout) mNavbarcontentview.findViewById(LoadingResourceIds.id.close_layout);
        mOptionMenuGroup = (RelativeLayout) mNavbarcontentview.findViewById(LoadingResourceIds.id.menu_right_item_layout);

        mOptionMenuImageView = (ImageView) mNavbarcontentview.findViewById(LoadingResourceIds.id.item_icon);
        mItemTextView = (TextView) mNavbarcontentview.findViewById(LoadingResourceIds.id.item_text);
        mBackView = (TextView) mNavbarcontentview.findViewById(LoadingResourceIds.id.back_icon);
        mCloseView = (TextView) mNavbarcontentview.findViewById(LoadingResourceIds.id.close_icon);

        mMoreImageView = (ImageView) mNavbarcontentview.findViewById(LoadingResourceIds.id.more_icon);
        mMoreTextView = (TextView) mNavbarcontentview.findViewById(LoadingResourceIds.id.more_text);

        mTitleTextView = (GestureDetectorTextView) mNavbarcontentview.findViewById(LoadingResourceIds.id.title);
        mTitleTextView.setOnDoubleTapListener(new GestureDetectorTextView.OnDoubleTapListener() {
            public void onDoubleTap() {
            }
        });

        // The more button stays hidden until addRightButton or addRightText
        // shows it.
        mMoreViewGroup.setVisibility(View.GONE);
        mMoreViewGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        this.mOptionMenuGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        // Back hands off to the activity's own back handling, while close finishes the activity
        // outright; setLeftText later replaces the close handler.
        this.mBackViewGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WeexNavBarView.this.mActivity != null)
                    WeexNavBarView.this.mActivity.onBackPressed();
            }
        });

        this.mCloseViewGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WeexNavBarView.this.mActivity != null)
                    WeexNavBarView.this.mActivity.finish();
            }
        });
    }

    /**
     * 设置标题icon
     */
    public void setTitleIcon(final String icon) {

        // The bitmap is placed at the start of the title text as a compound drawable. The
        // isFinishing check skips the update when the activity is already finishing by the time
        // the image arrives.
        H5ImageUtil.loadImage(icon, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bm) {
                dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                if (bm != null && !mActivity.isFinishing()) {
                    mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(bm), null, null, null);
                }
            }
        });
    }

    public void showMoreView(boolean isShown) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // Acts only when the more slot shows an image. When the slot holds text from addRightText,
        // the image is GONE and the call leaves the slot as it is.
        if (this.mMoreImageView.getVisibility() == View.VISIBLE) {
            this.mMoreViewGroup.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightButton(String icon, final View.OnClickListener listener) {
        // Always targets the option-menu slot, replacing any text there with the icon and binding
        // the listener. A null bitmap leaves the slot unchanged.
        H5ImageUtil.loadImage(icon, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                if (bitmap != null) {
                    mOptionMenuImageView.setVisibility(View.VISIBLE);
                    mOptionMenuGroup.setOnClickListener(listener);
                    mOptionMenuImageView.setImageBitmap(bitmap);
                    mOptionMenuGroup.setVisibility(View.VISIBLE);
                    mItemTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void addRightButton(String icon, final View.OnClickListener onClickListener) {
        // Because && binds tighter than ||, the icon goes to the option-menu slot when the more
        // slot already shows an image and neither mRightIcon nor mRightText is set, or when
        // mRightMoreIcon is set. Otherwise it claims the more slot. Trace: the more slot starts
        // GONE, so a first call takes the else branch and sets mRightMoreIcon, and a second call
        // then lands in the option-menu slot.
        if ((this.mMoreViewGroup.getVisibility() == View.VISIBLE) && (this.mMoreImageView.getVisibility() == View.VISIBLE) && (TextUtils.isEmpty(this.mRightIcon)) && (TextUtils.isEmpty(this.mRightText)) || (!TextUtils.isEmpty(this.mRightMoreIcon))) {
            H5ImageUtil.loadImage(icon, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                    if (bitmap != null) {
                        mOptionMenuImageView.setVisibility(View.VISIBLE);
                        mOptionMenuGroup.setOnClickListener(onClickListener);
                        mOptionMenuImageView.setImageBitmap(bitmap);
                        mOptionMenuGroup.setVisibility(View.VISIBLE);
                        mItemTextView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // The fields are set before the image loads, so the slot counts as claimed even if the
            // load yields no bitmap and the slot stays hidden.
            this.mRightMoreIcon = icon;
            this.mRightIcon = icon;
            this.mRightText = null;
            H5ImageUtil.loadImage(icon, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                    if (bitmap != null) {
                        mMoreImageView.setVisibility(View.VISIBLE);
                        mMoreImageView.setImageBitmap(bitmap);
                        mMoreTextView.setVisibility(View.GONE);
                        mMoreViewGroup.setOnClickListener(onClickListener);
                        mMoreViewGroup.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Clears only the claim markers and hides the option-menu slot; the more slot stays visible
     * and mRightIcon survives. Trace after one addRightButton and then a reset: the first clause
     * fails on mRightIcon and mRightMoreIcon is null, so the next addRightButton claims the more
     * slot again.
     */
    public void resetRightButton() {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        this.mRightMoreIcon = null;
        this.mRightMoreText = null;
        this.mOptionMenuGroup.setVisibility(View.GONE);
    }

    public void setRightText(String text, final View.OnClickListener onClickListener) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        this.mItemTextView.setVisibility(View.VISIBLE);
        this.mItemTextView.setText(text);
        this.mOptionMenuImageView.setVisibility(View.GONE);

        // Unlike addRightText, the click is wrapped. When the activity is a WMLContainer, a
        // navRightButton event goes to its runtime first, and then the caller's listener runs if
        // one was given, so a null listener still fires the event.
        this.mOptionMenuGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                // 从 activity 中获取 container
                if (mActivity != null && mActivity instanceof WMLContainer) {
                    WMLContainer wmlContext = (WMLContainer) mActivity;
                    WMLEvent event = new WMLEvent().withName("navRightButton");
                    wmlContext.getRuntimeInstance().sendEvent(event);
                }

                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        this.mOptionMenuGroup.setVisibility(View.VISIBLE);
    }

    public void addRightText(String text, View.OnClickListener onClickListener) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // Same slot choice as addRightButton, keyed on mRightMoreText instead of mRightMoreIcon.
        // No image is loaded here, so the text shows at once.
        if ((this.mMoreViewGroup.getVisibility() == View.VISIBLE) && (this.mMoreImageView.getVisibility() == View.VISIBLE) && (TextUtils.isEmpty(this.mRightIcon)) && (TextUtils.isEmpty(this.mRightText)) || (!TextUtils.isEmpty(this.mRightMoreText))) {
            this.mItemTextView.setVisibility(View.VISIBLE);
            this.mItemTextView.setText(text);
            this.mOptionMenuImageView.setVisibility(View.GONE);
            this.mOptionMenuGroup.setOnClickListener(onClickListener);
            this.mOptionMenuGroup.setVisibility(View.VISIBLE);
        } else {
            // Hiding the more image means showMoreView stops toggling this slot until an icon is
            // added back.
            this.mMoreImageView.setVisibility(View.GONE);
            this.mRightIcon = null;
            this.mRightText = text;
            this.mRightMoreText = text;
            this.mMoreTextView.setVisibility(View.VISIBLE);
            this.mMoreTextView.setText(text);
            this.mMoreViewGroup.setOnClickListener(onClickListener);
            this.mMoreViewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButton(final String icon, final View.OnClickListener listener) {
        // Once a bitmap arrives, the close slot is hidden and the icon and listener are bound to
        // the left image view; a null bitmap changes nothing.
        H5ImageUtil.loadImage(icon, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
                if (bitmap != null) {
                    mCloseViewGroup.setVisibility(View.GONE);
                    mLeftImageView.setImageBitmap(bitmap);
                    mLeftImageView.setOnClickListener(listener);
                }
            }
        });
    }

    public void setLeftText(String s, View.OnClickListener onClickListener) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // Reuses the close slot for text and replaces its finish handler, so a tap runs the given
        // listener instead of closing the activity.
        this.mCloseView.setText(s);
        this.mCloseViewGroup.setVisibility(View.VISIBLE);
        this.mCloseViewGroup.setOnClickListener(onClickListener);
    }

    public View getContentView() {
        return mNavbarcontentview;
    }

    public void setTranslucent(boolean isTranslucent) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // mutate() gives each background its own drawable state, so the alpha change does not
        // spread to other views built from the same drawable resource. Alpha 0 hides only the
        // backgrounds; icons and text stay visible.
        if (isTranslucent) {
            mBackViewGroup.getBackground().mutate().setAlpha(FULLY_TRANSPARENT);
            mCloseViewGroup.getBackground().mutate().setAlpha(FULLY_TRANSPARENT);
            mMoreViewGroup.getBackground().mutate().setAlpha(FULLY_TRANSPARENT);
            mOptionMenuGroup.getBackground().mutate().setAlpha(FULLY_TRANSPARENT);
            mNavbarcontentview.getBackground().mutate().setAlpha(FULLY_TRANSPARENT);
        } else {
            mBackViewGroup.getBackground().mutate().setAlpha(FULLY_OPAQUE);
            mCloseViewGroup.getBackground().mutate().setAlpha(FULLY_OPAQUE);
            mMoreViewGroup.getBackground().mutate().setAlpha(FULLY_OPAQUE);
            mOptionMenuGroup.getBackground().mutate().setAlpha(FULLY_OPAQUE);
            mNavbarcontentview.getBackground().mutate().setAlpha(FULLY_OPAQUE);
        }
    }

    public View getTitleLayout() {
        return mNavBarTitleLayout;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setActionbarBg(String s) {
    }

    public void resetTitleColor(int color) {
        // Entry point for recoloring: setBackgroundColor also tints the status bar and switches
        // the theme to suit the new color.
        setBackgroundColor(color);
    }

    public void showActionbar(boolean isShow) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        if (isShow) {
            mNavbarcontentview.setVisibility(View.VISIBLE);
        } else {
            mNavbarcontentview.setVisibility(View.GONE);
        }
    }

    public int getHeight() {
        // Reads the toolbar's laid-out height, which is 0 until the view has gone through layout.
        return mNavBarTitleLayout.getHeight();
    }

    private void setBackgroundColor(int colorInt) {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // Order matters: mContentBgView is replaced first because doSwitchToWhiteTheme reads its
        // color. Any exception is printed and swallowed, so steps done before it stay applied.
        try {
            this.mContentBgView = new ColorDrawable(colorInt);
            mNavbarcontentview.setBackgroundDrawable(mContentBgView);
            if (mNavBarTitleLayout != null) {
                // The status bar gets a 0.85 blend of the bar color from ColorUtils.blendColor. It
                // takes effect only on DingtalkBaseActivity hosts, as setStatusBarTint shows.
                int stateBarColor = ColorUtils.blendColor(colorInt, 0.85f);
                this.setStatusBarTint(stateBarColor);
            }
            // Near-white colors get the blue theme with dark text, and others get the white theme.
            // White stays blue, while pure red (saturation 1, value 1) switches to white.
            if (isShowOrigin(colorInt)) {
                doSwitchToBlueTheme();
            } else {
                doSwitchToWhiteTheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //换为蓝色主题：用于浅色背景
    private void doSwitchToBlueTheme() {
        // Sets isDark so onResume can restore this status bar mode. Every button background is
        // reset to the shared ui_common_action_icon_bg resource.
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        isDark = true;
        StatusBarModeHelper.setStatusBarMode(this.mActivity, isDark);

        this.mTitleTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.text_color_black));
        this.mItemTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_theme_text_color));
        this.mMoreTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_theme_text_color));
        this.mBackView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_theme_icon_bg_color));
        this.mCloseView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_theme_icon_bg_color));
        this.mMoreImageView.setImageResource(LoadingResourceIds.drawable.menu_overflow);
        this.mBackViewGroup.setBackgroundResource(LoadingResourceIds.drawable.ui_common_action_icon_bg);
        this.mCloseViewGroup.setBackgroundResource(LoadingResourceIds.drawable.ui_common_action_icon_bg);
        this.mMoreViewGroup.setBackgroundResource(LoadingResourceIds.drawable.ui_common_action_icon_bg);
        this.mOptionMenuGroup.setBackgroundResource(LoadingResourceIds.drawable.ui_common_action_icon_bg);
        // setImageResource above replaced any custom more icon with the default overflow drawable,
        // so a claimed icon is loaded again to put it back.
        if (!TextUtils.isEmpty(mRightMoreIcon)) {
            H5ImageUtil.loadImage(mRightMoreIcon, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    mMoreImageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    //换为白色主题：用于深色背景
    private void doSwitchToWhiteTheme() {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        isDark = false;
        StatusBarModeHelper.setStatusBarMode(this.mActivity, isDark);

        this.mTitleTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.white));
        this.mItemTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.white));
        this.mMoreTextView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.white));

        this.mBackView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_inverse_content_fg_color));
        this.mCloseView.setTextColor(mActivity.getResources().getColor(LoadingResourceIds.color.ui_common_inverse_content_fg_color));
        this.mMoreImageView.setImageResource(LoadingResourceIds.drawable.ic_actbar_light_white_setting);

        // Button backgrounds come from the current bar color. It is passed with a 0.6 blend of
        // itself to ColorUtils.createBackgroundDrawable, and each slot gets its own drawable
        // instance.
        int colorInt = mContentBgView.getColor();
        int selectedBgColor = ColorUtils.blendColor(colorInt, 0.6f);
        // setBackground exists only from Jelly Bean (API 16); older versions use
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mBackViewGroup.setBackground(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mCloseViewGroup.setBackground(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mMoreViewGroup.setBackground(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mOptionMenuGroup.setBackground(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
        } else {
            this.mBackViewGroup.setBackgroundDrawable(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mCloseViewGroup.setBackgroundDrawable(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mMoreViewGroup.setBackgroundDrawable(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
            this.mOptionMenuGroup.setBackgroundDrawable(ColorUtils.createBackgroundDrawable(colorInt, selectedBgColor));
        }
        // Same icon restore as in the blue theme, since the setting drawable above overwrote the
        // custom icon.
        if (!TextUtils.isEmpty(mRightMoreIcon)) {
            H5ImageUtil.loadImage(mRightMoreIcon, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    mMoreImageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void setStatusBarTint(int color) {
        // Tinting needs a DingtalkBaseActivity; on other activities the status bar color is left
        // as it is.
        if(mActivity instanceof DingtalkBaseActivity){
            DingtalkBaseActivity baseActivity = (DingtalkBaseActivity)mActivity;
            baseActivity.setImmersiveStatusBarBackgroundColor(color);
        }
    }

    public void onResume() {
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        // Reapplies the mode chosen by the last theme switch each time the host resumes.
        StatusBarModeHelper.setStatusBarMode(this.mActivity, isDark);
    }

    // 颜色接近白色（低饱和度、高亮度）时返回 true
    private boolean isShowOrigin(int mThemeCol) {
        // Measures the distance, in the saturation and value plane, from pure white (saturation 0,
        // value 1); hue is ignored. Mid gray 0x808080 has value 128/255 ≈ 0.502, which gives a
        // distance of ≈ 0.498, just under 0.5, so it still counts as light. Black has distance 1.
        dex2jar9.mark(dex2jar9.isActive() ? 1 : 0);
        float[] pR = new float[3];
        Color.colorToHSV(mThemeCol, pR);
        return (Math.sqrt(Math.pow(1.0f - pR[2], 2.0) + Math.pow(pR[1], 2.0)) < 0.5);
    }
}
