/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.alibaba.android.uc.business.personal.comment.interfaces;

public interface STPersonalCenterCommentDeleteCallBack {
}
