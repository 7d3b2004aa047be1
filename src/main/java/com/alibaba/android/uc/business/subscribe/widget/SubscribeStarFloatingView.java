/*
 * Displays a floating entry made of an avatar, a title, a subtitle and an add-star button,
 * inflated from one layout by every constructor. setData stores the bean and fills the views, or
 * hides the whole view when given null. A click on the add-star area passes the last bean stored
 * by setData to the listener set through setOnStarFloatingClickListener, so that listener receives
 * null if no bean was ever bound.
 */
package com.alibaba.android.uc.business.subscribe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.business.subscribe.bean.StarFloatingBean;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * 浮动的添加Star入口View
 *
 */
public class SubscribeStarFloatingView extends LinearLayout {
    /**
     * StarFloatingView点击事件
     */
    public interface OnStarFloatingClickListener {
        /**
         * Receives the bean most recently stored by setData, or null if none was stored before the
         * click.
         */
        void onStarFloatingClick(StarFloatingBean starFloatingBean);
    }

    /**
     * Checked at the top of each method; when AndroidInstantRuntime.support accepts it for the
     * method's id, the call goes to ipc$dispatch and the local body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private View addStarView;
    private TextView addStarTextView;
    private TextView subTitleView;
    private TextView titleView;
    /**
     * Set only by a non-null setData call and read by the add-star click handler.
     */
    private StarFloatingBean floatingBean;
    private AvatarImageView avatarView;
    private OnStarFloatingClickListener clickListener;

    public SubscribeStarFloatingView(Context context) {
        super(context);
        initView(context);
    }

    public SubscribeStarFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscribeStarFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout itself and then looks up the child views; the
     * lookups must follow the inflate, because before it the ids are not present and findViewById
     * returns null.
     */
    private void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90132")) {
            ipChange.ipc$dispatch("90132", new Object[]{this, context});
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.subscribe_star_floating_view, this);

        avatarView = findViewById(R.id.iv_avatar);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addStarView = findViewById(R.id.ll_add_star);
        addStarView.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;
            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90131")) {
                    ipChange.ipc$dispatch("90131", new Object[]{this, view});
                } else if (clickListener != null) {
                    // With no listener registered, the click is dropped silently.
                    clickListener.onStarFloatingClick(floatingBean);
                }
            }
        });
        addStarTextView = findViewById(R.id.tv_add_star);
        addStarTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * A null bean hides the view with GONE and keeps the previously stored bean; a non-null bean
     * is stored and makes the view visible again.
     */
    public void setData(StarFloatingBean bean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90133")) {
            ipChange.ipc$dispatch("90133", new Object[]{this, bean});
        } else if (bean == null) {
            setVisibility(GONE);
        } else {
            this.floatingBean = bean;
            setVisibility(VISIBLE);
            // An empty title or subtitle leaves the text already shown in that view unchanged.
            if (!StringUtil.isEmpty(bean.title)) {
                titleView.setText(bean.title);
            }
            if (!StringUtil.isEmpty(bean.sub_title)) {
                subTitleView.setText(bean.sub_title);
            }
            // With no avatar URL, the default circle drawable is set directly; otherwise
            // ImageKnife loads the URL and shows the same drawable while loading and on failure.
            if (StringUtil.isEmpty(bean.avatarUrl)) {
                avatarView.setImageResource(R.drawable.st_immersive_default_author_circle);
            } else {
                ImageKnife.with(getContext()).url(bean.avatarUrl).transform(1)
                        .placeholder(R.drawable.st_immersive_default_author_circle)
                        .errorholder(R.drawable.st_immersive_default_author_circle).into(avatarView);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    public void setOnStarFloatingClickListener(OnStarFloatingClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90134")) {
            ipChange.ipc$dispatch("90134", new Object[]{this, listener});
        } else {
            this.clickListener = listener;
        }
    }
}
