package com.alibaba.android.user.contact.homepage;

public class OtherOrgComposite extends Composite {

    private int mUnreadCount = 0;

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setShowRedDot(int unreadCount) {
        mUnreadCount = unreadCount;
    }
}
