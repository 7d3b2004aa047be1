/*
 * Custom RelativeLayout that inflates the top bar of a conference screen and exposes setters for
 * the title, nickname, timer, conference code, mic state, audio-route icon and click listeners.
 * initView runs from the constructor and looks up every child view once, and every setter reuses
 * those cached views. The code line and the mic-status line depend on each other: setTopCode hides
 * mic status, and setMicOpenStatus reads the code view's visibility. The title's maximum width is
 * set after the first layout pass.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleConfTopPanelView extends RelativeLayout {
    private static transient IpChange $ipChange;

    private final Context context;
    private LinearLayout titleLayout;
    private TextView arrowView;
    private IconFontTextView minimizeIcon;
    private TextView titleView;
    private TextView codeNumView;
    private TextView nickNameView;
    private TextView micStatusView;
    private TextView timeView;
    private IconFontTextView switchCameraIcon;
    private IconFontTextView loudspeakerIcon;

    public TeleConfTopPanelView(Context context) {
        this(context,null);
    }

    public TeleConfTopPanelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors chain to this one, so initView runs exactly once whichever
     * constructor is used. context is assigned before initView because inflation needs it.
     */
    public TeleConfTopPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Each method first asks AndroidInstantRuntime.support whether the $ipChange hook takes
        // its id. If it does, the arguments, with this first, go to ipc$dispatch and the local
        // body is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56335")) {
            change.ipc$dispatch("56335", new Object[]{this});
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_conf_video_top_panel_v2, this);
            titleLayout = (LinearLayout) this.findViewById(R.id.ll_title);
            arrowView = (TextView) findViewById(R.id.tv_arrow);
            minimizeIcon = (IconFontTextView) findViewById(R.id.ift_video_minimize);
            titleView = (TextView) this.findViewById(R.id.tv_title_show);
            codeNumView = (TextView) this.findViewById(R.id.tv_code_num);
            nickNameView = (TextView) this.findViewById(R.id.tv_nick_name);
            micStatusView = (TextView) this.findViewById(R.id.tv_mic_status);
            timeView = (TextView) this.findViewById(R.id.tv_time_show);
            switchCameraIcon = (IconFontTextView) this.findViewById(R.id.ift_switch_camera);
            loudspeakerIcon = (IconFontTextView) this.findViewById(R.id.ift_loudspeaker);

            // Both lines start hidden, and only setTopCode and setMicOpenStatus reveal them later.
            codeNumView.setVisibility(View.GONE);
            micStatusView.setVisibility(View.GONE);
            // Limit the title width so it leaves room for the side controls
            titleView.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "56318")) {
                        change.ipc$dispatch("56318", new Object[]{this});
                    } else {
                        // getWidth() is read inside the posted runnable, after layout, when the
                        // panel has a real width. For example, a 1080 px panel at density 3 gives
                        // 1080 - 654 = 426 px.
                        int maxWidth = getWidth() - AndTools.dp2px(titleView.getContext(),218.0f);
                        // If the panel is narrower than 218 dp, the title keeps whatever maximum
                        // width it already had.
                        if (maxWidth > 0) {
                            titleView.setMaxWidth(maxWidth);
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes the initial timer text only while the time view is empty, so a count already set by
     * setTimeCount is not overwritten.
     */
    public void initTimeToUnt() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56330")) {
            change.ipc$dispatch("56330", new Object[]{this});
        } else {
            if (this.timeView != null && TextUtils.isEmpty(timeView.getText())) {
                this.timeView.setText(ResHelper.getString(R.string.st_conf_time_init_text));
            }
        }
    }

    public void setArrowUp(boolean arrowUp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56340")) {
            change.ipc$dispatch("56340", new Object[]{this, arrowUp});
        } else {
            if (arrowUp) {
                arrowView.setText(R.string.icon_Y_16_arrow_up);
            } else {
                arrowView.setText(R.string.icon_Y_16_arrow_down);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the neighbouring views do not shift.
     */
    public void setCameraSwitchVisible(boolean visible) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56345")) {
            change.ipc$dispatch("56345", new Object[]{this, visible});
        } else {
            LogUtil.logD("TeleConfTopPanelView", "setCameraSwitchVisible: visible = " + visible);
            switchCameraIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Like the other listener setters, this replaces any earlier listener on that view.
     */
    public void setLoudspeakerListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56349")) {
            change.ipc$dispatch("56349", new Object[]{this, onClickListener});
        } else {
            loudspeakerIcon.setOnClickListener(onClickListener);
        }
    }

    public void setMicOpenStatus(boolean micOpen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56354")) {
            change.ipc$dispatch("56354", new Object[]{this, micOpen});
        } else {
            LogUtil.logD("TeleConfTopPanelView", "setMicOpenStatus: micOpen = " + micOpen);
            // Mic status shows only when the mic is closed and no code is visible. micOpen false
            // with the code view GONE shows it, and micOpen false while a code is shown keeps it
            // hidden.
            boolean numVisible = micOpen || codeNumView.getVisibility() == VISIBLE;
            micStatusView.setVisibility(numVisible ? GONE : VISIBLE);
        }
    }

    public void setMiniClickListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56358")) {
            change.ipc$dispatch("56358", new Object[]{this, onClickListener});
        } else {
            minimizeIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * There is no empty check here, so null or an empty string clears the name.
     */
    public void setNickName(String inviter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56363")) {
            change.ipc$dispatch("56363", new Object[]{this, inviter});
        } else {
            nickNameView.setText(inviter);
        }
    }

    public void setNumberStr(String numberStr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56370")) {
            change.ipc$dispatch("56370", new Object[]{this, numberStr});
        } else {
            LogUtil.logD("TeleConfTopPanelView", "setNumberStr: numberStr = " + numberStr);
            // The title becomes the video-call string resource followed directly by numberStr. An
            // empty value leaves the previous title in place.
            if (!TextUtils.isEmpty(numberStr) && titleView != null) {
                String title;
                title = ResHelper.getString(R.string.and_conference_video_call) + numberStr;
                titleView.setText(title);
            }
        }
    }

    public void setSwitchCameraListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56372")) {
            change.ipc$dispatch("56372", new Object[]{this, onClickListener});
        } else {
            switchCameraIcon.setOnClickListener(onClickListener);
        }
    }

    public void setTimeCount(String timeCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56375")) {
            change.ipc$dispatch("56375", new Object[]{this, timeCount});
        } else {
            // Empty or null counts are ignored, so the last shown time stays.
            if (!TextUtils.isEmpty(timeCount)) {
                timeView.setText(timeCount);
            }
        }
    }

    public void setTitleClickListener(OnClickListener onClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56380")) {
            change.ipc$dispatch("56380", new Object[]{this, onClickListener});
        } else {
            titleLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * A non-empty code shows the formatted code line and hides mic status. An empty code only
     * hides the code line and does not bring mic status back, so setMicOpenStatus has to be called
     * again to re-evaluate it.
     */
    public void setTopCode(String code) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56384")) {
            change.ipc$dispatch("56384", new Object[]{this, code});
        } else {
            if (TextUtils.isEmpty(code)) {
                codeNumView.setVisibility(View.GONE);
            } else {
                codeNumView.setVisibility(View.VISIBLE);
                codeNumView.setText(ResHelper.getString(R.string.st_conference_conf_code_desc, code));
                micStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one icon by priority: headset first, then isWorkForConf, then isMute, otherwise the
     * default. For example, isHeadset true wins even when isMute is also true.
     */
    public void updateSpeakerStatus(boolean isMute, boolean isWorkForConf, boolean isHeadset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56387")) {
            change.ipc$dispatch("56387", new Object[]{this, isMute, isWorkForConf, isHeadset});
        } else {
            LogUtil.logD("TeleConfTopPanelView", "updateSpeakerStatus");
            if (isHeadset) {
                loudspeakerIcon.setText(R.string.icon_Y_24_meeting_lanya);
            } else if (isWorkForConf) {
                loudspeakerIcon.setText(R.string.icon_Y_podcast1);
            } else if (isMute) {
                loudspeakerIcon.setText(R.string.icon_Y_voice);
            } else {
                loudspeakerIcon.setText(R.string.icon_Y_24_meeting_tingtong);
            }
        }
    }
}
