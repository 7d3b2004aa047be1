/*
 * Shows a live room's program schedule in a bottom-sheet dialog. The arguments bundle is captured
 * when the dialog is created and read once the view exists, for the title, JSON program days, room
 * status and play state. The parsed days give a selected (first, second) index pair that the
 * program view scrolls to. While playing and the status is not 2, ProgramCheckUpdateHelper calls
 * back into checkRefresh, which moves the view only when the computed pair changes. The host
 * pushes later changes through updatePlayState and updateStatus, and status 2 stops the checks and
 * dismisses the dialog.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.business.bailing.widget.BottomSheetDialog;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramCheckUpdateHelper;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.lang.reflect.Type;
import java.util.List;

public class LiveProgramBottomSheetDialog extends BottomSheetDialog {

    public static final String BUNDLE_MENU_TITLE = "menu_title";
    public static final String BUNDLE_PROGRAM_DATA = "program_data";
    public static final String BUNDLE_THEME_CONFIG = "theme_config";
    public static final String BUNDLE_PLAY_STATE = "play_state";
    public static final String BUNDLE_LIVE_ROOM_STATUS = "live_room_status";

    TextView titleView;
    ImageView closeButton;

    private Bundle dialogArguments;
    private Pair<Integer, Integer> selectedPair;
    private List<LiveProgram.ProgramDayInfo> programDays;

    LiveRoomProgramView programView;
    private ProgramCheckUpdateHelper updateHelper = new ProgramCheckUpdateHelper();

    private boolean playState;
    /**
     * Stays -1 until initViewOnViewCreated reads the arguments; -1 is also the default when the
     * bundle has no status.
     */
    private int liveRoomStatus = -1;

    private void setupUpdateCheck() {
        // With status 2 or a paused player no listener is registered and the helper is never
        // started.
        if (liveRoomStatus == 2) {
            return;
        }

        if (!playState) {
            return;
        }

        updateHelper.setOnCheckUpdateListener(new ProgramCheckUpdateHelper.CheckUpdateListener() {
            @Override
            public void checkUpdate() {
                // The status can change after registration, so it is checked again on each
                // callback and the helper stops itself.
                if (liveRoomStatus == 2) {
                    updateHelper.onStop();
                    return;
                }

                checkRefresh();
            }
        });
        startUpdateCheck();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void startUpdateCheck() {
        if (updateHelper != null) {
            updateHelper.onStart();
        }
    }

    private void stopUpdateCheck() {
        if (updateHelper != null) {
            updateHelper.onStop();
        }
    }

    /**
     * Recomputes the selection from the same programDays list and pushes it to the view, keeping
     * selectedPair in step with what the view shows.
     */
    public void checkRefresh() {
        if (programView == null) {
            return;
        }

        if (selectedPair == null) {
            return;
        }

        if (CollectionUtil.isEmpty(programDays)) {
            return;
        }

        Pair<Integer, Integer> tmpPair = ProgramUtils.getSelectedPair(programDays);
        if (tmpPair == null) {
            return;
        }

        // Only a different pair reaches programView.update; an unchanged selection ends the check
        // here.
        if (tmpPair.first == selectedPair.first && tmpPair.second == selectedPair.second) {
            return;
        }

        programView.update(tmpPair.first, tmpPair.second);
        selectedPair = tmpPair;

    }

    @Override
    public int getBottomSheetDialogHeight() {
        // Takes 70% of the device height; for a 2000 px screen the cast gives 1400.
        float ratio = 0.7f;
        return (int) (DisplayUtil.getDeviceHeight() * ratio);
    }

    @Override
    public void initDataOnDialogCreated() {
        // Read here but used only after the view exists, so initViewOnViewCreated depends on this
        // running first.
        dialogArguments = getArguments();
    }

    @Override
    public int initLayoutId() {
        return R.layout.live_program_bottom_sheet_dialog;
    }

    @Override
    public void initViewOnViewCreated() {

        titleView = getView().findViewById(R.id.program_dialog_title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        closeButton = getView().findViewById(R.id.program_dialog_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        programView = getView().findViewById(R.id.portrait_program_view);

        // Without arguments the views keep their layout defaults and setupUpdateCheck is never
        // reached, so nothing is polled.
        if (dialogArguments == null) {
            return;
        }

        String menuTitle = dialogArguments.getString(BUNDLE_MENU_TITLE, "");
        String programData = dialogArguments.getString(BUNDLE_PROGRAM_DATA, "");
        liveRoomStatus = dialogArguments.getInt(BUNDLE_LIVE_ROOM_STATUS, -1);
        playState = dialogArguments.getBoolean(BUNDLE_PLAY_STATE, false);

        Type type = new TypeToken<List<LiveProgram.ProgramDayInfo>>(){}.getType();
        programDays = GsonUtil.parse(programData, type);
        selectedPair = ProgramUtils.getSelectedPair(programDays);

        titleView.setText(menuTitle);

        LiveRoomProgramThemeConfig config = new LiveRoomProgramThemeConfig();
        config.generateLightTheme();

        programView.setThemeConfig(config);
        programView.setPlayState(playState);
        // The view takes its own code: status 2 becomes 0 and any other value, including -1,
        // becomes 1.
        programView.setStatus(liveRoomStatus == 2 ? 0 : 1);
        programView.setData(programDays);

        // A null pair leaves the list at its default scroll position, and checkRefresh will not
        // run while it stays null.
        if (selectedPair != null) {
            programView.scrollToByPos(selectedPair.first, selectedPair.second);
        }

        setupUpdateCheck();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the helper so no callback reaches a program view that has been torn down.
        stopUpdateCheck();
    }

    public void updatePlayState(boolean playState) {
        this.playState = playState;
        // The field is assigned first because setupUpdateCheck reads playState; true registers the
        // listener and starts the helper unless the status is 2.
        if (playState) {
            setupUpdateCheck();
        } else {
            stopUpdateCheck();
        }
        if (programView != null) {
            programView.updatePlayState(playState);
        }
    }

    public void updateStatus(@LiveRoomStatus int status) {
        // Status 2 stops checks and dismisses the dialog, but the status is still stored and
        // passed on to the view below.
        if (status == 2) {
            stopUpdateCheck();
            dismiss();
        }
        this.liveRoomStatus = status;
        if (programView != null) {
            programView.updateStatus(liveRoomStatus == 2 ? 0 : 1);
        }
    }

    @Override
    public boolean extendMoveUpCondition() {
        return true;
    }
}
