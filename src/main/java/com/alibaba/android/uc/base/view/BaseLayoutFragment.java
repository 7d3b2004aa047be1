/*
 * Fragment base that builds its view from a layout rooted in BaseFrameLayout and places the
 * subclass's layout, chosen by getLayoutResId, into that frame's content container. The four
 * IViewStateDelegate methods forward to the stored frame, so they work only after onCreateView has
 * run; before that mBaseFrameLayout is null.
 */
package com.alibaba.android.uc.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Base Fragment that inflates the base_layout_fragment layout.
 * The custom content layout is supplied by getLayoutResId.
 */
public abstract class BaseLayoutFragment extends BaseFragment implements BaseFrameLayout.IViewStateDelegate {
    private static transient IpChange $ipChange;

    /**
     * Assigned on every onCreateView, and read by getBaseFrameLayout and the four state delegates.
     */
    protected BaseFrameLayout mBaseFrameLayout;


    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public BaseFrameLayout getBaseFrameLayout() {
        if(AndroidInstantRuntime.support($ipChange,"37713")){
            return (BaseFrameLayout) $ipChange.ipc$dispatch("37713",new Object[]{this});
        }
        return mBaseFrameLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(AndroidInstantRuntime.support($ipChange,"37723")){
            return (View) $ipChange.ipc$dispatch("37723",new Object[]{this,layoutInflater,container,savedInstanceState});
        }
        super.onCreateView(layoutInflater, container, savedInstanceState);
        // The cast requires base_layout_fragment's root to be a BaseFrameLayout, or a
        // ClassCastException follows; attachToRoot false leaves attaching the view to the fragment
        // framework.
        mBaseFrameLayout = (BaseFrameLayout) layoutInflater.inflate(R.layout.base_layout_fragment, container, false);
        // A 0 resource id adds nothing, so the frame keeps an empty content container.
        mBaseFrameLayout.addContentView(getLayoutResId());
        return mBaseFrameLayout;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected void onRetryClick(View v) {
        if(AndroidInstantRuntime.support($ipChange,"37733")){
            $ipChange.ipc$dispatch("37733",new Object[]{this,v});
            return;
        }

    }

    /**
     * Concrete fragment with no content layout: its 0 id makes addContentView skip inflation, so
     * only the state pages ever show.
     */
    public static final class DefaultLayoutFragment extends BaseLayoutFragment {
        private static transient IpChange $ipChange;

        @Override
        protected int getLayoutResId() {
            if(AndroidInstantRuntime.support($ipChange,"37698")){
                return (int) $ipChange.ipc$dispatch("37698",new Object[]{this});
            }
            return 0;
        }
    }

    /**
     * Each delegate throws NullPointerException if called before onCreateView has set
     * mBaseFrameLayout.
     */
    @Override
    public void showContentPage() {
        if(AndroidInstantRuntime.support($ipChange,"37739")){
            $ipChange.ipc$dispatch("37739",new Object[]{this});
            return;
        }
        mBaseFrameLayout.showContentPage();
    }

    @Override
    public void showErrorPage() {
        if(AndroidInstantRuntime.support($ipChange,"37744")){
            $ipChange.ipc$dispatch("37744",new Object[]{this});
            return;
        }
        mBaseFrameLayout.showErrorPage();
    }

    @Override
    public void showLoadingPage() {
        if(AndroidInstantRuntime.support($ipChange,"37750")){
            $ipChange.ipc$dispatch("37750",new Object[]{this});
            return;
        }
        mBaseFrameLayout.showLoadingPage();
    }

    @Override
    public void showNoContentPage() {
        if(AndroidInstantRuntime.support($ipChange,"37755")){
            $ipChange.ipc$dispatch("37755",new Object[]{this});
            return;
        }
        mBaseFrameLayout.showNoContentPage();
    }
}
