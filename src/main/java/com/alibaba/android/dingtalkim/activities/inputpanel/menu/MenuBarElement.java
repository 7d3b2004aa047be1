/*
 * Bar element that holds the menu button. It inflates its layout, finds the menu ImageView when
 * the view is created, and exposes it through getIvMenu so the owning plugin can attach a click
 * listener.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.menu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.BarElement;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MenuBarElement extends BarElement {
    private static transient IpChange $ipChange;
    /**
     * Null until onViewCreated runs.
     */
    private ImageView ivMenu;

    /**
     * MenuPlugin calls setOnClickListener on the result directly in its own onViewCreated, so this
     * must already be set by then.
     */
    public ImageView getIvMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55888")) {
            return (ImageView) ipChange.ipc$dispatch("55888", new Object[]{this});
        }
        return ivMenu;
    }

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55897")) {
            return (Integer) ipChange.ipc$dispatch("55897", new Object[]{this});
        }
        return R.layout.im_layout_ipv_bar_menu;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55904")) {
            ipChange.ipc$dispatch("55904", new Object[]{this, view});
            return;
        }
        super.onViewCreated(view);
        ivMenu = (ImageView) view.findViewById(R.id.iv_menu);
    }
}
