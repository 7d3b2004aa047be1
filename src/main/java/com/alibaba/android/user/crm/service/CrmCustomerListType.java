/*
 * Names the four customer list categories, each pairing an integer code with a string resource for
 * its display name.
 */
package com.alibaba.android.user.crm.service;

import unnamed.R;

public enum CrmCustomerListType {
    MINE(0, R.string.my_customer),
    SUB(1, R.string.dt_user_crm_subordinate_customer),
    ALL(2, R.string.dt_user_crm_all_customer),
    FREE(3, R.string.dt_user_crm_free_customer);

    private int mType;
    private int mNameResId;

    private CrmCustomerListType(int typeValue, int nameResId) {
        mType = typeValue;
        mNameResId = nameResId;
    }


    public final int getType() {
        return mType;
    }

    public final int getNameResId() {
        return mNameResId;
    }

    /**
     * Overloads the enum's generated valueOf(String) with a lookup by code. The codes 0 to 3 map
     * to MINE, SUB, ALL and FREE. Any other value, such as 7 or -1, falls back to MINE, so the
     * method never returns null.
     */
    public final static CrmCustomerListType valueOf(int typeValue) {
        CrmCustomerListType resultType = MINE;
        switch (typeValue) {
            case 0:
                resultType = MINE;
                break;
            case 1:
                resultType = SUB;
                break;
            case 2:
                resultType = ALL;
                break;
            case 3:
                resultType = FREE;
                break;
            default:
                resultType = MINE;
                break;
        }
        return resultType;
    }
}
