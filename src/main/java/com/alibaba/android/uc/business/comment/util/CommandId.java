/*
 * Declares the shared starting value, 2000, for command ids.
 */
package com.alibaba.android.uc.business.comment.util;

public interface CommandId {
    //用来标记Command的id
    int BASE_ID = 2000;

}
