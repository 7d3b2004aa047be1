/*
 * Shows a bottom-sheet list of media shutdown-timer choices and applies the tapped choice through
 * MediaTimedShutdownManager. initDataOnDialogCreated builds the option list and reads the
 * manager's current selection. The list and the selection are then handed to the adapter in
 * initViewOnViewCreated. The sheet height is sized from the same list, so the list must be built
 * before the height is asked for. A tap first dismisses the sheet and then dispatches on the
 * option's type: it can restart a countdown, cancel the timer, tie the stop to the current item,
 * or ask the observer to open another dialog.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveTimedShutdownAdapter;
import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式 定时关闭弹窗
 */
public class ImmersiveTimedShutdownDialog extends BottomSheetDialog {

    private TextView closeView;
    private TextView titleView;
    private RecyclerView recyclerView;

    /**
     * These sizes feed both calculateDialogHeight and the item decoration, so the computed sheet
     * height matches the spacing the list actually draws.
     */
    private int dividerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05);
    private int listPaddingTop = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
    private int itemHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
    private int headerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
    private int footerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);

    /**
     * Read from the manager once at data init and passed to the adapter; taps do not update this
     * field.
     */
    private TimerModel selectedTimerModel;
    private List<TimerModel> timerModels;
    private ImmersiveTimedShutdownAdapter adapter;

    /**
     * Stays null when the no-argument constructor is used, and then the type 2 option does
     * nothing.
     */
    private IObserver observer;

    public ImmersiveTimedShutdownDialog(){
    }
    public ImmersiveTimedShutdownDialog(IObserver observer) {
        this.observer = observer;
    }

    /**
     * The sheet's height is the full content height capped at 80% of the screen. For example, on a
     * 2000 px tall device the cap is 1600 px, and the cap only wins when the seven rows plus
     * padding, header and footer exceed it.
     */
    private int calculateDialogHeight() {
        return Math.min(
                (int) (DisplayUtil.getDeviceHeight() * 0.8f),
                timerModels.size() * (itemHeight + dividerHeight) + listPaddingTop + headerHeight + footerHeight
        );
    }

    /**
     * 点了某项
     * @param model selected model
     */
    private void handleTimerModelSelected(TimerModel model) {
        // Type 0 restarts a countdown, type 1 only cancels, type 3 cancels and ties the choice to
        // the playing item, and type 2 hands off to the observer. Types 0, 1 and 3 store the model
        // as the manager's current selection and report the click.
        switch (model.getType()) {
            case 0: {
                MediaTimedShutdownManager.getInstance().cancelTimer();
                // The value is in minutes and the long literals keep the multiplication in long
                // arithmetic; for example, 30 becomes 30 × 60 × 1000 = 1,800,000 ms. Cancelling
                // first means only the new countdown remains.
                MediaTimedShutdownManager.getInstance().startTimer(model.getValue() * 60L * 1000L);
                MediaTimedShutdownManager.getInstance().setCurrentSelectedTimerModel(model);
                BailingTracker.trackTimeCloseSetupBtnClick(model);
            }
            break;
            case 2: {
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    // The timer and the stored selection are left untouched; this only posts event
                    // 30030 asking for dialog type 10.
                    params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 10);
                    observer.handleEvent(30030, params, null);
                    // The params are recycled right after the call, so the observer must not keep
                    // them beyond handleEvent.
                    params.recycle();
                }
            }
            break;
            case 1: {
                MediaTimedShutdownManager.getInstance().cancelTimer();
                MediaTimedShutdownManager.getInstance().setCurrentSelectedTimerModel(model);
                BailingTracker.trackTimeCloseSetupBtnClick(model);
            }
            break;
            case 3: {
                if (Services.get(IMediaControlService.class).isPlayCompleted()) {
                    // Returning here, before cancelTimer, leaves any running timer and the stored
                    // selection unchanged once playback has finished.
                    return;
                }
                MediaTimedShutdownManager.getInstance().cancelTimer();
                // add extra info
                AbstractCardData cardData = Services.get(IMediaControlService.class).getCurrentPlayItem();
                if (cardData != null) {
                    // The playing item's id is recorded on the model; if nothing is playing, the
                    // model keeps whatever extra info it already had.
                    model.setExtraInfo(cardData.getId());
                }
                MediaTimedShutdownManager.getInstance().setCurrentSelectedTimerModel(model);
                BailingTracker.trackTimeCloseSetupBtnClick(model);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Each call appends seven entries, creating the list only when it is null or empty. The order
     * matters because the adapter reports a position that is looked up in this list.
     */
    private void buildTimerModels() {
        if (CollectionUtil.isEmpty(timerModels)) {
            timerModels = new ArrayList<>();
        }
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_timed_close), 0, 1));
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_listen_current_item), 0, 3));
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_custom_time_end, 10), 10, 0));
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_custom_time_end, 30), 30, 0));
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_custom_time_end, 60), 60, 0));
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_custom_time_end, 90), 90, 0));
        // customized
        timerModels.add(new TimerModel(ResHelper.getString(R.string.immersive_custom_time_title), 0, 2));
    }

    // =============================================================================================
    //                                      override
    // =============================================================================================

    @Override
    public boolean extendMoveUpCondition() {
        return false;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        // Before the list is built there is nothing to show, so the sheet dismisses itself and
        // reports zero height.
        if (CollectionUtil.isEmpty(timerModels)) {
            dismiss();
            return 0;
        }
        int constHeight = calculateDialogHeight();
        return constHeight;
    }

    @Override
    public void initDataOnDialogCreated() {
        buildTimerModels();
        // The selection is read after the list is built, and both are used when the adapter is
        // created.
        selectedTimerModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_timer_shutdown_sheet_layout;
    }

    @Override
    public void initViewOnViewCreated() {
        // 关闭
        closeView = getView().findViewById(R.id.immersive_dialog_close);
        closeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        closeView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closing only dismisses the sheet; the timer state stays as it was.
                dismissAllowingStateLoss();
            }
        });

        // title
        titleView = getView().findViewById(R.id.immersive_dialog_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // list
        recyclerView = getView().findViewById(R.id.rv_timer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the same list instance that the position lookup in the callback
        // reads.
        adapter = new ImmersiveTimedShutdownAdapter(timerModels, selectedTimerModel, new ImmersiveTimedShutdownAdapter.OnTimerModelSelectedListener() {
            @Override
            public void onTimerModelSelected(int pos) {
                // dismiss at first
                dismissAllowingStateLoss();
                // handle selection
                TimerModel selectedTimerModel = timerModels.get(pos);
                if (selectedTimerModel == null) {
                    return;
                }
                handleTimerModelSelected(selectedTimerModel);
            }
        });
        // This decoration gets the same dividerHeight and listPaddingTop that
        // calculateDialogHeight adds up.
        recyclerView.addItemDecoration(new SpeedItemDecoration(0, dividerHeight, 0, listPaddingTop, ResHelper.getColor(R.color.common_default_gray10_color)));
        recyclerView.setAdapter(adapter);
    }
}
