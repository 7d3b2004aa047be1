/*
 * Plain mutable holder for the extra data of a favorited item: a title, a media id with its auth
 * media id and auth code, a long duration and a list of integers. Three constructors fill
 * different subsets: the title alone, the media id with duration and list, or everything except
 * the title. Setters can change any field afterwards. Each accessor first offers its call to the
 * static $ipChange hook and only reads or writes the field itself when
 * AndroidInstantRuntime.support declines. It has no parcel or serialization code.
 */
package com.alibaba.android.dingtalkbase.models.dos.favorite;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class FavoriteDingExtend {
    private static transient IpChange $ipChange;
    private String authCode;
    private String authMediaId;
    /**
     * Stays 0 when only the title constructor is used, since nothing else sets it there.
     */
    private long duration;
    private String mediaId;
    private String title;
    /**
     * Stored by reference: the constructors and setVolumns keep the caller's list, and getVolumns
     * returns that same list, so changes made on either side are shared. Null when only the title
     * was given.
     */
    private List<Integer> volumns;

    /**
     * Leaves every other field at its default, which is null for references and zero for the
     * duration.
     */
    public FavoriteDingExtend(String title2) {
        this.title = title2;
    }

    public String getAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37228")) {
            return (String) ipChange.ipc$dispatch("37228", new Object[]{this});
        }
        return this.authCode;
    }

    public String getAuthMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37237")) {
            return (String) ipChange.ipc$dispatch("37237", new Object[]{this});
        }
        return this.authMediaId;
    }

    public long getDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37245")) {
            // The hook returns an Object, so the result is cast to Long and unboxed before it is
            // returned.
            return ((Long) ipChange.ipc$dispatch("37245", new Object[]{this})).longValue();
        }
        return this.duration;
    }

    public String getMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37252")) {
            return (String) ipChange.ipc$dispatch("37252", new Object[]{this});
        }
        return this.mediaId;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37260")) {
            return (String) ipChange.ipc$dispatch("37260", new Object[]{this});
        }
        return this.title;
    }

    public List<Integer> getVolumns() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37266")) {
            return (List) ipChange.ipc$dispatch("37266", new Object[]{this});
        }
        return this.volumns;
    }

    public void setAuthCode(String authCode2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37271")) {
            this.authCode = authCode2;
            return;
        }
        ipChange.ipc$dispatch("37271", new Object[]{this, authCode2});
    }

    public void setAuthMediaId(String authMediaId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37279")) {
            this.authMediaId = authMediaId2;
            return;
        }
        ipChange.ipc$dispatch("37279", new Object[]{this, authMediaId2});
    }

    public void setDuration(long duration2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37285")) {
            this.duration = duration2;
            return;
        }
        // The primitive argument is boxed with Long.valueOf because ipc$dispatch takes its
        // arguments as an Object array with the receiver first.
        ipChange.ipc$dispatch("37285", new Object[]{this, Long.valueOf(duration2)});
    }

    public void setMediaId(String mediaId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37296")) {
            this.mediaId = mediaId2;
            return;
        }
        ipChange.ipc$dispatch("37296", new Object[]{this, mediaId2});
    }

    public void setTitle(String title2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37302")) {
            this.title = title2;
            return;
        }
        ipChange.ipc$dispatch("37302", new Object[]{this, title2});
    }

    public void setVolumns(List<Integer> volumns2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37311")) {
            this.volumns = volumns2;
            return;
        }
        ipChange.ipc$dispatch("37311", new Object[]{this, volumns2});
    }

    /**
     * Leaves title, authMediaId and authCode null; setTitle can fill the title afterwards.
     */
    public FavoriteDingExtend(String mediaId2, long duration2, List<Integer> volumns2) {
        this.mediaId = mediaId2;
        this.duration = duration2;
        this.volumns = volumns2;
    }

    /**
     * Fills every field except title, which stays null until setTitle is called.
     */
    public FavoriteDingExtend(String mediaId2, String authMediaId2, String authCode2, long duration2, List<Integer> volumns2) {
        this.mediaId = mediaId2;
        this.authMediaId = authMediaId2;
        this.authCode = authCode2;
        this.duration = duration2;
        this.volumns = volumns2;
    }
}
