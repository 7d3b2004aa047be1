/*
 * Derives playback sources, URLs, menu choices and display flags from the live-room part of an
 * Article, as stateless static helpers. Playback data flows LiveScene to convertToVideoLine to
 * convertToVideoDefinition; buildVideoSource needs both a default line and a default definition
 * before getLiveUrl uses its URL, and otherwise getLiveUrl falls back to the default scene's first
 * quality flagged both default and drm 1. Menu helpers filter, search and rewrite the live room's
 * LiveMenu list in place, and two view-count helpers compare timestamped count models. Each static
 * method first asks AndroidInstantRuntime whether its key is supported and, if so, returns the
 * dispatched result instead of running its own body.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.base.stastistic.clientevent.STTvTrackerHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.alibaba.android.uc.utils.HevcUtils;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.uc.utils.UrlManualHandleParamConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AuthInfoItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveQuality;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Options;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.ArrayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; no state is kept between calls apart from the dispatch field below.
 */
public class LiveRoomDataHelper {
    /**
     * Read at the start of every static method and passed to AndroidInstantRuntime.support with
     * that method's key; when support reports true, the arguments are boxed into an Object array
     * for ipc$dispatch and its result is cast and returned.
     */
    private static transient IpChange $ipChange;

    /**
     * Whitelist used by invalidDataClean when checkValidMenu is true: any menu whose type is not
     * one of these five values is removed from the live room's menu list.
     */
    private static final Integer[] liveMenuTypes =
            new Integer[] {LiveMenuType.CommentMenu.menu, LiveMenuType.IntroductionMenu.menu, LiveMenuType.LinkMenu.menu,
                    LiveMenuType.SpeechMenu.menu, LiveMenuType.Program.menu};

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private LiveRoomDataHelper() {
    }

    /**
     * Builds a live VideoSource from the scenes, or returns null when the list is null or empty,
     * when no default line is found among the normal lines, or when that line has no default
     * definition.
     */
    private static VideoSource buildVideoSource(List<LiveScene> liveScenes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87786")) {
            return (VideoSource) change.ipc$dispatch("87786", new Object[]{liveScenes});
        } else {
            // Two line lists are built over the same scenes: one from the normal qualities and one
            // from the clear qualities. A scene lacking qualities of a kind is dropped from that
            // list only, so the two lists can differ in length and in which scene sits at each
            // index.
            if (liveScenes != null && liveScenes.size() > 0) {
                List<VideoLine> liveVideoLines = new ArrayList();

                int i;
                VideoLine videoLine;
                for(i = 0; i < liveScenes.size(); ++i) {
                    videoLine = convertToVideoLine(liveScenes.get(i), false);
                    if (videoLine != null) {
                        liveVideoLines.add(videoLine);
                    }
                }

                List<VideoLine> liveVideoLineClears = new ArrayList();

                for(i = 0; i < liveScenes.size(); ++i) {
                    videoLine = convertToVideoLine(liveScenes.get(i), true);
                    if (videoLine != null) {
                        liveVideoLineClears.add(videoLine);
                    }
                }

                // The default line and definition are looked up only as a gate; the builder below
                // receives the whole line lists, not the line found here.
                VideoLine currVideoLine = STTvTrackerHelper.findDefaultVideoLine(liveVideoLines);
                if (currVideoLine == null) {
                    return null;
                }
                AssertUtil.mustNotNull(currVideoLine);
                VideoDefinition itemDefaultDefinition = STTvTrackerHelper.findDefaultDefinition(currVideoLine.getLists());
                if (itemDefaultDefinition == null) {
                    return null;
                } else {
                    AssertUtil.mustNotNull(itemDefaultDefinition);
                    // Marks the source as supporting line and definition switching and VPS, with
                    // the live biz type and the feeds live biz type, plus a fixed referer
                    // constant.
                    VideoSource videoSource = (new VideoSource.VideoSourceBuilder()).setSupportVideoLine(true).setSupportVideoDefinition(true).setVideoLines(liveVideoLines).setVideoClearLines(liveVideoLineClears).setSupportVps(true).setVideoReferer(STServiceConstant.XUE_XI_REFERER).setBizType(VideoSource.BizType.BIZ_TYPE_LIVE).setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_FEEDS).build();
                    return videoSource;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Copies title, URL and type through the constructor and the drm, format, default and
     * cast-default values through setters. The argument is dereferenced without a check, so
     * callers must pass a non-null quality; convertToVideoLine passes each list element directly.
     */
    private static VideoDefinition convertToVideoDefinition(LiveQuality liveQuality) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87792")) {
            return (VideoDefinition) change.ipc$dispatch("87792", new Object[]{liveQuality});
        } else {
            VideoDefinition videoDefinition = new VideoDefinition(liveQuality.getTitle(), liveQuality.getUrl(), liveQuality.getType());
            videoDefinition.setDrm(liveQuality.getDrm());
            videoDefinition.setFormat(liveQuality.getFormat());
            videoDefinition.setDefault(liveQuality.isDefault());
            videoDefinition.setCastDefault(liveQuality.isCastDefault());
            return videoDefinition;
        }
    }

