package com.alibaba.android.dingtalk.userbase.certify;

/**
 * Real-name certification status of the current user as the certify service reports it
 * (ContactInterface.certifyStatus hands the int value to its listener).
 */
public enum CertifyStatus {
    Not_Certify(0),
    Wait_Audit(1),
    Pass_Audit(2),
    Reject_Audit(3);

    private final int value;

    CertifyStatus(int value) {
        this.value = value;
    }

    public final int typeValue() {
        return value;
    }

    /**
     * Unknown values read as Not_Certify.
     */
    public static CertifyStatus fromValue(int value) {
        for (CertifyStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Not_Certify;
    }
}
