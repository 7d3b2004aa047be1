/*
 * Holds the ding extension of a favorite item in one of two shapes: a title, or, when the title is
 * empty, a media reference with duration, a volume list and an auth pair. The first constructor
 * copies from a FavoriteDingExtend, and the other two build each shape directly. Each media id
 * passes through FavoriteAuthUtil.parse2MediaId before it is kept in url. Every accessor first
 * asks AndroidInstantRuntime whether the static $ipChange handles its key; if it does, the call
 * goes through ipc$dispatch instead of the field.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteDingExtend;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class FavDingExtend {
    /**
     * Static, so one handler serves all instances. Transient keeps it out of serialized state, and
     * Gson by default also skips static fields.
     */
    private static transient IpChange $ipChange;

    private String authCode;
    private String authMediaId;
    private long duration;
    private String title;
    private String url;
    private List<Integer> volumns;

    /**
     * A null source leaves every field at its default: null strings and list, and a duration of 0.
     */
    public FavDingExtend(FavoriteDingExtend favoriteDingExtend) {
        if (favoriteDingExtend != null) {
            this.title = favoriteDingExtend.getTitle();
            // Media details are only taken over when there is no title
            if (TextUtils.isEmpty(this.title)) {
                // isEmpty treats both a null and an "" title as empty, so both reach this branch.
                // The stored url is what parse2MediaId returns for the media id, not the raw id,
                // while the auth media id and auth code are copied unchanged. For example, a
                // source titled "Weekly sync" keeps only that title, leaving url null and duration
                // 0.
                this.url = FavoriteAuthUtil.parse2MediaId(favoriteDingExtend.getMediaId());
                this.duration = favoriteDingExtend.getDuration();
                this.volumns = favoriteDingExtend.getVolumns();
                this.authMediaId = favoriteDingExtend.getAuthMediaId();
                this.authCode = favoriteDingExtend.getAuthCode();
            }
        }
    }

    /**
     * Title-only shape: url, duration, volumns and both auth fields stay at their defaults.
     */
    public FavDingExtend(String title) {
        this.title = title;
    }

    /**
     * Media-only shape: title stays null and the auth pair is not set here, so for this shape only
     * setAuthMediaId and setAuthCode can fill it.
     */
    public FavDingExtend(String mediaId, long duration, List<Integer> volumns) {
        this.url = FavoriteAuthUtil.parse2MediaId(mediaId);
        this.duration = duration;
        this.volumns = volumns;
    }

    public String getAuthCode() {
        // When the handler supports the key, its dispatch result is returned in place of the
        // field. Every other accessor in this class follows the same pattern.
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50132")) {
            return (String) ipChange.ipc$dispatch("50132", new Object[]{this});
        }
        return this.authCode;
    }

    public String getAuthMediaId() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50180")) {
            return (String) ipChange.ipc$dispatch("50180", new Object[]{this});
        }
        return this.authMediaId;
    }

    public long getDuration() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50182")) {
            // The dispatch result is cast to Long and unboxed into the primitive return, so the
            // handler must return a Long.
            return (Long) ipChange.ipc$dispatch("50182", new Object[]{this});
        }
        return this.duration;
    }

    public String getTitle() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50183")) {
            return (String) ipChange.ipc$dispatch("50183", new Object[]{this});
        }
        return this.title;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50185")) {
            return (String) ipChange.ipc$dispatch("50185", new Object[]{this});
        }
        return this.url;
    }

    public List<Integer> getVolumns() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50186")) {
            return (List) ipChange.ipc$dispatch("50186", new Object[]{this});
        }
        return this.volumns;
    }

    public void setAuthCode(String authCode) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50187")) {
            ipChange.ipc$dispatch("50187", new Object[]{this, authCode});
            return;
        }
        this.authCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50188")) {
            ipChange.ipc$dispatch("50188", new Object[]{this, authMediaId});
            return;
        }
        this.authMediaId = authMediaId;
    }

    public void setDuration(long duration) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50189")) {
            // The primitive argument is boxed with Long.valueOf because ipc$dispatch takes an
            // Object array whose first element is the instance.
            ipChange.ipc$dispatch("50189", new Object[]{this, Long.valueOf(duration)});
            return;
        }
        this.duration = duration;
    }

    public void setTitle(String title) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50191")) {
            ipChange.ipc$dispatch("50191", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50192")) {
            ipChange.ipc$dispatch("50192", new Object[]{this, url});
            return;
        }
        this.url = url;
    }

    public void setVolumns(List<Integer> volumns) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50194")) {
            ipChange.ipc$dispatch("50194", new Object[]{this, volumns});
            return;
        }
        this.volumns = volumns;
    }
}
