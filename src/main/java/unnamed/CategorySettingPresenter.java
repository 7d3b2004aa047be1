/*
 * Drives the settings page of one category. start registers a change listener once and loads the
 * category's conversations into a single list shared with the page; destroy unregisters the
 * listener and clears the view. Renaming and disbanding go through the category service, and
 * results reach the page only while it is active. add, contains and remove work on the shared list
 * locally by conversation id, without calling the service or notifying the page. Updates pushed by
 * the service for the same category id reach the page as a rename or a disband.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the chats of one category and carries out renaming and disbanding through the IM
 * category service; category changes made elsewhere are passed on to the page.
 */
public class CategorySettingPresenter implements CategorySettingContract.Presenter {

    private final Activity activity;
    private CategorySettingContract.View view;
    private final CategoryObject category;
    /**
     * The same instance for the presenter's life. Loads clear and refill it, so an adapter holding
     * it sees the changes after a notify.
     */
    private final List<DingtalkConversation> conversations = new ArrayList<>();
    private final CategoryChangeListener changeListener = new CategoryChangeListener() {
        @Override
        public void onCategoryUpdated(CategoryObject updated) {
            // A rename is forwarded only for the same id and a non-null title that differs from
            // the title held at construction. The held category is never updated, so every later
            // update with a different title is forwarded again.
            if (updated != null && category != null && updated.id == category.id && isViewActive()
                    && updated.title != null && !TextUtils.equals(updated.title, category.title)) {
                view.onCategoryRenamed(updated.title);
            }
        }

        @Override
        public void onCategoryRemoved(CategoryObject removed) {
            if (removed != null && category != null && removed.id == category.id && isViewActive()) {
                view.onCategoryDisbanded();
            }
        }
    };
    /**
     * Keeps start from adding the listener twice when it runs again, and keeps destroy from
     * removing a listener that was never added.
     */
    private boolean listening;

    public CategorySettingPresenter(Activity activity, CategorySettingContract.View view, CategoryObject category) {
        this.activity = activity;
        this.view = view;
        this.category = category;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    private CategoryService service() {
        return IMModule.getInstance().getService(CategoryService.class);
    }

    private boolean isViewActive() {
        return view != null && view.isActive();
    }

    @Override
    public void start() {
        // Without a category nothing is registered or loaded, so the page stays empty.
        if (category == null) {
            return;
        }
        if (!listening) {
            service().addCategoryChangeListener(changeListener);
            listening = true;
        }
        service().listConversationByCategoryId(category.id, null, new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                if (!isViewActive()) {
                    return;
                }
                // The list is cleared only inside a successful callback while the view is active,
                // so a failed or discarded load keeps the previous entries.
                conversations.clear();
                if (list != null) {
                    for (Conversation conversation : list) {
                        if (conversation != null) {
                            // Each conversation is wrapped into its display form; null entries are
                            // skipped.
                            conversations.add(DingtalkConversation.castToDisplay(conversation));
                        }
                    }
                }
                view.onSessionsUpdated();
            }

            @Override
            public void onException(String code, String reason) {
                if (isViewActive()) {
                    view.showMessage(code, reason);
                }
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        });
    }

    @Override
    public void destroy() {
        if (listening) {
            // Removes the same listener instance that start added.
            service().removeCategoryChangeListener(changeListener);
            listening = false;
        }
        // After this, pending callbacks find no view and do nothing.
        view = null;
    }

    @Override
    public List<DingtalkConversation> getConversations() {
        return conversations;
    }

    @Override
    public void rename(final String title) {
        if (category == null || TextUtils.isEmpty(title)) {
            return;
        }
        // Sends a new object with the same id, index and timestamps but the new title. The held
        // category object keeps its old title.
        CategoryObject renamed = new CategoryObject(category.id, category.index);
        renamed.title = title;
        renamed.createAt = category.createAt;
        renamed.modifiedAt = category.modifiedAt;
        if (isViewActive()) {
            view.showLoading();
        }
        service().modifyCategory(renamed, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isViewActive()) {
                    view.hideLoading();
                    // The page receives the requested title, not one read back from the service.
                    view.onCategoryRenamed(title);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (isViewActive()) {
                    view.hideLoading();
                    view.showMessage(code, reason);
                }
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    @Override
    public void disband() {
        if (category == null) {
            return;
        }
        if (isViewActive()) {
            view.showLoading();
        }
        service().deleteCategory(category.id, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isViewActive()) {
                    // On success hideLoading is not called here; onDisbandSucceeded is the only
                    // call.
                    view.onDisbandSucceeded();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (isViewActive()) {
                    view.showMessage(code, reason);
                    // On failure the page gets the message first, then the signal to drop the
                    // loading state, then finish=false so it stays open.
                    view.onDisbandStarted();
                    view.onDisbandFinished(false);
                }
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    @Override
    public void addConversation(Conversation conversation) {
        // Conversations without an id are ignored, because every lookup in the list is by id.
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            DingtalkConversation item = conversations.get(i);
            if (item != null && item.mConversation != null
                    && TextUtils.equals(item.mConversation.conversationId(), conversation.conversationId())) {
                // An entry with the same id is replaced in place and keeps its position, so this
                // method never adds an id twice.
                conversations.set(i, DingtalkConversation.castToDisplay(conversation));
                return;
            }
        }
        // A new id is appended at the end; the page is not notified.
        conversations.add(DingtalkConversation.castToDisplay(conversation));
    }

    @Override
    public boolean containsConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        for (DingtalkConversation item : conversations) {
            if (item != null && item.mConversation != null
                    && TextUtils.equals(item.mConversation.conversationId(), conversationId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeConversations(List<String> conversationIds) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            return;
        }
        // Removal goes through the iterator so entries can be dropped while walking the list. For
        // example, entries [a, b, c] with ids [b, x] leave [a, c].
        Iterator<DingtalkConversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            DingtalkConversation item = iterator.next();
            if (item != null && item.mConversation != null
                    && conversationIds.contains(item.mConversation.conversationId())) {
                iterator.remove();
            }
        }
    }
}
