/*
 * Plain head-up card showing one title line with a label, built on the sliding base card.
 */
package com.alibaba.android.uc.service.push.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class HeadUpNotificationView extends AbsHeadUpNotificationView {
    protected TextView mTitle;

    public HeadUpNotificationView(Context context, boolean textMaxSingleLine) {
        super(context, textMaxSingleLine);
    }

    @Override
    void initView(boolean textMaxSingleLine) {
        mRootView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_headup_notification, null);
        mRootView.setOnTouchListener(mOnTouchListener);

        addView(mRootView);
        mTitle = (TextView) findViewById(R.id.head_up_title);
        ignoreSysDarkModel(getContext(), mTitle);
        if (textMaxSingleLine) {
            mTitle.setMaxLines(1);
            mTitle.setSingleLine();
        }
        mTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView labelTexView = (TextView) findViewById(R.id.head_up_label);
        labelTexView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
    }

    @Override
    public void showContent(NoticeData noticeData) {
        // Shows the alert, or the title when the alert is null or empty.
        mTitle.setText(TextUtils.isEmpty(noticeData.alert) ? noticeData.title : noticeData.alert);
    }
}
