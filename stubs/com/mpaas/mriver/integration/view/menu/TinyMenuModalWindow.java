/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * the modal pop-up menu: one row per menu item (icon and name); a tap closes the window and runs
 * the item's listener with the app id in the bundle.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

public class TinyMenuModalWindow implements ITinyMenuPopupWindow {
    private final Context context;
    private final TinyMenuViewModel model;
    private PopupWindow window;

    public TinyMenuModalWindow(Context context, TinyMenuViewModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void showMenu(View anchor) {
        if (anchor == null || isShowing()) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final MriverMenuItem item : model.getItems()) {
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setTextColor(Color.BLACK);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (item.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                row.setCompoundDrawablePadding(padding);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (item.getListener() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("appId", model.getAppId());
                        item.getListener().onClick(context, bundle);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }
}
