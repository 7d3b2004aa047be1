/*
 * Declares the remote calls on a user's book list: listing, updating read time, adding, deleting,
 * pinning, and listing all item ids. Each call takes one of the Marshal parameter objects from the
 * params package and returns nothing. Its outcome arrives later through the RequestHandler as an
 * LwpResponse, so callers must act inside the handler rather than after the call returns.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookAddReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookDeleteReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookListAllItemIdsReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookListReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookPinReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookUpdateReadTimeReqParams;

@AppName("DD")
public interface UserInfoBookService extends SClient {

    void listUserBook(UserInfoBookListReqParams params, RequestHandler<LwpResponse> handler);

    void updateReadBookTime(UserInfoBookUpdateReadTimeReqParams params, RequestHandler<LwpResponse> handler);

    void addBookByIds(UserInfoBookAddReqParams params, RequestHandler<LwpResponse> handler);

    void deleteBookByIds(UserInfoBookDeleteReqParams params, RequestHandler<LwpResponse> handler);

    /**
     * Pin state is set by the isPinned flag in the parameters; itemIds lists every book it applies
     * to.
     */
    void pinBooks(UserInfoBookPinReqParams params, RequestHandler<LwpResponse> handler);

    /**
     * Unlike the other calls, its parameters carry nothing but the shared paramMap.
     */
    void listUserAllBookItemIds(UserInfoBookListAllItemIdsReqParams params, RequestHandler<LwpResponse> handler);

}
