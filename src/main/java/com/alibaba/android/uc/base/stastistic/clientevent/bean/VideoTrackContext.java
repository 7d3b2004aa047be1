/*
 * Carries per-playback tracking values for one video, such as scene, card data, source, form and
 * speed, which statistics code reads back through getters. The nested Builder fills a single
 * context through the setters, and build returns that same object, so builder calls made after
 * build still change it. Clarity, set id, set type and the long-video flag are derived on each
 * call from the VideoSource extra map, and the page URL from the current article. Each method
 * first checks the IpChange hook and, when the runtime supports its key, returns the dispatched
 * result instead of running its body.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.bean.VideoSource;

public class VideoTrackContext {

    /**
     * Shared by all instances. When AndroidInstantRuntime.support accepts it for a method's key
     * string, that method passes this and its arguments to ipc$dispatch and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Scene code from the Builder or setScene; it stays 0 until set.
     */
    private int scene;

    /**
     * Starts as "" so getVideoScene returns empty rather than null unless a caller explicitly sets
     * null; playAccess and direction follow the same rule.
     */
    private String videoScene = "";

    private String playAccess = "";

    private boolean autoPlay;

    /**
     * Card data for the playing item; getPageUrl reads its URL, and clear() drops it together with
     * parentArticle.
     */
    private AbstractCardData article;

    private AbstractCardData parentArticle;

    /**
     * Its extra map feeds getClarityType, getMultiscreenClarityType, getSetId, getSetType and
     * isLongVideo; while it is null, those return "" or false.
     */
    private VideoSource videoSource;

    private String videoUri;

    /**
     * Compared with the two multi-screen EventArgs.MediaForm values to choose which clarity key
     * getClarityType reads; 0 until set.
     */
    private int form;
    private String pageUrl;
    /**
     * May stay null; getVideoUmsId turns null or empty into "".
     */
    private String videoUmsId;
    /**
     * Float stored as given; 0.0 until set.
     */
    private float speed;
    /**
     * Only set through setSnCode; null until then.
     */
    private String snCode;
    private String direction = "";
    /**
     * Null until set; getReadId returns it unchanged.
     */
    private String readId;
    private int playType = 0;
    /**
     * Boxed and starting false; setNormal can store null, which getNormal then returns unchanged.
     */
    private Boolean normal = false;
    private int errorCode = 0;
    /**
     * Null until set through the Builder or setSignLanguageVideoStatus.
     */
    private VideoSource.SignLanguageVideoStatus signLanguageVideoStatus;

    /**
     * Looks up key in the source's extra map and returns the value cast to the caller's type, or
     * defaultValue when the source is null or the key has no value. A ClassCastException raised
     * during the lookup is reported through AssertUtil.fail and also ends in defaultValue.
     * Example: getSetId with a null videoSource returns "".
     */
    @NonNull
    private <T> T getExtraValue(VideoSource videoSource, String key, @NonNull T defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35694")) {
            // The dispatched result is cast to T without a check, so its type is not verified here
            // either.
            return (T) change.ipc$dispatch("35694", new Object[]{this, videoSource, key, defaultValue});
        }
        Object value = null;
        try {
            value = videoSource != null ? videoSource.getExtra().get(key) : null;
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        // The (T) cast is unchecked, so a value of another type does not trip the try block above;
        // the mismatch surfaces at the caller instead.
        return value != null ? (T) value : defaultValue;
    }

    /**
     * Chained builder over one VideoTrackContext; each setter forwards to the context's matching
     * setter and returns this. Only some fields are reachable here: direction, snCode, playType,
     * normal, errorCode and videoUmsId must be set on the built context itself.
     */
    public static class Builder {

        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Created with the builder and never replaced, so every chained call and build() act on
         * this one object.
         */
        private VideoTrackContext trackContext = new VideoTrackContext();

        public Builder setScene(int type) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35596")) {
                return (Builder) change.ipc$dispatch("35596", new Object[]{this, type});
            }
            trackContext.setScene(type);
            return this;
        }

        public Builder setAutoPlay(boolean isAutoPlay) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35528")) {
                return (Builder) change.ipc$dispatch("35528", new Object[]{this, isAutoPlay});
            }
            trackContext.setAutoPlay(isAutoPlay);
            return this;
        }

        public Builder setArticle(AbstractCardData article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35521")) {
                return (Builder) change.ipc$dispatch("35521", new Object[]{this, article});
            }
            trackContext.setArticle(article);
            return this;
        }

        public Builder setParentArticle(AbstractCardData parentArticle) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35547")) {
                return (Builder) change.ipc$dispatch("35547", new Object[]{this, parentArticle});
            }
            trackContext.setParentArticle(parentArticle);
            return this;
        }

        public Builder setVideoSource(VideoSource videoSource) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35646")) {
                return (Builder) change.ipc$dispatch("35646", new Object[]{this, videoSource});
            }
            trackContext.setVideoSource(videoSource);
            return this;
        }

        public Builder setPlayAccess(String playAccess) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35561")) {
                return (Builder) change.ipc$dispatch("35561", new Object[]{this, playAccess});
            }
            trackContext.setPlayAccess(playAccess);
            return this;
        }

        public Builder setForm(int form) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35533")) {
                return (Builder) change.ipc$dispatch("35533", new Object[]{this, form});
            }
            trackContext.setForm(form);
            return this;
        }

        public Builder setPageUrl(String url) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35541")) {
                return (Builder) change.ipc$dispatch("35541", new Object[]{this, url});
            }
            trackContext.setPageUrl(url);
            return this;
        }

        /**
         * The argument is stored as the context's videoUri.
         */
        public Builder setVideoUri(String mediaId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35653")) {
                return (Builder) change.ipc$dispatch("35653", new Object[]{this, mediaId});
            }
            trackContext.setVideoUri(mediaId);
            return this;
        }

        /**
         * Returns the same instance the setters have been filling, not a copy, so reusing this
         * builder afterwards alters contexts already handed out.
         */
        public VideoTrackContext build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35486")) {
                return (VideoTrackContext) change.ipc$dispatch("35486", new Object[]{this});
            }
            return trackContext;
        }

        public Builder setVideoScene(String videoScene) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35625")) {
                return (Builder) change.ipc$dispatch("35625", new Object[]{this, videoScene});
            }
            trackContext.setVideoScene(videoScene);
            return this;
        }

        public Builder setSpeed(float speed) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35610")) {
                return (Builder) change.ipc$dispatch("35610", new Object[]{this, speed});
            }
            trackContext.setSpeed(speed);
            return this;
        }

        public Builder setReadId(String readId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35569")) {
                return (Builder) change.ipc$dispatch("35569", new Object[]{this, readId});
            }
            trackContext.setReadId(readId);
            return this;
        }

        public Builder setSignLanguageVideoStatus(VideoSource.SignLanguageVideoStatus signLanguageVideoStatus) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35606")) {
                return (Builder) change.ipc$dispatch("35606", new Object[]{this, signLanguageVideoStatus});
            }
            trackContext.setSignLanguageVideoStatus(signLanguageVideoStatus);
            return this;
        }
    }

    /**
     * Releases only the two card references. The video source and all scalar fields stay, so
     * afterwards getPageUrl returns "" while the clarity, set and long-video getters still read
     * the source.
     */
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35682")) {
            change.ipc$dispatch("35682", new Object[]{this});
            return;
        }
        article = null;
        parentArticle = null;
    }

    /**
     * Returns null after clear() or before an article is set.
     */
    public AbstractCardData getArticle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35684")) {
            return (AbstractCardData) change.ipc$dispatch("35684", new Object[]{this});
        }
        return article;
    }

    /**
     * Picks the clarity key by form: multi-screen forms delegate to getMultiscreenClarityType, and
     * every other form reads "video_definition_extra_int". Either way, a value is returned as its
     * decimal string only when it is an Integer, else "". Example: a form equal to
     * MULTI_HALF_SCREEN's value, with the multi-screen key holding Integer 2, gives "2"; any other
     * form, with the plain key holding the String "2", gives "".
     */
    public String getClarityType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35709")) {
            return (String) change.ipc$dispatch("35709", new Object[]{this});
        }
        // Any form matching neither constant takes the plain branch.
        if (form == EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue() || form == EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue()) {
            return getMultiscreenClarityType();
        } else {
            // Both null checks guard the map lookup; a missing source or map yields "".
            if (null != videoSource && null != videoSource.getExtra()) {
                Object obj = videoSource.getExtra().get("video_definition_extra_int");
                // A Long or String stored under this key is ignored, not converted.
                if (obj instanceof Integer) {
                    return String.valueOf(obj);
                }
            }
            return "";
        }
    }

    public String getDirection() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35723")) {
            return (String) change.ipc$dispatch("35723", new Object[]{this});
        }
        return direction;
    }

    public int getErrorCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35735")) {
            return (Integer) change.ipc$dispatch("35735", new Object[]{this});
        }
        return errorCode;
    }

    public int getForm() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35740")) {
            return (Integer) change.ipc$dispatch("35740", new Object[]{this});
        }
        return form;
    }

    @NonNull
    public String getMultiscreenClarityType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35752")) {
            return (String) change.ipc$dispatch("35752", new Object[]{this});
        }
        if (null != videoSource && null != videoSource.getExtra()) {
            Object obj = videoSource.getExtra().get("video_multiscreen_definition_extra_int");
            if (obj instanceof Integer) {
                return String.valueOf(obj);
            }
        }
        return "";
    }

    public Boolean getNormal() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35771")) {
            return (Boolean) change.ipc$dispatch("35771", new Object[]{this});
        }
        return normal;
    }

    /**
     * Derived from the current article on each call, so it follows setArticle and clear(); the
     * value given to setPageUrl or to the Builder's setPageUrl does not affect it. Returns "" when
     * there is no article, while a null URL on the article passes through.
     */
    public String getPageUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35782")) {
            return (String) change.ipc$dispatch("35782", new Object[]{this});
        }
        return getArticle() == null ? "" : getArticle().getUrl();
    }

    /**
     * Also null after clear().
     */
    public AbstractCardData getParentArticle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35797")) {
            return (AbstractCardData) change.ipc$dispatch("35797", new Object[]{this});
        }
        return parentArticle;
    }

    public String getPlayAccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35806")) {
            return (String) change.ipc$dispatch("35806", new Object[]{this});
        }
        return playAccess;
    }

    public int getPlayType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35816")) {
            return (Integer) change.ipc$dispatch("35816", new Object[]{this});
        }
        return playType;
    }

    public String getReadId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35826")) {
            return (String) change.ipc$dispatch("35826", new Object[]{this});
        }
        return readId;
    }

    public int getScene() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35837")) {
            return (Integer) change.ipc$dispatch("35837", new Object[]{this});
        }
        return scene;
    }

    /**
     * Reads BUNDLE_KEY_STAT_SET_ID from the source extras through getExtraValue; returns "" when
     * the source or key is absent.
     */
    public String getSetId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35844")) {
            return (String) change.ipc$dispatch("35844", new Object[]{this});
        }
        return getExtraValue(videoSource, "BUNDLE_KEY_STAT_SET_ID", "");
    }

    /**
     * Same as getSetId but for BUNDLE_KEY_STAT_SET_TYPE.
     */
    public String getSetType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35857")) {
            return (String) change.ipc$dispatch("35857", new Object[]{this});
        }
        return getExtraValue(videoSource, "BUNDLE_KEY_STAT_SET_TYPE", "");
    }

    public VideoSource.SignLanguageVideoStatus getSignLanguageVideoStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35862")) {
            return (VideoSource.SignLanguageVideoStatus) change.ipc$dispatch("35862", new Object[]{this});
        }
        return signLanguageVideoStatus;
    }

    public String getSnCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35870")) {
            return (String) change.ipc$dispatch("35870", new Object[]{this});
        }
        return snCode;
    }

    public float getSpeed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35883")) {
            return (Float) change.ipc$dispatch("35883", new Object[]{this});
        }
        return speed;
    }

    public String getVideoScene() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35898")) {
            return (String) change.ipc$dispatch("35898", new Object[]{this});
        }
        return videoScene;
    }

    public VideoSource getVideoSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35908")) {
            return (VideoSource) change.ipc$dispatch("35908", new Object[]{this});
        }
        return videoSource;
    }

    public String getVideoUmsId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35915")) {
            return (String) change.ipc$dispatch("35915", new Object[]{this});
        }
        // Null and "" both come back as "", so callers never see null here.
        return TextUtils.isEmpty(videoUmsId) ? "" : videoUmsId;
    }

    /**
     * Unlike getVideoUmsId, returns null when never set.
     */
    public String getVideoUri() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35931")) {
            return (String) change.ipc$dispatch("35931", new Object[]{this});
        }
        return videoUri;
    }

    public boolean isAutoPlay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35937")) {
            return (Boolean) change.ipc$dispatch("35937", new Object[]{this});
        }
        return autoPlay;
    }

    /**
     * True only when the extras hold exactly the string "true" under BUNDLE_KEY_STAT_LONG_VIDEO. A
     * missing key or null source falls back to "false" and gives false, and "TRUE" also gives
     * false because equals is case-sensitive.
     */
    public boolean isLongVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35956")) {
            return (Boolean) change.ipc$dispatch("35956", new Object[]{this});
        }
        return Boolean.TRUE.toString().equals(getExtraValue(videoSource, "BUNDLE_KEY_STAT_LONG_VIDEO", Boolean.FALSE.toString()));
    }

    /**
     * Also changes what getPageUrl returns.
     */
    public void setArticle(AbstractCardData article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35963")) {
            change.ipc$dispatch("35963", new Object[]{this, article});
            return;
        }
        this.article = article;
    }

    public void setAutoPlay(boolean autoPlay) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35969")) {
            change.ipc$dispatch("35969", new Object[]{this, autoPlay});
            return;
        }
        this.autoPlay = autoPlay;
    }

    /**
     * Accepts null, which replaces the "" default.
     */
    public void setDirection(String direction) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35984")) {
            change.ipc$dispatch("35984", new Object[]{this, direction});
            return;
        }
        this.direction = direction;
    }

    /**
     * Not reachable from the Builder; set directly on the context, 0 until then.
     */
    public void setErrorCode(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35989")) {
            change.ipc$dispatch("35989", new Object[]{this, errorCode});
            return;
        }
        this.errorCode = errorCode;
    }

    /**
     * Changing this switches getClarityType between the plain and multi-screen clarity keys on its
     * next call.
     */
    public void setForm(int form) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35996")) {
            change.ipc$dispatch("35996", new Object[]{this, form});
            return;
        }
        this.form = form;
    }

    /**
     * Accepts null; no default is restored.
     */
    public void setNormal(Boolean normal) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36004")) {
            change.ipc$dispatch("36004", new Object[]{this, normal});
            return;
        }
        this.normal = normal;
    }

    public void setPageUrl(String pageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36007")) {
            change.ipc$dispatch("36007", new Object[]{this, pageUrl});
            return;
        }
        this.pageUrl = pageUrl;
    }

    public void setParentArticle(AbstractCardData parentArticle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36009")) {
            change.ipc$dispatch("36009", new Object[]{this, parentArticle});
            return;
        }
        this.parentArticle = parentArticle;
    }

    /**
     * Same null rule as setVideoScene, applied to getPlayAccess.
     */
    public void setPlayAccess(String playAccess) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36015")) {
            change.ipc$dispatch("36015", new Object[]{this, playAccess});
            return;
        }
        this.playAccess = playAccess;
    }

    /**
     * Also outside the Builder; 0 until set.
     */
    public void setPlayType(int playType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36019")) {
            change.ipc$dispatch("36019", new Object[]{this, playType});
            return;
        }
        this.playType = playType;
    }

    public void setReadId(String readId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36026")) {
            change.ipc$dispatch("36026", new Object[]{this, readId});
            return;
        }
        this.readId = readId;
    }

    public void setScene(int scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36031")) {
            change.ipc$dispatch("36031", new Object[]{this, scene});
            return;
        }
        this.scene = scene;
    }

    public void setSignLanguageVideoStatus(VideoSource.SignLanguageVideoStatus signLanguageVideoStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36047")) {
            change.ipc$dispatch("36047", new Object[]{this, signLanguageVideoStatus});
            return;
        }
        this.signLanguageVideoStatus = signLanguageVideoStatus;
    }

    public void setSnCode(String snCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36057")) {
            change.ipc$dispatch("36057", new Object[]{this, snCode});
            return;
        }
        this.snCode = snCode;
    }

    /**
     * Stored as given; no range is enforced.
     */
    public void setSpeed(float speed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36068")) {
            change.ipc$dispatch("36068", new Object[]{this, speed});
            return;
        }
        this.speed = speed;
    }

    /**
     * Passing null replaces the "" default, and getVideoScene then returns null.
     */
    public void setVideoScene(String videoScene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36106")) {
            change.ipc$dispatch("36106", new Object[]{this, videoScene});
            return;
        }
        this.videoScene = videoScene;
    }

    /**
     * Replacing the source changes every extra-derived getter at once; the reference is kept as
     * given.
     */
    public void setVideoSource(VideoSource videoSource) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36111")) {
            change.ipc$dispatch("36111", new Object[]{this, videoSource});
            return;
        }
        this.videoSource = videoSource;
    }

    public void setVideoUmsId(String videoUmsId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36121")) {
            change.ipc$dispatch("36121", new Object[]{this, videoUmsId});
            return;
        }
        this.videoUmsId = videoUmsId;
    }

    public void setVideoUri(String videoUri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36129")) {
            change.ipc$dispatch("36129", new Object[]{this, videoUri});
            return;
        }
        this.videoUri = videoUri;
    }
}
