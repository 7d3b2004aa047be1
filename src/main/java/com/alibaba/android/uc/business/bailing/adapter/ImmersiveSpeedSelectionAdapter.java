/*
 * Lists playback speeds in a RecyclerView and reports a tapped row to a listener. Each row shows a
 * "normal" label for 1.0 and a unit-formatted label for any other speed. The row matching the
 * selected speed is drawn red and activated. When enabled, the row whose speed equals the
 * long-press speed also shows a hint. The setters only store values, so the caller must notify the
 * adapter to redraw the rows. All matching uses exact float equality.
 */
package com.alibaba.android.uc.business.bailing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class ImmersiveSpeedSelectionAdapter extends RecyclerView.Adapter<ImmersiveSpeedSelectionAdapter.SpeedViewHolder> {
    private static transient IpChange $ipChange;
    private OnSpeedSelectedListener listener;
    /**
     * Stays 0 until set, so no row shows the long-press hint before this value is given.
     */
    private float longPressPlaySpeed;
    /**
     * Compared with == against each row's speed, so 1.5f matches only a row holding exactly 1.5f.
     */
    private float selectedSpeed;
    private boolean speedLongPressedShow = true;
    /**
     * Kept by reference; a null or empty list yields zero rows.
     */
    private List<Float> speeds;

    public ImmersiveSpeedSelectionAdapter(List<Float> speeds2, float speed, OnSpeedSelectedListener listener2) {
        this.speeds = speeds2;
        this.listener = listener2;
        this.selectedSpeed = speed;
    }

    @Override
    @NonNull
    public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        return AndroidInstantRuntime.support(ipChange, "57129") ? (SpeedViewHolder) ipChange.ipc$dispatch("57129", new Object[]{this, parent, Integer.valueOf(viewType)}) : new SpeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.immersive_speed_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57124")) {
            ipChange.ipc$dispatch("57124", new Object[]{this, holder, Integer.valueOf(position)});
        } else {
            holder.bindSpeed(position);
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        // A null or empty list gives 0 rather than throwing.
        return AndroidInstantRuntime.support(ipChange, "57119") ? ((Integer) ipChange.ipc$dispatch("57119", new Object[]{this})).intValue() : CollectionUtil.isEmpty(this.speeds) ? 0 : this.speeds.size();
    }

    /**
     * Only stores the value; rows already bound keep their hint until they are rebound.
     */
    public void setLongPressPlaySpeed(float longPressPlaySpeed2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57133")) {
            ipChange.ipc$dispatch("57133", new Object[]{this, Float.valueOf(longPressPlaySpeed2)});
            return;
        }
        this.longPressPlaySpeed = longPressPlaySpeed2;
    }

    /**
     * Does not redraw; the highlight moves only after the caller notifies the adapter.
     */
    public void setSelectedSpeed(float selectedSpeed2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57137")) {
            ipChange.ipc$dispatch("57137", new Object[]{this, Float.valueOf(selectedSpeed2)});
            return;
        }
        this.selectedSpeed = selectedSpeed2;
    }

    public void setSpeedLongPressedShow(boolean speedLongPressedShow2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57141")) {
            ipChange.ipc$dispatch("57141", new Object[]{this, Boolean.valueOf(speedLongPressedShow2)});
            return;
        }
        this.speedLongPressedShow = speedLongPressedShow2;
    }

    /**
     * Receives the row position, not the speed value; the caller maps the position back through
     * its own list.
     */
    public interface OnSpeedSelectedListener {
        void onSpeedSelected(int i);
    }

    public class SpeedViewHolder extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;
        TextView speedHintText;
        TextView speedText;

        SpeedViewHolder(View itemView) {
            super(itemView);
            this.speedText = (TextView) itemView.findViewById(R.id.tv_item_speed);
            this.speedText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.speedHintText = (TextView) itemView.findViewById(R.id.tv_item_speed_hint);
            this.speedHintText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        void bindSpeed(final int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57101")) {
                ipChange.ipc$dispatch("57101", new Object[]{this, Integer.valueOf(position)});
            } else if (!CollectionUtil.isEmpty(ImmersiveSpeedSelectionAdapter.this.speeds) && position <= ImmersiveSpeedSelectionAdapter.this.speeds.size() - 1) {
                final Float speed = ImmersiveSpeedSelectionAdapter.this.speeds.get(position);
                // A null entry is skipped entirely, so neither text nor click handling is updated
                // for that row.
                if (speed != null) {
                    if (ImmersiveSpeedSelectionAdapter.this.selectedSpeed == speed.floatValue()) {
                        this.speedText.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                        // The selected hint uses the red color at the alpha_60 level, which is
                        // dimmer than the main speed text.
                        this.speedHintText.setTextColor(ResHelper.getColor(R.integer.alpha_60, R.color.common_default_red_color));
                        this.itemView.setActivated(true);
                    } else {
                        this.speedText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
                        this.speedHintText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
                        this.itemView.setActivated(false);
                    }
                    // A speed of 1.0 gets the plain normal label; 2.0, for example, goes into the
                    // unit format string.
                    if (speed.floatValue() == 1.0f) {
                        this.speedText.setText(ResHelper.getString(R.string.st_speed_normal));
                    } else {
                        this.speedText.setText(ResHelper.getString(R.string.st_speed_unit_title, speed));
                    }
                    // Both conditions must hold, so when the hint is disabled every row hides it
                    // even if its speed matches.
                    if (ImmersiveSpeedSelectionAdapter.this.speedLongPressedShow && speed.floatValue() == ImmersiveSpeedSelectionAdapter.this.longPressPlaySpeed) {
                        this.speedHintText.setText(ResHelper.getString(R.string.st_immersive_speed_sub_hint, speed.toString()));
                        this.speedHintText.setVisibility(View.VISIBLE);
                    } else {
                        this.speedHintText.setVisibility(View.GONE);
                    }
                    // The listener captures this bind's position and speed, so a row that moves
                    // without being rebound reports its old position.
                    this.itemView.setOnClickListener(new ThrottleClickListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSafeClick(View v) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "57088")) {
                                ipChange.ipc$dispatch("57088", new Object[]{this, v});
                                return;
                            }
                            if (ImmersiveSpeedSelectionAdapter.this.listener != null) {
                                ImmersiveSpeedSelectionAdapter.this.listener.onSpeedSelected(position);
                            }
                            // The listener runs before selectedSpeed changes, so during the
                            // callback it still holds the previous speed, and nothing here redraws
                            // the rows.
                            ImmersiveSpeedSelectionAdapter.this.selectedSpeed = speed.floatValue();
                        }
                    });
                }
            }
        }
    }
}
