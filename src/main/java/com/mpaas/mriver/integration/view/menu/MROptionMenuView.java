/*
 * Builds the capsule on the right of a mini-app title bar: a "more" icon button, a divider and a
 * close icon button inside a RelativeLayout. The layout is built once in the constructor from
 * dimension resources and two config switches. Clicks on the two buttons go to an
 * IOptionMenuEventHandler, and theme changes recolor the buttons and container from the light or
 * dark title-bar spec. Once setPage registers this view as a TinyAppActionState listener, a state
 * with a glyph swaps the more button's icon and starts an endless alpha blink, and a null state
 * restores the default glyph and stops the blink. Icon and blink updates run on the main thread,
 * and the blink is paused on window detach and resumed on attach.
 */
package com.mpaas.mriver.integration.view.menu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;
import com.mpaas.mriver.integration.MriverResources;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateListener;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

public class MROptionMenuView extends LinearLayout implements IOptionMenuView, TinyAppActionStateListener {

    /**
     * Placed between the two buttons with id 102; the LEFT_OF and RIGHT_OF rules of both buttons
     * point at that id.
     */
    protected ImageView divider;
    protected ViewGroup closeButton;
    protected ViewGroup moreButton;
    /**
     * Rounded holder of the buttons, given id 103; it is attached to the layout only when the
     * close-button config is not "no".
     */
    protected RelativeLayout rightContainer;
    /**
     * Created lazily by getOptionMenuBlinkAnimator and null until the first icon change or reset,
     * which is why the attach and detach hooks check it.
     */
    protected ObjectAnimator blinkAnimator;

    /**
     * Field initializers run before the constructor body calls initViews, so these specs are ready
     * while the views are built; a null iconSpec selects the bundled icon font instead.
     */
    protected TitleViewStyleSpec lightSpec = TitleViewSpecProvider.getInstance().getLightSpec();
    protected TitleViewStyleSpec darkSpec = TitleViewSpecProvider.getInstance().getDarkSpec();
    protected TitleViewIconSpec iconSpec = TitleViewSpecProvider.getInstance().getIconSpec();

    /**
     * Set only when the option menu is hidden, to the one-button width; otherwise it stays 0.
     */
    protected int singleButtonWidth;
    protected float density;
    protected float densityScale;
    /**
     * Glyph strings start from string resources and are replaced by the icon spec values when a
     * spec exists; moreIconUnicode is also what resetOptionMenuIcon puts back.
     */
    protected String closeIconUnicode;
    protected String moreIconUnicode;

    public MROptionMenuView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void applyTheme(TitleBarTheme theme) {
        switchTheme(theme);
    }

    /**
     * Used for TitleBarTheme.DARK: colors both buttons from darkSpec and sets the same container
     * background that initViews uses.
     */
    protected final void switchToBlueTheme() {
        RVLogger.d("MrAriverInt:MROptionMenuView", "switchToBlueTheme...optionMenu=" + moreButton);
        if (null != moreButton) {
            ((IconView)moreButton).setIconfontColor(darkSpec.getMenuMoreButtonColor());
        }

        if (null != rightContainer) {
            rightContainer.setBackgroundResource(MriverResources.drawable.mriver_close_btn_bg);
        }
        if (null != divider) {
            divider.setBackgroundColor(Color.parseColor("#80B0B0B0"));
        }
        if (null != closeButton) {
            ((IconView)closeButton).setIconfontColor(darkSpec.getMenuCloseButtonColor());
        }
    }

    @Override
    public View getInternalOptionMenuContainer() {
        return moreButton;
    }

