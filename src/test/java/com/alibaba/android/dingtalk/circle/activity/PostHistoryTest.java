/*
 * Logs in, has the notice DAO touch its table, then writes 21 old notices with create_at 1 to 21
 * and one newer notice with create_at 5000 straight into circle.db. It opens the notice page with
 * two handed-in notices at 2000 and 3000 and checks they are listed newest first, with the
 * sender's nick shown. It then scrolls to the end again and again until the adapter holds 23
 * items, the 2 handed in plus the 21 older rows without the one at 5000, and checks that the last
 * position shows "old 1".
 */
package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNNoticeObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNUserObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.LwpServer;
import unnamed.NoticeDao;

/**
 * Notices: the notice page (opened by class, with the notices handed in) lists them newest
 * first, counts the older notices kept on the device and, scrolled to the end, pages them in 20 at
 * a time until all are shown; notices newer than those handed in are not paged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostHistoryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Circle notices, 20 a page from the local table
    @Test
    public void listsNoticesAndPagesOlderOnes() {
        LwpServer.addUser("13900004193", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004193", "secret1");
        assertNotNull("not logged in", home);
        // The count is thrown away; the query runs so that circle.db exists before it is opened
        // below with OPEN_READWRITE, which has no create flag.
        NoticeDao.getInstance().queryCount("SELECT COUNT(*) FROM tb_circle_notice_data", null);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("circle.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // create_at equals the loop index, so "old 21" is the newest of these rows and "old 1" the
        // oldest; all are older than the handed notices at 2000 and 3000.
        for (int i = 1; i <= 21; i++) {
            db.insert("tb_circle_notice_data", null, row(i, "old " + i, i));
        }
        // At 5000 this row is newer than both handed notices, so it must not be paged in; the
        // count of 23 below leaves it out.
        db.insert("tb_circle_notice_data", null, row(99, "newer", 5000));
        db.close();

        ArrayList<SNNoticeObject> handed = new ArrayList<>();
        handed.add(notice(101, "Bob", "liked your post", 2000));
        handed.add(notice(102, "Cara", "nice photo", 3000));
        PostHistoryActivity page = driver.open(PostHistoryActivity.class,
                new Intent(home, PostHistoryActivity.class).putParcelableArrayListExtra("extra_notice_list", handed));
        RecyclerView list = page.findViewById(unnamed.R.id.recycler_view);
        // Cara's notice (3000) is newer than Bob's (2000), so it must take position 0.
        assertTrue("the notices are not listed newest first", driver.idleUntil(() -> list.getChildCount() >= 2
                && "nice photo".equals(content(list, 0)) && "liked your post".equals(content(list, 1))));
        // text1 shows the sender's nick, text2 the content.
        assertEquals("Cara", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        // Each pass scrolls to the last item so the next page can load; at 20 a page the count
        // goes from 2 to 22 and then to 23, when the final old row comes in.
        assertTrue("the older notices are not paged in", driver.idleUntil(() -> {
            int count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            return count == 23;
        }));
        assertTrue("the oldest notice is not last", driver.idleUntil(() -> {
            // Position 22 is the last of 23; it has no view holder until it is laid out, so null
            // keeps the wait going.
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(22);
            return last != null && "old 1".equals(((TextView) last.itemView.findViewById(android.R.id.text2)).getText().toString());
        }));
    }

    /**
     * Every row has the sender "Dan"; only notice_id, content and create_at vary.
     */
    private static ContentValues row(long id, String content, long createAt) {
        ContentValues values = new ContentValues();
        values.put("notice_id", id);
        values.put("sender_nick", "Dan");
        values.put("content", content);
        values.put("create_at", createAt);
        return values;
    }

    /**
     * The sender is a nested object holding only the nick, which the list shows in text1.
     */
    private static SNNoticeObject notice(long id, String sender, String content, long createAt) {
        SNNoticeObject notice = new SNNoticeObject();
        notice.noticeId = id;
        notice.sender = new SNUserObject();
        notice.sender.nick = sender;
        notice.content = content;
        notice.createAt = createAt;
        return notice;
    }

    /**
     * Reads text2 of a child view by layout order; this matches the adapter position only while
     * the list is at its top, as it is when first shown.
     */
    private static String content(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(android.R.id.text2)).getText().toString();
    }
}
