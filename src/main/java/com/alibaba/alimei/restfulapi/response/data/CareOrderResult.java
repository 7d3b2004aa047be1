/*
 * Wraps the list of care-order entries returned by the server. Each entry names an object, and its
 * type string is compared with the CareType constants to tell a folder, a tag or an unread entry
 * apart.
 */
package com.alibaba.alimei.restfulapi.response.data;

import android.text.TextUtils;

import java.util.List;

public class CareOrderResult {

    public List<CareOrderItem> profileInfoVec;

    /**
     * A missing list counts the same as an empty one, so callers can test this before iterating
     * getCareOrderList.
     */
    public boolean isEmpty() {
        return (profileInfoVec == null || profileInfoVec.isEmpty());
    }

    public List<CareOrderItem> getCareOrderList() {
        return profileInfoVec;
    }

    @Override
    public String toString() {
        return "CareOrderResult: " + profileInfoVec;
    }

    public static class CareOrderItem {
        public String objectId;
        public String type;

        /**
         * TextUtils.equals accepts null, so an item with a null or unrecognised type reports false
         * from all three checks.
         */
        public boolean isFolder() {
            return TextUtils.equals(CareType.TYPE_FOLDER, type);
        }

        public boolean isTag() {
            return TextUtils.equals(CareType.TYPE_TAG, type);
        }

        public boolean isUnread() {
            return TextUtils.equals(CareType.TYPE_UNREAD, type);
        }

        @Override
        public String toString() {
            return "{objectId: " + objectId + ", type: " + type + "}";
        }
    }

    public static class CareType {
        public static final String TYPE_FOLDER = "folder";
        public static final String TYPE_TAG = "tag";
        public static final String TYPE_UNREAD = "unread";
    }
}
