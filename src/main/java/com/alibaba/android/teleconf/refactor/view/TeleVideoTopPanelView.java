/*
 * Custom RelativeLayout for the top bar of a video call, holding the title, conference number,
 * nickname, mute hint, timer, camera-switch and add-member icons. initView runs from the
 * constructor. It inflates the layout, caches every child, hides the add-member icon and applies
 * the default font to the whole view group. Setters then change text, visibility and click
 * listeners on the cached views. setShowType, setTopTitle and updateVoipType all write the same
 * title view, so whichever runs last decides the title.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleVideoTopPanelView extends RelativeLayout {
    private static transient IpChange $ipChange;

    private final Context context;
    private IconFontTextView minimizeIcon;
    private TextView titleView;
    private TextView confNumberView;
    private ImageView redDotView;
    private TextView nickNameView;
    private TextView micStatusView;
    private TextView timeView;
    private IconFontTextView cameraSwitchIcon;
    private IconFontTextView addMemberIcon;

    public TeleVideoTopPanelView(Context context) {
        this(context, null);
    }

    public TeleVideoTopPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs once with context already assigned.
     */
    public TeleVideoTopPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // When the $ipChange hook accepts this id, the view is neither inflated nor cached, and
        // every later setter relies on those cached fields.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56408")) {
            change.ipc$dispatch("56408", new Object[]{this});
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_conf_video_top_panel, this);
            minimizeIcon = (IconFontTextView) this.findViewById(R.id.ift_video_minimize);
            redDotView = (ImageView) this.findViewById(R.id.iv_red_dot);
            titleView = (TextView) this.findViewById(R.id.tv_title_show);
            confNumberView = (TextView) this.findViewById(R.id.tv_conf_number);
            nickNameView = (TextView) this.findViewById(R.id.tv_nick_name);
            micStatusView = (TextView) this.findViewById(R.id.tv_mic_status);
            timeView = (TextView) this.findViewById(R.id.tv_time_show);
            cameraSwitchIcon = (IconFontTextView) this.findViewById(R.id.ift_camera_switch);
            addMemberIcon = (IconFontTextView) this.findViewById(R.id.ift_add_member);
            // The add-member icon stays hidden until setShowAddMember(true) is called.
            addMemberIcon.setVisibility(View.GONE);
            // The font is applied to the whole group after inflation, so every child TextView gets
            // the default typeface without being set one by one.
            TypefaceManager.setViewGroupDefaultFont(this);

            // The mute hint is built once from the resource string with "(" and ")" passed around
            // it. setMicOpenStatus only toggles its visibility and never changes this text.
            String appendString = StringUtils.getAppendString("(", ResHelper.getString(R.string.st_conf_txt_enter_mute_mode), ")");
            micStatusView.setText(appendString);
        }
    }

    public void initTimeTount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56403")) {
            change.ipc$dispatch("56403", new Object[]{this});
        } else {
            // Sets the initial timer text only while the time view is empty, so a running count
            // from setTimeCount is kept.
            if (this.timeView != null && TextUtils.isEmpty(timeView.getText())) {
                this.timeView.setText(ResHelper.getString(R.string.st_conf_time_init_text));
            }
        }
    }

    public void setAddMemberListener(OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56412")) {
            change.ipc$dispatch("56412", new Object[]{this, listener});
        } else {
            addMemberIcon.setOnClickListener(listener);
        }
    }

    public void setCameraSwitchListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56415")) {
            change.ipc$dispatch("56415", new Object[]{this, onClickListener});
        } else {
            cameraSwitchIcon.setOnClickListener(onClickListener);
        }
    }

    public void setCameraSwitchVisible(boolean visible) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56419")) {
            change.ipc$dispatch("56419", new Object[]{this, visible});
        } else {
            // INVISIBLE keeps the icon's space, so the bar layout does not shift when it hides.
            cameraSwitchIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setMicOpenStatus(boolean micOpen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56424")) {
            change.ipc$dispatch("56424", new Object[]{this, micOpen});
        } else {
            // The mute hint shows only while the mic is closed. Unlike the conference panel, this
            // check does not depend on any other view.
            if (micOpen) {
                micStatusView.setVisibility(View.GONE);
            } else {
                micStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMiniClickListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56429")) {
            change.ipc$dispatch("56429", new Object[]{this, onClickListener});
        } else {
            minimizeIcon.setOnClickListener(onClickListener);
        }
    }

    public void setNickName(String inviter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56432")) {
            change.ipc$dispatch("56432", new Object[]{this, inviter});
        } else {
            nickNameView.setText(inviter);
        }
    }

    public void setNumberStr(String numberStr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56437")) {
            change.ipc$dispatch("56437", new Object[]{this, numberStr});
        } else {
            // An empty number leaves the view untouched. Nothing in this class sets confNumberView
            // back to hidden once it has been shown.
            if (!TextUtils.isEmpty(numberStr)) {
                confNumberView.setText(numberStr);
                confNumberView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setShowAddMember(boolean show) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56439")) {
            change.ipc$dispatch("56439", new Object[]{this, show});
        } else {
            // Returns early if addMemberIcon is null. false uses GONE, so the hidden icon frees
            // its space.
            if (addMemberIcon == null) {
                return;
            }
            if (show) {
                addMemberIcon.setVisibility(View.VISIBLE);
            } else {
                addMemberIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setShowType(boolean is1V1) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56443")) {
            change.ipc$dispatch("56443", new Object[]{this, is1V1});
        } else {
            // is1V1 picks between two title resources, and a later setTopTitle or updateVoipType
            // replaces the result.
            if (is1V1) {
                titleView.setText(R.string.and_conference_video_call);
            } else {
                titleView.setText(R.string.dt_conference_menu_video_call);
            }
        }
    }

    public void setTimeCount(String timeCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56445")) {
            change.ipc$dispatch("56445", new Object[]{this, timeCount});
        } else {
            // Empty or null counts are ignored, so the last shown time stays.
            if (!TextUtils.isEmpty(timeCount)) {
                timeView.setText(timeCount);
            }
        }
    }

    public void setTopTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56449")) {
            change.ipc$dispatch("56449", new Object[]{this, title});
        } else {
            // There is no empty check, so null or an empty string clears the title.
            titleView.setText(title);
        }
    }

    public void updateVoipType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56452")) {
            change.ipc$dispatch("56452", new Object[]{this});
        } else {
            // The title is set to the dt_conference_history_conferencetype_voipoto_conftitle
            // resource and the camera switch is hidden with INVISIBLE. A later
            // setCameraSwitchVisible(true) shows the icon again.
            titleView.setText(R.string.dt_conference_history_conferencetype_voipoto_conftitle);
            cameraSwitchIcon.setVisibility(View.INVISIBLE);
        }
    }
}
