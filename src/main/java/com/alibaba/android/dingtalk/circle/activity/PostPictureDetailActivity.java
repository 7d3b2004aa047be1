/*
 * Shows a single post in detail mode inside a scroll view, with an input panel for writing
 * comments. onCreate reads the post from the launching intent and closes the page if it is absent;
 * otherwise it builds the layout, the PanelController and the post view holder, then listens for
 * local broadcasts. The controller's send callback and the comment-sent broadcast both rebind the
 * same holder, and a delete broadcast closes the page. onDestroy releases the controller and
 * unregisters the receiver.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.pnf.dex2jar5;

import unnamed.AppLogger2;
import unnamed.CircleLog;
import unnamed.DataCallback2;
import unnamed.LocalBroadcastHelper;
import unnamed.PanelController;
import unnamed.PostViewHolder;
import unnamed.PostViewHolderFactory;
import unnamed.R;
import unnamed.TimeUtils;

/**
 * 图片微博的详情页
 */
public class PostPictureDetailActivity extends DingtalkBaseActivity {

    PanelController panelController;
    private View rootView;
    ScrollView scrollView;
    private InputPanelView inputPanel;
    PostViewHolder postViewHolder;
    private SNPostObject post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);

        // getIntentData must succeed before initUI, because initUI reads post.createAt for the
        // title; returning before setContentView means no views, controller or receiver are
        // created.
        if (!getIntentData()) {
            AppLogger2.warn("Circle", "PostPictureDetailActivity getIntentData fail");
            finish();
            return;
        }
        setContentView(R.layout.activity_post_picture_detail);
        findViewById(R.id.ui_common_base_ui_activity_toolbar_divide).setVisibility(View.GONE);
        initUI();
        // bindPost creates the holder on first use and leaves postViewHolder null if creation
        // fails, so the listener is attached only when a holder exists.
        bindPost(post, false);
        if (postViewHolder != null) {
            postViewHolder.actionListener = new PostViewHolder.ActionListener() {
                @Override
                public void onCommentAction(SNPostObject postObject, SNCommentObject commentObject, int operate) {
                    // Comment actions from the holder are handed to the panel controller, which
                    // owns the input panel.
                    panelController.handleCommentAction(postObject, commentObject, operate);
                }
            };
        }

        IntentFilter filter = new IntentFilter("circle_on_comment_sent_success");
        filter.addAction("circle_on_delete_post");

        filter.addAction("circle_on_delete_post");
        LocalBroadcastHelper.getInstance(this).register(actionReceiver, filter);
    }

    private void initUI() {
        rootView = findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.circle_detail_scroll);
        inputPanel = (InputPanelView) findViewById(R.id.input_panel);

        // The post is laid out in a ScrollView, so the host returns null for the list accessors
        // and gives the controller only the scroll view.
        PanelController.Host host = new PanelController.Host() {
            @Override
            public RecyclerView getRecyclerView() {
                return null;
            }

            @Override
            public LinearLayoutManager getLayoutManager() {
                return null;
            }

            @Override
            public ScrollView getScrollView() {
                return scrollView;
            }
        };
        panelController = new PanelController(this, host, inputPanel, rootView);
        // After a send, the controller passes back a post, which is rebound into the existing
        // holder; nothing happens if no holder was created.
        panelController.sendCallback = new DataCallback2<SNPostObject>() {
            @Override
            public void onData(SNPostObject data) {
                if (postViewHolder != null) {
                    postViewHolder.bind(data);
                }
            }
        };
        setTitle(TimeUtils.formatDate(this, post.createAt));
    }

    /**
     * The parameter shadows the field, so rebinding never replaces the activity's post; the field
     * keeps the post from the intent.
     */
    private void bindPost(SNPostObject post, boolean isCommentChanged) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // The touch listener, holder and content views are set up only on the first call; later
        // calls reuse the holder and only rebind.
        if (postViewHolder == null) {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.circle_detail_content);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch-down anywhere on the content hides the input, and returning false
                    // lets the touch still reach the child views.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        panelController.dismissInput();
                    }
                    return false;
                }
            });
            // The anonymous factory reports detail mode, so the holder is created for this page;
            // no parent view is passed.
            final PostViewHolder holder = new PostViewHolderFactory() {
                @Override
                protected boolean isDetailMode() {
                    return true;
                }
            }.create(this, null, post);

            if (holder == null) {
                // On failure the check is logged and nothing is bound, leaving postViewHolder null
                // so the next call tries to create it again.
                CircleLog.check(false, "viewHolder = null");
                return;
            } else {
                contentView.removeAllViews();
                contentView.addView(holder.itemView);
                holder.embedded = true;
                postViewHolder = holder;
            }
        }

        // When comments changed, PostViewHolder.invalidate is called for this post's id before the
        // holder rebinds.
        if (isCommentChanged) PostViewHolder.invalidate(post.postId);

        postViewHolder.bind(post);
    }

    /**
     * 返回时优先dismiss panel
     */
    @Override
    public void onBackPressed() {
        // If the controller consumes the back press, the page stays open; only otherwise does the
        // default back handling run.
        if (panelController != null && panelController.consumeBackPress()) return;
        super.onBackPressed();
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("circle_on_comment_sent_success")) {
                // The extra uses the same key as the action; a missing or other post is ignored.
                SNPostObject postObject = (SNPostObject) intent.getSerializableExtra("circle_on_comment_sent_success");
                // Only an update for the post shown here is rebound; the field is non-null because
                // onCreate finishes early without it.
                if (postObject != null && postObject.postId == post.postId) {
                    bindPost(postObject, true);
                }
            } else if (action.equals("circle_on_delete_post")) {
                // Any delete-post broadcast closes the page; the intent is not checked for which
                // post was deleted.
                finish();
            }
        }
    };
    /**
     * Returns true only when the extras hold a non-null SNPostObject under "extra_post", assigning
     * the field as a side effect.
     */
    private boolean getIntentData() {
        boolean result = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            post = (SNPostObject) bundle.getSerializable("extra_post");
            if (post != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // The null check covers the case where onCreate finished before initUI created the
        // controller.
        if (panelController != null) {
            panelController.release();
        }
        LocalBroadcastHelper.getInstance(this).unregister(actionReceiver);
        super.onDestroy();
    }
}
