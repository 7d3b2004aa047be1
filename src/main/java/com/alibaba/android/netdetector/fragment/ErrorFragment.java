/*
 * Shows the error screen of the network check. Its single button asks for the Close page through
 * the inherited changePage, and nothing is kept between views.
 */
package com.alibaba.android.netdetector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.netdetector.livedata.Page;

import unnamed.PageEvent;
import unnamed.R;

public class ErrorFragment extends BaseNetDetectorFragment {
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.fragment_net_detector_error, container, false);

        Button btn = (Button) root.findViewById(R.id.btn_net_detector);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changePage(new PageEvent(Page.Close));
            }
        });

        return root;
    }
}
