/*
 * Lists circle notices newest first and pages them from a local notice table, 20 rows at a time.
 * onCreate can take a list passed in the intent: that list is sorted by createAt descending and
 * shown, and later pages only read rows older than its last entry. Without such a list,
 * loadNotices pages through the whole table. loadNotices runs its queries on a worker thread,
 * posts every adapter change to the main thread, and clears the adapter's hasMore flag when a page
 * comes back empty or the loaded list reaches totalCount. totalCount is an AtomicLong because the
 * worker threads, the main thread and the notice receiver all write it.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalk.circle.idl.objects.SNNoticeObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.CircleR;
import unnamed.ListUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.NoticeAdapter;
import unnamed.NoticeDao;
import unnamed.OnLoadMoreListener;
import unnamed.StringArrayPool;
import unnamed.WorkerThreads;

public class PostHistoryActivity extends DingtalkBaseActivity {
    /**
     * Its load-more listener calls loadNotices, which appends one further page each time.
     */
    NoticeAdapter adapter;
    View emptyView;
    /**
     * Holds the intent list or the first loaded page. Later pages are appended to this same list,
     * which is also what the adapter is given.
     */
    private ArrayList<SNNoticeObject> notices;
    /**
     * Rows already read under the current query and used as the SQL offset; it grows by 20 after
     * each load that is not the empty-screen case.
     */
    private int offset;
    /**
     * Stays 0 when no list was passed, and loadNotices then pages the whole table. Otherwise it is
     * the createAt of the oldest passed notice, and paging only reads rows created before it, so
     * the passed notices are not read twice.
     */
    private long oldestCreateAt;
    private RecyclerView recyclerView;
    /**
     * Expected total number of notices; loading stops once the list size reaches it.
     */
    AtomicLong totalCount = new AtomicLong(0);
    /**
     * Each received batch raises the total by its size, so the stop check at the end of
     * loadNotices allows further pages; the list itself is not changed here.
     */
    private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("circle_on_receive_notice")) {
                ArrayList<SNNoticeObject> noticeObjects = intent.getParcelableArrayListExtra("circle_on_receive_notice");
                if (!ListUtils.isEmpty(noticeObjects)) {
                    PostHistoryActivity.this.totalCount.addAndGet(noticeObjects.size());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(CircleR.layout.activity_recycler_view);
        setTitle(CircleR.string.dt_circle_title_comments);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An absent extra leaves notices null, which takes the same path as an empty list
            // below.
            this.notices = extras.getParcelableArrayList("extra_notice_list");
        }
        this.recyclerView = (RecyclerView) findViewById(CircleR.id.recycler_view);
        this.adapter = new NoticeAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // Orientation 1 is vertical, and the layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.adapter.onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public final void onLoadMore() {
                PostHistoryActivity.this.loadNotices();
            }
        };
        // A non-empty passed list sets the starting total to its own size before older stored rows
        // are added to it.
        if (!ListUtils.isEmpty(this.notices)) {
            this.totalCount.set(this.notices.size());
            // Sorts newest first and puts null entries before all others. For example, createAt
            // values 100, 300, 200 become 300, 200, 100, which leaves the oldest notice last.
            Collections.sort(this.notices, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    SNNoticeObject notice = (SNNoticeObject) o;
                    SNNoticeObject otherNotice = (SNNoticeObject) o1;
                    if (notice == null || otherNotice == null) {
                        return notice == otherNotice ? 0 : (notice == null ? -1 : 1);
                    }
                    return notice.createAt == otherNotice.createAt ? 0 : (notice.createAt > otherNotice.createAt ? -1 : 1);
                }
            });
            this.adapter.setNotices(this.notices);
            // After the descending sort the last entry is the oldest, and its createAt bounds
            // every later query.
            final SNNoticeObject lastNotice = this.notices.get(this.notices.size() - 1);
            if (lastNotice != null) {
                this.oldestCreateAt = lastNotice.createAt;
                // Counts stored rows older than the oldest passed notice and adds them to the
                // total. For example, 5 passed notices and 12 older rows give a total of 17. On
                // the main thread a positive total turns hasMore on; a zero total inflates the
                // empty layout the first time and only refreshes the adapter afterwards.
                WorkerThreads.create("Circle-posthistory-getDataFromDB", 1).start(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        StringArrayPool pool;
                        String[] params;
                        pool = StringArrayPool.getInstance();
                        // The array borrowed from the pool is released once the count query has
                        // used it.
                        params = pool.get(1);
                        params[0] = String.valueOf(lastNotice.createAt);
                        PostHistoryActivity.this.totalCount.addAndGet(NoticeDao.getInstance().queryCount("SELECT COUNT(*) FROM tb_circle_notice_data WHERE create_at < ? ", params));
                        pool.release(params);
                        // The total is read once here, so the main-thread step decides on a fixed
                        // value.
                        final long count = PostHistoryActivity.this.totalCount.get();
                        PostHistoryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                if (count > 0) {
                                    PostHistoryActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            PostHistoryActivity.this.adapter.hasMore = true;
                                            PostHistoryActivity.this.adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else if (PostHistoryActivity.this.emptyView == null) {
                                    // A ViewStub can only be inflated once; emptyView records that
                                    // it was, so later calls only refresh the adapter.
                                    ViewStub viewStub = (ViewStub) PostHistoryActivity.this.findViewById(CircleR.id.empty_layout);
                                    viewStub.setLayoutResource(CircleR.layout.circle_empty_layout);
                                    PostHistoryActivity.this.emptyView = viewStub.inflate();
                                } else {
                                    PostHistoryActivity.this.adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // With no passed list, the first page is read from the whole table.
            loadNotices();
        }
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.noticeReceiver, new IntentFilter("circle_on_receive_notice"));
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.noticeReceiver);
    }

    /**
     * Reads one page of up to 20 notices on a worker thread, then gives the growing list to the
     * adapter on the main thread and updates hasMore.
     */
    final void loadNotices() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        WorkerThreads.create("Circle-posthistory-getDataFromDB", 1).start(new Runnable() {
            @Override
            public final void run() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                List<SNNoticeObject> noticeObjects;
                // Chooses between the two query modes: without a passed list it pages the whole
                // table by offset; with one it pages only rows older than oldestCreateAt.
                if (PostHistoryActivity.this.oldestCreateAt == 0) {
                    // The row count is queried only before the first page is loaded. A total above 20
                    // means more than one page, so hasMore is turned on early.
                    if (PostHistoryActivity.this.offset == 0) {
                        PostHistoryActivity.this.totalCount.set(NoticeDao.getInstance().queryCount("SELECT COUNT(*) FROM tb_circle_notice_data", (String[]) null));
                        // The count query can outlast the screen, so a finishing activity stops
                        // the load before the UI is touched.
                        if (PostHistoryActivity.this.isFinishing()) {
                            return;
                        }
                        if (PostHistoryActivity.this.totalCount.get() > 20) {
                            PostHistoryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    PostHistoryActivity.this.adapter.hasMore = true;
                                    PostHistoryActivity.this.adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    // Builds the text "offset,20", e.g. "40,20" on the third load, and
                    // queryNotices reads it with newest-first ordering.
                    sb.append(PostHistoryActivity.this.offset).append(",").append(20);
                    noticeObjects = NoticeDao.getInstance().queryNotices(sb.toString(), "create_at DESC");
                } else {
                    StringArrayPool pool = StringArrayPool.getInstance();
                    // The three parameters fill the create_at bound, the LIMIT of 20 and the
                    // OFFSET; for example, offset 20 skips the first 20 older rows.
                    String[] params = pool.get(3);
                    params[0] = String.valueOf(PostHistoryActivity.this.oldestCreateAt);
                    params[1] = "20";
                    params[2] = String.valueOf(PostHistoryActivity.this.offset);
                    noticeObjects = NoticeDao.getInstance().rawQueryNotices("SELECT * FROM tb_circle_notice_data WHERE create_at < ?  ORDER BY create_at DESC LIMIT ? OFFSET ?", params);
                    pool.release(params);
                }
                // Checked again after the query so a closed screen gets no updates.
                if (PostHistoryActivity.this.isFinishing()) {
                    return;
                }
                // When both the passed list and this page are empty there is nothing to show.
                // hasMore is cleared, and because count is 0 the empty layout is inflated the
                // first time, or the adapter is refreshed after that.
                if (ListUtils.isEmpty(PostHistoryActivity.this.notices) && ListUtils.isEmpty(noticeObjects)) {
                    final long count = 0L;
                    PostHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            PostHistoryActivity.this.adapter.hasMore = false;
                            PostHistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                    PostHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            if (count > 0) {
                                PostHistoryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        PostHistoryActivity.this.adapter.hasMore = true;
                                        PostHistoryActivity.this.adapter.notifyDataSetChanged();
                                    }
                                });
                            } else if (PostHistoryActivity.this.emptyView == null) {
                                ViewStub viewStub = (ViewStub) PostHistoryActivity.this.findViewById(CircleR.id.empty_layout);
                                viewStub.setLayoutResource(CircleR.layout.circle_empty_layout);
                                PostHistoryActivity.this.emptyView = viewStub.inflate();
                            } else {
                                PostHistoryActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return;
                }
                // The offset moves by a full page even when fewer than 20 rows came back.
                PostHistoryActivity.this.offset += 20;
                if (!ListUtils.isEmpty(noticeObjects)) {
                    // The first page becomes the list itself; later pages are appended to it.
                    if (PostHistoryActivity.this.notices == null) {
                        PostHistoryActivity.this.notices = (ArrayList) noticeObjects;
                    } else {
                        PostHistoryActivity.this.notices.addAll(noticeObjects);
                    }
                } else {
                    // An empty page after earlier results means the end of the table was reached.
                    PostHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            PostHistoryActivity.this.adapter.hasMore = false;
                            PostHistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
                // The adapter receives the notices list object itself, posted through the main
                // handler.
                final List list = PostHistoryActivity.this.notices;
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        PostHistoryActivity.this.adapter.setNotices(list);
                    }
                });
                // Clears hasMore once the loaded count reaches the total. For example, a total of
                // 45 loads 20, then 40, then 45 rows, and stops after the third page.
                if (PostHistoryActivity.this.notices.size() >= PostHistoryActivity.this.totalCount.get()) {
                    PostHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            PostHistoryActivity.this.adapter.hasMore = false;
                            PostHistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
