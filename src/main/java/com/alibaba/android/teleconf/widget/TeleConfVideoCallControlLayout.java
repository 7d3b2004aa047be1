/*
 * Renders the call control bar for a teleconference call and switches it between two button rows.
 * One row has three slots (left, middle, right) and is used while ringing, while accepting, and in
 * voice mode. The other row has mic, camera, comment, participant and hang-up buttons and is used
 * in video mode. Callers attach click listeners once, then call updateBtnsUI on each call phase
 * and updateSilenceUI or updateCameraUI on mute or camera changes. The mute and camera state are
 * cached in fields, so later phase redraws repeat the last state. Views that a phase does not
 * touch keep whatever an earlier call set.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;

public class TeleConfVideoCallControlLayout extends LinearLayout {
    /**
     * Call phases handled by updateBtnsUI. TYPE_CALLED and TYPE_ACCEPTING draw the same way
     * whatever voipMode holds; the other three phases branch on it.
     */
    public enum ControlType {
        TYPE_CALLING,
        TYPE_CALLED,
        TYPE_ACCEPTING,
        TYPE_JOINING,
        TYPE_TALKING
    }
    public enum AudioMode {
        MODE_N_SPEAKER,
        MODE_N_RECEIVER,
        MODE_S_SPEAKER,
        MODE_S_RECEIVER,
        MODE_S_BLUETOOTH
    }

    /**
     * Parent of the three-slot row (left, middle, right).
     */
    private View preconnLayout;

    /**
     * Left slot: the reject button in TYPE_CALLED, the mute button in every other phase that shows
     * it.
     */
    private View leftBtn;
    private View leftIconBg;
    private IconFontTextView leftIcon;
    private TextView leftName;

    /**
     * Middle slot: cancel while calling, hang up while joining, talking or accepting; it is kept
     * invisible while ringing.
     */
    private View middleBtn;
    private View middleIconBg;
    private IconFontTextView middleIcon;
    private TextView middleName;

    /**
     * Right slot: the answer button in TYPE_CALLED, the camera toggle in every other phase that
     * shows it.
     */
    private View rightBtn;
    private View rightIconBg;
    private IconFontTextView rightIcon;
    private TextView rightName;

    /**
     * Parent of the five-button row used in the video branches.
     */
    private View takingLayout;
    private View micBtn;
    private View micIconBg;
    private IconFontTextView micIcon;
    private TextView micName;

    private View cameraBtn;
    private View cameraIconBg;
    private IconFontTextView cameraIcon;
    private TextView cameraName;

    private View commentBtn;
    private View commentIconBg;
    private IconFontTextView commentIcon;
    private TextView commentName;

    private View participantBtn;
    private View participantIconBg;
    private IconFontTextView participantIcon;
    private TextView participantName;

    private View hangupBtn;
    private View hangupIconBg;
    private IconFontTextView hangupIcon;
    private TextView hangupName;

    /**
     * Root of the inflated layout. It is given a null click listener so that touches on the bar
     * are consumed and do not fall through to views underneath.
     */
    private View controlLayout;

    /**
     * Starts true and is changed only by updateSilenceUI. TYPE_TALKING redraws the mic from this
     * value, so a mute set before the call connects still shows after it connects.
     */
    private boolean silenced = true;
    /**
     * Starts true and is changed only by updateCameraUI. Every updateBtnsUI phase except
     * TYPE_CALLED and TYPE_ACCEPTING redraws the camera from this value.
     */
    private boolean cameraClosed = true;
    /**
     * The context passed to the constructor, kept for loading the fade-in animations.
     */
    private final Context appContext;

    /**
     * Read only in TYPE_CALLED, where it chooses the video glyph or the phone glyph for the answer
     * button.
     */
    private boolean videoCall = false;

    /**
     * Chooses the three-slot row (true) or the five-button row (false) in the calling, joining and
     * talking phases. The two draw helpers also use it to skip the five-button views when it is
     * true.
     */
    private boolean voipMode = false;

    public TeleConfVideoCallControlLayout(Context context) {
        this(context, null);
    }

    public TeleConfVideoCallControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates and binds every child view during construction, so the setters and update methods
     * can be called as soon as the object exists.
     */
    public TeleConfVideoCallControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout. Every findViewById below relies on those ids being in that layout, and
        // each cast throws ClassCastException if a view has a different type.
        LayoutInflater.from(getContext()).inflate(R.layout.teleconf_video_control_btns_v3, this);
        controlLayout = findViewById(R.id.video_control_layout);
        controlLayout.setOnClickListener(null);//便于点击禁止穿透

        preconnLayout = findViewById(R.id.voip_control_preconn_layout);
        leftBtn = findViewById(R.id.voip_control_btn_left);
        leftIconBg = findViewById(R.id.voip_control_btn_left_icon_bg);
        leftIcon = (IconFontTextView) findViewById(R.id.voip_control_btn_left_icon);
        leftName = (TextView) findViewById(R.id.voip_control_btn_left_name);

        middleBtn = findViewById(R.id.voip_control_btn_middle);
        middleIconBg = findViewById(R.id.voip_control_btn_middle_icon_bg);
        middleIcon = (IconFontTextView) findViewById(R.id.voip_control_btn_middle_icon);
        middleName = (TextView) findViewById(R.id.voip_control_btn_middle_name);

        rightBtn = findViewById(R.id.voip_control_btn_right);
        rightIconBg = findViewById(R.id.voip_control_btn_right_icon_bg);
        rightIcon = (IconFontTextView) findViewById(R.id.voip_control_btn_right_icon);
        rightName = (TextView) findViewById(R.id.voip_control_btn_right_name);

        takingLayout = findViewById(R.id.video_control_taking_layout);
        micBtn = findViewById(R.id.video_control_btn_microphone);
        micIconBg = findViewById(R.id.video_control_btn_microphone_icon_bg);
        micIcon = (IconFontTextView) findViewById(R.id.video_control_btn_microphone_icon);
        micName = (TextView) findViewById(R.id.video_control_btn_microphone_name);

        cameraBtn = findViewById(R.id.video_control_btn_camera);
        cameraIconBg = findViewById(R.id.video_control_btn_camera_icon_bg);
        cameraIcon = (IconFontTextView) findViewById(R.id.video_control_btn_camera_icon);
        cameraName = (TextView) findViewById(R.id.video_control_btn_camera_name);

        commentBtn = findViewById(R.id.video_control_btn_comment);
        commentIconBg = findViewById(R.id.video_control_btn_comment_icon_bg);
        commentIcon = (IconFontTextView) findViewById(R.id.video_control_btn_comment_icon);
        commentName = (TextView) findViewById(R.id.video_control_btn_comment_name);

        participantBtn = findViewById(R.id.video_control_btn_participant);
        participantIconBg = findViewById(R.id.video_control_btn_participant_icon_bg);
        participantIcon = (IconFontTextView) findViewById(R.id.video_control_btn_participant_icon);
        participantName = (TextView) findViewById(R.id.video_control_btn_participant_name);

        hangupBtn = findViewById(R.id.video_control_btn_hangup);
        hangupIconBg = findViewById(R.id.video_control_btn_hangup_icon_bg);
        hangupIcon = (IconFontTextView) findViewById(R.id.video_control_btn_hangup_icon);
        hangupName = (TextView) findViewById(R.id.video_control_btn_hangup_name);
    }

    /**
     * Puts one listener on both rows: the camera button and the right slot's background. Whichever
     * row is visible then reaches the same handler. In TYPE_CALLED the right slot is drawn as the
     * answer button, so taps on answer also reach this listener.
     */
    public void setCameraClickListener(View.OnClickListener listener) {
        cameraBtn.setOnClickListener(listener);
        rightIconBg.setOnClickListener(listener);
    }

    /**
     * Exists only on the five-button row; the three-slot row has no comment button.
     */
    public void setCommentClickListener(View.OnClickListener listener) {
        commentBtn.setOnClickListener(listener);
    }

    /**
     * Binds to the icon backgrounds rather than the outer button views, so only the round icon
     * area of the hang-up and middle buttons is tappable. The middle slot also acts as cancel
     * while calling and as hang up while accepting.
     */
    public void setHangUpClickListener(View.OnClickListener listener) {
        hangupIconBg.setOnClickListener(listener);
        middleIconBg.setOnClickListener(listener);
    }

    /**
     * Binds the mic button and the left slot's background. In TYPE_CALLED the left slot is drawn
     * as reject, so a reject tap also reaches this listener.
     */
    public void setMicroPhoneOnClickListener(View.OnClickListener listener) {
        micBtn.setOnClickListener(listener);
        leftIconBg.setOnClickListener(listener);
    }

    /**
     * Exists only on the five-button row.
     */
    public void setParticipantClickListener(View.OnClickListener listener) {
        participantBtn.setOnClickListener(listener);
    }

    /**
     * Redraws the bar for a call phase by setting visibility, enabled state, glyphs, colours and
     * accessibility text on the relevant views. Each phase sets only some views, so the result
     * also depends on what earlier calls left in place. A switch on a null enum throws
     * NullPointerException.
     */
    public void updateBtnsUI(ControlType callType) {
        LogUtil.logD("TeleConfVideoCallControlLayout", "updateBtnsUI: callType = " + callType);
        switch (callType) {
            // Incoming ring: always the three-slot row, with reject on the left and answer on the
            // right.
            case TYPE_CALLED: {
                preconnLayout.setVisibility(View.VISIBLE);
                takingLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                leftIconBg.setBackgroundResource(R.drawable.teleconf_hanpup_call_bg);
                leftIcon.setText(R.string.icon_reject_fill);
                leftIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                leftName.setVisibility(View.VISIBLE);
                leftName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                leftName.setText(getContext().getString(R.string.conf_txt_voip_reject));
                rightBtn.setVisibility(View.VISIBLE);
                rightIconBg.setBackgroundResource(R.drawable.teleconf_accept_call_bg);
                // Only the answer glyph depends on videoCall; the label text is the same either
                // way.
                if (videoCall) {
                    rightIcon.setText(R.string.icon_video_fill);
                } else {
                    rightIcon.setText(R.string.icon_phone_fill);
                }
                rightIcon.setTextColor(getResources().getColorStateList(R.color.txt_color_white_bg_selector));
                rightName.setVisibility(View.VISIBLE);
                rightName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                rightName.setText(getContext().getString(R.string.conf_txt_voip_answer));
                // INVISIBLE rather than GONE keeps the middle slot's space in the row, so the left
                // and right buttons keep their positions. The later fade-in checks rely on this
                // slot not being VISIBLE while ringing.
                middleBtn.setVisibility(View.INVISIBLE);
                middleName.setVisibility(View.GONE);
                leftIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_reject));
                rightIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_answer));
                break;
            }

            case TYPE_CALLING: {
                // Outgoing call in voice mode. The mute and camera slots are visible but disabled
                // until the call is talking.
                if(voipMode){
                    //语音界面
                    preconnLayout.setVisibility(View.VISIBLE);
                    takingLayout.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftIconBg.setEnabled(false);
                    leftIcon.setEnabled(false);
                    // Passing talking=false draws the mic in the pale pre-connection colours
                    // whatever silenced holds.
                    updateMicBtnsUI(false,false);
                    leftName.setVisibility(View.VISIBLE);
                    leftName.setText(getContext().getString(R.string.conf_txt_voip_slience));
                    leftIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_slience));
                    rightBtn.setVisibility(View.VISIBLE);
                    // Uses the cached camera state, so an earlier updateCameraUI call is reflected
                    // even while the button is disabled.
                    updateVideoBtnsUI(cameraClosed);
                    rightName.setVisibility(View.VISIBLE);
                    rightName.setText(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    rightIcon.setContentDescription(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    rightIconBg.setEnabled(false);
                    rightIcon.setEnabled(false);
                    // Shown at once without a fade. The joining and talking phases fade this slot
                    // in only if it is not visible yet.
                    middleBtn.setVisibility(View.VISIBLE);
                    middleName.setVisibility(View.VISIBLE);
                    middleName.setText(getContext().getString(R.string.cancel));
                    middleIcon.setContentDescription(getContext().getString(R.string.cancel));
                }else{
                    //视频界面
                    preconnLayout.setVisibility(View.GONE);
                    takingLayout.setVisibility(View.VISIBLE);
                    micBtn.setVisibility(View.VISIBLE);
                    // setEnabled does not pass down to child views, so the button, its background
                    // and its icon are each disabled on their own.
                    micBtn.setEnabled(false);
                    micIconBg.setEnabled(false);
                    micIcon.setEnabled(false);
                    updateMicBtnsUI(false,false);
                    micName.setVisibility(View.VISIBLE);
                    cameraBtn.setVisibility(View.VISIBLE);
                    updateVideoBtnsUI(cameraClosed);
                    cameraName.setVisibility(View.VISIBLE);
                    //视频通话相关按钮暂不可点击
                    cameraBtn.setEnabled(false);
                    cameraIconBg.setEnabled(false);
                    cameraIcon.setEnabled(false);
                    hangupBtn.setVisibility(View.VISIBLE);
                    hangupIcon.setContentDescription(getContext().getString(R.string.cancel));
                    participantBtn.setVisibility(View.VISIBLE);
                    commentBtn.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Joining a conference. It is drawn like calling, except that the middle or hang-up
            // button reads hang up and fades in.
            case TYPE_JOINING: {
                if(voipMode){
                    //语音界面
                    preconnLayout.setVisibility(View.VISIBLE);
                    takingLayout.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftIconBg.setEnabled(false);
                    leftIcon.setEnabled(false);
                    updateMicBtnsUI(false,false);
                    leftName.setVisibility(View.VISIBLE);
                    leftName.setText(getContext().getString(R.string.conf_txt_voip_slience));
                    leftIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_slience));
                    rightBtn.setVisibility(View.VISIBLE);
                    updateVideoBtnsUI(cameraClosed);
                    rightName.setVisibility(View.VISIBLE);
                    rightName.setText(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    rightIcon.setContentDescription(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    rightIconBg.setEnabled(false);
                    rightIcon.setEnabled(false);
                    // The fade runs only when the button was not already visible. Repeated calls
                    // in this phase, or a move from calling (where it is already visible),
                    // therefore do not replay it.
                    if (middleBtn.getVisibility() != View.VISIBLE) {
                        Animation animAlphaIn = AnimationUtils.loadAnimation(appContext, R.anim.conf_redpacktes_alpha_in);
                        middleBtn.setVisibility(View.VISIBLE);
                        // Alpha 0 keeps the button from flashing at full opacity before the
                        // animation begins. onAnimationStart then sets alpha 1 because a View's
                        // alpha multiplies with the animation's alpha, and a view left at 0 would
                        // stay invisible.
                        middleBtn.setAlpha(0f);
                        animAlphaIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                middleBtn.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // startAnimation runs on this view only, and its listener is the one that
                        // restores alpha.
                        middleBtn.startAnimation(animAlphaIn);
                    }
                    middleName.setVisibility(View.VISIBLE);
                    middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                    middleIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_hangup));
                }else{
                    //视频界面
                    preconnLayout.setVisibility(View.GONE);
                    takingLayout.setVisibility(View.VISIBLE);
                    micBtn.setVisibility(View.VISIBLE);
                    micBtn.setEnabled(false);
                    micIconBg.setEnabled(false);
                    micIcon.setEnabled(false);
                    updateMicBtnsUI(false,false);
                    micName.setVisibility(View.VISIBLE);
                    cameraBtn.setVisibility(View.VISIBLE);
                    updateVideoBtnsUI(cameraClosed);
                    cameraName.setVisibility(View.VISIBLE);
                    //视频通话相关按钮暂不可点击
                    cameraIconBg.setEnabled(false);
                    cameraBtn.setEnabled(false);
                    cameraIcon.setEnabled(false);
                    // Same fade-in guard as the voice branch, applied to the hang-up button of the
                    // five-button row.
                    if (hangupBtn.getVisibility() != View.VISIBLE) {
                        Animation animAlphaIn = AnimationUtils.loadAnimation(appContext, R.anim.conf_redpacktes_alpha_in);
                        hangupBtn.setVisibility(View.VISIBLE);
                        hangupBtn.setAlpha(0f);
                        animAlphaIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                hangupBtn.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        hangupBtn.startAnimation(animAlphaIn);
                    }
                    hangupIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_hangup));
                    participantBtn.setVisibility(View.VISIBLE);
                    commentBtn.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Connected call: all controls are enabled and drawn from the cached silenced and
            // cameraClosed values.
            case TYPE_TALKING: {
                // The voice branch does not set the visibility of either row here, so it relies on
                // an earlier phase having shown the three-slot row.
                if(voipMode){
                    //语音界面
                    leftBtn.setVisibility(View.VISIBLE);
                    leftIconBg.setEnabled(true);
                    leftIcon.setEnabled(true);
                    leftIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_slience));
                    // talking=true switches the left slot to the muted or unmuted look, depending
                    // on silenced.
                    updateMicBtnsUI(silenced,true);
                    leftName.setVisibility(View.VISIBLE);
                    leftName.setText(getContext().getString(R.string.conf_txt_voip_slience));
                    rightBtn.setVisibility(View.VISIBLE);
                    rightIconBg.setEnabled(true);
                    rightIcon.setEnabled(true);
                    rightIcon.setContentDescription(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    updateVideoBtnsUI(cameraClosed);
                    rightName.setVisibility(View.VISIBLE);
                    rightName.setText(getContext().getString(R.string.dt_conf_video_camera_control_tip));
                    // A call that goes straight from ringing to talking still fades the middle
                    // button in, because TYPE_CALLED left it INVISIBLE.
                    if (middleBtn.getVisibility() != View.VISIBLE) {
                        Animation animAlphaIn = AnimationUtils.loadAnimation(appContext, R.anim.conf_redpacktes_alpha_in);
                        middleBtn.setVisibility(View.VISIBLE);
                        middleBtn.setAlpha(0f);
                        animAlphaIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                middleBtn.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        middleBtn.startAnimation(animAlphaIn);
                    }
                    middleName.setVisibility(View.VISIBLE);
                    middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                    middleIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_hangup));
                }else{
                    //视频界面
                    preconnLayout.setVisibility(View.GONE);
                    takingLayout.setVisibility(View.VISIBLE);
                    micBtn.setVisibility(View.VISIBLE);
                    micBtn.setEnabled(true);
                    micIconBg.setEnabled(true);
                    micIcon.setEnabled(true);
                    // Set before the redraw. updateMicBtnsUI changes only the mic's background,
                    // colour and glyph, not its accessibility text.
                    micIcon.setContentDescription(getContext().getString(R.string.icon_Y_CloseMute));
                    updateMicBtnsUI(silenced,true);
                    cameraBtn.setVisibility(View.VISIBLE);
                    cameraBtn.setEnabled(true);
                    cameraIconBg.setEnabled(true);
                    cameraIcon.setEnabled(true);
                    // The camera background and glyph follow cameraClosed; enabling above only
                    // allows taps.
                    updateVideoBtnsUI(cameraClosed);
                    if (hangupBtn.getVisibility() != View.VISIBLE) {
                        Animation animAlphaIn = AnimationUtils.loadAnimation(appContext, R.anim.conf_redpacktes_alpha_in);
                        hangupBtn.setVisibility(View.VISIBLE);
                        hangupBtn.setAlpha(0f);
                        animAlphaIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                hangupBtn.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        hangupBtn.startAnimation(animAlphaIn);
                    }
                    hangupIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_hangup));
                    // The comment and participant buttons are shown but never disabled in the
                    // calling and joining phases, unlike the mic and camera.
                    commentBtn.setVisibility(View.VISIBLE);
                    participantBtn.setVisibility(View.VISIBLE);
                }
                break;
            }

            // After answering: only the middle hang-up is visible, and the left and right slots
            // are GONE, so they take no space. No fade is used here, and voipMode is not
            // consulted.
            case TYPE_ACCEPTING: {
                preconnLayout.setVisibility(View.VISIBLE);
                takingLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                middleBtn.setVisibility(View.VISIBLE);
                middleName.setVisibility(View.VISIBLE);
                middleName.setText(getContext().getString(R.string.conf_txt_voip_hangup));
                middleIcon.setContentDescription(getContext().getString(R.string.conf_txt_voip_hangup));
                break;
            }
        }
    }

    /**
     * Caches the camera state for later phase redraws, then redraws the camera in both rows now.
     * It does not change enabled state, so a camera that is disabled while calling shows the new
     * look but stays untappable.
     */
    public void updateCameraUI(boolean cameraClosed) {
        LogUtil.logD("TeleConfVideoCallControlLayout", "updateCameraUI: cameraClosed = " + cameraClosed);
        this.cameraClosed = cameraClosed;
        updateVideoBtnsUI(cameraClosed);
    }

    /**
     * Caches the mute state and redraws with talking=true. If it is called before the talking
     * phase, the disabled mic switches to the connected colours until the next updateBtnsUI call.
     */
    public void updateSilenceUI(boolean silenceState) {
        LogUtil.logD("TeleConfVideoCallControlLayout", "updateSilenceUI: silenceState = " + silenceState);
        this.silenced = silenceState;
        updateMicBtnsUI(silenced,true);
    }

    /**
     * Draws the camera state. The three-slot right button is always redrawn, and the five-button
     * camera only when voipMode is false. Each group is skipped if any of its views is null.
     */
    private void updateVideoBtnsUI(boolean cameraClosed){
        if (rightIcon != null && rightIconBg != null && rightName != null) {
            rightName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
            // Closed uses the stroke circle with a white crossed-video glyph. Open uses the white
            // circle with a video glyph in the content foreground colour, so the background and
            // glyph colours swap together.
            if (cameraClosed) {
                rightIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
                rightIcon.setText(R.string.icon_ph_unvideo_fill);
                rightIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
            } else {
                rightIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
                rightIcon.setText(R.string.icon_ph_video_fill);
                rightIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
            }
        }
        // In voice mode the five-button camera is left unchanged.
        if(!voipMode) {
            if (cameraIcon != null && cameraIconBg != null && cameraName != null) {
                if (cameraClosed) {
                    // The gray circle with gray camera-off glyph marks off; the white circle with
                    // black camera-on glyph marks on.
                    cameraIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
                    cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
                    cameraIcon.setText(R.string.icon_Y_24_meeting_camoff);
                } else {
                    cameraIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
                    cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
                    cameraIcon.setText(R.string.icon_Y_24_meeting_camon);
                }
            }
        }
    }

    /**
     * Draws the mic state in both rows. talking=false gives the pre-connection look whatever
     * silenceState holds. For example, (true, true) gives a white circle and a dark glyph, (false,
     * true) gives a stroke circle and a white glyph, and (any, false) gives a stroke circle with
     * the pressed colour on the glyph and label.
     */
    private void updateMicBtnsUI(boolean silenceState, boolean talking){
        // leftName is not part of this null check, yet it is written in both branches below.
        if (leftIcon != null && leftIconBg != null){
            // The left glyph is icon_muteoff_fill in all three cases; only the background and
            // colours show the state.
            if(talking){
                leftName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                // Muted is shown as the filled white circle, which highlights the button while
                // mute is on.
                if(silenceState) {
                    leftIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_64_white_shape);
                    leftIcon.setText(R.string.icon_muteoff_fill);
                    leftIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
                }else {
                    leftIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
                    leftIcon.setText(R.string.icon_muteoff_fill);
                    leftIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_bg_color));
                }
            } else {
                leftIconBg.setBackgroundResource(R.drawable.conf_stroke_circle_64_shape);
                leftIcon.setText(R.string.icon_muteoff_fill);
                leftIcon.setTextColor(getResources().getColor(R.color.ui_common_white_icon_pressed_bg_color));
                leftName.setTextColor(getResources().getColor(R.color.ui_common_white_icon_pressed_bg_color));
            }
        }
        // In voice mode the five-button mic is left unchanged.
        if(!voipMode) {
            if (micIcon != null && micIconBg != null) {
                // The gray mic-off look is used both when muted and before the call connects. Only
                // talking and unmuted gives the white circle with the mic-on glyph.
                if (talking) {
                    if(silenceState) {
                        micIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
                        micIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
                        micIcon.setText(R.string.icon_Y_24_meeting_micoff);
                    }else{
                        micIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
                        micIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
                        micIcon.setText(R.string.icon_Y_24_meeting_micon);
                    }
                }else {
                  micIconBg.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
                  micIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
                  micIcon.setText(R.string.icon_Y_24_meeting_micoff);
                }
            }
        }
    }
}
