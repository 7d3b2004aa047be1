/*
 * Hosts a single 64dp square RatioImageView and passes its clicks to an outside listener only
 * while the view is in EDITING state. setState records the latest AiLoadingStatus and turns the
 * image's clickable and enabled flags on or off. Leaving EDITING therefore blocks clicks at the
 * view level, and the click callback also ignores them. Every constructor calls initView, which
 * builds the image, so getRatioImageView returns a non-null view after construction.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class AiImageInputStateView extends FrameLayout {
    /**
     * Starts as EDITING so the new, enabled image matches the state, and a first setState(EDITING)
     * does nothing.
     */
    private AiLoadingStatus state = AiLoadingStatus.EDITING;
    private RatioImageView imageView;
    private OnClickListener imageClickListener;

    public AiImageInputStateView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AiImageInputStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiImageInputStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void disableImage() {
        // 不可交互态
        imageView.setClickable(false);
        imageView.setEnabled(false);
    }

    private void enableImage() {
        // 恢复默认交互态
        imageView.setClickable(true);
        imageView.setEnabled(true);
        // setAlpha acts on the whole container, not only the image, and restores full opacity when
        // editing resumes.
        setAlpha(1f);
    }

    @NonNull
    public RatioImageView getRatioImageView() {
        return imageView;
    }

    private void initView(Context context) {
        imageView = new RatioImageView(context);
        // 显示比例固定为1:1
        int imageSize = ResHelper.dpToPxI(64);
        FrameLayout.LayoutParams imageViewLP = new LayoutParams(imageSize, imageSize);
        addView(imageView, imageViewLP);

        // 监听图片的点击事件
        imageView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 只有可编辑态下才能触发点击
                if (state == AiLoadingStatus.EDITING && imageClickListener != null) {
                    imageClickListener.onClick(AiImageInputStateView.this);
                }
            }
        });
    }

    public void setOnImageClickListener(@Nullable OnClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setState(@NonNull AiLoadingStatus value) {
        // A call with the current state returns early, so enableImage or disableImage runs only on
        // an actual change of state.
        if (this.state == value) {
            return;
        }
        this.state = value;

        switch (value) {
            case EDITING:
                // 可编辑态
                enableImage();
                break;
            default:
                // 非可编辑态
                disableImage();
                break;
        }
    }
}
