/*
 * Inflates an introduction panel with a title, a content text and a close icon into this
 * FrameLayout, styling the title with a special typeface and a tinted down arrow on its right
 * side. Tapping the close icon hides the whole panel, while a tap elsewhere on the panel is
 * forwarded to the listener held in mOnIntroductionViewClickListener. Either text setter hides the
 * panel when given null or empty text, and nothing in this class makes it visible again
 * afterwards.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.listener.OnIntroductionViewClickListener;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class PortraitLiveIntroductionView extends FrameLayout {
    private static transient IpChange $ipChange;

    /**
     * Cached by initView from the inflated layout; the text setters look the same views up again
     * by id instead of using these fields.
     */
    TextView mIntroductionContentView;
    TextView mIntroductionTitleView;
    /**
     * Read at click time, so it may be set or replaced at any point after construction; null means
     * panel taps do nothing.
     */
    OnIntroductionViewClickListener mOnIntroductionViewClickListener;

    public PortraitLiveIntroductionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PortraitLiveIntroductionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        IpChange change = $ipChange;
        // When the runtime holds a replacement for this method id in $ipChange, the call is
        // forwarded there and the body below is skipped; every method here follows the same
        // pattern.
        if (AndroidInstantRuntime.support(change, "80981")) {
            change.ipc$dispatch("80981", new Object[]{this});
            return;
        }
        // Passing this as the root attaches the layout's children directly to the FrameLayout, and
        // this must happen before any findViewById call below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_portrait_live_introduction_view, this);
        this.mIntroductionTitleView = (TextView) findViewById(R.id.live_room_introduction_title);
        this.mIntroductionTitleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        // The tinted drawable may be null, in which case the title simply gets no right-hand icon.
        Drawable dyeDrawable = ResHelper.getDyeDrawable(R.drawable.icon_common_arrow_down, R.color.common_default_deep_orange_color);
        if (dyeDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size,
            // so without this square of the 12 dimension the arrow would have no drawable area.
            dyeDrawable.setBounds(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        }
        this.mIntroductionTitleView.setCompoundDrawables(null, null, dyeDrawable, null);
        this.mIntroductionContentView = (TextView) findViewById(R.id.live_room_introduction_content);
        this.mIntroductionContentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((ImageView) findViewById(R.id.live_room_introduction_close)).setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "80979")) {
                    $ipChange.ipc$dispatch("80979", new Object[]{this, view});
                    return;
                }
                // GONE also removes the panel's space from its parent's layout.
                PortraitLiveIntroductionView.this.setVisibility(View.GONE);
            }
        });
        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "80980")) {
                    $ipChange.ipc$dispatch("80980", new Object[]{this, view});
                    return;
                }
                // Copied into a local before the null check so the same listener reference is both
                // checked and called.
                OnIntroductionViewClickListener onIntroductionViewClickListener = PortraitLiveIntroductionView.this.mOnIntroductionViewClickListener;
                if (onIntroductionViewClickListener != null) {
                    onIntroductionViewClickListener.OnIntroductionViewClick();
                }
            }
        });
    }

    public void setIntroductionContent(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80982")) {
            change.ipc$dispatch("80982", new Object[]{this, str});
        } else if (TextUtils.isEmpty(str)) {
            setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.live_room_introduction_content)).setText(str);
        }
    }

    public void setIntroductionTitle(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80983")) {
            change.ipc$dispatch("80983", new Object[]{this, str});
        } else if (TextUtils.isEmpty(str)) {
            // Same rule as the content setter: a missing title hides the entire panel.
            setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.live_room_introduction_title)).setText(str);
        }
    }

    public void setOnIntroductionViewClickListener(OnIntroductionViewClickListener onIntroductionViewClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80984")) {
            change.ipc$dispatch("80984", new Object[]{this, onIntroductionViewClickListener});
            return;
        }
        this.mOnIntroductionViewClickListener = onIntroductionViewClickListener;
    }
}
