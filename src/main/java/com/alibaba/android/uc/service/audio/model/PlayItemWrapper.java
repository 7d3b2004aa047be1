/*
 * Bundles a play request: a list of items, an insert position, a single item, parent info and an
 * AudioConfig, built through Builder and passed as a Parcel. audioConfig starts from
 * AudioConfig.getDefault() and stays set unless a caller replaces it, possibly with null.
 */
package com.alibaba.android.uc.service.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.uc.service.audio.config.AudioConfig;

import java.util.List;

public class PlayItemWrapper implements Parcelable {

    public List<PlayItem> playItemList;
    public int insertPosition;
    public PlayItem playItem;
    public PlayParentInfo parentInfo;

    public AudioConfig audioConfig = AudioConfig.getDefault();

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public static final class Builder {
        /**
         * Each Builder owns one wrapper, exposed as a public field. Setters change that same
         * instance and return the builder for chaining, and Builder has no setter for parentInfo.
         */
        public PlayItemWrapper wrapper = new PlayItemWrapper();

        public final Builder setPlayItemList(List<PlayItem> playItemList) {
            this.wrapper.playItemList = playItemList;
            return this;
        }

        public final Builder setInsertPosition(int position) {
            this.wrapper.insertPosition = position;
            return this;
        }

        public final Builder setPlayItem(PlayItem playItem) {
            this.wrapper.playItem = playItem;
            return this;
        }

        public final Builder setAudioConfig(AudioConfig audioConfig) {
            this.wrapper.audioConfig = audioConfig;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first as a typed list, and the other parts follow as parcelables in the
        // order the Parcel constructor reads them.
        dest.writeTypedList(this.playItemList);
        dest.writeInt(this.insertPosition);
        dest.writeParcelable(this.playItem, flags);
        dest.writeParcelable(this.audioConfig, flags);
        dest.writeParcelable(this.parentInfo, flags);
    }

    public PlayItemWrapper() {
    }

    protected PlayItemWrapper(Parcel in) {
        // createTypedArrayList uses PlayItem.CREATOR, so each element is rebuilt through
        // PlayItem's Parcel constructor; a null list written earlier comes back null.
        this.playItemList = in.createTypedArrayList(PlayItem.CREATOR);
        this.insertPosition = in.readInt();
        this.playItem = in.readParcelable(PlayItem.class.getClassLoader());
        this.audioConfig = in.readParcelable(AudioConfig.class.getClassLoader());
        this.parentInfo = in.readParcelable(PlayParentInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayItemWrapper> CREATOR = new Parcelable
            .Creator<PlayItemWrapper>() {
        @Override
        public PlayItemWrapper createFromParcel(Parcel source) {
            return new PlayItemWrapper(source);
        }

        @Override
        public PlayItemWrapper[] newArray(int size) {
            return new PlayItemWrapper[size];
        }
    };
}
