/*
 * Stores bookshelf sync state as four preference values: a fetched flag, a has-more flag, and two
 * millisecond timestamps, one for ids and one for details. Each setXUpdated writes the time from
 * BookshelfUtils.proxy().getCurrentMillion(), and each setXInvalid writes 0. Because the timestamp
 * getters also default to 0, a value never written reads the same as one invalidated. Each call
 * resolves the preference store through getUserPreferences, so values are read and written for
 * whichever user id the proxy reports at that moment.
 */
package com.calteno.open.book.bookshelf.model.datasource;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.book.bookshelf.model.utils.BookshelfUtils;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

public class BookshelfSharePreference {

    private static final String KEY_DATA_FETCHED = "BOOKSHELF_DATA_HAS_FETCHED";

    private static final String KEY_DETAIL_LAST_UPDATED_TIME = "BOOKSHELF_DETAIL_LAST_UPDATED_TIME";
    private static final String KEY_IDS_LAST_UPDATED_TIME = "BOOKSHELF_IDS_LAST_UPDATED_TIME";
    private static final String KEY_HAS_MORE = "BOOKSHELF_DATA_HAS_MORE";
    private static transient IpChange $ipChange;

    /**
     * Defaults to true, so a store where nothing has been written reports that more books exist.
     */
    public boolean getBookShelfHasMore() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7231") ? ((Boolean) ipChange.ipc$dispatch(
            "7231", new Object[]{this})).booleanValue() : getUserPreferences().getBoolean(KEY_HAS_MORE, true);
    }

    public long getDetailUpdatedTime() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7346") ? ((Long) ipChange.ipc$dispatch(
            "7346", new Object[]{this})).longValue() : getUserPreferences().getLong(KEY_DETAIL_LAST_UPDATED_TIME, 0L);
    }

    public long getIdsUpdatedTime() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7513") ? ((Long) ipChange.ipc$dispatch(
            "7513", new Object[]{this})).longValue() : getUserPreferences().getLong(KEY_IDS_LAST_UPDATED_TIME, 0L);
    }

    /**
     * Reads false until setDataFetched(true) has been called for the current user.
     */
    public boolean hasDataFetched() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7584") ? ((Boolean) ipChange.ipc$dispatch(
            "7584", new Object[]{this})).booleanValue() : getUserPreferences().getBoolean(KEY_DATA_FETCHED, false);
    }

    public void setBookShelfHasMore(boolean hasMore) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7655")) {
            ipChange.ipc$dispatch("7655", new Object[]{this, Boolean.valueOf(hasMore)});
        } else {
            getUserPreferences().setBoolean(KEY_HAS_MORE, hasMore);
        }
    }

    public void setDataFetched(boolean value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7701")) {
            ipChange.ipc$dispatch("7701", new Object[]{this, Boolean.valueOf(value)});
        } else {
            getUserPreferences().setBoolean(KEY_DATA_FETCHED, value);
        }
    }

    public void setDetailInvalid() {
        // Writing 0 matches the getter's default, so after this call getDetailUpdatedTime cannot
        // be told apart from a value never stored.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7718")) {
            ipChange.ipc$dispatch("7718", new Object[]{this});
        } else {
            getUserPreferences().setLong(KEY_DETAIL_LAST_UPDATED_TIME, 0L);
        }
    }

    public void setDetailUpdated() {
        // The stored time comes from the BookshelfUtils proxy clock, so readers comparing against
        // it should use the same source.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7749")) {
            ipChange.ipc$dispatch("7749", new Object[]{this});
        } else {
            getUserPreferences().setLong(KEY_DETAIL_LAST_UPDATED_TIME, BookshelfUtils.proxy().getCurrentMillion());
        }
    }

    public void setIdsInvalid() {
        // Like setDetailInvalid, this writes the getter's default of 0 for the ids timestamp.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7781")) {
            ipChange.ipc$dispatch("7781", new Object[]{this});
        } else {
            getUserPreferences().setLong(KEY_IDS_LAST_UPDATED_TIME, 0L);
        }
    }

    public void setIdsUpdated() {
        // Stamps the ids timestamp from the same proxy clock as setDetailUpdated, but the two
        // timestamps are stored and reset separately.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7799")) {
            ipChange.ipc$dispatch("7799", new Object[]{this});
        } else {
            getUserPreferences().setLong(KEY_IDS_LAST_UPDATED_TIME, BookshelfUtils.proxy().getCurrentMillion());
        }
    }

    // Preferences are kept per user.
    private PreferencesUtils.SharedPreferencesProxy getUserPreferences() {
        // The store is looked up again on every call from the current user id and is not cached,
        // so a change of user takes effect on the next read or write.
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7523") ? (PreferencesUtils.SharedPreferencesProxy) ipChange
            .ipc$dispatch("7523", new Object[]{this}) : PreferencesUtils.getInstance(BookshelfUtils.proxy().getUserId());
    }
}
