/*
 * Shows the start screen, whose button begins a check. With a network it posts a Loading page
 * event. Without one it posts Error and reports status "1" with a total of 0. The events go to the
 * loader of the activity-scoped NetDetectorViewModel rather than through changePage.
 */
package com.alibaba.android.netdetector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.netdetector.livedata.Page;
import com.alibaba.android.netdetector.viewmodel.NetDetectorViewModel;

import unnamed.DisplayUtils;
import unnamed.PageEvent;
import unnamed.R;
import unnamed.ReportUtils;
import unnamed.ViewModelProviders;

public class NormalFragment extends BaseNetDetectorFragment {
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_net_detector_normal, container, false);

        Button btn = (Button) root.findViewById(R.id.btn_net_detector);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (DisplayUtils.isNetworkAvailable(getActivity())) {
                    // The view model is taken from the activity, not the fragment, so this loader
                    // is the same instance the other pages of that activity get.
                    ViewModelProviders.of(getActivity())
                            .get(NetDetectorViewModel.class)
                            .getLoader()
                            .post(new PageEvent(Page.Loading));
                } else {
                    ViewModelProviders.of(getActivity())
                            .get(NetDetectorViewModel.class)
                            .getLoader()
                            .post(new PageEvent(Page.Error));
                    // Matches the report LoadingFragment sends when no hosts are configured, but
                    // with a fixed cost of 0 since nothing ran.
                    ReportUtils.report("net_report_btn", ReportUtils
                            .buildParams("1",
                                    String.valueOf(0)));
                }
            }
        });

        return root;
    }
}
