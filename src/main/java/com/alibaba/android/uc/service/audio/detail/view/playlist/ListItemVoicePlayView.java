/*
 * Shows one playlist row's leading slot as either the item's number text or a looping Lottie
 * indicator, stacked in a RelativeLayout and both centered horizontally. setIndex fills in and
 * sizes the number. setState chooses which of the two is visible and starts or stops the
 * animation. setVoiceState then restarts or cancels the loop, but only while the row is marked
 * playing. The playing flag is shared by these paths and by onVisibilityChanged, and visibility
 * and animation changes are posted through ThreadManager instead of being applied inside the
 * caller's call.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.res.LottieAssets;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ListItemVoicePlayView extends RelativeLayout {
    private static transient IpChange $ipChange;
    private static final String TAG = ListItemVoicePlayView.class.getSimpleName();

    /**
     * Set at once by setState and read by getState, setVoiceState and onVisibilityChanged; it can
     * be true before the posted view switch has run.
     */
    private boolean playing = false;
    private BaseLottieAnimationView playingAnimation;
    private TextView indexText;

    public ListItemVoicePlayView(Context context) {
        super(context);
        initView(context);
    }

    public ListItemVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListItemVoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94180")) {
            change.ipc$dispatch("94180", new Object[]{this, context});
            return;
        }
        indexText = new TextView(context);
        // Starting size only; setIndex replaces it with the 13 or 15 dimension once a non-empty
        // index arrives.
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        indexText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        indexText.setLines(1);
        indexText.setGravity(Gravity.CENTER);
        indexText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        indexText.setEllipsize(TextUtils.TruncateAt.END);
        int actionIconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

        // The text spans the full width with centered gravity, so the number sits in the middle of
        // the slot like the indicator added below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indexText.setLayoutParams(layoutParams);
        addView(indexText);
        // The indicator is a square whose side is the 18 dimension.
        LayoutParams layoutParams1 = new LayoutParams(actionIconSize, actionIconSize);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anonymous subclass that exists only to name its animation file through getJson.
        playingAnimation = new BaseLottieAnimationView(context) {
            private static transient IpChange $ipChange;

            @Override
            protected String getJson() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "94176")) {
                    return (String) change.ipc$dispatch("94176", new Object[]{this});
                }
                return LottieAssets.AUDIO_PLAYING_INDICATOR;
            }
        };
        playingAnimation.setLayoutParams(layoutParams1);
        addView(playingAnimation);

        // Both children start hidden, so the slot stays empty until setState is first called;
        // setIndex alone does not make the number visible.
        playingAnimation.setVisibility(GONE);
        indexText.setVisibility(GONE);
    }

    /**
     * Returns the last value passed to setState, even if its posted view change has not run yet.
     */
    public boolean getState() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94179")) {
            return (Boolean) change.ipc$dispatch("94179", new Object[]{this});
        }
        return playing;
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94181")) {
            change.ipc$dispatch("94181", new Object[]{this, changedView, visibility});
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // Only a row marked playing is affected: hiding pauses the loop where it stands and
        // showing restarts it with playForever, so rows that are not playing never start an
        // animation here.
        if (visibility == VISIBLE) {
            if (playing) {
                playingAnimation.playForever();
            }
        } else {
            if (playing) {
                playingAnimation.pauseAnimation();
            }
        }
    }


    public void setIndex(String index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94182")) {
            change.ipc$dispatch("94182", new Object[]{this, index});
            return;
        }
        // Null or empty input is ignored, leaving the previous text and size in place.
        if (TextUtils.isEmpty(index)) {
            return;
        }
        // Two or more characters get the smaller size: "7" uses dimen_15, while "12" or "105" uses
        // dimen_13.
        if (index.length() >= 2) {
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_13));
        } else {
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
        }
        indexText.setText(index);
    }


    public void setState(final boolean state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94183")) {
            change.ipc$dispatch("94183", new Object[]{this, state});
            return;
        }
        // The flag changes at once so later setVoiceState and visibility callbacks see it, while
        // the view swap itself waits for the posted task to run.
        playing = state;
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "94177")) {
                    change1.ipc$dispatch("94177", new Object[]{this});
                    return;
                }
                // Afterwards exactly one child is visible: playing shows the looping indicator,
                // otherwise the number returns and the animation is cancelled before being hidden.
                if (state) {
                    indexText.setVisibility(GONE);
                    playingAnimation.setVisibility(VISIBLE);
                    playingAnimation.playForever();
                } else {
                    indexText.setVisibility(VISIBLE);
                    playingAnimation.cancelAnimation();
                    playingAnimation.setVisibility(GONE);
                }
            }
        });

    }


    public void setVoiceState(final int voiceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94184")) {
            change.ipc$dispatch("94184", new Object[]{this, voiceState});
            return;
        }
        // Checked at call time; when the row is not playing the state is dropped, so it cannot
        // start the indicator on a row that shows its number.
        if (playing) {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "94178")) {
                        change1.ipc$dispatch("94178", new Object[]{this});
                        return;
                    }
                    // Only a voiceState of 3 keeps the loop running; every other value cancels it
                    // while the indicator stays visible.
                    if (voiceState == 3) {
                        playingAnimation.playForever();
                    } else {
                        playingAnimation.cancelAnimation();
                    }
                }
            });
        }
    }
}
