/*
 * Holds the parameters of one UGC upload task. A Builder collects the task id, platform, content
 * items, author fields and an extras Bundle, and build() wraps that same Builder in a bean whose
 * getters read the Builder's fields at each call. Because the bean keeps the Builder by reference,
 * setter calls made after build() show up in later getter results, including calls made through
 * getBuilder(). The Builder, not the bean, is Parcelable; localInfo lives only on the bean and is
 * never parceled. Every method first checks the static $ipChange hook; when the hook is set and
 * supports the method's key, the method returns whatever the hook's dispatch gives instead of
 * running its own body.
 */
package com.alibaba.android.uc.business.ugc.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UgcTaskParamBean {

    /**
     * Static and shared by all instances; while it stays null, every method runs its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Shared, not copied: every task field the getters return is read from this Builder when the
     * getter is called.
     */
    private Builder builder;
    /**
     * Extras that belong to the bean alone, kept outside the Builder and so absent from
     * writeToParcel; stays null until an addLocalInfo call actually adds something, so
     * getLocalInfo can return null.
     */
    private Map<String, String> localInfo;

    /**
     * Only Builder.build reaches this, so several build() calls on one Builder yield beans that
     * share that Builder's state.
     */
    private UgcTaskParamBean(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91254")) {
            return (Builder) $ipChange.ipc$dispatch("91254", new Object[0]);
        }
        return new Builder();
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value.
     */
    public void addLocalInfo(String key, String value) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91253")) {
            $ipChange.ipc$dispatch("91253", new Object[]{this, key, value});
            return;
        }
        if (localInfo == null) {
            localInfo = new HashMap<>();
        }
        localInfo.put(key, value);
    }

    /**
     * Merges rather than replaces: entries from the argument overwrite entries with the same key,
     * and all other existing entries are kept.
     */
    public void addLocalInfo(Map<String, String> localInfo) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91252")) {
            $ipChange.ipc$dispatch("91252", new Object[]{this, localInfo});
            return;
        }
        // Returning here, before the map is created, means localInfo can still be null after this
        // call.
        if (CollectionUtil.isEmpty(localInfo)) {
            return;
        }
        if (this.localInfo == null) {
            this.localInfo = new HashMap<>();
        }
        this.localInfo.putAll(localInfo);
    }

    public String getAuthorName() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91255")) {
            return (String) $ipChange.ipc$dispatch("91255", new Object[]{this});
        }
        return builder.authorName;
    }

    public String getAuthorPhone() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91256")) {
            return (String) $ipChange.ipc$dispatch("91256", new Object[]{this});
        }
        return builder.authorPhone;
    }

    /**
     * Returns the live Builder, not a copy, so setters called on it change what this bean's
     * getters report.
     */
    @NonNull
    public Builder getBuilder() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91257")) {
            return (Builder) $ipChange.ipc$dispatch("91257", new Object[]{this});
        }
        return builder;
    }

    /**
     * Builds a fresh HashMap from the extMap Bundle on every call, so edits to the returned map
     * never reach the Bundle; returns null, not an empty map, when extMap is unset or holds no
     * keys.
     */
    public Map<String, String> getExtMap() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91258")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("91258", new Object[]{this});
        }
        if (builder.extMap != null && builder.extMap.size() > 0) {
            Iterator<String> it = builder.extMap.keySet().iterator();
            // Capacity size+1 with load factor 1 keeps the entries under the resize threshold; for
            // 3 keys the capacity 4 gives a 4-slot table with threshold 4, so filling it never
            // triggers a rehash.
            Map<String, String> map = new HashMap<>(builder.extMap.size() + 1, 1);
            while (it.hasNext()) {
                String key = it.next();
                // Bundle.getString yields null for a key whose value is not a String, so such a
                // key appears in the result with a null value.
                map.put(key, builder.extMap.getString(key));
            }
            return map;
        }
        return null;
    }

    public int getItemType() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91259")) {
            return (int) $ipChange.ipc$dispatch("91259", new Object[]{this});
        }
        return builder.itemType;
    }

    /**
     * Returns the internal map itself, so changes made by the caller alter this bean's state.
     */
    public Map<String, String> getLocalInfo() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91260")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("91260", new Object[]{this});
        }
        return localInfo;
    }

    /**
     * Same list instance that was passed to setMediaContents, or the one rebuilt from a Parcel.
     */
    public ArrayList<UgcMediaContentItem> getMediaContents() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91261")) {
            return (ArrayList<UgcMediaContentItem>) $ipChange.ipc$dispatch("91261", new Object[]{this});
        }
        return builder.mediaContents;
    }

    public int getPItemType() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91262")) {
            return (int) $ipChange.ipc$dispatch("91262", new Object[]{this});
        }
        return builder.pItemType;
    }

    public int getPlatform() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91263")) {
            return (int) $ipChange.ipc$dispatch("91263", new Object[]{this});
        }
        return builder.platform;
    }

    public String getPlatformId() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91264")) {
            return (String) $ipChange.ipc$dispatch("91264", new Object[]{this});
        }
        return builder.platformId;
    }

    public int getPubChannel() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91265")) {
            return (int) $ipChange.ipc$dispatch("91265", new Object[]{this});
        }
        return builder.pubChannel;
    }

    public String getResourceId() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91266")) {
            return (String) $ipChange.ipc$dispatch("91266", new Object[]{this});
        }
        return builder.resourceId;
    }

    public String getTaskId() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91267")) {
            return (String) $ipChange.ipc$dispatch("91267", new Object[]{this});
        }
        return builder.taskId;
    }

    public UgcTextContentItem getTextContent() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91268")) {
            return (UgcTextContentItem) $ipChange.ipc$dispatch("91268", new Object[]{this});
        }
        return builder.textContent;
    }

    /**
     * isResume is not parceled, so for a Builder recreated from a Parcel this reports false.
     */
    public boolean isResume() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91269")) {
            return ((Boolean) $ipChange.ipc$dispatch("91269", new Object[]{this})).booleanValue();
        }
        return builder.isResume;
    }

    /**
     * Mutable holder whose setters each return this, so calls can be chained before build() and
     * the instance can be sent through a Parcel.
     */
    public static class Builder implements Parcelable {
        private static transient IpChange $ipChange;

        /**
         * Required by the Parcelable contract; createFromParcel hands the Parcel to the protected
         * constructor, which reads fields in the order writeToParcel wrote them.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            private static transient IpChange $ipChange;

            public Builder createFromParcel(Parcel in) {
                // The test is written the other way round from the other methods but means the
                // same: build locally unless the hook exists and supports this key.
                if ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "91233")) {
                    return new Builder(in);
                }
                return (Builder) $ipChange.ipc$dispatch("91233", new Object[]{this, in});
            }

            public Builder[] newArray(int size) {
                if ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "91234")) {
                    return new Builder[size];
                }
                return (Builder[]) $ipChange.ipc$dispatch("91234", new Object[]{this, Integer.valueOf(size)});
            }
        };

        private String taskId;                //上传任务ID，单次上传唯一Id
        private int platform;                 //平台来源
        private int pubChannel;               //来源分组
        private String platformId;            //平台唯一ID
        private String resourceId;            //资源ID
        private int itemType;                 //UGC类型
        private UgcTextContentItem textContent; //文本内容
        private ArrayList<UgcMediaContentItem> mediaContents; //相关资源
        /**
         * String extras stored as a Bundle so they can be parceled with writeBundle and read back
         * with readBundle.
         */
        private Bundle extMap;
        private String authorName;
        private String authorPhone;
        private boolean isResume;             //任务断点恢复
        private int pItemType;

        public Builder setAuthorName(String authorName) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91237")) {
                return (Builder) $ipChange.ipc$dispatch("91237", new Object[]{this, authorName});
            }
            this.authorName = authorName;
            return this;
        }

        public Builder setAuthorPhone(String authorPhone) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91238")) {
                return (Builder) $ipChange.ipc$dispatch("91238", new Object[]{this, authorPhone});
            }
            this.authorPhone = authorPhone;
            return this;
        }

        /**
         * Stores the caller's Bundle by reference; later changes to that Bundle are visible
         * through getExtMap and are parceled.
         */
        public Builder setExtMap(Bundle extMap) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91239")) {
                return (Builder) $ipChange.ipc$dispatch("91239", new Object[]{this, extMap});
            }
            this.extMap = extMap;
            return this;
        }

        /**
         * Replaces any earlier extMap with a new Bundle holding copies of the entries; an empty
         * argument returns early and leaves the previous extMap in place rather than clearing it.
         */
        public Builder setExtMap(Map<String, String> extMap) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91240")) {
                return (Builder) $ipChange.ipc$dispatch("91240", new Object[]{this, extMap});
            }
            if (CollectionUtil.isEmpty(extMap)) {
                return this;
            }
            this.extMap = new Bundle();
            for (String key : extMap.keySet()) {
                this.extMap.putString(key, extMap.get(key));
            }
            return this;
        }

        public Builder setItemType(int itemType) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91241")) {
                return (Builder) $ipChange.ipc$dispatch("91241", new Object[]{this, Integer.valueOf(itemType)});
            }
            this.itemType = itemType;
            return this;
        }

        public Builder setMediaContents(List<UgcMediaContentItem> mediaContents) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91242")) {
                return (Builder) $ipChange.ipc$dispatch("91242", new Object[]{this, mediaContents});
            }
            // The argument is cast, not copied: it must be an ArrayList or null, otherwise the
            // cast throws ClassCastException, and on success the Builder shares the caller's list.
            this.mediaContents = (ArrayList<UgcMediaContentItem>) mediaContents;
            return this;
        }

        public Builder setPItemType(int pItemType) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91243")) {
                return (Builder) $ipChange.ipc$dispatch("91243", new Object[]{this, Integer.valueOf(pItemType)});
            }
            this.pItemType = pItemType;
            return this;
        }

        public Builder setPlatform(int platform) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91244")) {
                return (Builder) $ipChange.ipc$dispatch("91244", new Object[]{this, Integer.valueOf(platform)});
            }
            this.platform = platform;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91245")) {
                return (Builder) $ipChange.ipc$dispatch("91245", new Object[]{this, platformId});
            }
            this.platformId = platformId;
            return this;
        }

        public Builder setPubChannel(int pubChannel) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91246")) {
                return (Builder) $ipChange.ipc$dispatch("91246", new Object[]{this, Integer.valueOf(pubChannel)});
            }
            this.pubChannel = pubChannel;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91247")) {
                return (Builder) $ipChange.ipc$dispatch("91247", new Object[]{this, resourceId});
            }
            this.resourceId = resourceId;
            return this;
        }

        public Builder setResume(boolean isResume) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91248")) {
                return (Builder) $ipChange.ipc$dispatch("91248", new Object[]{this, Boolean.valueOf(isResume)});
            }
            this.isResume = isResume;
            return this;
        }

        public Builder setTaskId(String taskId) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91249")) {
                return (Builder) $ipChange.ipc$dispatch("91249", new Object[]{this, taskId});
            }
            this.taskId = taskId;
            return this;
        }

        public Builder setTextContent(UgcTextContentItem textContent) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91250")) {
                return (Builder) $ipChange.ipc$dispatch("91250", new Object[]{this, textContent});
            }
            this.textContent = textContent;
            return this;
        }

        /**
         * Wraps this Builder rather than taking a snapshot, so setter calls made afterwards also
         * affect beans already built.
         */
        public UgcTaskParamBean build() {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91235")) {
                return (UgcTaskParamBean) $ipChange.ipc$dispatch("91235", new Object[]{this});
            }
            return new UgcTaskParamBean(this);
        }

        public Builder() {
        }

        /**
         * Zero declares that the parceled data carries no file descriptors.
         */
        public int describeContents() {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91236")) {
                return ((Integer) $ipChange.ipc$dispatch("91236", new Object[]{this})).intValue();
            }
            return 0;
        }

        /**
         * Writes ten fields in a fixed order that the Parcel constructor reads back one by one;
         * reordering or adding a field on only one side shifts every later read. resourceId,
         * isResume and pItemType are not written, so after a round trip they come back as null,
         * false and 0.
         */
        public void writeToParcel(Parcel dest, int flags) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "91251")) {
                $ipChange.ipc$dispatch("91251", new Object[]{this, dest, Integer.valueOf(flags)});
                return;
            }
            dest.writeString(this.taskId);
            dest.writeInt(this.platform);
            dest.writeInt(this.pubChannel);
            dest.writeString(this.platformId);
            dest.writeInt(this.itemType);
            dest.writeString(this.authorName);
            dest.writeString(this.authorPhone);
            // writeParcelable records the concrete class name before the object's data, which
            // readParcelable needs to recreate textContent; a null value round-trips as null.
            dest.writeParcelable(this.textContent, flags);
            // Pairs with createTypedArrayList and UgcMediaContentItem.CREATOR on the read side; a
            // null list is read back as null.
            dest.writeTypedList(this.mediaContents);
            dest.writeBundle(this.extMap);
        }

        /**
         * Used by CREATOR; each read must match the type and position of the corresponding write
         * in writeToParcel.
         */
        protected Builder(Parcel in) {
            this.taskId = in.readString();
            this.platform = in.readInt();
            this.pubChannel = in.readInt();
            this.platformId = in.readString();
            this.itemType = in.readInt();
            this.authorName = in.readString();
            this.authorPhone = in.readString();
            // The class loader of UgcTextContentItem lets the Parcel resolve the class name stored
            // by writeParcelable.
            this.textContent = in.readParcelable(UgcTextContentItem.class.getClassLoader());
            this.mediaContents = in.createTypedArrayList(UgcMediaContentItem.CREATOR);
            this.extMap = in.readBundle();
        }
    }
}
