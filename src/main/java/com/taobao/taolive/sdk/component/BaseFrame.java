package com.taobao.taolive.sdk.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

/**
 * One part of the live room screen (chat list, likes, counters). The room hands each frame the
 * ViewStub it inflates into; mContainer is the inflated view. destroy() releases the frame once.
 */
public abstract class BaseFrame {
    protected Context mContext;
    protected View mContainer;
    private boolean mDestroyed;

    public BaseFrame(Context context) {
        mContext = context;
    }

    public abstract void onCreateView(ViewStub stub);

    public View getView() {
        return mContainer;
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void onDestroy() {
        mContainer = null;
    }

    public void destroy() {
        if (!mDestroyed) {
            mDestroyed = true;
            onDestroy();
        }
    }
}
