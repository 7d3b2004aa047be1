/*
 * Hosts a child fragment inside a fixed layout with a description text view. The caller assigns
 * contentFragment before the activity is created, and it is added to the container only at that
 * point.
 */
package com.alibaba.android.user.contact.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import unnamed.ResourceIds4;

public class ExternalCompanyListFragment extends DingtalkBaseFragment {
    /**
     * Must be set before onActivityCreated; if it is still null then, the container stays empty.
     */
    public Fragment contentFragment;
    public TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        descriptionView = (TextView) rootView.findViewById(ResourceIds4.id.tv_des);
        return rootView;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.external_company_list_activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.contentFragment != null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved;
            // such a transaction can be lost if the activity is later restored.
            getChildFragmentManager().beginTransaction().add(ResourceIds4.id.ll_container, contentFragment).commitAllowingStateLoss();
        }
    }
}
