package com.alibaba.lightapp.runtime.weex.delegate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The loading state of a Weex page: shown while it renders, unless its URL asks for none
 * ("_wx_loading=false"); a page that takes long gets a short hint.
 */
public class LoadingDelegate {

    public interface ICallback {
        void postDelayed(Runnable r, long delay);

        Context getContext();
    }

    private static final long SLOW_HINT_DELAY_MS = 3000;

    private final ICallback mCallback;
    private boolean mEnabled = true;
    private boolean mShowing;

    public LoadingDelegate(ICallback callback) {
        mCallback = callback;
    }

    /** Reads the page's loading option from its URL. */
    public void handleParam(String url) {
        mEnabled = true;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical() && "false".equalsIgnoreCase(uri.getQueryParameter("_wx_loading"))) {
                mEnabled = false;
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void showLoading() {
        if (!mEnabled || mCallback == null) {
            return;
        }
        mShowing = true;
        mCallback.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = mCallback.getContext();
                if (mShowing && context != null) {
                    Toast.makeText(context, "加载中…", Toast.LENGTH_SHORT).show();
                }
            }
        }, SLOW_HINT_DELAY_MS);
    }

    public void hideLoading() {
        mShowing = false;
    }
}
