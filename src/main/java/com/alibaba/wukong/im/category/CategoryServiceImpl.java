/*
 * Carries out the category operations by calling the server's IDLCategoryService and then turning
 * the reply into what the caller gets. Each call wraps the caller's callback with onMain and an
 * RPCRequestHandler whose convertDo turns the server's reply into the type the callback expects.
 * The side effects, CategoryEventPoster events and category ids in ConversationCache, run inside
 * convertDo, so they happen only when a reply is converted. Nothing is cached here: every read
 * goes to the server again.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.im.client.IDLCategoryService;
import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationCache;
import com.alibaba.wukong.im.conversation.ConversationEventPoster;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * An impl for {@link CategoryService}: the user's chat categories as the server keeps them
 * (IDLCategory), in the server's order. Changes are announced to the category listeners, moved
 * conversations take their new category in the local conversation store, and every result is
 * handed to the caller on the main thread.
 */
public class CategoryServiceImpl implements CategoryService {

    /**
     * Created lazily by getInstance; volatile so a thread reading it outside the lock sees a fully
     * built object.
     */
    private static volatile CategoryServiceImpl instance;

    public static CategoryService getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // keeps two racing threads from building two.
        if (instance == null) {
            synchronized (CategoryServiceImpl.class) {
                if (instance == null) {
                    instance = new CategoryServiceImpl();
                }
            }
        }
        return instance;
    }

    private CategoryServiceImpl() {
    }

    /**
     * Looked up from ServiceFactory on every call; no service object is kept here.
     */
    private static IDLCategoryService rpc() {
        return ServiceFactory.get(IDLCategoryService.class);
    }

    /** Hands the outcome to callback on the main thread. */
    private static <T> Callback<T> onMain(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                CallbackUtils.onSuccess(callback, result);
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            // Progress is dropped here: only success and failure reach the caller, both through
            // CallbackUtils.
            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }

    @Override
    public void listCategorys(Callback<List<CategoryObject>> cb) {
        rpc().listCategories(0, new RPCRequestHandler<List<CategoryModel>, List<CategoryObject>>(onMain(cb)) {
            @Override
            public List<CategoryObject> convertDo(List<CategoryModel> result) {
                // A null reply gives an empty list. Entries that CategoryObject.fromIDL turns into
                // null are skipped and use up no index, so indexes run 1..n without gaps: models
                // A, B, C where B converts to null give A index 1 and C index 2.
                List<CategoryObject> list = new ArrayList<>();
                if (result != null) {
                    for (CategoryModel model : result) {
                        CategoryObject category = CategoryObject.fromIDL(model);
                        if (category != null) {
                            // the server lists them in the user's order
                            category.index = list.size() + 1;
                            list.add(category);
                        }
                    }
                }
                return list;
            }
        });
    }

    @Override
    public void getCategoryById(long categoryId, Callback<CategoryObject> cb) {
        rpc().getCategoryInfo(categoryId, new RPCRequestHandler<CategoryModel, CategoryObject>(onMain(cb)) {
            @Override
            public CategoryObject convertDo(CategoryModel result) {
                // Whatever fromIDL returns, null included, is what cb receives.
                return CategoryObject.fromIDL(result);
            }
        });
    }

    @Override
    public void createCategory(final String categoryName, Callback<CategoryObject> cb) {
        // Only the title is sent; the server answers with the new id.
        CategoryModel model = new CategoryModel();
        model.title = categoryName;
        rpc().createCategory(model, new RPCRequestHandler<Long, CategoryObject>(onMain(cb)) {
            @Override
            public CategoryObject convertDo(Long id) {
                // The object is built locally rather than read back: id 0 when the server sends
                // none, and both times taken from this device's clock. It is announced through
                // CategoryEventPoster.onAdd before cb receives it.
                CategoryObject category = new CategoryObject();
                category.id = id == null ? 0 : id;
                category.title = categoryName;
                category.createAt = System.currentTimeMillis();
                category.modifiedAt = category.createAt;
                CategoryEventPoster.onAdd(category);
                return category;
            }
        });
    }

    @Override
    public void deleteCategory(final long categoryId, Callback<Void> cb) {
        rpc().delCategory(categoryId, new RPCRequestHandler<Void, Void>(onMain(cb)) {
            @Override
            public Void convertDo(Void result) {
                // Listeners get an object built from categoryId alone; conversations in that
                // category are not touched here.
                CategoryEventPoster.onRemove(new CategoryObject(categoryId, 0));
                return null;
            }
        });
    }

    @Override
    public void adjustCategoryOrder(final List<CategoryObject> categorys, Callback<Void> cb) {
        // Ids are sent in the list's order; null entries are skipped, and a null list sends an
        // empty one. After the server accepts, listeners receive the caller's list itself, null
        // entries included.
        List<Long> ids = new ArrayList<>();
        if (categorys != null) {
            for (CategoryObject category : categorys) {
                if (category != null) {
                    ids.add(category.id);
                }
            }
        }
        rpc().adjustCategoryOrder(ids, new RPCRequestHandler<Void, Void>(onMain(cb)) {
            @Override
            public Void convertDo(Void result) {
                CategoryEventPoster.onSortChange(categorys);
                return null;
            }
        });
    }

    @Override
    public void modifyCategory(final CategoryObject category, Callback<Void> cb) {
        // A null category fails at once with code 101002, reported through CallbackUtils straight
        // to cb without the onMain wrapper and with no server call.
        if (category == null) {
            CallbackUtils.onException(cb, "101002", "PARAMETER_ERR category null");
            return;
        }
        // Only id and title go to the server; the other fields are ignored, and listeners get the
        // caller's object as it is.
        CategoryModel model = new CategoryModel();
        model.id = category.id;
        model.title = category.title;
        rpc().modifyCategoryInfo(model, new RPCRequestHandler<Void, Void>(onMain(cb)) {
            @Override
            public Void convertDo(Void result) {
                CategoryEventPoster.onTitleChange(category);
                return null;
            }
        });
    }

    @Override
    public void moveConversations(List<String> cids, final long categoryId, Callback<List<String>> cb) {
        // Only the cids the server reports as moved change locally, and that list is what cb
        // receives. updateCategoryId returns the moved cids not stored on this device; they are
        // not fetched here, and events cover only conversations that queryByCid finds. No old
        // category id is passed.
        rpc().moveConversation(cids, categoryId, new RPCRequestHandler<List<String>, List<String>>(onMain(cb)) {
            @Override
            public List<String> convertDo(List<String> moved) {
                if (moved != null && !moved.isEmpty()) {
                    ConversationCache cache = ModuleCenterV1.getInstance().getConversationCache();
                    cache.updateCategoryId(moved, null, categoryId);
                    ArrayList<Conversation> changed = new ArrayList<>();
                    for (String cid : moved) {
                        Conversation conversation = cache.queryByCid(cid);
                        if (conversation != null) {
                            changed.add(conversation);
                        }
                    }
                    if (!changed.isEmpty()) {
                        CategoryEventPoster.onCategoryIdChange(changed);
                        ConversationEventPoster.onRefreshed(changed);
                    }
                }
                return moved;
            }
        });
    }

    @Override
    public void listConversationByCategoryId(long categoryId, List<String> nextCursorCidOn, Callback<List<Conversation>> cb) {
        // Conversations are built with the logged-in user's uid and returned without being stored
        // in ConversationCache; models that convert to null are left out. nextCursorCidOn goes to
        // the server as given.
        rpc().listConversationsByCategory(categoryId, nextCursorCidOn,
                new RPCRequestHandler<List<ConversationModel>, List<Conversation>>(onMain(cb)) {
                    @Override
                    public List<Conversation> convertDo(List<ConversationModel> result) {
                        List<Conversation> list = new ArrayList<>();
                        if (result != null) {
                            for (ConversationModel model : result) {
                                ConversationImpl conversation = ConversationImpl.fromConversationModel(model,
                                        IMContext.getInstance().getUid());
                                if (conversation != null) {
                                    list.add(conversation);
                                }
                            }
                        }
                        return list;
                    }
                });
    }

    @Override
    public void addCategoryChangeListener(CategoryChangeListener listener) {
        // The listeners are held by CategoryEventPoster, not by this object.
        CategoryEventPoster.registerCategoryChangeListener(listener);
    }

    @Override
    public void removeCategoryChangeListener(CategoryChangeListener listener) {
        CategoryEventPoster.unregisterCategoryChangeListener(listener);
    }
}