    /**
     * Returns an EKeyInfo holding the encrypted key in eKey and the decrypted key in key, but only
     * when the item is non-null and both keys are non-empty; otherwise returns null.
     */
    public static EKeyInfo buildHlsKeyCacheBean(AuthInfoItem authInfoItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87785")) {
            return (EKeyInfo) change.ipc$dispatch("87785", new Object[]{authInfoItem});
        } else {
            EKeyInfo eKeyInfo = null;
            if (authInfoItem != null && StringUtil.isNotEmpty(authInfoItem.getEncryptedKey()) && StringUtil.isNotEmpty(authInfoItem.getDecryptedKey())) {
                eKeyInfo = new EKeyInfo();
                eKeyInfo.eKey = authInfoItem.getEncryptedKey();
                eKeyInfo.key = authInfoItem.getDecryptedKey();
            }

            return eKeyInfo;
        }
    }

    /**
     * Returns null when the item or URL is null, when the trimmed URL is empty, or when no auth
     * URL can be chosen. An auth URL is only chosen when the item's trimmed origin URL equals the
     * trimmed video URL, so an origin of "X " and a video URL of " X" both trim to "X" and match,
     * while any other origin leaves the URL null.
     */
    public static YpsAuthUrlCacheBean buildYpsCacheBean(int bizScene, String videoUrl, AuthInfoItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87787")) {
            return (YpsAuthUrlCacheBean) change.ipc$dispatch("87787", new Object[]{bizScene, videoUrl, item});
        } else if (item != null && videoUrl != null) {
            String trimmedUrl = videoUrl.trim();
            if (StringUtil.isEmpty(trimmedUrl)) {
                return null;
            } else {
                String originUrl = null;
                if (!StringUtil.isEmpty(item.getOriginUrl())) {
                    originUrl = item.getOriginUrl().trim();
                }

                boolean isH265 = false;
                boolean supportHardwareDecode = false;
                String url = null;
                String urlHost = null;
                String h264AuthUrl = null;
                String h265AuthUrl = null;
                List<DemoteInfo> demoteInfos = null;
                List<String> errorCode = null;
                // H.265 is chosen when the item has a non-empty H.265 auth URL and HevcUtils
                // accepts this bizScene; the hardware-decode flag is only queried in that case and
                // stays false for H.264.
                if (StringUtil.equals(originUrl, trimmedUrl)) {
                    if (StringUtil.isNotEmpty(item.getH265AuthUrl()) && HevcUtils.isSupportHevc(bizScene)) {
                        isH265 = true;
                        supportHardwareDecode = DeviceEvaluationUtils.getSupportHardwareDecode();
                        url = item.getH265AuthUrl();
                    } else {
                        url = item.getAuthUrl();
                    }

                    urlHost = URLUtil.getHostFromUrl(url);
                    h264AuthUrl = item.getAuthUrl();
                    h265AuthUrl = item.getH265AuthUrl();
                    demoteInfos = item.getDemoteInfos();
                    errorCode = item.getDemoteErrorCodes();
                }

                // A matched item can still yield null here, for example when H.265 is not chosen
                // and the plain auth URL is empty.
                if (StringUtil.isEmpty(url)) {
                    return null;
                } else {
                    // The properties record both candidate auth URLs, the untrimmed source URL,
                    // the control type, the chosen URL's host, "H.265" or "H.264", "1" or "0" for
                    // hardware support, and the demote info and error codes serialized to JSON
                    // with GsonUtil.
                    Map<String, String> properties = new HashMap(8);
                    properties.put("coding_standard", isH265 ? "H.265" : "H.264");
                    properties.put("is_hardware_supported", supportHardwareDecode ? String.valueOf(1) : String.valueOf(0));
                    properties.put("h265_auth_url", h265AuthUrl);
                    properties.put("h264_auth_url", h264AuthUrl);
                    properties.put("source_url", videoUrl);
                    properties.put("control_type", item.getControlType());
                    properties.put("url_host", urlHost);
                    properties.put("demote_info", GsonUtil.toJson(demoteInfos));
                    properties.put("error_code", GsonUtil.toJson(errorCode));
                    // The bean carries the chosen auth URL and the hardware-decode flag alongside
                    // the properties map.
                    YpsAuthUrlCacheBean bean = new YpsAuthUrlCacheBean(url, supportHardwareDecode, properties);
                    return bean;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * True only when the article passes the same VR test as checkVR and the device evaluation info
     * reports no VR support; a null article, bean or live room yields false.
     */
    public static boolean checkNotSupportVR(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87788")) {
            return (Boolean) change.ipc$dispatch("87788", new Object[]{article});
        } else {
            return article != null && article.getBean() != null && article.getBean().liveRoom != null && VRDataHelper.adaptShowType(article.getBean().liveRoom.getShowType()) == 1 && !DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo().getSupportVR();
        }
    }

    /**
     * True when either sharing or liking is enabled on the bean; a null article or bean yields
     * false.
     */
    public static boolean checkShareOrLikeEnable(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87789")) {
            return (Boolean) change.ipc$dispatch("87789", new Object[]{article});
        } else {
            return article != null && article.getBean() != null ? article.getBean().shareEnable || article.getBean().likeEnable : false;
        }
    }

    /**
     * Requires enabled plus a non-null article and bean; the bean's live room and its menu list
     * are then dereferenced without checks. The first menu of type 1 decides the result: comments
     * must be enabled and the status must be neither 0 nor 4. Without a type 1 menu the result is
     * false.
     */
    public static boolean checkShowCommentInputEnable(boolean enabled, Article article, int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87790")) {
            return (Boolean) change.ipc$dispatch("87790", new Object[]{enabled, article, status});
        } else {
            if (enabled && article != null && article.getBean() != null) {
                Iterator iterator = article.getBean().liveRoom.getLiveMenus().iterator();

                while(iterator.hasNext()) {
                    LiveMenu liveMenu = (LiveMenu)iterator.next();
                    if (1 == liveMenu.getType()) {
                        return article.getBean().commentEnabled && status != 0 && status != 4;
                    }
                }
            }

            return false;
        }
    }

    /**
     * True when the live room's show type, adapted by VRDataHelper, equals 1; any null along the
     * article, bean and live room chain yields false.
     */
    public static boolean checkVR(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87791")) {
            return (Boolean) change.ipc$dispatch("87791", new Object[]{article});
        } else {
            return article != null && article.getBean() != null && article.getBean().liveRoom != null && VRDataHelper.adaptShowType(article.getBean().liveRoom.getShowType()) == 1;
        }
    }

    /**
     * getClear selects the clear quality list instead of the normal one. Returns null for a null
     * scene or an empty quality list, so buildVideoSource can drop such scenes; otherwise each
     * quality becomes a definition in the same order.
     */
    public static VideoLine convertToVideoLine(LiveScene liveScene, boolean getClear) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87793")) {
            return (VideoLine) change.ipc$dispatch("87793", new Object[]{liveScene, getClear});
        } else if (liveScene == null) {
            return null;
        } else {
            VideoLine videoLine = new VideoLine(liveScene.getId());
            videoLine.setDefault(liveScene.isDefault());
            videoLine.setTitle(liveScene.getTitle());
            videoLine.setStreamType(liveScene.getStreamType());
            List<LiveQuality> items = getClear ? liveScene.getLiveClearQualities() : liveScene.getLiveQualities();
            if (CollectionUtil.isEmpty(items)) {
                return null;
            } else {
                List<VideoDefinition> videoDefinitions = new ArrayList();

                for(int i = 0; i < items.size(); ++i) {
                    VideoDefinition videoDefinition = convertToVideoDefinition(items.get(i));
                    videoDefinitions.add(videoDefinition);
                }

                videoLine.setLists(videoDefinitions);
                return videoLine;
            }
        }
    }

    /**
     * Returns the index of the first menu flagged default, or 0 when none is flagged or the list
     * is empty; for flags [false, true, true] the result is 1. The article, bean, live room and
     * menu list must all be non-null.
     */
    public static int findDefaultMenuIndex(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87794")) {
            return (Integer) change.ipc$dispatch("87794", new Object[]{article});
        } else {
            List<LiveMenu> liveMenus = article.getBean().liveRoom.getLiveMenus();
            int size = liveMenus.size();

            for(int i = 0; i < size; ++i) {
                if (liveMenus.get(i).isDefault()) {
                    return i;
                }
            }

            return 0;
        }
    }

    /**
     * Returns the first non-null menu of type 6, or null when the chain is incomplete, the list is
     * empty, or no such menu exists.
     */
    public static LiveMenu findIntroductionTextMenu(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87795")) {
            return (LiveMenu) change.ipc$dispatch("87795", new Object[]{article});
        } else {
            if (article != null && article.getBean() != null && article.getBean().liveRoom != null && !CollectionUtil.isEmpty(article.getBean().liveRoom.getLiveMenus())) {
                Iterator iterator = article.getBean().liveRoom.getLiveMenus().iterator();

                while(true) {
                    LiveMenu liveMenu;
                    // The inner loop skips null entries, so a null menu never reaches the type
                    // check; running out of entries returns null.
                    do {
                        if (!iterator.hasNext()) {
                            return null;
                        }

                        liveMenu = (LiveMenu)iterator.next();
                    } while(liveMenu == null);

                    if (6 == liveMenu.getType()) {
                        return liveMenu;
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Same search as findIntroductionTextMenu but for type 7, returning the first match or null.
     */
    public static LiveMenu findProgramMenu(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87796")) {
            return (LiveMenu) change.ipc$dispatch("87796", new Object[]{article});
        } else {
            if (article != null && article.getBean() != null && article.getBean().liveRoom != null) {
                List<LiveMenu> liveMenus = article.getBean().liveRoom.getLiveMenus();
                if (CollectionUtil.isEmpty(liveMenus)) {
                    return null;
                }

                Iterator iterator = liveMenus.iterator();

                while(true) {
                    LiveMenu liveMenu;
                    do {
                        if (!iterator.hasNext()) {
                            return null;
                        }

                        liveMenu = (LiveMenu)iterator.next();
                    } while(liveMenu == null);

                    if (7 == liveMenu.getType()) {
                        return liveMenu;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns the live mark of the default scene, where the default is the first scene flagged
     * default, or index 0 when none is flagged. With a single scene its default flag is not
     * consulted. A null article, bean, live room or empty scene list yields null.
     */
    public static String getLiveMask(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87797")) {
            return (String) change.ipc$dispatch("87797", new Object[]{article});
        } else {
            if (article == null) {
                return null;
            } else {
                ArticleItem articleItem = article.getBean();
                if (articleItem != null && articleItem.liveRoom != null) {
                    ArrayList<LiveScene> items = articleItem.liveRoom.getLiveScenes();
                    if (CollectionUtil.isEmpty(items)) {
                        return null;
                    } else {
                        int defaultIndex = 0;
                        if (items.size() > 1) {
                            int size = items.size();

                            for(int i = 0; i < size; ++i) {
                                if (items.get(i).isDefault()) {
                                    defaultIndex = i;
                                    break;
                                }
                            }
                        }

                        LiveScene liveScene = items.get(defaultIndex);
                        return liveScene.getLiveMark();
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Returns the room id, or null when the article, bean or live room is missing.
     */
    public static String getLiveRoomId(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87798")) {
            return (String) change.ipc$dispatch("87798", new Object[]{article});
        } else {
            return article != null && article.getBean() != null && article.getBean().liveRoom != null ? article.getBean().liveRoom.getRoomId() : null;
        }
    }

    /**
     * Tries buildVideoSource first and returns its URL when a source can be built; otherwise it
     * falls back to scanning the default scene's normal qualities directly.
     */
    public static String getLiveUrl(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87799")) {
            return (String) change.ipc$dispatch("87799", new Object[]{article});
        } else {
            if (article == null) {
                return null;
            } else {
                ArticleItem articleItem = article.getBean();
                if (articleItem != null && articleItem.liveRoom != null) {
                    ArrayList<LiveScene> items = articleItem.liveRoom.getLiveScenes();
                    if (CollectionUtil.isEmpty(items)) {
                        return null;
                    } else {
                        VideoSource videoSource = buildVideoSource(items);
                        if (videoSource != null) {
                            return videoSource.getVideoUrl();
                        } else {
                            // Default scene is chosen as in getLiveMask: first scene flagged
                            // default, else index 0.
                            int defaultIndex = 0;
                            if (items.size() > 1) {
                                int size = items.size();

                                for(int i = 0; i < size; ++i) {
                                    if (items.get(i).isDefault()) {
                                        defaultIndex = i;
                                        break;
                                    }
                                }
                            }

                            // Only the normal qualities are searched here, never the clear ones.
                            ArrayList<LiveQuality> qualities = items.get(defaultIndex).getLiveQualities();
                            if (qualities == null) {
                                return null;
                            } else {
                                // Picks the first quality that is both default and has drm equal
                                // to 1. For qualities [default with drm 0, default with drm 1] the
                                // index becomes 1; if no quality meets both conditions, the method
                                // returns null.
                                int index = -1;
                                if (qualities.size() > 0) {
                                    int size = qualities.size();

                                    for(int i = 0; i < size; ++i) {
                                        if (qualities.get(i).isDefault() && qualities.get(i).getDrm() == 1) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }

                                if (index != -1) {
                                    LiveQuality liveQuality = qualities.get(index);
                                    return liveQuality.getUrl();
                                } else {
                                    return null;
                                }
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Chooses which display count to show from the previous and the newest count models, logging
     * each branch through reportFireEyeLogs. With no previous model, the current one is used if
     * enabled. When the current one is at least as new as the previous one (equal timestamps count
     * as newer), it wins if forceReplace is set, else the larger raw count wins: previous count 50
     * versus current 40 returns the previous display text. A null or older current model falls
     * back to the previous one if enabled. A disabled winner yields null.
     */
    public static String getShowLiveViewCount(LiveRoomExpandModel.LiveViewCountModel lastLiveViewCount, LiveRoomExpandModel.LiveViewCountModel currentLiveViewCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87800")) {
            return (String) change.ipc$dispatch("87800", new Object[]{lastLiveViewCount, currentLiveViewCount});
        } else if (lastLiveViewCount == null && currentLiveViewCount == null) {
            return null;
        } else if (lastLiveViewCount == null) {
            PortraitLiveRoomTracker.reportFireEyeLogs("lastLiveViewCount = null -- currentLiveViewCount.enable  = " + currentLiveViewCount.enable + " -- currentLiveViewCount --- " + currentLiveViewCount.displayCount);
            return currentLiveViewCount.enable ? currentLiveViewCount.displayCount : null;
        } else if (currentLiveViewCount != null && lastLiveViewCount.queryTimestamp <= currentLiveViewCount.queryTimestamp) {
            if (!currentLiveViewCount.enable) {
                PortraitLiveRoomTracker.reportFireEyeLogs("currentLiveViewCount enable == false");
                return null;
            } else if (currentLiveViewCount.forceReplace) {
                PortraitLiveRoomTracker.reportFireEyeLogs("currentLiveViewCount.forceReplace -- " + currentLiveViewCount.displayCount);
                return currentLiveViewCount.displayCount;
            } else {
                PortraitLiveRoomTracker.reportFireEyeLogs("choose bigger -  lastLiveViewCount.count = " + lastLiveViewCount.count + " -- currentLiveViewCount.count --  " + currentLiveViewCount.count + " -- lastLiveViewCount.displayCount = " + lastLiveViewCount.displayCount + " -- currentLiveViewCount.displayCount = " + currentLiveViewCount.displayCount);
                return lastLiveViewCount.count > currentLiveViewCount.count ? lastLiveViewCount.displayCount : currentLiveViewCount.displayCount;
            }
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("lastLiveViewCount.queryTimestamp > currentLiveViewCount.queryTimestamp -- lastLiveViewCount.enable = " + lastLiveViewCount.enable + " -- lastLiveViewCount.displayCount = " + lastLiveViewCount.displayCount);
            return lastLiveViewCount.enable ? lastLiveViewCount.displayCount : null;
        }
    }

    /**
     * An empty or null menu list yields false. For status 0 or 4 the result is true only if some
     * menu has type 4 in a portrait room or type 6 otherwise; for any other status a non-empty
     * list is enough. The article, bean and live room must be non-null.
     */
    public static boolean hasMenu(@LiveRoomStatus int status, @NonNull Article article, boolean isPortraitLiveRoom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87801")) {
            return (Boolean) change.ipc$dispatch("87801", new Object[]{status, article, isPortraitLiveRoom});
        } else {
            List<LiveMenu> liveMenus = article.getBean().liveRoom.getLiveMenus();
            boolean hasMenu = !CollectionUtil.isEmpty(liveMenus);
            if (hasMenu) {
                if (status == 0 || 4 == status) {
                    Iterator iterator = liveMenus.iterator();

                    while(iterator.hasNext()) {
                        LiveMenu menu = (LiveMenu)iterator.next();
                        int targetType = isPortraitLiveRoom ? 4 : 6;
                        if (targetType == menu.getType()) {
                            return true;
                        }
                    }

                    return false;
                }
            } else {
                return hasMenu;
            }

            return hasMenu;
        }
    }

    /**
     * Prunes the live room's menu list in place and returns the same item. Removal goes through
     * the iterator so the loop can keep walking the list it shrinks. A null item, live room or
     * empty list returns the item unchanged.
     */
    public static ArticleItem invalidDataClean(ArticleItem articleItem, boolean checkValidMenu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87802")) {
            return (ArticleItem) change.ipc$dispatch("87802", new Object[]{articleItem, checkValidMenu});
        } else {
            if (articleItem != null && articleItem.liveRoom != null && !CollectionUtil.isEmpty(articleItem.liveRoom.getLiveMenus())) {
                Iterator iterator = articleItem.liveRoom.getLiveMenus().iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        LiveMenu menu = (LiveMenu)iterator.next();
                        int type = menu.getType();
                        // With checkValidMenu false every type is kept for the checks below; with
                        // it true, types outside liveMenuTypes are removed at once.
                        if (!checkValidMenu || ArrayUtil.contains(liveMenuTypes, type)) {
                            if (type == 3) {
                                String link = menu.getLinkInfo() == null ? null : menu.getLinkInfo().getLinkUrl();
                                if (StringUtil.isEmpty(link) || !link.startsWith("http://") && !link.startsWith("https://")) {
                                    iterator.remove();
                                }
                            }

                            // Type 4 menus need a non-empty introduction URL, which is then copied
                            // into the link URL; without one the menu is removed.
                            if (type == 4) {
                                String introductionUrl = menu.getIntroductionUrl();
                                if (StringUtil.isEmpty(introductionUrl)) {
                                    iterator.remove();
                                } else {
                                    menu.setLinkUrl(introductionUrl);
                                }
                            }
                        } else {
                            iterator.remove();
                        }
                    }

                    return articleItem;
                }
            } else {
                return articleItem;
            }
        }
    }

    /**
     * A message counts only when the current model is non-null and either there is no previous
     * model or its timestamp is strictly greater. Equal timestamps give false here, while
     * getShowLiveViewCount treats them as the current model winning.
     */
    public static boolean isEffectiveMsg(LiveRoomExpandModel.LiveViewCountModel lastLiveViewCount, LiveRoomExpandModel.LiveViewCountModel currentLiveViewCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87803")) {
            return (Boolean) change.ipc$dispatch("87803", new Object[]{lastLiveViewCount, currentLiveViewCount});
        } else if (lastLiveViewCount == null && currentLiveViewCount == null) {
            return false;
        } else if (currentLiveViewCount == null) {
            return false;
        } else {
            return lastLiveViewCount == null ? true : currentLiveViewCount.queryTimestamp > lastLiveViewCount.queryTimestamp;
        }
    }

    /**
     * Type 4 is the type processMenu(LiveMenu, String) rewrites and invalidDataClean requires an
     * introduction URL for.
     */
    public static boolean isIntroductionMenu(LiveMenu liveMenu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87804")) {
            return (Boolean) change.ipc$dispatch("87804", new Object[]{liveMenu});
        } else {
            return liveMenu != null && liveMenu.getType() == 4;
        }
    }

    /**
     * Parses the options JSON into Options and checks whether its show-status list contains the
     * text for this status; for status 1 the text is "LIVE", so a list of "LIVE" and "END" gives
     * true. Empty options, a failed parse or an empty list give false.
     */
    public static boolean needShowByStatus(String options, int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87805")) {
            return (Boolean) change.ipc$dispatch("87805", new Object[]{options, status});
        } else if (StringUtil.isEmpty(options)) {
            return false;
        } else {
            Options config = GsonUtil.parse(options, Options.class);
            String statusText = getLiveStatusText(status);
            return config != null && !CollectionUtil.isEmpty(config.showLiveStatusList) && config.showLiveStatusList.contains(statusText);
        }
    }

    /**
     * Only an introduction menu with a non-empty link URL is changed: its link gets a "theme"
     * query parameter, replaced or appended by LiveRoomThemeUtil, with "dark" used when theme is
     * null. The menu's LinkInfo is edited in place and the same menu is returned.
     */
    public static LiveMenu processMenu(LiveMenu liveMenu, String theme) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87806")) {
            return (LiveMenu) change.ipc$dispatch("87806", new Object[]{liveMenu, theme});
        } else {
            if (isIntroductionMenu(liveMenu)) {
                LinkInfo linkInfo = liveMenu.getLinkInfo();
                if (linkInfo != null) {
                    String linkUrl = liveMenu.getLinkInfo().getLinkUrl();
                    if (!StringUtil.isEmpty(linkUrl)) {
                        String key = "theme";
                        if (theme == null) {
                            theme = "dark";
                        }

                        String targetUrl = LiveRoomThemeUtil.replaceOrAppendQueryParameter(linkUrl, key, theme);
                        linkInfo.setLinkUrl(targetUrl);
                        liveMenu.getLinkInfo().setLinkUrl(targetUrl);
                    }
                }
            }

            return liveMenu;
        }
    }

    /**
     * Returns the URL unchanged when it is empty, has no scheme, has a scheme other than http or
     * https (compared ignoring case), when the room id is empty, or when
     * UrlManualHandleParamConfig says the URL needs no manual parameters.
     */
    public static String processUrl(String url, String liveRoomId, boolean isDefaultScene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87808")) {
            return (String) change.ipc$dispatch("87808", new Object[]{url, liveRoomId, isDefaultScene});
        } else if (StringUtil.isEmpty(url)) {
            return url;
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (StringUtil.isEmpty(scheme)) {
                return url;
            } else if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return url;
            } else {
                Uri.Builder builder = uri.buildUpon();
                if (StringUtil.isNotEmpty(liveRoomId)) {
                    boolean isNeedManualDispose = UrlManualHandleParamConfig.needManualHandleParams(url);
                    if (isNeedManualDispose) {
                        // Uri.Builder appends rather than replaces, so a URL that already carries
                        // these parameters gets a second copy. The scene flag is "1" for the
                        // default scene and "0" otherwise.
                        builder.appendQueryParameter("xxqg_live_room_id", liveRoomId);
                        builder.appendQueryParameter("xxqg_lr_scene", isDefaultScene ? "1" : "0");
                        url = builder.build().toString();
                    }
                }

                return url;
            }
        }
    }

    /**
     * Applies to any menu type with a non-empty link URL: the article's local ext values for
     * "custom_extend_json" and "force_extend" are passed to MallStatisticHandleUtils.processUrl,
     * and the result replaces the link in place. Missing article or ext map passes nulls; a null
     * menu returns null.
     */
    public static LiveMenu processMenu(LiveMenu liveMenu, Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87807")) {
            return (LiveMenu) change.ipc$dispatch("87807", new Object[]{liveMenu, article});
        } else {
            if (liveMenu == null) {
                return null;
            } else {
                LinkInfo linkInfo = liveMenu.getLinkInfo();
                if (linkInfo != null) {
                    String linkUrl = liveMenu.getLinkInfo().getLinkUrl();
                    if (!StringUtil.isEmpty(linkUrl)) {
                        String extendJson = article != null && article.getLocalExt() != null ? article.getLocalExt().get("custom_extend_json") : null;
                        String forceExtend = article != null && article.getLocalExt() != null ? article.getLocalExt().get("force_extend") : null;
                        linkUrl = MallStatisticHandleUtils.processUrl(linkUrl, "custom_extend_json", extendJson, forceExtend);
                        linkInfo.setLinkUrl(linkUrl);
                    }
                }

                return liveMenu;
            }
        }
    }

    /**
     * Maps status 0 to 3 onto the texts that needShowByStatus looks up in the show-status list;
     * any other status maps to an empty string.
     */
    private static String getLiveStatusText(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87809")) {
            return (String) change.ipc$dispatch("87809", new Object[]{status});
        } else {
            switch(status) {
                case 0:
                    return "NOTICE";
                case 1:
                    return "LIVE";
                case 2:
                    return "END";
                case 3:
                    return "REVIEW";
                default:
                    return "";
            }
        }
    }
}
