/*
 * Contract for the remote bookshelf calls: add, delete, pin, a full item id listing, a paged query
 * and a read-time update. Each returns an ObservableSource of ResponseWrapper, so results and
 * failures both arrive as wrapped values. In BookshelfRemoteSource, the request is sent only when
 * the source is subscribed.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote;

import androidx.annotation.NonNull;

import com.calteno.open.book.bookshelf.model.datasource.bean.ModifyResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBooksResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.ResponseWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;

import io.reactivex.rxjava3.core.ObservableSource;

import java.util.List;

public interface IRemoteSource {

    ObservableSource<ResponseWrapper<ModifyResponse>> addBooks(
            final @NonNull List<String> itemIdsList
    );

    ObservableSource<ResponseWrapper<ModifyResponse>> deleteBooks(
            final @NonNull List<String> itemIdsList
    );

    /**
     * Takes no arguments and yields a plain list of item id strings.
     */
    ObservableSource<ResponseWrapper<List<String>>> getBookshelfItems();

    ObservableSource<ResponseWrapper<ModifyResponse>> pinBooks(
            final @NonNull List<String> itemIdsList,
            final boolean isPinned
    );

    ObservableSource<ResponseWrapper<QueryBooksResponse>> queryBooks(
            final @NonNull QueryBookRequest queryBookRequest
    );

    ObservableSource<ResponseWrapper<Boolean>> updateReadTime(
            final @NonNull UpdateBookRequest updateBookRequest
    );
}
