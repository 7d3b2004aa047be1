/*
 * Base activity that applies the slide_in_right transition when it opens and slide_out_right when
 * it finishes. It installs a back-swipe callback whose every drag check goes through one
 * ActivityGesture, with edge code 1, on the root_view view. Its fragment helpers commit with state
 * loss allowed.
 */
package com.alibaba.android.uc.base.navi;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.parallax.ParallaxBack;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;

@ParallaxBack
public abstract class BaseFeedsActivity extends DingtalkBaseActivity {

    /**
     * Built in the constructor, so it exists before onCreate installs the callback that reads it.
     * Its cached swipe handlers live as long as the activity.
     */
    protected final ActivityGesture mGesture;

    public BaseFeedsActivity() {
        mGesture = new ActivityGesture();
    }

    private void initParallaxBack() {
        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout(this);
        // With no ParallaxBackLayout, no gesture callback is set, and the default drag behaviour
        // of the helper applies.
        if (layout == null) {
            return;
        }
        layout.setGestureCallback(new ParallaxBackLayout.GestureCallback() {
            @Override
            public boolean tryCaptureView(View dragView, float initialX, float initialY, float dx, float dy, int edge) {
                // always checked as a swipe towards the right
                return mGesture.draggable(findViewById(R.id.root_view), initialX, initialY, dx, dy, 1);
            }
        });
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish, which is the point where the
        // framework accepts an override for the closing transition.
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_anim_none);
        super.onCreate(savedInstanceState);
        initParallaxBack();
    }

    protected void removeFragment(@NonNull Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        // commitAllowingStateLoss lets the change go through even after onSaveInstanceState, at
        // the cost that it may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragment(int container, @NonNull Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
