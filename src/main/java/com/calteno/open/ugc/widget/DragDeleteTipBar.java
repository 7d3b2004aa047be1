/*
 * Slides a delete hint panel up from the bottom of this bar and back down, and swaps its icon and
 * text between a drag-to-delete prompt and a release-to-delete prompt. show and hide animate the
 * container's translationY over 180 ms, between the bar height (below view) and zero. Finishing
 * hide resets the prompt to the drag state.
 */
package com.calteno.open.ugc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 拖动删除提示栏
 */
public class DragDeleteTipBar extends FrameLayout {
    @Retention(RetentionPolicy.SOURCE)
    public @interface DragStatus {
        int DRAG_TO_DELETE = 0;
        int RELEASE_TO_DELETE = 1;
    }

    private View container;
    private ImageView tipsIcon;
    private TextView tipsText;

    public DragDeleteTipBar(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_ugc_drag_delete_tips, DragDeleteTipBar.this);

        container = findViewById(R.id.drag_delete_container);
        tipsIcon = findViewById(R.id.drag_delete_tips_icon);
        tipsText = findViewById(R.id.drag_delete_tips_txt);

        Typeface sysDefUITypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        tipsText.setTypeface(sysDefUITypeface);
    }

    /**
     * 显示删除提示面板
     */
    public void show() {
        // On the first show the container is hidden, so it is placed one bar height down before it
        // becomes visible, letting the animation slide it in instead of popping it in place.
        if (container.getVisibility() != VISIBLE) {
            container.setTranslationY(getHeight());
            container.setVisibility(VISIBLE);
        }

        if (container.getTranslationY() != 0) {
            // The animator keeps the listener that hide set, so clearing it here stops the end of
            // the show animation from also resetting the prompt.
            container.animate().setListener(null).translationY(0).setDuration(180).start();
        }
    }

    public void hide() {
        // The container stays VISIBLE after hiding and is only moved down, so the next show skips
        // the placement step and animates up from there.
        container.animate().translationY(DragDeleteTipBar.this.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switchStatus(DragStatus.DRAG_TO_DELETE);
            }
        }).setDuration(180).start();
    }

    /**
     * 切换状态
     *
     * @param status 拖动状态
     */
    public void switchStatus(@DragStatus int status) {
        // The red background is the same for both states. Only the icon and text depend on status,
        // and any value other than DRAG_TO_DELETE shows the release prompt.
        container.setBackgroundColor(ResHelper.getColor(R.integer.alpha_90, R.color.ugc_default_red_color));
        tipsIcon.setImageResource(status == DragStatus.DRAG_TO_DELETE ? R.drawable.ugc_drag_to_delete : R.drawable.ugc_release_to_delete);
        tipsText.setText(status == DragStatus.DRAG_TO_DELETE ? ResHelper.getString(R.string.ugc_drag_to_delete_tips) : ResHelper.getString(R.string.ugc_release_to_delete_tips));
    }
}