    /**
     * Lazily builds one shared animator that fades the more button from opaque to transparent and
     * back each second, restarting forever until cancelled; because the instance is shared, cancel
     * followed by start restarts the cycle at full opacity.
     */
    protected ObjectAnimator getOptionMenuBlinkAnimator() {
        if (blinkAnimator == null) {
            blinkAnimator = ObjectAnimator.ofFloat(moreButton, "alpha", 1f, 0f, 1f);
            blinkAnimator.setDuration(1000);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        return blinkAnimator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Continues a blink that was paused on detach; resume has no effect on an animator that is
        // not paused.
        if (blinkAnimator != null) {
            blinkAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paused before super so the infinite blink does not keep running while the view is off
        // the window.
        if (blinkAnimator != null) {
            blinkAnimator.pause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public View getRightOptionMenuContainer() {
        // When the close-button config is "no", this container is never attached, so the returned
        // view has no parent.
        return rightContainer;
    }

    @Override
    public View getView() {
        return this;
    }

    private void initViews() {
        setId(105);

        Context context = getContext();
        density = DimensionUtil.getDensity(context);
        densityScale = 1f * density;

        Resources resources = context.getResources();

        moreIconUnicode = resources.getString(MriverResources.string.mriver_title_more_icon_font_unicode);
        closeIconUnicode = resources.getString(MriverResources.string.mriver_title_close_icon_font_unicode);
        // With an icon spec, both glyphs come from the values of its entries, which this code
        // assumes are non-null.
        if (null != iconSpec) {
            moreIconUnicode = iconSpec.getMenuMoreButton().getValue();
            closeIconUnicode = iconSpec.getMenuCloseButton().getValue();
        }

        // Wraps its content horizontally and fills the title bar height.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int iconSize;
        {
            rightContainer = new RelativeLayout(context);
            rightContainer.setBackgroundResource(MriverResources.drawable.mriver_close_btn_bg);
            // Outer holder that is always added to this view; rightContainer is centered inside
            // it.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

            int width;
            iconSize = getPixelSize(MriverResources.dimen.mriver_right_view_icon_size);
            // Two-button width when the more button will be shown, one-button width otherwise; the
            // same config is read again when children are added, so both reads decide together
            // what is shown.
            if (isOptionMenuShown()) {
                width = getPixelSize(MriverResources.dimen.mriver_right_view_width);
            } else {
                width = getPixelSize(MriverResources.dimen.mriver_right_view_width_one_button);
                singleButtonWidth = width;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.topMargin = getPixelSize(MriverResources.dimen.mriver_right_view_margin_vertical);
            params.bottomMargin = getPixelSize(MriverResources.dimen.mriver_right_view_margin_vertical);
            params.rightMargin = getPixelSize(MriverResources.dimen.mriver_right_view_margin_horizontal);
            rightContainer.setLayoutParams(params);

            // All button spacing derives from padding: internalPadding uses integer division, so
            // padding 10 gives internalPadding 3 and buttonPadding 13; the more button then gets
            // 16 left and 10 right, and the close button 13 on each side.
            int padding = getPixelSize(MriverResources.dimen.mriver_right_view_divider_padding);
            int internalPadding = padding / 3;
            int buttonPadding = padding + internalPadding;
            // RelativeLayout resolves LEFT_OF at layout time, so the divider id set further down
            // is enough for the rule to take effect.
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
            // 102 is the divider's id
            params.addRule(RelativeLayout.LEFT_OF, 102);
            moreButton = new IconView(context);
            moreButton.setPadding(buttonPadding + internalPadding, 0, buttonPadding - internalPadding, 0);
            moreButton.setBackgroundResource(MriverResources.drawable.mriver_title_btn_bg_r_left);
            // Without an icon spec the bundled asset font is used; otherwise the typeface comes
            // from the spec entry's key and the glyph from its value.
            if (null == iconSpec) {
                ((IconView) moreButton).setIconfontFileName("mrv_iconfont.ttf");
            } else {
                ((IconView) moreButton).setTypeface(iconSpec.getMenuMoreButton().getKey());
            }
            ((IconView) moreButton).setIconfontUnicode(moreIconUnicode);
            ((IconView) moreButton).setIconfontSize(22);
            ((IconView) moreButton).setIconfontColor(lightSpec.getMenuMoreButtonColor());

            moreButton.setLayoutParams(params);
            moreButton.setContentDescription(context.getResources().getString(MriverResources.string.mriver_more));

            divider = new ImageView(context);
            // Must match the id in both buttons' LEFT_OF and RIGHT_OF rules.
            divider.setId(102);
            params = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(
                MriverResources.dimen.mriver_right_view_divider_width), LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The divider is inset by padding at top and bottom and centered, so the buttons sit
            // on either side of it.
            params.setMargins(0, padding, 0, padding);
            divider.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.RIGHT_OF, 102);
            closeButton = new IconView(context);
            closeButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            closeButton.setBackgroundResource(MriverResources.drawable.mriver_title_btn_bg_r_right);
            ((IconView) closeButton).setIconfontUnicode(closeIconUnicode);

            if (null == iconSpec) {
                ((IconView) closeButton).setIconfontFileName("mrv_iconfont.ttf");
            } else {
                ((IconView) closeButton).setTypeface(iconSpec.getMenuCloseButton().getKey());
            }
            ((IconView) closeButton).setIconfontSize(22);
            ((IconView) closeButton).setIconfontColor(lightSpec.getMenuCloseButtonColor());
            closeButton.setLayoutParams(params);
            closeButton.setContentDescription(context.getResources().getString(MriverResources.string.mriver_close));

            setOrientation(LinearLayout.HORIZONTAL);
            // A value of "no" in any case for this key leaves the capsule unattached, so neither
            // button shows; otherwise the close button is always added, and the more button and
            // divider only when the option menu config is not "no".
            if (!"no".equalsIgnoreCase(
                RVProxy.get(RVConfigService.class).getConfig("h5_showCloseButtonTitleBarRight", ""))) {
                if (isOptionMenuShown()) {
                    rightContainer.addView(moreButton);
                    rightContainer.addView(divider);
                }
                rightContainer.addView(closeButton);
                rightContainer.setId(103);
                relativeLayout.addView(rightContainer);
            }
            // The outer holder is added even when it stays empty.
            addView(relativeLayout);
        }
    }

    /**
     * Runs on the main thread; cancelling stops the blink at whatever alpha it had reached, so
     * alpha is forced back to 1 and the default glyph restored. If no blink ran yet, the animator
     * is created just to be cancelled.
     */
    private void resetOptionMenuIcon() {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                getOptionMenuBlinkAnimator().cancel();
                ((IconView)moreButton).setIconfontUnicode(moreIconUnicode);
                moreButton.setAlpha(1);
            }
        }, 0);

    }

    /**
     * Any value other than "no", case-insensitive, including the empty default, shows the more
     * button.
     */
    private static boolean isOptionMenuShown() {
        return !"no".equalsIgnoreCase(
            RVProxy.get(RVConfigService.class).getConfig("mr_showOptionMenu", ""));
    }

    @Override
    public boolean showOptionMenu(Page page) {
        // Always reports the menu as shown and ignores the page.
        return true;
    }

    @Override
    public void onStateChanged(TinyAppActionState state) {
        // A null state resets the icon; a non-null state changes it only if the state supplies a
        // glyph.
        if (null != state) {
            RVLogger.d("MrAriverInt:MROptionMenuView", "onStateChanged " + state.getAction() + " " + state.getCount());
            setOptionMenuIcon(state);
        } else {
            resetOptionMenuIcon();
        }
    }

    /**
     * The close button is created in the constructor even when it is not attached, so the listener
     * is set either way.
     */
    public void setCloseButtonOnClickListener(View.OnClickListener clickListener) {
        if (null != closeButton) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setEventHandler(final IOptionMenuEventHandler eventHandler) {

        // Each call replaces both click listeners; with a null handler, taps on either button do
        // nothing.
        setCloseButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHandler != null) {
                    eventHandler.onExitAppEvent();
                }
            }
        });

        setOptionMenuOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHandler != null) {
                eventHandler.onPopMenuEvent();
                }
            }
        });
    }

    /**
     * Runs on the main thread; an empty glyph from the state leaves the icon and any running blink
     * as they are, while a non-empty one swaps the glyph and restarts the blink from full opacity.
     */
    protected void setOptionMenuIcon(final TinyAppActionState state) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String iconUnicode = state.getIconUnicode(getResources());
                RVLogger.d("MrAriverInt:MROptionMenuView", "setOptionMenuIcon state: " + state.getAction() + " ,count " + state.getCount());
                if (!TextUtils.isEmpty(iconUnicode)) {
                    RVLogger.d("MrAriverInt:MROptionMenuView", "setOptionMenuIcon iconUnicode not empty state: " + state.getAction() + " ,count " + state.getCount());
                    ((IconView) moreButton).setIconfontUnicode(iconUnicode);
                    getOptionMenuBlinkAnimator().cancel();
                    RVLogger.d("MrAriverInt:MROptionMenuView", "setOptionMenuIcon getOptionMenuBlinkAnimator start!");
                    getOptionMenuBlinkAnimator().start();
                }
            }
        }, 0);
    }

    public void setOptionMenuOnClickListener(View.OnClickListener clickListener) {
        if (null != moreButton) {
            moreButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setPage(Page page) {
        // Creates the TinyAppActionStatePoint extension for this page and registers this view, so
        // state changes start reaching onStateChanged.
        TinyAppActionStatePoint extension = ExtensionPoint.as(TinyAppActionStatePoint.class).node(page)
            .create();
        extension.registerStateListener(page, this);
    }

    /**
     * Posting defers the change to the view's UI thread queue; themes other than LIGHT and DARK
     * change nothing.
     */
    public void switchTheme(final TitleBarTheme theme) {
        post(new Runnable() {
            @Override
            public void run() {
                if (theme == TitleBarTheme.LIGHT) {
                    switchToWhiteTheme();
                } else if (theme == TitleBarTheme.DARK) {
                    switchToBlueTheme();
                }
            }
        });
    }

    /**
     * Used for TitleBarTheme.LIGHT: white container background and light spec button colors,
     * matching the colors set in initViews.
     */
    protected final void switchToWhiteTheme() {
        RVLogger.d("MrAriverInt:MROptionMenuView", "switchToWhiteTheme...optionMenu=" + moreButton);
        if (null != rightContainer) {
            rightContainer.setBackgroundResource(MriverResources.drawable.mriver_close_btn_bg_white);
        }

        if (null != moreButton) {
            ((IconView)moreButton).setIconfontColor(lightSpec.getMenuMoreButtonColor());
        }

        if (null != divider) {
            divider.setBackgroundColor(Color.parseColor("#26FFFFFF"));
        }
        if (null != closeButton) {
            ((IconView)closeButton).setIconfontColor(lightSpec.getMenuCloseButtonColor());
        }
    }

    private int getPixelSize(int resId) {
         // Multiplying by 1f twice leaves the value unchanged, so the result equals
         // getDimensionPixelSize.
         return Math.round(getResources().getDimensionPixelSize(resId) * 1f * 1f);
    }

}
