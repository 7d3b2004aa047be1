/*
 * Stores the bookshelf in two local tables. bookshelf_index holds one item_id per row as the
 * membership list. bookshelf_detail holds each book's id, time and full JSON form. Write paths
 * must run off the UI thread, group their steps in a begin, mark-successful, end transaction, and
 * report failure by passing the error to handleError and returning false. Reads open a cursor,
 * convert its rows, and close it in a finally block.
 */
package com.calteno.open.book.bookshelf.model.datasource.local;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.book.bookshelf.model.bean.BookItem;
import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;
import com.calteno.open.book.bookshelf.model.utils.BookshelfUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class BookshelfLocalSource implements ILocalSource {
    /**
     * 保存详情数据
     */
    private void saveDetails(List<BookItemWrapper> books) {
        if (CollectionUtil.isEmpty(books)) {
            return;
        }

        ContentValues values;
        BookItem bookItem;
        for (BookItemWrapper bookItemWrapper : books) {
            bookItem = bookItemWrapper.getBookItem();
            // Entries whose wrapped BookItem is null are skipped after the assertion call, so the
            // remaining books in the list are still written.
            AssertUtil.mustNotNull(bookItem);
            if (bookItem == null) {
                continue;
            }

            values = new ContentValues();

            // Each detail row keeps the id and time as separate columns and the whole item as JSON
            // in item_info; queryBooks rebuilds books from item_info alone, so any field needed
            // later must survive the Gson round trip.
            values.put("item_id", bookItem.getItemId());
            values.put("update_time", bookItem.getTime());
            values.put("item_info", GsonUtil.toJson(bookItem));

            // This inserts without a transaction of its own; in this class it is called only from
            // addBooks, whose transaction groups all the rows.
            DatabaseUtil.insert(BookshelfDetailTable.class, "bookshelf_detail", values);
        }
    }

    /**
     * 保存索引
     */
    private void saveIndexes(List<String> itemIds) {
        if (CollectionUtil.isEmpty(itemIds)) {
            return;
        }

        ContentValues values;
        for (String itemId : itemIds) {
            values = new ContentValues();
            values.put("item_id", itemId);
            DatabaseUtil.insert(BookshelfIndexTable.class, "bookshelf_index", values);
        }
    }

    /**
     * 更新索引
     */
    private boolean updateIndexes(@Nullable List<String> itemIds, boolean isNeedClear) {
        // Callers must be on a worker thread because the transaction and inserts below touch the
        // database directly.
        AssertUtil.mustInNonUiThread();
        DatabaseUtil.beginTransaction();
        try {
            // Clearing runs before saving and inside the same transaction, so with isNeedClear the
            // index table ends up holding exactly the given ids, and an empty list leaves it
            // empty.
            if (isNeedClear) {
                clearIndexes();
            }
            if (!CollectionUtil.isEmpty(itemIds)) {
                saveIndexes(itemIds);
            }

            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
            // The finally block still ends the transaction, and setTransactionSuccessful was not
            // reached, so the batch is not marked successful.
            return false;
        } finally {
            DatabaseUtil.endTransaction();
        }

        return true;
    }

    /**
     * 清理详情
     */
    private void clearDetails() {
        DatabaseUtil.delete(BookshelfDetailTable.class, "bookshelf_detail", "", null);
    }

    /**
     * 清理索引表数据
     */
    private void clearIndexes() {
        DatabaseUtil.delete(BookshelfIndexTable.class, "bookshelf_index", "", null);
    }

    /**
     * 构造按 item_id 匹配的条件，参数由 itemIds 按顺序绑定
     */
    private String buildItemIdCondition(List<String> itemIds) {
        // For ids [a, b, c] the loop builds "item_id=?  or item_id=?  or item_id=? ", with one
        // placeholder per id and no separator after the last; both callers skip empty lists, which
        // would give an empty condition.
        StringBuilder conditions = new StringBuilder();
        for (int i = 0; i < itemIds.size(); i++) {
            conditions.append("item_id")
                    .append("=? ");
            if (i != itemIds.size() - 1) {
                conditions.append(" or ");
            }
        }

        return conditions.toString();
    }

    /**
     * 从书架删除详情
     */
    private void deleteDetails(List<String> itemIds) {
        if (CollectionUtil.isEmpty(itemIds)) {
            return;
        }
        // The ids are passed as bind arguments in list order, matching the placeholders one to
        // one.
        DatabaseUtil.delete(BookshelfDetailTable.class, "bookshelf_detail", buildItemIdCondition(itemIds),
                itemIds.toArray(new String[0]));
    }

    /**
     * 删除索引
     */
    private void deleteIndexes(List<String> itemIds) {
        if (CollectionUtil.isEmpty(itemIds)) {
            return;
        }
        DatabaseUtil.delete(BookshelfIndexTable.class, "bookshelf_index", buildItemIdCondition(itemIds),
                itemIds.toArray(new String[0]));
    }

    /**
     * 处理异常错误
     */
    private void handleError(Throwable throwable) {
        AssertUtil.fail(throwable);
    }

    @Override
    public boolean addBooks(@Nullable List<BookItemWrapper> books, boolean isNeedClear) {
        AssertUtil.mustInNonUiThread();
        DatabaseUtil.beginTransaction();
        try {
            // Index rows are written first; isNeedClear then empties only the detail table before
            // the new details are inserted, so index rows are not cleared here.
            saveIndexes(BookshelfUtils.convert2ItemIds(books));
            if (isNeedClear) {
                clearDetails();
            }
            saveDetails(books);

            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
            return false;
        } finally {
            DatabaseUtil.endTransaction();
        }

        return true;
    }

    @Override
    public boolean deleteBooks(@Nullable List<String> itemIds) {
        AssertUtil.mustInNonUiThread();
        // An empty request counts as success and opens no transaction.
        if (CollectionUtil.isEmpty(itemIds)) {
            return true;
        }

        DatabaseUtil.beginTransaction();
        try {
            // Both tables are deleted from in one transaction, using the same condition and
            // arguments.
            deleteIndexes(itemIds);
            deleteDetails(itemIds);

            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
            return false;
        } finally {
            DatabaseUtil.endTransaction();
        }

        return true;
    }

    /**
     * 是否在书架
     */
    @Override
    public boolean inBookshelf(@NonNull String itemId) {
        Cursor cursor = null;
        boolean result = false;
        try {
            String[] cols = {"item_id"};
            // Membership is checked only in the index table, and one matching row is enough; on a
            // query error result stays false.
            cursor = DatabaseUtil.query(BookshelfIndexTable.class, "bookshelf_index", cols,
                    String.format("%s=?", "item_id"),
                    new String[]{itemId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Throwable e) {
            handleError(e);
        } finally {
            IOUtil.safeClose(cursor);
        }

        return result;
    }

    @Override
    public List<BookItemWrapper> queryBooks(int size) {
        List<BookItemWrapper> items = new ArrayList<>(32);

        Cursor cursor = null;
        try {
            // Rows are ordered by the id column ascending and capped at size, which is passed as
            // the limit string; for size 20 the limit is "20".
            String[] cols = new String[]{"id", "item_info"};
            cursor = DatabaseUtil.query(BookshelfDetailTable.class, "bookshelf_detail", cols,
                    null, null, null, null,
                    String.format("%s ASC", "id"),
                    String.valueOf(size));

            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop does
                // not run and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    BookItem bookItem = GsonUtil.parse(DatabaseUtil.getValueByColumnName(cursor, "item_info"), BookItem.class);
                    items.add(new BookItemWrapper(bookItem));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            // A failure partway through returns the books already parsed instead of throwing.
            handleError(e);
        } finally {
            IOUtil.safeClose(cursor);
        }

        return items;
    }

    @Override
    public boolean replaceBooks(@Nullable List<String> itemIds) {
        // Only the index table changes here; detail rows are neither cleared nor written.
        return updateIndexes(itemIds, true);
    }

    @Override
    public boolean addBooks(@Nullable List<String> itemIds) {
        return updateIndexes(itemIds, false);
    }

    @Override
    public boolean updateReadTime(@NonNull UpdateBookRequest bookRequest) {
        return true;
    }
}
