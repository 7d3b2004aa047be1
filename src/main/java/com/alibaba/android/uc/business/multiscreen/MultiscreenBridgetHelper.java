/*
 * Hands data objects to MultiscreenActivity in memory instead of through the Intent. configBridge
 * stores a MultiscreenPlayerData in a static map under a fresh int id and writes that id into the
 * Bundle. getBridge reads the id back and looks the entry up, and removeBridge deletes it. An
 * entry stays in the map until removeBridge is called, so each read is meant to be followed by a
 * removal.
 */
package com.alibaba.android.uc.business.multiscreen;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiscreenBridgetHelper {
    private static transient IpChange $ipChange;
    /**
     * Static and shared by every caller in the process; ConcurrentHashMap allows puts, gets and
     * removes from different threads.
     */
    private static final Map<Integer, MultiscreenPlayerData> bridges = new ConcurrentHashMap<>(4);
    /**
     * Ids start at 1, because incrementAndGet is applied to 0 first.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    /**
     * Holds the four objects by reference; each may be null, and the getters return them as given.
     */
    public static class MultiscreenPlayerData {
        private static transient IpChange $ipChange;
        private Article article;
        private DeviceItem deviceItem;
        private PlayerInfoData playerData;
        private VideoSource videoSource;

        public MultiscreenPlayerData(Article article, VideoSource videoSource, PlayerInfoData playerData, DeviceItem deviceItem) {
            this.article = article;
            this.deviceItem = deviceItem;
            this.videoSource = videoSource;
            this.playerData = playerData;
        }

        public Article getArticle() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "89533") ? (Article) ipChange.ipc$dispatch("89533", new Object[]{this}) : this.article;
        }

        public DeviceItem getDeviceItem() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "89534") ? (DeviceItem) ipChange.ipc$dispatch("89534", new Object[]{this}) : this.deviceItem;
        }

        public PlayerInfoData getPlayerData() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "89535") ? (PlayerInfoData) ipChange.ipc$dispatch("89535", new Object[]{this}) : this.playerData;
        }

        public VideoSource getVideoSource() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "89536") ? (VideoSource) ipChange.ipc$dispatch("89536", new Object[]{this}) : this.videoSource;
        }
    }

    public static int configBridge(Bundle bundle, MultiscreenPlayerData multiscreenPlayerData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89537")) {
            return ((Integer) ipChange.ipc$dispatch("89537", new Object[]{bundle, multiscreenPlayerData})).intValue();
        }
        // A fresh id per call, so two launches in a row never overwrite each other's entry.
        int incrementAndGet = nextId.incrementAndGet();
        bridges.put(Integer.valueOf(incrementAndGet), multiscreenPlayerData);
        bundle.putInt("multiscreen_bridge", incrementAndGet);
        return incrementAndGet;
    }

    @Nullable
    public static MultiscreenPlayerData getBridge(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89538")) {
            return (MultiscreenPlayerData) ipChange.ipc$dispatch("89538", new Object[]{bundle});
        } else if (bundle == null) {
            return null;
        } else {
            // A bundle without the key yields Integer.MIN_VALUE, which no id counted up from 1
            // matches, so the lookup returns null.
            return bridges.get(Integer.valueOf(bundle.getInt("multiscreen_bridge", Integer.MIN_VALUE)));
        }
    }

    public static void removeBridge(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89539")) {
            ipChange.ipc$dispatch("89539", new Object[]{bundle});
        } else if (bundle != null) {
            // Uses the same key and default as getBridge, so a bundle without an id removes
            // nothing.
            bridges.remove(Integer.valueOf(bundle.getInt("multiscreen_bridge", Integer.MIN_VALUE)));
        }
    }
}
