/*
 * Request record assembled through the nested Builder. Callers chain setters on a Builder, then
 * build copies every builder field into a new NewRequestObject through the private constructor.
 * The public fields stay writable afterwards, so the builder only sets initial values. Fields
 * never set keep Java defaults, such as 0 for id and orgId and false for isRead and showMobile.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class NewRequestObject implements Serializable {
    /**
     * Each setter returns the same builder for chaining. build can be called more than once, and
     * each call snapshots the current values. Referenced objects, such as the profile and the
     * apply object, are shared between builds rather than copied.
     */
    public static class Builder {
        private long requestId;
        private int status;
        private UserProfileObject userProfileObject;
        private String remark;
        private boolean isRead;
        private String mobile;
        private String userName;
        private long orgId;
        private String orgName;
        private OrgApplyObject orgApplyObject;
        private boolean showMobile;

        public Builder setId(long id) {
            this.requestId = id;
            return this;
        }

        /**
         * Stores the enum's numeric value, so both overloads end in the same int field. A null
         * status throws when getValue is called.
         */
        public Builder setStatus(FriendRequestObject.FriendRequestStatus status) {
            this.status = status.getValue();
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setUserProfileObject(UserProfileObject profile) {
            this.userProfileObject = profile;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setShowMobile(boolean showMobile) {
            this.showMobile = showMobile;
            return this;
        }

        public Builder setRead(boolean isRead) {
            this.isRead = isRead;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setOrgId(long orgId) {
            this.orgId = orgId;
            return this;
        }

        public Builder setOrgName(String orgName) {
            this.orgName = orgName;
            return this;
        }

        public Builder setOrgApplyObject(OrgApplyObject applyObj) {
            this.orgApplyObject = applyObj;
            return this;
        }

        public NewRequestObject build() {
            return new NewRequestObject(this);
        }
    }

    private static final long serialVersionUID = -1645884268588738363L;

    public long id;

    public int status;

    public UserProfileObject userProfileObject;

    public String remark;

    public boolean isRead;

    public boolean showMobile;

    public String mobile;

    public String userName;

    public long orgId;

    public String orgName;

    public OrgApplyObject orgApplyObject;

    /**
     * Copies requestId into id, and every other field keeps its name. A new field must be added to
     * the builder, given a setter and copied here, or it stays at its default.
     */
    private NewRequestObject(Builder builder) {
        this.id = builder.requestId;
        this.status = builder.status;
        this.userProfileObject = builder.userProfileObject;
        this.remark = builder.remark;
        this.isRead = builder.isRead;
        this.mobile = builder.mobile;
        this.userName = builder.userName;
        this.orgId = builder.orgId;
        this.orgName = builder.orgName;
        this.orgApplyObject = builder.orgApplyObject;
        this.showMobile = builder.showMobile;
    }
}
