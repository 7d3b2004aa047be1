/*
 * A frame-layout notice bar that inflates its own layout into itself and finds an icon view, a
 * text view and a close-button frame in it. Callers can restyle it from a NoticeStyle, set its
 * text, and attach click listeners. Each constructor runs initView, which inflates first so that
 * findViews can locate the children before the foregrounds are applied. setStyle resolves the
 * style's resource ids against this view's Resources and shows or hides the close button.
 */
package com.alibaba.android.dingtalkui.bar.notice;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractFrameLayout;

public class DtNoticeBar extends AbstractFrameLayout {
    private DtIconFontTextView iconView;
    private TextView contentView;
    private FrameLayout closeButton;

    public DtNoticeBar(Context context) {
        super(context);
        initView();
    }

    public DtNoticeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtNoticeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The order is required: findViews needs the inflated children, and closeButton must be found
     * before its foreground is set, or that call would dereference null.
     */
    private void initView() {
        bindLayout();
        findViews();
        setForeground(getResources().getDrawable(R.drawable._ui_private_notice_bar_fg));
        closeButton.setForeground(getResources().getDrawable(R.drawable._ui_private_close_btn_fg));
    }

    private void findViews() {
        iconView = findViewById(R.id.if_icon);
        contentView = findViewById(R.id.tv_content);
        closeButton = findViewById(R.id.fl_close);
    }

    /**
     * Inflates with attachToRoot true, so the layout is added under this bar. A layout from an
     * overridden getLayoutId must still contain if_icon, tv_content and fl_close. This runs from
     * the constructor, so an override cannot rely on subclass fields being initialized yet.
     */
    protected void bindLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout._ui_private_notice_bar_layout;
    }

    /**
     * A null listener is ignored, so it cannot be used to clear a listener already set.
     */
    public void setBarOnClickListener(View.OnClickListener l) {
        if (l != null) {
            setOnClickListener(l);
        }
    }

    public void setCloseButtonOnClickListener(View.OnClickListener l) {
        if (l != null) {
            closeButton.setOnClickListener(l);
        }
    }

    /**
     * Ids are resolved on every call, and the left icon is a string set as the icon-font view's
     * text. When the style turns the close button off, it is disabled and set GONE; otherwise it
     * is re-enabled and made VISIBLE, so a later style can bring it back.
     */
    public void setStyle(NoticeStyle noticeStyle) {
        Resources resources = getResources();
        setBackgroundColor(resources.getColor(noticeStyle.getBackgroundColorRes()));
        iconView.setText(resources.getString(noticeStyle.getLeftIconRes()));
        iconView.setTextColor(resources.getColor(noticeStyle.getLeftIconColorRes()));
        contentView.setTextColor(resources.getColor(noticeStyle.getContentTextColorRes()));
        if (noticeStyle.getCloseIconEnable()) {
            closeButton.setEnabled(true);
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setEnabled(false);
            closeButton.setVisibility(GONE);
        }
    }

    public void setText(String content) {
        contentView.setText(content);
    }
}
