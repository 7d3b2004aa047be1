package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.CategorySessionListActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.category.CategoryConst;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.category.CategoryTools;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers of the chat category pages: the names shown for categories, which categories are
 * read-only, and the actions that open a category, move a chat to another category, or add chats
 * to a category.
 */
public final class CategoryUtils {

    /** page that moves one conversation to another category (category manager in move mode) */
    public static final String URL_CATEGORY_MANAGER = "https://qr.dingtalk.com/category_manager.html";

    /** at most this many conversations are offered when adding chats to a category */
    private static final int MAX_PICK_CONVERSATIONS = 500;

    private CategoryUtils() {
    }

    /**
     * The title to show for a category: its own title when it has one, otherwise the default name
     * of the system category with that id (chats, groups, work, functions, do-not-disturb).
     */
    public static String getDisplayTitle(String title, long id) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        int resId = defaultTitleRes(id);
        if (resId != 0 && AppContextHolder.getContext() != null) {
            return AppContextHolder.getContext().getString(resId);
        }
        return title == null ? "" : title;
    }

    /** The title for a category page's action bar; same rules as {@link #getDisplayTitle}. */
    public static String getCategoryTitle(String title, long id) {
        return getDisplayTitle(title, id);
    }

    /** System categories are built in: their chats are chosen by rule, not added by hand. */
    public static boolean isReadOnlyCategory(long id) {
        return id > 0 && CategoryTools.isSystemCategory(id);
    }

    private static int defaultTitleRes(long id) {
        if (id == CategoryConst.TYPE_CHAT) {
            return R.string.dt_im_efficient_chat;
        } else if (id == CategoryConst.TYPE_GROUP) {
            return R.string.dt_im_efficient_group;
        } else if (id == CategoryConst.TYPE_WORK) {
            return R.string.dt_menu_work_title;
        } else if (id == CategoryConst.TYPE_FUNCTION) {
            return R.string.dt_im_efficient_function;
        } else if (id == CategoryConst.TYPE_MUTE) {
            return R.string.dt_im_category_not_disturb_title;
        }
        return 0;
    }

    /** Opens the chat list of the given category. */
    public static void openCategoryDetail(Activity activity, CategoryObject category) {
        if (activity == null || category == null) {
            return;
        }
        Intent intent = new Intent(activity, CategorySessionListActivity.class);
        intent.putExtra(CategoryPageArgs.KEY_CATEGORY, category);
        activity.startActivity(intent);
    }

    /** Opens the category manager in move mode for the conversation. */
    public static void moveSession(Activity activity, final Conversation conversation) {
        if (activity == null || conversation == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(URL_CATEGORY_MANAGER, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conversation", conversation);
                return intent;
            }
        });
    }

    /** Lets the user add chats to the category; none are excluded beyond those already in it. */
    public static void addSessions(Activity activity, CategoryObject category, String[] existingIds) {
        startAddSessions(activity, category, existingIds);
    }

    /**
     * Lists the user's conversations that are not yet in the category (nor in existingIds) in a
     * multiple-choice dialog, and moves the checked ones into the category.
     */
    public static void startAddSessions(final Activity activity, final CategoryObject category, String[] existingIds) {
        if (activity == null || category == null || CategoryIdHelper.isInvalidId(category.id)) {
            return;
        }
        final Set<String> excluded = new HashSet<>();
        if (existingIds != null) {
            excluded.addAll(Arrays.asList(existingIds));
        }
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                final List<Conversation> candidates = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())
                                || excluded.contains(conversation.conversationId())
                                || conversation.getCategoryId() == category.id) {
                            continue;
                        }
                        candidates.add(conversation);
                    }
                }
                showPicker(activity, category, candidates);
            }

            @Override
            public void onException(String code, String reason) {
                DisplayUtils.showError(code, reason);
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        }, 0, MAX_PICK_CONVERSATIONS);
    }

    private static void showPicker(final Activity activity, final CategoryObject category, final List<Conversation> candidates) {
        CharSequence[] titles = new CharSequence[candidates.size()];
        for (int i = 0; i < candidates.size(); i++) {
            String title = candidates.get(i).title();
            titles[i] = TextUtils.isEmpty(title) ? candidates.get(i).conversationId() : title;
        }
        final boolean[] checked = new boolean[candidates.size()];
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setTitle(getDisplayTitle(category.title, category.id));
        builder.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> cids = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        cids.add(candidates.get(i).conversationId());
                    }
                }
                if (cids.isEmpty()) {
                    return;
                }
                IMModule.getInstance().getService(CategoryService.class).moveConversations(cids, category.id, new Callback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> moved) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        DisplayUtils.showError(code, reason);
                    }

                    @Override
                    public void onProgress(List<String> data, int progress) {
                    }
                });
            }
        });
        builder.show();
    }
}
