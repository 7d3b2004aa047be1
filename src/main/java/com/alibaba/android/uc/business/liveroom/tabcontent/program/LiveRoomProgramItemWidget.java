/*
 * Draws one program item: its start time and title, colored and weighted by where the item stands
 * in time, plus an animation shown only while the current time lies in its range. bindData picks a
 * time state with getType when status is 1, otherwise uses -1, and hands that state to
 * applyTextStyle for both texts. The constructors run initViews, which inflates the layout and
 * looks up the three child views that bindData relies on.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.business.liveroom.view.LiveProgramLottieView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 直播间 节目单 item条目
 */
public class LiveRoomProgramItemWidget extends RelativeLayout {

    private static transient IpChange $ipChange;
    private TextView startTimeView;
    private TextView titleView;
    private LiveProgramLottieView lottieView;

    public LiveRoomProgramItemWidget(Context context) {
        this(context, null);
    }

    public LiveRoomProgramItemWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomProgramItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 配置 view的 文字色值 样式
     */
    private void applyTextStyle(TextView v, int type, LiveRoomProgramThemeConfig themeConfig) {
        // Maps the state from getType: -1 uses passedFontColor, 1 uses futureFontColor, and any
        // other value, in practice 0, uses currentFontColor in bold; themeConfig must be non-null
        // whenever v is.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88715")) {
            change.ipc$dispatch("88715", new Object[]{this, v, Integer.valueOf(type), themeConfig});
            return;
        }
        if (null == v) {
            return;
        }
        // 回放
        if (type == -1) {
            v.setTextColor(themeConfig.passedFontColor);
            v.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        } else if (type == 1) {
            //预告
            v.setTextColor(themeConfig.futureFontColor);
            v.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        } else {
            //直播 加粗
            v.setTextColor(themeConfig.currentFontColor);
            v.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88717")) {
            change.ipc$dispatch("88717", new Object[]{this});
            return;
        }
        // Inflates with this widget as parent, so the findViewById lookups below find the layout's
        // children inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.live_room_program_item_view, this);
        this.startTimeView = (TextView) findViewById(R.id.tv_program_start_time);
        this.startTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.titleView = (TextView) findViewById(R.id.tv_program_title);
        this.titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.lottieView = (LiveProgramLottieView) findViewById(R.id.program_lottie_view);
    }

    /**
     * 绑定此条目 数据
     */
    public void bindData(LiveProgram.ProgramItemInfo item, LiveRoomProgramThemeConfig themeConfig, @ProgramStatus int status, boolean changeLottiePlayState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88714")) {
            change.ipc$dispatch("88714", new Object[]{this, item, themeConfig, Integer.valueOf(status),
                Boolean.valueOf(changeLottiePlayState)});
            return;
        }
        if (null == item) {
            return;
        }
        // With status 1 the item's own times decide the style; for example start 1000, end 2000
        // and now 1500 give 0, the bold current color. Any other status forces -1, the passed
        // color, for every item.
        int type;
        if (status == 1) {
            type = getType(item);
        } else {
            // 回放 和 预告 componentType都用-1
            type = -1;
        }

        // An empty or null title leaves titleView's text and style as they were.
        if (!StringUtil.isEmptyWithNull(item.title)) {
            if (titleView != null) {
                titleView.setText(item.title);
                // 配置 文字颜色
                applyTextStyle(titleView, type, themeConfig);
            }
        }

        // Only a null startTimeStr is skipped; an empty string is still set and styled.
        if (startTimeView != null && null != item.startTimeStr) {
            startTimeView.setText(item.startTimeStr);
            // 配置 文字颜色
            applyTextStyle(startTimeView, type, themeConfig);
        }

        if (null != lottieView) {
            // 仅直播状态且处于节目时间内时显示
            boolean isLivingTimeType = status == 1 && ProgramUtils.isBetweenTime(item.startTime, item.endTime);
            lottieView.setVisibility(isLivingTimeType ? View.VISIBLE : View.GONE);
            if (isLivingTimeType) {
                // 设置动画颜色
                lottieView.setAnimColor(themeConfig.itemStatusLottieColor);
                // changeLottiePlayState is forwarded as given, so the adapter's single play state
                // drives every animated row.
                lottieView.updatePlayState(changeLottiePlayState);
            }
        }

    }

    public int getType(LiveProgram.ProgramItemInfo programItemInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88716")) {
            return ((Integer) change.ipc$dispatch("88716", new Object[]{this, programItemInfo})).intValue();
        }
        // A null item counts as -1, the same as a finished one.
        if (null == programItemInfo) {
            return -1;
        }
        int status = -1;
        // A zero start or end time means there is no range to compare, so the item stays -1.
        if (programItemInfo.startTime != 0 && programItemInfo.endTime != 0) {
            // The comparison uses AndTools.getLwpOrSystemTime, so startTime and endTime must be in
            // that clock's unit.
            long now = AndTools.getLwpOrSystemTime();
            // Boundaries count as current: with start 1000 and end 2000, now 2000 gives 0, 2001
            // gives -1 and 999 gives 1.
            if (now > programItemInfo.endTime) {
                status = -1;
            } else if (now < programItemInfo.startTime) {
                status = 1;
            } else {
                status = 0;
            }
        }
        return status;
    }
}
