/*
 * Backs the category picker page with the IM category service, which is looked up again for every
 * request instead of being held. start fetches the list, drops null entries, falls back to
 * generated defaults when nothing is left, sorts by index, and splits off the first top-type
 * category as the header while the rest fill the shared categories list. sortCategories later
 * relies on that header to rebuild the full order. Each request shows loading, and every callback
 * returns early once destroy has cleared the view or the page reports itself inactive, so late
 * results are dropped.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryConst;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.category.CategoryTools;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the user's chat categories through the IM category service (the pinned category goes to
 * the page's header, the others to the list, in their order), creates categories, saves a new
 * order and moves a conversation into a category.
 */
public class CategoryPresenterImpl implements CategoryContract.CategoryPresenter {

    private final Activity activity;
    private CategoryContract.CategoryView view;
    /**
     * The conversation that moveConversation moves when it is given a null target; it may itself
     * be null.
     */
    private final Conversation conversation;
    /**
     * The first top-type category of the last successful load, or null. It is kept out of
     * categories and put first again when an order is saved.
     */
    private CategoryObject header;
    /**
     * The same list is reused across loads (cleared, not replaced), so a caller holding the list
     * from getCategories sees later reloads.
     */
    private final List<CategoryObject> categories = new ArrayList<>();
    /**
     * Set only after a successful load; until then getCategories returns null instead of the empty
     * list.
     */
    private boolean loaded;

    public CategoryPresenterImpl(Activity activity, CategoryContract.CategoryView view, Conversation conversation) {
        this.activity = activity;
        this.view = view;
        this.conversation = conversation;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /**
     * Looked up on each call, so a service that becomes available after construction is still
     * found. Callers pass the result through checkService before using it.
     */
    private CategoryService service() {
        return IMModule.getInstance().getService(CategoryService.class);
    }

    private boolean isViewActive() {
        return view != null && view.isActive();
    }

    /** False (after telling the page) when the category service is not there. */
    private boolean checkService(CategoryService service) {
        if (service == null) {
            if (isViewActive()) {
                view.hideLoading();
                // Both strings are empty because no service call was made that could supply a code
                // or a reason.
                view.showError("", "");
            }
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        CategoryService service = service();
        if (isViewActive()) {
            // Loading is shown before the service check, so the hideLoading inside checkService
            // has something to clear.
            view.showLoading();
        }
        if (!checkService(service)) {
            return;
        }
        service.listCategorys(new Callback<List<CategoryObject>>() {
            @Override
            public void onSuccess(List<CategoryObject> list) {
                // If the view was destroyed or became inactive while the request ran, the result
                // is discarded and no state changes, so loaded keeps its previous value.
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                List<CategoryObject> all = new ArrayList<>();
                if (list != null) {
                    for (CategoryObject category : list) {
                        if (category != null) {
                            all.add(category);
                        }
                    }
                }
                // Defaults are used only when the service gave no usable entry, for example a null
                // list or a list holding only nulls.
                if (all.isEmpty()) {
                    all.addAll(CategoryTools.genDefaultCategorys());
                }
                // Sorts in ascending order of index. Collections.sort is stable, so equal indexes
                // keep the service's order. For example, indexes 3, 1, 2 come out as 1, 2, 3.
                Collections.sort(all, new Comparator<CategoryObject>() {
                    @Override
                    public int compare(CategoryObject a, CategoryObject b) {
                        return Integer.compare(a.index, b.index);
                    }
                });
                // Reset before refilling, so a reload cannot keep a header or entries from the
                // previous result.
                header = null;
                categories.clear();
                for (CategoryObject category : all) {
                    // Only the first top-type category after sorting becomes the header. Any later
                    // one stays in the list like an ordinary category.
                    if (category.id == CategoryConst.TYPE_TOP && header == null) {
                        header = category;
                    } else {
                        categories.add(category);
                    }
                }
                loaded = true;
                // Only the header is passed; the page reads the rest through getCategories.
                view.onCategoriesLoaded(header);
            }

            @Override
            public void onException(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                view.onCategoryError(code, reason);
            }

            @Override
            public void onProgress(List<CategoryObject> data, int progress) {
            }
        });
    }

    @Override
    public void destroy() {
        // With the view cleared, every pending callback fails its isViewActive check, so results
        // that arrive after the page closes are ignored.
        view = null;
    }

    @Override
    public List<CategoryObject> getCategories() {
        // Returns the live field list, not a copy.
        return loaded ? categories : null;
    }

    @Override
    public void sortCategories(List<CategoryObject> sorted) {
        CategoryService service = service();
        // A null sorted list saves nothing and shows no loading.
        if (sorted == null || !checkService(service)) {
            return;
        }
        // the header keeps the first place; the list follows in the order the user chose
        final List<CategoryObject> order = new ArrayList<>();
        if (header != null) {
            order.add(header);
        }
        order.addAll(sorted);
        // Indexes start at 1 and are written into the given objects themselves. For example,
        // header H plus sorted [B, A] gives H=1, B=2, A=3; without a header the result is B=1,
        // A=2.
        for (int i = 0; i < order.size(); i++) {
            order.get(i).index = i + 1;
        }
        if (isViewActive()) {
            view.showLoading();
        }
        service.adjustCategoryOrder(order, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                view.onSortSuccess();
            }

            @Override
            public void onException(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                view.onCategoryError(code, reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    @Override
    public void moveConversation(Conversation target, long categoryId) {
        // An explicit target takes precedence; otherwise the conversation given at construction is
        // moved.
        final Conversation moving = target != null ? target : conversation;
        CategoryService service = service();
        if (moving == null || !checkService(service)) {
            return;
        }
        // picking a system category puts the conversation back where its kind belongs (no category)
        long to = CategoryTools.isSystemCategory(categoryId) ? 0 : categoryId;
        // The service takes a list of ids; here it always holds exactly one.
        List<String> cids = new ArrayList<>();
        cids.add(moving.conversationId());
        if (isViewActive()) {
            view.showLoading();
        }
        service.moveConversations(cids, to, new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> moved) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                // A null result counts as success. Otherwise the move succeeded only if the
                // returned ids include the moved conversation.
                view.onMoveResult(moved == null || moved.contains(moving.conversationId()));
            }

            @Override
            public void onException(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                // A failure reports only false; the code and reason are not passed to the page.
                view.onMoveResult(false);
            }

            @Override
            public void onProgress(List<String> data, int progress) {
            }
        });
    }

    @Override
    public void createCategory(String title) {
        CategoryService service = service();
        if (!checkService(service)) {
            return;
        }
        if (isViewActive()) {
            view.showLoading();
        }
        // The created object from the service goes to the page as it is. The presenter's own list
        // and header are not updated until the next start.
        service.createCategory(title, new Callback<CategoryObject>() {
            @Override
            public void onSuccess(CategoryObject created) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                view.onCategoryAdded(created);
            }

            @Override
            public void onException(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                view.hideLoading();
                view.onCategoryError(code, reason);
            }

            @Override
            public void onProgress(CategoryObject data, int progress) {
            }
        });
    }
}
