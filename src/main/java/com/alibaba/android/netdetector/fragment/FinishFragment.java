/*
 * Shows the screen that ends a finished network check. Its one button requests the Close page
 * through changePage, the same way the error screen does, but this screen uses its own layout.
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

public class FinishFragment extends BaseNetDetectorFragment {
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_net_detector_finish, container, false);

        // The button id is the same one the error layout uses. Each fragment looks it up in the
        // layout it inflated itself.
        Button btn = (Button) root.findViewById(R.id.btn_net_detector);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changePage(new PageEvent(Page.Close));
            }
        });

        return root;
    }
}
