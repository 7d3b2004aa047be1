/*
 * Shows the planned start time of a live broadcast that has not begun, together with a reservation
 * toggle. A click on the toggle first checks connectivity. When offline it shows a toast and
 * stops; otherwise it forwards the click to the listener set through
 * setLiveReservationStatusClickListener. updateBriefInfo fills the start time from an article.
 * updateLiveOrderStatus shows or hides the toggle according to remote config and sets its text and
 * checked state to match the reservation.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveRoomPreBriefWidget extends FrameLayout {

    public interface OnLiveReservationStatusClickListener {
        void onLiveStatusClick(View v);
    }

    private TextView startTimeTv;
    private TextView startTimeDescTv;
    /**
     * Optional; when it is unset, toggle clicks that pass the network check do nothing further.
     */
    private OnLiveReservationStatusClickListener reservationStatusClickListener;
    private SubscribeToggleButton liveSubscribeToggleBtn;

    /**
     * This constructor calls init directly, while the attribute constructors reach init through
     * the three-argument one.
     */
    public LiveRoomPreBriefWidget(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_room_pre_brief_layout, this);
        startTimeTv = (TextView) this.findViewById(R.id.tv_start_time);
        startTimeDescTv = (TextView) this.findViewById(R.id.tv_start_time_desc);
        liveSubscribeToggleBtn = (SubscribeToggleButton) this.findViewById(R.id.live_reservation);
        // Starts unchecked until updateLiveOrderStatus reports a reservation.
        liveSubscribeToggleBtn.setChecked(false);
        //在这里预约按钮的文字处理通过checkbox的控件来进行默认和勾选状态的切换
        liveSubscribeToggleBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        Typeface typeface = TypeFaceUtil.createFZTEYS(context);
        // The two time labels use the custom font when it can be created, and otherwise the system
        // bold and regular faces.
        if (typeface != null) {
            startTimeTv.setTypeface(typeface);
            startTimeDescTv.setTypeface(typeface);
        } else {
            startTimeTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            startTimeDescTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
        liveSubscribeToggleBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Offline clicks stop here after the toast, so the listener is never told about
                // them.
                if (!checkNetworkConnected()) {
                    return;
                }
                if (reservationStatusClickListener != null) {
                    reservationStatusClickListener.onLiveStatusClick(view);
                }
            }
        });
    }

    private boolean checkNetworkConnected() {
        if (!NetworkUtil.isNetworkConnected()) {
            // Shows the localized network-not-connected message for a short duration.
            ToastManager.getInstance().showToast(Foundation.getApplication().getString(R.string.st_common_network_not_connect), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // live directSeeding check status
    public boolean getLiveSubscribeStatus() {
        // Reports false when the toggle view is missing, the same as not reserved.
        if (liveSubscribeToggleBtn == null) {
            return false;
        }
        return liveSubscribeToggleBtn.isChecked();
    }

    public SubscribeToggleButton getLiveSubscribeToggleBtn() {
        return liveSubscribeToggleBtn;
    }

    public TextView getStartTimeDescTv() {
        return startTimeDescTv;
    }

    public TextView getStartTimeTv() {
        return startTimeTv;
    }

    public LiveRoomPreBriefWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomPreBriefWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 直播开始预约按钮监听
     */
    public void setLiveReservationStatusClickListener(OnLiveReservationStatusClickListener listener) {
        this.reservationStatusClickListener = listener;
    }

    public void updateBriefInfo(Article articleBean) {
        ArticleItem article = articleBean.getBean();
        // The pattern gives a two-digit month and day, each followed by its Chinese marker, then
        // 24-hour time, formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        // getStartTime is treated as milliseconds since the epoch because it is passed to
        // Date(long). Only the start time label is updated; the description label keeps its text.
        String startTime = format.format(new Date(article.liveRoom.getStartTime()));
        startTimeTv.setText(startTime);
    }

    public void updateLiveOrderStatus(boolean liveOrdered) {
        if (liveSubscribeToggleBtn == null) {
            return;
        }
        // When reservations are disabled by config, the toggle is hidden and its text and checked
        // state keep their previous values.
        boolean liveSubscribeEnable = LiveRoomConfigMgr.getLiveSubscribeEnable();
        liveSubscribeToggleBtn.setVisibility(liveSubscribeEnable ? View.VISIBLE : View.GONE);
        if (liveSubscribeEnable) {
            if (liveOrdered) {
                liveSubscribeToggleBtn.setText(ResHelper.getString(R.string.st_live_room_had_reservation));
            } else {
                liveSubscribeToggleBtn.setText(ResHelper.getString(R.string.st_live_room_reservation));
            }
            // Text and checked state are set together, so the toggle's look matches the
            // reservation flag passed in.
            liveSubscribeToggleBtn.setChecked(liveOrdered);
        }
    }
}
