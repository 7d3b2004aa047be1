/*
 * Builds a row of round call-control buttons from a layout and redraws them for each call phase.
 * The left button is the mic, the middle one is hang-up or cancel, and the right one is either
 * speaker output or camera; phone-call, reply and message buttons are also looked up here. The
 * setters setIsConf, setCameraControlEnable and setVideoAcceptEnable only store flags, so call
 * them before updateButtonsUI, which reads the flags when it redraws. The fields silenced,
 * handsFree, cameraOn and controlType hold the last values passed in, so that updateSilenceUI,
 * updateHandsFreeUI, updateCameraUI and a later updateButtonsUI all draw the same state.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;

public class TeleConfCallControlLayout extends LinearLayout {
    /**
     * Each mode only picks how the right button looks in updateSpeakerViews. Routing audio is not
     * done here. The speaker pair and the receiver pair each share one icon and background. The N
     * variants are labelled with the speaker open or close title, while the S variants and
     * bluetooth get the bluetooth-input title.
     */
    public enum AudioMode {
        MODE_N_SPEAKER,//外放（不可用）
        MODE_N_RECEIVER,//听筒（不可用）
        MODE_S_SPEAKER, //外放（可用）
        MODE_S_RECEIVER,//听筒（可用）
        MODE_S_BLUETOOTH //蓝牙
    }

    /**
     * updateButtonsUI handles every value. CALLING and JOINING share one branch that differs only
     * in the middle button.
     */
    public enum ControlType {
        TYPE_CALLING, //正在呼叫方
        TYPE_CALLED, //正在呼叫被叫
        TYPE_ACCEPTING, //接受后
        TYPE_JOINING, //排队中
        TYPE_TALKING //正在通话
    }

    /**
     * Kept for loading the middle button's fade-in animation in updateButtonsUI.
     */
    private final Context context;
    private View leftButton;
    private View leftIconBg;
    private IconFontTextView leftIcon;
    private TextView leftName;
    private View middleButton;
    private View middleIconBg;
    private IconFontTextView middleIcon;
    private TextView middleName;
    private View rightButton;
    private View rightIconBg;
    private IconFontTextView rightIcon;
    private TextView rightName;

    private boolean caller = false;
    /**
     * Last value given to updateSilenceUI; updateButtonsUI redraws the mic from it on every phase
     * change.
     */
    private boolean silenced = false;
    /**
     * Last value given to updateHandsFreeUI, reused when updateButtonsUI draws the speaker look.
     */
    private boolean handsFree = false;
    /**
     * Last value given to updateCameraUI, reused when updateButtonsUI draws the camera look.
     */
    private boolean cameraOn = false;
    /**
     * Chooses what the right button shows in CALLING, JOINING and TALKING: the camera when true,
     * the speaker otherwise.
     */
    private boolean cameraControlEnabled = false;
    /**
     * In TYPE_CALLED, picks the video icon (true) or the phone icon (false) for the answer button.
     */
    private boolean videoAcceptEnabled = false;
    /**
     * Last phase passed to updateButtonsUI, starting at CALLING. updateCameraUI and
     * updateSilenceUI check whether it is TALKING to decide if their button is usable.
     */
    private ControlType controlType = ControlType.TYPE_CALLING;

    /**
     * Makes the mic usable before the call connects, both in updateButtonsUI and in
     * updateSilenceUI.
     */
    private boolean inConf = false;

    /** The waiting page's other ways out: a phone call to the peer, a quick reply, a message. */
    public boolean normalCallEnabled;
    public View normalCallButton;
    public ImageView normalCallIcon;
    public TextView normalCallLabel;
    private View replyMsgButton;
    private View msgButton;

    public TeleConfCallControlLayout(Context context) {
        this(context, null);
    }

    public TeleConfCallControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfCallControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the findViewById lookups below search its own
        // children. Each lookup needs that id to exist in the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.teleconf_voip_control_btns_v2, this);
        this.leftButton = findViewById(R.id.voip_control_btn_left);
        this.leftIconBg = findViewById(R.id.voip_control_btn_left_icon_bg);
        this.leftIcon = findViewById(R.id.voip_control_btn_left_icon);
        this.leftName = findViewById(R.id.voip_control_btn_left_name);
        TypefaceManager.setTextViewDefaultFont(this.leftName);

        this.middleButton = findViewById(R.id.voip_control_btn_middle);
        this.middleIconBg = findViewById(R.id.voip_control_btn_middle_icon_bg);
        this.middleIcon = findViewById(R.id.voip_control_btn_middle_icon);
        this.middleName = findViewById(R.id.voip_control_btn_middle_name);
        TypefaceManager.setTextViewDefaultFont(this.middleName);

        this.rightButton = findViewById(R.id.voip_control_btn_right);
        this.rightIconBg = findViewById(R.id.voip_control_btn_right_icon_bg);
        this.rightIcon = findViewById(R.id.voip_control_btn_right_icon);
        this.rightName = findViewById(R.id.voip_control_btn_right_name);
        TypefaceManager.setTextViewDefaultFont(this.rightName);

        // These and the reply and message buttons get only listeners and an enabled state here;
        // updateButtonsUI never changes their visibility.
        this.normalCallButton = findViewById(R.id.voip_control_btn_normal_call);
        this.normalCallIcon = (ImageView) findViewById(R.id.voip_control_btn_normal_call_icon);
        this.normalCallLabel = (TextView) findViewById(R.id.voip_control_btn_normal_call_name);
        this.replyMsgButton = findViewById(R.id.voip_control_btn_reply_msg);
        this.msgButton = findViewById(R.id.voip_control_btn_msg);
    }

    public void setNormalCallListener(OnClickListener onClickListener) {
        this.normalCallButton.setOnClickListener(onClickListener);
    }

    public void setReplyMsgListener(OnClickListener onClickListener) {
        this.replyMsgButton.setOnClickListener(onClickListener);
    }

    public void setMsgListener(OnClickListener onClickListener) {
        this.msgButton.setOnClickListener(onClickListener);
    }

    /** Turns all the buttons on or off (off once the call is ending). */
    public void setButtonsEnabled(boolean enabled) {
        this.leftButton.setEnabled(enabled);
        this.middleButton.setEnabled(enabled);
        this.rightButton.setEnabled(enabled);
        // Needs both flags: for example, enabled true with normalCallEnabled false still leaves
        // the phone-call button off.
        this.normalCallButton.setEnabled(enabled && this.normalCallEnabled);
        this.replyMsgButton.setEnabled(enabled);
        this.msgButton.setEnabled(enabled);
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public void setCameraControlEnable(boolean enable) {
        this.cameraControlEnabled = enable;
    }

    public void setIsConf(boolean conf) {
        this.inConf = conf;
    }

    /**
     * The listener goes on the icon background rather than the whole button, so only taps on the
     * circle count. Because updateButtonsUI disables that background in some phases, no click is
     * delivered to the listener then.
     */
    public void setLeftOnClickListener(View.OnClickListener onClickListener) {
        this.leftIconBg.setOnClickListener(onClickListener);

    }

    public void setMiddleClickListener(OnClickListener onClickListener) {
        this.middleIconBg.setOnClickListener(onClickListener);
    }

    public void setRightClickListener(OnClickListener onClickListener) {
        this.rightIconBg.setOnClickListener(onClickListener);
    }

    /**
     * The audio-only answer of a video call. This layout has no button of its own for it: the
     * listener and whether it may show are kept for the caller.
     */
    private OnClickListener extraRightClick;
    private boolean extraActionVisible = true;

    public void setExtraRightOnClick(OnClickListener onClickListener) {
        this.extraRightClick = onClickListener;
    }

    public void setExtraActionVisible(boolean visible) {
        this.extraActionVisible = visible;
    }

    public void setVideoAcceptEnable(boolean enable) {
        this.videoAcceptEnabled = enable;
    }

    public void updateButtonsUI(ControlType type) {
        // Stored first so that later updateCameraUI and updateSilenceUI calls know the current
        // phase.
        this.controlType = type;
        Animation animation;
        switch (type) {
            case TYPE_CALLING:
            case TYPE_JOINING:
                leftButton.setVisibility(VISIBLE);

                // Before the call connects, the mic button is usable only in a conference. When
                // usable, the mic is drawn from silenced.
                leftIconBg.setEnabled(inConf);
                leftIcon.setEnabled(inConf);

                // With inConf false this draws the dimmed, disabled mic look.
                updateMicViews(silenced, inConf);
                leftName.setVisibility(VISIBLE);

                rightButton.setVisibility(VISIBLE);
                // Before connecting, the camera is shown but unusable: updateCameraViews with
                // false draws the dimmed look, and disabling the icon and its background then
                // stops taps.
                if (cameraControlEnabled) {
                    updateCameraViews(cameraOn, false);
                    rightName.setVisibility(VISIBLE);
                    rightIconBg.setEnabled(false);
                    rightIcon.setEnabled(false);
                } else {
                    // Passes true as the enable flag, so the speaker button is drawn usable even
                    // before connecting. handsFree true gives MODE_N_SPEAKER, false gives
                    // MODE_N_RECEIVER.
                    updateHandsFreeUI(handsFree, true);
                    rightName.setVisibility(VISIBLE);
                }

                if (type == ControlType.TYPE_CALLING) {
                    this.middleButton.setVisibility(VISIBLE);
                    this.middleName.setVisibility(VISIBLE);
                    // While calling, the label reads hang-up in a conference and cancel otherwise.
                    middleName.setText(getContext().getString(inConf ? R.string.conf_txt_voip_hangup : R.string.cancel));
                } else {
                    // The fade-in runs only when the middle button isn't visible yet, so repeated
                    // calls in the same phase don't replay it. Alpha 0 keeps the button from
                    // showing at full opacity before the animation starts; onAnimationStart
                    // restores alpha 1, and the animation then drives its appearance.
                    if (middleButton.getVisibility() != VISIBLE) {
                        animation = AnimationUtils.loadAnimation(context, R.anim.conf_redpacktes_alpha_in);
                        middleButton.setVisibility(VISIBLE);
                        middleButton.setAlpha(0);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                middleButton.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        middleButton.startAnimation(animation);
                    }
                    middleName.setVisibility(VISIBLE);
                    middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                }

                break;
            case TYPE_CALLED:
                // The left button becomes reject and the right button becomes answer, replacing
                // the mic and speaker or camera looks. The backgrounds set here last until
                // updateMicViews or the right-button helpers draw again.
                rightButton.setVisibility(VISIBLE);
                leftButton.setVisibility(VISIBLE);

                leftIconBg.setBackgroundResource(R.drawable.teleconf_hanpup_call_bg);
                leftIcon.setText(R.string.icon_reject_fill);
                leftIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                leftName.setVisibility(VISIBLE);
                leftName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                leftName.setText(getContext().getString(R.string.conf_txt_voip_reject));

                rightIconBg.setBackgroundResource(R.drawable.teleconf_accept_call_bg);
                if (videoAcceptEnabled) {
                    rightIcon.setText(R.string.icon_video_fill);
                } else {
                    rightIcon.setText(R.string.icon_phone_fill);
                }

                rightIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                rightName.setVisibility(VISIBLE);
                rightName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                rightName.setText(getContext().getString(R.string.conf_txt_voip_answer));


                // INVISIBLE keeps the middle button's space, so the side buttons stay in place.
                // Because it is no longer VISIBLE, a later JOINING or TALKING fades it back in.
                this.middleButton.setVisibility(INVISIBLE);
                this.middleName.setVisibility(GONE);

                break;
            case TYPE_TALKING:
                // Once talking, the mic and the right button are both usable, and the camera look
                // is drawn with enable true.
                leftButton.setVisibility(VISIBLE);
                leftIconBg.setEnabled(true);
                leftIcon.setEnabled(true);

                updateMicViews(silenced, true);
                leftName.setVisibility(VISIBLE);

                rightButton.setVisibility(VISIBLE);
                rightIconBg.setEnabled(true);
                rightIcon.setEnabled(true);

                if (cameraControlEnabled) {
                    updateCameraViews(cameraOn, true);
                    rightName.setVisibility(VISIBLE);
                } else {
                    updateHandsFreeUI(handsFree, true);
                    rightName.setVisibility(VISIBLE);
                }
                // Same fade-in as the JOINING path: it runs only when coming from a phase where
                // the middle button was hidden.
                if (middleButton.getVisibility() != VISIBLE) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.conf_redpacktes_alpha_in);
                    middleButton.setVisibility(VISIBLE);
                    middleButton.setAlpha(0);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            middleButton.setAlpha(1);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    middleButton.startAnimation(animation);
                }

                this.middleName.setVisibility(VISIBLE);
                this.middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                break;
            case TYPE_ACCEPTING:
                // GONE removes both side buttons, leaving hang-up as the only control. No fade-in
                // is used on this path.
                leftButton.setVisibility(GONE);
                rightButton.setVisibility(GONE);

                this.middleButton.setVisibility(VISIBLE);
                this.middleName.setVisibility(VISIBLE);
                this.middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                break;
        }
    }


    /**
     * Stores the value, then redraws the right button as a camera whether or not
     * cameraControlEnabled is set. It is drawn usable only while TALKING; during CALLING, for
     * example, it stays dimmed.
     */
    public void updateCameraUI(boolean cameraOn) {
        this.cameraOn = cameraOn;
        updateCameraViews(cameraOn, controlType == ControlType.TYPE_TALKING);
    }

    /**
     * has_bluetooth is passed on as the enable flag: false draws the disabled speaker look
     * whatever handsFree is. Only the N modes are used, so this path never shows the
     * bluetooth-input label.
     */
    public void updateHandsFreeUI(boolean handsFree, boolean has_bluetooth) {
        this.handsFree = handsFree;
        if (handsFree) {
            updateSpeakerViews(AudioMode.MODE_N_SPEAKER, has_bluetooth);
        } else {
            updateSpeakerViews(AudioMode.MODE_N_RECEIVER, has_bluetooth);
        }
    }

    /**
     * The mic is usable in a conference or while talking. For example, with inConf false during
     * CALLING the silence state is stored but drawn dimmed.
     */
    public void updateSilenceUI(boolean silenced) {
        this.silenced = silenced;
        updateMicViews(silenced, inConf || controlType == ControlType.TYPE_TALKING);
    }

    /** The audio output button: the mode's look, or the disabled look when not enabled. */
    public void setAudioMode(AudioMode mode, boolean enable) {
        // Unlike updateHandsFreeUI, this doesn't touch the stored handsFree, so a later
        // updateButtonsUI redraws from handsFree instead of this mode.
        updateSpeakerViews(mode, enable);
    }

    private void updateCameraViews(boolean cameraOn, boolean enable) {
        // Returns without change if any right-button view is missing.
        if (this.rightIcon == null || this.rightIconBg == null || this.rightName == null) {
            return;
        }
        // The size is set again on every draw because the speaker look shares the same icon view.
        this.rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        this.rightName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
        // The disabled look dims the background, icon and label and shows the open title. It
        // doesn't change the views' enabled state; callers do that.
        if (!enable) {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape_alpha_10);
            this.rightIcon.setText(R.string.icon_Y_24_meeting_camon);
            this.rightIcon.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            this.rightName.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            this.rightName.setText(R.string.st_conference_camera_open_title);
            return;
        }

        // Camera on gives a stroked circle with the cam-off icon and the close title. Camera off
        // gives a filled white circle with the cam-on icon and the open title.
        if (cameraOn) {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
            this.rightIcon.setText(R.string.icon_Y_24_meeting_camoff);
            this.rightIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
            this.rightName.setText(R.string.st_conference_camera_close_title);
        } else {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
            this.rightIcon.setText(R.string.icon_Y_24_meeting_camon);
            this.rightIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
            this.rightName.setText(R.string.st_conference_camera_open_title);
        }
    }

    private void updateSpeakerViews(AudioMode mode, boolean has_bluetooth) {
        if (this.rightIcon == null || this.rightIconBg == null) {
            return;
        }
        this.rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        // The disabled branch runs before the null check, so a null mode with the flag false is
        // still drawn disabled. A null mode with the flag true leaves the button unchanged.
        if (!has_bluetooth) {
            rightIconBg.setEnabled(false);
            rightIcon.setEnabled(false);
            this.rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape_alpha_10);
            this.rightIcon.setText(R.string.icon_Y_24_mute);
            this.rightName.setText(getContext().getString(R.string.st_conference_speaker_close_title));
            this.rightIcon.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            this.rightName.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            return;
        }
        if (mode == null) {
            return;
        }
        // Restores the enabled state and label colour that the disabled branch may have changed
        // earlier.
        rightIconBg.setEnabled(true);
        rightIcon.setEnabled(true);
        this.rightName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
        // Speaker modes get a filled white circle with the voice icon. Receiver modes below get a
        // stroked circle with the mute icon, and bluetooth gets a filled circle with the bluetooth
        // icon.
        if (mode == AudioMode.MODE_N_SPEAKER || mode == AudioMode.MODE_S_SPEAKER) {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
            this.rightIcon.setText(R.string.icon_Y_voice);
            this.rightIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
            if (mode == AudioMode.MODE_N_SPEAKER) {
                this.rightName.setText(getContext().getString(R.string.st_conference_speaker_open_title));
            } else {
                this.rightName.setText(R.string.dt_conference_voip_have_bluetooth_input);
            }
        } else if (mode == AudioMode.MODE_N_RECEIVER || mode == AudioMode.MODE_S_RECEIVER) {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
            this.rightIcon.setText(R.string.icon_Y_24_mute);
            this.rightIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
            if (mode == AudioMode.MODE_N_RECEIVER) {
                this.rightName.setText(getContext().getString(R.string.st_conference_speaker_close_title));
            } else {
                this.rightName.setText(R.string.dt_conference_voip_have_bluetooth_input);
            }
        } else if (mode == AudioMode.MODE_S_BLUETOOTH) {
            this.rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
            this.rightIcon.setText(R.string.icon_voip_bluetooth_fill);
            this.rightIcon.setTextColor(getResources().getColorStateList(R.color.ui_common_content_fg_color));
            this.rightName.setText(R.string.dt_conference_voip_have_bluetooth_input);
        }
    }

    /**
     * micOn true gives a stroked circle, the mic-off icon and the close title. false gives a
     * filled white circle, the mic-on icon and the open title. The disabled look leaves the
     * enabled state to the caller.
     */
    private void updateMicViews(boolean micOn, boolean enable) {
        if (this.leftIcon == null || this.leftIconBg == null) {
            return;
        }
        // The size is reset each time so the mic icon keeps a fixed size whatever was drawn into
        // it before.
        this.leftIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        if (!enable) {
            this.leftIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape_alpha_10);
            this.leftIcon.setText(R.string.icon_Y_24_meeting_micon);
            this.leftIcon.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            this.leftName.setTextColor(getResources().getColor(R.color.conf_white_5_0));
            this.leftName.setText(R.string.st_conference_mic_open_title);
            return;
        }
        // Resets the label colour, because the disabled branch may have dimmed it on an earlier
        // call.
        this.leftName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));

        if (micOn) {
            this.leftIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
            this.leftIcon.setText(R.string.icon_Y_24_meeting_micoff);
            this.leftIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
            this.leftName.setText(R.string.st_conference_mic_close_title);
        } else {
            this.leftIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
            this.leftIcon.setText(R.string.icon_Y_24_meeting_micon);
            this.leftIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
            this.leftName.setText(R.string.st_conference_mic_open_title);
        }
    }

}
