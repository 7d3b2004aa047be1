/*
 * Board element whose layout supplies a FrameLayout that receives caller-supplied expansion views.
 * addExpView silently drops any view passed before onViewCreated has found the container, so views
 * must be added after the view is created.
 */
package cn.alrebex.android.ui.inputpanel.plugins.extandapp;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BoardElement;

public class ExpandAppBoardElement extends BoardElement {
    private FrameLayout container;

    public void addExpView(@NonNull View expAppView) {
        if (container != null) {
            container.addView(expAppView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_board_expand_app;
    }


    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        container = view.findViewById(R.id.fl_parent);
    }
}
