/*
 * Holds, as strings, the fields that describe one push for statistics, and lets them pass through
 * Parcels and Bundles as a Parcelable. Instances come only from Builder or from CREATOR, because
 * the full constructor is private. writeToParcel and the Parcel constructor must handle the eleven
 * fields in the same order, since a Parcel stores values by position, not by name.
 */
package com.alibaba.android.uc.service.push.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class PushStatInfo implements Parcelable {
    /**
     * Fields are public and mutable, and any of them may be null: the builder never requires a
     * value, and Parcel string reads return null where null was written.
     */
    public String messageId;
    public String messageType;
    public String contentId;
    public String contentType;
    public String title;
    public String action;
    public String batchId;
    public String tunnel;
    public String subTunnel;
    public String startTm;
    public String tunnelTm;

    /**
     * Takes its arguments in the same order as the fields; build passes the builder's values by
     * position, so any reordering here must be matched there.
     */
    private PushStatInfo(String messageId,
                         String messageType, String contentId,
                         String contentType,
                         String title,
                         String action,
                         String batchId,
                         String tunnel,
                         String subTunnel,
                         String startTm,
                         String tunnelTm) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.contentId = contentId;
        this.contentType = contentType;
        this.title = title;
        this.action = action;
        this.batchId = batchId;
        this.tunnel = tunnel;
        this.subTunnel = subTunnel;
        this.startTm = startTm;
        this.tunnelTm = tunnelTm;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be appended at the same
     * position in both methods, or every later value shifts into the wrong field.
     */
    protected PushStatInfo(Parcel in) {
        this.messageId = in.readString();
        this.messageType = in.readString();
        this.contentId = in.readString();
        this.contentType = in.readString();
        this.title = in.readString();
        this.action = in.readString();
        this.batchId = in.readString();
        this.tunnel = in.readString();
        this.subTunnel = in.readString();
        this.startTm = in.readString();
        this.tunnelTm = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the record holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.messageType);
        dest.writeString(this.contentId);
        dest.writeString(this.contentType);
        dest.writeString(this.title);
        dest.writeString(this.action);
        dest.writeString(this.batchId);
        dest.writeString(this.tunnel);
        dest.writeString(this.subTunnel);
        dest.writeString(this.startTm);
        dest.writeString(this.tunnelTm);
    }

    /**
     * Used by the Android framework, for example through Bundle.getParcelable in
     * PushStatHelper.unwrapStatInfo, to recreate records from a Parcel; the field must be public,
     * static and named CREATOR.
     */
    public static final Creator<PushStatInfo> CREATOR = new Creator<PushStatInfo>() {
        @Override
        public PushStatInfo createFromParcel(Parcel source) {
            return new PushStatInfo(source);
        }

        @Override
        public PushStatInfo[] newArray(int size) {
            return new PushStatInfo[size];
        }
    };

    /**
     * Collects values through chainable setters; unset fields stay null, and build may be called
     * repeatedly to make more records with the same values.
     */
    public static class Builder {
        private String messageId;
        private String messageType;
        private String contentId;
        private String contentType;
        private String title;
        private String action;
        private String batchId;
        private String tunnel;
        private String subTunnel;
        private String startTm;
        private String tunnelTm;

        public Builder() {
        }

        /**
         * Each call creates a new record; later setter calls reassign the builder's fields and
         * leave records already built unchanged.
         */
        public PushStatInfo build() {
            return new PushStatInfo(messageId,
                messageType,
                contentId,
                contentType,
                title,
                action,
                batchId,
                tunnel,
                subTunnel,
                startTm,
                tunnelTm);
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setBatchId(String batchId) {
            this.batchId = batchId;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setMessageType(String messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder setStartTm(String startTm) {
            this.startTm = startTm;
            return this;
        }

        public Builder setSubTunnel(String subTunnel) {
            this.subTunnel = subTunnel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTunnel(String tunnel) {
            this.tunnel = tunnel;
            return this;
        }

        public Builder setTunnelTm(String tunnelTm) {
            this.tunnelTm = tunnelTm;
            return this;
        }
    }
}
