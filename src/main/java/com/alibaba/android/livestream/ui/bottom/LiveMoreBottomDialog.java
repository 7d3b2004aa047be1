/*
 * Presents the in-stream "more" sheet with comment, share and report actions, and forwards each
 * tap to a registered listener before closing. The two setters may be called before the view
 * exists: each stores its value, and onCreateView replays both once the views are found. The
 * anchor flag decides whether share or report is shown. The comment icon is shown in both cases,
 * and only its image follows the comment state.
 */
package com.alibaba.android.livestream.ui.bottom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.livestream.R;

/**
 * Description: 直播中的'更多'操作窗口，评论/ 分享 /举报
 */
public class LiveMoreBottomDialog extends BaseBottomDialog {
    /**
     * Both flags default to true, so a sheet shown without calling the setters has comment open,
     * share visible and report hidden.
     */
    private boolean liveCommentEnabled = true;
    private boolean anchor = true;

    private ImageView commentIcon;
    private IconFontTextView shareIcon;
    private IconFontTextView reportIcon;
    private TextView shareText;
    private TextView reportText;
    private TextView cancelText;

    private LiveMoreBottomDialog.OnLiveMoreBottomListener listener;

    public interface OnLiveMoreBottomListener {
        void onCommentClick();

        void onShareClick();

        void onReportClick();
    }

    /**
     * Comment, share and report each notify the listener, if one is set, and then dismiss; cancel
     * only dismisses. The listener is read at tap time, so setting it late still works.
     */
    private void initListener() {
        commentIcon.setOnClickListener(new SelfThrottleClickListener(){
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onCommentClick();
                }
                dismiss();
            }
        });

        shareIcon.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onShareClick();
                }
                dismiss();
            }
        });

        reportIcon.setOnClickListener(new SelfThrottleClickListener(){
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onReportClick();
                }
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_live_streaming_more, null);
        commentIcon = layout.findViewById(R.id.iv_more_live_comment);
        shareIcon = layout.findViewById(R.id.tv_more_live_share);
        reportIcon = layout.findViewById(R.id.tv_more_live_report);
        shareText = layout.findViewById(R.id.tv_more_live_share_txt);
        reportText = layout.findViewById(R.id.tv_more_live_report_txt);
        cancelText = layout.findViewById(R.id.tv_more_cancel);

        initListener();

        // Replays any values stored by setters that were called before these views existed.
        setLiveCommentStatus(liveCommentEnabled);
        setAnchor(anchor);

        return layout;
    }

    /**
     * 设置button显示状态
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
        // Before onCreateView these views are null, so only the flag is kept, and it is applied
        // later.
        if (shareIcon == null || reportIcon == null || shareText == null || reportText == null) {
            return;
        }
        // True shows the share icon and caption and hides report; false swaps them, so exactly one
        // of the two actions is visible.
        if (anchor) {
            shareIcon.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.GONE);
            shareText.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.GONE);
            reportText.setVisibility(View.VISIBLE);
        }
    }

    public void setLiveCommentStatus(boolean on) {
        this.liveCommentEnabled = on;
        // Only the drawable changes. Tapping the icon fires onCommentClick whatever the state, so
        // the listener decides what the tap does.
        if (commentIcon != null) {
            if (on) {
                commentIcon.setImageResource(R.drawable.live_icon_comment_open_black);
            } else {
                commentIcon.setImageResource(R.drawable.live_icon_comment_close_black);
            }
        }
    }

    public void setOnLiveMoreBottomListener(LiveMoreBottomDialog.OnLiveMoreBottomListener listener) {
        this.listener = listener;
    }

}
