/*
 * Shows a mini app loading screen: a spinning image, a logo hidden at zero scale, and a nav bar
 * that shows the app title. init inflates the layout, casts the context to Activity, sets light
 * status bar mode and starts an endless rotation. show and update fill in the logo and title from
 * the app code model. A loaded logo bitmap replaces the spinner, and hide makes the frame gone and
 * stops the animation.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

import unnamed.LoadingResourceIds;
import unnamed.DebugFlags;
import unnamed.StatusBarModeHelper;

public class WMLAppLoadingFrame extends FrameLayout implements IWMLAppLoadingPrompt {
    private Activity mActivity;
    private ImageView mFourBall;
    private ObjectAnimator mFourBallAnimator;
    /**
     * Logo URL recorded by show; update compares against it but never changes it.
     */
    private String mLogo;
    private ImageView mLogoView;
    /**
     * App name recorded by show; like mLogo, only show writes it.
     */
    private String mName;
    private WeexNavBarView navBar;

    public WMLAppLoadingFrame(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public WMLAppLoadingFrame(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public WMLAppLoadingFrame(Context paramContext, AttributeSet paramAttributeSet, int defStyleAttr) {
        super(paramContext, paramAttributeSet, defStyleAttr);
        init(paramContext);
    }

    public void init(Context paramContext) {
        // The context must be an Activity, or this cast throws; the activity is later checked for
        // finishing before a logo is shown.
        this.mActivity = ((Activity) paramContext);
        inflate(paramContext, LoadingResourceIds.layout.activity_miniapp_loading, this);
        this.mLogoView = ((ImageView) findViewById(LoadingResourceIds.id.iv_ding_logo));
        this.mFourBall = ((ImageView) findViewById(LoadingResourceIds.id.iv_four_ball));
        this.mFourBall.setBackgroundResource(LoadingResourceIds.drawable.four_ball);
        this.mFourBall.setRotation(0.0F);
        this.mFourBall.setScaleX(1.0F);
        this.mFourBall.setScaleY(1.0F);
        // Starts the logo at zero scale so it stays invisible until a loaded bitmap scales it back
        // to 1.
        this.mLogoView.setScaleX(0.0F);
        this.mLogoView.setScaleY(0.0F);
        StatusBarModeHelper.setLightMode(this.mActivity, true);
        this.navBar = new WeexNavBarView(this.mActivity);
        // Pads the nav bar content by the status bar height so it sits below the status bar.
        this.navBar.getContentView().setPadding(0, DebugFlags.getStatusBarHeight(paramContext), 0, 0);
        ((ViewGroup) findViewById(LoadingResourceIds.id.nav_container)).addView(this.navBar.getContentView());
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        // The animator is created only once; a repeat count of -1 spins the image from 0 to 360
        // degrees every second until hide cancels it.
        if (this.mFourBallAnimator == null) {
            this.mFourBallAnimator = ObjectAnimator.ofFloat(this.mFourBall, "rotation", new float[]{0.0F, 360.0F});
            this.mFourBallAnimator.setInterpolator(new LinearInterpolator());
            this.mFourBallAnimator.setDuration(1000L);
            this.mFourBallAnimator.setRepeatCount(-1);
            this.mFourBallAnimator.start();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean isShowing() {
        // Always reports false, whatever the frame's visibility.
        return false;
    }

    @Override
    public void onRenderSuccess() {
    }

    @Override
    public void setMode(IWMLAppLoadingPrompt.LoadingType loadingType) {
    }

    @Override
    public void show(AppCodeModel appCodeModel) {
        setVisibility(VISIBLE);
        // An empty logo or name leaves the current logo, title and recorded value unchanged.
        if (!TextUtils.isEmpty(appCodeModel.getAppLogo())) {
            loadLogo(appCodeModel.getAppLogo());
            this.mLogo = appCodeModel.getAppLogo();
        }
        if (!TextUtils.isEmpty(appCodeModel.getAppName())) {
            this.navBar.setTitle(appCodeModel.getAppName());
            this.mName = appCodeModel.getAppName();
        }
    }

    private void loadLogo(String logo) {
        H5ImageUtil.loadImage(logo, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                // A null bitmap or a finishing activity is ignored; otherwise the spinner is
                // hidden and the logo is shown at full scale.
                if (bitmap != null && !WMLAppLoadingFrame.this.mActivity.isFinishing()) {
                    WMLAppLoadingFrame.this.mLogoView.setScaleX(1.0F);
                    WMLAppLoadingFrame.this.mLogoView.setScaleY(1.0F);
                    WMLAppLoadingFrame.this.mLogoView.setVisibility(View.VISIBLE);
                    WMLAppLoadingFrame.this.mFourBall.setVisibility(View.INVISIBLE);
                    WMLAppLoadingFrame.this.mLogoView.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void update(String appLogo, String appName) {
        // Reloads only values that differ from those recorded by show; e.g. after show with logo
        // "a", update("a", name) loads nothing new.
        if (!TextUtils.isEmpty(appLogo)) {
            if (!appLogo.equals(this.mLogo)) {
                loadLogo(appLogo);
            }
        }
        if (!TextUtils.isEmpty(appName)) {
            if (!appName.equals(this.mName)) {
                this.navBar.setTitle(appName);
            }
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        if (this.mFourBallAnimator != null) {
            this.mFourBallAnimator.cancel();
            // Cleared after cancel, and startLoadingAnimation runs only from init, so a later show
            // does not restart the spinner.
            this.mFourBallAnimator = null;
        }
    }
}
