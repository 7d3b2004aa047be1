/*
 * Service contract supplying the user id, trace output, current time and a network-loss notice;
 * BookshelfUtils.proxy resolves it.
 */
package com.calteno.open.book.bookshelf.model.utils;

import com.calteno.open.foundation.utils.service.IService;

public interface IBookshelfUtils extends IService {

    String getUserId();

    void trace(String userId, String msg);

    long getCurrentMillion();

    void notifyNetWorkDisconnected();

}
