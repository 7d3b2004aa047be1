/*
 * Immutable-looking certification request that can only be assembled through the nested Builder,
 * because the constructor is private. The Builder owns a single CertifyRequest from the moment it
 * is created. Each setter writes straight into that instance and returns the Builder for chaining.
 * build() hands back that same instance rather than a copy, so any setter called after build()
 * still changes the request already returned. The outer class exposes only getters.
 */
package com.alibaba.android.dingtalk.userbase.outcertify;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CertifyRequest {
    /**
     * Sub-type constants for the subCertifyType field: 1 for front and 2 for back. They have the
     * same numeric values as the certifyType constants but belong to a different field.
     */
    public static final int CERTIFY_SUB_TYPE_BACK = 2;
    public static final int CERTIFY_SUB_TYPE_FRONT = 1;
    /**
     * Values for certifyType: 1 for certification and 2 for biometric. An unset certifyType stays
     * 0, which matches neither constant.
     */
    public static final int CERTIFY_TYPE_BIOMETRIC = 2;
    public static final int CERTIFY_TYPE_CERTIFICATION = 1;
    private static transient IpChange $ipChange = null;
    /**
     * Fields keep their Java defaults (null, 0 and 0L) unless the matching Builder method is
     * called; nothing checks that any of them were set.
     */
    private String attachKey;
    private int certifyType;
    private String publicKey;
    private int subCertifyType;
    private long validTime;
    private String waterMark;

    public String getAttachKey() {
        return AndroidInstantRuntime.support($ipChange, "39185") ? (String) $ipChange.ipc$dispatch("39185", new Object[]{this}) : this.attachKey;
    }

    public int getCertifyType() {
        return AndroidInstantRuntime.support($ipChange, "39195") ? ((Integer) $ipChange.ipc$dispatch("39195", new Object[]{this})).intValue() : this.certifyType;
    }

    public String getPublicKey() {
        return AndroidInstantRuntime.support($ipChange, "39207") ? (String) $ipChange.ipc$dispatch("39207", new Object[]{this}) : this.publicKey;
    }

    public int getSubCertifyType() {
        return AndroidInstantRuntime.support($ipChange, "39221") ? ((Integer) $ipChange.ipc$dispatch("39221", new Object[]{this})).intValue() : this.subCertifyType;
    }

    public long getValidTime() {
        return AndroidInstantRuntime.support($ipChange, "39232") ? ((Long) $ipChange.ipc$dispatch("39232", new Object[]{this})).longValue() : this.validTime;
    }

    public String getWaterMark() {
        return AndroidInstantRuntime.support($ipChange, "39239") ? (String) $ipChange.ipc$dispatch("39239", new Object[]{this}) : this.waterMark;
    }

    /**
     * Private, so the Builder's field initializer is the only place a CertifyRequest is created.
     */
    private CertifyRequest() {
    }

    public static class Builder {
        private static transient IpChange $ipChange = null;
        /**
         * Created once per Builder and shared by every setter and by build(). Two build() calls on
         * one Builder return the same object.
         */
        private CertifyRequest request = new CertifyRequest();

        public Builder attachKey(String str) {
            if (AndroidInstantRuntime.support($ipChange, "39068")) {
                return (Builder) $ipChange.ipc$dispatch("39068", new Object[]{this, str});
            }
            this.request.attachKey = str;
            return this;
        }

        /**
         * Stores the value unchecked, so any int, not only CERTIFY_TYPE_CERTIFICATION or
         * CERTIFY_TYPE_BIOMETRIC, is accepted.
         */
        public Builder certifyType(int i) {
            if (AndroidInstantRuntime.support($ipChange, "39099")) {
                return (Builder) $ipChange.ipc$dispatch("39099", new Object[]{this, Integer.valueOf(i)});
            }
            this.request.certifyType = i;
            return this;
        }

        public Builder publicKey(String str) {
            if (AndroidInstantRuntime.support($ipChange, "39121")) {
                return (Builder) $ipChange.ipc$dispatch("39121", new Object[]{this, str});
            }
            this.request.publicKey = str;
            return this;
        }

        public Builder subCertifyType(int i) {
            if (AndroidInstantRuntime.support($ipChange, "39129")) {
                return (Builder) $ipChange.ipc$dispatch("39129", new Object[]{this, Integer.valueOf(i)});
            }
            this.request.subCertifyType = i;
            return this;
        }

        /**
         * The value is stored as given, and nothing here fixes or converts its unit.
         */
        public Builder validTime(long j) {
            if (AndroidInstantRuntime.support($ipChange, "39147")) {
                return (Builder) $ipChange.ipc$dispatch("39147", new Object[]{this, Long.valueOf(j)});
            }
            this.request.validTime = j;
            return this;
        }

        public Builder waterMark(String str) {
            if (AndroidInstantRuntime.support($ipChange, "39160")) {
                return (Builder) $ipChange.ipc$dispatch("39160", new Object[]{this, str});
            }
            this.request.waterMark = str;
            return this;
        }

        /**
         * Returns the Builder's live instance without validation or copying; for example, calling
         * waterMark("x") after build() also changes the watermark of the request already returned.
         */
        public CertifyRequest build() {
            return AndroidInstantRuntime.support($ipChange, "39080") ? (CertifyRequest) $ipChange.ipc$dispatch("39080", new Object[]{this}) : this.request;
        }
    }
}
