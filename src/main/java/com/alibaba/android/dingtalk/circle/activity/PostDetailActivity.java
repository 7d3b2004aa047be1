/*
 * Shows one circle post in full, with an input panel for commenting on it. Callers open the screen
 * through start, which puts the post object in the intent; onCreate also accepts a post id,
 * fetches that post, caches and saves it, and then shows it. The screen closes if neither a post
 * nor an id is given, if the fetch fails, or if the post comes back null or deleted. showPost
 * builds a single PostViewHolder inside the content container, and CommentInputController handles
 * comment entry against the scroll view and rebinds the holder when it reports a changed post. Any
 * local delete-post broadcast closes the screen; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.pnf.dex2jar5;

import java.util.Collections;

import unnamed.CallbackFactory;
import unnamed.CircleCache;
import unnamed.CircleLog;
import unnamed.CircleR;
import unnamed.CommentInputController;
import unnamed.DataCallback;
import unnamed.DataCallback2;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PostDao;
import unnamed.PostViewHolder;
import unnamed.PostViewHolderFactory;
import unnamed.TaskManager;

public class PostDetailActivity extends DingtalkBaseActivity {
    private CommentInputController contentController;
    private InputPanelView inputPanel;
    /**
     * Set from the intent, or from the fetch result when only an id was given; showPost reads it,
     * so it must be non-null before that call.
     */
    SNPostObject post;
    /**
     * -1 marks that no id was passed; the id is only used when post is null.
     */
    private long postId;
    PostViewHolder postViewHolder;
    ScrollView scrollView;
    /**
     * Closes the screen on any delete-post broadcast, without checking which post was deleted.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("circle_on_delete_post")) {
                PostDetailActivity.this.finish();
            }
        }
    };

    /**
     * Does nothing if either argument is null; a failing startActivity is logged instead of being
     * thrown to the caller.
     */
    public static void start(Context context, SNPostObject postObject) {
        if (context != null && postObject != null) {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("extra_post_object", postObject);
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK, needed when not started from an Activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                CircleLog.log(false, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        boolean hasPostParam = true;
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.post = (SNPostObject) extras.getSerializable("extra_post_object");
            this.postId = extras.getLong("extra_post_id", -1L);
            // The screen needs either the serialized post or an id to fetch. For example, extras
            // with no post and an id of -1 end in finish before any layout is set.
            if (this.post == null && this.postId == -1) {
                hasPostParam = false;
            }
        } else {
            hasPostParam = false;
        }
        if (!hasPostParam) {
            CircleLog.log(false, "don't have post param");
            finish();
            return;
        }
        setContentView(CircleR.layout.activity_circle_detail);
        this.inputPanel = (InputPanelView) findViewById(CircleR.id.input_panel);
        this.scrollView = (ScrollView) findViewById(CircleR.id.circle_detail_scroll);
        // The host returns only the scroll view and null for both list getters, so the controller
        // scrolls the ScrollView rather than a RecyclerView.
        this.contentController = new CommentInputController(this, new CommentInputController.ScrollHost() {
            @Override
            public final RecyclerView getRecyclerView() {
                return null;
            }

            @Override
            public final LinearLayoutManager getLayoutManager() {
                return null;
            }

            @Override
            public final ScrollView getScrollView() {
                return PostDetailActivity.this.scrollView;
            }
        }, this.inputPanel, findViewById(CircleR.id.circle_detail_content));
        // The null check covers a change reported while the fetch is still pending, or after
        // showPost failed to build a holder.
        this.contentController.onPostChangedListener = new DataCallback2() {
            @Override
            public final void onResult(Object o) {
                SNPostObject postObject = (SNPostObject) o;
                if (PostDetailActivity.this.postViewHolder != null) {
                    PostDetailActivity.this.postViewHolder.bind(postObject);
                }
            }
        };
        setTitle(CircleR.string.dt_circle_title_detail);
        // This hides the toolbar divider.
        findViewById(CircleR.id.ui_common_base_ui_activity_toolbar_divide).setVisibility(View.GONE);
        if (this.post != null) {
            showPost();
        } else {
            // The callback is wrapped by CallbackFactory together with this activity. On success
            // the post is put in CircleCache and saved through PostDao before it is shown; a null
            // or deleted result shows a toast and closes the screen.
            TaskManager.getInstance().fetchPost(Long.valueOf(this.postId), CallbackFactory.getInstance().newCallback(new DataCallback<SNPostObject>() {
                @Override
                public void onException(String code, String reason) {
                    DisplayUtils.showError(code, reason);
                    PostDetailActivity.this.finish();
                }

                public void onProgress(SNPostObject postObject, int progress) {
                }

                @Override
                public void onDataReceived(SNPostObject postObject) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    if (postObject != null && !postObject.isDeleted()) {
                        CircleCache.getInstance();
                        CircleCache.put(postObject);
                        PostDao.getInstance().savePosts(Collections.singleton(postObject));
                        PostDetailActivity.this.post = postObject;
                        PostDetailActivity.this.showPost();
                        return;
                    }
                    DisplayUtils.showToast(CircleR.string.dt_circle_post_is_deleted);
                    PostDetailActivity.this.finish();
                }
            }, DataCallback.class, this));
        }
        // Registered while the fetch may still be pending, so a deletion can close the screen
        // before the post appears.
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.deleteReceiver, new IntentFilter("circle_on_delete_post"));
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // contentController is null when onCreate returned early for missing params, hence the
        // check.
        if (this.contentController != null) {
            this.contentController.destroy();
        }
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.deleteReceiver);
        super.onDestroy();
    }

    final void showPost() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        ViewGroup viewGroup = (ViewGroup) findViewById(CircleR.id.circle_detail_content);
        // A touch-down anywhere on the content dismisses the comment input; returning false leaves
        // the event to the child views.
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && PostDetailActivity.this.contentController != null) {
                    PostDetailActivity.this.contentController.dismissInput();
                    return false;
                }
                return false;
            }
        });
        // The factory result can be null, and in that case the failure is logged and nothing is
        // added to the screen.
        this.postViewHolder = new PostViewHolderFactory().create(this, null, this.post);
        PostViewHolder viewHolder = this.postViewHolder;
        if (viewHolder == null) {
            CircleLog.log(false, "viewHolder = null");
            return;
        }
        // The flag is set before the view is added and bound, so bind already sees it.
        viewHolder.isDetail = true;
        viewGroup.addView(this.postViewHolder.itemView);
        this.postViewHolder.bind(this.post);
        // A tap on a comment opens the input panel with that post, comment and position.
        this.postViewHolder.commentClickListener = new PostViewHolder.OnCommentClickListener() {
            @Override
            public final void onCommentClick(SNPostObject postObject, SNCommentObject commentObject, int position) {
                PostDetailActivity.this.contentController.showCommentInput(postObject, commentObject, position);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The controller gets the back press first; the screen only closes when the controller
        // returns false or does not exist.
        if (this.contentController == null || !this.contentController.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
