package com.alibaba.android.netdetector.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.android.netdetector.viewmodel.NetDetectorViewModel;

import unnamed.PageEvent;
import unnamed.ViewModelProviders;

/**
 * Base of the network detector pages. All pages share the activity-scoped
 * {@link NetDetectorViewModel}; moving to another page is a {@link PageEvent} posted to its
 * loader, which the activity observes to swap the fragment.
 */
public abstract class BaseNetDetectorFragment extends Fragment {

    /** The view model shared by the detector pages of this activity. */
    protected NetDetectorViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(NetDetectorViewModel.class);
    }

    /** Asks the activity to show another page. Ignored once the fragment is detached. */
    protected void changePage(PageEvent event) {
        if (event == null || getActivity() == null) {
            return;
        }
        getViewModel().getLoader().post(event);
    }
}
