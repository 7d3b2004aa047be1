/*
 * Card variant with an image, a title and a body, built on the sliding base card. The base
 * constructor calls initView to find the child views; the constructor then stores a fallback image
 * resource, which showContent uses when the notice has no image URL.
 */
package com.alibaba.android.uc.service.push.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.imageknife.entry.ImageKnife;

public class RichTextNotificationView extends AbsHeadUpNotificationView {

    private int imageResId;
    private ImageView imageView;
    private TextView titleView;
    private TextView bodyView;

    public RichTextNotificationView(Context context, int imageResId, boolean textMaxSingleLine) {
        super(context, textMaxSingleLine);
        // Assigned after the base constructor returns, so it is still 0 during initView; only
        // showContent reads it.
        this.imageResId = imageResId;
    }

    @Override
    void initView(boolean textMaxSingleLine) {
        // Runs from the base constructor, so these fields must keep no initializers or the values
        // found here would be replaced.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_expiration_notification, null);
        mRootView.setOnTouchListener(mOnTouchListener);

        addView(mRootView);
        imageView = (ImageView) findViewById(R.id.common_image);
        titleView = (TextView) findViewById(R.id.common_title);
        ignoreSysDarkModel(getContext(), titleView);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        if (textMaxSingleLine) {
            titleView.setMaxLines(1);
            titleView.setSingleLine();
        }
        bodyView = (TextView) findViewById(R.id.common_content);
        ignoreSysDarkModel(getContext(), bodyView);
        bodyView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    public void showContent(NoticeData noticeData) {
        // A null notice leaves the card's earlier content in place.
        if (noticeData == null) {
            return;
        }
        titleView.setText(noticeData.title);
        bodyView.setText(noticeData.alert);

        // Example: an empty URL with imageResId 0 leaves whatever image the layout set; an empty
        // URL with a nonzero id shows that resource.
        if (!TextUtils.isEmpty(noticeData.imageUrl)) {
            ImageKnife.with(getContext()).url(noticeData.imageUrl).into(imageView);
        } else if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
    }
}
