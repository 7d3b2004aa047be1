/*
 * Drives the program-schedule tab of a live room: it reads a theme from the fragment arguments,
 * styles the view, and then renders whatever program status the live-room view model publishes.
 * Each status stores the program, the room status and the playing flag. It then starts or stops
 * the menu view model's periodic check, and hands the day list, the active or inactive state and
 * the play state to the view. Each check event recomputes which (day, item) is airing now and
 * updates the view only when that pair moves. The room status value 2 is treated throughout as an
 * inactive room: no checks run and no selection is refreshed.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.base.view.refresh.tips.IPullToRefreshTipsGenerator;
import com.alibaba.android.uc.business.liveroom.model.LiveProgramDataStatus;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.program.ProgramMenuViewModel;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomProgramView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class ProgramFragment extends BaseLiveFragment<ProgramMenuViewModel> {
    private static transient IpChange $ipChange;

    /**
     * Generated once per instance in the constructor and returned by getResId, so each fragment
     * instance reports its own view id.
     */
    private final int viewId;

    private LiveRoomProgramThemeConfig themeConfig;

    private LiveRoomProgramView programView;

    /**
     * Day index and item index of the program airing now, as returned by
     * ProgramUtils.getSelectedPair; it is (-1, -1) when nothing airs and null until a non-empty
     * program list arrives.
     */
    private Pair<Integer, Integer> selectedPair;

    private LiveProgram liveProgram;

    /**
     * Stays -1 until the first non-null status arrives; 2 means an inactive room, which blocks
     * update checks and shows STATUS_INACTIVE.
     */
    private int liveRoomStatus = -1;

    private boolean playing;

    /**
     * Cleared after the first scroll to the current program, so later data pushes keep the user's
     * scroll position.
     */
    private boolean needsInitialScroll = true;

    public ProgramFragment() {
        viewId = View.generateViewId();
    }

    @Override
    public void getArgumentParams() {
        if (AndroidInstantRuntime.support($ipChange, "88719")) {
            $ipChange.ipc$dispatch("88719", new Object[]{this});
            return;
        }
        // Each path leaves themeConfig non-null: no arguments, an empty "theme_config" string and
        // a JSON string that parses to null all fall back to a default config.
        Bundle arguments = getArguments();
        if (arguments == null) {
            themeConfig = new LiveRoomProgramThemeConfig();
        }

        if (arguments != null) {
            String configJson = arguments.getString("theme_config", "");
            if (StringUtil.isEmpty(configJson)) {
                themeConfig = new LiveRoomProgramThemeConfig();
            } else {
                themeConfig = GsonUtil.parse(configJson, LiveRoomProgramThemeConfig.class);
                if (themeConfig == null) {
                    themeConfig = new LiveRoomProgramThemeConfig();
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        if (AndroidInstantRuntime.support($ipChange, "88720")) {
            return (int) $ipChange.ipc$dispatch("88720", new Object[]{this});
        }
        return R.layout.fragment_program;
    }

    @Override
    public int getResId() {
        if (AndroidInstantRuntime.support($ipChange, "88721")) {
            return (int) $ipChange.ipc$dispatch("88721", new Object[]{this});
        }
        return viewId;
    }

    @NonNull
    @Override
    protected IPullToRefreshTipsGenerator getTipsGenerator() {
        if (AndroidInstantRuntime.support($ipChange, "88722")) {
            return (IPullToRefreshTipsGenerator) $ipChange.ipc$dispatch("88722", new Object[]{this});
        }
        return null;
    }

    @Override
    protected Class<ProgramMenuViewModel> getViewModelClass() {
        if (AndroidInstantRuntime.support($ipChange, "88723")) {
            return (Class) $ipChange.ipc$dispatch("88723", new Object[]{this});
        }
        return ProgramMenuViewModel.class;
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "88724")) {
            $ipChange.ipc$dispatch("88724", new Object[]{this});
            return;
        }
        // Reads themeConfig, so getArgumentParams must already have run before the view is
        // created.
        mBaseFrameLayout.setBackgroundColor(themeConfig.backgroundColor);

        programView = (LiveRoomProgramView) getView().findViewById(R.id.program_view);
        programView.setThemeConfig(themeConfig);
    }

    @Override
    protected void observeLiveData() {
        if (AndroidInstantRuntime.support($ipChange, "88725")) {
            $ipChange.ipc$dispatch("88725", new Object[]{this});
            return;
        }
        // The program LiveData belongs to a room, so a room id must already be set before any
        // observer is registered.
        AssertUtil.mustOk(!TextUtils.isEmpty(getLiveRoomViewModel().getRoomIdLiveData().getValue()));

        getLiveRoomViewModel().getProgramLiveData().observe(getViewLifecycleOwner(),
                new Observer<LiveProgramDataStatus>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onChanged(LiveProgramDataStatus status) {
                        if (AndroidInstantRuntime.support($ipChange, "88718")) {
                            $ipChange.ipc$dispatch("88718", new Object[]{this, status});
                            return;
                        }
                        onProgramStatus(status);
                    }
                });

        // The menu view model fires this event on each periodic check; each firing re-evaluates
        // which program is airing.
        getMenuViewModel().getCheckUpdateEvent().observe(getViewLifecycleOwner(), v -> {
            refreshSelection(v);
        });
    }

    private void refreshSelection(Void v) {
        if (AndroidInstantRuntime.support($ipChange, "88726")) {
            $ipChange.ipc$dispatch("88726", new Object[]{this, v});
            return;
        }
        // The selection only moves while the room is active, playing, and has a view and program
        // data; in any other case the current highlight stays as it is.
        if (liveRoomStatus == 2) {
            return;
        }
        if (!playing) {
            return;
        }

        if (programView == null) {
            return;
        }
        if (liveProgram == null) {
            return;
        }
        // Example: item 3 of day 0 ends and item 4 starts, so the pair goes from (0, 3) to (0, 4);
        // the view is updated and the new pair is stored.
        Pair<Integer, Integer> newSelectedPair = ProgramUtils.getSelectedPair(liveProgram.programDayInfoList);
        if (newSelectedPair.first != selectedPair.first
                || newSelectedPair.second != selectedPair.second) {
            programView.update(newSelectedPair.first, newSelectedPair.second);
            selectedPair = newSelectedPair;
        }
    }

    private void onProgramStatus(LiveProgramDataStatus programStatus) {
        if (AndroidInstantRuntime.support($ipChange, "88730")) {
            $ipChange.ipc$dispatch("88730", new Object[]{this, programStatus});
            return;
        }
        // Every status push, including a null one, hides the base layout's scroll view before the
        // program view is updated.
        mBaseFrameLayout.updateScrollView(View.GONE);

        // A null status shows the empty state and leaves the previously stored program, room
        // status and playing flag unchanged.
        if (null == programStatus) {
            programView.showEmpty();
            return;
        }

        // The fields are stored before the emptiness check below, so startUpdateCheck and
        // refreshSelection see the new values even when the list is empty and return early.
        liveProgram = programStatus.getLiveProgram();
        liveRoomStatus = programStatus.getLiveRoomStatus();
        playing = programStatus.getIsPlaying();

        // When the status is 2 and playing is true, the branch below still calls startUpdateCheck,
        // but that method returns early on status 2, so the check stays stopped.
        if (liveRoomStatus == 2) {
            stopUpdateCheck();
        }

        if (!playing) {
            stopUpdateCheck();
        } else {
            startUpdateCheck();
        }

        if (null == liveProgram || CollectionUtil.isEmpty(liveProgram.programDayInfoList)) {
            programView.showEmpty();
            return;
        }
        if (programView != null) {
            // The selection is recomputed from the new list before setData, so the initial scroll
            // below targets the program airing now.
            selectedPair = ProgramUtils.getSelectedPair(liveProgram.programDayInfoList);
            programView.setStatus(liveRoomStatus == 2 ? ProgramStatus.STATUS_INACTIVE
                    : ProgramStatus.STATUS_ACTIVE);
            programView.setPlayState(programStatus.getIsPlaying());
            programView.setData(liveProgram.programDayInfoList);
            /*
             * 只在第一次拿到数据时滚动到当前节目
             */
            if (needsInitialScroll && selectedPair != null) {
                // Runs once, at most, per fragment instance; if nothing airs, the pair is (-1, -1)
                // and that value is passed as-is.
                programView.scrollToByPos(selectedPair.first, selectedPair.second);
                needsInitialScroll = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "88727")) {
            $ipChange.ipc$dispatch("88727", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Stops the periodic check so that no events are requested after the fragment is gone.
        stopUpdateCheck();
    }

    @Override
    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "88728")) {
            $ipChange.ipc$dispatch("88728", new Object[]{this});
            return;
        }
        super.onResume();
        // Resumes the periodic check on return; startUpdateCheck applies its own guards, so a
        // finished room or an idle player starts nothing.
        startUpdateCheck();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "88729")) {
            $ipChange.ipc$dispatch("88729", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (AndroidInstantRuntime.support($ipChange, "88731")) {
            $ipChange.ipc$dispatch("88731", new Object[]{this, isVisibleToUser});
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible after data has loaded, it scrolls back to the current
        // program and requests the check again.
        if (isVisibleToUser) {
            if (programView != null && selectedPair != null) {
                programView.scrollToByPos(selectedPair.first, selectedPair.second);
                startUpdateCheck();
            }
        }
    }

    /**
     * Uses the same guards as refreshSelection and also requires a non-empty day list; only then
     * does it ask the menu view model to check updates for the current room id.
     */
    private void startUpdateCheck() {
        if (AndroidInstantRuntime.support($ipChange, "88732")) {
            $ipChange.ipc$dispatch("88732", new Object[]{this});
            return;
        }
        if (liveRoomStatus == 2) {
            return;
        }
        if (!playing) {
            return;
        }
        if (null == liveProgram || (CollectionUtil.isEmpty(liveProgram.programDayInfoList))) {
            return;
        }
        if (getMenuViewModel() != null) {
            getMenuViewModel().checkUpdate(getRoomId());
        }
    }

    /**
     * Stops the menu view model's checking unconditionally, with no guards, whenever a view model
     * is available.
     */
    private void stopUpdateCheck() {
        if (AndroidInstantRuntime.support($ipChange, "88733")) {
            $ipChange.ipc$dispatch("88733", new Object[]{this});
            return;
        }
        if (getMenuViewModel() != null) {
            getMenuViewModel().stop();
        }
    }

    @Override
    public void updateBottomMargin(int bottomMargin) {
        if (AndroidInstantRuntime.support($ipChange, "88734")) {
            $ipChange.ipc$dispatch("88734", new Object[]{this, bottomMargin});
            return;
        }
        super.updateBottomMargin(bottomMargin);
    }
}
