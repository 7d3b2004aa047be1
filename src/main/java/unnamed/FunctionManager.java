package unnamed;

import android.database.Cursor;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.search.datasource.entry.FunctionEntry;
import com.alibaba.android.search.model.FunctionModel;

/**
 * Gives access to the workbench functions stored for search: the function table (tbfunction,
 * rows of {@link FunctionEntry}) in the app's database.
 */
public final class FunctionManager {

    private static final FunctionManager INSTANCE = new FunctionManager();

    private FunctionDataSource functionDataSource;

    private FunctionManager() {
    }

    public static FunctionManager getInstance() {
        return INSTANCE;
    }

    public synchronized FunctionDataSource getFunctionDataSource() {
        if (functionDataSource == null) {
            functionDataSource = new FunctionDataSource();
        }
        return functionDataSource;
    }

    /** Reads functions from the function table. */
    public static final class FunctionDataSource extends AbsDataSource {

        /** The stored function with the given id, or null when there is none. */
        public FunctionModel getFunction(int functionId) {
            Cursor cursor = null;
            try {
                cursor = mDBManager.query(getDatabaseName(), FunctionEntry.class, FunctionEntry.TABLE_NAME,
                        FunctionEntry.getColumnNames(FunctionEntry.class), "funid=?",
                        new String[]{String.valueOf(functionId)}, null, "1");
                if (cursor == null || !cursor.moveToNext()) {
                    return null;
                }
                FunctionEntry entry = new FunctionEntry();
                entry.fillWithCursor(cursor);
                return new FunctionModel(entry);
            } catch (Throwable throwable) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
