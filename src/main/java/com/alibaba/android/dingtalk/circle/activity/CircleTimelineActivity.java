/*
 * A timeline screen whose camera icon, empty layout, adapter and loader all come from subclasses,
 * wired together by onCreate in a set order. The loader's listener records whether more pages
 * exist and passes each page to the adapter. Scrolling to the last item asks for the next page
 * while more exist, and a failure stops further paging. An empty first page inflates the
 * subclass's empty layout through a ViewStub.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNLoadParamObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.List;

import unnamed.CircleR;
import unnamed.IconDrawable;
import unnamed.IconFactory;
import unnamed.LoadListener;
import unnamed.TimelineAdapter;
import unnamed.UserInfoManager;
import unnamed.UserPostLoader;

/**
 * A circle timeline: the posts its loader brings, a page at a time, newest first; the next page
 * loads when the list is scrolled to its end. The user is the intent's "user_id" (the current user
 * when none is given).
 */
public abstract class CircleTimelineActivity extends DingtalkBaseActivity {
    private static final int PAGE_SIZE = 20;
    protected long userId;
    protected IconFactory iconFactory;
    protected IconDrawable cameraIcon;
    protected UserPostLoader postLoader;
    protected TimelineAdapter adapter;
    /**
     * False until the first page arrives, so scrolling cannot request a page before the initial
     * load.
     */
    private boolean hasMore;

    protected abstract IconDrawable createCameraIcon();

    protected abstract int getEmptyLayoutId();

    protected abstract TimelineAdapter createAdapter(LinearLayoutManager manager, long userId);

    protected abstract void initLoader(Activity host, SNLoadParamObject param, LoadListener loadListener);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(CircleR.layout.activity_recycler_view);
        // With no "user_id" extra, the current user's uid is used.
        userId = getIntent().getLongExtra("user_id", UserInfoManager.getInstance().getCurrentUid());
        iconFactory = new IconFactory(this);
        cameraIcon = createCameraIcon();
        final LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView list = (RecyclerView) findViewById(CircleR.id.recycler_view);
        list.setLayoutManager(manager);
        // The adapter receives the same layout manager the list uses and the resolved userId, so
        // createAdapter must come after both are set.
        adapter = createAdapter(manager, userId);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll callback. For example, with 20 items a last visible
                // position of 19 meets 19 >= 19 and requests the next page.
                if (hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    postLoader.load(false);
                }
            }
        });
        SNLoadParamObject param = new SNLoadParamObject();
        param.uid = userId;
        // Each request asks for PAGE_SIZE posts for the resolved user.
        param.size = PAGE_SIZE;
        initLoader(this, param, new LoadListener() {
            @Override
            public void onLoaded(List<SNPostObject> posts, boolean firstPage, boolean more) {
                hasMore = more;
                // The flag passed with the posts is false only for the first page.
                adapter.setPosts(posts, !firstPage);
                if (firstPage && posts.isEmpty()) {
                    ViewStub stub = (ViewStub) findViewById(CircleR.id.empty_layout);
                    // An inflated ViewStub leaves the view tree, so a second empty first page
                    // finds no stub and inflates nothing twice.
                    if (stub != null) {
                        stub.setLayoutResource(getEmptyLayoutId());
                        stub.inflate();
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                // A failure only stops paging; the adapter keeps the posts it already has.
                hasMore = false;
            }
        });
        // initLoader must have assigned postLoader before this call; true asks for the first page.
        postLoader.load(true);
    }
}
