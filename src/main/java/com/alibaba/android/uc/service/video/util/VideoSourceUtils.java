/*
 * Picks a player scale mode from video and view sizes or from the fullscreen display state,
 * classifies an article's episode type from its part type, and turns lists of VideoStorage entries
 * into VideoDefinition lists. The two storage pickers feed transferFromQualities, which keeps one
 * storage per resolution and sorts the results. Every method first asks $ipChange whether it
 * supports that method's key and, if so, returns the dispatched result instead of running its own
 * body.
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.seer.annotation.utils.CollectionUtils;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoSourceUtils {
    private static transient IpChange $ipChange;

    /**
     * Storages whose resolution equals this value are dropped by both transfer methods.
     */
    static int INVALID_RESOLUTION = 10;
    /**
     * Storage type used by getStorageByType only when no TYPE_PREFERRED entry exists in the list.
     */
    static int TYPE_FALLBACK = 2;
    /**
     * Storage type that getStorageByType returns as soon as it finds one.
     */
    static int TYPE_PREFERRED = 3;

    public static IVideoView.ScaleMode getAdaptiveScaleMode(int sourceVideoRatio, int sourceVideoWidth,
                                                            int sourceVideoHeight, int actualViewWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98310")) {
            return (IVideoView.ScaleMode) ipChange.ipc$dispatch("98310", new Object[]{Integer.valueOf(sourceVideoRatio), Integer.valueOf(sourceVideoWidth), Integer.valueOf(sourceVideoHeight), Integer.valueOf(actualViewWidth)});
        }
        // A view width below 1 short-circuits the check, so it always yields aspect fit and the
        // division is never evaluated.
        boolean hasFullScreenFrame = actualViewWidth >= 1;
        // Tolerance is scaled relative to a 375-wide layout and the screen density.
        float scaleTolerance = PlayerAguaConfig.instance().getScaleTolerance() * sourceVideoHeight / 375.0F * SystemInfo.INSTANCE.getDensity();
        // Fills when the ratio is within tolerance of width*height/viewWidth, e.g. width 400,
        // height 300, view 600 gives 200; a ratio of 200 differs by 0 and fills, while a ratio of
        // 150 differs by 50 and fits unless the tolerance is at least 50.
        boolean needToFill = hasFullScreenFrame && Math.abs((float) sourceVideoRatio - ((float) (sourceVideoWidth * sourceVideoHeight) / actualViewWidth)) <= scaleTolerance;
        if (needToFill) {
            return IVideoView.ScaleMode.SCALE_TO_FILL;
        } else {
            return IVideoView.ScaleMode.SCALE_ASPECT_FIT;
        }
    }

    /**
     * Returns the first entry of TYPE_PREFERRED, else the last entry of TYPE_FALLBACK, else null;
     * e.g. types [2, 5, 2, 3] return the type 3 entry and [2a, 2b] return 2b, because each
     * fallback overwrites the previous one.
     */
    private static VideoStorage getStorageByType(List<VideoStorage> videoStorages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98312")) {
            return (VideoStorage) ipChange.ipc$dispatch("98312", new Object[]{videoStorages});
        }
        if (CollectionUtils.isEmpty(videoStorages)) {
            return null;
        }
        VideoStorage videoStorage = null;
        VideoStorage videoStorage2 = null;
        for (int i = 0; i < videoStorages.size(); i++) {
            if (videoStorages.get(i).getType() == TYPE_PREFERRED) {
                videoStorage = videoStorages.get(i);
                // Stopping here lets the first preferred entry win over any later one.
                break;
            } else if (videoStorages.get(i).getType() == TYPE_FALLBACK) {
                videoStorage2 = videoStorages.get(i);
            }
        }
        return videoStorage != null ? videoStorage : videoStorage2;
    }

    /**
     * The first entry flagged isDefault wins regardless of its type; only when none is flagged
     * does the type-based choice apply, which may still return null.
     */
    private static VideoStorage getDefaultStorage(List<VideoStorage> videoStorages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98315")) {
            return (VideoStorage) ipChange.ipc$dispatch("98315", new Object[]{videoStorages});
        }
        if (CollectionUtils.isEmpty(videoStorages)) {
            return null;
        }
        for (VideoStorage videoStorage : videoStorages) {
            if (videoStorage.isDefault()) {
                return videoStorage;
            }
        }
        return getStorageByType(videoStorages);
    }

    /**
     * Returns null when the article, its bean or its extension is missing; part type 203 gives
     * MULTI_EPISODE, 204 gives MULTI_EPISODE_V2 and any other value gives NORMAL_VIDEO.
     */
    public static VideoSource.VideoEpisodeType getVideoEpisodeType(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98314")) {
            return (VideoSource.VideoEpisodeType) ipChange.ipc$dispatch("98314", new Object[]{article});
        }
        if (article == null || article.getBean() == null || article.getBean().extension == null) {
            return null;
        }
        int partType = article.getBean().extension.partType;
        if (partType == 203) {
            return VideoSource.VideoEpisodeType.MULTI_EPISODE;
        }
        if (partType != 204) {
            return VideoSource.VideoEpisodeType.NORMAL_VIDEO;
        }
        return VideoSource.VideoEpisodeType.MULTI_EPISODE_V2;
    }

    /**
     * Aspect fit only in the FullScreen display state; any other state, or a missing provider,
     * environment or state manager, gives aspect fill.
     */
    public static IVideoView.ScaleMode getPortraitAdaptiveScaleMode(IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98313")) {
            return (IVideoView.ScaleMode) ipChange.ipc$dispatch("98313", new Object[]{videoProvider});
        }
        PlayerExtendStateData.DisplayStatus displayStatus = null;
        if (!(videoProvider == null || videoProvider.getVideoEnv() == null || videoProvider.getVideoEnv().getStateManager() == null)) {
            displayStatus = (PlayerExtendStateData.DisplayStatus) videoProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
        }
        return (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) ? IVideoView.ScaleMode.SCALE_ASPECT_FIT : IVideoView.ScaleMode.SCALE_ASPECT_FILL;
    }

    public static VideoDefinition getCurrentVideoDefinition(VideoSource videoSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98311")) {
            return (VideoDefinition) ipChange.ipc$dispatch("98311", new Object[]{videoSource});
        } else if (videoSource == null) {
            return null;
        } else {
            List<VideoDefinition> currentVideoDefinitions = videoSource.getVideoDefinitions();
            if (CollectionUtil.isEmpty(currentVideoDefinitions)) {
                return null;
            }
            // Stays -1 when the extra has no entry, and also when reading it throws, e.g. a null
            // extra map or a non-Integer value, since the exception is only printed.
            int i = -1;
            try {
                Object obj = videoSource.getExtra().get("video_definition_extra_int");
                if (obj != null) {
                    i = ((Integer) obj).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The probe definition is matched through indexOf, so the result depends on how
            // VideoDefinition.equals compares; the element returned is the list's own, not the
            // probe.
            int indexOf = currentVideoDefinitions.indexOf(new VideoDefinition(i));
            if (indexOf < 0) {
                return null;
            }
            return currentVideoDefinitions.get(indexOf);
        }
    }

    /**
     * Copies each usable storage in input order, with no grouping or sorting, so duplicate
     * resolutions stay; a null or empty input yields an empty list, never null.
     */
    public static List<VideoDefinition> transferFromClearQualities(List<VideoStorage> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98316")) {
            return (List) ipChange.ipc$dispatch("98316", new Object[]{list});
        }
        ArrayList arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                VideoStorage videoStorage = list.get(i);
                if (!(videoStorage == null || videoStorage.getResolution() == INVALID_RESOLUTION)) {
                    VideoDefinition videoDefinition = new VideoDefinition(videoStorage.getTitle(), videoStorage.getUrl(), videoStorage.getResolution());
                    videoDefinition.setDefault(videoStorage.isDefault());
                    videoDefinition.setCastDefault(videoStorage.isCastDefault());
                    arrayList.add(videoDefinition);
                }
            }
        }
        return arrayList;
    }

    /**
     * The String argument is not read in this body.
     */
    public static List<VideoDefinition> transferFromQualities(List<VideoStorage> list, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98317")) {
            return (List) ipChange.ipc$dispatch("98317", new Object[]{list, str});
        }
        ArrayList arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            // Groups the usable storages by resolution so that one entry per resolution can be
            // chosen below.
            HashMap hashMap = new HashMap();
            for (int i = 0; i < list.size(); i++) {
                VideoStorage videoStorage = list.get(i);
                if (!(videoStorage == null || videoStorage.getResolution() == INVALID_RESOLUTION)) {
                    int resolution = videoStorage.getResolution();
                    if (!hashMap.containsKey(Integer.valueOf(resolution))) {
                        hashMap.put(Integer.valueOf(resolution), new ArrayList());
                    }
                    ((List) hashMap.get(Integer.valueOf(resolution))).add(videoStorage);
                }
            }
            ArrayList<VideoStorage> arrayList2 = new ArrayList<>(hashMap.size());
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                VideoStorage defaultStorage;
                // The switch decides whether the isDefault flag is checked before the storage
                // types; a group whose picker returns null contributes no definition.
                if (ImmersiveAguaSwitcher.enableNewGetDefaultVideo()) {
                    defaultStorage = getDefaultStorage((List) entry.getValue());
                } else {
                    defaultStorage = getStorageByType((List) entry.getValue());
                }
                if (defaultStorage != null) {
                    arrayList2.add(defaultStorage);
                }
            }
            for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                VideoStorage videoStorage2 = arrayList2.get(i2);
                VideoDefinition videoDefinition = new VideoDefinition(videoStorage2.getTitle(), videoStorage2.getUrl(), videoStorage2.getResolution());
                videoDefinition.setDefault(videoStorage2.isDefault());
                videoDefinition.setCastDefault(videoStorage2.isCastDefault());
                arrayList.add(videoDefinition);
            }
            // HashMap iteration order is not defined, so this sort fixes the output order:
            // definitions run by getType() from highest to lowest, e.g. values 1, 3, 2 become 3,
            // 2, 1.
            Collections.sort(arrayList, new Comparator<VideoDefinition>() {
                private static transient IpChange $ipChange;

                @Override
                public int compare(VideoDefinition videoDefinition, VideoDefinition videoDefinition2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "98309")) {
                        return ((Integer) ipChange.ipc$dispatch("98309", new Object[]{this, videoDefinition, videoDefinition2})).intValue();
                    }
                    // Subtracting first from second makes the order descending; equal values
                    // compare as 0 and keep their relative order.
                    return videoDefinition2.getType() - videoDefinition.getType();
                }
            });
        }
        return arrayList;
    }
}
