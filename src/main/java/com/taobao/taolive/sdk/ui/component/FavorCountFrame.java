/*
 * Shows the praise label followed by a formatted like count in a TextView inflated from a stub.
 * The shown count is kept in the view's tag, so updateFavorCount only ever raises the displayed
 * number. The latest requested count is also stored in mFavorCount, even before the view exists,
 * and onCreateView replays it through setUpView. increaseFavorCount adds one to the tagged value,
 * and startFavorAnimation plays a short pop on the container.
 */
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.taobao.taolive.sdk.component.BaseFrame;
import com.taobao.taolive.sdk.utils.DingTalkUtils;

import unnamed.R;

/**
 * 点赞数布局
 */
public class FavorCountFrame extends BaseFrame {
    /**
     * 点赞数
     */
    private TextView mFavorCountView;
    /**
     * Last count passed to updateFavorCount, replayed once the view is inflated.
     */
    private long mFavorCount = 0;

    public FavorCountFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_favor_count);
            mContainer = stub.inflate();
            mFavorCountView = (TextView) mContainer.findViewById(R.id.taolive_favor_count);
            setUpView();
        }
    }

    public View getContainer() {
        return mContainer;
    }

    private void setUpView() {
        updateFavorCount(mFavorCount);
    }

    public void startFavorAnimation() {
        // Scales from 40% to 110% around the centre over 100 ms, and the overshoot interpolator
        // adds a small bounce at the end.
        Animation animation = new ScaleAnimation(0.4f, 1.1f, 0.4f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100L);
        animation.setInterpolator(new OvershootInterpolator());
        if (mContainer != null) {
            mContainer.startAnimation(animation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void increaseFavorCount() {
        if (mFavorCountView == null) return;
        long count = 0;
        Object tag = mFavorCountView.getTag();
        // With no Long tag the count starts from 0, so the first call shows 1.
        if (tag instanceof Long) count = (Long) tag;
        count++;
        updateFavorCount(count);
    }

    public void updateFavorCount(long count) {
        // The label is read before the view null check, so this needs a valid mContext even when
        // the view is absent.
        String text = mContext.getString(R.string.dt_chat_quick_message_praise);
        mFavorCount = count;
        if (mFavorCountView == null) return;
        if (count > 0) {
            long oldNum = 0;
            Object tag = mFavorCountView.getTag();
            if (tag != null) {
                oldNum = (Long) tag;
            }
            // Example: with tag 50, a count of 40 is ignored and a count of 60 shows the label
            // plus the formatted 60.
            if (oldNum < count) {
                mFavorCountView.setTag(count);
                mFavorCountView.setText(text + DingTalkUtils.formatOnLineNumber(count));
            }
        } else {
            // Zero or negative shows the label alone and leaves the tag unchanged, so a later
            // positive count below the old tag is still ignored.
            mFavorCountView.setText(text);
        }
    }
}
