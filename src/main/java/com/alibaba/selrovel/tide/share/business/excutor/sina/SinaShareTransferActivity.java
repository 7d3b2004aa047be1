/*
 * Transparent, animation-free activity that runs one Weibo share and reports its outcome. onCreate
 * takes the bridge bean from SinaWeiboExecutor. If the bean or any of its three fields is null, it
 * logs and finishes; otherwise it calls shareMessage. The SDK result arrives in onActivityResult,
 * which passes it to doResultIntent with this activity as the WbShareCallback. onComplete,
 * onCancel and onError then finish the activity and forward the outcome to the ShareListener.
 */
package com.alibaba.selrovel.tide.share.business.excutor.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.selrovel.tide.share.business.excutor.ShareModelLogger;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * 透明的中转Activity，发起微博分享并回传分享结果
 */
public class SinaShareTransferActivity extends Activity implements WbShareCallback {
    static final String TAG = "SinaShareTransferActivity";
    static final String INTENT_ACTION = "com.sina.weibo.sdk.action.SHARE_TRANSFER_ACTIVITY";
    static final String INTENT_KEY_NAVBAR_COLOR = "ref_activity_navbar_color";

    /**
     * Set once in onCreate and null if the executor had no bean, which is why every callback
     * checks it before use.
     */
    private SinaWeiboBridgeBean mSinaWeiboBridgeBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentTheme();
        mSinaWeiboBridgeBean = SinaWeiboExecutor.popBridgeBean();
        // Suppresses the opening animation so the transparent screen appears without a transition.
        overridePendingTransition(0, 0);

        if (mSinaWeiboBridgeBean == null) {
            finish();
            ShareModelLogger.e(TAG, "onCreate mSinaWeiboBridgeBean is null");
            return;
        }
        if (mSinaWeiboBridgeBean.weiboShareAPI == null) {
            finish();
            ShareModelLogger.e(TAG, "onCreate mSinaWeiboBridgeBean.weiboShareAPI is null");
            return;
        }
        if (mSinaWeiboBridgeBean.weiboMessage == null) {
            finish();
            ShareModelLogger.e(TAG, "onCreate mSinaWeiboBridgeBean.weiboMessage is null");
            return;
        }
        if (mSinaWeiboBridgeBean.shareListener == null) {
            finish();
            ShareModelLogger.e(TAG, "onCreate mSinaWeiboBridgeBean.shareListener is null");
            return;
        }
        mSinaWeiboBridgeBean.weiboShareAPI.shareMessage(this, mSinaWeiboBridgeBean.weiboMessage, true);
    }

    private void setTransparentTheme() {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Status bar colors only apply with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // translucent status cleared, and the layout flags let content draw under the bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The navigation bar color changes only when the caller passed one, so the -1 fallback
            // is never applied.
            if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_NAVBAR_COLOR)) {
                window.setNavigationBarColor(getIntent().getIntExtra(INTENT_KEY_NAVBAR_COLOR, -1));
            }
        } catch (Exception e) {
            // A failure here is reported, but onCreate still goes on to start the share.
            AssertUtil.fail(TAG + " setTransparentTheme fail: " + e.getMessage());
        }
    }

    /**
     * 关闭时无动画
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so every exit path, including the callbacks and the null
        // checks, closes without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onComplete() {
        finish();
        if (mSinaWeiboBridgeBean != null && mSinaWeiboBridgeBean.shareListener != null) {
            mSinaWeiboBridgeBean.shareListener.onSuccess();
        }
    }

    @Override
    public void onCancel() {
        finish();
        if (mSinaWeiboBridgeBean != null && mSinaWeiboBridgeBean.shareListener != null) {
            mSinaWeiboBridgeBean.shareListener.onCancel();
        }
    }


    @Override
    public void onError(UiError uiError) {
        finish();
        if (mSinaWeiboBridgeBean != null && mSinaWeiboBridgeBean.shareListener != null) {
            // The error code becomes a string, and the message and detail are joined with a colon;
            // for example, fail and timeout give fail:timeout.
            mSinaWeiboBridgeBean.shareListener.onException(String.valueOf(uiError.errorCode), uiError.errorMessage + ":" + uiError.errorDetail);
        }
    }


    //startActivityForResult 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same guards as onCreate except weiboMessage, which is not needed to read the result.
        if (mSinaWeiboBridgeBean == null) {
            finish();
            ShareModelLogger.e(TAG, "onActivityResult mSinaWeiboBridgeBean is null");
            return;
        }
        if (mSinaWeiboBridgeBean.weiboShareAPI == null) {
            finish();
            ShareModelLogger.e(TAG, "onActivityResult mSinaWeiboBridgeBean.weiboShareAPI is null");
            return;
        }
        if (mSinaWeiboBridgeBean.shareListener == null) {
            finish();
            ShareModelLogger.e(TAG, "onActivityResult mSinaWeiboBridgeBean.shareListener is null");
            return;
        }
        if (mSinaWeiboBridgeBean.weiboShareAPI.isShareResult(requestCode, resultCode, data)) {
            mSinaWeiboBridgeBean.weiboShareAPI.doResultIntent(data, this);
            // If the callbacks have not already finished the activity within 500, this closes it
            // so the transparent screen is not left open.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (SinaShareTransferActivity.this.isFinishing() || SinaShareTransferActivity.this.isDestroyed()) {
                        return;
                    }
                    SinaShareTransferActivity.this.finish();
                }
            }, 500);
        } else {
            // A result that does not belong to the share ends the activity without notifying the
            // listener.
            finish();
            ShareModelLogger.e(TAG, "onActivityResult isShareResult false");
        }
    }

}
