/*
 * Placeholder page for content that has been deleted or may not be viewed. It inflates a fixed
 * layout into this frame, sets the description typeface and fills the image with a bundled offline
 * picture. Callers can replace the description text afterwards.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 内容资源已删除或无权限查看的提示页面
 */
public class STOfflineView extends FrameLayout {

    private TextView descText;

    public STOfflineView(@NonNull Context context) {
        this(context, null);
    }

    public STOfflineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this frame, so view.findViewById searches
        // the newly inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_offline_view, this, true);
        descText = view.findViewById(R.id.tv_desc);
        descText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ImageView imageView = view.findViewById(R.id.iv_unavailable);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_content_offline, imageView);
    }

    public void setText(String text) {
        // Text that fails StringUtil.isNotEmpty leaves the layout's current description unchanged
        // instead of clearing it.
        if (StringUtil.isNotEmpty(text)) {
            descText.setText(text);
        }
    }
}
