/*
 * A playlist row that shows a play/index indicator, title, origin, duration, a delete button and a
 * divider, all filled from a PlayItem. Selection and playback state live in the voicePlayView
 * child, and setSelected also recolours the title. The delete listener is only built in
 * setObserver, and setData attaches whatever listener exists at that moment, so setObserver must
 * run before setData for the delete button to react. A delete click sends the row's current
 * PlayItem to the observer, then logs a trace and a click event. Although the class is an
 * IObserver, handleEvent handles nothing and returns false.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.voice.tracker.VoiceClickTracker;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class AudioPlayListItemView2 extends FrameLayout implements IAudioPlayListItemView, IObserver {

    private static transient IpChange $ipChange;

    private static final String TAG = AudioPlayListItemView2.class.getSimpleName();

    private ListItemVoicePlayView voicePlayView;
    private TextView titleView;
    private TextView originView;
    private TextView durationView;
    private ImageView deleteView;
    private View dividerView;

    /**
     * Item from the latest setData call, null included; the delete click sends whatever this holds
     * at click time.
     */
    private PlayItem playItem;
    /**
     * Last value given to setState, which also forwards it to voicePlayView.
     */
    private int voiceState = 0;

    private View.OnClickListener deleteClickListener;

    /**
     * Receiver of delete events; when null at click time no event is sent, but tracking still
     * runs.
     */
    private IObserver observer;

    public AudioPlayListItemView2(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AudioPlayListItemView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioPlayListItemView2(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // When a replacement is registered under this method's id, the call and its arguments go
        // to it and the body below is skipped; each method here opens with the same check.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94109")) {
            change.ipc$dispatch("94109", new Object[]{this});
            return;
        }
        // Inflating with attachToRoot true makes root this FrameLayout itself, so the lookups
        // below search the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.audio_play_list_item_2,
                this, true);

        voicePlayView = root.findViewById(R.id.tv_index);
        titleView = root.findViewById(R.id.tv_title);
        originView = root.findViewById(R.id.audio_play_item_origin);
        originView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        durationView = root.findViewById(R.id.audio_play_item_duration);
        durationView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        deleteView = root.findViewById(R.id.iv_delete);
        // The close icon is tinted with the gray50 colour so it matches the divider tone set just
        // below.
        deleteView.setImageDrawable(
                DrawableUtils.getDyeDrawable(R.drawable.st_comment_container_close,
                        ResHelper.getColor(R.color.common_default_gray50_color)));
        dividerView = root.findViewById(R.id.divider);
        dividerView.setBackgroundColor(ResHelper.getColor(R.integer.alpha_15,
                R.color.common_default_gray50_color));
    }

    @Override
    public boolean getSelected() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94107")) {
            return (Boolean) change.ipc$dispatch("94107", new Object[]{this});
        } else {
            // Selection is read back from voicePlayView rather than a field, so it reflects the
            // last setSelected call.
            return voicePlayView.getState();
        }
    }

    @Override
    public void setData(PlayItem item, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94110")) {
            change.ipc$dispatch("94110", new Object[]{this, item, position});
            return;
        }
        // Stored before the null check, so a null item clears what a delete click would send,
        // while the previous texts stay on screen.
        playItem = item;
        if (item == null) {
            return;
        }
        titleView.setText(item.name);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_16));
        // Position is zero-based but the shown index is one-based, e.g. position 0 shows "1".
        voicePlayView.setIndex(String.valueOf(position + 1));
        originView.setText(item.origin);
        durationView.setText(TimeUtil.timeFormat(item.duration));
        // If setObserver has not run yet, this attaches a null listener.
        deleteView.setOnClickListener(deleteClickListener);
    }

    public void setObserver(IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94111")) {
            change.ipc$dispatch("94111", new Object[]{this, observer});
            return;
        }
        this.observer = observer;
        // The listener reads the observer field when clicked, so a later setObserver takes effect
        // on rows that are already bound.
        deleteClickListener = new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "94106")) {
                    change.ipc$dispatch("94106", new Object[]{this, v});
                    return;
                }
                if (AudioPlayListItemView2.this.observer != null) {
                    // Pooled params carry playItem under the PlayItem key through one send with
                    // event type 10000 and are recycled straight after.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.PlayItem, playItem);
                    params.send(10000, AudioPlayListItemView2.this.observer);
                    params.recycle();
                }
                // Tracking runs whether or not an observer received the event.
                AudioFireTrace.info(TAG,
                        TOCTrackerMsgBean.builder().setBizType("audio_play").setMsg("点击删除item").build());
                VoiceClickTracker.trackItemClick("voice_delete_list_btn", null);
            }
        };

    }


    @Override
    public boolean handleEvent(int type, EventParams extra, EventParams result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94108")) {
            return (Boolean) change.ipc$dispatch("94108", new Object[]{this, type, extra, result});
        }
        // No event type is handled, so callers always get false.
        return false;
    }

    @Override
    public void setPaddingTopEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94112")) {
            // Top padding is not applied in this row.
            change.ipc$dispatch("94112", new Object[]{this, enable});
        }
    }

    @Override
    public void setSelected(boolean selected) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94113")) {
            change.ipc$dispatch("94113", new Object[]{this, selected});
            return;
        }
        voicePlayView.setState(selected);
        // Selected rows get a red title, others black.
        titleView.setTextColor(
                ResHelper.getColor(selected ? R.color.common_default_red_color :
                        R.color.common_default_black_color));
    }

    @Override
    public void setState(int state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94114")) {
            change.ipc$dispatch("94114", new Object[]{this, state});
            return;
        }
        voiceState = state;
        voicePlayView.setVoiceState(state);
    }

    @Override
    public void showDivider(boolean showDivider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94115")) {
            change.ipc$dispatch("94115", new Object[]{this, showDivider});
            return;
        }
        // GONE also removes the divider's space from the layout.
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
    }
}
