/*
 * Bundles a title, a list of VideoCollection entries and the index of the selected one. All three
 * are set once in the constructor and read through getters that defer to the $ipChange hook when
 * it accepts the call.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class VideoCollectionGroup {

    private static transient /* synthetic */ IpChange $ipChange;
    private int currentSelectPosition;
    private String title;
    private List<VideoCollection> videoCollectionList;

    /**
     * Keeps the list reference as passed and does not check currentSelectPosition against it, so a
     * position of 5 with a 3-item list, or a null list, is stored unchanged.
     */
    public VideoCollectionGroup(String title2, int currentSelectPosition2, List<VideoCollection> videoCollectionList2) {
        this.title = title2;
        this.currentSelectPosition = currentSelectPosition2;
        this.videoCollectionList = videoCollectionList2;
    }

    public int getCurrentSelectPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19570")) {
            return ((Integer) ipChange.ipc$dispatch("19570", new Object[]{this})).intValue();
        }
        return this.currentSelectPosition;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19571")) {
            return (String) ipChange.ipc$dispatch("19571", new Object[]{this});
        }
        return this.title;
    }

    /**
     * Returns the very list object given to the constructor, so any change made through it is seen
     * by every holder of that list.
     */
    public List<VideoCollection> getVideoCollectionList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19572")) {
            return (List) ipChange.ipc$dispatch("19572", new Object[]{this});
        }
        return this.videoCollectionList;
    }
}
