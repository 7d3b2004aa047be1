/*
 * Stores circle posts in a local SQLite table through one shared instance. The open helper is
 * created lazily on the first write, using the application context. savePosts writes a whole batch
 * in one transaction keyed by post_id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.Collection;

/** The circle posts kept on the device (table post of circle.db), one row a post, the newest copy wins. */
public final class PostDao {

    private static final PostDao INSTANCE = new PostDao();
    private SQLiteOpenHelper helper;

    private PostDao() {
    }

    public static PostDao getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so two threads cannot both create a helper; the opened database is returned
     * outside the lock.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = AppContextHolder.getContext();
            // Schema version 1; onUpgrade does nothing, so a version change leaves the table as it
            // is.
            helper = new SQLiteOpenHelper(context, "circle.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE post (post_id INTEGER PRIMARY KEY, author_id INTEGER, author_nick TEXT,"
                            + " text TEXT, create_at INTEGER, status INTEGER, like_count INTEGER, comment_count INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public void savePosts(Collection<SNPostObject> posts) {
        // Null or empty input returns without opening the database.
        if (posts == null || posts.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (SNPostObject post : posts) {
                ContentValues values = new ContentValues();
                values.put("post_id", post.postId);
                // A post without an author stores uid 0 and a null nick; a post without content
                // stores null text.
                values.put("author_id", post.author == null ? 0L : post.author.uid);
                values.put("author_nick", post.author == null ? null : post.author.nick);
                values.put("text", post.content == null ? null : post.content.text);
                values.put("create_at", post.createAt);
                values.put("status", post.status);
                values.put("like_count", post.likeCount);
                values.put("comment_count", post.commentCount);
                // post_id is the primary key, so saving a post that already exists replaces its
                // whole row.
                db.insertWithOnConflict("post", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marks the batch for commit; if any insert throws, this is skipped and endTransaction
            // rolls back every row.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
