/*
 * Holds one BookItem reference, fixed at construction and accepted as given, including null;
 * getBookItem returns it unless the $ipChange hook takes the call.
 */
package com.calteno.open.book.bookshelf.model.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BookItemWrapper {

    private static transient IpChange $ipChange;

    private final BookItem bookItem;

    public BookItemWrapper(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    public BookItem getBookItem() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1167") ? (BookItem) ipChange
            .ipc$dispatch("1167", new Object[]{this}) : bookItem;
    }
}
