/*
 * Fragment base whose helper applies system UI visibility flags to the host activity's decor view,
 * and does nothing when detached.
 */
package com.alibaba.android.uc.base.navi;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFeedsFragment extends Fragment {

    public void setSystemUiVisibility(int uiOptions) {
        if (getActivity() == null) {
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
    }
}
