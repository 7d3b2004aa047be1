/*
 * Describes a group member as a User plus a RoleType, whose constants map the integers 1, 2 and 3
 * to MASTER, ADMIN and ORDINARY.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * 群成员信息
 */
public interface Member extends Serializable {
    public enum RoleType {
        MASTER(1),
        ADMIN(2),
        ORDINARY(3),
        UNKNOWN(-1);

        private int type;

        RoleType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Linear scan of values(); an unmatched integer such as 0 yields UNKNOWN, never null.
         */
        public static RoleType fromValue(int value) {
            for (RoleType type : values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 群成员角色
     *
     * @return {@link Member.RoleType}
     */
    public RoleType roleType();

    /**
     * 群成员
     *
     * @return {@link User}
     */
    public User user();
}
