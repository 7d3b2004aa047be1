/*
 * Shows playback position as a seek bar plus a "position/duration" label in a horizontal row, fed
 * by the player through notifyPositionChanged and moved by the user through the seek bar. The
 * constructor inflates the child layout, looks up the bar and label, then styles them, and every
 * later method relies on those lookups having run. Touches are routed by where the DOWN lands:
 * onInterceptTouchEvent records whether it falls within the bar's horizontal span and blocks
 * ancestor interception, and onTouchEvent hands the gesture to the bar when it does. Seek
 * callbacks pass through a wrapper that also highlights the bar as soon as a drag starts.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.PlayerCallBack;

public class PhotoVideoBrowserProgressbar extends LinearLayout implements PlayerCallBack.PositionListener {
    /**
     * Static hook checked at the top of each method: when AndroidInstantRuntime reports support
     * for that method's id, the call and its boxed arguments go to this hook and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    private SeekBar progressBar;
    private TextView progressText;
    /**
     * Set on each ACTION_DOWN seen by onInterceptTouchEvent and read by onTouchEvent for the rest
     * of that gesture.
     */
    private boolean touchOnBar;

    public PhotoVideoBrowserProgressbar(Context context) {
        super(context);

        // Clickable, so super.onTouchEvent consumes touches that land off the bar instead of
        // letting them fall through to views behind this row.
        setClickable(true);
        setBackgroundColor(ResHelper.getColor(R.color.uidic_global_color_transparent));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflation has to come first, because both init methods look up progress_bar and
        // progress_txt in the inflated children.
        inflate(context, R.layout.photo_video_browser_progress_bar, this);
        initSeekBar();
        initProgressText();
        // Applies the highlighted style at once. In this class updateStyle is only ever passed
        // true, so the alpha_30 text colour set by initProgressText is replaced here by alpha_100.
        updateStyle(true);
    }

    /**
     * Joins two millisecond values with "/". Both halves use one hour flag taken from duration
     * alone, so they share a layout: with duration 4,000,000 (at least 3,600,000) both 120,000 and
     * 4,000,000 are formatted with the flag on, while with duration 90,000 both are formatted with
     * it off.
     */
    private String formatProgress(int duration, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97726")) {
            return (String) change.ipc$dispatch("97726", new Object[]{this, Integer.valueOf(duration), Integer.valueOf(progress)});
        }
        boolean isOverHour = duration >= 3600 * 1000;
        String curPositionStr = TimeUtil.timeFormat(progress, isOverHour);
        String durationStr = TimeUtil.timeFormat(duration, isOverHour);
        return curPositionStr + "/" + durationStr;
    }

    private void initSeekBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97727")) {
            change.ipc$dispatch("97727", new Object[]{this});
            return;
        }
        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        int padding = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.infoflow_common_dimen_7);
        progressBar.setPadding(padding, padding, padding, padding);
        // Starts empty until the first position update sets a real max and progress.
        progressBar.setProgress(0);
    }

    private void initProgressText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97728")) {
            change.ipc$dispatch("97728", new Object[]{this});
            return;
        }
        progressText = (TextView) findViewById(R.id.progress_txt);
        progressText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        progressText.setTextColor(ResHelper.getColor(R.integer.alpha_30, R.color.common_default_white_color));
    }

    @Override
    public void notifyPositionChanged(boolean isPlaying, boolean isPause, int duration, int progress, boolean buffering) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97729")) {
            change.ipc$dispatch("97729", new Object[]{this, Boolean.valueOf(isPlaying), Boolean.valueOf(isPause), Integer.valueOf(duration), Integer.valueOf(progress), Boolean.valueOf(buffering)});
            return;
        }
        // A duration of zero or less leaves bar and label untouched, which also keeps setMax from
        // receiving a non-positive value.
        if (duration <= 0) {
            return;
        }
        // Max is set before progress because ProgressBar clamps progress to its current max: with
        // the default max of 100, setting 15,000 first would stick at 100 before max became
        // 30,000.
        progressBar.setMax(duration);
        if (progress != progressBar.getProgress()) {
            progressBar.setProgress(progress);
        }
        // The label is refreshed on every accepted update, even when the bar position did not
        // change.
        progressText.setText(formatProgress(duration, progress));

    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97730")) {
            change.ipc$dispatch("97730", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing while there is no parent, such as before the view is attached.
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97733")) {
            change.ipc$dispatch("97733", new Object[]{this, Boolean.valueOf(disallowIntercept)});
            return;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97731")) {
            return ((Boolean) change.ipc$dispatch("97731", new Object[]{this, ev})).booleanValue();
        }
        // On DOWN, records whether x lies between the bar's left and right edges, and stops
        // ancestors from taking over the gesture. UP or CANCEL seen here lifts that block again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            touchOnBar = (x >= progressBar.getLeft()) && (x <= progressBar.getRight());
            requestParentDisallowIntercept(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            requestParentDisallowIntercept(false);
        }
        // Returns LinearLayout's own result, so children still receive the events and this method
        // only observes them.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97732")) {
            return ((Boolean) change.ipc$dispatch("97732", new Object[]{this, event})).booleanValue();
        }
        // Reached for events no child consumed. When the gesture began within the bar's horizontal
        // span, they go straight to the bar, so a touch above or below the bar still seeks;
        // otherwise the clickable layout consumes them.
        if (touchOnBar) {
            return progressBar.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置全屏监听
     */
    public void setFullScreenBtnClickListener(OnClickListener l) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97734")) {
            change.ipc$dispatch("97734", new Object[]{this, l});
            return;
        }
        // Looks the button up on each call, and the new listener replaces any earlier one.
        final View fullScreenBtn = findViewById(R.id.full_screen);
        fullScreenBtn.setOnClickListener(l);
    }

    /**
     * 设置seekbar监听
     */
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97735")) {
            change.ipc$dispatch("97735", new Object[]{this, listener});
            return;
        }
        // Each call installs a new wrapper, replacing the previous one because a SeekBar keeps a
        // single listener. A null listener still installs the wrapper, which then only restyles.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97723")) {
                    change.ipc$dispatch("97723", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
                    return;
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97724")) {
                    change.ipc$dispatch("97724", new Object[]{this, seekBar});
                    return;
                }
                // Highlights before notifying, so the thumb appears as a drag starts even when no
                // listener was given.
                updateStyle(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97725")) {
                    change.ipc$dispatch("97725", new Object[]{this, seekBar});
                    return;
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * Resets the progress drawable on each call and builds a new circular thumb. With highlight it
     * is white and 10dp; without, it is common_default_translate and 0dp. The label switches
     * between alpha_100 and alpha_30 of white.
     */
    private void updateStyle(boolean highlight) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97737")) {
            change.ipc$dispatch("97737", new Object[]{this, Boolean.valueOf(highlight)});
            return;
        }
        progressBar.setProgressDrawable(ResHelper.getDrawable(R.drawable.mall_video_progress_bg));
        progressBar.setThumb(DrawableUtils.getCircleDrawable(ResHelper.getColor(highlight ?
                        R.color.common_default_white_color : R.color.common_default_translate),
                ResHelper.dpToPxI(highlight ? 10.0F : 0.0F)));

        progressText.setTextColor(ResHelper.getColor(highlight ?
                        R.integer.alpha_100 : R.integer.alpha_30,
                R.color.common_default_white_color));
    }

    @Override
    public void setVisibility(int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97736")) {
            change.ipc$dispatch("97736", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // Visibility is handled entirely by the superclass; the override adds only the dispatch
        // hook.
        super.setVisibility(visibility);
    }
}
