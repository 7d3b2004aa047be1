package com.alibaba.android.user.settings.fragment;

import android.view.View;

/**
 * Told which user-center tool was tapped.
 */
public interface IUserCenterItemClickListener {

    void onItemClick(View view, int position);
}
