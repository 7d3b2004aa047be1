package com.alibaba.dingtalk.sharebase.invitation;

import java.io.Serializable;

/**
 * One way of inviting people shown in the invitation panel (a share channel): its id, icon and
 * label.
 */
public class InvitationUnit implements Serializable {
    private final String id;
    private final int iconRes;
    private final String name;

    public InvitationUnit(String id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
