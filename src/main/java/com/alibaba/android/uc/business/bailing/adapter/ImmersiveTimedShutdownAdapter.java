/*
 * Shows the list of timed-shutdown choices, marks the one MediaTimedShutdownManager reports as
 * chosen, and shows the countdown on the chosen row. The field selectedTimerModel holds the
 * choice. The constructor sets it, each manager callback reloads it, and bind reads it. While the
 * adapter is attached to a RecyclerView, one lazily built listener is registered with the manager,
 * and each tick redraws only the rows that can show time. A row click passes its position to
 * OnTimerModelSelectedListener.
 */
package com.alibaba.android.uc.business.bailing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.media.timer.ICountDownListener;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class ImmersiveTimedShutdownAdapter extends RecyclerView.Adapter<ImmersiveTimedShutdownAdapter.TimedShutdownViewHolder> {
    private static transient IpChange $ipChange;
    /**
     * Built once by getCountDownListener, so registering and unregistering always pass the same
     * instance to the manager.
     */
    private ICountDownListener countDownListener;

    private OnTimerModelSelectedListener listener;

    /**
     * The choice every row is compared against. Rows are only marked when it is non-null, and it
     * is replaced whenever the manager reports a cancel, finish or change.
     */
    private TimerModel selectedTimerModel;

    private List<TimerModel> timerModels;

    /**
     * Receives the adapter position of the clicked row, not the model.
     */
    public interface OnTimerModelSelectedListener {
        void onTimerModelSelected(int i);
    }

    public ImmersiveTimedShutdownAdapter(List<TimerModel> timerModels, TimerModel selectTimerModel, OnTimerModelSelectedListener listener) {
        this.timerModels = timerModels;
        this.listener = listener;
        this.selectedTimerModel = selectTimerModel;
    }

    /**
     * Creates the listener on first use and returns the cached one after that. A fresh object per
     * call would make the detach-time unregister miss the registered instance.
     */
    private ICountDownListener getCountDownListener() {
        if (AndroidInstantRuntime.support($ipChange, "57229")) {
            return (ICountDownListener) $ipChange.ipc$dispatch("57229", new Object[]{this});
        }
        if (this.countDownListener == null) {
            this.countDownListener = new ICountDownListener() {
                private static transient IpChange $ipChange;

                // Refreshes the rows that show the remaining time.
                public void onTick(long millisUntilFinished) {
                    if (AndroidInstantRuntime.support($ipChange, "57175")) {
                        $ipChange.ipc$dispatch("57175", new Object[]{this, Long.valueOf(millisUntilFinished)});
                    } else if (ImmersiveTimedShutdownAdapter.this.selectedTimerModel != null && ImmersiveTimedShutdownAdapter.this.getItemCount() > 0) {
                        for (int i = 0; i < ImmersiveTimedShutdownAdapter.this.getItemCount(); i++) {
                            TimerModel timerModel = ImmersiveTimedShutdownAdapter.this.getItem(i);
                            if (timerModel != null) {
                                if (timerModel.getType() == 2) {
                                    ImmersiveTimedShutdownAdapter.this.notifyItemChanged(i);
                                } else if (timerModel.getType() == 0 && timerModel.getValue() == ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getValue()) {
                                    ImmersiveTimedShutdownAdapter.this.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }

                public void onCancel() {
                    if (AndroidInstantRuntime.support($ipChange, "57170")) {
                        $ipChange.ipc$dispatch("57170", new Object[]{this});
                        return;
                    }
                    // Takes the choice again from the manager rather than clearing it, then
                    // redraws every row so the marks and remaining text follow.
                    ImmersiveTimedShutdownAdapter.this.selectedTimerModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
                    ImmersiveTimedShutdownAdapter.this.notifyItemRangeChanged(0, ImmersiveTimedShutdownAdapter.this.getItemCount());
                }

                public void onFinish() {
                    if (AndroidInstantRuntime.support($ipChange, "57172")) {
                        $ipChange.ipc$dispatch("57172", new Object[]{this});
                        return;
                    }
                    ImmersiveTimedShutdownAdapter.this.selectedTimerModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
                    ImmersiveTimedShutdownAdapter.this.notifyItemRangeChanged(0, ImmersiveTimedShutdownAdapter.this.getItemCount());
                }

                public void notifyTimerModelChange(TimerModel timerModel) {
                    if (AndroidInstantRuntime.support($ipChange, "57163")) {
                        $ipChange.ipc$dispatch("57163", new Object[]{this, timerModel});
                        return;
                    }
                    // The passed model is not used; the choice is read back from the manager like
                    // in onCancel and onFinish.
                    ImmersiveTimedShutdownAdapter.this.selectedTimerModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
                    ImmersiveTimedShutdownAdapter.this.notifyItemRangeChanged(0, ImmersiveTimedShutdownAdapter.this.getItemCount());
                }
            };
        }
        return this.countDownListener;
    }

    public TimerModel getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "57233")) {
            return (TimerModel) $ipChange.ipc$dispatch("57233", new Object[]{this, Integer.valueOf(position)});
        } else if (position < 0 || position >= getItemCount()) {
            return null;
        } else {
            return this.timerModels.get(position);
        }
    }

    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "57238")) {
            return ((Integer) $ipChange.ipc$dispatch("57238", new Object[]{this})).intValue();
        }
        // Reports 0 when CollectionUtil.isEmpty says the list is empty.
        return !CollectionUtil.isEmpty(this.timerModels) ? this.timerModels.size() : 0;
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (AndroidInstantRuntime.support($ipChange, "57242")) {
            $ipChange.ipc$dispatch("57242", new Object[]{this, recyclerView});
            return;
        }
        super.onAttachedToRecyclerView(recyclerView);
        // Ticks only reach this adapter while it is attached to a RecyclerView.
        MediaTimedShutdownManager.getInstance().registerCountDownListener(getCountDownListener());
    }

    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (AndroidInstantRuntime.support($ipChange, "57253")) {
            $ipChange.ipc$dispatch("57253", new Object[]{this, recyclerView});
            return;
        }
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the attach-time registration so a detached adapter no longer gets ticks.
        MediaTimedShutdownManager.getInstance().unregisterCountDownListener(getCountDownListener());
    }

    public void onBindViewHolder(@NonNull TimedShutdownViewHolder holder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "57246")) {
            $ipChange.ipc$dispatch("57246", new Object[]{this, holder, Integer.valueOf(position)});
        } else {
            holder.bind(position);
        }
    }

    @NonNull
    public TimedShutdownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AndroidInstantRuntime.support($ipChange, "57251")) {
            return (TimedShutdownViewHolder) $ipChange.ipc$dispatch("57251", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        // Passes false for attachToRoot because RecyclerView attaches the row itself.
        return new TimedShutdownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.immersive_timer_list_item, parent, false));
    }

    public class TimedShutdownViewHolder extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;

        TextView timerText;

        TextView remainText;

        private void updateRemainText(boolean bNeedShowRemainText) {
            if (AndroidInstantRuntime.support($ipChange, "57207")) {
                $ipChange.ipc$dispatch("57207", new Object[]{this, Boolean.valueOf(bNeedShowRemainText)});
                return;
            }
            long remainMillis = MediaTimedShutdownManager.getInstance().getMillisUntilFinished();
            // Hidden when there is no choice, when the chosen type is neither 0 nor 2, when no
            // time remains, or when this row is not the chosen one.
            if (ImmersiveTimedShutdownAdapter.this.selectedTimerModel == null || ((ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getType() != 0 && ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getType() != 2) || remainMillis <= 0 || !bNeedShowRemainText)) {
                this.remainText.setVisibility(View.GONE);
                return;
            }
            // Rounds to the nearest second, so 61,499 ms becomes 61,000 and 61,500 ms becomes
            // 62,000.
            long remainMillis2 = Math.round(((double) remainMillis) / 1000.0d) * 1000;
            // The flag passed to TimeUtil.timeFormat is true only above 3,600,000 ms; exactly one
            // hour passes false.
            this.remainText.setText(String.format(ResHelper.getString(R.string.immersive_custom_time_remain), new Object[]{TimeUtil.timeFormat(remainMillis2, remainMillis2 > 3600000)}));
            this.remainText.setVisibility(View.VISIBLE);
        }

        TimedShutdownViewHolder(View itemView) {
            super(itemView);
            this.timerText = (TextView) itemView.findViewById(R.id.tv_item_timer);
            // Both text views get the system default typeface.
            this.timerText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.remainText = (TextView) itemView.findViewById(R.id.tv_item_timer_remain);
            this.remainText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        private void updateSelectedState(boolean isSelected) {
            if (AndroidInstantRuntime.support($ipChange, "57202")) {
                $ipChange.ipc$dispatch("57202", new Object[]{this, Boolean.valueOf(isSelected)});
            } else if (isSelected) {
                this.timerText.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                // The activated state lets the row background pick its selected look, alongside
                // the red text.
                this.itemView.setActivated(true);
            } else {
                this.timerText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
                this.itemView.setActivated(false);
            }
        }

        void bind(int position) {
            if (AndroidInstantRuntime.support($ipChange, "57194")) {
                $ipChange.ipc$dispatch("57194", new Object[]{this, Integer.valueOf(position)});
            } else if (!CollectionUtil.isEmpty(ImmersiveTimedShutdownAdapter.this.timerModels) && position <= ImmersiveTimedShutdownAdapter.this.timerModels.size() - 1) {
                TimerModel model = ImmersiveTimedShutdownAdapter.this.timerModels.get(position);
                if (model != null && ImmersiveTimedShutdownAdapter.this.selectedTimerModel != null) {
                    boolean isSelected = false;
                    // When the chosen type is 0, rows match on value alone, whatever their own
                    // type. For other chosen types, any row of the same type matches. For example,
                    // with a chosen type 2, every type 2 row is marked.
                    if (ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getType() == 0) {
                        if (ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getValue() == model.getValue()) {
                            isSelected = true;
                        }
                    } else if (ImmersiveTimedShutdownAdapter.this.selectedTimerModel.getType() == model.getType()) {
                        isSelected = true;
                    }
                    updateSelectedState(isSelected);
                    updateRemainText(isSelected);
                    this.timerText.setText(model.getShowText());
                    // Holds the position from this bind, so a click reports where the row sat when
                    // it was last bound.
                    final int i = position;
                    this.itemView.setOnClickListener(new ThrottleClickListener() {
                        private static transient IpChange $ipChange;

                        public void onSafeClick(View view) {
                            if (AndroidInstantRuntime.support($ipChange, "57184")) {
                                $ipChange.ipc$dispatch("57184", new Object[]{this, view});
                                return;
                            }
                            // Clicks are ignored when no listener was given.
                            if (ImmersiveTimedShutdownAdapter.this.listener != null) {
                                ImmersiveTimedShutdownAdapter.this.listener.onTimerModelSelected(i);
                            }
                        }
                    });
                }
            }
        }
    }
}
