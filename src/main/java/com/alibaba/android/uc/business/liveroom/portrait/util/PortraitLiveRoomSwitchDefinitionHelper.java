/*
 * Shows a video quality panel for the live room and switches the playing stream to the chosen
 * definition. showQualityDialog builds the dialog, fills it from the provider's video source
 * through setupDefinitionPanel, and shows it with the hosting Window2Activity's fragment manager.
 * A panel click sets the switching flag and restarts playback on the new URL. The player later
 * reports back through switchDefinitionEnd, which clears the flag and, on success, toasts the
 * title of the definition whose type was stored in the source's extras.
 */
package com.alibaba.android.uc.business.liveroom.portrait.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.widget.CommonPanelDialog;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.video.controller.AbstractPlayerContolHolder;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.DefinitionUtil;

import java.util.List;

public class PortraitLiveRoomSwitchDefinitionHelper {

    /**
     * Replaced by each showQualityDialog call; dismiss acts only on the latest one.
     */
    private CommonPanelDialog dialog;
    /**
     * True from a panel click until switchDefinitionEnd, so an end report that no panel click
     * started shows no toast.
     */
    private boolean switching = false;

    /**
     * Apart from a trace log, does nothing when the source has no definitions or the current
     * definition is not among them; the dialog is then shown without panel data set here.
     */
    private void setupDefinitionPanel(VideoSource videoSource, @Nullable CommonPanelDialog dialog) {
        List<VideoDefinition> videoDefinitions = videoSource.getVideoDefinitions();
        if (CollectionUtil.isEmpty(videoDefinitions)) {
            STFeedsTraceUtils.info("LiveRoomBottomBar", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("buildVideoSource videoDefinitions is empty")
                    .build());
            return;
        }

        VideoDefinition videoCurrentDefinition = VideoSourceUtils.getCurrentVideoDefinition(videoSource);

        // indexOf relies on VideoDefinition equality; -1 means the current definition is missing
        // from the list.
        int selectedDefinitionIndex = videoDefinitions.indexOf(videoCurrentDefinition);
        if (selectedDefinitionIndex < 0) {
            STFeedsTraceUtils.info("LiveRoomBottomBar", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("buildVideoSource video definition not found")
                    .build());
            return;
        }

        if (dialog != null) {
            dialog.setPanelData(videoDefinitions, selectedDefinitionIndex);
        }
    }

    /**
     * Returns null unless the activity behind this context is a Window2Activity; the caller then
     * skips showing the dialog.
     */
    private FragmentManager findFragmentManager(Context context) {
        STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(context);
        if (stActivityContext == null) {
            return null;
        }

        FragmentActivity activity = null;
        if (stActivityContext.getActivity() instanceof Window2Activity) {
            activity = (Window2Activity) stActivityContext.getActivity();
        }

        if (activity == null) {
            return null;
        }

        return activity.getSupportFragmentManager();
    }

    /**
     * Playback is stopped before the URL changes and started after, so the player reopens on the
     * new stream; a null provider or env skips the switch entirely.
     */
    private void switchDefinition(IVideoProvider videoProvider, VideoDefinition videoDefinition) {
        if (videoProvider == null || videoProvider.getVideoEnv() == null) {
            return;
        }

        videoProvider.getVideoView().stop();

        VideoSource videoSource = videoProvider.getVideoEnv().getMediaSource_2();
        // A null definition yields an empty URL and type 0 in the extras, and leaves the selected
        // definition recorded in DefinitionUtil unchanged.
        String newUrl = videoDefinition == null ? "" : videoDefinition.getUrl();

        videoSource.setVideoUrl(newUrl);
        // The type stored here is what onSwitchDefinitionDone reads back to pick the toast title.
        videoSource.getExtra().put("video_definition_extra_int", videoDefinition != null ? videoDefinition.getType() : 0);
        videoSource.getExtra().put("video_keep_current_speed", true);

        if (videoDefinition != null) {
            DefinitionUtil.setSelectedDefinition(videoDefinition.getType());
        }

        videoProvider.getVideoView().start();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void onSwitchDefinitionDone(VideoSource videoSource) {
        if (videoSource == null) {
            return;
        }

        // Defaults to 0 when the extra is missing; a value that fails the int cast is caught,
        // printed, and also leaves 0.
        int definitionType = 0;
        try {
            Object expectedDefinition = videoSource.getExtra().get("video_definition_extra_int");
            if (expectedDefinition != null) {
                definitionType = (int) expectedDefinition;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<VideoDefinition> videoDefinitions = AbstractPlayerContolHolder.fetchDefinitions(videoSource);
        if (CollectionUtil.isEmpty(videoDefinitions)) {
            return;
        }

        // Looks up with a new VideoDefinition built from the type alone, so a match depends on
        // VideoDefinition equality accepting that.
        int index = videoDefinitions.indexOf(new VideoDefinition(definitionType));
        if (index < 0) {
            return;
        }

        VideoDefinition videoDefinition = videoDefinitions.get(index);
        // No toast when the match is null or its title is empty.
        if (videoDefinition == null || TextUtils.isEmpty(videoDefinition.getTitle())) {
            return;
        }

        ToastManager.getInstance().showToast(
                ResHelper.getString(R.string.st_feeds_media_player_have_to_switch, videoDefinition.getTitle()), Toast.LENGTH_SHORT);
    }

    /**
     * A null provider or source skips everything; the dialog is assigned before the fragment
     * manager check, so a missing manager leaves a new, unshown dialog in the field.
     */
    public void showQualityDialog(@Nullable final IVideoProvider videoProvider, Context context) {
        if (videoProvider == null || videoProvider.getVideoSource() == null) {
            return;
        }

        dialog = new CommonPanelDialog<>(ResHelper.getString(com.alibaba.android.ucfeeds.R.string.st_player_quality), false);
        dialog.setItemClickListener(new PanelClickListener() {
            @Override
            public void onItemClick(PanelBean panelBean, int position) {
                if (panelBean instanceof VideoDefinition) {
                    // Set before switching so that switchDefinitionEnd acts only on switches
                    // started from this panel.
                    switching = true;
                    switchDefinition(videoProvider, (VideoDefinition) panelBean);
                }
            }
        });

        FragmentManager manager = findFragmentManager(context);
        if (manager == null) {
            return;
        }

        setupDefinitionPanel(videoProvider.getVideoSource(), dialog);
        dialog.show(manager, "push_authentication_dialog");
    }

    /**
     * Only the first end report after a panel click is acted on; the flag is cleared whether or
     * not the switch succeeded, and a failure shows nothing.
     */
    public void switchDefinitionEnd(IVideoProvider vp, boolean success) {
        if (switching) {
            switching = false;
            if (success) {
                onSwitchDefinitionDone(vp != null ? vp.getVideoSource() : null);
            }
        }
    }
}
