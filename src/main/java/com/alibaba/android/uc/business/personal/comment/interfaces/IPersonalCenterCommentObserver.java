/*
 * Generic callback for either a result of type T or an integer status and error code.
 */
package com.alibaba.android.uc.business.personal.comment.interfaces;

public interface IPersonalCenterCommentObserver<T> {
    void onDataChange(T data);

    void onError(int status, int errorCode);
}
