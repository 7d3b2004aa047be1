package com.alibaba.alimei.restfulapi.data;

/**
 * One member of a mail group: address, display name and kind (1 a plain mailbox, 2 a nested mail
 * group).
 */
public class MemberData {

    public static final int MAIL_TYPE_MAILBOX = 1;
    public static final int MAIL_TYPE_GROUP = 2;

    private String email;

    private String displayName;

    private int mailType;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    @Override
    public String toString() {
        return "MemberData [email=" + email + ", displayName=" + displayName + ", mailType=" + mailType + "]";
    }
}
