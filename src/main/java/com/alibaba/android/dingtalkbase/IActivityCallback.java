/*
 * Lets an implementer handle a back press, answering with a boolean.
 */
package com.alibaba.android.dingtalkbase;

public interface IActivityCallback {
    boolean onBackPressed();
}
