/*
 * Presenter for the shielded-posts list. start loads the first page with cursor 0, loadMore asks
 * for the page before the last post's createAt, and each answer redraws the view from the
 * accumulated posts list. A loading flag allows only one page request at a time, and stop drops
 * the view so that late callbacks change nothing on screen. A post is removed locally only after
 * the server confirms the unshield.
 */
package com.alibaba.android.dingtalk.circle.shield;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.PostListModel;
import unnamed.PostModel;
import unnamed.ShieldListView;
import unnamed.ShieldPresenterContract;
import unnamed.TaskManager;

/**
 * Loads the user's shielded posts page by page (newest first) for the shielded-posts page and
 * unshields the posts the user removes from it.
 */
public class ShieldPresenter implements ShieldPresenterContract {

    /** What the user does with one shielded post. */
    public interface ShieldOperation {
        interface Listener {
            void onRemove(SNPostObject postObject);

            void onCancel(SNPostObject postObject);
        }
    }

    static final int PAGE_SIZE = 20;

    private ShieldListView view;
    private final List<SNPostObject> posts = new ArrayList<>();
    private boolean hasMore;
    /**
     * Set while a page request runs. A second load call during that time is ignored rather than
     * queued, so a loadMore fired twice asks only once.
     */
    private boolean loading;

    public ShieldPresenter(ShieldListView view) {
        this.view = view;
    }

    @Override
    public void start() {
        load(0L);
    }

    @Override
    public void stop() {
        view = null;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadMore(long lastCreateAt) {
        load(lastCreateAt);
    }

    private void load(final long cursor) {
        if (loading) {
            return;
        }
        loading = true;
        TaskManager.getInstance().listShieldPosts(cursor, PAGE_SIZE, new DataCallback<PostListModel>() {
            @Override
            public void onDataReceived(PostListModel page) {
                loading = false;
                // After stop the answer is dropped and posts stay as they were, but loading has
                // already been cleared.
                if (view == null) {
                    return;
                }
                // Cursor 0 marks the first page, so earlier posts are discarded and a restart does
                // not duplicate them; later pages append.
                if (cursor == 0L) {
                    posts.clear();
                }
                // A null page and a missing hasMore flag both end paging.
                hasMore = page != null && Boolean.TRUE.equals(page.hasMore);
                if (page != null && page.posts != null) {
                    for (PostModel m : page.posts) {
                        posts.add(TaskManager.toPost(m));
                    }
                }
                show();
            }

            @Override
            public void onException(String code, String reason) {
                loading = false;
                if (view != null) {
                    view.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    @Override
    public void removeShield(final SNPostObject postObject) {
        TaskManager.getInstance().removeShield(postObject.postId, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
                // SNPostObject does not override equals, so only the same instance that was shown
                // to the view is removed.
                posts.remove(postObject);
                if (view != null) {
                    view.onItemRemoved(postObject);
                    show();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (view != null) {
                    view.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    private void show() {
        if (posts.isEmpty()) {
            view.showEmpty();
        } else {
            // The view gets a copy, so later loads and removals do not change a list it already
            // holds.
            view.showShields(new ArrayList<>(posts));
        }
    }
}
