/*
 * Carries one play request across Parcel boundaries: a list of items with an insert position, a
 * single item to play, an item to add or remove, a force-restart flag, an audio config and parent
 * info. The nested Builder fills one shared instance field by field. The Parcel constructor
 * rebuilds a copy by reading the fields back in exactly the order writeToParcel wrote them.
 */
package com.calteno.open.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calteno.open.audio.config.AudioConfig;

import java.util.List;

public class PlayItemWrapper implements Parcelable {

    public List<PlayItem> playItemList;
    /**
     * Only meaningful together with playItemList; it stays 0 when the builder never sets it.
     */
    public int insertPosition;

    public PlayItem playItem;
    public PlayItem addOrRemoveItem;

    /***
     * 强制重新播放
     */
    public boolean forceReStart = false;

    /**
     * 配置信息
     */
    public AudioConfig audioConfig = AudioConfig.getDefault();


    public PlayParentInfo parentInfo;

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public static class Builder {
        /**
         * build() returns this same instance each time, so setters called after build() still
         * change the object already handed out.
         */
        private PlayItemWrapper wrapper = new PlayItemWrapper();

        public PlayItemWrapper build() {
            return wrapper;
        }

        public Builder setAddOrRemoveItem(PlayItem addOrRemoveItem) {
            wrapper.addOrRemoveItem = addOrRemoveItem;
            return this;
        }

        public Builder setAudioConfig(AudioConfig audioConfig) {
            wrapper.audioConfig = audioConfig;
            return this;
        }

        public Builder setForceReStart(boolean forceReStart) {
            wrapper.forceReStart = forceReStart;
            return this;
        }

        public Builder setInsertPosition(int insertPosition) {
            wrapper.insertPosition = insertPosition;
            return this;
        }

        public Builder setParentInfo(PlayParentInfo parentInfo) {
            wrapper.parentInfo = parentInfo;
            return this;
        }

        public Builder setPlayItem(PlayItem playItem) {
            wrapper.playItem = playItem;
            return this;
        }

        public Builder setPlayItemList(List<PlayItem> playItemList) {
            wrapper.playItemList = playItemList;
            return this;
        }
    }

    public PlayItemWrapper() {
    }

    public static final Creator<PlayItemWrapper> CREATOR = new Creator<PlayItemWrapper>() {
        @Override
        public PlayItemWrapper createFromParcel(Parcel in) {
            return new PlayItemWrapper(in);
        }

        @Override
        public PlayItemWrapper[] newArray(int size) {
            return new PlayItemWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, and the Parcel constructor must read in the same
        // order, so adding or moving a field means changing both.
        dest.writeTypedList(this.playItemList);
        dest.writeInt(this.insertPosition);
        dest.writeParcelable(this.playItem, flags);
        dest.writeParcelable(this.addOrRemoveItem, flags);
        // Booleans are written as ints: true writes 1 and false writes 0.
        dest.writeInt(this.forceReStart ? 1 : 0);
        dest.writeParcelable(this.audioConfig, flags);
        dest.writeParcelable(this.parentInfo, flags);
    }

    protected PlayItemWrapper(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.playItemList = in.createTypedArrayList(PlayItem.CREATOR);
        this.insertPosition = in.readInt();
        this.playItem = in.readParcelable(PlayItem.class.getClassLoader());
        this.addOrRemoveItem = in.readParcelable(PlayItem.class.getClassLoader());
        this.forceReStart = in.readInt() == 1;
        this.audioConfig = in.readParcelable(AudioConfig.class.getClassLoader());
        this.parentInfo = in.readParcelable(PlayParentInfo.class.getClassLoader());
    }
}
