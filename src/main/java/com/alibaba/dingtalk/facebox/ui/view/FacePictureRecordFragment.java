/*
 * Shows the face photo recording screen by inflating its layout; it adds no behavior of its own.
 */
package com.alibaba.dingtalk.facebox.ui.view;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import unnamed.R;

/**
 * 拍照录入页面
 *
 */
public class FacePictureRecordFragment extends DingtalkBaseFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_face_record_layout;
    }

}
