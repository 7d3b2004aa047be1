/*
 * Shows a loading overlay and an error view over feeds content, driven by an activity-scoped
 * LoadingViewModel. Loading state values decide which of the two is visible, and a tap on the
 * error view posts a reload request back through the same view model. onViewCreated finds the
 * views and adds the loading layout before bindViewModel wires the listeners, since both handlers
 * use those fields.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.uc.base.navi.BaseFeedsFragment;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.business.template.viewmodel.LoadingViewModel;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LoadingFragment extends BaseFeedsFragment {
    /**
     * Value posted to the reload LiveData when the error view is tapped.
     */
    public static final int RELOADING = 1;
    private static transient IpChange $ipChange;
    private View errorView;
    private STCommonLoadingLayout loadingLayout;
    private LoadingViewModel viewModel;

    private void bindViewModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90201")) {
            ipChange.ipc$dispatch("90201", new Object[]{this});
            return;
        }
        // This listener is set before viewModel is assigned below. It reads the field only when
        // tapped, and by then the field is set.
        this.errorView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90199")) {
                    ipChange.ipc$dispatch("90199", new Object[]{this, v});
                    return;
                }
                AssertUtil.mustNotNull(LoadingFragment.this.viewModel);
                // postValue hands the value to the main thread, so observers receive the reload
                // request asynchronously.
                LoadingFragment.this.viewModel.getReloadLiveData().postValue(1);
            }
        });
        // Scoped to the activity, so every fragment of that activity that asks for
        // LoadingViewModel gets this same instance.
        AssertUtil.mustNotNull(this.viewModel = ViewModelProviders.of(getActivity()).get(LoadingViewModel.class));
        // Observing with the view lifecycle owner stops updates once this fragment's view is
        // destroyed.
        this.viewModel.getLoadingStateLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(@Nullable Integer state) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90200")) {
                    ipChange.ipc$dispatch("90200", new Object[]{this, state});
                    return;
                }
                switch (state.intValue()) {
                    // State 1 shows loading and hides the error view. State 2 hides loading only
                    // and leaves the error view as it was, and state 3 swaps loading for the error
                    // view. Any other value is ignored.
                    case 1:
                        LoadingFragment.this.loadingLayout.setVisibility(View.VISIBLE);
                        if (LoadingFragment.this.errorView.getVisibility() == View.VISIBLE) {
                            LoadingFragment.this.errorView.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    case 2:
                        LoadingFragment.this.loadingLayout.setVisibility(View.GONE);
                        return;
                    case 3:
                        LoadingFragment.this.loadingLayout.setVisibility(View.GONE);
                        LoadingFragment.this.errorView.setVisibility(View.VISIBLE);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90202")) {
            return (View) ipChange.ipc$dispatch("90202", new Object[]{this, inflater, container, savedInstanceState});
        }
        return inflater.inflate(R.layout.fragment_feeds_channel_loading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90203")) {
            ipChange.ipc$dispatch("90203", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a FrameLayout, or this cast fails.
        FrameLayout container = (FrameLayout) view;
        this.errorView = container.findViewById(R.id.error_view_layout);
        this.loadingLayout = new STCommonLoadingLayout(getActivity());
        // Added last and sized MATCH_PARENT, so the loading layout covers the whole container
        // and draws above the error view.
        container.addView(this.loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs last because both handlers use errorView and loadingLayout, which are assigned just
        // above.
        bindViewModel();
    }
}
