/*
 * Describes a friend relation: the friend's open id, a tag, the last-modified time, and a
 * FollowStatus decoded from a long code.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public interface Follow extends Serializable {

    /**
     * 获取好友关系的Tag
     * 
     * @return Tag
     */
    long getTag();

    /**
     * 获取好友的OpenId
     *
     * @return 好友OpenId
     */
    long getOpenId();

    /**
     * 获最后一次更新的时间
     *
     * @return 时间戳
     */
    long getLastModify();

    /**
     * 获取与好友的关系
     *
     * @return 好友关系
     */
    FollowStatus getStatus();

    /**
     * 好友关系 数字->状态 的转换
     * 
     */
    public enum FollowStatus {
        FOLLOWING(0L), // 我收的请求
        FOLLOWER(1L),
        /**
         * 双向好友
         */
        BOTHWAY_FOLLOW(2L),
        /**
         * 陌生人
         */
        STRANGE(-1L);

        private long status;

        FollowStatus(long status) {
            this.status = status;
        }

        /**
         * Any code that is not recognised, such as 7, maps to STRANGE, the same result as an
         * explicit -1. After decoding, the two cases cannot be told apart.
         */
        public static FollowStatus fromValue(long status) {
            FollowStatus[] followStatus = FollowStatus.values();
            for (FollowStatus s : followStatus) {
                if (s.status == status)
                    return s;
            }
            return STRANGE;
        }

        public long getStatus() {
            return status;
        }
    }

}
