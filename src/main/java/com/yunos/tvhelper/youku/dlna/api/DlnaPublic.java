/*
 * Gathers the public types of the DLNA projection API: interfaces for device discovery, recent
 * devices, projection control, tracking, metadata parsing and per-device branding, plus the enums
 * and value objects they pass around. A projection request is made with DlnaProjReqBuilder. Its
 * build() runs DlnaProjReq's constructor, which checks required fields, fills defaults and
 * normalises positions before freezing them into final fields. Each request owns its own runtime
 * timestamps, checked by checkTick, an attribute map and a one-shot used flag. Exit reasons and
 * player states carry flags that tell callers whether to retry, whether to handle a fast request,
 * or whether a state counts as success.
 */
package com.yunos.tvhelper.youku.dlna.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.branding.DlnaBranding_preBiz;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DlnaPublic {

    // 用于限制音量操作之前的值
    public static int constrainDlnaVolume(int vol) {
        // Clamps into the [0, 100] range that setVolume takes, e.g. -5 becomes 0 and 130 becomes
        // 100.
        if (vol < 0) vol = 0;
        else if (vol > 100) vol = 100;

        return vol;
    }

    /**
     * Branding lookups keyed by the target Client.
     */
    public interface IDlnaBranding {
        DlnaBranding_preBiz preBiz(Client dev);
        String rchannelType(Client dev);
        boolean shouldIgnoreUt(Client dev); // 调用 ut 的时候, 是否忽略该设备
        boolean shouldUseMp4(Client dev);
        String getBrandingDesc(Client dev);
        String getUrlDlnaopt(Client dev);
        int getFastReqInterval(Client dev);
    }

    public interface IDlnaBrandingDo extends IDataObj {
        String desc();
    }

    // 搜索设备
    public interface IDlnaDevs {
        void search();
        boolean isInSimulatedSearching();
        List<Client> devs();
        void clearCache();
        void registerListener(IDlnaDevsListener lsn);
        void unregisterListenerIf(IDlnaDevsListener lsn);
        /**
         * Nullable, so callers must handle a uuid with no known device.
         */
        @Nullable Client getDevByUuidIf(String uuid);
        void searchDevDesUrl(DlnaDiscoverSource source, List<String> descUrls);
    }

    public interface IDlnaDevsListener {
        void onDevsChanged();
    }

    public enum DlnaDiscoverSource {
        SSDP,
        SERVER,
        RECENT,
        RCS,
        ARP;

        /**
         * Reads the DLNA_DISCOVER_SOURCES app config (default "all") in lower case; a value
         * containing "all" enables every source, otherwise a source is enabled when its lowercase
         * name appears anywhere in it, e.g. "ssdp,arp" enables SSDP and ARP but not SERVER.
         */
        public boolean isEnabled() {
            final String key = "DLNA_DISCOVER_SOURCES";
            final String val = "all";
            String cfg = Appcfgs.getInst().getString(key, val).toLowerCase();

            if (cfg.contains("all")) {
                return true;
            }

            return cfg.contains(name().toLowerCase());
        }

    }

    public interface IDlnaDevsListenerEx extends IDlnaDevsListener {
        // 有新的设备被搜索出来时, 会回调此接口
        void onDevAdded(Client dev);
        // 有设备下线时, 会遍历此回调
        void onDevRemoved(Client dev);

        void onDevSearchStart();

        void onSimulatedDevSearchStop();
    }

    // 搜索并缓存最近使用设备
    public interface IDlnaRecentDevs {
        List<Client> devs();
        void clear();
        boolean isRecentDev(Client dev);
        @Nullable Client recentDev2OnlineDev(Client recentDev);
        @Nullable DlnaPublic.DlnaDevUsage getRecentDevUsageIf(Client dev);
    }

    /**
     * Immutable usage record of one device: first and last discovery ticks, last use tick and use
     * count; toString serialises it to JSON with fastjson.
     */
    public static class DlnaDevUsage implements Serializable {
        public final long mFirstDiscoverTick;
        public final long mLastDiscoverTick;
        public final long mLastUseTick;
        public final int mUsedCnt;

        public DlnaDevUsage(long firstDiscoverTick, long lastDiscoverTick, long lastUseTick, int usedCnt) {
            mFirstDiscoverTick = firstDiscoverTick;
            mLastDiscoverTick = lastDiscoverTick;
            mLastUseTick = lastUseTick;
            mUsedCnt = usedCnt;
        }

        @NonNull
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }

    public interface IDlnaMetadata {
        @Nullable
        DlnaMetadataInfo parseMetadata(String src);
    }

    /**
     * Result of IDlnaMetadata.parseMetadata with public mutable fields; parseMetadata may return
     * null instead of an instance.
     */
    public static class DlnaMetadataInfo implements Serializable {
        public DlnaProjMode mProjMode;
        public String mUri;
        public String mTitle;
        public String mVid;
        public String mShowTitle;
        public String mShowId;
        public int mDuration;
        public int mStartPos;
        public String mDefinition;
        public String mLang;

        @NonNull
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }

    }

    /**
     * mIsLive is true only for LIVE_WEEX, which makes DlnaProjReq zero its duration and positions;
     * only NORMAL_2 has mSupportNowbar set.
     */
    public enum DlnaProjMode {
        NORMAL_2(true, false), // 点播
        LIVE_WEEX(false, true), // 直播
        LIVE_PLAYBACK_WEEX(false, false); // 直播转点播

        public final boolean mSupportNowbar;
        public final boolean mIsLive;

        DlnaProjMode(boolean supportNowbar, boolean isLive) {
            mSupportNowbar = supportNowbar;
            mIsLive = isLive;
        }

        @Nullable
        public static DlnaProjMode safeValueOf(String name) {
            if (StrUtil.isValidStr(name)) {
                for (DlnaProjMode cur : DlnaProjMode.values()) {
                    if (name.equalsIgnoreCase(cur.name())) {
                        return cur;
                    }
                }
            }

            return null;
        }
    }

    /**
     * req() is annotated non-null while preReq() may be null, so only the previous request needs a
     * null check.
     */
    public interface IDlnaProj {

        boolean isPlayerStatReady();

        boolean isPlayerProgReady();

        int getPlayerProgress();

        long getPlayerDuration();

        int getPlayerPlaySpeed();

        boolean isPlayerAttrAvail(DlnaPlayerAttr attr);

        DlnaPlayerStat getPlayerStat();

        int getPlayerVolume();

        String getPlayerUri();

        String getPlayerMetadata();

        void registerListener(IDlnaProjListener lsn);

        void unregisterListenerIf(IDlnaProjListener lsn);

        void start(DlnaProjReq r);

        void stop();

        void play();

        void pause();

        void seek(int pos);

        void setPlaySpeed(int spd);

        void setVolume(int vol); // [0, 100]

        @NonNull
        DlnaProjReq req();

        @Nullable
        DlnaProjReq preReq();

        DlnaProjStat stat();

        void setDanmakuOn(boolean bOn);

        void detach();

        void addUtPropIf(Properties prop);

    }

    public enum DlnaProjStat {
        IDLE,
        STARTING,
        PLAYING
    }

    public interface IDlnaProjListener {
        void onProjSucc(DlnaProjSuccReason reason, DlnaProjSuccMode mode);

        void onProjReqStart();

        void onProjReqResult(int code);

        void onProjExit(DlnaProjExitReason reason);

        void onUpdatePlayerAttr(DlnaPlayerAttr attr);
    }

    public enum DlnaProjSuccReason {
        STAT,
        PROG
    }

    public enum DlnaProjSuccMode {
        STAT_OR_PROG,
        STAT_AND_PROG
    }

    /**
     * Lifecycle timestamps of one request, owned by a DlnaProjReq and reached through runtime();
     * checkValid always accepts, and order is checked separately by checkTick.
     */
    public static class DlnaProjRuntimeInfo extends DataObj {

        public DlnaProjExitReason mExitReason;

        public int mReqRespCode;

        public long mPreReqTick;
        public long mReqTick;
        public long mReqRespTick;
        public long mStatSuccTick;
        public long mProgSuccTick;
        public long mExitTick;

        @Override
        public boolean checkValid() {
            return true;
        }

        public boolean checkTick() {
            // A zero tick means that stage is unset and skips its check; a set tick must not be
            // earlier than the one before it: req after preReq, response after req, stat and prog
            // success after response, exit after preReq; e.g. mReqTick 100 with mPreReqTick 150
            // fails.
            if (0 != mReqTick && mReqTick - mPreReqTick < 0) {
                LogEx.w("", "req tick < pre req tick");
                return false;
            }

            if (0 != mReqRespTick && mReqRespTick - mReqTick < 0) {
                LogEx.w("", "req resp tick < req tick");
                return false;
            }

            if (0 != mStatSuccTick && mStatSuccTick - mReqRespTick < 0) {
                LogEx.w("", "req stat succ tick < req resp tick");
                return false;
            }

            if (0 != mProgSuccTick && mProgSuccTick - mReqRespTick < 0) {
                LogEx.w("", "req prog succ tick < req resp tick");
                return false;
            }

            if (0 != mExitTick && mExitTick - mPreReqTick < 0) {
                LogEx.w("", "req exit tick < pre req tick");
                return false;
            }

            return true;
        }

    }

    public enum DlnaProjExitReason {
        NOT_SUPPORT_HTTPS(false, false),
        PRE_BIZ_FAILED(true, false),
        NEW_REQ(false, true),
        STOP_REQ(false, true),
        DETACH_REQ(false, true),
        PLAYER_TERMINATE(true, false),
        PLAYER_COMPLETE(false, false),
        /**
         * PLAYER_KICKOUT is the only reason with both mNeedRetry and mProcessFastReq set.
         */
        PLAYER_KICKOUT(true, true),
        NO_WIFI(false, true),
        UNREGISTER_LISTENER(false, false),
        ;

        // true: 表示异常出口, 需要重试
        // false: 表示正常出口, 不需要重试
        public final boolean mNeedRetry;

        // 是否支持 FastReq
        public final boolean mProcessFastReq;

        private DlnaProjExitReason(boolean needRetry, boolean processFastReq) {
            mNeedRetry = needRetry;
            mProcessFastReq = processFastReq;
        }

    }

    public interface IDlnaTracking {
        boolean start(Client dev, IDlnaTrackingListener lsn);
        void stop();
    }

    public interface IDlnaTrackingListener {
        void onTrackingResult(Client dev, @NonNull DlnaTrackingResult result);
        void onTrackingFailed(Client dev);
    }

    public static class DlnaTrackingResult {
        public String uri;
        public int duration;
        public String metadata;

        @NonNull
        @Override
        public String toString() {
            return "uri: " + uri + StrUtil.LINE_SEPARATOR
                    + "duration: " + duration + StrUtil.LINE_SEPARATOR
                    + "metadata: " + metadata;
        }
    }

    /**
     * mIsStatSucc is true only for PAUSED_PLAYBACK and PLAYING.
     */
    public enum DlnaPlayerStat {
        NONE(false),
        STOPPED(false),
        PAUSED_PLAYBACK(true),
        PLAYING(true),
        TRANSITIONING(false);

        public final boolean mIsStatSucc;

        DlnaPlayerStat(boolean bSucc) {
            mIsStatSucc = bSucc;
        }

        /**
         * Never returns null: an empty or unknown string such as "BUFFERING" maps to NONE, and
         * matching ignores case, so "playing" gives PLAYING.
         */
        @NonNull
        public static DlnaPlayerStat safeValueOf(String stat) {
            DlnaPlayerStat state = null;

            if (StrUtil.isValidStr(stat)) {
                for (DlnaPlayerStat cur : DlnaPlayerStat.values()) {
                    if (stat.equalsIgnoreCase(cur.name())) {
                        state = cur;
                        break;
                    }
                }
            }

            if (null == state) {
                state = DlnaPlayerStat.NONE;
            }

            return state;
        }
    }

    public enum DlnaPlayerAttr {
        STAT,
        PROGRESS,
        VOLUME,
        URI,
        METADATA,
        DURATION,
        PLAYSPEED
    }

    /**
     * Projection request made only through DlnaProjReqBuilder, since the constructor is
     * package-private. When validation fails, every public field is null or zero and checkValid()
     * is false, so callers must check it before using any field.
     */
    public static class DlnaProjReq implements Serializable {
        public final Client mDev;
        public final String mUrl;
        public final DlnaProjMode mMode;
        public final DlnaProjScene mScene;
        public final String mTitle;
        public final String mVid;
        public final String mShowTitle;
        public final String mShowId;
        public final int mDuration;
        public final int mStartPos;
        public final int mStopPos;
        public final String mDefinition;
        public final String mDefinitionInnerDef;
        public final String mLang;
        public final int mDrmType;
        public final String mDrmCopyrightKey;
        public final String mLiveTracker;
        public final int mReqSeq;

        /**
         * Each request has its own decorator, which the constructor asks first for the decorated
         * URL and then for the sequence number.
         */
        private final UrlDecorator mUrlDecorator = new UrlDecorator();
        private final DlnaProjRuntimeInfo mRuntimeInfo = new DlnaProjRuntimeInfo();
        /**
         * Free-form per-request attributes; atts() returns this map itself, so callers change it
         * in place.
         */
        private final Map<String, Serializable> mAtts = new HashMap<>();

        private boolean mValid;
        /**
         * Set once by setUsed; a second call trips AssertEx.logic.
         */
        private boolean mUsed;

        DlnaProjReq(DlnaProjReqBuilder builder) {
            AssertEx.logic(null != builder);

            // Required: a client that passes checkValid(), a non-empty url and a proj mode; the
            // first one missing is logged and leaves mValid false. Defaults below are written back
            // into the builder itself, so the builder holds the filled values afterwards.
            if (null == builder.client || !builder.client.checkValid()) {
                LogEx.e("", "invalid dev");
            } else if (!StrUtil.isValidStr(builder.url)) {
                LogEx.e("", "null url");
            } else if (null == builder.projMode) {
                LogEx.e("", "no proj mode");
            } else {
                if (null == builder.projScene) {
                    builder.projScene = DlnaProjScene.UNKNOWN;
                }

                if (!StrUtil.isValidStr(builder.title)) {
                    builder.title = LegoApp.appName();
                }
                if (!StrUtil.isValidStr(builder.vid)) {
                    builder.vid = "NULL";
                }
                if (!StrUtil.isValidStr(builder.showTitle)) {
                    builder.showTitle = "NULL";
                }
                if (!StrUtil.isValidStr(builder.showId)) {
                    builder.showId = "NULL";
                }

                // Live modes ignore the given duration and positions and store 0 for all three.
                if (builder.projMode.mIsLive) {
                    builder.duration = 0;
                    builder.startPos = 0;
                    builder.stopPos = 0;
                } else {
                    // Without a positive duration the positions can't be checked against it, so
                    // all three become 0.
                    if (builder.duration <= 0) {
                        LogEx.e("", "invalid duration: " + builder.duration);
                        builder.duration = 0;
                        builder.startPos = 0;
                        builder.stopPos = 0;
                    } else {
                        // startPos must lie in [0, duration) and stopPos must exceed the startPos
                        // left after this step, e.g. duration 600000 with startPos 700000 gives
                        // startPos 0, and then stopPos 0 also stays 0.
                        if (builder.startPos < 0 || builder.startPos >= builder.duration) {
                            LogEx.e("", "invalid start pos: " + builder.startPos
                                    + ", duration: " + builder.duration);
                            builder.startPos = 0;
                        }

                        if (builder.stopPos <= builder.startPos) {
                            LogEx.e("", "invalid stop pos: " + builder.stopPos
                                    + ", start pos: " + builder.startPos);
                            builder.stopPos = 0;
                        }
                    }
                }

                // Runs for every mode, after the stopPos check: any start below 30000 (30 * 1000),
                // e.g. 20000, is set to 0.
                if (builder.startPos < 30 * 1000) {
                    LogEx.i("", "ignore small start pos");
                    builder.startPos = 0;
                }

                // Like vid, showTitle and showId, an empty definition is stored as the literal
                // "NULL".
                if (!StrUtil.isValidStr(builder.definition)) {
                    builder.definition = "NULL";
                }

                mValid = true;
            }

            // Each final field must be assigned exactly once, so both branches assign all of them.
            if (mValid) {
                mDev = builder.client;
                mUrl = mUrlDecorator.decorateUrl(builder);
                mMode = builder.projMode;
                mScene = builder.projScene;
                mTitle = builder.title;
                mVid = builder.vid;
                mShowTitle = builder.showTitle;
                mShowId = builder.showId;
                mDuration = builder.duration;
                mStartPos = builder.startPos;
                mStopPos = builder.stopPos;
                mDefinition = builder.definition;
                mDefinitionInnerDef = builder.definitionInnerDef;
                mLang = builder.lang;
                mDrmType = builder.drmType;
                mDrmCopyrightKey = builder.drmCopyrightKey;
                mLiveTracker = builder.liveTracker;
                mReqSeq = mUrlDecorator.reqSeq();
            } else {
                mDev = null;
                mUrl = null;
                mMode = null;
                mScene = null;
                mTitle = null;
                mVid = null;
                mShowTitle = null;
                mShowId = null;
                mDuration = 0;
                mStartPos = 0;
                mStopPos = 0;
                mDefinition = null;
                mDefinitionInnerDef = null;
                mLang = null;
                mDrmType = 0;
                mDrmCopyrightKey = null;
                mLiveTracker = null;
                mReqSeq = 0;
            }
        }

        public boolean checkValid() {
            return mValid;
        }

        public boolean isTracking() {
            // False for an invalid request, whose mScene is null.
            return DlnaProjScene.TRACKING == mScene;
        }

        public void setUsed() {
            AssertEx.logic("duplicated called", !mUsed);
            mUsed = true;
        }

        public DlnaProjRuntimeInfo runtime() {
            return mRuntimeInfo;
        }

        public Map<String, Serializable> atts() {
            return mAtts;
        }

        @NonNull
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }

    }

    public enum DlnaProjScene {
        UNKNOWN,
        DEVPICKER,
        DEVPICKER_AD,
        LASTUSEDEV,
        LASTUSEDEV_AD,
        AUTOSELECT,
        AUTOSELECT_AD,
        CHANGE_DEFINITION,
        CHANGE_LANGUAGE,
        RETRY,
        AUTO,
        AUTO_2,
        TRACKING,
        BOOSTER
    }

    /**
     * Setters only store values and return this for chaining; all checks and defaults happen in
     * DlnaProjReq's constructor, which reads and overwrites these package-private fields.
     */
    public static class DlnaProjReqBuilder {
        Client client;
        String url;
        DlnaProjMode projMode;
        DlnaProjScene projScene;
        String title;
        String vid;
        String showTitle;
        String showId;
        int duration;
        int startPos;
        int stopPos;
        String definition;
        String definitionInnerDef;
        String lang;
        int drmType;
        String drmCopyrightKey;
        String liveTracker;

        public DlnaProjReqBuilder setClient(Client client) {
            this.client = client;
            return this;
        }

        public DlnaProjReqBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DlnaProjReqBuilder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public DlnaProjReqBuilder setProjMode(DlnaProjMode projMode) {
            this.projMode = projMode;
            return this;
        }

        public DlnaProjReqBuilder setProjScene(DlnaProjScene projScene) {
            this.projScene = projScene;
            return this;
        }

        public DlnaProjReqBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DlnaProjReqBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public DlnaProjReqBuilder setStartPos(int startPos) {
            this.startPos = startPos;
            return this;
        }

        public DlnaProjReqBuilder setStopPos(int stopPos) {
            this.stopPos = stopPos;
            return this;
        }

        public DlnaProjReqBuilder setDefinition(String definition) {
            this.definition = definition;
            return this;
        }

        public DlnaProjReqBuilder setDefinitionInnerDef(String def) {
            this.definitionInnerDef = def;
            return this;
        }

        public DlnaProjReqBuilder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public DlnaProjReqBuilder setDrmType(int type) {
            this.drmType = type;
            return this;
        }

        public DlnaProjReqBuilder setDrmCopyrightKey(String key) {
            this.drmCopyrightKey = key;
            return this;
        }

        public DlnaProjReqBuilder setShowTitle(String showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public DlnaProjReqBuilder setShowId(String showId) {
            this.showId = showId;
            return this;
        }

        public DlnaProjReqBuilder setLiveTracker(String tracker) {
            this.liveTracker = tracker;
            return this;
        }

        public DlnaProjReq build() {
            // Each call makes a new request with a new decorator and runtime info, even from the
            // same builder.
            return new DlnaProjReq(this);
        }

    }

}
