/*
 * Generic result callback: onSuccess gets the typed response, and onError gets an ErrorReason.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

public interface CommentCallBack<T>{
    void onSuccess(T response);
    void onError(ErrorReason errorReason);
}
