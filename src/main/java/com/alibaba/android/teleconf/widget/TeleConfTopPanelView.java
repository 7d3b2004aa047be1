/*
 * The top bar of a video conference screen: the constructor inflates its layout and caches the
 * title, code, nickname, mic status, time and button views. Callers push state through setters
 * (title number, conference code, mic state, timer text, speaker route) and attach click listeners
 * to the minimize, camera-switch, loudspeaker and title views. The conference-code label and the
 * mic-off label are kept mutually exclusive: showing a code hides the mic label, and
 * setMicOpenStatus keeps the mic label hidden while the code is visible. Once the view is laid
 * out, the title's maximum width is set to the panel width minus a fixed 218 dp reserve.
 */
package com.alibaba.android.teleconf.widget;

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

    /**
     * Stored before initViews runs in the constructor, because initViews inflates the layout with
     * it.
     */
    private final Context context;

    private IconFontTextView loudspeakerButton;
    private TextView micStatusText;
    private IconFontTextView minimizeButton;
    private TextView nickNameText;
    private IconFontTextView switchCameraButton;
    private TextView timeText;
    private TextView titleText;
    private LinearLayout titleLayout;
    private TextView codeNumText;
    private TextView arrowText;

    /**
     * Passes null attributes; every constructor ends in the three-argument one, so the child views
     * are always looked up before any setter can run.
     */
    public TeleConfTopPanelView(Context context) {
        this(context, null);
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "66454")) {
            $ipChange.ipc$dispatch("66454", new Object[]{this});
            return;
        }
        // Inflating with this view as root attaches the children, which the findViewById calls
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_conf_video_top_panel_v2, this);

        titleLayout = (LinearLayout)findViewById(R.id.ll_title);
        arrowText = (TextView)findViewById(R.id.tv_arrow);
        minimizeButton = (IconFontTextView)findViewById(R.id.ift_video_minimize);
        titleText = (TextView)findViewById(R.id.tv_title_show);
        codeNumText = (TextView)findViewById(R.id.tv_code_num);
        nickNameText = (TextView)findViewById(R.id.tv_nick_name);
        micStatusText = (TextView)findViewById(R.id.tv_mic_status);
        timeText = (TextView)findViewById(R.id.tv_time_show);
        switchCameraButton = (IconFontTextView)findViewById(R.id.ift_switch_camera);
        loudspeakerButton = (IconFontTextView)findViewById(R.id.ift_loudspeaker);

        // Both labels start hidden; setTopCode and setMicOpenStatus decide later when each one
        // shows.
        codeNumText.setVisibility(GONE);
        micStatusText.setVisibility(GONE);

        // post runs the width calculation after layout, when getWidth returns the panel's real
        // width instead of 0.
        titleText.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "66436")) {
                    $ipChange.ipc$dispatch("66436", new Object[]{this});
                    return;
                }
                // getWidth here is the panel's width, not the title's. For example, a 1080 px
                // panel at density 3 reserves 654 px (218 dp), leaving a 426 px maximum; if the
                // panel is narrower than the reserve, no limit is set.
                int textLength = getWidth()
                    - AndTools.dp2px(titleText.getContext(), 218.0f);
                if (textLength > 0) {
                    titleText.setMaxWidth(textLength);
                }
            }
        });

    }

    /**
     * 会议界面，时间初始化
     */
    public void initTimeToUnt() {
        if (AndroidInstantRuntime.support($ipChange, "66448")) {
            $ipChange.ipc$dispatch("66448", new Object[]{this});
            return;
        }
        // Only fills the placeholder while the label is empty, so a time already set through
        // setTimeCount is not overwritten.
        if (timeText != null && TextUtils.isEmpty(timeText.getText())) {
            timeText.setText(ResHelper.getString(R.string.st_conf_time_init_text));
        }
    }

    /**
     * 设置箭头方向
     *
     * @param isUp
     */
    public void setArrowUp(boolean isUp) {
        if (AndroidInstantRuntime.support($ipChange, "66456")) {
            $ipChange.ipc$dispatch("66456", new Object[]{this, isUp});
            return;
        }
        // Switches between two string resources that hold the up and down arrow glyphs.
        if (isUp) {
            arrowText.setText(R.string.icon_Y_16_arrow_up);
        } else {
            arrowText.setText(R.string.icon_Y_16_arrow_down);
        }
    }

    /**
     * 设置切换摄像头按钮是否可见
     *
     * @param visible
     */
    public void setCameraSwitchVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "66461")) {
            $ipChange.ipc$dispatch("66461", new Object[]{this, visible});
            return;
        }
        LogUtil.logD("TeleConfTopPanelView", "setCameraSwitchVisible: visible = " + visible);
        // INVISIBLE, unlike GONE, keeps the button's space, so neighboring views do not move when
        // it hides.
        switchCameraButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置扬声器按钮的点击监听器
     *
     * @param listener
     */
    public void setLoudspeakerListener(OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66464")) {
            $ipChange.ipc$dispatch("66464", new Object[]{this, listener});
            return;
        }
        loudspeakerButton.setOnClickListener(listener);
    }

    /**
     * 设置麦克风关闭状态
     *
     * @param isOpen 麦克风开启状态：true 开启 false 关闭
     */
    public void setMicOpenStatus(boolean isOpen) {
        if (AndroidInstantRuntime.support($ipChange, "66466")) {
            $ipChange.ipc$dispatch("66466", new Object[]{this, isOpen});
            return;
        }
        LogUtil.logD("TeleConfTopPanelView", "setMicOpenStatus: micOpen = " + isOpen);
        // The local named visible is true when the mic label should be hidden: the label shows
        // only when the mic is closed and no code is visible. For example, isOpen false with the
        // code shown gives true, so the label stays GONE.
        boolean visible = isOpen || (codeNumText.getVisibility() == VISIBLE);
        micStatusText.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * 设置小窗按钮的点击监听器
     *
     * @param listener
     */
    public void setMiniClickListener(OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66470")) {
            $ipChange.ipc$dispatch("66470", new Object[]{this, listener});
            return;
        }
        minimizeButton.setOnClickListener(listener);
    }

    /**
     * 设置自己的昵称
     *
     * @param nickName 昵称
     */
    public void setNickName(String nickName) {
        if (AndroidInstantRuntime.support($ipChange, "66472")) {
            $ipChange.ipc$dispatch("66472", new Object[]{this, nickName});
            return;
        }
        nickNameText.setText(nickName);
    }

    /**
     * 设置标题中视频会议后的号码
     *
     * @param numberStr 号码
     */
    public void setNumberStr(String numberStr) {
        if (AndroidInstantRuntime.support($ipChange, "66473")) {
            $ipChange.ipc$dispatch("66473", new Object[]{this, numberStr});
            return;
        }
        LogUtil.logD("TeleConfTopPanelView", "setNumberStr: numberStr = " + numberStr);
        // A null or empty number leaves the current title unchanged.
        if (!TextUtils.isEmpty(numberStr) && null != titleText) {
            // The number is appended directly after the video-call prefix resource, with no
            // separator added here.
            String titleStr = ResHelper.getString(R.string.and_conference_video_call) + numberStr;
            titleText.setText(titleStr);
        }
    }

    /**
     * 设置切换摄像头按钮的点击监听器
     *
     * @param listener
     */
    public void setSwitchCameraListener(OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66476")) {
            $ipChange.ipc$dispatch("66476", new Object[]{this, listener});
            return;
        }
        switchCameraButton.setOnClickListener(listener);
    }

    /**
     * 设置时间
     *
     * @param timeCount 时间
     */
    public void setTimeCount(String timeCount) {
        if (AndroidInstantRuntime.support($ipChange, "66478")) {
            $ipChange.ipc$dispatch("66478", new Object[]{this, timeCount});
            return;
        }
        // A null or empty value is ignored, so the last shown time or placeholder stays.
        if (!TextUtils.isEmpty(timeCount)) {
            timeText.setText(timeCount);
        }
    }

    /**
     * 设置标题区域的点击监听器
     *
     * @param listener
     */
    public void setTitleClickListener(OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66481")) {
            $ipChange.ipc$dispatch("66481", new Object[]{this, listener});
            return;
        }
        titleLayout.setOnClickListener(listener);
    }

    /**
     * 设置会议码
     *
     * @param code
     */
    public void setTopCode(String code) {
        if (AndroidInstantRuntime.support($ipChange, "66483")) {
            $ipChange.ipc$dispatch("66483", new Object[]{this, code});
            return;
        }
        // Hiding the code does not bring the mic label back; the next setMicOpenStatus call
        // decides that.
        if (TextUtils.isEmpty(code)) {
            codeNumText.setVisibility(GONE);
        } else {
            codeNumText.setVisibility(VISIBLE);
            // The code is formatted into a string resource, and the mic label is hidden so the two
            // never show together.
            codeNumText.setText(ResHelper.getString(R.string.st_conference_conf_code_desc, code));
            micStatusText.setVisibility(GONE);
        }
    }

    /**
     * 更新扬声器状态
     *
     * @param hasBtDevice     Boolean 是否有蓝牙
     */
    public void updateSpeakerStatus(final boolean isSpeakerphoneOn, final boolean isMusicActive,
        final boolean hasBtDevice) {
        if (AndroidInstantRuntime.support($ipChange, "66485")) {
            $ipChange.ipc$dispatch("66485", new Object[]{this, isSpeakerphoneOn, isMusicActive, hasBtDevice});
            return;
        }
        LogUtil.logD("TeleConfTopPanelView", "updateSpeakerStatus");
        // The first true flag picks the icon, in the order Bluetooth, music, speakerphone, then
        // the fallback. For example, hasBtDevice false, isMusicActive true and isSpeakerphoneOn
        // true shows the podcast icon.
        if (hasBtDevice) {
            loudspeakerButton.setText(R.string.icon_Y_24_meeting_lanya);
        } else if (isMusicActive) {
            loudspeakerButton.setText(R.string.icon_Y_podcast1);
        } else if (isSpeakerphoneOn) {
            loudspeakerButton.setText(R.string.icon_Y_voice);
        } else {
            loudspeakerButton.setText(R.string.icon_Y_24_meeting_tingtong);
        }
    }

    public TeleConfTopPanelView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public TeleConfTopPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

}
